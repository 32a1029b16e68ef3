package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * Abstract class that filters devices based on columns.
 * <p>
 * This filter is meant to include devices based on the data in a column.
 */
abstract class ColumnFilter implements Filter {

    /**
     * The column(s) that this filter examines.
     */
    int[] columns = null;


    /**
     * Creates a ColumnFilter.
     * 
     * @param columns
     *            the column(s) that this filter examines
     */
    ColumnFilter(int[] columns) {
        this.columns = columns;
    }

    
    /**
     * Returns true as soon as any examined column's value is accepted by includeColumn; an empty
     * columns array examines every table column.
     */
    public boolean include(Device device) {
        int colCount = DeviceTable.DEVICE_TABLE_COLUMNS.length;
        
        if (columns.length > 0) {
            for (int i = columns.length - 1; i >= 0; --i) {
                int index = columns[i];
                // Indexes at or past the table's column count are skipped instead of throwing;
                // negative indexes are not checked.
                if (index < colCount) {
                    Object objData = DeviceTable.DEVICE_TABLE_COLUMNS[index].getValue(device);
                    if (includeColumn(objData))
                        return true;
                }
            }
        } else {
            for (int i = colCount - 1; i >= 0; --i) {
                Object objData = DeviceTable.DEVICE_TABLE_COLUMNS[i].getValue(device);
                if (includeColumn(objData))
                    return true;
            }
        }
        
        return false;
    }


    /**
     * Decides whether one column value, which may be null, qualifies the device.
     */
    public abstract boolean includeColumn(Object object);
}
