package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Command to add the Target attribute to the set_setting command.
 * 
 *
 */
public class RCIDeviceZigbeeSetSettingCommand extends RCIDeviceSetSettingCommand
{
	
	public RCIDeviceZigbeeSetSettingCommand(KvpNode commandParameters, String addr)
	{
		super(commandParameters);
		// Added after super so it joins any attributes copied from commandParameters; an "addr"
		// there is overwritten.
		addAttribute("addr", addr);
	}

	public RCIDeviceZigbeeSetSettingCommand(Node command)
	{
		super(command);
	}

}
