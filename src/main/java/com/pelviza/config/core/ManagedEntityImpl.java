/*
 * Holds a managed entity's setting tree, state tree and device registry, and sends device-manager
 * actions (factory reset, reboot, redirect, disconnect, connect, firmware upload) to the entity's
 * device list. Each action wraps a specific command in an RCIServerDoCommand addressed to every
 * device from getDeviceList(), wraps that in an RCIServerDeviceMgrCommand with a
 * ClientDeviceStrategy, and sends it over the Connectware connection. After a successful reset or
 * firmware upload, the cached trees and some device info fields are cleared. The registry is
 * created lazily on first read, and each non-null registry assignment calls
 * fireDeviceRegistryChanged. initialize() must run before the tree getters return non-null trees.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Provides convenient concrete implementation-specific code for ManageEntity
 * classes.
 *
 */
public abstract class ManagedEntityImpl implements ManagedEntity
{
    /**
     * Null until initialize() or setSettingTree() assigns it, so getInternalSettingTree() and
     * clearState() throw NullPointerException if called earlier.
     */
    private SettingTree settingTree;

    private StateTree stateTree;

    /**
     * Null means no registry has been chosen yet; getDeviceRegistry() fills it on first use.
     */
    protected DeviceRegistry deviceRegistry;

    /**
     * Listener list for notifying listeners about device registry changes.
     */
    protected transient DeviceChangeSupport deviceListeners;


    /**
     * Builds fresh trees owned by this entity and resets the registry to null. The registry is
     * assigned directly rather than through setDeviceRegistry(), which ignores null, so no change
     * event fires here and the next getDeviceRegistry() call builds a default registry.
     */
    protected void initialize()
    {
        settingTree = new SettingTree(this);
        stateTree = new StateTree(this);
        deviceRegistry = null;
    }

    /**
     * Gets the setting tree.
     *
     * @return {@code SettingTree}
     */
    public SettingTree getSettingTree()
    {
        return settingTree;
    }

    /**
     * Sets the setting tree.
     *
     * @param tree The setting tree for this Device object.
     */
    public void setSettingTree(SettingTree tree)
    {
        settingTree = tree;
    }

    /**
     * {@inheritDoc}
     */
    public KvpNode getInternalSettingTree() throws DeviceCommandException
    {
        // Delegates to whatever tree is currently set, so a tree replaced by setSettingTree() is
        // seen here at once.
        return getSettingTree().getTree();
    }

    /**
     * Gets the state tree.
     *
     * @return {@code StateTree}
     */
    public StateTree getStateTree()
    {
        return stateTree;
    }

    /**
     * {@inheritDoc}
     */
    public KvpNode getInternalStateTree() throws DeviceCommandException
    {
        return getStateTree().getTree();
    }

    /**
     * Sets the state tree.
     *
     * @param tree {@code StateTree}
     */
    public void setStateTree(StateTree tree)
    {
        stateTree = tree;
    }

    /**
     * Gets the device registry, creating a default one if none is set.
     *
     * @return DeviceRegistry
     */
    public DeviceRegistry getDeviceRegistry()
    {
        // Lazy creation goes through setDeviceRegistry(), so the change event fires once on first
        // access. If the factory returns null, the setter ignores it and this getter returns null,
        // which is why the count methods below check for null.
        if (deviceRegistry == null)
            setDeviceRegistry(DeviceRegistryFactory.createRegistry());
        return deviceRegistry;
    }

    /**
     * Sets a new DeviceRegistry based on the ROM version.
     *
     * @param romStateTree ROM version {@code KvpNode}.
     */
    public void setDeviceRegistry(KvpNode romStateTree)
    {
        // Any registry the factory returns is passed to setDeviceRegistry(DeviceRegistry), so a
        // null result leaves the current registry in place.
        setDeviceRegistry( DeviceRegistryFactory.createRegistry(romStateTree) );
    }

    /**
     * Sets a new DeviceRegistry based on the given device type.
     *
     * @param deviceType
     */
    public void setDeviceRegistry(DeviceType deviceType)
    {
        // Same path as the ROM-based overload, with the registry chosen by device type instead.
        setDeviceRegistry( DeviceRegistryFactory.createRegistry(deviceType) );
    }

