package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------------------------------

public class ZigbeeNetwork {

	ArrayList<ZigbeeNode> nodes;
	Device gateway;
	// whether this network is an S8 or an F8
	private ZigbeeDeviceType networkDeviceType = ZigbeeDeviceType.F8;

	/**
	 * The gateway must not be null, because its device type is read here, even though getPanID and
	 * setPanID check for null.
	 */
	public ZigbeeNetwork(Device gateway) {
		this.gateway = gateway;
		nodes = new ArrayList<ZigbeeNode>();
		networkDeviceType = gateway.getZigbeeDeviceType();
	}

	public ZigbeeDeviceType getZigbeeDeviceTypeForNetwork() {
		return networkDeviceType;
	}

	/**
	 * Copies the elements into the internal list, so later changes to the caller's list do not
	 * affect it. Passing this network's own list would clear it first.
	 */
	public void setNodes(List<ZigbeeNode> nodeList) {
		nodes.clear();
		for (ZigbeeNode n : nodeList)
			nodes.add(n);
	}

	public void removeNodes(List<ZigbeeNode> nodeList) {
		nodes.removeAll(nodeList);
	}

	public Device getGateway() {
		return gateway;
	}

	/**
	 * Returns the live internal list, so callers see later setNodes and removeNodes changes.
	 */
	public List<ZigbeeNode> getNodes() {
		return nodes;
	}

	/**
	 * Matches the extended address exactly. A node with a null extended address throws
	 * NullPointerException.
	 */
	public ZigbeeNode find(String extendedAddress) {
		for (ZigbeeNode n : nodes) {
			if (n.getExtendedAddress().equals(extendedAddress))
				return n;
		}
		return null;
	}

    /**
     * Gets the Zigbee PAN ID of the network.
     * 
     * @return The Zigbee PAN ID of the network.
     */
    public String getPanID() {
        return gateway != null ? gateway.getZigbeePanID() : "";
    }

    /**
     * Sets the Zigbee PAN ID of the network.
     * 
     * @param panID
     *            The new Zigbee PAN ID to set to the gateway.
     */
    public void setPanID(String panID) {
        if (gateway != null)
            gateway.getDeviceInfo().setZigbeePanID(panID);
    }
}

//--------------------------------------------------------------------------------------
