package com.pelviza.config.core;

import java.net.URL;

/**
 * The Interface RciConnection.
 */
public interface RciConnection {

    /**
     * Sends an <tt>RciCommand</tt>.
     * 
     * @param cmd
     *            - command
     * @throws Exception
     *             if an I/O error happens.
     */
    void sendCommand(RciCommand cmd) throws Exception;

    /**
     * Gets the URL this connection is based on.
     * 
     * @return the URL.
     */
    URL getUrl();

    /**
     * Sets the URL this connection will be based on.
     * 
     * @param url
     *            - url
     */
    void setUrl(URL url);

    /**
     * Adds a rci connection listener. Listeners provide callback functions when
     * a command starts and ends.
     * 
     * @param listener
     *            - listener
     */
    void addRciConnectionListener(RciConnectionListener listener);

    /**
     * Removes a rci connection listener.
     * 
     * @param listener
     *            - listener
     */
    void removeRciConnectionListener(RciConnectionListener listener);
}
