package com.pelviza.config.ui.planner;

/**
 * This class represents an event on an item in a network plan
 * to be used with the Network Planner application.
 */
public class NetworkPlanEvent {

	// Constants.

	/**
	 * No hint in the network plan event.
	 */
	public static final int HINT_NONE = 0;

	/**
	 * Hint on the network plan event indicating that the network plan
	 * has modified its state (modified / not modified).
	 */
	public static final int HINT_MODIFIED_STATE = 1;

	/**
	 * Hint on the network plan event indicating that the structure of
	 * the network plan has changed.
	 */
	public static final int HINT_MODIFIED_STRUCTURE = 2;

	// Variables.
	NetworkPlan sourcePlan = null;
	NetworkPlanItem[] items = null;
	int[] indices = null;
	int hint = NetworkPlanEvent.HINT_NONE;

	/**
	 * Creates a new instance of <code>NetworkPlanEvent</code> for a plan
	 * change and stores the source plan as the source of this event.
	 *
	 * @param source The item / plan source of the event.
	 */
	public NetworkPlanEvent(NetworkPlan source) {
		sourcePlan = source;
		// Empty arrays make getItems and getIndices non-null for plan-level events, and give 0
		// from getFirstIndex and getLastIndex.
		items = new NetworkPlanItem[0];
		indices = new int[0];
	}

	/**
	 * Creates a new instance of <code>NetworkPlanEvent</code> for one or
	 * multiple items. If the number of items is greater than one, there 
	 * must be an index for each one of the items. 
	 * 
	 * @param source The item / plan source of the event.
	 * @param items The network plan items.
	 * @param indices The network plan item indices.
	 */
	public NetworkPlanEvent(NetworkPlan source, NetworkPlanItem[] items, int[] indices) {
		this.sourcePlan = source;
		// The arrays are stored, not copied, so later changes to them show through this event.
		this.items = items;
		this.indices = indices;
	}
	
	/**
	 * Sets the event hint.
	 * 
	 * @param hint The event hint.
	 * 
	 * @see #getHint()
	 * @see #HINT_MODIFIED_STATE
	 * @see #HINT_MODIFIED_STRUCTURE
	 * @see #HINT_NONE
	 */
	public void setHint(int hint) {
		this.hint = hint;
	}
	
	/**
	 * Returns the event hint.
	 * 
	 * @return The event hint.
	 * 
	 * @see #setHint(int)
	 * @see #HINT_MODIFIED_STATE
	 * @see #HINT_MODIFIED_STRUCTURE
	 * @see #HINT_NONE
	 */
	public int getHint() {
		return this.hint;
	}
	
	/**
	 * Returns the plan that originated this event.
	 * 
	 * @return The plan that originated this event.
	 */
	public NetworkPlan getSourcePlan() {
		return this.sourcePlan;
	}
	
	/**
	 * Returns the items that fired this event.
	 * 
	 * @return The items that fired this event.
	 * 
	 * @see #getIndices()
	 */
	public NetworkPlanItem[] getItems() {
		return this.items;
	}
	
	/**
	 * Returns the indices of the items fired this event.
	 * 
	 * @return The indices of the items that fired this event.
	 * 
	 * @see #getItems()
	 * @see #getFirstIndex()
	 * @see #getLastIndex()
	 */
	public int[] getIndices() {
		return this.indices;
	}
	
	/**
	 * Returns the index of the first item that fired this event.
	 * 
	 * @return The index of the first item that fired this event.
	 * 
	 * @see #getLastIndex()
	 * @see #getIndices()
	 */
	public int getFirstIndex() {
		// Returns the smallest index, or 0 when there are none. Negative values, such as -1 for
		// items not in the plan, are raised to 0, so {-1, 3} gives 0.
		int index = 0;
		if (this.indices.length > 0) {
			index = this.indices[0];
			for (int i = 0; i < this.indices.length; i++)
				if (this.indices[i] < index)
					index = this.indices[i];
		}
		if (index < 0) index = 0;
		return index;
	}
	
	/**
	 * Returns the index of the last item that fired this event.
	 * 
	 * @return The index of the last item that fired this event.
	 * 
	 * @see #getFirstIndex()
	 * @see #getIndices()
	 */
	public int getLastIndex() {
		// Returns the largest index, or 0 when there are none. If all indices are negative, the
		// result is 0.
		int index = 0;
		if (this.indices.length > 0) {
			index = this.indices[0];
			for (int i = 0; i < this.indices.length; i++)				
				if (this.indices[i] > index)
					index = this.indices[i];
		}
		if (index < 0) index = 0;
		return index;
	}
			
}
