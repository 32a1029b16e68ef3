/*
 * Adds a setting to the selected profile of a ProfilePage when a "Set This Parameter" button
 * fires. The action command is the AT command, looked up among device settings, then network
 * settings. Enumerations start at "0" and every other type at an empty string, and the page is
 * then redrawn.
 */
package com.pelviza.zigbee.ui.profile;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NewParamListener implements ActionListener {
	
	private ProfilePage dialog;
	
	public NewParamListener(ProfilePage dialog) {
		super();
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Lookup this command to determine what type of element it is
		Setting set = SettingsManager.getDeviceSettingByAtCommand(command);
		// if it's null, check network setings
		if(set == null){
			set = SettingsManager.getNetworkSettingByAtCommand(command);
		}
		// Precondition: one of the two lookups must find the command, since a null setting makes
		// this call throw.
		DescriptorElement dElem = set.getDescriptor();
		// Depending on descriptor type, add default value
		if(dElem instanceof EnumerationElement){
			dialog.getSelectedProfile().getSettings().put(command, "0");
		}else if(dElem instanceof NumericElement){
			dialog.getSelectedProfile().getSettings().put(command, "");
		}else{
			dialog.getSelectedProfile().getSettings().put(command, "");
		}
		dialog.updateProfile();
	}

}
