/*
 * Builds a query settings request from a parameter tree or a DOM node, with optional action and
 * aggregate attributes. The first string passed to the superclass is plural and the second is
 * singular.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the Query settings command (query_setting).
 * See RCI documentation for more information.
 */
public class RCIDeviceQuerySettingCommand extends RciDeviceCommandImpl {

  public RCIDeviceQuerySettingCommand() {
    // The no-argument form delegates with an empty parameter node, so the request carries no query
    // parameters.
    this(new KvpNode());
  }

  public RCIDeviceQuerySettingCommand(KvpNode nodeQueryState) {
    super("query_settings", "query_setting", nodeQueryState);
  }

  public RCIDeviceQuerySettingCommand(Node nodeQueryState) {
    super("query_settings","query_setting", nodeQueryState);
  }

  /**
   * Passing true sets action to get_latest; passing false removes the attribute.
   */
  public void setGetLatestOption(boolean getLatestState) {
    if (getLatestState) {
      addAttribute("action", "get_latest");
    } else {
      removeAttribute("action");
    }
  }

  public boolean hasGetLatestOption() {
    String option = (String)commandAttributes.get("action");
    return ((option != null) && (option.equals("get_latest"))) ;
  }

  public void setAggregationOption(boolean aggregate) {
    if (aggregate) {
      // Aggregation is stored as the literal string true in the aggregate attribute.
      addAttribute("aggregate", "true");
    } else {
      removeAttribute("aggregate");
    }
  }

  public boolean hasAggregationOption() {
    String option = (String)commandAttributes.get("aggregate");
    // Only the exact value true counts, so an absent attribute or any other value means no
    // aggregation.
    return ((option != null) && (option.equals("true"))) ;
  }

}
