/*
 * Stand-in for the javax.comm serial port API (not served by any repository): the port is open
 * by another owner.
 */
package javax.comm;

/**
 * Unlike javax.comm, it has no currentOwner field.
 */
public class PortInUseException extends Exception {
}
