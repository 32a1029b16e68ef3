package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Global application class.
 *
 */
public class Connectware {

	/** Connection object for Connectware. */
    private RciConnection connection;

    /** Manager that controls all devices for Connectware. */
    private DeviceManager deviceManager;
    
    /** Manager that controls all device types for Connectware. */
    private DeviceTypeManager deviceTypeManager;
    
    /** Manager that controls all groups for Connectware. */
    private GroupManager groupManager;
       
    /** Manager that controls all devices reports for Connectware. */
    private ReportManager reportManager;
    
    /** Manager that controls all Zigbee info for Connectware */
    private ZigbeeManager zigbeeManager;
    
    /** Manager that controls file system queries for Connectware. */
    private DeviceFileSystemManager deviceFileSystemManager;
    
    /** Manager that controls task queries for Connectware. */
    private TaskManager taskManager;
 
    /** Manager that contains the XBee configuration db. */
    private XmlDbManager xmlDbManager;
    
    /** Manager that keeps a local copy of the device map. */
    private LocalMapManager localMapManager;
    
    /**
     * The last instance constructed wins; every static lookup such as the group strategies' device
     * search goes through this field.
     */
    private static Connectware connectware;

	/**
	 * Constructs a Connectware session.
	 * 
	 * The caller can get the current Connectware object by calling
	 * the static method .getConnectware().
	 */
	public Connectware() {
		// Managers are built before the static instance is published, and the connection comes
		// last, so getConnection stays null until startConnection finishes.
		initialize();
		connectware = this;

		startConnection( null, null );
	}

	/**
	 * Constructs a Connectware session with authentication.
	 * 
	 * The caller can get the current Connectware object by calling
	 * the static method .getConnectware().
	 * 
	 * @param username the username.
	 * @param password the password.
	 */
	public Connectware(String username, String password) {
		initialize();
		connectware = this;

		startConnection( username, password );
	}

	public static Connectware getConnectware() {
		return connectware;
	}

	public RciConnection getConnection() {
		return connection;
	}

	public DeviceManager getDeviceManager() {
		return deviceManager;
	}

	public DeviceTypeManager getDeviceTypeManager() {
		return deviceTypeManager;
	}
	
	public GroupManager getGroupManager() {
		return groupManager;
	}
	
	public ReportManager getReportManager() {
		return reportManager;
	}
	
	public ZigbeeManager getZigbeeManager() {
		return zigbeeManager;
	}
	
	public DeviceFileSystemManager getDeviceFileSystemManager() {
		return deviceFileSystemManager;
	}
	
	public TaskManager getTaskManager() {
		return taskManager;
	}

	public XmlDbManager getXmlDbManager() {
		return xmlDbManager;
	}
	
	public LocalMapManager getLocalMapManager() {
		return localMapManager;
	}

	public String getHost() {
		return connection.getUrl().getHost();
	}

	public int getPort() {
		return connection.getUrl().getPort();
	}

	public String getProtocol() {
		return connection.getUrl().getProtocol();
	}

	public String getUsername() {
		return ((RciSoapConnection) connection).getUsername();
	}

	public String getPassword() {
		return ((RciSoapConnection) connection).getPassword();
	}

	/**
	 * Creates a connection to the Connectware server.
	 */
	protected void startConnection( String username, String password ) {
		try {
			// A failure is logged and thrown on, so the constructor fails rather than leaving
			// connection null. A ConnectType other than SOAP (ignoring case) talks to the device's own
			// RCI server at RciHost/RciPort instead of the management server.
			connection = System.getProperty("ConnectType", "SOAP").equalsIgnoreCase("SOAP")
					? new RciSoapConnection( username, password ) : new RciHttpConnection();
		}
		catch (Exception e) {
			SystemLog.debug( "Error: Can not initialize Connectware: " + e.getMessage(), e );
			throw new RuntimeException(e);
		}
	}
		
	protected void initialize() {
		try {
			// Every manager, taskManager included, is created here.
			connection = null;

			deviceManager = new DeviceManager();
			deviceTypeManager = new DeviceTypeManager();
			groupManager = new GroupManager();
			reportManager = new ReportManager();
			zigbeeManager = new ZigbeeManager();
			deviceFileSystemManager = new DeviceFileSystemManager();
			taskManager = new TaskManager();
			xmlDbManager = new XmlDbManager();
			localMapManager = new LocalMapManager();

		} 
		catch (Exception e) {
			SystemLog.debug( "Error: Can not initialize Connectware: " + e.getMessage(), e );
		}
	}
}
