package com.pelviza.config.soap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is intended to be extended by applications for the provision of
 * easy access to particular SOAP services.  Basically, it is a generalization
 * of the common portions of such SOAP proxies.  An internal <code>Call</code>
 * will be used to accomplish the actual SOAP remote procedure calls.
 * <p>Usage is simple:
 * <pre>
 *   SOAPProxyBase proxy;
 *   Vector params = new Vector();
 *   params.addElement(new Parameter("command", String.class, "<rci_request version=\"1.1\"><query_state/></rci_request>", null));
 *   proxy = new SOAPProxyBase(serviceUrl, "urn:DeviceService", "http://schemas.xmlsoap.org/soap/encoding/");
 *   Response resp = proxy.invoke("deviceDoRciCommandv2", params);
 * </pre>
 */

public class SOAPProxyBase implements SOAPProxy
{
    /**
     * One Call is shared by every invocation, so method name and parameters are per-call state on
     * a shared object.
     */
    private Call call = new SubCall();
    private URL url = null;
    private String SOAPActionURI;

    /**
     * This constructor presets the SOAP target object URI, encoding style URI,
     * and service endpoint to be used by the SOAP <code>Call</code>.
     * <p>Notice that a SOAP action URI is also used, but it cannot be set by
     * this constructor.  It will be set to the default empty string.
     *
     * @param targetObjectUri The URI for the target object.
     * @param encodingStyleUri The URI for the encoding style.
     * @param url The target SOAP service endpoint URL.
     */
    public SOAPProxyBase(URL url, String targetObjectUri, String encodingStyleUri)
    {
        call.setTargetObjectURI(targetObjectUri);
        call.setEncodingStyleURI(encodingStyleUri);
        this.url = url;
        // The SOAP action URI is always the empty string; no setter changes it.
        this.SOAPActionURI = "";
    }

    public synchronized void setEndPoint(URL url)
    {
        this.url = url;
    }

    public synchronized URL getEndPoint()
    {
        return this.url;
    }

    public synchronized void setSOAPTransport(SOAPTransport st)
    {
        call.setSOAPTransport(st);
    }

    /**
     * Unlike the other accessors this method is not synchronized, so concurrent calls on one proxy
     * can overwrite each other's method name and parameters between set and invoke;
     * DeviceServiceSOAPProxy serializes its callers with synchronized methods.
     */
    public Response invoke(String methodName, Vector params) throws SOAPException
    {
        call.setMethodName(methodName);
        call.setParams(params);
        return call.invoke(url, SOAPActionURI);
    }

    /**
     * This class subclasses Call and overrides the method which reads the
     * body of the SOAP response.  The response body is read as a
     * <code>String</code> (content type "text/*") and must have content type
     * "text/xml"; it is then parsed with this class's own document builder.
     */
    private class SubCall extends Call
    {
        private DocumentBuilder xdb;

        public SubCall()
        {
            xdb =  XMLParserUtils.getXMLDocBuilder();
            // never resolve external entities from the response
            xdb.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    // Every external entity resolves to empty input, so parsing a response never
                    // fetches anything named by its DOCTYPE.
                    return new InputSource(new StringReader(""));
                }
            });
        }

        public Response invoke(URL url, String SOAPActionURI) throws SOAPException
        {
            // A null action URI is sent as the empty string.
            if (SOAPActionURI == null) SOAPActionURI = "";
            SOAPMappingRegistry smrLocal = getSOAPMappingRegistry();
            
            try
            {
                Envelope env = buildEnvelope();
                SOAPTransport st = getSOAPTransport();

                if (st == null)
                {
                    // With no transport set, a plain HTTP connection is created and kept for later
                    // calls.
                    st = new SOAPHTTPConnection();
                    setSOAPTransport(st);
                }

                int timeout = getTimeout();
                // A timeout of 0 means none is applied, and it applies only to the HTTP transport.
                if (timeout != 0 && st instanceof SOAPHTTPConnection)
                    ((SOAPHTTPConnection)st).setTimeout(timeout);

                st.send(url, SOAPActionURI, null, env, smrLocal, ctx);

                SOAPContext rspctx = st.getResponseSOAPContext();

                // The body is read as text and parsed with this class's builder, not the library's
                // default reading of the response.
                String envelopeStringLoc = getEnvelopeStringLoc(st);

                Document doc = xdb.parse(new InputSource(new StringReader(envelopeStringLoc)));

                if (doc == null)
                {
                    throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                                            "Parsing error, response was:\n" + envelopeStringLoc);
                }
                else
                {
                    Envelope resenv = Envelope.unmarshall(doc.getDocumentElement(), rspctx);
                    Response result = Response.extractFromEnvelope(resenv, smrLocal, rspctx);

                    // keep the target object URI in case we use it next time
                    // (likely we'll invoke it many times over).
                    String fullTargetObjectURI = result.getFullTargetObjectURI();

                    // The target URI from the response replaces the configured one for the next
                    // call.
                    if (fullTargetObjectURI != null)
                        setTargetObjectURI(fullTargetObjectURI);

                    return result;
                }
            }
            catch (MessagingException exception)
            {
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, exception.getMessage(), exception);
            }
            catch (IllegalArgumentException exception)
            {
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, exception.getMessage(), exception);
            }
            catch (SAXException exception)
            {
                throw new SOAPException(Constants.FAULT_CODE_CLIENT, "Parsing error, response was:\n" + exception.getMessage(), exception);
            }
            catch (IOException exception)
            {
                throw new SOAPException(Constants.FAULT_CODE_PROTOCOL, exception.getMessage(), exception);
            }
        }

        /**
         * Reads the response envelope as a string; the response must be "text/xml".
         */
        private String getEnvelopeStringLoc(SOAPTransport st) throws
            SOAPException, MessagingException, IOException
        {
            SOAPContext rspctx = st.getResponseSOAPContext();
            Reader      respReader = null;
            String      envelopeStringLoc = null;

            MimeBodyPart envPart = rspctx.getRootPart();

            // The body is read only for a text type, so a non-text body is reported without its
            // contents.
            if (envPart.isMimeType("text/*"))
            {
                respReader = st.receive();
                envelopeStringLoc = getStringFromReader(respReader);
            }
            // Any text type other than text/xml is rejected, with the body read so far included in
            // the message.
            if (envPart.isMimeType("text/xml"))
            {
                return envelopeStringLoc;
            }
            else
            {
                throw new SOAPException(Constants.FAULT_CODE_PROTOCOL,
                        "Unsupported response content type \"" +
                        envPart.getContentType() + "\", must be: \"" +
                        "text/xml" + "\"." +
                        (envelopeStringLoc == null ? "" :
                            " Response was:\n" + envelopeStringLoc));
            }
        }

        private String getStringFromReader(Reader r) throws IOException
        {
            BufferedReader br   = new BufferedReader(r);
            StringWriter sw = new StringWriter();
            PrintWriter  pw = new PrintWriter(sw);
            String       line;

            for (;;)
            {
                line = br.readLine();

                if (line == null) break;

                // Lines are rejoined with the platform line separator, so original line endings
                // are not kept.
                pw.println(line);
            }

            pw.flush();

            return sw.toString();
        }
    }
}
