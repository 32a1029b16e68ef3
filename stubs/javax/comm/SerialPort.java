/*
 * Stand-in for the javax.comm serial port API (not served by any repository): a serial port's
 * line settings and its data-available event.
 */
package javax.comm;

import java.util.TooManyListenersException;

/**
 * Declares only line settings and the data-available event; the javax.comm SerialPort also has
 * flow control, DTR/RTS and other event methods.
 */
public abstract class SerialPort extends CommPort {
    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    public static final int STOPBITS_1_5 = 3;
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int PARITY_MARK = 3;
    public static final int PARITY_SPACE = 4;

    public abstract void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException;

    public abstract int getBaudRate();

    public abstract int getDataBits();

    public abstract int getStopBits();

    public abstract int getParity();

    public abstract void notifyOnDataAvailable(boolean enable);

    public abstract void addEventListener(SerialPortEventListener listener) throws TooManyListenersException;

    public abstract void removeEventListener();
}
