/*
 * Keeps a local cache of a device's settings and a separate cache of its state, and syncs both
 * with the device through command objects sent over one RCI server. The set methods send a
 * caller's edited cluster only when it has changed fields. They then check for command-level
 * errors and for per-field errors, merge the accepted values into the cache and notify that
 * cache's listeners. The refresh methods query the device and merge the whole reply into the
 * cache, so values are added or updated but never removed. The getters read only the cache, so a
 * refresh must run first for them to return values. Several steps also advance the splash screen.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.SystemLog;

/**
 * This top-level class represents a digi device 
 * and provides methods to read and configure.
 */
public class Device {
    /**
     * Shared slot for one device. It stays null until setDefaultInstance stores a device, and
     * getDefaultInstance never creates one on demand.
     */
    private static Device defaultInstance = null;
    /**
     * Every command in this class is sent through this server, and its name is the address set by
     * setUrlName.
     */
    RciServer rciServer;
    /**
     * Filled by refreshSettingCluster and updated by setSettingCluster. getInternalSettingCluster
     * hands out this object itself, while the other setting getters return copies.
     */
    KvpCluster settingKvpCluster;
    KvpCluster stateKvpCluster;
    /**
     * There are two listener sets, so a settings update notifies only setting listeners and a
     * state update notifies only state listeners.
     */
    protected transient KvpGroupChangeSupport settingKvpGroupListeners;
    protected transient KvpGroupChangeSupport stateKvpGroupListeners;

    // statics *****************************************************************

    public static Device getDefaultInstance() {
        return defaultInstance;
    }

    public static void setDefaultInstance(Device device) {
        Device.defaultInstance = device;
    }

    // constructors & init *****************************************************    
    public Device() throws java.net.MalformedURLException {
        rciServer = new RciServer();

        // Each updateProgress call moves the splash screen one step. currentScreen() must return a
        // screen here because its result is used without a null check.
        SplashScreenPanel.currentScreen().updateProgress();
        settingKvpCluster = new KvpCluster();
        stateKvpCluster = new KvpCluster();

        SplashScreenPanel.currentScreen().updateProgress();
        settingKvpGroupListeners = new KvpGroupChangeSupport(this);
        stateKvpGroupListeners = new KvpGroupChangeSupport(this);

        SplashScreenPanel.currentScreen().updateProgress();
    }

    // public methods **********************************************************
    public void setUrlName(String urlName) 
        throws java.net.MalformedURLException {
        // Changing the address empties both caches so values from the previous device are not
        // served. Until a refresh runs, the field getters return null or an empty string.
        rciServer.setName(urlName);
        settingKvpCluster.clear();
        stateKvpCluster.clear();
    }

    public String getUrlName() {
        return rciServer.getName();
    }

    // Get the internal copy of the settings
    public KvpCluster getInternalSettingCluster() {
        // This is the live cache. Edits made through it do not reach the device and fire no
        // listener.
        return settingKvpCluster;
    }

    // Gets a copy of the settings
    public KvpCluster getSettingCluster() {
        // The copy has every changed flag clear, so a caller can edit it and pass it to
        // setSettingCluster, and only the fields the caller altered count as changed.
        return settingKvpCluster.copy();
    }

    // Gets a copy of the given setting group
    public KvpGroup getSettingGroup(String groupName) {
        // Returns null when the group is not cached. Otherwise it returns a copy whose fields all
        // start unflagged.
        KvpGroup grp = settingKvpCluster.getGroup(groupName);
        if (grp != null) {
            grp = grp.copy();
        }
        return grp;
    }

    // Gets a copy of the given setting field
    public KvpField getSettingField(String groupName, String fieldName) {
        KvpGroup grp;
        KvpField fld = null;

        // The result is null when either the group or the field is missing.
        grp = settingKvpCluster.getGroup(groupName);
        if (grp != null) {
            fld = grp.getField(fieldName);
            if (fld != null) {
                fld = fld.copy();
            }
        }
        return fld;
    }

