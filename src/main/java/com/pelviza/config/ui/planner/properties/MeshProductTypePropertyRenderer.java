/*
 * Shows a mesh product type's name in a table cell by looking up the stored adapter type in a map
 * built once in the constructor from a ZigbeeTypeInfo array.
 */
package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.core.ZigbeeTypeInfo;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.util.HashMap;

public class MeshProductTypePropertyRenderer extends DefaultCellRenderer {
	HashMap<String,String> optionsMap;

	public MeshProductTypePropertyRenderer(ZigbeeTypeInfo[] meshProdList) {
		optionsMap = new HashMap<String,String>(meshProdList.length);
		for (ZigbeeTypeInfo o:meshProdList) {
			// If two entries share an adapter type, the later entry's name wins.
			optionsMap.put(o.getAdapterType(), o.getName());
		}
	}
	/**
	 * Look up the label for value and display it.
	 */
    protected String convertToString(Object value) {
        // Non-String values and adapter types missing from the map both yield null.
        if (!(value instanceof String)) {
            return null;
        }
        return optionsMap.get(value);
    }



}
