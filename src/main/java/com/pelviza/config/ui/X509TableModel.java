package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

/**
 * Rows hold a Boolean "Remove" flag in column 0, then the display values, then an optional hidden
 * index value past the last named column.
 */
public abstract class X509TableModel extends AbstractTableModel {

	protected static final String REMOVE_COLUMN_NAME = "Remove";

	/**
	 * GUI column names
	 */
	protected ArrayList<String> columnNames = new ArrayList<String>();
	
	/**
	 * GUI cell data
	 */
	protected ArrayList<ArrayList<Object>> data;

	/**
	 * 
	 * @param names
	 *            Column names, excluding "Remove" column
	 */
	public X509TableModel(String[] names) {
		columnNames.add(REMOVE_COLUMN_NAME);
		for (String name : names) {
			columnNames.add(name);
		}
		data = new ArrayList<ArrayList<Object>>();
	}

	// **** Part of default method impls for AbstractTableModel **** /
	public boolean isCellEditable(int row, int column) {
		// Only the "Remove" checkbox column is editable; every data column is read-only.
		if (column < 1) {
			return true;
		}
		return false;
	}

	public void setValueAt(Object o, int row, int column) {
		// Padding rows are empty lists, so the set below still throws IndexOutOfBoundsException
		// for them unless the column already exists.
		if (row > (data.size() - 1)) {
			// pad the data with empty rows up to the requested row
			for (int i = data.size(); i <= row; ++i) {
				data.add(new ArrayList<Object>());
			}
		}
		data.get(row).set(column, o);
		fireTableCellUpdated(row, column);
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public int getRowCount() {
		return data.size();
	}

	public String getColumnName(int col) {
		return columnNames.get(col);
	}

	public Object getValueAt(int row, int column) {
		try {
			return data.get(row).get(column);
		} catch (IndexOutOfBoundsException ex) {
			// Missing cells yield a plain Object rather than null, so callers such as
			// getColumnClass never receive null.
			return new Object();
		}
	}

	public Class getColumnClass(int column) {
		// Column classes come from the first row; with no rows this returns Object for every
		// column.
		return getValueAt(0, column).getClass();
	}

	/**
	 * Appends a new row containing a new entry
	 * 
	 * @param rowValues
	 *            Array of values for columns, excluding "Remove" column
	 */
	public void addRow(String[] rowValues) {
		ArrayList<Object> newRow = new ArrayList<Object>();
		newRow.add(new Boolean(false));
		for (String rowValue : rowValues) {
			newRow.add(rowValue);
		}
		data.add(newRow);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Removes a single row matching the indicated row values
	 */
	public int removeRow(String[] rowValues) {
		int result = 0;
		for (int i = 0; i < data.size(); ++i) {
			if (isColumnMatch(data.get(i), rowValues)) {
				// Only the first matching row is removed; duplicates stay. Returns 1 if a row was
				// removed, else 0.
				data.remove(i);
				fireTableRowsDeleted(i, i);
				result = 1;
				break;
			}
		}
		return result;
	}

	/**
	 * Removes all rows from data structure
	 */
	public void clearRows() {
		int lastIndex = data.size() - 1;
		if (lastIndex >= 0) {
			data.clear();
			fireTableRowsDeleted(0, lastIndex);
		}
	}

	// verifies if the column values of an existing entry match the specified
	// column data (excluding "Remove" column)
	private boolean isColumnMatch(ArrayList<Object> existingEntry,
			String[] colData) {
		boolean match = true;
		// Column values are compared from index 1 on; a row with fewer columns than colData does
		// not match.
		int i = 1; // skip "Remove" column
		for (String col : colData) {
			try {
				if (!col.equals((String) existingEntry.get(i++))) {
					match = false;
					break;
				}
			} catch (IndexOutOfBoundsException ex) {
				match = false;
				break;
			}
		}
		return match;
	}

	public boolean isSettingRemove(int row) {
		// A row equal to data.size() passes this check, and getValueAt then returns a plain
		// Object, which fails the Boolean cast.
		if (row > data.size()) {
			return false;
		} else {
			Boolean val = (Boolean) getValueAt(row, 0);
			return val.booleanValue();
		}
	}

	/**
	 * Extracts the matching format number associated with the table entry
	 */
	public int getSettingIndex(int row) {
		if (row > data.size()) {
			return -1;
		} else {
			// use index column that follows actual UI columns
			String formatIndex = (String) getValueAt(row, columnNames.size());
			// The index sits at columnNames.size(), one past the last visible column, where
			// settingToRow appends it.
			return (formatIndex != null) ? Integer.valueOf(formatIndex)
					.intValue() : -1;
		}
	}

	/**
	 * Update the table rows using the tree
	 */
	public void refresh(KvpNode tree, String settingName) {
		clearRows();
		ArrayList<KvpNode> entries = new ArrayList<KvpNode>();
		tree.getChildren(settingName, entries);
		for (KvpNode settingItem : entries) {
			KvpNode child = settingItem.getChild("data");
			String index = settingItem.getAttribute("index");
			// Entries without an "index" attribute default to "1".
			settingToRow(child, (index == null ? "1" : index));
		}
	}

	/**
	 * Converts a certificate/key setting to a row entry in the table.
	 */
	protected void settingToRow(KvpNode certNode, String index) {
		String certStr = certNode.getStringValue();
		if (certStr != null && !"".equals(certStr)) {
			// NOTE: workaround for certificate data that is retrieved without
			// line feed characters
			String[] rowData = getColumnData(new ByteArrayInputStream(
					formatSettingString(certStr)));
			if (rowData != null) {
				// One extra slot is reserved so the index lands after the display columns;
				// getSettingIndex reads it there.
				String[] rowEntry = new String[rowData.length + 1];
				System.arraycopy(rowData, 0, rowEntry, 0, rowData.length);
				// append a buried "index" column value
				rowEntry[rowData.length] = index;
				addRow(rowEntry);
			}
		}
	}
	
	/**
	 * Extract pertinent column data for a new row entry from the supplied
	 * certificate or key data
	 */
	abstract public String[] getColumnData(InputStream in);

	/**
	 * WORKAROUND: certificate/key, setting data is retrieved without line feed
	 * characters, thus, in order to properly extract/decode the data, it must
	 * be inserted into the string
	 */
	protected byte[] formatSettingString(String str) {
		StringBuilder sb = new StringBuilder(str);
		final String delimiter = "-----";
		// Finds the second "-----", which closes the BEGIN header line. For "-----BEGIN
		// X-----abc-----END X-----" linePos is 12.
		int linePos = str.indexOf(delimiter, str.indexOf(delimiter)
				+ delimiter.length());
		// The later insertion point goes first, so the earlier position linePos is still valid for
		// the second insert.
		sb.insert(str.lastIndexOf(delimiter + "END"), "\n");
		sb.insert(linePos + delimiter.length(), "\n");
		return sb.toString().getBytes();
	}

	/**
	 * Variables to the right of the final CN key/value pair definition is the
	 * common name
	 */
	protected String extractCommonName(Principal princ) {
		StringTokenizer st = new StringTokenizer(princ.getName(), ",");
		String name = "unknown";
		int idx;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			idx = token.lastIndexOf("CN=");
			if (idx >= 0) {
				// Every token is scanned, so the last CN= found wins; "unknown" remains if none
				// exists.
				name = token.substring(idx + 3);
			}
		}
		return name;
	}
}
