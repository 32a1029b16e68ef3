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
 * Panel with a menu bar holding a title and items above an optional main pane; resource prefixes
 * the title string and names the saved profile.
 */
public class MenuBarPanel extends JPanel
{
	protected String resource;
	protected JComponent mainPane;
	protected JMenuBar menuBar;
	protected JLabel title;

	/**
	 * Root constructor.
	 * 
	 * @param resource The name of the resource string in the properties file.
	 */
	public MenuBarPanel(String resource)
	{
		super();
		this.resource = resource;
		// Builds the title and menu bar, so menus can be added before a main pane is set.
		setMainPane(null);
	}

	/**
	 * Root constructor.
	 * 
	 * @param resource The name of the resource string in the properties file.
	 * @param mainPane The main panel of this MenuBarPanel.
	 */
	public MenuBarPanel(String resource, JComponent mainPane)
	{
		super();
		this.resource = resource;
		setMainPane(mainPane);
	}

	/**
	 * Returns the title label.
	 * 
	 * @return The title label.
	 */
	public JLabel getTitle()
	{
		return title;
	}

	/**
	 * Returns the root component of the MenuBar panel.
	 * 
	 * @return The JComponent this MenuBar surrounds.
	 */
	public JComponent getMainPane()
	{
		return mainPane;
	}
	
	/**
	 * Sets the main pane of this MenuBar.
	 * 
	 * @param mainPane The main pane.
	 */
	public void setMainPane(JComponent mainPane)
	{
		// Each call puts the new pane in place of the old one and reloads the profile; the title
		// and menu bar are created on the first call only, so menus added earlier stay.
		if (this.mainPane != null)
			remove(this.mainPane);
		this.mainPane = mainPane;
		
		// Layout.
		setupLayout();
		
		// Load profile.
		loadProfile(resource);
		revalidate();
		repaint();
	}
	
	/**
	 * Adds the given menu item to the menu bar.
	 * 
	 * @param jmi The menu item to add to the menu bar.
	 */
	public void addMenu(JMenuItem jmi)
	{
		menuBar.add(jmi);
	}
	
	/**
	 * Adds the given button to the menu bar.
	 * 
	 * @param jb The button to add to the menu bar.
	 */
	public void addMenu(JButton jb)
	{
		menuBar.add(jb);
		// Buttons with an icon show only the icon.
		if(jb.getIcon() != null) 
			jb.setText(null);
		jb.setMargin(new Insets(1,1,1,1));
	}
	
	/**
	 * Loads saved panel profile.
	 */
	protected void loadProfile(String name)
	{
		Font font;
		// Heading font.
		font = ConfigSettings.getFont(name, "HeadingFont",
				"MenuBarPanel", "HeadingFont");
		if (font != null)
			title.setFont(font);
	}

	/**
	 * Saves the panel profile. Does nothing in this panel.
	 */
	protected void saveProfile(String name)
	{
	}

	/**
	 * Sets up the layout and components.
	 */
	private void setupLayout()
	{
		if (menuBar == null)
		{
			// Set layout.
			setLayout(new BorderLayout());
			
			// Add title.
			title = new JLabel(ConfigResource.getUiRbString(resource + "Title"));
			title.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			Font titleFont = title.getFont();
			// Style 1 is bold; a saved HeadingFont in loadProfile replaces this default.
			title.setFont(new Font(titleFont.getFamily(), 1, 16));
			
			// Add menu bar.
			menuBar = new JMenuBar();
			menuBar.add(title);
			// Glue pushes items added later to the right end of the bar.
			menuBar.add(Box.createHorizontalGlue());
			add(menuBar, BorderLayout.NORTH);
		}
		
		// Add main pane.
		if (mainPane != null)
			add(mainPane, BorderLayout.CENTER);
	}
}
