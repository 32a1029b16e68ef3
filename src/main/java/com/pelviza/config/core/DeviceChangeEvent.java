package com.pelviza.config.core;

import java.io.Serializable;

/**
 * Carries the source Device (also as a one-device DeviceList). Which tree changed is told by the
 * subclass and its is...Change() flag.
 */
public class DeviceChangeEvent extends DeviceEvent implements Serializable {

    private Device device;

    //
    // Constructors.
    //

    public DeviceChangeEvent(Device device) {
        super(device);
        this.device = device;
    }

    // The subclasses DeviceSettingsChangeEvent, DeviceStateChangeEvent and
    // DeviceRegistryChangeEvent each answer true to their own kind.
    public boolean isSettingsChange() {
        return false;
    }

    public boolean isStateChange() {
        return false;
    }

    public boolean isRegistryChange() {
        return false;
    }

} // End of class DeviceChangeEvent
