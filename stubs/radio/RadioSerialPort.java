/*
 * Stand-in serial port (javax.comm is not served): what the program writes goes to the stand-in
 * ZigBee radio, and what the radio answers is read back from the input stream, with a
 * DATA_AVAILABLE event sent to the listener on the port's own thread as a real port does.
 */
package radio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class RadioSerialPort extends SerialPort {
    private final ZigBeeRadio radio;
    private final byte[] buffer = new byte[65536];
    private int head;
    private int count;
    private boolean signal;
    private boolean closed;
    private boolean notify;
    private SerialPortEventListener listener;
    private Thread dispatcher;
    private int baudRate = 9600;
    private int dataBits = DATABITS_8;
    private int stopBits = STOPBITS_1;
    private int parity = PARITY_NONE;

    private final InputStream in = new InputStream() {
        public int available() {
            synchronized (RadioSerialPort.this) {
                return count;
            }
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            synchronized (RadioSerialPort.this) {
                while (count == 0 && !closed) {
                    try {
                        RadioSerialPort.this.wait();
                    } catch (InterruptedException e) {
                        throw new IOException("interrupted");
                    }
                }
                if (count == 0) {
                    return -1;
                }
                int n = Math.min(len, count);
                for (int i = 0; i < n; i++) {
                    b[off + i] = buffer[head];
                    head = (head + 1) % buffer.length;
                }
                count -= n;
                return n;
            }
        }
    };

    private final OutputStream out = new OutputStream() {
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("port closed");
            }
            byte[] bytes = new byte[len];
            System.arraycopy(b, off, bytes, 0, len);
            radio.fromHost(bytes);
        }
    };

    public RadioSerialPort(String name, ZigBeeRadio radio) {
        this.name = name;
        this.radio = radio;
        radio.attach(this);
    }

    /**
     * Called by the radio with the bytes it sends to the computer.
     */
    synchronized void toHost(byte[] bytes) {
        if (closed) {
            return;
        }
        for (byte b : bytes) {
            if (count == buffer.length) {
                break;
            }
            buffer[(head + count) % buffer.length] = b;
            count++;
        }
        signal = true;
        notifyAll();
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        if (baudRate <= 0 || dataBits < DATABITS_5 || dataBits > DATABITS_8
                || stopBits < STOPBITS_1 || stopBits > STOPBITS_1_5 || parity < PARITY_NONE || parity > PARITY_SPACE) {
            throw new UnsupportedCommOperationException();
        }
        // These settings are only stored. Written bytes go to the radio at once whatever the baud
        // rate, while a real serial port sends them at that rate.
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public int getParity() {
        return parity;
    }

    public synchronized void notifyOnDataAvailable(boolean enable) {
        notify = enable;
        notifyAll();
    }

    public synchronized void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
        if (listener != null) {
            throw new TooManyListenersException();
        }
        listener = l;
        dispatcher = new Thread("serial events " + name) {
            public void run() {
                dispatch(this);
            }
        };
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    public synchronized void removeEventListener() {
        listener = null;
        dispatcher = null;
        notifyAll();
    }

    private void dispatch(Thread self) {
        while (true) {
            SerialPortEventListener l;
            synchronized (this) {
                while (dispatcher == self && !closed && !(signal && notify && count > 0)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (dispatcher != self || closed) {
                    return;
                }
                signal = false;
                l = listener;
            }
            l.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE));
        }
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            listener = null;
            dispatcher = null;
            notifyAll();
        }
        radio.detach(this);
        super.close();
    }
}
