package com.pelviza.config.core;

/**
 * Abstract class implementation of the DeviceChangeListener interface
 * with empty handlers.
 * 
 * @see DeviceChangeListener
 * @see Device
 * @see DeviceStateChangeEvent
 *
 */
public abstract class DeviceChangeListenerImpl implements DeviceChangeListener {

    /**
     *  Constructor
     */
    public DeviceChangeListenerImpl() {
    }

    /**
     * Every handler is empty, so subclasses override only the events they need.
     */
    @Override
    public void deviceChanged(DeviceChangeEvent deviceChangeEvent)
            throws DeviceCommandException {
    }

    @Override
    public void deviceSettingsChanged(DeviceSettingsChangeEvent updateDeviceEvent) {
    }

    @Override
    public void deviceStateChanged(DeviceStateChangeEvent deviceSettingsEvent) {
    }
    
    @Override
    public void deviceRegistryChanged(DeviceRegistryChangeEvent deviceRegistryEvent) {
    }
}
