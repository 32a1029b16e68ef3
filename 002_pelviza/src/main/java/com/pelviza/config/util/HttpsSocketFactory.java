/*
 * Supplies TLS sockets whose server certificates are judged by HttpsTrustManager, by building an
 * SSLContext around that trust manager and passing every createSocket overload to the context's
 * socket factory. The static getDefault builds a new instance on each call, so each returned
 * factory has its own context and its own trust manager. The class also serves as a
 * HostnameVerifier that defers to the JVM's default verifier captured at class load.
 */
package com.pelviza.config.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpsSocketFactory extends SSLSocketFactory implements HostnameVerifier{

    /**
     * Stays null if the context setup in the constructor fails; every delegating method below
     * relies on it.
     */
    private SSLSocketFactory factory;

    // taken once, so installing this class as the default verifier does not make verify call itself
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public HttpsSocketFactory() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // The single HttpsTrustManager passed here decides whether server chains are accepted
            // for sockets from this factory.
            sslcontext.init(null, new TrustManager[] { new HttpsTrustManager() }, new SecureRandom());
            factory = sslcontext.getSocketFactory();
        } catch (Exception exception) {
        	System.out.println("Exception creating our custom socket factory for the application.");
        	exception.printStackTrace();
        }
    }

    public static SocketFactory getDefault() {
        return new HttpsSocketFactory();
    }
    
	public boolean verify(String hostname, SSLSession session) {
		return DEFAULT_VERIFIER.verify(hostname, session);
	}
	

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean flag) throws IOException {
        return factory.createSocket(socket, s, i, flag);
    }

    @Override
    public Socket createSocket(InetAddress inaddr, int i, InetAddress inaddr1, int j) throws IOException {
        return factory.createSocket(inaddr, i, inaddr1, j);
    }

    @Override
    public Socket createSocket(InetAddress inaddr, int i) throws IOException {
        return factory.createSocket(inaddr, i);
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inaddr, int j) throws IOException {
        return factory.createSocket(s, i, inaddr, j);
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        return factory.createSocket(s, i);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }
}
