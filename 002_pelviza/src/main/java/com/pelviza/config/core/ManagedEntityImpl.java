/*
 * Holds the setting and state trees and a lazily built device registry for a managed entity, and
 * sends device-manager commands for that entity's device list. The serial port, alarm and GPIO
 * counts all go through getDeviceRegistry, which builds a default registry on first use and falls
 * back to zero when no registry exists. Each remote action wraps its own command in an
 * RCIServerDoCommand over getDeviceList(), wraps that in an RCIServerDeviceMgrCommand with a
 * ClientDeviceStrategy, and sends it on the connection from Connectware. After a successful
 * factory reset or firmware upload, the local trees are cleared and cached device info is blanked.
 * initialize must run before the tree accessors are used, since both tree fields start null.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Common implementation for a managed entity.
 */
public abstract class ManagedEntityImpl implements ManagedEntity {
  ////////////////////////////////////////////////////////////////////////
  // Private Instance variables
  ////////////////////////////////////////////////////////////////////////

  /** The setting and state trees associated with the device. */
	private SettingTree settingTree;
	/**
	 * setStateTree replaces this tree, while clearState empties whatever tree is currently held.
	 */
	private StateTree stateTree;

  /** The device registry associated with this device. */
  protected DeviceRegistry deviceRegistry;

	/**
	 * Being transient, this field is skipped by Java serialization and comes back null after
	 * deserialization.
	 */
	protected transient DeviceChangeSupport deviceListeners;

  ////////////////////////////////////////////////////////////////////////
  // Protected Methods
  ////////////////////////////////////////////////////////////////////////

	protected void initialize() {
	  // Both trees are given this entity when they are built, and calling initialize again
	  // discards any trees installed earlier through the setters.
	  settingTree = new SettingTree(this);
	  stateTree = new StateTree(this);
    // Leaving the registry null makes getDeviceRegistry build one from DeviceRegistryFactory on
    // first access.
    deviceRegistry = null;
	}

  ////////////////////////////////////////////////////////////////////////
  // Public Methods
  ////////////////////////////////////////////////////////////////////////

	/**
   * {@inheritDoc}
   */
	public SettingTree getSettingTree() {
		return settingTree;
	}

	/**
	 * Sets the setting tree.
	 * @param settingTree  SettingTree to set
	 */
	public void setSettingTree(SettingTree settingTree) {
	  this.settingTree = settingTree;
	}

  /**
   * {@inheritDoc}
   */
  public KvpNode getInternalSettingTree() throws DeviceCommandException {
    // Goes through getSettingTree, so it reads whichever tree setSettingTree installed last.
    return getSettingTree().getTree();
  }

	/**
   * {@inheritDoc}
   */
	public StateTree getStateTree() {
		return stateTree;
	}

	/**
   * {@inheritDoc}
   */
	public KvpNode getInternalStateTree() throws DeviceCommandException {
	  return getStateTree().getTree();
	}

	/**
	 * Sets the state tree.
	 * @param stateTree  StateTree to set
	 */
	public void setStateTree(StateTree stateTree) {
	  this.stateTree = stateTree;
	}

	/**
   * {@inheritDoc}
   */
  public DeviceRegistry getDeviceRegistry() {
    // The default registry is stored through setDeviceRegistry, which ignores null, so if the
    // factory returns null this getter still returns null; that is why the count methods check for
    // null.
    if (deviceRegistry == null) {
      setDeviceRegistry(DeviceRegistryFactory.createRegistry());
    }
    return this.deviceRegistry;
  }

	/**
   * {@inheritDoc}
   */
  public void setDeviceRegistry(KvpNode xmlDeviceRegistry) {
    setDeviceRegistry(DeviceRegistryFactory.createRegistry(xmlDeviceRegistry));
  }

	/**
   * {@inheritDoc}
   */
  public void setDeviceRegistry(DeviceType deviceType) {
    setDeviceRegistry(DeviceRegistryFactory.createRegistry(deviceType));
  }

	/**
   * {@inheritDoc}
   */
  public void setDeviceRegistry(DeviceRegistry dr) {
    // A null registry is ignored: the current one stays and no change is fired. Listeners are
    // called only after the new registry is stored, so any query they make sees the new one.
    if (dr == null) return;
    deviceRegistry = dr;
    fireDeviceRegistryChanged();
  }

	/**
   * {@inheritDoc}
   */
	public void clearState() {
    // Empties only this entity's trees; the factory reset and firmware upload methods clear the
    // other listed devices separately.
    getSettingTree().clear();
    getStateTree().clear();
	}

