package com.pelviza.config.core;

import org.w3c.dom.Node;

public class RCIDeviceQueryStateCommand extends
		RciDeviceCommandImpl
{

	public RCIDeviceQueryStateCommand()
	{
		// Starts from an empty state-query tree.
		this(new KvpNode());
	}
	
	public RCIDeviceQueryStateCommand(KvpNode queryStateTree)
	{
		// Both names are "query_state".
		super("query_state",
				"query_state", queryStateTree);
	}

	/**
	 * @param textualXmlResponse
	 *            The parsed device response for this command.
	 */
	public RCIDeviceQueryStateCommand(Node textualXmlResponse)
	{
		super("query_state",
				"query_state", textualXmlResponse);
	}
	
	/**
	 * Instruct the device to get the latest available result for the device query.
	 * 
	 * @param opt
	 *            The flag to instruct the devices to use the latest result.
	 */
	public void setGetLatestOption(boolean opt) {
		// Options are stored as attributes, and turning an option off removes its attribute.
		if (opt) {
			this.addAttribute("action",
					"get_latest");
		} else {
			this.removeAttribute("action");
		}
	}

	/**
	 * Get whether the flag has been set to get the latest result for the device query.
	 * 
	 * @return if the flag has been set to get the latest result for the device query.
	 */
	public boolean hasGetLatestOption() {

		String val = (String) this.commandAttributes
				.get("action");
		return val != null && val.equals("get_latest");
	}
	
	/**
     * Set whether to aggregate the device query.
     * 
     * @param isSet The flag to aggregate the device query.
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
	 * Get whether the flag has been set to aggregate the device query.
	 * 
	 * @return if the flag has been set to aggregate the device query.
	 */
	public boolean hasAggregationOption() {

		String val = (String) this.commandAttributes
				.get("aggregate");
		// The comparison is case-sensitive.
		return val != null && val.equals("true");
	}
}
