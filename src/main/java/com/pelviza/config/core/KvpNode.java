package com.pelviza.config.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Key-Value-Pair (KVP) node container.
 * A KVP node can contain other KVP nodes, which are stored by name and
 * either by index or by key when a name repeats.
 */
public class KvpNode extends KvpField
{
	/**
	 * Fixed stream identifier; changing it makes previously serialized nodes unreadable.
	 */
	static final long serialVersionUID = 86426707479403773L;

	/**
	 * Revision numbers written by writeObject and checked by readObject. Add a new revision here
	 * when the written layout changes, and keep the older cases readable.
	 */
	static private final int UNKNOWN_REV = 0;
	static private final int REV_0001 = 1;
	static private final int REV_0002 = 2;
	static private final int CURRENT_REV = REV_0002;
	
    /**
     * Every node state field is transient. It is written by hand in writeObject in a fixed order,
     * after the version number.
     */
    transient int index = 1;
    /**
     * Optional key that identifies a repeated child by the value of its "name" attribute instead
     * of by its index.
     */
    transient String key = null;

    /**
     * Maps each child name either to a single KvpNode or, once the name repeats, to a HashMap.
     * That HashMap is keyed either by Integer(index - 1) or by the child's String key. Each name
     * keeps exactly one of these two shapes, and every method that walks children checks which one
     * it has.
     */
    transient HashMap childMap = null;
    /**
     * Per child name, the largest index stored so far. It only exists once a name has been
     * converted to an index table, and addChild uses it to number further children that arrive
     * with index 1.
     */
    transient HashMap childMapIndices = null;
    transient ArrayList errorList = null;
    transient HashMap attributeMap = null;
    transient HashMap hiddenAttrMap = null;

    /**
	 * Creates a KVP node with empty name and value, and index 1.
	 */
    public KvpNode () 
    {
        // Index 1 is the default, so setIndex adds no "index" attribute here.
        this("", "", 1);
    }

    /**
	 * Creates a KVP node with the specified name, empty value and index 1.
	 */
    public KvpNode (String name) 
    {
        this(name, "", 1);
    }

    /**
	 * Creates a KVP node with the specified name, value and index.
	 */
    public KvpNode (String name, String stringValue, int index) 
    {
        super(name, stringValue);
        // Goes through setIndex rather than assigning the field, so an index other than 1 is also
        // recorded as the "index" attribute.
        this.setIndex(index);
    }

    /**
     * Creates a KVP node based on the specified DOM node and all of its
     * children. The name of the KVP is set to the DOM node's name. Any 
     * child element is added as a KVP child, and any TEXT node is used
     * as the KVP string value.
     * 
     * @param node the DOM node to create the KVP node from.
     */
    public KvpNode (org.w3c.dom.Node node)
    {
        this(node.getNodeName());
        org.w3c.dom.NamedNodeMap attrs = node.getAttributes();

        // Attributes
        if (attrs != null && attrs.getLength() > 0) {
            // LinkedHashMap keeps the DOM attribute order, so toXml writes the attributes back in
            // that order.
            this.attributeMap = new java.util.LinkedHashMap();
            for (int i=0; i < attrs.getLength(); i++) {
                org.w3c.dom.Node attrNode = attrs.item(i);
                this.attributeMap.put(attrNode.getNodeName(), attrNode.getNodeValue());
            }
        }

        // Get KVP node index
        org.w3c.dom.Node attr = null;
        if (attrs != null) attr = attrs.getNamedItem("index");
        // Assigns the field directly rather than calling setIndex. The attribute is already in
        // attributeMap from the loop above, and parsing must not mark the node as changed.
        if (attr != null) this.index = Integer.parseInt(attr.getNodeValue());
        attr = null;

        // Get KVP node key
        if (attrs != null) attr = attrs.getNamedItem("name");
        // Also assigned directly. The "name" attribute is already copied, and it becomes the key
        // for lookups in keyed child tables.
        if (attr != null) this.key = attr.getNodeValue();

        // Parse the node's children
        this.parseChildren(node);    
    }
    
    /** 
	 * Compares the specified kvpNode object with this object for equality. Returns
     * <tt>true</tt> if and only if the specified kvpNode have same index, name, string value and
     * same child nodes. 
     */
    public boolean equals(Object obj) 
    {
        // Rejects null and other types before the cast on the following lines.
        if (obj == null || !(obj instanceof KvpNode)) return false;
        else if (this == obj) return true;
        
        KvpNode kvpNode = (KvpNode)obj;

        // Compare index
        if (this.index != kvpNode.index) return false;
        // Compare name
        if (this.name == null && kvpNode.name != null) return false;
        if (!this.name.equals(kvpNode.name)) return false;
        // Compare string value
        if (this.stringValue == null && kvpNode.stringValue != null) return false;
        if (!this.stringValue.equals(kvpNode.stringValue)) return false;
        // Compare kvp key
        if (this.key != kvpNode.key || (this.key != null || kvpNode.key != null)) {
            if (this.key == null || !this.key.equals(kvpNode.key)) return false;
        }

        // Compare attributes
        if ((this.getAttributes() == null && kvpNode.getAttributes() != null) ||
            (this.getAttributes() != null && 
            !this.getAttributes().equals(kvpNode.getAttributes())))
        {
            return false;
        }
        
        // Compare hidden attributes
        if ((this.getHiddenAttributes() == null && kvpNode.getHiddenAttributes() != null) ||
            (this.getHiddenAttributes() != null && 
             !this.getHiddenAttributes().equals(kvpNode.getHiddenAttributes())))
        {
            return false;
        }

        // Compare errors
        if ((this.getErrors() == null && kvpNode.getErrors() != null)       ||
            (this.getErrors() != null && !this.getErrors().equals(kvpNode.getErrors())))
        {
            return false;
        }

        // Compare number of children
        if (this.getChildCount() != kvpNode.getChildCount()) return false;

        // Children are matched by key, or by name and index, in the other node, not by
        // position. This makes the order of insertion irrelevant to equality.
        if (this.getChildCount() > 0) {
            // Compare all child nodes
            ArrayList children = new ArrayList();
            this.getChildren(children);

            Iterator it = children.iterator();
            while (it.hasNext()) {
                KvpNode child = (KvpNode)it.next();
                KvpNode other = kvpNode.getChild(child);
                if (other == null) other = kvpNode.getChild(child.getName(), child.getIndex());
                if (!child.equals(other))
                    return false;
            }
        }
        return true;
    }

    /**
     * Gets all children of the specified XML node, and sets them as children
     * of this KVP node.
     *  
     * @param n the DOM node to get the children nodes from.
     */
    public void parseChildren(org.w3c.dom.Node n)
    {
        // Rebuilds this node from the DOM children. A text child replaces the string value, so
        // when several text nodes occur, the last one that is not only whitespace is kept.
        org.w3c.dom.NodeList children = n.getChildNodes();
        int len = children.getLength();
        boolean valueFound = false;

        for (int i=0; i < len; i++) {
            org.w3c.dom.Node child = children.item(i);
            switch (child.getNodeType()) {
                case org.w3c.dom.Node.TEXT_NODE:
                    if (!valueFound || child.getNodeValue().trim().length() > 0) {
                        this.stringValue = child.getNodeValue();
                        valueFound = this.stringValue.trim().length() > 0;
                    }
                    break;                    
                case org.w3c.dom.Node.ELEMENT_NODE:
                    // An "error" element becomes an RciCommandError on this node instead of a
                    // child node, so it never shows up in the child maps.
                    if (child.getNodeName().equals("error")) {
                        this.addError(new RciCommandError(n.getNodeName(), child));
                    }
                    else {
                        // Recursive: each child element is converted, together with its whole
                        // subtree, through the DOM constructor.
                        this.addChild(new KvpNode(child));
                    }
                    break;
            }
        }
        
        // Trim the string value to remove spaces before nodes and trailing spaces
        if (this.getChildCount () > 0 || this.hasLocalErrors()) 
            this.stringValue = this.stringValue.trim();
    }

    /**
     * Returns an exact copy of this KvpNode, including copies of all child nodes.
     * 
     * @return a clone of this KvpNode instance.
     */
    public KvpField copy()
    {
        // Passing true copies every child. Passing false copies only the children whose subtree
        // has changed.
        return this.copy(true);
    }
    
