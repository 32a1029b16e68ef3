package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The <code>Device</code> class provided access to an individual device that is managed and
 * is capable of being manipulated by the configuration.  This class also provide fast access
 * to much of the tree data.
 *
 */
public class Device extends ManagedEntityImpl
{

    /** Restriction state: restricted. */
    public static final int RESTRICTED   = 1;
    /** Restriction state: unrestricted. */
    public static final int UNRESTRICTED = 0;

    /** Status: complete. */
    public static final int COMPLETE  = 0;
    /** Status: temporary. */
    public static final int TEMPORARY = 1;
    /** Status: updating. */
    public static final int UPDATING  = 2;

    /** Capability bits of the zigbee_state/caps node read by getZigbeeDeviceType. */
    private static final int ZB_CAP_ZIGBEE = 32;
    private static final int ZB_CAP_ZBPRO = 64;
    private static final int MS_CAP_SERIES2 = 1<<16;
    private static final int MS_CAP_XBEE900 = 1<<17;

    /** The status of the device. */
    private int status;

    /** The device id. */
    private String deviceID;

    /** The original device id. */
    private String originalID;
    
    /** The device type. */
    private DeviceType deviceType;
    
    /** The device hostname. */
    private String deviceHostname;
    
    /** The device restriction state. */
    private int deviceRestriction;
    
    /** The device information. */
    private DeviceInfo deviceInfo;
    
    /**
     * Merged result of <get_summary>; null until the first refreshConnectionReport.
     */
    protected KvpNode connectionTree;
    
    /**
     * Merged result of <get_connection>; null until the first refreshConnectionInfo.
     */
    protected KvpNode connectionInfoTree;
    
    protected DeviceSessionList sessionList;

    /**
     * The session whose logs are held in sessionLogList; it is compared by identity to decide
     * whether the cache is valid.
     */
    protected DeviceSession sessionLogSession;
    
    protected DeviceSessionLogList sessionLogList;

    /** The event handler. */
    private transient DeviceChangeSupport deviceListeners;

    /**
     * Constructor.
     *
     * @param deviceID           The device identifier.
     */
    public Device(String deviceID)
    {
        this(deviceID, new DeviceType(), new DeviceInfo());
    }
    
    /**
     * Constructor.
     *
     * @param deviceID           The device identifier.
     * @param deviceType         The device type.
     */
    public Device(String deviceID, DeviceType deviceType)
    {
        this(deviceID, deviceType, new DeviceInfo());
    }

    /**
     * Constructor.
     *
     * @param deviceID           The device identifier.
     * @param deviceInfo         The device information.
     */
    public Device(String deviceID, DeviceInfo deviceInfo)
    {
        this(deviceID, new DeviceType(), deviceInfo);
    }

    /**
     * Constructor.
     *
     * @param deviceID           The device identifier.
     * @param deviceType         The device type.
     * @param deviceInfo         The device information.
     */
    public Device(String deviceID, DeviceType deviceType, DeviceInfo deviceInfo)
    {
        // initialize runs first because it resets deviceID, deviceType and deviceInfo to defaults,
        // which the setters below then overwrite.
        initialize();

        setDeviceID(deviceID);
        // The original id starts equal to the id, so a later setDeviceID leaves a record of the
        // first value.
        setOriginalDeviceID(deviceID);
        setDeviceType(deviceType);
        setDeviceInfo(deviceInfo);
    }

    /**
     * Returns the device identifier.
     *
     * @return The device identifier.
     */
    public String getDeviceID()
    {
        return this.deviceID;
    }

    /**
     * Sets the device identifier.
     *
     * @param deviceID       The device identifier.
     */
    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    /**
     * Returns the original device identifier.
     *
     * @return The original device identifier.
     */
    public String getOriginalDeviceID()
    {
        return this.originalID;
    }

    /**
     * Sets the original device identifier.
     *
     * @param originalID The original device identifier.
     */
    public void setOriginalDeviceID(String originalID)
    {
        this.originalID = originalID;
    }

