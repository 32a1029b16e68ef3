package com.pelviza.descriptor;

import org.w3c.dom.Node;

/**
 * A named definition ("define") whose children can be taken into other places of the descriptor by a
 * "ref" element naming the define's tag path.
 */
public class DefineElement extends MetaElement {

    /**
     * Passes its arguments unchanged to the MetaElement constructor.
     */
    public DefineElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root, doc);
    }
}
