package com.pelviza.zigbee.utils;

/**
 * Holds gateway settings, every one as a String. Nothing here checks or converts the values, so
 * their format is set by whoever reads or writes them.
 */
public class Gateway {
	/**
	 * Fields are public, so direct writes skip the setters. The setters add no checks, so both
	 * paths give the same result.
	 */
	public String panID;
	public String broadcastHops;
	public String scanChannels;
	public String scanDuration;
	public String joinTime;
	public String nodeID;
	public String discoverTimeout;
	public String aggregation;
	public String powerLevel;
	public String powerMode;
	public String sleepPeriod;
	public String deviceType;
	
	/*
	 * Default Constructor Class
	 */
	public Gateway(){
		// Every field starts as an empty string, so a Gateway made this way never hands back null
		// from a getter or from toString until something sets a field to null.
		panID = "";
		broadcastHops = "";
		scanChannels = "";
		scanDuration = "";
		joinTime = "";
		nodeID = "";
		discoverTimeout = "";
		aggregation = "";
		powerLevel = "";
		powerMode = "";
		sleepPeriod = "";
		deviceType = "";
	}
	/*
	 * Constructor Class for setting all values 
	 */
	public Gateway(String panID, String broadcastHops,
			String scanChannels, String scanDuration,
			String joinTime, String nodeID, String discoverTimeout,
			String aggregation, String powerLevel,
			String powerMode, String sleepPeriod, String deviceType){
		
		// Values are stored exactly as passed, with no checks, so null or empty arguments stay as
		// they are.
		this.panID = panID;
		this.broadcastHops = broadcastHops;
		this.scanChannels = scanChannels;
		this.scanDuration = scanDuration;
		this.joinTime = joinTime;
		this.nodeID = nodeID;
		this.discoverTimeout = discoverTimeout;
		this.aggregation = aggregation;
		this.powerLevel = powerLevel;
		this.powerMode = powerMode;
		this.sleepPeriod = sleepPeriod;
		this.deviceType = deviceType;
	}

	/**
	 * @return the aggregation
	 */
	public String getAggregation() {
		return aggregation;
	}

	/**
	 * @param aggregation the aggregation to set
	 */
	public void setAggregation(String aggregation) {
		this.aggregation = aggregation;
	}

	/**
	 * @return the broadcastHops
	 */
	public String getBroadcastHops() {
		return broadcastHops;
	}

	/**
	 * @param broadcastHops the broadcastHops to set
	 */
	public void setBroadcastHops(String broadcastHops) {
		this.broadcastHops = broadcastHops;
	}

	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the discoverTimeout
	 */
	public String getDiscoverTimeout() {
		return discoverTimeout;
	}

	/**
	 * @param discoverTimeout the discoverTimeout to set
	 */
	public void setDiscoverTimeout(String discoverTimeout) {
		this.discoverTimeout = discoverTimeout;
	}

	/**
	 * @return the joinTime
	 */
	public String getJoinTime() {
		return joinTime;
	}

	/**
	 * @param joinTime the joinTime to set
	 */
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	/**
	 * @return the nodeID
	 */
	public String getNodeID() {
		return nodeID;
	}

	/**
	 * @param nodeID the nodeID to set
	 */
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	/**
	 * @return the panID
	 */
	public String getPanID() {
		return panID;
	}

	/**
	 * @param panID the panID to set
	 */
	public void setPanID(String panID) {
		this.panID = panID;
	}

	/**
	 * @return the powerLevel
	 */
	public String getPowerLevel() {
		return powerLevel;
	}

	/**
	 * @param powerLevel the powerLevel to set
	 */
	public void setPowerLevel(String powerLevel) {
		this.powerLevel = powerLevel;
	}

	/**
	 * @return the powerMode
	 */
	public String getPowerMode() {
		return powerMode;
	}

	/**
	 * @param powerMode the powerMode to set
	 */
	public void setPowerMode(String powerMode) {
		this.powerMode = powerMode;
	}

	/**
	 * @return the scanChannels
	 */
	public String getScanChannels() {
		return scanChannels;
	}

	/**
	 * @param scanChannels the scanChannels to set
	 */
	public void setScanChannels(String scanChannels) {
		this.scanChannels = scanChannels;
	}

	/**
	 * @return the scanDuration
	 */
	public String getScanDuration() {
		return scanDuration;
	}

	/**
	 * @param scanDuration the scanDuration to set
	 */
	public void setScanDuration(String scanDuration) {
		this.scanDuration = scanDuration;
	}

	/**
	 * @return the sleepPeriod
	 */
	public String getSleepPeriod() {
		return sleepPeriod;
	}

	/**
	 * @param sleepPeriod the sleepPeriod to set
	 */
	public void setSleepPeriod(String sleepPeriod) {
		this.sleepPeriod = sleepPeriod;
	}

	@Override
	public String toString(){
		// Each field becomes one "Label: value" line ending in a newline, the last one included. A
		// null field prints as the text "null". The node ID line is written both first and after
		// JoinTime.
		return "NodeID: " + nodeID +
		"\nPanID: " + panID + 
		"\nBroadcastHops: " + broadcastHops + 
		"\nScanChannels: " + scanChannels + 
		"\nScanDuration: " + scanDuration + 
		"\nJoinTime: " + joinTime + 
		"\nNodeID: " + nodeID + 
		"\nDiscoverTimeout: " + discoverTimeout + 
		"\nAggregation : " + aggregation +
		"\nPowerLevel: " + powerLevel + 
		"\nPowerMode: " + powerMode + 
		"\nSleepPeriod: " + sleepPeriod +
		"\nDeviceType: " + deviceType + "\n";
	}
}
