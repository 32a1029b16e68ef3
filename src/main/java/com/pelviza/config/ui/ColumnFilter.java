package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * ColumnFilter implements Filter by testing device column values.
 */
abstract class ColumnFilter implements Filter
{
	
    /**
     * An array of column numbers
     */
    int[] columns = null;

	/**
	 * Creates a ColumnFilter for the given columns.
	 */
    ColumnFilter( int[] columns )
	{
		this.columns = columns;
	}

	
	/**
	 * Determines whether device should be included in the table.
	 * @param device Device to be filtered.
	 * @return True if any column value is filtered; false otherwise.
	 */
	public boolean include( Device device )
	{
		// Only columns 0 to 12 are checked. Listed column numbers of 13 or more are skipped.
		int colCount = DeviceTableColumns.COLUMN_MAX;
		if ( columns.length > 0 )
		{
			for ( int i = columns.length - 1 ; i >= 0; i-- )
			{
				int colNum = columns[i];
				if ( colNum < colCount )
				{
					Object columnValue = DeviceTableColumns.getColumnValue( colNum, device );
					// A device is included as soon as any one column matches, so the rest are not
					// evaluated.
					if ( includeColumn( columnValue ) )
						return true;
				}
			}
		}
		else
		{
			// An empty column list means every column is tested.
			int j = colCount;
			while( --j >= 0 )
			{
				Object columnValue = DeviceTableColumns.getColumnValue( j, device );
				if ( includeColumn( columnValue ) )
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Determines whether a column's value should be included as a filtered value.
	 * @param columnValue Value of a column to be filtered.
	 * @return true if this value should be filtered; false otherwise.
	 */
	public abstract boolean includeColumn( Object columnValue );

}