    /**
     * Returns a copy of this KvpNode. The copy contains copies of the child nodes
     * rather than references to them.
     * 
     * @param changedOnly <tt>true</tt> to copy all nodes, <tt>false</tt> to only copy
     *                    changed nodes. 
     * @return a clone of this KvpNode instance.
     */
	public KvpField copy(boolean changedOnly) 
    {
        // Create the copy object
		KvpNode copy = new KvpNode(this.name, this.stringValue, this.index);
        // The key is assigned directly. Calling setKey here could add or rewrite the "name"
        // attribute before the attribute map is cloned below.
        copy.key = this.key;
        // Copy the change status
        copy.changed = this.changed;

        // Copy attributes
        if (this.attributeMap != null)
            copy.attributeMap = (HashMap)this.attributeMap.clone();

        // Copy hidden attributes
        if (this.hiddenAttrMap != null)
            copy.hiddenAttrMap = (HashMap)this.hiddenAttrMap.clone();

        // Copy errors
        if (this.errorList != null) {
            // Each error is copied individually, so the copy and the original never share error
            // objects.
            Iterator it = this.errorList.iterator();
            while (it.hasNext()) {
                RciCommandError e = (RciCommandError)it.next();
                copy.addError(e.copy());
            }
        }

        // Copy children
        // Get all children in an iterator.
        Collection children = new ArrayList();
        // The children are gathered into a snapshot collection first, and the copy is then filled
        // through addChild. Index tables and the max-index cache are rebuilt rather than shared
        // with the original.
        this.getChildren(children);
        Iterator it = children.iterator();
        while (it.hasNext()) {
            // Copy only changed children unless all are requested
            KvpNode child = (KvpNode)it.next();
            // The argument is passed on unchanged, so the same filtering applies at every depth.
            if (changedOnly || child.hasChanged())
                copy.addChild((KvpNode)child.copy(changedOnly));
        }
		return copy;
	}

    /**
     * Sets the index of an item when it repeats
     *
     * @param index the index of this node
     */
    public void setIndex(int index) 
    {
        // Only add the attribute if necessary
        if (index != 1 || this.getAttribute("index") != null) {
            // Once an "index" attribute exists, it is always kept in step, even when the index
            // goes back to 1. This also sets changed when the value differs.
            this.setAttribute("index", Integer.toString(index));
        }
        this.index = index;
    }

    /**
     * Returns the index of this node.
     *
     * @return the index of this node
     */
    public int getIndex() 
    {
        return this.index;
    }

    /**
     * Sets the key of an item when it repeats.  The String key is when a
     * particular kvp group or field is indicated by a value in an attribute of the
     * object tag.  That value will be searched for in the hashtable to find the correct
     * group or field.
     *
     * @param key a String to identify this group
     */
    public void setKey(String key) 
    {
        // Only add the attribute if necessary
        if (this.key != null || this.getAttribute("name") != null) {
            // The "name" attribute is only written if a key or "name" attribute already existed.
            // The first setKey on a node without one leaves the XML attributes unchanged.
            this.setAttribute("name", key);
        }
        this.key = key;
    }

    /**
     * Returns the indicator value of this field. The String can be null if 
     * no key has been set for this field.
     *
     * @return field indicator. (String may be null)
     */
    public String getKey() 
    {
        return this.key;
    }

    /**
     * Sets an attribute in the node's tag.
     *
     * @param attributeName the attribute name that will be written to the tag
     * @param attributeValue the value of the attribute
     */
    public void setAttribute(String attributeName, String attributeValue)
    {
        // create a list of attributes if needed
        if (this.attributeMap == null) {
            this.attributeMap = new java.util.LinkedHashMap();
        }

        // A lookup of the previous value decides whether the node counts as changed.
        String oldAttributeValue = (String)this.attributeMap.get(attributeName);

        // The comparison ignores case. Changing only the case of a value stores the new text but
        // does not set changed. The first put of a name always sets changed.
        if ((oldAttributeValue == null) || !oldAttributeValue.equalsIgnoreCase(attributeValue)) {
            this.changed = true;
        }

        this.attributeMap.put(attributeName, attributeValue);
    }

    /**
     * Gets the value of an attribute from the node's tag.
     *
     * @param attributeName the name of the attribute to be returned
     * @return the value of the specified attribute
     */
    public String getAttribute(String attributeName)
    {
        String attributeValue = null;

        if (this.attributeMap != null) {
            // Returns null both when the node has no attributes and when this name is missing.
            attributeValue = (String)this.attributeMap.get(attributeName);
        }

        return attributeValue;
    }
    
    /**
     * Removes the specified attribute from the node's tag.
     * 
     * @param attributeName the name of the attribute to be removed
     */
    public void removeAttribute (String attributeName) 
    {
        if (this.attributeMap != null) {
            // Removal does not set changed.
            this.attributeMap.remove(attributeName);
        }
    }

    /**
     * Returns the number of attributes on this node.
     *
     * @return the number of attributes on this node
     */
    public int getAttributeCount()
    {
        int attrCount = 0;

        if (this.attributeMap != null) {
            attrCount = this.attributeMap.size();
        }

        return attrCount;
    }

    /**
     * Gets all the attributes of this node.  
     *
     * @return all of the attributes' names and values in a set.  The entry in the set is a
     *         Map.Entry object.  When iterating through the set, the attribute name is returned
     *         using getKey() and the attribute value is returned using getValue().
     */
    public java.util.Set getAttributes()
    {
        java.util.Set attrList = null;

        // When attributes exist, the map's own live entrySet is returned, so changes to it reach
        // this node. When there are none, a fresh empty set is returned, which never affects the
        // node.
        if (this.attributeMap != null && this.attributeMap.size() != 0) {
            attrList = this.attributeMap.entrySet();
        }
        else {
            // return a non-null, size zero set
            attrList = new java.util.HashSet(1);
        }
        
        return attrList;
    }
    
    /**
     * Sets the value of a hidden attribute of the node. Hidden attributes are
     * not written to the generated XML.
     * 
     * @param attributeName the attribute name will be used to lookup the attribute during an update
     * @param attributeValue the value of the attribute
     */
    public void setHiddenAttribute(String attributeName, String attributeValue) 
    {
        if (this.hiddenAttrMap == null) {
            // LinkedHashMap keeps the hidden attributes in the order they were first inserted.
            this.hiddenAttrMap = new java.util.LinkedHashMap();
        }

        String oldAttributeValue = (String)this.hiddenAttrMap.get(attributeName);

        // Same rule as setAttribute: a difference only in case does not mark the node changed.
        if ((oldAttributeValue == null) || !oldAttributeValue.equalsIgnoreCase(attributeValue)) {
            this.changed = true;
        }

        this.hiddenAttrMap.put(attributeName, attributeValue);
    }
    
    /**
     * Gets the value of a hidden attribute from the node's tag.
     *
     * @param attributeName the name of the attribute to be returned
     * @return the value of the specified hidden attribute
     */
    public String getHiddenAttribute(String attributeName) 
    {
        String attributeValue = null;

        if (this.hiddenAttrMap != null) {
            attributeValue = (String)this.hiddenAttrMap.get(attributeName);
        }

        return attributeValue;
    }

    /**
     * Removes the specified hidden attribute from the node's tag.
     * 
     * @param attributeName the name of the hidden attribute to be removed
     */
    public void removeHiddenAttribute(String attributeName) 
    {
        if (this.hiddenAttrMap != null) {
            // Removal does not set changed.
            this.hiddenAttrMap.remove(attributeName);
        }
    }

    /**
     * Returns the number of hidden attributes on this node.
     * 
     * @return the number of hidden attributes on this node
     */
    public int getHiddenAttributeCount() 
    {
        int attrCount = 0;

        if (this.hiddenAttrMap != null) {
            attrCount = this.hiddenAttrMap.size();
        }
        
        return attrCount;
    }
    
