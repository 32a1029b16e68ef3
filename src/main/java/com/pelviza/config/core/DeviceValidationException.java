/*
 * Carries the results KvpNode reporting validation errors, which getCluster returns unchanged.
 */
package com.pelviza.config.core;

public class DeviceValidationException extends Exception {

    KvpNode kvpCluster;

    public DeviceValidationException(KvpNode kvpCluster) {
        this.kvpCluster = kvpCluster;
    }

    public KvpNode getCluster() {
        return kvpCluster;
    }

} // End of class DeviceValidationException
