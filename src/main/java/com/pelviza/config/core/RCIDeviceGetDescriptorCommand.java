package com.pelviza.config.core;

import org.w3c.dom.Node;

public class RCIDeviceGetDescriptorCommand extends
        RciDeviceCommandImpl {

    /**
     * @param descr The value sent as the <code>addr</code> attribute.
     */
    public RCIDeviceGetDescriptorCommand(String descr) {
        // The descriptor is sent as the "addr" attribute.
        super("get_descriptor", "get_descriptor");
        addAttribute("addr", descr);
    }


    public RCIDeviceGetDescriptorCommand(Node textualXmlResponse) {
        // Builds the command from a device response.
        super("get_descriptor", "get_descriptor", textualXmlResponse);
    }


    /**
     * Instruct the device to get the latest available result for the device query.
     *
     * @param opt The flag to instruct the devices to use the latest result.
     */
    public void setGetLatestOption(boolean opt) {
        // Turning the option off removes the attribute instead of writing a false value.
        if (opt) {
            this.addAttribute("action", "get_latest");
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

        String val = (String) this.commandAttributes.get("action");
        // Any other action value counts as not set.
        return val != null && val.equals("get_latest");
    }
}
