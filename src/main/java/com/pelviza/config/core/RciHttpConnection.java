package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This <code>RciConnection</code> sub-class executes commands from 
 * a client machine over HTTP.
 */
public class RciHttpConnection extends RciConnectionBase 
{
    /**
     * Default host name (or IP address) of the RCI server.
     */
    public static final String  DEFAULT_RCI_SERVER_HOST = "localhost";

    /**
     * Default protocol used to connect to the RCI server.
     */
    public static final String  DEFAULT_RCI_PROTOCOL    = "http";

    /**
     * Default port used to connect to the RCI server.
     */
    public static final int     DEFAULT_RCI_PORT        = 80;

    // ------------------------------------------------------------

    /**
     * RCI server path 
     */
    private static final String RCI_SERVER_PATH           = "/UE/rci";
    
    /**
     * RCI server path for multipart posts.
     */
    private static final String RCI_MULTIPART_SERVER_PATH = "/Forms/rci_request_1";

    /**
     * The default HTTP boundary to use when posting multipart commands to the RCI server.
     */
    private static final String RCI_MULTIPART_BOUNDARY    = "----------------------------987498";

    // ------------------------------------------------------------

    /**
     * URL of the RCI server 
     */
    URL rciUrl;
    
    /**
     * The connection to the RCI server.
     */
    URLConnection connection;

    /**
     * HTTP Post protocol instance variables. 
     */
    boolean multipart  = false;
    /**
     * Replaced by setMultipart only when a non-empty boundary is given, so a null or empty
     * argument keeps the previous value.
     */
    String mpBoundary = RCI_MULTIPART_BOUNDARY;

    // ------------------------------------------------------------

    /**
     * Buffer for binary data and its size.
     */
    static final int BUFF_SIZE = 1024;
    /**
     * Static and shared by every instance of this class, so any use of it from several connections
     * at once would share the same bytes.
     */
    static final byte buffer[] = new byte[BUFF_SIZE];

    // ------------------------------------------------------------

    /**
     * Creates an <code>RciConnection</code> using the JVM system
     * properties to determine the connect information.
     * @throws MalformedURLException
     * @see RciHttpConnection#RciHttpConnection(URL url)
     */
    public RciHttpConnection() throws MalformedURLException 
    {
        // A null URL makes the main constructor build the URL from the RciMultipart, RciHost,
        // RciProtocol and RciPort system properties.
        this( (URL)null );
    }

    /**
     * Constructor where protocol host and port are specified.
     * @param protocol The protocol used to connect to the RCI server.
     * @param host The host name of the RCI server.
     * @param port The port number to use when connecting to the RCI server.
     * @throws MalformedURLException
     */
    public RciHttpConnection(String protocol, String host, int port) 
        throws MalformedURLException 
    {
        // Always uses the plain RCI path, and since rciUrl is not null the multipart flag is
        // derived from that path, so it ends up false.
        this(new URL(protocol, host, port, RCI_SERVER_PATH));
    }

    /**
     * Subclasses can create a connection and set their own URL rather 
     * than relying on host, port, and path conventions.
     * @throws MalformedURLException
     */
    public RciHttpConnection(URL rciUrl) throws MalformedURLException 
    {
        // The multipart flag must be known before createURL runs, because createURL picks the path
        // from it.
        if (rciUrl == null) 
        {
            // The multipart flag decides the RCI path, so read it first
            multipart = Boolean.getBoolean("RciMultipart");
            
            // Check 'RciHost'
            String host = System.getProperty("RciHost", DEFAULT_RCI_SERVER_HOST);
            String protocol = System.getProperty("RciProtocol", DEFAULT_RCI_PROTOCOL);
            // An RciPort value that is not a valid integer falls back to the default port, since
            // Integer.getInteger returns the default then.
            int port = Integer.getInteger("RciPort", DEFAULT_RCI_PORT).intValue();
            rciUrl = createURL(protocol, host, port);
        }
        else
        {
            // Check the rciUrl to determine if multipart 
            multipart = rciUrl.getPath().equals(RCI_MULTIPART_SERVER_PATH);
        }
        
        // Assigned last so that both branches leave the field set to the URL that matches the
        // multipart flag.
        this.rciUrl = rciUrl;
    }

