package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSession;
import com.pelviza.config.core.DeviceSessionList;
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
 * SessionTable
 * <p />
 * Table used to display session list.
 * <p />
 *
 */
public class SessionTable extends JTable implements MouseListener, ItemListener
{
  /**
   * Member Variables
   */

  // Session table listeners.
  SessionTableSupport                tableListeners;

  /**
   * Creates a new instance of SessionTable.
   */
  public SessionTable()
  {
    // Starts with an empty list so the model never sees null from this constructor.
    this(new DeviceSessionList());
  }

  /**
   * Creates a new instance of SessionTable.
   *
   * @param sessionList Session list to use in the session table.
   */
  public SessionTable(DeviceSessionList sessionList)
  {
    // The JTable model is the sorter; the session model is reached through getSessionTableModel.
    super(new TableSorter(new SessionTableModel()));

    // Add table header listeners.
    ((TableSorter) getModel()).setTableHeader(getTableHeader());
    // Header clicks open the column chooser in mouseClicked.
    getTableHeader().addMouseListener(this);

    // Initialize must run before setSessionList since it creates the listener list and columns.
    initialize();
    setSessionList(sessionList);
  }

  /**
   * Refresh the table.
   */
  public void refresh()
  {
    // Get the selected session.
    DeviceSession session = getSelectedSession();

    // Redraw table.
    getSessionTableModel().refresh();

    // Restore selected session.
    setSelectedSession(session);
  }

  /**
   * Gets the session list used by the table.
   *
   * @return Session list used by the table.
   */
  public DeviceSessionList getSessionList()
  {
    return getSessionTableModel().getSessionList();
  }

  /**
   * Sets the session list used by the table.
   *
   * @param sessionList Session list to be used by the table.
   */
  public void setSessionList(DeviceSessionList sessionList)
  {
    // Get the selected session.
    DeviceSession session = getSelectedSession();

    // Update session list.
    getSessionTableModel().setSessionList(sessionList);

    // Restore selected session.
    setSelectedSession(session);
  }

  /**
   * Gets the selected session in the session table.
   *
   * @return Selected session, NULL if there is not a session selected.
   */
  public DeviceSession getSelectedSession()
  {
    TableSorter         tableSorter  = (TableSorter) getModel();
    SessionTableModel   tableModel   = getSessionTableModel();
    ListSelectionModel  selectModel   = getSelectionModel();

    if (selectModel.isSelectionEmpty())
      return null;

    int minrow = selectModel.getMinSelectionIndex();
    int maxrow = selectModel.getMaxSelectionIndex();
    // Only a single selected row counts; multiple or gapped selections return null.
    if (minrow == maxrow && selectModel.isSelectedIndex(minrow))
    {
      // Converts the sorted view row to the underlying model row.
      int index = tableSorter.modelIndex(minrow);
      return tableModel.getSession(index);
    }
    return null;
  }

  /**
   * Sets the selected session.
   *
   * @param session Session to be selected, NULL to clear session selection.
   */
  public void setSelectedSession(DeviceSession session)
  {
    TableSorter         tableSorter  = (TableSorter) getModel();
    SessionTableModel   tableModel   = getSessionTableModel();
    ListSelectionModel  selectModel   = getSelectionModel();

    // Clear selection if session is NULL or cannot be found.
    selectModel.clearSelection();
    if (session == null)
      return;
    // Model index of -1 is passed to viewIndex; a negative result means the session is not shown.
    int index = tableSorter.viewIndex(tableModel.getSessionIndex(session));
    if (index < 0)
      return;

    // Otherwise select the row that matches the specified session.
    selectModel.addSelectionInterval(index,index);
  }

  /**
   * Determines if the specified column is displayed in the session table.
   *
   * @param column Column to check if displayed.
   *
   * @return TRUE if the column is displayed, FALSE otherwise.
   */
  public boolean isColumnEnabled(int column)
  {
    return getSessionTableModel().isColumnEnabled(column);
  }

  /**
   * Adds the specified column to the session table.
   *
   * @param column Column to be added to the session table.
   */
  public void addColumn(int column)
  {
    getSessionTableModel().addColumn(column);
    // Rebuilds column objects so the view matches the model's enabled list; widths reset to
    // defaults.
    createDefaultColumnsFromModel();
  }

  /**
   * Removes the specified column from the session table.
   *
   * @param column Column to be removed from the session table.
   */
  public void removeColumn(int column)
  {
    getSessionTableModel().removeColumn(column);
    createDefaultColumnsFromModel();
  }

  /**
   * Clears all columns displayed in the session table.
   */
  public void clearColumns()
  {
    getSessionTableModel().clearColumns();
    createDefaultColumnsFromModel();
  }

