package com.pelviza.config.core;

import java.io.Serializable;

/**
 * Carries only the source Device. Listeners learn which tree changed by the set they registered
 * with.
 */
public class DeviceChangeEvent implements Serializable {

    private Device device;

    //
    // Constructors.
    //

    public DeviceChangeEvent(Device device) {
        this.device = device;
    }

} // End of class DeviceChangeEvent
