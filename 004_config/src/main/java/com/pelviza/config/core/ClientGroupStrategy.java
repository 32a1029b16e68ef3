package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * Builds group and group item requests and rebuilds the group tree from get_items results. Group
 * paths are joined with "/".
 */
public final class ClientGroupStrategy extends BaseClientCommandStrategy
{
  private static final String GROUPNAME_DELIMITER = "/";

  /**
   * Has no body, so the class works only through its static methods.
   */
  public synchronized void execute(RciCommand rsc)
  {

  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a group creation command request.
   * 
   * 
   * @param gl
   *          Group list to create (path name and class).
   * 
   * @return Root KVP node contating commands to create the specified groups.
   */
  public static KvpNode makeDocCreateGroups(GroupList gl)
  {
    return makeDocGenericGroupCommand("create_groups", gl, new ArrayList(), true, true, false);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a group modification command request.
   * 
   * 
   * @param gl
   *          Groups to modify (path name and new group properties).
   * 
   * @return Root KVP node contating commands to modify the specified groups.
   */
  public static KvpNode makeDocModifyGroups(GroupList gl)
  {
    return makeDocGenericGroupCommand("modify_groups", gl, new ArrayList(), true, true, false);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a group delete command request.
   * 
   * 
   * @param gl
   *          List of groups to delete.
   * 
   * @return Root KVP node containing commands to delete the specified groups(s).
   */
  public static KvpNode makeDocDeleteGroups(GroupList gl)
  {
    // Delete sends only each group's path, with no class, description or items.
    return makeDocGenericGroupCommand("delete_groups", gl, new ArrayList(), false, false, false);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a insert items into groups command
   * request.
   * 
   * 
   * @param gl
   *          List of groups.
   * @param itemList
   *          List of Items to insert into the groups.
   * 
   * @return Root KVP node containing commands to insert the items into the
   *         specified groups(s).
   */
  public static KvpNode makeDocInsertItems(GroupList gl, ArrayList itemList)
  {
    // The same itemList is written under every group in gl. Items are sent as their toString()
    // text.
    return makeDocGenericGroupCommand("insert_items", gl, itemList, true, false, true);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a KVP node structure containing a remove items from groups command
   * request.
   * 
   * 
   * @param gl
   *          List of groups.
   * @param itemList
   *          List of Items to remove from the groups.
   * 
   * @return Root KVP node containing commands to remove the items from the
   *         specified groups(s).
   */
  public static KvpNode makeDocRemoveItems(GroupList gl, ArrayList itemList)
  {
    return makeDocGenericGroupCommand("remove_items", gl, itemList, true, false, true);
  }

  // --------------------------------------------------------------------------
  /**
   * Creates a Generic KVP document for creating/modifying/deleting groups or
   * adding/removing group items.
   * 
   * 
   * @param commandName
   *          The create_groups, modify_groups, delete_groups, insert_items or
   *          remove_items command to use.
   * @param gl
   *          The group(s) to create, delete, modify or add/remove items to/from.
   * @param itemList
   *          List of items to insert/remove from the specified group list.
   * @param writeClass
   *          true if the class should be used in the document, false if not.
   * @param writeDescription
   *          true if description should be used in the document, false if not.
   * @param writeItems
   *          true if the items should be used in the document, false if not.
   * 
   * @return the root KVP node containing the command.
   */
  private static KvpNode makeDocGenericGroupCommand(String commandName, GroupList gl, ArrayList itemList, boolean writeClass, boolean writeDescription,
      boolean writeItems)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmd = new KvpNode();
    cmd.setName(commandName);
    addDocGroupNodes(cmd, gl, itemList, writeClass, writeDescription, writeItems);
    cmdRoot.addChild(cmd);
    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Convenience method for creating a KVP node structure that recursively gets
   * the items of the root group.
   * 
   * @return the KVP command that gets all the groups configured on the gateway.
   */
  public static KvpNode makeDocGetAllItems()
  {
    // A StaticGroup with an empty name stands for the root, so get_items recursively returns every
    // group.
    StaticGroup group = new StaticGroup("");
    GroupList groupList = new GroupList(1);
    groupList.add(group);
    return makeDocGetItems(groupList, true);
  }

  /**
   * Generates a KVP document that recursively gets the items managed in the
   * given group.
   * 
   * @param g
   *          - the group to get the items from
   * @return the root KVP node containing the get_items operation to execute on
   *         the client.
   */
  public static KvpNode makeDocGetItems(Group g)
  {
    GroupList gl = new GroupList(1);
    gl.add(g);
    return makeDocGetItems(gl, true);
  }

  // --------------------------------------------------------------------------
  /**
   * Generates a KVP document that gets the items managed in the given groups.
   * 
   * @param gl
   *          - the groups to get the items from
   * @param recursive
   *          - whether sub groups are included
   * @return the root KVP node containing the get_items operation to execute on
   *         the client.
   */
  public static KvpNode makeDocGetItems(GroupList gl, boolean recursive)
  {
    // create the root node
    KvpNode cmdRoot = new KvpNode();
    KvpNode cmd = new KvpNode();
    cmd.setName("get_items");
    cmd.setAttribute("recursive", (recursive ? "true" : "false"));
    addDocGroupNodes(cmd, gl, new ArrayList(), false, false, false);
    cmdRoot.addChild(cmd);

    return cmdRoot;
  }

  // --------------------------------------------------------------------------
  /**
   * Adds KVP group nodes to a XML KVP Document.
   * 
   * @param parentNode
   *          - the parent root node
   * @param gl
   *          - the group list to create the KVP for
   * @param itemList
   *          - the list of items to add to each group node.
   * @param includeClass
   *          - true directs the method to add the class name of the group
   * @param includeDescription
   *          - controls if description should be added or not.
   * @param includeItems
   *          - true directs the method to add the items in the list as well as
   *          the group record.
   * @return returns the parent node passed in with the new children nodes added
   *         to it
   */
  private static KvpNode addDocGroupNodes(KvpNode parentNode, GroupList gl, ArrayList itemList, boolean includeClass, boolean includeDescription, boolean includeItems)
  {
    for (int i = 0; i < gl.size(); i++)
    {
      Group group = (Group) gl.get(i);
      KvpNode groupNode = new KvpNode();
      groupNode.setName("group");
      String groupPath = group.getGroupPathname(GROUPNAME_DELIMITER);
      // When the two paths differ, name_attr holds the original path and newname the new one, so
      // the server finds the group by the path it already knows.
      String originalGroupPath = group.getOriginalGroupPathname(GROUPNAME_DELIMITER);

      // a renamed group carries its original and its new path
      if (groupPath.equals(originalGroupPath))
      {
        groupNode.setAttribute("name_attr", groupPath);
      }
      else
      {
        groupNode.setAttribute("name_attr", originalGroupPath);
        groupNode.setAttribute("newname", groupPath);
      }

      if (includeClass)
        groupNode.setAttribute("class", group.getClass().getName());

      if (includeDescription)
        groupNode.setAttribute("description", group.getDescription());

      if (includeItems)
      {
        for (int j = 0; j < itemList.size(); j++)
        {
          Object item = itemList.get(j);
          KvpNode stringNode = new KvpNode();
          stringNode.setName("string");
          stringNode.setStringValue(item.toString());
          groupNode.addChild(stringNode);
        }
      }
      parentNode.addChild(groupNode);
    }
    return parentNode;
  }

  // --------------------------------------------------------------------------
  /**
   * Processes the result of a group list request from a getGroupList request.
   * 
   * @param rsc
   *          The result data to be processed.
   * 
   * @return List of StaticGroups contained in this result data
   */
  public static GroupList getGroupList(RCIServerGroupMgrCommand rsc)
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

    // get the get_items node
    groupsNode = rootNode.getChild("get_items");

    if (groupsNode == null)
      return null;

    GroupList groupList = new GroupList();

    // get all the 'group' nodes
    ArrayList<KvpNode> cmdGroups = new ArrayList<KvpNode>();
    groupsNode.getChildren(cmdGroups);

    if (cmdGroups.size() == 0)
      return groupList;

    // parse the groups out of the node.
    for (int i = 0; i < cmdGroups.size(); i++)
    {
      KvpNode groupNode = (KvpNode) cmdGroups.get(i);
      if (groupNode == null || !groupNode.getName().equals("group"))
        continue;

      String groupPathName = groupNode.getAttribute("name_attr");
      String groupClass = groupNode.getAttribute("class");
      String description = groupNode.getAttribute("description");

      // Groups without a path or a class are skipped. A missing description is allowed and stored
      // as null.
      if (groupPathName == null || groupClass == null || groupPathName.length() <= 0)
        continue;

      DeviceList deviceList = new DeviceList();

      ArrayList<KvpNode> deviceNodes = new ArrayList<KvpNode>();
      groupNode.getChildren(deviceNodes);

      // parse the devices contained in the group.
      for (int k = 0; k < deviceNodes.size(); k++)
      {
        KvpNode deviceNode = (KvpNode) deviceNodes.get(k);
        if (deviceNode == null || !deviceNode.getName().equals("string") || !(deviceNode.getStringValue().length() > 0))
          continue;

        String deviceId = deviceNode.getStringValue();

        // Get the Device from the deviceId
        DeviceList dl = Connectware.getConnectware().getDeviceManager().getDeviceList();
        for (int l = 0; l < dl.size(); l++)
        {
          Device d = (Device) dl.get(l);
          if (d.getDeviceID().equals(deviceId))
          {
            deviceList.add(d);
            break;
          }
        }
      }

      // add the group to the group list, creating missing path elements.
      Group g = null;
      // Empty segments, such as those from a leading "/", are skipped. This lets "/a/b" and "a/b"
      // build the same tree.
      String[] paths = groupPathName.split(GROUPNAME_DELIMITER);

      for (int j = 0; j < paths.length; j++)
      {
        if (paths[j].length() == 0)
          continue;

        // Walks down from the top-level list, reusing groups that earlier entries created, so
        // shared parents are built only once.
        GroupList tempList = g != null ? g.getChildren() : groupList;
        Group child = null;

        for (int k = 0; k < tempList.size(); k++)
        {
          Group tmpGroup = (Group) tempList.get(k);
          if (tmpGroup.getName().equals(paths[j]))
          {
            child = tmpGroup;
            break;
          }
        }

        if (child == null)
        {
          try
          {
            Class cls = Class.forName(groupClass);

            // The check asks whether cls is StaticGroup or one of its supertypes. Any other class
            // skips this segment, and g stays at the parent.
            if (cls.isAssignableFrom(StaticGroup.class))
            {
              child = new StaticGroup(paths[j]);
            }
            else
            {
              // DynamicGroups not currently supported
              continue;
            }
          }
          catch (ClassNotFoundException e)
          {
            // Unknown group type The will be ignored
            continue;
          }

          if (g != null)
          {
            g.addGroup(child);
          }
          else
          {
            groupList.add(child);
          }
          // Marks the new group as unmodified, so it will not be sent later as renamed.
          child.updateOriginal();
        }

        g = child;

        // Description and devices go only to the last segment. Intermediate groups created along
        // the way keep their defaults.
        if (j == paths.length - 1)
        {
          g.setDescription(description);
          g.setDeviceList(deviceList);
        }
      }
    }

    return groupList;

  }

  // --------------------------------------------------------------------------
  /**
   * Processes the result of a device list request from a getDeviceList request.
   * 
   * @param rsc
   *          The result data to be processed.
   * 
   * @return List of Devices contained in this group's result data
   */
  public static DeviceList getDeviceList(RCIServerGroupMgrCommand rsc)
  {
    // get the result data
    KvpNode rootNode = rsc.getResultData();
    KvpNode itemsNode = null;

    // make sure there is some result data
    if (rootNode == null || rootNode.getChildCount() == 0)
      return null;

    // Don't process if it has error
    if (rootNode.hasErrors())
      return null;

    // get the get_items node
    System.out.println("deviceList =>\n\n" + rsc.toString());
    itemsNode = rootNode.getChild("get_items");

    if (itemsNode == null)
      return null;

    // Only the first group node under get_items is read. Devices of any other groups are ignored.
    KvpNode groupNode = itemsNode.getChild("group");
    if (groupNode == null)
      return null;

    DeviceList deviceList = new DeviceList();

    ArrayList<KvpNode> deviceChildren = new ArrayList<KvpNode>();
    groupNode.getChildren(deviceChildren);

    // parse the devices out of the node.
    for (int k = 0; k < deviceChildren.size(); k++)
    {
      KvpNode deviceNode = (KvpNode) deviceChildren.get(k);
      if (deviceNode == null || !deviceNode.getName().equals("string") || !(deviceNode.getStringValue().length() > 0))
        continue;

      String deviceId = deviceNode.getStringValue();

      // Get the Device from the deviceId
      Device d = Connectware.getConnectware().getDeviceManager().getDeviceList().find(deviceId);
      // Device IDs that the device manager cannot find are left out of the result.
      if (null != d)
      {
        deviceList.add(d);
      }
    }

    return deviceList;
  }

}
