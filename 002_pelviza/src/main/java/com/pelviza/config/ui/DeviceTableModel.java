package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;

import javax.swing.table.AbstractTableModel;

/*
 * This class is used to handle the active tables in the 
 * Device Management window.  
 * 
 */
class DeviceTableModel extends AbstractTableModel {

	/**
	 * The model keeps two lists: the full device list as set, and the active list holding only the
	 * devices the filter accepts, which backs every row.
	 */
	private Filter filter;
	private DeviceList deviceList;
	private DeviceList activeDeviceList;

	// Constructors.
	/**
	 * Empty constructor.
	 */
	public DeviceTableModel() {
		// Until a list is set the full list is null and the active list empty, so the table shows
		// no rows.
		initialize();
	}

	/**
	 * This method will cause the data and GUI to refresh.
	 */
	public void refresh() {
		buildActiveDeviceList();
		// Notifies rows 0 through getRowCount(), one past the last row; buildActiveDeviceList has
		// already fired a full data change.
		fireTableRowsUpdated(0, getRowCount());
	}

	/**
	 * Returns the device with the given row number.
	 * 
	 * @param row the row number.
	 * @return the device with the given row number.
	 */

	public Device getDevice(int row) {
		if ((row < 0) || (row >= activeDeviceList.size()))
			return null;
		return activeDeviceList.get(row);
	}
	
	/**
	 * Returns the Device whose id matches to deviceId
	 * @param deviceId the device id to look for.
	 * @return the matching device, or null if none matches.
	 */
	public Device getDevice(String deviceId){
		
		Device dev;
		for(int i=0; i<this.activeDeviceList.size(); i++){
			dev = this.activeDeviceList.get(i);
			// Only the filtered devices are searched, so a device hidden by the filter yields
			// null.
			if(dev.getDeviceID().equals(deviceId)){
				return dev;
			}
		}
		return null;
		
	}

	/**
	 * Returns the Device index within the Active DeviceList
	 * @param dev the device to look for.
	 * @return the index of the device, or -1 if it is not in the list.
	 */
	public int getDeviceIndex(Device dev){
		for(int i=0; i<this.activeDeviceList.size(); i++){
			// Matches by identity, not equals, so an equal but distinct device object returns -1.
			if(dev == this.activeDeviceList.get(i))
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the internal list.
	 * 
	 * @return the internal list.
	 */
	public DeviceList getDeviceList() {
		return deviceList;
	}

	/**
	 * Return the device list after the filter has been applied.
	 * 
	 * @return the filtered device list.
	 */
	public DeviceList getFilteredDeviceList() {
		return activeDeviceList;
	}
	
	/**
	 * Assign the internal list.
	 * 
	 * @param list
	 *            the new list to use.
	 */
	public void setDeviceList(DeviceList list) {
		// A null list is ignored and the previous list stays in use.
		if (list == null)
			return;
		deviceList = list;
		buildActiveDeviceList();
	}

	/**
	 * Return the filter for this table.
	 * 
	 * @return the filter.
	 */
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Set a filter for this model.
	 * 
	 * @param filter
	 *            the desired filter.
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
		// A null filter accepts every device.
		buildActiveDeviceList();
	}

	// Implementation of the TableModel interface.

	/**
	 * Returns total number of rows in this table's model.
	 * 
	 * @return the total number of rows in this table's model.
	 */
	public int getRowCount() {
		return (activeDeviceList.size());
	}

	/**
	 * Returns total number of columns in this table's model.
	 * 
	 * @return the total number of columns in this table's model.
	 */
	public int getColumnCount() {
		return DeviceTableColumns.getMaximumColumns();
	}

	/**
	 * Returns the name of the column at `col'.
	 * 
	 * @param col
	 *            the column index
	 * @return the column name.
	 */
	@Override
	public String getColumnName(int col) {
		return DeviceTableColumns.getColumnName(col);
	}

	/**
	 * Returns the value of the object at `row' and `col'.
	 * 
	 * @param row
	 *            the row index.
	 * @param col
	 *            the column index.
	 * @return the value of the object at `row' and `col'.
	 */
	public Object getValueAt(int row, int col) {
		// sanity check row index
		if ((row < 0) || (row >= activeDeviceList.size()))
			return "";

		Device device = activeDeviceList.get(row);
		if (device == null)
			return "";

		return DeviceTableColumns.getColumnValue(col, device);
	}

	/**
	 * Updates the active device list by applying the current filter
	 */
	protected void buildActiveDeviceList() {
		// Clearing and refilling the same list instance keeps any reference obtained from
		// getFilteredDeviceList current.
		activeDeviceList.clear();
		if ((deviceList != null) && (deviceList.size() > 0)) {
			for (int i = 0; i < deviceList.size(); i++) {
				Device device = deviceList.get(i);
				if (filter == null || filter.include(device)) {
					activeDeviceList.add(device);
				}
			}
		}

		fireTableDataChanged();
	}

	/**
	 * Applies the current filter to the given devices, adding them to or
	 * removing them from the active device list.
	 * 
	 * @param devices the updated devices.
	 */
	protected void updateActiveDeviceList(DeviceList devices) {
		// Only the given devices are rechecked: ones the filter now rejects are removed and newly
		// accepted ones are appended at the end, so row order can differ from a full rebuild.
		if (devices == null || devices.size() == 0)
			return;
		for (int i = 0; i < devices.size(); i++) {
			Device d = devices.get(i);
			if (filter != null && !filter.include(d))
				activeDeviceList.remove(d);
			else if (activeDeviceList.contains(d) == false)
				activeDeviceList.add(d);
		}
		fireTableDataChanged();
	}

	/******************************************************************
	 * Protected methods
	 ******************************************************************/

	/**
	 * Initializes this class.
	 */
	protected void initialize() {
		deviceList = null;
		activeDeviceList = new DeviceList();
		filter = null;
	}
}
