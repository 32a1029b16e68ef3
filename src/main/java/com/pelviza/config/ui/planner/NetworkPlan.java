package com.pelviza.config.ui.planner;

import com.pelviza.zigbee.configuration.manifest.ManifestException;
import com.pelviza.zigbee.configuration.manifest.ManifestManager;
import com.pelviza.zigbee.configuration.manifest.ManifestNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a network plan to be used with the Network
 * Planner application.
 */
public class NetworkPlan {

	// Enumerations.
	
	/**
	 * This enumeration has all the posible values on which a network
	 * plan can be sorted.
	 */
	public enum SortBy {
		TYPE,
		NAME,
		DESCRIPTION
	}
	
	// Variables.
	ArrayList<NetworkPlanItem> items = null;
	ArrayList<NetworkPlanListener> listeners = null;
	
	boolean modified = false;
	
	String name = "";
	File path = null;
	
	/**
	 * Creates a new network plan with the given name.
	 * 
	 * @param name The network plan name.
	 * 
	 * @see #NetworkPlan(File)
	 */
	public NetworkPlan(String name) {
		this.name = name;
		items = new ArrayList<NetworkPlanItem>();
		listeners = new ArrayList<NetworkPlanListener>(2);
	}
	
	/**
	 * Creates a new network plan basing on the given file.
	 * 
	 * @param path The network plan file path.
	 * 
	 * @throws ManifestException  If there is any problem reading the manifest file.
	 * 
	 * @see #NetworkPlan(String)
	 */
	public NetworkPlan(File path) throws ManifestException {
		// The name is taken from the file name here, and the path must not be null.
		setPath(path);
		items = new ArrayList<NetworkPlanItem>();
		listeners = new ArrayList<NetworkPlanListener>(2);
		
		// Only the first planned network in the manifest is loaded. A manifest with no planned
		// networks gives an empty plan.
		List<ManifestNetwork> networks = ManifestManager.loadManifest(path).getPlannedNetworks();
		if (networks.size() > 0) {
			ManifestNetwork network = networks.get(0);
			MeshPlanItemFactory factory = new MeshPlanItemFactory();
			factory.loadFromManifestNetwork(this, network);
		}
		
		// Loading goes through add(), which marks the plan modified. The flag is reset here so a
		// plan just read from disk counts as unmodified.
		modified = false;
	}
	
	/**
	 * Saves the network plan to the path associated with it. If the file
	 * already exists it will be overwritten.
	 * 
	 * @throws ManifestException If there is any problem saving the plan
	 *                           to the manifest file.
	 * 
	 * @see #setPath(File)
	 * @see java.io.File
	 */
	public void saveToFile() throws ManifestException {
		// With no path set, nothing is written and no exception is thrown.
		if (this.path == null) return;
		ManifestManager manager = new ManifestManager();
		List<ManifestNetwork> networks = manager.getPlannedNetworks();
		// Network ids start at 1 and advance only when the factory returns a network, so ids stay
		// consecutive. For items A, B (no network) and C, A gets 1 and C gets 2.
		int networkId = 1;
		for (NetworkPlanItem item : items) {
			// Create manifest network out of item.
			MeshPlanItemFactory factory = new MeshPlanItemFactory();
			ManifestNetwork network = factory.createManifestNetwork(item, networkId);
			if (network != null) {
				networks.add(network);
				networkId++;
			}
		}
		// Saving leaves the modified flag unchanged.
		manager.saveManifest(this.path);
	}
	
	/**
	 * Returns the path associated to this network plan.
	 * 
	 * @return The network plan path.
	 * 
	 * @see #setPath(File)
	 * @see #getName()
	 * @see java.io.File
	 */
	public File getPath() {
		return this.path;
	}
	
	/**
	 * Sets the path associated to this network plan.
	 * 
	 * <p>If the path specifies a different file from the already
	 * associated to this network plan, {@code saveToFile} should
	 * be called in order to save the network plan to the new file.</p>
	 * 
	 * @param path The network plan path.
	 * 
	 * @see #getPath()
	 * @see #getName()
	 * @see #saveToFile()
	 * @see java.io.File
	 */
	public void setPath(File path) {
		this.path = path;
		// This overwrites any name given to the constructor. A null path throws
		// NullPointerException.
		this.name = path.getName();
	}
	
	/**
	 * Returns the network plan name.
	 * 
	 * @return The network plan name.
	 * 
	 * @see #setPath(File)
	 * @see #getPath()
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Adds the given item to the network plan.
	 * 
	 * @param item The network plan item to add.
	 * 
	 * @see #add(NetworkPlanItem[])
	 * @see #remove(NetworkPlanItem)
	 */
	public void add(NetworkPlanItem item) {
		NetworkPlanItem[] items = { item };
		add(items);
	}
	
