package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Command to set the parameters in the device to the default values programmed in the firmware.
 * Parameters are grouped together, according to their physical location.
 * It is not possible to erase only part of the device settings.
 *
 */
public class RCIDeviceSetFactoryDefaultCommand extends RciDeviceCommandImpl
{

	public RCIDeviceSetFactoryDefaultCommand(KvpNode defaultLabels)
	{
		// Any attributes already set on defaultLabels are copied into the command attributes by
		// the base constructor.
		super("set_factory_default", "set_factory_default", defaultLabels);
	}
	
	public RCIDeviceSetFactoryDefaultCommand(Node command)
	{
		super("set_factory_default", "set_factory_default", command);
	}
	
	public void setRevertOption(boolean op)
	{
		// Turning the option off clears every attribute on the command, not just "action".
		if (op)
			addAttribute("action", "revert");
		else
			clearAttributes();
	}
}
