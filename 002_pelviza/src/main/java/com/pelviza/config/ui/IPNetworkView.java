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
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Provides a layout for the IP networks in the Device management window.
 */
public class IPNetworkView extends JPanel implements DMPrimaryView
{
	//------------------------------------------------------------
	// Member variables
	//------------------------------------------------------------
	protected GroupTreePanel groupTreePanel; 
	protected DeviceTablePanel deviceTablePanel;
	protected GroupMenuHandler groupMenuHandler;
	protected DeviceMenuHandler deviceMenuHandler;
	protected AppPropertyChangeMgr propsMgr;
	
	protected JMenu[] menus;
	
	// for laying out the view 
	protected JSplitPane horizontalSplitter;
	
	// so we can access the this from within an inner class
	protected IPNetworkView thisView;
	
	// determines if the viewer should honor the events that it sends to the device table
	// or if it should skip them (for when it isn't the active document)
	boolean active = false;
	
	//------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------
	public IPNetworkView(GroupTree groupTree, DeviceTable deviceTable, AppPropertyChangeMgr propsMgr)
	{
		// create the handlers and pass in the applicable trees
		groupMenuHandler = new GroupMenuHandler(this);
		deviceMenuHandler = new DeviceMenuHandler(this);
		groupTreePanel = new GroupTreePanel(groupTree);

		// now we know our group menu handler so pass it to the tree handler
		groupTreePanel.setGroupMenuHandler(groupMenuHandler);
		deviceTablePanel = new DeviceTablePanel(deviceTable, deviceMenuHandler);
		
		// get the property change manager so we can fire/listen to events
		this.propsMgr = propsMgr;
		
		// compile the menus
		menus = new JMenu[]{
		                  deviceMenuHandler.getMenu(),
		                  groupMenuHandler.getMenu(),
		                  };
		
		// Kept so the inner listener can pass this view as the event source.
		thisView = this;
		
		// do final layout calculations
		setupLayout();
		// load the profile
		loadViewState();
	}
	
	private IPNetworkView()
	{
	}
	
	//------------------------------------------------------------
	// Methods
	//------------------------------------------------------------
	public Component getComponent()
	{
		return this;
	}
	
	public void activate()
	{
		updateViewInfo();

		// set the group menu handler for the group tree
		groupMenuHandler.setGroup(groupTreePanel.getSelectedGroup());
		// and the device table
		deviceMenuHandler.setGroup(groupTreePanel.getSelectedGroup(), false);
		deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
		
		active = true;
	}
	
	public void deactivate()
	{
		active = false;
		saveViewState();
	}
	
	public int addFileMenuExtensions(JMenu menu)
	{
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
		for(JMenu m : menus)
			menuBar.add(m);
			
		return (menus.length);
	}

	protected void setupLayout()
	{
		// create the container/splitter to hold the tree and the device list
		horizontalSplitter = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,
				  groupTreePanel, deviceTablePanel );
		horizontalSplitter.setOneTouchExpandable(true);
		// This is a starting width only; loadViewState() replaces it with the saved width.
		horizontalSplitter.setDividerLocation(200);
		
		IPNetworkViewListener listener = new IPNetworkViewListener();
		
		// need to know when a group is selected
		groupTreePanel.addTreeSelectionListener(listener);
		// need to know when a device is selected or the filter is changed
		deviceTablePanel.addListSelectionListener(listener);
		// need to know when the groups are toggled visible/hidden
		horizontalSplitter.addPropertyChangeListener("dividerLocation", listener);
		// need to know when the groups are shown/hidden externally
		propsMgr.addPropertyChangeListener(listener);

		// set the layout manager
		setLayout( new BorderLayout() );
		
