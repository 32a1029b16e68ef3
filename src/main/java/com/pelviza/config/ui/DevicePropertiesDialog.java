/*
 * Edits the device type, host name and restriction of every device in the dialog's list. Exactly
 * one device gives a single layout with a host field and no check boxes. Any other count gives a
 * multiple layout, where a check box decides whether each property group is applied, and editing a
 * group's control ticks its box through actionPerformed. doSave validates, writes the chosen
 * values into each device, then runs save and refresh events, and accepts the dialog only if they
 * succeed.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class allows editing the properties of a device or group of
 * devices.
 */
public class DevicePropertiesDialog extends ActionDialog 
		implements ActionListener {

	/*
	 * Host name (single device mode only) and device type components
	 */
	private JTextField deviceHost;
	/**
	 * Holds the DeviceType objects from the device type manager; entries are matched to device
	 * types by their toString text, ignoring case.
	 */
	private JComboBox deviceType;
	
	/*
	 * Multiple device mode check boxes and restriction radio buttons
	 */
	private JCheckBox deviceTypeState;
	/**
	 * Created in both layouts and placed in one ButtonGroup, so at most one is selected; neither
	 * is selected when the starting restriction is unknown or mixed.
	 */
	private JRadioButton deviceRestricted;
	private JRadioButton deviceUnrestricted;
	/**
	 * Together with deviceTypeState, stays null in the single layout; the code uses null to mean
	 * that the property group is always applied.
	 */
	private JCheckBox deviceRestrictionState;
	
	/** 
	 * Construct a device properties dialog.
	 * 
	 * @param frame	Parent window
	 * @param deviceList		List of devices to edit properties for.
	 */
	public DevicePropertiesDialog(Frame frame, DeviceList deviceList) {
		// Runs initialize before setupLayout; setupLayout reads the device list held by the
		// superclass, so it must come after the super call.
		super(frame, "DevicePropsDialog", deviceList);
		initialize();
		setupLayout();
	}

	/**
	 * Validate and save data to devices configurations.
	 */
	public void doSave() {
		// Validation can change the combo selection to match typed text, so it must run before the
		// combo is read below.
		if (doValidate() == false) {
			return;
		}
		
		// Determine if the device(s) need to be updated
		boolean keepType = true, keepHost = true, keepRestriction = true;
		// Only written to devices when keepRestriction is true; in that case validation has
		// already made sure one radio button is selected.
		int restrictionType = Device.UNRESTRICTED;
		DeviceType newDeviceType = null;
		String newHost = null;
		
		// Retrieve data from the user
		if (deviceTypeState != null) {
			// In the multiple layout, an unticked box leaves every device's type as it was.
			keepType = deviceTypeState.isSelected();
		}
		if (keepType == true) {
			// An index of -1 means no list entry is chosen; the editor text then becomes a new
			// DeviceType, which is registered with the manager before any device uses it.
			if (deviceType.getSelectedIndex() == -1) {
				// Setup new device type
				String strDeviceType = (String)deviceType.getEditor().getItem();
				newDeviceType = new DeviceType(strDeviceType);
				Connectware.getConnectware().getDeviceTypeManager().addDeviceType(newDeviceType);
			}
			else {
				newDeviceType = (DeviceType)deviceType.getSelectedItem();
			}
		}
		if (deviceHost != null) {
			newHost = deviceHost.getText();
		}
		else {
			// There is no host field in the multiple layout, so host names are never changed
			// there.
			keepHost = false;
		}
		
		// Check restriction settings
		if (deviceRestrictionState != null) {
			keepRestriction = deviceRestrictionState.isSelected();
		}
		// For example, a ticked restriction box with Restricted selected gives RESTRICTED; a
		// ticked box with Unrestricted selected keeps the UNRESTRICTED default.
		if (keepRestriction == true && deviceRestricted.isSelected()) {
			restrictionType = Device.RESTRICTED;
		}

		// Apply the new values
		DeviceList deviceList = super.getDeviceList();
		// The same new values are applied to each device in the list, and only to the property
		// groups that are kept.
		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			
			// Device Type
			if (keepType == true) {
				device.setDeviceType(newDeviceType);
			}
			
			// Host Name
			if (keepHost == true) {
				device.setHostname(newHost);
			}
			
			// Restriction
			if (keepRestriction == true) {
				device.setRestriction(restrictionType);
			}			
		}
		
		// On failure the dialog stays open and accept is not called.
		if (saveDevices(deviceList) == false) {
			return;
		}
		
		// Accept
		accept();
	}
	
	/**
	 * Select property group to change when properties are modified.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Only the multiple layout registers this listener, so both check boxes are non-null here.
		Object src = evt.getSource();
		
		if (src == deviceType) {
			deviceTypeState.setSelected(true);
		}
		else if (src == deviceRestricted ||
				 src == deviceUnrestricted) {
			deviceRestrictionState.setSelected(true);
		}
	}
	

	/**
	 * Validate display criteria
	 */
	protected boolean doValidate() {
		// Collects every error first so the user sees all of them in one message.
		ArrayList errorList = new ArrayList();
		String deviceStr;
		
		// Check for valid fields
		if (deviceTypeState == null || deviceTypeState.isSelected() == true) {
			deviceStr = null;
			if (deviceType.getSelectedIndex() == -1) {
				deviceStr = (String)deviceType.getEditor().getItem();
				// A trimmed, case-insensitive match selects the existing entry, so doSave reuses
				// it instead of creating a new type; for example, typed text " router " selects an
				// item shown as "Router".
				for (int i = 0; i < deviceType.getItemCount(); i++) {
					if (deviceStr.trim().equalsIgnoreCase(deviceType.getItemAt(i).toString())) {
						deviceType.setSelectedIndex(i);
						break;
					}
				}
			}
			else {
				DeviceType deviceType = (DeviceType)this.deviceType.getSelectedItem();
				deviceStr = deviceType.getDeviceType();
			}

			// Empty text from the editor, or a selected type with an empty name, is rejected.
			if (deviceStr == null || deviceStr.length() == 0) {
				errorList.add(new ValidationError("DeviceTypeValidationError"));
			}
		}
		if (deviceHost != null) {
			String hostStr = deviceHost.getText();
			// An empty host name is allowed; only non-empty text must pass the host name check.
			if (hostStr.length() > 0 && ValidationHelper.isValidHostname(hostStr) == false) {
				errorList.add(new ValidationError("DeviceHostValidationError"));
			}
		}
		if (deviceRestrictionState == null || deviceRestrictionState.isSelected() == true) {
			// Both buttons can be unselected when the devices' restriction was unknown or mixed,
			// so the user must choose one.
			if ((deviceRestricted.isSelected() == false) && (deviceUnrestricted.isSelected() == false)) {
				errorList.add(new ValidationError("DeviceRestrictionValidationError"));
			}
		}
		
		// Check for errors
		if (errorList.isEmpty() == false) {
			showErrors(getResource("DevicePropsDialogErrorHeading"), errorList);
			// Focus always returns to the type combo, whichever field failed.
			deviceType.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Save devices
	 * 
	 * @param deviceList	Devices with updated properties
	 * 
	 * @return	True if action was successful, otherwise false.
	 */
	protected boolean saveDevices(DeviceList deviceList) {
		// The window runs its events in the order they are added: the save comes first, then the
		// refresh. run(true) returns false when the action does not succeed.
		ActionCommandWindow actionWindow =
			new ActionCommandWindow("SaveDevice", deviceList, this);
		
		// Save and Refresh
		actionWindow.addEvent("SaveDeviceActionMsg", ActionCommandEventFactory.createSaveDeviceEvent(deviceList));
		actionWindow.addEvent("RefreshDevicePropMsg", ActionCommandEventFactory.createRefreshDevicePropEvent(deviceList));
		if (actionWindow.run(true) == false) {
			return false;
		}
		return true;
	}
	
	/**
	 * Setup UI window layout
	 */
	protected void setupLayout() 
	{
		GridPanel gridPanel = new GridPanel(0, 10);
		// Only a list of exactly one device gets the single layout; any other size, including
		// zero, gets the multiple layout.
		if (super.getDeviceList().size() == 1) {
			setupSingleLayout(gridPanel);
		}
		else {
			setupMultipleLayout(gridPanel);
		}
		
		// Setup grid panel layout
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(gridPanel, BorderLayout.CENTER);
		
		// Add Save and Cancel buttons
		try {
			// Each ConfigAction calls the named method on this dialog. Save is the default button,
			// so pressing Enter saves.
			JButton button = new JButton(new ConfigAction("SaveDevice", this, "doSave"));
			getButtonPane().add(button);
			JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(cancelButton);

			getRootPane().setDefaultButton(button);
		}
		catch (Exception exception) {
		}
		deviceType.requestFocus();
	}
	
	/**
	 * Setup UI window layout with single device mode components
	 * 
	 * @param gridPanel	The grid panel to use for the layout
	 */
	protected void setupSingleLayout(GridPanel gridPanel) {
		// The first and only device supplies the starting values of every field.
		Device device = super.getDeviceList().get(0);

		JLabel instructionsLabel = new JLabel(getResource("DeviceDescription"));
		gridPanel.add(instructionsLabel, 0, 1, 0, 2);
		gridPanel.setResizePolicy(instructionsLabel, GridBagConstraints.BOTH);
		gridPanel.setStretchFactor(instructionsLabel, 1.0, 0.0);
		gridPanel.addRowSpacing(1, 10);

		gridPanel.add(new JLabel(getResource("DeviceType")), 3, 0);
		ArrayList deviceTypeList = 
			Connectware.getConnectware().getDeviceTypeManager().getDeviceTypeList();
		deviceType = new JComboBox(new Vector(deviceTypeList));
		deviceType.setEditable(false);
		int index = 0;
		// If no entry matches the device's type name, the loop ends with index equal to the item
		// count, and nothing is selected below.
		for (; index < deviceType.getItemCount(); index++) {
			if (deviceType.getItemAt(index).toString().equalsIgnoreCase(device.getDeviceType().getDeviceType()) == true) {
				break;
			}
		}
		if (index < deviceType.getItemCount()) {
			deviceType.setSelectedIndex(index);
		}
		gridPanel.add(deviceType, 3, 1);
		gridPanel.setResizePolicy(deviceType, GridBagConstraints.HORIZONTAL);
		gridPanel.setStretchFactor(deviceType, 1.0, 0.0);

		gridPanel.add(new JLabel(getResource("DeviceHost")), 4, 0);
		deviceHost = new JTextField();
		// The document is installed before setText, so the starting host name also passes through
		// it.
		deviceHost.setDocument(new NetworkHostnameDocument(64));
		deviceHost.setText(device.getHostname());
		gridPanel.add(deviceHost, 4, 1);
		gridPanel.setResizePolicy(deviceHost, GridBagConstraints.HORIZONTAL);
		gridPanel.setStretchFactor(deviceHost, 1.0, 0.0);
		gridPanel.addRowSpacing(5, 5);
		
		gridPanel.add(new JLabel(getResource("DeviceRestriction")), 6, 0);
		JPanel restrictionPanel = new JPanel();
		ButtonGroup restrictionGroup = new ButtonGroup();
		deviceUnrestricted = new JRadioButton(getResource("DeviceUnrestricted"));
		restrictionGroup.add(deviceUnrestricted);
		restrictionPanel.add(deviceUnrestricted);
		deviceRestricted = new JRadioButton(getResource("DeviceRestricted"));
		restrictionGroup.add(deviceRestricted);
		restrictionPanel.add(deviceRestricted);
		// Select restricted, unrestricted, or neither (if restriction is unknown)
		if (device.getRestriction() == Device.RESTRICTED || device.getRestriction() == Device.UNRESTRICTED) {
			deviceRestricted.setSelected(device.getRestriction() == Device.RESTRICTED);
			deviceUnrestricted.setSelected(device.getRestriction() == Device.UNRESTRICTED);
		}
		gridPanel.add(restrictionPanel, 6, 1);

		// Lets the row after the last control take up extra height.
		gridPanel.addRowExpansion(7);
	}
	
	/**
	 * Setup UI window layout with multiple device mode components
	 * 
	 * @param gridPanel	The grid panel to use for the layout
	 */
	protected void setupMultipleLayout(GridPanel gridPanel) {
		DeviceList deviceList = super.getDeviceList();
		
		// Description
		JLabel instructionsLabel = new JLabel(getResource("DeviceMultiDescription"));
		gridPanel.add(instructionsLabel, 0, 1, 0, 2);
		gridPanel.setResizePolicy(instructionsLabel, GridBagConstraints.BOTH);
		gridPanel.setStretchFactor(instructionsLabel, 1.0, 0.0);
		gridPanel.addRowSpacing(1, 10);

		// Device type
		deviceTypeState = new JCheckBox(getResource("DeviceType"));
		gridPanel.add(deviceTypeState, 2, 0);
		ArrayList deviceTypeList = 
			Connectware.getConnectware().getDeviceTypeManager().getDeviceTypeList();
		deviceType = new JComboBox(new Vector(deviceTypeList));
		deviceType.setEditable(false);
		// Changing the selection ticks deviceTypeState, so the type is applied on save.
		deviceType.addActionListener(this);
		int index = 0;

		DeviceType deviceType = null;
		// Finds a type shared by all devices, compared by reference; the first device that differs
		// sets it to null. For example, types A, A, B end as null, so the combo starts with no
		// selection.
		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			if (deviceType == null) {
				deviceType = device.getDeviceType();
			}
			else if (deviceType != device.getDeviceType()) {
				deviceType = null;
				break;
			}
		}
		if (deviceType != null) {
			for (; index < this.deviceType.getItemCount(); index++) {
				if (this.deviceType.getItemAt(index).toString().equalsIgnoreCase(deviceType.getDeviceType()) == true) {
					break;
				}
			}
		}
		else {
			// Shown as no selection, and the range check below then leaves the combo unselected.
			index = -1;
		}
		if (index >= 0 && index < this.deviceType.getItemCount()) {
			this.deviceType.setSelectedIndex(index);
		}
		gridPanel.add(this.deviceType, 2, 1);
		gridPanel.setResizePolicy(this.deviceType, GridBagConstraints.HORIZONTAL);
		gridPanel.setStretchFactor(this.deviceType, 1.0, 0.0);
		gridPanel.addRowSpacing(3, 5);
		
		// Restriction
		deviceRestrictionState = new JCheckBox(getResource("DeviceRestriction"));
		gridPanel.add(deviceRestrictionState, 4, 0);
		JPanel restrictionPanel = new JPanel();
		ButtonGroup restrictionGroup = new ButtonGroup();
		deviceUnrestricted = new JRadioButton(getResource("DeviceUnrestricted"));
		// Clicking either radio button ticks deviceRestrictionState.
		deviceUnrestricted.addActionListener(this);
		restrictionGroup.add(deviceUnrestricted);
		restrictionPanel.add(deviceUnrestricted);
		deviceRestricted = new JRadioButton(getResource("DeviceRestricted"));
		deviceRestricted.addActionListener(this);
		restrictionGroup.add(deviceRestricted);
		restrictionPanel.add(deviceRestricted);
		
		// Select restricted, unrestricted, or neither (if restriction is unknown)
		int restriction = -1;
		for (int i = 0; i < deviceList.size(); i++) {
			Device device = deviceList.get(i);
			if (i == 0) {
				restriction = device.getRestriction();
			}
			else if (restriction != device.getRestriction()) {
				restriction = -1;
				break;
			}
		}
		if (restriction == Device.RESTRICTED || restriction == Device.UNRESTRICTED) {
			deviceRestricted.setSelected(restriction == Device.RESTRICTED);
			deviceUnrestricted.setSelected(restriction == Device.UNRESTRICTED);
		}
		gridPanel.add(restrictionPanel, 4, 1);

		// Row 5 follows the restriction row and takes up the extra height.
		gridPanel.addRowExpansion(5);
	}
	
	/**
	 * Initialize UI window components
	 */
	@Override
	protected void initialize() {
	}	
}
