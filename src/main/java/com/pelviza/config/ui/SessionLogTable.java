package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSessionLog;
import com.pelviza.config.core.DeviceSessionLogList;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.TableSorter;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A session log table component. The table model is a 
 * SessionLogTableModel wrapped in a TableSorter.
 * 
 * @see SessionLogTableModel
 */
public class SessionLogTable extends JTable implements MouseListener, ItemListener 
{	
	
	/**
	 * Constructs a session log table.
	 */
	public SessionLogTable()
	{
		this(new DeviceSessionLogList());
	}
	
	/**
	 * Constructs a session log table.
	 */
	public SessionLogTable(DeviceSessionLogList logList)
	{
		// The sorter wraps the model, so view row and column indices differ from model indices and
		// must be mapped through it.
		super(new TableSorter(new SessionLogTableModel()));
		
		((TableSorter)getModel()).setTableHeader(getTableHeader());
		
		getTableHeader().addMouseListener(this);

		// Default columns are set before the list, so setLogList works on a table that already has
		// its columns.
		initialize();
		
		setLogList(logList);
	}
	
	/**
	 * Returns the log list linked with the session log table model.
	 * 
	 * @return The log list linked with the session log table model.
	 */
	public DeviceSessionLogList getLogList()
	{
		return getLogTableModel().getLogList();
	}

	/**
	 * Sets the log list linked with the session log table model.
	 * 
	 * @param logList The new log list  linked with this table model.
	 */
	public void setLogList(DeviceSessionLogList logList)
	{
	    // Get currently selected log.
		DeviceSessionLog selectedLog = getSelectedLog();
		
		// Set the log list.
		getLogTableModel().setLogList(logList);
		
		// Restore table selection.
		setSelectedLog(selectedLog);
	}
	
	/**
	 * Returns the currently selected log.
	 * 
	 * @return The currently selected log, null if no log is selected.
	 */
	public DeviceSessionLog getSelectedLog()
	{
		TableSorter tableSorter = (TableSorter)getModel();
		SessionLogTableModel logTableModel = getLogTableModel();
		ListSelectionModel selectionModel = getSelectionModel();

		if (selectionModel.isSelectionEmpty())
			return null;
		
		int index = selectionModel.getMinSelectionIndex();
		
		// SINGLE_SELECTION is set in initialize; this returns null unless exactly one row is
		// selected.
		if (index == selectionModel.getMaxSelectionIndex() && selectionModel.isSelectedIndex(index))
			return logTableModel.getLog(tableSorter.modelIndex(index));
		
		return null;
	}
	
	/**
	 * Sets the currently selected session log.
	 * 
	 * @param log The log to select, null to deselect current log.
	 */
	public void setSelectedLog(DeviceSessionLog log)
	{
		TableSorter tableSorter = (TableSorter)getModel();
		SessionLogTableModel logTableModel = getLogTableModel();
		ListSelectionModel selectionModel = getSelectionModel();

		selectionModel.clearSelection();
		
		if (log == null)
			return;
		
		int index = tableSorter.viewIndex(logTableModel.getLogIndex(log));
		
		// A log not in the current list maps to a negative index, and the selection is left
		// cleared.
		if (index < 0)
			return;
		
		selectionModel.addSelectionInterval(index, index);
	}
	
	/**
	 * Returns whether the column defined by the given column number is enabled 
	 * on the log table view. 
	 * 
	 * @param column The column number.
	 * 
	 * @return True if the column is enabled, false if not.
	 */
	public boolean isColumnEnabled(int column)
	{
		return getLogTableModel().isColumnEnabled(column);
	}
	
	/**
	 * Adds a logtable column by its column number to the log table view. 
	 * 
	 * @param column The column number.
	 */
	public void addColumn(int column)
	{
		getLogTableModel().addColumn(column);
		// The view columns are rebuilt from the model after every column change, which also
		// discards their widths.
		createDefaultColumnsFromModel();
	}
	