	/**
	 * Adds the given items to the network plan.
	 * 
	 * @param items The network plan items to add.
	 * 
	 * @see #add(NetworkPlanItem)
	 * @see #remove(int[])
	 */
	public void add(NetworkPlanItem[] items) {
		// A null array changes nothing and fires no event. An empty array still marks the plan
		// modified and fires an event with empty arrays.
		if (items != null) {
			int[] indices = new int[items.length];
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) {
					items[i].setPlan(this);
					this.items.add(items[i]);
					// Each index is the item's position at the moment it was appended.
					indices[i] = this.items.size() - 1;
				} else {
					// Null entries are kept in the event with index -1 so items and indices stay
					// parallel.
					indices[i] = -1;
				}
			}
			modified = true;
			fireItemInserted(items, indices);
		}
	}
	
	/**
	 * Removes the item at the specified index.
	 * 
	 * @param index The index of the item to remove.
	 * 
	 * @see #removeAll()
	 * @see #remove(int[])
	 * @see #remove(NetworkPlanItem)
	 */
	public void remove(int index) {
		int[] indices = { index };
		remove(indices);
	}
	
	/**
	 * Removes the items at the specified indices.
	 * 
	 * @param indices The indices of the items to remove.
	 * 
	 * @see #removeAll()
	 * @see #remove(int)
	 * @see #remove(NetworkPlanItem)
	 */
	public void remove(int[] indices) {
		// Each index applies to the list as it stands after the earlier removals in this call. On
		// [A, B, C], indices {0, 1} remove A and then C.
		NetworkPlanItem[] items = new NetworkPlanItem[indices.length];
		for (int i = 0; i < indices.length; i++) {
			try {
				items[i] = this.items.get(indices[i]);
				// An out-of-range index leaves a null entry and removal goes on with the next
				// index. The plan is still marked modified and the event still fires.
				this.items.remove(indices[i]);
			} catch (IndexOutOfBoundsException exc) {
				items[i] = null;
				exc.printStackTrace();
			}
		}
		modified = true;
		fireItemRemoved(items, indices);
	}
	
	/**
	 * Removes the given item from the network plan.
	 * 
	 * @param item The network plan item to remove.
	 * 
	 * @see #removeAll()
	 * @see #remove(int)
	 * @see #remove(int[])
	 * @see #add(NetworkPlanItem)
	 */
	public void remove(NetworkPlanItem item) {
		// An item not in the plan gives index -1, which takes the out-of-range path in
		// remove(int[]).
		remove(items.indexOf(item));
	}
	
	/**
	 * Removes all items from the network plan.
	 * 
	 * @see #remove(int)
	 * @see #remove(int[])
	 * @see #remove(NetworkPlanItem)
	 */
	public void removeAll() {
		// Removal runs from last to first so the remaining indices stay valid. One removed event
		// is fired per item.
		for (int i = items.size() - 1; i >= 0; i--)
			remove(i);
	}
	
	/**
	 * Moves the item at the given index to the specified index.
	 * 
	 * @param fromIndex The index of the item to move.
	 * @param toIndex The index to move the item to.
	 */
	public void move(int fromIndex, int toIndex) {
		try {
			NetworkPlanItem item = items.get(fromIndex);
			// Validates the target index before the list is changed.
			items.get(toIndex);
			// The item is reinserted into the shortened list, so it ends up exactly at toIndex.
			// For example, move(1, 3) on [A, B, C, D] gives [A, C, D, B].
			items.remove(fromIndex);
			items.add(toIndex, item);
			modified = true;
			// Every position between the two indices has shifted, so all of them are reported.
			// move(1, 3) reports indices {1, 2, 3}.
			int start = fromIndex < toIndex? fromIndex : toIndex;
			int end   = fromIndex < toIndex? toIndex   : fromIndex;
			int[] indices = new int[end - start + 1];
			NetworkPlanItem[] changedItems = new NetworkPlanItem[indices.length];
			int i = 0;
			for (int index = start; index <= end; index++) {
				changedItems[i] = items.get(index);
				indices[i] = index;
				i++;
			}
			fireItemChanged(changedItems, indices, NetworkPlanEvent.HINT_NONE);
		} catch (IndexOutOfBoundsException exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Sorts the items specified by the given indices using the given parameters.
	 * 
	 * @param indices The indices of the items to sort.
	 * @param sortBy The parameter used to sort.
	 * @param ascending {@code true} to sort in ascending order, {@code false} for
	 *                  descending order.
	 * @param caseSensitive {@code true} if it is case sensitie, {@code false} otherwise.
	 */
	public void sort(int[] indices, SortBy sortBy, boolean ascending, boolean caseSensitive) {
		// Fewer than two indices means there is nothing to reorder, so no event fires.
		if (indices == null || indices.length < 2) return;
		ArrayList<NetworkPlanItem> items = new ArrayList<NetworkPlanItem>(indices.length);
		for (int i = 0; i < indices.length; i++) {
			int index = indices[i];
			// An out-of-range index throws IndexOutOfBoundsException to the caller before the list
			// is changed.
			items.add(this.items.get(index));
		}
		Collections.sort(items, new NetworkPlanSorter(sortBy, ascending, caseSensitive));
		// Sorted items go back into the given positions in the order the indices are listed. With
		// indices {4, 1}, the first sorted item lands at 4.
		for (int i = 0; i < indices.length; i++) {
			int index = indices[i];
			this.items.remove(index);
			this.items.add(index, items.get(i));
		}
		modified = true;
		// Only a plan-level structure event is fired, not item events.
		firePlanChanged(NetworkPlanEvent.HINT_MODIFIED_STRUCTURE);
	}
	
	/**
	 * Returns the number of items in this network plan.
	 * 
	 * @return The number of items in this network plan.
	 * 
	 * @see #getItem(int)
	 */
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Returns the item at the given index.
	 * 
	 * <p>If the index is out of range or the item is not found, null
	 * will be returned.</p>
	 * 
	 * @param index The index of the item to return.
	 * 
	 * @return The item at the given index.
	 * 
	 * @see #getItemCount()
	 */
	public NetworkPlanItem getItem(int index) {
		NetworkPlanItem item = null;
		try {
			item = items.get(index);
		} catch (IndexOutOfBoundsException exc) {
			exc.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Notifies the listeners this item has changed its properties.
	 * 
	 * @param item The item that has changed.
	 * 
	 * @see #itemChanged(NetworkPlanItem[])
	 * @see #itemChanged(NetworkPlanItem, int)
	 * @see #itemChanged(NetworkPlanItem[], int)
	 */
	public void itemChanged(NetworkPlanItem item) {
		NetworkPlanItem[] items = { item };
		itemChanged(items);
	}
	
	/**
	 * Notifies the listeners these items have changed their properties.
	 * 
	 * @param items The items that have changed.
	 * 
	 * @see #itemChanged(NetworkPlanItem)
	 * @see #itemChanged(NetworkPlanItem, int)
	 * @see #itemChanged(NetworkPlanItem[], int)
	 */
	public void itemChanged(NetworkPlanItem[] items) {
		itemChanged(items, NetworkPlanEvent.HINT_NONE);
	}
	
	/**
	 * Notifies the listeners this item has changed its properties.
	 * 
	 * @param item The item that has changed.
	 * @param hint The event hint.
	 * 
	 * @see #itemChanged(NetworkPlanItem)
	 * @see #itemChanged(NetworkPlanItem[])
	 * @see #itemChanged(NetworkPlanItem[], int)
	 */
	public void itemChanged(NetworkPlanItem item, int hint) {
		NetworkPlanItem[] items = { item };
		itemChanged(items, hint);
	}
	
	/**
	 * Notifies the listeners this item has changed its properties.
	 * 
	 * @param items The items that have changed.
	 * @param hint The event hint.
	 * 
	 * @see #itemChanged(NetworkPlanItem)
	 * @see #itemChanged(NetworkPlanItem[])
	 * @see #itemChanged(NetworkPlanItem, int)
	 */
	public void itemChanged(NetworkPlanItem[] items, int hint) {
		int[] indices = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			// Items not in this plan get index -1.
			indices[i] = this.items.indexOf(items[i]);
			if (indices[i] >= 0) modified = true;
		}
		// The check uses the plan's flag, so an earlier unsaved change makes this fire even when
		// none of the given items is in the plan.
		if (modified) fireItemChanged(items, indices, hint);
	}
	
	/**
	 * Returns an iterator that iterates through the list of items
	 * of this network plan.
	 * 
	 * @return An iterator for the items of the network plan.
	 */
	public Iterator<NetworkPlanItem> iterator() {
		return this.items.iterator();
	}
	
	/**
	 * Returns whether the given name is unique among all the
	 * plan items at this network plan.
	 * 
	 * @return {@code true} if the name is unique, {@code false}
	 *         otherwise.
	 */
	public boolean isItemNameUnique(String name) {
		// The comparison is case-sensitive, and every item name must be non-null.
		for (NetworkPlanItem item : items)
			if (item.getName().equals(name))
				return false;
		return true;
	}
	
	/**
	 * Sets whether this network plan has been modified or not.
	 * 
	 * @param modified {@code true} to set the plan as modified,
	 *        {@code false} to set it as not modified.
	 * 
	 * @see #isModified()
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		// The event fires even when the value does not change.
		firePlanChanged(NetworkPlanEvent.HINT_MODIFIED_STATE);
	}
	
	/**
	 * Returns whether this network plan has been modified or not.
	 * 
	 * @return {@code true} if the plan has been modified,
	 *         {@code false} otherwise.
	 * 
	 * @see #setModified(boolean)
	 */
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Adds the given listener to the listeners list.
	 * 
	 * @param listener The listener to add.
	 * 
	 * @see #removeListener(NetworkPlanListener)
	 */
	public void addListener(NetworkPlanListener listener) {
		// Duplicates are not filtered. A listener added twice is notified twice.
		if (listener != null) listeners.add(listener);
	}
	
	/**
	 * Removes the given listener from the listeners list.
	 * 
	 * @param listener The listener to remove.
	 * 
	 * @see #addListener(NetworkPlanListener)
	 */
	public void removeListener(NetworkPlanListener listener) {
		if (listener != null) listeners.remove(listener);
	}
	
	/**
	 * Dispatches an item inserted event.
	 * 
	 * @param items The inserted items.
	 * @param indices The indices of the inserted items.
	 *  
	 * @see #fireItemRemoved(NetworkPlanItem[], int[])
	 * @see #fireItemChanged(NetworkPlanItem[], int[], int)
	 */
	protected void fireItemInserted(NetworkPlanItem[] items, int[] indices) {
		// The event holds the caller's arrays as they are.
		NetworkPlanEvent event = new NetworkPlanEvent(this, items, indices);
		for (NetworkPlanListener listener : listeners)
			listener.itemInserted(event);
	}
	
	/**
	 * Dispatches an item removed event.
	 * 
	 * @param items The removed items.
	 * @param indices The indices of the removed items.
	 * 
	 * @see #fireItemInserted(NetworkPlanItem[], int[])
	 * @see #fireItemChanged(NetworkPlanItem[], int[], int)
	 */
	protected void fireItemRemoved(NetworkPlanItem[] items, int[] indices) {
		NetworkPlanEvent event = new NetworkPlanEvent(this, items, indices);
		for (NetworkPlanListener listener : listeners)
			listener.itemRemoved(event);
	}
	
	/**
	 * Dispatches an item changed event.
	 * 
	 * @param items The changed items.
	 * @param indices The indices of the changed items.
	 * @param hint The event hint.
	 * 
	 * @see #fireItemInserted(NetworkPlanItem[], int[])
	 * @see #fireItemRemoved(NetworkPlanItem[], int[])
	 */
	protected void fireItemChanged(NetworkPlanItem[] items, int[] indices, int hint) {
		NetworkPlanEvent event = new NetworkPlanEvent(this, items, indices);
		event.setHint(hint);
		for (NetworkPlanListener listener : listeners)
			listener.itemChanged(event);
	}
	
	/**
	 * Dispatches an plan changed event.
	 * 
	 * @param hint The event hint.
	 */
	protected void firePlanChanged(int hint) {
		NetworkPlanEvent event = new NetworkPlanEvent(this);
		event.setHint(hint);
		for (NetworkPlanListener listener : listeners)
			listener.planChanged(event);
	}

	/*
	 * =============================
	 *       INNER CLASSES
	 * =============================
	 */

	/**
	 * This class sorts a list of {@code NetworkPlanItem}. 
	 */
	class NetworkPlanSorter implements Comparator<NetworkPlanItem> {
		
		// Variables.
		private SortBy sortBy;
		private boolean ascending;
		private boolean caseSensitive;
		
		/**
		 * Creates a network plan sorter with the given parameters.
		 * 
		 * @param sortBy The parameter used to sort.
		 * @param ascending {@code true} to sort ascending, {@code false} for descending.
		 * @param caseSensitive {@code true} to be case sensitive, {@code false} otherwise.
		 */
		public NetworkPlanSorter(SortBy sortBy, boolean ascending, boolean caseSensitive) {
			this.sortBy = sortBy;
			this.ascending = ascending;
			this.caseSensitive = caseSensitive; 
		}
		
		/**
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(NetworkPlanItem item1, NetworkPlanItem item2) {
			String param1, param2;
			if (sortBy == SortBy.TYPE) {
				param1 = item1.getType();
				param2 = item2.getType();
			} else if (sortBy == SortBy.DESCRIPTION) {
				param1 = item1.getDescription();
				param2 = item2.getDescription();
			} else {
				param1 = item1.getName();
				param2 = item2.getName();
			}
			// Descending order swaps the arguments. A null value in the compared field throws
			// NullPointerException.
			if (caseSensitive)
				return ascending ? param1.compareTo(param2) : param2.compareTo(param1);
			else
				return ascending ? param1.compareToIgnoreCase(param2) : param2.compareToIgnoreCase(param1);
		}

	}
}
