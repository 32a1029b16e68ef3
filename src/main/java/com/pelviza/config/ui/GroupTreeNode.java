package com.pelviza.config.ui;

import com.pelviza.config.core.Group;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node class for a {@link Group} item.
 * 
 */
@SuppressWarnings("serial")
class GroupTreeNode extends DefaultMutableTreeNode
{
	/* Member variables */
	private Group group;
	/**
	 * True while this node is highlighted as the current drop target.
	 */
	private boolean dropStatus;

	/* Constructors */

	/**
	 * Default tree node constructor. Creates a group tree node with no group.
	 */
	public GroupTreeNode()
	{
		this(null);
	}

	/**
	 * Tree node constructor with specified group.
	 * 
	 * @param group
	 *            - group to contain in tree node.
	 */
	public GroupTreeNode(Group group)
	{
		// The label is fixed at construction as "name (n)" with n the device count, e.g. "Lab
		// (3)"; it is updated only when the tree is rebuilt.
		super(
				(group != null)? 
						new String(group.getName() + " (" + group.getDeviceList().size() + ")") : 
						"");

		// Configuration group
		this.group = group;

		// Drop Target status (selected target)
		this.dropStatus = false;
	}

	/**
	 * Return the {@link Group} associated to this tree node.
	 * 
	 * @return A group contained in this tree node.
	 */
	public Group getGroup()
	{
		return this.group;
	}

	/**
	 * Return the drop target status at this tree node.
	 * 
	 * @return The current tree node drop target status.
	 */
	public boolean isDropSupportActive()
	{
		return this.dropStatus;
	}
	
	/**
	 * Set the drop target support status at this tree node.
	 * 
	 * @param status - tree node drop target status.
	 */
	public void showDropSupport(boolean status)
	{
		this.dropStatus = status;
	}
}
