/*
 * Callback that a device uses to report a settings or state change.
 */
package com.pelviza.config.core;

public interface KvpGroupChangeListener {
    void kvpGroupChange(KvpGroupChangeEvent event);
};
