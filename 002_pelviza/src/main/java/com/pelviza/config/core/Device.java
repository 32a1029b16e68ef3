package com.pelviza.config.core;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Icon;

/**
 * Device class that represents elements that are assigned to a system
 * and contains the settings for the device.
 * 
 * <P>Device is the class that represents elements found in a system.
 * It contains all of the settings that are used when communicating with
 * the device and other related information such as the device id, device
 * type, icon, ip address, etc.</P>
 * 
 * <p>Device will also differentiate between devices that are currently
 * connected to the system and those that have been added as part of the 
 * editing of the system.  Those that are currently connected to the system
 * are those that have a complete status while those that have been added
 * but are not a part of the currently persisted system have a temporary
 * status.</p> 
 * 
 * @see Connectware
 * @see DeviceType
 * @see DeviceList
 * @see DeviceInfo
 *
 */
public class Device extends ManagedEntityImpl implements LabelProvider {

	/**
	 * Settings restricted from change
	 */
	public final static int RESTRICTED	= 1;
	
	/**
	 * Settings can be changed
	 */
	public final static int UNRESTRICTED	= 0;

	/**
	 * Device is currently connected to system
	 */
	public final static int COMPLETE	= 0;

	/**
	 * Device is newly added to the system, but is not persisted 
	 * as part of the system.
	 */
	public final static int TEMPORARY	= 1;

	/**
	 * Device is in the midst of updating.
	 */
	public final static int UPDATING	= 2;

    /**
     *  The static Icon used for devices
     */
   	public final static Icon ICON	= ConfigResource.getImageRbIcon("DeviceImage16");

	/**
	 * Capability bit masks tested against the integer decoded from the zigbee_state/caps node. The
	 * low bits are single flags, and the MS_ bits sit at 1<<16 and 1<<17 so they cannot overlap
	 * them.
	 */
	private static int ZB_CAP_ADV_ADDR = 1;
	private static final int ZB_CAP_ZDO = 2;
	private static final int ZB_CAP_REMOTE_DDO = 4;
	private static final int ZB_CAP_GW_FW = 8;
	private static final int ZB_CAP_REMOTE_FW = 16;
	private static final int ZB_CAP_ZIGBEE = 32;
	private static final int ZB_CAP_ZBPRO = 64;
	private static final int MS_CAP_SERIES2 = 1<<16;
	private static final int MS_CAP_XBEE900 = 1<<17;

    /**
     *  The device status
     */
    private int status;

    /**
     *  The device ID, as in a MAC address
     */
    private String deviceID;

    /**
     *  The original Device ID, as received
     */
    private String originalID;
    
    /**
     * The device type
     */
    private DeviceType deviceType;
    
    /**
     * The device hostname
     */
    private String deviceHostname;
    
    /**
     * The flag that shows if the settings for the device
     * can be modified.
     */
    private int deviceRestriction;
    
    /**
     * The device information such as the description, status, ip address, etc.
     */
    private DeviceInfo deviceInfo;
    
    /**
     * KVP Tree read from device for the connection report.
     */
    protected KvpNode connectionTree;
    
    /**
     * KVP Tree read from device for connection info.
     */
    protected KvpNode connectionInfoTree;

    /**
     * The list of sessions for this device
     */
    protected DeviceSessionList sessionList;

    /**
     * The session whose logs are currently stored
     */
    protected DeviceSession sessionLogSession;

    /**
     * The session logs for the sessionLogSession
     */
    protected DeviceSessionLogList sessionLogList;

    /**
     *  Device change support object
     */
    private transient DeviceChangeSupport deviceListeners;


	/**
	 *  Constructor that takes a string as the device id.
	 * 
	 * @param deviceId The device id, usually the MAC address in the format:
	 * 000000000000000
	 */
	public Device(String deviceId){
		// Delegates to the full constructor with a fresh DeviceType and DeviceInfo, so neither
		// field starts out null.
		this(deviceId, new DeviceType(), new DeviceInfo());
	}

	/**
    *  Constructor that takes a string as the device id and
    *  a DeviceType.
    * 
    * @param deviceId The device id, usually the MAC address in the format:
    * 000000000000000
    * @param type The DeviceType
    */
	public Device(String deviceId, DeviceType type){
		this(deviceId, type, new DeviceInfo());
	}

