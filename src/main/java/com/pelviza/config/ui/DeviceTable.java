/*
 * Shows a list of devices in a Swing table whose rows come from a DeviceTableModel wrapped in a
 * TableSorter, so a view row must be converted to a model row through the sorter before a device
 * is looked up. Operations that replace the data (new list, filter, refresh, update) first read
 * the selection as device objects, let the model rebuild, then reselect the same objects, because
 * a full data change clears the row selection. Columns can be toggled from a right-click header
 * menu, and their layout and sort state are saved to and loaded from a settings section as one
 * ColumnN key per column.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.TableSorter;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Device table used to display a list of devices.
 * 
 */
public class DeviceTable extends JTable implements MouseListener, ItemListener {
	
	public static DeviceTableModel createModel()
	{
		return new DeviceTableModel();
	}
	
    public static ListSelectionModel createSelectionModel() {
        return new DefaultListSelectionModel();
    }
	
	public DeviceTable()
	{
		this(createModel(), new DeviceList());
	}
	
	public DeviceTable(DeviceList deviceList)
	{
		this(createModel(), deviceList);
	}
	
	public DeviceTable(DeviceTableModel dataModel)
	{
		this(dataModel, new DeviceList());
	}
	
	/**
	 * Wraps the model in a sorter, hands the sorter the header, and listens on the header for the
	 * column menu. initialize must run before setDeviceList, because setting the list already
	 * reads and restores the selection through the sorter. A null list is replaced by an empty
	 * one.
	 */
	public DeviceTable(DeviceTableModel dataModel, DeviceList deviceList)
	{
		super(new TableSorter(dataModel));

		((TableSorter) getModel()).setTableHeader(getTableHeader());
	    getTableHeader().addMouseListener(this);
		
		initialize();
		
		if (deviceList == null)
			deviceList = new DeviceList();
		setDeviceList(deviceList);
	}
	
	public void refresh()
	{
		// The selection is kept as device objects, not row numbers, so it survives rows being
		// reordered or rebuilt by the model.
		DeviceList selDevices = getSelectedDeviceList();
		
		getDeviceTableModel().refresh();
		
		setSelectedDeviceList(selDevices);
	}
	
	protected void updateDevices(DeviceList deviceList)
	{
		DeviceList selDevices = getSelectedDeviceList();
		
		// Merges the given devices into the shown rows without replacing the source list.
		getDeviceTableModel().updateActiveDeviceList(deviceList);
		
		setSelectedDeviceList(selDevices);
	}
	
	public DeviceList getDeviceList()
	{
		return getDeviceTableModel().getDeviceList();
	}
	
	/**
	 * Returns a list of displayed devices (i.e. the filtered list).
	 */
	public DeviceList getFilteredDeviceList()
	{
		return getDeviceTableModel().getFilteredDeviceList();
	}
	
	/**
	 * Returns a list of all selected devices.
	 */
	public DeviceList getSelectedDeviceList()
	{
        TableSorter sorter = (TableSorter) getModel();
        DeviceTableModel dataModel = getDeviceTableModel();
        ListSelectionModel selMod = getSelectionModel();
        DeviceList sel = new DeviceList();
        // An empty selection returns an empty list, never null, so callers such as the drag
        // handler can simply test its size.
        if (selMod.isSelectionEmpty())
        	return sel;

        int min = selMod.getMinSelectionIndex();
        int max = selMod.getMaxSelectionIndex();
        // Scans only the span between the lowest and highest selected view rows and converts each
        // selected one to a model row. The result follows view order: with rows 2 and 5 selected,
        // it holds the devices at sorter.modelIndex(2) and then at modelIndex(5).
        for (int i = min; i <= max; i++)
        	if (selMod.isSelectedIndex(i))
        		sel.add(dataModel.getDevice(sorter.modelIndex(i)));
        return sel;
	}
	
	/**
	 * Sets list of devices to be displayed.
	 */
	public void setDeviceList(DeviceList deviceList)
	{
		DeviceList selDevices = getSelectedDeviceList();
		
		getDeviceTableModel().setDeviceList(deviceList);
		
		setSelectedDeviceList(selDevices);
		
	       // getSelectedRow gives the first selected view row, which is scrolled into view. With
	       // no selection it is -1 and nothing scrolls.
	       int row = getSelectedRow();
	       if (row >= 0)
	       {
	          Rectangle bounds = getRowBounds(row);
	          scrollRectToVisible(bounds);
	       }
	}
	
	/**
	 * Sets list of selected devices.
	 */
	public void setSelectedDeviceList(DeviceList deviceList)
	{
        TableSorter sorter = (TableSorter) getModel();
        DeviceTableModel dataModel = getDeviceTableModel();
        ListSelectionModel selMod = getSelectionModel();
        
        // Clearing first means a null or empty list leaves nothing selected.
        selMod.clearSelection();
		
		if (deviceList == null || deviceList.size() == 0)
			return;
		
		for (int i = 0; i < deviceList.size(); i++)
		{
			Device device = deviceList.get(i);
			// Devices are found by object identity among the filtered rows and then mapped to a
			// view row. A negative result is skipped rather than selected.
			int row = sorter.viewIndex(dataModel.getDeviceIndex(device));
			if (row < 0)
				continue;
	
			selMod.addSelectionInterval(row, row);
	    }
	}
	
