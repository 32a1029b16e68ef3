/*
 * Shows the devices of a DeviceList, used directly as the list model, with each row giving the
 * formatted device ID followed by the device type name. setDeviceList swaps in another list.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceIDFormat;
import com.pelviza.config.core.DeviceList;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DeviceListComponent extends JList {

  public DeviceListComponent(DeviceList deviceList) {
    super(deviceList);
    setCellRenderer(new ListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        Device device = (Device)value;
        // The ID is formatted with DeviceIDFormat's current settings, and a new label is built for
        // each cell.
        String deviceID = DeviceIDFormat.format(device.getDeviceID());
        return new JLabel("  " + deviceID + "  " + device.getDeviceType().getDeviceType());
      }
    });
  }

  public void setDeviceList(DeviceList deviceList) {
    setModel(deviceList);
  }

}
