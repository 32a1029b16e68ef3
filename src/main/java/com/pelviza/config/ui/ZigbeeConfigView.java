package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEvent;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lombok.SneakyThrows;

/**
 * Base class for implementing Zigbee related views.
 */
public abstract class ZigbeeConfigView  extends ConfigViewImpl
{
	/**
	 * Abstract base for views of one Zigbee node; subclasses fill contentPanel and the three view
	 * trees.
	 */
	protected ZigbeeNetwork zigbeeNetwork;
	protected ZigbeeNode zigbeeNode;
	
	protected KvpNode  viewStateTree;
	protected KvpNode  viewSettingTree;
	protected KvpNode  viewDescriptorTree;
	
    protected JPanel   contentPanel;

	// the scroll pane for the content panel
    JScrollPane		  scrollPane;
    
	// The config view content
	protected JPanel   viewContent;
	
	public ZigbeeConfigView(Device device, ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode) throws Exception
	{
		this(device, zigbeeNetwork, zigbeeNode, false);
	}
	public ZigbeeConfigView(Device device, ZigbeeNetwork zigbeeNetwork, ZigbeeNode zigbeeNode, boolean readOnly) throws Exception
	{
		// set read only before the views are built
		super(readOnly);
		
		super.setTarget(device);
		this.zigbeeNetwork = zigbeeNetwork;
		this.zigbeeNode = zigbeeNode;
		
		// setup the state and setting trees
		viewStateTree = new KvpNode();
		viewSettingTree = new KvpNode();
		viewDescriptorTree = new KvpNode();
		
		viewContent = new JPanel(new BorderLayout());

		contentPanel = new JPanel();

		scrollPane = new JScrollPane(contentPanel);
		viewContent.add(scrollPane, BorderLayout.CENTER);
		// The view buttons sit below the scrolling content, so they stay visible while the content
		// scrolls.
		viewContent.add(getViewButtons(), BorderLayout.SOUTH);
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}
	
	public ZigbeeNode getZigbeeNode()
	{
		return zigbeeNode;
	}
	
	public ZigbeeNetwork getZigbeeNetwork()
	{
		return zigbeeNetwork;
	}
	
	/**
	 * @return The view content
	 */
	public Component getViewContent()
	{
		return viewContent;
	}

	/**
	 * Activate the view
	 */
	public void activate() throws DeviceCommandException
	{
		super.activate();
		
		// refresh from the device?
		if(!getZigbeeNode().getSettingTree().hasData() || !getZigbeeNode().getStateTree().hasData())
			sendRefresh(false);
		
		// refresh the view
		refreshView();
		viewContent.validate();
		viewContent.repaint();
	}

