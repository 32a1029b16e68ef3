package com.pelviza.config.ui;

import com.pelviza.config.core.ControlledItem;
import com.pelviza.config.core.Controller;
import com.pelviza.config.core.ControllerMembershipEvent;
import com.pelviza.config.core.ControllerMembershipListener;
import com.pelviza.config.util.ArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model for a filterable list of controlled items in a Controller object.
 * Implements javax.swing.ListModel.
 */
public class ControllerListModel implements ListModel, Serializable {

	/* -------------------------------------------------------------------------
	                                   Fields
	   ------------------------------------------------------------------------- */

	/** Parent controller */
	protected Controller controller;

	/** Working properties */
	protected boolean listUpdates = false;
	
	/** Filters currently applied to this model */
	protected ArrayList filterChain;

	/** List of ControllerItems currently exposed by this model */
	protected ArrayMap exposedItems;

	/** Event listener */
	protected EventListenerList listenerList = new EventListenerList();


	/* -------------------------------------------------------------------------
	 *                         ControlledItem Filtering Methods
	   ------------------------------------------------------------------------- */

	/**
	 * Adds a ControlledItemFilter and re-applies the filters.
	 * 
	 * @param filter The ControlledItemFilter
	 */
	public void addFilter(ControlledItemFilter filter) {
		filterChain.add(filter);
		resetExposedItems();
	}

	/**
	 * Removes a ControlledItemFilter and re-applies the remaining filters.
	 * 
	 * @param filter The ControlledItemFilter
	 */
	public void removeFilter(ControlledItemFilter filter) {
		filterChain.remove(filter);
		resetExposedItems();
	}
	
	/**
	 * The ControlledItemFilter has changed.
	 * 
	 * @param filter The ControlledItemFilter
	 */
	public void updateFilter(ControlledItemFilter filter) {
		resetExposedItems();
	}

	/**
	 * Rebuilds the exposed items from the controller, applying the filters.
	 */
	protected void resetExposedItems() {
        // Full rebuild from the controller's order. It ends with a single contents-changed event
        // covering the whole list.
        ControlledItem item;

        exposedItems.clear();
        for (Iterator iter = controller.getIterator(); iter.hasNext();) {
        	item = (ControlledItem)iter.next();
            if (!isFiltered(item)) exposedItems.put(item, item);
        }

        refreshList();		// notify listeners that items have changed
	}

	/**
	 * Returns true if any filter in the chain filters out the item.
	 * 
	 * @param item - ControlledItem to be checked
	 */
	protected boolean isFiltered(ControlledItem item) {
		// One rejecting filter is enough to hide an item, so an empty chain exposes everything.
		for(ControlledItemFilter filter : (ArrayList<ControlledItemFilter>)filterChain) {
			if(filter.isFiltered(item))
				return true;
		}
		
		return false;
	}

	/**
	 * Return the position in our list just after the nearest exposed item
	 * that lies before a specific index within the controller object.
	 * 
	 * @param position Index in the controller to search back from
	 * @return Position in our list
	 */
	protected int findExposedItemPosition(int position) {
        // Walks back through a snapshot of the controller's order. The result is the list index
        // just after the nearest exposed predecessor, or 0 (the top) when there is none. It
        // assumes position is no larger than the controller size.
        Object[] objs = controller.getElements().toArray();
		
		// previous exposed items have indices < position, so start searching there and work down
		for (int i = position - 1; i >= 0; i--) {
			ControlledItem controlledItem = (ControlledItem)objs[i];

            // were we exposing this one?  if so return its position...
            if (exposedItems.get(controlledItem) != null)
				return exposedItems.valuesList().indexOf(controlledItem) + 1;
		}

		return 0;
	}

	
	/* -------------------------------------------------------------------------
	 *                          Constructors and Accessors
	 ------------------------------------------------------------------------- */
	