	/**
   * {@inheritDoc}
   */
  public int getSerialPortCount() {
    DeviceRegistry dr = getDeviceRegistry();
    // Returns zero when no registry could be built, the same rule used by the alarm and GPIO
    // counts.
    if (dr == null) return 0;
    return dr.getSerialPortCount();
  }

	/**
   * {@inheritDoc}
   */
  public int getAlarmCount() {
    DeviceRegistry dr = getDeviceRegistry();
    if (dr == null) return 0;
    return dr.getAlarmCount();
  }

	/**
   * {@inheritDoc}
   */
  public boolean hasGpio() {
    // True only when a registry exists, GPIO is enabled and at least one pin is reported.
    return getGpioCount() > 0;
  }

	/**
   * {@inheritDoc}
   */
  public int getGpioCount() {
    DeviceRegistry dr = getDeviceRegistry();
    if (dr == null) return 0;
    // A registry with GPIO disabled gives zero even if it lists pins; for example, disabled with 8
    // pins returns 0, so hasGpio is false.
    if (!dr.isGPIOEnabled()) return 0;
    return dr.getGPIOPinCount();
  }

	/**
   * {@inheritDoc}
   */
  public void restoreFactoryDefaults(boolean preserverIpSettings) throws DeviceValidationException,DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    // A null or empty device list sends nothing and returns without error.
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    Device device;
    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIDeviceSetFactoryDefaultCommand cmd = null;

