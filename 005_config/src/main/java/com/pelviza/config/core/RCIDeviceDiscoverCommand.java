package com.pelviza.config.core;

import org.w3c.dom.Node;

public class RCIDeviceDiscoverCommand extends
		RciDeviceCommandImpl
{

	public RCIDeviceDiscoverCommand()
	{
		// Creates the request form; the Node constructor builds it from a device response.
		super("discover", "discover");
	}

	/**
	 * @param TextualXmlReponse
	 *            The parsed device response for this command.
	 */
	public RCIDeviceDiscoverCommand(Node TextualXmlReponse)
	{
		super("discover",
				"discover", TextualXmlReponse);
	}

	/**
	 * Instruct the device to get the latest available result for the device discovery.
	 * 
	 * @param opt
	 *            The flag to instruct the devices to use the latest result.
	 */
	public void setGetLatestOption(boolean opt) {
		if (opt) {
			// Only "get_latest" is recognized; removing the attribute turns the option off.
			this.addAttribute("action", "get_latest");
		} else {
			this.removeAttribute("action");
		}
	}

	/**
	 * Get whether the flag has been set to get the latest result for the device discovery.
	 * 
	 * @return if the flag has been set to get the latest result for the device discovery.
	 */
	public boolean hasGetLatestOption() {
		String val = (String) this.commandAttributes.get("action");
		// Any other action value reports false.
		return val != null && val.equals("get_latest");
	}
}
