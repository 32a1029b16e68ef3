/*
 * Shows and edits a device's wireless network settings: connection mode, SSID, country, channel
 * and maximum transmit power. refreshViewData copies the needed fields from the target's internal
 * setting tree into viewSettingTree, reading from either the "boot" or the "interface" branch.
 * refreshViewContent rebuilds the Swing controls, each wired to fieldListener. refreshViewControls
 * copies field values into those controls, so it needs both of the other refresh methods to have
 * run first. fieldListener writes user edits back into the same fields, translating between the
 * values shown and the values stored.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The View which displays the settings related to the wireless network
 */
public class NetworkWirelessView extends RciConfigView {

	//----------------------------------------------------------------------------
	//Private members
	//----------------------------------------------------------------------------
	private static String[] MAXTRANPOWERVALUES = {
		"16dbm", "14dbm", "12dbm", "10dbm", "8dbm", "6dbm" };
	/**
	 * Parallel to MAXTRANPOWERVALUES by index: the combo box shows the choice at index i and
	 * stores the value at index i. For example, index 2 shows "12" and stores "12dbm". Reordering
	 * one array without the other breaks both directions of the mapping.
	 */
	private static String[] MAXTRANPOWERCHOICES = {
		"16", "14", "12", "10", "8", "6" };

	/**
	 * Created in setupLayout and attached to every control in refreshViewContent, so it must exist
	 * before any control is built.
	 */
	private ControlChangeAdapter fieldListener;

	private GridContentPanel content;

	/**
	 * Holds only the SSID text field, so that field can be enabled or disabled separately from the
	 * rest of the panel.
	 */
	private GridContentPanel wlanSSIDContent;

	// Settings fields
	private KvpField wlanModeKvpField;
	/**
	 * An empty stored SSID means automatic network selection; any non-empty value means a manually
	 * set SSID.
	 */
	private KvpField wlanSSIDKvpField;
	private KvpField wlanCountryKvpField;
	/**
	 * Stored as a number string, with "0" meaning Auto-Scan.
	 */
	private KvpField wlanChannelKvpField;
	/**
	 * Stored with a "dbm" suffix, matching an entry of MAXTRANPOWERVALUES.
	 */
	private KvpField wlanTransmissionPowerKvpField;

	// UI Components
	private JRadioButton wlanModeInfrastructure_UIC;
	private JRadioButton wlanModeAdHoc_UIC ;
	private JRadioButton wlanAutoSSID_UIC;
	private JRadioButton wlanManualSSID_UIC;
	private JTextField wlanSSID_UIC;
	private JComboBox wlanCountry_UIC;
	private JComboBox wlanChannel_UIC;
	private JComboBox wlanTransmissionPower_UIC;

	//----------------------------------------------------------------------------
	//Public methods
	//----------------------------------------------------------------------------

