/*
 * Turns a serial port into a frame channel: open has SerialIO open the port, registers this object
 * for its events and fetches the output stream that every write uses. Outgoing frames are written
 * whole, while serialEvent assembles incoming bytes into ZigBeeFrame objects for the listener.
 * send blocks by polling pendingCommands, a map shared with the event thread, until a frame with
 * the same ID removes its entry or the timeout passes. open must run before send, since it creates
 * that map and resets the receive state.
 */
package com.pelviza.zigbee.serial;

import com.pelviza.zigbee.ZigBeeFrame;
import com.pelviza.zigbee.utils.Utilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class ZigBeeSerial implements SerialPortEventListener {
  private static Logger logger = Logger.getLogger(ZigBeeSerial.class.getName());

  private static final byte DELIMITER = 0x7E;
  private static final long SLEEP_TIME = 100;
  /**
   * Milliseconds send waits per attempt; with SLEEP_TIME 100 that is at most 30 polls.
   */
  private static final long DEFAULT_TIMEOUT = 3000;
  private static final int MAX_SEND_ATTEMPTS = 1;

  private SerialIO serial;
  private SerialPort serialPort;
  private ZigBeeSerialListener listener;
  private Map<Byte, ZigBeeFrame> pendingCommands;
  private List<Byte> bytes;
  private Byte lengthMSB;
  private Byte lengthLSB;
  /**
   * -1 while hunting for a delimiter, otherwise the data bytes still expected before the checksum.
   */
  private int bytesToRead;
  private long timeout;

  public ZigBeeSerial(ZigBeeSerialListener listener) {
    bytesToRead = -1;
    timeout = DEFAULT_TIMEOUT;
    this.listener = listener;
    serial = new SerialIO();
    serialPort = null;
  }

  public ZigBeeSerial(ZigBeeSerialListener listener, long timeout) {
    this(listener);
    this.timeout = timeout;
  }

  public void open(String port, String appName) throws PortInUseException, TooManyListenersException {
    pendingCommands = new HashMap<Byte, ZigBeeFrame>();
    bytes = new LinkedList<Byte>();
    // Resetting the parser drops any partial frame left from an earlier session.
    lengthMSB = lengthLSB = null;
    bytesToRead = -1;

    serialPort = serial.openSerialPort(port, appName);
    serialPort.addEventListener(this);

    try {
      // This caches the output stream inside SerialIO; without it SerialIO.write finds no stream
      // and returns false.
      serial.getOutputStream();
    } catch (IOException e) {}
  }

  public void close() {
    serial.closeSerialPort();
  }

  public void setSettings(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
    serial.setSerialPortParams(baud, dataBits, stopBits, parity);
  }

  public void send(ZigBeeFrame frame) throws IOException, ZigBeeTimeoutException {
    logger.finer("Sending synchronous frame: " + Utilities.getHexString(frame.getFrame(), ":"));
    byte frameID = frame.getFrameID();
    int attemptsRemaining = MAX_SEND_ATTEMPTS;

    // Frame ID == 0 for no listener.
    if (frameID != 0)
      pendingCommands.put(frameID, frame);

    // The first pass always runs, and a resend happens only while the ID is still pending; with
    // MAX_SEND_ATTEMPTS 1 the frame is written once.
    while((attemptsRemaining == MAX_SEND_ATTEMPTS || pendingCommands.containsKey(frameID)) && attemptsRemaining > 0) {
      // Frame ID == 0 for no listener.
      if (frameID != 0)
        pendingCommands.put(frameID, frame);
      // Send the frame
      if (attemptsRemaining < MAX_SEND_ATTEMPTS) {
        logger.warning("Frame send failed...sending again.");
        logger.fine("Failed frame: " + Utilities.getHexString(frame.getFrame(), ":"));
      }
      serial.write(frame.getFrame());
      attemptsRemaining--;

      long totalSleepTime = 0;
      // The entry is removed on the event thread by handleReceivedFrame; frame ID 0 is never
      // stored, so the wait ends at once and no timeout is thrown.
      while(pendingCommands.containsKey(frameID) && totalSleepTime < timeout) {
        try {
          Thread.sleep(SLEEP_TIME);
        } catch (InterruptedException e) {
          logger.log(Level.WARNING, "Sleep interrupted.", e);
        }
        totalSleepTime += SLEEP_TIME;
      }
    }
    if (pendingCommands.containsKey(frameID)) {
      pendingCommands.remove(frameID);
      logger.fine("Timeout listening for frame " + frameID);
      throw new ZigBeeTimeoutException();
    }
  }

  /**
   * Not put in pendingCommands, so any reply reaches only the listener.
   */
  public void sendAsynchronously(ZigBeeFrame frame) throws IOException {
    logger.finer("Sending asynchronous frame: " + Utilities.getHexString(frame.getFrame(), ":"));
    serial.write(frame.getFrame());
  }

  /**
   * These getters read the port set by open, so open must have run first.
   */
  public int getBaudRate() {
    return serialPort.getBaudRate();
  }

  public int getDataBits() {
    return serialPort.getDataBits();
  }

  public int getStopBits() {
    return serialPort.getStopBits();
  }

  public int getParity() {
    return serialPort.getParity();
  }

  public String getPort() {
    return serialPort.getName();
  }

  public boolean getPortStatus() {
    if (serialPort != null)
      return true;
    else
      return false;
  }
 
  @Override
  public void serialEvent(SerialPortEvent event) {
    if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
      try {
        while(serial.getInputStream().available() > 0) {
          // The buffer is sized by available(), but read may return fewer, so only numBytes are
          // copied on.
          byte[] readBuffer = new byte[serial.getInputStream().available()];
          int numBytes = serial.getInputStream().read(readBuffer);
          byte[] output = new byte[numBytes];
          System.arraycopy(readBuffer, 0, output, 0, numBytes);
          for (int i = 0; i < output.length; i++) {
            // A delimiter inside a frame counts as data, since bytesToRead is then zero or more.
            if (output[i] == DELIMITER && bytesToRead < 0) {
              bytesToRead = 0;
              bytes.clear();
              lengthMSB = lengthLSB = null;
            } else if (bytesToRead < 0) {
              // No frame in progress; skip until the next delimiter.
            } else if (lengthMSB == null) {
              lengthMSB = output[i];
            } else if (lengthLSB == null) {
              // The length is unsigned big-endian: bytes 0x01 0x02 give 258 data bytes.
              lengthLSB = output[i];
              // Length bytes are unsigned
              bytesToRead = ((lengthMSB & 0xFF) << 8) | (lengthLSB & 0xFF);
            } else {
              // The byte arriving when bytesToRead is 0 is the checksum: 7E 00 02 AA BB CC yields
              // data AA BB and checksum CC.
              if (bytesToRead > 0) {
                bytes.add(output[i]);
                bytesToRead--;
              } else {
                byte[] frameData = new byte[bytes.size()];
                for (int j = 0; j < bytes.size(); j++)
                  frameData[j] = bytes.get(j);
                byte[] fullFrame = Utilities.concatenate(
                    new byte[] {DELIMITER},
                    new byte[] {lengthMSB, lengthLSB},
                    frameData,
                    new byte[] {output[i]});
                ZigBeeFrame frame = new ZigBeeFrame(fullFrame);
                handleReceivedFrame(frame);
                bytes.clear();
                // Parser state lives in fields, so a frame split across several serial events
                // still assembles.
                bytesToRead = -1;
              }
            }
          }
        }
      } catch (IOException e) {
        logger.log(Level.WARNING, "Problem reading serial data.", e);
      }
    }
  }

  /*
   * Private methods.
   */

  private void handleReceivedFrame(ZigBeeFrame frame) {
    // The listener sees the frame before its entry is removed, so it runs before the matching send
    // returns.
    listener.handleReceivedFrame(frame);
    if (frame.hasFrameID())
      pendingCommands.remove(frame.getFrameID());
  }
}
