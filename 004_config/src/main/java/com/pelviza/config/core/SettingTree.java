package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Settings tree of a managed entity, kept in sync with the settings of every device in the
 * entity's device list.
 */
public class SettingTree extends ManagedEntityTreeRoot {

	public SettingTree(ManagedEntity settingsOwner) {
		super(settingsOwner);
	}

	@Override
	public void setTree(KvpNode newTree) throws DeviceValidationException, DeviceCommandException {
		// The base call loads the local tree if needed and sends the changes to the devices; a
		// validation or command failure throws here, before the local root is touched.
		super.setTree(newTree);
		// update the local root with the changes
		KvpNode currentRoot = getRoot();
		// Merged only after the send succeeded, so the local root never holds values the devices
		// rejected.
		currentRoot.merge(newTree, false);
		
		// update sub nodes for devices in device list of manager
		ManagedEntity se = getEntity();
		DeviceList list = getEntity().getDeviceList();
		if( list != null ) {
			for(int i = 0; i < list.size(); i++) {
				Device d = list.get(i);
				
				// These three lookups do not depend on the loop variable; every device gets the
				// same contact, location and description taken from the first "system" group.
				KvpNode newContact  = newTree.getChild(new String[] {"system","contact"}, new int[]{1,1});
				KvpNode newLocation = newTree.getChild(new String[] {"system","location"}, new int[]{1,1});
				KvpNode newDesc		= newTree.getChild(new String[] {"system","description"}, new int[]{1,1});
				
				if( newContact != null ) d.getDeviceInfo().setContact( newContact.getStringValue() );
				if( newLocation != null ) d.getDeviceInfo().setLocation( newLocation.getStringValue() );
				if( newDesc != null ) d.getDeviceInfo().setDescription( newDesc.getStringValue() );
				
				// The entity's own tree was merged above; merging it again through the device list
				// would do the same work twice.
				if( !d.equals(se)) {
					d.getSettingTree().mergeNode(newTree);
				}
			}
		}
		
		// The event fires only for the entity's own root; device trees merged through mergeNode
		// clear their changed flags without firing.
		if( currentRoot.hasChanged()) {
			getEntity().fireSettingsChanged();
			currentRoot.resetChanged();
		}
		
	}

	@Override
	public void refreshTree(boolean force) throws DeviceCommandException {
		// querySettings returns null when there is no device list or it is empty, so newTree is
		// only usable when at least one device exists.
		KvpNode newTree = querySettings(force);
		if (newTree == null) return;
		KvpNode currentRoot = getRoot();
		
		// An empty local root means a first load, and an empty reply means everything was dropped;
		// either case is reported as a change even if merge marks nothing.
		boolean changed = (currentRoot.getAllGroups().size() == 0 || newTree.getAllGroups().size() == 0);
		
		// update the local root with the changes
		currentRoot.merge(newTree);
		
		if(changed || currentRoot.hasChanged()) {
			getEntity().fireSettingsChanged();
			// Cleared right after firing so the next refresh reports only its own differences.
			currentRoot.resetChanged();
		}
		
		// we only support monitoring system values for one single device, thus if this happens to be the case
		// we should grab the value to update the current DeviceInfo object
		
		DeviceList list = getEntity().getDeviceList();
		// With more than one device the reply is aggregated, so its system values are not taken as
		// any single device's info.
		if( list != null && list.size() == 1 ) {
			Device d = list.get(0);
				
			KvpNode newContact  = newTree.getChild(new String[] {"system","contact"}, new int[]{1,1});
			KvpNode newLocation = newTree.getChild(new String[] {"system","location"}, new int[]{1,1});
			KvpNode newDesc		= newTree.getChild(new String[] {"system","description"}, new int[]{1,1});
				
			if( newContact != null ) d.getDeviceInfo().setContact( newContact.getStringValue() );
			if( newLocation != null ) d.getDeviceInfo().setLocation( newLocation.getStringValue() );
			if( newDesc != null ) d.getDeviceInfo().setDescription( newDesc.getStringValue() );
		}
		
	}

