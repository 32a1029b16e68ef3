/*
 * Shows the devices of a DeviceList in a list, drawing each row as a label with the device ID and
 * the name of its type; the caller can later swap in another device list as the model.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DeviceListComponent
  extends JList
{

  public DeviceListComponent(DeviceList model)
  {
    // The DeviceList itself serves as the list model.
    super(model);

    setCellRenderer(new ListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        // Each element must be a Device with a device type set.
        Device tempDevice = (Device) value;
        JLabel tempLabel = new JLabel("  " + tempDevice.getDeviceID() + "  " + tempDevice.getDeviceType().getDeviceType());
        // A JLabel is transparent by default, so without this the selection background would not
        // be painted.
        tempLabel.setOpaque(true);
        tempLabel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        tempLabel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return tempLabel;
      }
    });
  }

/**
 * Sets the device list displayed in the component.
 *
 * @param deviceList the device list
 */
  public void setDeviceList(DeviceList deviceList)
  {
    setModel(deviceList);
  }

}
