package com.pelviza.config.ui.planner;

/**
 * The listener interface for receiving events from
 * {@link com.pelviza.config.ui.planner.NetworkPlanView}.
 * 			
 */
public interface NetworkPlanViewListener
{

	/**
	 * Invoked when the current plan view has a new selection.
	 * 
	 * @param view The view that generated the event, can be queried to know
	 * the exact selection.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView
	 */
	public void itemSelected(NetworkPlanView view);
	
}
