package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the put file command (put_file).
 * See RCI documentation for more information.
 */
public class RCIDeviceFsPutFileCommand extends RciDeviceCommandImpl {

  public RCIDeviceFsPutFileCommand() {
    // Tag and name are both "put_file".
    super("put_file", "put_file");
  }

  public RCIDeviceFsPutFileCommand(Node nodePutFile) {
    super("put_file", "put_file", nodePutFile);
  }

}
