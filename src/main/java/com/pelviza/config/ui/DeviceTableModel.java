/*
 * Holds the full device list and a filtered list whose order defines the table's rows: row n is
 * the nth device of the filtered list. Each change to the list or filter rebuilds the filtered
 * list and fires a full data change. A null filter keeps every device.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;

import javax.swing.table.AbstractTableModel;

/**
 * Device table model for the DeviceTable object.
 * 
 */
class DeviceTableModel extends AbstractTableModel {

	private Filter filter;
	private DeviceList deviceList;
	/**
	 * Rows index into this list. It is created once and then cleared and refilled in place, never
	 * replaced.
	 */
	private DeviceList activeDeviceList;

	public DeviceTableModel()
	{
		initialize();
	}

	public void refresh()
	{
		buildActiveDeviceList();
		// buildActiveDeviceList has already fired a data change. The extra update covers rows 0 to
		// count-1 and is skipped for an empty table, where count-1 would be -1.
		if (getRowCount() > 0)
			fireTableRowsUpdated(0, getRowCount() - 1);
	}

	public Device getDevice(int row)
	{
		if (row < 0 || row >= activeDeviceList.size())
			return null;

		return activeDeviceList.get(row);
	}

	public int getDeviceIndex(Device device)
	{
		for (int i = 0; i < activeDeviceList.size(); i++)
		{
			// Compares by reference (==), so an equal but distinct Device object is not found and
			// gives -1.
			if (device == activeDeviceList.get(i))
				return i;
		}
		return -1;
	}

	public DeviceList getDeviceList()
	{
		return deviceList;
	}

	public DeviceList getFilteredDeviceList()
	{
		// Returns the model's own list, whose contents change on the next rebuild.
		return activeDeviceList;
	}

	public void setDeviceList(DeviceList deviceList)
	{
		this.deviceList = deviceList;
		buildActiveDeviceList();
	}

	public Filter getFilter()
	{
		return filter;
	}

	public void setFilter(Filter filter)
	{
		this.filter = filter;
		buildActiveDeviceList();
	}

	public int getRowCount()
	{
		return activeDeviceList.size();
	}

	public int getColumnCount()
	{
		return DeviceTableColumns.getMaximumColumns();
	}

	public String getColumnName(int column)
	{
		return DeviceTableColumns.getColumnName(column);
	}

	public Object getValueAt(int row, int column)
	{
		if (row < 0 || row >= activeDeviceList.size())
			return "";

		Device device = activeDeviceList.get(row);
		if (device == null)
			return "";

		return DeviceTableColumns.getColumnValue(column, device);
	}

	protected void buildActiveDeviceList()
	{
		activeDeviceList.clear();

		// A null or empty source still fires a change, so the table drops the rows it showed
		// before.
		if (deviceList == null || deviceList.size() <= 0) {
			fireTableDataChanged();
			return;
		}

		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			if (filter != null && !filter.include(device))
				continue;
			activeDeviceList.add(device);
		}

		fireTableDataChanged();
	}

	protected void updateActiveDeviceList(DeviceList deviceList)
	{
		// Merges without touching deviceList. Excluded devices leave the rows, newly included ones
		// are appended at the end, and shown devices absent from the argument stay. A null or
		// empty argument changes nothing and fires no event.
		if (deviceList == null || deviceList.size() == 0)
			return;

		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			if (filter != null && !filter.include(device)) {
				activeDeviceList.remove(device);
			} else if (!activeDeviceList.contains(device)) {
				activeDeviceList.add(device);
			}
		}

		fireTableDataChanged();
	}

	protected void initialize()
	{
		deviceList = null;
		activeDeviceList = new DeviceList();
		filter = null;
	}
}
