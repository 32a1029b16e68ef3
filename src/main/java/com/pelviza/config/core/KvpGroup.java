/*
 * Holds named fields keyed by name, plus errors for this group, and is built empty or from a DOM
 * element. Its merge methods add new fields or update cached ones through setStringValue, so only
 * real value changes raise a flag. The changed and error queries roll up over its fields. toXml
 * writes the group element only when needed and nests its fields inside.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KvpGroup {
    //data
    String name;
    HashMap kvpFieldMap;
    /**
     * Stays null until the first error is added. getErrors returns null in that case.
     */
    ArrayList errorList;

    // constructors & init *****************************************************    
    public KvpGroup(String groupName) {
        name = groupName;
        kvpFieldMap = new HashMap();
        errorList = null;
    }

    /**
     * Child elements named "error" become errors tagged with this group's name, and every other
     * element becomes a field. Two children with the same name leave only the later field.
     */
    public KvpGroup(Node node) {
        this(node.getNodeName());

        // Create fields & errors
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            if (childNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            if (childNode.getNodeName().equals("error")) {
                addError(new RciCommandError(name, childNode));
            } else {
                addField(new KvpField(childNode));
            }
        }
    }

    /**
     * Fields are copied unflagged, and errors are not copied.
     */
    public KvpGroup copy() {
        KvpGroup theCopy = new KvpGroup(name);
        Iterator fieldIterator = kvpFieldMap.values().iterator();
        KvpField field;

        // copy each field to the copy
        while (fieldIterator.hasNext()) {
            field = (KvpField) fieldIterator.next();
            theCopy.addField(field.copy());
        }
        return theCopy;
    }

    // public methods **********************************************************
    public KvpGroup merge(KvpGroup group, boolean keepUnchangedFields) {
        // Iterate through the given fields, safely adding them to the kvpFieldMap
        Iterator fieldIterator = group.kvpFieldMap.values().iterator();
        KvpField field;
        while (fieldIterator.hasNext()) {
            field = (KvpField) fieldIterator.next();
            // A field absent here is added as the given object, shared with the source. An
            // existing field takes the new value and is flagged only if that value differs. Fields
            // present here but missing from the given group are kept.
            if (keepUnchangedFields || field.hasChanged()) {
                KvpField localField = (KvpField) this.kvpFieldMap.get(field.name);
                if (localField == null) {
                    addField(field);
                }
                else {
                    // update existing field
                    localField.setStringValue(field.stringValue);
                }
            }
        }
        return this;
    }

    /**
     * This form keeps unchanged fields, so every field of the given group is merged.
     */
    public KvpGroup merge(KvpGroup group) {
        merge(group, true);
        return this;
    }

    public KvpField merge(KvpField field, boolean keepUnchangedFields) {
        KvpField returnValue;

        // When the field is skipped, the cached field of the same name is returned, or null if
        // there is none.
        if (keepUnchangedFields || field.hasChanged()) {
            // Get field from this group
            KvpField localField = (KvpField) this.kvpFieldMap.get(field.name);

            // Add the field if it doesn't exist
            if (localField == null) {
                addField(field);
                returnValue = field;
            }
            else {
                // otherwise just update the existing field
                localField.setStringValue(field.stringValue);

                returnValue = localField;
            }
        }
        else {
            returnValue = getField(field.getName());
        }

        return returnValue;
    }

    public void resetChanged() {
        Iterator fieldIterator = kvpFieldMap.values().iterator();
        while (fieldIterator.hasNext()) {
            ((KvpField) fieldIterator.next()).resetChanged();
        }
    }

    public void setChanged() {
        Iterator fieldIterator = kvpFieldMap.values().iterator();
        while (fieldIterator.hasNext()) {
            ((KvpField) fieldIterator.next()).setChanged();
        }
    }

    public boolean hasChanged() {
        boolean returnValue = false;

        Iterator fieldIterator = kvpFieldMap.values().iterator();
        while (fieldIterator.hasNext()) {
            if (((KvpField) fieldIterator.next()).hasChanged()) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    public String getName() {
        return name;
    }

    public void addField(KvpField field) {
        kvpFieldMap.put(field.getName(), field);
    }

    public KvpField getField(String fieldName) {
        return((KvpField) kvpFieldMap.get(fieldName));
    }

    public Collection getAllFields() {
        return kvpFieldMap.values();
    }

    public int getFieldCount() {
        return kvpFieldMap.size();
    }

    public boolean hasErrors() {
        if (errorList != null) {
            return !errorList.isEmpty();
        }
        else {
            return false;
        }
    }

    public Collection getErrors() {
        if (errorList != null) {
            // Returns a copy of the list, or null when no error was ever added, so callers must
            // check for null.
            return (ArrayList)errorList.clone();
        }
        else {
            return null;
        }
    }

    public void clearErrors() {
        if (errorList != null) {
            errorList.clear();
        }
    }

    private void addError(RciCommandError commandError) {
        if (errorList == null) {
            errorList = new ArrayList();
        }
        errorList.add(commandError);
    }

    public void clear() {
        kvpFieldMap.clear();
        clearErrors();
    }

    // debugging methods *******************************************************
    public void dump(StringBuilder sb, String indent) {
        sb.append(indent + "KvpGroup: " + name + "\n");
        String childIndent = indent + "  ";
        Iterator fieldIterator = kvpFieldMap.values().iterator();
        while (fieldIterator.hasNext()) {
            ((KvpField) fieldIterator.next()).dump(sb, childIndent);
        }
    }

    // Xml helpers
    public void toXml(StringBuilder sb, String indent, boolean changedFieldOnly) {
        // validate if any field in the group has changed
        if (!changedFieldOnly || hasChanged()) {
            // With changedFieldOnly true, the group is written only if one of its fields is
            // flagged, and only the flagged fields go inside. For example, a group holding ip and
            // mask where only ip changed writes the group element with ip alone.
            sb.append(indent + "<" + name + ">\n");
            String childIndent = indent + "  ";
            Iterator fieldIterator = kvpFieldMap.values().iterator();
            while (fieldIterator.hasNext()) {
                ((KvpField) fieldIterator.next()).toXml(sb, childIndent, changedFieldOnly);
            }
            sb.append(indent + "</" + name + ">\n");
        }
    }
}
