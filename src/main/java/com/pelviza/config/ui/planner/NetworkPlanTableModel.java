package com.pelviza.config.ui.planner;

import javax.swing.table.AbstractTableModel;

/**
 * This is the list model for the different items of the network plan table.
 */
class NetworkPlanTableModel extends AbstractTableModel
		implements NetworkPlanListener
{
	/**
	 * Column for the plan item type.
	 */
	public static final int COLUMN_TYPE	= 0;
	
	/**
	 * Column for the plan item name.
	 */
	public static final int COLUMN_NAME	= 1;
	
	/**
	 * Column for the plan item description.
	 */
	public static final int COLUMN_DESCR = 2;
	
	protected static final String[] columnNames = {"Type", "Name", "Description"};

	// Variables.
	protected NetworkPlan plan;


	/**
	 * Constructs a new <tt>NetworkPlanTableModel</tt>.
	 * 
	 * @param plan {@link com.pelviza.config.ui.planner.NetworkPlan} associated
	 * with the model.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlan
	 */
	public NetworkPlanTableModel(NetworkPlan plan)
	{
		this.plan = plan;
		this.plan.addListener(this);
	}

	/**
	 * Returns the {@link com.pelviza.config.ui.planner.NetworkPlan} associated
	 * with the model.
	 *
	 * @return The associated {@link com.pelviza.config.ui.planner.NetworkPlan}.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanTableModel
	 * @see com.pelviza.config.ui.planner.NetworkPlan
	 */
	public NetworkPlan getNetworkPlan()
	{
		return plan;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int column)
	{
		// There is no bounds check, so a column outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return columnNames[column];
	}

	public int getRowCount()
	{
		return plan.getItemCount();
	}

	public Object getValueAt(int row, int column)
	{
		NetworkPlanItem item = plan.getItem(row);

		if (item != null) {
			switch (column) {
				case COLUMN_TYPE:  return item.getType();
				case COLUMN_NAME:  return item.getName();
				case COLUMN_DESCR: return item.getDescription();
			}
		}

		// An empty string is shown when a row has no item or the column is unknown.
		return "";
	}

	public boolean isCellEditable(int row, int column)
	{
		return column == COLUMN_NAME || column == COLUMN_DESCR;
	}

	public void setValueAt(Object value, int row, int column)
	{
		NetworkPlanItem item = plan.getItem(row);

		if (item != null) {
			if (column == COLUMN_NAME) {
				// The cast holds because only the name and description columns are editable, and
				// both use text-field editors.
				item.setName((String)value);
				fireTableCellUpdated(row, column);
			} else if (column == COLUMN_DESCR) {
				item.setDescription((String)value);
				fireTableCellUpdated(row, column);
			}
		}
	}

	/**
	 * Returns the plan-item located at the given index.
	 * 
	 * @param index Index of the plan-item to return.
	 * 
	 * @return Plan-item located at the given index.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem
	 * @see com.pelviza.config.ui.planner.NetworkPlanTableModel
	 */
	public NetworkPlanItem getPlanItemAt(int index)
	{
		return plan.getItem(index);
	}
	
	/**
	 * Returns the index of the given plan-item.
	 * 
	 * @param item Plan-item to get the index of.
	 * 
	 * @return Index of the given plan-item or <b>-1</b> if <tt>item</tt> is
	 *         not in the plan.
	 * 
	 * @see com.pelviza.config.ui.planner.NetworkPlanItem
	 * @see com.pelviza.config.ui.planner.NetworkPlanTableModel
	 */
	public int findPlanItem(NetworkPlanItem item)
	{
		for (int i = 0; i < getRowCount(); i++) {
			// Items are compared by identity, not equals, so an equal but different instance is
			// not found.
			if (getPlanItemAt(i) == item)
				return i;
		}
		return -1;
	}
	
	public void itemChanged(NetworkPlanEvent e)
	{
		fireTableRowsUpdated(e.getFirstIndex(), e.getLastIndex());
	}

	public void itemInserted(NetworkPlanEvent e)
	{
		fireTableRowsInserted(e.getFirstIndex(), e.getLastIndex());
	}

	public void itemRemoved(NetworkPlanEvent e)
	{
		fireTableRowsDeleted(e.getFirstIndex(), e.getLastIndex());
	}

	public void planChanged(NetworkPlanEvent e)
	{
		// A plan change with hint 1 skips the full refresh; any other hint reloads all rows.
		if (e.getHint() != NetworkPlanEvent.HINT_MODIFIED_STATE)
			fireTableDataChanged();
	}

}
