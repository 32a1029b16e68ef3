/*
 * Holds a set of groups keyed by name, plus errors reported at the cluster level, built empty or
 * from a DOM element whose children become groups or errors. The merge methods fold another
 * cluster, group or field into this one, either wholesale or only where changes are flagged.
 * hasChanged, resetChanged and the error methods gather or push state through every group. toXml
 * writes the groups one level deeper than the given indent.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KvpCluster {
    //data
    HashMap kvpCluster;
    /**
     * Stays null until the first cluster-level error is added, and every error method allows for
     * the null.
     */
    ArrayList errorList;

    // constructors & init *****************************************************    
    public KvpCluster() {
        kvpCluster = new HashMap();
        errorList = null;
    }

    /**
     * Child elements named "error" become cluster errors tagged with this node's name. Every other
     * element becomes a group, and text and other non-element children are skipped.
     */
    public KvpCluster(Node node)
    {
        this();
        SplashScreenPanel.currentScreen().updateProgress();

        // Create groups & errors
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node childNode = nodeList.item(i);
            if (childNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            if (childNode.getNodeName().equals("error")) {
                addError(new RciCommandError(node.getNodeName(), childNode));
            } else {
                addGroup(new KvpGroup(childNode));
            }
        }

        SplashScreenPanel.currentScreen().updateProgress();
    }

    /**
     * Groups and fields are copied deeply, but errors are not carried over and every field of the
     * copy starts unflagged.
     */
    public KvpCluster copy() {
        KvpCluster theCopy = new KvpCluster();
        Iterator groupIterator = kvpCluster.values().iterator();
        KvpGroup group;

        // copy each group to the copy
        while (groupIterator.hasNext()) {
            group = (KvpGroup) groupIterator.next();
            theCopy.addGroup(group.copy());
        }
        return theCopy;
    }

    // public methods **********************************************************
    public KvpCluster merge(KvpCluster kvpCluster, boolean keepUnchangedFields)
    {
        // Each group of the source is merged through merge(KvpGroup, boolean). With
        // keepUnchangedFields false, groups without a flagged field are skipped.
        Iterator groupIterator = kvpCluster.kvpCluster.values().iterator();
        while (groupIterator.hasNext()) {
            merge((KvpGroup) groupIterator.next(), keepUnchangedFields);
        }
        return this;
    }

    public KvpCluster merge(KvpCluster kvpCluster)
    {
        return merge(kvpCluster, true);
    }

    public KvpGroup merge(KvpGroup group, boolean keepUnchangedFields)
    {
        KvpGroup returnValue;

        // A group is skipped when nothing in it is flagged and unchanged fields are not kept, and
        // the cached group, or null, is returned instead.
        if (keepUnchangedFields || group.hasChanged()) {
            KvpGroup localGroup = (KvpGroup) this.kvpCluster.get(group.name);
            if (localGroup == null) {
                // The given group object itself is stored, not a copy, so later edits to it show
                // in both clusters.
                addGroup(group);
                returnValue = group;
            }
            else {
                localGroup.merge(group, keepUnchangedFields);
                returnValue = localGroup;
            }
        }
        else {
            returnValue = getGroup(group.getName());
        }

        return returnValue;
    }

    public KvpField merge(String groupName, KvpField field, boolean keepUnchangedFields)
    {
        KvpField returnValue;
        KvpGroup group;

        group = (KvpGroup) this.kvpCluster.get(groupName);
        if (group == null) {
            // An absent group is created empty so the field always has somewhere to go.
            group = new KvpGroup(groupName);
            addGroup(group);
        }

        returnValue = group.merge(field, keepUnchangedFields);
        return returnValue;
    }

    public KvpField mergeFrom(KvpCluster sourceCluster, String groupName, String fieldName) {
        KvpField returnValue;
        KvpGroup group;
        KvpField field;

        group = sourceCluster.getGroup(groupName);
        if (group != null) {
            field = group.getField(fieldName);
            if (field != null) {
                // The field is copied so this cluster does not share it with the source. If the
                // source lacks the group or field, nothing changes and this cluster's own field,
                // or null, is returned.
                returnValue = merge(groupName, field.copy(), true);
            }
            else {
                returnValue = getField(groupName, fieldName);
            }
        }
        else {
            returnValue = getField(groupName, fieldName);
        }

        return returnValue;
    }

    public void resetChanged() {
        Iterator groupIterator = kvpCluster.values().iterator();
        while (groupIterator.hasNext()) {
            ((KvpGroup)groupIterator.next()).resetChanged();
        }
    }

    public void setChanged() {
        Iterator groupIterator = kvpCluster.values().iterator();
        while (groupIterator.hasNext()) {
            ((KvpGroup)groupIterator.next()).setChanged();
        }
    }

    /**
     * Returns true as soon as any field in any group is flagged.
     */
    public boolean hasChanged() {
        boolean returnValue = false;

        Iterator groupIterator = kvpCluster.values().iterator();
        while (groupIterator.hasNext()) {
            if (((KvpGroup)groupIterator.next()).hasChanged()) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    public void addGroup(KvpGroup group) {
        // A later group with the same name replaces the earlier one. Iteration order is that of a
        // HashMap and is not fixed, which also sets the group order in toXml.
        kvpCluster.put(group.getName(), group);
    }

    public KvpGroup getGroup(String groupName) {
        return((KvpGroup)kvpCluster.get(groupName));
    }

    public KvpField getField(String groupName, String fieldName) {
        KvpField field = null;
        KvpGroup group;
        group = getGroup(groupName);
        if (group != null) {
            field = group.getField(fieldName);
        }
        return field;
    }

    public Collection getAllGroups() {
        // The returned collection is a live view of the map, not a copy.
        return kvpCluster.values();
    }

    /**
     * Cluster-level errors are checked first, then each group's errors.
     */
    public boolean hasErrors() {
        if ((errorList != null) && (!errorList.isEmpty())) {
            return true;
        }
        else {
            Iterator groupIterator = getAllGroups().iterator();
            while (groupIterator.hasNext()) {
                if (((KvpGroup)groupIterator.next()).hasErrors()) {
                    return true;
                }
            }

            return false;
        }
    }

    public Collection getErrors() {
        ArrayList errList = new ArrayList();
        Iterator groupIterator = getAllGroups().iterator();

        // Add the cluster level errors
        if (errorList != null) {
            errList.addAll((ArrayList)errorList.clone());
        }

        // Add the group errors
        while (groupIterator.hasNext()) {
            KvpGroup g = (KvpGroup) groupIterator.next();
            // A group's getErrors returns null when it has no errors, so the hasErrors check keeps
            // null out of addAll.
            if (g.hasErrors()) {
                errList.addAll(g.getErrors());
            }
        }

        return errList;
    }

    public void clearErrors() {
        if (errorList != null) {
            errorList.clear();
        }

        Iterator groupIterator = getAllGroups().iterator();
        while (groupIterator.hasNext()) {
            ((KvpGroup)groupIterator.next()).clearErrors();
        }
    }

    private void addError(RciCommandError commandError) {
        if (errorList == null) {
            errorList = new ArrayList();
        }
        errorList.add(commandError);
    }

    /**
     * Removes every group and empties the cluster error list. The list itself stays allocated.
     */
    public void clear() {
        kvpCluster.clear();
        clearErrors();
    }

    // debugging methods *******************************************************
    public void dump(StringBuilder sb, String indent) {
        sb.append(indent + "KvpGroup Map\n");
        String childIndent = indent + "  ";
        Iterator groupIterator = kvpCluster.values().iterator();
        while (groupIterator.hasNext()) {
            ((KvpGroup) groupIterator.next()).dump(sb, childIndent);
        }
    }

    // Xml helpers
    public void toXml(StringBuilder sb, String indent, boolean changedFieldOnly)
    {
        // No enclosing element is written here. Each group becomes a top-level element at this
        // deeper indent.
        String childIndent = indent + "  ";
        Iterator groupIterator = kvpCluster.values().iterator();
        while (groupIterator.hasNext()) {
            ((KvpGroup) groupIterator.next()).toXml(sb, childIndent, changedFieldOnly);
        }
    }
}