	/**
	 * Goes through setTree, so only fields marked changed in importedTree reach the devices and
	 * the local tree is merged, not replaced.
	 */
	public void importSettings(KvpNode importedTree) throws DeviceValidationException, DeviceCommandException {
		// in this case we don't override the entire settings tree, but send the new settings
		this.setTree(importedTree); 
	}

	public KvpNode exportSettings() throws DeviceCommandException {
		// A copy, so callers can edit the export without touching the cached root; loads the tree
		// first if it is not cached.
		return getCopy();
	}

	/**
	 * Does nothing when the entity has no devices; otherwise one backup command is sent for the
	 * whole list.
	 */
	public void backupSettings() throws DeviceCommandException {
		// get the current device list
		DeviceList list = getEntity().getDeviceList();
		RCIServerDeviceMgrCommand dmCommand = null;
		
		// if there is a valid device list, back up the devices
		if(list != null && list.size()!= 0) {
		
			try {
				SystemLog.debug("SettingTree.backupSettings - creating RCIDeviceBackupCommand");
				
				RCIDeviceBackupCommand backupCommand = new RCIDeviceBackupCommand();
				RCIServerDoCommand doCommand = new RCIServerDoCommand(list, backupCommand);
				dmCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
				
				SystemLog.debug("SettingTree.backupSettings - sending RCIDeviceBackupCommand");
				
				// send backup command to remote device for processing
				Connectware.getConnectware().getConnection().sendCommand(dmCommand);
				
				if (dmCommand.hasErrors())
					throw new DeviceCommandException(dmCommand, null);
			} catch(DeviceCommandException dce) {
				throw dce;
			} catch (Exception e) {
				SystemLog.debug("SettingTree.backupSettings - error backing up device", e);
				// dmCommand is null if the failure happened while the commands were being built.
				throw new DeviceCommandException(dmCommand, e);
			}
		
		}
	}

	public void restoreSettings() throws DeviceCommandException {
		// get the current device list
		DeviceList list = getEntity().getDeviceList();
		RCIServerDeviceMgrCommand dmCommand = null;
		
		// if there is a valid device list, restore the devices
		if(list != null && list.size() != 0) {
		
			try {
				SystemLog.debug("SettingTree.restoreSettings - creating RCIDeviceRestoreCommand");
				
				RCIDeviceRestoreCommand restoreCommand = new RCIDeviceRestoreCommand();
				RCIServerDoCommand doCommand = new RCIServerDoCommand(list, restoreCommand);
				dmCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
				
				SystemLog.debug("SettingTree.restoreSettings - sending RCIDeviceRestoreCommand");
				
				// send restore command to remote device for processing
				Connectware.getConnectware().getConnection().sendCommand(dmCommand);
				
				if (dmCommand.hasErrors())
					throw new DeviceCommandException(dmCommand, null);
				
				
				ManagedEntity me = getEntity();
				// After a restore the cached state no longer matches the devices, so it is dropped
				// and reloaded on the next access.
				me.clearState();
				
				for(int i = 0; i < list.size(); i++) {
					Device d = list.get(i);
					// Cleared so stale system info is not shown until the next settings refresh
					// fills it in again.
					d.getDeviceInfo().setContact("");
					d.getDeviceInfo().setLocation("");
					d.getDeviceInfo().setDescription("");
					
					if( !d.equals(me)) {
						d.clearState();
					}
				}
			} catch(DeviceCommandException dce) {
				throw dce;
			} catch (Exception e) {
				SystemLog.debug("SettingTree.restoreSettings - error restoring device", e);
				throw new DeviceCommandException(dmCommand, e);
			}
		
		}
	}
	
