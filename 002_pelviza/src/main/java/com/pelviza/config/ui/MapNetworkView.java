/*
 * Lays out a group tree, a device table and a map panel in nested split panes and keeps the three
 * in step. While the view is active, the table's user filter is combined with a filter that only
 * passes mappable devices, the selected group and devices are pushed into the menu handlers, and
 * the table's devices and selection are copied onto the map; deactivating saves the layout and
 * puts the user's filter back. One inner listener receives tree, table, map and divider events and
 * reacts only while `active` is set. Map selections flow back into the table under a flag that
 * stops the table's echo event. Divider positions persist through ConfigSettings, and group
 * visibility is broadcast as the "groupsVisible" property through the shared property manager.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.AppPropertyChangeMgr;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MapNetworkView extends JPanel implements DMPrimaryView
{
	protected GroupTreePanel groupTreePanel;
	protected DeviceTablePanel deviceTablePanel;
	protected GroupMenuHandler groupMenuHandler;
	protected DeviceMenuHandler deviceMenuHandler;
	protected MapDevicePanel mapDevicePanel;
	
	protected AppPropertyChangeMgr propsMgr;
	/**
	 * Passes only devices whose isMappable() is true; it is always the first member of the AND
	 * filter built by createMapDeviceFilter.
	 */
	protected Filter mapDeviceFilter;
	/**
	 * The table's filter without the map restriction, kept so deactivate can restore it; it is
	 * replaced whenever a filter is chosen while the view is active.
	 */
	protected Filter saveUserFilter;
	protected JMenu[] menus;
	protected JSplitPane verticalSplitter;
	protected JSplitPane horizontalSplitter;
	/**
	 * Lets the inner listener name the outer view as the source when it fires "groupsVisible".
	 */
	protected MapNetworkView thisView;
	/**
	 * Gates the listener: tree, table, filter, map-selection and divider events do nothing while
	 * this is false.
	 */
	protected boolean active = false;

	
	/** Constructs a MapNetworkView.
	 * @param gt - The GroupTree Object
	 * @param dt - The DeviceTable Object
	 */
	public MapNetworkView(GroupTree gt, DeviceTable dt, AppPropertyChangeMgr propsMgr)
	{
		// build all our menu handlers
		groupMenuHandler = new GroupMenuHandler(this);
		// Both handlers must exist before the panels are built, because the panels are handed
		// them.
		deviceMenuHandler = new DeviceMenuHandler(this);
		
		groupTreePanel = new GroupTreePanel(gt);
		groupTreePanel.setGroupMenuHandler(groupMenuHandler);
		deviceTablePanel = new DeviceTablePanel(dt, deviceMenuHandler);
		
		this.propsMgr = propsMgr;
		mapDevicePanel = new MapDevicePanel();
		mapDeviceFilter = new MapDeviceFilter();
		thisView = this;
		
		// setupLayout creates the splitters that loadViewState then positions, so this order is
		// required.
		setupLayout();
		loadViewState();

		// Get the menu from the handlers
		menus = new JMenu[] {
				deviceMenuHandler.getMenu(),
				groupMenuHandler.getMenu(),
				mapDevicePanel.getMapMenu()
			};
	}
	
	public Component getComponent()
	{
		return this;
	}

	public void activate()
	{
		active = true;
		// Saved before the table filter is replaced; if it is null, only the map filter applies
		// until deactivate.
		saveUserFilter = deviceTablePanel.getFilter();
		deviceTablePanel.setFilter(createMapDeviceFilter(saveUserFilter));

		// set the current group in the GroupMenuHandler and the DeviceMenuHandler
		groupMenuHandler.setGroup(groupTreePanel.getSelectedGroup());
		deviceMenuHandler.setGroup(groupTreePanel.getSelectedGroup(), false);
		deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
		// The map panel is connected before setDevicesOnMap sends it the device list and
		// selection.
		mapDevicePanel.doMapConnect();
		updateViewInfo();
		setDevicesOnMap();
	}
	
	public void deactivate()
	{
		// Cleared first so any selection events raised while the filter is swapped back are
		// ignored by the listener.
		active = false;
		saveViewState();
		deviceTablePanel.setFilter(saveUserFilter);
	}

	public int addFileMenuExtensions(JMenu fileMenu)
	{
		// Returns the number of items added to the menu; this view adds none, and the same holds
		// for the next two methods.
		return 0;
	}

	public int addViewMenuExtensions(JMenu viewMenu)
	{
		return 0;
	}
	
	public int addHelpMenuExtensions(JMenu helpMenu)
	{
		return 0;
	}
	
	public int addMainMenus(JMenuBar menuBar)
	{
		for (JMenu menu : menus)
		{
			menuBar.add(menu);
		}
		
		// Reports how many menus were added, three with the array built in the constructor.
		return menus.length;
	}

	
	protected void setupLayout()
	{		
		// The device table sits above the map; the horizontal split below puts the group tree to
		// their left. The 200-pixel dividers are only defaults that loadViewState overrides.
		verticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, deviceTablePanel, mapDevicePanel);
		verticalSplitter.setOneTouchExpandable(false);
		verticalSplitter.setDividerLocation(200);
		horizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupTreePanel, verticalSplitter);
		horizontalSplitter.setOneTouchExpandable(true);
		horizontalSplitter.setDividerLocation(200);
		
		MapNetworkViewListener listener = new MapNetworkViewListener();
		groupTreePanel.addTreeSelectionListener(listener);
		deviceTablePanel.addListSelectionListener(listener);
		mapDevicePanel.addMapSelectionListener(listener);
		mapDevicePanel.addMapConnectionListener(listener);
		horizontalSplitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
		verticalSplitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
		
		// Registered for every property, so the listener filters on the property name itself.
		propsMgr.addPropertyChangeListener(listener);
		
		setLayout(new BorderLayout());
		add(horizontalSplitter, BorderLayout.CENTER);
	}

	protected boolean isGroupsVisible()
	{
		// A hidden tree has its divider set to 1, which falls under the 10-pixel threshold; a
		// divider at 200 counts as visible.
		return (horizontalSplitter.getDividerLocation() > 10);
	}
	
	protected void loadViewState()
	{
		int loc = ConfigSettings.getInteger("DeviceManagementWindow", "MapGroupDividerLoc");
		horizontalSplitter.setDividerLocation(loc);
		// The stored tree width stays in settings, so showing the groups later can restore it.
		if (!ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups"))
		{
			// hide the tree
			horizontalSplitter.setDividerLocation(1);
		}
		loc = ConfigSettings.getInteger("DeviceManagementWindow", "MapDividerLoc");
		verticalSplitter.setDividerLocation(loc);

		groupTreePanel.loadProfile("MapNetworkView.GroupTree");
		deviceTablePanel.loadProfile("MapNetworkView.DeviceTable");
	}
	
	protected void saveViewState()
	{
		// Skipping the save while hidden keeps the stored width from being overwritten with the
		// hidden position of 1.
		if (isGroupsVisible())
		{
			// only update this value while the groups are visible
			ConfigSettings.setInteger("DeviceManagementWindow", "MapGroupDividerLoc", horizontalSplitter.getDividerLocation());
		}

		ConfigSettings.setInteger("DeviceManagementWindow", "MapDividerLoc", verticalSplitter.getDividerLocation());
		groupTreePanel.saveProfile("MapNetworkView.GroupTree");
		deviceTablePanel.saveProfile("MapNetworkView.DeviceTable");
	}
	
	protected void updateViewInfo()
	{
		Group group = groupTreePanel.getSelectedGroup();
		// With no selected group, the table title and status text keep their previous values.
		if (group == null)
		{
			return;
		}
		
		String ttl = ConfigResource.getUiRbString("MapDeviceListTitle", new Object[] { group.getName() });
		deviceTablePanel.setTitle(ttl);

		DeviceManagementWindow dmwin = DeviceManagementWindow.getInstance();
		Integer devCount = new Integer(deviceTablePanel.getDeviceCount());
		Integer selCount = new Integer(deviceTablePanel.getSelectedDeviceCount());
		// The status message receives the group name, then the selected count, then the total
		// device count in the table.
		dmwin.setStatusInfoText(ConfigResource.getUiRbString("SelectStatusMsg", new Object[] { group.getName(), selCount, devCount }));
	}
	
	protected void setDevicesOnMap()
	{
		// The table's list already passed through the active filter, so only devices shown in the
		// table reach the map.
		DeviceList dl = deviceTablePanel.getDeviceList();
		mapDevicePanel.setDeviceList(dl);
		mapDevicePanel.setSelected(deviceTablePanel.getSelectedDeviceList());
	}
	
	protected Filter createMapDeviceFilter(Filter filter)
	{
		ArrayList<Filter> filters = new ArrayList<Filter>();
		filters.add(mapDeviceFilter);
		// A null user filter yields an AND filter holding only the map filter; otherwise both must
		// pass.
		if (filter != null)
		{
			filters.add(filter);
		}
		Filter andFilter = new AndFilter(filters);
		return andFilter;
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Inner classes
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class MapNetworkViewListener implements TreeSelectionListener, ListSelectionListener, FilterTableListener, 
											PropertyChangeListener, MapSelectionListener, MapConnectionListener
	{
		/**
		 * True while map-driven selection is being copied into the table, so the table's resulting
		 * selection event is not fed back to the map.
		 */
		boolean updatingTable = false;
		
		public void valueChanged(TreeSelectionEvent e)
		{
			if (active)
			{
				Group group = groupTreePanel.getSelectedGroup();
				groupMenuHandler.setGroup(group);
				if ((group != null) && (deviceTablePanel != null))
				{
					deviceMenuHandler.setGroup(group, false);
					deviceTablePanel.setGroup(group);
				}
				updateViewInfo();
				setDevicesOnMap();
			}
		}
		
		public void valueChanged(ListSelectionEvent evt)
		{
			if (active && !updatingTable)
			{
				deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
				updateViewInfo();
				setDevicesOnMap();
			}
		}
		
		public void filterSelected(Filter filter)
		{
			if (active)
			{
				saveUserFilter = filter;
				Filter dvcFilter = createMapDeviceFilter(filter);
				deviceTablePanel.setFilter(dvcFilter);
				updateViewInfo();
				setDevicesOnMap();
			}
		}
		
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Need to watch for view state changing 
			if (evt.getPropertyName().equals("groupsVisible"))
			{
				// Handled even when the view is inactive, so the divider follows a visibility
				// change fired from anywhere.
				if ((Boolean) evt.getNewValue())
				{
					// show groups
					int loc = ConfigSettings.getInteger("DeviceManagementWindow", "MapGroupDividerLoc");
					horizontalSplitter.setDividerLocation(loc);
				}
				else
				{
					// hide groups
					horizontalSplitter.setDividerLocation(1);
				}
				return;
			}
			
			// If the view is deactivated then returns
			if (!active)
			{
				return;
			}
			
			// This is the value of JSplitPane.DIVIDER_LOCATION_PROPERTY, fired by both splitters.
			if (evt.getPropertyName().equals("dividerLocation"))
			{
				saveViewState();
				// Only the tree divider affects group visibility; the vertical divider is just
				// saved.
				if (evt.getSource() == horizontalSplitter)
				{
					// Split pane between Tree and right-side widgets
					propsMgr.firePropertyChange(thisView, "groupsVisible", 
							!isGroupsVisible(), isGroupsVisible());
				}
			}
		}
		
		public void deviceSelected(ArrayList<String> names)
		{
			if (active)
			{
				// The map already shows this selection, so only the table and status text are
				// updated here.
				updatingTable = true;
				deviceTablePanel.setSelectedDeviceList(names);
				updateViewInfo();
				updatingTable = false;
			}
		}
		
		public void mapConnected()
		{
			// Not gated by `active`, so a connection made while the view is hidden still refreshes
			// status and map contents.
			updateViewInfo();
			setDevicesOnMap();
		}
	}
	
	// This filter checks to see if the device has a valid location
	class MapDeviceFilter implements Filter
	{
		public boolean include(Device dev)
		{
			return (dev.isMappable());
		}
	}

	
	/**
	 * Preventing the default constructor from being invoked.
	 */
	@SuppressWarnings("unused")
	private MapNetworkView()
	{
	}
}