    /**
     * Sets if we're posting multipart data
     * @param multipart Indicates if we are performing multipart posts.
     * @param mpBoundary Specifies the boundary string for an HTTP multipart post.
     */
    public void setMultipart(boolean multipart, String mpBoundary) 
    {
        // Determine if we're making multipart posts or not
        this.multipart = multipart;

        // An empty boundary would produce the bare "--" delimiter, so only a non-empty value
        // replaces the current one.
        if (mpBoundary != null && mpBoundary.length() > 0) {
            this.mpBoundary = mpBoundary;
        }

        // Rebuild the URL with the path for the current post mode
        try {
            // Only protocol, host and port are kept, so any other path, query or user info in the
            // old URL is replaced by the mode's fixed path.
            rciUrl = createURL(rciUrl.getProtocol(), rciUrl.getHost(), rciUrl.getPort());
        } catch (MalformedURLException e) {
            // On failure rciUrl keeps its old path, so the multipart flag and the URL path can
            // disagree after this call.
            System.out.println("RciHttpConnection error creating multipart URL");
            e.printStackTrace();
        }
    }

    /**
     * Connects to the HTTP URL and sends the <code>RciCommand</code> to the RCI server.
     * 
     * @param rciCommand The <code>RciCommand</code> to execute.
     * @throws Exception 
     */
    public void sendCommand(RciCommand rciCommand) throws Exception 
    {
        try 
        {
            // Started is fired before any network work, and the finally block fires ended on every
            // path, so listeners always see a matched pair.
            fireCommandStarted(rciCommand);

            // A device's own RCI server takes RCI 1.1 only: the commands of a device_mgr
            // do_commands request go to it as one rci_request, and its reply is read back below
            // under do_commands/device, where the management server puts it.
            RciCommand sent = rciCommand;
            String deviceTag = null;
            if ((rciCommand instanceof RCIServerDeviceMgrCommand)
                    && rciCommand.getParameters().getChild("do_commands") != null)
            {
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                rciCommand.writeToStream(new DataOutputStream(request));
                String text = request.toString("ISO-8859-1");
                deviceTag = text.substring(text.indexOf("<device "), text.indexOf("/>", text.indexOf("<device "))) + ">";
                sent = new RciGenericCommand("<rci_request version=\"1.1\">"
                        + text.substring(text.indexOf('>', text.indexOf("<commands")) + 1, text.lastIndexOf("</commands>"))
                        + "</rci_request>");
            }

            // Install the RCI authenticator
            Authenticator.setDefault(RciAuthenticator.getInstance());

            SystemLog.debug("Connecting to RCI Server at: " + rciUrl);
            // A new connection is opened for every command; the field holds only the most recent
            // one.
            connection = rciUrl.openConnection();

            // Configure the connection
            connection.setDoOutput(true);
            // Caching is turned off so every command is really sent to the server and no stored
            // response is returned.
            connection.setUseCaches(false);

            // Content type depends on the post mode
            if (!multipart) 
                connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            else 
                connection.setRequestProperty("content-type", "multipart/form-data; boundary=" + mpBoundary);

            // Write the RCI command to the URL 
            OutputStream os = connection.getOutputStream();
            // DataOutputStream.writeBytes keeps only the low byte of each char, so the multipart
            // headers are written as single-byte text.
            DataOutputStream d = new DataOutputStream(os);

            // Plain mode sends the raw command body; multipart wraps it as form parts that use the
            // same boundary as the content-type header.
            if (!multipart) 
            {
                // Write the command directly
                sent.writeToStream(d);
            } 
            else 
            {
                // Wrap the command in the multipart form data
                writeMultipartParam("action", "rci", d, mpBoundary);
                // The command follows the action part, and the closing delimiter below must come
                // last, with its trailing "--", to end the multipart body.
                writeMultipartRciCommand(sent, d, mpBoundary);
                d.writeBytes("--" + mpBoundary + "--\r\n");
            }

            // Flush and close the stream
            d.flush();
            // The request body must be finished and closed before getInputStream is called, since
            // that call sends the request and reads the reply.
            d.close();
            os.close();

            // Read the result into the command
            InputStream isResults = connection.getInputStream();
            // Reading the input stream also reports HTTP error status as an IOException, which the
            // catch below logs and rethrows.
            sent.readResult(isResults);
            
            // Explicitly close the input stream
            isResults.close();

            if (sent != rciCommand)
            {
                String reply = ((RciGenericCommand) sent).getResults();
                reply = reply.substring(reply.indexOf('>', reply.indexOf("<rci_reply")) + 1, reply.lastIndexOf("</rci_reply>"));
                rciCommand.readResult(new ByteArrayInputStream(("<rci_reply version=\"2.0\"><device_mgr><do_commands>" + deviceTag
                        + reply + "</device></do_commands></device_mgr></rci_reply>").getBytes("UTF-8")));
            }
        }
        catch (Exception e) 
        {
            // The exception is logged and then rethrown unchanged, so callers still get the
            // original failure.
            SystemLog.debug("Error sending RciCommand through HttpRciConnection.", e);
            throw e;
        }
        finally
        {
            // Runs whether the send succeeds or fails.
            fireCommandEnded(rciCommand);
        }
    }