	/**
	 * Returns the bounding rectangle for a given row (used to make that row
	 * visible).
	 */
	public Rectangle getRowBounds(int row)
	{
		// Column -1 makes getCellRect supply only the row's vertical extent. x and width are then
		// set to span the table's inner width, so scrolling brings the whole row into view, not
		// just one cell.
		Rectangle bounds = getCellRect(row, -1, true);
		Insets insets = getInsets();
		bounds.x = insets.left;
		bounds.width = getWidth() - insets.left - insets.right;
		return bounds;
	}
	
	public boolean isColumnEnabled(int index)
	{
		// Columns are matched by model index, not by view position, because the user may have
		// dragged them into another order.
		Enumeration<TableColumn> columns = getColumnModel().getColumns();
		while (columns.hasMoreElements())
		{
			TableColumn tableColumn = columns.nextElement();
			if (tableColumn.getModelIndex() == index)
				return true;
		}
		return false;
	}
	
	public void addColumn(int index)
	{
		addColumn(index, DeviceTableColumns.getDefaultWidth(index));
	}
	
	public void addColumn(int index, int width)
	{
		addColumn(new TableColumn(index, width));
	}
	
	public void clearColumns()
	{
		TableColumnModel columnModel = getColumnModel();
		// Removing from the last index down keeps valid the indexes that are still to be visited.
		for (int i = columnModel.getColumnCount() - 1; i >= 0; i--)
			removeColumn(columnModel.getColumn(i));
	}
	
	public void removeColumn(int index)
	{
		Enumeration<TableColumn> columns = getColumnModel().getColumns();
		while (columns.hasMoreElements())
		{
			TableColumn tableColumn = columns.nextElement();
			if (tableColumn.getModelIndex() == index)
			{
				// Only the first view column with this model index is removed. The loop stops at
				// once instead of going on over a column model it has just changed.
				removeColumn(tableColumn);
				break;
			}
		}
	}
	
	/**
	 * Returns the current filter.
	 * 
	 * @return The current filter.
	 */
	public Filter getFilter()
	{
		return getDeviceTableModel().getFilter();
	}
	
	/**
	 * Sets the current filter.
	 * 
	 * @param filter The filter to be set.
	 */
	public void setFilter(Filter filter)
	{
		DeviceList selDevices = getSelectedDeviceList();
		
		getDeviceTableModel().setFilter(filter);
		
		setSelectedDeviceList(selDevices);
	}
	
	/**
	 * Loads column widths and sorting settings from supplied section of 
	 * application settings.
	 */
	public void loadProfile(String section)
	{
		class ColumnInfo
		{
			public int column;
			public int width;
			public int sorting;
			public int sortIndex;
			
			public int position;
		}
		
		ArrayList<ColumnInfo> sorting = new ArrayList<ColumnInfo>();
		
		// Reads Column0, Column1 and so on, each holding modelIndex,width,sortStatus,sortOrder,
		// such as "5,80,-1,0". Reading stops at the first missing or empty key. A malformed number
		// throws NumberFormatException out of this method.
		for (int i = 0; i < DeviceTableColumns.COLUMN_MAX; i++)
		{
			String text = ConfigSettings.getProperty(section, "Column" + i, null);
			if (text == null || text.length() == 0)
				break;

			ColumnInfo ci = new ColumnInfo();
			String[] tks = text.split(",");
			ci.position = i;
			ci.column = (tks.length >= 1) ? Integer.parseInt(tks[0]) : -1;
			ci.width = (tks.length >= 2) ? Integer.parseInt(tks[1]) : 100;
			ci.sorting = (tks.length >= 3) ? Integer.parseInt(tks[2]) : -1;
			ci.sortIndex = (tks.length >= 4) ? Integer.parseInt(tks[3]) : -1;
			
			if (ci.column < 0)
				continue;
			
			// The current columns are dropped only once Column0 names a usable column. A section
			// with no Column0 leaves the current layout untouched.
			if (i == 0)
				clearColumns();
			
			addColumn(ci.column, ci.width);
			
			// Only entries with status 1 or -1 and a non-negative order take part in sorting. Each
			// is inserted before the first entry with a larger order, which keeps the list
			// ascending, and ties go after earlier entries.
			if ((ci.sorting == 1 || ci.sorting == -1) && ci.sortIndex >= 0)
			{
				int j = 0;
				for (j = 0; j < sorting.size(); j++)
				{
					if (ci.sortIndex < sorting.get(j).sortIndex)
						break;
				}
				sorting.add(j, ci);
			}
		}
		
		TableSorter sorter = (TableSorter) getModel();
		// Statuses are applied in ascending order. For Column0 "0,280,1,1" and Column1
		// "5,80,-1,0", column 5 is set to -1 first and column 0 is set to 1 after it.
		for (int i = 0; i < sorting.size(); i++)
		{
			ColumnInfo ci = sorting.get(i);
			sorter.setSortingStatus(ci.column, ci.sorting);
		}
	}
	
