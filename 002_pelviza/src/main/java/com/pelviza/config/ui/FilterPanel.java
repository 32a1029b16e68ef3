/*
 * Shows one filter table per device-table column and merges the selections in those tables into a
 * single filter that is sent to registered listeners. A checkbox panel on the left turns columns
 * on or off. Each change adds or removes a table in the map keyed by column index and rebuilds the
 * table area. A selection change in any table, or toggling a column whose table has a filter,
 * calls fireFilterSelected, which rebuilds the combined filter. Device events from the device
 * manager push the current device list to every table or refresh them.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.DeviceEvent;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceListener;
import com.pelviza.config.core.DeviceRegistryChangeEvent;
import com.pelviza.config.core.DeviceSettingsChangeEvent;
import com.pelviza.config.core.DeviceStateChangeEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

public class FilterPanel
	extends JPanel
	implements ListSelectionListener, DeviceListener
{

	/**
	 * Column indices that start enabled, each with its own table; each must be below
	 * DeviceTableColumns.getMaximumColumns() or SelectPanel's array write throws.
	 */
	static final int[] FILTER_COLUMNS =
		{
		1, 7, 4
	};

	JPanel filterListsPanel;
	DeviceList deviceList;
	/**
	 * Keyed by column index, so a column has at most one table; HashMap order decides the
	 * left-to-right order of tables on screen, not the order they were added.
	 */
	HashMap<Integer, FilterTable> filterTableList =
		new HashMap<Integer, FilterTable>();

	ArrayList<FilterTableListener> listeners =
		new ArrayList<FilterTableListener>();

	class SelectPanel
		extends JPanel
	{
		boolean columnEnabled[] =
			new boolean[DeviceTableColumns.getMaximumColumns()];

		class ColumnListener
			implements ItemListener
		{

			int column = 0;

			ColumnListener(int col)
			{
				this.column = col;
			}

			/**
			 * The table is null when the column was already in that state, so nothing is rebuilt
			 * or fired; a filter change is only announced if the added or removed table held a
			 * filter.
			 */
			public void itemStateChanged(java.awt.event.ItemEvent e)
			{
				FilterTable table = null;
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					table = removeColumn(column);
				} else if (e.getStateChange() == ItemEvent.SELECTED)
				{
					table = addColumn(column);
				}
				if (table != null)
				{
					updateFilterListsPanel();
					Filter filt = table.getFilter();
					if (filt != null)
					{
						fireFilterSelected();
					}
				}
			}
		}

		SelectPanel()
		{
			int i;
			for (i = 0; i < columnEnabled.length; i++)
			{
				columnEnabled[i] = false;
			}

			for (i = 0; i < FilterPanel.FILTER_COLUMNS.length; i++)
			{
				columnEnabled[FilterPanel.FILTER_COLUMNS[i]] = true;
			}

			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			// Checkbox i drives column i, so its initial tick matches the table the FilterPanel
			// constructor creates for each FILTER_COLUMNS entry.
			for (i = 0; i < DeviceTableColumns.getMaximumColumns(); i++)
			{
				String name = DeviceTableColumns.getColumnName(i);
				JCheckBox cb = new JCheckBox(name);
				cb.setSelected(columnEnabled[i]);
				cb.addItemListener(new ColumnListener(i));
				this.add(cb);

			}
		}
	}

	public FilterPanel()
	{
		// Fetched before the default columns are added, because addColumn gives each new table
		// this list.
		this.deviceList =
			Connectware.getConnectware().getDeviceManager().getDeviceList();
		Connectware.getConnectware().getDeviceManager().addListener(this);
		setLayout(new BorderLayout());

		filterListsPanel = new JPanel();
		filterListsPanel
			.setLayout(new BoxLayout(filterListsPanel, BoxLayout.X_AXIS));

		JScrollPane selectPane = new JScrollPane(new SelectPanel());
		selectPane.setAlignmentY(Component.TOP_ALIGNMENT);
		this.add(selectPane, BorderLayout.WEST);

		int i;
		for (i = 0; i < FILTER_COLUMNS.length; i++)
			addColumn(FILTER_COLUMNS[i]);

		updateFilterListsPanel();
		this.add(filterListsPanel, BorderLayout.CENTER);

	}

	protected FilterTable addColumn(int column)
	{
		// Returns null for a column that already has a table, which tells ColumnListener to skip
		// the rebuild.
		if (filterTableList.containsKey(new Integer(column)))
		{
			return null;
		}

		FilterTable newTable = new FilterTable(column);
		filterTableList.put(new Integer(column), newTable);
		newTable.setDeviceList(this.deviceList);
		// Lets a selection made in this table reach valueChanged and from there every
		// FilterTableListener.
		newTable.getSelectionModel().addListSelectionListener(this);

		return newTable;
	}

	protected FilterTable removeColumn(int column)
	{
		FilterTable table =
			(FilterTable) filterTableList.remove(new Integer(column));

		// Detaching stops a table that is no longer shown from sending selection events.
		if (table != null)
			table.getSelectionModel().removeListSelectionListener(this);

		return table;
	}

	protected void updateFilterListsPanel()
	{
		// Every table gets a new scroll pane on each rebuild, and validate and repaint are needed
		// because the children change after the panel is already laid out.
		this.filterListsPanel.removeAll();
		java.util.Iterator i = filterTableList.values().iterator();
		while (i.hasNext())
		{
			FilterTable table = (FilterTable) i.next();
			JScrollPane pane = new JScrollPane(table);
			pane.setBackground(Color.white);
			pane.getViewport().setBackground(Color.white);
			pane.setBorder(BorderFactory.createLineBorder(Color.black));
			filterListsPanel.add(pane);
		}
		filterListsPanel.validate();
		filterListsPanel.repaint();

	}

	public void setDeviceList(DeviceList deviceList)
	{
		this.deviceList = deviceList;
		Iterator i = filterTableList.values().iterator();
		while (i.hasNext())
		{
			FilterTable table = (FilterTable) i.next();
			table.setDeviceList(deviceList);
		}
	}

	public void refresh()
	{
		Iterator i = filterTableList.values().iterator();
		while (i.hasNext())
		{
			FilterTable table = (FilterTable) i.next();
			table.refresh();
		}
	}

	/**
	 * Tables with no filter are skipped; zero filters gives null, one gives that filter unchanged,
	 * and for example two selected tables give an AndFilter of both.
	 */
	public Filter getFilter()
	{
		ArrayList<Filter> list = new ArrayList<Filter>();
		Iterator i = filterTableList.values().iterator();
		while (i.hasNext())
		{
			FilterTable table = (FilterTable) i.next();
			Filter filter = table.getFilter();
			if (filter != null)
				list.add(filter);
		}

		int size = list.size();
		if (size == 0)
		{
			return null;
		}
		if (size == 1)
		{
			return (Filter) list.get(0);
		}
		return new AndFilter(list);
	}

	public void addListener(FilterTableListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(FilterTableListener listener)
	{
		listeners.remove(listener);
	}

	public void fireFilterSelected()
	{
		// Listeners get null when no table has a selection.
		Filter filter = getFilter();
		java.util.Iterator i = listeners.iterator();
		while (i.hasNext())
		{
			FilterTableListener listener = (FilterTableListener) i.next();
			listener.filterSelected(filter);
		}
	}

	protected void loadProfile(String filename)
	{

	}

	protected void saveProfile(String filename)
	{

	}

	public void valueChanged(javax.swing.event.ListSelectionEvent e)
	{

		fireFilterSelected();

	}

	/**
	 * Added and removed devices change the list itself, so it is fetched again and handed to every
	 * table, while deviceChanged only refreshes the tables.
	 */
	public void deviceAdded(DeviceEvent deviceEvent)
	{
		setDeviceList(Connectware.getConnectware().getDeviceManager()
			.getDeviceList());
	}

	public void deviceRemoved(DeviceEvent deviceEvent)
	{
		setDeviceList(Connectware.getConnectware().getDeviceManager()
			.getDeviceList());
	}

	public void deviceChanged(DeviceEvent deviceEvent)
	{
		refresh();
	}

	public void deviceSettingsChanged(DeviceSettingsChangeEvent settingsEvent)
	{
	}

	public void deviceStateChanged(DeviceStateChangeEvent stateEvent)
	{
	}

	public void deviceRegistryChanged(DeviceRegistryChangeEvent registryEvent)
	{
	}

}
