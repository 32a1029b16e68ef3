package com.pelviza.config.soap;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

/**
 * This class provides a means of calling the 'DeviceService' web service on a
 * Connectware server.  If any SOAP encoding (or decoding) errors occur, they
 * will be presented as <code>SOAPException</code>'s by this class.  It is the
 * responsibility of the caller to catch and respond to these exceptions.
 * <p>For more information on the 'DeviceService' web service, please reference
 * the Connectware documentation.
 */
public class DeviceServiceSOAPProxy extends SOAPProxyBase
{
    /**
     * Create a DeviceServiceSOAPProxy using the specified URL.
     */
    public DeviceServiceSOAPProxy(URL ep)
    {
        super(ep, "urn:DeviceService", "http://schemas.xmlsoap.org/soap/encoding/");
    }

    /**
     * Execute a command on the specified device.  A synchronized success or
     * failure is returned as a message.
     *
     * @param deviceID  The ID of the device on which to execute the command.
     * @param command   The command.
     *
     * @return A success or failure message.
     */
    public synchronized String executeCommand(String deviceID, String command) throws SOAPException
    {
        Vector   paramV = new Vector();
        String   method;
        Response resp;

        // With a device ID the request goes to deviceDoRciCommand with a deviceID parameter;
        // without one it goes to deviceDoRciCommandv2 with only the command, which targets
        // Connectware itself.
        if (deviceID != null)
        {
            paramV.addElement(new Parameter("deviceID", String.class, deviceID, null));
            method = "deviceDoRciCommand";
        }
        else
        {
            method = "deviceDoRciCommandv2";
        }

        paramV.addElement(new Parameter("command", String.class, command, null));

        resp = this.invoke(method, paramV);

        // A SOAP fault is raised again as a SOAPException carrying the fault code and string, so
        // callers see one exception type.
        if (resp.generatedFault())
        {
            Fault f = resp.getFault();
            throw new SOAPException(f.getFaultCode(), f.getFaultString());
        }
        else
        {
            Parameter ret = resp.getReturnValue();
            // The return value is cast to String; a non-string result would throw
            // ClassCastException.
            return (String) ret.getValue();
        }
    }

    /**
     * Execute a command on the Connectware device (this sends a command to
     * Connectware itself instead of one of its devices).  A synchronized
     * success or failure is returned as a message.
     *
     * @param command   The command.
     *
     * @return A success or failure message.
     */
    public synchronized String executeCommand(String command) throws SOAPException
    {
        // A null device ID selects the command form for Connectware itself.
        return executeCommand(null, command);
    }

    /**
     * Command-line interface for DeviceServiceSOAPProxy.
     *
     * <pre>
     * Usage: java DeviceServiceSOAPProxy [Service-URL]
     * </pre>
     *
     */
    static public void main(String[] args) throws Exception
    {
        URL              url = null;
        DeviceServiceSOAPProxy dsp;
        String           result, deviceID = System.getProperty("DeviceID", "0002");

        // Exactly one argument, the service URL, is required; otherwise the program exits with
        // status 1.
        if (args.length != 1)
        {
            System.err.println("Usage: java " + DeviceServiceSOAPProxy.class.getName() + " [Service-URL]");
            System.exit(1);
        }

        if (args.length == 1)
        {
            url = new URL(args[0]);
        }

        System.err.println("Using proxy without session maintenance.");
        dsp = new DeviceServiceSOAPProxy(url);
        SOAPHTTPConnection transport = new SOAPHTTPConnection();
        transport.setUserName(System.getProperty("SoapUserName", ""));
        transport.setPassword(System.getProperty("SoapPassword", ""));
        dsp.setSOAPTransport(transport);

        System.out.println("Sending a query_state command for device " + deviceID + "...");
        // The sample sends a query_state RCI request to the -DDeviceID device ("0002" by default).
        result = dsp.executeCommand(deviceID, "<rci_request version=\"1.1\"><query_state/></rci_request>");

        System.out.println("Results from query_state command:");
        System.out.println("  " + result);
    }
}
