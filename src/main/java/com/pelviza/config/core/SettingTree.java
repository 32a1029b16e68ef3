/*
 * Keeps a managed entity's setting tree in step with its devices. Queries, sets, backups and
 * restores all wrap a device command in an RCIServerDoCommand for the entity's device list, inside
 * an RCIServerDeviceMgrCommand sent over the Connectware connection. Query and set results are
 * merged into the root node, and the system contact, location and description values are copied
 * into device info. Listeners learn of changes through the entity's fireSettingsChanged, after
 * which the root's changed flag is reset.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Settings for an Entity.
 * 
 */
public class SettingTree extends ManagedEntityTreeRoot
{
    public SettingTree(ManagedEntity entity) {
        super(entity);
    }

    /**
     * Sets and commits the Setting Tree.
     * This will commit the settings to the Server and the Devices.
     * @throws DeviceCommandException if error committing setting tree.
     * @throws DeviceValidationException if the setting tree has invalid values.
     */
	@Override
	public void setTree(KvpNode settingTree) throws DeviceValidationException, DeviceCommandException
	{
		// The incoming tree goes to the parent first and is then merged into the root, so the
		// root's changed flag reflects it for the event check at the end.
		super.setTree(settingTree);
		
        // Merge the setting tree to the setting tree root node.
		getRoot().merge(settingTree, false);

		// Update the device info of every device of the entity
		ManagedEntity entity = getEntity();
		DeviceList devices = getEntity().getDeviceList();
		// An entity with a null device list skips the per-device updates but still reaches the
		// changed check below.
		if (devices != null) 
		{
		    for (int idx = 0; idx < devices.size(); idx++) 
		    {
                Device device = devices.get(idx);
		        
	            // Set the device info
                KvpNode contact     = settingTree.getChild( new String[] {"system","contact"}, new int[] {1,1});
                KvpNode location    = settingTree.getChild( new String[] {"system","location"}, new int[] {1,1});
                KvpNode description = settingTree.getChild( new String[] {"system","description"}, new int[] {1,1});
		        
                // Each lookup depends only on settingTree, so every device gets the same values. A
                // node missing from the tree leaves the matching device info field as it was.
                if (contact != null) 
                    device.getDeviceInfo().setContact(contact.getStringValue());
                if (location != null)
                    device.getDeviceInfo().setLocation(location.getStringValue());
                if (description != null)
                    device.getDeviceInfo().setDescription(description.getStringValue());
		        
                // Devices other than the entity get the settings merged into their own tree
		        if ( !device.equals(entity) )
		            device.getSettingTree().mergeNode(settingTree);		        
		    }
		}
		
		// Fire the settings changed event on the setting tree root listeners
		if (getRoot().hasChanged()) {
			// The event fires only when the merge changed the root; resetting afterwards lets the
			// next setTree or refreshTree start from an unchanged root.
			getEntity().fireSettingsChanged();
			getRoot().resetChanged();
		}
	}
	
	
    @Override
    public void refreshTree(boolean getLatest) throws DeviceCommandException 
    {
        // A null result, which happens when there are no devices, is treated as an empty tree.
        KvpNode settingTree = querySettings(getLatest);
        if (settingTree == null) {
            settingTree = new KvpNode();
        }

        // On the first refresh there is no root yet, so an empty one is created before the merge.
        if (getRoot() == null) {
            setRoot(new KvpNode());
        } 
        // changed is computed before the merge, and it forces the event when the root had no
        // groups yet or the query returned none, even if the merge itself reports no change.
        // Example: on a first refresh the new root has 0 groups, so the event fires even when the
        // query yields an empty tree.
        boolean changed = (getRoot().getAllGroups().size() == 0 || settingTree.getAllGroups().size() == 0 );
        getRoot().merge(settingTree);
        if (changed || getRoot().hasChanged()) {
            getEntity().fireSettingsChanged();
            getRoot().resetChanged();
        }

        DeviceList devices = getEntity().getDeviceList();
        // Device info is copied only when the entity has exactly one device. With several devices,
        // querySettings asks for aggregation, so the values are not assigned to single devices.
        if (devices != null && devices.size() == 1) 
        {
            Device device = devices.get(0);
            
            // Set the device info
            KvpNode contact     = settingTree.getChild( new String[] {"system","contact"}, new int[] {1,1});
            KvpNode location    = settingTree.getChild( new String[] {"system","location"}, new int[] {1,1});
            KvpNode description = settingTree.getChild( new String[] {"system","description"}, new int[] {1,1});
            
            if (contact != null) 
                device.getDeviceInfo().setContact(contact.getStringValue());
            if (location != null)
                device.getDeviceInfo().setLocation(location.getStringValue());
            if (description != null)
                device.getDeviceInfo().setDescription(description.getStringValue());
        }
    }
	
