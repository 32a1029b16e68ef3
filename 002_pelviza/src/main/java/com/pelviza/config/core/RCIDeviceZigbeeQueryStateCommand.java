package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Zigbee query state API (query_state) for a node.
 * 
 * See RCI documentation for more information.
 */
public class RCIDeviceZigbeeQueryStateCommand extends RciDeviceCommandImpl {

  /**
   * Constructor.
   * 
   * @param address of node to query.
   */
  public RCIDeviceZigbeeQueryStateCommand(String address) {
    super("query_state", "query_state");
    // The addr attribute picks the node whose state is queried.
    addAttribute("addr", address);
  }

  /**
   * Constructor.
   * 
   * @param nodeQueryState XML document that contains this command.
   * 
   * <b>Pre-condition:</b> The XML configuration is valid.
   * <b>Post-condition:</b> The command instance is correctly formed. 
   */
  public RCIDeviceZigbeeQueryStateCommand(Node nodeQueryState) {
    super("query_state", "query_state", nodeQueryState);
  }

  /* (non-Javadoc)
   * @see RciCommand#setGetLatestOption(boolean)
   */
  public void setGetLatestOption(boolean getLatestState) {
    // true sets action="get_latest"; false removes the attribute.
    if (getLatestState) {
      addAttribute("action", "get_latest");
    } else {
      removeAttribute("action");
    }
  }

  /* (non-Javadoc)
   * @see RciCommand#hasGetLatestOption()
   */
  public boolean hasGetLatestOption() {
    // Only the exact value "get_latest" counts; an absent attribute gives false.
    String option = (String)commandAttributes.get("action");
    return ((option != null) && (option.equals("get_latest"))) ;
  }

}
