package com.pelviza.config.core;

import java.text.DateFormat;
import java.util.Date;

public class DeviceInfo {
	
	// Info variables.
	private String contact;
	private String location;
	private String description;
	
	// Status variables.
	private long connectionTime;
	private boolean connectionStatus;
	private String firmwareVersion;
	private String lastKnownAddress;
	private String globalIpAddress;
	
	// Zigbee variables.
	private String zigbeePanID;
	private String zigbeeGatewayAddress;
	private String zigbeeChannel;
	
	// GPS variables.
	private String gpsLocation;
	
	public DeviceInfo() {
		initialize();
	}

	/**
	 * connectTime is in milliseconds since the epoch.
	 */
	public DeviceInfo(boolean status, long connectTime, String fw, String addr, String globalIp) {
		// Defaults are set first so that contact, location, description, Zigbee and GPS fields,
		// which are not arguments here, are not left null.
		initialize();
		
		this.connectionStatus = status;
		this.connectionTime = connectTime;
		this.firmwareVersion = fw;
		this.lastKnownAddress = addr;
		this.globalIpAddress = globalIp;
	}

	// Getters and setters.
	public String getConnectionStatus() {
		// Returns a display label; callers needing the boolean use getConnectionStatusValue.
		if( connectionStatus )
			return "Connected";
		else
			return "Disconnected";
	}
	
	public boolean getConnectionStatusValue() {
		return connectionStatus;
	}

	public void setConnectionStatus(boolean connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public String getConnectionTime() {
		// Zero, the value initialize sets, or any negative time means no time is recorded, so the
		// text is empty instead of a formatted epoch date.
		if( connectionTime <= 0 )
			return "";
		
		Date date = new Date(connectionTime);		
		// Short date style with long time style, in the JVM's default locale and time zone, so the
		// text varies between machines and is meant for display rather than parsing.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
		return df.format(date);
	}
	
	public long getConnectionTimeValue() {
		return connectionTime;
	}

	public void setConnectionTime(long connectionTime) {
		this.connectionTime = connectionTime;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getLastKnownAddress() {
		return lastKnownAddress;
	}

	public void setLastKnownAddress(String lastKnownAddress) {
		this.lastKnownAddress = lastKnownAddress;
	}
	
	public String getGlobalIpAddress() {
		return globalIpAddress;
	}

	public void setGlobalIpAddress(String globalIpAddress) {
		this.globalIpAddress = globalIpAddress;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getZigbeePanID() {
		return zigbeePanID;
	}

	public void setZigbeePanID(String zigbeePanID) {
		this.zigbeePanID = zigbeePanID;
	}

	public String getZigbeeGatewayAddress() {
		return zigbeeGatewayAddress;
	}

	public void setZigbeeGatewayAddress(String zigbeeGatewayAddress) {
		this.zigbeeGatewayAddress = zigbeeGatewayAddress;
	}

	public String getZigbeeChannel() {
		return zigbeeChannel;
	}

	public void setZigbeeChannel(String zigbeeChannel) {
		this.zigbeeChannel = zigbeeChannel;
	}
	
	/**
	 * Both constructors call this, so a subclass override runs during construction; calling it
	 * later resets every field, including values set through setters.
	 */
	protected void initialize() {
		
		contact = "";
		location = "";
		description = "";
		connectionTime = 0;
		connectionStatus = false;
		firmwareVersion = "0.0.0";
		lastKnownAddress = "0.0.0.0";
		globalIpAddress = "0.0.0.0";
		zigbeePanID = "";
		zigbeeGatewayAddress = "";
		zigbeeChannel = "";
		this.gpsLocation = "";
	}
}
