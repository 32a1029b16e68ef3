package com.pelviza.config.core;

import org.w3c.dom.Node;

public class RCIDeviceQuerySettingCommand extends
		RciDeviceCommandImpl
{

	public RCIDeviceQuerySettingCommand()
	{
		// Starts from an empty query tree.
		this(new KvpNode());
	}

	
	public RCIDeviceQuerySettingCommand(KvpNode querySettingTree)
	{
		// The command name and the second string differ here ("query_settings" and
		// "query_setting").
		super("query_settings",
				"query_setting", querySettingTree);
	}

	/**
	 * @param textualXmlResponse
	 *            The parsed device response for this command.
	 */
	public RCIDeviceQuerySettingCommand(Node textualXmlResponse)
	{
		super("query_settings",
				"query_setting", textualXmlResponse);
	}

	/**
	 * Instruct the device to get the latest available result for the settings query.
	 * 
	 * @param opt
	 *            The flag to instruct the devices to use the latest result.
	 */
	public void setGetLatestOption(boolean opt) {
		// Options are kept as attributes; turning one off deletes its attribute.
		if (opt) {
			this.addAttribute("action",
					"get_latest");
		} else {
			this.removeAttribute("action");
		}
	}

	/**
	 * Get whether the flag has been set to get the latest result for the settings query.
	 * 
	 * @return if the flag has been set to get the latest result for the settings query.
	 */
	public boolean hasGetLatestOption() {

		String val = (String) this.commandAttributes
				.get("action");
		return val != null && val.equals("get_latest");
	}
	
	/**
     * Set whether to aggregate the settings query.
     * 
     * @param isSet The flag to aggregate the settings query.
     */
    public void setAggregationOption(boolean isSet) {
        if (isSet) {
            // Only the exact value "true" is read back as set.
            this.addAttribute("aggregate", "true");
        } else {
            this.removeAttribute("aggregate");
        }
    }
	
    /**
     * Get whether the flag has been set to aggregate the settings query.
     * 
     * @return if the flag has been set to aggregate the settings query.
     */
    public boolean hasAggregationOption() {

        String val = (String) this.commandAttributes.get("aggregate");
        // The comparison is case-sensitive.
        return val != null && val.equals("true");
    }
}
