package com.pelviza.config.core;

/**
 * Receives the changes of the device list kept by DeviceManager. A change of one device's
 * settings, state or registry comes through deviceChanged first, then through the matching
 * specific method.
 */
public interface DeviceListener
{
    /**
     * After a full refresh, DeviceManager passes an event built from a null device list.
     */
    public void deviceAdded(DeviceEvent event);

    public void deviceRemoved(DeviceEvent event);

    public void deviceChanged(DeviceEvent event);

    public void deviceSettingsChanged(DeviceSettingsChangeEvent event);

    public void deviceStateChanged(DeviceStateChangeEvent event);

    public void deviceRegistryChanged(DeviceRegistryChangeEvent event);
}
