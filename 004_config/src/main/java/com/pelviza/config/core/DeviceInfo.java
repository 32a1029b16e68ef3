package com.pelviza.config.core;

import java.text.DateFormat;
import java.util.Date;

/**
 * Holds the descriptive and connection fields of a device. Device delegates its getters here, and
 * Device.update shares this object between devices instead of copying it.
 */
public class DeviceInfo {
	private String contact;
	private String location;
	private String description;
	private long	 connectionTime;
	private boolean connectionStatus;
	private String  firmwareVersion;
	private String  lastKnownAddress;
	private String	 globalIpAddress;
	private String	 zigbeePanID;
	private String	 zigbeeGatewayAddress;
	private String	 zigbeeChannel;
	private String	 gpsLocation;

	public DeviceInfo() {
		initialize();
	}

	/**
	 * DeviceInfo constructor.
	 *
	 * @param connectionStatus Connection status: <code>true</code> connected, <code>false</code> not connected.
	 * @param connectionTime Time (in milliseconds) when device connected.
	 * @param firmwareVersion Device's firmware version.
	 * @param lastKnownAddress Device's last known address.
	 * @param globalIpAddress Device's global IP address.
	 *
	 * @see #setConnectionStatus(boolean status)
	 * @see #setConnectionTime(long time)
	 * @see #setFirmwareVersion(String version)
	 * @see #setLastKnownAddress(String address)
	 * @see #setGlobalIpAddress(String address)
	 */
	public DeviceInfo(boolean connectionStatus, long connectionTime, String firmwareVersion, String lastKnownAddress, String globalIpAddress) {
		// initialize() sets defaults for the fields this constructor does not take, such as
		// contact, ZigBee and GPS, so none of them is null.
		initialize();
		this.connectionStatus = connectionStatus;
		this.connectionTime = connectionTime;
		this.firmwareVersion = firmwareVersion;
		this.lastKnownAddress = lastKnownAddress;
		this.globalIpAddress = globalIpAddress;
	}

	/**
	 * Returns the device connection status.
	 *
	 * @return Device connection status.
	 *
	 * @see #getConnectionStatusValue()
	 * @see #setConnectionStatus(boolean status)
	 */
	public String getConnectionStatus() {
		// Only these two labels are ever returned; use getConnectionStatusValue for the boolean.
		if (connectionStatus)
			return "Connected";
		return "Disconnected";
	}

	/**
	 * Returns the device connection status value.
	 *
	 * @return Device connection status value (<code>true</code> connected, <code>false</code> not connected).
	 *
	 * @see #getConnectionStatus()
	 * @see #setConnectionStatus(boolean status)
	 */
	public boolean getConnectionStatusValue() {
		return connectionStatus;
	}

	/**
	 * Sets the device connection status.
	 *
	 * @param status New device connection status.
	 *
	 * @see #getConnectionStatus()
	 * @see #getConnectionStatusValue()
	 */
	public void setConnectionStatus(boolean status) {
		connectionStatus = status;
	}

	/**
	 * Returns the device connection time.
	 *
	 * @return Device connection time if it is set, otherwise an empty String.
	 *
	 * @see #getConnectionTimeValue()
	 * @see #setConnectionTime(long time)
	 */
	public String getConnectionTime() {
		// Zero means never set, which initialize() uses as the default. Negative values are also
		// shown as blank instead of as a date before 1970.
		if (connectionTime <= 0)
			return "";
		Date d = new Date(connectionTime);
		// The time is formatted in the JVM's default locale and time zone, with a short date and a
		// long time, so the text differs from host to host.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(d);
	}

	/**
	 * Returns the device connection time in milliseconds.
	 *
	 * @return Device connection time in milliseconds.
	 *
	 * @see #getConnectionTime()
	 * @see #setConnectionTime(long time)
	 */
	public long getConnectionTimeValue() {
		return connectionTime;
	}

	/**
	 * Sets the device connection time in milliseconds;
	 *
	 * @param time New device connection time in milliseconds.
	 *
	 * @see #getConnectionTime()
	 * @see #getConnectionTimeValue()
	 */
	public void setConnectionTime(long time) {
		connectionTime = time;
	}

	/**
	 * Returns the device firmware version.
	 *
	 * @return Device firmware version.
	 *
	 * @see #setFirmwareVersion(String version)
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * Sets the device firmware version.
	 *
	 * @param version New device firmware version.
	 *
	 * @see #getFirmwareVersion()
	 */
	public void setFirmwareVersion(String version) {
		firmwareVersion = version;
	}