    try {
      // The command starts with an empty parameter node; the revert flag below is the only option
      // set.
      KvpNode others = new KvpNode();
      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - creating RCIDeviceSetFactoryDefaultCommand");
      cmd = new RCIDeviceSetFactoryDefaultCommand(others);
      // The caller's flag is passed straight to setRevertOption.
      cmd.setRevertOption(preserverIpSettings);

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      // The reset command is nested twice: first in a do-command built over the whole device list,
      // then in a device-manager command that carries the ClientDeviceStrategy.
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - sending RCIDeviceSetFactoryDefaultCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      // Sends the outer manager command on the connection obtained from Connectware; results are
      // read back from mgrCommand afterwards.
      connection.sendCommand(mgrCommand);

      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - getting RCIDeviceSetFactoryDefaultCommand results");
      KvpNode rciErrors = mgrCommand.getResultData();
      // Errors on the manager command are checked before the result data, so they are reported as
      // DeviceCommandException even when the result data also holds validation errors.
      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      } else if (rciErrors.hasErrors()) {
        throw new DeviceValidationException(rciErrors);
      } else {
        // We need to clear the state trees.
        clearState();
        // This entity was cleared just above, so the loop clears only the other devices. Contact,
        // location and description are blanked on every device, including this one.
        for (int i = 0; i < deviceList.size(); i++) {
          device = (Device)deviceList.get(i);
          // Update device info.
          device.getDeviceInfo().setContact("");
          device.getDeviceInfo().setLocation("");
          device.getDeviceInfo().setDescription("");
          if (!device.equals(this)) {
          	device.clearState();
          }
        }
      }
    } catch (DeviceValidationException e) {
      // The two declared exceptions are rethrown unchanged so the generic handler below does not
      // wrap them again.
      throw e;
    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - error restoring device", e);
      // Any other failure is logged and wrapped. mgrCommand is still null if the failure happened
      // before the manager command was built, for example while constructing the reset command.
      throw new DeviceCommandException(mgrCommand, e);
    }
  }

	/**
	 * Follows the same flow as the boolean overload, except that the caller's node becomes the
	 * reset command's parameters and no revert option is set.
	 */
	public void restoreFactoryDefaults(KvpNode node) throws DeviceValidationException, DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    Device device;
    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIDeviceSetFactoryDefaultCommand cmd = null;

    try {
      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - creating RCIDeviceSetFactoryDefaultCommand");
      cmd = new RCIDeviceSetFactoryDefaultCommand(node);

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - sending RCIDeviceSetFactoryDefaultCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      connection.sendCommand(mgrCommand);

      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - getting RCIDeviceSetFactoryDefaultCommand results");
      // The result data is fetched first because validation errors are read from it after the
      // manager-command check.
      KvpNode rciErrors = mgrCommand.getResultData();
      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      } else if (rciErrors.hasErrors()) {
        throw new DeviceValidationException(rciErrors);
      } else {
        // We need to clear the state trees.
        clearState();
        for (int i = 0; i < deviceList.size(); i++) {
          device = (Device)deviceList.get(i);
          // Update device info.
          device.getDeviceInfo().setContact("");
          device.getDeviceInfo().setLocation("");
          device.getDeviceInfo().setDescription("");
          if (!device.equals(this)) {
          	device.clearState();
          }
        }
      }
    } catch (DeviceValidationException e) {
      throw e;
    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ManagedEntity.restoreFactoryDefaults - error restoring device", e);
      throw new DeviceCommandException(mgrCommand, e);
    }
	}

	/**
   * {@inheritDoc}
   */
	public void reboot() throws DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIDeviceRebootCommand cmd = null;

    try {
      SystemLog.debug("ManagedEntity.reboot - creating RCIDeviceRebootCommand");
      cmd = new RCIDeviceRebootCommand();

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.reboot - sending RCIDeviceRebootCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      connection.sendCommand(mgrCommand);

      // Only the manager command's own errors are checked here; result data, local trees and
      // device info are left untouched.
      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      }

    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ManagedEntity.reboot - error rebooting device", e);
      throw new DeviceCommandException(mgrCommand, e);
    }
  }

	/**
   * {@inheritDoc}
   */
	public void redirect(String targetAddress) throws DeviceValidationException, DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIServerRedirectCommand cmd = null;

    try {
      SystemLog.debug("ManagedEntity.redirect - creating RCIServerRedirectCommand");
      // The target address goes into the redirect command unchanged; the outcome is judged only by
      // the manager command's errors.
      cmd = new RCIServerRedirectCommand(targetAddress);

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.redirect - sending RCIServerRedirectCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      connection.sendCommand(mgrCommand);

      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      }

    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ManagedEntity.redirect - error redirecting device", e);
      throw new DeviceCommandException(mgrCommand, e);
    }
  }

	/**
   * {@inheritDoc}
   */
  public void disconnect() throws DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIServerDisconnectCommand cmd = null;

    try {
      SystemLog.debug("ManagedEntity.disconnect - creating RCIServerDisconnectCommand");
      // The disconnect command takes no parameters; like reboot, it leaves local state alone on
      // success.
      cmd = new RCIServerDisconnectCommand();

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.disconnect - sending RCIServerDisconnectCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      connection.sendCommand(mgrCommand);

      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      }

    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ManagedEntity.disconnect - error disconnecting device", e);
      throw new DeviceCommandException(mgrCommand, e);
    }
  }

	/**
   * {@inheritDoc}
   */
  public void connect() throws DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIServerConnectCommand cmd = null;

    try {
      SystemLog.debug("ManagedEntity.connect - creating RCIServerConnectCommand");
      cmd = new RCIServerConnectCommand();

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      // Here the manager command receives the do-command in node form from toNode, whereas the
      // other actions pass the do-command object itself.
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand.toNode(), new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.connect - sending RCIServerConnectCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      connection.sendCommand(mgrCommand);

      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      }

    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ManagedEntity.connect - error connecting device", e);
      throw new DeviceCommandException(mgrCommand, e);
    }
  }

	/**
   * {@inheritDoc}
   */
  public void uploadFirmware(String firmwareFile) throws DeviceCommandException {
    DeviceList deviceList = getDeviceList();
    if ((deviceList == null) || (deviceList.size() == 0)) {
      return;
    }

    RCIServerDoCommand doCommand;
    RCIServerDeviceMgrCommand mgrCommand = null;
    RCIServerUploadFirmwareCommand cmd = null;

    try {
      SystemLog.debug("ManagedEntity.uploadFirmware - creating RCIServerUploadFirmwareCommand");
      cmd = new RCIServerUploadFirmwareCommand(firmwareFile);

      doCommand = new RCIServerDoCommand(deviceList, cmd);
      mgrCommand = new RCIServerDeviceMgrCommand(doCommand, new ClientDeviceStrategy());

      // We need access to the connection to execute the command.
      SystemLog.debug("ManagedEntity.uploadFirmware - sending RCIServerUploadFirmwareCommand");
      Connectware connectware = Connectware.getConnectware();
      Connection connection = connectware.getConnection();
      connection.sendCommand(mgrCommand);

      if (mgrCommand.hasErrors()) {
        throw new DeviceCommandException(mgrCommand, null);
      } else {
        // After a successful upload, every listed device has its cached firmware version blanked
        // and its trees cleared: this entity directly, the others through their own clearState.
        clearState();
        for (int i = 0; i < deviceList.size(); i++) {
          Device device = (Device)deviceList.get(i);
          // Update device info.
          device.getDeviceInfo().setFirmwareVersion("");
          if (!device.equals(this)) {
          	device.clearState();
          }
        }
      }

    } catch (DeviceCommandException e) {
      throw e;
    } catch (Exception e) {
      SystemLog.debug("ActionCommand.uploadFirmware - error disconnecting device", e);
      throw new DeviceCommandException(mgrCommand, e);
    }
  }
}
