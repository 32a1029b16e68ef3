package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Removes (unjoins) a Zigbee device from the Zigbee network.
 *
 */
public class RCIDeviceZigbeeRemoveNodeCommand extends RciDeviceCommandImpl
{

	public RCIDeviceZigbeeRemoveNodeCommand(String addr)
	{
		super("remove_node", "remove_node");
		// The address of the node to remove is sent as the "addr" attribute.
		addAttribute("addr", addr);
	}
	
	public RCIDeviceZigbeeRemoveNodeCommand(Node command)
	{
		super("remove_node", "remove_node", command);
	}
}