	/**
	 * Removes a logtable column by its column number from the log table view. 
	 * 
	 * @param column The column number.
	 */
	public void removeColumn(int column)
	{
		getLogTableModel().removeColumn(column);
		createDefaultColumnsFromModel();
	}
	
	/**
	 * Removes all logtable columns from the log table view. 
	 * 
	 */
	public void clearColumns() 
	{
		getLogTableModel().clearColumns();
		createDefaultColumnsFromModel();
	}

	/**
	 * Loads the column, width and sorting profile settings.
	 * 
	 * @param profile The profile to load.
	 */ 
	public void loadProfile(String profile)
	{
		class ColumnInfo {
			public int column;
			public int position;
			public int width;
			public int sorting;
			public int sortIndex;
		}
		
		ArrayList<ColumnInfo> sortingColumns = new ArrayList<ColumnInfo>();

		// At most 8 stored columns are read, and reading stops at the first missing or empty
		// entry.
		for (int position = 0; position < SessionLogTableColumns.COLUMN_MAX; position++) {

			String columnEntry = ConfigSettings.getProperty(profile, "Column" + position, null);

			if (columnEntry == null || columnEntry.length() == 0)
				break;

			ColumnInfo columnInfo = new ColumnInfo();

			// An entry holds "column,width,sorting,sortIndex", as written by saveProfile; missing
			// trailing parts default to -1, 100, -1 and -1, and a non-numeric part throws
			// NumberFormatException.
			String[] columnSettings = columnEntry.split(",");

			columnInfo.position = position;
			columnInfo.column = columnSettings.length >= 1 ? Integer.parseInt(columnSettings[0]) : -1;
			columnInfo.width = columnSettings.length >= 2 ? Integer.parseInt(columnSettings[1]) : 100;
			columnInfo.sorting = columnSettings.length >= 3 ? Integer.parseInt(columnSettings[2]) : -1;
			columnInfo.sortIndex = columnSettings.length >= 4 ? Integer.parseInt(columnSettings[3]) : -1;

			if (columnInfo.column >= 0)
			{
				// The default columns are only replaced once a stored entry has a valid column, so
				// an empty profile keeps the defaults.
				if (position == 0)
					clearColumns();

				addColumn(columnInfo.column);

				// Only entries with a sorting status of 1 or -1 and a non-negative sort index are
				// restored; for example sort indexes 2, 0, 1 are applied in the order 0, 1, 2.
				if ((columnInfo.sorting == 1 || columnInfo.sorting == -1) && columnInfo.sortIndex >= 0) {

					// Keep the sorted columns ordered by their sort index.
					int index = 0;

					// Using >= places equal sort indexes after existing ones, so their stored
					// order is kept.
					while (index < sortingColumns.size() && columnInfo.sortIndex >= sortingColumns.get(index).sortIndex)
						index++;

					sortingColumns.add(index, columnInfo);
				}
			}
		}

		TableSorter tableSorter = (TableSorter)getModel();

		for (int index = 0; index < sortingColumns.size(); index++) {
			ColumnInfo columnInfo = sortingColumns.get(index);
			// The sorting status is applied by view position, not by log column number.
			tableSorter.setSortingStatus(columnInfo.position, columnInfo.sorting);
			// Widths are restored only for sorted columns; other columns keep the widths set when
			// they were added.
			getColumnModel().getColumn(columnInfo.position).setWidth(columnInfo.width);
			getColumnModel().getColumn(columnInfo.position).setPreferredWidth(columnInfo.width);
		}
	}


