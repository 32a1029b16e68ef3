package com.pelviza.config.ui.planner;

/**
 * This class represents a listener for network plan events that will
 * be dispatched each time some change is made on any of its items.
 */
public interface NetworkPlanListener {
	
	/**
	 * Dispatched once a new item is inserted in the network plan.
	 * 
	 * @param event The network plan event.
	 */
	public void itemInserted(NetworkPlanEvent event);
	
	/**
	 * Dispatched once an item is removed from the network plan.
	 * 
	 * @param event The network plan event.
	 */
	public void itemRemoved(NetworkPlanEvent event);
	
	/**
	 * Dispatched whenever an item of the network plan has changed one or 
	 * more of its properties.
	 * 
	 * @param event The network plan event.
	 */
	public void itemChanged(NetworkPlanEvent event);
	
	/**
	 * Dispatched each time the network plan itself changes, such as its
	 * modified state or its structure.
	 * 
	 * @param event The network plan event.
	 */
	public void planChanged(NetworkPlanEvent event);
	
}
