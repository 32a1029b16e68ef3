package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;

import javax.swing.JLabel;

/** ---------------------------------------------------------------------------
 * 
 *  This ConfigView displays non-editable device information obtained from 
 *  the device State KvpGroup.
 *  
 * --------------------------------------------------------------------------*/
public class GeneralInfoView extends ConfigViewImpl
{
	KvpCluster viewStateCluster;
	
	KvpGroupChangeListener stateChangeListener;

	GridContentPanel content;
	
	JLabel productName_UIC,
		macAddr_UIC,
		firmwareVersion_UIC,
		bootVersion_UIC,
		postVersion_UIC,
		cpuUtil_UIC,
		upTime_UIC,
		totalMem_UIC, 
		usedMem_UIC,
		freeMem_UIC;

	
	/** ----------------------------------------------------------------------
	 * GeneralInfoView
	 * ----------------------------------------------------------------------*/
	public GeneralInfoView() throws Exception {
		// Both state and settings flags are set here because this view shows only state data.
		super(false);
		
		setIncludeStateFields(true);
		setIncludeSettingsFields(false);

		this.viewStateCluster = new KvpCluster();

		// State Change Listener
		
		this.stateChangeListener = new KvpGroupChangeListener() {
			public void kvpGroupChange(KvpGroupChangeEvent event) {
				// Any change to the state group rebuilds every label, not just the field that
				// changed.
				refreshViewControls();
			}
		};

		
		// View Content Panel
		
		content = new GridContentPanel(1);
		
		// device info
	
		productName_UIC = content.addJLabel("ProductNameLbl", null);
		// The product name comes from the UI bundle, not the device, and is never refreshed.
		productName_UIC.setText(ConfigResource.getUiRbString("ProductName"));
		macAddr_UIC = content.addJLabel("MacAddressLbl", null);
		firmwareVersion_UIC = content.addJLabel("FirmwareVersionLbl", null);
		bootVersion_UIC = content.addJLabel("BootVersionLbl", null);
		postVersion_UIC = content.addJLabel("PostVersionLbl", null);

		content.addBlankLine();
		
		// device stats
		
		cpuUtil_UIC = content.addJLabel("CpuUtilLbl", null);
		upTime_UIC = content.addJLabel("UpTimeLbl", null);
		totalMem_UIC = content.addJLabel("TotalMemoryLbl", null);
		usedMem_UIC = content.addJLabel("UsedMemoryLbl", null);
		freeMem_UIC = content.addJLabel("FreeMemoryLbl", null);
		
		content.addVGlue();
	}

	
	/** ----------------------------------------------------------------------
	 * getName
	 * ----------------------------------------------------------------------*/
	public String getName() {
		return "GeneralInfoView";
	}

	
	
	/** ----------------------------------------------------------------------
	 * getViewContent
	 * ----------------------------------------------------------------------*/
	public Component getViewContent() {
		return this.content;
	}


	/* ---------------------------------------------------------------------- 
	 * setDevice
	 * ----------------------------------------------------------------------*/
	public void setDevice(Device device) {
		super.setDevice(device);
		// Labels are filled as soon as a device is set, before the view is activated.
		refreshViewControls();
	}

	/** ----------------------------------------------------------------------
	 * refreshViewControls
	 * 
	 * This method is called when the device is set and whenever the 'State'
	 * KvpGroup of the device changes.  It copies the displayed fields from
	 * the device state cluster and updates the corresponding labels.
	 * ----------------------------------------------------------------------*/
	private void refreshViewControls() {

		// Cleared first so fields missing from the latest device state stay absent rather than
		// showing stale values.
		viewStateCluster.clear();
		KvpField current;
		
		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_info", "mac");
		// Identity fields are shown raw; the statistics below pass true so they are formatted.
		refreshUIFromField(macAddr_UIC, current, false);

		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_info", "firmware");
		refreshUIFromField(firmwareVersion_UIC, current, false);
		
		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_info", "boot");
		refreshUIFromField(bootVersion_UIC, current, false);

		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_info", "post");
		refreshUIFromField(postVersion_UIC, current, false);

		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_stats", "cpu");
		refreshUIFromField(cpuUtil_UIC, current, true);
		
		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_stats", "uptime");
		refreshUIFromField(upTime_UIC, current, true);
		
		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_stats", "totalmem");
		refreshUIFromField(totalMem_UIC, current, true);

		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_stats", "usedmem");
		refreshUIFromField(usedMem_UIC, current, true);

		current = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_stats", "freemem");
		refreshUIFromField(freeMem_UIC, current, true);
	}


