package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * Content panel of ConnectionReportView: the two-column caption/value layout, plus small tables
 * (a row of column headings, then rows of a caption and one value per column).
 */
class ConnectionReportPanel extends SessionInfoPanel
{
	/** Row of each section that addLabel(column, section, lastInRow) fills. */
	private int[] tableRows = new int[2];

	/**
	 * Adds a row of three bold column headings.
	 */
	public void addColumnHeading(String key1, String key2, String key3, int section)
	{
		// Headings go in grid columns 0 to 2 of a new row. Column 0 sits above the captions, and
		// the other two sit above the value columns of addLabel(column, section, lastInRow).
		int row = nextRow(section);
		String[] keys = { key1, key2, key3 };
		for (int i = 0; i < keys.length; i++)
		{
			JLabel label = new JLabel(ConfigResource.getUiRbString(keys[i]));
			Font font = label.getFont();
			// A bold copy of the label's own font, keeping its family and size.
			label.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
			getSection(section).add(label, constraints(i, row));
		}
	}

	/**
	 * Starts a table row with its caption; addLabel(column, section, lastInRow) fills its values.
	 */
	public void addColumnLabel(String key, int section)
	{
		int row = nextRow(section);
		// Only sections 0 and 1 fit tableRows. Any other section throws
		// ArrayIndexOutOfBoundsException.
		tableRows[section] = row;
		getSection(section).add(new JLabel(ConfigResource.getUiRbString(key)), constraints(0, row));
	}

	/**
	 * Adds a value cell to the table row started last.
	 *
	 * @param column    Value column, 0 for the first after the caption.
	 * @param lastInRow Whether this cell ends the row (it then takes the remaining width).
	 *
	 * @return The value label, empty until the caller sets its text.
	 */
	public JLabel addLabel(int column, int section, boolean lastInRow)
	{
		JLabel value = new JLabel();
		// Shifted by one because grid column 0 holds the caption. For example, value column 1
		// lands in grid column 2, under the third heading.
		GridBagConstraints c = constraints(column + 1, tableRows[section]);
		if (lastInRow)
		{
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1.0;
		}
		getSection(section).add(value, c);
		return value;
	}
}
