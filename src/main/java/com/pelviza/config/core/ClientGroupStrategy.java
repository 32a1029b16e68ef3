package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * 
 * This link strategy is used to send group specific requests to the Connectware server.
 *  
 */
public final class ClientGroupStrategy extends BaseClientCommandStrategy
{
    // Constants.

    private static final String GROUPNAME_DELIMITER = "/";
    
    // Methods
    
    public synchronized void execute(RciCommand command)
    {
    }

    // Client group methods.
    
    public static KvpNode makeDocCreateGroups(GroupList groups)
    {
        // Create and modify send the group class and description; items are not sent.
        return makeDocGenericGroupCommand("create_groups", groups, new ArrayList(), true, true, false);
    }

    public static KvpNode makeDocModifyGroups(GroupList groups)
    {
        return makeDocGenericGroupCommand("modify_groups", groups, new ArrayList(), true, true, false);
    }

    public static KvpNode makeDocDeleteGroups(GroupList groups)
    {
        // Delete names each group only, with no class, description or items.
        return makeDocGenericGroupCommand("delete_groups", groups, new ArrayList(),
                                          false, false, false);
    }

    public static KvpNode makeDocInsertItems(GroupList groups, ArrayList items)
    {
        // The same item list is attached to every group in the list, as one string child per item
        // taken from toString().
        return makeDocGenericGroupCommand("insert_items", groups, items, true, false, true);
    }

    public static KvpNode makeDocRemoveItems(GroupList groups, ArrayList items)
    {
        return makeDocGenericGroupCommand("remove_items", groups, items, true, false, true);
    }
    
    private static KvpNode makeDocGenericGroupCommand(String commandName, GroupList groups,
                                                      ArrayList items, boolean includeClass,
                                                      boolean includeDescription, boolean includeItems)
    {
        KvpNode createGroupNode = new KvpNode();
        createGroupNode.setName(commandName);
        
        addDocGroupNodes(createGroupNode, groups, items, includeClass, includeDescription,
                         includeItems);
        
        KvpNode doc_node = new KvpNode();
        doc_node.addChild(createGroupNode);

        return doc_node;
    }

    /**
     * As its name says, this method will build a single command to retrieve all client defined groups and all 
     * group items. The request is recursive, starting at the root group.
     * @return KvpNode as the document Node to form an RCI command
     */
    public static KvpNode makeDocGetAllItems()
    {
        // An empty name stands for the root group, so with recursive set the request covers the
        // whole tree.
        Group root_group = new StaticGroup("");
        GroupList groups = new GroupList(1);
        groups.add(root_group);
        //This command will ask for the group items (DeviceList) too.
        return makeDocGetItems(groups, true);
    }
    
    public static KvpNode makeDocGetItems(Group group)
    {
        GroupList groups = new GroupList(1);
        groups.add(group);
        // This command will also ask for the group items (DeviceList).
        return makeDocGetItems(groups, true);
    }

    /**
     * Groups are named only by path, with no class, description or items.
     */
    public static KvpNode makeDocGetItems(GroupList groups, boolean recursive)
    {
        KvpNode get_items = new KvpNode();
        get_items.setName("get_items");
        get_items.setAttribute("recursive", recursive ? "true" : "false");

        addDocGroupNodes(get_items, groups, new ArrayList(), false, false, false);

        KvpNode docNode = new KvpNode();
        docNode.addChild(get_items);

        return docNode;
    }

    private static KvpNode addDocGroupNodes(KvpNode node, GroupList list,
                                            ArrayList items, boolean includeClass,
                                            boolean includeDescription,
                                            boolean includeItems)
    {
        for (int i = 0; i < list.size(); i++) {
            Group group = (Group) list.get(i);
            KvpNode group_node = new KvpNode();
            group_node.setName("group");
            // Group names are sent as full paths joined by "/".
            String new_groupname = group.getGroupPathname(GROUPNAME_DELIMITER);
            String old_groupname = group.getOriginalGroupPathname(GROUPNAME_DELIMITER);

            // In case of rename, newname attribute must be used.
            if ( new_groupname.equals(old_groupname) ) {
                group_node.setAttribute("name", new_groupname);
            }
            else {
                group_node.setAttribute("name", old_groupname);
                group_node.setAttribute("newname", new_groupname);
            }
            
            if (includeClass) {
                // The fully qualified Java class name is sent; getGroupList later loads it with
                // Class.forName.
                group_node.setAttribute("class", group.getClass().getName());
            }
            if (includeDescription) {
                group_node.setAttribute("description", group.getDescription());
            }
            if (includeItems) {
                for (int j = 0; j < items.size(); j++) {
                    Object item = items.get(j);
                    KvpNode key_value_pair_node = new KvpNode();
                    key_value_pair_node.setName("string");
                    key_value_pair_node.setStringValue(item.toString());
                    group_node.addChild(key_value_pair_node);
                }
            }
            
            node.addChild(group_node);
        }

        return node;
    }
    
