package com.pelviza.descriptor;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A grouping node of a descriptor (setting, query, state ...): it holds no value itself; its children
 * are built by ElementFactory under it, so they are registered in the descriptor and in this
 * element's child map.
 */
public class MetaElement extends DescriptorElement {

    public MetaElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root);

        NodeList kids = root.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            // Each child thus appears twice: in the descriptor, through createElement, and in this
            // child map. register ignores the null results.
            register(ElementFactory.createElement(kids.item(i), doc, this));
        }
    }
}
