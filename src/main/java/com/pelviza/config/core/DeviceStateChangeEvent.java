package com.pelviza.config.core;

/**
 * Tells that the state of one device changed.
 */
public class DeviceStateChangeEvent extends DeviceChangeEvent
{
    /**
     * @param device The device whose state changed.
     */
    public DeviceStateChangeEvent(Device device)
    {
        super(device);
    }

    /**
     * Always true for this event type, so listeners can pick out state changes.
     */
    public boolean isStateChange()
    {
        return true;
    }
}
