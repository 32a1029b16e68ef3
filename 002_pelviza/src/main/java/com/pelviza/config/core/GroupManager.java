package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class defines a group manager object used to retrieve, create,
 * modify and remove groups.
 */
public final class GroupManager implements DeviceListener
{
    // root group containing all devices
    private Group allDeviceGroup;

    // groups
    private GroupList groupList;

    // registered group listeners
    private transient ArrayList groupListeners;

    /**
     * Constructor.
     *
     */
    public GroupManager()
    {
        initialize();
    }

    /**
     * Register for DeviceManager events.
     *
     * @param deviceManager The device manager to listen.
     */
    public void registerForDeviceEvents(DeviceManager deviceManager)
    {
        deviceManager.addListener(this);
    }

    /**
     * Refresh group list from server.
     *
     * @throws DeviceCommandException if command error occurs.
     */
    public void refresh()
        throws DeviceCommandException
    {
        refreshGroupList();
    }

    /**
     * Refresh all groups from server.
     *
     * @throws DeviceCommandException if command error occurs.
     */
    public void refreshGroupList()
        throws DeviceCommandException
    {
        refreshGroupList(null);
    }

    /**
     * Refresh all the specified groups. Parameter may be null to
     * refresh all.
     *
     * @param groups to refresh.
     *
     * @throws DeviceCommandException if command error occurs.
     */
    public void refreshGroupList(GroupList groups)
        throws DeviceCommandException
    {
        // Only a complete refresh (null argument) can remove local groups; a partial refresh only
        // adds or updates.
        RCIServerGroupMgrCommand command = null;
        GroupList tmpGroupList = null;
        boolean allGroups = false;

        try {
            KvpNode doc = null;
            if (groups == null) {
                doc = ClientGroupStrategy.makeDocGetAllItems();
                allGroups = true;
            } else {
                doc = ClientGroupStrategy.makeDocGetItems(groups, false);
            }
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("GroupManager.refreshGroupList - sending refresh command");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            tmpGroupList = ClientGroupStrategy.getGroupList(command);
            if (tmpGroupList == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.refreshGroupList - error refreshing group settings", e);
            throw new DeviceCommandException(command, e);
        }

        GroupList addedGroups = new GroupList();
        GroupList changedGroups = new GroupList();
        GroupList removedGroups = new GroupList();

        // Copy of the left over groups if refreshing all groups
        if (allGroups) {
            // Starts with every known top-level group; each one the server returns is taken off,
            // so whatever remains was not returned and counts as removed.
            removedGroups.addAll(this.groupList);
        }

        for (int i = 0; i < tmpGroupList.size(); i++) {
            Group tmpGroup = (Group)tmpGroupList.get(i);
            Group oldGroup = groupList.find(tmpGroup.getName());
            if (oldGroup != null) {
                // An existing group is updated in place, keeping the object listeners already
                // hold.
                oldGroup.update(tmpGroup);
                changedGroups.add(oldGroup);
                removedGroups.remove(oldGroup);
            } else {
                groupList.add(tmpGroup);
                addedGroups.add(tmpGroup);
            }
        }

        for (int i = 0; i < removedGroups.size(); i++)
            groupList.remove(removedGroups.get(i));

        // Force the AllDeviceGroup to be an changed group if it was refreshed
        if (groups != null && groups.find(allDeviceGroup.getName()) != null)
            changedGroups.add(allDeviceGroup);

        // Events fire only after the local list is fully updated, in the order added, changed,
        // removed, and only for non-empty sets.
        if (addedGroups.size() > 0)
            fireGroupAdded(new GroupEvent(addedGroups));

        if (changedGroups.size() > 0)
            fireGroupChanged(new GroupEvent(changedGroups));

        if (removedGroups.size() > 0)
            fireGroupRemoved(new GroupEvent(removedGroups));
    }

    /**
     * Retrieve the list of top-level groups.
     *
     * @return list of top-level Groups.
     */
    public GroupList getGroupList()
    {
        return groupList;
    }

    /**
     * Add a new group with the server. Add the given group to the given
     * parent group. If the parent group is null or the RootGroup the
     * new group is added as a top-level group otherwise both groups
     * must be StaticGroups.
     *
     * @param parentGroup if any of this tmpGroup
     * @param childGroup be a new child group
     *
     * @throws DeviceCommandException if a command error occurs
     */
    public void addGroup(Group parentGroup, Group childGroup)
        throws DeviceCommandException
    {
        // The server is called first, so if it fails the group is not added locally and no event
        // fires.
        if (parentGroup == null || parentGroup instanceof RootGroup) {
            addGroup(childGroup);
            groupList.add(childGroup);
            fireGroupAdded(new GroupEvent(childGroup));
        } else if (parentGroup instanceof StaticGroup && childGroup instanceof StaticGroup) {
            ((StaticGroup)parentGroup).addGroup(childGroup);
            // Saves the new parent as the original before sending the create request.
            childGroup.updateOriginal();
            addGroup(childGroup);
            fireGroupAdded(new GroupEvent(childGroup));
        }
    }

    /**
     * Add a new group with the server.
     *
     * @param group to add
     *
     * @throws DeviceCommandException if command error occurs
     */
    private void addGroup(Group group)
        throws DeviceCommandException
    {
        GroupList groups = new GroupList();
        groups.add(group);
        addGroup(groups);
    }

    /**
     * Add a collection of new groups with the server.
     *
     * @param groups the list of groups children to be added.
     *
     * @throws DeviceCommandException if command error occurs
     */
    private void addGroup(GroupList groups)
        throws DeviceCommandException
    {
        RCIServerGroupMgrCommand command = null;

        try {
            KvpNode doc = ClientGroupStrategy.makeDocCreateGroups(groups);
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("Sending RCIServerGroupMgrCommand.makeDocCreateGroups to Server...");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            SystemLog.debug("GroupManager.addGroup - getting RCIServerGroupMgrCommand results");

            KvpNode results = command.getResultData();
            if (results == null)
                throw new Exception("Invalid or missing RCI reply");

            KvpNode cmdResponse = results.getChild("create_groups");
            if (cmdResponse == null)
                throw new Exception("Invalid or missing RCI reply");

            KvpNode cmdError = cmdResponse.getChild("group");
            if (cmdError == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.addGroup - error adding groups", e);
            throw new DeviceCommandException(command, e);
        }

        // Update the delta settings
        for (int i = 0; i < groups.size(); i++) {
            Group tmpGroup = (Group)groups.get(i);
            tmpGroup.updateOriginal();
        }
    }

    /**
     * Save a group with server.
     *
     * @param group to save
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void saveGroup(Group group)
        throws DeviceCommandException
    {
        GroupList groups = new GroupList();
        groups.add(group);
        saveGroup(groups);
    }

    /**
     * Save a collection of groups with server.
     *
     * @param groups to save
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void saveGroup(GroupList groups)
        throws DeviceCommandException
    {
        RCIServerGroupMgrCommand command = null;

        try {
            KvpNode doc = ClientGroupStrategy.makeDocModifyGroups(groups);
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("Sending RCIServerGroupMgrCommand.makeDocModifyGroups to Server...");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            SystemLog.debug("GroupManager.saveGroup - getting RCIServerGroupMgrCommand results");

            KvpNode results = command.getResultData();
            if (results == null)
                throw new Exception("Invalid or missing RCI reply");

            // As for creation, the reply must hold modify_groups with a group child or the save
            // counts as failed.
            KvpNode cmdResponse = results.getChild("modify_groups");
            if (cmdResponse == null)
                throw new Exception("Invalid or missing RCI reply");

            KvpNode cmdError = cmdResponse.getChild("group");
            if (cmdError == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.saveGroup - error saving group settings", e);
            throw new DeviceCommandException(command, e);
        }

        // Update the delta settings
        for (int i = 0; i < groups.size(); i++) {
            Group tmpGroup = (Group)groups.get(i);
            tmpGroup.updateOriginal();
        }

        fireGroupChanged(new GroupEvent(groups));
    }

    /**
     * Refresh a group from server.
     *
     * @param group to refresh
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void refreshGroup(Group group)
        throws DeviceCommandException
    {
        GroupList filteredGroups = new GroupList();
        filteredGroups.add(group);
        refreshGroupList(filteredGroups);
    }

    /**
     * Remove a group with the server.
     *
     * @param group to remove
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void removeGroup(Group group)
        throws DeviceCommandException
    {
        GroupList groups = new GroupList();
        groups.add(group);
        removeGroup(groups);
    }

    /**
     * Remove a collection of groups from the server.
     *
     * @param groups to remove
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void removeGroup(GroupList groups)
        throws DeviceCommandException
    {
        RCIServerGroupMgrCommand command = null;

        try {
            KvpNode doc = ClientGroupStrategy.makeDocDeleteGroups(groups);
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("Sending RCIServerGroupMgrCommand.makeDocRemoveGroups to Server...");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            SystemLog.debug("GroupManager.removeGroup - getting RCIServerGroupMgrCommand results");

            KvpNode results = command.getResultData();
            if (results == null)
                throw new Exception("Invalid or missing RCI reply");

            KvpNode cmdResponse = results.getChild("delete_groups");
            if (cmdResponse == null)
                throw new Exception("Invalid or missing RCI reply");

            KvpNode cmdError = cmdResponse.getChild("group");
            if (cmdError == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.removeGroup - error removing group settings", e);
            throw new DeviceCommandException(command, e);
        }

        // Update the delta settings
        for (int i = 0; i < groups.size(); i++) {
            Group tmpGroup = (Group)groups.get(i);
            if (tmpGroup.getParentGroup() != null)
                tmpGroup.getParentGroup().removeGroup(tmpGroup);
            else
                groupList.remove(tmpGroup);

            tmpGroup.updateOriginal();
        }

        fireGroupRemoved(new GroupEvent(groups));
    }

    /**
     * Refresh all group members with the the server.
     *
     * @param group to refresh the members for
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void refreshGroupDevices(Group group)
        throws DeviceCommandException
    {
        RCIServerGroupMgrCommand command = null;

        GroupList groups = new GroupList();
        groups.add(group);

        DeviceList tmpDeviceList = null;
        try {
            KvpNode doc = ClientGroupStrategy.makeDocGetItems(groups, false);
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("GroupManager.refreshGroupDevices - sending refresh command");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            tmpDeviceList = ClientGroupStrategy.getDeviceList(command);
            if (tmpDeviceList == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.refreshGroupDevices - error refreshing group devices", e);
            throw new DeviceCommandException(command, e);
        }

        // Replaces the whole member list of the group with what the server returned.
        group.setDeviceList(tmpDeviceList);

        fireGroupChanged(new GroupEvent(group));
    }

    /**
     * Add a list of devices to the server as members of a group.
     *
     * @param devices to add as members of the group
     * @param group the group to contain the specified devices
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void addDevicesToGroup(DeviceList devices, Group group)
        throws DeviceCommandException
    {
        // Empty or null input returns without contacting the server or firing an event.
        if (devices == null || devices.size() == 0 || group == null)
            return;

        DeviceList deviceList = group.getDeviceList();
        // Only devices not already in the group are sent, so repeats are not sent to the server a
        // second time.
        ArrayList deviceIDList = new ArrayList(deviceList.size());
        for (int i = 0; i < devices.size(); i++) {
            Device tmpDevice = (Device)devices.get(i);
            if (!deviceList.contains(tmpDevice))
                deviceIDList.add(((Device)tmpDevice).getDeviceID());
        }

        GroupList groups = new GroupList();
        groups.add(group);

        RCIServerGroupMgrCommand command = null;
        try {
            KvpNode doc = ClientGroupStrategy.makeDocInsertItems(groups, deviceIDList);
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("GroupManager.addDevicesToGroup - sending insert items command");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            SystemLog.debug("GroupManager.addDevicesToGroup - getting RCIServerGroupMgrCommand results");

            KvpNode results = command.getResultData();
            if (results == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.addDevicesToGroup - error adding group devices", e);
            throw new DeviceCommandException(command, e);
        }

        // Update the local copy
        for (int i = 0; i < devices.size(); i++) {
            Device tmpDevice = (Device)devices.get(i);
            if (!deviceList.contains(tmpDevice))
                deviceList.add(tmpDevice);
        }

        fireGroupChanged(new GroupEvent(group));
    }

    /**
     * Remove a list of devices from the server as members of a group.
     *
     * @param devices to remove as members of the group
     * @param group the group that contain the specified devices
     *
     * @throws DeviceCommandException if command error occurs
     */
    public void removeDevicesFromGroup(DeviceList devices, Group group)
        throws DeviceCommandException
    {
        if (devices == null || devices.size() == 0 || group == null)
            return;

        DeviceList deviceList = group.getDeviceList();
        ArrayList deviceIDList = new ArrayList(deviceList.size());
        for (int i = 0; i < devices.size(); i++) {
            Device tmpDevice = (Device)devices.get(i);
            // Only devices that are current members are sent to the server for removal.
            if (deviceList.contains(tmpDevice))
                deviceIDList.add(tmpDevice.getDeviceID());
        }

        GroupList groups = new GroupList();
        groups.add(group);

        RCIServerGroupMgrCommand command = null;
        try {
            KvpNode doc = ClientGroupStrategy.makeDocRemoveItems(groups, deviceIDList);
            command = new RCIServerGroupMgrCommand(doc, new ClientGroupStrategy());
            SystemLog.debug("GroupManager.removeDevicesToGroup - sending remove items command");
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
                throw new DeviceCommandException(command, null);

            SystemLog.debug("GroupManager.removeDevicesToGroup - getting RCIServerGroupMgrCommand results");

            KvpNode results = command.getResultData();
            if (results == null)
                throw new Exception("Invalid or missing RCI reply");
        } catch (DeviceCommandException e) {
            throw e;
        } catch (Exception e) {
            SystemLog.debug("GroupManager.removeDevicesToGroup - error removing group devices", e);
            throw new DeviceCommandException(command, e);
        }

        // Update the local copy
        for (int i = 0; i < devices.size(); i++)
            deviceList.remove(devices.get(i));

        fireGroupChanged(new GroupEvent(group));
    }

    /**
     * Retrieve the group that contains all devices.
     *
     * @return root group.
     */
    public Group getAllDeviceGroup() { return allDeviceGroup; }

    /**
     * Adds a group listener.
     *
     * @param listener The group listener.
     */
    public synchronized void addListener(GroupListener listener)
    {
        groupListeners.add(listener);
    }

    /**
     * Removes a group listener.
     *
     * @param listener The group listener.
     */
    public synchronized void removeListener(GroupListener listener)
    {
        groupListeners.remove(listener);
    }

    /**
     * Fires a group added event.
     *
     * @see GroupEvent
     * @see GroupListener
     */
    public synchronized void fireGroupAdded(GroupEvent evt)
    {
        Iterator listeners = groupListeners.iterator();
        while (listeners.hasNext()) {
            GroupListener listener = (GroupListener)listeners.next();
            listener.groupAdded(evt);
        }
    }

    /**
     * Fires a group removed event.
     *
     * @see GroupEvent
     * @see GroupListener
     */
    public synchronized void fireGroupRemoved(GroupEvent evt)
    {
        Iterator listeners = groupListeners.iterator();
        while (listeners.hasNext()) {
            GroupListener listener = (GroupListener)listeners.next();
            listener.groupRemoved(evt);
        }
    }

    /**
     * Fires a group changed event.
     *
     * @see GroupEvent
     * @see GroupListener
     */
    public synchronized void fireGroupChanged(GroupEvent evt)
    {
        Iterator listeners = groupListeners.iterator();
        while (listeners.hasNext()) {
            GroupListener listener = (GroupListener)listeners.next();
            listener.groupChanged(evt);
        }
    }

    /**
     * Called to initialize the group manager.
     */
    protected void initialize()
    {
        allDeviceGroup = new AllDeviceGroup();
        groupList = new GroupList();
        groupListeners = new ArrayList();
    }

    /* Called when a device is added by the device manager. */
    public void deviceAdded(DeviceEvent evt)
    {
        // Any device addition only counts as a change to the all-device group; static groups are
        // left alone.
        fireGroupChanged(new GroupEvent(allDeviceGroup));
    }

    /* Called when a device is removed by the device manager. */
    public void deviceRemoved(DeviceEvent evt)
    {
        // With no device list in the event, nothing changes and no event fires.
        DeviceList deviceList = evt.getDeviceList();
        if (deviceList == null) return;

        GroupList changedGroups = new GroupList();
        // The all-device group is always reported as changed, so at least one event fires once a
        // list is present.
        changedGroups.add(allDeviceGroup);

        Iterator iterator = groupList.iterator();
        while (iterator.hasNext()) {
            Group group = (Group)iterator.next();

            // The removal is applied only to top-level static groups, with the all-device group
            // left out. The changedGroups argument appears to collect the groups changed along the
            // way.
            if (group instanceof StaticGroup && !(group instanceof AllDeviceGroup)) {
                StaticGroup staticGroup = (StaticGroup)group;
                for (int j = 0; j < deviceList.size(); j++)
                    staticGroup.removeDevice(deviceList.get(j), true, changedGroups);
            }
        }

        if (changedGroups.size() > 0)
            fireGroupChanged(new GroupEvent(changedGroups));
    }

    public void deviceChanged(DeviceEvent evt) {}
    public void deviceRegistryChanged(DeviceRegistryChangeEvent evt) {}
    public void deviceSettingsChanged(DeviceSettingsChangeEvent evt) {}
    public void deviceStateChanged(DeviceStateChangeEvent evt) {}
}
