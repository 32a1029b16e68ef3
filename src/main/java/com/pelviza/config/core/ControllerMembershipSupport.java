package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ControllerMembershipSupport {
	private Controller controller; // controller that we represent
	/**
	 * A set, so registering the same listener twice delivers each event only once; delivery order
	 * is unspecified.
	 */
	private HashSet listeners; // registered listeners

	/**
	 * @param controller
	 */
	public ControllerMembershipSupport(Controller controller) {
		super();
		this.controller = controller;
		listeners = new HashSet();
	}

	// ======================================================
	// THREAD-SAFE REGISTRATION / REMOVAL OF LISTENERS
	// ======================================================
	/**
	 * Add listener. Thread-safe.
	 * @param listener
	 */
	public synchronized void addControllerMembershipListener(ControllerMembershipListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove listener. Thread-safe.
	 * @param listener
	 */
	public synchronized void removeControllerMembershipListener(ControllerMembershipListener listener) {
		listeners.remove(listener);
	}

	// ======================================================
	// THREAD-SAFE FIRE ROUTINES TO NOTIFY LISTENERS FOR THE
	// ADD/REMOVE/RESORT CASES
	// ======================================================

	/**
	 * Fire off an items added event. Thread-safe.
	 * @param e
	 */
	public synchronized void fireItemsAdded(ControllerMembershipEvent e) {
		Iterator it = new HashSet(listeners).iterator();
		// Listeners are called while this object's lock is held; iteration runs over a copy of the
		// set, so a listener that adds or removes listeners on this support from its callback
		// does not disturb this delivery.
		while (it.hasNext()) {
			ControllerMembershipListener l = (ControllerMembershipListener) it.next();

			try {
				l.itemsAdded(e);
			} catch (RuntimeException ex) {
				// catch this and carry on so one failing listener does not stop the others
				SystemLog.log(ex);
			}
		}
	}
	
	/**
	 * Fire off for items added without regard to sort order. Thread-safe.
	 * @param items
	 */
	public synchronized void fireItemsAdded(Collection items) {
		fireItemsAdded(new ControllerMembershipEvent(items));
	}

	/**
	 * Fire off for an item added without regard to sort order. Thread-safe.
	 * @param item
	 */
	public synchronized void fireItemsAdded(Object item) {
		fireItemsAdded(new ControllerMembershipEvent(item));
	}

	/**
	 * <p>
	 * Fire off an event for an item added at a specific reference sort position.
	 * 
	 * @param item
	 * @param referencePosition
	 */
	public synchronized void fireItemsAdded(Object item, int referencePosition) {
		fireItemsAdded(new ControllerMembershipEvent(item, referencePosition));
	}

	/**
	 * Fire off an items removed event. Thread-safe.
	 * @param e
	 */
	public synchronized void fireItemsRemoved(ControllerMembershipEvent e) {
		Iterator it = new HashSet(listeners).iterator();
		while (it.hasNext()) {
			ControllerMembershipListener l = (ControllerMembershipListener) it.next();

			try {
				l.itemsRemoved(e);
			} catch (RuntimeException ex) {
				// catch this and carry on so one failing listener does not stop the others
				SystemLog.log(ex);
			}
		}
	}

	/**
	 * Fire off for items removed without regard to sort order. Thread-safe.
	 * @param items
	 */
	public synchronized void fireItemsRemoved(Collection items) {
		fireItemsRemoved(new ControllerMembershipEvent(items));
	}

	/**
	 * Fire off for an item removed without regard to sort order. Thread-safe.
	 * @param item
	 */
	public synchronized void fireItemsRemoved(Object item) {
		fireItemsRemoved(new ControllerMembershipEvent(item));
	}

	/**
	 * <p>
	 * Fire off an event for an item removed at a specific reference sort position.
	 * 
	 * @param item
	 * @param referencePosition
	 */
	public synchronized void fireItemsRemoved(Object item, int referencePosition) {
		fireItemsRemoved(new ControllerMembershipEvent(item, referencePosition));
	}

	/**
	 * Fire off an event for a controller resort. Contents of controller will be
	 * in new sort order.
	 */
	public synchronized void fireItemsResorted() {
		Iterator it = new HashSet(listeners).iterator();
		while (it.hasNext()) {
			ControllerMembershipListener l = (ControllerMembershipListener) it.next();

			try {
				l.itemsResorted(controller);
			} catch (RuntimeException ex) {
				// catch this and carry on so one failing listener does not stop the others
				SystemLog.log(ex);
			}
		}
	}
}