	/**
	 * Returns the device last known address.
	 *
	 * @return Device last known address.
	 *
	 * @see #setLastKnownAddress(String address)
	 */
	public String getLastKnownAddress()	{
		return lastKnownAddress;
	}

	/**
	 * Sets the device last known address.
	 *
	 * @param address New device last known address.
	 *
	 * @see #getLastKnownAddress()
	 */
	public void setLastKnownAddress(String address) {
		lastKnownAddress = address;
	}

	/**
	 * Returns the device global IP address.
	 *
	 * @return Device global IP address.
	 *
	 * @see #setGlobalIpAddress(String address)
	 */
	public String getGlobalIpAddress() {
		return globalIpAddress;
	}

	/**
	 * Sets the device global IP address.
	 *
	 * @param address New device global IP address.
	 *
	 * @see #getGlobalIpAddress()
	 */
	public void setGlobalIpAddress(String address)	{
		globalIpAddress = address;
	}

	/**
	 * Returns the device contact.
	 *
	 * @return Device contact.
	 *
	 * @see #setContact(String contact)
	 */
	public String getContact() {
		return contact;
	}

	/**
	 * Sets the device contact.
	 *
	 * @param contact New device contact.
	 *
	 * @see #getContact()
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Returns the device location.
	 *
	 * @return Device location.
	 *
	 * @see #setLocation(String location)
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets the device location.
	 *
	 * @param location New device location.
	 *
	 * @see #getLocation()
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns the device description.
	 *
	 * @return Device description.
	 *
	 * @see #setDescription(String description)
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the device description.
	 *
	 * @param description New device description.
	 *
	 * @see #getDescription()
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the device ZigBee PAN ID.
	 *
	 * @return Device ZigBee PAN ID.
	 *
	 * @see #setZigbeePanID(String zigbeePanID)
	 */
	public String getZigbeePanID() {
		return zigbeePanID;
	}

	/**
	 * Sets the device ZigBee PAN ID.
	 *
	 * @param zigbeePanID New device ZigBee PAN ID.
	 *
	 * @see #getZigbeePanID()
	 */
	public void setZigbeePanID(String zigbeePanID) {
		this.zigbeePanID = zigbeePanID;
	}

	/**
	 * Returns the device ZigBee Gateway Address.
	 *
	 * @return Device ZigBee Gateway Address.
	 *
	 * @see #setZigbeeGatewayAddress(String zigbeeGatewayAddress)
	 */
	public String getZigbeeGatewayAddress() {
		return zigbeeGatewayAddress;
	}

	/**
	 * Sets the device ZigBee Gateway Address.
	 *
	 * @param zigbeeGatewayAddress New device ZigBee Gateway Address.
	 *
	 * @see #getZigbeeGatewayAddress()
	 */
	public void setZigbeeGatewayAddress(String zigbeeGatewayAddress) {
		this.zigbeeGatewayAddress = zigbeeGatewayAddress;
	}

	/**
	 * Returns the device ZigBee Channel
	 *
	 * @return Device ZigBee Channel
	 *
	 * @see #setZigbeeChannel(String zigbeeChannel)
	 */
	public String getZigbeeChannel() {
		return zigbeeChannel;
	}

	/**
	 * Sets the device ZigBee Channel
	 *
	 * @param zigbeeChannel New device ZigBee Channel
	 *
	 * @see #getZigbeeChannel()
	 */
	public void setZigbeeChannel(String zigbeeChannel) {
		this.zigbeeChannel = zigbeeChannel;
	}

	/**
	 * Returns the device GPS Location
	 *
	 * @return Device GPS Location
	 *
	 * @see #setGpsLocation(String gpsLocation)
	 */
	public String getGpsLocation() {
		return gpsLocation;
	}

	/**
	 * Sets the device GPS Location
	 *
	 * @param gpsLocation New device Gps Location
	 *
	 * @see #getGpsLocation()
	 */
	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	protected void initialize() {
		contact = "";
		location = "";
		description = "";
		connectionTime = 0;
		connectionStatus = false;
		// These placeholder values stand for "unknown" instead of null, so callers can print them
		// without a null check.
		firmwareVersion = "0.0.0";
		lastKnownAddress = "0.0.0.0";
		globalIpAddress = "0.0.0.0";
		// An empty PAN ID makes Device.isZigbee return false.
		zigbeePanID = "";
		zigbeeGatewayAddress = "";
		zigbeeChannel = "";
		// An empty GPS string makes Device.getMapLocation return null, so a new device is never
		// mappable until a location is set.
		gpsLocation = "";
	}
}
