/*
 * Lets listeners reach the profile being edited and redraw it.
 */
package com.pelviza.zigbee.ui.profile;

import com.pelviza.zigbee.configuration.profiles.Profile;

public interface ProfilePage {
	public Profile getSelectedProfile();
	public void updateProfile();

}
