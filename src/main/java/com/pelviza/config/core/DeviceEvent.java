package com.pelviza.config.core;

/**
 * Tells DeviceListeners which devices were added, removed or changed. A full refresh of the
 * DeviceManager fires it with no list.
 */
public class DeviceEvent
{
    /** The devices concerned; null when the whole list was replaced. */
    private DeviceList deviceList;

    /**
     * @param deviceList The devices concerned, or null.
     */
    public DeviceEvent(DeviceList deviceList)
    {
        this.deviceList = deviceList;
    }

    /**
     * @param device The one device concerned.
     */
    public DeviceEvent(Device device)
    {
        // A fresh list is always made here, so a single-device event never carries null.
        this.deviceList = new DeviceList();
        this.deviceList.add(device);
    }

    /**
     * @return The devices concerned, or null.
     */
    public DeviceList getDeviceList()
    {
        return deviceList;
    }
}
