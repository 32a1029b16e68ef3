/*
 * Holds the URL of an RCI server and creates one HTTP connection to it on first use; every command
 * sent through this object goes over that connection. The no-argument constructor builds the URL
 * from the RciHost and RciProtocol system properties, defaulting to localhost:8080 over http, and
 * always appends /UE/rci. Static accessors store a default instance, which stays null until set.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;

import java.net.MalformedURLException;
import java.net.URL;

/** Represents the url of an RCI server. */
public class RciServer {

  private static RciServer defaultInstance = null;
  public static RciServer getDefaultInstance() {
    return defaultInstance;
  }
  public static void setDefaultInstance(RciServer aServer) {
    defaultInstance = aServer;
  }

  private String name;
  private URL url;
  private RciConnection rciConnection;
  
  
  private static final String RCI_SERVER_PATH = "/UE/rci";
  private static final String DEFAULT_RCI_SERVER_HOST = "localhost:8080";
  private static final String DEFAULT_RCI_PROTOCOL = "http";
  
  public RciServer() throws MalformedURLException {
    if (SplashScreenPanel.currentScreen() != null)
      SplashScreenPanel.currentScreen().updateProgress();
    
    String host = System.getProperties().getProperty("RciHost");
    if (host == null || host.trim().length() == 0) {
      host = DEFAULT_RCI_SERVER_HOST;
    }
    String protocol = System.getProperties().getProperty("RciProtocol");
    if (protocol == null || protocol.trim().length() == 0) {
      protocol = DEFAULT_RCI_PROTOCOL;
    } else {
      protocol = protocol.trim().toLowerCase();
    }
    setName(protocol+"://"+host+RCI_SERVER_PATH);
  }
  
  public RciServer(String urlString) throws MalformedURLException {
    setName(urlString);
  }

  public void setName(String aName) throws MalformedURLException {
    name = aName;
    url = new URL(name);
    // Clearing the cached connection makes the next getConnection build one for the new URL.
    rciConnection = null;
  }
  
  public String getName() {
    return name;
  }

  public URL getURL() {
    return url;
  }
  
  public RciConnection getConnection() throws MalformedURLException {
    // The connection is built on the first call and reused after that until setName clears it.
    if (rciConnection == null) {
      rciConnection = new RciHttpConnection(getURL());
      // A console tool such as RciTest runs without a splash screen.
      if (SplashScreenPanel.currentScreen() != null)
        SplashScreenPanel.currentScreen().updateProgress();
    }
      
    return rciConnection;
  }

  public void sendCommand(RciCommand aCommand) throws Exception {
    getConnection().sendCommand(aCommand);
  }

}
