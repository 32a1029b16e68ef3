package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.RootGroup;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Create/Move Group Dialog.
 * 
 */
@SuppressWarnings("serial")
public class GroupDialog extends CommonDialog
{
	/**
	 * Null means the dialog creates a new group; otherwise the group's description is edited in
	 * place.
	 */
	private Group group;		/* Group to move/update */
	private Group parent;		/* Parent group */
	
	private JTextField groupName;
	private JTextField groupDescription;
	
	private GroupTree groupParent;
	
	// Constructors 
	
	/**
	 * Create a 'Create Group' dialog.
	 */
	public GroupDialog(Frame parent)
	{
		this(parent, null, null);
	}
	
	/**
	 * Create a 'Create Group' dialog with the given parent group selected.
	 */
	public GroupDialog(Frame parent, Group parentGroup)
	{
		this(parent, null, parentGroup);
	}
	
	/**
	 * Create a 'Create Group' / 'Update Group' / 'Move Group' dialog.
	 */
	public GroupDialog(Frame parent, Group group, Group parentGroup)
	{
		// The title key and the Create or Save button depend only on whether a group is passed, so
		// a parent alone still yields a create dialog.
		super(parent, (group == null)? "GroupCreateDialog" : "GroupUpdateDialog");

		/* Initialize parameters */
		initialize();
		
		/* Setup the dialog layout */
		setGroup(group);
		// Both fields must be set before setupLayout, which reads them to pick the name widget,
		// the parent tree and the initial selection.
		setParentGroup(parentGroup);
		setupLayout();
	}
	
	/**
	 * Set the group to move/update.
	 */
	public void setGroup(Group group)
	{
		this.group = group;
	}

	/**
	 * Set the group parent.
	 */
	public void setParentGroup(Group parentGroup)
	{
		this.parent = parentGroup;
	}
	
	/**
	 * Update group.
	 */
	public void doSave()
	{
		// Validate group properties
		if (!doValidate()) return;
		
		// Set the new group description
		group.setDescription(groupDescription.getText());
		
		// Initialize the action command window
		ActionCommandWindow command = new ActionCommandWindow(
				"SaveGroup", group, this);

		// Create the save group action command event
		command.addEvent("SaveGroupActionMsg",
				ActionCommandEventFactory.createSaveGroupEvent(group));
		
		// Create the refresh group properties action command event
		command.addEvent("RefreshGroupPropMsg",
				ActionCommandEventFactory.createRefreshGroupPropEvent(group));
		
		// Execute the save group action command window
		if (!command.run(true)) return;
		
		// Close the window
		accept();
	}
	
	/**
	 * Create group.
	 */
	public void doCreate()
	{
		// Validate group properties
		if (!doValidate()) return;
		
		// Retrieve name, description and parent group
		Group parentGroup = this.groupParent.getSelectedGroup();
		// The new group is only built here; it is added under the chosen parent by the action
		// command, and nothing changes if the command fails.
		StaticGroup newGroup = new StaticGroup(
				this.groupName.getText(), this.groupDescription.getText());
		
		// Initialize the action command window
		ActionCommandWindow command = new ActionCommandWindow(
				"CreateGroup", newGroup, this);
		
		// Create the add group action command event
		command.addEvent("CreateGroupActionMsg",
				ActionCommandEventFactory.createAddGroupEvent(newGroup, parentGroup));

		// Execute the create group action command window
		if (!command.run(true)) return;

		// Close the window
		accept();
	}
	
	/**
	 * Validate the group creation/move parameters.
	 */
	protected boolean doValidate()
	{
		// An update has no field checks, so saving an existing group always passes validation.
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		
		// Only do this if creating a new group
		if (group == null)
		{
			// Validate group name, it must be something
			String newName = groupName.getText();
			if (newName.length() == 0)
			{
				errors.add(new ValidationError("GroupNameValidationError"));
			}
			
			// Ensure the user selected a parent
			Group newParent = groupParent.getSelectedGroup();
			// Only static groups or the root can hold a child group; a null selection means no row
			// is selected in the tree.
			if (newParent == null ||
				!(newParent instanceof StaticGroup) &&
				!(newParent instanceof RootGroup))
			{
				errors.add(new ValidationError("GroupParentValidationError"));
			}
			
			// Validate group name is unique if a new group is being
			// created or if the selected parent is different than the
			// current parent
			if (errors.isEmpty() &&
					(group == null ||
							newParent != parent ||
							!newName.equalsIgnoreCase(group.getName())))
			{
				// The root's children are the manager's top-level list, so a name under the root
				// is checked against that list rather than a child list.
				GroupList siblings = null;
				if (newParent == null || newParent instanceof RootGroup)
					siblings = Connectware.getConnectware().getGroupManager().getGroupList();
				else
					siblings = ((StaticGroup)newParent).getChildren();
				
				for(int i = 0; i < siblings.size(); i++)
				{
					// This check is case-sensitive, so "Lab" and "lab" may coexist under one
					// parent, while the skip test above ignores case.
					if (newName.equals(((Group)siblings.get(i)).getName()))
					{
						errors.add(new ValidationError("GroupNameUniquenessError"));
						break;
					}
				}
			}
		}
		
		// Determine if errors occurred
		if (!errors.isEmpty())
		{
			// All collected errors are shown together; focus then returns to the field the user
			// can still edit.
			showErrors(getResource(group == null ?
					"GroupCreateDialogErrorHeading" :
					"GroupUpdateDialogErrorHeading"), errors);
			
			if (group == null)
				groupName.requestFocus();
			else
				groupDescription.requestFocus();
		
			return false;
		}
		
		return true;
	}
	
