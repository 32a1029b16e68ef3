package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * <p>A panel that displays a map view and allows the Config application
 * to add or remove devices to/from the map.</p>
 */
public class MapDevicePanel extends JPanel 
{
  // Constants
  
  private static final String CL_INFO_TEXT_PANEL = "infoText";

  /**
   * Card names for clPanel; showPanel must be given one of these two.
   */
  private static final String CL_MAP_PANEL = "map";
  
  // Variables
  
  private JPanel clPanel;
  
  protected MapPanel mapPanel;
  
  protected JPanel infoPanel;
  protected JLabel infoLabel;
  protected JButton infoButton;
  
  protected MenuBarPanel menuBarPanel;

  protected JMenu mapMenu;
  
  protected boolean mapConnected = false;

  protected ArrayList<MapConnectionListener> mapListeners;



  /**
   * <p>Creates a new MapDevicePanel.</p>
   */
  public MapDevicePanel()
  {
    // Created before anything else because the menu, toolbar and card content below all come from
    // it.
    mapPanel = new MapPanelObjectFX();

    mapMenu = mapPanel.getControlsMenu();

    mapListeners = new ArrayList<MapConnectionListener>();
    
    JPanel innerInfoPanel = new JPanel();
    innerInfoPanel.setLayout(new BoxLayout(innerInfoPanel, BoxLayout.LINE_AXIS));
    innerInfoPanel.setBackground(Color.white);
    infoLabel = new JLabel("A map connection is not currently available.");
    
    ConfigAction action = null;
    try
    {
      // If the action cannot be built it stays null and the button is created without an action,
      // so it does nothing.
      action = new ConfigAction("MapConnect", this, "doMapConnect");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    infoButton = new JButton(action);
    
    innerInfoPanel.add(infoLabel);
    innerInfoPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    innerInfoPanel.add(infoButton);
    
    infoPanel = new JPanel(new BorderLayout());
    infoPanel.setBackground(Color.white);
    infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    infoPanel.add(innerInfoPanel, BorderLayout.CENTER);
    
    // The map card is added first, so CardLayout shows the map until a failed connect switches to
    // the info card.
    clPanel = new JPanel(new CardLayout());
    clPanel.add(mapPanel.getComponent(), CL_MAP_PANEL);
    clPanel.add(infoPanel, CL_INFO_TEXT_PANEL);
    
    menuBarPanel = new MenuBarPanel("MapPanel", clPanel);
    menuBarPanel.addMenu(mapPanel.getMapToolbar());

    setLayout(new BorderLayout());
    add(menuBarPanel, BorderLayout.CENTER);
  }

  
  /**
   * <p>Shows the given panel in the card layout based panel.</p>
   * 
   * @param panelName The name of the panel to show.
   */
  protected void showPanel(String panelName)
  {
    CardLayout cl = (CardLayout) clPanel.getLayout();
    cl.show(clPanel, panelName);
  }


  /**
   * <p>Init the map connection.</p>
   */
  public void doMapConnect()
  {
    // Connecting runs once; later calls are ignored while mapConnected is true.
    if (mapConnected) return;
    
    // Runs through the window's command queue; any exception leaves the panel disconnected and
    // shows the info card with its retry button.
    ActionCommandEvent e = new ActionCommandEvent()
    {
      public void run() throws Exception
      {
        try
        {
          showPanel(CL_MAP_PANEL);
          mapPanel.removeDevices();
          mapConnected = true;
          // Listeners are told only after mapConnected is set, so their calls into setDeviceList
          // are not ignored.
          fireMapConnection();
        }
        catch (Exception e)
        {
          mapConnected = false;
          showPanel(CL_INFO_TEXT_PANEL);
        }
      }
    };
    ActionCommandInfo commandInfo = new ActionCommandInfo("Connecting to map...", e);
  
    DeviceManagementWindow.getInstance().sendCommand("MapConnect", commandInfo);
  }


  /**
   * <p>Sets the title of this map panel.</p>
   * 
   * @param title The title for this map panel.
   */
  public void setTitle(String title)
  {
    menuBarPanel.getTitle().setText(title);
  }

  /**
   * <p>Returns the reference to this panel's map menu.</p>
   * 
   * @return The reference to this panel's map menu.
   */
  public JMenu getMapMenu()
  {
    return mapMenu;
  }
  
  
  /**
   * <p>Sets the device list on the map.</p>
   * 
   * @param deviceList The device list to be set on the map.
   */
  public void setDeviceList(DeviceList deviceList)
  {
    // Without a connection the device list is dropped, not stored; the mapConnected listener must
    // resend it.
    if (!mapConnected) return;
    if (deviceList == null) return;

    mapPanel.removeDevices();

    Iterator<Device> i = deviceList.iterator();
    while (i.hasNext())
    {
      Device device = i.next();
      double[] coords = device.getMapLocation();
      // Devices without a location are left off the map; coords[0] is latitude, coords[1]
      // longitude.
      if (coords != null)
        mapPanel.addDevice(device.getDeviceID(), coords[0], coords[1]);
    }
  }


  /**
   * <p>Updates the map to show only the devices that are currently selected.
   * This method should be called after the device list has been set on the map
   * via the {@code setDeviceList} method.</p>
   * 
   * @param selectedDevices The list of currently selected devices.
   */
  public void setSelected(DeviceList selectedDevices)
  {
    // Unlike setDeviceList, a null selectedDevices is not checked and throws.
    if (!mapConnected) return;
    
    ArrayList<String> ids = new ArrayList<String>();
    Iterator<Device> i = selectedDevices.iterator();
    while (i.hasNext())
    {
      Device device = i.next();
      ids.add(device.getDeviceID());
    }
    
    mapPanel.setSelectedDevices(ids);
  }
  

  /**
   * <p>Adds a map selection listener. When selection is made on the map,
   * a call to one of the listener's methods will be done.</p>
   * 
   * @param mapSelectionListener The map selection listener to be added.
   */
  public void addMapSelectionListener(MapSelectionListener mapSelectionListener)
  {
    mapPanel.addMapSelectionListener(mapSelectionListener);
  }

  /**
   * <p>Add a listener that fires if we've changed from not connected to
   * connected after doing the 'connect to map' action.</p>
   *
   * @param listener The map connection listener to be added.
   */
  public synchronized void addMapConnectionListener(MapConnectionListener listener)
  {
    mapListeners.add(listener);
  }

  /**
   * <p>Removes a previously added map connection listener.</p>
   *
   * @param listener The map connection listener to be removed.
   */
  public synchronized void removeMapConnectionListener(MapConnectionListener listener)
  {
    mapListeners.remove(listener);
  }

  /**
   * <p>Notifies all map connection listeners that the map has been
   * connected.</p>
   *
   */
  public synchronized void fireMapConnection()
  {
    // Runs while holding this panel's lock, so a listener that adds or removes a listener works on
    // the same list during the loop and fails.
    for(MapConnectionListener listener: mapListeners)
    {
      listener.mapConnected();
    }
  }
}