	/**
	 * Create the wireless view.
	 * 
	 * @throws Exception 
	 * 	if there are problems creating the view
	 */
	public NetworkWirelessView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		// Creates content and fieldListener, which every later refresh relies on.
		setupLayout();
	}

	public String getName() {
        return "NetworkWirelessView";
    }

	public Component getViewContent() {
		return content;
	}

	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		try{
			// Reads the controls directly, so the result reflects what is on screen rather than
			// the stored fields. Any exception is printed and no error is added.
			if ((wlanManualSSID_UIC.isSelected()) && (wlanSSID_UIC.getText().length()==0)) {
				//SSID is required when manually set.
				errors.add(new ValidationError("WLANSSIDValidationError"));
			}
		} catch(Exception e) {
			System.out.println("Caught Exception in NetworkWirelessView::validationChanges()");
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------------
	//Protected methods
	//----------------------------------------------------------------------------
	@Override
	protected void refreshViewContent() {

		// Clears the old controls so repeated refreshes don't stack duplicates. With no target,
		// the panel is left empty.
		content.removeAll();
		//Make sure we have a target
		if (getTarget() == null)
			return;

		//Populate the content
		content.addTextLine("WLANConnectMethod");
		// Makes the two mode buttons mutually exclusive; wlanSSIDChoice does the same for the SSID
		// buttons.
		ButtonGroup wlanConnectionMethod = new ButtonGroup();

		//Set the list of controls
		wlanModeInfrastructure_UIC = content.addJRadioButton("WLANModeInfrastructure"
				, fieldListener );
		wlanConnectionMethod.add(wlanModeInfrastructure_UIC);
		wlanModeAdHoc_UIC = content.addJRadioButton("WLANModeAdHoc"
				, fieldListener );
		wlanConnectionMethod.add(wlanModeAdHoc_UIC);

		//Set the SSID sections
		content.addBlankLine();
		content.addTextLine("WLANConnectNetwork");
		ButtonGroup wlanSSIDChoice = new ButtonGroup();
		wlanAutoSSID_UIC = content.addJRadioButton("WLANAutoSSID", fieldListener);
		wlanSSIDChoice.add(wlanAutoSSID_UIC);
		wlanManualSSID_UIC = content.addJRadioButton("WLANManualSSID", fieldListener);
		wlanSSIDChoice.add(wlanManualSSID_UIC);
		wlanSSIDContent = new GridContentPanel(1);
		wlanSSID_UIC = wlanSSIDContent.addJTextField("WLAN_SSID","WLAN_SSIDDesc", 100, fieldListener);
		content.addSubPanel(wlanSSIDContent);
		
		//Set the other settings
		content.addBlankLine();
		String[] wlanCountryValues = { "United States", "Canada" };
		wlanCountry_UIC = content.addJComboBox("WLANCountry", "WLANCountryDesc", wlanCountryValues, fieldListener);
		// Index 0 is Auto-Scan, which is stored as "0". Every other entry's text equals its
		// channel number, so selecting by the stored string works.
		String[] wlanChannelValues = { "Auto-Scan", "1", "2","3","4","5","6","7","8","9","10","11","12","13","14" };
		wlanChannel_UIC = content.addJComboBox("WLANChannel", "WLANChannelDesc", wlanChannelValues, fieldListener);
		wlanTransmissionPower_UIC = content.addJComboBox("MaxTransmissionPower", "MaxTranPower", MAXTRANPOWERCHOICES, fieldListener);

		//Render the rest of the content
		content.addVGlue();
	}

	@Override
	protected void refreshViewData() throws DeviceCommandException {

		//Remove all settings fields
		viewSettingTree.clear();


		//Populate the settings fields with the appropriate values from the real
		// tree
		String interfaceToUse = "interface";

		// Use the boot settings when the device is wireless only
		DeviceRegistry dr = getTarget().getDeviceRegistry();
		// A device with both Ethernet and wireless enabled reads from "interface"; only a
		// wireless-only device reads from "boot".
		if(dr.isWirelessEnabled() && !dr.isEthernetEnabled()){
			interfaceToUse = "boot";
		}

		// Each returned field is kept for the controls and listener and may be null, which is why
		// refreshViewControls checks every one.
		this.wlanModeKvpField = this.viewSettingTree.mergeFrom(getTarget()
				.getInternalSettingTree(), interfaceToUse, "protocol_mode");
		this.wlanSSIDKvpField = this.viewSettingTree.mergeFrom(getTarget()
				.getInternalSettingTree(), interfaceToUse, "ssid");
		this.wlanCountryKvpField = this.viewSettingTree.mergeFrom(getTarget()
				.getInternalSettingTree(), interfaceToUse, "country_code");
		this.wlanChannelKvpField = this.viewSettingTree.mergeFrom(getTarget()
				.getInternalSettingTree(), interfaceToUse, "channel");
		this.wlanTransmissionPowerKvpField = this.viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(), interfaceToUse, "txpower");

	}

	@Override
	protected void refreshViewControls() {
		//WLAN SSID
		wlanSSID_UIC.setEnabled(wlanSSIDKvpField != null);
		if (wlanSSIDKvpField != null) {
			//Set the control value from the settings field
			wlanSSID_UIC.setText(wlanSSIDKvpField.getStringValue());
		}

		//WLAN Connect Method
		wlanModeInfrastructure_UIC.setEnabled(wlanModeKvpField != null);
		wlanModeAdHoc_UIC.setEnabled(wlanModeKvpField != null);
		if (wlanModeKvpField != null) {
			// Only "bss_join" selects infrastructure mode; any other stored value, including an
			// empty one, selects ad hoc.
			if (wlanModeKvpField.getStringValue().compareTo(new String("bss_join")) == 0) {
				wlanModeInfrastructure_UIC.setSelected(true);
				wlanModeAdHoc_UIC.setSelected(false);
			}
			else {
				wlanModeInfrastructure_UIC.setSelected(false);
				wlanModeAdHoc_UIC.setSelected(true);
			}
		}

		//WLAN Connect Network
		wlanAutoSSID_UIC.setEnabled(wlanSSIDKvpField != null);
		wlanManualSSID_UIC.setEnabled(wlanSSIDKvpField != null);
		if (wlanSSIDKvpField != null){
			// An empty SSID selects auto and disables the text field; a non-empty SSID selects
			// manual and enables it.
			if (wlanSSIDKvpField.getStringValue().length()==0) {
				//auto discover.
				wlanAutoSSID_UIC.setSelected(true);
				wlanManualSSID_UIC.setSelected(false);
				wlanSSIDContent.setContainerEnabled(false);
			}
			else {
				//set-manual-ssid.
				wlanAutoSSID_UIC.setSelected(false);
				wlanManualSSID_UIC.setSelected(true);
				wlanSSIDContent.setContainerEnabled(true);
			}
		}

		//WLAN Country
		wlanCountry_UIC.setEnabled(wlanCountryKvpField != null);
		if (wlanCountryKvpField != null) {
			// A value not in the list leaves the previous selection in place, since a non-editable
			// JComboBox ignores unknown items.
			wlanCountry_UIC.setSelectedItem(wlanCountryKvpField.getStringValue());
		}

		//WLAN Channel.
		wlanChannel_UIC.setEnabled(wlanChannelKvpField != null);
		if (wlanChannelKvpField != null)
		{
			// The stored value must parse as an integer. For example, "0" selects Auto-Scan at
			// index 0, and "6" selects the item "6".
			int     channel = new Integer(wlanChannelKvpField.getStringValue()).intValue();
			if (channel == 0)
				wlanChannel_UIC.setSelectedIndex(0);
			else
				wlanChannel_UIC.setSelectedItem(wlanChannelKvpField.getStringValue());
		}

		//WLAN Transmission Power
		wlanTransmissionPower_UIC.setEnabled(wlanTransmissionPowerKvpField != null);
		if (wlanTransmissionPowerKvpField != null) {
			// An empty value selects index 0 (16 dBm). Otherwise an exact match is searched for:
			// "10dbm" matches index 3 and shows "10". With no match, the selection is unchanged.
			if(wlanTransmissionPowerKvpField.getStringValue().length() == 0) 
				wlanTransmissionPower_UIC.setSelectedIndex(0);
			else {
				String transmissionPower = wlanTransmissionPowerKvpField.getStringValue();
				for (int idx=0; idx<MAXTRANPOWERVALUES.length; idx++){
					if (transmissionPower.equals(MAXTRANPOWERVALUES[idx])) {
						wlanTransmissionPower_UIC.setSelectedIndex(idx);
						break;
					}
				}
			}
		} 

		// A missing mode field disables the whole panel, overriding the per-control enabling
		// above.
		if (wlanModeKvpField == null) {
			content.setContainerEnabled(false);
		}
	}

	//----------------------------------------------------------------------------
	//Private methods
	//----------------------------------------------------------------------------

	private void setupLayout() {
		// Construct the content panel with a single column.
		content = new GridContentPanel(this.getName(), 1);

		// Construct a default field listener, which can be used for the controls
		fieldListener = new ControlChangeAdapter() {
			// Finds the changed control by identity and writes straight to its field. It relies on
			// that field being non-null, because controls whose field is null are disabled.
			public void changePerformed(Object control, ActionEvent actionEvent,
					FocusEvent focusEvent) {

				if ((control == wlanModeInfrastructure_UIC)
						|| (control == wlanModeAdHoc_UIC)) {
					if (wlanModeInfrastructure_UIC.isSelected()) {
						wlanModeKvpField.setStringValue("bss_join");
					}
					else if (wlanModeAdHoc_UIC.isSelected()) {
						wlanModeKvpField.setStringValue("ibss_join_create");
					}

				} else if ((control == wlanAutoSSID_UIC) || (control == wlanManualSSID_UIC)) {
					if (wlanAutoSSID_UIC.isSelected()) {
						// Auto is stored as an empty SSID, which refreshViewControls reads back as
						// auto.
						wlanSSIDKvpField.setStringValue("");
					}
					else if (wlanManualSSID_UIC.isSelected()) {
						wlanSSIDKvpField.setStringValue(
								wlanSSID_UIC.getText());
					}
					// Keeps the SSID field editable only while manual mode is selected.
					wlanSSIDContent.setContainerEnabled(wlanManualSSID_UIC.isSelected());
				} else if (control == wlanSSID_UIC) {
					wlanSSIDKvpField.setStringValue(
							wlanSSID_UIC.getText());
				} else if (control == wlanCountry_UIC) {
					wlanCountryKvpField.setStringValue(
							wlanCountry_UIC.getSelectedItem().toString());
				} else if (control == wlanTransmissionPower_UIC) {
					int indexSelected = wlanTransmissionPower_UIC.getSelectedIndex();
					// Maps the shown index back to the stored value; for example, index 4 stores
					// "8dbm".
					wlanTransmissionPowerKvpField.setStringValue(MAXTRANPOWERVALUES[indexSelected]);
				} else if (control == wlanChannel_UIC) {
					// Auto-Scan at index 0 is stored as "0"; any other item is stored as its
					// channel text.
					if (wlanChannel_UIC.getSelectedIndex() == 0)
						wlanChannelKvpField.setStringValue(
								new String("0"));
					else
						wlanChannelKvpField.setStringValue(
								wlanChannel_UIC.getSelectedItem().toString());
				}

			}
		};
	}

}
