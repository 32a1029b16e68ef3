/*
 * Stand-in for the javax.comm serial port API (not served by any repository): a line setting
 * the port does not take.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
    public UnsupportedCommOperationException() {
    }

    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}
