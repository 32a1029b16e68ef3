package com.pelviza.config.core;

import org.w3c.dom.Node;

/**
 * Implementation of the Update gateway radio command (fw_update).
 * See RCI documentation for more information.
 */
public class RCIDeviceUpdateGatewayRadioCommand extends RciDeviceCommandImpl {

  public RCIDeviceUpdateGatewayRadioCommand() {
    // Tag and name are both "fw_update".
    super("fw_update", "fw_update");
  }

  public RCIDeviceUpdateGatewayRadioCommand(Node nodeUpdateRadio) {
    super("fw_update", "fw_update", nodeUpdateRadio);
  }

}
