package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * The <code>Connectware</code> class is the base class
 * for configuring devices connected to a ConnectWare 
 * server.
 * 
 */
public class Connectware {

	/** The connection to the Connectware server. */
	private RciConnection connection;
	
	/** The device manager. */
	private DeviceManager deviceManager;
	
	/** The device type manager. */
	private DeviceTypeManager deviceTypeManager;
	
	/** The group manager. */
	private GroupManager groupManager;

	/** The report manager. */
	private ReportManager reportManager;
	
	/**
	 * The ZigBee manager.
	 */
	private ZigbeeManager zigbeeManager;

	/** The task manager. */
	private TaskManager taskManager;

	/** The Connectware instance for the whole application */
	private static Connectware connectware;

	
	/**
	 * Constructor.
	 */
	public Connectware()
	{
	    // Managers are created before the static instance is published. Device.setDeviceInfo calls
	    // Connectware.getConnectware(), so any Device built before this assignment would hit a
	    // null reference.
	    initialize();

		connectware = this;
		
		// Null credentials are passed straight to the SOAP connection.
		startConnection(null, null);
	}

	/**
	 * Constructor.
	 */
	public Connectware(String username, String password)
	{
	    initialize();

		connectware = this;
		
		startConnection(username, password);
	}
	
	
	/**
	 * Returns the connectware instance.
	 * 
	 * @return The connectware instance to operate with.
	 */
	public static Connectware getConnectware()
	{
		return connectware;
	}

    public RciConnection getConnection()
    {
        return connection;
    }
    
    /* Accessor methods for the involved Manager classes. */
	
    public DeviceManager getDeviceManager()
    {
        return deviceManager;
    }
    
    public DeviceTypeManager getDeviceTypeManager()
    {
        return deviceTypeManager;
    }
    
    public GroupManager getGroupManager()
    {
        return groupManager;
    }
    
    public ReportManager getReportManager()
    {
        return reportManager;
    }
    
    public ZigbeeManager getZigbeeManager()
    {
        return zigbeeManager;
    }
    
    public TaskManager getTaskManager()
    {
        return taskManager;
    }
    
    /**
     * A failure is logged and thrown on, so the constructor fails rather than leaving connection
     * null.
     */
    protected void startConnection(String username, String password)
    {
        try
        {
            connection = new RciSoapConnection(username, password);
        }
        catch (Exception e)
        {
            SystemLog.debug("Error: Can not initialize Connectware: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Resets connection and creates the managers, including the task manager. Any exception is
     * logged and leaves the managers that follow it
     * null.
     */
    protected void initialize()
    {
        try
        {
            connection = null;
            
            deviceManager = new DeviceManager();
            deviceTypeManager = new DeviceTypeManager();
            groupManager = new GroupManager();
            reportManager = new ReportManager();
            zigbeeManager = new ZigbeeManager();
            taskManager = new TaskManager();
        }
    	catch (Exception e)
    	{
    	    SystemLog.debug("Error: Can not initialize Connectware: " + e.getMessage(), e);
    	}
    }
	
}
