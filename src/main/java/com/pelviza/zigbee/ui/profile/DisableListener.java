/*
 * Removes a setting from the selected profile of a ProfilePage when its button fires, using the
 * event's action command as the setting key, then redraws the page.
 */
package com.pelviza.zigbee.ui.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DisableListener implements ActionListener {
	ProfilePage profilePage;
	public DisableListener(ProfilePage profilePage) {
		super();
		this.profilePage = profilePage;
	}
	
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		profilePage.getSelectedProfile().getSettings().remove(command);
		profilePage.updateProfile();
	}

}
