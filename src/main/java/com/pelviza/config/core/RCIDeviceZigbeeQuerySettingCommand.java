/*
 * Builds a query_setting request for one Zigbee node, named by its addr attribute; the get_latest
 * option exists only as the action attribute, which the setter adds or removes and the checker
 * reads back.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Queries the current setting value of a Zigbee device.
 *
 */
public class RCIDeviceZigbeeQuerySettingCommand extends RciDeviceCommandImpl
{
	
	public RCIDeviceZigbeeQuerySettingCommand(String addr)
	{
		super("query_setting", "query_setting");
		addAttribute("addr", addr);
	}
	
	public RCIDeviceZigbeeQuerySettingCommand(Node command)
	{
		super("query_setting", "query_setting", command);
	}
	
	public void setGetLatestOption(boolean op)
	{
		// Turning the option off removes just the action key, so the addr attribute stays in
		// place.
		if (op)
			addAttribute("action", "get_latest");
		else
			removeAttribute("action");
	}
	
	public boolean hasGetLatestOption()
	{
		String s = (String)commandAttributes.get("action");
		if (s != null && s.equals("get_latest"))
			return true;
		return false;
	}
}
