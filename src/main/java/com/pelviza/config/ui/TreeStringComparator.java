package com.pelviza.config.ui;

import com.pelviza.config.core.AllDeviceGroup;
import com.pelviza.config.core.Group;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class uses a String comparison to sort alphabetically
 * and always leave the <code>AllDeviceGroup</code> on the top
 * of the list.
 *
 * @see SortTreeModel
 * @see com.pelviza.config.core.AllDeviceGroup
 */
class TreeStringComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		if (o1 instanceof DefaultMutableTreeNode &&
			o2 instanceof DefaultMutableTreeNode) {

			// Get Objects within nodes:
			o1 = ((DefaultMutableTreeNode)o1).getUserObject();
			o2 = ((DefaultMutableTreeNode)o2).getUserObject();

			// ALL DEVICES - Comes first.
			if (o1 instanceof AllDeviceGroup)
				return -1;
			if (o2 instanceof AllDeviceGroup)
				return 1;

			// GROUPS - Comes before leaves.
			if (o1 instanceof Group && !(o2 instanceof Group))
				return -1;
			if (!(o1 instanceof Group) && o2 instanceof Group)
				return 1;

			// ALPHABETICAL
			return o1.toString().compareToIgnoreCase(o2.toString());
		}

		// Rejects any non-tree-node argument instead of falling back to a string compare.
		throw new IllegalArgumentException("Can only compare DefaultMutableTreeNode objects");
	}
}
