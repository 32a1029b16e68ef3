package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * device_type_mgr - use this command to invoke operations related to the devices in a group.
 * 
 *
 */
public final class RCIServerDeviceTypeMgrCommand extends RciServerCommandImpl
{
	
	/**
	 * Use this command to invoke operations related to the devices in a group.
	 * @param commandParameters The command parameters.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerDeviceTypeMgrCommand(KvpNode commandParameters, RciCommandStrategy strategy)
	{
		// The name and tag are the same, so the XML element is device_type_mgr.
		super("device_type_mgr", "device_type_mgr", commandParameters, strategy);
	}


	/**
	 * Use this command to invoke operations related to the devices in a group.
	 * @param command The command node to execute.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerDeviceTypeMgrCommand(Node command, RciCommandStrategy strategy)
	{
		super("device_type_mgr", "device_type_mgr", command, strategy);
	}
}