	/**
	 *  Constructor that takes a string as the device id and
	 *  a DeviceInfo object.
	 * 
	 * @param deviceId The device id, usually the MAC address in the format:
	 * 000000000000000
	 * @param deviceInfo Information about the device.  This will be
	 * provided for any devices that are online and a part of the system.
	 */
	public Device(String deviceId, DeviceInfo deviceInfo){
		this(deviceId, new DeviceType(), deviceInfo);
	}
	
	/**
	 * Constructor that takes a string as the device id, a
	 * DeviceType and DeviceInfo.
	 * 
	 * @param deviceId The device id, usually the MAC address in the format:
	 * 000000000000000
	 * @param type The DeviceType
	 * @param deviceInfo Information about the device.  This will be
	 * provided for any devices that are online and a part of the system.
	 */
	public Device(String deviceId, DeviceType type, DeviceInfo deviceInfo)
	{
	    // initialize() must run first. It resets every field and creates the listener support, and
	    // the setters below then overwrite the defaults it leaves.
	    this.initialize();

		this.setDeviceID(deviceId);
		// The original id starts equal to the current id. Later calls to setDeviceID leave it
		// unchanged, so the device can still be tracked after a rename.
		this.setOriginalDeviceID(deviceId);
		this.setDeviceType(type);
		this.setDeviceInfo(deviceInfo);
	}

	/**
	 *  Returns the device id.  This is usually the MAC address, in the format:
	 *  000000000000000.
	 *  
	 * @return The device id.
	 */
	public String getDeviceID()
	{
	    return this.deviceID;
	}
	
	/**
	 * Sets the device id.
	 * 
	 * @param deviceID
	 */
	public void setDeviceID(String deviceID)
	{
	    this.deviceID = deviceID;
	}
	
	/**
	 * Returns the device id as it was when the system
	 * was created from the device.  This is useful to track
	 * the device when the device id is changed.
	 * 
	 * @return The device id as it was when it was read from
	 * the device.
	 */
	public String getOriginalDeviceID()
	{
	    return this.originalID;
	}
	
	/**
	 * Sets the original device id.
	 * 
	 * @param originalID
	 */
	public void setOriginalDeviceID(String originalID)
	{
	    this.originalID = originalID;
	}

	/**
	 * Returns the device type.
	 * 
	 * @return The device type
	 */
	public DeviceType getDeviceType()
	{
	    return this.deviceType;
	}

	/**
	 * Sets the device type
	 * 
	 * @param deviceType The device type.
	 */
	public void setDeviceType(DeviceType deviceType)
	{
		this.deviceType = deviceType;
	}

	/**
	 * Returns the device hostname.
	 * 
	 * @return The hostname
	 */
	public String getHostname()
	{
	    return deviceHostname;
	}

	/**
	 * Sets the device hostname.
	 * 
	 * @param deviceHostname The host name.
	 */
	public void setHostname(String deviceHostname)
	{
		this.deviceHostname = deviceHostname;
	}

	/**
	 * Returns whether the device settings are restricted against changes.
	 * 
	 * @return RESTRICTED or UNRESTRICTED
	 */
	public int getRestriction()
	{
	    return deviceRestriction;
	}

	/**
	 * Sets the restriction value to either UNRESTRICTED, if the
	 * settings can be changed, or RESTRICTED if the settings cannot be changed.
	 * 
	 * @param deviceRestriction Either UNRESTRICTED or RESTRICTED
	 * 
	 */
	public void setRestriction(int deviceRestriction)
	{
	    this.deviceRestriction = deviceRestriction;
	}

	/**
	 * Returns the DeviceInfo object for the device.
	 * 
	 * @return The DeviceInfo object
	 */
	public DeviceInfo getDeviceInfo()
	{
	    return this.deviceInfo;
	}
	
	/**
	 * Sets the DeviceInfo for the device.
	 * @param deviceInfo the DeviceInfo object to set
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
	    this.deviceInfo = deviceInfo;
	    // The returned manager is not used. The call only makes sure Connectware.getConnectware()
	    // can be reached when the info changes.
	    Connectware.getConnectware().getDeviceManager();
	}

	/**
	 * Returns the connection status of the device currently connected to the
	 * system.  This will return an empty string for those devices that are not
	 * currently a part of the system.
	 * 
	 * @return The status of the device in the system
	 */
	public String getConnectionStatus()
	{
	    // This and the getters below forward to deviceInfo with no null check, so
	    // setDeviceInfo(null) makes them throw NullPointerException.
	    return deviceInfo.getConnectionStatus();
	}
	