	/**
	 * Setup the dialog layout.
	 */
	protected void setupLayout()
	{
		int cur_row = 0;

		// Create the main panel
		GridPanel panel = new GridPanel(0, 10);
		
		// If there is no group specified then we are going to have to
		// create one by specifying a name.
		if (group == null)
		{				
			//===========================//
			// Group name label
			//===========================//
			panel.add(new JLabel(getResource("GroupName")), cur_row, 0);

			// Create the name text box (use Group name dcoument)
			groupName = new JTextField();
			// Restricts the name to 64 characters drawn from letters, digits, '_', '.', '-' and
			// space.
			groupName.setDocument(new GroupNameDocument());
			panel.add(groupName, cur_row++, 1);
			
			// Set the resize policy
			panel.setStretchFactor(groupName, 1, 0);
			panel.setResizePolicy(groupName, GridBagConstraints.HORIZONTAL);
		}
		else
		{
			//===========================//
			// Group name label
			//===========================//
			panel.add(new JLabel(getResource("GroupName")), cur_row, 0);
			
			// An existing group's name is shown read-only; only its description can change.
			JLabel name = new JLabel(group.getName());
			
			panel.add(name, cur_row++, 1);
			
			// Set the resize policy
			panel.setStretchFactor(name, 1, 0);
			panel.setResizePolicy(name, GridBagConstraints.HORIZONTAL);
		}

		//===========================//
		// Group description label
		//===========================//
		panel.add(new JLabel(getResource("GroupDescription")), cur_row, 0);
		
		// Create the description text box
		groupDescription = new JTextField();
		// Caps the description at 64 characters, matching the name limit.
		groupDescription.setDocument(
				new CommonDocument(64));
		
		// Set the default value
		if (group != null)
			groupDescription.setText(group.getDescription());
		
		panel.add(groupDescription, cur_row++, 1);

		// Set the resize policy
		panel.setStretchFactor(groupDescription, 1, 0);
		panel.setResizePolicy(groupDescription, GridBagConstraints.HORIZONTAL);

		// The parent tree exists only when creating, so groupParent stays null for updates and
		// must not be read on that path.
		if (group == null)
		{
			//===========================//
			// Group parent label
			//===========================//
			panel.add(new JLabel(getResource(
					(group == null)? "GroupParentCreate" : "GroupParentMove")),
					cur_row, 0, GridBagConstraints.NORTHWEST);

			groupParent = new GroupTree(
					Connectware.getConnectware().getGroupManager().getGroupList());
			groupParent.setVisibleRowCount(5);
			groupParent.setRootVisible(true);
			// Only static groups and the root are valid parents, so the All Devices and dynamic
			// groups are hidden.
			groupParent.setAllDevicesVisible(false);		// Don't show 'All Devices (n)' group
			groupParent.setDynamicGroupsVisible(false);	// Don't show dynamic groups
			if (group != null)
				// Don't show the group we are trying to move
				groupParent.setIgnoreGroup(group);
			
			// Make sure we start out with the root selected
			groupParent.setSelectionRow(0);
			
			// Overrides the root selection only when a parent was given and found in the tree;
			// otherwise row 0 stays selected.
			groupParent.setSelectedGroup(parent);
			
			// Wrap the tree in a scroll pane
			JScrollPane spane = new JScrollPane(groupParent);
			
			panel.add(spane, cur_row++, 1);
			
			panel.setStretchFactor(spane, 1, 1);
			panel.setResizePolicy(spane, GridBagConstraints.BOTH);
		}
		else
			panel.addRowExpansion(cur_row++);
		
		// Set the main panel as the main dialog component
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(panel, BorderLayout.CENTER);

		// Set the focused component
		if (group == null)
			groupName.requestFocus();
		else
			groupDescription.requestFocus();
		
		// Setup dialog buttons
		try
		{
			// A failure building the buttons is swallowed, leaving the dialog without buttons
			// rather than failing construction.
			JButton b = null;

			// Create and add the apply button
			if (group == null)
				b = new JButton(new ConfigAction(
						"CreateGroup", this, "doCreate"));
			else
				b = new JButton(new ConfigAction(
						"SaveGroup", this, "doSave"));
			
			getButtonPane().add(b);

			// Create and add the cancel button
			JButton cancel = new JButton(new ConfigAction(
					"Cancel", this, "cancel"));
			getButtonPane().add(cancel);
			
			// Set the dialog's default button
			getRootPane().setDefaultButton(b);
		}
		catch(Exception e) {}
	}
	
	/**
	 * Initialize the group dialog.
	 */
	@Override
	protected void initialize()
	{
		/* Defaults */
		this.group = null;
		this.parent = null;
	}
}
