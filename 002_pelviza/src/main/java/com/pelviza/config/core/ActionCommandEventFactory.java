package com.pelviza.config.core;

import com.pelviza.config.io.DeviceFile;

import java.util.Collection;
import java.util.List;

/**
 * This class is used to create all the specific Connectware action commands.
 * Each action is an instance of an {@link ActionCommandEvent} whose {@code run()}
 * method performs the operation on the target entity or through the Connectware managers.
 */
public class ActionCommandEventFactory {

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the state tree of the Entity.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshStateEvent(final ManagedEntity entity) {
		// Delegates with getLatest set to false, so the state tree is refreshed without asking for
		// the latest values.
		return createRefreshStateEvent(entity, false);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the state tree of the Entity.
	 * @param entity The entity
	 * @param getLatest The option passed to the state tree refresh
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshStateEvent(final ManagedEntity entity, final boolean getLatest) {
		// The entity and flag are stored at creation. The tree is fetched from the entity only
		// when run() is called, so the tree in use at that time is the one refreshed. A null
		// entity fails in run(), not here.
		class RefreshStateActionCommandEvent implements ActionCommandEvent {
			private boolean getLatest;
			private ManagedEntity target = null;
			public RefreshStateActionCommandEvent(ManagedEntity entity, boolean getLatest) {
				this.getLatest = getLatest;
				this.target = entity;
			}
			public void run() throws Exception {
				target.getStateTree().refreshTree(getLatest);
			}
		}

		return new RefreshStateActionCommandEvent(entity, getLatest);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will set the state tree of the Entity.
	 * @param entity The entity
	 * @param node The state tree of the Entity
	 * @return The event
	 */
	public static ActionCommandEvent createSetStateEvent(final ManagedEntity entity, final KvpNode node) {
		// The given node is held by reference and applied when run() is called. Changes made to it
		// after creation are seen by run().
		class SetStateActionCommandEvent implements ActionCommandEvent {
			private KvpNode stateTree;
			private ManagedEntity target = null;
			public SetStateActionCommandEvent(ManagedEntity entity, KvpNode stateTree) {
				this.stateTree = stateTree;
				this.target = entity;
			}
			public void run() throws Exception {
				target.getStateTree().setTree(stateTree);
			}
		}

		return new SetStateActionCommandEvent(entity, node);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the setting tree of the Entity.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshSettingEvent(ManagedEntity entity) {

		// Delegates with getLatest set to false, so the setting tree is refreshed without asking
		// for the latest values.
		return createRefreshSettingEvent(entity, false);

	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the setting tree of the Entity.
	 * @param entity The entity
	 * @param getLatest The option passed to the setting tree refresh
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshSettingEvent(ManagedEntity entity, boolean getLatest) {


		// The tree is looked up only in run(), so the setting tree present at run time is the one
		// refreshed.
		class RefreshSettingActionCommandEvent implements ActionCommandEvent {
			private boolean getLatest;
			private ManagedEntity target = null;
			public RefreshSettingActionCommandEvent(ManagedEntity entity, boolean getLatest) {
				this.getLatest = getLatest;
				this.target = entity;
			}
			public void run() throws Exception {
				target.getSettingTree().refreshTree(getLatest);
			}
		}

		return new RefreshSettingActionCommandEvent(entity, getLatest);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will set the setting tree of the Entity.
	 * @param entity The entity
	 * @param node The new setting tree
	 * @return The event
	 */
	public static ActionCommandEvent createSetSettingEvent(ManagedEntity entity, final KvpNode node) {

		// The node is held by reference until run(). The whole setting tree is replaced with it,
		// unlike createImportEvent, which calls importSettings.
		class SetSettingActionCommandEvent implements ActionCommandEvent {
			private KvpNode settingTree;
			private ManagedEntity target = null;
			public SetSettingActionCommandEvent(ManagedEntity entity, KvpNode settingTree) {
				this.settingTree = settingTree;
				this.target = entity;
			}
			public void run() throws Exception {
				target.getSettingTree().setTree(settingTree);
			}
		}

		return new SetSettingActionCommandEvent(entity, node);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the connection information of the device.
	 * @param device The device in which to refresh the connection information.
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshConnectionInfoEvent(Device device) {
		class RefreshConnectionInfoActionCommandEvent implements ActionCommandEvent {
			Device dev;

			public RefreshConnectionInfoActionCommandEvent(Device device) {
				this.dev = device;
			}

			@Override
			public void run() throws Exception {
				// The device is captured at creation and only used when run() is called.
				dev.refreshConnectionInfo();
			}
		}
		return new RefreshConnectionInfoActionCommandEvent(device);
	}

    /**
     * Creates an {@link ActionCommandEvent} that will refresh the connection report for the given device.
     * @param device The device
     * @return The event
     */
    public static ActionCommandEvent createRefreshConnectionReportEvent(Device device) {
        class RefreshConnectionReportEvent implements ActionCommandEvent {
            Device dev;

            RefreshConnectionReportEvent(Device device) {
                this.dev = device;
            }

            @Override
            public void run() throws Exception {
                dev.refreshConnectionReport();
            }
        }
        return new RefreshConnectionReportEvent(device);
    }

    /**
     * Creates an {@link ActionCommandEvent} that will get the session list for a given device.
     * @param device The device
     * @return The event
     */
    public static ActionCommandEvent createRefreshSessionListEvent(Device device) {
        class RefreshSessionListEvent implements ActionCommandEvent {
            Device dev;

            RefreshSessionListEvent(Device device) {
                this.dev = device;
            }

            @Override
            public void run() throws Exception {
                dev.refreshSessionList();
            }
        }
        return new RefreshSessionListEvent(device);
    }
	
	/**
     * Creates an {@link ActionCommandEvent} that will get a list of log entries for a device's given session.
     * @param device The device
     * @param session The session
     * @return The event
     */
    public static ActionCommandEvent createRefreshSessionLogListEvent(Device device, DeviceSession session) {
        class RefreshSessionLogListActionCommandEvent implements ActionCommandEvent {
            private Device dev;
            private DeviceSession session;

            public RefreshSessionLogListActionCommandEvent(Device device, DeviceSession session) {
                this.session = session;
                this.dev = device;
            }

            public void run() throws Exception {
                // The session is captured at creation. The log list is refreshed for that session
                // object even if the device's sessions change before run().
                dev.refreshSessionLogList(session);
            }
        }

        return new RefreshSessionLogListActionCommandEvent(device, session);
    }
	
	/**
	 * Creates an {@link ActionCommandEvent} that will reboot the entity.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createRebootEvent(ManagedEntity entity) {
		class RebootEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public RebootEvent(ManagedEntity entity) {
				this.dev = entity;
			}
			public void run() throws Exception {
				dev.reboot();
			}
		}

		return new RebootEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will back up the entity settings.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createBackupEvent(ManagedEntity entity) {
		class BackupEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public BackupEvent(ManagedEntity entity) {
				this.dev = entity;
			}
			public void run() throws Exception {
				// Backup and restore both act on the setting tree. Restore in createRestoreEvent
				// passes no argument, so it relies on whatever backup the tree holds.
				dev.getSettingTree().backupSettings();
			}
		}

		return new BackupEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will restore the settings of the entity.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createRestoreEvent(ManagedEntity entity) {
		class RestoreEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public RestoreEvent(ManagedEntity entity) {
				this.dev = entity;
			}
			public void run() throws Exception {
				// Takes no input. Which settings are restored is decided by the setting tree
				// itself.
				dev.getSettingTree().restoreSettings();
			}
		}

		return new RestoreEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will disconnect the entity.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createDisconnectEvent(ManagedEntity entity) {
		class DisconnectEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public DisconnectEvent(ManagedEntity entity) {
				this.dev = entity;
			}
			public void run() throws Exception {
				dev.disconnect();
			}
		}

		return new DisconnectEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will redirect the entity to another server.
	 * @param entity The entity
	 * @param serverURL The target server URL
	 * @return The event
	 */
	public static ActionCommandEvent createRedirectEvent(ManagedEntity entity, final String serverURL) {

		class RedirectActionCommandEvent implements ActionCommandEvent {
			private String serverURL;
			private ManagedEntity dev;
			public RedirectActionCommandEvent(ManagedEntity entity, String serverURL) {
				this.serverURL = serverURL;
				this.dev = entity;
			}
			public void run() throws Exception {
				// The URL is stored as given and only used when run() is called.
				dev.redirect(this.serverURL);
			}
		}

		return new RedirectActionCommandEvent(entity, serverURL);
	}
	
	/**
	 * Creates an {@link ActionCommandEvent} that will connect to the entity.
	 * @param entity The entity
	 * @return The event
	 */
	public static ActionCommandEvent createConnectEvent(ManagedEntity entity) {
		class ConnectEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public ConnectEvent(ManagedEntity entity) {
				this.dev = entity;
			}
			public void run() throws Exception {
				dev.connect();
			}
		}

		return new ConnectEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will import the given setting tree into the entity settings.
	 * @param entity The entity
	 * @param node The setting tree
	 * @return The event
	 */
	public static ActionCommandEvent createImportEvent(ManagedEntity entity, final KvpNode node) {
		// Uses importSettings on the current setting tree, not setTree. This is what separates it
		// from createSetSettingEvent.
		class ImportActionCommandEvent implements ActionCommandEvent {
			private KvpNode settingTree;
			private ManagedEntity target = null;
			public ImportActionCommandEvent(ManagedEntity entity, KvpNode settingTree) {
				this.settingTree = settingTree;
				this.target = entity;
			}
			public void run() throws Exception {
				target.getSettingTree().importSettings(settingTree);
			}
		}

		return new ImportActionCommandEvent(entity, node);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will reset the entity settings to factory defaults.
	 * @param entity The entity
	 * @param revertOption The reset option
	 * @return The event
	 */
	public static ActionCommandEvent createRestoreFactoryDefaultsEvent(ManagedEntity entity, final boolean revertOption) {
		// This overload forwards a boolean option to the entity. The Device overload below
		// forwards a reset tree instead.
		class RestoreFactoryDefaultsActionCommandEvent implements ActionCommandEvent {
			private boolean revertOption;
			private ManagedEntity dev;
			public RestoreFactoryDefaultsActionCommandEvent(ManagedEntity entity, boolean revertOption) {
				this.revertOption = revertOption;
				this.dev = entity;
			}
			public void run() throws Exception {
				dev.restoreFactoryDefaults(revertOption);
			}
		}

		return new RestoreFactoryDefaultsActionCommandEvent(entity, revertOption);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will reset the device to factory defaults using the given tree.
	 * @param device The device
	 * @param node The reset tree
	 * @return The event
	 */
	public static ActionCommandEvent createRestoreFactoryDefaultsEvent(Device device, final KvpNode node) {
		// Shares its local class name with the other overload. Java allows this because each local
		// class is scoped to its own method.
		class RestoreFactoryDefaultsActionCommandEvent implements ActionCommandEvent {
			private KvpNode resetTree;
			private Device dev;
			public RestoreFactoryDefaultsActionCommandEvent(Device device, KvpNode resetTree) {
				this.resetTree = resetTree;
				this.dev = device;
			}
			public void run() throws Exception {
				// The reset tree is passed through as given, and any checking of it is left to the
				// device.
				dev.restoreFactoryDefaults(resetTree);
			}
		}

		return new RestoreFactoryDefaultsActionCommandEvent(device, node);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will upload a firmware image to the given entity.
	 * @param entity The entity
	 * @param firmware The firmware image
	 * @return The event
	 */
	public static ActionCommandEvent createUpdateFirmwareEvent(ManagedEntity entity, final String firmware) {
		class UpdateFirmwareActionCommandEvent implements ActionCommandEvent {
			private String firmware;
			private ManagedEntity dev;
			public UpdateFirmwareActionCommandEvent(ManagedEntity entity, String firmware) {
				this.firmware = firmware;
				this.dev = entity;
			}
			public void run() throws Exception {
				// The firmware string is forwarded unchanged to uploadFirmware.
				dev.uploadFirmware(firmware);
			}
		}

		return new UpdateFirmwareActionCommandEvent(entity, firmware);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will transmit a gateway radio update
	 * image to the entity, run the update and remove the image again.
	 * @param entity the entity targeted
	 * @param file the image file to transmit
	 * @return the configured event
	 */
	public static ActionCommandEvent createUpdateGatewayRadioEvent(ManagedEntity entity, final DeviceFile file) {
		// The sequence in run() is put, update, remove. If putFile throws, nothing was
		// transmitted, so no remove is attempted and that exception leaves run() directly.
		class UpdateGatewayRadioEvent implements ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			public UpdateGatewayRadioEvent(ManagedEntity entity, DeviceFile files) {
				this.target = entity;
				this.files = files;
			}
			public void run() throws Exception {
			    /*
			     * Transmit the file to the device, run the update with its path,
			     * then remove the file from the device's file system.
			     * Only throw the update error alone if the remove goes ok.
			     */
			    Connectware.getConnectware().getDeviceFileSystemManager().putFile(target, files);
			    // Stays null when the update succeeds; it decides below whether the remove failure
			    // or the update failure is the one that leaves run().
			    DeviceCommandException updateError = null;
			    
			    // The update runs in its own try block so that a failed update still reaches the
			    // remove step. Without this, the image would stay on the device whenever the
			    // update throws.
			    try	{
			        // The update is given the device-side path of the file just transmitted, so
			        // the same DeviceFile must describe both the put and the update.
			        String path = files.getPath();
			        Connectware.getConnectware().getZigbeeManager().updateGatewayRadio(target, path);
			    } catch(DeviceCommandException ex) {
			        // Only DeviceCommandException is caught here. Any other exception from the
			        // update leaves run() at once and skips the remove step.
			        updateError = ex;
			    }
			    
			    // Set only when both the update and the remove fail. It then carries the errors of
			    // both commands out of run().
			    DeviceCommandException removeError = null;
			    try	{
			        // The remove runs whether or not the update succeeded. Null is passed as the
			        // options, where createRemoveFileDeviceFsEvent passes caller-given options.
			        Connectware.getConnectware().getDeviceFileSystemManager().remove(target, files, null);
			    } catch(DeviceCommandException ex) {
			    	// With no earlier update error, the remove failure is thrown as it stands and
			    	// the method ends here.
			    	if(updateError == null) {
			    		throw ex;
			    	}
			        // When both steps failed, the remove exception is kept so the update errors
			        // can be merged into it below, instead of one failure hiding the other.
			        removeError = ex;
			    }
			    
			    //Only throw the update error if remove has no error
			    if(updateError != null) {
			    	// Both steps failed. A single exception reaches the caller, and its command
			    	// lists the remove errors followed by the update errors.
			    	if(removeError != null) {
			    		//Copy errors from update into remove
                        for(RciCommandError error:(Collection<RciCommandError>) updateError.getCommand().getErrors()) {
                            // The update's command errors are appended to the command held by the
                            // remove exception. This changes that command object in place.
                            removeError.getCommand().addError(error);
                        }
                        
                        // The remove exception is thrown in preference to the update exception
                        // because, after the loop above, it carries the errors of both.
                        throw removeError;
			    	}
			    	// Only the update failed, so the image was removed and the update exception is
			    	// thrown unchanged.
			    	throw updateError;
			    }
			}
			
		}

		return new UpdateGatewayRadioEvent(entity, file);
	}
	
	/**
	 * Creates an {@link ActionCommandEvent} that will refresh all the device types.
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshDeviceTypeEvent() {
		class RefreshDeviceTypeManagerEvent implements ActionCommandEvent {
			public RefreshDeviceTypeManagerEvent() {}
			public void run() throws Exception {
				// Takes no arguments and refreshes every device type through the global
				// Connectware instance when run() is called.
				Connectware.getConnectware().getDeviceTypeManager().refresh();
			}
		}

		return new RefreshDeviceTypeManagerEvent();
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh all the devices properties.
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshDeviceEvent() {
		class RefreshDeviceManagerEvent implements ActionCommandEvent {
			public RefreshDeviceManagerEvent() {}
			public void run() throws Exception {
				// Refreshes every device. createRefreshDevicePropEvent refreshes a single entity's
				// list instead.
				Connectware.getConnectware().getDeviceManager().refresh();
			}
		}

		return new RefreshDeviceManagerEvent();
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the device properties.
	 * @param entity The entity to refresh
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshDevicePropEvent(final ManagedEntity entity) {
		class RefreshDevicePropEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public RefreshDevicePropEvent(ManagedEntity entity) {
				this.dev = entity;
			}
			public void run() throws Exception {
				// Refreshes only the devices of this entity's list, unlike
				// createRefreshDeviceEvent, which refreshes every device.
				Connectware.getConnectware().getDeviceManager().refreshDevice(dev.getDeviceList());
			}
		}

		return new RefreshDevicePropEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a new device to the inventory.
	 * @param device The device to add
	 * @return The event
	 */
	public static ActionCommandEvent createAddDeviceEvent(Device device) {
		class AddDeviceEvent implements ActionCommandEvent {
			private Device dev;
			public AddDeviceEvent(Device device) {
				this.dev = device; 
			}
			public void run() throws Exception {
				// The single device is wrapped by getDeviceList so the list-based addDevice can be
				// reused. createAddDeviceListEvent passes a list straight through.
				Connectware.getConnectware().getDeviceManager().addDevice(dev.getDeviceList());
			}
		}

		return new AddDeviceEvent(device);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a new set of devices to the inventory.
	 * @param list The list of devices to add
	 * @return The event
	 */
	public static ActionCommandEvent createAddDeviceListEvent(DeviceList list) {
		// Same local class name as in createAddDeviceEvent. Each is scoped to its own method, so
		// they do not clash.
		class AddDeviceEvent implements ActionCommandEvent {
			private DeviceList devList;
			public AddDeviceEvent(DeviceList list) {
				this.devList = list; 
			}
			public void run() throws Exception {
				Connectware.getConnectware().getDeviceManager().addDevice(devList);
			}
		}

		return new AddDeviceEvent(list);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will store the device metadata to the inventory.
	 * @param entity The device to save metadata
	 * @return The event
	 */
	public static ActionCommandEvent createSaveDeviceEvent(final ManagedEntity entity) {
		class SaveDeviceEvent implements ActionCommandEvent {
			private ManagedEntity dev;
			public SaveDeviceEvent(ManagedEntity entity) {
				this.dev = entity; 
			}
			public void run() throws Exception {
				// Saving goes through the device manager with the entity's device list, not
				// through the entity itself.
				Connectware.getConnectware().getDeviceManager().saveDevice(dev.getDeviceList());
			}
		}

		return new SaveDeviceEvent(entity);
	}

	/**
	 * Creates an {@link ActionCommandEvent} to remove a device from the inventory. 
	 * @param device The device to remove
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveDeviceEvent(Device device) {
		class RemoveDeviceEvent implements ActionCommandEvent {
			private Device dev;
			public RemoveDeviceEvent(Device device) {
				this.dev = device; 
			}
			public void run() throws Exception {
				// The device is turned into a list so the same manager call as the list form is
				// used. No ZigBee cache flush happens here.
				Connectware.getConnectware().getDeviceManager().removeDevice(dev.getDeviceList());
			}
		}

		return new RemoveDeviceEvent(device);
	}

	/**
	 * Creates an {@link ActionCommandEvent} to remove a set of devices from the inventory
	 * and flush them from the ZigBee network cache.
	 * @param list The devices to remove
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveDeviceEvent(DeviceList list) {
		// Shares its local class name with the single-device overload. The two are separate local
		// classes.
		class RemoveDeviceEvent implements ActionCommandEvent {
			private DeviceList devList;
			public RemoveDeviceEvent(DeviceList list) {
				this.devList = list; 
			}
			public void run() throws Exception {
				// The inventory removal comes first. If it throws, flushNetworkCache is never
				// called and the ZigBee cache still holds these devices.
				Connectware.getConnectware().getDeviceManager().removeDevice(devList);
				// Only this list overload flushes the ZigBee network cache. The single-device
				// createRemoveDeviceEvent removes from the inventory alone.
				Connectware.getConnectware().getZigbeeManager().flushNetworkCache(devList);
			}
		}

		return new RemoveDeviceEvent(list);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh all the device groups.
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshGroupEvent() {
		class RefreshGroupManagerEvent implements ActionCommandEvent {
			public RefreshGroupManagerEvent() {}
			public void run() throws Exception {
				// Refreshes every group. createRefreshGroupPropEvent refreshes only one.
				Connectware.getConnectware().getGroupManager().refresh();
			}
		}

		return new RefreshGroupManagerEvent();
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a device group.
	 * @param newGroup The group to add
	 * @param parent The parent group
	 * @return The event
	 */
	public static ActionCommandEvent createAddGroupEvent(Group newGroup, Group parent) {
		class AddGroupActionCommandEvent implements ActionCommandEvent {
			private Group parent;
			private Group group;
			public AddGroupActionCommandEvent(Group group, Group parent) {
				this.parent = parent;
				this.group = group;
			}
			public void run() throws Exception {
				// The manager takes the parent first, then the group, which is the reverse of the
				// factory's parameter order.
				Connectware.getConnectware().getGroupManager().addGroup(parent, group);
			}
		}

		// Arguments are passed as (group, parent) to match this class's constructor, which swaps
		// them for the manager call.
		return new AddGroupActionCommandEvent(newGroup, parent);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will save group metadata.
	 * @param group The group
	 * @return The event
	 */
	public static ActionCommandEvent createSaveGroupEvent(final Group group) {
		// Although named like the add event, this class only saves the given group's metadata.
		class AddGroupActionCommandEvent implements ActionCommandEvent {
			private Group group;
			public AddGroupActionCommandEvent(Group group) {
				this.group = group;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getGroupManager().saveGroup(group);
			}
		}

		return new AddGroupActionCommandEvent(group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove a group.
	 * @param group The group to remove
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveGroupEvent(Group group) {
		class RemoveGroupEvent implements ActionCommandEvent {
			private Group group;
			public RemoveGroupEvent(Group group) {
				this.group = group; 
			}
			public void run() throws Exception {
				Connectware.getConnectware().getGroupManager().removeGroup(group);
			}
		}

		return new RemoveGroupEvent(group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the group properties.
	 * @param group The group
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshGroupPropEvent(final Group group) {
		class RefreshGroupPropEvent implements ActionCommandEvent {
			private Group group;
			public RefreshGroupPropEvent(Group group) {
				this.group = group;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getGroupManager().refreshGroup(group);
			}
		}

		return new RefreshGroupPropEvent(group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the group device mappings.
	 * For the all-devices group, all the devices are refreshed instead.
	 * @param group The group
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshGroupDeviceEvent(final Group group) {
		class RefreshGroupDeviceEvent implements ActionCommandEvent {
			private Group group;
			public RefreshGroupDeviceEvent(Group group) {
				this.group = group;
			}
			public void run() throws Exception {
				// The all-devices group is special-cased. Its device mapping is refreshed by
				// refreshing the whole device manager rather than through the group manager.
				if (group instanceof AllDeviceGroup) {
					Connectware.getConnectware().getDeviceManager().refresh();
				} else {
					// Every group other than the all-devices group takes this path.
					Connectware.getConnectware().getGroupManager().refreshGroupDevices(group);
				}
			}
		}

		return new RefreshGroupDeviceEvent(group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove a device from a group.
	 * @param device The device to remove
	 * @param group The group to modify
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveGroupDeviceEvent(Device device, Group group) {
		class RemoveGroupDeviceActionCommandEvent implements ActionCommandEvent {
			private Group group;
			private Device dev;
			public RemoveGroupDeviceActionCommandEvent(Device device, Group group) {
				this.group = group;
				this.dev = device;
			}
			public void run() throws Exception {
				// The single device is passed as a list so the same group manager call serves one
				// device or many.
				Connectware.getConnectware().getGroupManager().removeDevicesFromGroup(dev.getDeviceList(), group);
			}
		}

		return new RemoveGroupDeviceActionCommandEvent(device, group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove a set of devices from a group.
	 * @param list The devices to remove
	 * @param group The group to modify
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveGroupDeviceEvent(DeviceList list, Group group) {
		class RemoveGroupDeviceActionCommandEvent implements ActionCommandEvent {
			private Group group;
			private DeviceList devList;
			public RemoveGroupDeviceActionCommandEvent(DeviceList list, Group group) {
				this.group = group;
				this.devList = list;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getGroupManager().removeDevicesFromGroup(devList, group);
			}
		}

		return new RemoveGroupDeviceActionCommandEvent(list, group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a device to a group.
	 * @param device The device to add
	 * @param group The group
	 * @return The event
	 */
	public static ActionCommandEvent createAddGroupDeviceEvent(Device device, Group group) {
		class AddGroupDeviceActionCommandEvent implements ActionCommandEvent {
			private Group group;
			private Device dev;
			public AddGroupDeviceActionCommandEvent(Device device, Group group) {
				this.group = group;
				this.dev = device;
			}
			public void run() throws Exception {
				// The single device is passed as a list so the same group manager call serves one
				// device or many.
				Connectware.getConnectware().getGroupManager().addDevicesToGroup(dev.getDeviceList(), group);
			}
		}

		return new AddGroupDeviceActionCommandEvent(device, group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a set of devices to a group.
	 * @param list The list of devices to add
	 * @param group The group
	 * @return The event
	 */
	public static ActionCommandEvent createAddGroupDeviceEvent(DeviceList list, Group group) {
		class AddGroupDeviceActionCommandEvent implements ActionCommandEvent {
			private Group group;
			private DeviceList devList;
			public AddGroupDeviceActionCommandEvent(DeviceList list, Group group) {
				this.group = group;
				this.devList = list;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getGroupManager().addDevicesToGroup(devList, group);
			}
		}

		return new AddGroupDeviceActionCommandEvent(list, group);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will list the files in an entity
	 * file system.
	 * @param entity The entity
	 * @param file The list filter
	 * @param options The extended options
	 * @return The event
	 */
	public static ActionCommandEvent createListDeviceFsEvent(final ManagedEntity entity, final DeviceFile file, final DeviceFsOptions options) {
		class ListDeviceFsEvent implements ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			private DeviceFsOptions options;
			public ListDeviceFsEvent(ManagedEntity entity, DeviceFile files, DeviceFsOptions options) {
				this.target = entity;
				this.files = files;
				this.options = options;
			}
			public void run() throws Exception {
				// The file argument acts as a filter for the listing, and the options are
				// forwarded unchanged, null included.
				Connectware.getConnectware().getDeviceFileSystemManager().list(target, files, options);
			}
		}

		return new ListDeviceFsEvent(entity, file, options);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will upload a single file into
	 * the entity file system.
	 * @param entity The entity
	 * @param file The path
	 * @return The event
	 */
	public static ActionCommandEvent createPutFileDeviceFsEvent(final ManagedEntity entity, final DeviceFile file) {
		class PutFileDeviceFsEvent implements ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			public PutFileDeviceFsEvent(ManagedEntity entity, DeviceFile files) {
				this.target = entity;
				this.files = files;
			}
			public void run() throws Exception {
				// Uploads one file. The same putFile call is the first step of the gateway radio
				// update.
				Connectware.getConnectware().getDeviceFileSystemManager().putFile(target, files);
			}
		}

		return new PutFileDeviceFsEvent(entity, file);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will get a single file from the entity file system.
	 * @param entity The entity
	 * @param file The entity path
	 * @return The event
	 */
	public static ActionCommandEvent createGetFileDeviceFsEvent(final ManagedEntity entity, final DeviceFile file) {
		class GetFileDeviceFsEvent implements ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			public GetFileDeviceFsEvent(ManagedEntity entity, DeviceFile files) {
				this.target = entity;
				this.files = files;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getDeviceFileSystemManager().getFile(target, files);
			}
		}

		return new GetFileDeviceFsEvent(entity, file);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove entity file system files.
	 * @param entity The entity
	 * @param file The file
	 * @param options The extended options
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveFileDeviceFsEvent(final ManagedEntity entity, final DeviceFile file, final DeviceFsOptions options) {
		class RemoveFileDeviceFsEvent implements ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			private DeviceFsOptions options;
			public RemoveFileDeviceFsEvent(ManagedEntity entity, DeviceFile files, DeviceFsOptions options) {
				this.target = entity;
				this.files = files;
				this.options = options;
			}
			public void run() throws Exception {
				// Options are forwarded unchanged here. The gateway radio update calls the same
				// remove with null options.
				Connectware.getConnectware().getDeviceFileSystemManager().remove(target, files, options);
			}
		}

		return new RemoveFileDeviceFsEvent(entity, file, options);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will discover the nodes in a ZigBee network.
	 * @param network The ZigBee network object
	 * @param getLatest The option passed to the discovery
	 * @param clearOption The clear option passed to the discovery
	 * @return The event
	 */
	public static ActionCommandEvent createDiscoverZigbeeNetworkEvent(ZigbeeNetwork network, final boolean getLatest, final boolean clearOption) {
		class DiscoverZigbeeNetworkEvent implements ActionCommandEvent {
			private boolean getLatest;
			private boolean clearOption;
			private ZigbeeNetwork zigbeeNetwork;
			public DiscoverZigbeeNetworkEvent(ZigbeeNetwork network, boolean getLatest, boolean clearOption) {
				this.getLatest = getLatest;
				this.clearOption = clearOption;
				this.zigbeeNetwork = network;
			}
			public void run() throws Exception {
				// Both flags are captured at creation and forwarded in the same order to discover.
				Connectware.getConnectware().getZigbeeManager().discover(zigbeeNetwork, getLatest, clearOption);
			}
		}

		return new DiscoverZigbeeNetworkEvent(network, getLatest, clearOption);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove the given nodes from a ZigBee network.
	 * @param network The ZigBee network object
	 * @param nodeList The list of nodes to remove
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveZigbeeNodesEvent(ZigbeeNetwork network, final List<ZigbeeNode> nodeList) {
		class RemoveZigbeeNodesEvent implements ActionCommandEvent {
			private List<ZigbeeNode> zigbeeNodes;
			private ZigbeeNetwork zigbeeNetwork;
			public RemoveZigbeeNodesEvent(ZigbeeNetwork network, List<ZigbeeNode> zigbeeNodes) {
				this.zigbeeNodes = zigbeeNodes;
				this.zigbeeNetwork = network;
			}
			public void run() throws Exception {
				// The node list is held by reference. Changes made to it before run() are seen by
				// removeNodes.
				Connectware.getConnectware().getZigbeeManager().removeNodes(zigbeeNetwork, zigbeeNodes);
			}
		}

		return new RemoveZigbeeNodesEvent(network, nodeList);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh all the Connectware local maps.
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshLocalMapsEvent() {
		class RefreshLocalMapsManagerEvent implements ActionCommandEvent {
			public RefreshLocalMapsManagerEvent() {}
			public void run() throws Exception {
				// Always passes false. Callers cannot choose the refresh option through this
				// factory.
				Connectware.getConnectware().getLocalMapManager().refresh(false);
			}
		}

		return new RefreshLocalMapsManagerEvent();
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the local map information.
	 * @param map The local map
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshLocalMapEvent(final LocalMap map) {
		class RefreshLocalMapManagerEvent implements ActionCommandEvent {
			private LocalMap localMap;
			public RefreshLocalMapManagerEvent(LocalMap map) {
				localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().refreshLocalMap(localMap);
			}
		}

		return new RefreshLocalMapManagerEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a new local map.
	 * @param map The local map
	 * @return The event
	 * @see LocalMap
	 */
	public static ActionCommandEvent createAddLocalMapEvent(final LocalMap map) {
		class AddLocalMapActionCommandEvent implements ActionCommandEvent {
			private LocalMap localMap;
			public AddLocalMapActionCommandEvent(LocalMap map) {
				this.localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().addLocalMap(localMap);
			}
		}

		return new AddLocalMapActionCommandEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will store the local map image in a local map.
	 * @param map The local map
	 * @param imageFileName The local image file name
	 * @return The event
	 * @see LocalMap
	 */
	public static ActionCommandEvent createAddLocalMapImageEvent(final LocalMap map, final String imageFileName) {
		class AddLocalMapImageActionCommandEvent implements ActionCommandEvent {
			private LocalMap localMap;
			private String imageFileName;
			public AddLocalMapImageActionCommandEvent(LocalMap map, String imageFileName) {
				this.localMap = map;
				this.imageFileName = imageFileName;
			}
			public void run() throws Exception {
				// Only the file name and map are stored. The file is read, if at all, by the
				// manager when run() is called.
				Connectware.getConnectware().getLocalMapManager().addLocalMapImage(localMap, imageFileName);
			}
		}

		return new AddLocalMapImageActionCommandEvent(map, imageFileName);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will delete the local map.
	 * @param map The local map
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveLocalMapEvent(LocalMap map) {
		class RemoveLocalMapActionCommandEvent implements ActionCommandEvent {
			private LocalMap localMap;
			public RemoveLocalMapActionCommandEvent(LocalMap map) {
				this.localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().deleteLocalMap(localMap);
			}
		}

		return new RemoveLocalMapActionCommandEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will delete the image from a local map.
	 * @param map The local map
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveLocalMapImageEvent(LocalMap map) {
		class RemoveLocalMapImageEvent implements ActionCommandEvent {
			private LocalMap localMap;
			public RemoveLocalMapImageEvent(LocalMap map) {
				this.localMap = map;
			}
			public void run() throws Exception {
				// Deletes only the image. createRemoveLocalMapEvent deletes the map itself.
				Connectware.getConnectware().getLocalMapManager().deleteLocalMapImage(localMap);
			}
		}

		return new RemoveLocalMapImageEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will delete the local maps under the group's path.
	 * @param group The group
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveGroupLocalMapEvent(Group group) {
		class RemoveGroupLocalMapActionCommandEvent implements ActionCommandEvent {
			/**
			 * The group itself is not kept, only its path joined with "/".
			 */
			private String path;
			public RemoveGroupLocalMapActionCommandEvent(Group group) {
				// The path is computed when the event is created, not when it runs. A rename or
				// move of the group between creation and run() does not change which path is
				// deleted. A null group throws at creation time rather than in run().
				this.path = group.getGroupPathname("/");
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().deleteLocalMapPath(path);
			}
		}

		return new RemoveGroupLocalMapActionCommandEvent(group);
	}

}
