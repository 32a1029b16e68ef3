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
 *    An extension of ConfigViewImpl which integrates with RCI Action/Set/Get
 *    command operations. </br></br> Usage requires a call chain of setTarget,
 *    activate, and refreshSettings on the part of the managing window for each
 *    change of active device. All data IO operations are handled independently
 *    of calls to accept and cancel, and need to be managed separately.
 *
 */

public abstract class RciConfigView extends ConfigViewImpl {

	/**
	 * Both flags are forced to false in initialize() and then set from the constructor arguments.
	 * Subclasses may set them again after super().
	 */
	private boolean includeStates;
	private boolean includeSettings;
	private DeviceChangeListener deviceChangeListener;

	/**
	 *  Creates a new RciConfigView. 
	 *  
	 * @throws Exception
	 */
	public RciConfigView() throws Exception {
		// All constructors delegate to the three-argument one, so every one of them runs
		// initialize() and creates the listener.
		this(false, false, false);
	}
	
	/**
	 *  Creates a new RciConfigView. 
	 *  
	 * @param aggregate
	 * @throws Exception
	 */
	public RciConfigView(boolean aggregate) throws Exception {
		this(aggregate, false, false);
	}
	
	/**
	 *  Creates a new RciConfigView. 
	 *  
	 * @param includeSettings
	 * @param includeStates
	 * @throws Exception
	 */
	public RciConfigView(boolean includeSettings, boolean includeStates) throws Exception {
		this(false, includeSettings, includeStates);
	}
	
	/**
	 *  Creates a new RciConfigView. 
	 *  
	 * @param aggregate
	 * @param includeSettings
	 * @param includeStates
	 * @throws Exception
	 */
	public RciConfigView(boolean aggregate, boolean includeSettings, boolean includeStates) throws Exception {
		super(aggregate);

		initialize();
		setIncludeSettingsFields(includeSettings);
		setIncludeStateFields(includeStates);

		// The listener is registered only while the view is active; see activate and deactivate. A
		// registry change rebuilds the controls before reloading data, because refreshView fills
		// the arrays that refreshViewContent creates.
		deviceChangeListener = new DeviceChangeListenerImpl()
		{
			public void deviceChanged(DeviceChangeEvent e) throws DeviceCommandException {
				if (e.isRegistryChange())
				{
					refreshViewContent();
					refreshView();
				}
				else if (e.isSettingsChange() || e.isStateChange())
				{
					refreshView();
				}
			}
		};
	}

	public void setIncludeSettingsFields(boolean value) {
		includeSettings = value;
	}
	
	public void setIncludeStateFields(boolean value) {
		includeStates = value;
	}
	
	/**
	 * Populates the state of the device in which this view is configuring the setting for, determines if it should refresh all
	 * settings/states based on the includeSettings and includeStates flag.
	 * 
	 * @param target
	 */
	@Override
	public void setTarget(ManagedEntity target) {
		// Data is fetched only for trees that are missing or empty. Already-cached trees are not
		// fetched again here.
		if (target!=null)
		{
			ActionCommandWindow messageWindow = new ActionCommandWindow("RefreshConfig", this.getWindow());
			
			if (includeStates && 
				((target.getStateTree() == null) || !target.getStateTree().hasData())) {
				messageWindow.addEvent("RefreshStateActionMsg", ActionCommandEventFactory.createRefreshStateEvent(target));
			}
			
			if (includeSettings &&
				((target.getSettingTree() == null) || !target.getSettingTree().hasData())) {
				messageWindow.addEvent("RefreshSettingsActionMsg", ActionCommandEventFactory.createRefreshSettingEvent(target));
			}
			
			// If the fetch fails, the view ends up with no target, so later calls that check
			// getTarget() become no-ops.
			target = messageWindow.run(true) ? target : null;
	    }
	
	    super.setTarget(target);
	    // The content is rebuilt on every change of target, including when the target is null.
	    refreshViewContent();
	}
	
