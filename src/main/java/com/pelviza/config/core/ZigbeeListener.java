package com.pelviza.config.core;

/**
 * Listens for changes to the Zigbee topology, including additions, removals, and state changes.
 */
public interface ZigbeeListener
{
    /**
     * Each callback receives an event naming the network and the nodes concerned.
     */
    public void nodeAdded(ZigbeeEvent event);
    public void nodeRemoved(ZigbeeEvent event);
    public void nodeChanged(ZigbeeEvent event);
}
