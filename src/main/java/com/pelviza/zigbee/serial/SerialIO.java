package com.pelviza.zigbee.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.TooManyListenersException;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class SerialIO {
  private static Logger logger = Logger.getLogger(SerialIO.class.getName());
 
  private static final String OS = System.getProperty("os.name");

  private SerialPort serialPort;
  private InputStream inputStream;
  private OutputStream outputStream;

  /**
   * Static initializer.
   */
  static {
    // Load the correct Driver, based on OS
    String driverName = "com.sun.comm.";

    // The driver class is chosen by a substring test on os.name, so any OS without "Linux" in its
    // name gets the Win32 driver.
    if (OS.indexOf("Linux") != -1) {
      driverName += "LinuxDriver";
    } else {
      driverName += "Win32Driver";
    }

    try {
      // Load the driver class
      CommDriver driver = (CommDriver)Class.forName(driverName).newInstance();
      // Initialize the driver
      driver.initialize();
    } catch (Exception e) {
      // A failed driver load is only logged, so the class still loads and later port lookups may
      // find no ports.
      logger.log(Level.WARNING, "Problem loading serial driver.", e);
    }
  }

  /*
   * Constructors.
   */

  public SerialIO() {
    super();
  }

  /**
   * The port name is ignored; a port must still be opened with openSerialPort.
   */
  public SerialIO(String comPort) {
    super();
  }

  /*
   * Private methods.
   */

  private CommPortIdentifier getSerialPortId(String portName) {
    Enumeration portList = getPortIdentifiers();
    // Port names are compared without regard to case, and only serial ports match; the first match
    // wins.
    while(portList != null && portList.hasMoreElements()) {
      CommPortIdentifier portId = (CommPortIdentifier)portList.nextElement();
      if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL &&
          portId.getName().equalsIgnoreCase(portName))
        return portId;
    }
    // Null means no serial port of that name was found.
    return null;
  }

  /*
   * Public static methods.
   */

  /**
   * Returns the list of possible ports connected to this computer.
   * 
   * @return List of possible ports connected to this computer.
   */
  public static final Enumeration getPortIdentifiers() {
    return CommPortIdentifier.getPortIdentifiers();
  }

  /**
   * Returns the list of possible serial port names connected to this computer.
   * 
   * @return List of possible ports connected to this computer.
   */
  public static final SortedSet<String> getPortNames() {
    // A TreeSet gives the names in sorted order with duplicates dropped.
    SortedSet<String> list = new TreeSet<String>();
    Enumeration portList = CommPortIdentifier.getPortIdentifiers();
    while(portList != null && portList.hasMoreElements()) {
      CommPortIdentifier portId = (CommPortIdentifier)portList.nextElement();
      if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
        list.add(portId.getName());
    }
    return list;
  }

  /**
   * Opens a fixed default port chosen by the same OS test as the driver, under the owner name
   * "SerialIO".
   */
  public SerialPort openSerialPort() throws PortInUseException {
    if (OS.indexOf("Linux") != -1) {
      return openSerialPort("/dev/ttyS0", "SerialIO");
    } else {
      return openSerialPort("COM1", "SerialIO");
    }
  }

  /**
   * Opens the connection with the specified port.
   * 
   * @param portName Name of the port to open.
   * @param appName Name of the application.
   * 
   * @return Instance of the serial port.
   * 
   * @throws PortInUseException if the port is being used as part of another 
   * session.
   */
  public SerialPort openSerialPort(String portName, String appName) throws PortInUseException {
    // The previous port reference and streams are dropped without closing the port.
    serialPort = null;
    inputStream = null;
    outputStream = null;
    CommPortIdentifier serialPortId = getSerialPortId(portName);
    if(serialPortId != null) {
      // Waits up to 2000 ms for another owner to release the port before PortInUseException is
      // thrown.
      serialPort = (SerialPort)serialPortId.open(appName, 2000);
      serialPort.notifyOnDataAvailable(true);
    }
    // Returns null when no serial port matches the name, leaving this object with no open port.
    return serialPort;
  }

  /**
   * Throws NullPointerException if no port is open; never returns false.
   */
  public boolean setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
    try {
      serialPort.setSerialPortParams(baud, dataBits, stopBits, parity);
    } catch (UnsupportedCommOperationException e) {
      throw e;
    }
    return true;
  }

  /**
   * Close the connection to the serial port.
   */
  public void closeSerialPort() {
    // Does nothing when no port is open, so a second call has no effect.
    if (serialPort != null) {
      serialPort.close();
      serialPort = null;
      inputStream = null;
      outputStream = null;
    }
  }

  /*
   * Public methods.
   */

  public OutputStream getOutputStream() throws IOException {
    // The stream is fetched again on each call while a port is open; after close the field is null
    // and so is the result.
    if (serialPort != null)
       outputStream = serialPort.getOutputStream();
    return this.outputStream;
  }

  public InputStream getInputStream() throws IOException {
    if (serialPort != null)
      inputStream = serialPort.getInputStream();
    return inputStream;
  }

  /**
   * Returns false when no port is open; a second listener on the same port throws
   * TooManyListenersException.
   */
  public boolean start(SerialPortEventListener serialEventListener) throws TooManyListenersException {
    if (serialPort != null) {
      serialPort.addEventListener(serialEventListener);
      return true;
    }
    return false;
  }

  public boolean stop() {
    if (serialPort != null) {
      serialPort.removeEventListener();
      return true;
    }
    return false;
  }

  public boolean write(String text) throws IOException {
    // Writes go only to the stream last fetched by getOutputStream, so that must be called after
    // opening or these return false.
    if (this.outputStream != null) {
      // Uses the platform default charset to turn the text into bytes.
      this.outputStream.write(text.getBytes());
      this.outputStream.flush();
      return true;
    }
    return false;
  }

  public boolean write(byte[] bytes) throws IOException {
    if (this.outputStream != null) {
      this.outputStream.write(bytes);
      this.outputStream.flush();
      return true;
    }
    return false;
  }
}
