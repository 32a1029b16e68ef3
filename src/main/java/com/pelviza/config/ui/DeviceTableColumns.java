package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * Keeps data about table columns used by the device table, including column 
 * names, preferred widths, etc.
 * 
 */
class DeviceTableColumns {

	/**
	 * Usual device ID (e.g. 00-00-00-00-00-00-00-00-00-00-00-00-00-FF-FF-00 for
	 * Digi devices)
	 */
	public static final int COLUMN_DEVICE_ID = 0;
	
	/**
	 * Device type (e.g. 'Connect Port X4')
	 */
	public static final int COLUMN_DEVICE_TYPE = 1;
	/**
	 * Device status ('Unrestricted' or 'Restricted')
	 */
	public static final int COLUMN_DEVICE_STATUS = 2;
	/**
	 * Host name
	 */
	public static final int COLUMN_DEVICE_HOSTNAME = 3;
	/**
	 * Device firmware (e.g. '1.5.0.2')
	 */
	public static final int COLUMN_DEVICE_FIRMWARE = 4;
	/**
	 * Last known local IP address (e.g. 192.168.1.5). This refers to the IP 
	 * address a device was found at when it was last discovered.
	 */
	public static final int COLUMN_DEVICE_IPADDRESS = 5;
	/**
	 * Last known global IP address.
	 */
	public static final int COLUMN_DEVICE_GLOBAL_IP = 6;
	/**
	 * Connection status (e.g. 'Connected')
	 */
	public static final int COLUMN_CONNECTION_STATUS = 7;
	/**
	 * Date of last connection.
	 */
	public static final int COLUMN_CONNECTION_TIME = 8;
	
	/**
	 * System contact
	 */
	public static final int COLUMN_SYSTEM_CONTACT = 9;
	
	/**
	 * System description (e.g. 'Connect Port X4')
	 */
	public static final int COLUMN_SYSTEM_DESCRIPTION = 10;
	
	/**
	 * System location (e.g. 'Undefined')
	 */
	public static final int COLUMN_SYSTEM_LOCATION = 11;
	
	/**
	 * Pan ID (e.g. 'XXXX')
	 */
	public static final int COLUMN_PAN_ID = 12;
	
	/**
	 * Number of model columns; valid indices are 0 to 12. It also bounds the ColumnN keys in a
	 * saved profile.
	 */
	public static final int COLUMN_MAX = 13;
	
	public static int getMaximumColumns()
	{
		return COLUMN_MAX;
	}
	
	/**
	 * Returns an empty string for an index outside 0 to 12.
	 */
	public static String getColumnName(int column)
	{
		switch (column)
		{
		case COLUMN_DEVICE_ID:
			return "Device ID";
		case COLUMN_DEVICE_TYPE:
			return "Device Type";
		case COLUMN_DEVICE_STATUS:
			return "Status";
		case COLUMN_DEVICE_HOSTNAME:
			return "Host Name";
		case COLUMN_DEVICE_FIRMWARE:
			return "Firmware";
		case COLUMN_DEVICE_IPADDRESS:
			return "IP Address";
		case COLUMN_DEVICE_GLOBAL_IP:
			return "Global IP Address";
		case COLUMN_CONNECTION_STATUS:
			return "Connection Status";
		case COLUMN_CONNECTION_TIME:
			return "Last Use";
		case COLUMN_SYSTEM_CONTACT:
			return "Contact";
		case COLUMN_SYSTEM_DESCRIPTION:
			return "Description";
		case COLUMN_SYSTEM_LOCATION:
			return "Location";
		case COLUMN_PAN_ID:
			return "PAN ID";
		}
		return "";
	}
	
	/**
	 * Preferred width in pixels. Unknown indices, and loaded columns with no saved width, fall
	 * back to fixed values of 75 and 100.
	 */
	public static int getDefaultWidth(int column)
	{
		switch (column)
		{
		case COLUMN_DEVICE_ID:
			return 280;
		case COLUMN_DEVICE_TYPE:
			return 170;
		case COLUMN_DEVICE_STATUS:
			return 80;
		case COLUMN_DEVICE_HOSTNAME:
			return 170;
		case COLUMN_DEVICE_FIRMWARE:
			return 75;
		case COLUMN_DEVICE_IPADDRESS:
			return 80;
		case COLUMN_DEVICE_GLOBAL_IP:
			return 80;
		case COLUMN_CONNECTION_STATUS:
			return 110;
		case COLUMN_CONNECTION_TIME:
			return 150;
		case COLUMN_SYSTEM_DESCRIPTION:
			return 150;
		case COLUMN_SYSTEM_LOCATION:
			return 150;
		case COLUMN_SYSTEM_CONTACT:
			return 100;
		case COLUMN_PAN_ID:
			return 75;
		}
		return 75;
	}
	
	public static Object getColumnValue(int column, Device device)
	{
	    // An incomplete device shows only its ID; every other cell is blank until loading
	    // finishes.
	    if (!device.isComplete())
	    {
	    	if (column == COLUMN_DEVICE_ID)
	    		return device.getDeviceID();
	    	return "";
	    }
	    
	    switch (column)
	    {
	    case COLUMN_DEVICE_ID:
	    	return device.getDeviceID();
	    case COLUMN_DEVICE_TYPE:
	    	return device.getDeviceType().getDeviceType();
	    case COLUMN_DEVICE_STATUS:
    		// A restriction value of 1 means restricted; any other value is shown as unrestricted.
    		return (device.getRestriction() == Device.RESTRICTED) ? "Restricted" : "Unrestricted";
	    case COLUMN_DEVICE_HOSTNAME:
	    	return device.getHostname();
	    case COLUMN_DEVICE_FIRMWARE:
	    	return device.getFirmwareVersion();
	    case COLUMN_DEVICE_IPADDRESS:
	    	return device.getLastKnownAddress();
	    case COLUMN_DEVICE_GLOBAL_IP:
	    	return device.getGlobalIpAddress();
	    case COLUMN_CONNECTION_STATUS:
	    	return device.getConnectionStatus();
	    case COLUMN_CONNECTION_TIME:
	    	return device.getConnectionTime();
	    case COLUMN_SYSTEM_CONTACT:
	    	return device.getContact();
	    case COLUMN_SYSTEM_DESCRIPTION:
	    	return device.getDescription();
	    case COLUMN_SYSTEM_LOCATION:
	    	return device.getLocation();
	    case COLUMN_PAN_ID:
	    	return device.getZigbeePanID();
	    }
	    
	    return "";
	}
}
