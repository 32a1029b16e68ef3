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
 * This is the HTTP SOAP communication class for the RCI interface.
 */
public class RciSoapConnection extends RciConnectionBase implements Runnable {
    public static final String DEFAULT_SOAP_SERVER_HOST = "localhost";

    public static final String DEFAULT_SOAP_SERVER_PROTOCOL = "http";

    public static final int DEFAULT_SOAP_SERVER_PORT = 80;
    
    private static final String SOAP_SERVER_PATH             = "/webadmin/servlet/rpcrouter";

    private DeviceServiceSOAPProxy deviceService;

    private String deviceID;

    private String username;

    private String password;

    /**
     * Shared queue between callers and the command thread; every access is guarded by this
     * object's monitor.
     */
    private ArrayList commandList = new ArrayList();

    /**
     * Per-command state handed from caller to command thread; the caller waits until running turns
     * false.
     */
    private class CommandInfo {
        public RciCommand command = null;

        public boolean running = false;

        public Exception exception = null;

        public long startTime = 0;

        public long endTime = 0;
    }

    /**
     * Create an RCI connection using a default SOAP url.
     * (http://localhost:80/webadmin/servlet/rpcrouter)
     * 
     * @throws MalformedURLException
     */
    public RciSoapConnection() throws MalformedURLException {
        this(null, null, null, null);
    }

    /**
     * Create an RCI connection to a device using the default SOAP url.
     * 
     * @param deviceID
     */
    
    public RciSoapConnection(String deviceID) throws MalformedURLException {
        this(null, deviceID, null, null);
    }
    
    /**
     * Create an RCI connection using a default SOAP url.
     * (http://localhost:80/webadmin/servlet/rpcrouter)
     * 
     * @param username
     * @param password 
     * @throws MalformedURLException
     */
    public RciSoapConnection( String username, String password ) throws MalformedURLException {
        this( null, null, username, password );
    }

    /**
     * Create an RCI connection to a device for a specific SOAP endpoint.
     * 
     * @param url
     * @param deviceID
     *            The RCI device identifier.
     * @throws MalformedURLException
     */
    public RciSoapConnection(URL url, String deviceID) throws MalformedURLException {
        this( url, deviceID, null, null );
    }

    /**
     * Create an RCI connection for a specific RCI endpoint.
     * 
     * <p>
     * If the url is <code>null</code> the defaults are determined from the
     * Java properties or the values from <code>DEFAULT_SOAP_SERVER_HOST</code>,
     * <code>DEFAULT_SOAP_SERVER_PROTOCOL</code> and
     * <code>DEFAULT_SOAP_SERVER_PORT</code>.
     * </p>
     * 
     * <p>
     * Note: the default SOAP service location is assumed to be
     * '/webadmin/servlet/rpcrouter'
     * </p>
     * 
     * @param url
     *            The URL for the RCI endpoint.
     * @throws MalformedURLException
     */
    public RciSoapConnection( URL url, String deviceID, String username, String password ) throws MalformedURLException {
        // The worker thread starts before the fields below are set, but it only touches them once
        // a command is queued, which cannot happen until construction returns.
        Thread t = new Thread(this, "CommandThread");
        t.setDaemon(true);
        t.start();

        if( url == null ) {
            // Load http host/port info from Java properties
            String host = System.getProperty( "SoapHost", DEFAULT_SOAP_SERVER_HOST );
            String protocol = System.getProperty( "SoapProtocol", DEFAULT_SOAP_SERVER_PROTOCOL );
            Integer port = Integer.getInteger( "SoapPort", DEFAULT_SOAP_SERVER_PORT );
            url = new URL( protocol, host, port.intValue(), SOAP_SERVER_PATH );
        }
        deviceService = new DeviceServiceSOAPProxy( url );

        // Missing credentials fall back to system properties, then to an empty string.
        if( username == null ) {
            username = System.getProperty( "SoapUserName", "" );
        }
        if( password == null ) {
            password = System.getProperty( "SoapPassword", "" );
        }

        this.username = username;
        this.password = password;
        SOAPHTTPConnection transport = new SOAPHTTPConnection();
        transport.setUserName( this.username );
        transport.setPassword( this.password );
        deviceService.setSOAPTransport( transport );

        this.deviceID = deviceID;
    }

    /***
     * Execute a command and return a (synchronous) response. If an exception is
     * thrown, then the command did not execute successfully.
     * 
     * 
     * @param command
     *            The Command to be executed.
     * @throws Exception
     *             if there is an error during execution.
     */
    public void sendCommand( RciCommand command ) throws Exception {
        CommandInfo info = new CommandInfo();
        info.command = command;
        info.running = true;
        info.startTime = System.currentTimeMillis();
        info.endTime = 0;

        synchronized( this ) {
            commandList.add( info );
            // Wakes the command thread, which waits on the same monitor.
            notifyAll();
            // wait for notification
            while( info.running ) {
                try {
                    wait();
                } catch( Exception e ) {
                }
            }
        }

        // if result exception exists, the command failed!
        if( info.exception != null ) {
            // Failures on the command thread are rethrown on the caller's thread.
            throw info.exception;
        }
    }

