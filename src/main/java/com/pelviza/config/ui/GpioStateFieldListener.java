/*
 * Keeps each pin's key-value field in step with its asserted and unasserted controls, and enables
 * the set-pins button only while the view reports changes.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.RciProtocol;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

class GpioStateFieldListener extends ControlChangeAdapter {
	
	private final GpioStateView view;
	
	GpioStateFieldListener(GpioStateView view) {
		this.view = view;
	}
	
	public void changePerformed(Object src, ActionEvent srcA, FocusEvent srcF) {
		for(int i=0; i<view.pinAsserted_UIC.length; i++) {
			// Either control of a pair triggers the update, but the stored value comes from the
			// asserted control's selection alone.
			if ((src == view.pinAsserted_UIC[i]) || (src == view.pinUnasserted_UIC[i])) {
				view.pinKvpField[i].setStringValue(RciProtocol.assertedString(view.pinAsserted_UIC[i].isSelected()));
			}
		}
		// Runs after every event, even from unrelated controls.
		view.setGpioPinsBtn.setEnabled(view.hasChanges());
	}
}
