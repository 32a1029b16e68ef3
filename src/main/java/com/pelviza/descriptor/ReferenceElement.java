package com.pelviza.descriptor;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * A "ref" element: its "tag" attribute names the tag path of an element defined earlier (usually a
 * define). The children of the referenced element, or the element itself when it has none, become
 * children of this reference's parent and attributes of the descriptor.
 */
public class ReferenceElement extends DescriptorElement {

    private DescriptorElement referenced = null;

    public ReferenceElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root);

        Node tmp = root.getAttributes().getNamedItem("tag");
        if (tmp != null) {
            // Only elements registered earlier are found: those placed before this ref in document
            // order, or inherited from a parent descriptor. An unknown tag adopts nothing.
            referenced = (DescriptorElement) doc.getAllElementMap().get(tmp.getTextContent());
        }
        if (referenced != null) {
            if (referenced.getChildMap().isEmpty()) {
                adopt(referenced, doc);
            }
            else {
                for (Iterator it = referenced.getChildMap().values().iterator(); it.hasNext();) {
                    adopt((DescriptorElement) it.next(), doc);
                }
            }
        }
    }

    private void adopt(DescriptorElement ele, Descriptor doc) {
        if (parent != null) {
            // The adopted element is shared, not copied, and its own parent and tag path still
            // point to where it was defined.
            parent.getChildMap().put(parent.getTagName() + "." + ele.getName(), ele);
        }
        // Adopted elements are not added to the descriptor's allElementMap.
        if (ele instanceof DeviceAttribute) {
            doc.getDeviceAttributes().put(ele.getName(), ele);
        }
    }
}