	/**
	 * Returns the time that the device connected to the system.
	 * 
	 * @return The device's connection time
	 */
    public String getConnectionTime(){
        return deviceInfo.getConnectionTime();
    }

	/**
	 * Returns the firmware version of the device that is currently
	 * connected to the system.  In cases where the device is a part of
	 * the system but has not connected to the system during the current use 
	 * of the system, this will returns an empty string.
	 * 
	 * @return The firmware version of the device at the time of connection.
	 * An empty string will be returned for those devices that are not 
	 * currently a part of the system.
	 */
	public String getFirmwareVersion(){
	    return deviceInfo.getFirmwareVersion();
	}

	/**
	 * Returns the last known IP address of the device when it connected to the system.
	 * An empty string will be returned for those devices that are not an 
	 * active part of the system.
	 * 
	 * @return The IP address that was last known for the device.
	 */
	public String getLastKnownAddress(){
	    return deviceInfo.getLastKnownAddress();
	}
	
	/**
	 * Returns the global IP address of the device when it connected to the system.
	 * An empty string will be returned for those devices that are not an 
	 * active part of the system.
	 * 
	 * @return The IP address that was last known for the device.
	 */
	public String getGlobalIpAddress(){
	    return deviceInfo.getGlobalIpAddress();
	}

	/**
	 * Returns the contact information of the device that is currently
	 * connected to the system.  In cases where the device is a part of
	 * the system but has not connected to the system during the current use 
	 * of the system, this will returns an empty string.
	 * 
	 * @return The contact information of the device at the time of connection.
	 * An empty string will be returned for those devices that are not 
	 * currently a part of the system.
	 */
	public String getContact()
	{
	    return deviceInfo.getContact();
	}

	/**
	 * Returns the last known location of the device when it connected to the system.
	 * An empty string will be returned for those devices that are not an 
	 * active part of the system.
	 * 
	 * @return The location that was last known for the device.
	 */
	public String getLocation()
	{
	    return deviceInfo.getLocation();
	}

	/**
	 * Returns the last known description of the device when it connected to the system.
	 * An empty string will be returned for those devices that are not an 
	 * active part of the system.
	 * 
	 * @return The description that was last known for the device.
	 */
	public String getDescription()
	{
	    return deviceInfo.getDescription();
	}

	/**
	 * Returns the ZigBee PAN ID if the device is capable of communicating using the
	 * ZigBee protocol.
	 * 
	 * @return The ZigBee PAN ID.  Will return an empty string if the device does not
	 * support ZigBee.
	 */
	public String getZigbeePanID(){
	    return deviceInfo.getZigbeePanID();
	}

	/**
	 * Returns the ZigBee Gateway Address if the device is a ZigBee device.
	 * 
	 * @return The ZigBee gateway address.  Will return an empty string if the device
	 * does not support ZigBee.
	 */
	public String getZigbeeGatewayAddress(){
	    return deviceInfo.getZigbeeGatewayAddress();
	}

