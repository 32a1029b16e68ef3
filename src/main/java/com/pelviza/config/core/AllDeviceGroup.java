package com.pelviza.config.core;

/**
 * Group holding all devices known to the device manager; its contents
 * can't be changed through this group
 */
public class AllDeviceGroup extends Group
{
    /** list all devices */
    public static final String ALL_DEVICES = "All Devices";

    public AllDeviceGroup()
    {
        // The group name is fixed, so every instance has the same name.
        super(ALL_DEVICES, "List of all available devices");
    }

    public DeviceList getDeviceList()
    {
        // Returns the device manager's list on every call, so it always matches the manager.
        return Connectware.getConnectware().getDeviceManager().getDeviceList();
    }

    /**
     * Ignored on purpose: the contents always come from the device manager.
     */
    public void setDeviceList(DeviceList deviceList)
    {
        // do nothing
    }

    /**
     * This group can't hold subgroups, so adding one does nothing.
     */
    public void addGroup(Group group)
    {
        // do nothing
    }

    public void removeGroup(Group group)
    {
        // do nothing
    }
}
