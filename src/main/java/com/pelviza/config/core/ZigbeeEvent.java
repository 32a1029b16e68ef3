package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Event for Zigbee topology changes.
 */
public class ZigbeeEvent
{
    /** The network the event belongs to */
    protected ZigbeeNetwork network;
    /** The nodes that have changed */
    protected ArrayList<ZigbeeNode> nodes;
    
    
    /**
     * Construct an event for a single Zigbee node.
     */
    public ZigbeeEvent(ZigbeeNetwork source, ZigbeeNode node)
    {
        // The list is sized for exactly the nodes being added.
        initialize(1);
        this.network = source;
        nodes.add(node);
    }

    /**
     * Construct an event for multiple Zigbee nodes.
     */
    public ZigbeeEvent(ZigbeeNetwork source, List<ZigbeeNode> nodes)
    {
        initialize(nodes.size());
        this.network = source;
        for (ZigbeeNode node : nodes)
        {
            this.nodes.add(node);
        }
    }

    /**
     * Returns the network.
     */
    public ZigbeeNetwork getZigbeeNetwork()
    {
        return network;
    }
    
    /**
     * Returns the nodes.
     */
    public List<ZigbeeNode> getZigbeeNodes()
    {
        // This returns the internal list itself, so callers share it with the event.
        return nodes;
    }
    
    /**
     * Initializes the event.
     */
    protected void initialize(int numNodes)
    {
        this.nodes = new ArrayList<ZigbeeNode>(numNodes);
    }
}
