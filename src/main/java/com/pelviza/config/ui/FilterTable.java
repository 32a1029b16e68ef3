package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;
import com.pelviza.config.util.ConfigSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * JTable subclass used by the FilterPanel to display the filter selections + unique values.
 * <p/>
 * We pass the FilterTable a list of devices and it allows you to filter those
 * devices according to their values in the specified column.
 * <p/>
 * The FilterTable supports the filtering model by providing a filter which can be
 * used to filter any list of devices.
 */
public class FilterTable extends JTable
{
	public static final String NO_FILTER = "<No Filter>";
	public static final String NOT_FILTER = "<Does not contain>";

	/**
	 * Creates a filter for the given column, with no underlying device list.
	 *
	 * @param column The column index.
	 */
	public FilterTable(int column)
	{
		this(column, new DeviceList());
	}

	/**
	 * Creates a filter for the given column, with an underlying device list.
	 *
	 * @param column The column index.
	 */
	public FilterTable(int column, DeviceList deviceList)
	{
		// The model owns the column; row 0 is the "No Filter" entry selected by default.
		super(new FilterTableModel(column));
		initialize();
		setDeviceList(deviceList);
		// default to selecting the "No Filter" option
		setRowSelectionInterval(0, 0);
	}

	/**
	 * Refresh the filter and reapply it, must be called if the device list values are changed
	 */
	public void refresh()
	{
		// Keeps the user's selection across a model rebuild; values that disappeared are silently
		// dropped.
		List selectedFilters = getSelectedFilters();
		getFilterTableModel().refresh();
		setSelectedFilters(selectedFilters);
	}

	/**
	 * Get the column number
	 *
	 * @return The column that this filter applies to
	 */
	public int getColumn()
	{
		return getFilterTableModel().getColumn();
	}

	/**
	 * Sets the list of devices that this filter will use for its values.
	 */
	public void setDeviceList(DeviceList deviceList)
	{
		List selectedFilters = getSelectedFilters();
		getFilterTableModel().setDeviceList(deviceList);
		setSelectedFilters(selectedFilters);
	}

	/**
	 * Creates a new Filter based on the currently selected filters.
	 *
	 * @return null if the default selection is used (No Filter), otherwise a Filter
	 * which filters based on the specified column.
	 */
	public Filter getFilter()
	{
		// Check against a list of selected filters
		List selectedFilters = getSelectedFilters();
		// A null or empty selection means only "No Filter" was chosen, so no filter is applied.
		if ((selectedFilters != null) && (selectedFilters.size() > 0))
		{
			// If the first one is NOT, then we need a NotFilter
			if (selectedFilters.get(0).equals(NOT_FILTER))
			{
				// "Does not contain" on its own selects nothing to negate, so it is treated as no
				// filter.
				if (selectedFilters.size() > 1)
				{
					// Removing the marker modifies the freshly built list returned by
					// getSelectedFilters, not table state.
					selectedFilters.remove(0);
					return new NotFilter(new ListFilter(selectedFilters, new int[] {getColumn()}));
				}
			}
			else
			{
				return new ListFilter(selectedFilters, new int[] {getColumn()});
			}
		}

		// If the default selection is used, then all pass
		return null;
	}

	/**
	 * Returns the selected filter values, with NOT_FILTER first if it is selected.
	 */
	public List getSelectedFilters()
	{
		// Returns null on empty selection, else the values without "No Filter"; may be empty if
		// only "No Filter" is selected.
		FilterTableModel tableModel = getFilterTableModel();
		ListSelectionModel selectionModel = getSelectionModel();
		if (selectionModel.isSelectionEmpty())
			return null;

		ArrayList<String> values = new ArrayList<String>();
		int begin = selectionModel.getMinSelectionIndex();
		int end = selectionModel.getMaxSelectionIndex();
		for (int i = begin; i <= end; i++)
			if (selectionModel.isSelectedIndex(i))
			{
				String value = tableModel.getValueAt(i, 0).toString();
				if (!value.equals(NO_FILTER))
					if (value.equals(NOT_FILTER))
						values.add(0, value); // This will make it the first element
					else
						values.add(value);
			}
		return values;
	}

	/**
	 * Sets the selected values to the list of values provided.
	 */
	public void setSelectedFilters(List selectedFilters)
	{
		FilterTableModel tableModel = getFilterTableModel();
		ListSelectionModel selectionModel = getSelectionModel();
		selectionModel.clearSelection();
		// An empty or null list falls back to selecting row 0, the "No Filter" entry.
		if ((selectedFilters == null) || (selectedFilters.size() == 0))
			selectionModel.addSelectionInterval(0, 0);
		else
		{
			for (int i = 0; i < tableModel.getRowCount(); i++)
				if (selectedFilters.contains(tableModel.getValueAt(i, 0)))
					selectionModel.addSelectionInterval(i, i);
		}
	}

	/**
	 * Load the properties for this filter.
	 * <p/>
	 * String profile, the name of the profile to use to load.
	 */
	public void loadProfile(String profile)
	{
	}

	/**
	 * Save the selected filters to the given profile.
	 * <p/>
	 * String profile, the name of the profile to save.
	 */
	public void saveProfile(String profile)
	{
		// Stores the values joined by commas, for example "A,B"; a value containing a comma cannot
		// be told apart on reading.
		List selectedFilters = getSelectedFilters();
		if ((selectedFilters != null) && (selectedFilters.size() > 0))
		{
			String value = "";
			for (Iterator iterator = selectedFilters.iterator(); iterator.hasNext();)
			{
				if (value.length() > 0)
					value = value + ",";
				value = value + (String) iterator.next();
			}
			ConfigSettings.setProperty(profile, "ActiveFilters", value);
		}
	}

	protected FilterTableModel getFilterTableModel()
	{
		return (FilterTableModel) getModel();
	}

	protected void initialize()
	{
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
	}
}
