package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;

/**
 * Edits each GPIO pin's mode (in, out or serial). The values come from the internal state tree's
 * gpio_mode node, merged into the view settings tree.
 */
public class GpioView extends RciConfigView {

	// Constants.
	
	// Variables.
	ControlChangeAdapter fieldListener;
	
	// visual controls
	GridContentPanel content;

	// configuration field controls
	KvpField[] pinKvpField;
	JComboBox[] pin_UIC;

	// Constructors.

	public GpioView() throws Exception {
		super(true);
		
		// Make the settings fields appear on this view
		setIncludeSettingsFields(true);
		
		setupLayout();
	}
	
	// Methods.
	
	/**
	* Returns a unique identifier for this view.
	*
	* @return A unique string identifier for this view.
	*/
	public String getName() {
		return "GpioView";
	}
	
	/**
	* Returns the visual component containing the view content.
	* 
	* @return The content component for this view.
	*/
	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// Clear any prior content
		content.removeAll();

		if (getTarget() == null)
			return;
		
		pinKvpField = new KvpNode[getTarget().getGpioCount()];
		pin_UIC = new JComboBox[getTarget().getGpioCount()];
		
		String[] pinModeValues = { "in", "out", "serial" };
		
		content.addTextLine("GpioViewDesc");
		for (int c = 0; c < getTarget().getGpioCount(); c++) {
			pin_UIC[c] = content.addJComboBox("GpioPin" + (c+1), "GpioPin" + (c+1) + "Desc", pinModeValues, fieldListener);
		}

		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {
		// Clear any previous view settings data
		viewSettingTree.clear();

		// Get references to the view settings tree KVP data (must be
		// references in order to detect changes)
		KvpNode targetIoPinGrpNode = viewSettingTree.mergeChild(getTarget().getInternalStateTree().getChild("gpio_mode"), true);
		// If there is no gpio_mode node, every pin field keeps its previous value from
		// pinKvpField.
		if (targetIoPinGrpNode != null) {
			int ioPinCount = getTarget().getGpioCount();
			for (int c = 0; c < ioPinCount; c++) {
				String pinNodeName = "pin" + (c+1);
				pinKvpField[c] = targetIoPinGrpNode.getChild(pinNodeName);
			}
		}
	}

	protected void refreshViewControls() {
		if (getTarget() == null)
			return;
		
		for (int c = 0; c < getTarget().getGpioCount(); c++) {
			pin_UIC[c].setEnabled(pinKvpField[c] != null);
			if (pinKvpField[c] != null) {
				// For multiple targets, an empty value means the targets disagree. "varies" is
				// inserted once at index 0 and selected.
				if (isMultipleTarget() && (pinKvpField[c].getStringValue().length() == 0)) {
					// Display "varies" as the first option in the list
					if (!pin_UIC[c].getItemAt(0).equals("varies"))
						pin_UIC[c].insertItemAt("varies", 0);
					pin_UIC[c].setSelectedIndex(0);
				} else
					pin_UIC[c].setSelectedItem(pinKvpField[c].getStringValue());
			}
		}
	}
	
	// Setup the visual layout of the controls.
	private void setupLayout() {
		content = new GridContentPanel(getName(), 1);
		
		// Create the listener to handle all changes to controls
		// in this view
		fieldListener = new ControlChangeAdapter() {
				public void changePerformed(Object source, ActionEvent event, FocusEvent focusEvent) {
					for (int c = 0; c < pin_UIC.length; c++) {
						if (source == pin_UIC[c]) {
							// Choosing "varies" clears the value and resets the changed flag, so
							// it is not treated as an edit to save.
							if (pin_UIC[c].getSelectedItem().equals("varies")) {
								pinKvpField[c].setStringValue("");
								pinKvpField[c].resetChanged();
							} else
								pinKvpField[c].setStringValue(pin_UIC[c].getSelectedItem().toString());
						}
					}
				}
		};
	}
}
