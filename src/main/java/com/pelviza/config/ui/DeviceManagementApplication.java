/*
 * Starts the management client and builds its main window. main runs initialize, which sets the
 * online help address from the SoapHost, SoapProtocol and SoapPort system properties, loads the
 * resource bundles and picks the look and feel. It then prints the XML parser in use and shows the
 * login dialog. startApplication builds the DeviceManagementWindow, keeps it in the static field
 * returned by getDeviceManagementWindow, and makes closing that window save the settings and end
 * the process.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The DeviceManagementApplication is an application for displaying and
 * manipulating Connectware resources.
 */
public class DeviceManagementApplication {

   /**
    * Device Management Window
    */
   private static DeviceManagementWindow window = null;
   
   /**
    * Main routine to bootstrap the application.
    * 
    * @param args command line arguments
    */
   public static void main(String[] args) {
      
      // Initialize...
      initialize();
      
      // Initialize the xml parser...
      initXmlParser();
      
      // Log in...
      LoginDialog loginDialog = new LoginDialog(null);
      // Any result other than ACCEPT ends the JVM with status 0; on ACCEPT main simply returns.
      if (loginDialog.run() != BaseDialog.ACCEPT) System.exit(0);
   }
   
   public static void initXmlParser() {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Only the factory's class name is printed, cut before its last ".jaxp" segment; for a class
      // named org.example.jaxp.FactoryImpl this prints org.example, and a name without ".jaxp" is
      // printed whole.
      String str =  dbf.getClass().getName();
      int pos = str.lastIndexOf(".jaxp");
      if (pos >= 0) str = str.substring(0, pos);
      System.out.println("Using XML parser: " + str);   
   } 
   
   /**
    * Stays null until startApplication has run.
    */
   public static DeviceManagementWindow getDeviceManagementWindow() {
      return window;
   }
   
   public static void startApplication() throws Exception {

      // Create the frame...
      window = new DeviceManagementWindow();

      // Listen for the 'closing' event on the window...
      window.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            try {
               // A failed save is swallowed so that System.exit below is still reached and the
               // window always closes the process.
               ConfigSettings.save();
            } catch(Exception e2) {
            } // ignore
            System.exit(0);
         }
      });

      // Show the window...
      window.setVisible(true);    
   }
   
   /**
    * Initialize the application.
    */
   protected static void initialize() {
      // Initialize online help location...
      String host = System.getProperty("SoapHost");
      String protocol = System.getProperty("SoapProtocol");
      // Integer.getInteger returns null when the property is missing or not a number. Then
      // intValue, or the URL constructor for a bad protocol or host, throws, and the catch below
      // leaves the help location unset while startup goes on.
      Integer port = Integer.getInteger("SoapPort");
      try {
         URL helpUrl = new URL(protocol, host, port.intValue(), "/dma-help/help.jsp");
         HelpDisplay.setLocation(helpUrl.toString());
      } catch(Exception e) {
         System.out.println("Unable to initialize online help location: " + e.getMessage());
         e.printStackTrace();
      }
      // Each bundle family is loaded as message, UI text, UI image and help text bundles; the UI
      // bundle names are passed to both the text and the image loaders.
      ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ManagementResourceBundle");
      ConfigResource.loadUiTextRb("com.pelviza.config.resources.ManagementUiResourceBundle");
      ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementUiResourceBundle");
      ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementImgResourceBundle");
      ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ManagementHelpResourceBundle");            
      ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
      ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
      ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigUiResourceBundle");
      ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
      ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");            
      ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");
      try {
         // If the cross-platform look and feel cannot be set, only a message is printed and the
         // current look and feel remains.
         UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      } catch(Exception ex) {
         System.out.println("Unable to initialize look'n'feel: "+ex.getMessage());         
      }
   }
}
