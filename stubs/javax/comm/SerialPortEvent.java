/*
 * Stand-in for the javax.comm serial port API (not served by any repository): the event a port
 * sends its listener.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {
    public static final int DATA_AVAILABLE = 1;

    private final int eventType;

    /**
     * Unlike javax.comm, the event carries no old and new values.
     */
    public SerialPortEvent(SerialPort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
