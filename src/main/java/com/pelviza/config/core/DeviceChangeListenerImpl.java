/*
 * Gives each DeviceChangeListener callback an empty body, so a subclass overrides only the events
 * it handles.
 */
package com.pelviza.config.core;

/**
 * DeviceChangeSupport calls deviceChanged for every event, then the settings, state or registry
 * callback that matches it.
 */
public abstract class DeviceChangeListenerImpl implements DeviceChangeListener
{

    /*
     * DeviceChangeListener methods.
     */
    
    /**
     * {@inheritDoc}
     */
    public void deviceChanged(DeviceChangeEvent change)
        throws DeviceCommandException
    {
    }

    /**
     * {@inheritDoc}
     */
    public void deviceSettingsChanged(DeviceSettingsChangeEvent change)
    {
    }

    /**
     * {@inheritDoc}
     */
    public void deviceStateChanged(DeviceStateChangeEvent change)
    {
    }

    /**
     * {@inheritDoc}
     */
    public void deviceRegistryChanged(DeviceRegistryChangeEvent change)
    {
    }
    
}
