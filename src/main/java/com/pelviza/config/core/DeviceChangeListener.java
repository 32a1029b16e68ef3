package com.pelviza.config.core;

/**
 * DeviceChangeListener specifies the handler methods
 * that must be implemented to receive
 * DeviceChangeEvents on a Device (item).
 *
 */
public interface DeviceChangeListener
{
    
    /**
     * Invoked when a device has changed.
     * 
     * @exception DeviceCommandException An encapsulation
     * for an exception encountered in a DeviceCommandEvent.
     * 
     * @param deviceChange  the DeviceChange event signaling the
     * device change.
     */
    public void deviceChanged(DeviceChangeEvent deviceChange)
        throws DeviceCommandException;

    /**
     * Invoked when the settings for a device are changed.
     * 
     * @param deviceChange  the DeviceChange event signaling the
     * device settings change.
     */
    public void deviceSettingsChanged(DeviceSettingsChangeEvent deviceChange);

    /**
     * Invoked when the status for a device has changed.
     * 
     * @param deviceChange  the DeviceChange event signaling the
     * device status change.
     */
    public void deviceStateChanged(DeviceStateChangeEvent deviceChange);

    /**
     * Invoked when the device registry settings
     * for a device are changed.
     * 
     * @param deviceChange  the DeviceChange event signaling the
     * device registry change.
     */
    public void deviceRegistryChanged(DeviceRegistryChangeEvent deviceChange);
}
