package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the Remove file command (rm).
 * See RCI documentation for more information.
 */
public class RCIDeviceFsRemoveCommand extends RciDeviceCommandImpl {

  public RCIDeviceFsRemoveCommand() {
    // Tag and name are both "rm".
    super("rm", "rm");
  }

  public RCIDeviceFsRemoveCommand(Node nodeRm) {
    super("rm", "rm", nodeRm);
  }

}
