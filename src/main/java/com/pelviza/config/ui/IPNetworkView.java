package com.pelviza.config.ui;

import com.pelviza.config.core.AppPropertyChangeMgr;
import com.pelviza.config.core.Group;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Class to coordinate GroupTreePanel and DeviceTablePanel into the IP Devices Manager UI
 */
public class IPNetworkView extends JPanel implements DMPrimaryView {

	/**
	 * Collections containing links to this panel and its sub-Components 
	 */
	protected GroupTreePanel groupTreePanel;
	protected DeviceTablePanel deviceTablePanel;
	protected AppPropertyChangeMgr propsMgr;
	protected JMenu[] menus;

	/**
	 * IP Network panel Components and Layouts
	 */
	protected JSplitPane horizontalSplitter;

	/**
	 * A reference to this Panel for PropertyChangeEvents
	 */
	protected IPNetworkView thisView;

	/** 
	 * Flag, true if this view is active (visible), false otherwise. 
	 */
	boolean active = false;
	
	/**
	 * Constructs a new IPNetworkView from a GroupTree and a DeviceTable.
	 */
	public IPNetworkView(GroupTree groupTree, DeviceTable deviceTable, AppPropertyChangeMgr propMgr) {
		// Create internal panels
		groupTreePanel = new GroupTreePanel(groupTree);
		deviceTablePanel = new DeviceTablePanel(deviceTable);
		propsMgr = propMgr;

		// Assemble menu items for return from getMenus
		menus = new JMenu[] {deviceTablePanel.getDeviceMenu(), groupTreePanel.getGroupMenu()};
		// The inner listener uses thisView as the event source when it fires groupsVisible.
		thisView = this;
		setupLayout();

		// Load window layout settings.
		loadViewState();
	}

	/**
	 * @see com.pelviza.config.ui.DMPrimaryView#getComponent()
	 */
	public Component getComponent() {
		// We are the only Component for this view - return 'this'
		return this;
	}

	/** 
	 * Called when this view becomes the visible view 
	 */
	public void activate() {
		// The view info is refreshed before active is set. Selection events that arrive before
		// activation are ignored, so this catches up on them.
		Group activeGroup = groupTreePanel.getSelectedGroup();
		if (activeGroup != null)
			deviceTablePanel.setGroup(activeGroup);
		updateViewInfo();
		active = true;
	}

	/** 
	 * Called when this view stops being the visible view 
	 */
	public void deactivate() {
		active = false;
		// Deactivating saves the layout so that the divider and table profiles survive switching
		// views.
		saveViewState();
	}

	/**
	 * @see com.pelviza.config.ui.DMPrimaryView#getMenus()
	 */
	public JMenu[] getMenus() {
		return menus;
	}

	/**
	 * Sets up the layout and adds all components in the panel.
	 */
	protected void setupLayout() {
		horizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupTreePanel, deviceTablePanel);
		horizontalSplitter.setOneTouchExpandable(true);
		// The 200-pixel default is overwritten by loadViewState when the constructor runs it.
		horizontalSplitter.setDividerLocation(200);

