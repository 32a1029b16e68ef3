package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * Abstract class that determines filtering behavior for a
 * column or series of columns... and data value(s) for those
 * columns.
 */
abstract class ColumnFilter implements Filter
{
    int[] columns = null;

    ColumnFilter(int[] columns)
    {
        this.columns = columns;
    }
    
    /**
     * If columns are given, checks each of them and returns true on the first
     * match. If no columns are given, every column is checked instead.
     * @param d device whose column values are checked
     * @return true if any checked column value is accepted, false if not
     */
    public boolean include(Device d)
    {
        // A null columns array would throw here; an empty array means every column is checked.
        if (columns.length > 0)
        {
            // Columns are scanned from last to first, and the first match returns at once.
            for (int i = columns.length-1; i >= 0; i--)
            {
                int col = columns[i];
                // Indexes of 14 or more are skipped silently, and negative ones are passed on
                // unchecked.
                if (col < 14)
                {
                    Object dataValue = DeviceTableColumns.getColumnValue(col, d);
                    if (includeColumn(dataValue))
                        return true;
                }
            }
        }
        else
        {
            // Starting at 14 and pre-decrementing checks columns 13 down to 0.
            int col = 14;
            while (--col >= 0)
            {
                Object dataValue = DeviceTableColumns.getColumnValue(col, d);
                if (includeColumn(dataValue))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Should determine whether or not the provided data is accepted
     * by the filter.
     * @param data Value contained by the given column.
     * @return true if data matches, false if not
     */
    public abstract boolean includeColumn(Object data);
}