	/**
	 * Deactivate the view
	 * @return false if the panel wants to remain in view, true if it is ok to
	 *     move to another panel
	 */
	public boolean deactivate() throws DeviceCommandException
	{
		// see if the viewimpl is ok with deactivating
		if(!super.deactivate())
		{
			return false;
		}

		if(hasChanges())
		{
			// Changes have been made -- ask if they want to save them
			Object []options = {"Save","Discard", "Cancel"};

			// The options array is Save, Discard, Cancel, so Save maps to YES_OPTION, Discard to
			// NO_OPTION and Cancel to CANCEL_OPTION, and Cancel is the default choice.
			int ret = JOptionPane.showOptionDialog(getWindow(),
					ConfigResource.getUiRbString("ChangesExistWarning"),
					ConfigResource.getUiRbString("ChangesExistTitle"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[JOptionPane.CANCEL_OPTION]);

			switch(ret)
			{
				case JOptionPane.YES_OPTION:
					// If they want to save the changes and the save failed then don't continue
					// but if the save succeeded, then continue
					if(!validateAndSaveChanges())
					{
						return false;
					}
					break;
				case JOptionPane.NO_OPTION:
					return true;
				case JOptionPane.CANCEL_OPTION:
					return false;
				// Closing the dialog returns CLOSED_OPTION, which lands here and keeps the view,
				// the same as Cancel.
				default:
					return false;
			}
		}

		return true;
	}

	/**
	 * See if the view has changes that may need to be saved.
	 * @return true if it has changes, false if no changes (also false for read-only)
	 */
	public boolean hasChanges()
	{
		if(isReadOnly())
		{
			return false;
		}

		return viewSettingTree.hasChanged() || viewStateTree.hasChanged() || viewDescriptorTree.hasChanged();
	}

	/**
	 * Save any changes that exist
	 * @returns true if the save was successful. false if unsuccessful.
	 * Successfully saving will reset the UI.
	 */
	@SneakyThrows
	public boolean saveChanges() throws DeviceCommandException
	{
		// Check to see if any changes have been made
		if(getTarget() != null && hasChanges())
		{
			// Build the kvpTree with changes
			KvpNode stateChanges = new KvpNode();
			final KvpNode settingChanges = new KvpNode();
			KvpNode descriptorChanges = new KvpNode();
			// State and descriptor changes are collected but never sent; only the setting tree
			// reaches the device.
			getChanges(settingChanges, stateChanges, descriptorChanges);
			// only setting changes are sent to the device
			ActionCommandWindow acw = new ActionCommandWindow("SaveConfig",
															  getTarget(),
															  getWindow());
			
			if(settingChanges.hasChanged())
			{
				acw.addEvent("SetSettingsActionMsg", new ActionCommandEvent()
					{
						public void run() throws Exception
						{
							zigbeeNode.getSettingTree().setTree(settingChanges);
						}
					});
			}
			
			// unless cancelled, run the ActionCommandWindow
			if(!acw.run(true))
			{
				return false;
			}
			
			// reset the UI and check for original changes again
			commitChanges();
			refreshView();
			return true;
		}
		return true;
	}

	/**
	 * Cancel any changes.  Ignore any changes just made and continue on
	 * with life :)
	 */
	public void cancelChanges() throws DeviceCommandException
	{
		refreshView();
	}

	/**
	 * refresh the displayed settings
	 * @throws Exception if a device error occurs
	 */
	public void refreshSettings() throws Exception
	{
		if(getTarget() == null) return;

		// Passing true reads the latest data from the device instead of the cached copy.
		sendRefresh(true);

		// get the new settings and refresh them in the UI
		refreshView();
	}

	/**
	 * @param settings the tree to place any setting changes in
	 * @param state the tree to place any state changes in
	 * @param descriptor the tree to place any descriptor changes in
     */
	public void getChanges(KvpNode settings, KvpNode state, KvpNode descriptor)
	{
		if (!isReadOnly())
		{
			// Merging with false is applied the same way to all three trees; read-only views add
			// nothing.
			settings.merge(viewSettingTree, false);
			state.merge(viewStateTree, false);
			descriptor.merge(viewDescriptorTree, false);
		}
	}

	/**
	 * Commit the settings just sent to the device
     */
	public void commitChanges()
	{
		if (isReadOnly())
		{
			return;
		}
		
		viewSettingTree.resetChanged();
		viewStateTree.resetChanged();
		viewDescriptorTree.resetChanged();
	}

	/**
	 * Sends a refresh to the device.
	 * @param getLatest get the latest information from the device or just use existing cached information in the device instance? true means
	 * get the latest information, false means just reload with whatever is already in the device instance
	 */
	@SneakyThrows
	protected void sendRefresh(final boolean getLatest)
	{
		// refresh the both views
		ActionCommandWindow acw = new ActionCommandWindow("RefreshConfig", getTarget(),
														  getWindow());
		acw.addEvent("RefreshZigbeeNodeStateMsg", new ActionCommandEvent()
		{
			public void run() throws Exception
			{
				zigbeeNode.getStateTree().refreshTree(getLatest);
			}
		});
		acw.addEvent("RefreshZigbeeNodeSettingsMsg", new ActionCommandEvent()
		{
			public void run() throws Exception
			{
				zigbeeNode.getSettingTree().refreshTree(getLatest);
			}
		});
		// The result is ignored, so a cancelled refresh still goes on to refreshView in the
		// callers.
		acw.run(true);
	}
}
