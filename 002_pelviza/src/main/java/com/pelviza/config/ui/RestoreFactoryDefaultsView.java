/*
 * Shows a one-column panel with a heading, a revert checkbox and a Restore Now action. Pressing
 * the action queues a factory-defaults restore, carrying the checkbox state, followed by a reboot
 * for the target device, and runs them in an action window. The view holds no editable settings,
 * so its change-tracking methods report nothing to save.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;

import java.awt.Component;

import javax.swing.JCheckBox;

public class RestoreFactoryDefaultsView extends ConfigViewImpl {

	GridContentPanel content = null;
	JCheckBox revertOption_UIC;
	
	public RestoreFactoryDefaultsView() throws Exception {
		content = new GridContentPanel(1);

		content.addTextLine("RestoreFactoryDefaultsHeading");
		revertOption_UIC = content.addJCheckBox("RestoreFactoryDefaultsRevertOption", null);
		content.addAction(null, new ConfigAction("RestoreNowBtn", this, "doRestoreFactoryDefaultsAction"), "RestoreNowBtnDesc");
		content.addVGlue();
	}
	

	public String getName() {
		return "RestoreFactoryDefaultsView";
	}

	public Component getViewContent() {
		return content;
	}

	public Component getViewButtons() { return null; }

	public boolean hasChanges() { return false; }
	public boolean saveChanges() {	return true; }
	public void refreshSettings() throws Exception { return; }
	public void cancelChanges() { return; }

	/* Restore Now/Reboot button  */
	public void doRestoreFactoryDefaultsAction() {
		ActionCommandWindow window = new ActionCommandWindow("RestoreFactoryDefaults", getWindow());
		
		// The checkbox is read when the button is pressed, not when the view is built. getTarget()
		// is cast to Device for both events, and the restore event is added before the reboot
		// event.
		window.addEvent("RestoreFactoryDefaultsMsg", ActionCommandEventFactory.createRestoreFactoryDefaultsEvent((Device) getTarget(), revertOption_UIC.isSelected()));
		window.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent((Device) getTarget()));
				
		window.run(true);
	}
}
