package com.pelviza.config.ui;

import com.pelviza.config.util.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * GPSTable
 */
public class GPSTable extends JTable
{
	/******************************************************
	 * Constructors
	 ******************************************************/
	
	/**
	 * Constructor
	 */
	public GPSTable()
	{
		super();
		
		// Create table model and wrap in sorter
		GPSTableModel model = new GPSTableModel();
		TableSorter sorter = new TableSorter(model);
		// The table holds the sorter as its model, so view rows must be mapped through it to reach
		// the GPS model's rows.
		setModel(sorter);
		sorter.setTableHeader(getTableHeader());
		
		// Single selection only
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Set column width
		for (int i=0; i < model.getColumnCount(); i++)
		{
			// Widths come from the GPS model; columns past its width table get its default of 100.
			getColumnModel().getColumn(i).setPreferredWidth(model.getDefaultColWidth(i));
		}
	}
	
	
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
    	getGPSTableModel().setView(view);
    }
    
    /**
     * Returns the nodes of the selected rows.
     * 
     * @return the selected nodes, empty if nothing is selected
     */
    public List<GPSNode> getSelectedNodeList()
    {
    	TableSorter tableSorter = (TableSorter)getModel();
    	GPSTableModel model = getGPSTableModel();
    	ListSelectionModel selectionModel = getSelectionModel();
    	List<GPSNode> selectedList = new ArrayList<GPSNode>(getSelectedRowCount());
    	if (selectionModel.isSelectionEmpty())
    	{
    		// Nothing selected
    		return selectedList;
    	}
    	
    	int min = selectionModel.getMinSelectionIndex();
    	int max = selectionModel.getMaxSelectionIndex();
    	// Only indexes between the first and last selected rows are checked, and each is mapped to
    	// its model row so sorting does not change which nodes come back.
    	for (int i=min; i <= max; i++)
		{
			if (selectionModel.isSelectedIndex(i))
			{
				int modelIndex = tableSorter.modelIndex(i);
				// getNode returns null for a row out of range, so the list may contain null
				// entries.
				selectedList.add(model.getNode(modelIndex));
			}
		}
    	return selectedList;
    }
    
    public void nodeChanged(List<GPSNode> nodeList)
    {
    	getGPSTableModel().nodeChanged(nodeList);
    }

	protected GPSTableModel getGPSTableModel()
	{
		// This cast only holds while the model set in the constructor is left in place.
		return (GPSTableModel)((TableSorter)getModel()).getTableModel();
	}
}