	/**
	 * An imported tree follows the same path as setTree, with the same exceptions and events.
	 */
	public void importSettings(KvpNode root) throws DeviceValidationException, DeviceCommandException 
	{
		setTree(root);
	}
	
	public KvpNode exportSettings() throws DeviceCommandException 
	{
		// Export hands back what getCopy returns; no request is sent to the server.
		return getCopy();
	}

	// Back-up the device's settings 
	public void backupSettings() throws DeviceCommandException 
	{
        RCIServerDeviceMgrCommand mgrCommand = null;

        DeviceList selectedDevices = getEntity().getDeviceList();
        // With no devices selected there is nothing to back up, so the method returns without
        // error.
        if (selectedDevices == null || selectedDevices.size() == 0)
            return;
        
	    try 
	    {
	        // Build the commands and arguments
            SystemLog.debug("SettingTree.backupSettings - creating RCIDeviceBackupCommand");
            RCIDeviceBackupCommand deviceBackup = new RCIDeviceBackupCommand();
            
            // One server request carries the backup command for all selected devices together.
            RCIServerDoCommand doCommand = new RCIServerDoCommand(selectedDevices, deviceBackup);

            // Send the commands
            mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

            SystemLog.debug("SettingTree.backupSettings - sending RCIDeviceBackupCommand");
            Connectware.getConnectware().getConnection().sendCommand(mgrCommand);

            // A send that did not throw can still report errors; hasErrors turns those into a
            // DeviceCommandException with a null cause.
            if (mgrCommand.hasErrors()) {
                throw new DeviceCommandException(mgrCommand, null);
            }            
	    }
	    catch (DeviceCommandException e)
	    {
	        // Rethrown here so the generic handler below does not wrap it a second time.
	        throw e;
	    }
	    catch (Exception e)
	    {
		    SystemLog.debug("SettingTree.backupSettings - error backing up device", e);
		    // mgrCommand is still null if the failure came before it was built, so the exception
		    // can carry no command.
		    throw new DeviceCommandException(mgrCommand, e);
	    }
	}
	
    // Restore the device's settings 
    public void restoreSettings() throws DeviceCommandException
    {
        RCIServerDeviceMgrCommand mgrCommand = null;

        DeviceList selectedDevices = getEntity().getDeviceList();
        if (selectedDevices == null || selectedDevices.size() == 0)
            return;
        
        try 
        {
            // Build the commands and arguments
            SystemLog.debug("SettingTree.restoreSettings - creating RCIDeviceRestoreCommand");
            RCIDeviceRestoreCommand deviceRestore = new RCIDeviceRestoreCommand();
            
            RCIServerDoCommand doCommand = new RCIServerDoCommand(selectedDevices, deviceRestore);

            // Send the commands
            mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

            SystemLog.debug("SettingTree.restoreSettings - sending RCIDeviceRestoreCommand");
            Connectware.getConnectware().getConnection().sendCommand(mgrCommand);
            
            if (mgrCommand.hasErrors()) {
                throw new DeviceCommandException(mgrCommand, null);
            }       
            
            // After a successful restore the cached values are stale. The entity is cleared first,
            // then each device has its contact, location and description blanked, and every other
            // device has its state cleared. The entity itself, if it is among its devices, was
            // already cleared just above.
            ManagedEntity entity = getEntity();
    
            // Must clear all of the cache values for the selected selection
            entity.clearState();
    
            for (int idx = 0; idx < selectedDevices.size(); idx++) 
            {
                Device device = selectedDevices.get(idx);
                
                // Clear the device info, and the cached state of the other devices
                device.getDeviceInfo().setContact("");
                device.getDeviceInfo().setLocation("");
                device.getDeviceInfo().setDescription("");
                if ( !device.equals(entity) )
                    device.clearState();
            }
        }
        catch (DeviceCommandException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            SystemLog.debug("SettingTree.restoreSettings - error restoring device", e);
            throw new DeviceCommandException(mgrCommand, e);
        }
    }
    
