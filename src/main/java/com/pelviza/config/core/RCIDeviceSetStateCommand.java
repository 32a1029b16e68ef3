package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Command to change state in the state store of the device.
 * <p>
 * New state changes will take effect immediately on the device.
 * <p>
 * This command can be used to set multiple state settings with a single command. You specify the
 * scope of the settings using a parent XML element.
 * <p>
 * The {@code set_setting} and {@code set_state} are identical commands, in functionality and purpose,
 * except for the fact that settings (setup parameters) are modifiable only by the user (and applications
 * running on the device) and stored locally in the configuration filesystem (card) of the device,
 * whereas states are not modifiable by the user, but only by the EOS daemon itself, and stored in the
 * volatile memory of the device.
 *
 */
public class RCIDeviceSetStateCommand extends RciDeviceCommandImpl
{
	/**
	 * This field is never read; only setSendOnlyModified changes what is written, through the base
	 * class flag.
	 */
	boolean sendOnlyModified = true;

	/**
	 * Creates an instance of this class
	 */
	public RCIDeviceSetStateCommand(KvpNode commandParameters)
	{
		super("set_state", "set_state", commandParameters);
	}

	
	/**
	 * Creates an instance of this command with the given command node.
	 */
	public RCIDeviceSetStateCommand(Node command)
	{
		super("set_state", "set_state", command);
	}

	/**
	 * Enables or disables the ability to suppress RCI output for parameters that have not
	 * been modified in the UI since the last download/upload.
	 * 
	 * @param val
	 */
	public void setSendOnlyModified(boolean val)
	{
		// When true, toXml passes the flag to childrenToXml so only changed parameters are
		// emitted.
		setWriteOnlyChangedParameters(val);
	}
}
