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
 * Base class for any view with RCI configuration data
 * (both Settings and State fields) that allows changes
 * to that data and requires save/cancel actions once 
 * changes occur.
 * <p>
 * Subclasses customize this view to specify which records and/or fields 
 * within those records are of interest
 */
public abstract class RciConfigView extends ConfigViewImpl
{
	/*------------------------------------------------------------------------------
	  MEMBERS
	------------------------------------------------------------------------------*/
	private boolean includeStates;
	private boolean includeSettings;

	/* Data structure for state fields */
	protected KvpNode viewStateTree;

	/* Data structure for setting fields */
	protected KvpNode viewSettingTree;
	
	private DeviceChangeListener deviceChangeListener; 

	/*------------------------------------------------------------------------------
	  CONSTRUCTORS
	------------------------------------------------------------------------------*/
	/**
	 * Instantiates a new rci configuration view without state and settings.
	 * 
	 * @throws Exception If there is any exception creating this view.
	 */
	public RciConfigView() throws Exception
	{
		this(false, false, false);
	}

	
	/**
	 * Instantiates a new rci configuration view without state and settings.
	 * 
	 * @param readOnly  True to specify that the view should not support editing.
	 * 
	 * @throws Exception If there is any exception creating this view.
	 */
	public RciConfigView(boolean readOnly) throws Exception
	{
		this(readOnly, false, false);
	}

	
	/**
	 * Instantiates an editable rci configuration view with state and settings as 
	 * requested.
	 * 
	 * @param includeSettings  True to specify view should include/fetch settings
	 *                         fields.
	 * @param includeStates  True to specify view should include/fetch state fields.
	 * 
	 * @throws Exception If there is any exception creating this view.
	 */
	public RciConfigView(boolean includeSettings, boolean includeStates) throws Exception
	{
		this(false, includeSettings, includeStates);
	}

	/**
	 * Instantiates a new rci configuration view with state and settings as 
	 * requested.
	 * 
	 * @param readOnly  True to specify that the view should not support editing.
	 * @param includeSettings  True to specify view should include/fetch settings
	 *                         fields.
	 * @param includeStates  True to specify view should include/fetch state fields.
	 * 
	 * @throws Exception If there is any exception creating this view.
	 */
	public RciConfigView(boolean readOnly, boolean includeSettings, 
	        boolean includeStates) throws Exception
	{
		// The parent constructor runs first, so initialize() must follow it; the include flags are
		// set after initialize() because initialize() resets both to false.
		super(readOnly);
		initialize();
		setIncludeSettingsFields(includeSettings);
		setIncludeStateFields(includeStates);
		
		// Registry changes can add or remove records, so content is rebuilt before data and
		// controls are refreshed; settings or state changes only refresh the existing rows.
		deviceChangeListener = new DeviceChangeListenerImpl()
		{
			public void deviceChanged(DeviceChangeEvent changeEvent)
			throws DeviceCommandException
			{
				if (changeEvent.isRegistryChange())
				{
					refreshViewContent();
					refreshView();
				}
				else if (changeEvent.isSettingsChange()
				        || changeEvent.isStateChange())
				{
					refreshView();
				}
			}
		};
	}

	/*------------------------------------------------------------------------------
	  METHODS
	------------------------------------------------------------------------------*/

	/**
	 * Specify whether other config views should include Settings fields in the 
	 * underlying management object.
	 * 
	 * @param includeSettingsFields
	 *            the new setting state fields
	 */
	public void setIncludeSettingsFields(boolean includeSettingsFields)
	{
		this.includeSettings = includeSettingsFields;
	}
	
	/**
	 * Specify whether other config views should include State fields in the
	 * underlying management object.
	 * 
	 * @param includeStateFields
	 *            the new include state fields
	 */
	public void setIncludeStateFields(boolean includeStateFields)
	{
		this.includeStates = includeStateFields;
	}

