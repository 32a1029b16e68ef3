package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The Group Manager controls aspects of groups.
 *
 */
public final class GroupManager
{
	// Variables.
	private transient HashSet groupListeners;

	private GroupList groupList;
	
	private Group allDeviceGroup;
	
	private String userNamespace;


	// Constructors.
	public GroupManager()
	{
		initialize();
	}


	/**
	 * Refreshes all groups configured in the Device Cloud.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void refresh() throws DeviceCommandException
	{
		refreshGroupList();
	}


	/**
	 * Refresh all groups.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void refreshGroupList() throws DeviceCommandException
	{
		refreshGroupList(null);
	}


	/**
	 * Refresh an individual list of groups.
	 * 
	 * @param groups the group list to refresh
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void refreshGroupList(GroupList groups) throws DeviceCommandException
	{
		GroupList groupList = null;
		RCIServerGroupMgrCommand rciServerCmd = null;
		
		try {	
			KvpNode groupMgrDoc = null;
			if (groups == null)
				groupMgrDoc = ClientGroupStrategy.makeDocGetAllItems();
			else
				groupMgrDoc = ClientGroupStrategy.makeDocGetItems(groups, false);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("GroupManager.refreshGroupList - sending refresh command");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			groupList = ClientGroupStrategy.getGroupList(rciServerCmd);
			if (groupList == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException cmdErr) {
			// Rethrown as is so an exception from the device keeps its command details and is not
			// wrapped a second time.
			throw cmdErr;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.refreshGroupList - error refreshing group settings", err);
			// rciServerCmd may still be null if building the request failed before the command was
			// created.
			throw new DeviceCommandException(rciServerCmd, err);
		}
		GroupList updatedGroupList = (groups == null) ? new GroupList() : this.groupList;
		// groupList here is the local reply list; this.groupList is the stored one. The null check
		// above guarantees it is set.
		for ( int i=0; i<groupList.size(); i++ ) {
			Group curGrp = (Group)groupList.get(i);
			// Groups already held are kept as the same objects and updated in place, so references
			// held by callers and listeners stay valid across a refresh.
			Group stored = this.groupList.find(curGrp.getName());
			if (stored != null) 
				stored.update(curGrp);
			if (stored == null || groups == null)
				updatedGroupList.add(stored != null ? stored: curGrp);
		}
		// A full refresh replaces the stored list wholesale, so groups absent from the reply drop
		// out; a refresh of groups only updates or adds the returned groups.
		this.groupList = updatedGroupList;
		// Listeners receive the raw reply list, not updatedGroupList, so its entries may differ
		// from the objects now stored.
		fireGroupAdded(new GroupEvent(groupList));
	}
	
	/**
	 * Returns the stored group list populated from the last refresh.
	 * 
	 * @return The group list stored on the client side.
	 * 
	 * @see GroupList
	 */
	public GroupList getGroupList()
	{
		return groupList;
	}


