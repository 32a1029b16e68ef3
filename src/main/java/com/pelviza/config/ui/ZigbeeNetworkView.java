/*
 * Shows ZigBee nodes for devices chosen in a filtered device table, with a group tree on the left
 * and the device table above a node panel on the right. When exactly one device is selected, its
 * network is built through the ZigBee manager and shown in the node panel. activate wraps the
 * user's device filter in one that keeps only devices with a PAN ID, and deactivate restores the
 * user's filter. An inner listener reacts to tree, filter, selection, splitter and ZigBee manager
 * events. The active and updatesEnabled flags gate which of these events rebuild the network and
 * the titles.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.AppPropertyChangeMgr;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ZigbeeEvent;
import com.pelviza.config.core.ZigbeeListener;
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
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Displays the ZigBee topology retrieved from the Digi ZigBee Gateway.
 * 
 */
public class ZigbeeNetworkView extends JPanel implements DMPrimaryView
{
  /** The group tree panel. */
  protected GroupTreePanel groupTreePanel;

  /** The ZigBee network . */
  protected ZigbeeNetwork currentNetwork;
  
  /** Current Zigbee device table filter */
  protected Filter zigbeeDeviceFilter;
  
  /** The device table panel. */
  protected DeviceTablePanel deviceTablePanel;
  
  /** The ZigBee Network Panel */
  protected ZigbeeDevicePanel zigbeeDevicePanel;
 
  /** Property change manager. */
  protected AppPropertyChangeMgr propsMgr;
  
  /** Current device table filter. */
  protected Filter saveUserFilter;
  
  /** The primary view menus. */
  protected JMenu[] menus;
  
  /** Splitter panes. */
  protected JSplitPane verticalSplitter; 
  /**
   * Left side holds the group tree; a divider location of 1 is how the groups pane is hidden.
   */
  protected JSplitPane horizontalSplitter;
  
  /** Whether the view is currently active. */
  protected boolean active = false;
  
  /**
   * Used as the event source when the listener fires the groupsVisible property change.
   */
  protected ZigbeeNetworkView thisView;
  
  /**
   * Cleared while a gateway refresh repopulates the device table, so the selection events that
   * refresh may fire do not rebuild the network or titles midway.
   */
  protected boolean updatesEnabled = true;
  
  /**
   * Creates the ZigBee network view.
   * 
   * @param groupTree The group tree.
   * @param deviceTable The device table.
   * @param propsMgr The application property change manager.
   */
  public ZigbeeNetworkView(GroupTree groupTree, 
                           DeviceTable deviceTable, 
                           AppPropertyChangeMgr propsMgr)
  {
    this.groupTreePanel = new GroupTreePanel(groupTree);
    this.deviceTablePanel = new DeviceTablePanel(deviceTable);
    // Must be set before setupLayout, which registers the listener with this manager.
    this.propsMgr = propsMgr;
    zigbeeDevicePanel = new ZigbeeDevicePanel();
    zigbeeDeviceFilter = new ZigbeeDeviceFilter();
    // The menus come from the panels, so the panels must be created first.
    menus = new JMenu[] { deviceTablePanel.getDeviceMenu(),
                          groupTreePanel.getGroupMenu(),
                          zigbeeDevicePanel.getZigbeeMenu() };
    thisView = this;
    // setupLayout must run before loadViewState, which sets divider locations on the splitters
    // created here.
    setupLayout();
    loadViewState();
  }

  /**
   * @see com.pelviza.config.ui.DMPrimaryView#getComponent()
   */
  public Component getComponent()
  {
    return this;
  }

  /**
   * @see com.pelviza.config.ui.DMPrimaryView#activate()
   */
  public void activate()
  {
    // The user's filter is kept so deactivate and later filter changes can restore or rewrap it.
    saveUserFilter = deviceTablePanel.getFilter();
    deviceTablePanel.setFilter(createZigbeeDeviceFilter(saveUserFilter));
    // The network shown is derived from the current device selection.
    updateZigbeeNetwork();
    updateViewInfo();
    // Set last, so handlers that check active ignore any events fired while the filter is being
    // swapped.
    active = true;
  }

