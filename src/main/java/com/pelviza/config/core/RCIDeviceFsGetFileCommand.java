package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the get file command (get_file).
 * See RCI documentation for more information.
 */
public class RCIDeviceFsGetFileCommand extends RciDeviceCommandImpl {

  public RCIDeviceFsGetFileCommand() {
    // Tag and name are both "get_file".
    super("get_file", "get_file");
  }

  public RCIDeviceFsGetFileCommand(Node nodeGetFile) {
    super("get_file", "get_file", nodeGetFile);
  }

}
