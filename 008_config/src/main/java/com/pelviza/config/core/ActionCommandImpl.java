/*
 * Keeps per-target caches of remote device settings, state, connection data and sessions as
 * KvpNode trees, and sends commands to the device or devices this object stands for. The query and
 * action methods resolve their targets through getDeviceList, wrap a subrequest in a do-command
 * document and send it on the shared connection. Request or reply errors become
 * DeviceCommandException or DeviceValidationException. Getters fill a null cache on first use by
 * calling the matching refresh method, and they log rather than throw when that fails, so they can
 * return null. Setters push changes to the device first, then merge them into the local tree and
 * into the caches of other list members, and fire the abstract change hooks only when the merged
 * tree reports a change.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * ActionCommandImpl is an abstract class implementing common methods
 * for remote configuration Action commands.
 * 
 *
 */
public abstract class ActionCommandImpl implements ActionCommand {
	/**
	 * Cached settings for the targets. Null means not loaded yet, which is what hasSettingTree
	 * tests. Restore, factory default and firmware upload set it back to null so that the next
	 * getter reloads it from the device.
	 */
	protected KvpNode settingTree;
	
	/**
	 * Cached state for the targets. Its device_registry child, when present, is turned into
	 * deviceRegistry by setStateTree and refreshStateTree.
	 */
	protected KvpNode stateTree;
	
	/**
	 * Cache for the connection report, filled by refreshConnectionReport and returned by
	 * getConnectionReport.
	 */
	protected KvpNode connectionTree;
	
	/**
	 * Cache for connection info, filled by refreshConnectionInfo and returned by
	 * getConnectionInfo.
	 */
	protected KvpNode connectionInfoTree;
	
	/**
	 * Built from the state tree's device_registry node, or from the factory default on first use
	 * by getDeviceRegistry.
	 */
	protected DeviceRegistry deviceRegistry;
	
	/**
	 * Rebuilt in place by refreshSessionList, so a caller holding this object sees the new content
	 * after a refresh.
	 */
	protected DeviceSessionList sessionList;
	
	/**
	 * The session whose logs sessionLogList currently holds. hasSessionLogList compares it by
	 * identity, so asking for another session's logs forces a reload.
	 */
	protected DeviceSession sessionLogSession;
	
	protected DeviceSessionLogList sessionLogList;
	
	/**
	 * Marked transient, so default Java serialization does not write it.
	 */
	protected transient DeviceChangeSupport deviceListeners;
	
	
	/**
	 * Starts with every cache empty, so the first getter call on each cache triggers a query to
	 * the device.
	 */
	public ActionCommandImpl() {
		super();
		initialize();
	}
	
	public boolean hasSettingTree() {
		return (settingTree != null);
	}
	
	public KvpNode getSettingTree() {
		// Callers get the result of copy() on the cached tree. getInternalSettingTree instead
		// hands out the cached node itself, which setSettingTree and the peer sync edit in place.
		return (KvpNode) getInternalSettingTree().copy();
	}
	
