/*
 * Builds a one-column list of filter choices for one device column. The list starts with two fixed
 * entries, followed by each distinct non-empty value of that column across the current device
 * list, in first-seen order. Setting a device list or calling refresh rebuilds the list and
 * notifies listeners. Until a list is set, only the two fixed entries appear.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Single-column table model listing the distinct values of one device column,
 * preceded by the fixed filter choices.
 */
class FilterTableModel extends AbstractTableModel {

  /**
   * Column index used for both the header and each device's value; it is fixed at construction.
   */
  private int column;

  private List<String> filterList;

  private DeviceList deviceList;

  public FilterTableModel(int column) {
    this.column = column;

    this.filterList = new ArrayList<String>();
    this.deviceList = null;
  }

  public void refresh() {
    buildFilterList();
  }
  
  public int getColumn() {
    return column;
  }

  public void setDeviceList(DeviceList deviceList) {
    this.deviceList = deviceList;

    buildFilterList();
  }

  @Override
  public int getRowCount() {
    return filterList.size();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(int col) {
    return DeviceTableColumns.getColumnName(column);
  }

  @Override
  public Object getValueAt(int row, int col) {
    return filterList.get(row);
  }

  protected void buildFilterList() {
    // A fresh list on each rebuild. The fixed entries take rows 0 and 1, so rows for values start
    // at 2. Example: values "A", "B", "A" and "" give rows <No Filter>, <Does not contain>, A, B.
    filterList = new ArrayList<String>();
    filterList.add("<No Filter>");
    filterList.add("<Does not contain>");

    if (deviceList != null) {
      for (int i = 0; i < deviceList.size(); i++) {
        Device d = deviceList.get(i);

        String item = DeviceTableColumns.getColumnValue(column, d).toString();
        if (item == null || item.length() == 0)
          continue;

        // The contains check is a linear scan, so each rebuild costs time proportional to devices
        // times distinct values.
        if (!filterList.contains(item))
          filterList.add(item);
      }
    }

    // The row count can change, so the whole table is marked changed.
    this.fireTableDataChanged();
  }

};
