/*
 * Holds the connection, network and Zigbee details shown for one device. Both constructors first
 * call initialize so that every field starts from a fixed default. The five-argument constructor
 * then overwrites only the connection fields. Connection status and time each have two getters:
 * one returns text for display, the other returns the raw value.
 */
package com.pelviza.config.core;

import java.text.DateFormat;
import java.util.Date;

@SuppressWarnings("serial")
public class DeviceInfo {

  /*
   * Member Data.
   */
  
  private boolean connectionStatus;
  /**
   * Milliseconds since the epoch, as passed to Date; zero or a negative value means no connection
   * time is known.
   */
  private long connectionTime;
  private String firmwareVersion;
  private String lastKnownAddress;
  private String globalIpAddress;
  private String contact;
  private String location;
  private String description;
  private String zigbeePanID;
  private String zigbeeGatewayAddress;
  private String zigbeeChannel;
  private String gpsLocation;

  
  /*
   * Member Methods
   */

  // public
  public DeviceInfo() {
    initialize();
  }
  
  /**
   * initialize runs first so that contact, location, description and the Zigbee and GPS fields get
   * their empty-string defaults instead of null.
   */
  public DeviceInfo(boolean connectionStatus, long connectionTime, String firmwareVersion, String lastKnownAddress, String globalIpAddress) {
    initialize();
    this.connectionStatus = connectionStatus;
    this.connectionTime = connectionTime;
    this.firmwareVersion = firmwareVersion;
    this.lastKnownAddress = lastKnownAddress;
    this.globalIpAddress = globalIpAddress;
  }

  /**
   * Returns display text only; code that needs to test the state should use
   * getConnectionStatusValue.
   */
  public String getConnectionStatus() {
  	if (connectionStatus)
  		return "Connected";
    return "Disconnected";
  }

  public boolean getConnectionStatusValue() {
    return connectionStatus;
  }

  public void setConnectionStatus(boolean connectionStatus) {
    this.connectionStatus = connectionStatus;
  }
  
  public String getConnectionTime() {
  	// Without this guard, a time of zero would be formatted as the epoch start date, so an empty
  	// string is returned instead.
  	if (connectionTime <= 0)
  		return "";
  	
  	Date date = new Date(connectionTime);
  	// Formats with a short date and a long time, using the JVM's default locale and time zone; for
  	// example, the result could be "3/4/21 10:15:30 AM PST".
  	return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(date);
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

  public String getGpsLocation() {
    return gpsLocation;
  }

  public void setGpsLocation(String gpsLocation) {
    this.gpsLocation = gpsLocation;
  }

  // protected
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
    gpsLocation = "";
  }

}
