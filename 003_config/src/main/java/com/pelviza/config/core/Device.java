package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.SystemLog;

import java.net.MalformedURLException;

/**
 * Local cache of a device's setting and state trees, kept in step with the device over RCI. Each
 * tree has its own listener set, told after a change to that tree reaches the cache.
 */
public class Device {

    // Variables.
    private static Device defaultInstance = null;

    KvpNode settingTree;
    KvpNode stateTree;
    protected transient DeviceChangeSupport settingKvpNodeListeners;
    protected transient DeviceChangeSupport stateKvpNodeListeners;
    /**
     * Every command in this class goes through this one server. Renaming it via setUrlName drops
     * both cached trees.
     */
    RciServer rciServer = new RciServer();


    //
    // PUBLIC class methods.
    //

    /** Get default instance */
    public static Device getDefaultInstance() {
        return defaultInstance;
    }

    /** Set default instance */
    public static void setDefaultInstance(Device inst) {
        defaultInstance = inst;
    }

    //
    // Constructors.
    //
    public Device() throws MalformedURLException {
        // Three progress ticks during construction, and a fourth per DeviceChangeSupport built. A
        // splash screen must therefore be current before a Device is created.
        SplashScreenPanel.currentScreen().updateProgress();
        settingTree = new KvpNode();
        stateTree = new KvpNode();
        SplashScreenPanel.currentScreen().updateProgress();
        settingKvpNodeListeners = new DeviceChangeSupport(this);
        stateKvpNodeListeners = new DeviceChangeSupport(this);
        SplashScreenPanel.currentScreen().updateProgress();

    }

    //
    // PUBLIC instance methods.
    //
    public void setUrlName(String urlName) throws MalformedURLException {
        // Both trees are cleared after the rename, so cached data from the former device is never
        // shown for the new one. The next refresh then sees empty trees and forces a change event.
        rciServer.setName(urlName);
        settingTree.clear();
        stateTree.clear();
    }

    public String getUrlName() {
        return rciServer.getName();
    }

    /**
     * Returns the internal settings KvpNode tree (used by the classes of this package).
     * <p>
     * <b>Note:</b> DO NOT MODIFY INTERNAL KVP NODE TREE!
     *
     * @return KvpNode tree with internal settings data for the connected device.
     */
    public KvpNode getInternalSettingTree() {
        return this.settingTree;
    }

    /**
     * Returns a copy of the settings KvpNode tree that may be freely modified
     * by the caller.
     * <p>
     * <b>Note:</b> The original source KvpNode tree cannot be modified by the caller.
     * Use the 'setSettingTree(KvpNode)' method to make and send device configuration
     * changes to the device.
     *
     * @return KvpNode tree with settings data for the connected device.
     */
    public KvpNode getSettingTree() {
        // A copy is returned, so edits by the caller reach the device only through setSettingTree.
        return (KvpNode)settingTree.copy();
    }

    /*
     * Send changed settings to the device and update the local copy of the settings from
     * the source KvpNode.
     *
     * The invokation is ignored if there are not settings changed.
     *
     * @param sourceNode KvpNode tree with changed settings to be written to the device
     *
     * @throws DeviceValidationException Is some of the settings did not validate
     *         successfully.
     * @throws DeviceCommandException Is SET SETTING command failed to execute at device
     *         for some reason other than the validation of the settings have failed.
     */
    public void setSettingTree(KvpNode sourceNode)
        throws DeviceValidationException,DeviceCommandException {

        // An unchanged tree is dropped without any round trip, and no event is fired.
        if (!sourceNode.hasChanged()) {
            SystemLog.debug("Device.setSettingsTree invoked but no changed fields were found - ignoring request.");
            return;
        }

        // Create a SetSettingCommand object
        SystemLog.debug("Device.setSettingsTree invoked. Create RciSetSettingsCommand");
        RciSetSettingCommand cmd = new RciSetSettingCommand(sourceNode);

        try {
            // Send the command through the RCI server
            SystemLog.debug("send RciSetSettingsCommand");
            // The local tree is touched only after the command returns with no command errors and
            // no per-field errors. A failed write leaves the cache as it was.
            rciServer.sendCommand(cmd);
            SystemLog.debug("get RciSetSettingsCommand results");
            // Get the response
            KvpNode resultsNode = cmd.getResults();

            // Check for validation errors
            if (cmd.hasErrors())
                throw new DeviceCommandException(cmd, null);
            // Command-level errors are checked before per-field results. A failed command
            // therefore raises DeviceCommandException even when the results also hold validation
            // errors.
            if (resultsNode.hasErrors())
                throw new DeviceValidationException(resultsNode);

            // Update the local settings tree now.
            settingTree.merge(sourceNode, false);
            // An event fires only if the merge actually altered the cache. The changed flag is
            // then cleared, so the next call measures only new changes.
            if (settingTree.hasChanged()) {
                settingKvpNodeListeners.fireDeviceChange(new DeviceChangeEvent(this));
                // Reset settingKvpNode changed flag.
                settingTree.resetChanged();
            }
        }
        catch (DeviceValidationException e) {
            // Re-throw exception
            throw e;
        }
        catch (Exception e) {
            // Assume this is due to rci I/O error
            SystemLog.debug("Error updating device settings through RCI server", e);
            // Any other failure, including a runtime exception from a listener, is wrapped
            // together with the command.
            throw new DeviceCommandException(cmd, e);
        }

    }