	/**
	 * Provide implementation for saveChanges for this RCI configuration view.
	 * 
	 * @throws DeviceCommandException 
	 */
	@Override
	public boolean saveChanges() throws DeviceCommandException {

		// Save only when a target exists and there are changes.
		if (getTarget() == null || !hasChanges()) {
			// With nothing to save, this counts as success, so callers can go on, for example to
			// deactivate.
			return true;
		}
		
		KvpNode settingsTreeChanges = new KvpNode();
	    KvpNode stateTreeChanges = new KvpNode();
	    this.getChanges(settingsTreeChanges, stateTreeChanges);
	
	    ActionCommandWindow messageWindow = new ActionCommandWindow(
	    		"SaveConfig",
	    		this.getWindow());
	
	    // Each tree is sent only when its include flag is on and the change copy actually contains
	    // groups.
	    if (includeStates && (stateTreeChanges.getAllGroups().size() > 0)) {
	    	messageWindow.addEvent("SetStateActionMsg",
	    			ActionCommandEventFactory.createSetStateEvent(this.getTarget(), stateTreeChanges));
	    }	
	
	    // Save any settings
	    if (includeSettings && (settingsTreeChanges.getAllGroups().size() > 0)) {
	    	messageWindow.addEvent("SetSettingsActionMsg",
	    			ActionCommandEventFactory.createSetSettingEvent(this.getTarget(), settingsTreeChanges));
	    }
	
	    // On failure nothing is committed, so the changes stay pending and can be tried again.
	    if (!messageWindow.run(true)) {
	        return false;
	    }
	    
	    // The changed marks are cleared first, then the data is reloaded from the target, so the
	    // view matches what the device reports.
	    this.commitChanges();
	    this.refreshView();
	    return true;
	}
	
	/**
	 * Causes the affected component(s) of the current device to be refreshed.
	 * Used for resetting temporary displays, and updating volatile data on the UI.
	 * 
	 * @throws Exception 
	 */
	@Override
	public void refreshSettings() throws Exception {
	    
		// Unlike setTarget, this forces a refresh whether or not data is already cached. The view
		// is refreshed even if the run fails.
		if (getTarget() == null) return;
	
	    ActionCommandWindow messageWindow = new ActionCommandWindow("RefreshConfig", this.getWindow());
	    
	    if (includeStates) {
			messageWindow.addEvent("RefreshStateActionMsg",
					ActionCommandEventFactory.createRefreshStateEvent(getTarget(), true));
	    }
	    
	    if (includeSettings) {
			messageWindow.addEvent("RefreshSettingsActionMsg",
					ActionCommandEventFactory.createRefreshSettingEvent(getTarget(), true));
		}
		
		messageWindow.run(true);
	    
	    this.refreshView();
	}
	
	/**
	 * Causes the current device value(s) to be re-pulled from the current device.
     * Used in this class initially for pulling device data in to the current view's internal 
     * state variables (store settings and states separately). Refreshes view's 
     * display elements (according to latest data) (usually after call to the above, depending
     * on view type).
     * 
	 * @throws DeviceCommandException 
	 */
	public void refreshView() throws DeviceCommandException {
		// The order matters: the controls read the field handles that refreshViewData has just
		// reloaded.
		refreshViewData();  // For INITIAL data retrieval and cache management.
	    refreshViewControls();  // For updating Components from latest data.
	}

	@Override
	public void activate() throws DeviceCommandException {
		super.activate();
		addListeners(deviceChangeListener);
		refreshView();
	}

