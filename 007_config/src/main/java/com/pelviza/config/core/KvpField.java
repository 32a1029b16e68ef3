/*
 * Holds one named string value with a changed flag, built either directly or from a DOM element's
 * first text child. The setters raise the flag only when the value really differs, copy always
 * yields an unflagged field, and toXml can write only flagged fields. Groups and clusters roll
 * these flags up to decide what to send and whom to notify.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KvpField {
    //data
    String name;
    /**
     * setName and setStringValue call equals on the current values, so a null name or value given
     * to a constructor makes those setters throw.
     */
    String stringValue;
    /**
     * Raised by a setter that changes a value or by setChanged, and cleared only by resetChanged.
     * It is read by the group and cluster hasChanged and by toXml.
     */
    boolean changed;

    // constructors & init *****************************************************    
    public KvpField() {
        name = "";
        stringValue = "";
        changed = false;
    }

    public KvpField(String name) {
        this.name = name;
        this.stringValue = "";
        changed = false;
    }

    public KvpField(String name, String stringValue) {
        this.name = name;
        this.stringValue = stringValue;
        changed = false;
    }

    /**
     * Only the first text child is used. An element with no text, such as an empty tag, keeps the
     * value "", and the field starts unflagged.
     */
    public KvpField(Node node) {
        name = node.getNodeName();
        stringValue = "";

        // Get the text subnode
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node childNode = nodeList.item(j);
            if (childNode.getNodeType() == Node.TEXT_NODE) {
                stringValue = childNode.getNodeValue();
                break;
            }
        }
    }

    /**
     * The copy shares the name and value but always starts with changed false, whatever the
     * source's flag.
     */
    public KvpField copy() {
        return new KvpField(name, stringValue);
    }

    // public methods **********************************************************
    public String getName() {
        return name;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setName(String name) {
        if (!this.name.equals(name)) {
            this.name = name;
            changed = true;
        }
    }

    public void setStringValue(String stringValue) {
        // Setting a value equal to the current one, for example "a" to "a", leaves the flag as it
        // was.
        if (!this.stringValue.equals(stringValue)) {
            this.stringValue = stringValue;
            this.changed = true;
        }
    }

    public void resetChanged() {
        changed = false;
    }

    public void setChanged() {
        changed = true;
    }

    public boolean hasChanged()  {
        return changed;
    }

    ////////////////////////////////////////////////////////////////////////////    
    // Standard methods
    ////////////////////////////////////////////////////////////////////////////    
    public String toString() {
        return name + " = " + stringValue;
    }

    ////////////////////////////////////////////////////////////////////////////
    // debugging methods
    ////////////////////////////////////////////////////////////////////////////    
    public void dump(StringBuilder sb, String indent) 
    {
        sb.append(indent + toString() + "\n");
    }

    ////////////////////////////////////////////////////////////////////////////    
    // Xml helpers
    ////////////////////////////////////////////////////////////////////////////    
    public void toXml(StringBuilder sb, String indent, boolean changedFieldOnly)
    {
        // With changedFieldOnly true, an unflagged field writes nothing. Otherwise a value such as
        // a<b is written as a&lt;b inside the name element.
        if (!changedFieldOnly || changed) {
            // The name is written as is; the value is written with XML escaping.
            sb.append(indent + "<" + name + ">" + escapeXml(stringValue)
                + "</" + name + ">\n");
        }
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // The & is replaced first so the & inserted by the later replacements is not escaped a
        // second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
