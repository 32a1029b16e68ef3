/*
 * Maps the XML nodes of a descriptor to DescriptorElement subclasses. createElement handles
 * removeElement nodes by deleting an already registered element from the descriptor's maps. Every
 * other node goes to buildElement, which picks the class from the tag name and, for element and
 * attribute tags, from the type attribute. Nodes that yield no element come back as null.
 */
package com.pelviza.descriptor;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ElementFactory {
    /**
     * Registers the built element with doc before returning it, so the caller gets an element
     * already in doc's maps; register ignores null.
     */
    public static DescriptorElement createElement(Node n, Descriptor doc, DescriptorElement parent) {
        DescriptorElement ele = null;
        String tagName = n.getNodeName();
        String nvalue;
        Node tmp = null;
        
        NamedNodeMap attrs = n.getAttributes();

        if (tagName != null) {
            if (tagName.equals("removeElement")) {
                // The tag attribute is the dotted key in the all-element map, while the
                // device-attribute map is cleared by the element's plain name, e.g. tag "net.ip"
                // removes key "ip" there. The result is null whether or not the tag was found.
                tmp = attrs.getNamedItem("tag");
                if (tmp != null) {
                    nvalue = tmp.getTextContent();
                    ele = (DescriptorElement) doc.getAllElementMap().get(nvalue);
                    if (ele != null) {
                        (doc.getAllElementMap()).remove(nvalue);
                        (doc.getDeviceAttributes()).remove(ele.getName());
                        ele = null;
                    }
                }
            }
            else {
                ele = buildElement(n, doc, parent);
            }
        }  
        doc.register(ele);
        return ele;
    }
    
    /**
     * Gives the new element the same parent as current but does not register it or remove current
     * from any map.
     */
    public static DescriptorElement overrideElement(Node n, DescriptorElement current, Descriptor doc) {
        // build a new element from n under the same parent as current.
        return buildElement(n, doc, current.getParent());
    }


    private static DescriptorElement buildElement(Node n, Descriptor doc, DescriptorElement parent) {
        DescriptorElement ele = null;
        String tagName = n.getNodeName();
        NamedNodeMap attrs = n.getAttributes();
        if (tagName != null) {
            // The type attribute chooses the class: rci, int (radix 10), hex (radix 16),
            // enumeration or string; a missing or other type gives null.
            if (tagName.equals("element") || tagName.equals("attribute")) {
                // need to look at n.getAttribute("type");
                Node tmp = attrs.getNamedItem("type");
                if (tmp != null) {
                    String nvalue = tmp.getTextContent();
                    if (nvalue.equals("rci")) {
                        // this is an RCI element.
                        ele = new RCIElement(parent, n, doc);
                    }
                    else if (nvalue.equals("int")) {
                        // this is a numeric element
                        ele = new NumericElement(10, parent, n, doc);
                    }
                    else if (nvalue.equals("hex")) {
                        // this is a numeric element
                        ele = new NumericElement(16, parent, n, doc);
                    }
                    else if (nvalue.equals("enumeration")) {
                        // this is a enumeration...
                        // we need to look at the children to determine enum
                        ele = new EnumerationElement(parent, n, doc);
                    }
                    else if (nvalue.equals("string")) {
                        // this is a string. 
                        ele = new StringElement(parent, n, doc);
                    }
                }
            }
            else if (tagName.equals("define")) {
                ele = new DefineElement(parent, n, doc);
            }
            else if (tagName.equals("attribute")) {
                ele = new AttributeElement(parent, n, doc);
            }

            else if (tagName.equals("ref")) {
                ele = new ReferenceElement(parent, n, doc);
            }
            else if (tagName.equals("#text")) {
                // text nodes produce no element
            }
            else {
                // can be metaelement, query, setting....
                ele = new MetaElement(parent, n, doc);
            }
        }  
        return ele;
    }
}
