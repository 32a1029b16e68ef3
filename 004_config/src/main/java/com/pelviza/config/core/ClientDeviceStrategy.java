package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;

/**
 * Builds the KVP request trees for device create, modify, delete and get commands, and turns the
 * matching result trees back into device lists.
 */
public final class ClientDeviceStrategy extends BaseClientCommandStrategy
{


  /**
   * Has no body, so the class is used only through its static builders and parsers.
   */
  public synchronized void execute(RciCommand rsc)
  {

  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device creation command request.
   *
   *
   * @param dl
   *          Device list to create (device ID and initial server properties).
   *
   * @return Root KVP node contating commands to create the specified devices.
   */
  public static KvpNode makeDocCreateDevices(DeviceList dl)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmdCreateDevices = new KvpNode();
    cmdCreateDevices.setName("create_devices");
    for (int i = 0; i < dl.size(); i++)
    {
      Device device = (Device) dl.get(i);
      KvpNode devNode = new KvpNode();
      devNode.setName("device");
      devNode.setAttribute("id", device.getDeviceID());

      String rci_attrib_names[][] = {
          { "server", "deviceTypeName", "string", device.getDeviceType().getDeviceType()},
          { "server", "restriction", "integer", "" + device.getRestriction()},
          { "server", "hostName", "string", device.getHostname()},
          { "server", "lastKnownAddress", "string", ("0.0.0.0".equals(device.getLastKnownAddress()) ? null : device.getLastKnownAddress())}};

      for (int j = 0; j < rci_attrib_names.length; j++)
      {
        // Only a null value is skipped. A null hostname is omitted, but a restriction always goes
        // out, since "" + int is never null.
        if (null != rci_attrib_names[j][3])
        {
          KvpNode kvpTagOptName = new KvpNode();
          kvpTagOptName.setName(rci_attrib_names[j][2]);
          kvpTagOptName.setStringValue(rci_attrib_names[j][3]);

          KvpNode kvpProperty = new KvpNode();
          kvpProperty.setName("property");
          kvpProperty.setAttribute("class", rci_attrib_names[j][0]);
          kvpProperty.setAttribute("name_attr", rci_attrib_names[j][1]);
          kvpProperty.addChild(kvpTagOptName);

          devNode.addChild(kvpProperty);
        }
      }
      cmdCreateDevices.addChild(devNode);
    }
    cmdRoot.addChild(cmdCreateDevices);

    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device modification command request.
   *
   *
   * @param device
   *          Device to modify (device ID, new device ID, and new server
   *          properties).
   *
   * @return Root KVP node contating commands to modify the specified device.
   */
  public static KvpNode makeDocModifyDevice(Device device)
  {
    // Wraps the single device in a one-element list so that single and batch modification build
    // the same tree.
    DeviceList dl = new DeviceList(1);
    dl.add(device);
    return makeDocModifyDevices(dl);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device modification command request.
   *
   *
   * @param dl
   *          Devices to modify (device ID, new device ID, and new server
   *          properties).
   *
   * @return Root KVP node containing commands to modify the specified device.
   */
  public static KvpNode makeDocModifyDevices(DeviceList dl)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmdModifyDevices = new KvpNode();
    cmdModifyDevices.setName("modify_devices");
    for (int i = 0; i < dl.size(); i++)
    {
      Device device = (Device) dl.get(i);

      KvpNode devNode = new KvpNode();
      devNode.setName("device");

      // The id attribute carries the original device ID and newid carries the current one, so a
      // renamed device is found under its old ID. When the ID has not changed, both attributes
      // hold the same value.
      devNode.setAttribute("id", device.getOriginalDeviceID());
      devNode.setAttribute("newid", device.getDeviceID());

      String rci_attrib_names2[][] = {
          { "server", "deviceTypeName", "string", device.getDeviceType().getDeviceType()},
          { "server", "restriction", "integer", "" + device.getRestriction()},
          { "server", "hostName", "string", device.getHostname()},
          { "server", "lastKnownAddress", "string", ("0.0.0.0".equals(device.getLastKnownAddress()) ? null : device.getLastKnownAddress())}};

      for (int j = 0; j < rci_attrib_names2.length; j++)
      {
        if (null != rci_attrib_names2[j][3])
        {
          KvpNode kvpTagOptName = new KvpNode();
          kvpTagOptName.setName(rci_attrib_names2[j][2]);
          kvpTagOptName.setStringValue(rci_attrib_names2[j][3]);

          KvpNode kvpProperty = new KvpNode();
          kvpProperty.setName("property");
          kvpProperty.setAttribute("class", rci_attrib_names2[j][0]);
          kvpProperty.setAttribute("name_attr", rci_attrib_names2[j][1]);
          kvpProperty.addChild(kvpTagOptName);

          devNode.addChild(kvpProperty);
        }
      }
      cmdModifyDevices.addChild(devNode);
    }
    cmdRoot.addChild(cmdModifyDevices);

    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device delete command request.
   *
   *
   * @param device
   *          Device to delete (device ID).
   *
   * @return Root KVP node containing commands to delete the specified device.
   */
  public static KvpNode makeDocDeleteDevice(Device device)
  {
    DeviceList dl = new DeviceList(1);
    dl.add(device);
    return makeDocDeleteDevices(dl);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device delete command request.
   *
   *
   * @param dl
   *          Device list to delete (device ID).
   *
   * @return Root KVP node containing commands to delete the specified device(s).
   */
  public static KvpNode makeDocDeleteDevices(DeviceList dl)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmdDeleteDevices = new KvpNode();
    cmdDeleteDevices.setName("delete_devices");
    // A delete only needs device IDs, so no property children are written.
    addDocDevicesNodes(cmdDeleteDevices, dl);
    cmdRoot.addChild(cmdDeleteDevices);
    return cmdRoot;

  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device list get command request.
   *
   * @return Root KVP node containing commands to get a device list.
   */
  public static KvpNode makeDocGetDevices()
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmdGetDevices = new KvpNode();
    cmdGetDevices.setName("get_devices");
    cmdRoot.addChild(cmdGetDevices);
    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a specific device property get
   * command request.
   *
   * @return Root KVP node containing commands to get the properties of the
   * listed devices. If dl is null, all devices are retrieved.
   */
  public static KvpNode makeDocGetProperties(DeviceList dl)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmdGetProperties = new KvpNode();
    cmdGetProperties.setName("get_properties");

    KvpNode kvpDevices = new KvpNode();
    kvpDevices.setName("devices");
    if (dl == null)
    {
      KvpNode kvpDevice = new KvpNode();
      kvpDevice.setName("device");
      kvpDevice.setAttribute("id", "*");
      kvpDevices.addChild(kvpDevice);
    }
    else
    {
      // add all the devices to retrieve.
      KvpNode kvpDevice;
      for (int i = 0; i < dl.size(); i++)
      {
        Device d = (Device) dl.get(i);
        kvpDevice = new KvpNode();
        kvpDevice.setName("device");
        kvpDevice.setAttribute("id", d.getDeviceID());
        kvpDevices.addChild(kvpDevice);
      }
    }

    KvpNode kvpProperties = new KvpNode();
    kvpProperties.setName("properties");

    // server properties
    KvpNode kvpProperty = new KvpNode();
    kvpProperty.setName("property");
    kvpProperty.setAttribute("class", "server");
    kvpProperty.setAttribute("name_attr", "*");
    kvpProperties.addChild(kvpProperty);

    // client properties
    kvpProperty = new KvpNode();
    kvpProperty.setName("property");
    kvpProperty.setAttribute("class", "client");
    kvpProperty.setAttribute("name_attr", "*");
    kvpProperties.addChild(kvpProperty);

    cmdGetProperties.addChild(kvpDevices);
    cmdGetProperties.addChild(kvpProperties);
    cmdRoot.addChild(cmdGetProperties);
    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Convenience method for creating a KVP node structure containing all devices
   * to retrieve.
   *
   * @return Root KVP node containing commands to get a full device list.
   */
  public static KvpNode makeDocGetAllDevicesAndProperties()
  {
    return makeDocGetProperties(null);
  }

  // --------------------------------------------------------------------------
  private static KvpNode addDocDevicesNodes(KvpNode parentNode, DeviceList dl)
  {
    for (int i = 0; i < dl.size(); i++)
    {
      Device device = (Device) dl.get(i);
      KvpNode devNode = new KvpNode();
      devNode.setName("device");
      devNode.setAttribute("id", device.getDeviceID());
      parentNode.addChild(devNode);
    }
    return parentNode;
  }

  // --------------------------------------------------------------------------
  /**
   * Retieve a list of devices and optionally their properties contained in a
   * RCIServerDeviceMgrCommand instance.
   *
   * @param rsc
   * The device manager command to get the a list of devices and properties
   * from.
   * @param addProperties
   * Determines whether all property information for each device is added to the
   * device list.
   *
   * @return The device list constructed by parsing the corresponding server
   * response KVP tree.
   */
  public static DeviceList getDeviceList(RCIServerDeviceMgrCommand rsc, boolean addProperties)
  {
    return getDeviceList(rsc, addProperties, false);
  }

  // --------------------------------------------------------------------------
  /**
   * Retieve a list of devices and optionally their properties contained in a
   * RCIServerDeviceMgrCommand instanc
   *
   * @param rsc
   * The device manager command to get the a list of devices and properties
   * from.
   * @param addProperties
   * Determines whether all property information for each device is added to the
   * device list.
   * @param ignoreErrors
   * Determines whether to treat errors as non-fatal and ignore them.
   *
   * @return The device list constructed by parsing the corresponding server
   * response KVP tree.
   */
  public static DeviceList getDeviceList(RCIServerDeviceMgrCommand rsc, boolean addProperties, boolean ignoreErrors)
  {
    // root get device list request node
    KvpNode rootNode = rsc.getResultData();
    KvpNode getNode = null;
    DeviceList devList;
    String devId = null;

    // check for a device list
    if (rootNode == null || rootNode.getChildCount() == 0)
      return null;

    // Don't process if it has error, unless ignoreErrors = true
    if (rootNode.hasErrors() && !ignoreErrors)
      return null;

    // The expected response node follows the request that was sent: get_properties when properties
    // are wanted, get_devices otherwise.
    if (addProperties)
      getNode = rootNode.getChild("get_properties");
    else
      getNode = rootNode.getChild("get_devices");

    if (getNode == null)
      return null;

    devList = new DeviceList();

    ArrayList<KvpNode> deviceChildren = new ArrayList<KvpNode>();
    getNode.getChildren(deviceChildren);

    if (deviceChildren.size() == 0)
      return devList;

    // parse each device; a failing device is logged and skipped.
    for (int i = 0, s = deviceChildren.size(); i < s; i++)
    {
      // The try sits inside the loop, so one malformed device only loses that entry and the rest
      // are still parsed.
      try
      {
        KvpNode device = (KvpNode) deviceChildren.get(i);
        if (device != null && device.getName().equals("device"))
        {
          // get the device ID
          devId = device.getAttribute("id");
          // IDs that are missing or fail validation are dropped without logging.
          if (devId != null && ValidationHelper.isValidDeviceID(devId))
          {
            // get device properties
            if (addProperties)
            {
              // parse device properties
              parseDevice(devList, devId, device);
            }
            else
            {
              Device d = new Device(devId);
              // Devices from a plain list get status 2, while devices parsed with properties in
              // parseDevice get status 0.
              d.setStatus(2);
              devList.add(d);
            }
          }
        }
      }
      catch (Exception e)
      {
      	// devId is not reset between iterations, so a failure on a device with no id may report
      	// the ID of the previous device.
      	SystemLog.log("Exception: RCIServerCommandDeviceMgrClientStrategy.getDeviceList() unexpected parsing " + (devId == null ? "device list." : "device: " + devId));
      }
    }

    return devList;
  }

  // --------------------------------------------------------------------------
  /**
   * Retieve a list of devices and their properties contained in the
   * create_devices result of a RCIServerDeviceMgrCommand instance.
   *
   * @param rsc
   * The device manager command to get the a list of devices and properties
   * from.
   * @param ignoreErrors
   * Determines whether to treat errors as non-fatal and ignore them.
   * @return The device list constructed by parsing the corresponding server
   * response KVP tree.
   */
  public static DeviceList getAddedDeviceList(RCIServerDeviceMgrCommand rsc, boolean ignoreErrors)
  {
    // root get device list request node
    KvpNode rootNode = rsc.getResultData();
    KvpNode getNode = null;
    DeviceList devList;
    String devId = null;

    // check for a device list
    if (rootNode == null || rootNode.getChildCount() == 0)
      return null;

    // Don't process if it has error, unless ignoreErrors = true
    if (rootNode.hasErrors() && !ignoreErrors)
      return null;

    getNode = rootNode.getChild("create_devices");

    if (getNode == null)
      return null;

    devList = new DeviceList();

    ArrayList<KvpNode> deviceChildren = new ArrayList<KvpNode>();
    getNode.getChildren(deviceChildren);

    if (deviceChildren.size() == 0)
      return devList;

    // parse each device; a failing device is logged and skipped.
    for (int i = 0, s = deviceChildren.size(); i < s; i++)
    {
      try
      {
        KvpNode device = (KvpNode) deviceChildren.get(i);
        // Devices whose own node carries errors are skipped, even when ignoreErrors lets the root
        // through.
        if (device != null && device.getName().equals("device") && !device.hasErrors())
        {
          // get the device ID
          devId = device.getAttribute("id");
          if (devId != null && ValidationHelper.isValidDeviceID(devId))
          {
            parseDevice(devList, devId, device);
          }
        }
      }
      catch (Exception e)
      {
      	SystemLog.log("Exception: RCIServerCommandDeviceMgrClientStrategy.getDeviceList() unexpected parsing " + (devId == null ? "device list." : "device: " + devId));
      }
    }

    return devList;
  }

  // --------------------------------------------------------------------------
  /**
   * Parses device server properties and adds the resulting device to the list.
   *
   * @param devList
   * The device list to add device this parsing.
   * @param devId
   * The ID of the device.
   * @param device
   * The device node to parse.
   */
  private static void parseDevice(DeviceList devList, String devId, KvpNode device)
  {

    Device d;
    DeviceInfo info = new DeviceInfo();
    String rci_attrib_name = "";
    String deviceTypeName = null;
    String hostname = null;
    String restriction = null;


    // parse the device properties.
    ArrayList<KvpNode> property_list = new ArrayList<KvpNode>();
    device.getChildren(property_list);
    int size = property_list.size();
    // Unlike the other property cases, the 'd' case has no break. It is the last case, so falling
    // out of the switch is harmless.
    NODE_LOOP: for (int i = 0; i < size; i++)
    {
      KvpNode node = property_list.get(i);
      if (node == null)
        continue NODE_LOOP;
      if (!node.getName().equals("property"))
        continue NODE_LOOP;
      rci_attrib_name = node.getAttribute("name_attr");
      if (rci_attrib_name == null || rci_attrib_name.length() == 0)
        continue NODE_LOOP;
      switch (rci_attrib_name.charAt(0))
      {
        case 'c':
          // connection state
          info.setConnectionStatus(getBooleanValue(node));
          break;
        case 'l':
          // Reads the fifth character, so a name starting with 'l' that is shorter than five
          // characters throws StringIndexOutOfBoundsException. getDeviceList catches this, and the
          // whole device is then skipped.
          switch (rci_attrib_name.charAt(4))
          {
            case 'K':
              // last known address
              info.setLastKnownAddress(getStringValue(node));
              break;
            case 'U':
              // connection uptime
              info.setConnectionTime(getIntegerValue(node));
              break;
          }
          break;
        case 'g':
          switch (rci_attrib_name.charAt(1))
          {
            case 'l':
              // global ip address
              info.setGlobalIpAddress(getStringValue(node));
              break;
            case 'p':
              // gps coordinates
              info.setGpsLocation(getStringValue(node));
              break;
          }
          break;
        case 's':
          // Reads the seventh character, so a name starting with 's' or 'z' needs at least seven
          // characters, or the device parse fails.
          switch (rci_attrib_name.charAt(6))
          {
            case 'C':
              // contact
              info.setContact(getStringValue(node));
              break;
            case 'D':
              // description
              info.setDescription(getStringValue(node));
              break;
            case 'L':
              // location
              info.setLocation(getStringValue(node));
              break;
          }
          break;
        case 'z':
          switch (rci_attrib_name.charAt(6))
          {
            case 'C':
              // Device zigbee channel
              info.setZigbeeChannel(getStringValue(node));
              break;
            case 'G':
              // Device zigbee gateway address
              info.setZigbeeGatewayAddress(getStringValue(node));
              break;
            case 'P':
              // Device zigbee Pan id
              info.setZigbeePanID(getStringValue(node));
              break;
          }
          break;
        case 'f':
          // firmware version
          info.setFirmwareVersion(getStringValue(node));
          break;
        case 'r':
          restriction = getStringValue(node);
          break;
        case 'h':
          hostname = getStringValue(node);
          break;
        case 'd':
          deviceTypeName = getStringValue(node);
      }
    }

    // A type the manager does not know is still kept, as a new DeviceType with that name.
    // deviceTypeName can be null here.
    DeviceType devType = Connectware.getConnectware().getDeviceTypeManager().getDeviceType(deviceTypeName);
    if (devType == null)
      devType = new DeviceType(deviceTypeName);
    d = new Device(devId, devType, info);
    d.setHostname(hostname);
    // A missing restriction becomes 0. A non-numeric one makes parseInt throw, and the caller then
    // drops the device.
    if (restriction != null && restriction.length() > 0)
      d.setRestriction(Integer.parseInt(restriction));
    else
      d.setRestriction(0);
    d.setStatus(0);
    devList.add(d);
  }

  // --------------------------------------------------------------------------
  /**
   * A convenience method for retrieving device property values which can be
   * held by device property tags.
   *
   * @param propertyNode
   * The property node containing the string tag.
   *
   * @return The value of a string node, or null if property node does not
   * contain a string tag.
   */
  protected static String getStringValue(KvpNode propertyNode)
  {
    KvpNode stringNode;

    stringNode = propertyNode.getChild("string");
    // Only a string child of KvpField type counts. Any other node yields null.
    if (stringNode == null || !(stringNode instanceof KvpField))
      return null;

    return stringNode.getStringValue();
  }


  // --------------------------------------------------------------------------
  /**
   * A convenience method for retrieving boolean device property values held
   * in a string tag.
   *
   * @param propertyNode
   * The property node containing the string tag.
   *
   * @return true if the string value is "true" (ignoring case), otherwise
   * false.
   */
  protected static boolean getBooleanValue(KvpNode propertyNode)
  {
    String stringValue = getStringValue(propertyNode);
    if (stringValue == null || stringValue.length() == 0)
    {
      return false;
    }
    else
    {
      // Any value other than "true", in any case, reads as false, including "1" and "yes".
      if (stringValue.equalsIgnoreCase("true"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  // --------------------------------------------------------------------------
  /**
   * A convenience method for retrieving integer device property values held
   * in a string tag.
   *
   * @param propertyNode
   * The property node containing the string tag.
   *
   * @return The parsed value of the string node, or 0 if it is missing, empty
   * or not a number.
   */
  protected static long getIntegerValue(KvpNode propertyNode)
  {
    String stringValue = getStringValue(propertyNode);
    if (stringValue == null || "".equals(stringValue))
      return 0;
    try
    {
      // Returns a long despite the method name. Values that do not parse, or that overflow a long,
      // become 0 instead of throwing.
      return Long.parseLong(stringValue);
    }
    catch (Exception e)
    {
      return 0;
    }
  }
}