    /**
     * Updates the registry and fires the listener event. A null registry is
     * ignored.
     *
     * @param registry
     */
    public void setDeviceRegistry(DeviceRegistry registry)
    {
        // Ignoring null keeps a failed factory call from wiping an existing registry or firing a
        // change event with nothing in it.
        if (registry == null) return;
        deviceRegistry = registry;
        fireDeviceRegistryChanged();
    }

    /**
     * Clears the setting and state trees.
     */
    public void clearState()
    {
        // Clears only the cached values in both trees; the tree objects themselves stay in place.
        getSettingTree().clear();
        getStateTree().clear();
    }

    /**
     * {@inheritDoc}
     *
     */
    public int getSerialPortCount()
    {
        DeviceRegistry reg = getDeviceRegistry();
        // Covers the case where the lazy factory call produced no registry.
        if (reg == null) return 0;
        // The registry gives -1 for a missing entry; ManagedEntity promises 0 for none.
        return Math.max(0, reg.getSerialPortCount());
    }

    /**
     * {@inheritDoc}
     *
     */
    public int getAlarmCount()
    {
        DeviceRegistry reg = getDeviceRegistry();
        if (reg == null) return 0;
        // Same clamp as for serial ports: a count of -1 becomes 0, while 3 stays 3.
        return Math.max(0, reg.getAlarmCount());
    }

    /**
     * {@inheritDoc}
     *
     * Calls <code>getGpioCount() > 0</code>.
     */
    public boolean hasGpio()
    {
        // Follows getGpioCount(), so a disabled GPIO block reports false even when the registry
        // lists pins.
        return getGpioCount() > 0;
    }

    /**
     * {@inheritDoc}
     *
     */
    public int getGpioCount()
    {
        DeviceRegistry reg = getDeviceRegistry();
        if (reg == null) return 0;
        // A registry with GPIO disabled reports 0 here whatever pin count it holds.
        if (!reg.isGPIOEnabled()) return 0;
        return reg.getGPIOPinCount();
    }