	/**
	 * Saves the column, width and sorting profile settings.
	 * 
	 *  @param profile The profile to save.
	 */ 
	public void saveProfile(String profile)
	{
		// Old entries are cleared first, so a profile with fewer columns leaves no stale extra
		// entries behind.
		for (int column = 0; column < SessionLogTableColumns.COLUMN_MAX; column++) {

			String columnEntry = ConfigSettings.getProperty(profile, "Column" + column, null);

			if (columnEntry != null && columnEntry.length() != 0)
				ConfigSettings.removeProperty(profile, "Column" + column);
		}

		TableColumnModel columnModel = getColumnModel();
		TableSorter tableSorter = (TableSorter)getModel();
		
		for (int column = 0; column < getColumnCount(); column++) {

			// Saves the log column number, not the view position, so loadProfile can pass it back
			// to addColumn.
			int columnIndex = getLogTableModel().getLogColumn(columnModel.getColumn(column).getModelIndex());
			int columnWidth = columnModel.getColumn(column).getWidth();
			int columnSorting = tableSorter.getSortingStatus(column);
			int sortIndex = tableSorter.getSortingIndex(column);

			String columnEntry = "" + columnIndex + "," + columnWidth + "," + columnSorting + "," + sortIndex;			
			ConfigSettings.setProperty(profile, "Column" + column, columnEntry);
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event)
	{
		if (!(event.getSource() instanceof JTableHeader))
			return;
		
		// Only a right click on the header opens the column menu.
		if (event.getButton() != MouseEvent.BUTTON3)
			return;
		
		JTableHeader header = (JTableHeader)event.getSource();
		
		int column = header.columnAtPoint(new Point(event.getX(), event.getY()));
		
		if (column == -1)
			return;
		
		JPopupMenu columnPopupMenu = new JPopupMenu();
		
		for (int i = 0; i < SessionLogTableColumns.getMaximumColumns(); i++) {
			String columnName = SessionLogTableColumns.getColumnName(i);
			IntegerAction columnAction = new IntegerAction(columnName, new Integer(i));
			JCheckBoxMenuItem columnMenuItem = new JCheckBoxMenuItem(columnAction);
			// The item state is set before the listener is added, so it does not trigger a column
			// change.
			columnMenuItem.setState(isColumnEnabled(i));
			columnMenuItem.addItemListener(this);
			columnPopupMenu.add(columnMenuItem);
		}
		
		Rectangle rect = header.getHeaderRect(column);
		
		columnPopupMenu.show(header, event.getX(), (int)(rect.getY() + rect.getHeight()));
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}
	
	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent event)
	{
		if (!(event.getSource() instanceof JCheckBoxMenuItem))
			return;
		
		IntegerAction menuItemAction = (IntegerAction)((JCheckBoxMenuItem)event.getSource()).getAction();
		
		if (event.getStateChange() == ItemEvent.SELECTED)
			addColumn(menuItemAction.getInteger().intValue());
		else if (event.getStateChange() == ItemEvent.DESELECTED)
			removeColumn(menuItemAction.getInteger().intValue());
	}

	/**
	 * Returns the table model wrapped in a tablesorter.
	 * 
	 * @return The table model wrapped in a tablesorter.
	 */ 
	protected SessionLogTableModel getLogTableModel()
	{
		return (SessionLogTableModel)((TableSorter)getModel()).getTableModel();
	}

	/**
	 * Must be used in the class constructor for initialization steps.
	 */
	protected void initialize()
	{
		addMouseListener(this);

		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The default columns are log columns 0, 3 and 7, which become view columns 0 to 2 and
		// receive the widths below.
		addColumn(SessionLogTableColumns.COLUMN_LOG_ID);
		addColumn(SessionLogTableColumns.COLUMN_SEVERITY);
		addColumn(SessionLogTableColumns.COLUMN_MESSAGE);

		getColumnModel().getColumn(0).setPreferredWidth(50);
		getColumnModel().getColumn(1).setPreferredWidth(100);
		getColumnModel().getColumn(2).setPreferredWidth(300);

		SessionLogTableRenderer renderer = new SessionLogTableRenderer();
		
		// The renderer is registered by column class, so it also covers any other column sharing
		// one of these three classes.
		for (int i = 0; i < 3; i++)
			setDefaultRenderer(getColumnClass(i), renderer);
	}
}
