package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JComboBox;

/**
 * NetworkAdvancedView is a class which displays "Advanced" configuration UI.
 */
public class NetworkAdvancedView extends RciConfigView
{
	private ControlChangeAdapter fieldListener;

	private GridContentPanel content;

	/**
	 * Constructor.
	 * 
	 * @throws Exception
	 */
	public NetworkAdvancedView() throws Exception
	{
		super(true);

		// Setup the overall layout
		setIncludeSettingsFields(true);
		setupLayout();
	}
	
	public String getName()
	{
		return "NetworkAdvancedView";
	}

	public Component getViewContent()
	{
		return content;
	}

	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{
		// No validation needed
	}

	@Override
	protected void refreshViewContent()
	{
		// Clear all existing components
		content.removeAll();
		
		if (getTarget() == null) {
			return;
		}
		
		String[] ethernetSpeedValues = {"auto", "10", "100"};
		ethernetSpeed_UIC = content.addJComboBox("EthernetSpeed", "EthernetSpeedDesc",
				ethernetSpeedValues, fieldListener);
		
		String[] ethernetModeValues = {"auto", "full", "half"};
		ethernetMode_UIC = content.addJComboBox("EthernetMode", "EthernetModeDesc",
				ethernetModeValues, fieldListener);

		content.addVGlue();
	}
	
	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
		viewSettingTree.clear();
		
		ethernetSpeedKvpField =
			viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "eth_speed");
		
		ethernetModeKvpField =
			viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "eth_duplex");
	}
	
	@Override
	protected void refreshViewControls()
	{
		// UI: ethernetSpeed_UIC
		
		ethernetSpeed_UIC.setEnabled(ethernetSpeedKvpField != null);
		if (ethernetSpeedKvpField != null) {
			// A blank merged value means the selected targets disagree, so "varies" is added once
			// at index 0 and selected.
			if (ethernetSpeedKvpField.getStringValue().length() == 0) {
				// If we haven't inserted the "varies" yet, insert it as the first item
				// and set the selected item to "varies"
				if (ethernetSpeed_UIC.getItemAt(0).equals("varies") == false) {
					ethernetSpeed_UIC.insertItemAt("varies", 0);
				}
				// Now set selected index to 0 which will be "varies"
				ethernetSpeed_UIC.setSelectedIndex(0);
			}
			else {
				// setSelectedItem leaves the current selection unchanged when the device value is
				// not among the list entries.
				ethernetSpeed_UIC.setSelectedItem(ethernetSpeedKvpField.getStringValue());
			}
		}
		
		// UI: ethernetMode_UIC
		
		ethernetMode_UIC.setEnabled(ethernetModeKvpField != null);
		if (ethernetModeKvpField != null) {
			if (ethernetModeKvpField.getStringValue().length() == 0) {
				// If we haven't inserted the "varies" yet, insert it as the first item
				// and set the selected item to "varies"
				if (ethernetMode_UIC.getItemAt(0).equals("varies") == false) {
					ethernetMode_UIC.insertItemAt("varies", 0);
				}
				// Now set selected index to 0 which will be "varies"
				ethernetMode_UIC.setSelectedIndex(0);
			}
			else {
				ethernetMode_UIC.setSelectedItem(ethernetModeKvpField.getStringValue());
			}
		}
	}
	
	// Variables - Controls
	JComboBox ethernetSpeed_UIC;
	JComboBox ethernetMode_UIC;

	// Variables - Rci Settings
	KvpField ethernetSpeedKvpField;
	KvpField ethernetModeKvpField;
	
	private void setupLayout()
	{
		// Create the top-most view container
		content = new GridContentPanel(getName(), 1);

		// Setup the control value change listener
		fieldListener = new ControlChangeAdapter() {
			@Override
			public void changePerformed(Object control, ActionEvent actionEvent, FocusEvent focusEvent) {
				if (control == ethernetSpeed_UIC) {
					// Set the primary value from the control
					// Check for selected item of "varies", if so then leave it unchanged
					String selectedValue = ethernetSpeed_UIC.getSelectedItem().toString();
					if (selectedValue.equals("varies")) {
						// Choosing "varies" stores the text but clears the changed flag, so the
						// differing per-target values are not overwritten.
						ethernetSpeedKvpField.setStringValue(selectedValue);
						// resetChanged must follow setStringValue; reversing the order would leave
						// the field marked as changed.
						ethernetSpeedKvpField.resetChanged();
					}
					else 
						ethernetSpeedKvpField.setStringValue(selectedValue);
				} else if (control == ethernetMode_UIC) {
					// Set the primary value from the control
					// Check for selected item of "varies", if so then leave it unchanged
					String selectedValue = ethernetMode_UIC.getSelectedItem().toString();
					if (selectedValue.equals("varies")) {
						ethernetModeKvpField.setStringValue(selectedValue);
						ethernetModeKvpField.resetChanged();
					}
					else
						ethernetModeKvpField.setStringValue(selectedValue);
				}
			}
		};
	}
}
// end of NetworkAdvancedView
