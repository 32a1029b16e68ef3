package com.pelviza.config.core;

/**
 * Defines a listener for listening to events on a device file system.
 * 
 * @see DeviceFileSystemEvent
 *
 */
public interface DeviceFileSystemListener {

    /**
     * Called when the file system list for a particular device changes.
     * @param deviceFileSystemEvent
     */
    public void list(DeviceFileSystemEvent deviceFileSystemEvent);

    /**
     * Called when a file is put onto a particular device.
     * @param deviceFileSystemEvent
     */
    public void putFile(DeviceFileSystemEvent deviceFileSystemEvent);

    /**
     * Called when a file is retrieved from a particular device.
     * @param deviceFileSystemEvent
     */
    public void getFile(DeviceFileSystemEvent deviceFileSystemEvent);
    
    /**
     * Called when a file is removed from a particular device.
     * @param deviceFileSystemEvent
     */
    public void removeFile(DeviceFileSystemEvent deviceFileSystemEvent);

}