    /**
     * Gets all of the hidden attributes of this node.
     *
     * @return a Set of hidden attributes - the entry in the set is a
     *         Map.Entry object.  When iterating through the set, the attribute name is returned
     *         using getKey() and the attribute value is returned using getValue().
     */
    public java.util.Set getHiddenAttributes()
    {
        java.util.Set attrList = null;

        // Live entry set when hidden attributes exist, otherwise a fresh empty set.
        if (this.hiddenAttrMap != null && this.hiddenAttrMap.size() != 0) {
            attrList = this.hiddenAttrMap.entrySet();
        }
        else {
            // return a non-null, size zero set
            attrList = new java.util.HashSet(1);
        }
        
        return attrList;
    }
    
    /**
     * Adds a new child to this KVP node. A child group can be a single node or a group of children nodes.
     *  A group of child nodes are composed of nodes with the same name but different indexes. For example,
     *  serial ports from 1 to n will be inserted on a single node with that name and indexes 1 to n.
     *
     * @param childKvpNode the node to add
     */
    public void addChild(KvpNode childKvpNode) 
    {
        if (this.childMap == null) {
            // LinkedHashMap keeps child names in the order they first appeared, which is also the
            // order toXml writes them in.
            this.childMap = new java.util.LinkedHashMap();
        }

        // Holds either a single KvpNode or an index or key table for this name.
        Object child = this.childMap.get(childKvpNode.getName());

        if (child == null) {
            // first instance doesn't have child name indicators, 
            // just put it into this.child
            this.childMap.put(childKvpNode.getName(), childKvpNode);
        }
        else {
            // if the this.child for this item isn't a hashmap already, 
            // it needs to be
            if (child instanceof KvpNode) {
                KvpNode tmpChildKvpNode = (KvpNode)child;
                // Whether the first node has a key decides the table type for this name from now
                // on. If it has one, both nodes are stored by key; if not, by zero-based index.
                if (tmpChildKvpNode.key != null) {
                    // A plain HashMap, so keyed siblings come back in no defined order.
                    HashMap table = new HashMap();
                    table.put(tmpChildKvpNode.key, tmpChildKvpNode);
                    table.put(childKvpNode.key, childKvpNode);
                    this.childMap.put(childKvpNode.getName(), table);
                }
                else {
                    HashMap table = new java.util.LinkedHashMap();

                    // Two nodes that both carry the default index 1 would collide. The newcomer is
                    // renumbered to 2, which also sets its "index" attribute and its changed flag.
                    if (tmpChildKvpNode.index == 1 && childKvpNode.index == 1) {
                        childKvpNode.setIndex(2);
                    }

                    // Cache max index for fast retrieval
                    if (this.childMapIndices == null) {
                        this.childMapIndices = new java.util.LinkedHashMap();
                    }
                    // Example: existing node index 1 plus newcomer index 1 gives newcomer 2, a
                    // table {0: first, 1: second}, and cached max 2.
                    this.childMapIndices.put(childKvpNode.getName(), 
                                             new Integer(Math.max(tmpChildKvpNode.index, childKvpNode.index)));
                    // Add node into hashtable using its index - 1
                    table.put(new Integer(tmpChildKvpNode.index-1), tmpChildKvpNode);
                    // A newcomer with the same explicit index as the existing node overwrites it
                    // in the table.
                    table.put(new Integer(childKvpNode.index-1), childKvpNode);
                    this.childMap.put(childKvpNode.getName(), table);
                }
            }
            else // This can only be a HashMap
            {
                HashMap table = (HashMap)child;
                // its already been converted to a hashmap
                if (childKvpNode.key != null) {
                    table.put(childKvpNode.key, childKvpNode);
                }
                else {
                    // Only index 1 is treated as "unnumbered" and given the next number. Example:
                    // cached max 2 and newcomer index 1 give index 3, stored under table key 2,
                    // and the cache becomes 3. An explicit index is stored as is and raises the
                    // cache when it is larger.
                    Integer maxIndex = (this.childMapIndices == null) ? null : (Integer)this.childMapIndices.get(childKvpNode.getName());
                    if (maxIndex != null && childKvpNode.index == 1) {
                        childKvpNode.setIndex(maxIndex.intValue()+1);
                    }
                    if (maxIndex != null && childKvpNode.index > maxIndex.intValue()) {
                        this.childMapIndices.put(childKvpNode.getName(), new Integer(childKvpNode.index));
                    }
                    // An existing entry with the same index is replaced without notice.
                    table.put(new Integer(childKvpNode.index-1), childKvpNode);
                }
            }
        }
    }

    /**
	 * Adds a KvpNode to this node as a child as denoted by the keys and indices
     *  arrays. The keys and indices arrays describe the node relationship from this node
     *  down to the child. For example, if the cfgParent node is the root of a configuration
     *  tree node, the call,
	 * <pre>
	 * cfgNode.addChild({node1, node2, node3},{0,1,0}, cfgChild);
	 * </pre>
     *  will attempt to find node1 (index 0), then it will add nodes node2 (index 1) and node3
     *  (index 0) as needed in order to add cfgChild as a leaf node described by the arrays.
     *  If a described node already exists, it is used as is.
     *
	 * @param keys contains the cfgNode's children group nodes and leaf node.
     * @param indices contains the index of a repeated node
     * @param newChildNode is the node to be added to the described child location.
     */
    public void addChild(String[] keys, int[] indices, KvpNode newChildNode) 
    {
        // A null or empty path adds the node directly to this node.
        if (keys == null || keys.length <= 0)
        {
            this.addChild(newChildNode);
            return;
        }
        int index = 1;
        // When indices is null, every level uses index 1. Otherwise it should hold at least one
        // entry per key at this level.
        if (indices != null) index = indices[0];
        KvpNode childNode = this.getChild(keys[0], index);
        // A missing intermediate node is created with this path step's name and index. Through
        // setIndex and addChild it may count as changed.
        if (childNode == null) {
            childNode = new KvpNode();
            childNode.setName(keys[0]);
            childNode.setIndex(index);
            this.addChild(childNode);
        }
        // Now call addChild recursively on the retrieved child.
        // Remove the first key and index and use recursion.
        String []newKeys = new String[keys.length-1];
        for (int i=0; i < newKeys.length; i++) newKeys[i] = keys[i+1];
        int []newIndices = null;
        if (indices != null && indices.length > 1) {
            newIndices = new int[indices.length-1];
            // The copy length comes from newKeys. The remaining indices are read position by
            // position alongside the remaining keys.
            for (int i=0; i < newKeys.length; i++)
                newIndices[i] = indices[i+1];
        }
        // Recursion ends once the key array is empty, and newChildNode is then added to the
        // deepest node reached.
        childNode.addChild(newKeys, newIndices, newChildNode);
    }

    /**
     * Returns a child KvpNode from this KvpNode that matches the specified searchKey node.
     *
     * @param searchKey the node whose key, or name and index, are looked up
     */
    public KvpNode getChild(KvpNode searchKey) 
    {
        // A node with a key is looked up by name and key. Otherwise name and index are used.
        if (searchKey.key != null) {
            return this.getChild(searchKey.name, searchKey.key);
        }
        return this.getChild(searchKey.name, searchKey.index);
    }

    /**
     * Returns a child KvpNode with the specified name but with index 1. This method
     *  is valid only for initial indexed child elements of a kvpnode. 
     *
     * @param name of the child kvpnode to retrieve.
     * @return the child kvpnode or <tt>null</tt> if not found
     * @see #getChild(java.lang.String, int)
     */
    public KvpNode getChild(String name)
    {
        return this.getChild(name, 1);
    }

    /**
     * Returns a child KvpNode with the specified name and index. This method
     *  is valid only for fetching initial child elements of a kvpnode. 
     *
     * @param name of the child kvpnode to retrieve
     * @param index is the index of the child
     * @return the child kvpnode or <tt>null</tt> if not found
     */
    public KvpNode getChild(String name, int index)
    {
        KvpNode childNode = null;

        if (this.childMap != null) {
            Object child = this.childMap.get(name);

            if (child != null) {
                if (child instanceof KvpNode) {
                    KvpNode tmpChild = (KvpNode)child;
                    // A single stored child is only returned when its index matches. A lone child
                    // with index 3 is not found by index 1.
                    if (index == tmpChild.getIndex()) {
                        childNode = tmpChild;
                    }
                }
                else {
                    HashMap table = (HashMap)child;
                    // Tables store index n under Integer(n - 1). In a table built by key, this
                    // Integer lookup finds nothing.
                    childNode = (KvpNode)table.get(new Integer(index-1));
                }
            }
        }
        return childNode;
    }

