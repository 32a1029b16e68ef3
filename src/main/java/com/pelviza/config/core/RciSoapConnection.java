package com.pelviza.config.core;

import com.pelviza.config.soap.DeviceServiceSOAPProxy;
import com.pelviza.config.util.SystemLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * This <code>RciConnection</code> sub-class executes commands from 
 * a client machine over SOAP.
 */
public class RciSoapConnection extends RciConnectionBase implements Runnable
{
    /**
     * Default host name (or IP address) of the SOAP server.
     */
    public static final String  DEFAULT_SOAP_SERVER_HOST = "localhost";

    /**
     * Default protocol used to connect to the SOAP server.
     */
    public static final String  DEFAULT_SOAP_SERVER_PROTOCOL = "http";

    /**
     * Default port used to connect to the SOAP server.
     */
    public static final int     DEFAULT_SOAP_SERVER_PORT = 80;

    // ------------------------------------------------------------

    /**
     * SOAP server path 
     */
    private static final String SOAP_SERVER_PATH      = "/webadmin/servlet/rpcrouter";

    // ------------------------------------------------------------

    private DeviceServiceSOAPProxy deviceService;

    /**
     * Used only for device (version "1.1") commands, and returned as this connection's name.
     */
    private String deviceID;

    /** The credentials sent with every call of this connection. */
    private String username;
    private String password;

    /**
     * A FIFO queue shared by the callers and the command thread, and guarded by synchronizing on
     * this object.
     */
    private ArrayList commandList = new ArrayList();

    /**
     * Holds the handoff state for one queued command. The command thread fills in exception,
     * endTime and running, and the waiting caller reads them after it is woken.
     */
    private class CommandInfo {
        public RciCommand command = null;
        public boolean running = false;
        public Exception exception = null;
        public long startTime = 0;
        public long endTime = 0;
    }

    // ------------------------------------------------------------

    /**
     * Creates an <code>RciSoapConnection</code> using system
     * properties to determine the connect information.
     * 
     * @throws MalformedURLException
     */
    public RciSoapConnection() throws MalformedURLException
    {
        // All null arguments mean the endpoint and credentials come from system properties, and
        // the device ID stays null.
        this(null, null, null, null);
    }

    /**
     * Creates an <code>RciSoapConnection</code> using system
     * properties to determine the connect information.
     * 
     * @param deviceID the device to connect to.
     * @throws MalformedURLException
     */
    public RciSoapConnection(String deviceID) throws MalformedURLException
    {
        // Only the device ID is given; the endpoint and credentials come from system properties.
        this(null, deviceID, null, null);
    }

    /**
     * Creates an <code>RciSoapConnection</code> using system
     * properties to determine the connect information.
     * 
     * @param userName
     * @param password
     * @throws MalformedURLException
     */
    public RciSoapConnection(String userName, String password) 
        throws MalformedURLException
    {
        // The endpoint comes from system properties and the device ID stays null.
        this(null, null, userName, password);
    }

    /**
     * Creates an <code>RciSoapConnection</code> using system
     * properties to determine the credentials.
     * 
     * @param uccServerURL
     * @param deviceID
     * @throws MalformedURLException
     */
    public RciSoapConnection(URL uccServerURL, String deviceID) 
        throws MalformedURLException
    {
        // Credentials come from the SoapUserName and SoapPassword system properties.
        this(uccServerURL, deviceID, null, null);
    }

    /**
     * Creates an <code>RciSoapConnection</code>.
     * 
     * @param endPoint
     * @param deviceID
     * @param userName
     * @param password
     * @throws MalformedURLException if the URL cannot be parsed.
     */
    public RciSoapConnection(URL endPoint, String deviceID, String userName, String password) 
        throws MalformedURLException
    {
        // Start the thread that executes the queued commands; a daemon, so it does not keep the JVM alive
        Thread commandThread = new Thread(this, "CommandThread");
        commandThread.setDaemon(true);
        commandThread.start();

        // The command thread is already running at this point, but it only waits until a command
        // is queued, so setting the fields afterwards does not race with it.
        if (endPoint == null) 
        {
            // Determine the parameters to use in the URL
            String host = System.getProperty("SoapHost", DEFAULT_SOAP_SERVER_HOST);
            String protocol = System.getProperty("SoapProtocol", DEFAULT_SOAP_SERVER_PROTOCOL);
            // A SoapPort value that is not a valid integer falls back to port 80.
            Integer port = Integer.getInteger("SoapPort", DEFAULT_SOAP_SERVER_PORT);

            // Create the URL that is used to connect to the SOAP server
            endPoint = new URL(protocol, host, port.intValue(), SOAP_SERVER_PATH);
        }

        this.deviceService = new DeviceServiceSOAPProxy(endPoint);

        // A missing name or password becomes the empty string, never null, before it is handed to
        // the transport.
        if (userName == null) {
            userName = System.getProperty("SoapUserName", "");
        }

        if (password == null) {
            password = System.getProperty("SoapPassword", "");
        }

        this.username = userName;
        this.password = password;

        // Set up the SOAP transport with the credentials
        SOAPHTTPConnection transport = new SOAPHTTPConnection();
        transport.setUserName(userName);
        transport.setPassword(password);
        // A new transport is created for each connection, so the credentials are not shared with
        // other instances.
        deviceService.setSOAPTransport(transport);

        // Save the Digi device ID
        this.deviceID = deviceID;
    }