	@Override
	public boolean deactivate() throws DeviceCommandException {
		// The parent class can refuse to deactivate, and that refusal takes priority over the
		// unsaved-changes prompt.
		if (!super.deactivate())
			return false;
		
		if (hasChanges())
		{
			Object buttons[] = { "Save", "Discard", "Cancel" };
		    // The default button is Cancel, so closing the dialog also leaves the view active.
		    int ret = JOptionPane.showOptionDialog(
		    		getWindow(),
					ConfigResource.getUiRbString("ChangesExistWarning"),
			    	ConfigResource.getUiRbString("ChangesExistTitle"),
			    	JOptionPane.YES_NO_CANCEL_OPTION,
			    	JOptionPane.WARNING_MESSAGE,
			    	null,
			    	buttons,
			    	buttons[2]);
		
		    // The return values are indexes into buttons[]. Closing the dialog returns -1, which
		    // is handled as Cancel.
		    if (ret == 0) // Save
		    {
		     	if (!validateAndSaveChanges())
		    		return false;
		    }
		    else if (ret == 1) // Discard
		    {
		    	// Discarding reloads the data from the device rather than undoing the edits
		    	// locally.
		    	cancelChanges();
		    }
		    else // Cancel
		    	return false;
		}
		
		// The listener is removed only once deactivation is certain. Each early return leaves it
		// registered.
		removeListeners(deviceChangeListener);
		return true;
	}

	@Override
	public void setViewIndex(int viewIndex) throws DeviceCommandException
	{
		super.setViewIndex(viewIndex);
		refreshView();
	}
    
    /**
     * Compares both store settings and states to their respective view tree 
     * structures and returns true when differences are found.
     */
	public boolean hasChanges() {
		
		if (isReadOnly())
			return false;
		
		// Only the trees enabled by the include flags are checked for changes.
		if (includeSettings && viewSettingTree.hasChanged())
			return true;
		
		if (includeStates && viewStateTree.hasChanged())
			return true;

		return false;
	}
	
	/**
	 * Copies the view settings tree and states tree into the result containers.
     *
     * @param settingsChanges result container for the settings tree.
     * @param stateChanges result container for the state tree.
     */
	public void getChanges(KvpNode settingsChanges, KvpNode stateChanges) {
		
		if (isReadOnly())
			return;
		
		// This merges the entire view tree, not just the fields that changed.
		if (includeSettings)
			settingsChanges.merge(viewSettingTree, false);

		if (includeStates)
			stateChanges.merge(viewStateTree, false);
	}

	public void commitChanges() {
		
		if (isReadOnly())
			return;
		
		// This clears the changed marks so hasChanges() returns false until the next edit.
		if (includeSettings)
			viewSettingTree.resetChanged();
		
		if (includeStates)
			viewStateTree.resetChanged();
	}
	
	/**
	 * @throws DeviceCommandException 
	 */
	public void cancelChanges() throws DeviceCommandException {
		refreshView();
	}

	/**
     * Rebuilds the configuration panel according to the current remote device.
	 */
	protected void refreshViewContent() {
	}

	/**
     * Refreshes all data stored locally from the actual device.
     * 
	 * @throws DeviceCommandException 
	 */
    protected void refreshViewData() throws DeviceCommandException {
	}

    /**
     * Refreshes form controls according to the values obtained in call("get").
     *
	 * @throws DeviceCommandException 
     */
    protected void refreshViewControls() throws DeviceCommandException {
	}

    private void initialize()
    {
    	includeStates = false;
    	includeSettings = false;
    	
    	// Create new tree structures for settings and states
        viewStateTree = new KvpNode();
        // Both trees exist from construction onward, so subclasses can use them without checking
        // for null.
        viewSettingTree = new KvpNode();
    }
    
    /**
     *  Returns the setting tree for this view.
     *  
     * @return the view setting tree for this view
     */
    public KvpNode getViewSettingTree() {
    	return viewSettingTree;
    }
    
    /**
     *  Returns the state tree for this view.
     *  
     * @return the view state tree for this view
     */
    public KvpNode getViewStateTree() {
    	return viewStateTree;
    }
    
    protected KvpNode viewStateTree;
    protected KvpNode viewSettingTree;
}
