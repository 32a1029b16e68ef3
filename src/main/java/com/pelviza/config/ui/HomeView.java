/*
 * Shows a read-mostly summary of the selected target, which is either a single Device or a
 * DeviceList or Group of devices. refreshViewContent rebuilds the grid of labels, choosing the
 * rows from the target kind and the registry's cellular and Connectware flags. refreshViewData
 * merges the fields it needs from the target's state and setting trees into the view's own trees.
 * refreshViewControls copies those values into the labels. It needs labels built by
 * refreshViewContent for the same target kind, because model_UIC and the device-only labels are
 * used without a null check.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ManagedEntity;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 *
 * The home view shows a system summary of the selected target.
 * Data is mostly read-only, with an exception on some settings (such as sys.location)
 *
 */
public class HomeView extends RciConfigView {

	// This view's root component.
	private GridContentPanel content;

	// Fields we read data from.
	private KvpField ipKvpField;
	private KvpField pppIpKvpField;
	private KvpField macAddressKvpField;
	private KvpField sysNameKvpField;
	private KvpField sysContactKvpField;
	private KvpField sysLocationKvpField;
	private KvpField deviceIDKvpField;
	
	// Components that display data.
	private JLabel model_UIC;
	private JLabel ip_UIC;
	private JLabel pppIp_UIC;
	private JLabel macAddress_UIC;
	private JLabel sysName_UIC;
	private JLabel sysContact_UIC;
	private JLabel sysLocation_UIC;
	private JLabel deviceID_UIC;
	private JLabel deviceCount_UIC;
	private JLabel groupName_UIC;

	/**
	 * Constructs a new home view component.
	 *
	 * @throws Exception if an error occurs initializing the view.
	 */
	public HomeView() throws Exception
	{
		super(false);
		setIncludeStateFields(true);
		setIncludeSettingsFields(true);
		// Creates the content panel here, so getViewContent and the refresh methods never find it
		// null.
		setupLayout();
	}

	@Override
	public String getName() {
		return "HomeView";
	}

	@Override
	public Component getViewContent() {
		return content;
	}

	@Override
	protected void refreshViewContent()
	{
		// Empties the grid so that a new layout does not pile onto labels from an earlier target.
		content.removeAll();

		// Stop here if no target has been selected.
		if (getTarget() == null)
			return;

		content.addHeadingBar("SystemSummary");
		
		// A device gets network and system rows, while a list or group gets count, model and
		// system rows.
		if (getTarget() instanceof Device) {
			// With cellular enabled, the MAC row moves ahead of the IP, and a PPP address row
			// follows after a blank line. Otherwise the order is model, IP, MAC.
			if (getTarget().getDeviceRegistry().isCellularEnabled()) {
				model_UIC = content.addJLabel("Model", "ModelDesc");
				macAddress_UIC = content.addJLabel("MACAddress", "MACAddressDesc");
				content.addBlankLine();
				ip_UIC = content.addJLabel("Home.IPAddress", "Home.IPAddressDesc");
				pppIp_UIC = content.addJLabel("Home.PPPAddress", "Home.PPPAddressDesc");
			} else {
				model_UIC = content.addJLabel("Model", "ModelDesc");
				ip_UIC = content.addJLabel("Home.IPAddress", "Home.IPAddressDesc");
				macAddress_UIC = content.addJLabel("MACAddress", "MACAddressDesc");
			}
			content.addBlankLine();
			sysName_UIC = content.addJLabel("SystemName", "SystemNameDesc");
			sysContact_UIC = content.addJLabel("SystemContact", "SystemContactDesc");
			sysLocation_UIC = content.addJLabel("SystemLocation", "SystemLocationDesc");
			if (getTarget().getDeviceRegistry().isConnectwareEnabled()) {
				// ONLY show Device ID for enabled Connectware registries 
				content.addBlankLine();
				deviceID_UIC = content.addJLabel("DeviceID", "DeviceIDDesc");
			}
		} else {
			// dev list or group
			deviceCount_UIC = content.addJLabel("DeviceCount", "DeviceCountDesc");
			// The group name row exists only for Group targets, and refreshViewControls writes it
			// under the same test.
			if (getTarget() instanceof Group)
				groupName_UIC = content.addJLabel("GroupName", "GroupNameDesc");
			model_UIC = content.addJLabel("Model", "ModelDesc");
			content.addBlankLine();
			sysName_UIC = content.addJLabel("SystemName", "SystemNameDesc");
			sysContact_UIC = content.addJLabel("SystemContact", "SystemContactDesc");
			sysLocation_UIC = content.addJLabel("SystemLocation", "SystemLocationDesc");
		}

		content.addVGlue();
	}

	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
		// Both trees are emptied first so no field from the previous target survives. Each
		// mergeFrom result may be null, and refreshViewControls takes null to mean the data was
		// not retrieved and disables the label.
		viewSettingTree.clear();
		viewStateTree.clear();

