/*
 * Offers a ZigbeeTypeInfo array as combo choices, storing each entry's adapter type as the value
 * and showing its name; the constructor fills the combo through setAvailableOptions and then
 * preselects the first entry.
 */
package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import javax.swing.JComboBox;

public class MeshProductTypePropertyEditor extends ComboBoxPropertyEditor {
	public MeshProductTypePropertyEditor(ZigbeeTypeInfo[] meshProdList){
		setAvailableOptions(meshProdList);
		JComboBox combo = (JComboBox) editor;
		// Selecting index 0 needs at least one entry in the array.
		combo.setSelectedIndex(0);
	
	}
	public void setAvailableOptions(ZigbeeTypeInfo[] meshProdList) {
		if (meshProdList == null) {
			return;
		}
		Value optionValues[] = new Value[meshProdList.length];
		// Populate Values to be displayed
		for (int i = 0; i < meshProdList.length; i++) {
			ZigbeeTypeInfo opt = meshProdList[i];
			optionValues[i] = new Value(opt.getAdapterType(), opt.getName());
		}
		// Add values to display
		super.setAvailableValues(optionValues);
	}
}
