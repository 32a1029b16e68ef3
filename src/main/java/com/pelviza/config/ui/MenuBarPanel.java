package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * This class displays a title, a menu bar and a panel containing a custom view.
 * 
 */
public class MenuBarPanel extends JPanel {

	/**
	 * The profile used for the title and the custom settings. 
	 */
	protected String resource;
	
	/**
	 * The panel contained in this window.
	 */
	protected JComponent mainPane;

	/**
	 * The menu bar.
	 */
	protected JMenuBar menuBar;
	
	/**
	 * The bold title displayed in the upper-left corner.
	 */
	protected JLabel title;

	/**
	 * Creates a panel with the title and menu bar but no main pane yet, and sets the profile to
	 * use.
	 * 
	 * @param resource The resource bundle to retrieve values from
	 */
	public MenuBarPanel(String resource) {
		// The title and menu bar are built here, so addMenu and getTitle work before setMainPane
		// is called.
		super();
		this.resource = resource;
		setMainPane(null);
	}
		
	/**
	 * Create a panel with the specified properties.
	 * 
	 * @param	resource	The profile the panel belongs to.
	 * @param	mainPane	The panel contained in this window.
	 */
	public MenuBarPanel(String resource, JComponent mainPane) {
		super();
		this.resource = resource;
		setMainPane(mainPane);
	}
	
	/**
	 * Returns the title shown in the menu bar of the panel.
	 * 
	 * @return The title shown in the menu bar of the panel.
	 */
	public JLabel getTitle() {
		return title;
	}

	/**
	 * Returns the panel contained in this window.
	 * 
	 * @return main pane
	 */
	public JComponent getMainPane()
	{
		return mainPane;
	}

	/**
	 * Sets the panel contained in this window and builds the layout.
	 * 
	 * @param mainPane The panel to display
	 */
	public void setMainPane(JComponent mainPane)
	{
		// A pane set before is taken out, so only the new one stays in the centre area.
		if (this.mainPane != null) {
			remove(this.mainPane);
		}
		this.mainPane = mainPane;

		// The layout must be built before loadProfile, which sets the font on the title label that
		// setupLayout creates.
		setupLayout();
		loadProfile(resource);
		revalidate();
		repaint();
	}
	
	/**
	 * Adds a top-level menu for this panel.
	 *
	 * @param menu The menu to add.
	 */
	public void addMenu(JMenuItem menu) {
		menuBar.add(menu);
	}
	
	/**
	 * Adds a top-level menu for this panel.
	 *
	 * @param menu The menu to add.
	 */
	public void addMenu(AbstractButton menu) {
		menuBar.add(menu);
		// Icon buttons drop their text so that only the icon shows in the bar.
		if (menu.getIcon() != null) {
			menu.setText(null);
		}
		menu.setFocusPainted(false);
		menu.setMargin(new Insets(1, 1, 1, 1));
	}

	/**
	 * Adds a top-level menu for this panel.
	 *
	 * @param menu The menu to add.
	 */
	public void addMenu(DropDownMenuButton menu) {
		// Both halves of the split button get the same tight margin and no focus painting as plain
		// buttons.
		menuBar.add(menu);
		JButton mainButton = menu.getMainButton();
		mainButton.setFocusPainted(false);
		mainButton.setMargin(new Insets(1, 1, 1, 1));
		JButton dropDownButton = menu.getDropDownButton();
		dropDownButton.setFocusPainted(false);
		dropDownButton.setMargin(new Insets(1, 1, 1, 1));
	}

	/**
	 * Adds a panel to the menu bar of this panel.
	 *
	 * @param panel The panel to add.
	 */
	public void addMenu(JPanel panel) {
		menuBar.add(panel);
	}

	/**
	 * Adds a component to the menu bar of this panel.
	 *
	 * @param c The component to add.
	 */
	public void addMenu(Component c) {
		menuBar.add(c);
	}

	/**
	 * Loads the settings of the profile.
	 * 
	 * @param resource The resource bundle containing the settings
	 */
	protected void loadProfile(String resource) {

		// A configured heading font replaces the bold 16 point default only when one is found, so
		// the default from setupLayout remains otherwise.
		Font font = ConfigSettings.getFont(resource, "HeadingFont", "MenuBarPanel", "HeadingFont");
		if (font != null) {
			title.setFont(font);
		}		
	}

	/**
	 * Saves the settings of the profile.
	 * 
	 * @param resource The resource bundle containing the settings
	 */
	protected void saveProfile(String resource) {
		
	}
	
	/**
	 * Creates the layout for this panel.
	 */
	private void setupLayout() {
		
		// The title and menu bar are built on the first call only, so a later call to setMainPane
		// keeps them and the menus added to the bar.
		if (menuBar == null) {
			setLayout(new BorderLayout()); 
			
			title = new JLabel(ConfigResource.getUiRbString(resource + "Title"));
			title.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			Font font = title.getFont();
			font = new Font(font.getFamily(), Font.BOLD, 16);
			title.setFont(font);

			menuBar = new JMenuBar();
			menuBar.add(title);
			// The glue follows the title, so any menus added later are pushed to the right end of
			// the bar.
			menuBar.add(Box.createHorizontalGlue());

			add(menuBar, BorderLayout.NORTH);
		}

		// A null main pane leaves the centre area empty, and only the title and menu bar are
		// shown.
		if (mainPane != null) {
			add(mainPane, BorderLayout.CENTER);
		}
    }
}