  /**
   * Loads the specified profile.
   *
   * @param profile Profile to be loaded.
   */
  public void loadProfile(String profile)
  {
    // Get column information.
    class ColumnInfo
    {
      public int    column;
      public int    position;
      public int    width;
      public int    sorting;
      public int    sortIndex;
    }

    // Get column information.
    ArrayList columnInfo = new ArrayList();
    // Reads at most 19 saved columns and stops at the first missing entry, so gaps end the list.
    for (int i = 0; i < SessionTableColumns.COLUMN_MAX; i++)
    {
      // Get column settings.
      String colset = ConfigSettings.getProperty(profile,"Column" + i,null);
      if (colset == null || colset.length() == 0)
        break;

      ColumnInfo info = new ColumnInfo();
      // Entry format is column,width,sorting,sortIndex; e.g. "3,120,1,0" is column id 3, width
      // 120, sort status 1, sort order 0. Non-numeric parts throw NumberFormatException.
      String[] items = colset.split(",");
      info.position   = i;
      info.column     = (items.length >= 1) ? Integer.parseInt(items[0]) : -1;
      info.width      = (items.length >= 2) ? Integer.parseInt(items[1]) : 100;
      info.sorting    = (items.length >= 3) ? Integer.parseInt(items[2]) : -1;
      info.sortIndex  = (items.length >= 4) ? Integer.parseInt(items[3]) : -1;

      // Determine if column should be added.
      if (info.column >= 0)
      {
        // If the first column is being added, clear the columns
        // currently set for the table.
        if (i == 0)
          clearColumns();
        addColumn(info.column);

        // Insert column with column info list if the column is being used
        // for sorting the table. Keep the columns sorted by their sorting
        // index.
        if (info.sorting == 1 || info.sorting == -1)
        {
          if (info.sortIndex >= 0)
          {
            // Find the correct place to insert the column.
            int index = 0;
            for (index = 0; index < columnInfo.size(); index++)
            {
              if (info.sortIndex < ((ColumnInfo) columnInfo.get(index)).sortIndex)
                break;
            }
            columnInfo.add(index,info);
          }
        }
      }
    }

    // Set column sorting and width.
    TableSorter tablesorter = (TableSorter) getModel();
    // Widths are applied only to columns kept for sorting; others keep default widths.
    for (int i = 0; i < columnInfo.size(); i++)
    {
      ColumnInfo info = (ColumnInfo) columnInfo.get(i);
      // Uses the saved position as the view column index, which assumes columns were added in
      // saved order.
      tablesorter.setSortingStatus(info.position,info.sorting);
      this.getColumnModel().getColumn(info.position).setWidth(info.width);
      this.getColumnModel().getColumn(info.position).setPreferredWidth(info.width);
    }
  }

  /**
   * Saves the specified profile.
   *
   * @param profile Profile to be saved.
   */
  public void saveProfile(String profile)
  {
    // Remove previous columns in profile.
    for (int i = 0; i < SessionTableColumns.COLUMN_MAX; i++)
    {
      String colset = ConfigSettings.getProperty(profile,"Column" + i,null);
      if (colset == null || colset.length() == 0)
        continue;
      ConfigSettings.removeProperty(profile,"Column" + i);
    }

    // Get column information.
    TableColumnModel  columnmodel = this.getColumnModel();
    TableSorter       tablesorter = (TableSorter) getModel();
    for (int i = 0; i < this.getColumnCount(); i++)
    {
      // Get column, width and sorting information.
      int column   = getSessionTableModel().getSessionColumn(columnmodel.getColumn(i).getModelIndex());
      int width    = columnmodel.getColumn(i).getWidth();
      int sorting  = tablesorter.getSortingStatus(i);
      int sortidx  = tablesorter.getSortingIndex(i);

      // Save column settings in profile.
      String colset = "" + column + "," + width + "," + sorting + "," + sortidx;
      ConfigSettings.setProperty(profile,"Column" + i,colset);
    }
  }

  /**
   * Adds a session table listener to the table.
   *
   * @param listener Session table listener to be added.
   */
  public void addListener(SessionTableListener listener)
  {
    this.tableListeners.addListener(listener);
  }

  /**
   * Removes a session table listener from the table.
   *
   * @param listener Session table listener to be removed.
   */
  public void removeListener(SessionTableListener listener)
  {
    this.tableListeners.removeListener(listener);
  }

