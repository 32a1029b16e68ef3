/*
 * Dialog that holds a single MessagePane and restores its saved settings under the "MessageWindow"
 * profile. The constructor builds and packs the content. run centres the dialog on its owner,
 * loads the profile, arranges for the profile to be saved when the window is closing, and then
 * shows the dialog.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class MessageWindow extends JDialog {
	
	MessagePane mainContent;
	
	public MessageWindow(Frame owner) {
		this(owner, false);
	}

	public MessageWindow(Frame owner, boolean modal) {
		super(owner, ConfigResource.getUiRbString("MessageWindowTitle"), modal);
		setupLayout();
		pack();
	}
	
	public void run() {
		setLocationRelativeTo(getOwner());
		loadProfile("MessageWindow");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				saveProfile("MessageWindow");
			}
		});
		setVisible(true);
	}
	
	protected void loadProfile(String profileName) {
		Dimension d = ConfigSettings.getDimension(profileName, "Size");
		if (d != null)
			setSize(d);
		// Size is applied here to the dialog. The pane then reads the same Size and Location keys
		// for itself and also restores layout, severity and divider.
		mainContent.loadProfile(profileName);
	}

	protected void saveProfile(String profileName) {
		// Only the pane's values are written. The Location and Size saved are the pane's own, not
		// the dialog's.
		mainContent.saveProfile(profileName);
	}

	protected void setupLayout() {
		getContentPane().setLayout(new BorderLayout());
		mainContent = new MessagePane(this);
		getContentPane().add(mainContent, BorderLayout.CENTER);
	}

}
