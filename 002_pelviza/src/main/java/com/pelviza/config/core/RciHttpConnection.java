package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This is the HTTP communication class for the RCI XML interface.
 */
public class RciHttpConnection extends RciConnectionBase {

    public static final String DEFAULT_RCI_SERVER_HOST       = "localhost";
    public static final String DEFAULT_RCI_PROTOCOL          = "http";
    public static final int    DEFAULT_RCI_PORT              = 80;
    private static final String RCI_SERVER_PATH              = "/UE/rci";
    private static final String RCI_MULTIPART_SERVER_PATH    = "/Forms/rci_request_1";
    private static final String RCI_MULTIPART_BOUNDARY       = "----------------------------987498";

    URL rciUrl;
    URLConnection connection;
    boolean multipart = false;
    String mpBoundary = RCI_MULTIPART_BOUNDARY;

    /**
     * Create an RCI HTTP connection.
     * 
     * @throws MalformedURLException
     */
    public RciHttpConnection() throws MalformedURLException {
        // Create a default http connection to the RCI server
        this(null);
    }
    
    /**
     * Create an RCI HTTP connection.
     * 
     * @param protocol
     *            http or https.
     * @param deviceServer
     *            Name of the server.
     * @param port
     *            Server port.
     * 
     * @throws MalformedURLException
     */
    public RciHttpConnection(String protocol, String deviceServer, int port)
        throws MalformedURLException {
        this(new URL(protocol,deviceServer,port,RCI_SERVER_PATH));
    }

    /**
     * Create an RCI HTTP connection.
     * 
     * @param url
     *            URL for the RCI server (e.g. http://localhost:80/UE/rci)
     * 
     * @throws MalformedURLException
     */
    public RciHttpConnection(URL url) throws MalformedURLException {

        // A null URL means every setting comes from Java system properties; the multipart flag is
        // read first because createURL picks the path from it.
        if(url == null) {
            // by default all properties are false
            multipart = Boolean.getBoolean("RciMultipart");
            // Load http host/port/protocol info from Java properties
            String host = System.getProperty( "RciHost", DEFAULT_RCI_SERVER_HOST );
            // Integer.getInteger falls back to the default when RciPort is unset or not a valid
            // integer.
            int port = Integer.getInteger("RciPort", DEFAULT_RCI_PORT).intValue();
            String protocol = System.getProperty("RciProtocol", DEFAULT_RCI_PROTOCOL);
            url = createURL(protocol,host,port);
        } else {
            // is this a multipart connection?
            multipart = url.getPath().equals( RCI_MULTIPART_SERVER_PATH );
        }
        rciUrl = url;

    }

    /**
     * Changes the multipart properties of the connection.
     * 
     * @param multi <true> Use multipart encoding for the form.
     *              <false> Use standard http encoding for the form.
     * @param boundary boundary string between multipart elements.
     */
    public void setMultipart( boolean multi, String boundary ) {

        multipart = multi;
        // A null or empty boundary keeps the previous one, so the content-type header never gets
        // an empty boundary.
        if( boundary != null && boundary.length() > 0) {
            mpBoundary = boundary;
        }

         // The URL is rebuilt so its path follows the new multipart flag; any path set through
         // setUrl is replaced by one of the two fixed paths.
         try {
             rciUrl = createURL(rciUrl.getProtocol(), rciUrl.getHost(), rciUrl.getPort());
        } catch(MalformedURLException ex) {
            System.out.println("RciHttpConnection error creating multipart URL");
            ex.printStackTrace();
        }
     }