    /**
     * Returns the device type.
     *
     * @return device type.
     */
    public DeviceType getDeviceType()
    {
        return this.deviceType;
    }

    /**
     * Sets the device type.
     *
     * @param deviceType         The device type.
     */
    public void setDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }
	
    /**
     * Returns the host name.
     *
     * @return Host name.
     */
    public String getHostname()
    {
        return this.deviceHostname;
    }

    /**
     * Sets the host name.
     *
     * @param deviceHostname     The host name.
     */
    public void setHostname(String deviceHostname)
    {
        this.deviceHostname = deviceHostname;
    }

    /**
     * Returns the restriction to the device.
     *
     * @return The device restriction.
     */
    public int getRestriction()
    {
        return this.deviceRestriction;
    }

    /**
     * Sets the restriction to the device.
     *
     * @param deviceRestriction  Restriction to the device.
     */
    public void setRestriction(int deviceRestriction)
    {
        this.deviceRestriction = deviceRestriction;
    }

    
    /* Device information accessors. */
    
    /**
     * Returns the device information.
     *
     * @return The device information.
     */
    public DeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }

    /**
     * Sets the device information.
     *
     * @param deviceInfo            The device information.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    	
        // This call needs a Connectware instance to exist; a Device created before one is
        // constructed throws a NullPointerException here.
        Connectware.getConnectware().getDeviceManager();
    }
    
    /**
     * Returns the device connection status.
     *
     * @return The device connection status.
     */
    public String getConnectionStatus()
    {
        return deviceInfo.getConnectionStatus();
    }

    /**
     * Returns the device connect time.
     *
     * @return The device connect time.
     */
    public String getConnectionTime()
    {
        return deviceInfo.getConnectionTime();
    }

    /**
     * Returns the device firmware version.
     *
     * @return The device firmware version.
     */
    public String getFirmwareVersion()
    {
        return deviceInfo.getFirmwareVersion();
    }

    /**
     * Returns the device last known address.
     *
     * @return The device last known address.
     */
    public String getLastKnownAddress()
    {
        return deviceInfo.getLastKnownAddress();
    }

    /**
     * Returns the device global IP address.
     *
     * @return The device global IP address.
     */
    public String getGlobalIpAddress()
    {
        return deviceInfo.getGlobalIpAddress();
    }

    /**
     * Returns the device contact.
     *
     * @return The device contact.
     */
    public String getContact()
    {
        return deviceInfo.getContact();
    }

    /**
     * Returns the device location.
     *
     * @return The device location.
     */
    public String getLocation()
    {
        return deviceInfo.getLocation();
    }

    /**
     * Returns the device description.
     *
     * @return The device description.
     */
    public String getDescription()
    {
        return deviceInfo.getDescription();
    }

    /**
     * Returns the device zigbee PAN identifier.
     *
     * @return The device zigbee PAN identifier.
     */
    public String getZigbeePanID()
    {
        return deviceInfo.getZigbeePanID();
    }

    /**
     * Returns the device zigbee gateway address.
     *
     * @return The device zigbee gateway address.
     */
    public String getZigbeeGatewayAddress()
    {
        return deviceInfo.getZigbeeGatewayAddress();
    }

    /**
     * Returns the device zigbee network channel.
     *
     * @return The device zigbee network channel.
     */
    public String getZigbeeChannel()
    {
        return deviceInfo.getZigbeeChannel();
    }

    /**
     * Returns the last known location of the device on a GPS map.
     * 
     * @return A double array containing latitude and longitude or null
     */
    public double[] getMapLocation()
    {
        // Any parse failure, a missing token, or a null GPS string is caught below, and the method
        // then returns null instead of a partial array.
        try {
            String gps = deviceInfo.getGpsLocation();
            if (gps.length() == 0)
                return null;
            double[] geocode = new double[2];
            int spaceIndex = gps.indexOf(' ');
            // A space after index 3 is read as the decimal form "lat lng", e.g. "44.98 -93.26"
            // gives {44.98, -93.26}. The second substring keeps its leading space, which
            // Double.parseDouble trims.
            if (spaceIndex > 3) {
                geocode[0] = Double.parseDouble(gps.substring(0, spaceIndex));
                geocode[1] = Double.parseDouble(gps.substring(spaceIndex));
            } else {
                // degrees, minutes and seconds
                StringTokenizer st = new StringTokenizer(gps, " ,'\"");
                String tLatD = st.nextToken();
                String tLatM = st.nextToken();
                String tLatS = st.nextToken();
                geocode[0] = Double.parseDouble(tLatD);
                // The minutes and seconds take the sign of the degrees. For example, -93 15 30
                // gives -93 - (15 + 30/60)/60 = -93.2583. A degrees value of -0 compares as not
                // negative, so its fraction is added.
                int tN = 1;
                if (geocode[0] < 0)
                    tN = -1;
                double t_diff = (Double.parseDouble(tLatM) 
                        + (Double.parseDouble(tLatS) / 60)) / 60;
                geocode[0] += (t_diff * tN);

                // The tokenizer continues after the three latitude tokens, so the longitude must
                // follow as exactly three more tokens. A shorter string throws
                // NoSuchElementException, which the catch below absorbs.
                String tLngD = st.nextToken();
                String tLngM = st.nextToken();
                String tLngS = st.nextToken();
                geocode[1] = Double.parseDouble(tLngD);
                tN = 1;
                if (geocode[1] < 0)
                    tN = -1;
                t_diff = (Double.parseDouble(tLngM) 
                        + (Double.parseDouble(tLngS) / 60)) / 60;
                geocode[1] += (t_diff * tN);
            }
            return geocode;
        } catch (Exception e) {
        }
        return null;
    }


	
    /**
     * Returns the device status.
     *
     * @return The device status.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Checks if the device status is complete.
     *
     * @return The device status is complete.
     */
    public boolean isComplete()
    {
        return getStatus() == COMPLETE;
    }

    /**
     * Checks if the device status is temporary.
     *
     * @return The device status is temporary.
     */
    public boolean isTemporary()
    {
        return getStatus() == TEMPORARY;
    }

    /**
     * Checks if the device status is updating.
     *
     * @return The device status is updating.
     */
    public boolean isUpdating()
    {
        return getStatus() == UPDATING;
    }

    /**
     * Checks if the device status is for a zigbee device.
     *
     * @return The device status is for a zigbee device.
     */
    public boolean isZigbee()
    {
        String panId = getZigbeePanID();
        // A device counts as ZigBee only when its PAN id is neither null nor empty.
        if (panId != null && !panId.equals(""))
        {
            return true;
        }

        return false;
    }

    /**
     * Examine the state tree to determine what kind of radio is attached.
     * 
     * @return the ZigbeeDeviceType
     */
    public ZigbeeDeviceType getZigbeeDeviceType() {
        // The result stays NONE when there is no state tree, no caps node, or a caps value that
        // cannot be decoded.
        ZigbeeDeviceType zbType = ZigbeeDeviceType.NONE;
        int zbCaps = 0;
        StateTree stateTree = this.getStateTree();
        // refresh tree
        if(stateTree != null){
            try{
                // A failed refresh is ignored, and the caps are read from whatever the tree
                // already holds.
                stateTree.refreshTree(false);
            }catch(DeviceCommandException dce){
                
            }
            KvpNode zbCapsNode = stateTree.getRoot().getChild(new String[] {"zigbee_state", "caps"}, new int[] {1, 1});
            if (zbCapsNode != null) {
                String tmp = zbCapsNode.getStringValue();
                if (tmp != null) {
                    try {
                        // Integer.decode accepts decimal, 0x-prefixed hex and 0-prefixed octal
                        // forms of the caps value.
                        zbCaps = Integer.decode(tmp);
                        // The tests run in priority order, and the first bit that is set decides
                        // the type. For example, caps 0x10060 has the ZBPRO bit (64), so the
                        // result is ZB even though the SERIES2 and ZIGBEE bits are also set. A
                        // decoded value with none of these bits, including 0, gives F8.
                        if((zbCaps & ZB_CAP_ZBPRO) != 0) {
                            zbType = ZigbeeDeviceType.ZB;
                        } else if ((zbCaps & MS_CAP_SERIES2) != 0) {
                            zbType = ZigbeeDeviceType.EZ;
                        } else if ((zbCaps & ZB_CAP_ZIGBEE) != 0) {
                            zbType = ZigbeeDeviceType.FZ;
                        } else if ((zbCaps & MS_CAP_XBEE900) != 0) {
                            zbType = ZigbeeDeviceType.X9;
                        } else {
                            zbType = ZigbeeDeviceType.F8;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return zbType;
    }

    /**
     * Determines if this device is mappable
     *
     * @return true if a map location is known for this device
     */
    public boolean isMappable()
    {
        double[] geo = this.getMapLocation();
        return ((geo != null) && (geo.length == 2));
    }

    /**
     * Sets the device status.
     *
     * @param status The new device status.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Adds an item change listener.
     *
     * @param listener The listener object to be added
     */
    public void addListener(DeviceChangeListener listener)
    {
        deviceListeners.addListener(listener);
    }

    /**
     * Removes an item change listener.
     *
     * @param listener The listener object to be removed
     */
    public void removeListener(DeviceChangeListener listener)
    {
        deviceListeners.removeListener(listener);
    }

    /**
     * Updates the contents of this device of the specified
     * New Device.
     *
     * @param newDevice             The new device values.
     */
    public void update(Device newDevice)
    {
        // Copies state but not the id, original id, listeners or cached report trees. deviceInfo
        // and deviceType are shared with newDevice rather than copied.
        this.status = newDevice.status;
        this.deviceType = newDevice.deviceType;
        this.deviceHostname = newDevice.deviceHostname;
        this.deviceRestriction = newDevice.deviceRestriction;
        this.deviceInfo = newDevice.deviceInfo;
    }

	
    @Override
    protected void initialize()
    {
    	super.initialize();
        status = COMPLETE;
        deviceID = null;
        originalID = null;
        deviceType = null;
        deviceHostname = "";
        // New devices start restricted, and also complete, with an empty hostname.
        deviceRestriction = RESTRICTED;
        deviceInfo = new DeviceInfo();
        deviceListeners = new DeviceChangeSupport(this);
        // connectionInfoTree is not reset here; it starts null only because it is a field default.
        this.sessionList = null;
        this.connectionTree = null; 
        this.sessionLogList = null;
        this.sessionLogSession = null;
    }
    
    @Override
    public DeviceRegistry getDeviceRegistry()
    {
        // The registry is built lazily from the device type on first access. The factory default
        // is used when no type is set.
        if (this.deviceRegistry == null)
        {
        	DeviceType devType = this.getDeviceType();
        	if ( devType != null )
        	{
        		this.setDeviceRegistry(DeviceRegistryFactory.createRegistry(devType));
        	}
        	else
        	{
        		this.setDeviceRegistry(DeviceRegistryFactory.createRegistry());
        	}
        }
        return this.deviceRegistry;
    }

    public boolean hasConnectionInfo()
    {
        return (this.connectionInfoTree != null);
    }
    
    /**
     * Fetches connection info on first use only. If the query fails, the error is logged and null
     * is returned instead of an exception.
     */
    public KvpNode getConnectionInfo()
    {
        if (!hasConnectionInfo())
        {
            try
            {
                refreshConnectionInfo();
            }
            catch (DeviceCommandException e)
            {
                SystemLog.log("DeviceNotAvailable",
                        new Serializable[] {toString()}, e);
            }
        }
        return this.connectionInfoTree;
    }

    public boolean hasConnectionReport()
    {
        return (this.connectionTree != null);
    }

    /**
     * Fetches the report lazily like getConnectionInfo; a failed fetch is logged and null is
     * returned.
     */
    public KvpNode getConnectionReport()
    {
        if (!hasConnectionReport())
        {
	        try
	        {
	            refreshConnectionReport();
	        }
	        catch (DeviceCommandException e)
	        {
	            SystemLog.log("DeviceNotAvailable",
	                    new Serializable[] {toString()}, e);
	        }
        }
        return this.connectionTree;
    }

    public void refreshConnectionReport()
    throws DeviceCommandException
    {
        // The query runs before the tree is touched, so a failure leaves the existing tree
        // unchanged.
        KvpNode node = queryConnectionReport();
        if (this.connectionTree == null)
        {
            this.connectionTree = new KvpNode();
        }
        // Merges into the existing tree instead of replacing it, so entries absent from a newer
        // reply can remain. resetChanged clears the change flags the merge set.
        this.connectionTree.merge(node);
        this.connectionTree.resetChanged();
    }
    
    public void refreshConnectionInfo()
    throws DeviceCommandException
    {
        KvpNode node = queryConnection();
        if (this.connectionInfoTree == null)
        	this.connectionInfoTree = new KvpNode();
        this.connectionInfoTree.merge(node);
        this.connectionInfoTree.resetChanged();
    }
    
    public DeviceList getDeviceList()
    {
        DeviceList deviceList = new DeviceList();
    	deviceList.add(this);
    	return deviceList;
    }
    
    @Override
    public String toString()
    {
    	return this.deviceID;
    }

    /**
     * Sends <get_connection> for this device and returns the first <device> element's children
     * under a new <get_connection> root. Any missing level in the reply is reported as a
     * DeviceCommandException.
     */
    private KvpNode queryConnection()
    throws DeviceCommandException
    {
        RCIServerReportMgrCommand cmd = null;
        KvpNode result = null;
        try
        {
			// get the connection properties aka <get_connection>
        	KvpNode query = ClientReportStrategy.makeDocGetConnection(this);
			cmd = new RCIServerReportMgrCommand(query, new ClientReportStrategy());
            SystemLog.debug("Device.queryConnection - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(cmd);
            if (cmd.hasErrors())
            {
                throw new DeviceCommandException(cmd, null);
            }
            SystemLog.debug("Device.queryConnection - getting RCIServerReportMgrCommand results");
            result = cmd.getResultData();
            if (result == null)
            {
                throw new Exception("Invalid or missing RCI reply");
            }
            result = result.getChild("get_connection");
            if (result == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            KvpNode deviceNode = result.getChild("device");
            if (deviceNode == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            // Wrap the device's children in a <get_connection> root
        	result = new KvpNode("get_connection");
            result.mergeChildrenFrom(deviceNode, true);
        }
        catch (DeviceCommandException e)
        {
        	// Rethrown as-is so that the generic catch below does not wrap it a second time.
        	throw e;
        }
        catch (Exception e)
        {
			SystemLog.debug("Device.queryConnection - error refreshing device settings", e);
            // cmd is null if the failure happened before the command was created; the exception
            // then carries only the cause.
            throw new DeviceCommandException(cmd, e);
        }
        return result;
    }
    
    /**
     * Sends <get_summary> for this device and returns the first <device> element's children under
     * a <get_summary> root. It fails in the same ways as queryConnection.
     */
    public KvpNode queryConnectionReport()
    throws DeviceCommandException
    {
        RCIServerReportMgrCommand cmd = null;
        KvpNode result = null;
        try
        {
			// get the device properties aka <get_summary>
        	KvpNode query = ClientReportStrategy.makeDocGetSummary(this);
			cmd = new RCIServerReportMgrCommand(query, new ClientReportStrategy());
            SystemLog.debug("Device.queryConnectionReport - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(cmd);
            if (cmd.hasErrors())
            {
                throw new DeviceCommandException(cmd, null);
            }
            SystemLog.debug("Device.queryConnectionReport - getting RCIServerReportMgrCommand results");
            result = cmd.getResultData();
            if (result == null)
            {
                throw new Exception("Invalid or missing RCI reply");
            }
            result = result.getChild("get_summary");
            if (result == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            KvpNode deviceNode = result.getChild("device");
            if (deviceNode == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            // Wrap the device's children in a <get_summary> root
        	result = new KvpNode("get_summary");
            result.mergeChildrenFrom(deviceNode, true);
        }
        catch (DeviceCommandException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
			SystemLog.debug("Device.queryConnectionReport - error refreshing device settings", e);
            throw new DeviceCommandException(cmd, e);
        }
        return result;
    }


    /**
     * Asks for every session of this device, not ids only, and returns the <device> children under
     * a <get_sessions> root.
     */
    public KvpNode querySessions()
    throws DeviceCommandException
    {
        RCIServerReportMgrCommand cmd = null;
        KvpNode result = null;
        try
        {
			// get the device properties aka <get_sessions>
        	KvpNode query = ClientReportStrategy.makeDocGetSessions(this, null, false);
			cmd = new RCIServerReportMgrCommand(query, new ClientReportStrategy());
            SystemLog.debug("Device.querySessions - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(cmd);
            if (cmd.hasErrors())
            {
                throw new DeviceCommandException(cmd, null);
            }
            SystemLog.debug("Device.querySessions - getting RCIServerReportMgrCommand results");
            result = cmd.getResultData();
            if (result == null)
            {
                throw new Exception("Invalid or missing RCI reply");
            }
            result = result.getChild("get_sessions");
            if (result == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            KvpNode deviceNode = result.getChild("device");
            if (deviceNode == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            // tack on the root as the state node contains the
            // children, but not its own root KvpNode
        	result = new KvpNode("get_sessions");
            result.mergeChildrenFrom(deviceNode, true);
        }
        catch (DeviceCommandException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
			SystemLog.debug("Device.querySessions - error refreshing device settings", e);
            throw new DeviceCommandException(cmd, e);
        }
        return result;
    }
    
    // Not implemented; returns an empty node.
    public KvpNode querySessionInfo(DeviceSession session)
    throws DeviceCommandException
    {
        return new KvpNode();
    }
  
    /**
     * Asks for every log of the given session and returns the children of the first
     * <device_session> under a <get_session_logs> root.
     */
    public KvpNode querySessionLogs(DeviceSession deviceSession)
    throws DeviceCommandException
    {
        RCIServerReportMgrCommand cmd = null;
        KvpNode result = null;
        try
        {
			// get the device properties aka <get_session_logs>
        	KvpNode query = ClientReportStrategy.makeDocGetSessionLogs(
        			deviceSession, null, false);
			cmd = new RCIServerReportMgrCommand(query, new ClientReportStrategy());
            SystemLog.debug("Device.querySessionLogs - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(cmd);
            if (cmd.hasErrors())
            {
                throw new DeviceCommandException(cmd, null);
            }
            SystemLog.debug("Device.querySessionLogs - getting RCIServerReportMgrCommand results");
            result = cmd.getResultData();
            if (result == null)
            {
                throw new Exception("Invalid or missing RCI reply");
            }
            // intermediate level in the document
            result = result.getChild("get_session_logs");
            if (result == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            // Get to the actual contents we desire (a single
            // device_session node)
            KvpNode sessionNode = result.getChild("device_session");
            if (sessionNode == null)
            {
            	throw new Exception("Invalid or missing RCI reply");
            }
            // Wrap the session's children in a <get_session_logs> root
        	result = new KvpNode("get_session_logs");
            result.mergeChildrenFrom(sessionNode, true);
        }
        catch (DeviceCommandException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
			SystemLog.debug("Device.querySessionLogs - error refreshing device settings", e);
            throw new DeviceCommandException(cmd, e);
        }
        return result;
    }
    
    
    /*
     * GET SESSION ROUTINES
     */
    
    public boolean hasSessionList()
    {
        return (this.sessionList != null);
    }
    
    public DeviceSessionList getSessionList()
    {
        if (!hasSessionList())
        {
        	try
        	{
        		refreshSessionList();
        	}
        	catch (DeviceCommandException e)
        	{
        	    SystemLog.log("DeviceNotAvailable",
        	            new Serializable[] {toString()}, e);
        	}
        }
        return this.sessionList;
    }
    
    public void refreshSessionList()
    throws DeviceCommandException
    {        
        // The query runs before the list is cleared, so a failure leaves the previous list in
        // place.
        KvpNode reply = querySessions();
        
        // initialize if not already
        if (this.sessionList == null)
        {
        	this.sessionList = new DeviceSessionList();
        }
        else
        {
        	this.sessionList.clear();
        }
        ArrayList guts = new ArrayList();
        // Only direct <device_session> children are read; each KvpNode becomes that session's
        // state tree. Missing attributes reach DeviceSession as whatever getAttribute returns.
        reply.getChildren("device_session",guts);
        for (Iterator iter = guts.iterator(); iter.hasNext();)
        {
        	KvpNode node = (KvpNode)iter.next();
        	String id = node.getAttribute("id");
        	String cluster = node.getAttribute("cluster_id");
        	String server = node.getAttribute("server_id");
            DeviceSession newSession = new DeviceSession(
            		this, id, cluster, server);
            newSession.setStateTree(node);
            this.sessionList.add(newSession);
        }
    }
    
    /*
     * GET SESSION LOGS ROUTINES
     */
    
    public boolean hasSessionLogList(DeviceSession session)
    {
    	// Only one session's logs are cached at a time. Asking about a different session object,
    	// even an equal one, counts as a cache miss.
    	return ((this.sessionLogList != null)
    		&& (this.sessionLogSession == session));
    }
    
    public DeviceSessionLogList getSessionLogList(DeviceSession session)
    {
        if (!hasSessionLogList(session))
        {
        	try
        	{
        		refreshSessionLogList(session);
        	}
        	catch (DeviceCommandException e)
        	{
        	    SystemLog.log("DeviceNotAvailable",
        	            new Serializable[] {toString()}, e);
        	}
        }
        return this.sessionLogList;
    }
    
    public void refreshSessionLogList(DeviceSession session)
    throws DeviceCommandException
    {        
        KvpNode reply = querySessionLogs(session);
        // Recorded only after the query succeeds; if it throws, the cache stays tied to the
        // earlier session.
        this.sessionLogSession = session;
        
        if (this.sessionLogList == null)
        {
        	this.sessionLogList = new DeviceSessionLogList();
        }
        else
        {
        	this.sessionLogList.clear();
        }
        
        ArrayList guts = new ArrayList();
        reply.getChildren("session_log",guts);
        for (Iterator iter = guts.iterator(); iter.hasNext();)
        {
        	KvpNode node = (KvpNode)iter.next();
        	String id = node.getAttribute("id");
        	
            DeviceSessionLog newSessionLog = new DeviceSessionLog(session, id);
            newSessionLog.setStateTree(node);
            this.sessionLogList.add(newSessionLog);
        }
    }
    
	/**
	 * Fires the setting change event for this device
	 */
	public void fireSettingsChanged()
	{
    	DeviceSettingsChangeEvent change = new DeviceSettingsChangeEvent(this);
    	DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    	// Events go to the DeviceManager rather than to this device's own listeners; they are
    	// dropped when no manager exists.
    	if (deviceManager != null)
    	{
    		deviceManager.fireDeviceChanged(change);	
    	}
	}

	/**
	 * Fires the state change event for this device
	 */
	public void fireDeviceStateChanged()
	{
    	DeviceStateChangeEvent change = new DeviceStateChangeEvent(this);
    	DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    	if (deviceManager != null)
    	{
    		deviceManager.fireDeviceChanged(change);	
    	}
	}
	
	/**
	 * Fires the registry change event for this device
	 */
	public void fireDeviceRegistryChanged()
	{
    	DeviceRegistryChangeEvent change = new DeviceRegistryChangeEvent(this);
    	DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    	if (deviceManager != null)
    	{
    		deviceManager.fireDeviceChanged(change);	
    	}
	}

}