	/**
	 * Loads on first use through refreshSettingTree(false). A DeviceCommandException is logged
	 * with getTarget() and swallowed, so the result is null when the first load fails.
	 */
	public KvpNode getInternalSettingTree() {
		if (!hasSettingTree()) {
			try {
				refreshSettingTree();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {getTarget().toString()}, e);
			}
		}
		return settingTree;
	}
	
	/**
	 * Loads the cache first so the merge below has a tree to merge into. If that load fails the
	 * error is thrown before anything is sent.
	 */
	public void setSettingTree(KvpNode newTree) throws DeviceValidationException, DeviceCommandException {
		
		// Make sure the current setting tree is loaded
		if (!hasSettingTree()) {
			refreshSettingTree();
		}
		// oldTree is the same object as settingTree, so the merge below updates the cache in
		// place, and the hasChanged check at the end reads the result of that merge. setSettings
		// runs before the merge, so a validation or command error leaves the cache untouched.
		KvpNode oldTree = settingTree;
		
		// Send to the session, any validation error will throw an exception
		// and the tree object will not be overwritten.
		setSettings(newTree);
		
		// Update the settingTree
		oldTree.merge(newTree, false);
		
		// Update any other devices in the device list if applicable
		if (getDeviceList() != null) {
			// Every list member is cast to both ActionCommandImpl and Device, so a member that is
			// not both would throw ClassCastException. When this object is itself a Device, the
			// list holds just this object.
			DeviceList list = getDeviceList();
			for (int i=0; i < list.size(); i++) {
				ActionCommandImpl cmd = (ActionCommandImpl) list.get(i);
				Device dev = (Device) cmd;
				
				// sync up device info
				KvpNode deviceInfo = newTree.getChild(new String[]{"system", "contact"}, new int[]{1, 1});
				// Each leaf under system is read with the path system then location and the
				// indices 1, 1. Only the leaves found in newTree overwrite the matching DeviceInfo
				// field; absent leaves leave the old value.
				KvpNode deviceLoc = newTree.getChild(new String[]{"system", "location"}, new int[]{1, 1});
				KvpNode deviceDesc = newTree.getChild(new String[]{"system", "description"}, new int[]{1, 1});
				if (deviceInfo != null) {
					dev.getDeviceInfo().setContact(deviceInfo.getStringValue());
				}
				if (deviceLoc != null) {
					dev.getDeviceInfo().setLocation(deviceLoc.getStringValue());
				}
				if (deviceDesc != null) {
					dev.getDeviceInfo().setDescription(deviceDesc.getStringValue());
				}
			
				// sync up setting values
				if (cmd != this && cmd.hasSettingTree()) {
					cmd.settingTree.merge(newTree, false);
					cmd.settingTree.resetChanged();
				}
			}
		}

		// Notify the listeners if anything changed
		if (settingTree.hasChanged()) {
			fireDeviceSettingsChanged();
			settingTree.resetChanged();
		}
	}
	
	/**
	 * Same as refreshSettingTree(false), which is the form used by the lazy getter and by
	 * setSettingTree.
	 */
	public void refreshSettingTree() throws DeviceCommandException {
		refreshSettingTree(false);
	}
	
	public void refreshSettingTree(boolean getLatest) throws DeviceCommandException {
		// Queries first, so a DeviceCommandException leaves the existing cache unchanged.
		KvpNode newTree = querySettings(getLatest);
		boolean notifyChanges = false;
		
		// First load: an empty tree is created so that the merge below has a target.
		if (settingTree == null) {
			settingTree = new KvpNode();
		}
		
		// Forces a notification when the cache was empty or the reply has no groups, so that
		// listeners learn of a first load or an empty reply even when the merge marks nothing.
		if (settingTree.getAllGroups().size() == 0 || newTree.getAllGroups().size() == 0) {
			notifyChanges = true;
		}
		settingTree.merge(newTree);

		// Notify the listeners if anything changed
		if (notifyChanges || settingTree.hasChanged()) {
			fireDeviceSettingsChanged();
			settingTree.resetChanged();
		}
		
		// Sync up device information
		DeviceList list = getDeviceList();
		// Device info is copied only for a single target. Example: a Group with three devices gets
		// an aggregated reply, so no device's contact, location or description is touched here,
		// while setSettingTree does update every member.
		if (list != null && list.size() == 1) {
			Device dev = list.get(0);
			KvpNode deviceInfo = newTree.getChild(new String[]{"system", "contact"}, new int[]{1, 1});
			KvpNode deviceLoc = newTree.getChild(new String[]{"system", "location"}, new int[]{1, 1});
			KvpNode deviceDesc = newTree.getChild(new String[]{"system", "description"}, new int[]{1, 1});
			if (deviceInfo != null) {
				dev.getDeviceInfo().setContact(deviceInfo.getStringValue());
			}
			if (deviceLoc != null) {
				dev.getDeviceInfo().setLocation(deviceLoc.getStringValue());
			}
			if (deviceDesc != null) {
				dev.getDeviceInfo().setDescription(deviceDesc.getStringValue());
			}
		}
	}
	
	/**
	 * True once refreshStateTree has created the cache, even if the tree it holds is empty.
	 */
	public boolean hasStateTree() {
		return (stateTree != null);
	}
	
	/**
	 * Returns copy() of the cached state, unlike getInternalStateTree, which returns the cache
	 * itself.
	 */
	public KvpNode getStateTree() {
		return (KvpNode) getInternalStateTree().copy();
	}
	
	/**
	 * Loads on first use through refreshStateTree(false). A DeviceCommandException is logged and
	 * swallowed, so the result is null if the first load fails.
	 */
	public KvpNode getInternalStateTree() {
		if (!hasStateTree()) {
			try {
				refreshStateTree();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {getTarget().toString()}, e);
			}
		}
		return stateTree;
	}
	
	/**
	 * Same flow as setSettingTree, with extra handling for the device_registry child, which is
	 * swapped out as a whole and not merged field by field.
	 */
	public void setStateTree(KvpNode newTree) throws DeviceValidationException, DeviceCommandException {
		boolean changed = false;
		
		// Make sure the current state tree is loaded
		if (!hasStateTree()) {
			refreshStateTree();
		}
		KvpNode oldTree = stateTree;
		
		// Send to the session, any validation error will throw an exception
		// and the tree object will not be overwritten.
		setState(newTree);
		
		// The registry counts as changed when newTree brings one that the cache lacked or one that
		// differs from the cached one. If newTree has no device_registry, the registry and the
		// cached subtree stay as they are.
		KvpNode oldRegistry = oldTree.getChild("device_registry");
		KvpNode newRegistry = newTree.getChild("device_registry");
		
		if ((oldRegistry == null && newRegistry != null) || (oldRegistry != null && newRegistry != null && !oldRegistry.equals(newRegistry))) {
			changed = true;
			if (oldRegistry != null) {
				// The old registry subtree is dropped before the merge, so that the merged tree
				// holds only the new registry content and not a mix of old and new children.
				oldTree.removeChild("device_registry");
			}
		}

		// Update the stateTree
		oldTree.merge(newTree, false);
		
		// The merged registry node is handed to setDeviceRegistry, which builds a DeviceRegistry
		// and fires the registry hook.
		KvpNode updatedRegistry = oldTree.getChild("device_registry");
		if (changed) {
			setDeviceRegistry(updatedRegistry);
		}
		
		// Clears the registry subtree's change marks before the state change check. Registry
		// changes have already been reported through setDeviceRegistry when they applied.
		if (updatedRegistry != null) {
			updatedRegistry.resetChanged();
		}
		
		// Notify the listeners if anything changed
		if (oldTree.hasChanged()) {
			fireDeviceStateChanged();
			oldTree.resetChanged();
		}
		
		// Update any other devices in the device list if applicable
		if (getDeviceList() != null) {
			DeviceList list = getDeviceList();
			for (int i=0; i < list.size(); i++) {
				ActionCommandImpl cmd = (ActionCommandImpl) list.get(i);
				
				// sync up state values
				if (cmd != this && cmd.hasStateTree()) {
					// Peers with a loaded cache get newTree merged the same way as this cache,
					// with their change marks cleared. Their registry objects are not rebuilt
					// here.
					cmd.stateTree.merge(newTree, false);
					cmd.stateTree.resetChanged();
				}
			}
		}
	}
	
	/**
	 * Same as refreshStateTree(false), which is the form the lazy getter and setStateTree use.
	 */
	public void refreshStateTree() throws DeviceCommandException {
		refreshStateTree(false);
	}
	
	/**
	 * Passes an empty KvpNode as the filter argument.
	 */
	public void refreshStateTree(boolean getLatest) throws DeviceCommandException {
		this.refreshStateTree(new KvpNode(), getLatest);
	}
	
	public void refreshStateTree(KvpNode filter, boolean getLatest) throws DeviceCommandException {
		// Queries before touching the cache, so a failed query leaves stateTree and deviceRegistry
		// unchanged.
		KvpNode newTree = queryState(getLatest);
		boolean changed = false;
		boolean registryChanged = false;
		
		if (stateTree == null) {
			stateTree = new KvpNode();
		}
		
		// Forces a state notification on a first load into an empty cache or on a reply with no
		// groups, as refreshSettingTree does.
		if (stateTree.getAllGroups().size() == 0 || newTree.getAllGroups().size() == 0) {
			changed = true;
		}
		
		KvpNode oldRegistry = stateTree.getChild("device_registry");
		KvpNode newRegistry = newTree.getChild("device_registry");

		// Same registry test as setStateTree. A reply without device_registry keeps the cached
		// registry.
		if ((oldRegistry == null && newRegistry != null) || (oldRegistry != null && newRegistry != null && !oldRegistry.equals(newRegistry))) {
			registryChanged = true;
			if (oldRegistry != null) {
				stateTree.removeChild("device_registry");
			}
		}

		// Uses the one-argument merge, as refreshSettingTree does, whereas the set methods call
		// merge(newTree, false).
		stateTree.merge(newTree);
		
		KvpNode updatedRegistry = stateTree.getChild("device_registry");
		if (registryChanged) {
			setDeviceRegistry(updatedRegistry);
		}
		
		if (updatedRegistry != null) {
			updatedRegistry.resetChanged();
		}
		
		// Notify the listeners if anything changed
		if (changed || stateTree.hasChanged()) {
			// Fires when the empty-tree test above was met or when the merge marked changes, then
			// clears the marks.
			fireDeviceStateChanged();
			stateTree.resetChanged();
		}

		// Update any other devices in the device list if applicable
		if (getDeviceList() != null) {
			DeviceList list = getDeviceList();
			for (int i=0; i < list.size(); i++) {
				ActionCommandImpl cmd = (ActionCommandImpl) list.get(i);
				
				// sync up state values
				if (cmd != this && cmd.hasStateTree()) {
					cmd.stateTree.merge(newTree);
					cmd.stateTree.resetChanged();
				}
			}
		}
	}
	
	/**
	 * On first use, falls back to the registry built by the factory's no-argument createRegistry,
	 * which also fires the registry hook.
	 */
	public DeviceRegistry getDeviceRegistry() {
		if (this.deviceRegistry == null) {
			setDeviceRegistry(DeviceRegistryFactory.createRegistry());
		}
		return deviceRegistry;
	}
	
	/**
	 * Builds a registry from a device_registry subtree; this is the path setStateTree and
	 * refreshStateTree use.
	 */
	public void setDeviceRegistry(KvpNode registry) {
		setDeviceRegistry(DeviceRegistryFactory.createRegistry(registry));
	}
	
	/**
	 * Builds a registry from a device type through the factory.
	 */
	public void setDeviceRegistry(DeviceType deviceType) {
		setDeviceRegistry(DeviceRegistryFactory.createRegistry(deviceType));
	}
	
	/**
	 * A null registry is ignored and fires nothing, so a null from any factory overload leaves the
	 * current registry in place.
	 */
	public void setDeviceRegistry(DeviceRegistry registry) {
		if (registry == null)
			return;
		deviceRegistry = registry;
		fireDeviceRegistryChanged();
	}
	
	/**
	 * Zero when no registry could be obtained. Otherwise the count comes from the registry.
	 */
	public int getSerialPortCount() {
		DeviceRegistry registry = getDeviceRegistry();
		if (registry == null) {
			return 0;
		}
		return registry.getSerialPortCount();
	}
	
	/**
	 * Zero when no registry could be obtained; otherwise the registry's alarm count.
	 */
	public int getAlarmCount() {
		DeviceRegistry registry = getDeviceRegistry();
		if (registry == null) {
			return 0;
		}
		return registry.getAlarmCount();
	}
	
	/**
	 * True only when getGpioCount is positive, so a registry with GPIO disabled reports false.
	 */
	public boolean hasGpio() {
		return (getGpioCount() > 0);
	}
	
	/**
	 * Zero when there is no registry or when GPIO is disabled. The pin count is read only when
	 * GPIO is enabled.
	 */
	public int getGpioCount() {
		DeviceRegistry registry = getDeviceRegistry();
		if (registry == null) {
			return 0;
		}
		if (!registry.isGPIOEnabled()) {
			return 0;
		}
		return registry.getGPIOPinCount();
	}
	
	/**
	 * True once refreshConnectionInfo has created the cache.
	 */
	public boolean hasConnectionInfo() {
		return (connectionInfoTree != null);
	}
	
	/**
	 * Loads on first use. A failure is logged and swallowed, and for objects that are not
	 * DeviceCommand the refresh does nothing, so the result can be null.
	 */
	public KvpNode getConnectionInfo() {
		if (!hasConnectionInfo()) {
			try {
				refreshConnectionInfo();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {getTarget().toString()}, e);
			}
		}
		return connectionInfoTree;
	}
	
	public void refreshConnectionInfo() throws DeviceCommandException {
		// Only DeviceCommand instances query connection info. For any other object the cache stays
		// as it was.
		if (!(this instanceof DeviceCommand)) {
			return;
		}
		
		Device device = (Device) this;
		
		KvpNode cinfoTree = queryConnection();
		
		if (connectionInfoTree == null) {
			connectionInfoTree = new KvpNode();
		}
		// The reply is merged into the existing cache and the change marks are then cleared. No
		// listener hook is fired for connection data.
		connectionInfoTree.merge(cinfoTree);
		
		connectionInfoTree.resetChanged();
	}
	
	/**
	 * True once refreshConnectionReport has created the cache.
	 */
	public boolean hasConnectionReport() {
		return (connectionTree != null);
	}
	
	/**
	 * Loads on first use; the result can be null after a logged failure or for an object that is
	 * not a DeviceCommand.
	 */
	public KvpNode getConnectionReport() {
		if (!hasConnectionReport()) {
			try {
				refreshConnectionReport();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {getTarget().toString()}, e);
			}
		}
		return connectionTree;
	}
	
	public void refreshConnectionReport() throws DeviceCommandException {
		// Same guard as refreshConnectionInfo: only a DeviceCommand fetches the report.
		if (!(this instanceof DeviceCommand)) {
			return;
		}
		
		Device device = (Device) this;
		
		KvpNode cinfoTree = queryConnectionReport();
		
		if (connectionTree == null) {
			connectionTree = new KvpNode();
		}
		// Merged into the cache with the change marks cleared afterwards; no hook fires.
		connectionTree.merge(cinfoTree);
		
		connectionTree.resetChanged();
	}
	
	/**
	 * True once refreshSessionList has created the list.
	 */
	public boolean hasSessionList() {
		return (sessionList != null);
	}
	
	/**
	 * Loads on first use; the result is null if that first load fails or the object is not a
	 * DeviceCommand.
	 */
	public DeviceSessionList getSessionList() {
		if (!hasSessionList()) {
			try {
				refreshSessionList();
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {getTarget().toString()}, e);
			}
		}
		return sessionList;
	}
	
	/**
	 * Replaces the whole session list with what the device reports now. No entries are carried
	 * over from the previous list.
	 */
	public void refreshSessionList() throws DeviceCommandException {
		if (!(this instanceof DeviceCommand)) {
			return;
		}
		
		Device device = (Device) this;
		
		// The query runs before the list is cleared, so a failed query leaves the previous
		// sessions in place.
		KvpNode stree = querySessions();
		if (sessionList == null) {
			sessionList = new DeviceSessionList();
		} else {
			sessionList.clear();
		}
		
		ArrayList<KvpNode> list = new ArrayList<KvpNode>();
		// Collects every device_session child into the local list. Each one becomes a
		// DeviceSession bound to this device with its id, cluster_id and server_id attributes, and
		// its node serves as that session's state tree.
		stree.getChildren("device_session", list);
		for (KvpNode node : list) {
			// Create a session object for each reported session
			String id = node.getAttribute("id");
			String clusterId = node.getAttribute("cluster_id");
			String serverId = node.getAttribute("server_id");
			DeviceSession session = new DeviceSession(device, id, clusterId, serverId);
			session.setStateTree(node);
			sessionList.add(session);
		}
	}
	
	/**
	 * Compares the session by reference, so an equal but different DeviceSession object still
	 * triggers a reload.
	 */
	public boolean hasSessionLogList(DeviceSession session) {
		return (sessionLogList != null && sessionLogSession == session);
	}
	
	/**
	 * A reload replaces the single shared log list, so a list obtained earlier for another session
	 * gets this session's logs.
	 */
	public DeviceSessionLogList getSessionLogList(DeviceSession session) {
		if (!hasSessionLogList(session)) {
			try {
				refreshSessionLogList(session);
			} catch (DeviceCommandException e) {
				SystemLog.log("DeviceNotAvailable", new Serializable[] {getTarget().toString()}, e);
			}
		}
		return sessionLogList;
	}
	
	public void refreshSessionLogList(DeviceSession session) throws DeviceCommandException {
		if (!(this instanceof DeviceCommand)) {
			return;
		}
		
		Device device = (Device) this;
		
		// sessionLogSession is set only after the query succeeds, so a failed query keeps the list
		// keyed to the previous session.
		KvpNode stree = querySessionLogs(session);
		sessionLogSession = session;
		
		if (sessionLogList == null) {
			sessionLogList = new DeviceSessionLogList();
		} else {
			sessionLogList.clear();
		}
		
		ArrayList<KvpNode> list = new ArrayList<KvpNode>();
		// One DeviceSessionLog is built per session_log child, with its id attribute, and the
		// child node becomes its state tree.
		stree.getChildren("session_log", list);
		for (KvpNode node : list) {
			// Create a session log object for each reported log
			String id = node.getAttribute("id");
			DeviceSessionLog log = new DeviceSessionLog(session, id);
			log.setStateTree(node);
			sessionLogList.add(log);
		}
	}
	
	/**
	 * Used here only to name the target in the log entries written when a lazy load fails.
	 */
	protected abstract Object getTarget();
	
	/**
	 * Called after a settings merge or refresh marks changes, and before the change marks are
	 * cleared.
	 */
	protected abstract void fireDeviceSettingsChanged();
	
	/**
	 * Called when a state merge or refresh marks changes, including the forced first-load case.
	 */
	protected abstract void fireDeviceStateChanged();
	
	/**
	 * Called each time setDeviceRegistry accepts a non-null registry.
	 */
	protected abstract void fireDeviceRegistryChanged();
	
	/**
	 * Resolves the command targets. A Device yields a new one-element list, a DeviceList yields
	 * itself and a Group yields its device list. An empty or unknown target yields null, which
	 * every caller treats as nothing to do. Device is tested first, so an object that is both a
	 * Device and a DeviceList is treated as a single device.
	 */
	private DeviceList getDeviceList() {
		DeviceList tFilter = null;
		if (this instanceof Device) {
			tFilter = new DeviceList();
			tFilter.add((Device)this);
		} else if (this instanceof DeviceList) {
			tFilter = (DeviceList) this;
		} else if (this instanceof Group) {
			tFilter = ((Group)this).getDeviceList();
		}
		
		if (tFilter != null && tFilter.size() == 0) {
			tFilter = null;
		}
		return tFilter;
	}
	
	/**
	 * Sets the main caches and the registry to null so that each getter triggers its first load.
	 */
	private void initialize() {
		stateTree = null;
		settingTree = null;
		
		sessionList = null;
		
		connectionTree = null;
		
		sessionLogList = null;
		sessionLogSession = null;
		
		deviceRegistry = null;
	}

	/**
	 * Gets the Settings information from the device
	 */
	public KvpNode querySettings(boolean getLatest) throws DeviceCommandException {
		// Builds a query-setting subrequest over an empty node and wraps it in a do-command for
		// the targets. After sending, the reply is walked from do_commands through device or
		// devices to query_setting. A missing level raises a plain Exception, which the last catch
		// wraps into DeviceCommandException together with its cause.
		KvpNode unboundRequest = null;
		KvpNode docDoCommand = null;
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		// With no targets the result is null rather than an exception.
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return null;
		}
		
		try {
			// Create the device command subrequest
			unboundRequest = new KvpNode();
			
			SystemLog.debug("ActionCommand.querySettings - creating RCIv1QuerySetting");
			RCIv1QuerySetting settings = new RCIv1QuerySetting(unboundRequest);
			settings.setGetLatestOption(getLatest);
			// More than one target turns on aggregation, and the reply is then read from devices
			// instead of device. Example: a list of three devices sets aggregation and reads
			// do_commands, then devices, then query_setting.
			if (tDeviceList.size() > 1) {
				settings.setAggregationOption(true);
			}
			
			// Create the device command request
			docDoCommand = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, settings);
			rciRequest = new RCIv2DeviceMgr(docDoCommand, new RCIv2DeviceMgrClient());
			
			// Send the setting request
			SystemLog.debug("ActionCommand.querySettings - sending RCIv1QuerySetting");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			// Get the setting reply
			SystemLog.debug("ActionCommand.querySettings - getting RCIv1QuerySetting results");
			KvpNode rciReply = rciRequest.getResultData();
			
			// Only request-level errors are checked here, while queryState also rejects a reply
			// that carries errors.
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
			
			KvpNode rciSettings = rciReply.getChild("do_commands");
			if (rciSettings == null) {
				throw new Exception("Invalid or missing RCI: do_commands");
			}
			
			rciSettings = tDeviceList.size() == 1 ? rciSettings.getChild("device") : rciSettings.getChild("devices");
			if (rciSettings == null) {
				throw new Exception(tDeviceList.size() == 1 ? "Invalid or missing RCI: device" : "Invalid or missing RCI: devices");
			}
			
			rciSettings = rciSettings.getChild("query_setting");
			if (rciSettings == null) {
				throw new Exception("Invalid or missing RCI: query_setting");
			}
			
			return rciSettings;
		} catch (DeviceCommandException e) {
			// Rethrown as it is so that the generic catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			SystemLog.debug("Action.querySettings - error refreshing device settings", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}

	/**
	 * Sets the Settings of the device
	 * 
	 * Validation errors throw a DeviceValidationException
	 * Error during the request throws a DeviceCommandException
	 * 
	 * @param settings
	 * @throws DeviceValidationException
	 * @throws DeviceCommandException 
	 */
	public void setSettings(KvpNode settings) throws DeviceValidationException, DeviceCommandException {
		// Sends only the modified fields of the tree. Reply errors become
		// DeviceValidationException and are checked before request errors, so a reply that carries
		// both surfaces as a validation failure.
		KvpNode docDoCommand = null;
		RCIv2DeviceMgr rciRequest = null;
		
		// An unchanged tree is not sent at all. setSettingTree still merges it afterwards, which
		// marks nothing, so no hook fires.
		if (!settings.hasChanged()) {
			SystemLog.debug("ActionCommand.setSettings - no changed fields...ignoring request");
			return;
		}
		
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			// Create the device command subrequest
			SystemLog.debug("ActionCommand.setSettings - creating RCIv1SetSetting");
			RCIv1SetSetting rciSettings = new RCIv1SetSetting(settings);
			rciSettings.setSendOnlyModified(true);
			
			// Create the device command request
			docDoCommand = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, rciSettings);
			rciRequest = new RCIv2DeviceMgr(docDoCommand, new RCIv2DeviceMgrClient());
			
			// Send the setting request
			SystemLog.debug("ActionCommand.setSettings - sending RCIv1SetSetting");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			// Get the setting reply
			SystemLog.debug("ActionCommand.setSettings - getting RCIv1SetSetting results");
			KvpNode rciReply = rciRequest.getResultData();
			
			// Field errors in the reply are reported as validation errors and carry the reply
			// node.
			if (rciReply.hasErrors()) {
				throw new DeviceValidationException(rciReply);
			}
			
			if (rciRequest.hasErrors()) {
				// Error occurred
				throw new DeviceCommandException(rciRequest, null);
			}
			
		} catch (DeviceValidationException e) {
			throw e;
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.setSettings - error updating device settings", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}

	/**
	 * Gets the State information from the device
	 */
	public KvpNode queryState(boolean getLatest) throws DeviceCommandException {
		// Same request and reply walk as querySettings, but the subrequest is built without a node
		// and the reply path ends at query_state.
		KvpNode docDoCommand = null;
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return null;
		}
		
		try {
			// Create the device command subrequest
			SystemLog.debug("ActionCommand.queryState - creating RCIv1QueryState");
			RCIv1QueryState state = new RCIv1QueryState();
			state.setGetLatestOption(getLatest);
			// Several targets switch on aggregation, matching the devices branch chosen when the
			// reply is read.
			if (tDeviceList.size() > 1) {
				state.setAggregationOption(true);
			}
			
			// Create the device command request
			docDoCommand = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, state);
			rciRequest = new RCIv2DeviceMgr(docDoCommand, new RCIv2DeviceMgrClient());
			
			// Send the state request
			SystemLog.debug("ActionCommand.queryState - sending RCIv1QueryState");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			// Get the state reply
			SystemLog.debug("ActionCommand.queryState - getting RCIv1QueryState results");
			KvpNode rciReply = rciRequest.getResultData();
			
			// Both request errors and reply errors become DeviceCommandException. Unlike the set
			// methods, no validation exception is thrown here.
			if (rciRequest.hasErrors() || rciReply.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
			
			KvpNode rciStateTree = rciReply.getChild("do_commands");
			if (rciStateTree == null) {
				throw new Exception("Invalid or missing RCI: do_commands");
			}
			
			rciStateTree = tDeviceList.size() == 1 ? rciStateTree.getChild("device") : rciStateTree.getChild("devices");
			if (rciStateTree == null) {
				throw new Exception(tDeviceList.size() == 1 ? "Invalid or missing RCI: device" : "Invalid or missing RCI: devices");
			}
			
			rciStateTree = rciStateTree.getChild("query_state");
			if (rciStateTree == null) {
				throw new Exception("Invalid or missing RCI: query_state");
			}
			
			return rciStateTree;
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.queryState - error refreshing device settings", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}

	/**
	 * Sets the State of the device
	 * 
	 * Validation errors throw a DeviceValidationException
	 * Error during the request throws a DeviceCommandException
	 * 
	 * @param state
	 * @throws DeviceValidationException
	 * @throws DeviceCommandException 
	 */
	public void setState(KvpNode state) throws DeviceValidationException, DeviceCommandException {
		// Mirrors setSettings for state: an unchanged tree is skipped, only modified fields are
		// sent, and reply errors are raised as validation errors before request errors.
		KvpNode docDoCommand = null;
		RCIv2DeviceMgr rciRequest = null;
		
		if (!state.hasChanged()) {
			SystemLog.debug("ActionCommand.setState - no changed fields...ignoring request");
			return;
		}
		
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			// Create the device command subrequest
			SystemLog.debug("ActionCommand.setState - creating RCIv1SetState");
			RCIv1SetState rciState = new RCIv1SetState(state);
			rciState.setSendOnlyModified(true);
			
			// Create the device command request
			docDoCommand = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, rciState);
			rciRequest = new RCIv2DeviceMgr(docDoCommand, new RCIv2DeviceMgrClient());
			
			// Send the state request
			SystemLog.debug("ActionCommand.setState - sending RCIv1SetState");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			// Get the state reply
			SystemLog.debug("ActionCommand.setSettings - getting RCIv1SetState results");
			KvpNode rciReply = rciRequest.getResultData();
			
			// Reply errors are checked first, so when both kinds exist the caller sees
			// DeviceValidationException.
			if (rciReply.hasErrors()) {
				throw new DeviceValidationException(rciReply);
			}
			
			if (rciRequest.hasErrors()) {
				// Error occurred
				throw new DeviceCommandException(rciRequest, null);
			}
			
		} catch (DeviceValidationException e) {
			throw e;
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.setState - error updating device state", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}

	
	/**
	 * Goes through setSettingTree, so it sends, merges, syncs peers and notifies like a direct
	 * settings change.
	 */
	public void importSettings(KvpNode tree) throws DeviceValidationException, DeviceCommandException {
		setSettingTree(tree);
	}
	
	/**
	 * Returns the copy from getSettingTree. A load failure is logged there and not thrown from
	 * this method.
	 */
	public KvpNode exportSettings() throws DeviceCommandException {
		return getSettingTree();
	}

	/**
	 * Sends device command to backup the device
	 * 
	 * @throws DeviceCommandException 
	 */
	public void backupSettings() throws DeviceCommandException {
		// Sends a backup command to all targets. No reply data is read; only request errors are
		// checked, and the caches are kept.
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.backupSettings - creating RCIv1Backup");
			KvpNode rciBackup = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv1Backup());
			rciRequest = new RCIv2DeviceMgr(rciBackup, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.backupSettings - sending RCIv1Backup");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.backupSettings - error backing up device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}

	/**
	 * Sends device command to restore the device configuration
	 * 
	 * @throws DeviceCommandException 
	 */
	public void restoreSettings() throws DeviceCommandException {
		// After a successful restore, the caches of this object and every list member are dropped
		// and their contact, location and description are blanked, so the next getter reloads the
		// restored values.
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.restoreSettings - creating RCIv1Restore");
			KvpNode rciBackup = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv1Restore());
			rciRequest = new RCIv2DeviceMgr(rciBackup, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.backupSettings - sending RCIv1Restore");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
			
			// These run only after the error check, so a failed restore keeps every cache and the
			// device info as they were.
			stateTree = null;
			settingTree = null;
			for (int i=0; i < tDeviceList.size(); i++) {
				ActionCommandImpl impl = (ActionCommandImpl) tDeviceList.get(i);
				Device dev = (Device) impl;
				dev.getDeviceInfo().setContact("");
				dev.getDeviceInfo().setLocation("");
				dev.getDeviceInfo().setDescription("");
				if (impl != this) {
					impl.stateTree = null;
					impl.settingTree = null;
				}
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.restoreSettings - error restoring device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Sends a factory-default command with the given revert option over an empty node. Request
	 * errors are checked before reply errors here, the reverse of setSettings, and on success the
	 * caches and device info are cleared as in restoreSettings.
	 */
	public void restoreFactoryDefaults(boolean revertOption) throws DeviceValidationException, 
																	DeviceCommandException {
		KvpNode docDoCommand = null;
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			// Create the device command subrequest
			KvpNode unboundRequest = new KvpNode();
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - creating RCIv1SetFactoryDefault");
			RCIv1SetFactoryDefault setDefaults = new RCIv1SetFactoryDefault(unboundRequest);
			setDefaults.setRevertOption(revertOption);
			
			// Create the device command request
			docDoCommand = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, setDefaults);
			rciRequest = new RCIv2DeviceMgr(docDoCommand, new RCIv2DeviceMgrClient());
			
			// Send the setting request
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - sending RCIv1SetFactoryDefault");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			// Get the setting reply
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - getting RCIv1SetFactoryDefault results");
			KvpNode rciReply = rciRequest.getResultData();
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
			
			if (rciReply.hasErrors()) {
				throw new DeviceValidationException(rciReply);
			}
			
			stateTree = null;
			settingTree = null;
			for (int i=0; i < tDeviceList.size(); i++) {
				ActionCommandImpl impl = (ActionCommandImpl) tDeviceList.get(i);
				Device dev = (Device) impl;
				dev.getDeviceInfo().setContact("");
				dev.getDeviceInfo().setLocation("");
				dev.getDeviceInfo().setDescription("");
				if (impl != this) {
					impl.stateTree = null;
					impl.settingTree = null;
				}
			}
		} catch (DeviceValidationException e) {
			throw e;
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - error restoring device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Uses the caller's tree as the factory-default subrequest and sets no revert option. The
	 * error order and the clearing of caches after success match the boolean overload.
	 */
	public void restoreFactoryDefaults(KvpNode changeSettings) throws DeviceValidationException, 
																	  DeviceCommandException {
		KvpNode docDoCommand = null;
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			// Create the device command subrequest
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - creating RCIv1SetFactoryDefault");
			RCIv1SetFactoryDefault setDefaults = new RCIv1SetFactoryDefault(changeSettings);
			
			// Create the device command request
			docDoCommand = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, setDefaults);
			rciRequest = new RCIv2DeviceMgr(docDoCommand, new RCIv2DeviceMgrClient());
			
			// Send the setting request
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - sending RCIv1SetFactoryDefault");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			// Get the setting reply
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - getting RCIv1SetFactoryDefault results");
			KvpNode rciReply = rciRequest.getResultData();
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
			
			if (rciReply.hasErrors()) {
				throw new DeviceValidationException(rciReply);
			}
			
			stateTree = null;
			settingTree = null;
			for (int i=0; i < tDeviceList.size(); i++) {
				ActionCommandImpl impl = (ActionCommandImpl) tDeviceList.get(i);
				Device dev = (Device) impl;
				dev.getDeviceInfo().setContact("");
				dev.getDeviceInfo().setLocation("");
				dev.getDeviceInfo().setDescription("");
				if (impl != this) {
					impl.stateTree = null;
					impl.settingTree = null;
				}
			}
		} catch (DeviceValidationException e) {
			throw e;
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.restoreFactoryDefaults - error restoring device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Sends an unbound request on the connection to reboot the device
	 */
	public void reboot() throws DeviceCommandException {
		// Sends a reboot command to the targets. Only request errors are checked, and the cached
		// trees are kept.
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.reboot - creating RCIv1Reboot");
			KvpNode rciReboot = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv1Reboot());
			rciRequest = new RCIv2DeviceMgr(rciReboot, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.reboot - sending RCIv1Reboot");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.reboot - error rebooting device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Sends a redirect command carrying the target string to every resolved device. Only request
	 * errors are checked.
	 */
	public void redirect(String target) throws DeviceValidationException, DeviceCommandException {
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.redirect - creating RCIv2Redirect");
			KvpNode rciRedirect = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv2Redirect(target));
			rciRequest = new RCIv2DeviceMgr(rciRedirect, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.redirect - sending RCIv2Redirect");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.redirect - error redirecting device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Sends a disconnect command to the targets; the cached trees and the session list are kept.
	 */
	public void disconnect() throws DeviceCommandException {
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.disconnect - creating RCIv2Disconnect");
			KvpNode rciDisconnect = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv2Disconnect());
			rciRequest = new RCIv2DeviceMgr(rciDisconnect, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.disconnect - sending RCIv2Disconnect");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.disconnect - error disconnecting device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Sends a connect command to the targets; only request errors are checked.
	 */
	public void connect() throws DeviceCommandException {
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.connect - creating RCIv2Connect");
			KvpNode rciConnect = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv2Connect());
			rciRequest = new RCIv2DeviceMgr(rciConnect, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.connect - sending RCIv2Connect");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.connect - error connecting device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}
	
	/**
	 * Sends a firmware upload with the given file name. After success, the state and setting
	 * caches of this object and its list members are dropped and the firmware version is blanked,
	 * but contact, location and description are kept.
	 */
	public void uploadFirmware(String filename) throws DeviceCommandException {
		RCIv2DeviceMgr rciRequest = null;
		
		// Targets of request
		DeviceList tDeviceList = this.getDeviceList();
		
		// Nothing to do if no targets
		if (tDeviceList == null || tDeviceList.size() == 0) {
			return;
		}
		
		try {
			SystemLog.debug("ActionCommand.uploadFirmware - creating RCIv2UploadFirmware");
			KvpNode rciUpload = RCIv2DeviceMgrClient.makeDocDoCommand(tDeviceList, new RCIv2UploadFirmware(filename));
			rciRequest = new RCIv2DeviceMgr(rciUpload, new RCIv2DeviceMgrClient());
			SystemLog.debug("ActionCommand.uploadFirmware - sending RCIv2UploadFirmware");
			Connectware.getConnectware().getConnection().sendCommand(rciRequest);
			
			if (rciRequest.hasErrors()) {
				throw new DeviceCommandException(rciRequest, null);
			}
			
			// Clear device state/setting tree
			stateTree = null;
			settingTree = null;
			for (int i=0; i < tDeviceList.size(); i++) {
				ActionCommandImpl impl = (ActionCommandImpl) tDeviceList.get(i);
				Device dev = (Device) impl;
				dev.getDeviceInfo().setFirmwareVersion("");
				if (impl != this) {
					impl.stateTree = null;
					impl.settingTree = null;
				}
			}
		} catch (DeviceCommandException e) {
			throw e;
		} catch (Exception e) {
			SystemLog.debug("ActionCommand.uploadFirmware - error disconnecting device", e);
			throw new DeviceCommandException(rciRequest, e);
		}
	}

}
