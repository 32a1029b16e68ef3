package com.pelviza.config.core;

import com.pelviza.config.io.DeviceFile;
import com.pelviza.config.io.DeviceFileImpl;
import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The device file system manager allows access to the device's file system 
 * using the ls, rm, put, get calls.
 */
public class DeviceFileSystemManager {

	/** File system command factory. */
	private DeviceFileSystemRCICommandFactory fsCommandFactory;
	
	/** DeviceFileSystemListener container */
    private List<DeviceFileSystemListener> listeners = new ArrayList<DeviceFileSystemListener>();

	/**
	 * The command factory is created once here and reused for every ls, put, get and rm call made
	 * through this manager.
	 */
	public DeviceFileSystemManager() {
	    fsCommandFactory = new DeviceFileSystemRCICommandFactory();
	}
	
	/**
     * Adds the specified listener to receive DeviceFileSystemEvents from this 
     * DeviceFileSystemManager.  If listener is null, no exception is thrown and 
     * no action is performed.
     * 
     * @param listener listener to receive events.
     * 
     * @see DeviceFileSystemListener
     */
    public void addListener(DeviceFileSystemListener listener) {
        if (listener != null) {
            // Adding and removing lock on the list so they cannot interleave with a firePutFile
            // pass over it.
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }
    
    /**
     * Removes the specified DeviceFileSystemListener so that it no longer 
     * receives DeviceFileSystemEvents from this DeviceFileSystemManager.  If listener is null 
     * or the listener being removed is not on the list of listeners, no action 
     * is performed and no exception is thrown.
     * 
     * @param listener listener to remove.
     */
    public void removeListener(DeviceFileSystemListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }
    
    /**
     * Notifies all registered listeners of a put file event.
     * 
     * @param evt the event to pass to the listeners
     */
    public void firePutFile(DeviceFileSystemEvent evt) {
        // Listeners run while the list is locked, so a listener that adds or removes a listener
        // from another thread will wait until this pass ends.
        synchronized (listeners) {
            for (DeviceFileSystemListener listener : listeners) {
                listener.putFile(evt);
            }
        }
    }
	
	/**
     * Creates a device file for a given path
     * 
     * @param path the path for the directories and or files on the device.
     */
	public DeviceFile createDeviceFile(String path) {
		return new DeviceFileImpl(path);
	}
	
	/**
     * Creates a device file for a given path and name
     * 
     * @param path the path for the directories and or files on the device.<br/> 
     * example:       c:/mydir/ or /dev or accept <br/>  
     *                  accept: all paths and files on the file system are accepted<br/>
     *                  <br/>
     * @param name the name of the file, if applicable.<br/>
     * example:       *.py or MyFile.xml or * or accept<br/>
     *                  accept: all file on the file system are accepted.<br/>
     */
	public DeviceFile createDeviceFile(String path, String name) {
		return new DeviceFileImpl(path, name);
	}
	
	/**
     * Creates a device file from a KvpNode
     * 
     * @param files file nodes to add to this device file representation 
     * 
     */
	public DeviceFile createDeviceFile(KvpNode files) {
		return new DeviceFileImpl(files);
	}
	
	/**
     * Creates an option object. 
     * 
     * Options must be appropriate for the command to which it 
     * will be used. Refer to Digi RCI help documentation for details.
     */
	public DeviceFsOptions createDeviceFsOptions() {
		return new DeviceFsOptionsImpl();
	}
	
	/**
     * Creates an option object. 
     * 
     * Options must be appropriate for the command to which it 
     * will be used. Refer to Digi RCI help documentation for details.
     * 
     * @param option an option [-o]
     */
	public DeviceFsOptions createDeviceFsOption(String option) {
		return new DeviceFsOptionsImpl(option);
	}
	/**
     * Creates an option object. 
     * 
     * Options must be appropriate for the command to which it 
     * will be used. Refer to Digi RCI help documentation for details.
     * 
     * @param option an option [-o]
     * @param argument an argument [-o argument]
     */
	public DeviceFsOptions createDeviceFsOption(String option, String argument) {
		return new DeviceFsOptionsImpl(option, argument);
	}
	
	/**
     * The list operation allows content query on a systems file system.
	 * 
	 * @param entity the broadcast, group, device that the command will be sent to.
	 * @param file a file structure
	 * @param option options [-o]
	 * @throws DeviceCommandException 
	 */
	public void list(ManagedEntity entity, DeviceFile file, DeviceFsOptions option) throws DeviceCommandException {
        RCIServerDeviceMgrCommand command = fsCommandFactory.createFsListRCICommand(entity, file, option, true);
        sendCommand(command);
        // The reply is read only after sendCommand returns without throwing, so a failed send
        // never reaches the merge.
        processListReply(command, file);
	}	
	
	private void processListReply(RCIServerDeviceMgrCommand command, DeviceFile file) throws DeviceCommandException {
	    MergeLs merge;
        try {
            merge = new MergeLs(command); 
            DeviceFile results =  merge.combine();
            // A null merge result leaves the caller's file untouched; otherwise its contents are
            // replaced by the merged listing.
            if (results != null) {
                file.replace(results);
            }
        } catch (Exception e) {
            SystemLog.debug("DeviceFileSystemManager: Exception processing ls device file system reply", e);
            throw new DeviceCommandException(command, e);
        }
	}
	
    /**
     * Groups ls entries from several device replies by their "dir/name" key, so the same file
     * reported by N devices lands in one list of N nodes.
     */
    public class MergeContainer {
        // Map of Directory+File (key) to a list of File Metadata
        public HashMap<String, List<KvpNode>> container = new HashMap<String, List<KvpNode>>();

        public void add(KvpNode node) {
            // The key is built from the dir attribute that catalog sets before add, so entries
            // from differently written paths still group together.
            String key = node.getAttribute("dir") + "/" + node.getAttribute("name");
            if (container.containsKey(key)) {
                container.get(key).add(node);
            } else {
                List<KvpNode> dupes = new ArrayList<KvpNode>();
                dupes.add(node);
                container.put(key, dupes);
            }
        }

        public Set<String> getPaths() {
            return container.keySet();
        }

        /**
         * An unknown path yields an empty new list rather than null; that list is not stored in
         * the container.
         */
        public List<KvpNode> getContainer(String path) {
            if (container.containsKey(path)) {
                return container.get(path);
            } else {
                return new ArrayList<KvpNode>();
            }
        }
    }

    public class MergeLs {
        public List<KvpNode> replies;
        public TreeSet<KvpNode> sortFiles;
        
        /**
         * Expects do_commands/device/do_command/ls under the result; a device element missing
         * either level throws here, which processListReply turns into DeviceCommandException.
         */
        public MergeLs(RCIServerDeviceMgrCommand command) {
            KvpNode results = command.getResultData();
            ArrayList<KvpNode> children = new ArrayList<KvpNode>(); 
            results.getChild("do_commands").getChildren("device", children);
            // Separate the responses to individual <ls> lists <node> Kvp Children
            replies = new ArrayList<KvpNode>();
            for (KvpNode child : children) {
                KvpNode ls = child.getChild("do_command").getChild("ls");
                replies.add(ls);
            }
        }

        /**
         * Returns null when no reply holds any file; the root of the result comes from the dir of
         * the first path met, and HashMap order decides which that is.
         */
        public DeviceFile combine() {
            DeviceFileImpl response = null;
            MergeContainer container = catalog();
            for (String path : container.getPaths()) {
                List<KvpNode> items = container.getContainer(path);
                KvpNode first = items.get(0);
                // When devices disagree on a file's size, or a size does not parse, the length is
                // reported as -2 instead of any one device's value.
                if (isSameSizeFiles(items) == false) {
                    first.setAttribute("size", "-2");
                }
                if (response == null) {
                    response = new DeviceFileImpl(first.getAttribute("dir"));
                }
                
                HashMap<String, String> fileMetaData = new HashMap<String, String>();
                fileMetaData.put(DeviceFile.FileMetadata.Length.key(), first.getAttribute("size"));
                // MergeCount is only set when more than one device replied; for example, a file
                // found on 3 of 5 devices gets MergeCount "3".
                if (replies.size() > 1) {
                    fileMetaData.put(DeviceFile.FileMetadata.MergeCount.key(), String.valueOf(items.size()));
                }
                response.addFile(first.getAttribute("dir") ,first.getAttribute("name"), fileMetaData);
            }
            return response;
        }

        /**
         * True for zero or one item; otherwise true only when every size parses and all are equal,
         * e.g. 10,10,12 gives false.
         */
        public boolean isSameSizeFiles(List<KvpNode> items) {
            boolean isSame = true;
            if (items.size() > 1) {
                int size = -1;
                for (KvpNode node : items) {
                    try {
                        int sz = Integer.valueOf(node.getAttribute("size"));
                        if (size == -1) {
                            size = sz;
                        } else if (size != sz) {
                            isSame = false;
                            break;
                        }
                    } catch (Exception e) {
                        // A size that cannot be parsed counts as different.
                        isSame = false;
                        break;
                    }
                }
            }
            return isSame;
        }

        /**
         * Each file node is stamped with its reply's dir in POSIX form before grouping, which
         * changes the reply nodes in place.
         */
        public MergeContainer catalog() {
            MergeContainer merge = new MergeContainer();
            for (KvpNode reply : replies) {
                ArrayList<KvpNode> files = new ArrayList<KvpNode>();
                reply.getChildren("file", files);
                for (KvpNode file : files) {
                     file.setAttribute("dir", DeviceFileImpl.toPosixLikePath(reply.getAttribute("dir")));
                     merge.add(file);
                }
            }
            return merge;
        }
    }
	
	/**
     * The put operation allows the transfer of files to a systems file system.
     * 
     * @param entity the broadcast, group or device that the command will be sent to.
     * @param file the list of file and directories to be mapped to a destination
     * 
     * @throws DeviceCommandException 
     */
	public void putFile(ManagedEntity entity, DeviceFile file) throws DeviceCommandException {
	    // Data is encoded before the command is built, since the factory copies the file's data
	    // node into each put command.
	    file.encodeData();
		RCIServerDeviceMgrCommand command = fsCommandFactory.createFsPutFileRCICommand(entity, file);
		sendCommand(command);
	}
	
	/**
     * The get operation allows the retrieval of files from a systems file system.
     * 
     * @param entity the broadcast, group or device that the command will be sent to.
     * @param file the list of file and directories to be retrieved from the device
     * 
     * @throws DeviceCommandException 
     */
	public void getFile(ManagedEntity entity, DeviceFile file) throws DeviceCommandException {
	    // save the mapping of file system paths to local paths
	    Map<String,String> map = file.getDataDestinations(true);
		RCIServerDeviceMgrCommand command = fsCommandFactory.createFsGetFileRCICommand(entity, file);
		sendCommand(command);
		// The destination map is captured before sending and passed on, because the reply is
		// rebuilt into a new DeviceFile that does not carry it.
		processGetFileReply(command, file, map);
	}	
	
	private void processGetFileReply(RCIServerDeviceMgrCommand command, DeviceFile file, Map<String,String> map) throws DeviceCommandException {
        try {
            KvpNode node;
            ArrayList<KvpNode> children = new ArrayList<KvpNode>();
            node = command.getResultData().getChild("do_commands");
            // Only the first device element is read, so for several devices only one device's
            // get_file replies are processed.
            node = node.getChild("device");
            node = node.getChild("do_command");
            node.getChildren("get_file", children);
            for (KvpNode child : children) {
                new DeviceFsXformGetFile().xformGetFileReply(child, false);
            }
            DeviceFile response =  createDeviceFile(new DeviceFsXformGetFile().merge(new KvpNode(), children));
            response.setDataDestination(map); // restore the saved mapping to local paths
            response.decodeData();
        } catch (Exception e) {
            SystemLog.debug("DeviceFileSystemManager: Exception processing get file reply", e);
            throw new DeviceCommandException(command, e);
        }
	}
	
	/**
     * The remove operation allows the deletion of files from a systems file system.
     * 
     * @param entity the broadcast, group, or device that the command will be sent to.
     * @param file 
     * @param option
     * 
     * @throws DeviceCommandException 
     */
	public void remove(ManagedEntity entity, DeviceFile file, DeviceFsOptions option) throws DeviceCommandException  {
		RCIServerDeviceMgrCommand command = fsCommandFactory.createFsRemoveRCICommand(entity, file, option);
		boolean ignoreResultsForGroups = false;
		// With more than one target device, per-device errors from rm do not raise an exception.
		if (entity.getDeviceList().size() > 1) {
			ignoreResultsForGroups = true;
		}
		sendCommand(command, ignoreResultsForGroups);
	}	

	
	
    //*********************************************************************/
	// Plumbing to connection
	//*********************************************************************/
	
	/**
	 * Sends a populated and valid command to the server
	 * 
	 * @param command the command to send 
	 */
	public void sendCommand(RCIServerDeviceMgrCommand command) throws DeviceCommandException {
		sendCommand(command, false);
	}
	
	/**
	 * Sends a populated and valid command to the server
	 * 
	 * @param command the command to send 
	 * @param ignoreResultsForGroups 
	 */
	public void sendCommand(RCIServerDeviceMgrCommand command, boolean ignoreResultsForGroups) throws DeviceCommandException {
	    // standard send command
		try {
			Connectware.getConnectware().getConnection().sendCommand(command);
	        // When errors are tolerated they are silently dropped; otherwise any error in the
	        // command raises DeviceCommandException with no cause.
	        if (ignoreResultsForGroups == true && command.hasErrors()) {
	            // errors are tolerated when results are ignored
	        } else if (command.hasErrors()) {
	            throw new DeviceCommandException(command, null);
	        }
		} catch (DeviceCommandException cfe) {
            throw cfe;
        } catch (Exception exception) {
			SystemLog.debug("DeviceFileSystemManager: Exception sending command to server", exception);			
			throw new DeviceCommandException(command, exception);
		}
	}
}