    /**
     * Builds the group tree from the result of a get_items command. Each group
     * element carries its full path name and its device IDs as string children.
     */
    public static GroupList getGroupList(RCIServerGroupMgrCommand cmd)
    {
        KvpNode resultData = cmd.getResultData();
        // Returns null on a missing, erroneous or non-get_items reply; an empty list means the
        // reply held no groups.
        if (resultData == null || resultData.getChildCount() == 0) {    
            return null;
        }

        if (resultData.hasErrors()) {
            return null;
        }

        KvpNode response_node = null;
        response_node = resultData.getChild("get_items");
        if (response_node == null) {
            return null;
        }
                
        // create a list of Groups.
        GroupList list = new GroupList();
        
        // get a list of group subnodes
        ArrayList nodeList = new ArrayList();
        response_node.getChildren(nodeList);
        if (nodeList.size() == 0) {
            return list; // with no items in it (but not null - indicates error).
        }

        for (int i = 0; i < nodeList.size(); i++) {
            // get group
            KvpNode group_node = (KvpNode) nodeList.get(i);
            if (group_node == null || !group_node.getName().equals("group")) {
                continue;
            }

            // name: may contain GROUPNAME_DELIMITERs.
            String name = group_node.getAttribute("name");
            String class_name = group_node.getAttribute("class");
            String description = group_node.getAttribute("description");
            // Groups without a name or a class attribute are skipped.
            if (name == null || class_name == null) {
                continue;
            }
            // The empty-named root group is not added to the tree.
            if (name.length() <= 0) { // the master group which is *NOT* a node on the tree.
                continue;
            }

            DeviceList groupDevices = new DeviceList();

            // get devices
            ArrayList item_list = new ArrayList();
            group_node.getChildren(item_list);
            for (int j = 0; j < item_list.size(); j++) {
                KvpNode item_node = (KvpNode) item_list.get(j);
                if (item_node != null && item_node.getName().equals("string") &&
                    item_node.getStringValue().length() > 0 )
                {
                    // Only device IDs already known to the local device manager are added; unknown
                    // IDs are dropped without notice.
                    String deviceID = item_node.getStringValue();

                    // add the *existing* device to the group
                    DeviceList server_devices =
                        Connectware.getConnectware().getDeviceManager().getDeviceList();
                    for(int k = 0; k < server_devices.size(); k++) {
                        Device d = server_devices.get(k);
                        if ( d.getDeviceID().equals(deviceID) ) {
                            groupDevices.add(d);
                            break;
                        }
                    }
                }
            }
            
            // get logical grouping together from the name string
            Group currentGroup = null;
            // Each path is walked from the top, reusing existing groups and creating missing ones,
            // so parents need not come before children in the reply. For example, "a/b" creates or
            // finds "a" at top level, then "b" under it.
            String[] parents = name.split(GROUPNAME_DELIMITER);

            for (int j = 0; j < parents.length; j++) {
                // Empty segments from leading or doubled "/" are skipped.
                if (parents[j].length() == 0)
                    continue;
                GroupList currentGroups;
                if( currentGroup != null ) {
                    currentGroups = currentGroup.getChildren();
                }
                else {
                    currentGroups = list;
                }
                Group childGroup = null;
                for (int k = 0; k < currentGroups.size(); k++) {
                    childGroup = (Group) currentGroups.get(k);
                    if (childGroup.getName().equals(parents[j])) {
                        break;
                    }
                    childGroup = null; // no child group matches this prefix.
                }   // end k loop inner.
                if (childGroup == null) {
                    // create a group as needed
                    try {
                        Class groupClass = Class.forName(class_name);
                        // Only classes that StaticGroup can be assigned to lead to a new group;
                        // any other or unloadable class skips this segment, and later segments are
                        // then attached one level higher.
                        if (groupClass.isAssignableFrom(StaticGroup.class)) { 
                            childGroup = new StaticGroup(parents[j]);
                        }
                        else {
                            continue;
                        }
                    } catch (ClassNotFoundException c) {
                        continue;
                    }
                    
                    // add the new group to its parent, or to the top level list
                    if (currentGroup != null) {
                        currentGroup.addGroup(childGroup);
                    }
                    else {
                        list.add(childGroup);
                    }
                    // Marks the new group as unchanged, so a later modify request does not treat
                    // it as renamed.
                    childGroup.updateOriginal();
                }
                currentGroup = childGroup;
                // set description and devices for the leaf group only.
                if( j == parents.length - 1 ) {
                    currentGroup.setDescription(description);
                    currentGroup.setDeviceList(groupDevices);
                }
            }   // end j loop outer
        }   // end i loop outer.

        return list;
    }

    /**
     * Returns the devices of the first group in a get_items reply, or null on a missing, erroneous
     * or malformed reply.
     */
    public static DeviceList getDeviceList(RCIServerGroupMgrCommand cmd)
    {
        KvpNode resultData = cmd.getResultData();
        if (resultData == null || resultData.getChildCount() == 0) {    
            return null;
        }

        if (resultData.hasErrors()) {
            return null;
        }
System.out.println("deviceList =>\n\n" + cmd.toString());

        KvpNode response_node = null;
        response_node = resultData.getChild("get_items");
        if (response_node == null) {
            return null;
        }
                
        // Only the first group element is read; other groups in the reply are ignored.
        response_node = response_node.getChild("group");
        if (response_node == null) {
            return null;
        }

        // create a list of devices
        DeviceList list = new DeviceList();
        
        // get a list of device subnodes
        ArrayList nodeList = new ArrayList();
        response_node.getChildren(nodeList);

        for (int i = 0; i < nodeList.size(); i++) {
            // get string item
            KvpNode key_node = (KvpNode) nodeList.get(i);
            if (key_node == null || !key_node.getName().equals("string") ||
                            key_node.getStringValue().length() <= 0)
            {
                continue;
            }

            String deviceID = key_node.getStringValue();

            // add the existing device with this ID
            Device dev = Connectware.getConnectware().getDeviceManager()
                            .getDeviceList().find(deviceID);
            // IDs not known to the local device manager are dropped.
            if (dev != null) {
                list.add(dev);
            }
        }

        return list;
    }
}
