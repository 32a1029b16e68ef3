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
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Map Network View is a main content view for the Device Management Window.
 * This view provides way to manipulate devices functionality using a map
 * which displays device locations, hides non-mappable devices to local
 * device table. This view also provides an actual device table and group
 * tree to allow users to switch between groups or device selections.
 */
public class MapNetworkView extends JPanel implements DMPrimaryView
{
  protected GroupTreePanel groupTreePanel;
  protected DeviceTablePanel deviceTablePanel;
  protected MapDevicePanel mapDevicePanel;
  protected AppPropertyChangeMgr propsMgr;
  
  protected Filter mapDeviceFilter;
  protected Filter saveUserFilter;
  
  protected JMenu[] menus;
  
  protected JSplitPane verticalSplitter;
  protected JSplitPane horizontalSplitter;
  
  /**
   * Outer reference used as the event source when firing from the inner listener.
   */
  protected MapNetworkView thisView;
  
  protected boolean active = false;
  
  public MapNetworkView(GroupTree groupTree, DeviceTable deviceTable, AppPropertyChangeMgr propsMgr) 
  {
    groupTreePanel = new GroupTreePanel(groupTree);
    deviceTablePanel = new DeviceTablePanel(deviceTable);
    this.propsMgr = propsMgr;
    
    mapDevicePanel = new MapDevicePanel();
    mapDeviceFilter = new MapDeviceFilter();
    thisView = this;
    
    setupLayout();
    
    loadViewState();
    
    menus = new JMenu[] { deviceTablePanel.getDeviceMenu(), groupTreePanel.getGroupMenu(), mapDevicePanel.getMapMenu() };
  }

  public Component getComponent()
  {
    return this;
  }

  public void activate()
  {
    active = true;
    // The user's filter is kept so deactivate can restore it; the table shows only mappable
    // devices while this view is active.
    saveUserFilter = deviceTablePanel.getFilter();
    deviceTablePanel.setFilter(createMapDeviceFilter(saveUserFilter));
    // Only the first activation connects; later ones return at once inside doMapConnect.
    mapDevicePanel.doMapConnect();
    updateViewInfo();
    setDevicesOnMap();
  }

  public void deactivate()
  {
    active = false;
    saveViewState();
    deviceTablePanel.setFilter(saveUserFilter);
  }
  
  public JMenu[] getMenus()
  {
    return menus;
  }