	/** ----------------------------------------------------------------------
	 * refreshUIFromField
	 * ----------------------------------------------------------------------*/
	private void refreshUIFromField(JLabel componentLabel, KvpField field, boolean translateValue) {

		// A field the device did not report disables its label and keeps the previous text.
		componentLabel.setEnabled(field != null);
		
		if (field != null) {
			String value;
			if (translateValue)
				value = formatField(field);
			else
				value = field.getStringValue();
			componentLabel.setText(value);
		}
	}

	
	/** ----------------------------------------------------------------------
	 * formatField
	 * 
	 * This method determines how to format a field of the state group for 
	 * viewing purposes.  If the field is a numeric value appropriate for
	 * formatting, the formatting is performed.  In all other cases, the string
	 * value is used.
	 *
	 * @param field The field to be formatted
	 * 
	 * @return String representation of the value
	 * ----------------------------------------------------------------------*/
	String formatField(KvpField field) {
		String value;
		
		value = field.getStringValue();
		
		// Unlisted names fall through to the raw string value.
		if (field.getName().equals("cpu"))
			return formatCpuUtil(field.getStringValue());
		else if (field.getName().equals("uptime"))
			return formatUpTime(field.getStringValue());
		else if (field.getName().equals("totalmem") || 
				field.getName().equals("usedmem") ||
				field.getName().equals("freemem"))
			return formatByteSize(field.getStringValue());
		else
			return value;
	}
	
	
	/** ----------------------------------------------------------------------
	 * formatCpuUtil
	 *
	 * @param cpuUtil string containing integer CPU utilization percentage
	 * ----------------------------------------------------------------------*/
	String formatCpuUtil(String cpuUtil) {
	
		// An empty value shows as zero percent; other text is passed to the format unchanged.
		if (cpuUtil.length() == 0)
			cpuUtil = "0";		
		return ConfigResource.getUiRbString("CpuUtilFormat", 
				new Object[]{cpuUtil});
	}
	
	
	/** ----------------------------------------------------------------------
	 * formatUpTime
	 *
	 * @param value Number of seconds of uptime
	 * ----------------------------------------------------------------------*/
	private static final int MINUTES_PER_HOUR = 60;
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int HOURS_PER_DAY = 24;
	
	String formatUpTime(String value) {
	
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		int days = 0;
		
		try {
			// Non-numeric or out-of-int-range input shows as zero seconds.
			seconds = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// treated as zero seconds
		}
		
		// Each unit is reduced only when the next larger one is non-zero. Example: 90061 seconds
		// gives 1 day, 1 hour, 1 minute, 1 second.
		minutes = seconds / SECONDS_PER_MINUTE;
		if (minutes != 0) {
			seconds = seconds % SECONDS_PER_MINUTE;
			hours = minutes / MINUTES_PER_HOUR;
			if (hours != 0) {
				minutes = minutes % MINUTES_PER_HOUR;
				days = hours / HOURS_PER_DAY;
				if (days != 0)
					hours = hours % HOURS_PER_DAY;
			}
		}

		
		// Picks the format by the largest non-zero unit, so 3600 seconds shows hours with zero
		// minutes and seconds.
		if (days > 0)
			return ConfigResource.getUiRbString(
					"UpTimeFormatDays", 
					new Object[]{
							new Integer(days), 
							new Integer(hours),
							new Integer(minutes), 
							new Integer(seconds)});
		
		else if (hours > 0)
			return ConfigResource.getUiRbString(
					"UpTimeFormatHours", 
					new Object[]{
							new Integer(hours),
							new Integer(minutes), 
							new Integer(seconds)});
		
		else if (minutes > 0)
			return ConfigResource.getUiRbString(
					"UpTimeFormatMinutes", 
					new Object[]{
							new Integer(minutes), 
							new Integer(seconds)});

		else
			return ConfigResource.getUiRbString(
					"UpTimeFormatSeconds", 
					new Object[]{
							new Integer(seconds)});		
	}
	
	
	/** ----------------------------------------------------------------------
	 * formatByteSize
	 *
	 * @param value Number of bytes
	 * ----------------------------------------------------------------------*/
	String formatByteSize(String value) {
		
		int bytes = 0;
		
		try {
			// Unparseable or out-of-int-range input shows as zero bytes.
			bytes = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// treated as zero bytes
		}

		// Integer division truncates: 2047 bytes shows as 1 KB, while anything under 1024 shows in
		// bytes.
		int kilobytes = bytes / 1024;
		
		if (kilobytes > 0)
			return ConfigResource.getUiRbString(
				"MemorySizeFormatKB", 
				new Object[]{new Integer(kilobytes)});
		else
			return ConfigResource.getUiRbString(
				"MemorySizeFormatBytes", 
				new Object[]{new Integer(bytes)});
	}
	
	
	
	/** ----------------------------------------------------------------------
	 * activate 
	 * 
	 * Overrides the ConfigView.activate() method to set up a listener on the 
	 * device's state group, so that the view can respond to group changes as 
	 * they are reported.  In this view, the State data is refreshed, so as to
	 * keep the displayed data up to date while the view is active.
	 * ----------------------------------------------------------------------*/
	public void activate() {
		SystemLog.debug("Activating " + getName());
		
		// listen for device state change events
		
		this.device.addStateChangeListener(stateChangeListener);
		
		// Refreshes immediately so the view is current before the first change event arrives.
		doRefreshAction();
	}
	

	/** ----------------------------------------------------------------------
	 * deactivate 
	 * 
	 * Overrides the ConfigView.deactivate() method to remove the listener from
	 * the device's state group, which is no longer needed when the view is
	 * not being displayed.
	 * ----------------------------------------------------------------------*/
	public void deactivate() {
		
		// Must remove the same listener instance added in activate, or change events keep arriving
		// while hidden.
		this.device.removeStateChangeListener(stateChangeListener);
	}

	

	/** ----------------------------------------------------------------------
	 * isChanged
	 * 
	 * Always returns false; this view is read-only, so it never holds
	 * pending changes.
	 * ----------------------------------------------------------------------*/
	public boolean isChanged() {
		return false;
	}


	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getChanges(com.pelviza.config.core.KvpCluster, com.pelviza.config.core.KvpCluster)
	 */
	public void getChanges(KvpCluster settingCluster, KvpCluster stateCluster) {
		// nothing to do
	}

	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#commitChanges()
	 */
	public void commitChanges() {
		// nothing to do
	}

	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#cancelChanges()
	 */
	public void cancelChanges() {
		// nothing to do
	}
	
}
