package com.pelviza.config.core;

/**
 * File system event suitable for notifying listeners about changes to a device file system.
 * 
 * @see DeviceFileSystemListener
 *
 */
public class DeviceFileSystemEvent {

    /**
     * Carries no data, so listeners learn only which callback was invoked.
     */
    public DeviceFileSystemEvent() {
    }
}
