package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The Restore dialog lets the user send a restore action to target devices.
 * 
 */
public class RestoreDialog extends ActionDialog
{
	
	/**
	 * RestoreDialog constructor taking a list of devices as the target.
	 * 
	 * @param parent - The parent Frame.
	 * @param devices - The Devices on which to perform the restore action.
	 */
	public RestoreDialog(Frame parent, DeviceList devices)
	{
		// Calls initialize, then setupLayout, in the same order as the other action dialogs.
		super(parent, "RestoreDialog", devices);
		
		initialize();
		setupLayout();
	}

	/**
	 * RestoreDialog constructor taking a group as the target.
	 * 
	 * @param parent - The parent Frame.
	 * @param group - The Group on which to perform the restore action.
	 */
	public RestoreDialog(Frame parent, Group group)
	{
		super(parent, "RestoreDialog", group);
		
		initialize();
		setupLayout();
	}
	
	/**
	 * ButtonAction handler for sending the restore action to the remote
	 * device(s).
	 * 
	 * <p>No reboot is requested by this dialog.</p>
	 */
	public void doRestore()
	{
		// Restore each device
		ManagedEntity entity = getManagedEntity();
		
		// Nothing is asked of the user first; the restore event is sent to the managed entity as
		// soon as the button is pressed.
		ActionCommandWindow window = new ActionCommandWindow("RestoreDialog", this);
		window.addEvent("RestoreActionMsg", ActionCommandEventFactory.createRestoreEvent(entity));
		
		// Keep the dialog open if the action did not complete.
		if (!window.run(true))
			return;
		
		// Called only when the window reports success; on failure the dialog stays open and the
		// restore can be sent again.
		accept();
	}
	
	/**
	 * Builds the dialog's controls and buttons.
	 */
	protected void setupLayout()
	{
		GridPanel layoutPanel = new GridPanel(
				0, 10);
		
		// Create dialog info label
		JLabel descriptionLabel = new JLabel(
				getResource("RestoreDescription"));

		// Row 1 is given the extra vertical space so the description stays pinned to the top.
		layoutPanel.add(descriptionLabel, 0, 0);
		layoutPanel.setStretchFactor(descriptionLabel, 1, 0);
		layoutPanel.setResizePolicy(descriptionLabel, 1);

		// Add glue to push components to the top.
		layoutPanel.addRowExpansion(1);
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(layoutPanel, BorderLayout.CENTER);
		
		// Button construction failures are swallowed here, as in the other dialogs.
		try
		{
			// Setup the "Restore" button. 
			JButton restoreButton = new JButton(
					new ConfigAction("Restore", this, "doRestore"));
			getButtonPane().add(restoreButton);
	
			// Setup the "Cancel" button.
			JButton cancelButton = new JButton(
					new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(cancelButton);
		}
		catch (Exception e)
		{
			// Shouldn't get here
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see 
	 * com.pelviza.config.ui.ActionDialog#initialize()
	 */
	protected void initialize()
	{

	}
	
}
