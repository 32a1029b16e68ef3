/*
 * Stand-in for the serial driver class that SerialIO loads by name on other systems than Linux;
 * it serves the same stand-in radio port as LinuxDriver.
 */
package com.sun.comm;

public class Win32Driver extends LinuxDriver {
}