    /**
     * Queues the <code>RciCommand</code> for the command thread and
     * waits until it has been executed.
     * 
     * @param command The <code>RciCommand</code> to execute.
     * @throws Exception the exception raised while executing the command.
     */
    public void sendCommand(RciCommand command) throws Exception
    {
        // Unlike the asynchronous path, this path records the start time.
        CommandInfo info = new CommandInfo();
        info.command = command;
        info.running = true;
        info.startTime = System.currentTimeMillis();
        info.endTime = 0;

        // Synchronized section ##########################
        synchronized (this) 
        {
            // notifyAll wakes the command thread, which may be waiting for the queue to be
            // non-empty.
            commandList.add(info);
            notifyAll();

            // Wait for the operation to finish
            while (info.running) 
            {
                try {
                    // wait releases the monitor, which lets the command thread take the queued
                    // item.
                    wait();
                } 
                catch (Exception ex) { }
            }
        }// END synchronized
        
        // An exception raised on the command thread is rethrown here on the caller's thread.
        if (info.exception != null) {
            throw info.exception;
        }
    }

    /**
     * Sends the <code>RciCommand</code> either synchronously or 
     * asynchronously.
     * @param command
     * @param sync
     * @throws Exception
     */
    public void sendCommand(RciCommand command, boolean sync) 
    	throws Exception
    {
    	// When sync is false the command is queued and this returns at once. Any exception is
    	// stored but never rethrown, and completion can be seen only through the started and ended
    	// events.
    	if (sync)
    		sendCommand(command);
        else 
        {
            // No startTime is set in asynchronous mode.
            CommandInfo info = new CommandInfo();
            info.command = command;
            info.running = true;

            // Synchronized section ##########################
            synchronized (this) 
            {
                commandList.add(info);
                notifyAll();
            }// END synchronized
        }        
    }
    
    /**
     *  Thread.run() - executes the queued commands one after another.
     */
    public void run()
    {
        /*
         * !!! Be sure to notifyAll() after exiting the synchronized section
         * since we are waking the waiting caller thread.
         */

        for (;;) 
        {
            // Get the next command to run
            CommandInfo info = null;

            // Synchronized section ##########################
            synchronized (this) 
            {
                // Wait for some work to do
                while (commandList.size() == 0) 
                {
                    // The loop checks the queue again after each wake-up, since notifyAll also
                    // wakes this thread for unrelated signals.
                    try {
                        wait();
                    } 
                    catch (Exception ex) { }
                }

                // Get the first command on the list and pop it off
                info = (CommandInfo) commandList.get(0);
                // Taking the head keeps commands in the order they were queued, and only one
                // command runs at a time.
                commandList.remove(info);

            }// END synchronized

            // The listener events and the command itself run outside the lock, so callers can keep
            // queueing while a command runs.
            fireCommandStarted(info.command);

            // Only Exception is caught here. An Error would end this thread and leave the
            // synchronous callers waiting forever.
            try 
            {
                // Execute the command
                executeCommand(info.command);
            } 
            catch (Exception ex) 
            {
                // The exception is stored and not thrown, so the loop keeps serving later
                // commands.
                info.exception = ex;
            }

            info.endTime = System.currentTimeMillis();
            // Must be cleared before notifyAll below so that the woken caller sees the command as
            // finished.
            info.running = false;

            fireCommandEnded(info.command);
            
            // Synchronized section ##########################
            synchronized (this) 
            {
                // Written after the changes to info, so the caller reads them under the same
                // monitor when it returns from wait.
                notifyAll();
            }// END synchronized
        }
    }

