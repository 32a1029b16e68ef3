/*
 * Stand-in for the serial driver class that the commissioning tool's SerialIO loads by name on
 * Linux (the javax.comm driver is not served). It registers one serial port whose far end is the
 * stand-in ZigBee radio (radio.ZigBeeRadio); the port name and the radio's nodes come from the
 * file named by the system property radio.config (default radio.properties in the working folder).
 */
package com.sun.comm;

import javax.comm.CommDriver;
import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

import radio.RadioSerialPort;
import radio.ZigBeeRadio;

public class LinuxDriver implements CommDriver {
    private ZigBeeRadio radio;

    public void initialize() {
        radio = ZigBeeRadio.fromSetting();
        // Registers one radio port only; the real driver lists the system's serial devices.
        CommPortIdentifier.addPortName(radio.getPortName(), CommPortIdentifier.PORT_SERIAL, this);
    }

    public CommPort getCommPort(String portName, int portType) {
        return new RadioSerialPort(portName, radio);
    }
}
