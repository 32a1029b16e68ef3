package com.pelviza.config.ui.planner.properties;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

/**
 * HexNumberPropertyRenderer extends the DefaultCellRenderer class
 * to display long integer property values in hexadecimal format.
 */
public class HexNumberPropertyRenderer extends DefaultCellRenderer {

	/**
	 * Constructor for HexNumberPropertyRenderer.
	 */
	public HexNumberPropertyRenderer() {
		super();
	}
	
	/**
     * Override superclass implementation to display the 
     * property value as a hexadecimal string. 
     * This renderer handles integers.
     */
    protected String convertToString(Object value) {
		long ln = 0;
		if (value instanceof Number) {
        	ln = ((Number)value).longValue();
		} else {
			value = new Long(0);
		}
		// A non-number renders as "0". The value reassignment above has no effect on the output.
		return Long.toHexString(ln);
    }

}
