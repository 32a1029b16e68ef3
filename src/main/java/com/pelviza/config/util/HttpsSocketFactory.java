/*
 * Builds SSL sockets from a TLS context whose only trust manager is an HttpsTrustManager, so that
 * class, not the platform defaults, judges server certificates. Every createSocket overload and
 * both cipher-suite queries pass straight to the factory made in the constructor. getDefault
 * returns a new, unshared instance on each call.
 */
package com.pelviza.config.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpsSocketFactory
  extends SSLSocketFactory
  implements HostnameVerifier {

  private SSLSocketFactory factory;

  public HttpsSocketFactory() {
    try
    {
      SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
      // Null key managers mean no client certificate is offered. If any step here throws, factory
      // stays null and every later call on this instance fails with a NullPointerException.
      ctx.init(null, new TrustManager[] {new HttpsTrustManager()}, new java.security.SecureRandom());
      factory = ctx.getSocketFactory();
    }
    catch(Exception ex)
    {
      System.out.println("Exception creating our custom socket factory for the application.");
      ex.printStackTrace();
    }
  }

  public static SocketFactory getDefault(){
    return new HttpsSocketFactory();
  }

  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    return factory.createSocket(socket, host, port, autoClose);
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
    throws IOException
  {
    return factory.createSocket(address, port, localAddress, localPort);
  }

  public Socket createSocket(InetAddress host, int port)
    throws IOException
  {
    return factory.createSocket(host, port);
  }

  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
    throws IOException
  {
    return factory.createSocket(host, port, localHost, localPort);
  }

  public Socket createSocket(String host, int port)
    throws IOException
  {
    return factory.createSocket(host, port);
  }

  public String[] getDefaultCipherSuites()
  {
    return factory.getDefaultCipherSuites();
  }

  public String[] getSupportedCipherSuites()
  {
    return factory.getSupportedCipherSuites();
  }

	public boolean verify(String hostname, SSLSession session) {
    return true;
  }
}
