package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceChangeEvent;
import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.util.ConfigResource;

import javax.swing.JOptionPane;

/**
 * instances of this class represent a view of a device configuration that is
 * built using device APIs.
 */
public abstract class RciConfigView extends ConfigViewImpl {
    /**
     * The show state tree field, the view initially loads state data and maintains 
     * user changes to state data in the state tree.
     */
    protected KvpNode viewStateTree;

    /**
     * The show settings tree field, the view initially loads settings data 
     * and maintains user changes to settings data in the settings tree.
     */
    protected KvpNode viewSettingTree;

    /**
     * Flag indicating if this view includes settings fields that should be saved with changes.
     */
    private boolean includeSettings;
    
    /**
     * Flag indicating if this view includes state fields that should be saved with changes.
     */
	private boolean includeStates;
	
    /**
     * The device change listener.
     */
	private DeviceChangeListener deviceChangeListener;

    /**
     * Constructs a RciConfigView without states or settings.
     * 
     * @throws Exception If an error occurred creating the view.
     */
    public RciConfigView() 
        throws Exception {
        // Neither settings nor states are refreshed or saved unless a subclass turns them on.
        this(false, false, false);
    }

    /**
     * Constructs a RciConfigView without states or settings, passing 
     * {@code includeButtons} to the parent view.
     * 
     * @throws Exception If an error occurred creating the view.
     */
    public RciConfigView(boolean includeButtons) 
        throws Exception {
        this(includeButtons, false, false);
    }

    /**
     * Constructs a RciConfigView with states and settings enabled according to 
     * {@code includeSettings} and {@code includeStates} parameters.
     * 
     * @throws Exception If an error occurred creating the view.
     */
    public RciConfigView(boolean includeSettings, boolean includeStates) 
        throws Exception {
        this(false, includeSettings, includeStates);
    }

    /**
     * Constructs a RciConfigView with states and settings enabled according to 
     * {@code includeSettings} and {@code includeStates} parameters.
     * 
     * @throws Exception If an error occurred creating the view.
     */
    public RciConfigView(boolean includeButtons, boolean includeSettings, boolean includeStates) 
        throws Exception {
        super(includeButtons);

        // Creates empty trees before any subclass code can call refreshViewData or hasChanges.
        initialize();
        
        setIncludeSettingsFields(includeSettings);
        setIncludeStateFields(includeStates);

        deviceChangeListener = new DeviceChangeListenerImpl() {
            public void deviceChanged(DeviceChangeEvent event) throws DeviceCommandException {
                // Refresh everything (view content, data, and controls)
                if (event.isRegistryChange()) {
                    // A registry change can change which fields exist, so controls are rebuilt
                    // before data and controls are refreshed.
                    refreshViewContent();
                    refreshView();
                // Refresh view data and controls
                } else if (event.isSettingsChange() || event.isStateChange()) {
                    refreshView();
                }
            }
        };
    }

    /**
     * Sets whether this view includes settings fields.
     * 
     * @param includeSettings {@code true} to include settings fields, {@code false} 
     *                        otherwise.
     */
    public void setIncludeSettingsFields(boolean includeSettings) {
        this.includeSettings = includeSettings;
    }

    /**
     * Sets whether this view includes state fields.
     * 
     * @param includeStates {@code true} to include state fields, {@code false} otherwise.
     */
    public void setIncludeStateFields(boolean includeStates) {
        this.includeStates = includeStates;
    }

    /**
     * @see com.pelviza.config.ui.ConfigView#setTarget(com.pelviza.config.core.ManagedEntity)
     */
    public void setTarget(ManagedEntity target) {
        if (target != null) {
            ActionCommandWindow window = new ActionCommandWindow("RefreshConfig", target, this.getWindow());
            // A tree is only fetched when it is missing or has no data; trees already loaded are
            // reused.
            if (includeStates && (target.getStateTree() == null || !target.getStateTree().hasData())) {
                window.addEvent("RefreshStateActionMsg", ActionCommandEventFactory.createRefreshStateEvent(target));
            }
            if (includeSettings && (target.getSettingTree() == null || !target.getSettingTree().hasData())) {
                window.addEvent("RefreshSettingsActionMsg", ActionCommandEventFactory.createRefreshSettingEvent(target));
            }

            // Only keep the target if the refresh succeeded
            super.setTarget(window.run(true) ? target : null);
        } else {
            super.setTarget(null);
        }

        // Runs even with a null target so content from an earlier target is cleared.
        refreshViewContent();
    }

    /**
     * @see com.pelviza.config.ui.ConfigView#saveChanges()
     */
    public boolean saveChanges() throws DeviceCommandException {
        // Do we need to set the tree?
        if (getTarget() != null && hasChanges()) {
            KvpNode stateChanges = new KvpNode();
            KvpNode settingChanges = new KvpNode();
            // Only included kinds are sent, so changes to an excluded tree are never written.
            getChanges(settingChanges, stateChanges);

            ActionCommandWindow window = new ActionCommandWindow("SaveConfig", getTarget(), getWindow());
            if (stateChanges.getAllGroups().size() > 0 && includeStates) {
                window.addEvent("SetStateActionMsg", ActionCommandEventFactory.createSetStateEvent(getTarget(), stateChanges));
            }
            if (settingChanges.getAllGroups().size() > 0 && includeSettings) {
                window.addEvent("SetSettingsActionMsg", ActionCommandEventFactory.createSetSettingEvent(getTarget(), settingChanges));
            }
            // On failure the changed flags stay set, so the edits are still pending and can be
            // retried.
            if (!window.run(true)) {
                return false;
            }
            // Flags are reset before refreshView rereads the device values into the trees.
            commitChanges();
            refreshView();
        }

        return true;
    }

