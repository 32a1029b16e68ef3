/*
 * Builds an ls file-listing request, either empty or from a DOM node, with an optional get_latest
 * action attribute.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the "List files command" (ls).
 * See RCI documentation for more information.
 */
public class RCIDeviceFsListCommand extends RciDeviceCommandImpl {

  public RCIDeviceFsListCommand() {
    // Starts with no attributes or parameters.
    super("ls", "ls");
  }

  public RCIDeviceFsListCommand(Node nodeLs) {
    super("ls", "ls", nodeLs);
  }

  /**
   * Passing true sets action to get_latest; passing false removes the attribute.
   */
  public void setGetLatestOption(boolean getLatestSettings) {
    if (getLatestSettings) {
      addAttribute("action", "get_latest");
    } else {
      removeAttribute("action");
    }
  }

  public boolean hasGetLatestOption() {
    String option = (String)commandAttributes.get("action");
    // Returns true only for the exact value get_latest.
    return ((option != null) && (option.equals("get_latest"))) ;
  }

}