    /**
     * Returns a child KvpNode with the specified name and key. The key must be defined
     *  when building the initial child node. Otherwise, the method will not find the child
     *  specified by the name and key. 
     *
     * @param name is the child name to be found.
     * @param key is the key of the child to be found.
     * @return the child kvpnode or <tt>null</tt> if not found
     */
    public KvpNode getChild(String name, String key)
    {
        KvpNode childNode = null;

        if (this.childMap != null) {
            Object child = this.childMap.get(name);

            if (child != null) {
                if (child instanceof KvpNode) {
                    KvpNode tmpChild = (KvpNode)child;
                    String k = tmpChild.getKey();
                    // Two null keys count as a match, so a lone child without a key is found by a
                    // null key.
                    if (key == k || (key != null && key.equals(k))) {
                        childNode = tmpChild;
                    }
                }
                else {
                    HashMap table = (HashMap)child;
                    // In a table built by index, a String key finds nothing.
                    childNode = (KvpNode)table.get(key);
                }
            }
        }
        return childNode;
    }

    /**
	 * Returns a KvpNode that is denoted by the name and index arrays.
     *
	 * @param names contains the cfgNode's children group names that lead to the child.
     * @param indices contains the indicies of the repeated node at each level
     * @return the KvpNode at the specified location, or <tt>null</tt> if not found.
     */
    public KvpNode getChild(String [] names, int [] indices)
    {
        // Requires one index per name. A null, empty or length-mismatched names array returns
        // null.
        if (names == null || names.length == 0 || names.length != indices.length)
            return null;
            
        // Now call getChild recursively on the retrieved child.
        // Remove the first key and index and use recursion.
        KvpNode childNode = this.getChild(names[0], indices[0]);
        // The lookup stops as soon as a level is missing and returns null.
        if (childNode != null && names.length > 1) {
            String []newKeys = new String[names.length-1];
            int []newIndices = new int[indices.length-1];
            for (int i=0; i < newKeys.length; i++) {
                newKeys[i] = names[i+1];
                newIndices[i] = indices[i+1];
            }
            childNode = childNode.getChild(newKeys, newIndices);
        }
        return childNode;
    }

    /**
     * Returns the number of children.  
     *
     * @return the total number of children.
     * @see #getChildCount(String)
     */
    public int getChildCount()
    {
        int numChildren = 0;

        if (this.childMap != null) {
            // The key set is copied first, so each name is counted with the per-name rule below.
            String [] childKeys = (String [])this.childMap.keySet().toArray(new String[0]);
            for (int i=0; i < childKeys.length; i++) {
                numChildren += this.getChildCount(childKeys[i]);
            }
        }
        return numChildren;
    }

    /**
     * Returns the number of children with the specified name.  
     *
     * @param name of the child kvpnode to retrieve
     * @return the total number of children with the given name.
     */
    public int getChildCount(String name)
    {
        int numChildren = 0;

        if (this.childMap != null) {
            Object child = this.childMap.get(name);
        
            if (child == null) {
                numChildren = 0;
            }
            else { 
                // if the list for this item isn't a hashmap, 
                // there's only 1
                if (child instanceof KvpNode) numChildren = 1;
                else {
                    HashMap table = (HashMap)child;
                    // The table size counts every stored sibling. Overwritten duplicates are not
                    // counted.
                    numChildren = table.size();
                }
            }
        }
        return numChildren;
    }

    /**
     * Returns all children in a Collection. 
     * 
     * @param children is a Collection unto which the children of this node are
     * placed. This makes it easy to reuse Collections across calls.
     * @return the child placed in the Collection.
     */
    public Collection getChildren(Collection children) 
    {
        // Empty the collection just in case
        children.clear();

        if (this.childMap != null) {
            Object item = null;     
    
            // Index hashtables
            Object [] values = this.childMap.values().toArray();
            // Index tables are LinkedHashMaps and keep their insertion order. Keyed tables are
            // plain HashMaps, and their siblings come back in no defined order.
            for (int i=0; i < values.length; i++) {
                item = values[i];
                if (item instanceof HashMap) {
                    HashMap table = (HashMap)item;
                    Iterator it = table.values().iterator();
                    while (it.hasNext())
                        children.add(it.next());
                }
                else {
                    children.add(item);
                }
            }
        }
        return children;
    }

    /**
     * Returns all children matching a given name in a Collection. 
     * 
     * @param name of the children kvpnode to retrieve
     * @param children is a Collection unto which the children of this group with name are
     * placed. This makes it easy to reuse Collections across calls.
     * @return the child or children placed in the Collection.
     */
    public Collection getChildren(String name, Collection children) 
    {
        // The caller's collection is emptied first, as in getChildren(Collection).
        children.clear();

        if (this.childMap != null) {
            Object item = this.childMap.get(name);
            if (item != null) {
                if (item instanceof HashMap) {
                    HashMap table = (HashMap)item;
                    Iterator it = table.values().iterator();
                    while (it.hasNext())
                        children.add(it.next());
                }
                else {
                    children.add(item);
                }
            }
        }
        return children;
    }

    /**
     * Merges the specified KvpNode into this KvpNode. The index or key of the specified
     *  kvpNode is used to look up the matching child. If no such child exists, a copy of
     *  the specified node is added; otherwise its value, attributes and children are
     *  merged into the existing child.
     *  
     * @param kvpNode is the KvpNode to be merged into this node. Subnodes are also merged.
     *  If the kvpNode is null, it is not merged.
     * @return the child KvpNode that received the merge, or null if kvpNode is null.
     */
    public KvpNode mergeChild(KvpNode kvpNode)
    {
        return this.mergeChild(kvpNode, true);
    }

    /**
     * Merges the specified KvpNode into this KvpNode. The index or key of the specified
     *  kvpNode is used to look up the matching child. If no such child exists, a copy of
     *  the specified node is added; otherwise its value, attributes and children are
     *  merged into the existing child.
     *  
     * @param kvpNode is the KvpNode to be merged into this node. Subnodes are also merged.
     *  @param changedOnly  <tt>true</tt> to merge all kvpNodes, <tt>false</tt> to only merge changed kvpNodes.
     * @return the matching child KvpNode, or <tt>null</tt> if there is none
     */
    public KvpNode mergeChild(KvpNode kvpNode, boolean changedOnly)
    {
        // A null input returns null and changes nothing.
        if (kvpNode == null) return null;

        // An unchanged node is not merged; only the existing child is returned.
        if (!changedOnly && !kvpNode.hasChanged()) {
            // An unchanged node is skipped when merging only changed nodes. The matching child,
            // which may be null, is still returned.
            return this.getChild(kvpNode);
        }
        KvpNode childNode = this.getChild(kvpNode);
        if (childNode == null) {    // Child does not pre-exist
            // The copy is filtered with the same flag. When filtering by change, the new child
            // therefore holds only the source's changed branches.
            childNode = (KvpNode)kvpNode.copy(changedOnly);
            this.addChild(childNode);
        }
        else {
            // The value is overwritten, not combined.
            childNode.setStringValue(kvpNode.stringValue);
            // Make an exact copy of attributes
            if (kvpNode.attributeMap != null) {
                // Attributes are replaced as a whole by a clone when the source has any.
                // Attributes that exist only in the target are then lost. If the source has no
                // map, the target's attributes stay.
                childNode.attributeMap = (HashMap)kvpNode.attributeMap.clone();
            }
            // Make an exact copy of hidden attributes
            if (kvpNode.hiddenAttrMap != null) {
                childNode.hiddenAttrMap = (HashMap)kvpNode.hiddenAttrMap.clone();
            }
            // Children are merged one by one, so target children that the source lacks are kept.
            childNode.mergeChildrenFrom(kvpNode, changedOnly);  // Recursive call
        }
        return childNode;
    }

