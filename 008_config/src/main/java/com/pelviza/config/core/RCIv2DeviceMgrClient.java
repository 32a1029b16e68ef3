package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * This class encapsulates the functions for doing RCI2 Device Management 
 *    operations.
 * <p>
 * These functions are protocol independent.  They just generate RCI2 device 
 *    manager documents and parse the RCI2 responses.
 */
public final class RCIv2DeviceMgrClient extends RCIv2ClientStrategy
{
	
	@Override
	public synchronized void execute(RciCommand command) {
	}

	/**
	 * Generates the RCI2 create_devices doc for a single device.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocCreateDevice(Device dev)
	{
		// This wraps one device in a one-element list so single and bulk creation produce the same
		// document shape.
		DeviceList dl = new DeviceList(1);
		dl.add(dev);
		return makeDocCreateDevices(dl);
	}

	/**
	 * Generates the RCI2 create_devices doc for a list of devices.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocCreateDevices(DeviceList dev_list)
	{
		// Shape of the document: an unnamed root holding create_devices, which holds one device
		// node per list entry, each holding property nodes.
		KvpNode create_devices_node = new KvpNode();
		create_devices_node.setName("create_devices");

		for (int i=0; i < dev_list.size(); i++)
		{
			Device dd = (Device)dev_list.get(i);
			KvpNode dev_node = new KvpNode();

			dev_node.setName("device");
			// The new device is identified by its current ID.
			dev_node.setAttribute("id", dd.getDeviceID());

			// Each row: property class, property name, value type, value.
			String[][] prop_array = new String[][]
            {
			   { "server", "deviceTypeName", "string", dd.getDeviceType().getDeviceType() },
			   { "server", "restriction", "integer", Integer.toString(dd.getRestriction()) },
               { "server", "hostName", "string", dd.getHostname()  },
               { "server", "lastKnownAddress", "string", ("0.0.0.0".equals(dd.getLastKnownAddress())?null:dd.getLastKnownAddress())  }
            };

			for (int j=0; j < prop_array.length; j++)
			{
				// Rows whose value is null are left out, so the property is absent rather than
				// sent empty. The restriction row is never null because Integer.toString always
				// returns text.
				if (null != prop_array[j][3])
				{
					KvpNode prop_value = new KvpNode();					
					// The value type becomes the element name of the value node. For example,
					// hostName "abc" becomes a "string" node with value "abc" under a property
					// node with class "server" and name "hostName".
					prop_value.setName(prop_array[j][2]);
					prop_value.setStringValue(prop_array[j][3]);
					
					KvpNode prop_node = new KvpNode();			
					prop_node.setName("property");
					prop_node.setAttribute("class", prop_array[j][0]);
					prop_node.setAttribute("name", prop_array[j][1]);
					prop_node.addChild(prop_value);

					dev_node.addChild(prop_node);
				}
			}
			create_devices_node.addChild(dev_node);
		}

		// The root is given no name; the command node is its only child.
		KvpNode doc_root = new KvpNode();
		doc_root.addChild(create_devices_node);
		return doc_root;
	}

	/**
	 * Generates the RCI2 modify_devices doc for a single device.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocModifyDevice(Device dev)
	{
		DeviceList dl = new DeviceList(1);
		dl.add(dev);
		return makeDocModifyDevices(dl);
	}

	/**
	 * Generates the RCI2 modify_devices doc for a list of devices.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocModifyDevices(DeviceList dev_list)
	{
		KvpNode modify_devices_node = new KvpNode();
		modify_devices_node.setName("modify_devices");

		for (int i=0; i < dev_list.size(); i++)
		{
			Device dd = (Device)dev_list.get(i);
			KvpNode dev_node = new KvpNode();

			dev_node.setName("device");
			// "id" carries the original ID and "newid" the current one, so a changed device ID is
			// sent as a rename. When the ID is unchanged, both attributes are equal.
			dev_node.setAttribute("id", dd.getOriginalDeviceID());
			dev_node.setAttribute("newid", dd.getDeviceID());

			// Each row: property class, property name, value type, value.
			String[][] prop_array = new String[][]
            {
			   { "server", "deviceTypeName", "string", dd.getDeviceType().getDeviceType() },
			   { "server", "restriction", "integer", Integer.toString(dd.getRestriction()) },
               { "server", "hostName", "string", dd.getHostname()  },
               { "server", "lastKnownAddress", "string", ("0.0.0.0".equals(dd.getLastKnownAddress())?null:dd.getLastKnownAddress())  }
            };

			for (int j=0; j < prop_array.length; j++)
			{
				if (null != prop_array[j][3])
				{
					KvpNode prop_value = new KvpNode();					
					prop_value.setName(prop_array[j][2]);
					prop_value.setStringValue(prop_array[j][3]);
					
					KvpNode prop_node = new KvpNode();			
					prop_node.setName("property");
					prop_node.setAttribute("class", prop_array[j][0]);
					prop_node.setAttribute("name", prop_array[j][1]);
					prop_node.addChild(prop_value);

					dev_node.addChild(prop_node);
				}
			}
			modify_devices_node.addChild(dev_node);
		}

		KvpNode doc_root = new KvpNode();
		doc_root.addChild(modify_devices_node);
		return doc_root;
	}

	/**
	 * Generates the RCI2 delete_devices doc for a single device.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocDeleteDevice(Device dev)
	{
		DeviceList the_list = new DeviceList(1);
		the_list.add(dev);
		
		return makeDocDeleteDevices(the_list);
	}

	/**
	 * Generates the RCI2 delete_devices doc for a list of devices.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocDeleteDevices(DeviceList dev_list)
	{
		KvpNode delete_devices_node = new KvpNode();
		delete_devices_node.setName("delete_devices");
		// Only device IDs are sent for deletion; no properties are included.
		addDocDevicesNodes(delete_devices_node, dev_list);
		
		KvpNode doc_root = new KvpNode();
		doc_root.addChild(delete_devices_node);
		return doc_root;
	}
	

	/**
	 * Generates the RCI2 get_devices doc.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocGetDevices()
	{
		KvpNode get_devices_node = new KvpNode();
		get_devices_node.setName("get_devices");

		KvpNode doc_root = new KvpNode();
		doc_root.addChild(get_devices_node);
		return doc_root;
	}

	/**
	 * Generates the RCI2 get_properties doc.  A <b>null</b> list requests
	 * all devices.
	 *
	 * @return The XML KvpNode for the method.
	 */
	public static KvpNode makeDocGetProperties(DeviceList dev_list)
	{
		KvpNode get_properties_node = new KvpNode();
		get_properties_node.setName("get_properties");

		// Build list of devices.
		KvpNode devices_node = new KvpNode();
		devices_node.setName("devices");

		// A null list becomes a single device with id "*". An empty list instead gives a devices
		// node with no children.
		if (dev_list == null)
		{
			KvpNode device_node = new KvpNode();
			device_node.setName("device");
			device_node.setAttribute("id", "*");
			
			devices_node.addChild(device_node);
		}
		else
		{
			for (int i=0; i < dev_list.size(); i++)
			{
				KvpNode device_node = new KvpNode();
				device_node.setName("device");
				device_node.setAttribute("id", ((Device)dev_list.get(i)).getDeviceID());
				
				devices_node.addChild(device_node);
			}
		}

		// Build property list.
		KvpNode properties_node = new KvpNode();
		properties_node.setName("properties");

		// Both the "server" and "client" property classes are requested with the wildcard name
		// "*".
		KvpNode prop_node = new KvpNode();
		prop_node.setName("property");
		prop_node.setAttribute("class", "server");
		prop_node.setAttribute("name", "*");

		properties_node.addChild(prop_node);

		prop_node = new KvpNode();
		prop_node.setName("property");
		prop_node.setAttribute("class", "client");
		prop_node.setAttribute("name", "*");

		properties_node.addChild(prop_node);

		get_properties_node.addChild(devices_node);
		get_properties_node.addChild(properties_node);

		KvpNode doc_root = new KvpNode();
		doc_root.addChild(get_properties_node);
		return doc_root;
	}

