package com.pelviza.config.core;

/**
 * Tells that the registry of one device changed.
 */
public class DeviceRegistryChangeEvent extends DeviceChangeEvent
{
    /**
     * @param device The device whose registry changed.
     */
    public DeviceRegistryChangeEvent(Device device)
    {
        super(device);
    }

    /**
     * Always true for this event type, so listeners can pick out registry changes.
     */
    public boolean isRegistryChange()
    {
        return true;
    }
}