    /**
     * Merge a specified KvpNode into this KvpNode at the location described by the
     *  keys and indexes arrays. Missing intermediate nodes are created.
     * 
     * @param keys are the keys of the subnodes, as follows
     *  this.mergeChild(keys[], indexes[], kvpNode);
     *             keys[0]  keys[1]  keys[2]
     * @param indexes are the indexes of the subnodes, as follows
     *  this.mergeChild(keys[], indexes[], kvpNode);
     *                indexes[0]  indexes[1]  indexes[2]
     * @param kvpNode is the KvpNode to be merged into this node. Subnodes are also merged.
     *  For example, a node can be a top level node with a name, index and key
     *  that indicate it's contained in <tt>this</tt> node.
     *  <pre>
     * object1
     *    name "hello"
     *    index 1
     *    object2 (index 1)
     *    object2 (index 2)
     *    object2 (index 3)
     *       subobject1
     *  </pre>
     * 
     *  @param changedOnly  <tt>true</tt> to merge all kvpNodes, <tt>false</tt> to only merge changed kvpNodes.
     * @return the KvpNode that was merged into this node, or <tt>null</tt> if the node 
     *  was not merged.
     */
    public KvpNode mergeChild(String []keys, int []indexes, KvpNode kvpNode, boolean changedOnly)
    {
            KvpNode newNode = null;
            // When only changed nodes are merged, an unchanged node returns null without touching
            // the tree.
            if (!changedOnly && !kvpNode.hasChanged()) return newNode;
            
            // If the depth in the hierarchy is 0, then allow the kvpNode
            // to be directly merged into this.
            if (keys != null && (keys.length != 1 || !keys[0].equals(kvpNode.getName())))
            {
                int index = 1;
                // When indexes is null, every level uses index 1.
                if (indexes != null) index = indexes[0];
                KvpNode childNode = this.getChild(keys[0], index);
                if (childNode == null) {
                    childNode = new KvpNode();
                    childNode.setName(keys[0]);
                    childNode.setIndex(index);
                    // Intermediate nodes created only to reach the target are marked unchanged. A
                    // later merge or toXml that looks only at changed nodes then sees nothing but
                    // the real merge below them.
                    childNode.resetChanged();
                    this.addChild(childNode);
                }
                // Now call mergeChild recursively on the retrieved child.
                // Remove the first key and index and use recursion.
                String []newKeys = new String[keys.length-1];
                for (int i=0; i < newKeys.length; i++) newKeys[i] = keys[i+1];
                int []newIndexes = null;
                if (indexes != null && indexes.length > 1) {
                    newIndexes = new int[indexes.length-1];
                    // Copies the remaining indexes in step with the remaining keys.
                    for (int i=0; i < newKeys.length; i++)
                        newIndexes[i] = indexes[i+1];
                }
                // Each recursive call drops one path step, until the last step matches the node's
                // name or the keys run out.
                newNode = childNode.mergeChild(newKeys, newIndexes, kvpNode, changedOnly);
            }
            else
                newNode = this.mergeChild(kvpNode, changedOnly);
            return newNode;
    }

    /**
     * Merge a subnode on the specified KvpNode by following the specified keys, indexes
     * into this KvpNode. The indexes and keys of the subnodes of this merge are stored
     *  in the keys and indexes arrays. 
     * 
     * @param node is the KvpNode to traverse and copy into this node.
     * @param keys are the keys of the subnodes, as follows
     *  this.mergeChildFrom(node, keys[], indexes[]);
     *                      keys[0]  keys[1]  keys[2]
     * @param indexes are the indexes of the subnodes, as follows
     *  this.mergeChildFrom(node, keys[], indexes[]);
     *                        indexes[0]  indexes[1]  indexes[2]
     * @param changedOnly  <tt>true</tt> to merge all kvpNodes, <tt>false</tt> to only merge changed kvpNodes.
     * @return the merged KvpNode, the unmerged subnode of the specified node if it was
     * skipped, or <tt>null</tt> if the node was not found in the specified node.
     */
    public KvpNode mergeChildFrom(KvpNode node, String []keys, int []indexes, boolean changedOnly)
    {
        // The same path is used to find the node in the source and to place it in this tree.
        KvpNode childNode = node.getChild(keys, indexes);
        
        // A source node that is skipped as unchanged is returned anyway. A non-null result
        // therefore does not prove a merge took place.
        if (childNode != null && (changedOnly || childNode.hasChanged())) {
            childNode = this.mergeChild(keys, indexes, childNode, changedOnly);
        }
        return childNode;
    }

    /**
     * Merges the subnodes of the specified node into this node. Child nodes that
     *  do not exist in this node are added.
     * 
     * @param node is the KvpNode to traverse and copy into this node.
     * @param changedOnly  <tt>true</tt> to merge all kvpNodes, <tt>false</tt> to only merge changed kvpNodes.
     * @return this KvpNode.
     */
    public KvpNode mergeChildrenFrom(KvpNode node, boolean changedOnly) 
    {
        ArrayList children = new ArrayList();
        // The children are read into a snapshot list before any of them is merged.
        node.getChildren(children);
        Iterator it = children.iterator();
        KvpNode child = null;

        while (it.hasNext()) {
            child = (KvpNode)it.next();
            this.mergeChild(child, changedOnly);
        }
        return this;
    }

    /**
     * Add branches from the supplied node that have the unique attribute name
     * to those in this KvpNode.  If the attribute value matches an existing entry, the
     * children of the supplied entry are added to the existing entry, otherwise the
     * supplied subtree is added.  Children of the supplied node without the attribute
     * are ignored.
     *
     * @param aNode for which children under the top node are to be added into the 
     * existing tree
     * @param anAttrName is the XML attribute name that is the unique identifier to
     * be used when comparing entries
     *
     */
    public void addChildrenOnAttribute(KvpNode aNode, String anAttrName)
    {
        Collection newChildren = new ArrayList();
        // The source children are collected once. Each one is then compared with the current
        // children of this node.
        aNode.getChildren(newChildren);
        Iterator newIter = newChildren.iterator();
        KvpNode newChild = null;

        while ( newIter.hasNext()) {
            newChild = (KvpNode)newIter.next();
            
            // see if this is one to look for
            {
                String attrVal = newChild.getAttribute(anAttrName); 
                
                // Source children without the attribute are ignored entirely.
                if (null != attrVal) {
                    // look in existing for a match, if there is none, add it
                    boolean foundInExisting = false;
                    Collection existingChildren = new ArrayList();
                    // The existing children are re-read for every source child, so children added
                    // earlier in this loop can be matched too.
                    this.getChildren(existingChildren);
                    Iterator existingIter = existingChildren.iterator();

                    while (existingIter.hasNext()) {
                        KvpNode existingChild = (KvpNode)existingIter.next();
                        String existingAttr = existingChild.getAttribute(anAttrName);

                        // Values must match exactly, including case.
                        if (null != existingAttr && existingAttr.equals(attrVal)) {
                            // matches ! combine them
                            foundInExisting = true;
                            ArrayList newGrandChildren = new ArrayList();
                            newChild.getChildren(newGrandChildren);
                            Iterator newGrandIter = newGrandChildren.iterator();
                            KvpNode newGrandChild = null;
                            while (newGrandIter.hasNext()) {
                                newGrandChild = (KvpNode)newGrandIter.next();
                                // The same grandchild objects are attached, not copies. The source
                                // tree and this tree then share them. Repeated names are numbered
                                // by addChild's rules.
                                existingChild.addChild(newGrandChild);
                            }
                            // Only the first matching existing child receives the grandchildren.
                            break;
                        }
                    }

                    if (!foundInExisting) {
                        // add
                        this.addChild(newChild);
                    }
                }
            }
        }
    }

