/*
 * Keeps a set of GroupTreeItemListener objects and passes each group-item-added event to every
 * registered listener, after stamping the event with the tree this object was built for.
 */
package com.pelviza.config.ui;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Pseudo-listener for GroupTree
 */
class GroupTreeSupport
{
	/** GroupTree associated with this support listener */
	private GroupTree groupTree;
	
	/** HashSet of all added listeners */
	private HashSet listeners;
	
	//-- Constructors

	public GroupTreeSupport(GroupTree tree)
	{
		groupTree = tree;
		listeners = new HashSet();
	}
	
	//-- Methods
	
	public synchronized void addListener(GroupTreeItemListener listener)
	{
		// As a set, a listener added twice is held once and notified once per event.
		listeners.add(listener);
	}

	public synchronized void removeListener(GroupTreeItemListener listener)
	{
		listeners.remove(listener);
	}

	public void fireGroupItemAdded(GroupTreeEvent event)
	{
		event.setGroupTree(groupTree);
		// HashSet gives no fixed order, so listeners are called in no set order.
		Iterator iter = listeners.iterator();
		while (iter.hasNext())
		{
			((GroupTreeItemListener)iter.next()).groupItemAdded(event);
		}
	}

}
