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

  public Socket createSocket(Socket socket, String s, int i, boolean flag)
    throws IOException
  {
    return factory.createSocket(socket, s, i, flag);
  }

  public Socket createSocket(InetAddress inaddr, int i, InetAddress inaddr1, int j)
    throws IOException
  {
    return factory.createSocket(inaddr, i, inaddr1, j);
  }

  public Socket createSocket(InetAddress inaddr, int i)
    throws IOException
  {
    return factory.createSocket(inaddr, i);
  }

  public Socket createSocket(String s, int i, InetAddress inaddr, int j)
    throws IOException
  {
    return factory.createSocket(s, i, inaddr, j);
  }

  public Socket createSocket(String s, int i)
    throws IOException
  {
    return factory.createSocket(s, i);
  }

  public String[] getDefaultCipherSuites()
  {
    return factory.getDefaultCipherSuites();
  }

  public String[] getSupportedCipherSuites()
  {
    return factory.getSupportedCipherSuites();
  }

	public boolean verify(String s, SSLSession sslsession) {
    return true;
  }
}
