/*
 * Builds the key-value request trees for creating, modifying, deleting and listing devices and for
 * fetching their properties, and turns command result trees back into device lists. Each make
 * method puts one named command node under an unnamed root node, so every request has the same
 * root-plus-command shape. The create and modify builders encode four server-class properties from
 * the same row layout. The two parsers walk the device children and pick a property by characters
 * of its name to fill a device info record. The protected getters at the end read each property
 * value from a child named string, and the parsers use them for text, flags and numbers alike.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;

/**
 * 
 * This link strategy is used to send device specific requests to the Connectware server.
 *
 */
public final class ClientDeviceStrategy extends BaseClientCommandStrategy
{
    // Methods.

    public synchronized void execute(RciCommand command)
    {
    }

    // Client device methods.
    
    public static KvpNode makeDocCreateDevices(DeviceList devices)
    {
        // The command node is filled first and attached to the unnamed root only at the end. An
        // empty list still yields a create_devices node with no device children.
        KvpNode create_devices_node = new KvpNode();
        create_devices_node.setName("create_devices");

        for (int dev_index = 0; dev_index < devices.size(); dev_index++) {
            Device device = devices.get(dev_index); 
            KvpNode device_node = new KvpNode();
            device_node.setName("device");
            device_node.setAttribute("id", device.getDeviceID());

            // Each row: property class, property name, value type, value.
            String do_not_send_properties_set[][] = {
                                { "server",  "deviceTypeName", "string", device.getDeviceType().getDeviceType() }, 
                                { "server",  "restriction",  "integer", Integer.toString(device.getRestriction())  }, 
                                { "server",  "hostName", "string", device.getHostname() }, 
                                { "server",  "lastKnownAddress", "string",
                                                ("0.0.0.0".equals(device.getLastKnownAddress()) ? null : device.getLastKnownAddress()) }, 
            };

            // One property node per non-null value; the value node is named after its type.
            for (int prop_index = 0; prop_index < do_not_send_properties_set.length; prop_index++) {
                if ((do_not_send_properties_set[prop_index][3] != null)) { 
                    KvpNode value_node = new KvpNode();
                    // Column 2 becomes the element name, so the value sits in a string or an
                    // integer element under its property node.
                    value_node.setName(do_not_send_properties_set[prop_index][2]);        // sType
                    value_node.setStringValue(do_not_send_properties_set[prop_index][3]); // sData
                    KvpNode property_node = new KvpNode();
                    property_node.setName("property");
                    property_node.setAttribute("class", do_not_send_properties_set[prop_index][0]);
                    property_node.setAttribute("name", do_not_send_properties_set[prop_index][1]);
                    property_node.addChild(value_node);
                    device_node.addChild(property_node);
                }
            }

            create_devices_node.addChild(device_node);
        }

        // The root stays unnamed and holds only the command node, the same wrapper every builder
        // here returns.
        KvpNode doc_node = new KvpNode();
        doc_node.addChild(create_devices_node);

        return doc_node;
    }

    /**
     * Single-device form: it wraps the device in a one-element list so the request has the same
     * modify_devices shape as a batch.
     */
    public static KvpNode makeDocModifyDevice(Device device)
    {
    	DeviceList l = new DeviceList(1);
    	l.add(device);
        return makeDocModifyDevices(l);
    }

    public static KvpNode makeDocModifyDevices(DeviceList devices)
    {
        KvpNode modify_devices_node = new KvpNode();
        modify_devices_node.setName("modify_devices");

        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i); 
            KvpNode device_node = new KvpNode();
            device_node.setName("device");
            // The id attribute takes getOriginalDeviceID and newid takes getDeviceID, whereas the
            // create builder sends only getDeviceID. Both attributes are always written, even when
            // the two values are equal.
            device_node.setAttribute("id", device.getOriginalDeviceID());
            device_node.setAttribute("newid", device.getDeviceID());

            // Each row: property class, property name, value type, value.
            String do_not_send_properties_set[][] = {
                                { "server",  "deviceTypeName", "string", device.getDeviceType().getDeviceType() }, 
                                { "server",  "restriction",  "integer", Integer.toString(device.getRestriction())  }, 
                                { "server",  "hostName", "string", device.getHostname() }, 
                                { "server",  "lastKnownAddress", "string",
                                                ("0.0.0.0".equals(device.getLastKnownAddress()) ? null : device.getLastKnownAddress()) }, 
            };