    /**
     * Writes the <code>RciCommand</code>, executes it through the SOAP
     * proxy and reads the result back into the command.
     * 
     * @param rciCommand The <code>RciCommand</code> to execute.
     * @throws Exception 
     */
    public void executeCommand(RciCommand rciCommand) throws Exception
    {
        // Create a data stream to write the command into 
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The whole command is built in memory first, because the SOAP proxy takes a String, not a
        // stream.
        DataOutputStream d = new DataOutputStream(s);

        rciCommand.writeToStream(d);
        d.flush();

        // Converted with the platform default charset, and the reply below is turned back into
        // bytes the same way.
        String commandStr = s.toString();

        d.close();
        s.close();

        // This is a reference comparison, so it matches only when getVersion returns that exact
        // literal instance, which string literals in one JVM share.
        if ("2.0" == rciCommand.getVersion()) 
        {
            // Server command
            SystemLog.debug("Executing RCI Server: " + rciCommand.getName());
            commandStr = deviceService.executeCommand(commandStr);
        }
        else if ("1.1" == rciCommand.getVersion()) 
        {
            // Device command, addressed by the device ID
            SystemLog.debug("Executing RCI Device: " + rciCommand.getName());
            // Device commands are addressed by deviceID, and a null deviceID is passed through as
            // it is.
            commandStr = deviceService.executeCommand(deviceID, commandStr);
        }
        else
            commandStr = "";
        
        // Read the result back into the command
        ByteArrayInputStream i = new ByteArrayInputStream(commandStr.getBytes());
        // Any other version reads back an empty result and does not throw.
        rciCommand.readResult(i);
        i.close();
    }

    /**
     * @return The user name sent with every call of this connection.
     */
    public String getUsername()
    {
        return username;
    }

    /**
     * @return The password sent with every call of this connection.
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * @see com.pelviza.config.core.RciConnection#getUrl()
     */
    public URL getUrl() 
    {
        // Both the URL getter and setter delegate to the proxy, so this class keeps no URL of its
        // own.
        return deviceService.getEndPoint();
    }

    /**
     * @see com.pelviza.config.core.RciConnection#setUrl(java.net.URL)
     */
    public void setUrl(URL rciUrl) 
    {
        this.deviceService.setEndPoint(rciUrl);
    }

    /**
     * @see com.pelviza.config.core.RciConnection#getName()
     */
    public String getName() 
    {
        return deviceID;
    }

    // ------------------------------------------------------------
    // ------------------------------------------------------------
    // ------------------------------------------------------------
    // ------------------------------------------------------------

    /**
     * Check for the required arguments and start the application.
     * 
     * @param args The arguments passed to this application from the command
     *             line.
     * @throws Exception 
     */
    public static void main(String[] args) throws Exception
    {
        // Stays null unless a third argument is given.
        String protocol = null;

        // The device ID to connect to
        String deviceID = "";
        
        if (args.length < 1) 
        {
            System.err.println("Usage: java " + DeviceServiceSOAPProxy.class.getName() + " Device-ID [host] [protocol] [port]");
            // Exits with status 1 when no device ID is given.
            System.exit(1);
        } 
        else 
        {
            deviceID = args[0];
            if (args.length > 1) {
                // The optional arguments are turned into system properties because the constructor
                // reads its endpoint from those properties.
                System.setProperty("SoapHost", args[1]);
            }
            if (args.length > 2) {
                protocol = args[2];
                System.setProperty("SoapProtocol", protocol);
                
                // Set the cert trust store, if protocol is https
                if (protocol.startsWith("https")) {
                    // A relative truststore path is resolved against the working directory.
                    System.setProperty("javax.net.ssl.trustStore", ".truststore");
                }
            }
            if (args.length > 3) {
                System.setProperty("SoapPort", args[3]);
            }
        }
        
        // Construct an instance of an RciSoapConnection
        RciSoapConnection connection = new RciSoapConnection(deviceID);
        System.out.println("URL=" + connection.getUrl());
        
        // Configuration information
        KvpNode configRequest = new KvpNode();
        
        // New instance of an RCI query_state command
        RCIDeviceQueryStateCommand queryStateCommand = new RCIDeviceQueryStateCommand(configRequest);
        
        // Send the command
        System.out.println("Sending a query_state command for device "+deviceID+"...");
        // The synchronous overload blocks until the command thread has run the query.
        connection.sendCommand(queryStateCommand);
        
        System.out.println("Results from query_state command:");
        // The result is printed as XML with two-space indentation.
        StringBuilder text = new StringBuilder();
        
        // Print the command's result
        queryStateCommand.getResultData().toXml(text, "  ", false);
        System.out.println("  " + text.toString());
    }

}
