/*
 * Shows one FilterTable for each chosen device-table column, side by side, next to a checkbox
 * panel that adds or removes columns. Tables are kept in a map keyed by column index, and each one
 * is given the current deviceList. Any selection change in a table, and some add or remove
 * actions, recompute a combined filter. That filter is the AND of the tables' filters, or null
 * when none filters, and it is pushed to every registered FilterTableListener.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilterPanel extends JPanel implements ListSelectionListener
{
	/**
	 * Columns filtered by default; each index must be below DeviceTableColumns.getMaximumColumns()
	 * because SelectPanel uses them as array indexes.
	 */
	static final int[] FILTER_COLUMNS = new int[] {DeviceTableColumns.COLUMN_DEVICE_TYPE, DeviceTableColumns.COLUMN_CONNECTION_STATUS, DeviceTableColumns.COLUMN_DEVICE_FIRMWARE};

	JPanel		filterListsPanel;
	DeviceList	deviceList;

	/**
	 * One table per column index; addColumn refuses duplicates, so a column never has two tables.
	 */
	HashMap<Integer, FilterTable> filterTables = new HashMap<Integer, FilterTable>();
	/**
	 * Receivers of fireFilterSelected, notified in registration order.
	 */
	ArrayList<FilterTableListener> listeners = new ArrayList<FilterTableListener>();

	public FilterPanel()
	{
		super();

		setLayout(new BorderLayout());

		filterListsPanel = new JPanel();
		filterListsPanel.setLayout(new BoxLayout(filterListsPanel, BoxLayout.X_AXIS));
		// SelectPanel checks its boxes before any listener is attached, so building it does not
		// add columns; the loop below adds the default tables.
		JScrollPane scrollPane = new JScrollPane(new SelectPanel());
		scrollPane.setAlignmentY(JPanel.TOP_ALIGNMENT);
		add(scrollPane, BorderLayout.WEST);

		// These tables are created while deviceList is still null; setDeviceList later hands each
		// one the real list.
		for (int i = 0; i < FILTER_COLUMNS.length; i++)
			addColumn(FILTER_COLUMNS[i]);

		updateFilterListsPanel();
		add(filterListsPanel, BorderLayout.CENTER);
	}

	/**
	 * Adds a filter table for the column.
	 *
	 * @return the new filter table, or null if the column already has one
	 */
	protected FilterTable addColumn(int column)
	{
		// A duplicate returns null, which ColumnListener treats as nothing to relayout.
		if (filterTables.containsKey(new Integer(column)))
			return null;

		FilterTable filterTable = new FilterTable(column);
		filterTables.put(new Integer(column), filterTable);
		filterTable.setDeviceList(deviceList);
		// Selection changes in the new table now reach valueChanged and so fire a new combined
		// filter.
		filterTable.getSelectionModel().addListSelectionListener(this);
		return filterTable;
	}

	/**
	 * Removes the filter table for the column.
	 *
	 * @return the removed filter table, or null if there was none
	 */
	protected FilterTable removeColumn(int column)
	{
		// Unregistering stops a removed table from firing events.
		FilterTable filterTable = filterTables.remove(new Integer(column));
		if (filterTable != null)
			filterTable.getSelectionModel().removeListSelectionListener(this);
		return filterTable;
	}

	/**
	 * Update the appearance of the filter selector list
	 */
	protected void updateFilterListsPanel()
	{
		// Rebuilds every scroll pane from scratch; HashMap order decides the left-to-right order,
		// not the order columns were added.
		filterListsPanel.removeAll();
		for (Iterator<FilterTable> iterator = filterTables.values().iterator(); iterator.hasNext();)
		{
			FilterTable filterTable = iterator.next();
			JScrollPane scrollPane = new JScrollPane(filterTable);
			scrollPane.setBackground(Color.white);
			scrollPane.getViewport().setBackground(Color.white);
			scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
			filterListsPanel.add(scrollPane);
		}
		// validate and repaint are needed because children were removed and added on a panel that
		// may already be shown.
		filterListsPanel.validate();
		filterListsPanel.repaint();
	}

	/**
	 * Stores the list for tables added later and pushes it to every existing table, which keeps
	 * its selection.
	 */
	public void setDeviceList(DeviceList deviceList)
	{
		this.deviceList = deviceList;

		for (Iterator<FilterTable> iterator = filterTables.values().iterator(); iterator.hasNext();)
		{
			FilterTable filterTable = iterator.next();
			filterTable.setDeviceList(deviceList);
		}
	}

	public void refresh()
	{
		for (Iterator<FilterTable> iterator = filterTables.values().iterator(); iterator.hasNext();)
		{
			FilterTable filterTable = iterator.next();
			filterTable.refresh();
		}
	}

	/**
	 * Tables showing No Filter give null and are left out. For example, a type filter plus a
	 * firmware filter yield an AndFilter of two; a single one is returned unwrapped; none gives
	 * null, meaning no filtering.
	 */
	public Filter getFilter()
	{
		ArrayList<Filter> childFilters = new ArrayList<Filter>();
		for (Iterator<FilterTable> iterator = filterTables.values().iterator(); iterator.hasNext();)
		{
			FilterTable filterTable = iterator.next();
			Filter filter = filterTable.getFilter();
			if (filter != null)
				childFilters.add(filter);
		}

		int size = childFilters.size();
		if (size == 0)
			return null;
		else if (size == 1)
			return childFilters.get(0);
		else
			return new AndFilter(childFilters);
	}

	public void addListener(FilterTableListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(FilterTableListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Listeners may receive null, which means no column currently filters.
	 */
	public void fireFilterSelected()
	{
		Filter filter = getFilter();
		for (Iterator<FilterTableListener> iterator = listeners.iterator(); iterator.hasNext();)
		{
			FilterTableListener listener = iterator.next();
			listener.filterSelected(filter);
		}
	}

	protected void loadProfile(String profileName)
	{
	}

	protected void saveProfile(String profileName)
	{
	}

	/**
	 * Any table's selection change recomputes the filter over all tables, not just the changed
	 * one.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// delegate to the filterSelected method
		fireFilterSelected();
	}

	/**
	 * Checkbox list with one box per device-table column; checking a box adds a filter table for
	 * that column, and unchecking removes it.
	 */
	class SelectPanel extends JPanel
	{
		boolean columnEnabled[] = new boolean[DeviceTableColumns.getMaximumColumns()];

		SelectPanel()
		{
			// initialize the available filters
			for (int i = 0; i < columnEnabled.length; i++)
				columnEnabled[i] = false;
			for (int i = 0; i < FILTER_COLUMNS.length; i++)
				columnEnabled[FILTER_COLUMNS[i]] = true;

			// add checkboxes to a panel
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			for (int i = 0; i < DeviceTableColumns.getMaximumColumns(); i++)
			{
				String column = DeviceTableColumns.getColumnName(i);
				JCheckBox box = new JCheckBox(column);
				// The box is set before its listener is attached, so the default columns are not
				// added a second time.
				box.setSelected(columnEnabled[i]);
				box.addItemListener(new ColumnListener(i){});
				add(box);
			}
		}

		class ColumnListener implements ItemListener
		{
			int column;
			ColumnListener(int column)
			{
				this.column = column;
			}

			/**
			 * Adds or removes the column's table. When nothing changed, null comes back and
			 * nothing happens.
			 */
			public void itemStateChanged(ItemEvent e)
			{
				FilterTable filterTable = null;

				// perform the add / remove
				if (e.getStateChange() == ItemEvent.DESELECTED)
					filterTable = removeColumn(column);
				else if (e.getStateChange() == ItemEvent.SELECTED)
					filterTable = addColumn(column);

				// refresh the filter lists
				if (filterTable != null)
				{
					updateFilterListsPanel();
					// A new table starts on No Filter, so adding it usually does not fire. A
					// removed table still reports its last selection, so removing one that was
					// filtering fires, and listeners get the filter without it.
					if (filterTable.getFilter() != null)
						fireFilterSelected();
				}
			}
		}
	}
}
