/*
 * A top-level Group that holds no devices or subgroups: it always reports a new empty device list
 * and ignores every set, add or remove call.
 */
package com.pelviza.config.core;

public class RootGroup extends Group 
{
    public RootGroup() 
    {
        super("All Groups & Devices", "List of all available groups");
    }

    @Override
    public DeviceList getDeviceList()
    {
        return new DeviceList();
    }

    @Override
    public void setDeviceList(DeviceList deviceList)
    {
        // Empty on purpose.
    }

    @Override
    public void addGroup(Group group) {}
    @Override
    public void removeGroup(Group group) {}
}
