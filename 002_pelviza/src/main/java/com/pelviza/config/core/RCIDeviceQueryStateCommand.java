/*
 * Builds a query_state request from a parameter tree or a DOM node, with optional action and
 * aggregate attributes.
 */
package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the Query state command (query_state).
 * See RCI documentation for more information.
 */
public class RCIDeviceQueryStateCommand extends RciDeviceCommandImpl {

  public RCIDeviceQueryStateCommand() {
    // The no-argument form passes an empty parameter node, so the request has no query parameters.
    this(new KvpNode());
  }

  public RCIDeviceQueryStateCommand(KvpNode nodeQueryState) {
    super("query_state", "query_state", nodeQueryState);
  }

  public RCIDeviceQueryStateCommand(Node nodeQueryState) {
    super("query_state","query_state", nodeQueryState);
  }

  /**
   * Passing true sets action to get_latest; passing false removes the attribute entirely.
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
      // Aggregation is stored as the literal string true under aggregate.
      addAttribute("aggregate", "true");
    } else {
      removeAttribute("aggregate");
    }
  }

  public boolean hasAggregationOption() {
    String option = (String)commandAttributes.get("aggregate");
    // Only the exact value true counts; a missing or different value gives false.
    return ((option != null) && (option.equals("true"))) ;
  }

}
