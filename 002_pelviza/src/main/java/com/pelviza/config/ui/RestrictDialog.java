package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Restrict dialog lets the user restrict or unrestrict target devices.
 * 
 */
public class RestrictDialog extends ActionDialog implements ActionListener
{
	
	/**
	 * Only one of the two can be selected at a time through the ButtonGroup; neither may be
	 * selected when the targets differ.
	 */
	private JRadioButton deviceRestricted, deviceUnrestricted;
	
	
	/**
	 * RestrictDialog constructor taking a list of devices as the target.
	 * 
	 * @param parent - The parent Frame.
	 * @param devices - The Devices on which to perform the Restrict action.
	 */
	public RestrictDialog(Frame parent, DeviceList devices)
	{
		super(parent, "RestrictDialog", devices);
		
		initialize();
		setupLayout();
	}

	/**
	 * RestrictDialog constructor taking a group as the target.
	 * 
	 * @param parent - The parent Frame.
	 * @param group - The Group on which to perform the Restrict action.
	 */
	public RestrictDialog(Frame parent, Group group)
	{
		super(parent, "RestrictDialog", group);
		
		initialize();
		setupLayout();
	}
	
	/**
	 * ButtonAction handler for committing the restriction setting to the
	 * target device(s).
	 * 
	 * <p>This method will save the device(s) and refresh their
	 * properties.</p>
	 */
	public void doSave()
	{
		// Validate user input first.
		if (!doValidate())
			return;

		// 1 = restricted, 0 = unrestricted
		int restriction = deviceRestricted.isSelected() ? 1 : 0;
		// The chosen value is written to every device in memory before anything is sent, so a
		// failed save leaves those objects already changed.
		DeviceList devices = super.getDeviceList();
		for (int i = 0; i < devices.size(); i++)
		{
			Device device = devices.get(i);
			device.setRestriction(restriction);
		}
		
		// Commit changes to each device.
		if (!saveDevices(devices))
			return;
		
		// Closes only after both the save and the refresh events completed.
		accept();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		// The result is discarded and the method has no other effect.
		event.getSource();
		
	}

	/**
	 * Checks that a restriction option is selected and shows any errors.
	 * 
	 * @return true if the input is valid, false otherwise.
	 */
	protected boolean doValidate()
	{
		// List of errors for UI validation
		java.util.List<ValidationError> errors = new ArrayList<ValidationError>();
		
		// A check is needed because the radio buttons start with nothing selected when the devices
		// disagree or report a value other than 0 or 1.
		if (!deviceRestricted.isSelected() && !deviceUnrestricted.isSelected())
			errors.add(new ValidationError("DeviceRestrictionValidationError"));
		
		if (!errors.isEmpty())
		{
			showErrors(getResource("DevicePropsDialogErrorHeading"), errors);
			return false;
		}

		return true;
	}
	
	/**
	 * Saves the device(s) and refreshes their properties.
	 * 
	 * @return true if the actions completed successfully, false otherwise.
	 */
	protected boolean saveDevices(DeviceList device)
	{
		// Commit the changes to each device.
		ActionCommandWindow window = new ActionCommandWindow("RestrictDialog", this);
		// Events run in the order added, so the properties are refreshed after the save is sent.
		window.addEvent("SaveDeviceActionMsg", ActionCommandEventFactory.createSaveDeviceEvent(device));
		window.addEvent("RefreshDevicePropMsg", ActionCommandEventFactory.createRefreshDevicePropEvent(device));

		return window.run(true);
	}
	
	/**
	 * Builds the dialog's controls and buttons.
	 */
	protected void setupLayout()
	{
		GridPanel layoutPanel = new GridPanel(
				0, 10);
		
		setupRestrictLayout(layoutPanel);

		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(layoutPanel, BorderLayout.CENTER);
		
		try
		{
			// Setup the "Save" button. 
			JButton okButton = new JButton(
					new ConfigAction("SaveDevice", this, "doSave"));
			getButtonPane().add(okButton);

			// Setup the "Cancel" button.
			JButton cancelButton = new JButton(
					new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(cancelButton);
			
			// Enter triggers Save.
			getRootPane().setDefaultButton(okButton);
		}
		catch (Exception e)
		{
			// Shouldn't get here
		}
	}

	/**
	 * Sets up the device's restriction settings panel.
	 * 
	 * @param layoutPanel - The parent layout panel.
	 */
	protected void setupRestrictLayout(GridPanel layoutPanel)
	{
		// -1 means mixed or unknown. It stays -1 for an empty list, so nothing is preselected.
		int currentRestriction = -1;
		DeviceList devices = super.getDeviceList();
		
		// Create the restriction label
		JLabel restrictionLabel = new JLabel(
				getResource("DeviceRestriction"));
		
		layoutPanel.add(restrictionLabel, 6, 0);

		JPanel restrictionPane = new JPanel();

		ButtonGroup buttonGroup = new ButtonGroup();

		deviceUnrestricted = new JRadioButton(getResource("DeviceUnrestricted"));
		buttonGroup.add(deviceUnrestricted);
		restrictionPane.add(deviceUnrestricted);
		
		deviceRestricted = new JRadioButton(getResource("DeviceRestricted"));
		buttonGroup.add(deviceRestricted);
		restrictionPane.add(deviceRestricted);
		
		// Preselect only when all devices share the same restriction.
		for (int deviceCount = 0 ; deviceCount < devices.size(); deviceCount++)
		{
			Device device = devices.get(deviceCount);
			// The first device sets the reference value; any later device that differs resets it
			// to -1 and stops the scan.
			if(deviceCount == 0)
			{
				currentRestriction = device.getRestriction();

			}
			else
			{
				if(currentRestriction != device.getRestriction())
				{
					currentRestriction = -1;
					break;
				}
			}
		}
		// Only 0 and 1 are preselected; any other value leaves both buttons off and forces the
		// user to choose.
		if((currentRestriction == 1) || (currentRestriction == 0))
		{
			deviceRestricted.setSelected(currentRestriction == 1);
			deviceUnrestricted.setSelected(currentRestriction == 0);
		}
		layoutPanel.add(restrictionPane, 6, 1);
		
		// Add glue to push components to the top.
		layoutPanel.addRowExpansion(7);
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