  /**
   * @see com.pelviza.config.ui.DMPrimaryView#deactivate()
   */
  public void deactivate()
  {
    // Cleared first, so events fired while the filter is restored are ignored by the gated
    // handlers.
    active = false;
    saveViewState();
    deviceTablePanel.setFilter(saveUserFilter);
  }

  /**
   * @see com.pelviza.config.ui.DMPrimaryView#getMenus()
   */
  public JMenu[] getMenus()
  {
    return menus;
  }

  /**
   * Setup layout.
   */
  protected void setupLayout()
  {
    verticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, deviceTablePanel, zigbeeDevicePanel);
    verticalSplitter.setOneTouchExpandable(false);
    // Initial 200 pixel dividers; loadViewState replaces them with saved values.
    verticalSplitter.setDividerLocation(200);     
    
    horizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupTreePanel, verticalSplitter);
    horizontalSplitter.setOneTouchExpandable(true);
    horizontalSplitter.setDividerLocation(200);
    
    ZigbeeNetworkViewListener listener = new ZigbeeNetworkViewListener();
    
    groupTreePanel.addTreeSelectionListener(listener);
    deviceTablePanel.addFilterListener(listener);
    zigbeeDevicePanel.addListSelectionListener(listener);
    // Divider moves go to propertyChange, which saves the layout while active.
    horizontalSplitter.addPropertyChangeListener("dividerLocation", listener);
    verticalSplitter.addPropertyChangeListener("dividerLocation", listener);
    propsMgr.addPropertyChangeListener(listener);
    Connectware.getConnectware().getZigbeeManager().addListener(listener);
    // A device selection change rebuilds the node panel and titles, but only while the view is
    // active.
    deviceTablePanel.addListSelectionListener(new ListSelectionListener() 
    {
      public void valueChanged(ListSelectionEvent event)
      {
        if (active)
        {
          updateZigbeeNetwork();
          updateViewInfo();
        }
      }
    });
    
    setLayout(new BorderLayout());
    
    add(horizontalSplitter,BorderLayout.CENTER);
  }

  /**
   * Determinines whether the group pane is visible.
   * 
   * @return <code>true</code> if group pane is visible, <code>false</code>
   *         if not.
   */
  protected boolean isGroupsVisible()
  {
    // A divider at 10 pixels or less counts as hidden; hiding uses location 1.
    return horizontalSplitter.getDividerLocation() > 10;
  }

  /**
   * Loads previous view state.
   */
  protected void loadViewState()
  {
    int loc = ConfigSettings.getInteger("DeviceManagementWindow", "ZigbeeGroupDividerLoc");
    horizontalSplitter.setDividerLocation(loc);
    
    // The saved width is applied first, then overridden to 1 if the groups setting says hidden.
    // The stored width survives for when groups are shown again.
    if (!ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups"))
      horizontalSplitter.setDividerLocation(1);
    
    loc = ConfigSettings.getInteger("DeviceManagementWindow", "ZigbeeGWDividerLoc");
    verticalSplitter.setDividerLocation(loc);
    
    groupTreePanel.loadProfile("ZigbeeNetworkView.GroupTree");
    deviceTablePanel.loadProfile("ZigbeeNetworkView.DeviceTable");
  }

  /**
   * Saves the current view state.
   */
  protected void saveViewState()
  {
    // The group divider is saved only while visible, so a hidden location of 1 never overwrites
    // the remembered width that propertyChange restores.
    if (isGroupsVisible())
    {
      ConfigSettings.setInteger("DeviceManagementWindow", "ZigbeeGroupDividerLoc", horizontalSplitter.getDividerLocation());
    }
    
    ConfigSettings.setInteger("DeviceManagementWindow", "ZigbeeGWDividerLoc", verticalSplitter.getDividerLocation());
    
    groupTreePanel.saveProfile("ZigbeeNetworkView.GroupTree");
    deviceTablePanel.saveProfile("ZigbeeNetworkView.DeviceTable");
  }
  
  /**
   * Updates the device table window info.
   */
  protected void updateViewInfo()
  {
    if(!updatesEnabled)
      return; 
    
    Group group = groupTreePanel.getSelectedGroup();
    // With no group selected, both titles and the status text are left unchanged.
    if (group == null)
      return;
    
    String nodesListTitle; 
    nodesListTitle = ConfigResource.getUiRbString("ZigbeeGatewayListTitle", new Object[] {group.getName()});
    deviceTablePanel.setTitle(nodesListTitle);
    
    // With a network shown, the title names its gateway address and PAN ID. Otherwise zero
    // selected devices gives the empty title, and any other count gives the multi-gateway title.
    if (currentNetwork != null)
      nodesListTitle = ConfigResource.getUiRbString("ZigbeeNodesListTitle", new Object[] {currentNetwork.getGateway().getZigbeeGatewayAddress(), currentNetwork.getPanID()});
    else
    {
      if (deviceTablePanel.getSelectedDeviceList().size() <= 0)
        nodesListTitle = ConfigResource.getUiRbString("ZigbeeEmptyNodesListTitle");
      else
        nodesListTitle = ConfigResource.getUiRbString("ZigbeeMultiGWNodesListTitle");
    }
    
    zigbeeDevicePanel.setTitle(nodesListTitle);

    DeviceManagementWindow win = DeviceManagementWindow.getInstance();
    
    // The status line receives the selected node count and the total node count, e.g. 2 and 7.
    Integer numSelected = new Integer(zigbeeDevicePanel.getSelectedNodeCount());
    Integer numDevices = new Integer(zigbeeDevicePanel.getNodeCount());
    String statusMsg = ConfigResource.getUiRbString("ZigbeeSelectStatusMsg", new Object[] {numSelected, numDevices});
    win.setStatusInfoText(statusMsg);
  }

  /**
   * Updates the ZigbeeNetwork displayed in the Zigbee view if needed
   * 
   */
  protected void updateZigbeeNetwork()
  {
    if(!updatesEnabled)
      return; 
    
    DeviceList devices = deviceTablePanel.getSelectedDeviceList();
    // Only a single selected device yields a network. The panel is reset only when the manager
    // returns a different network object, so an unchanged network keeps its node selection. Zero
    // or several selected devices clear it.
    if (devices.size() == 1)
    {
      Device device = devices.get(0);
      ZigbeeNetwork network = Connectware.getConnectware().getZigbeeManager().createZigbeeNetwork(device);
      
      if (network != currentNetwork)
      {
        zigbeeDevicePanel.setZigbeeNetwork(network);
        currentNetwork = network;
      }
    }
    else
    {
      zigbeeDevicePanel.setZigbeeNetwork(null);
      currentNetwork = null;
    }
  }
  
  /**
   * Creates the ZigbeeDeviceFilter to apply to the device table. If a user 
   * filter is specified, it will be included in the ZigbeeDeviceFilter.
   * 
   * @param filter The optional user filter.
   */
  protected Filter createZigbeeDeviceFilter(Filter filter)
  {
    // Devices must pass both the PAN ID filter and, when present, the user's filter; a null user
    // filter leaves only the PAN ID check.
    ArrayList list = new ArrayList();
    list.add(zigbeeDeviceFilter);
    
    if (filter != null)
      list.add(filter);
    
    return new AndFilter(list);
  }
  
  /**
   * Private, so code outside the class must use the three argument constructor.
   */
  private ZigbeeNetworkView()
  {
  }
  
  /**
   * Filter that includes only ZigBee devices (devices with a PAN ID).
   */
  class ZigbeeDeviceFilter implements Filter
  {
   /**
     * @see Filter#include(Device)
     */
    public boolean include(Device device)
    {
      String panID = device.getZigbeePanID();
      // A device whose PAN ID is the empty string (length 0) is excluded.
      return (panID.length() > 0); 
    } 
  }
  
  /**
   * Listener for various events of interest in the ZigBee view.
   */
  class ZigbeeNetworkViewListener implements ListSelectionListener,
                                             TreeSelectionListener,
                                             FilterTableListener,
                                             PropertyChangeListener,
                                             ZigbeeListener
  {
    /**
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent event)
    {
      if (active)
      {
        Group grp = groupTreePanel.getSelectedGroup();
        if (grp != null)
        {
          if (deviceTablePanel != null)
          {
            // The node selection is captured before switching the device table's group and
            // reapplied afterwards, because the group change can alter the device selection and
            // thus the nodes shown.
            List list = zigbeeDevicePanel.getSelectedNodeList();
            deviceTablePanel.setGroup(grp);
            zigbeeDevicePanel.setSelectedNodeList(list);
          }
        }
        // Titles are refreshed even when no group is selected, in which case updateViewInfo
        // returns at once.
        updateViewInfo();
      }
    }    
    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent event)
    {
      // Node selection changes only refresh titles and status; this path is not gated on active.
      updateViewInfo();
    }

    /**
     * @see com.pelviza.config.ui.FilterTableListener#filterSelected(Filter)
     */
    public void filterSelected(Filter filter)
    {
      if (active)
      {
        // The new choice becomes the saved user filter, so deactivate restores it rather than the
        // one in place at activation.
        saveUserFilter = filter;
        Filter newFilter = createZigbeeDeviceFilter(saveUserFilter);
        deviceTablePanel.setFilter(newFilter);
        updateViewInfo();
      }
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
      // groupsVisible is handled even while inactive, so this view's splitter follows the groups
      // setting changed from elsewhere.
      if (event.getPropertyName().equals("groupsVisible"))
      {
        Boolean visible = (Boolean) event.getNewValue();
        if (visible.booleanValue())
        {
          int loc = ConfigSettings.getInteger("DeviceManagementWindow", "ZigbeeGroupDividerLoc");
          horizontalSplitter.setDividerLocation(loc);
        }
        else
        {
          horizontalSplitter.setDividerLocation(1);
        }
        return;
      }
      
      if (!active)
        return;
      
      if (event.getPropertyName().equals("dividerLocation"))
      {
        // Any divider move is saved. For the group divider, groupsVisible is then fired with the
        // old value set to the opposite of the new one, so other views learn whether the pane is
        // now shown.
        saveViewState();
        if (event.getSource() == horizontalSplitter)
        {
          propsMgr.firePropertyChange(thisView, "groupsVisible", !isGroupsVisible(), isGroupsVisible());
        }
      }

    }

    /**
     * @see com.pelviza.config.core.ZigbeeListener#nodeAdded(com.pelviza.config.core.ZigbeeEvent)
     */
    public void nodeAdded(ZigbeeEvent event)
    {
      // Resets the whole network instead of adding rows; the table keeps its selection if the
      // network is the same object. Only the network currently shown is reset.
      if (event.getZigbeeNetwork() == currentNetwork)
        zigbeeDevicePanel.setZigbeeNetwork(event.getZigbeeNetwork());
      // Titles and status are refreshed for every added node event, whichever network it belongs
      // to.
      updateViewInfo();
    }


    /**
     * @see com.pelviza.config.core.ZigbeeListener#nodeRemoved(com.pelviza.config.core.ZigbeeEvent)
     */
    public void nodeRemoved(ZigbeeEvent event)
    {
      // Only nodes of the network currently shown are removed from the panel.
      if (event.getZigbeeNetwork() == currentNetwork)
        zigbeeDevicePanel.removeNodes(event.getZigbeeNodes());
      updateViewInfo();
    }

    /** 
     * @see com.pelviza.config.core.ZigbeeListener#nodeChanged(com.pelviza.config.core.ZigbeeEvent)
     */
    public void nodeChanged(ZigbeeEvent event)
    {
      // The panel is told of the changes regardless of network; its model simply repaints all
      // rows.
      zigbeeDevicePanel.nodeChanged(event.getZigbeeNodes());
      
      for(ZigbeeNode zb : event.getZigbeeNodes())
      {
        // A changed gateway node triggers a refresh of that gateway's devices in the device table.
        // Updates are disabled during the refresh and restored afterwards, so the single
        // updateViewInfo call below runs only once the table is repopulated.
        if(zb.isGateway())
        {
          updatesEnabled = false;
          Device gw = zb.getOwningNetwork().getGateway();
          deviceTablePanel.refresh(gw.getDeviceList()); 
          updatesEnabled = true;          
        }
      }
      
      updateViewInfo();
    }

  }
}
