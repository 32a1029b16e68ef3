package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.RciHttpConnection;
import com.pelviza.config.core.RciSoapConnection;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JTextArea;

/**
* This class represents the framework for an applet which exports the current
* XML configuration of a device.
*/
public class ExportApp extends AbstractApp {

   /**
    * Holds either the real export panel or, after a failed start, a plain panel showing the error
    * text.
    */
   AbstractAppPanel exportPanel;

   /**
    * Main method simply creates an ExportApp instance and starts it.
    *
    * @param argv command-line arguments.
    */
   public static void main(String argv[]) {
      (new ExportApp()).startApplication(argv);
   }

   /**
    * Initialize the export interface.
    */
   public void doInit() {
      System.out.println("Initializing export app...");
      exportPanel = null;
      // Any failure during setup is caught so the applet still shows a panel instead of failing to
      // load.
      try {
         // DeviceID defaults to an empty string; ConnectType defaults to SOAP, and any other value
         // selects HTTP.
         String deviceID = System.getProperty("DeviceID", "");
         String type = System.getProperty("ConnectType", "SOAP");
         if (type.equalsIgnoreCase("SOAP")) {
            System.out.println("Creating RciSoapConnection");
            // The connection object is only constructed here and not kept in a field.
            RciSoapConnection conn = new RciSoapConnection(deviceID);
         } else {
            System.out.println("Creating RciHttpConnection");
            RciHttpConnection conn = new RciHttpConnection();
         }
         // The device reaches the management server through the Connectware session.
         new Connectware();
         Device device = new Device(deviceID);
         exportPanel = new ExportAppPanel(device);
      } catch (Exception e) {
         StringWriter strWriter = new StringWriter();
         PrintWriter writer = new PrintWriter(strWriter);
         e.printStackTrace(writer);
         exportPanel = new AbstractAppPanel();
         // The error panel shows both the message and the full stack trace so the cause is visible
         // in the applet.
         JTextArea textArea = new JTextArea("Error initializing export applet: " + e.getMessage() + "\n\n" + strWriter);
         exportPanel.add(textArea);
      }
      // Called on both the success and the failure path, always with a non-null panel.
      initComplete(exportPanel);
   }
}
