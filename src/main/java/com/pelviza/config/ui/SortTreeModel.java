package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * This class maps the functionality of a java.swing.tree.DefaultTreeModel and
 * adds custom sorting capabilities by using an externally defined Comparator,
 * plus optional filtering of device nodes.
 */
class SortTreeModel extends DefaultTreeModel {
	private Comparator comparator = null;
	private Filter filter = null;

	/**
	 * Create a tree model for the specified root node and apply the given 
	 * comparator to sort its children.
	 * @param root root node
	 * @param comp Comparator interface
	 */
	public SortTreeModel(TreeNode root, Comparator comp) {
		super(root);
		this.comparator = comp;
		this.filter = null;		
	}

	/**
	 * Create a tree model for the specified root node and apply the given 
	 * comparator to sort its children.
	 * @param root root node
	 * @param asksAllowsChildren true if node determines whether it
	 *   is a leaf.
	 * @param comp Comparator interface
	 */
	public SortTreeModel(TreeNode root, boolean asksAllowsChildren, Comparator comp) {
		super(root, asksAllowsChildren);
		this.comparator = comp;
		this.filter = null;		
	}

	/**
	 * Inserts the node at its sorted position, applying the filter if we have one.
	 * @param node node to add
	 * @param parent Parent node
	 * @see #setFilter(Filter) 
	 */
	public void insertNodeInto(MutableTreeNode node, MutableTreeNode parent) {
		//Apply filter.
		if (filter != null) {
			Object obj = ((DefaultMutableTreeNode)node).getUserObject();			
			// Only Device user objects are filtered; any other node is always inserted.
			if (obj instanceof Device && !filter.include((Device)obj))				
				return;						
		}

		// The sorted index requires the parent's existing children to already be in comparator
		// order.
		super.insertNodeInto(node, parent, findIndexFor(node, parent));
	}

	// The given index is ignored; the node is always placed at its sorted position.
	public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent, int idx) {
		// Overriding this keeps callers of the standard API from breaking the sort order.
		insertNodeInto(child, parent);
	}

	/**
	 * Change the comparator used by the model.
	 * @param comp Object that implements the Comparator interface.
	 */
	public void setComparator(Comparator comp) {
		this.comparator = comp;
	}

	public Comparator getComparator() {
		return this.comparator;
	}

	/** 
	 * Set a filter on the model.
	 * This filter decides which device nodes are inserted into the tree.
	 * @param filter Filter object used to include or skip devices.
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/** 
	 * Returns the filter interface for this model.
	 * @return <code>Filter</code> interface
	 * @see Filter 
	 */
	public Filter getFilter() {
		return this.filter;
	}

	/** 
	 * Finds the index where the new tree node needs to be located based
	 * on the comparator used. It calls
	 * <code>findIndexFor(node, parent, 0, childCount - 1)</code>.
	 * 
	 * @param parent Parent node.
	 * @param node Node to order.
	 * @return Integer for index, between 0 and parent.getChildCount().
	 * It will be 0 if the parent doesn't have children.
	 */
	private int findIndexFor(MutableTreeNode node, MutableTreeNode parent) {
		int nChildren = parent.getChildCount();
		if (nChildren == 0) return 0;

		// With one child the node goes after it on a tie, consistent with the binary search.
		if (nChildren == 1) 
			return (comparator.compare(node, parent.getChildAt(0)) < 0)? 0 : 1;

		return findIndexFor(node, parent, 0, nChildren - 1);
	}

	/**
	 * Gets an index where a node will be stored, using a "binary search"
	 * algorithm. 
	 * @param node New Node.
	 * @param parent Tree node parent of new node.
	 * @param firstPos first position to check in binary search
	 * @param lastIdx last position to check in binary search
	 * @return Integer with an index between firstPos and lastIdx + 1
	 */
	private int findIndexFor(MutableTreeNode node, MutableTreeNode parent, int firstPos,  int lastIdx) {
		if (firstPos == lastIdx) {
			int lastCompare = comparator.compare(node, parent.getChildAt(firstPos));
			// Result can be lastIdx + 1, meaning append after the last child.
			return (lastCompare < 0? firstPos : firstPos + 1); // : Favor items added later than item in control.
		}

		// Example: firstPos 0, lastIdx 4 gives probe 2; a node smaller than child 2 searches 0..2,
		// otherwise 3..4.
		int probe = (lastIdx + firstPos) / 2;
		int compare = comparator.compare(node, parent.getChildAt(probe));

		// The probe stays in the lower range because the node may belong right at the probe
		// position.
		if (compare < 0)
			return findIndexFor(node, parent, firstPos, probe);

		// Equal nodes move right, so a new node lands after existing equal ones and insertion
		// order is kept among ties.
		return findIndexFor(node, parent, probe + 1, lastIdx);
	}		
}
