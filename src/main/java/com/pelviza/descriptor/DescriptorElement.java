/*
 * Holds the fields shared by all descriptor elements, read from the name, display and type
 * attributes of the node, and links each element to an optional parent element. getTagName walks
 * that parent chain to build the dotted key under which Descriptor and parent elements register
 * it, so the key depends on the names of every ancestor at the moment it is called.
 */
package com.pelviza.descriptor;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class DescriptorElement {
    protected String name = null;
    private String displayString = null;
    protected String valueType = null;
    
    protected DescriptorElement parent = null;
    
    protected HashMap childMap = null;

    /**
     * A node without attributes, such as a text node, leaves name, displayString and valueType
     * null.
     */
    public DescriptorElement(DescriptorElement parent, Node root) {
        this.parent = parent;
        // Child elements keyed by their dotted tag path; a second child with the same path
        // replaces the first.
        childMap = new HashMap(101);

        
        NamedNodeMap attrs = root.getAttributes();
        Node tmp;

        if (attrs != null) {
            tmp = attrs.getNamedItem("name");
            if (tmp != null) {
                name = tmp.getTextContent();
            }

            tmp = attrs.getNamedItem("display");
            if (tmp != null) {
                displayString = tmp.getTextContent();
            }

            tmp = attrs.getNamedItem("type");
            if (tmp != null) {
                valueType = tmp.getTextContent();
            }
        }
    }
    
    public void register(DescriptorElement ele) {
        if (ele != null) {
            childMap.put(ele.getTagName(), ele);
        }
    }
    
    public String getName() {
        return name;
    }

    /**
     * Joins the names from the outermost ancestor down, e.g. parent "net" and child "ip" give
     * "net.ip"; a null name is appended as "null".
     */
    public Object getTagName() {
        StringBuilder k = new StringBuilder();
        if (parent != null) {
            k.append(parent.getTagName());
            k.append('.');
        }
        k.append(getName());
        return k.toString();
    }
    
    public HashMap getChildMap() {
        return childMap;
    }

    public void setChildMap(HashMap childMap) {
        this.childMap = childMap;
    }

    public DescriptorElement getParent() {
        return parent;
    }

    public void setParent(DescriptorElement parent) {
        this.parent = parent;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String value) {
        this.valueType = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" name = ");
        sb.append(name);
        sb.append(',');
        sb.append( displayString);
        sb.append(',');
        sb.append(valueType);
        return sb.toString();
    }


}