    /**
     * Refresh the internal local copy of the KvpNode tree containing the
     * current settings of the connected device.
     */
    public void refreshSettingTree()
        throws DeviceCommandException {

        SplashScreenPanel.currentScreen().updateProgress();

        // Create an empty KvpNode used as the query request
        SystemLog.debug("Device.refreshSettingTree invoked. Create QuerySettingCommand");
        // An empty request node queries the whole setting tree.
        KvpNode requestNode = new KvpNode();

        SplashScreenPanel.currentScreen().updateProgress();
        // Create a QuerySettingCommand object
        RciQuerySettingCommand cmd = new RciQuerySettingCommand(requestNode);
        SplashScreenPanel.currentScreen().updateProgress();
        try {
            // Send the command through the RCI server
            SystemLog.debug("send RciQuerySettingCommand");
            rciServer.sendCommand(cmd);
            SplashScreenPanel.currentScreen().updateProgress();
            SystemLog.debug("get RciQuerySettingCommand results");
            // Check if command returned an error
            if (cmd.hasErrors())
                throw new DeviceCommandException(cmd, null);

            // Get the response
            KvpNode resultNode = cmd.getResults();
            SplashScreenPanel.currentScreen().updateProgress();
            // Update local copy of KvpNode tree
            boolean forceTreeChange = (settingTree.getAllGroups().size() == 0 ||
                    resultNode.getAllGroups().size() == 0);
            settingTree.merge(resultNode);
            SplashScreenPanel.currentScreen().updateProgress();
            // If this is initial device setting tree load, force device change event.
            if (forceTreeChange || settingTree.hasChanged()) {
                // Fire event.
                settingKvpNodeListeners.fireDeviceChange(new DeviceChangeEvent(this));
                // Reset settingKvpNode tree changed flag.
                settingTree.resetChanged();
            }
        }
        catch (Exception e) {
            SystemLog.debug("Error getting device setting from RCI server", e);
            // The DeviceCommandException thrown for cmd.hasErrors() above is also caught here and
            // wrapped a second time.
            throw new DeviceCommandException(cmd, e);
        }
    }

    /**
     * Returns the internal state KvpNode tree (used by the classes of this package).
     * <p>
     * <b>Note:</b> DO NOT MODIFY INTERNAL KVP NODE TREE!
     *
     * @return KvpNode tree with internal state data for the connected device.
     */
    public KvpNode getInternalStateTree() {
        return this.stateTree;
    }

