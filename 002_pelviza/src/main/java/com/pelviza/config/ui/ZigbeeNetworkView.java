package com.pelviza.config.ui;

import com.pelviza.config.core.AppPropertyChangeMgr;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ZigbeeEvent;
import com.pelviza.config.core.ZigbeeListener;
import com.pelviza.config.core.ZigbeeManager;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This class provides an alternate/additional view of the visible devices in the device
 * table, focusing only on the Zigbee gateways and Zigbee devices details.
 */
public class ZigbeeNetworkView
    extends JPanel
    implements DMPrimaryView
{
	protected GroupTreePanel groupTreePanel;
	protected DeviceTablePanel deviceTablePanel;
	protected GroupMenuHandler groupMenuHandler;
	protected DeviceMenuHandler deviceMenuHandler;

	protected ZigbeeDevicePanel zigbeeDevicePanel;
	
	protected AppPropertyChangeMgr propsMgr;
	protected ZigbeeNetwork currentNetwork;

	protected Filter zigbeeDeviceFilter;
	protected Filter saveUserFilter;
	protected JMenu[] menus;
	
	protected JSplitPane verticalSplitter;
	protected JSplitPane horizontalSplitter;
	protected ZigbeeNetworkView thisView;
	protected boolean active = false;
	protected boolean updatesEnabled = true;
	
	/**
	 * Filter class for showing only those devices registered with Zigbee 
	 * network extensions.
	 */
	class ZigbeeDeviceFilter 
		implements Filter
	{
		@Override
		public boolean include(Device device)
		{
			// A device counts as Zigbee only when its PAN ID is non-empty; a null PAN ID would
			// throw here rather than exclude the device.
			return (device.getZigbeePanID().length() > 0);
		}
	}
	
    public ZigbeeNetworkView(GroupTree groupTree, DeviceTable deviceTable, 
    							AppPropertyChangeMgr propsMgr)
    {
    	super();
    	
    	groupMenuHandler = new GroupMenuHandler(this);
    	deviceMenuHandler = new DeviceMenuHandler(this);
    	groupTreePanel = new GroupTreePanel(groupTree);
    	groupTreePanel.setGroupMenuHandler(groupMenuHandler);
    	deviceTablePanel = new DeviceTablePanel(deviceTable, deviceMenuHandler);
    	
    	this.propsMgr = propsMgr;
    	zigbeeDevicePanel = new ZigbeeDevicePanel();
    	zigbeeDeviceFilter = new ZigbeeDeviceFilter();
    	menus = new JMenu[] { deviceMenuHandler.getMenu(), 
    							groupMenuHandler.getMenu(),
    				 			zigbeeDevicePanel.getZigbeeMenu() };
    	
    	// Kept so the inner listener can pass this view as the event source of property changes it
    	// fires.
    	thisView = this;
    	setupLayout();
    	// Must run after setupLayout, because restoring divider locations needs both split panes
    	// to exist.
    	loadViewState();
    }
    
	//
	// Interface methods: DMPrimaryView
	//
	
	public Component getComponent()
	{
		return this;
	}
	
	public void activate()
	{
		// The user's own filter is remembered so deactivate can put it back and the Zigbee filter
		// can be ANDed with it.
		saveUserFilter = deviceTablePanel.getFilter();
		deviceTablePanel.setFilter(createZigbeeDeviceFilter(saveUserFilter));
		
		// Menu handlers are brought up to date here because selection events are ignored while the
		// view is inactive.
		groupMenuHandler.setGroup(groupTreePanel.getSelectedGroup());
		deviceMenuHandler.setGroup(groupTreePanel.getSelectedGroup(), false);
		deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
		updateZigbeeNetwork();
		updateViewInfo();
		// Set last, so the listener callbacks fired by the filter and selection changes above
		// still treat the view as inactive.
		active = true;
	}
	
	public void deactivate()
	{
		// Cleared before the state is saved and the filter restored, so divider and selection
		// events from those steps are ignored.
		active = false;
		saveViewState();
		deviceTablePanel.setFilter(saveUserFilter);
	}
	
	public int addFileMenuExtensions(JMenu menu)
	{
		// No file menu extensions defined for this view.
		return 0;
	}
	
	public int addViewMenuExtensions(JMenu menu)
	{
		return 0;
	}

	public int addHelpMenuExtensions(JMenu menu)
	{
		return 0;
	}
	
	public int addMainMenus(JMenuBar menuBar)
	{
		// Returns the number of menus added, one per entry in the menus array.
		for (JMenu menu : menus)
			menuBar.add(menu);
		
		return menus.length;
	}
	
	//
	// Protected methods
	//
	
	protected void setupLayout()
	{
		verticalSplitter =
			new JSplitPane(JSplitPane.VERTICAL_SPLIT, deviceTablePanel, zigbeeDevicePanel);
		verticalSplitter.setOneTouchExpandable(false);
		verticalSplitter.setDividerLocation(200);
		
		horizontalSplitter = 
			new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupTreePanel, verticalSplitter);
		horizontalSplitter.setOneTouchExpandable(true);
		horizontalSplitter.setDividerLocation(200);

		ZigbeeNetworkViewListener listener = new ZigbeeNetworkViewListener();
		
		groupTreePanel.addTreeSelectionListener(listener);
		zigbeeDevicePanel.addListSelectionListener(listener);
		horizontalSplitter.addPropertyChangeListener(
				JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
		verticalSplitter.addPropertyChangeListener(
				JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
		propsMgr.addPropertyChangeListener(listener);
		Connectware.getConnectware().getZigbeeManager().addListener(listener);
		
		// Add non-shared listener so we can do our own things on device
		// table selection change.
		deviceTablePanel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// The device table is shared with other views, so its selection changes are acted
				// on only while this view is shown.
				if (active) {
					deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
					updateZigbeeNetwork();
					updateViewInfo();
				}
			}
		});
		
		setLayout(new BorderLayout());
		add(horizontalSplitter, BorderLayout.CENTER);
	}
	
	protected boolean isGroupsVisible()
	{
		// A divider at 10 pixels or less means the group tree is treated as hidden; loading and
		// the property handler collapse it to 1.
		return (horizontalSplitter.getDividerLocation() > 10);
	}
	
	protected void loadViewState()
	{
		int groupDividerLoc = ConfigSettings.getInteger("DeviceManagementWindow",
				"ZigbeeGroupDividerLoc");
		horizontalSplitter.setDividerLocation(groupDividerLoc);

		// When groups are hidden, the divider is collapsed to 1 without touching the stored
		// location, so it can be restored later.
		if(!ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups"))
			horizontalSplitter.setDividerLocation(1);
		
		int gwDividerLoc = ConfigSettings.getInteger("DeviceManagementWindow",
				"ZigbeeGWDividerLoc");
		verticalSplitter.setDividerLocation(gwDividerLoc);
		
	    groupTreePanel.loadProfile("ZigbeeNetworkView.GroupTree");
	    deviceTablePanel.loadProfile("ZigbeeNetworkView.DeviceTable");
	    zigbeeDevicePanel.loadProfile("ZigbeeNetworkView.ZigbeeNodeTable");
	}
	
	protected void saveViewState()
	{
		// A collapsed divider location is not saved, so reopening the tree returns it to its last
		// visible width.
		if(isGroupsVisible())
			ConfigSettings.setInteger("DeviceManagementWindow",
					"ZigbeeGroupDividerLoc", horizontalSplitter.getDividerLocation());
		ConfigSettings.setInteger("DeviceManagementWindow",
					"ZigbeeGWDividerLoc", verticalSplitter.getDividerLocation());		
		
		groupTreePanel.saveProfile("ZigbeeNetworkView.GroupTree");
		deviceTablePanel.saveProfile("ZigbeeNetworkView.DeviceTable");
		zigbeeDevicePanel.saveProfile("ZigbeeNetworkView.ZigbeeNodeTable");
	}
	
	protected void updateViewInfo()
	{
		if (!updatesEnabled)
			return;
		
		// Update the 'Zigbee Gateways' title.
		Group currentGroup = groupTreePanel.getSelectedGroup();
		// With no group selected, neither the titles nor the status text are updated.
		if(currentGroup == null)
			return;
		
		String title = ConfigResource.getUiRbString("ZigbeeGatewayListTitle", 
				new Object[] { currentGroup.getName() });
		deviceTablePanel.setTitle( title );
		
		// Update the 'Zigbee Nodes' title.
		String nodeTitle = null;
		// A single selected gateway gives a network, an empty selection gives the empty title, and
		// several gateways give the multi-gateway title.
		if (currentNetwork != null) {
			nodeTitle = ConfigResource.getUiRbString("ZigbeeNodesListTitle",
					new Object[] { currentNetwork.getGateway().getZigbeeGatewayAddress(), 
									currentNetwork.getPanID() });
		}
		else if(deviceTablePanel.getSelectedDeviceList().size() <= 0) {
			nodeTitle = ConfigResource.getUiRbString("ZigbeeEmptyNodesListTitle");	
		}
		else {
			nodeTitle = ConfigResource.getUiRbString("ZigbeeMultiGWNodesListTitle");
		}

		zigbeeDevicePanel.setTitle(nodeTitle);
		
		DeviceManagementWindow mainWin = DeviceManagementWindow.getInstance();	
		// Status text is built from the selected and total node counts, for example 2 of 15.
		Integer totalCount = new Integer(zigbeeDevicePanel.getNodeCount());
		Integer selectCount = new Integer(zigbeeDevicePanel.getSelectedNodeCount());
		mainWin.setStatusInfoText(ConfigResource.getUiRbString("ZigbeeSelectStatusMsg",
				new Object[] {selectCount, totalCount}));
	}
	
	/**
	 * If a single gateway is selected, get the appropriate network information for
	 * that gateway and show it in the Zigbee device view panel. Otherwise, clear the
	 * network from that panel.
	 */
	protected void updateZigbeeNetwork()
	{
		// Skipped while updatesEnabled is false, so refreshing one gateway row cannot reset the
		// node panel.
		if (!updatesEnabled)
			return;

		DeviceList deviceList = deviceTablePanel.getSelectedDeviceList();
		// A network is shown only when exactly one gateway is selected; any other count clears it.
		if (deviceList.size() == 1) {
			
			// Get the selected gateway device.
			Device gateway = deviceList.get(0);
			
			// See if we have a Zigbee manager and current network for 
			// this gateway. If not, create an empty network and ask for
			// a refresh.
			ZigbeeManager zigbeeManager = Connectware.getConnectware().getZigbeeManager();
			ZigbeeNetwork network = zigbeeManager.getZigbeeNetwork(gateway);
			if (network == null) {
				// No network is known for this gateway yet, so an empty one is shown at once and a
				// refresh without discovery is requested to fill it.
				ZigbeeNetwork emptyNetwork = zigbeeManager.createZigbeeNetwork(gateway);
				zigbeeDevicePanel.setZigbeeNetwork(emptyNetwork);
				currentNetwork = emptyNetwork;
				zigbeeDevicePanel.refresh(false, false);
			}
			else if (network != currentNetwork) {
				
				// Zigbee gateway hardware change...flush the old and load
				// the new network.
				zigbeeDevicePanel.setZigbeeNetwork(network);
				currentNetwork = network;
			}
		}
		else {
			zigbeeDevicePanel.setZigbeeNetwork(null);
			currentNetwork = null;
		}
	}
	
	/**
	 * Creates a composite 'AND' filter for filtering Zigbee device gateways from
	 * non-Zigbee devices.
	 */
	protected Filter createZigbeeDeviceFilter( Filter userFilter )
	{
		ArrayList<Filter> list = new ArrayList<Filter>();
		list.add(zigbeeDeviceFilter);
		// A null user filter leaves the Zigbee test as the only condition.
		if (userFilter != null)
			list.add(userFilter);
		
		return new AndFilter(list);
	}
	
	private ZigbeeNetworkView()
	{
	}
	
	class ZigbeeNetworkViewListener implements
    	ListSelectionListener,
    	TreeSelectionListener,
        FilterTableListener,
        PropertyChangeListener,
        ZigbeeListener
    {
		@Override
		public void valueChanged( TreeSelectionEvent e )
		{
			if (active) {
				// If a group is selected, populate the table with the devices
				// in that group.
				Group group = groupTreePanel.getSelectedGroup();
				groupMenuHandler.setGroup(group);
				if (group != null && deviceTablePanel != null) {
					// Save the current Zigbee node selections before changing the device list...
					// using managed DeviceList may be more straight-forward.
					List<ZigbeeNode> saveNodeSelections = zigbeeDevicePanel.getSelectedNodeList();
					
					deviceMenuHandler.setGroup(group, false);
					deviceTablePanel.setGroup(group);
					
					// Reset any saved node selections that may still be valid.
					zigbeeDevicePanel.setSelectedNodeList(saveNodeSelections);
				}
				updateViewInfo();
			}
		}

		@Override
		public void valueChanged( ListSelectionEvent e )
		{
			updateViewInfo();
		}

		@Override
		public void filterSelected( Filter filter )
		{
			if (active) {
				saveUserFilter = filter;
				filter = createZigbeeDeviceFilter(filter);
				deviceTablePanel.setFilter(filter);
				updateViewInfo();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Group visibility is kept in sync even while inactive, so the tree's state is already
			// correct when the view is activated again.
			if (evt.getPropertyName().equals("groupsVisible")) {
				// The new value is unboxed from a Boolean; a null value would throw here.
				if ((Boolean)evt.getNewValue()) {
					int groupDividerLoc = ConfigSettings.getInteger("DeviceManagementWindow",
							"ZigbeeGroupDividerLoc");
					horizontalSplitter.setDividerLocation(groupDividerLoc);
				}
				else {
					// Force the tree hidden.
					horizontalSplitter.setDividerLocation(1);
				}
				return;
			}
			
			if (!active)
				return;

			if (evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
				// Divider moves are saved right away, and a move of the horizontal divider tells
				// other views whether groups are now visible.
				saveViewState();
				if (evt.getSource() == horizontalSplitter)
					propsMgr.firePropertyChange(thisView, 
							"groupsVisible", 
							!isGroupsVisible(), isGroupsVisible());
			}			
		}

		@Override
		public void nodeAdded(ZigbeeEvent evt) {

			// An added node is shown by reloading the event's whole network into the panel, when
			// that network is the one currently shown.
			if (evt.getZigbeeNetwork() == currentNetwork)
				zigbeeDevicePanel.setZigbeeNetwork(evt.getZigbeeNetwork());
			updateViewInfo();
		}

		@Override
		public void nodeRemoved(ZigbeeEvent evt) {
			zigbeeDevicePanel.removeNodes(evt.getZigbeeNodes());
			updateViewInfo();			
		}

		@Override
		public void nodeChanged(ZigbeeEvent evt) {
			
			// Refresh the nodes in the Zigbee node panel.
			List<ZigbeeNode> nodes = evt.getZigbeeNodes();
			zigbeeDevicePanel.nodeChanged(nodes);
			
			// If any of the nodes are a Zigbee gateway, then we want to
			// update its corresponding device table row.
			for (ZigbeeNode node : evt.getZigbeeNodes()) {
				if (node.isGateway()) {
					// Just refresh this device table row.
					updatesEnabled = false;
					
					Device gatewayDevice = node.getOwningNetwork().getGateway();
					DeviceList list = gatewayDevice.getDeviceList();
					deviceTablePanel.refresh(list);
					
					updatesEnabled = true;
				}
			}
			
			updateViewInfo();
		}
    }
}