    /***
     * Execute a command and return response if desired. Asynchronous calls may
     * be made to this function to queue a list of commands. If the response is
     * not required then the command will be queued for execution and return
     * immediately.
     * 
     * 
     * @param command
     *            The Command to be executed.
     * @param getResponse
     *            True will wait for response, or false will queue the request.
     * @throws Exception
     *             if there is an error during execution.
     */
    public void sendCommand( RciCommand command, boolean getResponse ) throws Exception {
        // check if the response is needed! if so send it through
        if( getResponse ) {
            // just execute it immediately!
            sendCommand( command );
            // Synchronous path: the caller blocks until the command thread finishes it.
            return;
        }

        // create a CommandInfo object to place into the list
        CommandInfo info = new CommandInfo();
        info.command = command;
        info.running = true;

        // Fire-and-forget: any exception is stored in the info object but nobody ever reads it.
        synchronized( this ) {
            commandList.add( info );
            notifyAll();
        }
    }

    /**
     * Command thread: executes queued commands one at a time.
     */
    public void run() {
        CommandInfo info = null;

        // The loop never exits, so the command thread lives as long as the JVM.
        while( true ) {
            synchronized( this ) {
                while( commandList.size() == 0 ) {
                    try {
                        wait();
                    } catch( Exception e ) {
                    }
                }
                // Commands run in FIFO order, one at a time.
                info = (CommandInfo)commandList.get( 0 );
                commandList.remove( info );
            }

            fireCommandStarted( info.command );
            try {
                executeCommand( info.command );
            } catch( Exception e ) {
                info.exception = e;
            }

            // get the end time for this command
            info.endTime = System.currentTimeMillis();

            // Cleared before the notify so a woken caller sees the command as finished and leaves
            // its wait loop.
            info.running = false;
            fireCommandEnded( info.command );

            synchronized( this ) {
                notifyAll();
            }
        }
    }

    public void executeCommand( RciCommand command ) throws Exception {
        String xml = null;
        // create the string for the device to read
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(out);

        // The command is serialized into memory because the SOAP proxy takes the XML as a string.
        command.writeToStream( dout );
        dout.flush();
        xml = out.toString();

        // close the streams and release the buffers
        dout.close();
        out.close();

        String resultXML;
        // RCI Version 2.0 or 1.1?
        if( "2.0".equals( command.getVersion() ) ) {
            // Must use the RCI Service
            SystemLog.debug("Executing RCI Server: " + command.getName());
            resultXML = deviceService.executeCommand( xml );
            
        } else if( "1.1".equals( command.getVersion() ) ) {
            // Must use the Device Service interface
            SystemLog.debug("Executing RCI Device: " + command.getName());
            resultXML = deviceService.executeCommand( deviceID, xml );
        } else {
            // For any other version no request is sent and an empty result is parsed.
            resultXML = "";
        }
        
        // feed the result of the SOAP RCI function into a stream!
        ByteArrayInputStream in = new ByteArrayInputStream( resultXML.getBytes() );
        // load into the RCI protocol handler for the specified command
        command.readResult( in );

        // close the stream and release the buffer
        in.close();
    }

    /**
     * Get the URL to this connection.
     */
    public URL getUrl() {
        return deviceService.getEndPoint();
    }

    /**
     * Changes the URL to this connection.
     */
    public void setUrl( URL url ) {
        deviceService.setEndPoint( url );
    }

    /**
     * Get the name of this connection suitable for display to a user.
     */
    public String getName() {
        return deviceID;
    }

    /**
     * Returns the stored username for this instance
     * 
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Returns the stored password for this instance
     * 
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * sendQueryCommand main function
     * 
     * @param args
     *            the command line arguments
     */
    public static void main( String[] args ) throws Exception {

        String id = "";
        String host = null;
        String protocol = null;
        String port = null;

        // Require the first argument at least
        if( args.length < 1 ) {
            System.err.println( "Usage: java " + DeviceServiceSOAPProxy.class.getName() + " Device-ID [host] [protocol] [port]" );
            System.exit( 1 );
        } else {
            // Get host, protocol, port from command line
            id = args[0];
            if( args.length > 1 ) {
                host = args[1];
                System.setProperty( "SoapHost", host );
            }
            
            if( args.length > 2 ) {
                protocol = args[2];
                System.setProperty( "SoapProtocol", protocol );
                
                // An https protocol switches the JVM trust store to a file named ".truststore" in
                // the working directory.
                if (protocol.startsWith("https") ) {
                    System.setProperty( "javax.net.ssl.trustStore", ".truststore" );
                }
            }
            
            if( args.length > 3 ) {
                port = args[3];
                System.setProperty( "SoapPort", port );
            }
        }


        RciSoapConnection conn = new RciSoapConnection( id );
        System.out.println( "URL=" + conn.getUrl() );
        RCIDeviceQueryStateCommand cmd = new RCIDeviceQueryStateCommand(new KvpNode());
        System.out.println( "Sending a query_state command for device "+id+"..." );
        conn.sendCommand( cmd );
        System.out.println( "Results from query_state command:" );
        StringBuilder result = new StringBuilder();
        cmd.getResultData().toXml( result, "  ", false );
        System.out.println( "  " + result.toString() );
    }

}
