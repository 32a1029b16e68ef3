package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * The device_mgr command allows the user to view and manage devices that are being managed by DeviceCloud.
 * You can use the command to:
 * <ul><li>Return a list of the virtual groups that the device manager runs</li>
 * <li>Retrieve information on and remove queued commands for a specific device</li>
 * <li>Retrieve information on a managed device</li>
 * <li>Retrieve the health status of all or any devices in a virtual group managed by the device manager</li>
 * <li>Retrieve the version of a configured device</li>
 * <li>Suspend or resume incoming commands from DeviceCloud</li></ul>
 *
 */
public final class RCIServerDeviceMgrCommand extends RciServerCommandImpl
{

	/**
	 * Creates an instance of {@link RCIServerDeviceMgrCommand}.
	 * 
	 * @param commandParameters The command parameters.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerDeviceMgrCommand(KvpNode commandParameters, RciCommandStrategy strategy)
	{
		super("device_mgr", "device_mgr", commandParameters, strategy);
	}
	
	/**
	 * Creates an instance of {@link RCIServerDeviceMgrCommand}.
	 * 
	 * @param command A previously instantiated command structure.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerDeviceMgrCommand(RciCommand command, RciCommandStrategy strategy)
	{
		// The wrapped command becomes the parameter tree, so its tag, attributes, parameters and
		// result data end up nested under device_mgr.
		super("device_mgr", "device_mgr", strategy);
		// setParameters also copies any attributes of the root node returned by toNode into this
		// command's attributes.
		setParameters(command.toNode());
	}
	
	/**
	 * Creates an instance of {@link RCIServerDeviceMgrCommand}.
	 * 
	 * @param command The command node to execute.
	 * @param strategy The strategy used to execute the command.
	 */
	public RCIServerDeviceMgrCommand(Node command, RciCommandStrategy strategy)
	{
		super("device_mgr", "device_mgr", command, strategy);
	}

}
