package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * GPSTableModel
 */
class GPSTableModel extends AbstractTableModel
{
	/** Number of GPS columns */
	protected static final int GPSMaxColumn = 11;

	/** Column display names */
	protected static String[] colNames =
	{
		ConfigResource.getUiRbString("GPSDescription"),
		ConfigResource.getUiRbString("GPSLatitude"),
		ConfigResource.getUiRbString("GPSLongitude"),
		ConfigResource.getUiRbString("GPSAltitude"),
		ConfigResource.getUiRbString("GPSSpeed"),
		ConfigResource.getUiRbString("GPSTrackAngle"),
		ConfigResource.getUiRbString("GPSFixTime"),
		ConfigResource.getUiRbString("GPSFixDate"),
		ConfigResource.getUiRbString("GPSFixQuality"),
		ConfigResource.getUiRbString("GPSSatellites"),
		ConfigResource.getUiRbString("GPSHDOP")
	};
	
	/** Default col widths */
	protected static int[] colWidths =
	{
			150, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50 
	};
	
	/** View we are modeling */
	protected GPSView view;
	
	/** List of GPS nodes (read on set view) */
	protected List<GPSNode> nodes;
	
    /******************************************************
     * Public Methods
     ******************************************************/
    
	/**
	 * Sets the GPS view to use.
	 * 
	 * @param view
	 */
    public void setView(GPSView view)
    {
    	// Save view and get list of nodes or null
    	this.view = view;
    	// The nodes are read once when the view is set; later changes in the view appear only
    	// after setView is called again.
    	nodes = (view != null ? view.getNodes() : null);
    	
    	fireTableDataChanged();
    }
    
    /**
     * Gets the node for a row index
     * 
     * @param row
     * @return the node, or null if the row is out of range
     */
    public GPSNode getNode(int row)
    {
    	if (nodes != null && row >= 0 && row < nodes.size())
    	{
    		return nodes.get(row);
    	}
    	return null;
    }
    
    /**
     * Gets the list of nodes
     * 
     * @return the nodes, or null if no view is set
     */
    public List<GPSNode> getNodes()
    {
    	return nodes;
    }
    
    /**
     * Find the index of a node in the list
     * 
     * @param node
     * @return the index, or -1 if not found
     */
    public int getNodeIndex(GPSNode node)
    {
    	int index = -1;
    	if (nodes != null)
    	{
    		index = nodes.indexOf(node);
    	}
    	return index;
    }
    
    /**
     * An array of nodes changed state
     * 
     * @param nodes
     */
    public void nodeChanged(List<GPSNode> nodes)
    {
    	// The argument is not used; the whole table is redrawn.
    	fireTableDataChanged();
    }

    /******************************************************
     *  AbstractTableModel Methods
     ******************************************************/

    /**
     * Column Count
     */
    @Override
    public int getColumnCount()
    {
        return colNames.length;
    }
    
    /**
     * Column names
     */
    @Override
    public String getColumnName(int col)
    {
        // colNames, colWidths and the cases in getValueAt must stay in the same order, or headers
        // will not match their values.
        return colNames[col];
    }
    
    /**
     * GPS nodes row count
     */
    @Override
    public int getRowCount()
    {
    	return (nodes != null ? nodes.size() : 0);
    }
    
    /**
     * Column value row
     */
    @Override
    public Object getValueAt(int row, int col)
    {
    	// Get node for row
    	if (nodes != null)
    	{
	    	// With nodes set, a row outside the list throws here and is not caught.
	    	GPSNode node = nodes.get(row);
	    	switch (col)
	    	{
			case 0:
				return node.getDescription();
			case 1:
				return node.getLatitude();
			case 2:
				return node.getLongitude();
			case 3:
				return node.getAltitude_in_m();
			case 4:
				return node.getSpeed_in_knots();
			case 5:
				return node.getTrack_angle();
			case 6:
				return node.getFix_time();
			case 7:
				return node.getFix_date();
			case 8:
				return node.getFix_quality();
			case 9:
				return node.getSatellites_in_view();
			case 10:
				return node.getHdop();
			}
	    }
    	// With no nodes, or a column past case 10, the cell shows an empty string.
    	return "";
    }

    /**
     * Do nothing
     */
    @Override
    public void setValueAt(Object value, int row, int col)
    {
    	// Do nothing
    }

    /**
     * Column classes - use the value in the first row
     */
    @Override
    @SuppressWarnings("unchecked")
	public Class getColumnClass(int col)
    {
    	Class type = String.class;
    	// The type comes from row 0, so on an empty table this reaches getValueAt with no rows;
    	// while nodes is null it returns "" and the type is String.
    	Object obj = getValueAt(0, col);
    	if (obj != null)
    	{
    		type = obj.getClass();
    	}
    	// A null value in row 0 leaves the type as String.
    	return type;
    }
    
    /**
     * Cell edits
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false; // No editing
    }
    
    public int getDefaultColWidth(int col)
    {
		int width = 100;
		// Any column outside the width table, including a negative one, gets 100.
		if (col >= 0 && col < colWidths.length)
		{
			width = colWidths[col];
		}
    	return width;
    }
}
