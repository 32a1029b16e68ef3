/*
 * Receives each complete frame assembled by ZigBeeSerial.serialEvent.
 */
package com.pelviza.zigbee.serial;

import com.pelviza.zigbee.ZigBeeFrame;

public interface ZigBeeSerialListener {
  public void handleReceivedFrame(ZigBeeFrame frame);
}
