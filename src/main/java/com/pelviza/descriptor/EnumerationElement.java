/*
 * Describes a setting restricted to a fixed list of options, read from the value children of its
 * node. The default comes from the default attribute, or else from the first option. Values are
 * kept as strings: conversion passes them through in both directions, and validation checks
 * membership in the option list.
 */
package com.pelviza.descriptor;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EnumerationElement extends DescriptorElement implements DeviceAttribute { 

    /**
     * Options in document order; the first one supplies the default when no default attribute is
     * given.
     */
    private List<Option> options = new ArrayList<Option>();
    /**
     * Stays null when there is neither a default attribute nor any value child.
     */
    String defaultValue;
    
    public EnumerationElement(DescriptorElement p, Node root, Descriptor doc) {
        super(p, root);

        Node tmp;

        NamedNodeMap attrs = root.getAttributes();
        tmp = attrs.getNamedItem("default");
        if (tmp != null) {
            defaultValue = tmp.getTextContent();
        }

        // build the options from the value children.
        NodeList kids = root.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node k = kids.item(i);
            String name = k.getNodeName();
            if (name.equals("value")) {
                // each option keeps the setting value and the display value,
                // in document order.
                NamedNodeMap map = k.getAttributes();
                // Both the setting and display lookups are used without a null check, so each
                // value child is expected to carry both attributes.
                tmp = map.getNamedItem("setting");
                String settingValue = tmp.getTextContent();
                tmp = map.getNamedItem("display");
                String displayValue = tmp.getTextContent();
                
                Option o = new Option(settingValue, displayValue);
                options.add(o);
            }
        }
        
        // if default is null, make it the first value.
        if (defaultValue == null && options.size() > 0) {
            defaultValue = options.get(0).getValue();
        }        
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" Enum = ");
        sb.append(options);
        
        return sb.toString();
    }

    @Override
    public boolean validates(Object val) {
        // Non-string values are compared by their toString form, e.g. Integer 3 matches an option
        // whose value is "3"; the match is exact and case-sensitive.
        if (!(val instanceof String)) {
            val = val.toString();
        }
        
        for (Option o : options) {
            String v = (String) val;
            
            if (o.getValue().equals(v)) {
                return true;
            }
        } 
        return false;
    }
    public String getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    public List<Option> getOptions() {
        return options;
    }
    public void setOptions(List<Option> options) {
        this.options = options;
    }
    @Override
    public String formatIntoString(Object v) {
        return (String) v;
    }
    @Override
    public Object convertFromString(String str) {
        return str;
    }
    
}