    /**
     *
     * Add branches from the supplied node that have the a matching name in the 
     * node's subtree that follows.
     *
     * @param aNode for which children under the top node are to be added into the 
     * existing tree by virtue of the child's node name.
     *
     */
    public void addChildrenOnName(KvpNode aNode)
    {
        Collection newChildren = new ArrayList();
        aNode.getChildren(newChildren);
        Iterator newIter = newChildren.iterator();
        KvpNode newChild = null;

        while ( newIter.hasNext()) {
            newChild = (KvpNode)newIter.next();
            // see if this is one to look for
            String nodeName = newChild.getName(); 
            // look in existing for a match, if there is none, add it
            boolean foundInExisting = false;
            Collection existingChildren = new ArrayList();
            // The existing children are re-read for each source child, so later source children
            // with the same name join the earlier ones.
            this.getChildren(existingChildren);
            Iterator existingIter = existingChildren.iterator();

            while (existingIter.hasNext()) {
                KvpNode existingChild = (KvpNode)existingIter.next();
                // The match is by name only. Index and key do not matter, and among repeated
                // siblings the first one returned by getChildren is used.
                if (existingChild.getName().equals(nodeName)) {
                    // names matches ! combine them
                    foundInExisting = true;
                    ArrayList newGrandChildren = new ArrayList();
                    newChild.getChildren(newGrandChildren);
                    Iterator newGrandIter = newGrandChildren.iterator();
                    KvpNode newGrandChild = null;
                    while (newGrandIter.hasNext()) {
                        newGrandChild = (KvpNode)newGrandIter.next();
                        // Grandchildren are moved by reference, and repeated names are numbered by
                        // addChild.
                        existingChild.addChild(newGrandChild);
                    }
                    break;
                }
            }
            
            if (!foundInExisting) {
                // add
                this.addChild(newChild);
            }
        }
    }
    
    /** 
     * This is a specialized little function that remove items from "this
     * KvpNode" that are not in "rightBranch". The string value is cleared
     * if it differs from that of "rightBranch".
     */
    public void intersect(KvpNode rightBranch)
    {
    	Collection existingChildren = new ArrayList();
    	// The children are iterated from a snapshot, so removing them during the loop is possible.
    	this.getChildren(existingChildren);
        
    	KvpNode existingChild = null;
        Iterator existingIter = existingChildren.iterator();
        while (existingIter.hasNext()) {
    		existingChild = (KvpNode)existingIter.next();
            // The counterpart is found by key, or by name and index, exactly as getChild(KvpNode)
            // looks it up.
            KvpNode child = rightBranch.getChild(existingChild);
    		if (child == null) {
    			// Remove existing node.
    			this.removeChild(existingChild);
    		} else {
    			existingChild.intersect(child);
    		}
    	}
        // The value is cleared rather than the node removed. This only happens when the two values
        // differ.
        if (!this.getStringValue().equals(rightBranch.getStringValue()))
            this.setStringValue("");
    }
    
    /**
     * Removes a child node from this KvpNode.
     *

     * @param name of the child kvpnode to remove
     * @return the child kvpnode that was removed, or <tt>null</tt> if the child is not found. 
     * @see #removeChild(java.lang.String, int)
     */
    public KvpNode removeChild(String name)
    {
        // Removes only the child with index 1.
        return this.removeChild(name, 1);
    }

    /**
     * Removes a child node from this KvpNode. The removed node is returned.
     *
     * @param child node to remove
     * @return the child kvpnode that was removed, or <tt>null</tt> if the child is not found. 
     */
    public KvpNode removeChild(KvpNode child)
    {
        // A keyed child is removed by key. A child without a key is removed by name and index.
        if (child.key != null) {
            KvpNode retChild = null;
            
            if (this.childMap != null) {
                Object thisChild = this.childMap.get(child.name);
        
                if (thisChild != null) {
                    // A single child is stored directly, repeated children in a HashMap
                    if (thisChild instanceof KvpNode) {
                        // When only one child exists for the name, it is removed without comparing
                        // keys, and childMapIndices is left as it is.
                        retChild = (KvpNode)this.childMap.remove(child.name);
                    }
                    else {
                        HashMap table = (HashMap)thisChild;
                        // In a table built by index, the String key matches nothing and null is
                        // returned.
                        retChild = (KvpNode)table.remove(child.key);
                    }
                }
            }
            return retChild;
        }
        return this.removeChild(child.name, child.index);
    }

    /**
     * Removes a child node from this KvpNode.
     *

     * @param name of the child kvpnode to remove
     * @param index of the child to remove
     * @return the child kvpnode that was removed, or <tt>null</tt> if the child is not found. 
     */
    public KvpNode removeChild(String name, int index)
    {
        KvpNode retChild = null;

        if (this.childMap != null) {
            Object child = this.childMap.get(name);
        
            if (child != null) {        
                // A single child is stored directly, repeated children in a HashMap
                if (child instanceof KvpNode) {
                    // A lone child is removed when the request is for index 1 or for its own
                    // index.
                    if (index == 1 || index == ((KvpNode)child).getIndex()) {
                        retChild = (KvpNode)this.childMap.remove(name);
                        if (this.childMapIndices != null) {
                            // The cached max index is dropped together with the name, so later
                            // additions start over.
                            this.childMapIndices.remove(name);
                        }
                    }
                }
                else {
                    HashMap table = (HashMap)child;
                    // Removing from a table leaves the table in place, even when it is empty, and
                    // keeps the cached max index. Further index-1 additions keep counting up from
                    // that max.
                    retChild = (KvpNode)table.remove(new Integer(index-1));
                }
            }
        }
        return retChild;
    }

    /**
     * Removes the first named node from this KvpNode and then, from that removed node,
     * the child specified by the remaining names and indices.
     *
     * @return the KvpNode at the specified location, or <tt>null</tt> if not found.
     * @see #getChild(java.lang.String [], int [])
     */
    public KvpNode removeChild(String [] names, int [] indices)
    {
        // Requires one index per name, otherwise nothing is removed.
        if (names == null || names.length == 0 || names.length != indices.length)
            return null;
            
        // Now call removeChild recursively on the removed child.
        // Remove the first key and index and use recursion.
        KvpNode retChild = this.removeChild(names[0], indices[0]);
        if (retChild != null && names.length > 1) {
            String []newKeys = new String[names.length-1];
            int []newIndices = new int[indices.length-1];
            for (int i=0; i < newKeys.length; i++) {
                newKeys[i] = names[i+1];
                newIndices[i] = indices[i+1];
            }
            retChild = retChild.removeChild(newKeys, newIndices);
        }
        return retChild;
    }

    /**
     * Completely removes all children with the specified name from this KvpNode.
     *  If no child exists, the function has no effect. 
     *
     * @param name of the children nodes to remove. For example, serial port 1 and serial port 2
     *  have a same name.
     */
    public void removeChildren(String name)
    {
        if (this.childMap != null) {
            // The name and every stored sibling under it are removed at once.
            this.childMap.remove(name);
        }
        if (this.childMapIndices != null) {
            this.childMapIndices.remove(name);
        }
    }

    /**
     * Resets the change state of this kvp node.
     */
    public void resetNodeChanged()
    {
        // Only this node's own flag is cleared. The children keep their state, so hasChanged may
        // still return true.
        this.changed = false;
    }    
    
