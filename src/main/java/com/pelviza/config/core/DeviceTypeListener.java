package com.pelviza.config.core;

/**
 * Receives the changes of the device type list kept by DeviceTypeManager.
 */
public interface DeviceTypeListener
{
    /**
     * Also called after each refresh with every type in the reply, including updated ones.
     */
    public void deviceTypeAdded(DeviceTypeEvent event);

    public void deviceTypeRemoved(DeviceTypeEvent event);

    public void deviceTypeChanged(DeviceTypeEvent event);
}