    /**
     * Changes the state of objects in the connected device.
     *
     */
    public void setStateTree(KvpNode sourceNode)
        throws DeviceValidationException,DeviceCommandException {
        //Don't send a request if there is no data to change.
        if (!sourceNode.hasChanged()) {
            SystemLog.debug("Device.setStateTree invoked but no changed fields were found - ignoring request.");
            return;
        }

        // Create a SetStateCommand object
        SystemLog.debug("Device.setStateTree invoked. Create RciSetStateCommand");
        RciSetStateCommand cmd = new RciSetStateCommand(sourceNode);

        try {
            // Send the command through the RCI server
            SystemLog.debug("send RciSetStateCommand");
            rciServer.sendCommand(cmd);
            SystemLog.debug("get RciSetStateCommand results");
            // Get the response
            KvpNode resultsNode = cmd.getResults();

            // Check for errors
            if (cmd.hasErrors())
                throw new DeviceCommandException(cmd, null);
            if (resultsNode.hasErrors())
                throw new DeviceValidationException(resultsNode);

            // Merge with the source the caller sent, not the device's reply, as setSettingTree
            // does.
            stateTree.merge(sourceNode, false);
            if (stateTree.hasChanged()) {
                stateKvpNodeListeners.fireDeviceChange(new DeviceChangeEvent(this));
                //reset device change flag
                stateTree.resetChanged();
            }
        }
        catch (DeviceValidationException e) {
            // Re-throw exception
            throw e;
        }
        catch (Exception e) {
            // Assume this is due to rci I/O error
            SystemLog.debug("Error updating device state data through RCI server", e);
            throw new DeviceCommandException(cmd, e);
        }
    }

    /**
     * Get the current state of the devices objects and settings
     */
    public void refreshStateTree()
            throws DeviceCommandException {
        // wrapper function; errors are ignored
        try {
            // Every failure is swallowed here, so callers of this overload never see an exception
            // despite the throws clause.
            refreshStateTree(new KvpNode());
        } catch (Exception e) {
        }
    }

    /**
     * requestNode limits the query. An empty node asks for the whole state tree.
     */
    public void refreshStateTree(KvpNode requestNode)
            throws DeviceCommandException {
        // Create a QueryStateCommand object
        SystemLog.debug("Device.refreshStateTree invoked. Create RciQueryStateCommand");
        RciQueryStateCommand cmd = new RciQueryStateCommand(requestNode);
        SplashScreenPanel.currentScreen().updateProgress();
        try {
            // Send the command through the RCI server
            SystemLog.debug("send RciQueryStateCommand");
            rciServer.sendCommand(cmd);
            SplashScreenPanel.currentScreen().updateProgress();
            SystemLog.debug("get RciQueryStateCommand results");
            // Check if command returned an error
            if (cmd.hasErrors())
                throw new DeviceCommandException(cmd, null);

            // Get the response
            KvpNode resultNode = cmd.getResults();
            SplashScreenPanel.currentScreen().updateProgress();
            // Update local copy of KvpNode tree
            boolean forceTreeChange = (stateTree.getAllGroups().size() == 0 ||
                    resultNode.getAllGroups().size() == 0);
            // Unlike refreshSettingTree, there is no progress tick after this merge.
            stateTree.merge(resultNode);
            // If this is initial device state tree load, force device change event.
            if (forceTreeChange || stateTree.hasChanged()) {
                // Fire event.
                stateKvpNodeListeners.fireDeviceChange(new DeviceChangeEvent(this));
                // Reset stateTree changed flag.
                stateTree.resetChanged();
            }
        }
        catch (Exception e) {
            SystemLog.debug("Error getting device state from RCI server", e);
            throw new DeviceCommandException(cmd, e);
        }
    }


    /**
     * Reboots the connected device.
     *
     * @throws DeviceCommandException If cmd failed to execute at device
     *         for some reason other than the validation of the settings have failed.
     */
    public void reboot()
            throws DeviceCommandException {
        // Create a reboot command object
        RciRebootCommand cmd = new RciRebootCommand();

        // Only send and error status are checked. The local trees are left untouched, and no
        // events fire.
        try {
            // Send the command through the RCI server
            SystemLog.debug("send RciRebootCommand");
            rciServer.sendCommand(cmd);
            SystemLog.debug("get RciRebootCommand results");
            // Check if command returned an error
            if (cmd.hasErrors())
                throw new DeviceCommandException(cmd, null);
        }
        catch (Exception e) {
            SystemLog.debug("Error sending reboot command to RCI server", e);
            throw new DeviceCommandException(cmd, e);
        }
    }