    // TODO: Return null if group or field not found?
    public String getSettingFieldValue(String groupName, String fieldName) {
        KvpGroup grp;
        KvpField fld;
        String value = null;
        fld = null;
        // A missing group and a missing field are treated alike: both are logged at debug level
        // and give an empty string. A caller therefore cannot tell a missing field from one whose
        // value is empty.
        grp = settingKvpCluster.getGroup(groupName);
        if (grp != null) {
            fld = grp.getField(fieldName);
            if (fld != null) {
                value = fld.getStringValue();
            }
        }
        // report but don't throw an exception
        if (value == null) {
            SystemLog.debug("Error, field '" + fieldName + "' doesn't exist in "
                + "cached device settings group '" + groupName + "'.");
            value = "";
        }
        return value;
    }

    // Get the internal copy of the device state
    public KvpCluster getInternalStateCluster() {
        return stateKvpCluster;
    }

    // Gets the value of the given state field
    public String getStateFieldValue(String groupName, String fieldName) {
        KvpGroup grp;
        KvpField fld;
        String value = null;

        fld = null;
        // This follows the same lookup as getSettingFieldValue, but against the state cache, and
        // with the same empty-string fallback.
        grp = stateKvpCluster.getGroup(groupName);

        if (grp != null) {
            fld = grp.getField(fieldName);
            if (fld != null) {
                value = fld.getStringValue();
            }
        }
        // report but don't throw an exception
        if (value == null) {
            SystemLog.debug("Error, field '" + fieldName + "' doesn't exist in "
                + "cached device state group '" + groupName + "'");
            value = "";
        }
        return value;
    }

    // Set the device settings
    public void setSettingCluster(KvpCluster kvpCluster)
        throws DeviceValidationException, DeviceCommandException
    {
        // An unedited cluster, such as a fresh copy from getSettingCluster, returns here without
        // contacting the device or firing listeners.
        if (!kvpCluster.hasChanged()) {
            SystemLog.debug("Device.setSettingsCluster invoked but no changed fields were found - ignoring request.");
            return;
        }

        SystemLog.debug("Device.setSettingsCluster invoked. Create RciSetSettingsCommand");
        RciSetSettingCommand command = new RciSetSettingCommand(kvpCluster);

        try {
            SystemLog.debug("send RciSetSettingsCommand");
            rciServer.sendCommand(command);

            SystemLog.debug("get RciSetSettingsCommand results");
            // Results are read before either error check. A command-level error throws
            // DeviceCommandException with no cause. Per-field errors in the results throw
            // DeviceValidationException carrying those results, so the caller can see which fields
            // were rejected.
            KvpCluster results = command.getResults();

            // see if the command had errors
            if (command.hasErrors()) {
                throw new DeviceCommandException(command, null);
            }

            if (results.hasErrors()) {
                throw new DeviceValidationException(results);
            }

            // merge all changes to the original cluster
            settingKvpCluster.merge(kvpCluster, false);

            // notify listeners
            if (settingKvpCluster.hasChanged()) {
                // The merge just before this passes false, so only changed groups and fields are
                // taken. A cached field is flagged only if its value really differs. For example,
                // if the caller changes group g field f from 1 to 2, the cached f becomes 2 and is
                // flagged, the listeners fire once, and resetChanged clears the flags so the next
                // edit is detected afresh. A group the cache lacks is added as the caller's own
                // object.
                settingKvpGroupListeners.fireKvpGroupChange(new KvpGroupChangeEvent(this));
                settingKvpCluster.resetChanged();
            }
        }
        catch (DeviceValidationException e) {
            // this exception was caught above and
            // contains the validation errors
            throw e;
        }
        catch (Exception e) {
            // DeviceValidationException passes through unchanged because of the catch above. Any
            // other failure, including the DeviceCommandException thrown inside this try, is
            // wrapped in a new DeviceCommandException with the original as its cause.
            SystemLog.debug("Error updating device settings through RCI server", e);
            throw new DeviceCommandException(command, e);
        }
    }

