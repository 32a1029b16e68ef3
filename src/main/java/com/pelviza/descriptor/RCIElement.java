package com.pelviza.descriptor;

import org.w3c.dom.Node;

/**
 * An element of type "rci": an RCI group (for example a setting group) whose children are the
 * attributes of that group.
 */
public class RCIElement extends MetaElement {

    /**
     * Adds nothing to MetaElement; children are built the same way.
     */
    public RCIElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root, doc);
    }
}
