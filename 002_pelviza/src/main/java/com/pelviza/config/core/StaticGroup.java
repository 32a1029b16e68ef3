package com.pelviza.config.core;

/**
 * Static Group class represents a group that has a set list of devices.
 */
public class StaticGroup extends Group {
    
    // The devices in the group.
    private DeviceList deviceList;
    
    
    /**
     * StaticGroup constructor.
     * 
     * @param name
     *          String containing name of new group.
     */
    public StaticGroup(String name) {
        this(name, "");
    }

    /**
     * StaticGroup constructor.
     * 
     * @param name
     *          String containing name of new group.
     *          
     * @param description
     *          String containing description.
     *          
     */
    public StaticGroup(String name, String description) {
        // create an empty device list.
        this(name, description, new DeviceList());

    }
    
    /**
     * StaticGroup constructor.
     * 
     * @param name
     *          String containing name of new group.
     *          
     * @param description
     *          String containing description.
     *          
     * @param deviceList
     *          Collection of devices in group.
     *          
     */
    public StaticGroup(String name, String description, DeviceList deviceList) {
        super(name, description);
        // The list is copied, so later changes to the caller's list do not affect this group.
        this.deviceList = new DeviceList(deviceList.size());
        this.deviceList.addAll(deviceList);
        this.groupList = new GroupList();
    }

    /**
     * Adds a group to the list of sub-groups.
     * 
     * @param group
     *          The group object to be added.
     *  
     */
    
    public void addGroup(Group group) {
        groupList.add(group);
        // The original parent is recorded only while it still equals the current parent, meaning
        // the group has not yet been moved.
        if (group.parentGroup == group.originalParentGroup)
            group.originalParentGroup = group.parentGroup;
        group.parentGroup = this;
    }
     
    /**
     * Removes a group from the list of sub-groups.
     * 
     * @param group
     *          The group object to be removed.
     *  
     */
    
    public void removeGroup(Group group) {
        groupList.remove(group);
        if (group.parentGroup == group.originalParentGroup)
            group.originalParentGroup = group.parentGroup;
        // After removal the group has no parent, but its original parent stays recorded.
        group.parentGroup = null;
    }
    
 
    /**
     * Return the current device list for the group.
     * 
     * @return a list containing the devices in the group
     */
    @Override
    public DeviceList getDeviceList() {
        return deviceList;
    }
    
    
    /**
     * Set the list of devices in this group.
     * 
     * @param deviceList
     *            a list of devices to be associated with the group
     */
    @Override
    public void setDeviceList(DeviceList deviceList) {
        this.deviceList = new DeviceList(deviceList.size());
        this.deviceList.addAll(deviceList);
    }
    
    /**
     * Remove a device from the device list for this static group.
     * 
     * @param device
     *          The device object to be removed.
     * @param recursive
     *          Also remove the device from all sub-groups.
     * @param list
     *          If not null, collects the groups the device was removed from.
     */
    public void removeDevice(Device device, boolean recursive, GroupList list) {
        if (deviceList.remove(device)) {
            if (list != null && !list.contains(this))
                list.add(this);
        }
        if (recursive) {
            for (int i=0; i<groupList.size(); i++)
                ((StaticGroup)groupList.get(i)).removeDevice(device, recursive, list);
        }
    }
    
    public void update(Group otherGroup) {
        // Devices are matched by ID against the manager's list, so this group holds the shared
        // Device instances and silently drops IDs the manager doesn't know.
        DeviceList list = Connectware.getConnectware().getDeviceManager().getDeviceList();
        deviceList = new DeviceList();
        DeviceList otherDeviceList = otherGroup.getDeviceList();
        for (int i=0; i<otherDeviceList.size(); i++) {
            Device d = list.find(otherDeviceList.get(i).getDeviceID());
            if (d != null)
                deviceList.add(d);
        }
        super.update(otherGroup);
    }

}