	/**
	 * Sets the target of this view.  State and/or settings data are retrieved
	 * from the target when they are included in the view and the target does not
	 * have them yet.  If the retrieval fails, the view gets no target.
	 * 
	 * @see com.pelviza.config.ui.ConfigViewImpl#setTarget(com.pelviza.config.core.ManagedEntity)
	 */
	public void setTarget(ManagedEntity target)
	{
		if (target != null )
		{ 
			// Only the missing trees are queued; if both are already loaded, the window runs with
			// no events.
			ActionCommandWindow w = new ActionCommandWindow("RefreshConfig", target,
					getWindow());
			if (includeStates
					&& (target.getStateTree() == null || !target.getStateTree().hasData()))
			{
				w.addEvent("RefreshStateActionMsg", ActionCommandEventFactory
						.createRefreshStateEvent(target));
			}
			if (includeSettings
					&& (target.getSettingTree() == null || !target.getSettingTree().hasData()))
			{
				w.addEvent("RefreshSettingsActionMsg", ActionCommandEventFactory
						.createRefreshSettingEvent(target));
			}
			// A failed or cancelled retrieval leaves the view with a null target, so later calls
			// treat it as inactive.
			target = w.run(true) ? target : null;
		}
		
		// The target must be set before refreshViewContent() because subclasses build their rows
		// from getTarget().
		super.setTarget(target);
		refreshViewContent();
	}

	/**
	 * Saves the changes in the target.
	 * <p>
	 * If there is no target or there are no changes, nothing is done.
	 *  
	 * @see com.pelviza.config.ui.ConfigViewImpl#saveChanges()
	 */
	public boolean saveChanges() throws DeviceCommandException
	{
		boolean result = false;

	    if (getTarget() != null // ignore inactive view
	    		&& hasChanges()) // ignore if no changes
	    {
	    	// Both trees start empty and getChanges() merges into them, so a group appears only
	    	// when the view tree holds it for an included kind.
	    	KvpNode setTree = new KvpNode(), stTree = new KvpNode();
	    	getChanges(setTree, stTree);

	    	ActionCommandWindow set = new ActionCommandWindow("SaveConfig",
					getTarget(), this.getWindow());
	    	// An empty change tree adds no event, so only the parts that changed are sent.
	    	if (stTree.getAllGroups().size() > 0 && includeStates)
	    		set.addEvent("SetStateActionMsg", ActionCommandEventFactory
	    		        .createSetStateEvent(getTarget(), stTree));
	    	if (setTree.getAllGroups().size() > 0 && includeSettings)
    			set.addEvent("SetSettingsActionMsg", ActionCommandEventFactory
    					.createSetSettingEvent(getTarget(), setTree));
	    	
	        // If the set fails, the view trees keep their changed marks so the user can retry or
	        // cancel.
	        if (set.run(true))
	        {
		    	// commit changes only after successful set
		    	commitChanges();
		    	refreshView();
	            result = true;
	        }
	    }
	    else
	    	result = true;
	    
	    return result;
	}
	
	/**
	 * Refreshes the settings in the target.
	 * <p>
	 * If target is null, nothing is done.  
	 *  
	 * @see com.pelviza.config.ui.ConfigViewImpl#refreshSettings()
	 */
	public void refreshSettings() throws Exception
	{
		if (getTarget() == null)
			return;

		ActionCommandWindow refresh = new ActionCommandWindow("RefreshConfig",
				getTarget(), getWindow());
		// The refresh events here are created with the true flag, unlike setTarget(), so data is
		// fetched even when the target already holds it.
		if (includeStates)
			refresh.addEvent("RefreshStateActionMsg", ActionCommandEventFactory
					.createRefreshStateEvent(getTarget(), true));
		if (includeSettings)
			refresh.addEvent("RefreshSettingsActionMsg", ActionCommandEventFactory
					.createRefreshSettingEvent(getTarget(), true));
		
		refresh.run(true);
		refreshView();
	}
	
	
	/**
	 * Refreshes view data and controls, as necessary
	 * 
	 * WARNING:  This implementation assumes the refreshViewData and
	 * refreshViewControls methods are valid and implemented!
	 * 
	 * @see com.pelviza.config.ui.ConfigViewImpl#activate()
	 */
	public void activate() throws DeviceCommandException 
	{
		super.activate();
		// The listener is added only while active and removed in deactivate(), so inactive views
		// do not refresh on device events.
		addListeners(deviceChangeListener);
		refreshView();
	}

	public boolean deactivate() throws DeviceCommandException 
	{
		if (!super.deactivate())
		    return false;
		
		if(hasChanges())
		{
		    // The option order maps Save to YES_OPTION, Discard to NO_OPTION and Cancel to
		    // CANCEL_OPTION; Cancel is the default button.
		    Object[] options = { "Save", "Discard", "Cancel" };
		    int rc;
	        rc = JOptionPane.showOptionDialog(getWindow(),
	        		ConfigResource.getUiRbString("ChangesExistWarning"),
	        		ConfigResource.getUiRbString("ChangesExistTitle"),
	        		JOptionPane.YES_NO_CANCEL_OPTION,
	        		JOptionPane.WARNING_MESSAGE,
	        		null,
	        		options,
	        		options[2]);
	        if (rc == JOptionPane.YES_OPTION) // Save -
	        {
	            if (!this.validateAndSaveChanges())
	                return false;
	        }
	        else if (rc != JOptionPane.NO_OPTION) // Cancel -
	            return false;
		}
		
		// Reached only when there were no changes, the save succeeded, or the user discarded them.
		removeListeners(deviceChangeListener);
		
		return true;
	}

