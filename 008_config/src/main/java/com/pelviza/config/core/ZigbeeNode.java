package com.pelviza.config.core;

/**
 * Stores all of the fields associated with a Zigbee Node
 * as well as it's setting and state tree.
 */
public class ZigbeeNode 
{
    /**
     * A String describing this node ID of this node.
     */
    String nodeID = "";

    /**
     * IEEE network address for this node.
     */
    String netAddr = "";
    
    /**
     * IEEE extended address for this node.
     */
    String extAddr = "";
    
    /**
     * The type of this node in the network.
     */
    String type = "";
    
    /**
     * The parent network address for this node.
     */
    String parentAddr = "";
    
    /**
     * The manufacturing id for this node.
     */
    String mfg_id = "";

    /**
     * The profile id for this node.
     */
    String profile_id = "";
    
    /**
     * True if the node is found on the network, false if not.
     */
    boolean found;
    
    /**
     * The network that owns this node.
     */
    ZigbeeNetwork owningNetwork;
    
    /**
     * The Setting tree for this node.
     */
    ZigbeeSettingTree settingTree;
    
    /**
     * The state tree for this node.
     */
    ZigbeeStateTree stateTree;
    
    /**
     * Creates a ZigbeeNode with the given fields.
     */
    public ZigbeeNode(ZigbeeNetwork network, String nodeID, String netAddr, String extAddr, String type, String parentAddr, String mfgID, String profileID, boolean found)
    {
        super();
        // Arguments are stored as given, so a null passed in replaces the empty-string defaults.
        // isGateway then throws if extAddr is null.
        this.nodeID = nodeID;
        this.netAddr = netAddr;
        this.extAddr = extAddr;
        this.type = type;
        this.parentAddr = parentAddr;
        this.mfg_id = mfgID;
        this.profile_id = profileID;
        this.owningNetwork = network;
        this.found = found;
        
        // create the setting and state trees for this node.
        settingTree = new ZigbeeSettingTree(this);
        stateTree = new ZigbeeStateTree(this);
    }

	public void setNodeID( String nodeID)
	{
		this.nodeID = nodeID;
	}
    
	public String getMfg_id()
	{
		return mfg_id;
	}
	
	public String getProfile_id()
	{
		return profile_id;
	}
	
    public boolean getFound()
    {
    	return found;
    }
    
    /**
     * @return A String ID for this node.
     */
    public String getNodeID()
    {
        return nodeID;
    }

    /**
     * @return the String representing the network address
     * for this Zigbee Node.
     */
    public String getNetworkAddress()
    {
        return netAddr;
    }
    
    /**
     * @return the String representing the extended address.
     */
    public String getExtendedAddress()
    {
        return extAddr;
    }
    
    /**
     * @return the type of this node (coord, router, end dev)
     */
    public String getNodeType()
    {
        return type;
    }
    
    /**
     * @return the parent network address for this node.
     */
    public String getParentNetworkAddress()
    {
        return parentAddr;
    }
    
    /**
     * @return the network that owns this node.
     */
    public ZigbeeNetwork getOwningNetwork()
    {
        return owningNetwork;
    }

    /**
     * Sets the owning network for this node.
     * @param owningNetwork The owning zigbee network.
     */
    public void setOwningNetwork(ZigbeeNetwork owningNetwork)
    {
        this.owningNetwork = owningNetwork;
    }

    /**
     * @return the settingTree
     */
    public ZigbeeSettingTree getSettingTree()
    {
        return settingTree;
    }

    /**
     * Sets the setting tree
     * @param settingTree the settingTree to set
     */
    public void setSettingTree(ZigbeeSettingTree settingTree)
    {
        this.settingTree = settingTree;
    }

    /**
     * @return the stateTree
     */
    public ZigbeeStateTree getStateTree()
    {
        return stateTree;
    }

    /**
     * Sets the stateTree
     * @param stateTree the stateTree to set
     */
    public void setStateTree(ZigbeeStateTree stateTree)
    {
        this.stateTree = stateTree;
    }
    
    /**
     * Returns true if this node is the gateway running the network.
     * @return true if this node's extended address matches the gateway address.
     */
    public boolean isGateway() 
    {
        if (this.owningNetwork != null && this.owningNetwork.getGateway() != null)
        {
            String gatewayNetAddr = this.owningNetwork.getGateway().getZigbeeGatewayAddress();
            // The comparison ignores case, so a hex address reported as "0xABC..." matches
            // "0xabc...". Note that the node's extended address is compared with the gateway
            // address.
            return this.extAddr.equalsIgnoreCase(gatewayNetAddr);
        }
        
        // A node with no owning network or no gateway is never treated as the gateway.
        return false;
    }
}
