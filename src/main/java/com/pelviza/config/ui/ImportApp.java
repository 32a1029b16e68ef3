/*
 * Starts the import application. main builds an ImportApp and calls startApplication, and doInit
 * turns the DeviceID system property into a list of IDs for an ImportAppPanel. If building that
 * panel throws, doInit builds a panel showing the message and stack trace instead, so initComplete
 * is reached in both cases.
 */
package com.pelviza.config.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JTextArea;

/**
 * Import application.
 * 
 */
public class ImportApp extends AbstractApp{

	/** 
	 * Constructor.
	 */
	public ImportApp() {
		super();
	}

	/** 
	 * Main entry point to the import application. 
	 */
	static public void main(final String[] args) {
		ImportApp app = new ImportApp();
		app.startApplication(args);
	}

	/** Panel that is handed to the initComplete method when the app
	 * initialization is complete. */
	AbstractAppPanel importPanel;

	@Override
	public void doInit() {
		System.out.println("Initializing import app...");

		try 
		{
			String mac = "";
			// The property is split on commas, so "A,B" gives [A, B]. The default "," yields no
			// tokens and so an empty list.
			String deviceIDs = System.getProperty("DeviceID", ",");
			ArrayList<String> importDeviceList = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(deviceIDs,",");
			while (st.hasMoreTokens()) {
				String deviceID = st.nextToken();
				if ((deviceID == null) || "".equals(deviceID))
					break;
				importDeviceList.add(deviceID);
			}
			importPanel = new ImportAppPanel(importDeviceList);
		} 
		catch (Exception e) 
		{
			// The stack trace is captured as a string so it can be shown in the panel instead of
			// on the console.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			importPanel = new AbstractAppPanel();
			importPanel.add(new JTextArea("Error initializing import applet: " + e.getMessage() + "\n\n" + sw));
		}

		initComplete(importPanel);
	}
}
