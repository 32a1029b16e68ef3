/*
 * Builds the URL of an RCI endpoint, either from the RciHost, RciProtocol and RciMultipart system
 * properties with localhost defaults or from a given string, and lazily opens one HTTP connection
 * to it that sendCommand reuses. A process-wide default instance can be stored and read
 * statically. Calling setName replaces the URL and drops the cached connection, so the next
 * command connects to the new address.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;

import java.net.MalformedURLException;
import java.net.URL;

public class RciServer
{

	/**
	 * Stays null until setDefaultInstance is called, so callers of getDefaultInstance must handle
	 * null.
	 */
	private static RciServer defaultInstance = null;

	private String name;
	private URL url;

	private RciConnection rciConnection;
	private boolean useMultipart = false;;

	private static final String RCI_SERVER_PATH = "/UE/rci";
	private static final String RCI_MULTIPART_SERVER_PATH = "/Forms/rci_request_1";
	private static final String RCI_MULTIPART_BOUNDARY = "----------------------------987498";
	private static final String DEFAULT_RCI_SERVER_HOST = "localhost:8080";
	private static final String DEFAULT_RCI_PROTOCOL = "http";

	public static RciServer getDefaultInstance()
	{
		return defaultInstance;
	}

	public static void setDefaultInstance(RciServer server)
	{
		defaultInstance = server;
	}

	public RciServer() throws MalformedURLException
	{
		// Advances the splash progress bar, so a current splash screen is expected to exist while
		// this constructor runs.
		SplashScreenPanel.currentScreen().updateProgress();
		String host = System.getProperties().getProperty("RciHost");
		if (host==null || host.trim().length() == 0) {
			host = DEFAULT_RCI_SERVER_HOST;
		}

		String protocol = System.getProperties().getProperty("RciProtocol");
		if (protocol==null || protocol.trim().length() == 0) {
			protocol = DEFAULT_RCI_PROTOCOL;
		} else {
			protocol = protocol.trim().toLowerCase();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(protocol);
		buffer.append("://");
		buffer.append(host);
		buffer.append(RCI_SERVER_PATH);
		String urlString = buffer.toString();

		// Boolean.getBoolean is true only when the property equals "true" ignoring case; then the
		// same host gets the multipart form path instead of /UE/rci.
		useMultipart =  Boolean.getBoolean("RciMultipart");
		if (useMultipart) {
			buffer = new StringBuffer();
			buffer.append(protocol);
			buffer.append("://");
			buffer.append(host);
			buffer.append(RCI_MULTIPART_SERVER_PATH);
			urlString = buffer.toString();
		}
		setName(urlString);
	}

	public RciServer(String printServer) throws MalformedURLException
	{
		setName(printServer);
	}

	public void setName(String name) throws MalformedURLException
	{
		this.name = name;
		this.url = new URL(name);
		// Clearing the cached connection makes getConnection build a new one for the new URL.
		this.rciConnection = null;
	}

	public String getName()
	{
		return name;
	}

	public URL getURL()
	{
		return url;
	}

	public RciConnection getConnection()
	{
		if (rciConnection == null) {
			// Created on first use only, with the multipart flag read in the constructor and the
			// fixed boundary.
			RciHttpConnection conn = new RciHttpConnection(getURL());
			conn.setMultipart(useMultipart, RCI_MULTIPART_BOUNDARY);
			rciConnection = conn;
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return rciConnection;
	}

	public void sendCommand(RciCommand command) throws Exception
	{
		getConnection().sendCommand(command);
	}
}