  /**
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent event)
  {
    // Handles table header clicks to present a column selection menu.
    if (event.getSource() instanceof JTableHeader)
    {
      // Only right-clicks on the header open the chooser.
      if (event.getButton() != MouseEvent.BUTTON3)
        return;

      JTableHeader header = (JTableHeader) event.getSource();
      int column = header.columnAtPoint(new Point(event.getX(),event.getY()));
      if (column == -1)
        return;

      // Create popup menu and add menu items.
      JPopupMenu headerPopup = new JPopupMenu();
      // One checkbox per available column, checked if currently shown; toggling it goes through
      // itemStateChanged.
      for (int i = 0; i < SessionTableColumns.getMaximumColumns(); i++)
      {
        String name = SessionTableColumns.getColumnName(i);
        IntegerAction action = new IntegerAction(name,new Integer(i));
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        item.setState(isColumnEnabled(i));
        item.addItemListener(this);
        headerPopup.add(item);
      }

      // Show popup menu.
      Rectangle rect = header.getHeaderRect(column);
      // Places the popup just under the header row at the click's x position.
      headerPopup.show(header,event.getX(),(int) (rect.getY() + rect.getHeight()));

    }
    // Handle table clicks for displaying a popup menu.
    else if (event.getSource() instanceof SessionTable)
    {
      // Left-clicks report the current selection without changing it.
      if (event.getButton() == MouseEvent.BUTTON1)
      {
        DeviceSession session = this.getSelectedSession();
        tableListeners.fireSessionSelected(new SessionTableEvent(session,event.getButton(),event.getX(),event.getY()));
        return;
      }

      // Only interested in right-clicks.
      if (event.getButton() != MouseEvent.BUTTON3)
        return;

      // Get row for mouse coordinates.
      int row = this.rowAtPoint(new Point(event.getX(),event.getY()));
      // Right-click outside any row clears selection and reports a null session.
      if (row < 0)
      {
        this.clearSelection();
        tableListeners.fireSessionSelected(new SessionTableEvent(null,event.getButton(),event.getX(),event.getY()));
        return;
      }

      // Select the row before displaying popup menu.
      if (!this.isRowSelected(row))
      {
        this.clearSelection();
        this.addRowSelectionInterval(row,row);
      }
      DeviceSession session = this.getSelectedSession();
      tableListeners.fireSessionSelected(new SessionTableEvent(session,event.getButton(),event.getX(),event.getY()));
    }
  }

  /**
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent event)
  {
  }

  /**
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent event)
  {
  }

  /**
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent event)
  {
  }

  /**
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent event)
  {
    // Check menu item source.
    if (!(event.getSource() instanceof JCheckBoxMenuItem))
      return;
    // Only IntegerAction items are expected; others would throw ClassCastException.
    IntegerAction action = (IntegerAction) ((JCheckBoxMenuItem) event.getSource()).getAction();

    // Determine if column is being added or removed.
    if (event.getStateChange() == ItemEvent.SELECTED)
      addColumn(action.getInteger().intValue());
    else if (event.getStateChange() == ItemEvent.DESELECTED)
      removeColumn(action.getInteger().intValue());
  }

  /**
   * Gets the session table model.
   *
   * @return Session table model.
   */
  protected SessionTableModel getSessionTableModel()
  {
    // Relies on the sorter built in the constructor wrapping a SessionTableModel.
    return (SessionTableModel) ((TableSorter) getModel()).getTableModel();
  }

  /**
   * Initialize resources.
   */
  protected void initialize()
  {
    // Create session table listener list.
    this.tableListeners = new SessionTableSupport(this);

    // Add mouse listeners.
    this.addMouseListener(this);

    // Set single selection model.
    this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Initialize default column list.
    this.addColumn(SessionTableColumns.COLUMN_SESSION_ID);
    // Column 6 is skipped, so nine columns are shown by default.
    this.addColumn(SessionTableColumns.COLUMN_CONNECT_DATE);
    this.addColumn(SessionTableColumns.COLUMN_DISCONNECT_DATE);
    this.addColumn(SessionTableColumns.COLUMN_DURATION);
    this.addColumn(SessionTableColumns.COLUMN_BYTES_RECEIVED);
    this.addColumn(SessionTableColumns.COLUMN_BYTES_TRANSMITTED);
    this.addColumn(SessionTableColumns.COLUMN_NETWORK_ADDRESS);
    this.addColumn(SessionTableColumns.COLUMN_NETWORK_TYPE);
    this.addColumn(SessionTableColumns.COLUMN_PROTOCOL_NAME);

    // Set column widths.
    this.getColumnModel().getColumn(0).setPreferredWidth(60);
    this.getColumnModel().getColumn(1).setPreferredWidth(120);
    this.getColumnModel().getColumn(2).setPreferredWidth(120);
    this.getColumnModel().getColumn(3).setPreferredWidth(40);
    this.getColumnModel().getColumn(4).setPreferredWidth(40);
    this.getColumnModel().getColumn(5).setPreferredWidth(40);
    this.getColumnModel().getColumn(6).setPreferredWidth(30);
    this.getColumnModel().getColumn(7).setPreferredWidth(30);
    this.getColumnModel().getColumn(8).setPreferredWidth(30);

    // Add default renderers for each column.
    SessionTableRenderer renderer = new SessionTableRenderer();
    // Installs the renderer for the classes of the nine default columns.
    for (int i = 0; i < 9; i++)
      setDefaultRenderer(getColumnClass(i),renderer);
  }
}
