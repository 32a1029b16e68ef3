package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Read-only information panel in two columns (section 0 on the left, 1 on the right). Each
 * section is a list of groups: a heading, then caption/value rows whose value labels the caller
 * fills in. Captions and headings are keys of the Ui bundle.
 */
class SessionInfoPanel extends JPanel
{
	/**
	 * Parallel arrays, with index 0 the left section and 1 the right. rows[i] is the next free
	 * grid row of section i.
	 */
	private JPanel[] sections;
	private int[] rows;

	public SessionInfoPanel()
	{
		setOpaque(false);
		setupLayout();
	}

	/**
	 * Starts the panel over with two empty sections (callers first call removeAll).
	 */
	public void setupLayout()
	{
		// setupLayout empties the panel itself, so calling it again drops all earlier groups and
		// resets both row counters.
		removeAll();
		setLayout(new BorderLayout());
		// One row of two equal-width columns, with a 20 pixel gap between them.
		JPanel columns = new JPanel(new GridLayout(1, 2, 20, 0));
		columns.setOpaque(false);
		columns.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		sections = new JPanel[2];
		rows = new int[2];
		for (int i = 0; i < sections.length; i++)
		{
			sections[i] = new JPanel(new GridBagLayout());
			sections[i].setOpaque(false);
			columns.add(sections[i]);
		}
		add(columns, BorderLayout.CENTER);
	}

	/**
	 * Adds a bold, underlined group heading across the section.
	 */
	public void addHeading(String key, int section)
	{
		JLabel heading = new JLabel(ConfigResource.getUiRbString(key));
		Font font = heading.getFont();
		heading.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
		heading.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK),
				BorderFactory.createEmptyBorder(0, 0, 2, 0)));
		// The post-increment takes the current row and reserves it. For example, the first heading
		// takes row 0 and the next call gets row 1.
		GridBagConstraints c = constraints(0, rows[section]++);
		// REMAINDER lets the heading span both the caption and the value column.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 3, 0);
		getSection(section).add(heading, c);
	}

	/**
	 * Adds a caption/value row.
	 *
	 * @return The value label, empty until the caller sets its text.
	 */
	public JLabel addLabel(String key, int section)
	{
		int row = rows[section]++;
		getSection(section).add(new JLabel(ConfigResource.getUiRbString(key)), constraints(0, row));
		JLabel value = new JLabel();
		GridBagConstraints c = constraints(1, row);
		c.gridwidth = GridBagConstraints.REMAINDER;
		// Only the value column takes extra width, so captions stay at their natural width.
		c.weightx = 1.0;
		getSection(section).add(value, c);
		return value;
	}

	/**
	 * Adds vertical space of the given height in pixels.
	 */
	public void addSpacing(int height, int section)
	{
		GridBagConstraints c = constraints(0, rows[section]++);
		getSection(section).add(Box.createVerticalStrut(height), c);
	}

	/**
	 * Adds a last, stretching row to both sections so their groups stay at the top.
	 */
	public void addExpansion()
	{
		for (int i = 0; i < sections.length; i++)
		{
			GridBagConstraints c = constraints(0, rows[i]++);
			// This is the only row with vertical weight, so it takes all spare height. Rows added
			// after it would sit below the glue.
			c.weighty = 1.0;
			sections[i].add(Box.createVerticalGlue(), c);
		}
	}

	protected JPanel getSection(int section)
	{
		// section has to be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		return sections[section];
	}

	/**
	 * Index of the next free row of a section.
	 */
	protected int nextRow(int section)
	{
		// This also reserves the row, so components a caller adds itself stay in step with the
		// counter.
		return rows[section]++;
	}

	protected GridBagConstraints constraints(int x, int y)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.NORTHWEST;
		// The 10 pixel right inset is the gap between a caption and its value.
		c.insets = new Insets(1, 0, 1, 10);
		return c;
	}
}
