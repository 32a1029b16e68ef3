package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSession;
import com.pelviza.config.core.DeviceSessionList;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * SessionTableModel
 * <p />
 * The Session table model.
 * <p />
 *
 */
class SessionTableModel extends AbstractTableModel
{
  /**
   * Member Variables
   */

  // Session list variables.
  private DeviceSessionList           sessionList;
  /**
   * Separate copy so rows stay valid when sessionList is null or replaced.
   */
  private DeviceSessionList           activeSessionList;

  // Column list.
  private ArrayList                   columnList;

  /**
   * Creates a new instance of SessionTableModel.
   */
  public SessionTableModel()
  {
    initialize();
  }

  /**
   * Refresh the model.
   */
  public void refresh()
  {
    // Uses the final row as last index; an empty model has no rows to update.
    if (getRowCount() > 0)
      this.fireTableRowsUpdated(0,getRowCount() - 1);
  }

  /**
   * Gets the session.
   *
   * @param row Row to get session for.
   */
  public DeviceSession getSession(int row)
  {
    // Row is a model index; out-of-range rows throw rather than return null.
    return (DeviceSession) activeSessionList.get(row);
  }

  /**
   * Gets the index of the specified session.
   *
   * @param session Session to get index for.
   */
  public int getSessionIndex(DeviceSession session)
  {
    for (int i = 0; i < activeSessionList.size(); i++)
    {
      // Matches by identity, so an equal but distinct session object yields -1.
      if (session == (DeviceSession) activeSessionList.get(i))
        return i;
    }
    return -1;
  }

  /**
   * Gets the session list.
   *
   * @return Session list.
   */
  public DeviceSessionList getSessionList()
  {
    return this.sessionList;
  }

  /**
   * Sets the session list.
   *
   * @param sessionList Session list to set.
   */
  public void setSessionList(DeviceSessionList sessionList)
  {
    this.sessionList = sessionList;
    buildActiveSessionList();
  }

  /**
   * Gets the count of sessions in the session list.
   *
   * @return Count of sessions in the session list.
   */
  public int getRowCount()
  {
    return activeSessionList.size();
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
    // Values are boxed Integers, compared by value.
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
    // Prevents duplicate column ids in the enabled list.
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
    // Boxing makes this remove by value, not by position.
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
    // Maps the table column index to a session column id via the enabled list.
    return SessionTableColumns.getColumnName(getSessionColumn(column));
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
    // Out-of-range rows and null sessions render as an empty string.
    if (row < 0 || row >= activeSessionList.size())
      return "";
    DeviceSession session = (DeviceSession) activeSessionList.get(row);
    if (session == null)
      return "";
    return SessionTableColumns.getColumnData(getSessionColumn(column),session);
  }

  /**
   * Gets the session column for the specified enabled column.
   *
   * @param index Enabled column to get session column for.
   *
   * @return Session column for enabled column
   */
  protected int getSessionColumn(int index)
  {
    // Enabled-list order sets table column order; an index past its size throws.
    return ((Integer) columnList.get(index)).intValue();
  }

  /**
   * Builds the list of active sessions.
   */
  protected void buildActiveSessionList()
  {
    // Cleared first so a null or empty source leaves no stale rows.
    activeSessionList.clear();
    if (sessionList != null && sessionList.size() > 0)
    {
      activeSessionList.addAll(sessionList);
    }
    // Full data change so the sorter and table re-read every row.
    fireTableDataChanged();
  }

  /**
   * Initialize resources.
   */
  protected void initialize()
  {
    sessionList = null;
    // Active list is never null, so row counts work before any list is set.
    activeSessionList = new DeviceSessionList();
    columnList = new ArrayList();
  }
}
