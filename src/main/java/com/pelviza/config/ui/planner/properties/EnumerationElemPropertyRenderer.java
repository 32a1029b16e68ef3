package com.pelviza.config.ui.planner.properties;

import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.Option;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.util.HashMap;
import java.util.List;

/**
 * This class extends the DefaultCellRenderer class 
 * in order to add custom functionality for Enumeration XBee 
 * descriptor elements.
 */

public class EnumerationElemPropertyRenderer extends DefaultCellRenderer {
	HashMap<String,String> optionsMap;

	public EnumerationElemPropertyRenderer(EnumerationElement item) {
		List<Option> optList = item.getOptions();
		// A duplicate option value keeps only the label added last.
		optionsMap = new HashMap<String,String>(optList.size());
		for (Option o:optList) {
			optionsMap.put(o.getValue(), o.getDisplayName());
		}
	}
	
	/**
	 * Look up the label for value and display it.
	 */
    protected String convertToString(Object value) {
        if (!(value instanceof String)) {
            // Non-string values, including null, render as empty text.
            return null;
        }
        // A value missing from the options map also yields null.
        return optionsMap.get(value);
    }
}
