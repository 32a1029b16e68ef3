package com.pelviza.descriptor;

import org.w3c.dom.Node;

/**
 * An "attribute" node without a value type. ElementFactory matches "attribute" tags first as typed
 * elements, so this branch is not reached with the current factory.
 */
public class AttributeElement extends MetaElement {

    /**
     * All three arguments go unchanged to the MetaElement constructor.
     */
    public AttributeElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root, doc);
    }
}
