/*
 * A descriptor attribute holding text: the constructor reads the optional "length" limit and
 * "default" value from the XML node's attributes, and validates checks a value's text length
 * against that limit. Conversion to and from a string passes the value through unchanged.
 */
package com.pelviza.descriptor;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A string attribute; its "length" attribute is the longest value allowed (0 means no limit) and
 * "default" its default value.
 */
public class StringElement extends DescriptorElement implements DeviceAttribute {

    private long length = 0;
    private String defaultValue = "";

    public StringElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root);

        NamedNodeMap attrs = root.getAttributes();
        Node tmp = attrs.getNamedItem("length");
        if (tmp != null) {
            // Parsed as base 10, so a non-numeric length makes the constructor throw
            // NumberFormatException.
            length = Long.parseLong(tmp.getTextContent(), 10);
        }
        tmp = attrs.getNamedItem("default");
        if (tmp != null) {
            defaultValue = tmp.getTextContent();
        }
    }

    public long getLength() {
        return length;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean validates(Object val) {
        if (val == null) {
            return false;
        }
        // Any object is checked by its toString length; with length 4, "abcd" passes and "abcde"
        // fails, while 0 or below accepts any length and null always fails.
        return length <= 0 || val.toString().length() <= length;
    }

    @Override
    public String formatIntoString(Object v) {
        // The value must be a String, or this cast throws ClassCastException.
        return (String) v;
    }

    @Override
    public Object convertFromString(String str) {
        return str;
    }

    @Override
    public String toString() {
        return super.toString() + ", length = " + length + ", default = " + defaultValue;
    }
}