		ManagedEntity target = getTarget();
		if (target != null)
		{
			ipKvpField = viewStateTree.mergeFrom(
					target.getStateTree().getTree(),
					"boot_stats",
					"ip");
			
			// Index of the "ppp_stats" node to read; taken from mobile_stats.stats_index when available.
			int pppStatsIndex = 2;
			
			// The index is read from the internal state tree, not from the state tree that the
			// other statistics come from.
			KvpField statsIndexKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "mobile_stats", "stats_index");
			if (statsIndexKvpField != null) {
				try {
					// A value of "3" selects ppp_stats index 3. A value that does not parse, such
					// as "abc", keeps the default of 2 and prints a message instead of failing the
					// refresh.
					pppStatsIndex = Integer.parseInt(statsIndexKvpField.getStringValue());
				} catch (Exception ex) {
					System.out.println("Exception parsing mobile_stats.stats_index (" + 
							statsIndexKvpField.getStringValue() + "), defaulting to index " + pppStatsIndex);
				}
			}
			
			// Reads ip_address from the ppp_stats instance chosen by pppStatsIndex.
			pppIpKvpField = viewStateTree.mergeFrom(
					target.getStateTree().getTree(),
					"ppp_stats", 
					pppStatsIndex,
					"ip_address", 
					1);
			
