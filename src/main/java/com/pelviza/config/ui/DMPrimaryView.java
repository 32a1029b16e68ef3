/*
 * Declares what a primary view supplies: its component, its menus, and activate and deactivate
 * hooks.
 */
package com.pelviza.config.ui;

import java.awt.Component;

import javax.swing.JMenu;

public interface DMPrimaryView {
	public Component getComponent();
	public void activate();
	public void deactivate();
	public JMenu [] getMenus();
}
