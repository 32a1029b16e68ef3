/*
 * Builds a query_setting request aimed at one node address, or rebuilds one from a DOM node, with
 * an optional get_latest action attribute.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the Zigbee query setting command (query_setting).
 * See RCI documentation for more information.
 */
public class RCIDeviceZigbeeQuerySettingCommand extends RciDeviceCommandImpl {

  public RCIDeviceZigbeeQuerySettingCommand(String address) {
    super("query_setting", "query_setting");
    // The address is stored as the addr attribute, which selects the queried node.
    addAttribute("addr", address);
  }

  public RCIDeviceZigbeeQuerySettingCommand(Node nodeQuerySetting) {
    super("query_setting", "query_setting", nodeQuerySetting);
  }

  /**
   * Passing true sets action to get_latest; passing false removes that attribute.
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
    // Only the exact value get_latest counts as set.
    return ((option != null) && (option.equals("get_latest"))) ;
  }

}
