package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * Tells DeviceTypeListeners which device types were added, removed or changed.
 */
public class DeviceTypeEvent
{
    /** The device types concerned. */
    private ArrayList deviceTypeList;

    /**
     * @param deviceTypeList The DeviceType objects concerned.
     */
    public DeviceTypeEvent(ArrayList deviceTypeList)
    {
        // Kept by reference, so later changes to the given list show through getDeviceTypeList.
        this.deviceTypeList = deviceTypeList;
    }

    /**
     * @return The DeviceType objects concerned.
     */
    public ArrayList getDeviceTypeList()
    {
        return deviceTypeList;
    }
}
