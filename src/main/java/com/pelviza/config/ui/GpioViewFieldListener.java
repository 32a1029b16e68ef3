/*
 * Copies a changed pin selector's chosen item, as text, into the key-value field at the same
 * index.
 */
package com.pelviza.config.ui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

class GpioViewFieldListener extends ControlChangeAdapter {
	
	private final GpioView view;
	
	GpioViewFieldListener(GpioView view) {
		this.view = view;
	}
	
	public void changePerformed(Object src, ActionEvent srcA, FocusEvent srcF) {
		for(int i=0; i<view.pin_UIC.length; i++) {
			if (src == view.pin_UIC[i]) {
				// Index pairing means pinKvpField must be at least as long as pin_UIC.
				view.pinKvpField[i].setStringValue(view.pin_UIC[i].getSelectedItem().toString());
			}
		}
	}
}