	/**
	 * Adds a child group to a parent group.
	 * 
	 * @param parentGroup the group to add the child group to
	 * @param childGroup the child group to add
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void addGroup(Group parentGroup, Group childGroup) throws DeviceCommandException
	{
		// Top-level groups go to the cloud first; the local list changes only if that send does
		// not throw.
		if (parentGroup == null || parentGroup instanceof RootGroup) {			
			// Do not add to parent group if this is an empty (RootGroup) instance
			addGroup(childGroup);
			// Appended without a duplicate check, so adding the same group twice leaves two
			// entries.
			groupList.add(childGroup);
			fireGroupAdded(new GroupEvent(groupList));
		} else if (parentGroup instanceof StaticGroup && childGroup instanceof StaticGroup) {	
			( (StaticGroup) parentGroup).addGroup(childGroup);
			// Update the child group
			childGroup.updateOriginal();
			// Add to device cloud
			addGroup(childGroup);
			// A parent and child that are not both StaticGroup fall through silently, with nothing
			// sent and no event fired.
			fireGroupChanged(new GroupEvent(parentGroup));
		}
	}
	private void addGroup(Group grp) throws DeviceCommandException
	{
		GroupList groupList = new GroupList();
		groupList.add(grp);
		addGroup(groupList);
	}
	private void addGroup(GroupList grpList) throws DeviceCommandException
	{
		RCIServerGroupMgrCommand rciServerCmd = null;
		try {
			KvpNode groupMgrDoc = ClientGroupStrategy.makeDocCreateGroups(grpList);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("Sending RCIServerGroupMgrCommand.makeDocCreateGroups to Server...");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			SystemLog.debug("GroupManager.addGroup - getting RCIServerGroupMgrCommand results");
			KvpNode results = rciServerCmd.getResultData();
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
			// The reply must nest create_groups then group; a missing level is treated as a bad
			// reply and wrapped as a device error.
			results = results.getChild("create_groups");
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
			results = results.getChild("group");
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException cmdErr) {
			throw cmdErr;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.addGroup - error adding groups", err);
			throw new DeviceCommandException(rciServerCmd, err);
		}
		// Update the added groups
		for ( int i=0; i<grpList.size(); i++ ) {
			((Group)grpList.get(i)).updateOriginal();
		}
	}


	/**
	 * Saves the Group's settings along with any device changes made
	 * to the group.
	 * 
	 * @param grp the group to save
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void saveGroup(Group grp) throws DeviceCommandException
	{
		GroupList groupList = new GroupList();
		groupList.add(grp);
		saveGroup(groupList);
	}
	public void saveGroup(GroupList groupList) throws DeviceCommandException
	{
		RCIServerGroupMgrCommand rciServerCmd = null;
		try {
			KvpNode groupMgrDoc = ClientGroupStrategy.makeDocModifyGroups(groupList);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("Sending RCIServerGroupMgrCommand.makeDocModifyGroups to Server...");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			SystemLog.debug("GroupManager.saveGroup - getting RCIServerGroupMgrCommand results");
			KvpNode results = rciServerCmd.getResultData();
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
			results = results.getChild("modify_groups");
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
			results = results.getChild("group");
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException cmdErr) {
			throw cmdErr;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.saveGroup - error saving group settings", err);
			throw new DeviceCommandException(rciServerCmd, err);
		}
		// Update the saved groups
		for ( int i=0; i<groupList.size(); i++ ) {
			((Group)groupList.get(i)).updateOriginal();
		}
		// fire changed event
		fireGroupChanged(new GroupEvent(groupList));
	}


	/**
	 * Refreshes the given Group. 
	 * 
	 * @param theGroup the group to refresh.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void refreshGroup(Group theGroup) throws DeviceCommandException
	{	
		GroupList groupList = new GroupList();
		groupList.add(theGroup);
		refreshGroupList(groupList);
	}


	/**
	 * Removes a Group from the Device Cloud.
	 * 
	 * @param grp the group to remove.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void removeGroup(Group grp) throws DeviceCommandException
	{
		GroupList groupList = new GroupList();
		groupList.add(grp);
		removeGroup(groupList);
	}
	public void removeGroup(GroupList groupList) throws DeviceCommandException
	{
		RCIServerGroupMgrCommand rciServerCmd = null;
		try {
			KvpNode groupMgrDoc = ClientGroupStrategy.makeDocDeleteGroups(groupList);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("Sending RCIServerGroupMgrCommand.makeDocRemoveGroups to Server...");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			SystemLog.debug("GroupManager.removeGroup - getting RCIServerGroupMgrCommand results");
			KvpNode results = rciServerCmd.getResultData();
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
			results = results.getChild("delete_groups");
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
			results = results.getChild("group");
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException cmdErr) {
			throw cmdErr;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.removeGroup - error removing group settings", err);
			throw new DeviceCommandException(rciServerCmd, err);
		}
		// Update original values of deleted group
		// Also remove the parent/child relationship (if any)
		for ( int i=0; i<groupList.size(); i++ ) {
			Group currGrp = (Group)groupList.get(i);
			// Nested groups are detached from their parent, and top-level ones from the stored
			// list, only after the server accepted the delete.
			if (currGrp.getParentGroup() != null)
				currGrp.getParentGroup().removeGroup(currGrp);
			else
				this.groupList.remove(currGrp);
			// updateOriginal marks the current state as the saved baseline, so it runs only after
			// a successful reply.
			currGrp.updateOriginal();
		}
		fireGroupRemoved(new GroupEvent(groupList));
	}

	
	/**
	 * Refreshes the group devices.
	 * 
	 * @param theGroup the group to refresh devices.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void refreshGroupDevices(Group theGroup) throws DeviceCommandException
	{
		// Send the command to the server and wait for the result.
		RCIServerGroupMgrCommand rciServerCmd = null;
		DeviceList deviceList = null;
		GroupList groupList = new GroupList();
		groupList.add(theGroup);
		try {
			KvpNode groupMgrDoc = ClientGroupStrategy.makeDocGetItems(groupList, false);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("GroupManager.refreshGroupDevices - sending refresh command");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			deviceList = ClientGroupStrategy.getDeviceList(rciServerCmd);
			if (deviceList == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException err) {
			throw err;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.refreshGroupDevices - error refreshing group devices", err);
			throw new DeviceCommandException(rciServerCmd, err);
		}
		// The group's device list is replaced with the new object rather than merged into.
		theGroup.setDeviceList(deviceList);
		// fire changed event
		fireGroupChanged(new GroupEvent(theGroup));
	}


	/**
	 * Adds the selected device keys to a group. Device keys for devices
	 * already in the group are ignored.
	 * 
	 * @param deviceList the devices to add
	 * @param grp the group
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void addDevicesToGroup(DeviceList deviceList, Group grp) throws DeviceCommandException
	{
		if (deviceList == null || deviceList.size() == 0 || grp == null)
			return;

		// grp.getDeviceList() must not be null, or its size and contains calls throw.
		DeviceList currDeviceList = grp.getDeviceList();
		// Get the list of devices to add and were not in the current group
		ArrayList deviceIDList = new ArrayList(currDeviceList.size());
		// Build device ID list
		for ( int i=0; i<deviceList.size(); i++ ) {
			Device currDevice = deviceList.get(i);
			// Check if the current device's ID not duplicate in the stored device list in the group
			if (!currDeviceList.contains(currDevice)) {
				// Devices already in the group are left out of the request, so an all-duplicate
				// input still sends an insert with an empty ID list.
				deviceIDList.add(currDevice.getDeviceID());
			}
		}
		GroupList groupList = new GroupList();
		groupList.add(grp);
		RCIServerGroupMgrCommand rciServerCmd = null;
		try {
			KvpNode groupMgrDoc = ClientGroupStrategy.makeDocInsertItems(groupList, deviceIDList);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("GroupManager.addDevicesToGroup - sending insert items command");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			SystemLog.debug("GroupManager.addDevicesToGroup - getting RCIServerGroupMgrCommand results");
			KvpNode results = rciServerCmd.getResultData();
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException cmdErr) {
			throw cmdErr;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.addDevicesToGroup - error adding group devices", err);
			throw new DeviceCommandException(rciServerCmd, err);
		}
		// insert devices in device list
		for ( int i=0; i<deviceList.size(); i++ ) {
			Device currDev = deviceList.get(i);
			// if device not exist in stored list add it
			if (!currDeviceList.contains(currDev))
				currDeviceList.add(currDev);
		}
		// fire changed event
		fireGroupChanged(new GroupEvent(grp));
	}


	/**
	 * Removes the selected device keys from a group. Device keys for
	 * devices not in the group are ignored.
	 * 
	 * @param deviceList the devices to remove
	 * @param grp the group
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void removeDevicesFromGroup(DeviceList deviceList, Group grp) throws DeviceCommandException
	{
		if  (deviceList == null || deviceList.size() == 0 || grp == null)
			return;
	
		DeviceList currDeviceList = grp.getDeviceList();
		// Get the list of devices to remove and were in the current group
		ArrayList deviceIDList = new ArrayList(currDeviceList.size());
		// Build device ID list
		for ( int i=0; i<deviceList.size(); i++ ) {
			Device currDevice = deviceList.get(i);
			// Only include devices present in the stored device list of the group
			if (currDeviceList.contains(currDevice)) {
				// Only devices the group currently holds are sent; the local removal below ignores
				// the rest.
				deviceIDList.add(currDevice.getDeviceID());
			}
		}
		
		GroupList groupList = new GroupList();
		groupList.add(grp);
		RCIServerGroupMgrCommand rciServerCmd = null;
		try {
			KvpNode groupMgrDoc = ClientGroupStrategy.makeDocRemoveItems(groupList, deviceIDList);
			rciServerCmd = new RCIServerGroupMgrCommand(groupMgrDoc, new ClientGroupStrategy());
			SystemLog.debug("GroupManager.removeDevicesToGroup - sending remove items command");
			Connectware.getConnectware().getConnection().sendCommand(rciServerCmd);
			if (rciServerCmd.hasErrors())
				throw new DeviceCommandException(rciServerCmd, null);
			SystemLog.debug("GroupManager.removeDevicesToGroup - getting RCIServerGroupMgrCommand results");
			KvpNode results = rciServerCmd.getResultData();
			if (results == null)
				throw new Exception("Invalid or missing RCI reply");
		} catch (DeviceCommandException cmdErr) {
			throw cmdErr;
		} catch (Exception err) {
			SystemLog.debug("GroupManager.removeDevicesToGroup - error removing group devices", err);
			throw new DeviceCommandException(rciServerCmd, err);
		}
		// Remove devices from the device list
		for ( int i=0; i<deviceList.size(); i++ ) {
			// Removal uses equals matching; a device that is not present leaves the list
			// unchanged.
			currDeviceList.remove(deviceList.get(i));
		}
		// fire changed event
		fireGroupChanged(new GroupEvent(grp));
	}


	/**
	 * Retrieves the all device group.
	 * 
	 * @return the group containing all Devices in the Device Cloud.
	 */
	public Group getAllDeviceGroup()
	{	
		return allDeviceGroup;
	}


