package com.pelviza.config.ui.planner;

import java.awt.Component;
import java.awt.print.PrinterException;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JToolBar;

/**
 * This class must be implemented by all the different views for the
 * {@link NetworkPlan}.
 * 
 */
public interface NetworkPlanView
{
	
	// Methods.
	
	/**
	 * Returns the name of the plan view.
	 *
	 * @return Name of the plan view.
	 */
	public String getViewName();
	
	/**
	 * Returns the necessary components of this view to add them to the
	 * application's edit-menu.
	 * 
	 * @return Array of <tt>JMenuItems</tt> associated with this view.
	 * 
	 * @see javax.swing.JComponent
	 */
	public Component[] getEditMenu();
	
	/**
	 * Returns the necessary buttons of this view to add them all together
	 * to the application's toolbar.
	 * 
	 * @return <tt>JToolBar</tt> associated with this view.
	 * 
	 * @see javax.swing.JComponent
	 */
	public JToolBar getToolbar();

	/**
	 * Sets the associated plan of this view.
	 * 
	 * @param newPlan Associated plan of this view.
	 */
	public void setNetworkPlan(NetworkPlan newPlan);
	
	/**
	 * Returns the number of selected items in the view.
	 * 
	 * @return Number of selected items in the view.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#getSelectedPlanItems
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#isMeshNetworkSelected
	 */
	public int getSelectionCount();
	
	/**
	 * Returns the array of network plan items that have been selected.
	 * 
	 * @return Selected network plan items.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#isMeshNetworkSelected
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#getSelectionCount
	 * @see com.pelviza.config.ui.planner.NetworkPlanView
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem
	 */
	public NetworkPlanItem[] getSelectedPlanItems();
	
	/**
	 * Determines whether the mesh network is part of the current selection.
	 *
	 * @return <b>true</b> if the mesh network is part of the current selection,
	 * <b>false</b> otherwise.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#getSelectionCount
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#getSelectedPlanItems
	 */
	public boolean isMeshNetworkSelected();
	
	/**
	 * Loads the current settings with the given profile.
	 * 
	 * <p>It handles all the view-depending settings such as column widths.
	 * The profile name passed in conjunction with the name of the setting is
	 * used as a key to extract the values stored for this key. See
	 * {@link #saveProfile(String)}.</p>
	 * 
	 * @param profileName Name of the profile where the settings
	 * are stored.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView
	 * @see #saveProfile(String)
	 */
	public void loadProfile(String profileName);
	
	/**
	 * Saves the current settings with the given profile.
	 * 
	 * <p>It handles all the view-depending settings such as column widths.
	 * The profile name passed in conjunction with the name of the setting is
	 * used as a key to store the values. See
	 * {@link #loadProfile(String)}.</p>
	 * 
	 * @param profileName Name of the profile where the settings
	 * will be stored.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanView
	 *  
	 * @see #loadProfile(String)
	 */
	public void saveProfile(String profileName);
	
	// Listeners.
	
	/**
	 * Add a {@link NetworkPlanViewListener} to the listeners list.
	 * 
	 * <p>A null argument will not be added to the list.</p>
	 * 
	 * @param listener the listener to be added.
	 * 
	 * @see NetworkPlanViewListener
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#removeListener
	 */
	public void addListener(NetworkPlanViewListener listener);
	
	/**
	 * Remove a {@link NetworkPlanViewListener} from the listener list.
	 * 
	 * <p>A null argument will be ignored.</p>
	 * 
	 * @param listener the listener to be removed.
	 * 
	 * @see NetworkPlanViewListener
	 * @see com.pelviza.config.ui.planner.NetworkPlanView#addListener
	 */
	public void removeListener(NetworkPlanViewListener listener);
	
	/**
	 * Prints the current view information.
	 * 
	 * @throws PrinterException If there is any printing error.
	 * 
	 * @return true, if the view content was sent to the printer, false if the
	 * 		print dialog was canceled.
	 */
	public boolean print() throws PrinterException;
	
	/**
	 * Returns the current input map used by the view.
	 * 
	 * @return The view input map.
	 * 
	 * @see javax.swing.JComponent#getInputMap()
	 */
	public InputMap getInputMap();

	/**
	 * Returns the current action map used by the view.
	 * 
	 * @return The view action map.
	 * 
	 * @see javax.swing.JComponent#getActionMap()
	 */
	public ActionMap getActionMap();

}