		// Translate events to used internal methods.
		IPNetworkViewListener internalListener = new IPNetworkViewListener();
		groupTreePanel.addTreeSelectionListener(internalListener);
		deviceTablePanel.addListSelectionListener(internalListener);
		deviceTablePanel.addFilterListener(internalListener);
		// Divider moves reach the listener. While the view is active they save the layout and
		// announce group visibility.
		horizontalSplitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, internalListener);
		propsMgr.addPropertyChangeListener(internalListener);

		// Attach to main panel
		setLayout(new BorderLayout());
		add(horizontalSplitter, BorderLayout.CENTER);
	}

	/**
	 * Returns whether the group pane is visible or not.
	 */
	protected boolean isGroupsVisible() {
		// A divider at 10 pixels or less counts as hidden. Hiding sets it to 1, which stays below
		// this threshold.
		return horizontalSplitter.getDividerLocation() > 10;
	}

	/** 
	 * Loads the view state from ConfigSettings 
	 */
	protected void loadViewState() {
		int groupPaneWidth = ConfigSettings.getInteger("DeviceManagementWindow", "GroupPaneWidth");
		horizontalSplitter.setDividerLocation(groupPaneWidth);
		// When groups are hidden, the stored width is still applied first and then collapsed, so
		// reshowing can restore it.
		boolean showGroups = ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups");
		if (!showGroups)
			horizontalSplitter.setDividerLocation(1);
		groupTreePanel.loadProfile("DeviceManagementWindow.GroupTree");
		deviceTablePanel.loadProfile("DeviceManagementWindow.DeviceTable");
	}

	/**
	 * Saves the view state to ConfigSettings. 
	 */
	protected void saveViewState() {
		// The width is saved only while groups are visible, so a collapsed divider at 1 never
		// overwrites the remembered width.
		if (isGroupsVisible())
			ConfigSettings.setInteger("DeviceManagementWindow", "GroupPaneWidth", horizontalSplitter.getDividerLocation());
		groupTreePanel.saveProfile("DeviceManagementWindow.GroupTree");
		deviceTablePanel.saveProfile("DeviceManagementWindow.DeviceTable");
	}

	/**
	 * Updates the info (table title and status messages) in device table and main window.
	 */
	protected void updateViewInfo() {
		// Set DeviceTable table with latest group info.
		Group activeGroup = groupTreePanel.getSelectedGroup();
		// Without a selected group, the title and status text are left unchanged.
		if (activeGroup == null)
			return;
		String deviceListTitle = ConfigResource.getUiRbString(
				"DeviceListTitle",
				new Object[] { activeGroup.getName() });
		deviceTablePanel.setTitle(deviceListTitle);

		DeviceManagementWindow window = DeviceManagementWindow.getInstance();
		// The counts are boxed so they can be passed as message format arguments.
		Integer total = new Integer(deviceTablePanel.getDeviceCount());
		Integer selected = new Integer(deviceTablePanel.getSelectedDeviceCount());
		window.setStatusInfoText(
				ConfigResource.getUiRbString(
						"SelectStatusMsg",
						new Object[] { activeGroup.getName(), selected, total}));
	}

	/** 
	 * Private class to translate modular event types into ones IPNetworkView can handle. 
	 */
	class IPNetworkViewListener implements TreeSelectionListener,
													ListSelectionListener,
													FilterTableListener,
													PropertyChangeListener {
		/**
		 * Updates device table for newly selected group.
		 * 
		 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
		 */
		public void valueChanged(TreeSelectionEvent e) {
			// Events are ignored while the view is hidden. activate() refreshes the info when the
			// view is shown again.
			if (!active) return;
			Group activeGroup = groupTreePanel.getSelectedGroup();
			if ((activeGroup != null) && (deviceTablePanel != null)) {
				deviceTablePanel.setGroup(activeGroup);
			}
			updateViewInfo();
		}

		/**
		 * Updates status info on device table selection changed.
		 * 
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (!active) return;
			updateViewInfo();
		}

		/**
		 * Updates the device table with the provided filter criteria.
		 * 
		 * @see com.pelviza.config.ui.FilterTableListener#filterSelected(com.pelviza.config.ui.Filter)
		 */
		public void filterSelected(Filter filter) {
			if (!active) return;
			deviceTablePanel.setFilter(filter);
			updateViewInfo();
		}

		/**
		 * Handles PropertyChangeEvents based on propertyName.
		 * "dividerLocation" -> save view state to ConfigSettings
		 * "groupsVisible" -> set dividerLocation triggers via the group check menu item
		 * 
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent e) {
			// groupsVisible is handled even while the view is inactive, so the menu toggle still
			// moves the divider.
			if (e.getPropertyName().equals("groupsVisible")) {
				//  The groups menu item has changed!!!
				Boolean showGroups = ((Boolean) e.getNewValue()).booleanValue();
				if (showGroups) {
					int groupPaneWidth = ConfigSettings.getInteger("DeviceManagementWindow", "GroupPaneWidth");
					horizontalSplitter.setDividerLocation(groupPaneWidth);
				}
				else
					horizontalSplitter.setDividerLocation(1);
				return;
			}
			// Divider changes are saved only while the view is active.
			if (!active) return;
			if (e.getPropertyName().equals("dividerLocation")) {
				saveViewState();
				if (e.getSource() == horizontalSplitter) { 
					// Send out to anyone listening to groupsVisible
					propsMgr.firePropertyChange(thisView, "groupsVisible", Boolean.valueOf(!(isGroupsVisible())), Boolean.valueOf(isGroupsVisible()));
				}
			}
		}
	}

	/**
	 * Default constructor is private and unused.
	 */
	@SuppressWarnings("unused")
	private IPNetworkView() {
		// Disallow creation of this class via a default constructor.
	}
}