	/**
	 * Refresh the whole view (data and controls)
	 */
	public void refreshView() throws DeviceCommandException
	{
		// Data must be refreshed before controls, since controls are updated from the data just
		// loaded.
		refreshViewData();
		refreshViewControls();
	}
	
	/**
	 * Sets the view index.
	 * 
	 * @param idx
	 *            the new view index
	 */
	public void setViewIndex(int idx) throws DeviceCommandException
	{
		super.setViewIndex(idx);
		refreshView();
	}
	
	/**
	 * Returns wheter the view has changes.
	 * 
	 * return True if there are changes in the view, false otherwise.
	 */
	public boolean hasChanges()
	{
		boolean result = false;
		// A read-only view never reports changes, so saveChanges() and deactivate() skip saving
		// and prompting.
		if (!isReadOnly())
		{
			// Settings are checked first; state is only checked when settings show no change.
			if (includeSettings && viewSettingTree.hasChanged())
				result = true;
			else if (includeStates && viewStateTree.hasChanged())
				result = true;
		}
		return result;
	}

	/**
	 * Returns the changes in the view.
	 * 
	 * @param settingsTree
	 *            The settings changes.
	 * @param stateTree
	 *            The state changes.
	 */
	public void getChanges(KvpNode settingsTree, KvpNode stateTree)
	{
        if (!isReadOnly())
        {
        	if (includeSettings)
        		settingsTree.merge(viewSettingTree, false);
        	if (includeStates)
        		stateTree.merge(viewStateTree, false);
        }
	}

	/**
	 * Marks the changes of the view's settings and state trees as committed.
	 */
	public void commitChanges()
	{
		if (isReadOnly())
		    return;
		
		if (includeSettings)
			viewSettingTree.resetChanged();
		if (includeStates)
			viewStateTree.resetChanged();
	}

	/**
	 * Cancels changes, and refreshes the view.  Effectively, the view now has
	 * the display of the model. 
	 */
	public void cancelChanges() throws DeviceCommandException
	{
		refreshView();
	}

	/*==============================================================================
	  ABSTRACT / VIRTUAL METHODS
	==============================================================================*/

	/* Supports classes to override methods necessary to display the data in a 
	 * non-assumed format.  Examples include having multiple group fields requires 
	 * extending the class with tables displaying 1-N records, etc. */
	
	/**
	 * Update the view by adding/removing rows of data;  this method should then
	 * trigger a refreshViewData method call.
	 */
	protected void refreshViewContent()
	{
		//no content in this abstract class
	}

	/**
	 * Update the data fields in the view without adding or removing rows of data;
	 * this will be called when refreshView is called.
	 */
	protected void refreshViewData() throws DeviceCommandException
	{
		//no data in this abstract class
	}

	/**
	 * Update the field controls in the view without adding or removing rows of data;
	 * this will be called after refreshViewData when refreshView is called.
	 */
	protected void refreshViewControls() throws DeviceCommandException
	{
		//no content controls in this abstract class
	}

	
	/*------------------------------------------------------------------------------
	  INTERNAL METHODS
	------------------------------------------------------------------------------*/
	private void initialize()
	{
		// Both trees start empty so hasChanges() and getChanges() never see null before data
		// loads.
		this.includeStates = false;
		this.includeSettings = false;
		this.viewStateTree = new KvpNode();
		this.viewSettingTree = new KvpNode();
	}
	
	/*------------------------------------------------------------------------------
	  GETTERS/SETTERS (Protected/Package Accessor)
	------------------------------------------------------------------------------*/

	/**
	 * Returns the view setting tree.
	 * 
	 * @return The view setting tree.
	 * 
	 * @see #saveChanges()
	 */
	public KvpNode getViewSettingTree()
	{
		return viewSettingTree;
	}

	/**
	 * Returns the view state tree.
	 * 
	 * @return The view state tree.
	 * 
	 * @see #saveChanges()
	 */
	public KvpNode getViewStateTree()
	{
		return viewStateTree;
	}

}
