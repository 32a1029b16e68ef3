package com.pelviza.config.ui;

import com.pelviza.config.core.ControlledItem;
import com.pelviza.config.util.SystemLogEntry;

/**
 * This class defines the display filter used by the MessageLog.
 * 
 */
public class MessageLogFilter implements ControlledItemFilter {

	/**
	 * Only display messages newer than this.
	 */
	long minimumCreateTime = 0;

	/**
	 * Only display messages at least as severe as this severity.
	 */
	int minimumSeverity = 0;
	
	/**
	 * Create an empty (display all) filter.
	 */
	public MessageLogFilter() {
		this(0, 0);
	}
	
	/**
	 * Add a filter setting the minimum time and severity of displayed messages.
	 * 
	 * @param minimumCreateTime
	 * @param minimumSeverity
	 */
	public MessageLogFilter(long minimumCreateTime, int minimumSeverity) {
		this.minimumCreateTime = minimumCreateTime;
		this.minimumSeverity = minimumSeverity;
	}
	
	/**
	 * Set the minimum displayed creation time.
	 * 
	 * @param time
	 */
	public void setMinimumCreateTime(long time) {
		this.minimumCreateTime = time;
	}
	
	/**
	 * Set the minimum displayed severity 
	 * 
	 * @param severity
	 */
	public void setMinimumSeverity(int severity) {
		minimumSeverity = severity;
	}
	
	
	/**
	 * @see com.pelviza.config.ui.ControlledItemFilter#isFiltered(
	 * 							com.pelviza.config.core.ControlledItem)
	 */
	public boolean isFiltered(ControlledItem controlledItem) {
		// True means the entry is hidden. An entry is hidden when it is older than the minimum
		// time or less severe than the minimum severity.
		boolean isFiltered = false;
		
		// Every item passed in must be a SystemLogEntry, or the cast throws.
		SystemLogEntry entry = (SystemLogEntry) controlledItem;

		// The most significant bits of the entry id are compared as a creation time in
		// milliseconds. A minimum of 0 passes every entry whose high bits are non-negative.
		if (   entry.getId().getMostSignificantBits() < minimumCreateTime
			|| entry.getSeverity() < minimumSeverity) {

			isFiltered = true;
		}
		
		return isFiltered;		
	}

}