	/**
	 * Returns the ZigBee Channel if the device is a ZigBee device.
	 * 
	 * @return The ZigBee channel.  Will return an empty string if the device
	 * does not support ZigBee.
	 */
	public String getZigbeeChannel(){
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
	 * Returns the status of this device
	 * 
	 * @return COMPLETE, TEMPORARY or UPDATING
	 */
	public int getStatus()
	{
	    return status;
	}

	/**
	 * Returns true if the device is currently a part of the system
	 * or has been persisted as a part of the system.
	 * 
	 * <p>It should be noted that new devices will not have complete
	 * status until they have been persisted.  Devices that have
	 * been removed from the system will be shown as temporary until
	 * the changes in the device tree have been persisted. At that
	 * time, those devices will be removed from the system.</p>
	 * 
	 * @return True if the device is currently a part of the system,
	 * false if it has not been persisted as a part of the system.
	 */
	public boolean isComplete()
	{
	    return this.getStatus() == COMPLETE;
	}

	/**
	 * Returns true if the devie has been added or removed but is not
	 * persisted as a part of the system.  When a device is is temporary,
	 * its object is removed from the device tree, but still exists as
	 * a reference in the system.
	 * 
	 * @return True if the device has not been persisted as a part of the
	 * system.
	 */
	public boolean isTemporary()
	{
	    return this.getStatus() == TEMPORARY;
	}
	
	/**
	 * Returns true if the device is in the midst of updating.
	 * @return true if the status is UPDATING
	 */
	public boolean isUpdating(){
	    return this.getStatus() == UPDATING;
	}

	/**
	 * Determines if this device is a zigbee device based on its zigbee PAN id
	 * 
	 * @return true if this is a zigbee device
	 */
	public boolean isZigbee()
	{
		String pan = getZigbeePanID();
		return (pan != null) && !pan.equals("");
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
	 * @param status
	 */
	public void setStatus(int status)
	{
	    this.status = status;
	}

	@Override
	public void addListener(DeviceChangeListener deviceChangeListener)
	{
	    // deviceListeners is transient and is only created in initialize(). After deserialization
	    // without re-initializing, this call throws NullPointerException.
	    this.deviceListeners.addListener(deviceChangeListener);
	}

	public void removeListener(DeviceChangeListener deviceChangeListener)
	{
	    this.deviceListeners.removeListener(deviceChangeListener);
	}

	/**
	 * Copies state from another instance but leaves the ids, listeners and cached trees and lists
	 * untouched. deviceType and deviceInfo are shared by reference with update, not copied.
	 */
	public void update(Device update)
	{
	    this.status = update.status;
	    this.deviceType = update.deviceType;
	    this.deviceHostname = update.deviceHostname;
	    this.deviceRestriction = update.deviceRestriction;
	    this.deviceInfo = update.deviceInfo;
	}
	
	/**
	 * Initialize the device object
	 */
	@Override
	protected void initialize() {
	    super.initialize();

	    // New devices default to COMPLETE and RESTRICTED. The hostname starts as "" rather than
	    // null, because getToolTipText calls length() on it.
	    this.status = COMPLETE;
	    this.deviceID = null;
	    this.originalID = null;
	    this.deviceType = null;
	    this.deviceHostname = "";
	    this.deviceRestriction = RESTRICTED;
	    this.deviceInfo = new DeviceInfo();
	    this.deviceListeners = new DeviceChangeSupport(this);

	    this.sessionList = null;
	    this.connectionTree = null;
	    this.sessionLogList = null;
	    this.sessionLogSession = null;
	}
	
	/**
	 * Return the device registry for this device.  Multiple calls will
	 * return the same device registry.
	 * 
	 * @return	The device registry associated with this device.
	 */
	@Override
	public DeviceRegistry getDeviceRegistry() {
		// The registry is created lazily on first access and reused after that. A type set after
		// this point does not replace an existing registry.
		if (deviceRegistry == null) {
			// When we have a device type, use it to create registry
			DeviceType type = this.getDeviceType();
			if (type != null) {
				this.setDeviceRegistry(DeviceRegistryFactory.createRegistry(type));
			} else {
				this.setDeviceRegistry(DeviceRegistryFactory.createRegistry());
			}
		}
		return deviceRegistry;
	}
	
	/**
	 * Return whether or not the device has connection info tree
	 * 
	 * @return  Returns true if the connection info tree has already 
	 *          been queried and stored.
	 */
	public boolean hasConnectionInfo()
	{
	    return this.connectionInfoTree != null;
	}
	
	/**
	 * Returns the connection info tree from the device.  If this
	 * has already been queried, the cached tree will be returned.
	 * Otherwise, the tree will be queried and returned.
	 * 
	 * @return The device connection info tree.
	 */
	public KvpNode getConnectionInfo()
    {
	    // If the query fails, the error is only logged and null is returned. The next call then
	    // retries the query, because the cache is still empty.
	    if(!hasConnectionInfo()){
	        try{
                refreshConnectionInfo();
            }catch(DeviceCommandException dce){
                SystemLog.log("DeviceNotAvailable", new Serializable[]{toString()}, dce);
            }
	    }
        return this.connectionInfoTree;
    }

	
	/**
     * Return whether or not the device has connection report
     * 
     * @return  Returns true if the connection report tree has already 
     *          been queried and stored.
     */
    public boolean hasConnectionReport()
    {
        return this.connectionTree != null;
    }
    
    /**
     * Returns the connection report tree from the device.  If this
     * has already been queried, the cached tree will be returned.
     * Otherwise, the tree will be queried and returned.
     * 
     * @return The device connection report tree.
     */
    public KvpNode getConnectionReport()
	{
	    if(!hasConnectionReport()){
	        try{
                refreshConnectionReport();
            }catch(DeviceCommandException dce){
                SystemLog.log("DeviceNotAvailable", new Serializable[]{toString()}, dce);
            }
	    }
		return this.connectionTree;
	}
	
	/**
	 * Force the refresh of the device connection report.
	 * 
	 * @throws DeviceCommandException
	 */
	public void refreshConnectionReport() throws DeviceCommandException
	{
	    KvpNode newConnectionTree = this.queryConnectionReport();

	    // The first refresh creates an empty root and merges into it. Later refreshes merge into
	    // the existing tree, so callers holding the node keep seeing current data. resetChanged
	    // then clears the change flags that the merge set.
	    if(this.connectionTree == null){
	        this.connectionTree = new KvpNode();
        }
	    this.connectionTree.merge(newConnectionTree);
        this.connectionTree.resetChanged();
	}
	
	/**
	 * Force the refresh of the device connection info.
	 * 
	 * @throws DeviceCommandException
	 */
	public void refreshConnectionInfo() throws DeviceCommandException{
	    KvpNode newConnectionTree = this.queryConnection();

	    if(this.connectionInfoTree == null){
	        this.connectionInfoTree = new KvpNode();
        }
	    this.connectionInfoTree.merge(newConnectionTree);
        this.connectionInfoTree.resetChanged();
	}
	
	@Override
	public DeviceList getDeviceList(){
		DeviceList devices = new DeviceList();
		devices.add(this);
		return devices;
	}
	
	/**
	 * The toString method is overriden so that the device
	 * is displayed by its device id.
	 * 
	 * @return The device id.
	 */
    @Override
	public String toString()
	{
        // Returns the raw id, which may be null. getText returns the formatted form used for
        // display.
        return (deviceID);
	}

    @Override
    public String getText()
    {
		return DeviceIDFormat.format(this.getDeviceID());
	}

    @Override
    public Icon getIcon()
    {
		return ICON;
	}

    @Override
    public String getToolTipText()
    {
    	// Builds an HTML tooltip. Optional rows appear only when their value is non-empty. The
    	// getters must not return null, because length() is called on each of them.
    	StringBuilder retStr = new StringBuilder("<html>");
    	
    	retStr.append("<b>");
    	retStr.append(getText());
    	retStr.append("</b> ");
    	
    	retStr.append("<br><b>");
    	retStr.append(ConfigResource.getUiRbString("DeviceType"));
    	retStr.append("</b> ");
    	retStr.append(getDeviceType());

    	if(getDescription().length() > 0){
    		retStr.append("<br><b>");
    		retStr.append(ConfigResource.getUiRbString("SystemIdentityName"));
    		retStr.append("</b> ");
    		retStr.append(getDescription());
    	}

    	if(getHostname().length() > 0){
    		retStr.append("<br><b>");
    		retStr.append(ConfigResource.getUiRbString("DeviceHost"));
    		retStr.append("</b> ");
    		retStr.append(getHostname());
    	}

    	if(getLastKnownAddress().length() > 0){
	    	retStr.append("<br><b>");
		    retStr.append(ConfigResource.getUiRbString("DeviceIPAddress"));
    		retStr.append("</b> ");
    		retStr.append(getLastKnownAddress());
    	}

    	if(getConnectionStatus().length() > 0){
	    	retStr.append("<br><b>");
		    retStr.append(ConfigResource.getUiRbString("ConnectionStuatus"));
    		retStr.append("</b> ");
    		retStr.append(getConnectionStatus());
    	}

		retStr.append("</html>");

        return retStr.toString();
    }

    /**
     * Send a RCI request to the connected device for the connection information
     * 
     * @return  Returns the connection state tree created from the received response.
     * @throws  DeviceCommandException
     */
    private KvpNode queryConnection() throws DeviceCommandException
    {
        // Kept null until construction so the DeviceCommandException below can be built even when
        // building the command fails.
        RCIServerReportMgrCommand rciCmd = null;
        try {
            KvpNode clientCmdTree;
            
            // Build the command tree
            clientCmdTree = ClientReportStrategy.makeDocGetConnection(this);
            
            // Wrap the client command in a device command, send it and process
            // the connection reply
            rciCmd = new RCIServerReportMgrCommand(clientCmdTree, new ClientReportStrategy()); 
            SystemLog.debug("Device.queryConnection - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(rciCmd);
            // Command errors are thrown directly. Every other failure, including a missing
            // get_connection or device element, is wrapped in the generic catch below.
            if (rciCmd.hasErrors()) {
                throw new DeviceCommandException(rciCmd, null);
            }
            
            SystemLog.debug("Device.queryConnection - getting RCIServerReportMgrCommand results");
            KvpNode rciCmdTree = rciCmd.getResultData();
            if (rciCmdTree == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the command identifier element
            KvpNode cmdIdentNode = rciCmdTree.getChild("get_connection");
            if (cmdIdentNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the device tree reply and then the KVP tree to return
            KvpNode deviceNode = cmdIdentNode.getChild("device");
            if (deviceNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // The reply's device children are moved under a root named after the command. This is
            // the shape that refreshConnectionInfo merges.
            KvpNode retDeviceTree = new KvpNode("get_connection");
            retDeviceTree.mergeChildrenFrom(deviceNode, true);
            
            return retDeviceTree;
        } catch (DeviceCommandException dce) {
            throw dce;
        } catch (Exception dce) {
            SystemLog.debug("Device.queryConnection - error refreshing device settings", dce);
            throw new DeviceCommandException(rciCmd, dce);
        } 
    }

    
    /**
     * Send a RCI request to the connected device for the connection report
     * 
     * @return  Returns the connection state tree created from the received response.
     * @throws  DeviceCommandException
     */
    public KvpNode queryConnectionReport() throws DeviceCommandException
    {
        // Same flow as queryConnection, but it asks for get_summary and returns a tree rooted at
        // that name.
        RCIServerReportMgrCommand rciCmd = null;
        try {
            KvpNode clientCmdTree;
            
            // Build the command tree
            clientCmdTree = ClientReportStrategy.makeDocGetSummary(this);
            
            // Wrap the client command in a device command, send it and process
            // the connection reply
            rciCmd = new RCIServerReportMgrCommand(clientCmdTree, new ClientReportStrategy()); 
            SystemLog.debug("Device.queryConnectionReport - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(rciCmd);
            if (rciCmd.hasErrors()) {
                throw new DeviceCommandException(rciCmd, null);
            }
            
            SystemLog.debug("Device.queryConnectionReport - getting RCIServerReportMgrCommand results");
            KvpNode rciCmdTree = rciCmd.getResultData();
            if (rciCmdTree == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the command identifier element
            KvpNode cmdIdentNode = rciCmdTree.getChild("get_summary");
            if (cmdIdentNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the device tree reply and then the KVP tree to return
            KvpNode deviceNode = cmdIdentNode.getChild("device");
            if (deviceNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            KvpNode retDeviceTree = new KvpNode("get_summary");
            retDeviceTree.mergeChildrenFrom(deviceNode, true);
            
            return retDeviceTree;
        } catch (DeviceCommandException dce) {
            throw dce;
        } catch (Exception dce) {
            SystemLog.debug("Device.queryConnectionReport - error refreshing device settings", dce);
            throw new DeviceCommandException(rciCmd, dce);
        } 
    }

    /**
     * Send a RCI request to the connected device for the list of current sessions
     * 
     * @return  Returns the session state tree created from the received response
     * @throws  DeviceCommandException
     */
    public KvpNode querySessions() throws DeviceCommandException {
        // Same flow, using get_sessions. The null and false arguments are passed straight through
        // to makeDocGetSessions.
        RCIServerReportMgrCommand rciCmd = null;
        try {
            KvpNode clientCmdTree;
            
            // Build the command tree
            clientCmdTree = ClientReportStrategy.makeDocGetSessions(this, null, false);
            
            // Wrap the client command in a device command, send it and process
            // the connection reply
            rciCmd = new RCIServerReportMgrCommand(clientCmdTree, new ClientReportStrategy()); 
            SystemLog.debug("Device.querySessions - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(rciCmd);
            if (rciCmd.hasErrors()) {
                throw new DeviceCommandException(rciCmd, null);
            }
            
            SystemLog.debug("Device.querySessions - getting RCIServerReportMgrCommand results");
            KvpNode rciCmdTree = rciCmd.getResultData();
            if (rciCmdTree == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the command identifier element
            KvpNode cmdIdentNode = rciCmdTree.getChild("get_sessions");
            if (cmdIdentNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the device tree reply and then the KVP tree to return
            KvpNode deviceNode = cmdIdentNode.getChild("device");
            if (deviceNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            KvpNode retDeviceTree = new KvpNode("get_sessions");
            retDeviceTree.mergeChildrenFrom(deviceNode, true);
            
            return retDeviceTree;
        } catch (DeviceCommandException dce) {
            throw dce;
        } catch (Exception dce) {
            SystemLog.debug("Device.querySessions - error refreshing device settings", dce);
            throw new DeviceCommandException(rciCmd, dce);
        } 
    }

    /**
     * Information about a specific session.
     * <p>
     * NOTE: This is not currently implemented
     * </p>
     * 
     * @param sessionId The session to retrieve
     * @return  Returns an empty tree
     * @throws  DeviceCommandException
     */
    public KvpNode querySessionInfo(DeviceSession sessionId) throws DeviceCommandException {
        // Makes no request and always returns an empty tree, whatever the argument.
        return new KvpNode();
    }
	
    /**
     * Send a RCI request to the connected device for the list of logs for a specific session.
     * 
     * @param sessionLog The session to retrieve the logs for
     * @return  Returns the session log tree created from the received response
     * @throws  DeviceCommandException
     */
    public KvpNode querySessionLogs(DeviceSession sessionLog) throws DeviceCommandException {
        // Unlike the queries above, this one expects the reply's children under device_session
        // rather than device.
        RCIServerReportMgrCommand rciCmd = null;
        try {
            KvpNode clientCmdTree;
            
            // Build the command tree
            clientCmdTree = ClientReportStrategy.makeDocGetSessionLogs(sessionLog, null, false);
            
            // Wrap the client command in a device command, send it and process
            // the connection reply
            rciCmd = new RCIServerReportMgrCommand(clientCmdTree, new ClientReportStrategy()); 
            SystemLog.debug("Device.querySessionLogs - sending RCIServerReportMgrCommand");
            Connectware.getConnectware().getConnection().sendCommand(rciCmd);
            if (rciCmd.hasErrors()) {
                throw new DeviceCommandException(rciCmd, null);
            }
            
            SystemLog.debug("Device.querySessionLogs - getting RCIServerReportMgrCommand results");
            KvpNode rciCmdTree = rciCmd.getResultData();
            if (rciCmdTree == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the command identifier element
            KvpNode cmdIdentNode = rciCmdTree.getChild("get_session_logs");
            if (cmdIdentNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            // Extract the device session reply and then the KVP tree to return
            KvpNode deviceNode = cmdIdentNode.getChild("device_session");
            if (deviceNode == null) {
                throw new Exception("Invalid or missing RCI reply");
            }
            
            KvpNode retDeviceTree = new KvpNode("get_session_logs");
            retDeviceTree.mergeChildrenFrom(deviceNode, true);
            
            return retDeviceTree;
        } catch (DeviceCommandException dce) {
            throw dce;
        } catch (Exception dce) {
            SystemLog.debug("Device.querySessionLogs - error refreshing device settings", dce);
            throw new DeviceCommandException(rciCmd, dce);
        } 
    }

    /**
     * Return true if the session list has already been queried and stored for the current system.
     * 
     * @return  Returns true if the session list has already been queried and stored.
     */
    public boolean hasSessionList() {
        return sessionList != null;
    }
    
    /**
     * Returns the session list from the device.  If this has already been queried,
     * the cached tree will be returned.  Otherwise, the tree will be queried and returned.
     * 
     * @return The list of sessions for the connected system.
     */
    public DeviceSessionList getSessionList() {
        // When the query fails, the list stays null until a later call succeeds.
        if(!hasSessionList()){
            try{
                refreshSessionList();
            }catch(DeviceCommandException dce){
                SystemLog.log("DeviceNotAvailable", new Serializable[]{toString()}, dce);
            }
        }
        return sessionList;
    }
    
    /**
     * Force the refresh of the device session list.
     * 
     * @throws DeviceCommandException
     */
    public void refreshSessionList() throws DeviceCommandException {
        KvpNode newSessionTree = this.querySessions();

        // The existing list object is cleared and reused instead of replaced, so references that
        // callers hold see the new contents.
        if(sessionList == null){
            sessionList = new DeviceSessionList();
        } else {
            sessionList.clear();
        }
        ArrayList sessionNodeList = new ArrayList();
        newSessionTree.getChildren("device_session", sessionNodeList);
        Iterator sessionNodeIter = sessionNodeList.iterator();
        while(sessionNodeIter.hasNext()){
            KvpNode item = (KvpNode)(sessionNodeIter.next());
            // Attribute values are passed to DeviceSession unchecked, so a missing attribute
            // arrives as whatever getAttribute returns for it.
            String id = item.getAttribute("id");
            String cluster = item.getAttribute("cluster_id");
            String server = item.getAttribute("server_id");
            DeviceSession session = new DeviceSession(this, id, cluster, server);
            session.setStateTree(item);
            sessionList.add(session);
        }
    }
    
    /**
     * Check to see if the specified session has been queried for logs and stored
     * in this device.
     *  
     * @param sessionLog
     * @return boolean
     */
    public boolean hasSessionLogList(DeviceSession sessionLog) {
        // Only one session's logs are cached at a time. The match uses reference identity, so an
        // equal but distinct DeviceSession forces a new query.
        return (sessionLogList != null) && (this.sessionLogSession == sessionLog);
    }

    /**
     * Return the list of logs for a specific session
     * 
     * @param sessionLog The session to retrieve the logs
     * @return  Returns the list of logs for the session
     */
    public DeviceSessionLogList getSessionLogList(DeviceSession sessionLog) {
        // If the refresh fails, the logs previously cached for another session may be returned.
        if(!hasSessionLogList(sessionLog)){
            try{
                refreshSessionLogList(sessionLog);
            }catch(DeviceCommandException dce){
                SystemLog.log("DeviceNotAvailable", new Serializable[]{toString()}, dce);
            }
        }
        return sessionLogList;
    }
    
    /**
     * Force the refresh of the device session logs
     * 
     * @param sessionLog The session to retrieve the logs
     * @throws DeviceCommandException
     */
    public void refreshSessionLogList(DeviceSession sessionLog) throws DeviceCommandException {
        KvpNode newSessionLogTree = querySessionLogs(sessionLog);

        // The owner is recorded only after the query succeeds. A failed query leaves the previous
        // session and its logs in place.
        this.sessionLogSession = sessionLog;

        if(sessionLogList == null){
            sessionLogList = new DeviceSessionLogList();
        } else {
            sessionLogList.clear();
        }

        ArrayList sessionNodeList = new ArrayList();
        newSessionLogTree.getChildren("session_log", sessionNodeList);
        Iterator sessionNodeIter = sessionNodeList.iterator();
        while(sessionNodeIter.hasNext()){
            KvpNode item = (KvpNode)(sessionNodeIter.next());
            String id = item.getAttribute("id");
            DeviceSessionLog log = new DeviceSessionLog(sessionLog, id);
            log.setStateTree(item);
            sessionLogList.add(log);
        }
    }
    
    /**
     * Notifies the device manager that the settings of this device changed.
     */
    @Override
    public void fireSettingsChanged(){
        DeviceSettingsChangeEvent changeEvt = new DeviceSettingsChangeEvent(this); 
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        // Events are dropped silently when no device manager exists. All three fire methods follow
        // this pattern.
        if(manager != null){
            manager.fireDeviceChanged(changeEvt);
        }
    }

    /**
     * Notifies the device manager that the state of this device changed.
     */
    @Override
    public void fireDeviceStateChanged(){
        DeviceStateChangeEvent changeEvt = new DeviceStateChangeEvent(this); 
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        if(manager != null){
            manager.fireDeviceChanged(changeEvt);
        }
    }
    
    /**
     * Notifies the device manager that the registry of this device changed.
     */
    @Override
    public void fireDeviceRegistryChanged(){
        DeviceRegistryChangeEvent changeEvt = new DeviceRegistryChangeEvent(this); 
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        if(manager != null){
            manager.fireDeviceChanged(changeEvt);
        }
    }
}
