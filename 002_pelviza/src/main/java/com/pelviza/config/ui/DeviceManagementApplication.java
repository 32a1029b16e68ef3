/*
 * Starts the device management client. main sets up help, resources, the ID format and the look
 * and feel, reports the XML parser in use, then shows the login dialog and exits when its result
 * is not 1. startApplication creates the main window and stores it in a static field that
 * getDeviceManagementWindow returns. Closing that window saves the settings and ends the process.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceIDFormat;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DeviceManagementApplication starts the device management application.
 */
public class DeviceManagementApplication {
  /**
   * Stays null until startApplication runs, so getDeviceManagementWindow returns null before that.
   */
  private static DeviceManagementWindow window;

  public static void main(String[] args) {
    initialize();
    initXmlParser();

    LoginDialog ld = new LoginDialog(null);
    // Any login dialog result other than 1 ends the process.
    if (ld.run() != 1) {
      System.exit(0);
    }
  }

  public static void initXmlParser() {
    String xmlImpl = DocumentBuilderFactory.newInstance().getClass().getName();
    // The factory class name is cut at its last ".jaxp". For example,
    // "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl" becomes "org.apache.xerces". A name
    // without ".jaxp" makes lastIndexOf return -1, and substring then throws.
    xmlImpl = xmlImpl.substring(0, xmlImpl.lastIndexOf(".jaxp"));
    System.out.println("Using XML parser: " + xmlImpl);
  }

  public static DeviceManagementWindow getDeviceManagementWindow() {
    return window;
  }

  /**
   * Creates and shows the main window of the Device Management Application. 
   */
  public static void startApplication() throws Exception {
    window = new DeviceManagementWindow();
    window.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        try {
          // Any failure while saving the settings is ignored, so the application exits either way.
          ConfigSettings.save();
        } catch (Exception e) { /* ignored */ }
        System.exit(0);
      }
    });

    window.setVisible(true);
  }

  protected static void initialize() {
    String host = System.getProperty("SoapHost");
    String protocol = System.getProperty("SoapProtocol");
    // Integer.getInteger returns null when SoapPort is unset or not a number. The call to intValue
    // below then throws, and the catch reports that the help location could not be set.
    Integer portInt = Integer.getInteger("SoapPort");

    try {
      // The help address is built from the three system properties with a fixed path.
      URL url = new URL(protocol, host, portInt.intValue(), "/dma-help/help.jsp");
      HelpDisplay.setLocation(url.toString());
    } catch (Exception e) {
      System.out.println("Unable to initialize online help location: " + e.getMessage());
      e.printStackTrace();
    }

    // load message resource bundle first
    ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ManagementResourceBundle");
    ConfigResource.loadUiTextRb("com.pelviza.config.resources.ManagementUiResourceBundle");
    ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementUiResourceBundle");
    ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementImgResourceBundle");
    ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ManagementHelpResourceBundle");

    // load config resource bundles
    ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
    ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
    ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigUiResourceBundle");
    ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
    ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");

    // load ui string resources
    ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");

    // The stored device ID format preference defaults to 16 when none is saved, and it becomes
    // DeviceIDFormat's default before any window formats IDs.
    int format = OptionsConstants.getUserPreferences().getInt("DeviceIdFormat", 16);
    DeviceIDFormat.setDefaultFormat(format);

    // Initialize look'n feel
    try {
      // The cross-platform look and feel is applied; a failure is only printed, and the default
      // stays in place.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception e) { 
      System.out.println("Unable to initialize look'n'feel: " + e.getMessage()); 
    }
  }
}
