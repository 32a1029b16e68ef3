/*
 * Validates device IDs of four hyphen-separated segments with eight hex characters each. It
 * shortens an ID by replacing leading segments with the "*-" marker. Each SEGMENT_ constant equals
 * the number of hex characters kept. The one-argument format uses a shared static default that
 * setDefaultFormat changes for all callers. Every variant validates first, so a malformed ID
 * throws IllegalArgumentException before any substring is taken.
 */
package com.pelviza.config.core;

import java.util.StringTokenizer;

/**
 * Handles the formatting of the device ID.
 * <p>
 * The DeviceIDFormat class provides the fundamental formats for the device ID,
 * and a static method for each of these formats which return the device ID in
 * the appropriate format. It also includes a validation method to ensure the
 * device ID is in the proper format.
 */
public class DeviceIDFormat {
	
	// class variables
	public final static int SEGMENT_4 			= 8;
	public final static int SEGMENT_3_4 		= 16;
	public final static int SEGMENT_2_3_4 		= 24;
	public final static int SEGMENT_ALL			= 32;
	
	private final static int SEGMENTS			= 4;
	private final static int SEGMENT_LENGTH_CHARS = 8;
	private final static String SEGMENT_MARKER	= "*-";
	/**
	 * The default 16 keeps the last two segments.
	 */
	private static int defaultSegments = SEGMENT_3_4;
	
	// class methods
	public static String format(String deviceID) {
		return format(deviceID, defaultSegments);
	}
	
	public static String format(String deviceID, int segments) {
		// Any width up to 8 gives format8, 9 to 16 gives format16, and 17 to 24 gives format24.
		// Anything larger returns the whole validated ID, so 20 selects format24.
		if( segments <= SEGMENT_4 ) {
			return format8(deviceID);
		} else if( segments <= SEGMENT_3_4 ) {
			return format16(deviceID);
		} else if( segments <= SEGMENT_2_3_4 ) {
			return format24(deviceID);
		} else {
			validate(deviceID);
			return deviceID;
		}
	}
	
	public static String format8(String deviceID) {
		validate(deviceID);
		   
        // Each segment plus its hyphen is 9 characters, so substring(27) keeps only the fourth
        // segment. For example, "11111111-22222222-33333333-44444444" becomes "*-*-*-44444444".
        return SEGMENT_MARKER + SEGMENT_MARKER + SEGMENT_MARKER + deviceID.substring((SEGMENT_LENGTH_CHARS + 1)*3);    
    }
	
	public static String format16(String deviceID) {
		validate(deviceID);	   
        return SEGMENT_MARKER + SEGMENT_MARKER + deviceID.substring((SEGMENT_LENGTH_CHARS + 1)*2);
    }	
	
	public static String format24(String deviceID) {
		validate(deviceID);
		return SEGMENT_MARKER + deviceID.substring(SEGMENT_LENGTH_CHARS + 1);
	}
	
	private static void validate(String deviceID) {
	    StringTokenizer st = new StringTokenizer(deviceID, "-");
	    int segments = st.countTokens();
	    if( segments != SEGMENTS  ) {
	    	throw new IllegalArgumentException("Device Identifier must have " + SEGMENTS + " segments" +
	    			" but supplied device ID \"" + deviceID + "\" has " + segments + ".");
	    }
	    
	    int index = 0;
	    while( st.hasMoreTokens() ) {
	    	String segment = st.nextToken();
	    	int chars = segment.length();
	    	if( chars != SEGMENT_LENGTH_CHARS ) {
	    		throw new IllegalArgumentException("Segments must have " + SEGMENT_LENGTH_CHARS + " characters" +
	    				" but segment " + (index + 1) + " of device ID \"" + deviceID + "\" has " + chars + ".");
	    	} else if( !segment.matches("[a-fA-F0-9]*") ) {
	    		throw new IllegalArgumentException("Segment " + (index + 1) + " of device ID \"" + 
	    	    		deviceID + "\" contains non-hexadecimal characters.");
	    	}
	    	index++;	    			    	
	    }
	}
	
	/**
	 * Any int is snapped to one of the four constants, so 10 stores SEGMENT_3_4 and 100 stores
	 * SEGMENT_ALL.
	 */
	public static void setDefaultFormat(int segments) {
		if( segments <= SEGMENT_4 ) {
			defaultSegments = SEGMENT_4;
		} else if( segments <= SEGMENT_3_4 ) {
			defaultSegments = SEGMENT_3_4;
		} else if( segments <= SEGMENT_2_3_4 ) {
			defaultSegments = SEGMENT_2_3_4;
		} else {
			defaultSegments = SEGMENT_ALL;
		}
	}
	
	public static int getDefaultFormat() {
		return defaultSegments;
	}
	
}
