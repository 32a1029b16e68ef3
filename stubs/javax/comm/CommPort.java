/*
 * Stand-in for the javax.comm serial port API (not served by any repository): the part every
 * port has, its name, its two streams and close.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {
    protected String name;

    public String getName() {
        return name;
    }

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Gives the port back to its identifier, so it can be opened again.
     */
    public void close() {
        CommPortIdentifier id = CommPortIdentifier.find(name);
        if (id != null) {
            id.release(this);
        }
    }
}