	/**
	 * Adds a Group Listener to this Group Manager.
	 * 
	 * @param listener the Group Listener to add
	 */
	public synchronized void addListener(GroupListener listener)
	{
		// Backed by a HashSet, so registering the same listener twice still delivers each event
		// only once.
		groupListeners.add(listener);
	}


	/**
	 * Removes a Group Listener from this Group Manager.
	 * 
	 * @param listener the Group Listener to remove
	 */
	public synchronized void removeListener(GroupListener listener)
	{
		groupListeners.remove(listener);
	}


	/**
	 * Fires the group added event for all the group listeners attached to this
	 * instance of <code>GroupManager</code>.
	 *
	 * @param evt The <code>GroupEvent</code>.
	 */
	public synchronized void fireGroupAdded(GroupEvent evt)
	{
		// Runs under the manager's lock, so a listener calling add or removeListener from inside a
		// callback is on the same thread and does not block.
		Iterator iter = groupListeners.iterator();
		while (iter.hasNext()) {
			GroupListener gl = (GroupListener) iter.next();
			gl.groupAdded(evt);
		}
	}


	/**
	 * Fires the group removed event for all the group listeners attached 
	 * to this instance of <code>GroupManager</code>.
	 * 
	 * @param evt The <code>GroupEvent</code>.
	 */
	public synchronized void fireGroupRemoved(GroupEvent evt)
	{
		Iterator iter = groupListeners.iterator();
		while (iter.hasNext()) {
			GroupListener gl = (GroupListener) iter.next();
			gl.groupRemoved(evt);
		}
	}


	/**
	 * Fires the group changed event for all the group listeners attached 
	 * to this instance of <code>GroupManager</code>.
	 * 
	 * @param evt The <code>GroupEvent</code>.
	 */
	public synchronized void fireGroupChanged(GroupEvent evt)
	{
		Iterator iter = groupListeners.iterator();
		while (iter.hasNext()) {
			GroupListener gl = (GroupListener) iter.next();
			gl.groupChanged(evt);
		}
	}


	protected void initialize()
	{
		// Built once here; getAllDeviceGroup always returns this same instance.
		allDeviceGroup = new AllDeviceGroup();
		groupList = new GroupList();
		groupListeners = new HashSet();
		// userNamespace starts out as an empty String and is never null after construction.
		userNamespace = new String();
	}

}
