package com.pelviza.config.core;

import org.w3c.dom.Node;

public class RCIDeviceBackupCommand extends RciDeviceCommandImpl
{

	public RCIDeviceBackupCommand()
	{
		// The first argument is the command name; the second is passed alongside it as its own
		// string.
		super("backup", "rci_backup");
	}

	/**
	 * @param textualXmlResponse
	 *            The parsed device response for this command.
	 */
	public RCIDeviceBackupCommand(Node textualXmlResponse)
	{
		// Builds the command from a device response instead of a request.
		super("backup", "rci_backup",
				textualXmlResponse);

	}

	

}
