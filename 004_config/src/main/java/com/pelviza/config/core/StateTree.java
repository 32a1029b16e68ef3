package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * State tree of a managed entity; besides merging device state it keeps the entity's device
 * registry in step with the "device_registry" node.
 */
public class StateTree extends ManagedEntityTreeRoot {

	public StateTree(ManagedEntity stateOwner) {
		super(stateOwner);
	}

	@Override
	public void setTree(KvpNode newTree) throws DeviceValidationException, DeviceCommandException {
		// Sends the changes first; if that throws, the local root and registry stay as they were.
		super.setTree(newTree);
		// update the local root with the changes
		KvpNode currentRoot = getRoot();
		
		KvpNode currentDeviceRegistry = currentRoot.getChild("device_registry");
		KvpNode newDeviceRegistry	  = newTree.getChild("device_registry");

		// detect device registry changes
		boolean shouldUpdateRegistry = false;
		
		// The registry is replaced only when the new tree has one and it differs; a missing
		// registry in the new tree keeps the current one.
		if((currentDeviceRegistry == null && newDeviceRegistry != null) || 
		   (currentDeviceRegistry != null && newDeviceRegistry != null && !currentDeviceRegistry.equals(newDeviceRegistry))) 
		{
			shouldUpdateRegistry = true;
			
			// The old node is removed so merge installs the new registry whole instead of blending
			// old and new children.
			if( currentDeviceRegistry != null ) {
				// remove current deviceregistry from tree root (it will be updated below)
				currentRoot.removeChild("device_registry");
			}
		}
		
		currentRoot.merge(newTree, false);
		
		// Read back after the merge so the entity receives the node that now lives in the local
		// root, not the caller's tree.
		currentDeviceRegistry = currentRoot.getChild("device_registry");
		
		if( shouldUpdateRegistry )
		{
			getEntity().setDeviceRegistry(currentDeviceRegistry);
		}
		
		// Registry changes are reported through setDeviceRegistry, so its flags are cleared before
		// the root's hasChanged check.
		if( currentDeviceRegistry != null ) currentDeviceRegistry.resetChanged();
		
		if( currentRoot.hasChanged()) {
			getEntity().fireDeviceStateChanged();
			currentRoot.resetChanged();
		}
		
		// if we have a multiple entity here, we should propagate the new state to all devices
		ManagedEntity me = getEntity();
		DeviceList list = getEntity().getDeviceList();
		
		if( list != null ) {
			for(int i = 0; i < list.size(); i++) {
				Device d = list.get(i);
				// Other devices merge without firing events, since mergeNode clears their changed
				// flags.
				if(!d.equals( me ))
					d.getStateTree().mergeNode(newTree);
			}
		}
		
	}

	@Override
	public void refreshTree(boolean force) throws DeviceCommandException {
		// The passed query node is not used by the overload below.
		this.refreshTree(new KvpNode(), force);
	}

	public void refreshTree(KvpNode query, boolean force) throws DeviceCommandException {
		// queryState returns null with no device list or an empty one.
		KvpNode newTree = queryState(force);
		if( newTree == null ) return;
		KvpNode currentRoot = getRoot();
		
		// A first load or an empty reply counts as a change so listeners fire even when merge
		// marks nothing.
		boolean changed = (currentRoot.getAllGroups().size() == 0 || newTree.getAllGroups().size() == 0);
		
		KvpNode currentDeviceRegistry = currentRoot.getChild("device_registry");
		KvpNode newDeviceRegistry	  = newTree.getChild("device_registry");

		// detect device registry changes
		boolean shouldUpdateRegistry = false;
		
		if((currentDeviceRegistry == null && newDeviceRegistry != null) || 
		   (currentDeviceRegistry != null && newDeviceRegistry != null && !currentDeviceRegistry.equals(newDeviceRegistry))) 
		{
			shouldUpdateRegistry = true;
			
			if( currentDeviceRegistry != null ) {
				// remove current deviceregistry from tree root (it will be updated below)
				currentRoot.removeChild("device_registry");
			}
		}
		
		// update the local root with the changes
		currentRoot.merge(newTree);
		
		currentDeviceRegistry = currentRoot.getChild("device_registry");
		
		if( shouldUpdateRegistry )
		{
			getEntity().setDeviceRegistry(currentDeviceRegistry);
		}
		
		if( currentDeviceRegistry != null ) currentDeviceRegistry.resetChanged();
		
		// Cleared after firing so the next refresh reports only its own differences.
		if( changed || currentRoot.hasChanged() ) {
			getEntity().fireDeviceStateChanged();
			currentRoot.resetChanged();
		}
		
		// propagate the new state to the other devices of the entity
		ManagedEntity me = getEntity();
		
		if( me.getDeviceList() != null ) {
			DeviceList list = me.getDeviceList();
			
			for(int i = 0; i < list.size(); i++) {
				Device d = list.get(i);
				if(!d.equals( me ))
					d.getStateTree().mergeNode(newTree);
			}
			
		}
	}
	