		// add the splitter to this view
		add( horizontalSplitter, BorderLayout.CENTER );	
	} 
	
	protected boolean isGroupsVisible()
	{
		// A divider at 10 px or less counts as hidden. Hiding sets the divider to 1.
		return this.horizontalSplitter.getDividerLocation() > 10;
	}
	
	protected void loadViewState()
	{
		// get the settings from the config file
		int pixelSetting = ConfigSettings.getInteger( "DeviceManagementWindow",
								  "GroupPaneWidth" );
		// now set the location
		horizontalSplitter.setDividerLocation( pixelSetting );
		
		boolean boolSetting = ConfigSettings.getBoolean( "DeviceManagementWindow",
				  "ViewGroups" );
		
		// now hide them if set
		if ( !boolSetting )
			this.horizontalSplitter.setDividerLocation(1);
		
		groupTreePanel.loadProfile("DeviceManagementWindow.GroupTree");
		deviceTablePanel.loadProfile("DeviceManagementWindow.DeviceTable");
	}
	
	protected void saveViewState()
	{
		// save the settings to the config file
		if ( isGroupsVisible() )
			ConfigSettings.setInteger(  "DeviceManagementWindow", "GroupPaneWidth",
					  horizontalSplitter.getDividerLocation() );
		
		this.groupTreePanel.saveProfile("DeviceManagementWindow.GroupTree");
		this.deviceTablePanel.saveProfile("DeviceManagementWindow.DeviceTable");
	}
	
	protected void updateViewInfo()
	{
		Group g = groupTreePanel.getSelectedGroup();
		
		if(g == null)
			return;
			
		String tableTitle = ConfigResource.getUiRbString( "IPNetworkDeviceListTitle",
				new Object[] { g.getName() } );
		deviceTablePanel.setTitle(tableTitle);

		DeviceManagementWindow ip = DeviceManagementWindow.getInstance();
		Integer totalCount = new Integer(deviceTablePanel.getDeviceCount());
		Integer secondCount = new Integer(deviceTablePanel.getSelectedDeviceCount());
		
		ip.setStatusInfoText( ConfigResource.getUiRbString( "SelectStatusMsg",
				new Object[] { g.getName(), secondCount, totalCount } ) );
	}
	
	//------------------------------------------------------------
	// Inner classes
	//------------------------------------------------------------
	class IPNetworkViewListener implements TreeSelectionListener,
		ListSelectionListener, FilterTableListener, PropertyChangeListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			if(!active)
				return;
				
			Group g = groupTreePanel.getSelectedGroup();
			// tell the group menu handler about we selected
			groupMenuHandler.setGroup(g);
			if (g != null && deviceTablePanel != null)
			{
				// tell the device menu handler about the new group
				deviceMenuHandler.setGroup(g, false);
				// now update the device table with the new group
				deviceTablePanel.setGroup(g);
			}
			updateViewInfo();
		}
		
		public void valueChanged(ListSelectionEvent e)
		{
			if(!active)
				return;
				
			deviceMenuHandler.setDeviceList(deviceTablePanel.getSelectedDeviceList());
			updateViewInfo();
		}
		
		public void filterSelected(Filter f)
		{
			if(!active)
				return;
				
			deviceTablePanel.setFilter(f);
			updateViewInfo();
		}
		
	    // The horizontalSplitter has changed
		public void propertyChange(PropertyChangeEvent e)
		{
		    // groupsVisible is handled even while inactive, so every view follows a show or hide
		    // made elsewhere.
		    if (e.getPropertyName().equals("groupsVisible"))
			{
				if(((Boolean)e.getNewValue()).booleanValue() == true)
				{
					int intSetting = ConfigSettings.getInteger( "DeviceManagementWindow",
														"GroupPaneWidth" );
					horizontalSplitter.setDividerLocation( intSetting );
				}
				else
					horizontalSplitter.setDividerLocation( 1 );
				return;
			}
			
			if (!active)
				return;
			
			if (e.getPropertyName().equals("dividerLocation"))
			{
				// Fires only for this view's own splitter moves. The visibility flag is passed as
				// old and new values, and the manager is left to skip the fire when they match.
				saveViewState();
				
				if (e.getSource() == horizontalSplitter)
					propsMgr.firePropertyChange(
							thisView, "groupsVisible",
							!isGroupsVisible(), isGroupsVisible());	
			}
		}
	}
}
