/*
 * Builds a get_descriptor request, either for a node address or from an existing DOM node, with an
 * optional get_latest action attribute.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the  "Get descriptor command" (get_descriptor).
 * See RCI documentation for more information.
 */
public class RCIDeviceGetDescriptorCommand extends RciDeviceCommandImpl {

  public RCIDeviceGetDescriptorCommand(String address) {
    super("get_descriptor", "get_descriptor");
    // The address is stored as the addr attribute of the request.
    addAttribute("addr", address);
  }

  public RCIDeviceGetDescriptorCommand(Node nodeGetDescriptor) {
    super("get_descriptor", "get_descriptor", nodeGetDescriptor);
  }

  /**
   * Passing true sets action to get_latest; passing false removes the action attribute entirely.
   */
  public void setGetLatestOption(boolean getLatestSettings) {
    if (getLatestSettings) {
      addAttribute("action", "get_latest");
    } else {
      removeAttribute("action");
    }
  }

  /**
   * Only the exact value get_latest counts; a missing or different action gives false.
   */
  public boolean hasGetLatestOption() {
    String option = (String)commandAttributes.get("action");
    return ((option != null) && (option.equals("get_latest"))) ;
  }

}
