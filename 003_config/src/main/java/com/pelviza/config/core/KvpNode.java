/*
 * Builds and edits a tree of named configuration nodes, starting from a DOM element, in which each
 * node keeps its text value, an ordered attribute map, error records taken from "error" child
 * elements, and its children keyed by name. A child name maps to one node, or, once a second node
 * of that name is added, to a map from zero-based key (the node's 1-based index minus one) to
 * node, and every lookup, count, removal and walk checks which of the two shapes it finds. Path
 * methods take parallel arrays of names and 1-based indexes and recurse one level per element.
 * Merging copies values, attributes and children from another tree into this one, optionally only
 * for subtrees with a changed flag, and toXml writes the tree back out, optionally skipping
 * unchanged subtrees.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KvpNode extends KvpField {

	/**
	 * 1-based position among siblings with the same name; once siblings share a name, the node is
	 * stored in the parent's index map under index - 1.
	 */
	int index = 1;
	/**
	 * Maps a name to a KvpNode, or to a map of Integer(index - 1) to KvpNode once two children
	 * share that name; null until the first child is added, and insertion ordered once created.
	 */
	HashMap childMap = null;
	/**
	 * RciCommandError entries parsed from "error" elements; null until the first one is added.
	 */
	ArrayList errorList = null;
	/**
	 * Attributes in insertion order; null until an attribute is parsed or set, which getAttribute
	 * and toXml both allow for.
	 */
	HashMap attributeMap = null;

	public KvpNode() {
		this("", "", 1);
	}


	public KvpNode(String name) {
		this(name, "", 1);
	}


	public KvpNode(String name, String value, int index) {
		super(name, value);
		this.index = index;
	}


	/**
	 * Recursively builds this node from a DOM element: attributes are copied, an "index" attribute
	 * sets the index, text children set the value, "error" elements become error records, and
	 * every other element becomes a child node. The splash screen progress is advanced on entry
	 * and again on exit of each node.
	 */
	public KvpNode(Node srcNode) {
		this();
		SplashScreenPanel.currentScreen().updateProgress();
		name = srcNode.getNodeName();

		NamedNodeMap namedNodeMap = srcNode.getAttributes();

		if (namedNodeMap.getLength() > 0) {
			attributeMap = new LinkedHashMap();

			for (int i = 0; i < namedNodeMap.getLength(); i++) {
				Node attributeNode = namedNodeMap.item(i);
				attributeMap.put(attributeNode.getNodeName(), attributeNode.getNodeValue());
			}
		}

		// The index attribute also stays in attributeMap, so toXml writes it back out; a
		// non-numeric value makes parseInt throw NumberFormatException out of the constructor.
		Node indexNode = namedNodeMap.getNamedItem("index");

		if (indexNode != null) {
			index = Integer.parseInt(indexNode.getNodeValue());
		}

		NodeList nodeList = srcNode.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);

			// When several text nodes occur, for example whitespace between child elements, the
			// last one seen becomes the value.
			if (childNode.getNodeType() == Node.TEXT_NODE) {
				stringValue = childNode.getNodeValue();
			} else if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("error")) {
					addError(new RciCommandError(srcNode.getNodeName(), childNode));
				} else {
					addChild(new KvpNode(childNode));
				}
			}
		}

		if (getChildCount() > 0) {
			// Remove tabs and newline characters in text if node is not leaf.
			stringValue = stringValue.trim();
		}
		SplashScreenPanel.currentScreen().updateProgress();
	}


	/**
	 * Deep copy: the attribute map is cloned, and each child is copied recursively and re-added
	 * through addChild, which rebuilds any index map from each child's own index. Error records
	 * are not carried over.
	 */
	public KvpField copy() {
		KvpNode dstNode = new KvpNode(name, stringValue, index);

		if (attributeMap != null) {
			dstNode.attributeMap = (HashMap)attributeMap.clone();
		}

		ArrayList temp = new ArrayList();

		getChildren(temp);

		for (Object obj : temp) {
			KvpNode tempNode = (KvpNode)obj;
			tempNode = (KvpNode)tempNode.copy();
			dstNode.addChild(tempNode);
		}

		return (KvpField)dstNode;
	}


	/**
	 * The index attribute is only written when the index differs from the default 1 or the
	 * attribute already exists, so a first node of its name gets no extra attribute. The parent's
	 * child map key is not updated here, so set the index before the node is added.
	 */
	public void setIndex(int index)
	{
		if (index != 1 || getAttribute("index") != null)
			setAttribute("index", Integer.toString(index));
		this.index = index;
	}


	public int getIndex()
	{
		return index;
	}


	public String getAttribute(String attributeName) {
		String attributeValue = null;

		if (attributeMap != null)
			attributeValue = (String)attributeMap.get(attributeName);

		return attributeValue;
	}


	public void setAttribute(String attributeName, String attributeValue) {
		if (attributeMap == null) {
			attributeMap = new LinkedHashMap();
		}

		attributeMap.put(attributeName, attributeValue);
	}


	public void removeAttribute(String attributeName) {
		if (attributeMap != null) {
			attributeMap.remove(attributeName);
		}
	}


	/**
	 * Placement follows childNode.index. Example: adding "port" with index 1 and then "port" with
	 * index 2 gives childMap["port"] = {0: first, 1: second}. A lone child is stored directly
	 * whatever its index, and a later child with the same name and index replaces the stored one
	 * at that key.
	 */
	public void addChild(KvpNode childNode) {
		if (childMap == null) {
			childMap = new LinkedHashMap();
		}

		Object mapObj = childMap.get(childNode.getName());

		if (mapObj == null) {
			childMap.put(childNode.getName(), childNode);
		} else if (mapObj instanceof KvpNode) {
			KvpNode existingNode = (KvpNode)mapObj;

			HashMap indexedNodeMap = new LinkedHashMap();

			indexedNodeMap.put(new Integer(existingNode.index - 1), existingNode);
			indexedNodeMap.put(new Integer(childNode.index - 1), childNode);

			childMap.put(childNode.getName(), indexedNodeMap);
		} else { // We have a HashMap of nodes indexed by node (Integer) index numbers.
			((HashMap)mapObj).put(new Integer(childNode.index - 1), childNode);
		}
	}


	/**
	 * Walks the chain one name per level, creating each missing intermediate node with the index
	 * from indexChain (1 once indexChain is null or used up), and adds node under the last node
	 * reached; a null or empty chain adds it here. Example: chain {"a","b"} with indexChain {2}
	 * puts node under a[2]/b[1].
	 */
	public void addChild(String[] chain, int[] indexChain, KvpNode node)
	{
		if (chain == null || chain.length <= 0) {
			this.addChild(node);
		} else {
			int index = 1;

			if (indexChain != null)
				index = indexChain[0];

			KvpNode child = this.getChild(chain[0], index);

			if (child == null) {
				child = new KvpNode();
				child.setName(chain[0]);
				child.setIndex(index);
				this.addChild(child);
			}

			// Both arrays drop their first element so the recursive call advances one level.
			String[] subChain = new String[chain.length - 1];
			int[] subIndexChain = null;

			for (int i = 0; i < subChain.length; i++) {
				subChain[i] = chain[i + 1];
			}

			if (indexChain != null && indexChain.length > 1) {
				subIndexChain = new int[indexChain.length - 1];

				for (int i = 0; i < subIndexChain.length; i++) {
					subIndexChain[i] = indexChain[i + 1];
				}
			}

			child.addChild(subChain, subIndexChain, node);
		}
	}


	public KvpNode getChild(String name)
	{
		return getChild(name, 1);
	}


	/**
	 * index is 1-based. A name holding a single direct child answers only to index 1, whatever
	 * that child's own index; otherwise the index map is read at key index - 1.
	 */
	public KvpNode getChild(String name, int index)
	{
		KvpNode result = null;

		if (childMap != null) {
			Object mapObj = childMap.get(name);

			if (mapObj != null) {
				if (mapObj instanceof KvpNode) {
					if (index == 1) {
						result = (KvpNode)mapObj;
					}
				} else {
					result = (KvpNode)((HashMap)mapObj).get(new Integer(index - 1));
				}
			}
		}
		return result;
	}


	/**
	 * The arrays must have the same non-zero length, otherwise null is returned; each level
	 * resolves one name and index, and a miss at any level yields null.
	 */
	public KvpNode getChild(String[] chain, int[] indexChain)
	{
		if (chain == null || chain.length == 0 || chain.length != indexChain.length)
			return null;

		KvpNode result = getChild(chain[0], indexChain[0]);

		if (result != null && chain.length > 1) {
			String[] subChain = new String[chain.length - 1];
			int[] subIndexChain = new int[indexChain.length - 1];

			for (int i = 0; i < subChain.length; i++) {
				subChain[i] = chain[i + 1];
				subIndexChain[i] = indexChain[i + 1];
			}

			result = result.getChild(subChain, subIndexChain);
		}

		return result;
	}


	/**
	 * Sums the per-name counts, so siblings that share a name each count once.
	 */
	public int getChildCount() {
		int result = 0;

		if (childMap != null) {
			for (Iterator iterator = childMap.keySet().iterator(); iterator.hasNext();) {
				String name = (String)iterator.next();
				result += getChildCount(name);
			}
		}

		return result;
	}


	public int getChildCount(String name) {
		int result = 0;

		if (childMap != null) {
			Object mapObj = childMap.get(name);

			if (mapObj == null) {
				result = 0;
			} else if (mapObj instanceof KvpNode) {
				result = 1;
			} else {
				HashMap indexedNodeMap = (HashMap)mapObj;
				result = indexedNodeMap.size();
			}
		}

		return result;
	}


	/**
	 * Clears target first, then adds the children in name insertion order, with same-named
	 * siblings in their index map order; target is returned so the call can be used inline.
	 */
	public Collection getChildren(Collection target) {
		target.clear();

		if (childMap != null) {
			for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
				Object mapObj = iterator.next();

				if (mapObj instanceof HashMap) {
					target.addAll(((HashMap)mapObj).values());
				} else {
					target.add(mapObj);
				}
			}
		}

		return target;
	}


	public KvpNode mergeChild(KvpNode childNode)
	{
		return this.mergeChild(childNode, true);
	}


	/**
	 * With force false and no change anywhere in childNode's subtree, nothing is copied and the
	 * matching existing child, or null, is returned. Otherwise a new name and index attaches
	 * childNode itself, so both trees then share that object, while an existing child takes the
	 * value, a clone of the attributes when the incoming node has any, and a recursive merge of
	 * the grandchildren.
	 */
	public KvpNode mergeChild(KvpNode childNode, boolean force)
	{
		if (childNode == null)
		{
			return null;
		}
		KvpNode result = null;
		if (force || childNode.hasChanged())
		{
			KvpNode oldChild = getChild(childNode.name, childNode.index);

			if (oldChild == null)
			{
				this.addChild(childNode);
				result = childNode;
			}
			else
			{
				oldChild.setStringValue(childNode.stringValue);

				if (childNode.attributeMap != null)
					oldChild.attributeMap = (HashMap)childNode.attributeMap.clone();

				oldChild.mergeChildrenFrom(childNode, force);

				result = oldChild;
			}
		}
		else
			result = getChild(childNode.name, childNode.index);

		return result;
	}


	/**
	 * Descends the chain, creating any missing intermediate node with resetChanged so that it is
	 * not itself flagged as changed, then merges node at the end. Descent stops when the chain is
	 * empty or its one remaining name equals node's name. Example: chain {"cfg","nvp"} with a node
	 * named "nvp" finds or creates cfg and merges the node into it.
	 */
	public KvpNode mergeChild(String[] chain, int[] indexChain, KvpNode node, boolean force)
	{
		KvpNode result = null;
		if (force || node.hasChanged())
		{
			if (chain != null && chain.length > 0 && (chain.length != 1 || !chain[0].equals(node.getName())))
			{
				int index = 1;
				if (indexChain != null)
					index = indexChain[0];
				KvpNode child = this.getChild(chain[0], index);
				if (child == null)
				{
					child = new KvpNode();
					child.setName(chain[0]);
					child.setIndex(index);
					child.resetChanged();
					this.addChild(child);
				}
				String[] subChain = new String[chain.length-1];
				int[] subIndexChain = null;
				for (int i = 0; i < subChain.length; i++)
					subChain[i] = chain[i+1];
				if (indexChain != null && indexChain.length > 1)
				{
					subIndexChain = new int[indexChain.length-1];
					for (int i = 0; i < subIndexChain.length; i++)
						subIndexChain[i] = indexChain[i+1];
				}
				result = child.mergeChild(subChain, subIndexChain, node, force);
			}
			else
				result = this.mergeChild(node, force);
		}
		return result;
	}


	/**
	 * Merges the node found at the same path in other into the same path here and returns the
	 * merged node; returns the source node untouched when force is false and it has no changes, or
	 * null when other lacks the path.
	 */
	public KvpNode mergeChildFrom(KvpNode other, String[] chain, int[] indexChain, boolean force)
	{
		KvpNode child = other.getChild(chain, indexChain);
		if (child != null)
		{
			if (force || child.hasChanged())
			{
				child = this.mergeChild(chain, indexChain, child, force);
			}
		}
		return child;
	}


	public KvpNode mergeChildrenFrom(KvpNode other, boolean forceMerge)
	{
		ArrayList otherChildList = new ArrayList();
		other.getChildren(otherChildList);
		for (Iterator iterator = otherChildList.iterator(); iterator.hasNext();)
		{
			this.mergeChild((KvpNode)iterator.next(), forceMerge);
		}
		return this;
	}


	public KvpNode removeChild(String name)
	{
		return removeChild(name, 1);
	}


	/**
	 * Removing the last entry of an index map drops the name entirely, so getChildCount(name)
	 * returns 0 again; an index map left with one entry stays an index map.
	 */
	public KvpNode removeChild(String name, int index) {
		KvpNode result = null;

		if (childMap != null) {
			Object mapObj = childMap.get(name);

			if (mapObj != null) {
				if (mapObj instanceof KvpNode) {
					if (index == 1) {
						result = (KvpNode)childMap.remove(name);
					}
				} else {
					HashMap indexedNodeMap = (HashMap)mapObj;
					result = (KvpNode)indexedNodeMap.remove(new Integer(index - 1));
					if (indexedNodeMap.isEmpty()) {
						childMap.remove(name);
					}
				}
			}
		}

		return result;
	}


	public KvpNode removeChild(String[] chain, int[] indexChain) {
		if (chain == null || chain.length == 0 || chain.length != indexChain.length) {
			return null;
		}

		// Only the last element of the chain is removed; the ones before it are just looked up.
		KvpNode result = chain.length > 1 ? getChild(chain[0], indexChain[0]) : removeChild(chain[0], indexChain[0]);

		if (result != null && chain.length > 1) {
			String[] subChain = new String[chain.length - 1];
			int[] subIndexChain = new int[indexChain.length - 1];

			for (int i = 0; i < subChain.length; i++) {
				subChain[i] = chain[i + 1];
				subIndexChain[i] = indexChain[i + 1];
			}

			result = result.removeChild(subChain, subIndexChain);
		}

		return result;
	}


	/**
	 * Clears only this node's flag; resetChanged also clears every descendant.
	 */
	public void resetNodeChanged()
		{
			changed = false;
		}


	public void resetChanged() {
		changed = false;

		if (childMap != null) {
			for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
				Object mapObj = iterator.next();

				if (mapObj instanceof HashMap) {
					HashMap indexedNodeMap = (HashMap)mapObj;

					for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
						KvpNode child = (KvpNode)indexedNodeIterator.next();
						child.resetChanged();
					}
				} else {
					KvpNode child = (KvpNode)mapObj;
					child.resetChanged();
				}
			}
		}
	}


	/**
	 * Flags this node and every descendant, so toXml with testChanged then writes the whole
	 * subtree.
	 */
	public void setChanged() {
		changed = true;

		if (childMap != null) {
			for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
				Object mapObj = iterator.next();

				if (mapObj instanceof HashMap) {
					HashMap indexedNodeMap = (HashMap)mapObj;

					for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
						KvpNode child = (KvpNode)indexedNodeIterator.next();
						child.setChanged();
					}
				} else {
					KvpNode child = (KvpNode)mapObj;
					child.setChanged();
				}
			}
		}
	}


	/**
	 * Depth-first; returns true as soon as this node or any descendant is flagged.
	 */
	public boolean hasChanged() {
		boolean result = changed;

		if (!result) {
			if (childMap != null) {
				for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
					Object mapObj = iterator.next();

					if (mapObj instanceof HashMap) {
						HashMap indexedNodeMap = (HashMap)mapObj;

						for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
							KvpNode child = (KvpNode)indexedNodeIterator.next();

							if (child.hasChanged()) {
								return true;
							}
						}
					} else {
						KvpNode child = (KvpNode)mapObj;

						if (child.hasChanged()) {
							return true;
						}
					}
				}
			}
		}

		return result;
	}


	/**
	 * Depth-first; returns true at the first node found with a non-empty error list.
	 */
	public boolean hasErrors() {
		boolean result = false;

		if (errorList != null && errorList.isEmpty() == false) {
			return true;
		} else {
			if (childMap != null) {
				for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
					Object mapObj = iterator.next();

					if (mapObj instanceof HashMap) {
						HashMap indexedNodeMap = (HashMap)mapObj;

						for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
							KvpNode child = (KvpNode)indexedNodeIterator.next();

							if (child.hasErrors()) {
								return true;
							}
						}
					} else {
						KvpNode child = (KvpNode)mapObj;

						if (child.hasErrors()) {
							return true;
						}
					}
				}
			}
		}

		return result;
	}


	/**
	 * Builds a new list on each call: this node's errors first, then each child's errors in child
	 * order.
	 */
	public Collection getErrors() {
		ArrayList result = new ArrayList();

		if (errorList != null) {
			ArrayList errorListClone = (ArrayList)errorList.clone();
			result.addAll(errorListClone);
		}

		if (childMap != null) {
			for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
				Object mapObj = iterator.next();

				if (mapObj instanceof HashMap) {
					HashMap indexedNodeMap = (HashMap)mapObj;

					for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
						KvpNode child = (KvpNode)indexedNodeIterator.next();
						result.addAll(child.getErrors());
					}
				} else {
					KvpNode child = (KvpNode)mapObj;
					result.addAll(child.getErrors());
				}
			}
		}

		return result;
	}


	public void clearErrors() {
		if (errorList != null) {
			errorList.clear();
		}

		if (childMap != null) {
			for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
				Object mapObj = iterator.next();

				if (mapObj instanceof HashMap) {
					HashMap indexedNodeMap = (HashMap)mapObj;

					for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
						KvpNode child = (KvpNode)indexedNodeIterator.next();
						child.clearErrors();
					}
				} else {
					KvpNode child = (KvpNode)mapObj;
					child.clearErrors();
				}
			}
		}
	}


	private void addError(RciCommandError error) {
		if (errorList == null) {
			errorList = new ArrayList();
		}

		errorList.add(error);
	}


	/**
	 * After the children are dropped, clearErrors reaches only this node's own list; the value,
	 * attributes and index are kept.
	 */
	public void clear() {
		if (childMap != null) {
			childMap.clear();
		}

		clearErrors();
	}


	/**
	 * Appends the superclass dump, then each child's dump two spaces deeper.
	 */
	public void dump(StringBuffer result, String indent) {
		super.dump(result, indent);
		result.append(indent + "KvpNode Map\n");

		String nextIndent = indent + "  ";
		ArrayList childList = new ArrayList();
		getChildren(childList);
		for (Iterator iterator = childList.iterator(); iterator.hasNext();) {
			((KvpNode)iterator.next()).dump(result, nextIndent);
		}
	}


	/**
	 * When testChanged is set, unchanged subtrees are skipped. A node with an empty name writes
	 * only its children, one level deeper. Values and attributes are written XML escaped.
	 */
	public void toXml(StringBuffer xmlBuf, String indent, boolean testChanged) {
		// hasChanged looks at the whole subtree, so a node whose own flag is false is still
		// written when any descendant changed.
		if (testChanged && !hasChanged())
			return;

		if (name.length() > 0) {
			StringBuffer attrBuf = new StringBuffer();

			if (attributeMap != null) {
				for (Iterator iterator = attributeMap.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry attribute = (Map.Entry)iterator.next();

					attrBuf.append(" ");
					attrBuf.append(attribute.getKey());
					attrBuf.append("=\"");
					// String.valueOf turns a null attribute value into the text "null" rather than
					// throwing.
					attrBuf.append(encodeXml(String.valueOf(attribute.getValue())));
					attrBuf.append("\"");
				}
			}

			// A leaf writes its value inline; a node with children writes only its children, so
			// any text value it holds is dropped.
			if (getChildCount() == 0)//leaf node
			{
				xmlBuf.append(indent + "<" + name + attrBuf + ">" + encodeXml(stringValue) + "</" + name + ">\n");
			} else {
				xmlBuf.append(indent + "<" + name + attrBuf + ">\n");
				childrenToXml(xmlBuf, indent + "  ", testChanged);
				xmlBuf.append(indent + "</" + name + ">\n");
			}
		} else {
			if (getChildCount() > 0) {
				childrenToXml(xmlBuf, indent + "  ", testChanged);
			}
		}
	}


	/**
	 * Visits children in the same order as getChildren and passes the testChanged filter down to
	 * each.
	 */
	public void childrenToXml(StringBuffer xmlBuf, String indent, boolean testChanged) {
		if (childMap != null) {
			for (Iterator iterator = childMap.values().iterator(); iterator.hasNext();) {
				Object mapObj = iterator.next();

				if (mapObj instanceof HashMap) {
					HashMap indexedNodeMap = (HashMap)mapObj;

					for (Iterator indexedNodeIterator = indexedNodeMap.values().iterator(); indexedNodeIterator.hasNext();) {
						KvpNode child = (KvpNode)indexedNodeIterator.next();
						child.toXml(xmlBuf, indent, testChanged);
					}
				} else {
					KvpNode child = (KvpNode)mapObj;
					child.toXml(xmlBuf, indent, testChanged);
				}
			}
		}
	}


	/**
	 * Same as mergeChildrenFrom().
	 */
	public KvpNode merge(KvpNode other, boolean forceMerge)
	{
		return this.mergeChildrenFrom(other, forceMerge);
	}


	/**
	 * Same as mergeChildrenFrom() with forced merge.
	 */
	public KvpNode merge(KvpNode other)
	{
		return this.merge(other, true);
	}


	/**
	 * Same as mergeChildFrom() for the two-level path cfg/nvp.
	 */
	public KvpNode mergeFrom(KvpNode other, String cfg, String nvp)
	{
		return this.mergeFrom(other, cfg, 1, nvp, 1);
	}


	/**
	 * Same as mergeChildFrom() for the two-level path cfg/nvp.
	 */
	public KvpNode mergeFrom(KvpNode other, String cfg, int cfgIndex, String nvp, int nvpIndex)
	{
		// Both levels get explicit indexes, so the two-element arrays meet getChild's equal-length
		// rule.
		KvpNode result =  this.mergeChildFrom(other, new String[]{cfg,nvp}, new int[]{cfgIndex,nvpIndex}, true);
		return result;
	}


	/**
	 * Same as getChildren().
	 */
	public Collection getAllGroups()
	{
		return this.getChildren(new ArrayList());
	}


	/**
	 * Same as getChild() for the two-level path cfg/nvp.
	 */
	public KvpField getField(String cfg, String nvp)
	{
		return getField(cfg, 1, nvp, 1);
	}


	/**
	 * Same as getChild() for the two-level path cfg/nvp.
	 */
	public KvpField getField(String cfg, int cfgIndex, String nvp, int nvpIndex)
	{
		return (KvpField)this.getChild(new String[]{cfg,nvp}, new int[]{cfgIndex,nvpIndex});
	}


	/**
	 * Same as getChild().
	 */
	public KvpNode getGroup(String cfg)
	{
		return this.getChild(cfg);
	}


	/**
	 * Same as getChild().
	 */
	public KvpField getField(String nvp)
	{
		return (KvpField)this.getChild(nvp);
	}


	/**
	 * Same as getChildren().
	 */
	public Collection getAllFields()
	{
		return this.getChildren(new ArrayList());
	}

}
