package com.pelviza.config.soap;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.SOAPTransport;

/**
 * Access to one SOAP service at an endpoint: remote procedure calls by method name with a list of
 * org.apache.soap.rpc.Parameter, over a replaceable transport. SOAPProxyBase implements it.
 */
public interface SOAPProxy
{
    public void setEndPoint(URL url);

    public URL getEndPoint();

    public void setSOAPTransport(SOAPTransport st);

    /**
     * Transport and parsing failures are thrown as SOAPException, but a SOAP fault comes back
     * inside the Response and must be checked there.
     */
    public Response invoke(String methodName, Vector params) throws SOAPException;
}
