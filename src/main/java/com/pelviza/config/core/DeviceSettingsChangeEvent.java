package com.pelviza.config.core;

/**
 * Tells that the settings of one device changed.
 */
public class DeviceSettingsChangeEvent extends DeviceChangeEvent
{
    /**
     * @param device The device whose settings changed.
     */
    public DeviceSettingsChangeEvent(Device device)
    {
        super(device);
    }

    /**
     * Always true for this event type, so listeners can pick out settings changes.
     */
    public boolean isSettingsChange()
    {
        return true;
    }
}
