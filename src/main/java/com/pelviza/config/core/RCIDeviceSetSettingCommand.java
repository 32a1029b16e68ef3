package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Command to change settings in the configuration store of the device.
 * <p>
 * New configuration changes will only take effect when the device is restarted. Settings are not
 * applied immediately.
 * <p>
 * This command can be used to set multiple user settings with a single command. You specify the
 * scope of the settings using a parent XML element.
 * <p>
 * The {@code set_setting} and {@code set_state} are identical commands, in functionality and purpose,
 * except for the fact that settings (setup parameters) are modifiable only by the user (and applications
 * running on the device) and stored locally in the configuration filesystem (card) of the device,
 * whereas states are not modifiable by the user, but only by the EOS daemon itself, and stored in the
 * volatile memory of the device.
 *
 */
public class RCIDeviceSetSettingCommand extends RciDeviceCommandImpl
{
	/**
	 * This field is never read; the flag that controls output is writeOnlyChangedParameters in the
	 * base class, set through setSendOnlyModified.
	 */
	boolean sendOnlyModified = true;

	/**
	 * Creates an instance of this class.
	 */
	public RCIDeviceSetSettingCommand(KvpNode commandParameters)
	{
		super("set_setting", "set_setting", commandParameters);
	}

	
	/**
	 * Creates an instance of this command with the given command node.
	 */
	public RCIDeviceSetSettingCommand(Node command)
	{
		super("set_setting", "set_setting", command);
	}

	/**
	 * Enables or disables the ability to suppress RCI output for parameters that have not
	 * been modified in the UI since the last download/upload.
	 * 
	 * @param val
	 */
	public void setSendOnlyModified(boolean val)
	{
		// The base class defaults this flag to false, so unchanged parameters are written until
		// this is called with true.
		setWriteOnlyChangedParameters(val);
	}
}