    /**
     * Execute a command on this connection.
     *
     */
    public void sendCommand( RciCommand command ) throws Exception {
        try {
            fireCommandStarted( command );

            // This sets the process-wide default authenticator, so it affects every URLConnection
            // in the JVM, not just this one.
            Authenticator.setDefault( RciAuthenticator.getInstance() );

            SystemLog.debug("Connecting to RCI Server at: " + rciUrl );
            connection = rciUrl.openConnection();
            // Output must be enabled before getOutputStream, or the connection refuses to send a
            // request body.
            connection.setDoOutput( true );
            connection.setUseCaches( false );
            // specify standard http request content
            if( !multipart ) {
                connection.setRequestProperty( "content-type", "application/x-www-form-urlencoded" );
            } else {
                // The boundary in this header must match the one written between parts below, or
                // the server cannot split the body.
                connection.setRequestProperty( "content-type", "multipart/form-data; boundary=" + mpBoundary );
            }
            // send the command
            OutputStream out = connection.getOutputStream();
            DataOutputStream dout= new DataOutputStream( out );
            if( !multipart ) {
                command.writeToStream( dout );
            } else {
                // The form body is an "action=rci" field followed by the command as an XML file
                // part; the closing delimiter adds a trailing "--" after the boundary.
                writeMultipartParam("action", "rci", dout, mpBoundary);
                writeMultipartRciCommand(command, dout, mpBoundary);
                String bstr = "--" + mpBoundary + "--\r\n";
                dout.writeBytes( bstr );
            }

            // send the command
            dout.flush();
            // The output side is closed before getInputStream so the request is complete before
            // the response is read.
            dout.close();
            out.close();

            // wait for the result
            InputStream in = connection.getInputStream();
            command.readResult( in );
            in.close();

        } catch (Exception ex) {

            SystemLog.debug("Error sending RciCommand through HttpRciConnection.", ex );
            throw ex;

        } finally {
            // Runs on success and failure alike, so listeners always see a matching end event for
            // each start.
            fireCommandEnded( command );
        }
    }

    static final int BUFF_SIZE = 1024;
    static final byte buffer[] = new byte[BUFF_SIZE];

    /**
     * Get the URL to this connection.
     */
    public URL getUrl() {
        return this.rciUrl;
    }

    /**
     * Changes the URL to this connection.
     */
    public void setUrl( URL url ) {
        this.rciUrl = url;
        // Changing the URL also resets multipart mode from the new path, overriding any earlier
        // setMultipart call.
        multipart = url.getPath().equals( RCI_MULTIPART_SERVER_PATH );
    }

    /**
     * Get the name of this connection suitable for display to a user.
     */
    public String getName() {
        return rciUrl.getHost();
    }

    /* general URL creation for the connection. The URL content
     * that is created depends on the non-public multipart field.
     * 
     */
    private URL createURL(String protocol, String host, int port)
    throws MalformedURLException {
        String path = multipart ? RCI_MULTIPART_SERVER_PATH : RCI_SERVER_PATH ;
        return new URL(protocol, host, port, path);
    }

    /**
     * Writes a single form parameter as a multipart element.
     * 
     * @param name
     *            parameter name.
     * @param value
     *            parameter value.
     * @param dout
     *            Output stream.
     * @param rciMultipartBoundary
     *            boundary string between multipart elements.
     */
    private static void writeMultipartParam(String name, String value,
        DataOutputStream dout, String rciMultipartBoundary) {
        // Write errors are printed and swallowed here, so sendCommand continues and fails only
        // later, if at all.
        try {
            String bstr;

            // write the boundary specifier
            bstr = "--" + rciMultipartBoundary + "\r\n";
            dout.writeBytes(bstr);

            // write the content-disposition
            bstr = "content-disposition: form-data; name=\"" + name + "\"\r\n\r\n";
            dout.writeBytes(bstr);

            // write the parameter value followed by "\r\n"
            bstr = value + "\r\n";
            dout.writeBytes(bstr);

        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    private static void writeMultipartRciCommand(RciCommand command,
        DataOutputStream dout, String rciMultipartBoundary) {
        try {
            String bstr;

            // write the boundary specifier
            bstr = "--" + rciMultipartBoundary + "\r\n";
            dout.writeBytes(bstr);

            // write the content-disposition and content type
            bstr = "content-disposition: form-data; name=\"" + "rci_request_data"
                + "\"; filename=\"rcicommand.xml\"" + "\r\n";
            dout.writeBytes(bstr);

            // The blank line ending this header block separates part headers from the XML body.
            bstr = "content-type: text/xml" + "\r\n\r\n";
            dout.writeBytes(bstr);

            // write the rci command
            command.writeToStream(dout);

            // write the trailing "\r\n"
            bstr = "\r\n";
            dout.writeBytes(bstr);

        } catch (Exception ex) {
            System.out.println(ex.toString());
            throw new RuntimeException(ex);
        }
    }

}
