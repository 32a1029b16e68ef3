package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * FilterTableModel
 */
class FilterTableModel extends AbstractTableModel
{
	/******************************************************
     * Member Variables
     ******************************************************/
	
	/**
	 * The column index in DeviceTable.DEVICE_TABLE_COLUMNS[]
	 */
	private int column;
	
	/**
	 * The list of filters for the column
	 */
	private List<String> filterList;
	
	/**
	 * The source device list
	 */
	private DeviceList deviceList;

	/******************************************************
     * Constructors
     ******************************************************/
	
	/**
	 * Constructor
	 */
	public FilterTableModel(int column)
	{
		super();
		this.column = column;
		this.filterList = new ArrayList<String>();
		this.deviceList = null;
	}

	/**
	 * Refresh
	 */
	public void refresh()
	{
		// Rebuilds the choices from the current device list; with no list set only the two fixed
		// entries remain.
		buildFilterList();
	}
        
    /******************************************************
     * Getters
     ******************************************************/
    
    
    /**
     * The column index in DeviceTable.DEVICE_TABLE_COLUMNS[]
     */
    public int getColumn()
    {
    	return column;
    }
	
	
	/******************************************************
     * Setters
     ******************************************************/
	
	/**
	 * Set the source device list
	 */
    public void setDeviceList(DeviceList deviceList)
    {
    	this.deviceList = deviceList;
    	// Setting the list rebuilds the choices at once and fires a data change.
    	buildFilterList();
    }

    
	/******************************************************
     * AbstractTableModel Methods
     ******************************************************/

	/**
	 * Row count
	 */
    @Override
    public int getRowCount()
    {
        return filterList.size();
    }

    /**
     * Column count
     */
    @Override
    public int getColumnCount()
    {
        return 1;
    }
    
    /**
     * Column names
     */
    @Override
    public String getColumnName(int col)
    {
    	// Every header shows the display name of the filtered column, whatever col is asked for.
    	return DeviceTable.DEVICE_TABLE_COLUMNS[column].getDisplayName();
    }

    /**
     * Column Value
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        return filterList.get(row);
    }


	/******************************************************
     * Internal Methods
     ******************************************************/
    
    protected void buildFilterList()
    {
    	// Init filter list
    	filterList = new ArrayList<String>();
    	
    	// Add pre-defined filter items
    	filterList.add("<No Filter>");
    	// The two fixed entries always fill rows 0 and 1, ahead of any device values.
    	filterList.add("<Does not contain>");
    	
    	// Add all values the source device list
    	if (deviceList != null)
    	{
    		for (int i=0; i < deviceList.size(); i++)
    		{
    			// Add value not already in the list
    			Device device = deviceList.get(i);
    			// The cell value is turned to text with toString(), so a null value from the
    			// column would throw here before the null check below is reached.
    			String value = DeviceTable.DEVICE_TABLE_COLUMNS[column].getValue(device).toString();
    			// Empty strings and values already listed are skipped, so each distinct value
    			// appears once, in the order devices are first seen.
    			if (value != null && value.length() != 0 && !filterList.contains(value))
    			{
    				filterList.add(value);
    			}
    		}
    	}
    	
    	// Listeners are told after the list is replaced, so a table reads the new rows and not the
    	// old list.
    	this.fireTableDataChanged();
    }
}
