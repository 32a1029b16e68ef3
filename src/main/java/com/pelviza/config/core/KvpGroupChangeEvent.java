package com.pelviza.config.core;

/**
 * This class represents a device settings group change event.
 */
public class KvpGroupChangeEvent implements java.io.Serializable {
    /**
     * Stored but never exposed; the event only signals that a change happened.
     */
    private Device device;

    public KvpGroupChangeEvent(Device theDevice) {
        device = theDevice;
    }
}