    // Set the device state
    public void setStateCluster(KvpCluster kvpCluster)
        throws DeviceValidationException, DeviceCommandException {

        // The state setter mirrors setSettingCluster: it sends only when a field is flagged,
        // checks command errors and then result errors, and merges only changed fields.
        if (!kvpCluster.hasChanged()) {
            SystemLog.debug("Device.setStateCluster invoked but no changed fields were found - ignoring request.");
            return;
        }

        SystemLog.debug("Device.setStateCluster invoked. Create RciSetStateCommand");
        RciSetStateCommand command = new RciSetStateCommand(kvpCluster);

        try {
            SystemLog.debug("send RciSetStateCommand");
            rciServer.sendCommand(command);

            SystemLog.debug("get RciSetStateCommand results");
            KvpCluster results = command.getResults();

            // see if the command had errors
            if (command.hasErrors()) {
                throw new DeviceCommandException(command, null);
            }

            if (results.hasErrors()) {
                throw new DeviceValidationException(results);
            }

            // merge all changes to the original cluster
            stateKvpCluster.merge(kvpCluster, false);

            // notify listeners
            if (stateKvpCluster.hasChanged()) {
                // State listeners are notified once per accepted update, and then the state flags
                // are cleared.
                stateKvpGroupListeners.fireKvpGroupChange(new KvpGroupChangeEvent(this));
                stateKvpCluster.resetChanged();
            }
        }
        catch (DeviceValidationException e) {
            // this exception was caught above and
            // contains the validation errors
            throw e;
        }
        catch (Exception e) {
            SystemLog.debug("Error updating device state data through RCI server", e);
            throw new DeviceCommandException(command, e);
        }
    }

    // get the device settings
    public void refreshSettingCluster()
        throws DeviceCommandException {
        KvpCluster kvpCluster;

        SplashScreenPanel.currentScreen().updateProgress();
        SystemLog.debug("Device.refreshSettingCluster invoked. Create QuerySettingCommand");
        kvpCluster = new KvpCluster();
        SplashScreenPanel.currentScreen().updateProgress();
        // The query is built from a new, empty cluster, and the reply is read back from
        // command.getResults().
        RciQuerySettingCommand command = new RciQuerySettingCommand(kvpCluster);
        SplashScreenPanel.currentScreen().updateProgress();

        try {
            SystemLog.debug("send RciQuerySettingCommand");
            rciServer.sendCommand(command);
            SplashScreenPanel.currentScreen().updateProgress();

            SystemLog.debug("get RciQuerySettingCommand results");
            // Unlike the set methods, this checks command errors before reading the results.
            if (command.hasErrors()) {
                throw new DeviceCommandException(command, null);
            }
            KvpCluster results = command.getResults();
            SplashScreenPanel.currentScreen().updateProgress();

            // merge all fields from the query results
            boolean notify = 
                (settingKvpCluster.getAllGroups().size() == 0
                || results.getAllGroups().size() == 0)
                ? true : false;
            // The notify flag computed above is true when either the cache or the reply has no
            // groups. hasChanged only sees flagged fields, and setStringValue flags a cached field
            // only when its value differs. So notify makes sure listeners also hear of a load into
            // an empty cache or an empty reply. The merge keeps every incoming field, but groups
            // and fields missing from the reply stay in the cache.
            settingKvpCluster.merge(results);
            SplashScreenPanel.currentScreen().updateProgress();

            // notify listeners
            if (notify || settingKvpCluster.hasChanged()) {
                settingKvpGroupListeners.fireKvpGroupChange(new KvpGroupChangeEvent(this));
                settingKvpCluster.resetChanged();
            }
        }
        catch (Exception e) {
            // Every failure is wrapped in a new DeviceCommandException, including the one thrown
            // above for command errors.
            SystemLog.debug("Error getting device setting from RCI server", e);
            throw new DeviceCommandException(command, e);
        }
    }

    // get the device state
    public void refreshStateCluster()
        throws DeviceCommandException {
        try {
            // A DeviceCommandException is passed on to the caller; any other failure is
            // swallowed here.
            refreshStateCluster(new KvpCluster());
        }
        catch (DeviceCommandException e) {
            throw e;
        }
        catch (Exception e) {
        
        }
    }

