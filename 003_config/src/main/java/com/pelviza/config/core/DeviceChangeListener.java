package com.pelviza.config.core;

/**
 * Called on the thread that ran the refresh or set call.
 */
public interface DeviceChangeListener {

    /**
     * Invoked when a DeviceChangeEvent occurs.
     *
     * @param evt The DeviceChangeEvent object.
     */
    public void deviceChanged(DeviceChangeEvent evt);

} // End of interface DeviceChangeListener
