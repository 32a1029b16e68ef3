/*
 * Shows device information and runtime statistics for the selected target, which may be one
 * device, a device list or a group. The constructor builds an empty one-column grid.
 * refreshViewContent rebuilds the labels on each refresh, refreshViewData clears the view state
 * tree, and refreshViewControls fills the labels. refreshViewControls writes to the labels that
 * refreshViewContent creates, so it depends on that method having run first with a non-null
 * target. Each field except the product name comes through refreshViewField, which merges it from
 * the target's state tree into viewStateTree and optionally formats it.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;

public class GeneralInfoView extends RciConfigView {

	// Constants.
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
	/**
	 * Equals 86400; used by formatUpTimeValue to split a second count into days, hours, minutes
	 * and seconds.
	 */
	private static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;

	// Variables.
	
	// visual controls
	private GridContentPanel content;

	// configuration field controls
	private JLabel productName_UIC;
	private JLabel macAddr_UIC;
	private JLabel firmwareVersion_UIC;
	private JLabel bootVersion_UIC;
	private JLabel postVersion_UIC;
	private JLabel cpuUtil_UIC;
	private JLabel upTime_UIC;
	private JLabel totalMem_UIC;
	private JLabel usedMem_UIC;
	private JLabel freeMem_UIC;
	
	// Constructors.

	public GeneralInfoView() throws Exception {
		super(false);
		
		// Make the state fields appear on this view
		setIncludeStateFields(true);
		
		setupLayout();
	}
	
	// Methods.
	
	/**
	* Returns a unique identifier for this view.
	*
	* @return A unique string identifier for this view.
	*/
	public String getName() {
		return "GeneralInfoView";
	}
	
	/**
	* Returns the visual component containing the view content.
	* 
	* @return The content component for this view.
	*/
	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// Clear any prior content
		content.removeAll();

		// With no target the labels are not recreated, so the fields still point at the labels
		// removed above.
		if (getTarget() == null)
			return;
		
		productName_UIC = content.addJLabel("ProductNameLbl", null);
		macAddr_UIC = content.addJLabel("MacAddressLbl", null);
		firmwareVersion_UIC = content.addJLabel("FirmwareVersionLbl", null);
		bootVersion_UIC = content.addJLabel("BootVersionLbl", null);
		postVersion_UIC = content.addJLabel("PostVersionLbl", null);
		// Separates the version fields above from the runtime statistics below.
		content.addBlankLine();
		cpuUtil_UIC = content.addJLabel("CpuUtilLbl", null);
		upTime_UIC = content.addJLabel("UpTimeLbl", null);
		totalMem_UIC = content.addJLabel("TotalMemoryLbl", null);
		usedMem_UIC = content.addJLabel("UsedMemoryLbl", null);
		freeMem_UIC = content.addJLabel("FreeMemoryLbl", null);

		content.addVGlue();
	}

	protected void refreshViewData() {
		// This view doesn't need to create a local copy of the target
		// target tree KVP data, so just clear the local copy of view
		// state tree KVP data
		viewStateTree.clear();
	}

	protected void refreshViewControls() throws DeviceCommandException {
		ManagedEntity target = getTarget();
		// A target that is neither a Device, DeviceList nor Group leaves the product name text
		// unchanged.
		if (target instanceof Device) {
			// Show the device type string
			productName_UIC.setText(((Device)target).getDeviceType().getDeviceType());
		} else if ((target instanceof DeviceList) ||
					(target instanceof Group)) {
			// Build a list of the different product types that are selected
			ArrayList deviceTypes = new ArrayList();
			// A Group is reported through its device list, so both cases share the loop below.
			DeviceList targetList = (target instanceof DeviceList) ?
									((DeviceList)target) :
									((Group)target).getDeviceList();
			// Collects each distinct device type using contains (equals); for example, three
			// devices of two types shows "Varies (2 different models)".
			for (int c = 0; c < targetList.size(); c++) {
				DeviceType deviceType = targetList.get(c).getDeviceType();
				// If this product type isn't already in the list, add it
				if (!deviceTypes.contains(deviceType))
					deviceTypes.add(deviceType);
			}
			
			// Show the appropriate device type string
			if (deviceTypes.size() == 0)
				productName_UIC.setText("Not Available");
			else if (deviceTypes.size() == 1)
				productName_UIC.setText(((DeviceType)deviceTypes.get(0)).getDeviceType());
			else
				productName_UIC.setText("Varies (" + deviceTypes.size() + " different models)");
		}
		
		refreshViewField(macAddr_UIC, "device_info", "mac", false);
		refreshViewField(firmwareVersion_UIC, "device_info", "firmware", false);
		refreshViewField(bootVersion_UIC, "device_info", "boot", false);
		refreshViewField(postVersion_UIC, "device_info", "post", false);
		refreshViewField(cpuUtil_UIC, "device_stats", "cpu", true);
		refreshViewField(upTime_UIC, "device_stats", "uptime", true);
		refreshViewField(totalMem_UIC, "device_stats", "totalmem", true);
		refreshViewField(usedMem_UIC, "device_stats", "usedmem", true);
		refreshViewField(freeMem_UIC, "device_stats", "freemem", true);
	}

	protected void refreshViewField(JLabel displayField, String commandName, String fieldName, boolean formatText) throws DeviceCommandException {
		// A null result means the field is absent from the target's state tree; the label is then
		// disabled and keeps its old text.
		KvpField kvpField = viewStateTree.mergeFrom(getTarget().getStateTree().getTree(), commandName, fieldName);
		displayField.setEnabled(kvpField != null);
		if (kvpField != null) {
			String value = kvpField.getStringValue();
			// With several targets an empty value stands for differing values, so "Varies" is
			// shown and no formatting is applied.
			if (isMultipleTarget() && (value.length() == 0)) {
				displayField.setText("Varies");
				return;
			}
			if (formatText) {
				// The formatter is chosen by the merged field's own name, not by the fieldName
				// argument.
				if (kvpField.getName().equals("cpu"))
					value = formatCpuUtilizationValue(value);
				else if (kvpField.getName().equals("uptime"))
					value = formatUpTimeValue(value);
				else if (kvpField.getName().equals("totalmem") ||
							kvpField.getName().equals("usedmem") ||
							kvpField.getName().equals("freemem"))
					value = formatByteSizeValue(value);
			}
			displayField.setText(value);
		}
	}
	
	protected String formatCpuUtilizationValue(String value) {
		// An empty CPU value is shown as 0.
		if (value.length() == 0)
			value = "0";
		
		return ConfigResource.getUiRbString("CpuUtilFormat", new Object[] { value });
	}
	
	protected String formatUpTimeValue(String value) {
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		int days = 0;
		// A value that is not a valid integer leaves seconds at 0, which shows the seconds format.
		try { seconds = Integer.parseInt(value); } catch (NumberFormatException nfe) { }
		
		// Example: 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute and 1
		// second.
		days			= seconds / SECONDS_PER_DAY;
		seconds = seconds % SECONDS_PER_DAY;
		hours				= seconds / SECONDS_PER_HOUR;
		seconds = seconds % SECONDS_PER_HOUR;
		minutes			= seconds / SECONDS_PER_MINUTE;
		seconds = seconds % SECONDS_PER_MINUTE;
		
		// The largest non-zero unit picks the format, and the smaller units are always included
		// even when zero; 3600 gives the hours format with 1, 0, 0.
		if (days > 0) {
			// D days, H hours, M minutes, and S seconds
			return ConfigResource.getUiRbString("UpTimeFormatDays", 
					new Object[] { new Integer(days), new Integer(hours), new Integer(minutes), new Integer(seconds) });
		} else if (hours > 0) {
			return ConfigResource.getUiRbString("UpTimeFormatHours", 
					new Object[] { new Integer(hours), new Integer(minutes), new Integer(seconds) });
		} else if (minutes > 0) {
			return ConfigResource.getUiRbString("UpTimeFormatMinutes", 
					new Object[] { new Integer(minutes), new Integer(seconds) });
		} else {
			return ConfigResource.getUiRbString("UpTimeFormatSeconds", 
					new Object[] { new Integer(seconds) });
		}
	}
	
	protected String formatByteSizeValue(String value) {
		int bytes = 0;
		// A value that is not a valid integer leaves bytes at 0, which shows the bytes format.
		try { bytes = Integer.parseInt(value); } catch (NumberFormatException nfe) { }
		
		// Integer division truncates: 1536 shows as 1 KB, while 1023 is below one KB and falls to
		// the bytes format.
		int kb = bytes / 1024;
		if (kb > 0)
			return ConfigResource.getUiRbString("MemorySizeFormatKB", 
					new Object[] { new Integer(kb) });
		else
			return ConfigResource.getUiRbString("MemorySizeFormatBytes", 
					new Object[] { new Integer(bytes) });
	}
	
	// Setup the visual layout of the controls.
	private void setupLayout() {
		// One-column grid named after the view's identifier; refreshViewContent fills it.
		content = new GridContentPanel(getName(), 1);
	}
}