	/**
	 * Construct a ControllerListModel object from a generic Controller and set it 
	 * as a listener of the controller's membership changes.
	 */
	ControllerListModel(Controller controller) {
		this.controller = controller;
		filterChain = new ArrayList();
		exposedItems = new ArrayMap();

		// here, we're saying update the list when the Controller gets updated
		// with new or removed items
		controller.addControllerMembershipListener(new ControllerMembershipListener()
		{
			// Items come from the threads that log; the list and its listeners change on the event
			// thread.
			public void itemsAdded(final ControllerMembershipEvent event) { 
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() { public void run() { itemsAdded(event); } });
					return;
				}
				controllerItemsAdded(event); 
			}
	
			public void itemsRemoved(final ControllerMembershipEvent event) { 
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() { public void run() { itemsRemoved(event); } });
					return;
				}
				controllerItemsRemoved(event); 
			}
	
			public void itemsResorted(final Controller controller) { 
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() { public void run() { itemsResorted(controller); } });
					return;
				}
				controllerItemsResorted(); 
			}
		});
		
		// The first fill runs after the membership listener is registered.
		resetExposedItems();
	}


	/* -------------------------------------------------------------------------
	                                   ListModel
	   ------------------------------------------------------------------------- */

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() { return exposedItems.size(); }

	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return exposedItems.valuesList().get(index);
	}

	/**
	 * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
	 */
	public void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}

	/**
	 * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
	 */
	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}

	protected void fireListContentsChanged(int index0, int index1) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ListDataEvent e = null;
		// The listener array holds class/listener pairs, hence the step of 2. One event is created
		// lazily and shared by all matching listeners.
		for (int i = listeners.length-2; i >= 0; i-=2) {
			if( listeners[i] == ListDataListener.class ) {
				if (e == null) e = new ListDataEvent(this,
								ListDataEvent.CONTENTS_CHANGED,
								index0, index1);
				((ListDataListener)listeners[i+1]).contentsChanged(e);
			}
		}
	}

	protected void fireListIntervalAdded(int index0, int index1) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ListDataEvent e = null;
		for (int i = listeners.length-2; i >= 0; i-=2) {
			if( listeners[i] == ListDataListener.class ) {
				if (e == null) e = new ListDataEvent(this,
								ListDataEvent.INTERVAL_ADDED,
								index0, index1);
				((ListDataListener)listeners[i+1]).intervalAdded(e);
			}
		}
	}

	protected void fireListIntervalRemoved(int index0, int index1) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ListDataEvent e = null;
		for (int i = listeners.length-2; i >= 0; i-=2) {
			if( listeners[i] == ListDataListener.class ) {
				if (e == null) e = new ListDataEvent(this,
								ListDataEvent.INTERVAL_REMOVED,
								index0, index1);
				((ListDataListener)listeners[i+1]).intervalRemoved(e);
			}
		}
	}


	/* -------------------------------------------------------------------------
	 *                                Utilities
	 ------------------------------------------------------------------------- */

	/**
	 * Update list, notify listeners that a set of rows has been added
	 * 
	 * @param position Position of the first of the new rows
	 * @param lastPosition Position of the last of the new rows
	 */
	protected void rowsAdded(int position, int lastPosition) {
		// listUpdates is true only while listeners are being notified.
		listUpdates = true;
		fireListIntervalAdded(position, lastPosition);
		listUpdates = false;
	}
	
	/**
	 * Update list, notify listeners that a set of rows has been removed
	 * 
	 * @param position Position of the first of the removed rows
	 * @param lastPosition Position of the last of the removed rows
	 */
	protected void rowsRemoved(int position, int lastPosition) {
		listUpdates = true;
		fireListIntervalRemoved(position, lastPosition);
		listUpdates = false;
	}

	/**
	 * Update list, notify listeners after any change
	 */
	protected void refreshList() {
		listUpdates = true;
		// index1 is getSize(), one past the last row.
		fireListContentsChanged(0, getSize());
		listUpdates = false;
	}


	/* -------------------------------------------------------------------------
	                         ControllerMembershipListener
	   ------------------------------------------------------------------------- */

	/**
	 * Invoked when the target of the listener has added items to the controller.<br>
	 * <br>
	 * Update the exposedItems array with any new ControlledItems that have been added to
	 * the controller (and the Filter allows to be displayed...)
	 *
	 * @param event The ControllerMembershipEvent containing items added
	 */
	protected void controllerItemsAdded(ControllerMembershipEvent event) {
		// Unfiltered new items are inserted consecutively after the nearest exposed predecessor of
		// the reference position. Example: position 3 with two unfiltered items gives indices 3
		// and 4, then rowsAdded(3, 4). If every item is filtered, index stays at 2, which is below
		// 3, so nothing is fired.
		int position, index;
		
		if (event.items().size() > 0) {
			position = findExposedItemPosition(event.getReferencePosition());

			index = position-1;
			ControlledItem controlledItem;
			for (Iterator iter = event.iterator(); iter.hasNext();) {
				controlledItem = (ControlledItem)iter.next();
				if (isFiltered(controlledItem))
					continue;

				exposedItems.putAt(controlledItem, ++index, controlledItem);
			}

			// did we actually add any new rows?
			if (index >= position)
				rowsAdded(position, index);
		}
	}

	/**
	 * Invoked when the target of the listener has removed items from the controller.<br>
	 * <br>
	 * Remove the removed ControlledItems from the exposedItems list.
	 *
	 * @param event The ControllerMembershipEvent containing items removed
	 */
	protected void controllerItemsRemoved(ControllerMembershipEvent event) {
		// The reported range starts at the first exposed removed item and extends by the count of
		// exposed items removed, so it is exact only when they were contiguous in the list.
		// Example: the first is found at 5 and three are removed, giving 5..7. If none were
		// exposed, index stays -2, which is below -1, so no event is fired.
		int position = -1, index;
		
		if (event.items().size() > 0) {
			index = position - 1;
			for (Iterator iter = event.iterator(); iter.hasNext();) {
				ControlledItem controlledItem = (ControlledItem)iter.next();
				if (!exposedItems.containsKey(controlledItem)) continue;

				if (position == -1) {
					position = exposedItems.valuesList().indexOf(controlledItem);
					index = position;
				}
				else ++index;
				
				exposedItems.remove(controlledItem);
			}

			// did we actually remove any rows?
			if (index >= position)
				rowsRemoved(position, index);
		}
	}

	/**
	 * Invoked when the controller's order has been changed.<br>
	 * <br>
	 * Refresh the exposedItems list to reflect the new order of ControlledItems in the controller.
	 */
	protected void controllerItemsResorted() {
		// resetExposedItems already calls refreshList, so listeners receive two contents-changed
		// events here.
		resetExposedItems();
		refreshList();
	}
}
