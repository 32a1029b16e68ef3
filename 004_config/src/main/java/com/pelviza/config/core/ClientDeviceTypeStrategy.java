package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * Builds get, create and delete device type requests, and reads device type names from
 * get_device_types results.
 */
public class ClientDeviceTypeStrategy extends BaseClientCommandStrategy
{

  /**
   * Has no body, so the class works only through its static methods.
   */
  public synchronized void execute(RciCommand rsc)
  {

  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a device type list get command request.
   * 
   * @return Root KVP node containing commands to get a device type list.
   */
  public static KvpNode makeDocGetDeviceTypes()
  {
    return makeDocCreateDeleteCommand("get_device_types", null);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a device type creation KVP XML document
   * 
   * @param dt
   *          device type to create
   * @return root kvp node containing the create_device_types operation to execute
   *         on the client
   */
  public static KvpNode makeDocCreateDeviceType(DeviceType dt)
  {
    return makeDocCreateDeleteCommand("create_device_types", dt);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a device type deletion KVP XML document
   * 
   * @param dt
   *          device type to delete
   * @return root kvp node containing the delete_device_types operation to execute
   *         on the client
   */
  public static KvpNode makeDocDeleteDeviceType(DeviceType dt)
  {
    return makeDocCreateDeleteCommand("delete_device_types", dt);
  }

  // --------------------------------------------------------------------------
  /**
   * Create the XML KVP doc that gets/creates/deletes device types
   * 
   * @param operationName -
   *          the get_device_types, create_device_types or delete_device_types
   *          operation
   * @param dt -
   *          the device type to create/delete, or null for none
   * @return the KvpNode structure containing the operation kvp node
   */
  private static KvpNode makeDocCreateDeleteCommand(String operationName, DeviceType dt)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmd = new KvpNode();
    cmd.setName(operationName);
    
    // A null type produces a bare command node, which is the form the get request uses.
    if (null != dt)
    {
      KvpNode deviceTypeNode = new KvpNode();
      deviceTypeNode.setName("device_type");
      // Only the type name is written. No other DeviceType field is sent.
      deviceTypeNode.setAttribute("name_attr", dt.getDeviceType());
      cmd.addChild(deviceTypeNode);
    }

    // add the command to the root node
    cmdRoot.addChild(cmd);
    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Processes the result of a device type list request.
   * 
   * @param rsc
   *          The result data to be processed.
   * 
   * @return List of DeviceTypes contained in this result data
   */
  public static ArrayList getDeviceTypeList(RCIServerDeviceTypeMgrCommand rsc)
  {
    // get the result data
    KvpNode rootNode = rsc.getResultData();
    KvpNode groupsNode = null;

    // make sure there is some result data
    if (rootNode == null || rootNode.getChildCount() == 0)
      return null;

    // Don't process if it has error
    if (rootNode.hasErrors())
      return null;

    // get the get_device_types node
    groupsNode = rootNode.getChild("get_device_types");

    if (groupsNode == null)
      return null;

    // Raw list whose elements are all DeviceType. Returns null on missing data, errors or an
    // absent command node, and an empty list when that node has no children.
    ArrayList deviceTypeList = new ArrayList();

    // get all the 'device_type' nodes
    ArrayList<KvpNode> deviceTypes = new ArrayList<KvpNode>();
    groupsNode.getChildren(deviceTypes);

    if (deviceTypes.size() == 0)
      return deviceTypeList;

    // parse the device types out of the node.
    for (int i = 0; i < deviceTypes.size(); i++)
    {
      KvpNode deviceTypeNode = (KvpNode) deviceTypes.get(i);
      if (deviceTypeNode == null || !deviceTypeNode.getName().equals("device_type"))
        continue;

      // get the device type name
      String name = deviceTypeNode.getAttribute("name_attr");

      if (name != null && name.length() != 0)
      {
        // The return value is discarded, so the total device count is never read.
        deviceTypeNode.getChild("total_devices");

        DeviceType dt = new DeviceType(name);
        deviceTypeList.add(dt);
      }

    }

    return deviceTypeList;

  }

}
