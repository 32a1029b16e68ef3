/*
 * Gives the text, icon and tooltip used to show an object in a UI.
 */
package com.pelviza.config.core;

import javax.swing.Icon;

public interface LabelProvider  {
	public String getText();
	public Icon getIcon();
	public String getToolTipText();
}
