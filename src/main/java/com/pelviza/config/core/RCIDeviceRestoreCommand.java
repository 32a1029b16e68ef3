package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Command to cause the device to perform a restore operation.
 * 
 *
 */
public class RCIDeviceRestoreCommand extends RciDeviceCommandImpl
{
	
	public RCIDeviceRestoreCommand()
	{
		// The command name and the XML tag are both "restore" and "rci_restore"; the name is what
		// getName returns, the tag is what appears in the generated XML.
		super("restore", "rci_restore");
	}
	
	public RCIDeviceRestoreCommand(Node command)
	{
		super("restore", "rci_restore", command);
	}
	
	
}
