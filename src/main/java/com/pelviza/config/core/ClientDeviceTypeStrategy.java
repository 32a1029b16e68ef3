package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * Builds device type requests and parses the device type list from the reply.
 */
public class ClientDeviceTypeStrategy extends BaseClientCommandStrategy
{
    // Methods.

    public synchronized void execute(RciCommand command)
    {
    }

    // Client device type methods.
    
    public static KvpNode makeDocGetDeviceTypes()
    {
        return makeDocCreateDeleteCommand("get_device_types", null);
    }

    public static KvpNode makeDocCreateDeviceType(DeviceType type)
    {
        return makeDocCreateDeleteCommand("create_device_types", type);
    }

    public static KvpNode makeDocDeleteDeviceType(DeviceType type)
    {
        return makeDocCreateDeleteCommand("delete_device_types", type);
    }

    /**
     * With a null type the command element is empty, which is the form used for get_device_types;
     * create and delete carry one device_type element named by type.
     */
    private static KvpNode makeDocCreateDeleteCommand(String commandName, DeviceType type)
    {
        KvpNode create_delete_command_node = new KvpNode();
        create_delete_command_node.setName(commandName);
        
        if (null != type) {
            KvpNode devicetype_node = new KvpNode();
            devicetype_node.setName("device_type");
            devicetype_node.setAttribute("name", type.getDeviceType());
            create_delete_command_node.addChild(devicetype_node);
        }
        KvpNode doc_node = new KvpNode();
        doc_node.addChild(create_delete_command_node);

        return doc_node;
    }
    
    /**
     * 
     * Generates an array list of device types from the RCI Server Device Type
     * Manager Command's result data.
     * 
     * @param cmd The RCI Server Device Type Manager Command with a result
     * data set that represents the device type list.
     * 
     * @return An array list of device types.
     * 
     */
    public static ArrayList getDeviceTypeList(RCIServerDeviceTypeMgrCommand cmd)
    {
        // Returns null when there is no result, errors are flagged, or no get_device_types element
        // exists; an empty list means the server reported no types.
        KvpNode resultData = cmd.getResultData();
        if (resultData == null || resultData.getChildCount() == 0) {    
            return null;
        }

        if (resultData.hasErrors()) {
            return null;
        }
        
        KvpNode response_node = null;
        
        response_node = resultData.getChild("get_device_types");
        if (response_node == null) {
            return null;
        }
        
        // create a list of device types
        ArrayList list = new ArrayList();
        
        // get a list of device type subnodes
        ArrayList nodeList = new ArrayList();
        response_node.getChildren(nodeList);
        if (nodeList.size() == 0) {
            // no device types
            return list; 
        }
        for (int i = 0; i < nodeList.size(); i++) {
            // get device type
            KvpNode deviceNode = (KvpNode) nodeList.get(i);
            // Entries that are not device_type elements or have no name are skipped.
            if (deviceNode == null || !deviceNode.getName().equals("device_type")) {
                continue;
            }
            String deviceType = deviceNode.getAttribute("name");
            if (deviceType == null || deviceType.length() == 0) {
                continue;
            }
            
            // number of devices for the device type (not used)
            KvpNode totalDevicesNode = deviceNode.getChild("total_devices");
            
            // Each type is rebuilt from its name alone; total_devices is read but not kept.
            list.add(new DeviceType(deviceType));
        }
        
        return list;
    }
}
