package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the  "Discover and exclude" command (discover).
 * See RCI documentation for more information.
 */
public class RCIDeviceDiscoverCommand extends RciDeviceCommandImpl {

  /**
   * Tag and name are both "discover".
   */
  public RCIDeviceDiscoverCommand() {
    super("discover", "discover");
  }

  public RCIDeviceDiscoverCommand(Node nodeDiscover) {
    super("discover", "discover", nodeDiscover);
  }

  // TODO add methods to add or delete items to exclude - make a class for exclusion item
  public void setGetLatestOption(boolean getLatestSettings) {
    if (getLatestSettings) {
      addAttribute("action", "get_latest");
    } else {
      removeAttribute("action");
    }
  }

  /**
   * True only for the exact value "get_latest"; an absent attribute or any other value gives
   * false.
   */
  public boolean hasGetLatestOption() {
    String option = (String)commandAttributes.get("action");
    return ((option != null) && (option.equals("get_latest"))) ;
  }

  /**
   * true sets option="clear"; false removes the attribute.
   */
  public void setClearOption(boolean clearDevices) {
    if (clearDevices) {
      addAttribute("option", "clear");
    } else {
      removeAttribute("option");
    }
  }

}
