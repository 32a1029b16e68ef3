package com.pelviza.config.core;

import com.pelviza.config.util.ConfigResource;

/**
 * The RootGroup class represents the top level Group used to build
 * the group hierarchy.
 */
public class RootGroup extends Group {

    
    public RootGroup() {
        // The name and description come from the UI resource bundle, so they follow the locale.
        super(ConfigResource.getUiRbString("RootGroupName"), ConfigResource.getUiRbString("RootGroupDescr"));
    }

    /**
     * The root holds no devices and keeps its child set fixed; the overrides below make it
     * read-only.
     */
    @Override
    public DeviceList getDeviceList() {
        // An empty device list is returned.
        return new DeviceList();
    }

    @Override
    public void setDeviceList(DeviceList deviceList) {
        // Calls to this method are ignored.
        return;
    }
 
    @Override
    public void addGroup(Group group) {
        // Ignore any adds.
    }

    @Override
    public void removeGroup(Group group) {
        // Ignore any removes.
    }



    
}