    /**
     * @see com.pelviza.config.ui.ConfigView#refreshSettings()
     */
    public void refreshSettings() throws Exception {
        // Do we have everything we need?
        if (getTarget() == null)
            return;

        ActionCommandWindow window = new ActionCommandWindow("RefreshConfig", getTarget(), this.getWindow());
        if (includeStates) {
            window.addEvent("RefreshStateActionMsg", ActionCommandEventFactory.createRefreshStateEvent(getTarget(), true));
        }
        if (includeSettings) {
            window.addEvent("RefreshSettingsActionMsg", ActionCommandEventFactory.createRefreshSettingEvent(getTarget(), true));
        }
        // The result is ignored; the view is refreshed with whatever data is now available.
        window.run(true);

        refreshView();
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#activate()
     */
    public void activate() throws DeviceCommandException {
    	// Call parent
    	super.activate();
    	
    	// Register our listeners
    	addListeners(deviceChangeListener);
    	
    	// Refresh view model (and view display as a consequence of call)
		refreshView();
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#deactivate()
     */
    public boolean deactivate() throws DeviceCommandException {
        // Call parent
        if (!super.deactivate()) {
            return false;
        }

        // For RCI views we prompt the user to save changes
        if (hasChanges()) {
            Object[] options = {"Save", "Discard", "Cancel"};
            int response = JOptionPane.showOptionDialog(getWindow(), 
                                                        ConfigResource.getUiRbString("ChangesExistWarning"), 
                                                        ConfigResource.getUiRbString("ChangesExistTitle"), 
                                                        JOptionPane.YES_NO_CANCEL_OPTION, 
                                                        JOptionPane.WARNING_MESSAGE, 
                                                        null, 
                                                        options, 
                                                        options[2]);
            // Option order maps Save to YES, Discard to NO; Cancel or closing the dialog keeps the
            // view active.
            if (response == JOptionPane.YES_OPTION) {
                if (!validateAndSaveChanges()) {
                    return false;
                }
            } else if (response == JOptionPane.NO_OPTION) {
                // Discard: continue without saving
            } else {
                return false;
            }
        }

    	// Remove our listeners
    	this.removeListeners(this.deviceChangeListener);
        
        return true;
    }

    /**
     * Called every time the view content needs to be rebuilt.
     */
    protected void refreshViewContent() {
    }

    /**
     * Called every time view data needs to be updated.
     * 
     * @throws DeviceCommandException If the device throws an exception.
     */
    protected void refreshViewData() throws DeviceCommandException {
    }

    /**
     * Called every time view controls need to be updated.
     * 
     * @throws DeviceCommandException If the device throws an exception.
     */
    protected void refreshViewControls() throws DeviceCommandException {
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#refreshView()
     */
    public void refreshView() throws DeviceCommandException {
    	// Update the view data
    	refreshViewData();
        // Update the view controls
        refreshViewControls();        
    }

    public void setViewIndex(int index) throws DeviceCommandException {
        super.setViewIndex(index);
        refreshView();
    }

    /**
     * Returns whether any modifications have been made to managed entity data by this view.
     * 
     * @return {@code true} if there are changes to managed entity data, {@code false} 
     *         otherwise.
     */
    public boolean hasChanges() {
        // Read-only views never report changes, so nothing is offered for saving.
        if (isReadOnly()) {
            return false;
        }

        if (includeSettings && viewSettingTree.hasChanged()) 
            return true;
        if (includeStates && viewStateTree.hasChanged()) 
            return true;
        return false;
    }

    /**
     * Copies any modifications made to settings data by this view object to the specified 
     * nodes for settings and state changes, respectively.
     * 
     * @param settingChanges KvpNode to use to save settings changes.
     * @param stateChanges KvpNode to use to save state changes.
     */
    public void getChanges(KvpNode settingChanges, KvpNode stateChanges) {
        if (isReadOnly()) {
            return;
        }

        if (includeSettings) {
            // Passing false to merge is the same choice used for both trees.
            settingChanges.merge(viewSettingTree, false);
        }
            
        if (includeStates) {
            stateChanges.merge(viewStateTree, false);
        }
    }

    /**
     * Called after the changes made by this view have been saved successfully. 
     * Resets the changed flags of the included settings and state trees.
     */
    public void commitChanges() {
        if (isReadOnly()) {
            return;
        }

        if (includeSettings)
            viewSettingTree.resetChanged();
        if (includeStates)
            viewStateTree.resetChanged();
    }

    /**
     * Discards the changes made by this view by re-reading the view data 
     * and re-displaying the controls.
     */
    public void cancelChanges() throws DeviceCommandException {
        // Rereading data overwrites pending edits in the view trees with the device values.
        refreshView();
    }

    private void initialize() {
        includeSettings = false;
        includeStates = false;
        
        viewStateTree = new KvpNode();
        viewSettingTree = new KvpNode();
    }
}
