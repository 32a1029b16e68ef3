package com.pelviza.config.ui;

/**
 * GroupTreeItemListener interface definition
 */
public interface GroupTreeItemListener
{
	/**
	 * This will be called whenever some object is dropped onto a group.
	 * 
	 * @param event A group tree event.
	 * 
	 * @see GroupTreeEvent
	 */
	public void groupItemAdded(GroupTreeEvent event);
}
