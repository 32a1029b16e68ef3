package com.pelviza.config.ui.planner.properties;

import com.pelviza.config.ui.planner.MeshConstants;
import com.pelviza.config.util.ConfigResource;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

/**
 * ScanChannelsPropertyRenderer extends the DefaultCellRenderer class
 * to display long integer property values in hexadecimal format.
 */
public class ScanChannelsPropertyRenderer extends DefaultCellRenderer {

	/**
	 * Resolved once at class load, with "ffff" as the format argument.
	 */
	private static final String ALL_CHANNELS_STRING = ConfigResource.getUiRbString("MeshAllScanChannelsShortFormat",
			new String[]{Long.toHexString(MeshConstants.ALL_SCAN_CHANNELS)});
	
	/**
	 * Constructor for ScanChannelsPropertyRenderer.
	 */
	public ScanChannelsPropertyRenderer() {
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
		// Only exactly 0xFFFF gets the label. Other masks show as plain hex, so 0x3FFF shows
		// "3fff".
		if (ln == MeshConstants.ALL_SCAN_CHANNELS) return ALL_CHANNELS_STRING;
		
		return Long.toHexString(ln);
    }

}
