package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.BaseDialog;
import com.pelviza.config.ui.ImageFileFilter;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * This class represents the graph view for network plans to be used
 * with the Network Planner application.
 */
public class NetworkPlanGraph
        extends JPanel
        implements NetworkPlanView, NetworkPlanListener, NetworkPlanViewListener {

	// Variables.
	
	protected NetworkPlan networkPlan = null;

	protected Frame frame = null;
	
	protected JComponent[] editMenus = null;
	
	protected JToolBar toolBar = null;

	protected ArrayList<NetworkPlanViewListener> listeners = null;

	protected JFileChooser fileChooser = null;
	
	protected File file = null;

	/**
	 * Creates a new instance of {@code NetworkPlanGraph}.
	 * 
	 * @param networkPlan The network plan.
	 */
	public NetworkPlanGraph(NetworkPlan networkPlan) {
		this.networkPlan = networkPlan;
		// The plan must not be null. The view registers itself so every plan change refreshes its
		// actions.
		this.networkPlan.addListener(this);
		setupLayout();
	}

	/**
	 * @see #NetworkPlanGraph(NetworkPlan)
	 */
	protected void setupLayout() {
		frame = BaseDialog.getOwnerFrame(this);
		
		// The listener list is created here, not in a field initializer. A subclass overriding
		// setupLayout must create it too, or addListener and fireItemSelected throw
		// NullPointerException.
		listeners = new ArrayList<NetworkPlanViewListener>(2);

		// Actions are created first, and updateActions runs after the menus and toolbar exist.
		// Subclasses that fill these hooks rely on that order.
		createActions();
		createMenuBar();
		createToolBar();

		updateActions();
		registerKeyBindings();
	}

	/**
	 * @see #setupLayout()
	 */
	protected void createActions() {
	}

	/**
	 * @see #setupLayout()
	 */
	protected void createMenuBar() {
		// The base edit menu holds only a separator.
		this.editMenus = new JComponent[1];
		this.editMenus[0] = new JSeparator();
	}

	/**
	 * @see #setupLayout()
	 */
	protected void createToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		toolBar.addSeparator();
	}

	/**
	 * @see #setupLayout()
	 */
	protected void updateActions() {
	}

	/**
	 * @see #setupLayout()
	 */
	protected void registerKeyBindings() {
	}

	@Override
	public String getViewName() {
		return "GRAPH";
	}

	@Override
	public Component[] getEditMenu() {
		return editMenus;
	}

	@Override
	public JToolBar getToolbar() {
		return toolBar;
	}

	@Override
	public void setNetworkPlan(NetworkPlan networkPlan) {
		// Unregistering from the old plan stops it from notifying this view. The new plan must not
		// be null.
		if (this.networkPlan != null)
			this.networkPlan.removeListener(this);
		this.networkPlan = networkPlan;
		this.networkPlan.addListener(this);
	}

	/**
	 * Returns the number of selected items in the view.
	 * 
	 * <p>Always return 0. Currently unsupported.</p>
	 * 
	 * @return The number of selected items in the view.
	 */
	@Override
	public int getSelectionCount() {
		// TODO Implement this method.
		return 0;
	};

	/**
	 * Returns the selected network plan items.
	 * 
	 * @return The selected items.
	 */
	@Override
	public NetworkPlanItem[] getSelectedPlanItems() {
		// TODO Implement this method.
		return new NetworkPlanItem[0];
	}

	/**
	 * Returns whether any of the selected items is a mesh network item.
	 * 
	 * @return {@code true} if there is any selected item that is a mesh 
	 *         network, {@code false} otherwise.
	 */
	@Override
	public boolean isMeshNetworkSelected() {
		// getSelectedPlanItems returns an empty array here, so this returns false unless a
		// subclass overrides the selection.
		NetworkPlanItem[] items = this.getSelectedPlanItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof MeshNetworkPlanItem) return true;
		}
		return false;
	}

	/**
	 * Loads the view settings from the given profile.
	 * 
	 * <p>Empty definition, currently unsupported.</p>
	 * 
	 * @see #saveProfile(String)
	 */
	@Override
	public void loadProfile(String profileName) {
		// TODO Implement this method.
		return;
	}

	/**
	 * Saves the view settings to the given profile.
	 * 
	 * <p>Empty definition, currently unsupported.</p>
	 * 
	 * @see #loadProfile(String)
	 */
	@Override
	public void saveProfile(String profileName) {
		// TODO Implement this method.
		return;
	}

	/**
	 * Prints the plan graph.
	 * 
	 * <p>Empty definition, currently unsupported.</p>
	 * 
	 * @return Always {@code true}.
	 */
	@Override
	public boolean print() {
		// TODO Implement this method.
		return true;
	}

	/**
	 * Adds the given listener to the listeners list.
	 * 
	 * @see #removeListener(NetworkPlanViewListener)
	 */
	@Override
	public void addListener(NetworkPlanViewListener listener) {
		if (listener != null) this.listeners.add(listener);
	}

	/**
	 * Removes the given listener from the listeners list.
	 * 
	 * @see #addListener(NetworkPlanViewListener)
	 */
	@Override
	public void removeListener(NetworkPlanViewListener listener) {
		if (listener != null) this.listeners.remove(listener);
	}

	/**
	 * Dispatches an event to the listeners indicating an item
	 * has been selected.
	 */
	protected void fireItemSelected() {
		for (NetworkPlanViewListener listener : listeners)
			listener.itemSelected(this);
	}

	/*
	 *  NetworkPlanListener Interface
	 */
	
	@Override
	public void itemChanged(NetworkPlanEvent event) {
		// Every plan event is handled the same way, by refreshing the actions.
		updateActions();
	}

	@Override
	public void itemInserted(NetworkPlanEvent event) {
		updateActions();
	}

	@Override
	public void itemRemoved(NetworkPlanEvent event) {
		updateActions();
	}

	@Override
	public void planChanged(NetworkPlanEvent event) {
		updateActions();
	}

	/*
	 * NetworkPlanViewListener Interface
	 */

	@Override
	public void itemSelected(NetworkPlanView view) {
		updateActions();
	}

	/**
	 * Returns the file chooser for this view.
	 * 
	 * @return The file chooser.
	 */
	protected JFileChooser getFileChooser() {
		// The chooser is created once and reused, so it keeps its state between uses.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			// The image filter is added as one of the choosable filters.
			ImageFileFilter filter = new ImageFileFilter();
			fileChooser.addChoosableFileFilter(filter);
		}
		return fileChooser;
	}
	
}