    /**
     * Resets every device in the list to factory defaults, with revertExisting as the only input.
     * Transport-level errors raise DeviceCommandException and errors in the returned data raise
     * DeviceValidationException; local state is cleared only when both checks pass.
     */
    public void restoreFactoryDefaults(boolean revertExisting)
            throws DeviceValidationException, DeviceCommandException
    {
        DeviceList devices = getDeviceList();
        // Declared outside the try so the catch block can attach it to the exception; it is still
        // null if the failure happens before it is built.
        RCIServerDeviceMgrCommand command = null;
        // With no devices nothing is sent, no state is cleared and no exception is thrown.
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            // The command gets an empty data node, so the revert flag set below carries the only
            // option.
            KvpNode data = new KvpNode();

            SystemLog.debug("ManagedEntity.restoreFactoryDefaults" +
                            " - creating RCIDeviceSetFactoryDefaultCommand");

            RCIDeviceSetFactoryDefaultCommand cmd =
                    new RCIDeviceSetFactoryDefaultCommand(data);
            cmd.setRevertOption(revertExisting);

            // Create the do_command
            RCIServerDoCommand docmd =
                    new RCIServerDoCommand(devices, cmd);

            // Send the device_mgr command
            command = new RCIServerDeviceMgrCommand(docmd, new ClientDeviceStrategy());
            SystemLog.debug( "ManagedEntity.restoreFactoryDefaults - sending RCIDeviceSetFactoryDefaultCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);

            SystemLog.debug( "ManagedEntity.restoreFactoryDefaults - getting RCIDeviceSetFactoryDefaultCommand results" );
            KvpNode status = command.getResultData();
            // Command-level errors are checked before errors in the returned data, so a failed
            // send never reaches the validation check.
            if (command.hasErrors())
                throw new DeviceCommandException(command, null);
            else
            {
                if (status.hasErrors())
                    throw new DeviceValidationException(status);
                else
                {
                    // This entity's own trees are cleared once here; the equals() test in the loop
                    // keeps it from clearing them a second time if it is also in the list.
                    clearState();
                    for( int i = 0; i < devices.size(); i++ )
                    {
                        Device device = devices.get(i);
                        // Contact, location and description are blanked for each listed device,
                        // including this entity if it appears in the list.
                        device.getDeviceInfo().setContact("");
                        device.getDeviceInfo().setLocation("");
                        device.getDeviceInfo().setDescription("");
                        if (!device.equals(this)) device.clearState();
                    }
                }
            }
        }
        catch (DeviceValidationException dve) { throw dve; }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            // Anything else, such as a runtime failure during sending, is logged and wrapped. The
            // two catch clauses above rethrow the declared exceptions so they are not wrapped here
            // a second time.
            SystemLog.debug("ManagedEntity.restoreFactoryDefaults" +
                            " - error restoring device", e);
            throw new DeviceCommandException(command, e);
        }
    }

    /**
     * Same flow as the boolean overload, except that the caller's node is used as the command data
     * as it stands and no revert option is set.
     */
    public void restoreFactoryDefaults(KvpNode commandData)
            throws DeviceValidationException, DeviceCommandException
    {
        DeviceList devices = getDeviceList();
        RCIServerDeviceMgrCommand command = null;
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            SystemLog.debug("ManagedEntity.restoreFactoryDefaults" +
                            " - creating RCIDeviceSetFactoryDefaultCommand");

            // commandData goes to the command unchanged, so any options it needs must already be
            // in this node.
            RCIDeviceSetFactoryDefaultCommand cmd =
                    new RCIDeviceSetFactoryDefaultCommand(commandData);

            // Create the do_command
            RCIServerDoCommand docmd =
                    new RCIServerDoCommand(devices, cmd);

            // Send the device_mgr command
            command = new RCIServerDeviceMgrCommand(docmd, new ClientDeviceStrategy());
            SystemLog.debug( "ManagedEntity.restoreFactoryDefaults - sending RCIDeviceSetFactoryDefaultCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);
            SystemLog.debug( "ManagedEntity.restoreFactoryDefaults - getting RCIDeviceSetFactoryDefaultCommand results" );
            KvpNode status = command.getResultData();
            if (command.hasErrors())
                throw new DeviceCommandException(command, null);
            else
            {
                if (status.hasErrors())
                    throw new DeviceValidationException(status);
                else
                {
                    clearState();
                    for( int i = 0; i < devices.size(); i++ )
                    {
                        Device device = devices.get(i);
                        device.getDeviceInfo().setContact("");
                        device.getDeviceInfo().setLocation("");
                        device.getDeviceInfo().setDescription("");
                        if (!device.equals(this)) device.clearState();
                    }
                }
            }
        }
        catch (DeviceValidationException dve) { throw dve; }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            SystemLog.debug("ManagedEntity.restoreFactoryDefaults" +
                            " - error restoring device", e);
            throw new DeviceCommandException(command, e);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void reboot() throws DeviceCommandException
    {
        // Sends a reboot command to every listed device. Only command-level errors are checked: no
        // result data is read and no local state is cleared.
        DeviceList devices = getDeviceList();
        RCIServerDeviceMgrCommand command = null;
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            SystemLog.debug("ManagedEntity.reboot - creating RCIDeviceRebootCommand");

            RCIDeviceRebootCommand rebootCommand = new RCIDeviceRebootCommand();

            // Create the do_command
            RCIServerDoCommand cmd = new RCIServerDoCommand(devices, rebootCommand);

            command = new RCIServerDeviceMgrCommand(cmd, new ClientDeviceStrategy());

            SystemLog.debug( "ManagedEntity.reboot - sending RCIDeviceRebootCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);
            // A command that reports errors becomes a DeviceCommandException carrying the command,
            // rethrown unchanged by the catch below.
            if (command.hasErrors())
            {
                throw new DeviceCommandException(command, null);
            }
        }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            SystemLog.debug("ManagedEntity.reboot - error rebooting device", e);
            throw new DeviceCommandException(command, e);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void redirect(String url)
            throws DeviceValidationException, DeviceCommandException
    {
        // Points every listed device at a new destination; the URL is carried as the dest_url
        // attribute of the redirect command. As with reboot, only command-level errors are
        // checked.
        DeviceList devices = getDeviceList();
        RCIServerDeviceMgrCommand command = null;
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            SystemLog.debug("ManagedEntity.redirect - creating RCIServerRedirectCommand");

            // The URL goes to the command as given, with no check for null or format here.
            RCIServerRedirectCommand redirectCommand = new RCIServerRedirectCommand(url);

            // Create the do_command
            RCIServerDoCommand cmd =
                    new RCIServerDoCommand(devices, redirectCommand);

            // Send the device_mgr command
            command = new RCIServerDeviceMgrCommand(cmd, new ClientDeviceStrategy());
            SystemLog.debug( "ManagedEntity.redirect - sending RCIServerRedirectCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);
            if (command.hasErrors())
            {
                throw new DeviceCommandException(command, null);
            }
        }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            SystemLog.debug("ManagedEntity.redirect - error redirecting device", e);
            throw new DeviceCommandException(command, e);
        }
    }


    /**
     * {@inheritDoc}
     *
     */
    public void disconnect() throws DeviceCommandException
    {
        // Sends a disconnect command to every listed device, with the same empty-list return and
        // error wrapping as reboot().
        DeviceList devices = getDeviceList();
        RCIServerDeviceMgrCommand command = null;
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            SystemLog.debug("ManagedEntity.disconnect - creating RCIServerDisconnectCommand");

            RCIServerDisconnectCommand disconnectCommand =
                    new RCIServerDisconnectCommand();

            // Create the do_command
            RCIServerDoCommand cmd =
                    new RCIServerDoCommand(devices, disconnectCommand);

            // Send the device_mgr command
            command = new RCIServerDeviceMgrCommand(cmd, new ClientDeviceStrategy());
            SystemLog.debug( "ManagedEntity.disconnect - sending RCIServerDisconnectCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);
            if (command.hasErrors())
                throw new DeviceCommandException(command, null);
        }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            SystemLog.debug("ManagedEntity.disconnect - error disconnecting device", e);
            throw new DeviceCommandException(command, e);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void connect() throws DeviceCommandException
    {
        // Sends a connect command to every listed device, with the same empty-list return and
        // error wrapping as the other actions.
        DeviceList devices = getDeviceList();
        RCIServerDeviceMgrCommand command = null;
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            SystemLog.debug("ManagedEntity.connect - creating RCIServerConnectCommand");

            RCIServerConnectCommand connectCommand = new RCIServerConnectCommand();

            // Create the do_command
            RCIServerDoCommand cmd =
                    new RCIServerDoCommand(devices, connectCommand);

            // Send the device_mgr command
            command = new RCIServerDeviceMgrCommand(cmd.toNode(), new ClientDeviceStrategy());
            // Unlike the other actions, the device-manager command here is built from cmd.toNode()
            // rather than from the do-command object.
            SystemLog.debug( "ManagedEntity.connect - sending RCIServerConnectCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);
            if (command.hasErrors())
                throw new DeviceCommandException(command, null);
        }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            SystemLog.debug("ManagedEntity.connect - error connecting device", e);
            throw new DeviceCommandException(command, e);
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void uploadFirmware(String firmwareFilePath) throws DeviceCommandException
    {
        // Uploads one firmware file to every listed device. The upload command's constructor reads
        // the whole file into memory, so an IOException there is caught by the generic handler
        // below and wrapped with a null command.
        DeviceList devices = getDeviceList();
        RCIServerDeviceMgrCommand command = null;
        if( null == devices || 0 == devices.size() ) return;
        try
        {
            SystemLog.debug("ManagedEntity.uploadFirmware - creating RCIServerUploadFirmwareCommand");

            // The image is encoded and checksummed while this object is built, before anything is
            // sent.
            RCIServerUploadFirmwareCommand upFWCommand =
                    new RCIServerUploadFirmwareCommand(firmwareFilePath);

            // Create the do_command
            RCIServerDoCommand cmd =
                    new RCIServerDoCommand(devices, upFWCommand);

            // Send the device_mgr command
            command = new RCIServerDeviceMgrCommand(cmd, new ClientDeviceStrategy());
            SystemLog.debug( "ManagedEntity.uploadFirmware - sending RCIServerUploadFirmwareCommand" );
            Connectware.getConnectware().getConnection().sendCommand(command);

            if (command.hasErrors())
            {
                throw new DeviceCommandException(command, null);
            }
            else
            {
                // On success the trees are cleared and the firmware version is blanked for each
                // listed device, so the old version string is not reported for any of them.
                clearState();
                for( int i = 0; i < devices.size(); i++ )
                {
                    Device device = devices.get(i);
                    device.getDeviceInfo().setFirmwareVersion("");
                    if (!device.equals(this)) device.clearState();
                }
            }
        }
        catch (DeviceCommandException dce) { throw dce; }
        catch (Exception e)
        {
            SystemLog.debug("ActionCommand.uploadFirmware - error disconnecting device", e);
            // command is null here if building the upload command failed, for example because the
            // file could not be read.
            throw new DeviceCommandException(command, e);
        }
    }
}
