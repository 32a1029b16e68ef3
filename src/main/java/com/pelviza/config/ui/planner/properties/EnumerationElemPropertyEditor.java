package com.pelviza.config.ui.planner.properties;

import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.Option;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.util.List;

import javax.swing.JComboBox;

/**
 * This class extends the ComboBoxPropertyEditor class 
 * in order to add custom functionality for Enumeration XBee 
 * descriptor elements.
 */
public class EnumerationElemPropertyEditor extends ComboBoxPropertyEditor {
	
	/**
	 * Constructor for EnumerationElemPropertyEditor class.
	 * @param item The EnumerationElement to associate to this 
	 *  property editor.
	 */
	public EnumerationElemPropertyEditor(EnumerationElement item){		
		// A null option list leaves the combo empty, and the setSelectedIndex(0) below then
		// throws.
		setAvailableOptions(item.getOptions());
		JComboBox combo = (JComboBox) editor;
		// Preselects the first option, so the profile's option order decides the initial choice.
		combo.setSelectedIndex(0);
	
	}
	
	/**
	 * Adds the available options to be displayed in the combo 
	 * display of property editor.
	 * 
	 * @param options The available options as defined in the profile.
	 */
	public void setAvailableOptions(List<Option> options) {
		if (options == null) {
			return;
		}
		// Each Value pairs the stored option value with the label shown in the combo.
		Value optionValues[] = new Value[options.size()];
		// Populate Values to be displayed
		for (int i = 0; i < options.size(); i++) {
			Option opt = options.get(i);
			optionValues[i] = new Value(opt.getValue(), opt.getDisplayName());
		}
		// Add values to display
		super.setAvailableValues(optionValues);
	}

}
