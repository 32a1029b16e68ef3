package com.pelviza.config.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ControllerMembershipEvent implements Serializable {
	private Collection items; // Collection of ControlledItems
	private int referencePosition;

	/**
	 * Collection of items that are part of this event.
	 * 
	 * @param items
	 * @param referencePosition
	 */
	public ControllerMembershipEvent(Collection items, int referencePosition) {
		// The collection is kept by reference rather than copied, so changes the caller makes
		// later show through items().
		this.items = items;
		this.referencePosition = referencePosition;
	}

	/**
	 * As described in {@link #ControllerMembershipEvent(Collection, int)} with a reference
	 * position of 0.
	 * 
	 * @param items
	 */
	public ControllerMembershipEvent(Collection items) {
		// Multi-item events carry no meaningful position; 0 is used.
		this(items, 0);
	}
	
	/**
	 * Event for a single item.
	 * @param item
	 * @param referencePosition
	 */
	public ControllerMembershipEvent(Object item, int referencePosition) {
		// A HashSet holds the single item, so contains() and items() behave the same as for a
		// collection event.
		this.items = new HashSet();
		this.items.add(item);
		this.referencePosition = referencePosition;
	}

	/**
	 * As described in {@link #ControllerMembershipEvent(Object, int)} with a reference
	 * position of 0.
	 * 
	 * @param item
	 */
	public ControllerMembershipEvent(Object item) {
		this(item, 0);
	}

	// ======================================================
	// PROPERTIES
	// ======================================================
	/**
	 * Check if collection contains item
	 * @param item
	 * @return true if item is contained within collection
	 */
	public boolean contains(Object item) {
		return items.contains(item);
	}

	/**
	 * Get an iterator to walk the collection.
	 * 
	 * @return iterator to walk collection
	 */
	public Iterator iterator() {
		return items.iterator();
	}
	
	/**
	 * Get Collection of items
	 * @return Collection of items which forms the set
	 */
	public Collection items() {
		return items;
	}

	/**
	 * Position of the reference element in the controller's sort order.
	 * @return reference position
	 */
	public int getReferencePosition() {
		return referencePosition;
	}
}