	// Properties Related

	public static KvpNode makeDocGetAllDevicesAndProperties()
	{
		// Same as makeDocGetProperties(null): every device, with all server and client properties.
		return makeDocGetProperties(null);
	}

	// Command methods.
	
	public static KvpNode makeDocDoCommand(Device dd, RciCommand rc)
	{
		// This wraps one device and one command into one-element lists for makeDocDoCommands.
		DeviceList dl = new DeviceList(1);
		dl.add(dd);
		RciCommandList al = new RciCommandList(1);
		al.add(rc);
		return makeDocDoCommands(dl, al);
	}

	public static KvpNode makeDocDoCommand(DeviceList dl, RciCommand rc)
	{
		RciCommandList al = new RciCommandList(1);
		al.add(rc);
		return makeDocDoCommands(dl, al);
	}

	public static KvpNode makeDocDoCommands(DeviceList dl, RciCommandList al)
	{
		// The devices node is added before the commands node, and commands keep the order of the
		// list.
		KvpNode do_commands_node = new KvpNode();
		do_commands_node.setName("do_commands");

		// Add the device list.
		KvpNode devices_node = new KvpNode();
		devices_node.setName("devices");
		addDocDevicesNodes(devices_node, dl);

		// Add the commands.
		KvpNode commands_node = new KvpNode();
		commands_node.setName("commands");
		// Every command list is sent with verbose set to "true".
		commands_node.setAttribute("verbose", "true");

		for(int i=0;i<al.size();i++)
		{
			RciCommand rc = (RciCommand)al.get(i);

			KvpNode node = new KvpNode();
			// The command's tag becomes the element name. Each attribute map entry becomes an
			// attribute, and the keys and values are cast to String.
			node.setName(rc.getTag());
			// Set the attributes.
			Iterator iter = rc.getAttributes().entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry me = (Map.Entry)iter.next();
				node.setAttribute(
					(String)me.getKey(), 
					(String)me.getValue());
			}

			// Add the optional parameters to the command.
			if (null != rc.getParameters())
				node.addChild(rc.getParameters());

			commands_node.addChild(node);
		}

