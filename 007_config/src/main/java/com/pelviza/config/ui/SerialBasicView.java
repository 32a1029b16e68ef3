/*
 * Lets the user edit five serial-port settings (baud, data bits, parity, stop bits and flow
 * control) through combo boxes. Each box is bound to a field copied from the device's internal
 * setting cluster into a private cluster. A control change writes the selected string into its
 * field. setDevice, cancelChanges and device change events all reload the cluster first and then
 * the controls, because the controls read the field references that the reload replaces.
 * isChanged, getChanges and commitChanges all work on the private cluster alone.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JComboBox;

public class SerialBasicView extends ConfigViewImpl
{
	/**
	 * Holds only the "serial" fields this view edits; edits stay here until getChanges merges them
	 * out or a reload discards them.
	 */
	KvpCluster viewSettingCluster =  new KvpCluster();

	/**
	 * Fired when the device's settings change; any unmerged edits in the private cluster are lost
	 * by this reload.
	 */
	KvpGroupChangeListener settingChangeListener = new KvpGroupChangeListener()
	{
		public void kvpGroupChange(KvpGroupChangeEvent event)
		{
			refreshViewKvpGroup();
			refreshViewControls();
		}
	};

	GridContentPanel content = new GridContentPanel(1);

	/**
	 * Each is null when the device cluster lacks that key; its combo box is then disabled and left
	 * unset.
	 */
	KvpField baudKvpField;
	KvpField databitsKvpField;
	KvpField parityKvpField;
	KvpField stopbitsKvpField;
	KvpField flowcontrolKvpField;

	JComboBox baud_UIC;
	JComboBox databits_UIC;
	JComboBox parity_UIC;
	JComboBox stopbits_UIC;
	JComboBox flowcontrol_UIC;

	public SerialBasicView() throws Exception
	{
		ControlChangeAdapter changeAdapter = new ControlChangeAdapter()
		{
			public void changePerformed(Object source, ActionEvent e,
					FocusEvent f)
			{
				// The selected item's string form is written into the matching field, so the
				// device sees the exact text from the value lists below.
				if (source == baud_UIC)
					baudKvpField.setStringValue(baud_UIC.getSelectedItem().toString());
				else if (source == databits_UIC)
					databitsKvpField.setStringValue(databits_UIC.getSelectedItem().toString());
				else if (source == parity_UIC)
					parityKvpField.setStringValue(parity_UIC.getSelectedItem().toString());
				else if (source == stopbits_UIC)
					stopbitsKvpField.setStringValue(stopbits_UIC.getSelectedItem().toString());
				else if (source == flowcontrol_UIC)
				{
					SystemLog.debug(
							new StringBuffer(" flowcontrol_UIC value changed. Value is ").append(flowcontrol_UIC.getSelectedItem().toString()).toString()
							);
					flowcontrolKvpField.setStringValue(flowcontrol_UIC.getSelectedItem().toString());
				}
			}
		};

		// These lists fix the offered choices; if a combo box is not editable, a device value
		// absent from its list leaves that box's selection unchanged on refresh.
		String[] values = {"50","75","110","134","150","200","300","600","1200","1800","2400","4800","9600","14400","19200","28800","38400","57600","115200","230400"};
		baud_UIC = content.addJComboBox("Baud", "BaudDesc", values, changeAdapter);

		values = new String[]{"5","6","7","8"};
		databits_UIC = content.addJComboBox("Databits", "DatabitsDesc", values, changeAdapter);

		values = new String[]{"none","odd","even","mark","space"};
		parity_UIC = content.addJComboBox("Parity", "ParityDesc", values, changeAdapter);

		values = new String[]{"1","2"};
		stopbits_UIC = content.addJComboBox("Stopbits", "StopbitsDesc", values, changeAdapter);
		
		values = new String[]{"none","software","hardware"};
		flowcontrol_UIC = content.addJComboBox("Flowcontrol", "FlowcontrolDesc", values, changeAdapter);

		content.addVGlue();
	}

	public String getName()
	{
		return "SerialBasicView";
	}

	public Component getViewContent()
	{
		return content;
	}

	public void setDevice(Device device)
	{
		super.setDevice(device);
		
		refreshViewKvpGroup();
		refreshViewControls();

		// Registered after the first load; each call adds the listener to the device it is given.
		device.addSettingChangeListener(settingChangeListener);
	}

	private void refreshViewKvpGroup()
	{
		// Clearing first means a key missing from the device leaves its field reference null
		// instead of keeping an old one.
		viewSettingCluster.clear();

		// Copies one key of the "serial" group into the view cluster and returns the copy, or null
		// when it is absent.
		baudKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "serial", "baud");
		databitsKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "serial", "databits");
		parityKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "serial", "parity");
		stopbitsKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "serial", "stopbits");
		flowcontrolKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "serial", "flowcontrol");
	}

	private void refreshViewControls()
	{
		baud_UIC.setEnabled(baudKvpField != null);
		if (baudKvpField != null)
			baud_UIC.setSelectedItem(baudKvpField.getStringValue());
		databits_UIC.setEnabled(databitsKvpField != null);
		if (databitsKvpField != null)
			databits_UIC.setSelectedItem(databitsKvpField.getStringValue());
		parity_UIC.setEnabled(parityKvpField != null);
		if (parityKvpField != null)
			parity_UIC.setSelectedItem(parityKvpField.getStringValue());
		stopbits_UIC.setEnabled(stopbitsKvpField != null);
		if (stopbitsKvpField != null)
			stopbits_UIC.setSelectedItem(stopbitsKvpField.getStringValue());
		flowcontrol_UIC.setEnabled(flowcontrolKvpField != null);
		if (flowcontrolKvpField != null)
			flowcontrol_UIC.setSelectedItem(flowcontrolKvpField.getStringValue());
	}

	public void activate()
	{
		SystemLog.debug(
				new StringBuffer("Activating ").append(getName()).toString()
				);
	}

	public void deactivate()
	{
		SystemLog.debug(
				new StringBuffer("Deactivating ").append(getName()).toString()
				);
	}

	public boolean isChanged()
	{
		return viewSettingCluster.hasChanged();
	}

	public void validateChanges(Collection message)
	{
		// Nothing to do here as the JComboBox controls in question are designed in such a way
		// that no validation needs to take place.
	}

	public void getChanges(KvpCluster active, KvpCluster changes)
	{
		// Only the active cluster receives the view's fields; the changes cluster is not touched.
		active.merge(viewSettingCluster, false);
	}

	public void commitChanges()
	{
		// Clears the changed flags so isChanged reports false until the next edit.
		viewSettingCluster.resetChanged();
	}

	public void cancelChanges()
	{
		// Rebuilds the fields from the device cluster, dropping edits that were never merged, then
		// puts the controls back to the device values.
		refreshViewKvpGroup();
		refreshViewControls();
	}
}
