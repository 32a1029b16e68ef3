/*
 * Stand-in for the javax.comm serial port API (not served by any repository): the list of
 * ports the drivers registered, and opening a port for one owner at a time.
 */
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {
    public static final int PORT_SERIAL = 1;
    public static final int PORT_PARALLEL = 2;

    private static final Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();

    private final String name;
    private final int type;
    private final CommDriver driver;
    private CommPort openPort;

    private CommPortIdentifier(String name, int type, CommDriver driver) {
        this.name = name;
        this.type = type;
        this.driver = driver;
    }

    /**
     * Called by a driver from its initialize method for each port it serves.
     */
    public static void addPortName(String portName, int portType, CommDriver driver) {
        ports.add(new CommPortIdentifier(portName, portType, driver));
    }

    public static Enumeration getPortIdentifiers() {
        return new Vector<CommPortIdentifier>(ports).elements();
    }

    static CommPortIdentifier find(String portName) {
        for (CommPortIdentifier id : new Vector<CommPortIdentifier>(ports)) {
            if (id.name.equals(portName)) {
                return id;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getPortType() {
        return type;
    }

    /**
     * Waits up to timeout milliseconds for the present owner to close the port, then throws
     * PortInUseException.
     */
    public synchronized CommPort open(String appName, int timeout) throws PortInUseException {
        long end = System.currentTimeMillis() + timeout;
        while (openPort != null) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new PortInUseException();
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                throw new PortInUseException();
            }
        }
        // appName is not kept, unlike javax.comm, which reports the owner through getCurrentOwner.
        openPort = driver.getCommPort(name, type);
        return openPort;
    }

    synchronized void release(CommPort port) {
        if (openPort == port) {
            openPort = null;
            notifyAll();
        }
    }
}
