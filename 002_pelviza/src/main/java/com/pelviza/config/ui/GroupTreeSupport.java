/*
 * Keeps the listeners registered for one group tree and tells them when an item is added.
 * Listeners are added and removed under the object's lock, and fireGroupItemAdded stamps each
 * event with the owning tree before passing it to every listener in turn.
 */
package com.pelviza.config.ui;

import java.util.HashSet;

/**
 * Keeps the listeners of a group tree and notifies them of added items.
 */
class GroupTreeSupport
{
	//------------------------------------------------------------
	// Member variables
	//------------------------------------------------------------
	private GroupTree groupTree;
	/**
	 * A set, so registering the same listener twice keeps one entry, and it is called once per
	 * event; the call order follows hashing, not registration order.
	 */
	private HashSet<GroupTreeItemListener> listeners;
	
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	public GroupTreeSupport(GroupTree groupTree)
	{
		this.groupTree = groupTree;
		listeners = new HashSet<GroupTreeItemListener>();
	}
	
	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	public synchronized void addListener(GroupTreeItemListener listener)
	{
		listeners.add(listener);
	}

	public synchronized void removeListener(GroupTreeItemListener listener)
	{
		listeners.remove(listener);
	}

	public void fireGroupItemAdded(GroupTreeEvent event)
	{
		// The tree is set here so that listeners can read it from the event itself.
		event.setGroupTree(groupTree);
		for (GroupTreeItemListener listener: listeners)
		{
			listener.groupItemAdded(event);
		}
	}
	
}
