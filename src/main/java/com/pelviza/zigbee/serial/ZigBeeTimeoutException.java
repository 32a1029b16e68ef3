/*
 * Thrown by ZigBeeSerial.send when no reply with the frame ID arrives in time.
 */
package com.pelviza.zigbee.serial;

public class ZigBeeTimeoutException extends Exception {
}
