/*
 * Presents the static NAT nodes of a NetworkNATViewV2 as a six-column, fully editable Swing table,
 * one row per node. setNatView fetches the node list from the view's getStaticNodes, and addNode
 * and removeNodes change that list directly. Each method that changes data fires a table event so
 * attached JTables repaint. getValueAt and setValueAt map column indexes to the node's getters and
 * setters.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * NAT Static Nodes Table Model.
 */
@SuppressWarnings("serial")
class NatStaticTableModel extends AbstractTableModel {
	
	// Constants.
	protected final static String ENABLED = ConfigResource.getUiRbString("NATinstanceEnabledText");
	protected final static String NOT_ENABLED = ConfigResource.getUiRbString("NATinstanceNotEnabledText");
	protected final static String NOT_SELECTED = ConfigResource.getUiRbString("NATinstanceNotSelectedText");

	/**
	 * Column indexes shared with getValueAt, setValueAt and NatStaticTableRenderer; they must stay
	 * in the same order as colNames and colWidths.
	 */
	protected final static int NatStaticEnabledColumn = 0;
	protected final static int NatStaticDestColumn = 1;
	protected final static int NatStaticNetMaskColumn = 2;
	protected final static int NatStaticGatewayColumn = 3;
	protected final static int NatStaticMetricColumn = 4;
	protected final static int NatStaticInterfaceColumn = 5;
 
	protected static String[] colNames = {
		ConfigResource.getUiRbString("NATStaticEnabled"),
		ConfigResource.getUiRbString("NATStaticDest"),
		ConfigResource.getUiRbString("NATStaticNetmask"),
		ConfigResource.getUiRbString("NATStaticGateway"),
		ConfigResource.getUiRbString("NATStaticMetric"),
		ConfigResource.getUiRbString("NATStaticInterface")};

	/**
	 * Default widths in column order; getDefaultColWidth reads these by index.
	 */
	protected static int[] colWidths = { 30, 100, 100, 100, 30, 50 };

	protected List<NATStaticNode> nodes;
	protected NetworkNATViewV2 view;

	
	public NATStaticNode getNode(int index) {
		if (nodes != null && index >= 0 && index < nodes.size())
			return nodes.get(index);
		return null;
	}

	/**
	 * nodes is null until setNatView has been called with a non-null view, so that call must come
	 * first.
	 */
	public void addNode(NATStaticNode node) {
		nodes.add(node);
		fireTableDataChanged();
	}
	
	public void removeNodes(List<NATStaticNode> nodes) {
		this.nodes.removeAll(nodes);
		fireTableDataChanged();
	}
	
	public void setNatView(NetworkNATViewV2 view){
		this.view = view;
		// A null view also clears the list, so getRowCount then reports zero rows.
		this.nodes = (view!=null)?view.getStaticNodes():null;
		fireTableDataChanged();
	}

	public List<NATStaticNode> getNodes() {
		return nodes;
	}
	
	public int getNodeIndex(NATStaticNode node) {
		int index = -1;
		if (nodes != null) {
			index = nodes.indexOf(node);
		}
		return index;
	}

	/**
	 * Fires a full-table refresh no matter which nodes are passed, for nodes that were edited
	 * outside the table.
	 */
	public void nodeChanged(List<NATStaticNode> nodes) {
		fireTableDataChanged();
	}

 /************  OVERRIDES  ***************/

	public int getColumnCount() {
		return colNames.length;
	}

	public String getColumnName(int column) {
		return colNames[column];
	}
   
	public int getRowCount() {
		return (nodes != null) ? nodes.size() : 0; 
	}

	/**
	 * Returns an empty string when there is no list, and also for any column outside 0 to 5.
	 */
	public Object getValueAt(int row, int column) {
		if (nodes != null) {
			NATStaticNode node = nodes.get(row);
			switch (column) {
				case NatStaticEnabledColumn:
					return node.isEnabled();
				case NatStaticDestColumn:
					return node.getDestAddr();
				case NatStaticNetMaskColumn:
					return node.getNetMask();
				case NatStaticGatewayColumn:
					return node.getGateWayAddr();
				case NatStaticMetricColumn:
					return node.getMetric();
				case NatStaticInterfaceColumn:
					return node.getIfName();
			}
		}
		return "";
	}

    
	/**
	 * The value's type must match the column: Boolean for enabled, Integer for metric and String
	 * for the others, or the cast fails. The cell event fires even when there is no list.
	 */
	public void setValueAt(Object value, int row, int column) {
		if (nodes != null) {
			NATStaticNode node = nodes.get(row);
			switch (column){
				case NatStaticEnabledColumn:
					node.setEnabled((Boolean)value);
					break;
				case NatStaticDestColumn:
					node.setDestAddr((String)value);
					break;
				case NatStaticNetMaskColumn:
					node.setNetMask((String)value);
					break;
				case NatStaticGatewayColumn:
					node.setGateWayAddr((String)value);
					break;
				case NatStaticMetricColumn:
					node.setMetric((Integer)value);
					break;
				case NatStaticInterfaceColumn:
					node.setIfName((String)value);
					break;
			}
		}
		fireTableCellUpdated(row, column);
	}

	/**
	 * Takes the class from row 0's value, so column 0 reports Boolean; with no list every column
	 * reports String from the empty-string fallback.
	 */
	public Class getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column) {
		return true;
	}

	/** Return the default column width.
	*/
	public int getDefaultColWidth(int column) {
		// Column 4 gives 30, while an index outside the array, such as 9, falls back to 100.
		int colWidth = 100;
		if (column >=0 && column < colWidths.length)
			colWidth = colWidths[column];
		return colWidth;
	}
}
