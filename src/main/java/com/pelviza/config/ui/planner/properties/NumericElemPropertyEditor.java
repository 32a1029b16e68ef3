package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.LongDocument;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.Range;
import com.l2fprod.common.beans.editor.LongPropertyEditor;

import javax.swing.JFormattedTextField;

/**
 * This class extends the LongPropertyEditor class
 * in order to add custom functionality for Numeric XBee 
 * descriptor elements.
 */

public class NumericElemPropertyEditor extends LongPropertyEditor {

	/**
	 * Constructor for NumericElemPropertyEditor class.
	 * @param item The NumericElement to associate to this 
	 *  property editor.
	 */
	public NumericElemPropertyEditor(NumericElement item){
		// Process list of ranges to find max and min values
		long max = Long.MIN_VALUE;
		long min = Long.MAX_VALUE;
		// Widens to the overall bounds of all ranges, so gaps between ranges are not enforced. For
		// ranges 1-5 and 10-20, max is 20 and min is 1.
		for (Range r : item.getRanges()) {
			max = Math.max(max, r.getMax());
			min = Math.min(min, r.getMin());
		}
		// Create proper LongDocument for limits of this numeric element
		((JFormattedTextField)editor).setDocument(new LongDocument(max, (min<0)));
	
	}
	
}
