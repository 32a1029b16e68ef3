package com.pelviza.config.ui;

import com.pelviza.config.util.TableAutoFit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class CertDisplayPanel extends GridPanel
{
	public javax.swing.table.AbstractTableModel certTableModel;
	public String emptyText;
	public Color headingColor;
	
	public JLabel emptyLabel;
	public JTable table;
	public JTableHeader tableHeader;
	
	public CertDisplayPanel(
			AbstractTableModel certTableModel, 
			String emptyText, 
			Color headingColor)
	{
		// init the GridPanel
		super(10, 0);
		
		this.certTableModel = certTableModel;
		this.emptyText = emptyText;
		this.headingColor = headingColor;
		
		// Called from the constructor, so the fields must be assigned before this.
		create();
	}
	
	public void create()
	{
		emptyLabel = new JLabel(emptyText);
		table = new JTable(certTableModel);
		tableHeader = table.getTableHeader();
		tableHeader.setOpaque(false);
		tableHeader.setBackground(headingColor);		
		
		// indent the composite
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
		
		// add the empty list label
		add(emptyLabel, 0, 1, 0, 2, GridBagConstraints.WEST);
		setResizePolicy(emptyLabel, GridBagConstraints.BOTH);
		setStretchFactor(emptyLabel, 1, 0);
		// add the table header
		add(tableHeader, 1, 1, 0, 2, GridBagConstraints.WEST);
		setResizePolicy(tableHeader, GridBagConstraints.BOTH);
		setStretchFactor(tableHeader, 1, 0);
		// add the table
		add(table, 2, 1, 0, 2, GridBagConstraints.WEST);
		setResizePolicy(table, GridBagConstraints.NONE);
		setStretchFactor(table, 0, 0);
	}
	
	public void refresh()
	{
		// show the table only if the model has rows
		int rowCount = certTableModel.getRowCount();
		// Shows the empty-text label instead of the table and header when the model has no rows.
		if (rowCount <= 0)
		{						
			// should show the empty label
			table.setVisible(false);
			tableHeader.setVisible(false);
			emptyLabel.setVisible(true);
		}
		else 
		{
			autoFitTable();
		
			// should show the table
			emptyLabel.setVisible(false);
			tableHeader.setVisible(true);
			table.setVisible(true);
		}	
	}
	
	public void autoFitTable()
	{
		// auto-fit the table
		int rHeight = table.getRowHeight();
		int rowCount = table.getRowCount();
		int tw = TableAutoFit.autoFit(table, true);						
        // don't fit the height, put all rows on the JTable
        table.setPreferredSize(new Dimension(tw, (rowCount *rHeight)));
        table.invalidate();
        table.repaint();
	}
}