	@Override
	public void setData(KvpNode content) throws DeviceValidationException, DeviceCommandException
	{
	    KvpNode result = null;
	    RCIServerDeviceMgrCommand mgrCommand = null;
	    
        // A tree with no changed fields is dropped before the device check or any server call.
        if (content.hasChanged() == false) {
            SystemLog.debug("SettingTree.setSettings - no changed fields...ignoring request");
            return;
        }	    
        
        DeviceList selectedDevices = getEntity().getDeviceList();
        if (selectedDevices == null || selectedDevices.size() == 0)
            return;
        
	    try
	    {
            // Build the commands and arguments
            SystemLog.debug("SettingTree.setSettings - creating RCIDeviceSetSettingCommand");
            RCIDeviceSetSettingCommand setSettingCommand = new RCIDeviceSetSettingCommand(content);
            setSettingCommand.setSendOnlyModified(true);
	        
            RCIServerDoCommand doCommand = new RCIServerDoCommand(selectedDevices, setSettingCommand);
            
	        // Send the commands
	        mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
	        
            SystemLog.debug("SettingTree.setSettings - sending RCIDeviceSetSettingCommand");
	        Connectware.getConnectware().getConnection().sendCommand(mgrCommand);
	        
	        SystemLog.debug("SettingTree.setSettings - getting RCIDeviceSetSettingCommand results");
	        result = mgrCommand.getResultData();
        
	        // Validation errors in the result data are checked before command errors, so a
	        // rejected value surfaces as a DeviceValidationException even when the command also
	        // reports errors.
	        if (result.hasErrors()) {
	            throw new DeviceValidationException(result);
	        } else if (mgrCommand.hasErrors()) {
	            throw new DeviceCommandException(mgrCommand, null);
	        }
	    }
	    catch (DeviceValidationException e)
	    {
	        // Both specific exceptions pass through unchanged; only other failures are logged and
	        // wrapped with the command, which may still be null.
	        throw e;
	    }
        catch (DeviceCommandException e)
        {
            throw e;
        }
	    catch (Exception e)
		{
	        SystemLog.debug("SettingTree.setSettings - error updating device settings", e);
		    throw new DeviceCommandException(mgrCommand, e);
		}
	}

	public KvpNode querySettings(boolean getLatest) throws DeviceCommandException
	{
	    RCIServerDeviceMgrCommand mgrCommand = null;
	    KvpNode content = null;
	    
        DeviceList selectedDevices = getEntity().getDeviceList();
        // The null returned here for an entity without devices is what refreshTree turns into an
        // empty tree.
        if (selectedDevices == null || selectedDevices.size() == 0)
            return null;
        
        try 
        {
	        KvpNode querySettingTree = new KvpNode();
            
	        // Build the commands and arguments
            SystemLog.debug("SettingTree.querySettings - creating RCIDeviceQuerySettingCommand");
            RCIDeviceQuerySettingCommand querySettingCommand = new RCIDeviceQuerySettingCommand(querySettingTree);
            // getLatest is passed straight through from refreshTree.
            querySettingCommand.setGetLatestOption(getLatest);

            // Configure the command to reduce nodes by aggregation, if more than
            // one device selected, otherwise include all of the supported devices
            // settings in the result.
            if (selectedDevices.size() > 1)
                querySettingCommand.setAggregationOption(true);
            
            
            RCIServerDoCommand doCommand = new RCIServerDoCommand(selectedDevices, querySettingCommand);
            
            // Configure the mgrCommand to use the DeviceManager device strategy
            mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
            
            SystemLog.debug("SettingTree.querySettings - sending RCIDeviceQuerySettingCommand");
            Connectware.getConnectware().getConnection().sendCommand(mgrCommand);        
            
            SystemLog.debug("SettingTree.querySettings - getting RCIDeviceQuerySettingCommand results");
            KvpNode answer = mgrCommand.getResultData();
            
            // Command errors are checked before the reply is parsed, so an error reply never
            // reaches the structure checks below.
            if (mgrCommand.hasErrors()) {
                throw new DeviceCommandException(mgrCommand, null);
            }
            
            // Get the "<do_commands/>" node tree to parse
            KvpNode doCommands = answer.getChild("do_commands");
            // The reply is expected as do_commands, then device for one selected device or devices
            // for several, then query_setting. Example: with three devices, aggregation is on and
            // the result comes from do_commands/devices/query_setting. A missing level throws, and
            // the catch below wraps that in a DeviceCommandException.
            if (doCommands == null)
                throw new Exception("Invalid or missing RCI: do_commands");
            
            KvpNode commonDevice = null;

            // Get the "<device/>" node for a single device, or the "<devices/>"
            // node for several devices; it holds the "query_setting" element.
            if (selectedDevices.size() == 1)
            {
                commonDevice = doCommands.getChild("device");
                if (commonDevice == null)
                    throw new Exception("Invalid or missing RCI: device");
            }
            else
            {
                commonDevice = doCommands.getChild("devices");
                if (commonDevice == null)
                    throw new Exception("Invalid or missing RCI: devices");
            }

            // Get the "<query_setting/>" node from the device
            content = commonDevice.getChild("query_setting");
            if (content == null)
                throw new Exception("Invalid or missing RCI: query_setting");
        }
        catch (DeviceCommandException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            SystemLog.debug("Action.querySettings - error refreshing device settings", e);
            throw new DeviceCommandException(mgrCommand, e);
        }
	    
        // On this path content is the query_setting node and is never null, because each missing
        // level throws above.
        return content;
	}
}