	@Override
	public void setData(KvpNode treeToSend) throws DeviceValidationException, DeviceCommandException {
		KvpNode result = null;
		RCIServerDeviceMgrCommand dmCommand = null;

		// check if we have any fields marked as changed, no point sending data otherwise
		if (!treeToSend.hasChanged()) {
			SystemLog.debug("SettingTree.setSettings - no changed fields...ignoring request");

			return;
		}

		// get the device list of the owning entity
		DeviceList list = getEntity().getDeviceList();
		
		// if there is a valid device list, send the settings to the devices
		if(list != null && list.size() != 0) {
		
			try {
				SystemLog.debug("SettingTree.setSettings - creating RCIDeviceSetSettingCommand");
				
				// create the setting command for the tree, sending only modified data
				RCIDeviceSetSettingCommand settingsCommand = new RCIDeviceSetSettingCommand(treeToSend);
				// Only nodes flagged as modified go out, which is why the early return above
				// checks hasChanged.
				settingsCommand.setSendOnlyModified(true);
				RCIServerDoCommand doCommand = new RCIServerDoCommand(list, settingsCommand);
				dmCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
				
				SystemLog.debug("SettingTree.setSettings - sending RCIDeviceSetSettingCommand");
				
				// send settings command to remote device for processing
				Connectware.getConnectware().getConnection().sendCommand(dmCommand);
				SystemLog.debug("SettingTree.setSettings - getting RCIDeviceSetSettingCommand results");
				
				// get the results
				result = dmCommand.getResultData();
				
				// Checked before the command errors so per-field rejections surface as a
				// validation failure rather than a command failure.
				if (result.hasErrors())
					throw new DeviceValidationException(result);
				
				if (dmCommand.hasErrors())
					throw new DeviceCommandException(dmCommand, null);

				return;
			} catch (DeviceValidationException e) {
					throw e;
			} catch(DeviceCommandException dce) {
				throw dce;
			} catch (Exception e) {
				SystemLog.debug("SettingTree.setSettings - error updating device settings", e);
				throw new DeviceCommandException(dmCommand, e);
			}
		
		}
	}
	
	public KvpNode querySettings(boolean latest) throws DeviceCommandException {
		KvpNode result = null;
		RCIServerDeviceMgrCommand dmCommand = null;
		
		// get the device list of the owning entity
		DeviceList list = getEntity().getDeviceList();
		
		// if there is a valid device list, query the devices
		if(list != null && list.size() != 0) {
		
			try {
				KvpNode root = new KvpNode();
				
				SystemLog.debug("SettingTree.querySettings - creating RCIDeviceQuerySettingCommand");
				
				RCIDeviceQuerySettingCommand settingsCommand = new RCIDeviceQuerySettingCommand(root);
				// latest is the force flag of refreshTree; getTree passes false on an automatic
				// load.
				settingsCommand.setGetLatestOption(latest);   // set get latest data to retrieve most recently changed data
				
				// turn on aggregation when there is more than one device in the list
				if( list.size() > 1 ) {
					settingsCommand.setAggregationOption(true);
				}
				
				// construct wrapper commands and send command for processing
				RCIServerDoCommand doCommand = new RCIServerDoCommand(list, settingsCommand);
				dmCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
				
				SystemLog.debug("SettingTree.querySettings - sending RCIDeviceQuerySettingCommand");
				
				// send command to remote device for processing
				Connectware.getConnectware().getConnection().sendCommand(dmCommand);
				SystemLog.debug("SettingTree.querySettings - getting RCIDeviceQuerySettingCommand results");
				
				// get the results
				result = dmCommand.getResultData();
				
				if (dmCommand.hasErrors())
					throw new DeviceCommandException(dmCommand, null);
				
				// RCI: do_commands
				KvpNode doCommands = result.getChild("do_commands");
				// A malformed reply throws a plain Exception so the catch below wraps it in a
				// DeviceCommandException.
				if (doCommands == null) throw new Exception("Invalid or missing RCI: do_commands");
				
				KvpNode returnData;
				// RCI: device or devices depending on aggregation option
				if (list.size() == 1) {
					returnData = doCommands.getChild("device");
					if (returnData == null) throw new Exception("Invalid or missing RCI: device");
				} else {
					returnData = doCommands.getChild("devices");
					if (returnData == null) throw new Exception("Invalid or missing RCI: devices");
				}

				// RCI: query_setting
				KvpNode commandData = returnData.getChild("query_setting");
				if (commandData == null) throw new Exception("Invalid or missing RCI: query_setting");

				return commandData;

			} catch (DeviceCommandException e) {
					throw e;
			} catch (Exception e) {
				SystemLog.debug("Action.querySettings - error refreshing device settings", e);
				throw new DeviceCommandException(dmCommand, e);
			}
		
		}

		// Reached only with no device list or an empty one; callers that dereference the result
		// must allow for null.
		return null;
	}

}
