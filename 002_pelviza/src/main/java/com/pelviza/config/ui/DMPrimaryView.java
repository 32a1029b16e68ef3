package com.pelviza.config.ui;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * This interface is implemented by modules which desire to replace the standard
 * 'device' display in within a module.
 */
public interface DMPrimaryView {

	/**
	 * Return the contents of the primary window.
	 *  
	 * @return Component to display as application window
	 */
	public Component getComponent();

	/**
	 * Activate the primary view, this is when the module view is brought
	 * into use. 
	 */
	public void activate();
	
	/**
	 * Inactivate the primary view, called prior to bringing another module
	 * into use. 
	 */
	public void deactivate();

	/**
	 * Add 'File Menu'  extensions
	 * @param parent - menu receiving the extensions
	 */
	public int addFileMenuExtensions(JMenu parent);

	/**
	 * Add 'View Menu' extensions to the primary view.
	 * @param parent - menu receiving the extensions
	 */
	public int addViewMenuExtensions(JMenu parent);

	/**
	 * Add 'Help Menu'  extensions
	 * @param parent - menu receiving the extensions
	 */
	public int addHelpMenuExtensions(JMenu parent);

	/**
	 * Add user menus to the application menu bar.
	 * 
	 * @param applicationMenus - main menus of the application
	 * @return number of menus added.
	 */
	public int addMainMenus(JMenuBar applicationMenus);
}
