package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A panel with a title and menu bar on top and an optional main pane below.
 */
public class MenuBarPanel extends JPanel {

	//---------------------------------------------------------------------------
	//MemberVariablesRegion
	//---------------------------------------------------------------------------
	
	protected String resource;
	protected JComponent mainPane;
	protected JMenuBar menuBar;
	protected JLabel title;
	//-------------------------------------------------------------
	// bean methods
	//-------------------------------------------------------------
	
	public MenuBarPanel(String resource) {
		this.resource = resource;
		// Builds the title and menu bar, so addMenu and getTitle work before a main pane is set.
		setMainPane(null);
	}

	public MenuBarPanel(String resource, JComponent mainPane) {
		this.resource = resource;
		setMainPane(mainPane);
	}

	public JLabel getTitle() {
		return title;
	}

	public JComponent getMainPane() {
		return mainPane;
	}

	/**
	 * Each call puts the new pane in place of the old one and reloads the profile; the title and
	 * menu bar are created on the first call only, so items added earlier stay.
	 */
	public void setMainPane(JComponent mainPane) {
		if (this.mainPane != null)
			remove(this.mainPane);
		this.mainPane = mainPane;
		setupLayout();
		loadProfile(resource);
		revalidate();
		repaint();
	}
	
	public void addMenu(JMenuItem item) {
		menuBar.add(item);
	}

	public void addMenu(JButton button) {
		menuBar.add(button);
		// Buttons with an icon show only the icon.
		if (button.getIcon() != null)
			button.setText(null);
		button.setMargin(new Insets(1, 1, 1, 1));
	}

	public void addMenu(JPanel pane) {
		menuBar.add(pane);
	}

	protected void loadProfile(String resource) {
		// A configured heading font replaces the bold 16 point title font set in setupLayout.
		Font f = ConfigSettings.getFont(resource, "HeadingFont",	"MenuBarPanel", "HeadingFont");
		if (f != null) title.setFont(f);
	}

	protected void saveProfile(String resource) {
		//TODO: Add support
	}

	// -------------------------------------------------------------
	// implementation
	// -------------------------------------------------------------

	private void setupLayout() {
		if (menuBar == null) {
			setLayout(new BorderLayout());

			// The title text comes from the resource key with "Title" appended, for example
			// "DeviceTitle" for resource "Device".
			title = new JLabel(ConfigResource.getUiRbString(resource + "Title"));
			title.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			Font f = title.getFont();
			title.setFont(new Font(f.getFamily(), Font.BOLD, 16));

			menuBar = new JMenuBar();
			menuBar.add(title);
			menuBar.add(Box.createHorizontalGlue());

			add(menuBar, BorderLayout.NORTH);
		}
		if (mainPane != null)
			add(mainPane, BorderLayout.CENTER);
	}

}
