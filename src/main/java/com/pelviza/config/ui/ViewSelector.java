/*
 * A fixed toolbar of mutually exclusive toggle buttons, one per view Action. The map from action
 * to button lets setSelected pick a button by its action, and the first button added starts
 * selected.
 */
package com.pelviza.config.ui;

import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ViewSelector extends JToolBar {
	private HashMap<Action, JToggleButton> actions = new HashMap<Action, JToggleButton>();
	private ButtonGroup buttonGroup = new ButtonGroup();
	
	/** ******************************************
	 *		Constructor()
	 ******************************************* */
	public ViewSelector() {
		setFloatable(false);
		setMargin(new Insets(1,1,1,1));
	}
	
	/** ******************************************
	 *		addViewAction()
	 ******************************************* */
	public void addViewAction(Action action) {
		JToggleButton button = new JToggleButton((String)action.getValue("Name"), (Icon)action.getValue("SmallIcon"));
		button.setText(null);
		button.setEnabled(action.isEnabled());
		button.setFocusPainted(false);
		button.setToolTipText((String)action.getValue("ShortDescription"));
		button.setAction(action);
		buttonGroup.add(button);
		// Selects the first button added; later ones start unselected.
		if(buttonGroup.getSelection() == null)
			button.setSelected(true);
		
		// Adding the same action again replaces its map entry, but both buttons stay in the
		// toolbar.
		actions.put(action, button);
		add(button);
	}
	
	/** ******************************************
	 *		setSelected()
	 ******************************************* */
	public void setSelected(Action action) {
		JToggleButton button = actions.get(action);
		// Unknown actions are ignored; selecting a button makes the ButtonGroup deselect the
		// others.
		if(button != null)
			button.setSelected(true);
	}
}
