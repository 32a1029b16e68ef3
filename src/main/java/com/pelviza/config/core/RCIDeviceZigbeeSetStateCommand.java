package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Command to add the Target attribute to the set_state command.
 * 
 *
 */
public class RCIDeviceZigbeeSetStateCommand extends RCIDeviceSetStateCommand
{
	
	public RCIDeviceZigbeeSetStateCommand(KvpNode commandParameters, String addr)
	{
		super(commandParameters);
		// Added after super so it overrides any "addr" attribute carried in commandParameters.
		addAttribute("addr", addr);
	}

	public RCIDeviceZigbeeSetStateCommand(Node command)
	{
		super(command);
	}

}