    /**
     * Restores the device to factory settings by sending a set factory default
     * command to the device.
     *
     * @throws DeviceValidationException Is some of the settings did not validate
     *         successfully.
     * @throws DeviceCommandException Is SET SETTING command failed to execute at device
     *         for some reason other than the validation of the settings have failed.
     */
    public void restoreFactoryDefaults()
        throws DeviceValidationException,DeviceCommandException {

        SystemLog.debug("Device.restoreFactoryDefaults invoked. Create RciSetFactoryDefaultCommand");

        // Create a SetFactoryDefaultCommand object
        KvpNode sourceNode = new KvpNode();
        // The empty node carries no settings. The device applies its own defaults, and the local
        // setting tree is not refreshed here.
        RciSetFactoryDefaultCommand cmd = new RciSetFactoryDefaultCommand(sourceNode);

        try {
            // Send the command through the RCI server
            SystemLog.debug("send RciSetFactoryDefaultCommand");
            rciServer.sendCommand(cmd);
            SystemLog.debug("get RciSetFactoryDefaultCommand results");
            // Get the response
            KvpNode resultsNode = cmd.getResults();

            // Check for errors
            if (cmd.hasErrors())
                throw new DeviceCommandException(cmd, null);
            if (resultsNode.hasErrors())
                throw new DeviceValidationException(resultsNode);

        }
        catch (DeviceValidationException e) {
            // Rethrown as-is so the catch below does not wrap it as a command error.
            throw e;
        }
        catch (Exception e) {
            // Assume it's due to rci problems
            SystemLog.debug("Error restoring factory default device settings through RCI server", e);
            throw new DeviceCommandException(cmd, e);
        }
    }

    /**
     * Restores the device settings by writing the given settings to the device
     * and refreshing the local copy of the settings KvpNode tree.
     * Specify the 'version' argument to indicate which rci version to use to
     * restore the device configuration...
     * <p>
     * For versions other than 1.1 this method writes ALL the given settings
     * to the device, not just the changed ones.
     *
     * @throws DeviceValidationException If some of the settings did not validate
     *         successfully.
     * @throws DeviceCommandException If SET SETTING command failed to execute at device
     *         for some reason other than the validation of the settings have failed.
     */
    public void restoreBackupSettingTree(KvpNode sourceNode, String version)
        throws DeviceValidationException,DeviceCommandException {
        RciSetSettingCommand cmd;
        KvpNode resultsNode;

        // A null version is treated as "1.0", taking the send-everything path.
        if (version == null) version = "1.0";
        SystemLog.debug("Device.restoreBackupSettingsTree invoked. Version=" + version);

        // Only the exact string "1.1" takes the merge path. Every other value is sent as the
        // protocol version.
        if (version.equals("1.1")) {
            // For RCI v1.1 merge the backup into a copy of the current settings.
            // Make sure that everything in sourceNode is flagged as changed to be pushed to the devive.
            sourceNode.setChanged();
            KvpNode tmpNode = getSettingTree();
            // The merge goes into a copy of the cache, so settings missing from the backup keep
            // their current values.
            tmpNode.mergeChildrenFrom(sourceNode, true);
            setSettingTree(tmpNode);
        } else {
            // Create a SetSettingCommand object
            cmd = new RciSetSettingCommand(sourceNode);

            // This path sends the whole backup and then rereads the device rather than merging
            // locally.
            cmd.setProtocolVersion(version);
            // Write all the settings
            cmd.setSendOnlyModified(false);

            try {
                // Send the command through the RCI server
                SystemLog.debug("send RciSetSettingsCommand");
                rciServer.sendCommand(cmd);
                SystemLog.debug("get RciSetSettingsCommand results");
                // Get the response
                resultsNode = cmd.getResults();

                // Check for errors
                if (cmd.hasErrors())
                    throw new DeviceCommandException(cmd, null);
                if (resultsNode.hasErrors())
                    throw new DeviceValidationException(resultsNode);
            }
            catch (DeviceValidationException e) {
                throw e;
            }
            catch (Exception e) {
                // Assume this is due to problems with RCI
                SystemLog.debug("Error updating device settings through RCI server", e);
                throw new DeviceCommandException(cmd, e);
            }

            // Now let's refresh the settings.
            refreshSettingTree();
        }
    }

    /**
     * Listener order is not kept, since they are held in a HashSet.
     */
    public void addSettingChangeListener(DeviceChangeListener l) {
        settingKvpNodeListeners.addListener(l);
    }

    public void removeSettingChangeListener(DeviceChangeListener l) {
        settingKvpNodeListeners.removeListener(l);
    }

    public void addStateChangeListener(DeviceChangeListener l) {
        stateKvpNodeListeners.addListener(l);
    }

    public void removeStateChangeListener(DeviceChangeListener l) {
        stateKvpNodeListeners.removeListener(l);
    }

} // End of class Device
