package com.pelviza.config.core;

/**
 * 
 * A class the contains the details for and encapsulates a logical reference to an active device (the DeviceServer)
 * 
 * It also provides callers with a means to reference and dialog with the current device server.
 * 
 *
 */
public class DeviceSession {
    private Device  device;
    private KvpNode stateTree;

    private String  id;
    private String  clusterId;
    private String  serverId;

    /**
     * The device must be non-null, because getEvtIdTag dereferences it.
     */
    public DeviceSession(Device forDevice, String sessionId,
                         String clusterId, String serverId) {
        this.device = forDevice;
        this.id = sessionId;
        this.clusterId = clusterId;
        this.serverId  = serverId;
    }

    public String getId() {
        return id;
    }
    
    /**
     * No separator is placed between the two parts. Device "D1" with session "7" gives "D17", the
     * same tag as device "D" with session "17".
     */
    public String getEvtIdTag() {
        // Device ID followed by the session ID
        return device.getDeviceID()+id;
    }
    
    public String getClusterId() {
        return clusterId;
    }

    public String getServerId() {
        return serverId;
    }
    
    public void setStateTree(KvpNode state) {
        stateTree = state;
    }
    
    public KvpNode getStateTree() {
        return stateTree;
    }
    
    
    /**
     * Returns "" both when no state tree is set and when the key is absent, so callers cannot tell
     * a missing field from an empty one.
     */
    public String getField(String key) {
        if( stateTree == null ) {
            return "";
        } else {
            KvpField field = stateTree.getField(key);
            
            if( field == null ) 
            {
                return "";
            } else {
                return field.getStringValue();
            }
        }
        
    }
    
}