		do_commands_node.addChild(devices_node);
		do_commands_node.addChild(commands_node);
		
		KvpNode doc_root = new KvpNode();
		doc_root.addChild(do_commands_node);
		return doc_root;
	}

	/**
	 *  Adds an array of devices as device nodes to the parent node.
	 *
	 * @param parent_node The parent node to add the devices to.
	 * @param dev_list The list of devices to add.
	 * 
	 * @return The parent node with the new children for the device list.
	 */
	private static KvpNode addDocDevicesNodes(KvpNode parent_node, DeviceList dev_list)
	{
		// Each device contributes only its current ID, in list order.
		for (int i=0; i < dev_list.size(); i++)
		{
			Device dd = (Device)dev_list.get(i);

			KvpNode device_node = new KvpNode();
			device_node.setName("device");
			device_node.setAttribute("id", dd.getDeviceID());
				
			parent_node.addChild(device_node);
		}
		return parent_node;
	}

	// ----------------------------------------------------------------------------
	//
	//  XML Parsing Methods
	//
	// ----------------------------------------------------------------------------

	/**
	 * Accesses the RCI2 response and retrieves the list of devices.
	 *
	 * @param device_mgr The device manager object.
	 * @param fill_in_devices <b>true</b> fill in the device attributes, 
	 *                        <b>false</b> do NOT fill in the devices 
	 *                        attributes.
	 * 
	 * @return A DeviceList of Device objects or <b>null</b> if not found.
	 */
	public static DeviceList getDeviceList(
		RCIv2DeviceMgr device_mgr, 
		boolean fill_in_devices)
    {
    	DeviceList dev_array = null;
    	Device device_den = null;
    	KvpNode result_root = device_mgr.getResultData();

    	// Returns null when there is no usable result: a missing root, an empty root, or a root
    	// with errors. This differs from the empty list returned when the result node exists but
    	// holds no devices.
    	if ((null == result_root) || 
    		(result_root.getChildCount() == 0) ||    		
    		result_root.hasErrors())
    			return null;

		KvpNode result_node = null;
    	
    	// The flag must match the request that was sent: get_properties when filling in devices,
    	// get_devices otherwise. A mismatch finds no node and returns null.
    	if (fill_in_devices)
	    	result_node = result_root.getChild("get_properties");
    	else
    		result_node = result_root.getChild("get_devices");

    	if(null == result_node)
    		return null;

    	// Get the array of RCI2 devices. 
    	dev_array = new DeviceList();

    	ArrayList devices = new ArrayList();
    	result_node.getChildren(devices);

    	if (devices.size()==0)
    		return dev_array;

    	for (int i = 0; i < devices.size(); i++) 
		{		
    		// Get the next device node.
    		KvpNode dev_des_item = (KvpNode)devices.get(i);

    		// Skip the group node etc..
    		if ((null == dev_des_item) || 
    			!dev_des_item.getName().equals("device"))
    				continue;

    		device_den = null;

    		// Get the device id.
    		String deviceID = dev_des_item.getAttribute("id");

    		// IDs that are missing or fail ValidationHelper are dropped without any error. The
    		// returned list can therefore be shorter than the number of device nodes.
    		if((null != deviceID) && ValidationHelper.isValidDeviceID(deviceID))
    		{
        		if (fill_in_devices)
        		{
					String deviceTypeName = null;
					String hostName = null;
					String restriction = null;

        			// Save the contents.
        			DeviceInfo di = new DeviceInfo();
        			
            		ArrayList items = new ArrayList();
            		dev_des_item.getChildren(items);
                	
            		for (int j = 0; j < items.size(); j++) 
            		{
            			// Get the next device property.
            			KvpNode property = (KvpNode)items.get(j);
                		// Skip the group node.
                 		if ((null == property) || 
                 			(!property.getName().equals("property")))
                     			continue;

                 		// Properties without a name are skipped. Names not matched by the two
                 		// chains below are ignored.
                 		String attr_name = property.getAttribute("name");
                 		if ((null == attr_name) ||(0==attr_name.length()))
                 			continue;

                 		// This chain and the following one are checked independently. A name can
                 		// match at most one branch in each chain.
                 		if (attr_name.equals("deviceTypeName"))
                     	{
                     		// Get the device type.
                     		deviceTypeName = getStringValue(property);
                     	}
                 		else if (attr_name.equals("hostName"))
                 		{
                 			// Get the device name.
                 			hostName = getStringValue(property);
                 		}
                 		else if (attr_name.equals("restriction"))
                 		{
                 			// Get the device restriction.
                 			KvpNode int_item = property.getChild("integer");
                 			restriction = (int_item instanceof KvpField) ? int_item.getStringValue() : getStringValue(property);
                 		}
                 		else if (attr_name.equals("connectionStatus"))
                     	{
                     		// Get the connection status.
                     		di.setConnectionStatus(getBooleanValue(property));
                     	}
                     	else if (attr_name.equals("lastUseTime"))
                     	{
                     		// Get the connection time.
                     		di.setConnectionTime(getIntegerValue(property));
                     	}
                     	else if (attr_name.equals("firmwareVersion"))
                     	{
                     		// Get the firmware version.
                     		di.setFirmwareVersion(getStringValue(property));
                     	}
                     	else if (attr_name.equals("lastKnownAddress"))
                     	{
                     		di.setLastKnownAddress(getStringValue(property));
                     	}

                     	// Get the device info information.
                     	if (attr_name.equals("systemContact"))
                     	{
                     		// Get the system contact.
                     		di.setContact(getStringValue(property));
                     	}
                     	else if (attr_name.equals("systemLocation"))
                     	{
                     		// Get the system location.
                     		di.setLocation(getStringValue(property));
                     	}
                     	else if (attr_name.equals("systemDescription"))
                     	{
                     		di.setDescription(getStringValue(property));
                     	}
            		}

            		// An unknown or missing type name gets a new DeviceType built from that name,
            		// so the device is still created.
            		DeviceTypeManager dtm = Connectware.getConnectware().getDeviceTypeManager();
            		DeviceType dt = dtm.getDeviceType(deviceTypeName);
            		if (null == dt)
            			dt = new DeviceType(deviceTypeName);

            		device_den = new Device(deviceID, dt, di);
            		device_den.setHostname(hostName);
            		if (null != restriction)
            			device_den.setRestriction(Integer.parseInt(restriction));
            		// Status 0 marks a device filled in from properties. The ID-only branch below
            		// sets status 2.
            		device_den.setStatus(0);
        		}
        		else
        		{        		
        			device_den = new Device(deviceID);
            		device_den.setStatus(2);
        		}
 
        		dev_array.add(device_den);
    		}    
		}
        return dev_array;
	}

    /*
     * Gets an KvpNode's string value.
     * 
     * @param parent_item 
     *      The parent item to look for the string in.
     * 
     * @return 
     *      The KvpNode's string value, <b>null</b> if not found.
     */
	protected static String getStringValue(KvpNode parent_item)
	{
		// Only a child named "string" that is a KvpField counts as a value; anything else gives
		// null.
		KvpNode item = parent_item.getChild("string");
    	if ((null != item) && (item instanceof KvpField))
    		return item.getStringValue();

    	return null;
	}

    /*
     * Gets an KvpNode's boolean value.
     * 
     * @param parent_item 
     *      The parent item to look for the boolean in.
     * 
     * @return 
     *      The KvpNode's boolean value, <b>false</b> if not found.
     */
	protected static boolean getBooleanValue(KvpNode parent_item)
	{
		String value = getStringValue(parent_item);
		if (null != value && value.length()!=0)
		{
			// The match is case-insensitive, so "TRUE" and "True" give true. Any other text,
			// including "1", gives false.
			if (value.equalsIgnoreCase("true"))
				return true;

			return false;
		}
		return false;
	}

    /*
     * Gets an KvpNode's integer value.
     * 
     * @param parent_item 
     *      The parent item to look for the integer in.
     * 
     * @return 
     *      The KvpNode's integer value, 0 if not found or not a number.
     */
	protected static long getIntegerValue(KvpNode parent_item)
	{
		String value = getStringValue(parent_item);
		if (null != value && !"".equals(value))
		{
			// Text that does not parse gives 0. For example, "12a" gives 0 and "42" gives 42, so 0
			// also stands for "not found".
			try { return Long.parseLong(value); }
			catch (Exception e){ }
		}
		return 0;
	}

}
