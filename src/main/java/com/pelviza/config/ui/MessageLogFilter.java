/*
 * Decides which log entries are hidden: isFiltered returns true when an entry's id most
 * significant bits fall below minimumCreateTime or its severity falls below minimumSeverity.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ControlledItem;
import com.pelviza.config.util.SystemLogEntry;

public class MessageLogFilter implements ControlledItemFilter {
	long minimumCreateTime;
	int minimumSeverity;
	
	public MessageLogFilter() {
		// Zero limits hide no entry whose compared values are non-negative.
		this(0,0);
	}
	
	public MessageLogFilter(long minimumCreateTime,int minimumSeverity) {
		this.minimumCreateTime=minimumCreateTime;
		this.minimumSeverity=minimumSeverity;
	}
	
	public void setMinimumCreateTime(long createTime) {
		
		this.minimumCreateTime=createTime;
	}
	
	public void setMinimumSeverity(int severity) {
		this.minimumSeverity=severity;
	}

	public boolean isFiltered(ControlledItem item) {
		boolean filtered = false;
		SystemLogEntry logEntry=(SystemLogEntry) item;
		// Either limit alone hides the entry; with minimumSeverity 2, a severity-1 entry is hidden
		// whatever its id.
		if((logEntry.getId().getMostSignificantBits() < minimumCreateTime)
			|| (logEntry.getSeverity() < minimumSeverity)) {
			filtered = true;
		}
		return filtered;
	}

}
