/*
 * Stand-in for the javax.comm serial port API (not served by any repository), written from the
 * calls the commissioning tool makes. A driver registers its ports with CommPortIdentifier and
 * hands out the port when one is opened.
 */
package javax.comm;

public interface CommDriver {
    void initialize();

    CommPort getCommPort(String portName, int portType);
}
