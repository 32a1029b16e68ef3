package com.pelviza.config.core;

/**
 * Static Group implementation
 */
public class StaticGroup extends Group
{
    
    /**
     * Device list belonging to this static group only.
     * This list does not include devices from subgroups.
     */
    private DeviceList deviceList;
    
    
    /**
     * Creates a new static group with the given name.
     * 
     * @param groupName Name of the group. 
     */
    public StaticGroup(String groupName)
    {
        // An empty description is used here, not null.
        this(groupName, "");
    }
    
    /**
     * Creates a new static group with the given name and description.
     * 
     * @param groupName Name of the group. 
     * @param groupDesc Description of the group.
     */
    public StaticGroup(String groupName, String groupDesc)
    {
        this(groupName, groupDesc, new DeviceList());
    }
    
    /**
     * Creates a new static group with the given name, description, and device list.
     * 
     * @param groupName Name of the group. 
     * @param groupDesc Description of the group.
     * @param devList List of devices in this group.
     */
    public StaticGroup(String groupName, String groupDesc, DeviceList devList)
    {
        super(groupName, groupDesc);
        // The given list is copied, so changes the caller later makes to devList do not affect
        // this group; devList must not be null.
        deviceList = new DeviceList(devList.size());
        deviceList.addAll(devList);
        groupList = new GroupList();
    }
    
    /**
     * Adds the given group to this static group.
     * @param group  group to add
     */
    public void addGroup(Group group)
    {
      groupList.add(group);

      // originalParentGroup is assigned only when it already equals parentGroup, so this
      // assignment never changes its value.
      if (group.parentGroup == group.originalParentGroup)
      {
        group.originalParentGroup = group.parentGroup;
      }

      // The group now points back to this group as its parent, without being removed from any
      // earlier parent's list.
      group.parentGroup = this;
    }
    

    /**
     * Removes the given group from this static group.
     * @param group  group to remove
     */
    public void removeGroup(Group group)
    {
      groupList.remove(group);

      if (group.parentGroup == group.originalParentGroup)
      {
        group.originalParentGroup = group.parentGroup;
      }

      group.parentGroup = null;
    }

    /**
     * Returns the devices belonging to this static group only.
     * It does not include the devices from subgroups.
     * 
     * @return Devices in this static group.
     * 
     * @see Group#getDeviceList()
     */
    public DeviceList getDeviceList()
    {
        return this.deviceList;
    }
    
    /**
     * Sets the list of devices belonging to this static group only.
     * It does not include the devices from subgroups.
     * 
     * @param devices List of devices in this static group.
     * 
     * @see #getDeviceList()
     */
    public void setDeviceList(DeviceList devices)
    {
      // The list is copied, as in the constructor.
      deviceList = new DeviceList(devices.size());
      deviceList.addAll(devices);
    }

    
    /**
     * Removes the given device from this static group.
     * Nothing is removed if the device is not a member of the static group.
     * 
     * @param device Device to remove.
     * @param recursive Boolean to recursively remove device for the static 
     *                  group's subgroups.  If Group A2 (subgroup of Group A1) 
     *                  contains a device that is in Group A1, and the device 
     *                  is removed from A1 using the recursive flag, Group A2 
     *                  will remove the device as well.
     */
    public void removeDevice(Device device, boolean recursive)
    {
      deviceList.remove(device);

      if (recursive)
      {
        for (int i = 0; i < groupList.size(); i++)
        {
          ((StaticGroup)groupList.get(i)).removeDevice(device, recursive);
        }
        
      }
      
    }

    
    /**
     * Updates this static group with the new group information.
     * Any existing device membership will be replaced.
     * @param group  New group to update
     */
    public void update(Group group)
    {
      // Members are taken from the device manager's own objects and matched by device ID; IDs it
      // does not know are dropped.
      DeviceList devices = Connectware.getConnectware().getDeviceManager().getDeviceList();
      deviceList = new DeviceList();

      DeviceList list = group.getDeviceList();
      for (int i = 0; i < list.size(); i++)
      {
        Device device = devices.find(list.get(i).getDeviceID());
        if (device != null)
        {
          deviceList.add(device);
        }

      }

      // Membership is replaced before the group's base fields are updated.
      super.update(group);
    }
    
}
