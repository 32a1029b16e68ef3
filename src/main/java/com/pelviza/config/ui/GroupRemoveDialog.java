package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Group;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Remove Group Dialog.
 * 
 */
@SuppressWarnings("serial")
public class GroupRemoveDialog extends CommonDialog
{
	private Group group;		/* Group to remove */
	
	// Constructors 
	
	/**
	 * Create a 'Remove Group' dialog.
	 */
	public GroupRemoveDialog(Frame parent, Group group)
	{
		// The key selects this dialog's title and resources.
		super(parent, "GroupRemoveDialog");

		/* Initialize parameters */
		initialize();
		
		/* Setup the dialog layout */
		setGroup(group);
		// The group must be set before the buttons exist, since doRemove reads it.
		setupLayout();
	}
	
	/**
	 * Set the group to remove.
	 */
	public void setGroup(Group group)
	{
		this.group = group;
	}

	/**
	 * Remove group.
	 */
	public void doRemove()
	{
		// Validate group properties
		if (!doValidate()) return;
		
		// Initialize the action command window
		ActionCommandWindow command = new ActionCommandWindow(
				"RemoveGroup", group, this);

		// Create the delete group action command event
		command.addEvent("RemoveGroupActionMsg",
				ActionCommandEventFactory.createRemoveGroupEvent(group));
		
		// Execute the delete group action command window
		if (!command.run(true)) return;
		
		// Close the window
		accept();
	}
	
	/**
	 * Validate the remove group parameters.
	 */
	protected boolean doValidate()
	{
		// Nothing blocks removal; the action command handles any failure.
		return true;
	}
	
	/**
	 * Setup the dialog minimum size.
	 */
	@Override
	protected void setPreferredSize()
	{
		// Call setSize() instead of setPreferredSize()
		setSize(new Dimension(375, 210));
	}

	/**
	 * Setup the dialog layout.
	 */
	protected void setupLayout()
	{
		int cur_row = 0;

		// Create the main panel
		GridPanel panel = new GridPanel(0, 10);
		
		//===========================//
		// Description label
		//===========================//
		JLabel desc = new JLabel(getResource("GroupRemoveDialogDesc"));
		// A single explanatory label fills the row; the group is not named in the layout.
		panel.add(desc, cur_row++, 0);
		
		// Set the resize policy
		panel.setStretchFactor(desc, 1, 0);
		panel.setResizePolicy(desc, GridBagConstraints.BOTH);
		
		// The expanding row pushes the label to the top when the dialog is taller than needed.
		panel.addRowExpansion(cur_row++);
		
		// Set the main panel as the main dialog component
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(panel, BorderLayout.CENTER);

		// Setup dialog buttons
		try
		{
			// The failure of button creation is swallowed, leaving the dialog without buttons.
			JButton b = null;

			// Create and add the remove button
			b = new JButton(new ConfigAction(
					"RemoveGroup", this, "doRemove"));
			getButtonPane().add(b);

			// Create and add the cancel button
			b = new JButton(new ConfigAction(
					"Cancel", this, "cancel"));
			getButtonPane().add(b);
			
			// Set the dialog's default button
			getRootPane().setDefaultButton(b);
		}
		catch(Exception e) {}
	}

	/**
	 * Initialize the dialog.
	 */
	@Override
	protected void initialize()
	{
		/* Defaults */
		this.group = null;
	}
}
