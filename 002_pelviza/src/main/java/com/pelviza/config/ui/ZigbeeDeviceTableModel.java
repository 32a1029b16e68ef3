package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *	Table Model.
 */
class ZigbeeDeviceTableModel extends AbstractTableModel {
	
	// Static.
	protected final static ZigbeeNodePropertyAdapter[] ZIGBEE_TABLE_COLUMNS
	= new ZigbeeNodePropertyAdapter[] {
		ZigbeeNodePropertyAdapter.NODE_ID,
		ZigbeeNodePropertyAdapter.NODE_TYPE,
		ZigbeeNodePropertyAdapter.NODE_IP_ADDR,
		ZigbeeNodePropertyAdapter.NODE_PHY_ADDR,
		ZigbeeNodePropertyAdapter.NODE_ROLE,
		ZigbeeNodePropertyAdapter.NODE_PARENT,
		ZigbeeNodePropertyAdapter.NODE_STATUS};

	// Variables.
	protected ZigbeeNetwork network;
	protected List<ZigbeeNode> nodes;

	/**
	 * Constructor.
	 */
	public ZigbeeDeviceTableModel() {
		super();
	}

	/**
	 * Sets the network whose nodes should be displayed in this 
	 * TableModel.
	 */
	public void setZigbeeNetwork(ZigbeeNetwork net) {
		this.network = net;
		// The model holds the network's own node list, so removeNodes changes the list the network
		// returned.
		this.nodes = network != null ? net.getNodes() : null;
		fireTableDataChanged();
	}

	/**
	 * Returns the network whose nodes are displayed in this TableModel.
	 */
	public ZigbeeNetwork getZigbeeNetwork() {
		return network;
	}

	/**
	 * Retrieves the node at the given unsorted model index.
	 *
	 * @param modelIndex The index of the node w/o sort.
	 */
	public ZigbeeNode getNode(int modelIndex) {
		ZigbeeNode result = null;
		// Boundary protection.
		if (this.nodes != null && modelIndex >= 0 && modelIndex < nodes.size())
			result = this.nodes.get(modelIndex);
		return result;
	}

	/**
	 * Get the row index for a given ZigbeeNode
	 * @param zNode The node to look up
	 * @return The model row index, or -1 if not found
	 */
	public int getNodeIndex(ZigbeeNode zNode) {
		int idx = -1;
		if (this.nodes != null)
			idx = this.nodes.indexOf(zNode);
		return idx;
	}

	/**
	 * Removes the specified devices from the node list.
	 *
	 * @param sList - The nodes to remove
	 */
	public void removeNodes(List<ZigbeeNode> sList) {
		// Throws if no network is set, because nodes is then null.
		nodes.removeAll(sList);
		fireTableDataChanged();
	}

	/**
	 * Notifies the elements in the list have changed.
	 *
	 * @param list The list of changed ZigbeeNodes
	 */
	public void nodeChanged(List<ZigbeeNode> list) {
		int row;
		for (ZigbeeNode node : list) {
			// A node not in the list gives row -1, for which no update is fired.
			row = getNodeIndex(node);
			if (row >= 0)
				this.fireTableRowsUpdated(row, row);
		}
	}

	/**
	 * Returns the number of columns.
	 *
	 * @return The number of columns.
	 */
	public int getColumnCount() {
		return ZIGBEE_TABLE_COLUMNS.length;
	}

	/**
	 * Returns the display column name of the specified column.
	 *
	 * @param column The column index
	 * @return The column name
	 */
	public String getColumnName(int column) {
		return ZIGBEE_TABLE_COLUMNS[column].getDisplayName();
	}

	/**
	 * Returns the number of zigbee nodes.
	 */
	public int getRowCount() {
		int rowc = 0;
		rowc += nodes!=null ? nodes.size() : 0;
		return rowc;
	}
	
	/**
	 * Returns the value of the specified column and row.
	 *
	 * @param row The row index
	 * @param col The column index
	 * @return The value
	 */
	public Object getValueAt(int row, int col) {
		Object sRet = "";
		if (this.nodes != null) {
			// Indexes rows by unsorted model position; the sorter performs the view-to-model
			// mapping.
			ZigbeeNode node = this.nodes.get(row);
			sRet = ZIGBEE_TABLE_COLUMNS[col].getValue(node);
		}
		return sRet;
	}

	/**
	 * Determines whether the specified cell is editable.
	 *
	 * @param row The row index
	 * @param col The column index
	 * @return True if is editable, false otherwise
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Returns the default column width for the specified column.
	 *
	 * @param column The column index
	 * @return The default column width
	 */
	public int getDefaultColWidth(int column) {
		return ZIGBEE_TABLE_COLUMNS[column].getDefaultWidth();
	}

}
