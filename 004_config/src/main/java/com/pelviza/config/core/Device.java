package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Device extends ManagedEntityImpl {
	// Device Status
	public static final int COMPLETE  = 0;
	public static final int TEMPORARY = 1;
	public static final int UPDATING  = 2;

	// Device Restriction
	public static final int UNRESTRICTED = 0;
	public static final int RESTRICTED   = 1;

	private int status;

	private String deviceID;
	private String originalID;
	private DeviceType deviceType;
	private String deviceHostname;
    private int deviceRestriction;
	private DeviceInfo deviceInfo;
	protected KvpNode	 connectionTree;
	protected KvpNode	 connectionInfoTree;
	protected DeviceSessionList sessionList;
	protected DeviceSession sessionLogSession;
	protected DeviceSessionLogList sessionLogList;

	private transient DeviceChangeSupport deviceListeners;

	/**
	 * Device constructor.
	 *
	 * @param deviceID The device's ID.
	 *
	 * @see #setDeviceID(String id)
	 * @see #setOriginalDeviceID(String id)
	 * @see #setDeviceInfo(DeviceInfo deviceInfo)
	 */
	public Device(String deviceID) {
		this(deviceID, new DeviceType(), new DeviceInfo());
	}

	/**
	 * Device constructor.
	 *
	 * @param deviceID The device's ID.
	 * @param deviceType The device type.
	 *
	 * @see #setDeviceID(String id)
	 * @see #setOriginalDeviceID(String id)
	 * @see #setDeviceType(DeviceType type)
	 * @see #setDeviceInfo(DeviceInfo deviceInfo)
	 */
	public Device(String deviceID, DeviceType deviceType) {
		this(deviceID, deviceType, new DeviceInfo());
	}

	/**
	 * Device constructor.
	 *
	 * @param deviceID The device's ID.
	 * @param deviceInfo The device info.
	 *
	 * @see #setDeviceID(String id)
	 * @see #setOriginalDeviceID(String id)
	 * @see #setDeviceInfo(DeviceInfo deviceInfo)
	 */
	public Device(String deviceID, DeviceInfo deviceInfo) {
		this(deviceID, new DeviceType(), deviceInfo);
	}

	/**
	 * Device constructor.
	 *
	 * @param deviceID The device's ID.
	 * @param deviceType The device type.
	 * @param deviceInfo The device info.
	 *
	 * @see #setDeviceID(String id)
	 * @see #setOriginalDeviceID(String id)
	 * @see #setDeviceType(DeviceType type)
	 * @see #setDeviceInfo(DeviceInfo deviceInfo)
	 */
	public Device(String deviceID, DeviceType deviceType, DeviceInfo deviceInfo) {
		// initialize() must run first because it resets every field; the setters that follow then
		// overwrite the ID, type and info it set to defaults.
		initialize();
		setDeviceID(deviceID);
		// The original ID starts equal to the ID, so a later setDeviceID can still be compared
		// against the ID the device was created with.
		setOriginalDeviceID(deviceID);
		setDeviceType(deviceType);
		setDeviceInfo(deviceInfo);
	}

	/**
	 * Returns the device's ID.
	 *
	 * @return The device's ID.
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * Sets the device's ID.
	 *
	 * @param id The new device ID.
	 */
	public void setDeviceID(String id) {
		deviceID = id;
	}

	/**
	 * Returns the device's original ID.
	 *
	 * @return The device's original ID.
	 */
	public String getOriginalDeviceID() {
		return originalID;
	}

	/**
	 * Sets the device's original ID.
	 *
	 * @param id The new original device ID.
	 */
	public void setOriginalDeviceID(String id) {
		originalID = id;
	}

	/**
	 * Returns the device type.
	 *
	 * @return the device type.
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Sets the device type.
	 *
	 * @param deviceType Device type.
	 */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Get the device's hostname
	 */
	public String getHostname() {
		return deviceHostname;
	}

	/**
	 * Set the device's hostname
	 */
	public void setHostname(String deviceHostname) {
		this.deviceHostname = deviceHostname;
	}

	/**
	 * Get the device's restriction
     *
     * @see #UNRESTRICTED
     * @see #RESTRICTED
	 */
	public int getRestriction() {
		return deviceRestriction;
	}

    /**
     * Set the device's restriction
     *
     * @see #UNRESTRICTED
     * @see #RESTRICTED
     */
    public void setRestriction(int deviceRestriction) {
        this.deviceRestriction = deviceRestriction;
    }

    /**
	 * Returns the device info.
	 *
	 * @return the device info.
	 */
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Sets the device info.
	 *
	 * @param deviceInfo Device info.
	 *
	 * @see com.pelviza.config.core.DeviceInfo
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;

		Connectware.getConnectware().getDeviceManager();
	}

	public String getConnectionStatus() {
		return deviceInfo.getConnectionStatus();
	}

	public String getConnectionTime() {
		return deviceInfo.getConnectionTime();
	}

	public String getFirmwareVersion() {
		return deviceInfo.getFirmwareVersion();
	}

	public String getLastKnownAddress() {
		return deviceInfo.getLastKnownAddress();
	}

	public String getGlobalIpAddress() {
		return deviceInfo.getGlobalIpAddress();
	}

	public String getContact() {
		return deviceInfo.getContact();
	}

	public String getLocation() {
		getMapLocation();
		return deviceInfo.getLocation();
	}

	public String getDescription() {
		return deviceInfo.getDescription();
	}

	public String getZigbeePanID() {
		return deviceInfo.getZigbeePanID();
	}

	public String getZigbeeGatewayAddress() {
		return deviceInfo.getZigbeeGatewayAddress();
	}

	public String getZigbeeChannel() {
		return deviceInfo.getZigbeeChannel();
	}

	/**
	 * Returns {latitude, longitude} in decimal degrees, taken from the device info's GPS string,
	 * or null when there is no usable position.
	 */
	public double[] getMapLocation() {
		try {
			String gps = deviceInfo.getGpsLocation();
			if (gps.length() == 0)
				return null;

			double[] mapLocation = new double[2];
			// A space after the fourth character or later means the decimal form, e.g. "45.52
			// -122.68" has its space at index 5. A space at index 3 or earlier, as in "45 31 12",
			// is read as degrees, minutes and seconds instead.
			int num_delim = gps.indexOf(' ');
			if (num_delim > 3) {
				// Parse the decimal degrees
				mapLocation[0] = Double.parseDouble(gps.substring(0, num_delim));
				// The second part keeps its leading space, which Double.parseDouble strips before
				// parsing.
				mapLocation[1] = Double.parseDouble(gps.substring(num_delim));
			} else {
				// Parse degrees, minutes and seconds
				StringTokenizer st = new StringTokenizer(gps, " ,'\"");

				String latd_deg = st.nextToken();
				String latd_min = st.nextToken();
				String latd_sec = st.nextToken();
				mapLocation[0] = Double.parseDouble(latd_deg);
				// The sign of the degrees is applied to the minutes and seconds, so -122 40' 48"
				// gives -122 - (40 + 48/60)/60 = -122.68, not -121.32.
				int latd_pan = 1;
				if (mapLocation[0] < 0)
					latd_pan = -1;
				// Seconds become minutes, then minutes become degrees: (31 + 12/60)/60 = 0.52, so
				// 45 31' 12" is 45.52.
				double tmp_latd = ((Double.parseDouble(latd_min) + (Double.parseDouble(latd_sec) / 60)) / 60);
				mapLocation[0] += (tmp_latd * latd_pan);

				String long_deg = st.nextToken();
				String long_min = st.nextToken();
				String long_sec = st.nextToken();
				mapLocation[1] = Double.parseDouble(long_deg);
				int long_pan = 1;
				if (mapLocation[1] < 0)
					long_pan = -1;
				double tmp_long = ((Double.parseDouble(long_min) + (Double.parseDouble(long_sec) / 60)) / 60);
				mapLocation[1] += (tmp_long * long_pan);
			}

			return mapLocation;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the status of the device.
	 *
	 * @return Device's status.
	 *
	 * @see #setStatus(int status)
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Determines if device is in a complete status or not.
	 *
	 * @return True if device is in a complete status, false otherwise.
	 *
	 * @see #getStatus()
	 * @see #setStatus(int status)
	 */
	public boolean isComplete() {
		return (getStatus() == COMPLETE);
	}

	/**
	 * Determines if device is in a temporary status or not.
	 *
	 * @return True if device is in a temporary status, false otherwise.
	 *
	 * @see #getStatus()
	 * @see #setStatus(int status)
	 */
	public boolean isTemporary() {
		return (getStatus() == TEMPORARY);
	}

	/**
	 * Determines if device is updating its status or not.
	 *
	 * @return True if device is updating its status, false otherwise.
	 *
	 * @see #getStatus()
	 * @see #setStatus(int status)
	 */
	public boolean isUpdating() {
		return (getStatus() == UPDATING);
	}

    /**
     * Determine if the device is ZigBee-enabled or not.
     *
     * @return True if ZigBee is enabled, false otherwise.
     */
	public boolean isZigbee() {
		// Both null and "" count as not ZigBee; DeviceInfo starts with "".
		final String pan = getZigbeePanID();
		return (pan != null && !pan.equals(""));
	}

	/**
	 * Determine if the device is to be mapped or not.
	 *
	 * @return True to map the device, false otherwise.
	 */
	public boolean isMappable() {
		// This parses the GPS string on every call, so it costs the same as getMapLocation.
		return getMapLocation() != null;
	}

	/**
	 * Set the current status of the device.
	 *
	 * @param status New device status.
	 *
	 * @see #COMPLETE
	 * @see #TEMPORARY
	 * @see #UPDATING
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Add a Device Change Listener to the device.
	 *
	 * @param listener The listener to be added.
	 */
	public void addListener(DeviceChangeListener listener) {
		deviceListeners.addListener(listener);
	}

	/**
	 * Remove a Device Change Listener from the device.
	 *
	 * @param listener The listener to be removed.
	 */
	public void removeListener(DeviceChangeListener listener) {
		deviceListeners.removeListener(listener);
	}

	/**
	 * Change the information of this device based on another device.
	 *
	 * @param device Device to copy information from.
	 */
	public void update(Device device) {
		// This copies the references, not the objects, so both devices share one DeviceInfo and
		// one DeviceType afterwards. The ID, original ID, listeners and cached trees keep their
		// own values.
		this.status				= device.status;
		this.deviceType			= device.deviceType;
		this.deviceHostname		= device.deviceHostname;
		this.deviceRestriction	= device.deviceRestriction;
		this.deviceInfo			= device.deviceInfo;
	}

	@Override
	protected void initialize() {
		super.initialize();
		status = COMPLETE;
		deviceID = null;
		originalID = null;
		deviceType = null;
		deviceHostname = "";
		// New devices start RESTRICTED, not UNRESTRICTED; callers must lower the restriction
		// themselves.
		deviceRestriction = RESTRICTED;
		deviceInfo = new DeviceInfo();
		// The listener support is transient and is only built here, so a copy restored from a
		// stream has no listener support unless initialize() runs again.
		deviceListeners = new DeviceChangeSupport(this);

		sessionList = null;
		connectionTree = null;
		sessionLogList = null;
		sessionLogSession = null;
	}

	@Override
	public DeviceRegistry getDeviceRegistry() {
		// The registry is built once on first use and kept. A type set after that point does not
		// change it.
		if (deviceRegistry == null){
			DeviceType devType = getDeviceType();
			// With no device type the default registry is used instead.
			if (devType != null) // this sets the registry for devType
                setDeviceRegistry(DeviceRegistryFactory.createRegistry(devType));
            else // default factory method
                setDeviceRegistry(DeviceRegistryFactory.createRegistry());
		}
		return deviceRegistry;
	}

	public boolean hasConnectionInfo() {
		return (connectionInfoTree != null);
	}

	/**
	 * This fetches the connection info on first use only. If that fetch fails, the error is logged
	 * and null is returned, and the next call tries again.
	 */
	public KvpNode getConnectionInfo() {
		if (!hasConnectionInfo()) {
			try {
				refreshConnectionInfo();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {this.toString()}, e);
			}
		}
		return connectionInfoTree;
	}

	public boolean hasConnectionReport() {
		return (connectionTree != null);
	}

	/**
	 * This follows the same lazy pattern as getConnectionInfo. Call refreshConnectionReport to
	 * force a new query.
	 */
	public KvpNode getConnectionReport() {
		if (!hasConnectionReport()) {
			try {
				refreshConnectionReport();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {this.toString()}, e);
			}
		}
		return connectionTree;
	}

	public void refreshConnectionReport()
			throws DeviceCommandException {
		KvpNode node = queryConnectionReport();
		// The new reply is merged into the existing tree, so keys that are missing from the reply
		// keep their old values. Resetting the changed flags afterwards marks the merged state as
		// the new baseline.
		if (connectionTree == null)
			connectionTree = new KvpNode();
		connectionTree.merge(node);
		connectionTree.resetChanged();
	}

	public void refreshConnectionInfo()
			throws DeviceCommandException {
		KvpNode node = queryConnection();
		if (connectionInfoTree == null)
			connectionInfoTree = new KvpNode();
		connectionInfoTree.merge(node);
		connectionInfoTree.resetChanged();
	}

	/**
	 * Returns a device list containing only this device.
	 *
	 * @return A DeviceList containing this device.
	 */
	public DeviceList getDeviceList() {
		// A new list is built on every call, so changes made to it do not affect the device.
		DeviceList devices = new DeviceList();

		devices.add(this);

		return devices;
	}

	/**
	 * Returns the device's ID.
	 *
	 * @return The device's ID.
	 */
	@Override
	public String toString() {
		// Returns null until an ID is set, and log calls that pass toString() then log null.
		return deviceID;
	}

	/**
	 * Sends a get_connection request and returns the children of get_connection/device, copied
	 * into a new get_connection root.
	 */
	private KvpNode queryConnection()
	throws DeviceCommandException {
		RCIServerReportMgrCommand command = null;
		try {
			KvpNode deviceVersionTree = ClientReportStrategy.makeDocGetConnection(this);
			command = new RCIServerReportMgrCommand(deviceVersionTree,
					new ClientReportStrategy());
			SystemLog.debug("Device.queryConnection - sending RCIServerReportMgrCommand");
			Connectware.getConnectware().getConnection().sendCommand(command);
			// Command errors are raised as they are. Any other failure, including a reply without
			// the expected nodes, is wrapped with the command, which may still be null if building
			// it failed.
			if (command.hasErrors()) {
				throw new DeviceCommandException(command, null);
			}
			SystemLog.debug("Device.queryConnection - getting RCIServerReportMgrCommand results");
			KvpNode replyTree = command.getResultData();
			if (replyTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			
			KvpNode tempTree = replyTree.getChild("get_connection");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			
			tempTree = tempTree.getChild("device");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			
			replyTree = new KvpNode("get_connection");
			replyTree.mergeChildrenFrom(tempTree, true);
			return replyTree;
		} catch (DeviceCommandException dce) {
			throw dce;
		} catch (Exception e) {
			SystemLog.debug("Device.queryConnection - error refreshing device settings", e);
			throw new DeviceCommandException(command, e);
		}
	}

	/**
	 * This works like queryConnection but uses get_summary and its device child.
	 */
	public KvpNode queryConnectionReport()
	throws DeviceCommandException {
		RCIServerReportMgrCommand command = null;
		try {
			KvpNode deviceVersionTree = ClientReportStrategy.makeDocGetSummary(this);
			command = new RCIServerReportMgrCommand(deviceVersionTree,
					new ClientReportStrategy());
			SystemLog.debug("Device.queryConnectionReport - sending RCIServerReportMgrCommand");
			Connectware.getConnectware().getConnection().sendCommand(command);
			if (command.hasErrors()) {
			   throw new DeviceCommandException(command, null);
			}
			SystemLog.debug("Device.queryConnectionReport - getting RCIServerReportMgrCommand results");
			KvpNode replyTree = command.getResultData();
			if (replyTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			KvpNode tempTree = replyTree.getChild("get_summary");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			tempTree = tempTree.getChild("device");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			replyTree = new KvpNode("get_summary");
			replyTree.mergeChildrenFrom(tempTree, true);
			return replyTree;
		} catch (DeviceCommandException dce) {
			throw dce;
		} catch (Exception e) {
			SystemLog.debug("Device.queryConnectionReport - error refreshing device settings", e);
			throw new DeviceCommandException(command, e);
		}
	}

	/**
	 * Returns the get_sessions/device children under a new get_sessions root; the session IDs are
	 * read by refreshSessionList.
	 */
	public KvpNode querySessions()
	throws DeviceCommandException {
		RCIServerReportMgrCommand command = null;
		try {
			KvpNode deviceVersionTree = ClientReportStrategy.makeDocGetSessions(this, null, false);
			command = new RCIServerReportMgrCommand(deviceVersionTree,
					new ClientReportStrategy());
			SystemLog.debug("Device.querySessions - sending RCIServerReportMgrCommand");
			Connectware.getConnectware().getConnection().sendCommand(command);
			if (command.hasErrors()) {
			   throw new DeviceCommandException(command, null);
			}
			SystemLog.debug("Device.querySessions - getting RCIServerReportMgrCommand results");
			KvpNode replyTree = command.getResultData();
			if (replyTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			KvpNode tempTree = replyTree.getChild("get_sessions");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			tempTree = tempTree.getChild("device");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			replyTree = new KvpNode("get_sessions");
			replyTree.mergeChildrenFrom(tempTree, true);
			return replyTree;
		} catch (DeviceCommandException dce) {
			throw dce;
		} catch (Exception e) {
			SystemLog.debug("Device.querySessions - error refreshing device settings", e);
			throw new DeviceCommandException(command, e);
		}
	}

	public KvpNode querySessionInfo(DeviceSession session)
	throws DeviceCommandException {
		KvpNode info = new KvpNode();
		return info;
	}

	/**
	 * Unlike the other queries, this one reads the device_session child, not device.
	 */
	public KvpNode querySessionLogs(DeviceSession session)
	throws DeviceCommandException {
		RCIServerReportMgrCommand command = null;
		try {
			KvpNode deviceVersionTree = ClientReportStrategy.makeDocGetSessionLogs(session, null, false);
			command = new RCIServerReportMgrCommand(deviceVersionTree,
					new ClientReportStrategy());
			SystemLog.debug("Device.querySessionLogs - sending RCIServerReportMgrCommand");
			Connectware.getConnectware().getConnection().sendCommand(command);
			if (command.hasErrors()) {
			   throw new DeviceCommandException(command, null);
			}
			SystemLog.debug("Device.querySessionLogs - getting RCIServerReportMgrCommand results");
			KvpNode replyTree = command.getResultData();
			if (replyTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			KvpNode tempTree = replyTree.getChild("get_session_logs");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			tempTree = tempTree.getChild("device_session");
			if (tempTree == null) {
				throw new Exception("Invalid or missing RCI reply");
			}
			replyTree = new KvpNode("get_session_logs");
			replyTree.mergeChildrenFrom(tempTree, true);
			return replyTree;
		} catch (DeviceCommandException dce) {
			throw dce;
		} catch (Exception e) {
			SystemLog.debug("Device.querySessionLogs - error refreshing device settings", e);
			throw new DeviceCommandException(command, e);
		}
	}

	public boolean hasSessionList() {
		return (sessionList != null);
	}

	public DeviceSessionList getSessionList() {
		if (!hasSessionList()) {
			try {
				refreshSessionList();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {this.toString()}, e);
			}
		}
		return sessionList;
	}

	public void refreshSessionList()
	throws DeviceCommandException {
		// The query runs before the list is cleared, so a failed query leaves the old sessions in
		// place.
		KvpNode sessionsNode = querySessions();
		if (sessionList == null)
			sessionList = new DeviceSessionList();
		else
			sessionList.clear();

		ArrayList<KvpNode> sessions = new ArrayList<KvpNode>();
		sessionsNode.getChildren("device_session", sessions);

		for (KvpNode sessionNode : sessions) {
			String sessionId = sessionNode.getAttribute("id");
			String clusterId = sessionNode.getAttribute("cluster_id");
			String serverId = sessionNode.getAttribute("server_id");
			DeviceSession session = new DeviceSession(this, sessionId, clusterId, serverId);
			session.setStateTree(sessionNode);
			sessionList.add(session);
		}
	}

	public boolean hasSessionLogList(DeviceSession session) {
		// The cached log list belongs to one session only. Asking for another session (compared by
		// identity) triggers a new fetch.
		return (sessionLogList != null && sessionLogSession == session);
	}

	/**
	 * If the fetch fails, this can return the log list of an earlier session, or null.
	 */
	public DeviceSessionLogList getSessionLogList(DeviceSession session) {
		if (!hasSessionLogList(session)) {
			try {
				refreshSessionLogList(session);
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {this.toString()}, e);
			}
		}
		return sessionLogList;
	}

	public void refreshSessionLogList(DeviceSession session)
	throws DeviceCommandException {
		KvpNode sessionLogsNode = querySessionLogs(session);
		// The session is recorded before the list is cleared and filled, so the list and its
		// owning session always change together.
		sessionLogSession = session;
		if (sessionLogList == null)
			sessionLogList = new DeviceSessionLogList();
		else
			sessionLogList.clear();

		ArrayList<KvpNode> sessionLogs = new ArrayList<KvpNode>();
		sessionLogsNode.getChildren("session_log", sessionLogs);

		for (KvpNode sessionLogNode : sessionLogs) {
			String sessionLogId = sessionLogNode.getAttribute("id");
			DeviceSessionLog sessionLog = new DeviceSessionLog(session, sessionLogId);
			sessionLog.setStateTree(sessionLogNode);
			sessionLogList.add(sessionLog);
		}
	}

	/**
	 * Fire the DeviceSettingsChangeEvent.
	 */
	public void fireSettingsChanged() {
		// Events go through the device manager, not this device's own listeners. They are dropped
		// without notice when no manager exists.
		DeviceSettingsChangeEvent event = new DeviceSettingsChangeEvent(this);
		DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
		if (deviceManager != null)
			deviceManager.fireDeviceChanged(event);
	}

	/**
	 * Fire the DeviceStateChangeEvent.
	 */
	public void fireDeviceStateChanged() {
		DeviceStateChangeEvent event = new DeviceStateChangeEvent(this);
		DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
		if (deviceManager != null)
			deviceManager.fireDeviceChanged(event);
	}

	/**
	 * Fire the DeviceRegistryChangeEvent.
	 */
	public void fireDeviceRegistryChanged() {
		DeviceRegistryChangeEvent event = new DeviceRegistryChangeEvent(this);
		DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
		if (deviceManager != null)
			deviceManager.fireDeviceChanged(event);
	}
}
