package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *	ZigbeeDeviceTable.
 */
public class ZigbeeDeviceTable extends JTable {

	/**
	 * Constructor.
	 */
	public ZigbeeDeviceTable() {
		super();

		ZigbeeDeviceTableModel tableModel = new ZigbeeDeviceTableModel();
		// Rows are wrapped in a sorter, so view row indexes must be mapped through
		// modelIndex/viewIndex before touching the node list.
		TableSorter sortedTableModel = new TableSorter(tableModel);
		setModel(sortedTableModel);
		sortedTableModel.setTableHeader(getTableHeader());

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		TableColumn wColumn = null;

		for (int c = 0; c < tableModel.getColumnCount(); c++) {
			wColumn = getColumnModel().getColumn(c);

			wColumn.setPreferredWidth(tableModel.getDefaultColWidth(c));
			wColumn.setCellRenderer(new ZigbeeDeviceTableRenderer());
		}
	}

	/**
	 * Sets the ZigbeeNetwork whose nodes should be viewed in the table.
	 *
	 * @param network The ZigbeeNetwork to set to
	 */
	public void setZigbeeNetwork(ZigbeeNetwork network) {
		List<ZigbeeNode> selNode = null;
		// Selection is kept only when the same network is reloaded; a different network starts
		// with no selection.
		if (network == getZigbeeNetwork())
			selNode = getSelectedNodeList();
		getZigbeeDeviceTableModel().setZigbeeNetwork(network);
		if (selNode != null && selNode.size() > 0)
			setSelectedNodeList(selNode);
	}

	/**
	 * Returns the zigbee network whose nodes are being viewed.
	 *
	 * @return The ZigbeeNetwork
	 */
	public ZigbeeNetwork getZigbeeNetwork() {
		return getZigbeeDeviceTableModel().getZigbeeNetwork();
	}

	/**
	 * Returns the nodes of the selected rows.
	 *
	 * @return list of selected ZigbeeNode
	 */
	public List<ZigbeeNode> getSelectedNodeList() {
		TableSorter sortedTableModel = (TableSorter) getModel();
		ZigbeeDeviceTableModel tableModel = getZigbeeDeviceTableModel();
		ListSelectionModel sm = getSelectionModel();
		List<ZigbeeNode> lNodes = new ArrayList<ZigbeeNode>(getSelectedRowCount());
		if (sm.isSelectionEmpty()) {
			return lNodes;
		}
		// Scans only from the lowest to the highest selected index; each view row is converted to
		// its model row before the node is fetched.
		int iMin = sm.getMinSelectionIndex();
		int iMax = sm.getMaxSelectionIndex();
		for (int i = iMin; i <= iMax; i++) {
			if (sm.isSelectedIndex(i))
				lNodes.add(tableModel.getNode(sortedTableModel.modelIndex(i)));
		}
		return lNodes;
	}

	/**
	 * Sets selected rows by given list of ZigbeeNode
	 *
	 * @param lNodes zigbee node list
	 */
	public void setSelectedNodeList(List<ZigbeeNode> lNodes) {
		if (lNodes == null || lNodes.size() == 0)
			return;
		TableSorter sortedTableModel = (TableSorter) getModel();
		ZigbeeDeviceTableModel tableModel = getZigbeeDeviceTableModel();
		ListSelectionModel sm = getSelectionModel();
		// Nodes not present in the table are skipped, so the resulting selection can be smaller
		// than the list passed in.
		sm.clearSelection();
		for (int i = 0; i < lNodes.size(); i++) {
			int row = sortedTableModel.viewIndex(tableModel.getNodeIndex(lNodes.get(i)));
			if (row >= 0)
				sm.addSelectionInterval(row,row);
		}
	}

	/**
	 * Removes the specified devices from the table.
	 *
	 * @param arrayList The arrayList to remove from
	 */
	public void removeNodes(List<ZigbeeNode> arrayList) {
		getZigbeeDeviceTableModel().removeNodes(arrayList);
	}

	/**
	 * Notifies the elements in the list have changed.
	 *
	 * @param list The list of changed ZigbeeNodes
	 */
	public void nodeChanged(List<ZigbeeNode> list) {
		getZigbeeDeviceTableModel().nodeChanged(list);
	}