    /**
     * Resets the change state of this kvp node and its children nodes.
     */
    public void resetChanged() 
    {
        // Clears the flag on every node in the subtree, all the way down.
        this.changed = false;

        if (this.childMap != null) {
            Object [] values = this.childMap.values().toArray();
            for (int i=0; i < values.length; i++) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    Iterator it = table.values().iterator();
                    while (it.hasNext())
                        ((KvpNode)it.next()).resetChanged();
                }
                else {
                    ((KvpNode)values[i]).resetChanged();
                }
            }
        }
    }

    /**
     * Sets the change state of this kvp node and all of its children to true.
     */
    public void setChanged()
    {
        // Marks every node in the subtree, so toXml writes all of them even when only changed
        // nodes are requested.
        this.changed = true;
        if (this.childMap != null) {
            Object [] values = this.childMap.values().toArray();
            for (int i=0; i < values.length; i++) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    Iterator it = table.values().iterator();
                    while (it.hasNext())
                        ((KvpNode)it.next()).setChanged();
                }
                else {
                    ((KvpNode)values[i]).setChanged();
                }
            }
        }
    }

    /**
     * Checks if this kvp node or any of its children have changed.
     * 
     * @return <tt>true</tt> if this node or any of its children have changed.
     */
    public boolean hasChanged() 
    {
        // A node counts as changed if it or any descendant is changed. The search stops at the
        // first changed node it finds.
        boolean isChanged = this.changed;
        if (!isChanged && this.childMap != null) {
            Object [] values = this.childMap.values().toArray();
            int i=0;

            while (!isChanged && i < values.length) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    Iterator it = table.values().iterator();
                    while (!isChanged && it.hasNext())
                        isChanged = ((KvpNode)it.next()).hasChanged();
                }
                else {
                    isChanged = ((KvpNode)values[i]).hasChanged();
                }
                i++;
            }
        }
        return isChanged;
    }
    
    /**
     * Checks if either this node or any of its children contain errors.
     * @return <tt>true</tt> if this node or any of its children have errors.
     */
    public boolean hasErrors() 
    {
        // Returns true at the first non-empty error list found in the subtree.
        if (this.errorList != null && !this.errorList.isEmpty()) return true;

        if (this.childMap != null) {
            Object [] values = this.childMap.values().toArray();
            for (int i=0; i < values.length; i++) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    Iterator it = table.values().iterator();
                    while (it.hasNext()) {
                        if (((KvpNode)it.next()).hasErrors()) return true;
                    }
                }
                else {
                    if (((KvpNode)values[i]).hasErrors()) return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Checks if this node contains errors.
     * 
     * @return <tt>true</tt> if this node has errors.
     */
    public boolean hasLocalErrors()
    {
        return ((this.errorList == null || this.errorList.isEmpty())?false:true);
    }
    
    /**
     * Returns a Collection of RciCommandError objects associated with this node and its child nodes.
     *
     * @return the RciCommandError objects in a Collection.
     */
    public Collection getErrors()
    {
        ArrayList retList = new ArrayList();

        if (this.errorList != null) {
            // Errors are collected from the whole subtree into a new list, this node's errors
            // first. The returned list can be changed without affecting the nodes.
            retList.addAll((ArrayList)this.errorList.clone());
        }
        if (this.childMap != null) {
            Iterator it = null;
            Object [] values = this.childMap.values().toArray();

            for (int i=0; i < values.length; i++) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    it = table.values().iterator();
                    while (it.hasNext())
                        retList.addAll(((KvpNode)it.next()).getErrors());
                }
                else {
                    retList.addAll(((KvpNode)values[i]).getErrors());
                }
            }
        }
        return retList;
    }

    /**
     * Returns all errors just associated with this node. 
     */
    public Collection getLocalErrors()
    {
        ArrayList retList = new ArrayList();

        if (this.errorList != null) {
            // A new list holding only this node's errors.
            retList.addAll((ArrayList)this.errorList.clone());
        }
        return retList;
    }

    /**
     * Clears RCI command errors from this node and its child nodes. */
    public void clearErrors() 
    {
        // Clears this node's list and, recursively, the lists of all children. The list objects
        // themselves are kept.
        if (this.errorList != null) {
            this.errorList.clear();
        }
        if (this.childMap != null) {
            Iterator it = null;     
            Object [] values = this.childMap.values().toArray();

            for (int i=0; i < values.length; i++) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    it = table.values().iterator();
                    while (it.hasNext())
                        ((KvpNode)it.next()).clearErrors();
                }
                else {
                    ((KvpNode)values[i]).clearErrors();
                }
            }
        }
    }

    /**
     * Adds an error to this node's list of errors.
     * @param error to be added.
     */
    public void addError(RciCommandError error) 
    {
        if (this.errorList == null) {
            this.errorList = new ArrayList();
        }
        this.errorList.add(error);
    }

    /**
     * Adds an error to a specific node
     * @param node in which the error is found
     * @param error is the error to add the node
     */
    public void addErrorNode(KvpNode node, RciCommandError error)
    {
        // The target is looked up by the node's name and index only, its key is ignored. A missing
        // target is created and added.
        KvpNode foundNode = this.getChild(node.name, node.index);
        if (foundNode == null) {
            foundNode = new KvpNode(node.name);
            foundNode.setIndex(node.index);
            this.addChild(foundNode);
        }
        foundNode.addError(error);
    }

    /**
     * Removes all child nodes of this KVP node and clears its stored errors, if any.
     */
    public void clear() 
    {
        // The children are dropped before clearErrors runs. Only this node's own errors are then
        // cleared, since the children are no longer reachable from it.
        if (this.childMap != null) {
            this.childMap.clear();
        }
        if (this.childMapIndices != null) {
            this.childMapIndices.clear();
        }
        this.clearErrors();
    }
    
    /**
     * Appends a string representation of this node, its name, its stringValue,
     *  and all of its children.
     */
    public void dump(StringBuilder strBuilder, String indent)
    {
        super.dump(strBuilder, indent);

        Collection children = new ArrayList();
        KvpNode child = null;
        Iterator it  = null;     
        // Each level adds its own name to the prefix, so a child's dump line is prefixed with the
        // names of all its ancestors.
        indent += this.getName() + " ";
        // Dump children
        this.getChildren(children);
        it = children.iterator();
        while (it.hasNext()) {
            child = (KvpNode)it.next();
            child.dump(strBuilder, indent);
        }

    }

    /**
     * Returns an XML representation of this node.
     * @return XML tags representing this node and its child nodes.
     */
   public String toXml() 
   {
      StringBuilder retVal = new StringBuilder();
      // Writes the full tree with no indent, no change filtering and no filter.
      toXml(retVal,"",false,null);
      return retVal.toString();
   }

   /**
    * Returns an XML representation of this node.
    * @return XML tags representing this node and its child nodes.
    */
   public String toString() 
   {
      return toXml();
   }
    
   /**
     * Returns an XML representation of this node.
     * @return XML tags representing this node and its child nodes.
     */
   public String toXml(KvpNodeFilter filter) 
   {
      StringBuilder retVal = new StringBuilder();
      toXml(retVal,"",false,filter);
      return retVal.toString();
   }

    /**
     * Appends an XML representation of this node and its child nodes.
     */
    public void toXml(StringBuilder strBuilder, String indent, boolean changedOnly) 
    {
        toXml(strBuilder, indent, changedOnly, null);
    }
   
    /**
     * Appends an XML representation of this node and its child nodes. Nodes for
     * which the filter evaluates to <tt>true</tt> are skipped.
     */
    public void toXml(StringBuilder strBuilder, String indent, boolean changedOnly, KvpNodeFilter filter)
    {
        // When the filter matches a node, that node and its whole subtree are left out.
        if (filter != null && filter.evaluate(this)) return;
        
        // When only changed nodes are wanted, a node is written if it or any descendant has
        // changed. Its unchanged children are then left out in childrenToXml.
        if (!changedOnly || this.hasChanged()) {
            // A node with an empty name writes no tag of its own. Only its children and errors are
            // written.
            if (this.name.length() > 0) {
                StringBuilder attrXml = new StringBuilder();
                
                if (this.attributeMap != null) {
                    Iterator itr = this.attributeMap.entrySet().iterator();
                    Map.Entry item = null;
                    while (itr.hasNext()) {
                        item = (Map.Entry)itr.next();
                        // Attribute values go through encodeXml, as the element text does.
                        attrXml.append(" " + item.getKey() + "=\"" + encodeXml(String.valueOf(item.getValue())) + "\"");
                    }
                }

                // A node without children or errors in its subtree is written on one line, or as a
                // self-closing tag when its value is empty.
                if (this.getChildCount() == 0 && !this.hasErrors()) {
                    if (this.stringValue.length() > 0) {
                        strBuilder.append(indent + "<" + this.name + attrXml + ">" + encodeXml(this.stringValue) + "</" + this.name + ">\n");
                    } else {
                        strBuilder.append(indent + "<" + this.name + attrXml + "/>\n");
                    }
                } else {
                    // A node with children or errors gets an open and close tag. The value goes on
                    // its own line before the children, and this node's errors come after them.
                    strBuilder.append(indent + "<" + this.name + attrXml + ">\n");

                    if (this.stringValue.length() > 0) {
                        strBuilder.append(indent + "  " + encodeXml(this.stringValue) + "\n");
                    }

                    this.childrenToXml (strBuilder, indent + "  ", changedOnly, filter);

                    if (this.errorList != null && this.errorList.size() > 0) {
                        Iterator it = this.errorList.iterator();
                        while (it.hasNext()) {
                            RciCommandError e = (RciCommandError)it.next();
                            e.toXml(strBuilder, indent + "  ");
                        }
                    }
                    strBuilder.append(indent + "</" + this.name + ">\n");
                }
            } else {
                if (this.getChildCount() > 0) {
                    // The children still get the extra indent although no enclosing tag is
                    // written.
                    this.childrenToXml (strBuilder, indent + "  ", changedOnly, filter);
                }
                // Errors may not have a tag name - but, RciCommandNode should be able to update their
                // child nodes.
                if (this.errorList != null && this.errorList.size() > 0) {
                    Iterator it = this.errorList.iterator();
                    while (it.hasNext()) {
                        RciCommandError e = (RciCommandError)it.next();
                        e.toXml(strBuilder, indent + "  ");
                    }
                }
            }
        }
    }

    /**
     * Generates an XML representation of all this node's child nodes.
     * @param strBuilder will contain the XML tags representing all of this node's child nodes.
     */
    public void childrenToXml(StringBuilder strBuilder, String indent, boolean changedOnly) 
    {
        childrenToXml(strBuilder, indent, changedOnly, null);
    }

    /**
     * Generates an XML representation of all this node's child nodes.
     * @param strBuilder will contain the XML tags representing all of this node's child nodes.
     */
    public void childrenToXml(StringBuilder strBuilder, String indent, boolean changedOnly, KvpNodeFilter filter)
    {
        Iterator it  = null;     
        KvpNode child = null;

        if (this.childMap != null) {
            // Children are written one name after another, and repeated siblings in their table's
            // order.
            Object [] values = this.childMap.values().toArray();
            for (int i=0; i < values.length; i++) {
                if (values[i] instanceof HashMap) {
                    HashMap table = (HashMap)values[i];
                    it = table.values().iterator();
                    while (it.hasNext()) {
                        child = (KvpNode)it.next();
                        child.toXml(strBuilder, indent, changedOnly, filter);
                    }
                }
                else {
                    ((KvpNode)values[i]).toXml(strBuilder, indent, changedOnly, filter);
                }
            }
        }
    }

    /**
     * Merges the children of the specified KvpNode into this KvpNode.
     *  
     * @param node is the KvpNode whose children are merged into this node. Subnodes are also merged.
     * @param changedOnly <tt>true</tt> to merge all nodes, <tt>false</tt> to only merge changed nodes.
     * @return <tt>this</tt>
     * @see #mergeChild(KvpNode,boolean)
     */
    public KvpNode merge (KvpNode node, boolean changedOnly) 
    {
        // Merges the children of node into this node, never node itself.
        return this.mergeChildrenFrom(node, changedOnly);
    }

    /**
     * Same as {@link #merge(KvpNode,boolean) merge (KvpNode, true)}.
     * 
     * @param node is the KvpNode to be merged into this node. Subnodes are also merged.
     * @return <tt>this</tt>
     * @see #merge(KvpNode,boolean)
     */
    public KvpNode merge (KvpNode node) 
    {
        return this.merge(node, true);
    }

    /**
     * Merges a field with the specified name into this KvpGroup. The group and
     *  the field with index 1 are used.
     * 
     * @param source specifies the KvpNode that contains the field to be merged into
     *      this KvpGroup's field.
     * @param groupName is the name of the group to be merged into the destination.
     * @param fieldName is the name of the field to be merged.
     * @return the KvpNode merged in this node.
     */
    public KvpNode mergeFrom(KvpNode source, String groupName, String fieldName)
    {
        // Index 1 is used for both the group and the field.
        return this.mergeFrom(source, groupName, 1, fieldName, 1);
    }

    /**
     * Merges a field with specified names and indexes from a specified KvpNode into this
     *  KvpGroup. This call protects the programmer from handling the nodes of the group and children 
     *  of the group.
     * 
     * @param source specifies the KvpNode that contains the field to be merged into
     *      this KvpGroup's field.
     * @param groupName is the name of the group to be merged into this node. This group may
     *      or may not already exist in this KvpNode.
     * @param groupIndex is the index of the group to be merged into the destination.
     * @param fieldName is the name of the field to be merged.
     * @param fieldIndex is the index of the field to be merged.
     * @return the KvpNode merged in this node.
     */
    public KvpNode mergeFrom(KvpNode source, String groupName, int groupIndex,
                                    String fieldName, int fieldIndex)
    {
        String []groupNames = {groupName, fieldName};
        int []groupIndices = {groupIndex, fieldIndex};
        // Merges all nodes. The source field is looked up at the same group and field path it is
        // merged to.
        return this.mergeChildFrom(source, groupNames, groupIndices, true);
    }

    /**
     * Gets all top-level groups of this KVP document.
     * 
     * @return Collection of all top-level KvpGroup objects.
     */
    public Collection getAllGroups()
    {
        // A new list each call. It holds every direct child, whether group or field.
        return this.getChildren(new ArrayList());
    }

    /**
     * Gets a field within a group having the specified names.
     *
     * @param groupName the group name
     * @param fieldName the object name within the group
     * @return KvpField the KVP field.
     */
    public KvpField getField(String groupName, String fieldName)
    {
        return this.getField(groupName, 1, fieldName, 1);
    }

    /**
     * Gets a field within a group having the specified names.
     *
     * @param groupName the group name
     * @param groupIndex the group index
     * @param fieldName the object name within the group
     * @param fieldIndex the object index within the group
     * @return KvpField the KVP field.
     */
    public KvpField getField(String groupName, int groupIndex,
                                String fieldName, int fieldIndex)
    {
        String []groupNames = {groupName, fieldName};
        int []groupIndices = {groupIndex, fieldIndex};
        // Returns null when either the group or the field is missing.
        return this.getChild(groupNames, groupIndices);
    }

    /**
     * Gets a group from this KVP group.
     * 
     * @param name the name of the group to retrieve.
     * @return KvpGroup object matching the specified name and index.
     */
    public KvpNode getGroup(String name)
    {
        return this.getChild(name);
    }

    /**
     * Gets a field from this KVP group.
     *
     * @param name the name of the field to retrieve.
     * @return KvpField object matching the specified name and index.
     */
    public KvpField getField(String name)
    {
        return this.getChild(name);
    }
    
    /**
     * Gets all top-level fields of this KVP group.
     * 
     * @return Collection of all top-level KvpField objects.
     */
    public Collection getAllFields()
    {
        return this.getChildren(new ArrayList());
    }

    /**
     * Helper method to expand this class's read ability.  Sets serialization 
     * version and writes out data.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        // The non-transient fields inherited from KvpField are written first, and only then this
        // class's own fields.
        stream.defaultWriteObject();
        
        // set version
        stream.writeInt(CURRENT_REV);
        
        // write out data
        stream.writeInt(this.index);
        stream.writeObject(this.key);
        stream.writeObject(this.childMap);
        stream.writeObject(this.childMapIndices);
        stream.writeObject(this.errorList);
        stream.writeObject(this.attributeMap);
        stream.writeObject(this.hiddenAttrMap);
    }

    /**
     * Helper method to expand this class's read ability.  Checks the 
     * serialization version and reads data accordingly.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Must read the default fields before the revision number, mirroring writeObject.
        stream.defaultReadObject();
        
        int version = UNKNOWN_REV;
        
        // grab serialization version
        version = stream.readInt();
        
        switch(version){
        case REV_0001:
            // Rev 0001: no key
            this.index = stream.readInt();
            // Revision 1 streams have no key, so those nodes always read back without one.
            this.key = null;
            this.childMap = (HashMap)stream.readObject();
            this.childMapIndices= (HashMap)stream.readObject();
            this.errorList = (ArrayList)stream.readObject();
            this.attributeMap = (java.util.HashMap)stream.readObject();
            this.hiddenAttrMap = (java.util.HashMap)stream.readObject();
            break;
        case REV_0002:
            // Rev 0002 (current): key added
            this.index = stream.readInt();
            this.key = (String)stream.readObject();
            this.childMap = (HashMap)stream.readObject();
            this.childMapIndices= (HashMap)stream.readObject();
            this.errorList = (ArrayList)stream.readObject();
            this.attributeMap = (java.util.HashMap)stream.readObject();
            this.hiddenAttrMap = (java.util.HashMap)stream.readObject();
            break;
        // For an unknown revision nothing more is read. The transient fields keep their Java
        // defaults: index 0 and every map and list null.
        case UNKNOWN_REV:
        default:
            // should never happen. ignore
        }
    }
}
