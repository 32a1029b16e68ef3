package com.pelviza.config.ui;

/**
 * One entry of the advanced page of DeviceDialog: a first device ID and the number of devices
 * of the range that starts there.
 */
class DeviceListInfo
{
	private String deviceID;
	private int count;

	/**
	 * Both values are stored as given, with no check of ID format or count range.
	 */
	public DeviceListInfo(String deviceID, int count)
	{
		this.deviceID = deviceID;
		this.count = count;
	}

	public String getDeviceID()
	{
		return deviceID;
	}

	public int getCount()
	{
		return count;
	}
}