	/**
	 * Saves current column widths and sorting settings to the supplied section
	 * of application settings.
	 */
	public void saveProfile(String section)
	{
		// Every old ColumnN key is removed first. Loading reads keys until the first gap, so stale
		// keys just past the current column count would otherwise be read back as extra columns.
		for (int i = 0; i < DeviceTableColumns.COLUMN_MAX; i++)
		{
			String text = ConfigSettings.getProperty(section, "Column" + i, null);
			if (text == null || text.length() == 0)
				continue;

			ConfigSettings.removeProperty(section, "Column" + i);
		}
		
	    TableColumnModel columnModel = getColumnModel();
	    TableSorter sorter = (TableSorter) getModel();
	    // Writes one key per column in current view order, in the format loadProfile parses. The
	    // width comes from the live column, and the sort status and order come from the sorter.
	    for (int i = 0; i < getColumnCount(); i++)
	    {
	    	TableColumn tableColumn = columnModel.getColumn(i);
	    	int modelIdx = tableColumn.getModelIndex();
	    	int width = tableColumn.getWidth();
	    	int sorting = sorter.getSortingStatus(modelIdx);
	    	int sortIdx = sorter.getSortingIndex(modelIdx);
	    	String text = "" + modelIdx + "," + width + "," + sorting + "," + sortIdx;
	    	ConfigSettings.setProperty(section, "Column" + i, text);
	    }
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// Only a right click (BUTTON3) opens the column menu. A click outside any header column
		// (index -1) is ignored.
		if( e.getButton() != MouseEvent.BUTTON3)
			return;
		
		JTableHeader header = (JTableHeader) e.getSource();
		int colIdx = header.columnAtPoint(new Point(e.getX(), e.getY()));
		
		if (colIdx == -1)
			return;
		
		JPopupMenu popup = new JPopupMenu();
		// Offers every model column as a check item, ticked when that column is currently shown.
		// The state is set before the listener is added, so building the menu fires no add or
		// remove events.
		for (int i = 0; i < DeviceTableColumns.getMaximumColumns(); i++)
		{
			String name = DeviceTableColumns.getColumnName(i);
			
			IntegerAction columnAction = new IntegerAction(name, new Integer(i));
			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(columnAction);
			menuItem.setState(isColumnEnabled(i));
			menuItem.addItemListener(this);
			popup.add(menuItem);
		}
		
		Rectangle r = header.getHeaderRect(colIdx);
		// Opens at the click's x, just below the bottom edge of the clicked header cell.
		popup.show(header, e.getX(), (int) (r.getY() + r.getHeight()));
	}
	
	public void mouseEntered(MouseEvent e) { }
	
	public void mouseExited(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseReleased(MouseEvent e) { }
	
	public void itemStateChanged(ItemEvent e)
	{
		if (!(e.getSource() instanceof JCheckBoxMenuItem)) 
			return;
			
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
		IntegerAction columnAction = (IntegerAction) mi.getAction();

		// Ticking appends the column at its default width on the right. Unticking removes its
		// first view column.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			addColumn(columnAction.getInteger().intValue());
		} else 
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			removeColumn(columnAction.getInteger().intValue());
		}
	}
	
	protected DeviceTableModel getDeviceTableModel()
	{
		return (DeviceTableModel) ((TableSorter) getModel()).getTableModel();
	}
	
	protected void initialize()
	{
		setDragEnabled(true);
		setTransferHandler(new DeviceTableTransfer());
		
		// Replaces the columns JTable created from the model, which reports all COLUMN_MAX
		// columns, with the default set.
		clearColumns();
		addColumn(DeviceTableColumns.COLUMN_DEVICE_ID);
		addColumn(DeviceTableColumns.COLUMN_DEVICE_TYPE);
		addColumn(DeviceTableColumns.COLUMN_DEVICE_STATUS);
		addColumn(DeviceTableColumns.COLUMN_DEVICE_IPADDRESS);
		addColumn(DeviceTableColumns.COLUMN_DEVICE_HOSTNAME);
		addColumn(DeviceTableColumns.COLUMN_CONNECTION_STATUS);
		addColumn(DeviceTableColumns.COLUMN_CONNECTION_TIME);
		addColumn(DeviceTableColumns.COLUMN_DEVICE_FIRMWARE);
		addColumn(DeviceTableColumns.COLUMN_SYSTEM_DESCRIPTION);
		
		// One shared renderer instance is registered as the default for the column classes of the
		// first view columns.
		DeviceTableRenderer renderer = new DeviceTableRenderer();
		for (int i = 0; i < DeviceTableColumns.COLUMN_MAX - 6; i++ )
			setDefaultRenderer(getColumnClass(i), renderer);
	}
}
