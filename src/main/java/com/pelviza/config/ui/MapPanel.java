package com.pelviza.config.ui;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * A map panel which is intended to show devices on
 * various physical maps; as well to provide the user to do
 * various common devices tasks within the map.
 */
public interface MapPanel
{
  public Component getComponent();
  
  public JMenu getControlsMenu();
  public JPanel getMapToolbar();
  
  /**
   * Devices are keyed by ID; setSelectedDevices uses the same IDs.
   */
  public void addDevice(String deviceID, double latitude, double longitude);
  /**
   * Clears all device markers; callers then add the full current list again.
   */
  public void removeDevices();
  
  public void setSelectedDevices(ArrayList<String> deviceIds);
  
  public void addMapSelectionListener(MapSelectionListener listener);
  public void removeMapSelectionListener(MapSelectionListener listener);
}