	/**
	 * Returns the sorting the user applied to the table.
	 *
	 * @return A list (empty if no sorting) of {@link ZigbeeNodeSortDirective}
	 */
	public List<ZigbeeNodeSortDirective> getZigbeeNodeSorting() {
		TableSorter sortedTableModel = (TableSorter) getModel();
		int[] sortedCol = sortedTableModel.getSortingColumns();
		List<ZigbeeNodeSortDirective> result = new ArrayList<ZigbeeNodeSortDirective>();

		for (int i = 0; i < sortedCol.length; i++) {
			int modelIndex = sortedCol[i];
			ZigbeeNodePropertyAdapter adapter = ZigbeeDeviceTableModel.ZIGBEE_TABLE_COLUMNS[modelIndex];
			boolean order = 
				sortedTableModel.getSortingDirection(modelIndex) == 1;
			result.add(new ZigbeeNodeSortDirective(adapter, order));
		}
		return result;
	}

	/**
	 * Load zigbee table information from profile.
	 */
	public void loadProfile(String fileName) {
		// Column settings as stored in the profile.
		class ColumnInfo {
			public int column;
			public int position;
			public int width;
			public int sorting;
			public int sortIndex;
		}

		ArrayList<ColumnInfo> columnArray = new ArrayList<ColumnInfo>();
		for (int i=0; i<ZigbeeDeviceTableModel.ZIGBEE_TABLE_COLUMNS.length; i++) {
			// Reading stops at the first missing ColumnN entry, so later columns are ignored after
			// a gap.
			String tmp = ConfigSettings.getProperty(fileName, "Column"+i, null);
			if (tmp == null || tmp.length() == 0)
				break;

			ColumnInfo ci = new ColumnInfo();
			String[] ss = tmp.split(",");
			ci.position = i;
			// A profile entry such as "3,120,1,0" means model column 3, width 120, sort status 1,
			// first in sort order; width and position are read but not applied here.
			ci.column = ss.length>=1? Integer.parseInt(ss[0]) : -1;
			ci.width = ss.length>=2? Integer.parseInt(ss[1]) : 100;
			ci.sorting = ss.length>=3? Integer.parseInt(ss[2]) : -1;
			ci.sortIndex = ss.length>=4? Integer.parseInt(ss[3]) : -1;

			// Only columns with sort status 1 or -1 and a non-negative sort index are applied; a
			// malformed number makes parseInt throw.
			if (ci.column >= 0 &&
				(ci.sorting == 1 || ci.sorting == -1) &&
				ci.sortIndex >= 0) {
				// Keep the list ordered by sort index
				int idx;
				for (idx=0; idx<columnArray.size(); idx++) {
					// Insertion sort; entries with equal sort index keep their file order.
					if (ci.sortIndex < columnArray.get(idx).sortIndex)
						break;
				}
				columnArray.add(idx, ci);
			}
		}

		// Apply the sorting in sort-index order.
		TableSorter sortedTableModel = (TableSorter) getModel();
		for (int i=0; i<columnArray.size(); i++) {
			ColumnInfo ci = columnArray.get(i);
			sortedTableModel.setSortingStatus(ci.column, ci.sorting);
		}
	}

	/**
	 * Save zigbee table information to profile.
	 */
	public void saveProfile(String fileName) {
		// Clean up
		for (int i=0; i<ZigbeeDeviceTableModel.ZIGBEE_TABLE_COLUMNS.length; i++) {
			// Old entries are removed first so a profile saved with fewer columns leaves no stale
			// ColumnN keys.
			String tmp = ConfigSettings.getProperty(fileName, "Column"+i, null);
			if (tmp != null && tmp.length() != 0)
				ConfigSettings.removeProperty(fileName, "Column"+i);
		}

		// Save table here
		TableColumnModel tableColumnModel = getColumnModel();
		TableSorter sortedTableModel = (TableSorter) getModel();

		for (int i=0; i<getColumnCount(); i++) {
			TableColumn column = tableColumnModel.getColumn(i);
			// Keys follow view position while the stored value holds the model index, so reordered
			// columns can be matched back.
			int col = column.getModelIndex();
			int width = column.getWidth();
			int sorting = sortedTableModel.getSortingStatus(col);
			int sortIndex = sortedTableModel.getSortingIndex(col);

			String data = col + "," + width + "," + sorting + ","
			    + sortIndex;
			ConfigSettings.setProperty(fileName, "Column" + i, data);
		}
	}

	// Utilities.
	protected ZigbeeDeviceTableModel getZigbeeDeviceTableModel() {
		return (ZigbeeDeviceTableModel) ((TableSorter) getModel())
			.getTableModel();
	}

}