			macAddressKvpField = viewStateTree.mergeFrom(
					target.getStateTree().getTree(),
					"device_info",
					"mac");
			// The system name, contact and location come from the internal setting tree and go
			// into viewSettingTree, not viewStateTree.
			sysNameKvpField = viewSettingTree.mergeFrom(
					target.getInternalSettingTree(),
					"system",
					"description");
			sysContactKvpField = viewSettingTree.mergeFrom(
					target.getInternalSettingTree(),
					"system",
					"contact");
			sysLocationKvpField = viewSettingTree.mergeFrom(
					target.getInternalSettingTree(),
					"system",
					"location");
			deviceIDKvpField = viewSettingTree.mergeFrom(
					target.getInternalSettingTree(),
					"mgmtglobal",
					"deviceId");
		}
	}

	@Override
	protected void refreshViewControls()
	{
		ManagedEntity target = getTarget();

		if (target instanceof Device) {
			
			model_UIC.setText(((Device) target).getDeviceType().getDeviceType());
			
		} else if ((target instanceof DeviceList) || (target instanceof Group)) {
			// Handle varies device type cases.
			ArrayList<DeviceType> deviceTypes = new ArrayList<DeviceType>();
			// For a Group, its own device list is scanned, so the same loop serves both target
			// kinds.
			DeviceList deviceList = (target instanceof DeviceList)?
					(DeviceList)target : ((Group)target).getDeviceList();
			// Distinct types are gathered with contains, which compares by equals. For types A, B,
			// A the list holds 2 entries, giving "Varies (2 different models)". An empty list
			// gives "Not Available".
			for (int i = 0; i < deviceList.size(); ++i) {
				DeviceType deviceType = deviceList.get(i).getDeviceType();
				if (!deviceTypes.contains(deviceType)) {
					deviceTypes.add(deviceType);
				}
			}
			if (deviceTypes.size() == 0)
				model_UIC.setText("Not Available");
			else if (deviceTypes.size() == 1)
				model_UIC.setText(deviceTypes.get(0).getDeviceType());
			else
				model_UIC.setText("Varies ("+deviceTypes.size()+" different models)");
			if (target instanceof DeviceList)
				deviceCount_UIC.setText(""+((DeviceList)target).size());
			else
				deviceCount_UIC.setText(""+((Group)target).getDeviceList().size());
			if (target instanceof Group)
				groupName_UIC.setText(((Group)target).getName());
		}
		
		// Enable only the controls whose data has been retrieved.
		if (target instanceof Device) {
			// Text is replaced only when the field exists, so a disabled label keeps whatever text
			// it showed before.
			ip_UIC.setEnabled(ipKvpField != null);
			if (ipKvpField != null) {
				ip_UIC.setText(ipKvpField.getStringValue());
			}
			if (target.getDeviceRegistry().isCellularEnabled())
			{
				// Guarded because the PPP label is created only in the cellular layout.
				if(pppIp_UIC != null) {
					pppIp_UIC.setEnabled(pppIpKvpField != null);
					
					if(pppIpKvpField != null) {
						if(pppIpKvpField.getStringValue().equals("0") || pppIpKvpField.getStringValue().equals("0.0.0.0")) {
							pppIp_UIC.setText("Not Connected");
						}
						else {
							pppIp_UIC.setText(pppIpKvpField.getStringValue());
						}
					}
				}
			}
			macAddress_UIC.setEnabled(macAddressKvpField != null);
			if (macAddressKvpField != null) {
				macAddress_UIC.setText(macAddressKvpField.getStringValue());
			}
		}
		// The system labels stay null until a layout has created them, so each one is checked
		// before use.
		if (sysName_UIC != null) { 
			sysName_UIC.setEnabled(sysNameKvpField != null);
			if (sysNameKvpField != null) {
				// An empty value is shown as "None" for a single device and as "Varies" for a list
				// or group.
				if (sysNameKvpField.getStringValue().length()>0)
					sysName_UIC.setText(sysNameKvpField.getStringValue());
				else if (target instanceof Device)
					sysName_UIC.setText("None");
				else
					sysName_UIC.setText("Varies");
			}
		}
		if (sysContact_UIC != null) { 
			sysContact_UIC.setEnabled(sysContactKvpField != null);
			if (sysContactKvpField != null) {
				if (sysContactKvpField.getStringValue().length()>0)
					sysContact_UIC.setText(sysContactKvpField.getStringValue());
				else if (target instanceof Device)
					sysContact_UIC.setText("None");
				else
					sysContact_UIC.setText("Varies");
			}
		}
		if (sysLocation_UIC != null) { 
			sysLocation_UIC.setEnabled(sysLocationKvpField != null);
			if (sysLocationKvpField != null) {
				if (sysLocationKvpField.getStringValue().length()>0)
					sysLocation_UIC.setText(sysLocationKvpField.getStringValue());
				else if (target instanceof Device)
					sysLocation_UIC.setText("None");
				else
					sysLocation_UIC.setText("Varies");
			}
		}
		// Checks the target for null before asking its registry whether Connectware is enabled.
		if ((target != null) && target.getDeviceRegistry().isConnectwareEnabled()) {
			if (deviceID_UIC != null) {
				deviceID_UIC.setEnabled(deviceIDKvpField != null);
				if (deviceIDKvpField != null) {
					String devID = deviceIDKvpField.getStringValue().toUpperCase();
					// After uppercasing, a 34-character value that starts with "0X" loses the
					// prefix, and its 32 remaining characters are split into four groups of 8
					// joined by dashes. Values of any other shape are shown uppercased but
					// otherwise unchanged.
					if (devID.startsWith("0X") && (devID.length() == 34))
						devID = devID.substring(2, 10) + "-" + devID.substring(10, 18) + "-" + 
								devID.substring(18, 26) + "-" + devID.substring(26, 34);
					deviceID_UIC.setText(devID);
				}
			}
		}
	}

	private void setupLayout()
	{
		// Initialize panel.
		content = new GridContentPanel(getName(), 1);
	}

}
