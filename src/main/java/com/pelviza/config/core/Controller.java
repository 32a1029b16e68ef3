package com.pelviza.config.core;

import com.pelviza.config.util.UUID;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A Controller owns a collection of {@link ControlledItem}.
 */
public interface Controller extends Serializable {
	// ====================================================
	// PROPERTIES
	// ====================================================
	
	/**
	 * Get immutable id for controller
	 * @return Immutable id (UUID) for controller
	 */
	public UUID getId(); 
	
	// ====================================================
	// SORTING
	// ====================================================

	public ControlledItemComparator getDefaultComparator();
	/**
	 * Implementations re-sort the existing items under the new comparator.
	 */
	public void setDefaultComparator(ControlledItemComparator c);
	
	/**
	 * Rebuilds the item order after sort values or the comparator have changed, since sorted
	 * collections do not reorder on their own.
	 */
	public void resort();
	
	// ====================================================
	// MEMBERS
	// ====================================================
	
	 
	/**
	 * Add item to controller. ControlledItem must track its base and alternate sort values.
	 * @param item add item to the end of the controller 
	 * @throws Exception if item cannot be added.
	 */
	public void add(ControlledItem item) throws Exception;
	
	/**
	 * Remove item from controller
	 */
	public void remove(ControlledItem item) throws Exception;
	
	/**
	 * Remove all items from controller.
	 */
	public void removeAll() throws Exception;
	
	/**
	 * Get item by id
	 * @param id - id of item in controller
	 * @return ControlledItem whose id equals the supplied id. Null if not found
	 */
	public ControlledItem get(Object id); 
	
	/**
	 * Does this controller contain item?
	 * @return true if Controller contains item
	 */
	public boolean contains(ControlledItem item);
	
	/**
	 * Get iterator used to walk ControlledItems in controller.
	 * @return Iterator for walking controller's ControlledItems in default sort order.
	 */
	public Iterator getIterator();
	
	/**
	 * Get indexed element. O(n). 
	 * @param index index, 0..count-1
	 * @return  ControlledItem element, null if index does not exist
	 */
	public ControlledItem getElement(int index);
	
	/**
	 * Get all ControlledItems in the Controller in their default sort order.
	 * @return List containing the elements in the order by which they
	 * should be presented by default; empty list possible but never null
	 */
	public List getElements(); 
	
	/**
	 * Get all ControlledItems in the Controller in user supplied sort order.
	 * @return List containing the elements in the order 
	 * specified by the Comparator; empty list possible but never null
	 */
	public List getElements(Comparator comp);
	
	/**
	 * How many items?
	 * @return count of all ControlledItems in this Controller
	 */
	public int getCount(); 
	
	/**
	 * How many items of specified type
	 * @return How many items of specified type
	 */
	public int getCount(Class cls);
	
	// ====================================================
	// MEMBERSHIP SUPPORT
	// ====================================================
	/**
	 * Add listener.
	 */
	public void addControllerMembershipListener(ControllerMembershipListener listener);
	/**
	 * Removing a listener that was never added has no effect.
	 */
	public void removeControllerMembershipListener(ControllerMembershipListener listener);
	
	// ====================================================
	// DEBUGGING
	// ====================================================
	
	public void dump(PrintStream out, String prefix);
}
