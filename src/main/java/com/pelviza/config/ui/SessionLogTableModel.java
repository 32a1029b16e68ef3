package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSessionLog;
import com.pelviza.config.core.DeviceSessionLogList;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * SessionLogTableModel
 * <p />
 * The Session Log table model.
 * <p />
 *
 */
class SessionLogTableModel extends AbstractTableModel
{
  /**
   * Member Variables
   */

  // Session Log list variables.
  private DeviceSessionLogList           logList;
  /**
   * Rows shown by the table; a separate copy of logList so row indexes stay stable even if the
   * source list is replaced or is null.
   */
  private DeviceSessionLogList           activeLogList;

  // Column list.
  private ArrayList                      columnList;

  /**
   * Creates a new instance of SessionLogTableModel.
   */
  public SessionLogTableModel()
  {
    initialize();
  }

  /**
   * Refresh the model.
   */
  public void refresh()
  {
    // Passes getRowCount() as the last index, one past the final row; a full repaint still follows
    // for an empty table.
    this.fireTableRowsUpdated(0,getRowCount());
  }

  /**
   * Gets the Session Log.
   *
   * @param row Row to get session log for.
   */
  public DeviceSessionLog getLog(int row)
  {
    // Row is a model index; out-of-range rows throw rather than return null, unlike getValueAt.
    return (DeviceSessionLog) activeLogList.get(row);
  }

  /**
   * Gets the index of the specified Session Log.
   *
   * @param log Session Log to get index for.
   */
  public int getLogIndex(DeviceSessionLog log)
  {
    for (int i = 0; i < activeLogList.size(); i++)
    {
      // Matches by identity, not equals, so an equal but different log object is not found and
      // yields -1.
      if (log == (DeviceSessionLog) activeLogList.get(i))
        return i;
    }
    return -1;
  }

  /**
   * Gets the Session Log list.
   *
   * @return Session Log list.
   */
  public DeviceSessionLogList getLogList()
  {
    return logList;
  }

  /**
   * Sets the Session Log list.
   *
   * @param logList Session Log list to set.
   */
  public void setLogList(DeviceSessionLogList logList)
  {
    this.logList = logList;
    buildActiveLogList();
  }

  /**
   * Gets the count of logs in the log list.
   *
   * @return Count of logs in the log list.
   */
  public int getRowCount()
  {
    return activeLogList.size();
  }

  /**
   * Determines if the specified column is enabled.
   *
   * @param column Column number to check.
   *
   * @return TRUE if the column is enabled.
   */
  public boolean isColumnEnabled(int column)
  {
    // Entries are boxed Integers, so contains compares by value.
    return columnList.contains(new Integer(column));
  }

  /**
   * Adds the specified column to the enabled columns.
   *
   * @param column Column number to add.
   */
  public void addColumn(int column)
  {
    Integer colid = new Integer(column);
    // Keeps each column at most once, so the enabled list never holds duplicates.
    if (columnList.contains(colid))
      return;
    columnList.add(colid);
  }

  /**
   * Removes the specified column from the enabled columns.
   *
   * @param column Column number to remove.
   */
  public void removeColumn(int column)
  {
    // Boxing to Integer makes this remove by value; passing the int would remove by position
    // instead.
    columnList.remove(new Integer(column));
  }

  /**
   * Removes all columns from the enabled column.
   */
  public void clearColumns()
  {
    columnList.clear();
  }

  /**
   * Gets the number of columns currently active.
   *
   * @return Number of columns currently active.
   */
  public int getColumnCount()
  {
    return columnList.size();
  }

  /**
   * Gets the name of the specified column.
   *
   * @param column Column to get name from.
   *
   * @return Name of the column.
   */
  public String getColumnName(int column)
  {
    // The table column index is first mapped to a log column id through the enabled list.
    return SessionLogTableColumns.getColumnName(getLogColumn(column));
  }

  /**
   * Gets the value of the cell at the specified position.
   *
   * @param row Row number to get value from.
   * @param column Column number to get value from.
   *
   * @return Value of the cell.
   */
  public Object getValueAt(int row, int column)
  {
    // Out-of-range rows and null entries render as an empty string instead of throwing.
    if (row < 0 || row >= activeLogList.size())
      return "";
    DeviceSessionLog log = (DeviceSessionLog) activeLogList.get(row);
    if (log == null)
      return "";
    return SessionLogTableColumns.getColumnData(getLogColumn(column),log);
  }

  /**
   * Gets the Session Log column for the specified enabled column.
   *
   * @param index Enabled column to get Session Log column for.
   *
   * @return Session Log column for enabled column
   */
  protected int getLogColumn(int index)
  {
    // Order of columnList defines the table column order; an index past its size throws.
    return ((Integer) columnList.get(index)).intValue();
  }

  /**
   * Builds the list of active logs.
   */
  protected void buildActiveLogList()
  {
    // Clears before copying so a null or empty source leaves no rows behind.
    activeLogList.clear();
    if (logList != null && logList.size() > 0)
    {
      activeLogList.addAll(logList);
    }
    // Structure-wide notice so listeners re-read every row after the list is replaced.
    this.fireTableDataChanged();
  }

  /**
   * Initialize resources.
   */
  protected void initialize()
  {
    logList = null;
    // Active list starts empty, never null, so row counts work before setLogList is called.
    activeLogList = new DeviceSessionLogList();
    columnList = new ArrayList();
  }
}
