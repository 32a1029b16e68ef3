package com.pelviza.config.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * This interface is implemented by views that provide menus.
 * 
 */
public interface MenuHandler {
	
	/**
	 * Returns the menu for the current view.
	 * 
	 * @return The menu for the current view.
	 */
	public JMenu getMenu();

	/**
	 * Returns the default action of the view.
	 * 
	 * @return The default action of the view.
	 */
	public Action getDefaultAction();

	/**
	 * Shows the local pop up menu of the view.
	 * 
	 * @param	c			The component to anchor the pop up menu.
	 * @param	x			The horizontal position of the menu.
	 * @param	y			The vertical position of the menu.
	 * @param	action		The action associated with the menu.
	 */
	public void showPopupMenu(Component c, int x, int y, Runnable action);

	/**
	 * Lets listeners know that an action was successful.
	 */
	public void actionDone();

	/**
	 * Updates the menu state.
	 */
	public void updateMenuState();
}
