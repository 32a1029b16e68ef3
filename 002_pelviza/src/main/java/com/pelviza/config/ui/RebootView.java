package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RebootView extends ConfigViewImpl {

	private GridContentPanel content;
	
	/**
	 *  Creates a new RebootView using a grid content panel with text and action components
	 */
	public RebootView() throws Exception {
		// The super constructor is called implicitly. The view is always a single, non-aggregate
		// view with no settings of its own.
		content = new GridContentPanel(1);
		
		content.addTextLine("RebootHeading");
	    // This action calls doRebootAction by name, so renaming the method breaks the action.
	    content.addAction(null, new ConfigAction("Reboot", this, "doRebootAction"), "RebootDesc");
	    content.addVGlue();
	}
	
	/**
	 *  Returns the name of this view.
	 */
	@Override
	public String getName() {
		return "RebootView";
	}
	
	@Override
	public Component getViewContent() {
		return content;
	}
	
	@Override
	public Component getViewButtons() {
		// A null return means the view shows no save or cancel buttons.
		return null;
	}
	
	/**
	 * Returns true if the reboot view has changes.
	 * 
	 * RebootView doesn't need to use a SAVE button, so this is stubbed out.
	 * 
	 * @return false always for the reboot view (cancel is always allowed)
	 */
	@Override
	public boolean hasChanges() {
		return false;
	}
	
	@Override
	public boolean saveChanges(){
		return true;
	}
	
	@Override
	public void refreshSettings() throws Exception {
	}
	
	@Override
	public void cancelChanges() {
	}

	/**
	 * Performs the reboot on the target.  It prompts user to confirm that they'd 
	 * like the device rebooted first.
	 */
	public void doRebootAction() {
		String msg = ConfigResource.getUiRbString("RebootConfirm");
		String title = ConfigResource.getUiRbString("RebootViewTitle");
		
		// Only Yes, index 0, goes on. No and closing the dialog both abort the reboot.
		if (JOptionPane.showConfirmDialog(getWindow(), msg, title, JOptionPane.YES_NO_OPTION) != 0)
			return;
		
	    // Run the Reboot command.
	    ActionCommandWindow messageWindow = new ActionCommandWindow("RebootDialog", this.getWindow());
	    // The cast requires the target to be a Device. Any other ManagedEntity throws
	    // ClassCastException. The run result is not checked.
	    messageWindow.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent((Device)this.getTarget()));
	    messageWindow.run(true);
	}
}
