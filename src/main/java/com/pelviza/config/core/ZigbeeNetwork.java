package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of ZigbeeNodes for a particular device gateway.
 */
public class ZigbeeNetwork 
{
    /**
     * List of the nodes in this network.
     */
    ArrayList<ZigbeeNode> nodes;
    
    /**
     * The gateway device running this network.
     */
    Device gateway;
    
	/**
	 * Creates an empty network run by the given gateway.
	 */
	public ZigbeeNetwork(Device gateway) 
	{
		super();
		this.gateway = gateway;
		this.nodes = new ArrayList<ZigbeeNode>();
	}
	
	/**
	 * Sets this network's list of Zigbee nodes.
	 * 
	 * @param nodes A List of ZigbeeNode instances that represent the
	 * nodes on the network.
	 */
	public void setNodes(List<ZigbeeNode> nodes)
	{
	    // The list is cleared and then refilled in place, so references obtained earlier from
	    // getNodes() see the new contents. A null argument throws after the list has already been
	    // cleared.
	    if(nodes == this.nodes)
	    {
	        return;
	    }
	    this.nodes.clear();
	    for(ZigbeeNode node : nodes)
	    {
	        this.nodes.add(node);
	    }
	}
	
	public void removeNodes(List<ZigbeeNode> nodes)
	{
	    // Removal relies on ZigbeeNode.equals. ZigbeeNode does not override equals, so only the
	    // same instances are removed.
	    this.nodes.removeAll(nodes);
	}
	
	
	/**
     * @return the gateway
     */
    public Device getGateway()
    {
        return gateway;
    }

    /**
	 * @return the list of nodes on the network.
	 */
	public List<ZigbeeNode> getNodes() 
	{
		// This returns the live internal list, not a copy. Callers that change it change the
		// network itself.
		return nodes;
	}

	/**
	 * Finds the node with the given extended (IEEE) address, or null.
	 */
	public ZigbeeNode find(String extendedAddress)
	{
		for (ZigbeeNode node : nodes)
		{
			if (extendedAddress != null && extendedAddress.equals(node.getExtendedAddress()))
				return node;
		}
		return null;
	}
	
	/**
	 * Get PAN ID of this network. 
	 * 
	 * @return String PAN ID
	 */
	public String getPanID()
	{
	    String pan_id = "";
	    
	    // A network without a gateway reports an empty PAN ID, and setPanID on such a network does
	    // nothing.
	    if(this.gateway != null)
	    {
	        pan_id = this.gateway.getZigbeePanID();
	    }
	    
	    return pan_id;
	}

	/**
     * Set PAN ID of this network. 
     * 
     * @param pan_id the new PAN ID
     */
    public void setPanID(String pan_id)
    {
        if(this.gateway != null)
        {
            this.gateway.getDeviceInfo().setZigbeePanID(pan_id);
        }
    }
}