	public KvpNode queryState(boolean latest) throws DeviceCommandException {
		KvpNode result = null;
		RCIServerDeviceMgrCommand dmCommand = null;
		
		// get the device list of the owning entity
		DeviceList list = getEntity().getDeviceList();
		
		if(list != null && list.size() != 0) {
		// if there is a valid device list, query the devices
		
			try {
				SystemLog.debug("StateTree.queryState - creating RCIDeviceQueryStateCommand");
				
				RCIDeviceQueryStateCommand stateCommand = new RCIDeviceQueryStateCommand();
				stateCommand.setGetLatestOption(latest);   // set get latest data to retrieve most recently changed data
					
				// turn on aggregation when there is more than one device in the list
				if( list.size() > 1 ) {
					stateCommand.setAggregationOption(true);
				}
				
				RCIServerDoCommand doCommand = new RCIServerDoCommand(list, stateCommand);
				dmCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
				
				SystemLog.debug("StateTree.queryState - sending RCIDeviceQueryStateCommand");
				
				// send command to remote device for processing
				Connectware.getConnectware().getConnection().sendCommand(dmCommand);

				SystemLog.debug("StateTree.queryState - getting RCIDeviceQueryStateCommand results");
				
				// get the results
				result = dmCommand.getResultData();
				
				// Unlike settings, field errors in the state reply count as a command failure, not
				// a validation failure.
				if (dmCommand.hasErrors() || result.hasErrors())
					throw new DeviceCommandException(dmCommand, null);
				
				// RCI: do_commands
				KvpNode doCommands = result.getChild("do_commands");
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

				// RCI: query_state
				KvpNode commandData = returnData.getChild("query_state");
				if (commandData == null) throw new Exception("Invalid or missing RCI: query_state");

				return commandData;

			} catch (DeviceCommandException e) {
					throw e;
			} catch (Exception e) {
				SystemLog.debug("StateTree.queryState - error refreshing device settings", e);
				throw new DeviceCommandException(dmCommand, e);
			}
		
		}
		
		// Reached only with no device list or an empty one.
		return null;
	}
	


	@Override
	public void setData(KvpNode treeToSend) throws DeviceValidationException, DeviceCommandException {
		KvpNode result = null;
		RCIServerDeviceMgrCommand dmCommand = null;

		// check if we have any fields marked as changed, no point sending data otherwise
		if (!treeToSend.hasChanged()) {
			SystemLog.debug("StateTree.setState - no changed fields...ignoring request");

			return;
		}

		// get the device list of the owning entity
		DeviceList list = getEntity().getDeviceList();
		
		// if there is a valid device list, send the state to the devices
		if(list != null && list.size() != 0) {
		
			try {
				SystemLog.debug("StateTree.setState - creating RCIDeviceSetStateCommand");
				
				// create the state command for the tree, sending only modified data
				RCIDeviceSetStateCommand settingsCommand = new RCIDeviceSetStateCommand(treeToSend);			
				settingsCommand.setSendOnlyModified(true);
				RCIServerDoCommand doCommand = new RCIServerDoCommand(list, settingsCommand);
				dmCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());
				
				SystemLog.debug("StateTree.setState - sending RCIDeviceSetStateCommand");
				
				// send state command to remote device for processing
				Connectware.getConnectware().getConnection().sendCommand(dmCommand);
				SystemLog.debug("ActionCommand.setSettings - getting RCIDeviceSetStateCommand results");
				
				// get the results
				result = dmCommand.getResultData();
				
				// Field rejections are reported as a validation failure ahead of command-level
				// errors.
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
				SystemLog.debug("StateTree.setState - error updating device state", e);
				throw new DeviceCommandException(dmCommand, e);
			}
		
		}	
	}
}