    /**
     * Returns the URL (connection properties) for this Connection.
     * @return The URL of this connection.
     */
    public URL getUrl() 
    {
        return rciUrl;
    }

    /**
     * Sets the URL (connection properties) for this Connection.
     * @param rciUrl the URL of this connection
     */
    public void setUrl(URL rciUrl) 
    {
    	// The multipart flag is taken from the new URL's path, so a null URL fails with a
    	// NullPointerException after the field has already been changed.
    	this.rciUrl = rciUrl;
        // Check the rciUrl to determine if multipart 
        multipart = rciUrl.getPath().equals(RCI_MULTIPART_SERVER_PATH);
    }

    /**
     * @see com.pelviza.config.core.RciConnection#getName()
     */
    public String getName() 
    {
        // Only the host part identifies this connection; two connections to one host on different
        // ports or protocols share the same name.
        return rciUrl.getHost();
    }

    /**
     * Returns a URL for the given parameters.
     * @param protocol The protocol to use to connect to the host.
     * @param host The host name of the RCI server.
     * @param port The port to use to connect to the RCI server.
     * @return A URL for the given parameters.
     * @throws MalformedURLException
     */
    private URL createURL(String protocol, String host, int port) throws MalformedURLException 
    {
        // The path is fixed by the current multipart flag, which is why callers must set the flag
        // before calling this.
        String path = multipart ? RCI_MULTIPART_SERVER_PATH : RCI_SERVER_PATH;
        return new URL(protocol, host, port, path);
    }

    /**
     * Writes a parameter to the stream using the multipart HTTP POST protocol.
     * @param name The name to use (the value of 'name="<name>"').
     * @param value The data to send for the given name.
     * @param stream The data stream to write to.
     * @param boundary The boundary to use when modeling this command data.
     */
    private static void writeMultipartParam ( String name, String value, DataOutputStream stream, String boundary ) 
    {
        // Write errors are only printed, so sendCommand keeps going and a broken body is noticed
        // only when the reply is read.
        try 
        {
            // Each part opens with "--" plus the boundary, and a blank line separates the part
            // headers from the value.
            stream.writeBytes("--" + boundary + "\r\n");
            stream.writeBytes("content-disposition: form-data; name=\"" + name + "\"\r\n\r\n");
            // The value is written as is, with no escaping, so it must not contain the boundary
            // line.
            stream.writeBytes(value + "\r\n");
        } 
        catch (Exception e) 
        { 
            System.out.println( e.toString() ); 
        }
    }

    /**
     * Writes the RCI command to the stream using the multipart HTTP POST protocol.
     * @param rciCommand the command to write data for.
     * @param stream The data stream to write to.
     * @param boundary The boundary to use when modeling this command data.
     */
    private static void writeMultipartRciCommand(RciCommand rciCommand, 
                                           DataOutputStream stream, String boundary) 
    {
        // Failures are printed and passed on to the caller, so no truncated request is sent.
        try 
        {
            // The command travels as an XML file upload field named rci_request_data.
            stream.writeBytes("--" + boundary + "\r\n");
            stream.writeBytes("content-disposition: form-data; name=\"rci_request_data\"; filename=\"rcicommand.xml\"\r\n");
            stream.writeBytes("content-type: text/xml\r\n\r\n");

            // The CRLF written after the body is required so the next boundary line starts on a
            // line of its own.
            rciCommand.writeToStream(stream);

            stream.writeBytes("\r\n");
        } 
        catch (Exception e) 
        { 
            System.out.println( e.toString() ); 
            throw new RuntimeException(e);
        }
    }
}