    /**
     * The caller's cluster is used to build the query. The flow then matches
     * refreshSettingCluster, except the splash screen is not advanced after the merge.
     */
    public void refreshStateCluster(KvpCluster kvpCluster)
        throws DeviceCommandException {
        SystemLog.debug("Device.refreshStateCluster invoked. Create RciQueryStateCommand");
        RciQueryStateCommand command = new RciQueryStateCommand(kvpCluster);
        SplashScreenPanel.currentScreen().updateProgress();

        try
        {
            SystemLog.debug("send RciQueryStateCommand");
            rciServer.sendCommand(command);
            SplashScreenPanel.currentScreen().updateProgress();

            SystemLog.debug("get RciQueryStateCommand results");
            if (command.hasErrors()) {
                throw new DeviceCommandException(command, null);
            }
            KvpCluster results = command.getResults();
            SplashScreenPanel.currentScreen().updateProgress();

            // merge all fields from the query results
            boolean notify = (stateKvpCluster.getAllGroups().size() == 0
                || results.getAllGroups().size() == 0)
                ? true : false;
            // As with settings, notify makes sure a first load or an empty reply still reaches the
            // state listeners.
            stateKvpCluster.merge(results);

            // notify listeners
            if (notify || stateKvpCluster.hasChanged()) {
                stateKvpGroupListeners.fireKvpGroupChange(new KvpGroupChangeEvent(this));
                stateKvpCluster.resetChanged();
            }
        }
        catch (Exception e) {
            SystemLog.debug("Error getting device state from RCI server", e);
            throw new DeviceCommandException(command, e);
        }
    }

    // send device reboot
    public void reboot()
        throws DeviceCommandException
    {
        // Reboot only sends the command and checks command-level errors. It never reads results
        // and leaves both caches as they are.
        RciRebootCommand command = new RciRebootCommand();

        try {
            SystemLog.debug("send RciRebootCommand");
            rciServer.sendCommand(command);

            SystemLog.debug("get RciRebootCommand results");
            if (command.hasErrors()) {
                throw new DeviceCommandException(command, null);
            }
        }
        catch (Exception e) {
            SystemLog.debug("Error sending reboot command to RCI server", e);
            throw new DeviceCommandException(command, e);
        }
    }

    // restore device settings to factory default
    public void restoreFactoryDefaults() 
        throws DeviceValidationException, DeviceCommandException {
        SystemLog.debug("Device.restoreFactoryDefaults invoked. Create RciSetFactoryDefaultCommand");
        KvpCluster kvpCluster = new KvpCluster();
        // This method never touches settingKvpCluster, so the cache keeps the pre-reset values
        // until refreshSettingCluster runs.
        RciSetFactoryDefaultCommand command = new RciSetFactoryDefaultCommand(kvpCluster);

        try {
            SystemLog.debug("send RciSetFactoryDefaultCommand");
            rciServer.sendCommand(command);

            SystemLog.debug("get RciSetFactoryDefaultCommand results");
            KvpCluster results = command.getResults();

            // see if the command had errors
            if (command.hasErrors()) {
                throw new DeviceCommandException(command, null);
            }

            if (results.hasErrors()) {
                throw new DeviceValidationException(results);
            }
        }
        catch (DeviceValidationException e) {
            // this exception was caught above and
            // contains the validation errors
            throw e;
        }
        catch (Exception e) {
            SystemLog.debug("Error restoring factory default device settings through RCI server", e);
            throw new DeviceCommandException(command, e);
        }

    }

    // event handlers **********************************************************
    public void addSettingChangeListener(KvpGroupChangeListener listener) {
        // Setting listeners are fired from setSettingCluster and refreshSettingCluster. State
        // listeners are fired from the matching state methods.
        settingKvpGroupListeners.addListener(listener);
    }

    public void removeSettingChangeListener(KvpGroupChangeListener listener) {
        settingKvpGroupListeners.removeListener(listener);
    }

    public void addStateChangeListener(KvpGroupChangeListener listener) {
        stateKvpGroupListeners.addListener(listener);
    }

    public void removeStateChangeListener(KvpGroupChangeListener listener) {
        stateKvpGroupListeners.removeListener(listener);
    }
}
