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

/**
 * This should be the parent of all zigbee views, it is similar to a RciConfigView
 * 
 */
public abstract class ZigbeeConfigView extends ConfigViewImpl {

	// The zigbee protocol we are working with
	protected ZigbeeNetwork zigbeeNetwork;
	protected ZigbeeNode zigbeeNode;

	//Setting, state and descriptor trees for this view
	protected KvpNode viewStateTree;
	protected KvpNode viewSettingTree;
	protected KvpNode viewDescriptorTree;

	protected JPanel contentPanel;
	JScrollPane scrollPane;
	protected JPanel viewContent;

	public ZigbeeConfigView(Device target, ZigbeeNetwork network,ZigbeeNode node) throws Exception {
		// The shorter constructor always creates an editable view.
		this(target, network, node, false);	//Allow editing
	}

	public ZigbeeConfigView(Device target, ZigbeeNetwork network,ZigbeeNode node, boolean readOnly) throws Exception {
		super(readOnly);
		super.setTarget(target);
		this.zigbeeNetwork = network;
		this.zigbeeNode = node;

		this.viewStateTree = new KvpNode();
		this.viewSettingTree = new KvpNode();
		this.viewDescriptorTree = new KvpNode();

		viewContent = new JPanel(new BorderLayout());
		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		viewContent.add(scrollPane, BorderLayout.CENTER);
		// getViewButtons is called during construction, so a subclass override runs before the
		// subclass fields are initialised.
		viewContent.add(getViewButtons(), BorderLayout.SOUTH);
	}

	/**
	 * This returns the panel containing all the UI components of this view.
	 */
	public JPanel getContentPanel(){
		return contentPanel;
	}
	
	public ZigbeeNode getZigbeeNode() {
		return zigbeeNode;
	}
	
	public ZigbeeNetwork getZigbeeNetwork() {
		return zigbeeNetwork;
	}
	
	public Component getViewContent() {
		return(viewContent);
	}

	public void activate() throws DeviceCommandException {
		super.activate();

		// Data is fetched only when either node tree is empty; if both already hold data the
		// cached trees are shown without a device request.
		if(!getZigbeeNode().getSettingTree().hasData() || !getZigbeeNode().getStateTree().hasData())
			sendRefresh(false);	//load the trees' current data

		refreshView();
		viewContent.validate();
		viewContent.repaint();
	}

	/**
	 * Called before this view is deactivated.
	 * Displays dialog that tells the user to save or
	 * discard their changes for this node.
	 * @return false if the current view can not be deactivated right now.
	 */
	public boolean deactivate() throws DeviceCommandException {
		if(!super.deactivate()){
			return(false);
		}

		if(hasChanges()){
			Object[] options = { "Save", "Discard", "Cancel" };
			// Cancel is the default option, so closing the dialog or pressing Enter keeps the view
			// active.
			int result = JOptionPane.showOptionDialog(getWindow(),
					ConfigResource.getUiRbString("ChangesExistWarning"),
					ConfigResource.getUiRbString("ChangesExistTitle"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null,
					options, options[2]);
			if (result == JOptionPane.YES_OPTION) {
				// A failed save blocks deactivation, so unsaved edits are not dropped silently.
				if(!validateAndSaveChanges()){
					return(false);	//Make the user either save successfully or discard,
					//otherwise the changes will be lost forever and never saved.
				}
			}
			else if (result == JOptionPane.NO_OPTION) {
				cancelChanges();
				return(true);
			}else{
				return(false);
			}
		}
		return(true);
	}

	/**
	 * Returns true if the view's setting, state, or descriptor tree
	 * have changed.
	 */
	public boolean hasChanges() {
		// Read-only views never report changes, so deactivate never prompts for them.
		if(isReadOnly()){
			return(false);
		}
		return (viewSettingTree.hasChanged()
				|| viewStateTree.hasChanged()
				|| viewDescriptorTree.hasChanged());
	}

	public boolean saveChanges() throws DeviceCommandException {
		if(getTarget() == null || !hasChanges()){
			return(true);
		}

		final KvpNode tempSettingTree = new KvpNode();
		KvpNode stateChanges = new KvpNode();
		KvpNode descriptorChanges = new KvpNode();

		// Only setting changes are sent below; state and descriptor changes are gathered but not
		// written to the node.
		getChanges(tempSettingTree, stateChanges, descriptorChanges);

		ActionCommandWindow window = new ActionCommandWindow("SaveConfig",
				getWindow());

		if (tempSettingTree.hasChanged()) {
			window.addEvent("SetSettingsActionMsg", new ActionCommandEvent() {
				public void run() throws Exception {
					ZigbeeConfigView.this.zigbeeNode.getSettingTree().setTree(tempSettingTree);
				}
			});
		}

		// Changes are committed only after the window run succeeds; on failure they stay marked as
		// changed.
		if (!window.run(true)) {
			return false;
		}
		commitChanges();

		// update the screen
		refreshView();

		return true;
	}

	/**
	 * No device request is made; the view is rebuilt from the node's current trees.
	 */
	public void cancelChanges() throws DeviceCommandException {
		// by calling refreshView() without making a RCI request, all the
		// components should return to the most recent trees
		refreshView();
	}

	public void refreshSettings() throws Exception {
		if(getTarget() == null){
			return;
		}
		sendRefresh(true);
		refreshView();
	}

	public void getChanges(KvpNode settingChanges, KvpNode stateChanges,
			KvpNode descriptorChanges) {
		if(isReadOnly()){
			return;
		}
		settingChanges.merge(viewSettingTree, false);
		stateChanges.merge(viewStateTree, false);
		descriptorChanges.merge(viewDescriptorTree, false);
	}

	public void commitChanges() {
		if(isReadOnly()){
			return;
		}
		viewSettingTree.resetChanged();
		viewStateTree.resetChanged();
		viewDescriptorTree.resetChanged();
	}

	/**
	 * getLatest is passed to both trees; the state tree is queued before the settings tree, and
	 * the run result is ignored.
	 */
	protected void sendRefresh(final boolean getLatest){

		ActionCommandWindow requestWindow = new ActionCommandWindow(
				"RefreshConfig", getWindow());

		requestWindow.addEvent("RefreshZigbeeNodeStateMsg",
				new ActionCommandEvent() {
			public void run() throws Exception {
				ZigbeeConfigView.this.zigbeeNode.getStateTree().refreshTree(getLatest);
			}
		});

		requestWindow.addEvent("RefreshZigbeeNodeSettingsMsg",
				new ActionCommandEvent() {
			public void run() throws Exception {
				ZigbeeConfigView.this.zigbeeNode.getSettingTree().refreshTree(getLatest);
			}
		});
		requestWindow.run(true);
	}

}
