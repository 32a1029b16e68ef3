/*
 * A log filter with two lower bounds: an entry is reported as filtered when its id-based time is
 * below minimumCreateTime or its severity is below minimumSeverity. A bound of 0 turns off that
 * check for non-negative values; both bounds start at 0 and can be changed later through the
 * setters.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ControlledItem;
import com.pelviza.config.util.SystemLogEntry;

public class MessageLogFilter implements ControlledItemFilter
{
    /* module variables */

    long minimumCreateTime;
    int minimumSeverity;

    /* constructors */

    public MessageLogFilter()
    {
        // Both bounds at 0 give a filter that does not remove entries with a non-negative time and
        // severity.
        this(0, 0);
    }

    public MessageLogFilter(long minimumCreateTime, int minimumSeverity)
    {
        this.minimumCreateTime = minimumCreateTime;
        this.minimumSeverity = minimumSeverity;
    }

    /* public functions */

    public void setMinimumCreateTime(long minimumCreateTime)
    {
        this.minimumCreateTime = minimumCreateTime;
    }

    public void setMinimumSeverity(int minimumSeverity)
    {
        this.minimumSeverity = minimumSeverity;
    }

    /* ControlledItemFilter interface methods */

    public boolean isFiltered(ControlledItem item)
    {
        boolean retValue = false;
        SystemLogEntry logEntry = (SystemLogEntry)item;

        // The most significant bits of the entry id hold its creation time
        long logTime = logEntry.getId().getMostSignificantBits();

        // For example, with minimumSeverity 2, an entry of severity 1 returns true, and one of
        // severity 3 returns false when its time passes.
        if ((logTime < minimumCreateTime)
         || (logEntry.getSeverity() < minimumSeverity)) {
            retValue = true;
        }

        return retValue;
    }
}
