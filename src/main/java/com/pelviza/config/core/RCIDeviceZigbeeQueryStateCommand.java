package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Queries the state of a Zigbee device. This can be used to query sensor values
 * and other status info from a Zigbee device.
 *
 */
public class RCIDeviceZigbeeQueryStateCommand extends RciDeviceCommandImpl
{
	
	public RCIDeviceZigbeeQueryStateCommand(String addr)
	{
		super("query_state", "query_state");
		// The address becomes an attribute of the query_state tag.
		addAttribute("addr", addr);
	}
	
	public RCIDeviceZigbeeQueryStateCommand(Node command)
	{
		super("query_state", "query_state", command);
	}
	
	public void setGetLatestOption(boolean op)
	{
		if (op)
			addAttribute("action", "get_latest");
		else
			removeAttribute("action");
	}
	
	public boolean hasGetLatestOption()
	{
		// The value must be exactly "get_latest"; a missing attribute yields false.
		String s = (String)commandAttributes.get("action");
		if (s != null && s.equals("get_latest"))
			return true;
		return false;
	}
}
