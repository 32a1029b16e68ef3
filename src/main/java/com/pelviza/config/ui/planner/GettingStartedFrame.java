/*
 * Opens a help window that shows HTML from a URL in a read-only pane, where clicked links open in
 * the same pane. It also has a "Show on Startup" checkbox and an Exit button. The checkbox state
 * is stored in ConfigSettings under the resource name, so the static isShowOnStartup can decide
 * whether to open the window before any instance exists. The resource string also forms the keys
 * for the title and icon.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class GettingStartedFrame extends JFrame implements HyperlinkListener, ActionListener {

	private JEditorPane helpPanel;
	private JCheckBox showOnStartup;
	private JButton closeButton;

	private String resource;
	
	public GettingStartedFrame(JFrame owner, String resource, URL url) {
		// Must be assigned before initializeUserInterface, which builds resource keys from it; for
		// example, "Welcome" gives "WelcomeTitle" and "WelcomeImage".
		this.resource = resource;
		
		initializeUserInterface(owner, url);
		// Runs after the UI is built, because it sets the checkbox created there.
		loadProfile();
	}
	
	private void initializeUserInterface(JFrame owner, URL url) {
		this.setSize(640, 480);
		this.setLocationRelativeTo(owner);
		
		this.setTitle(ConfigResource.getUiRbString(resource + "Title"));
		this.setIconImage(ConfigResource.getImageRbIcon(resource + "Image").getImage());
		
		//set up the overview helpPanel
		try {
			// If the URL cannot be loaded, an empty helpPanel is used instead.
			helpPanel = new JEditorPane(url);
		} catch (IOException e) {
			e.printStackTrace();
			// A blank pane replaces a failed load, so the later setup calls still have a pane to
			// work on.
			helpPanel = new JEditorPane();
		}

		//create the frame layout
		this.setLayout(new BorderLayout());
		// A JEditorPane sends hyperlink events only while it is not editable, so hyperlinkUpdate
		// depends on this setting.
		helpPanel.setEditable(false);
		helpPanel.addHyperlinkListener(this);
		this.add(new JScrollPane(helpPanel), BorderLayout.CENTER);

		//create the checkbox component
		showOnStartup = new JCheckBox("Show on Startup");
		showOnStartup.addActionListener(this);

		JPanel checkPanel = new JPanel(new BorderLayout());
		JPanel checkPanelRight = new JPanel(new BorderLayout());
		checkPanel.add(checkPanelRight, BorderLayout.EAST);
		checkPanelRight.add(showOnStartup, BorderLayout.WEST);

		closeButton = new JButton("Exit");
		closeButton.addActionListener(this);
		// Capping the maximum size at the minimum stops the layout from stretching the button.
		closeButton.setMaximumSize(closeButton.getMinimumSize());
		checkPanelRight.add(closeButton, BorderLayout.EAST);
		this.add(checkPanel, BorderLayout.SOUTH);
	}
	
	public static boolean isShowOnStartup(String resource) {
		String key = "ShowOnStartup";
		// The "undefined" default tells a missing key apart from a stored false; a missing or null
		// value means the window is shown.
		String value = ConfigSettings.getProperty(resource, key, "undefined");
		if (value == null || value.equals("undefined")) {
			return true; //default to show
		}
		return ConfigSettings.getBoolean(resource, key);
	}
	
	public static void setShowOnStartup(String resource, boolean b) {
		ConfigSettings.setBoolean(resource, "ShowOnStartup", b);
	}

	public void loadProfile() {
		showOnStartup.setSelected(isShowOnStartup(resource));
	}

	public void saveProfile() {
		setShowOnStartup(resource, showOnStartup.isSelected());
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				// If the page fails to load, the error is ignored and the current page stays.
				helpPanel.setPage(event.getURL());
			} catch (IOException ex) {};
		}
	}

	public void actionPerformed(ActionEvent ae) {
		// Each toggle is saved at once, not when the window closes.
		if (ae.getSource() == showOnStartup) {
			//save the state of the 'Show On Startup' property
			saveProfile();
		} else if (ae.getSource() == closeButton) {
			// Exit only hides the frame; it is not disposed.
			this.setVisible(false);
		}
	}
}
