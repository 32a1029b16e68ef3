/*
 * Builds the server commands for file-system get, ls, put and rm from a DeviceFile tree. Each
 * builder runs the tree through a matching transform that yields one node per item. It copies each
 * node's attributes onto a per-item RCI command and gathers those commands under one "file_system"
 * device command. That device command is aimed at the entity's devices and returned inside an
 * RCIServerDeviceMgrCommand with a ClientDeviceStrategy; sending it is left to the caller. Two
 * private helpers can rewrite command paths to DOS form when the device registry reports a
 * negative file-system RCI version.
 */
package com.pelviza.config.core;

import com.pelviza.config.io.DeviceFile;
import com.pelviza.config.io.DeviceFileImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class DeviceFileSystemRCICommandFactory {

	public DeviceFileSystemRCICommandFactory() {
	}
	/**
     * createFsGetFileRCICommand creates a get command 
     * 
     */
	public RCIServerDeviceMgrCommand createFsGetFileRCICommand(ManagedEntity entity, DeviceFile files) {
		// Collects one RCIDeviceFsGetFileCommand for each node the get transform yields.
		ArrayList get = new ArrayList();
		
		// XForm
		DeviceFsXform xform = new DeviceFsXformGetFile();
        // The get transform flattens the DeviceFile tree into one node per requested item, whose
        // attributes carry that item's path.
        List <KvpNode> list = xform.xformCmd(files.toKvpNode());
        for (KvpNode kvpNode : list) {
            RCIDeviceFsGetFileCommand cmd = new RCIDeviceFsGetFileCommand();
            Set<Entry<String, String>> attrs = kvpNode.getAttributes();
            // A node whose attribute set is null adds no command, so it is left out of the request
            // rather than sent empty.
            if (attrs != null) {
                Iterator<Entry<String, String>> it = attrs.iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    cmd.addAttribute(key, value);
                }
                get.add(cmd);
            }
        }
	    
		RCIDeviceDoCommand rciDev = new RCIDeviceDoCommand("file_system", get);
        DeviceList devices = entity.getDeviceList();
        // The DeviceList itself is handed to the server command here, as it is in put and rm.
        RCIServerDoCommand doCmd = new RCIServerDoCommand(devices, rciDev);
		
		return new RCIServerDeviceMgrCommand(doCmd, new ClientDeviceStrategy());
	}
	
	/**
     * createFsListRCICommand creates a ls command 
     * 
     */
	public RCIServerDeviceMgrCommand createFsListRCICommand(ManagedEntity entity, DeviceFile files, DeviceFsOptions options, boolean processAllResponses) {
		ArrayList ls = new ArrayList();
		
		// XForm to RCI
		DeviceFsXform xform = new DeviceFsXformLs();
        List <KvpNode> list = xform.xformCmd(files.toKvpNode());
        for (KvpNode kvpNode : list) {
            RCIDeviceFsListCommand cmd = new RCIDeviceFsListCommand();
            Set<Entry<String, String>> attrs = kvpNode.getAttributes();
            if (attrs != null) {
                Iterator<Entry<String, String>> it = attrs.iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    cmd.addAttribute(key, value);
                }
                ls.add(cmd);
            }
        }
		
		RCIDeviceDoCommand rciDev = new RCIDeviceDoCommand("file_system",ls);
		// processAllResponses goes straight through as the get-latest option; the manager's list
		// call always passes true.
		rciDev.setGetLatestOption(processAllResponses);
		
	    DeviceList devices = entity.getDeviceList();
		// Unlike get, put and rm, ls hands the server command the list taken out of the DeviceList
		// rather than the DeviceList itself.
		RCIServerDoCommand doCmd = new RCIServerDoCommand(devices.getDeviceList(), rciDev);
		
		return new RCIServerDeviceMgrCommand(doCmd, new ClientDeviceStrategy());
	}
	
	
	/**
     * createFsPutFileRCICommand creates a put command 
     * 
     */
	public RCIServerDeviceMgrCommand createFsPutFileRCICommand(ManagedEntity entity, DeviceFile files) {
		ArrayList put = new ArrayList();

		
		// XForm RCI
		DeviceFsXformPutFile xform = new DeviceFsXformPutFile();
        // The put transform's two-argument form is called with false; the file content reaches
        // each command through the node's data child below.
        List <KvpNode> list = xform.xformCmd(files.toKvpNode(), false);
        for (KvpNode kvpNode : list) {
            RCIDeviceFsPutFileCommand cmd = new RCIDeviceFsPutFileCommand();
            Set<Entry<String, String>> attrs = kvpNode.getAttributes();
            if (attrs != null) {
                Iterator<Entry<String, String>> it = attrs.iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    cmd.addAttribute(key, value);
                }
                
                // The data child, when present, becomes the command's parameters; a node without
                // one yields a put command that carries attributes only.
                KvpNode data = kvpNode.getChild("data");
                if (data != null) {
                    cmd.setParameters(data);
                }
                put.add(cmd);
            }
        }
		
		RCIDeviceDoCommand rciDev = new RCIDeviceDoCommand("file_system",put);
        DeviceList devices = entity.getDeviceList();
		RCIServerDoCommand doCmd = new RCIServerDoCommand(devices, rciDev);
		
		return new RCIServerDeviceMgrCommand(doCmd, new ClientDeviceStrategy());
	}
	
	/**
     * createFsRemoveRCICommand creates a rm command 
     * 
     */
	public RCIServerDeviceMgrCommand createFsRemoveRCICommand(ManagedEntity entity, DeviceFile files, DeviceFsOptions options) {
		ArrayList rm = new ArrayList();
		
		// XForm to RCI
		DeviceFsXform xform = new DeviceFsXformRm();
        List <KvpNode> list = xform.xformCmd(files.toKvpNode());
        for (KvpNode kvpNode : list) {
            RCIDeviceFsRemoveCommand cmd = new RCIDeviceFsRemoveCommand();
            Set<Entry<String, String>> attrs = kvpNode.getAttributes();
            if (attrs != null) {
                Iterator<Entry<String, String>> it = attrs.iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    cmd.addAttribute(key, value);
                }
                // Options given by the caller, e.g. "-r", go with each rm as its options child.
                if ((options != null) && (options.toKvpNode().getStringValue().length() > 0)) {
                    // A null options object, or one whose string value is empty, adds no
                    // parameters, so the rm goes out with its path attributes alone.
                    cmd.setParameters(options.toKvpNode());
                }
                rm.add(cmd);
            }
        }
		RCIDeviceDoCommand rciDev = new RCIDeviceDoCommand("file_system",rm);
        DeviceList devices = entity.getDeviceList();
		RCIServerDoCommand doCmd = new RCIServerDoCommand(devices, rciDev);
		
		return new RCIServerDeviceMgrCommand(doCmd, new ClientDeviceStrategy());
	}
	
	
	//*********************************************************************/
    // Plumbing to connection, entity, facade
    //*********************************************************************/
	
	/**
     * Converts the command paths to DOS form when the device's file system
     * RCI version is negative.
     */
    private void fsVersionHandler(RCIDeviceDoCommand rciDev, ManagedEntity entity) {
        // Only a negative version selects DOS paths; zero or a positive version leaves the paths
        // as built.
        if (entity.getDeviceRegistry().getFsRciVersion() < 0) {
            fsPathsToDOS(rciDev);
        }
    }
    
    /**
     * The method insures that the paths for DOS devices are correct.
     *  
     * @param rciDev
     */
    private void fsPathsToDOS(RCIDeviceDoCommand rciDev) {
        // Only the direct children of the parameters node are rewritten, each being one per-item
        // command.
        KvpNode params = rciDev.getParameters();
        if (params != null) {
            ArrayList<KvpNode> children = new ArrayList<KvpNode>();
            params.getChildren(children);
            for (KvpNode command: children) {
                // An ls command has its "dir" attribute converted; every other command has its
                // "name" attribute converted instead.
                if ("ls".equals(command.getName())) {
                    String path = DeviceFileImpl.toDosLikePath(command.getAttribute("dir"));
                    command.setAttribute("dir", path);
                } else {
                    String path = DeviceFileImpl.toDosLikePath(command.getAttribute("name"));
                    command.setAttribute("name", path);
                }
            }
        }        
    }
}
