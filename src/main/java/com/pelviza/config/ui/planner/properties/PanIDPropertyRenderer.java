package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.planner.MeshConstants;
import com.pelviza.config.util.ConfigResource;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

/**
 * PanIDPropertyRenderer extends the DefaultCellRenderer class
 * to display long integer property values in hexadecimal format.
 */
public class PanIDPropertyRenderer extends DefaultCellRenderer {

	/**
	 * Resolved once at class load, with "ffff" as the format argument.
	 */
	private static final String ANY_PAN_ID_STRING = ConfigResource.getUiRbString("MeshAnyPanIDShortFormat",
			new String[]{Long.toHexString(MeshConstants.ANY_PAN_ID)});
	
	/**
	 * Constructor for PanIDPropertyRenderer.
	 */
	public PanIDPropertyRenderer() {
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
        	// Non-numbers are treated as 0 and render "0".
        	ln = ((Number)value).longValue();
		} 
		// 0xFFFF shows the "any PAN ID" label instead of the hex digits.
		if (ln == MeshConstants.ANY_PAN_ID) return ANY_PAN_ID_STRING;
		
		return Long.toHexString(ln);
    }

}
