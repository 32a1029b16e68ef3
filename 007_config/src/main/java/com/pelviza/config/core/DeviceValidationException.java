package com.pelviza.config.core;

/**
 * This class represents a digi device validation exception
 * and is generally thrown from device settings I/O methods.
 */
public class DeviceValidationException extends Exception {
    //data
    KvpCluster kvpCluster;

    // Constructors
    public DeviceValidationException(KvpCluster kvpCluster) {
        // No message is set; the validation errors are in the cluster returned by getCluster.
        super();
        this.kvpCluster = kvpCluster;
    }

    // Accessors
    public KvpCluster getCluster() {
        return kvpCluster;
    }
}