            // One property node per non-null value; the value node is named after its type.
            for (int prop_index = 0; prop_index < do_not_send_properties_set.length; prop_index++) {
                // Same null filter and row layout as the create builder; a change to one row table
                // needs the same change in the other to keep both requests alike.
                if ((do_not_send_properties_set[prop_index][3] != null)) {
                    KvpNode value_node = new KvpNode();
                    value_node.setName(do_not_send_properties_set[prop_index][2]);        // sType
                    value_node.setStringValue(do_not_send_properties_set[prop_index][3]); // sData
                    KvpNode property_node = new KvpNode();
                    property_node.setName("property");
                    property_node.setAttribute("class", do_not_send_properties_set[prop_index][0]);
                    property_node.setAttribute("name", do_not_send_properties_set[prop_index][1]);
                    property_node.addChild(value_node);
                    device_node.addChild(property_node);
                }
            }

            modify_devices_node.addChild(device_node);
        }

        KvpNode doc_node = new KvpNode();
        doc_node.addChild(modify_devices_node);

        return doc_node;
    }

    /**
     * Single-device form that routes through makeDocDeleteDevices, so both paths build the same
     * delete_devices tree.
     */
    public static KvpNode makeDocDeleteDevice(Device device)
    {
    	DeviceList l = new DeviceList(1);
    	l.add(device);
        return makeDocDeleteDevices(l);
    }

    /**
     * Delete needs only the device IDs, so the helper adds bare device elements with no property
     * children.
     */
    public static KvpNode makeDocDeleteDevices(DeviceList devices)
    {
        KvpNode delete_devices_node = new KvpNode();
        delete_devices_node.setName("delete_devices");

        addDocDevicesNodes(delete_devices_node, devices);

        KvpNode doc_node = new KvpNode();
        doc_node.addChild(delete_devices_node);

        return doc_node;
    }

    /**
     * Takes no device filter: the request is only an empty get_devices node. A reply carrying
     * get_devices is what getDeviceList reads when getProperties is false.
     */
    public static KvpNode makeDocGetDevices()
    {
        KvpNode get_devices_node = new KvpNode();
        get_devices_node.setName("get_devices");

        KvpNode doc_node = new KvpNode();
        doc_node.addChild(get_devices_node);

        return doc_node;
    }

    /**
     * Builds get_properties with two sibling lists, devices and properties. The properties list
     * always asks for every name in both the server and the client class.
     */
    public static KvpNode makeDocGetProperties(DeviceList devices)
    {
        KvpNode doc_node = new KvpNode();

        KvpNode get_properties_node = new KvpNode();
        get_properties_node.setName("get_properties");
        doc_node.addChild(get_properties_node);

        KvpNode in_devices_node = new KvpNode();
        in_devices_node.setName("devices");
        get_properties_node.addChild(in_devices_node);

        // Only null selects the wildcard. An empty list falls to the else branch and sends a
        // devices node with no device children, not the * entry.
        if(devices == null)
        {// empty case for "all" devices;
            KvpNode device_node = new KvpNode();
            device_node.setName("device");
            device_node.setAttribute("id", "*");
            in_devices_node.addChild(device_node);
        }
        else
        {// case with a list of devices.
            // Each listed device becomes an id-only element; nothing else about the device is sent
            // here.
            for(int i = 0; i < devices.size(); i++)
            {
                KvpNode device_node = new KvpNode();
                device_node.setName("device");
                device_node.setAttribute("id", devices.get(i).getDeviceID());
                in_devices_node.addChild(device_node);
            }
        }

        //create property nodes
        KvpNode properties_node = new KvpNode();
        properties_node.setName("properties");
        get_properties_node.addChild(properties_node);

        // wildcard all server properties.
        KvpNode property_node = new KvpNode();
        property_node.setName("property");
        property_node.setAttribute("class", "server");
        property_node.setAttribute("name", "*");
        properties_node.addChild(property_node);

        // wildcard client properties as well.
        property_node = new KvpNode();
        property_node.setName("property");
        property_node.setAttribute("class", "client");
        property_node.setAttribute("name", "*");
        properties_node.addChild(property_node);

        return doc_node;
    }

    /**
     * Passes null to reach the wildcard branch, so it asks for every device with all server and
     * client properties.
     */
    public static KvpNode makeDocGetAllDevicesAndProperties(){
        return makeDocGetProperties(null);
    }

    /**
     * Appends one id-only device element per list entry to the given node and returns that same
     * node; its caller ignores the return value.
     */
    private static KvpNode addDocDevicesNodes(KvpNode node, DeviceList list)
    {
        for (int i = 0; i < list.size(); i++) {
            Device device = list.get(i); 
            KvpNode deviceNode = new KvpNode();
            deviceNode.setName("device");
            deviceNode.setAttribute("id", device.getDeviceID());
            node.addChild(deviceNode);
        }
        return node;
    }

    /**
     * Delegates with ignoreErrors false, so any error flag on the whole result makes the answer
     * null.
     */
    public static DeviceList getDeviceList(RCIServerDeviceMgrCommand cmd, boolean getProperties)
    {
        return getDeviceList(cmd, getProperties, false);
    }

    /**
     * Parses the reply to a create_devices request. It returns null when there is no result, when
     * the result has errors and ignoreErrors is false, or when no create_devices child exists. It
     * returns an empty list when that child has no children.
     */
    public static DeviceList getAddedDeviceList(RCIServerDeviceMgrCommand cmd, boolean ignoreErrors) 
    { 
        KvpNode resultData = cmd.getResultData();
        if (resultData == null || resultData.getChildCount() == 0) {
            return null;
        }

        if (resultData.hasErrors() && !ignoreErrors)
            return null;

        KvpNode deviceNode = null;
        KvpNode response_node = resultData.getChild("create_devices");
        if (response_node == null) {
            return null;
        }

        // get a list of devices
        DeviceList localdl = new DeviceList();

        // get a list of devices subnodes
        ArrayList list = new ArrayList();
        response_node.getChildren(list);
        if (list.size() == 0) {
            // no devices
            return localdl;
        }

        String deviceID = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                // get device
                deviceNode = (KvpNode) list.get(i);
                // This per-device check is separate from the result-level one above. Even with
                // ignoreErrors true, device nodes carrying their own errors are skipped while the
                // others are still returned.
                if (deviceNode == null || !deviceNode.getName().equals("device") || deviceNode.hasErrors()) {
                    continue;
                }

                // get device ID
                deviceID = deviceNode.getAttribute("id");
                // IDs that fail ValidationHelper.isValidDeviceID are dropped without any log
                // entry.
                if (deviceID == null || !ValidationHelper.isValidDeviceID(deviceID)) {
                    continue;
                }

                // get device information.
                KvpNode prop_node;
                // These three values are held aside because they are set on the Device after the
                // loop, not on the DeviceInfo. They start as null again for each device node.
                String deviceTypeName=null, hostName=null, restrictionStr = null;
                DeviceInfo info = new DeviceInfo();
                ArrayList child_list = new ArrayList();
                deviceNode.getChildren(child_list);
                int child_size = child_list.size();
                for (int j = 0; j < child_size; j++) {
                    prop_node = (KvpNode) child_list.get(j);
                    if (prop_node == null || !prop_node.getName().equals("property"))
                        continue;
                    String prop_name = prop_node.getAttribute("name");
                    if (prop_name == null || prop_name.length() == 0)
                        continue;
                    // Properties are told apart by characters at fixed positions rather than by
                    // full name, and a name whose first character matches no case is ignored.
                    // Example: lastKnownAddress has l at index 0 and K at index 4, so it sets the
                    // last known address.
                    switch (prop_name.charAt(0)) {
                        case 'd':   //"deviceTypeName":
                            deviceTypeName = getStringValue(prop_node);
                            break;
                        case 'g':   //"globalIpAddress":
                            info.setGlobalIpAddress(getStringValue(prop_node));
                            break;
                        case 'h':   //"hostName":
                            hostName = getStringValue(prop_node);
                            break;
                        case 'l':
                            // An l name shorter than five characters makes charAt(4) throw. The
                            // catch below then logs and skips the whole device, not just this
                            // property.
                            switch (prop_name.charAt(4)) {
                                case 'U':   // connection time
                                    info.setConnectionTime(getIntegerValue(prop_node));
                                    break;
                                case 'K':   //"lastKnownAddress":
                                    info.setLastKnownAddress(getStringValue(prop_node));
                                    break;
                            }
                            break;
                        case 'c':   //"connected":
                            info.setConnectionStatus(getBooleanValue(prop_node));
                            break;
                        case 'f':   //"firmwareVersion":
                            info.setFirmwareVersion(getStringValue(prop_node));
                            break;
                        case 'r':   //"restriction":
                            restrictionStr = getStringValue(prop_node);
                            break;
                        case 's':
                            // Here the seventh character picks location, contact or description.
                            // An s name of six characters or fewer throws and drops the device in
                            // the same way.
                            switch (prop_name.charAt(6)) {
                                case 'L':   // location
                                    info.setLocation(getStringValue(prop_node));
                                    break;
                                case 'C':   // contact
                                    info.setContact(getStringValue(prop_node));
                                    break;
                                case 'D':   // description
                                    info.setDescription(getStringValue(prop_node));
                                    break;
                            }
                            break;
                        case 'z':
                            // The seventh character again picks one of three zigbee settings; any
                            // other character leaves the info unchanged.
                            switch (prop_name.charAt(6)) {
                                case 'P':   // zigbee PAN ID
                                    info.setZigbeePanID(getStringValue(prop_node));
                                    break;
                                case 'G':   // zigbee gateway address
                                    info.setZigbeeGatewayAddress(getStringValue(prop_node));
                                    break;
                                case 'C':   // zigbee channel
                                    info.setZigbeeChannel(getStringValue(prop_node));
                                    break;
                            }
                            break;
                    }       // end switch(device property)
                } // end for(device property list)

                // get type information
                DeviceType deviceType = Connectware.getConnectware().getDeviceTypeManager().getDeviceType(deviceTypeName);
                // make sure deviceType is not null
                if (deviceType == null) {
                    // An unknown or absent type name still yields a device type built from that
                    // name, so the device is kept rather than dropped.
                    deviceType = new DeviceType(deviceTypeName);
                }

                // make new device from information
                Device dev = new Device(deviceID, deviceType, info);
                dev.setHostname(hostName);
                // A missing or empty restriction falls back to Device.UNRESTRICTED. A non-numeric
                // one makes parseInt throw, and the catch discards the device.
                if ((restrictionStr != null) && (restrictionStr.length() > 0)) {
                    dev.setRestriction(Integer.parseInt(restrictionStr));   
                } else {
                    dev.setRestriction(Device.UNRESTRICTED);
                }
                // Devices built from a full property set are marked COMPLETE, unlike the ID-only
                // devices that getDeviceList marks UPDATING.
                dev.setStatus(Device.COMPLETE);
                
                // add to return device
                localdl.add(dev);

            } catch (Exception e) {
                // A failure inside one device only drops that device and is logged, and the loop
                // goes on to the next node. The message names deviceID, which is assigned once the
                // node passes the name check.
                SystemLog.log("Exception: RCIServerCommandDeviceMgrClientStrategy.getDeviceList() " +
                              "unexpected parsing " + 
                              ((deviceID == null) ? "device list." : "device: "+deviceID ));
            }
        } // end for(device)
        return localdl;
    }
    
    /**
     * Parses either a get_properties or a get_devices reply, chosen by getProperties, with the
     * same null and empty-list rules as getAddedDeviceList. Unlike that method, it does not skip
     * device nodes flagged with errors.
     */
    public static DeviceList getDeviceList(RCIServerDeviceMgrCommand cmd, 
                                           boolean getProperties, 
                                           boolean ignoreErrors) { 
        KvpNode resultData = cmd.getResultData();
        if (resultData == null || resultData.getChildCount() == 0) {    
            return null;
        }

        if (resultData.hasErrors() && !ignoreErrors)
            return null;

        KvpNode response_node = null;
        if (getProperties == true)
            response_node = resultData.getChild("get_properties");
        else
            response_node = resultData.getChild("get_devices");
        if (response_node == null) {
            return null;
        }

        // get a list of devices
        DeviceList localdl = new DeviceList();

        // get a list of devices subnodes
        ArrayList list = new ArrayList();
        response_node.getChildren(list);
        if (list.size() == 0) {
            // no devices
            return localdl; 
        }

        String deviceID = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            try {
                // get device
                KvpNode deviceNode = (KvpNode) list.get(i);
                if (deviceNode == null || !deviceNode.getName().equals("device"))
                    continue;

                // get device ID
                deviceID = deviceNode.getAttribute("id");
                if (deviceID == null || !ValidationHelper.isValidDeviceID(deviceID))
                    continue;
                // With properties, the device is built in full exactly as in getAddedDeviceList;
                // without them, only its ID is known.
                if (getProperties == true) {
                    // get device information.
                    KvpNode prop_node;
                    String deviceTypeName=null, hostName=null, restrictionStr = null;
                    DeviceInfo info = new DeviceInfo();
                    ArrayList child_list = new ArrayList();
                    deviceNode.getChildren(child_list);
                    int child_size = child_list.size();
                    for (int j = 0; j < child_size; j++) {
                        prop_node = (KvpNode) child_list.get(j);
                        if (prop_node == null || !prop_node.getName().equals("property"))
                            continue;
                        String prop_name = prop_node.getAttribute("name");
                        if (prop_name == null || prop_name.length() == 0)
                            continue;
                        switch (prop_name.charAt(0)) {
                            case 'd':   //"deviceTypeName":
                                deviceTypeName = getStringValue(prop_node);
                                break;
                            case 'g':   //"globalIpAddress":
                                info.setGlobalIpAddress(getStringValue(prop_node));
                                break;
                            case 'h':   //"hostName":
                                hostName = getStringValue(prop_node);
                                break;
                            case 'l':
                                switch (prop_name.charAt(4)) {
                                    case 'U':   // connection time
                                        info.setConnectionTime(getIntegerValue(prop_node));
                                        break;
                                    case 'K':   //"lastKnownAddress":
                                        info.setLastKnownAddress(getStringValue(prop_node));
                                        break;
                                }
                                break;
                            case 'c':   //"connected":
                                info.setConnectionStatus(getBooleanValue(prop_node));
                                break;
                            case 'f':   //"firmwareVersion":
                                info.setFirmwareVersion(getStringValue(prop_node));
                                break;
                            case 'r':   //"restriction":
                                restrictionStr = getStringValue(prop_node);
                                break;
                            case 's':
                                switch (prop_name.charAt(6)) {
                                    case 'L':   // location
                                        info.setLocation(getStringValue(prop_node));
                                        break;
                                    case 'C':   // contact
                                        info.setContact(getStringValue(prop_node));
                                        break;
                                    case 'D':   // description
                                        info.setDescription(getStringValue(prop_node));
                                        break;
                                }
                                break;
                            case 'z':
                                switch (prop_name.charAt(6)) {
                                    case 'P':   // zigbee PAN ID
                                        info.setZigbeePanID(getStringValue(prop_node));
                                        break;
                                    case 'G':   // zigbee gateway address
                                        info.setZigbeeGatewayAddress(getStringValue(prop_node));
                                        break;
                                    case 'C':   // zigbee channel
                                        info.setZigbeeChannel(getStringValue(prop_node));
                                        break;
                                }
                                break;
                        }       // end switch(device property)
                    } // end for(device property list)

                    // get type information
                    DeviceType deviceType = Connectware.getConnectware().getDeviceTypeManager().getDeviceType(deviceTypeName);
                    // make sure deviceType is not null
                    if (deviceType == null) {
                        deviceType = new DeviceType(deviceTypeName);
                    }

                    // make new device from information
                    Device dev = new Device(deviceID, deviceType, info);
                    dev.setHostname(hostName);
                    if ((restrictionStr != null) && (restrictionStr.length() > 0)) {
                        dev.setRestriction(Integer.parseInt(restrictionStr));
                    } else {
                        dev.setRestriction(Device.UNRESTRICTED);
                    }
                    dev.setStatus(Device.COMPLETE);

                    // add to return device
                    localdl.add(dev);
                }
                else {  // device ID only
                    // ID-only devices get status UPDATING, which sets them apart from the COMPLETE
                    // devices built from properties.
                    Device dev = new Device(deviceID);
                    dev.setStatus(Device.UPDATING);

                    // add to return device
                    localdl.add(dev);
                }
            } catch (Exception e) {
                // Same per-device recovery as in getAddedDeviceList: log the failure and continue
                // with the next node.
                SystemLog.log("Exception: RCIServerCommandDeviceMgrClientStrategy.getDeviceList() " +
                              "unexpected parsing " + 
                              ((deviceID == null) ? "device list." : "device: "+deviceID ));
            }
        } // end for(device)
        return localdl;
   }

    /**
     * get the String value of a string KvpField child of this node.  Returns null
     * if one is not found
     * @param node KvpNode for child is to be retrieved
     * @return value of child string KvpField, or null
     */
    protected static String getStringValue(KvpNode node)
    {
        String value = null;
        // Only a child named string that is a KvpField counts, so a value stored under any other
        // element name, such as integer, reads as null.
        KvpNode child = node.getChild("string");
        if (child != null && child instanceof KvpField) {
            value = child.getStringValue();
        }
        return value;
    }

    protected static boolean getBooleanValue(KvpNode node)
    {
        boolean bresult = false;
        String sValue =  getStringValue(node);
        if (sValue != null && sValue.length() != 0) {
            // Only the text true, in any letter case, gives true. A missing value, an empty value
            // or anything else gives false; for example TRUE gives true and yes gives false.
            if (sValue.equalsIgnoreCase("true")){
                bresult = true;   
            }
        }
        return bresult;
    }

    protected static long getIntegerValue(KvpNode node)
    {
        // Returns a long. A missing, empty or unparsable value gives 0, so 42 reads as 42 while
        // abc or 4.2 read as 0, and a real zero cannot be told apart from a failure.
        long lresult = 0L;
        String sValue = getStringValue(node);
        if (sValue != null && !"".equals(sValue)) {
            try {
                lresult = Long.parseLong(sValue);
            } catch (Exception e) {
                lresult = 0L;
            }
        }
        return lresult;
    }
}