  /**
   * Set up layout for Map Network View.
   */
  protected void setupLayout()
  {
    verticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, deviceTablePanel, mapDevicePanel);
    verticalSplitter.setOneTouchExpandable(false);
    verticalSplitter.setDividerLocation(200);
    horizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupTreePanel, verticalSplitter);
    horizontalSplitter.setOneTouchExpandable(true);
    horizontalSplitter.setDividerLocation(200);
    
    MapNetworkViewListener listener = new MapNetworkViewListener();
    groupTreePanel.addTreeSelectionListener(listener);
    deviceTablePanel.addListSelectionListener(listener);
    deviceTablePanel.addFilterListener(listener);
    mapDevicePanel.addMapSelectionListener(listener);
    mapDevicePanel.addMapConnectionListener(listener);
    horizontalSplitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
    verticalSplitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, listener);
    propsMgr.addPropertyChangeListener(listener);

    setLayout(new BorderLayout());
    add(horizontalSplitter, BorderLayout.CENTER);
  }
  
  /**
   * Helper method for the horizontal split plane's divider location
   * which represents the current state of displaying the group tree.
   * 
   * @return <code>true</code> when the horizontal splitter's divider
   * is big enough to show that the group tree is displayed.
   */
  protected boolean isGroupsVisible()
  {
    // A divider at 10 pixels or less counts as collapsed; collapsing sets it to 1.
    return horizontalSplitter.getDividerLocation() > 10;
  }
  
  /**
   * Loads the position of the split panes and table profile.
   */
  protected void loadViewState()
  {
    int groupLoc = ConfigSettings.getInteger("DeviceManagementWindow", "MapGroupDividerLoc");
    horizontalSplitter.setDividerLocation(groupLoc);
    // Sets the saved width first, then collapses if groups are hidden, so the saved width stays
    // for later reopening.
    if (!ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups"))
      horizontalSplitter.setDividerLocation(1);
    int mapDividerLoc = ConfigSettings.getInteger("DeviceManagementWindow", "MapDividerLoc");
    verticalSplitter.setDividerLocation(mapDividerLoc);
    groupTreePanel.loadProfile("MapNetworkView.GroupTree");
    deviceTablePanel.loadProfile("MapNetworkView.DeviceTable");
  }

  /**
   * Saves the position of the split panes and table profile.
   */
  protected void saveViewState()
  {
    // A collapsed divider is not saved, so reopening restores the last visible width instead of 1.
    if (isGroupsVisible())
      ConfigSettings.setInteger("DeviceManagementWindow", "MapGroupDividerLoc", horizontalSplitter.getDividerLocation());
    ConfigSettings.setInteger("DeviceManagementWindow", "MapDividerLoc", verticalSplitter.getDividerLocation());
    groupTreePanel.saveProfile("MapNetworkView.GroupTree");
    deviceTablePanel.saveProfile("MapNetworkView.DeviceTable");
  }

  /**
   * Update title and status bar info text based on current
   * groups and devices.
   */
  protected void updateViewInfo()
  {
    Group group = groupTreePanel.getSelectedGroup();
    if(group == null)
      return;
    
    String title = ConfigResource.getUiRbString("MapDeviceListTitle", new Object[] { group.getName() });
    deviceTablePanel.setTitle(title);
    
    DeviceManagementWindow window = DeviceManagementWindow.getInstance();
    Integer totalCount = new Integer(deviceTablePanel.getDeviceCount());
    Integer selectedCount = new Integer(deviceTablePanel.getSelectedDeviceCount());
    String selectMsg = ConfigResource.getUiRbString("SelectStatusMsg", new Object[] { group.getName(), selectedCount, totalCount });
    window.setStatusInfoText(selectMsg);
  }
  
  /**
   * Update the map with currently selected devices by showing dots in
   * their locations and to select their dots based on the selection of
   * device table.
   */
  protected void setDevicesOnMap()
  {
    DeviceList viewList = deviceTablePanel.getDeviceList();
    mapDevicePanel.setDeviceList(viewList);

    DeviceList selectList = deviceTablePanel.getSelectedDeviceList();
    mapDevicePanel.setSelected(selectList);
  }
  
  /**
   * Mappable devices AND the user's filter; a null filter leaves just the map filter.
   */
  protected Filter createMapDeviceFilter(Filter filter)
  {
    ArrayList<Filter> filters = new ArrayList<Filter>();
    filters.add(mapDeviceFilter);
    if (filter != null)
      filters.add(filter);
    return new AndFilter(filters);
  }

  private MapNetworkView() {}

  class MapDeviceFilter implements Filter
  {
    public boolean include(Device d)
    {
      return d.isMappable();
    }
  }

  /**
   * Listener implementation to handle events from tree, table and map components.
   */
  class MapNetworkViewListener implements TreeSelectionListener, ListSelectionListener, FilterTableListener, PropertyChangeListener, MapSelectionListener, MapConnectionListener
  {
    // used to avoid map selection changes to loop back to further map and/or table
    // update changes that might fire list selection changes.
    boolean updatingTable = false;
    
    public void valueChanged(TreeSelectionEvent e)
    {
      if (!active)
        return;
      
      Group group = groupTreePanel.getSelectedGroup();
      if (group != null && deviceTablePanel != null)
        deviceTablePanel.setGroup(group);
      updateViewInfo();
      setDevicesOnMap();
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
      if (!active || updatingTable)
        return;
      
      updateViewInfo();
      setDevicesOnMap();
    }

    public void filterSelected(Filter filter)
    {
      if (!active)
        return;
      
      saveUserFilter = filter;
      Filter deviceFilter = createMapDeviceFilter(filter);
      deviceTablePanel.setFilter(deviceFilter);
      updateViewInfo();
      setDevicesOnMap();
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
      // Handled even while inactive so the divider follows the groups setting of another view.
      if(e.getPropertyName().equals("groupsVisible"))
      {
        if((Boolean)e.getNewValue())
        {
          int groupLoc = ConfigSettings.getInteger("DeviceManagementWindow", "MapGroupDividerLoc");
          horizontalSplitter.setDividerLocation(groupLoc);
        }
        else
        {
          horizontalSplitter.setDividerLocation(1);
        }
        return;
      }
      
      if (!active)
        return;

      if (e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY))
      {
        // Every divider move while active is saved at once, so settings stay current without
        // deactivate.
        saveViewState();
        if (e.getSource() == horizontalSplitter)
        {
          // Old value is the negation of the new one, so the event always carries a change and is
          // not dropped as unchanged.
          propsMgr.firePropertyChange(thisView, "groupsVisible", !isGroupsVisible(), isGroupsVisible()); 
        }
      }
    }

    public void deviceSelected(ArrayList<String> deviceIds)
    {
      if (!active)
        return;
      
      // set the device table selection as well, but prevent any changes when
      // doing this manual list change to break out of the repaint loops..
      updatingTable = true;
      // The flag stops the resulting table selection event from pushing the selection back to the
      // map; it must be reset afterwards or table events are ignored for good.
      DeviceList viewList = deviceTablePanel.getDeviceList();
      DeviceList selectList = new DeviceList();
      for (String deviceId : deviceIds)
        if (viewList.find(deviceId) != null)
          selectList.add(viewList.find(deviceId));
      deviceTablePanel.setSelectedDeviceList(selectList);
      updateViewInfo();
      updatingTable = false;
    }

    public void mapConnected()
    {
      // Sends the devices that setDeviceList ignored before the map was connected.
      updateViewInfo();
      setDevicesOnMap();
    }
  }
}
