/*
 * Edits the serial port TCP server, SSL server and auto-connect client settings through Swing
 * controls bound to key-value fields copied from the device's setting cluster. setDevice fills
 * viewSettingCluster from the tcp_server, telnet_server, securesocket and autoconnect groups and
 * pushes each field's value into its control. It also registers a listener that repeats both
 * refresh steps whenever the device's settings change. User edits flow back through one shared
 * ControlChangeAdapter that writes each control's value into its field. validateChanges checks
 * only the enabled sections, getChanges hands the cluster to a destination, commitChanges clears
 * its change flags and cancelChanges rereads everything from the device.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * 
 * <p>
 * The <CODE>SerialTcpView</CODE> is a view contained within the 
 * Digi Device Configurator that provides configuration of the 
 * serial port TCP settings such as Raw/Telnet/SSL server support
 * as well as client settings to connect to an external host. 
 * </p>
 */
public class SerialTcpView extends ConfigViewImpl
{
	// used to contain all the KVP settings of this view
	KvpCluster viewSettingCluster = new KvpCluster();
	
	// listener used to watch for changes to the settings
	KvpGroupChangeListener settingChangeListener = new KvpGroupChangeListener()
	{
		// Fields are re-merged before controls are refreshed, because refreshViewControls reads
		// the field references that refreshViewKvpGroup has just reassigned.
		public void kvpGroupChange(KvpGroupChangeEvent e)
		{	
			// a change has occurred in one of the group which this view is 
			// monitoring so we must refresh the view
			refreshViewKvpGroup();
			refreshViewControls();
		}
	};

	// the panel used to contain and layout the GUI components of this view
	GridContentPanel content = new GridContentPanel(1);

	GridContentPanel rawServerContent;
	
	GridContentPanel sslServerContent;
	
	GridContentPanel connectContent;
	
	/**
	 * Any of these references is null when mergeFrom found no such group and key on the device;
	 * refreshViewControls then disables the matching control instead of filling it.
	 */
	KvpField tcpServerEnabledKvpField;
	KvpField tcpServerPortKvpField;
	KvpField tcpTelnetPortKvpField;
	KvpField tcpSslEnabledKvpField;
	KvpField tcpSslPortKvpField;
	
	KvpField tcpAutoConnectEnabledKvpField;
	KvpField tcpConnectTriggerKvpField;
	KvpField tcpConnectDestinationKvpField;
	KvpField tcpConnectServiceKvpField;
	KvpField tcpConnectPortKvpField;
	
	JCheckBox tcpServerEnabled_UIC;
	JTextField tcpServerPort_UIC;
	JTextField tcpTelnetPort_UIC;
	JCheckBox tcpSslEnabled_UIC;
	JTextField tcpSslPort_UIC;
	
	JCheckBox tcpAutoConnectEnabled_UIC;
	JComboBox tcpConnectTrigger_UIC;
	JTextField tcpConnectDestination_UIC;
	JComboBox tcpConnectService_UIC;
	JTextField tcpConnectPort_UIC;
	
	public SerialTcpView() throws Exception
	{
		// One adapter serves every control: it finds the source by reference comparison and writes
		// that control's current value into the matching field as a string. Checkbox values are
		// converted with RciProtocol.toString, and the same branch enables or disables the
		// checkbox's sub-panel.
		ControlChangeAdapter ccListener = new ControlChangeAdapter()
		{
			public void changePerformed(Object source, ActionEvent ae, FocusEvent fe)
			{
				if (source == tcpServerEnabled_UIC)
				{					
					tcpServerEnabledKvpField.setStringValue(RciProtocol.toString(tcpServerEnabled_UIC.isSelected()));		
					rawServerContent.setContainerEnabled(tcpServerEnabled_UIC.isSelected());
				}
				else if (source == tcpSslEnabled_UIC)
				{					
					tcpSslEnabledKvpField.setStringValue(RciProtocol.toString(tcpSslEnabled_UIC.isSelected()));
					sslServerContent.setContainerEnabled(tcpSslEnabled_UIC.isSelected());
				}
				else if (source == tcpServerPort_UIC)
				{
					tcpServerPortKvpField.setStringValue(tcpServerPort_UIC.getText());
				}
				else if (source == tcpSslPort_UIC)
				{
					tcpSslPortKvpField.setStringValue(tcpSslPort_UIC.getText());
				}
				// client controls
				else if (source == tcpAutoConnectEnabled_UIC)
				{					
					tcpAutoConnectEnabledKvpField.setStringValue(RciProtocol.toString(tcpAutoConnectEnabled_UIC.isSelected()));	
					connectContent.setContainerEnabled(tcpAutoConnectEnabled_UIC.isSelected());
				}
				else if (source == tcpConnectTrigger_UIC)
				{					
					// The selected item is one of the fixed strings from triggerItems, so it is
					// stored verbatim as the field value.
					tcpConnectTriggerKvpField.setStringValue(tcpConnectTrigger_UIC.getSelectedItem().toString());
				}
				else if (source == tcpConnectDestination_UIC)
				{
					tcpConnectDestinationKvpField.setStringValue(tcpConnectDestination_UIC.getText());
				}
				else if (source == tcpConnectService_UIC)
				{
					tcpConnectServiceKvpField.setStringValue(tcpConnectService_UIC.getSelectedItem().toString());
				}
				else if (source == tcpConnectPort_UIC)
				{
					tcpConnectPortKvpField.setStringValue(tcpConnectPort_UIC.getText());
				}
			}
		};
		
		// *********** TcpServerHeading ***********
		content.addHeadingBar("TcpServerHeading");
		content.addTextLine("TcpServerDesc");
		
		tcpServerEnabled_UIC = content.addJCheckBox("TcpServerEnabled", ccListener);
	
		rawServerContent = new GridContentPanel(1);
		
		tcpServerPort_UIC = rawServerContent.addJTextField("TcpServerPort", "TcpServerPortDesc", 100, ccListener);
		// The port field's default document is replaced with the one createIntegerDocument
		// returns, so typed text passes through it before reaching getText.
		tcpServerPort_UIC.setDocument(createIntegerDocument());
		
		content.addSubPanel(rawServerContent);
		
		tcpSslEnabled_UIC = content.addJCheckBox("TcpSslEnabled", ccListener);
		
		sslServerContent = new GridContentPanel(1);
		
		tcpSslPort_UIC = sslServerContent.addJTextField("TcpSslPort", "TcpSslPortDesc", 100, ccListener);
		tcpSslPort_UIC.setDocument(createIntegerDocument());
		
		content.addSubPanel(sslServerContent);
		
		// *********** TcpClientHeading ***********
		content.addHeadingBar("TcpClientHeading");
		content.addTextLine("TcpClientDesc");
		
		tcpAutoConnectEnabled_UIC = content.addJCheckBox("TcpAutoConnectEnabled", ccListener);
		
		connectContent = new GridContentPanel(1);
		
		// refreshViewControls selects an item by the field's string, so these entries must match
		// the device's values exactly. On a non-editable JComboBox, an unknown value leaves the
		// previous selection in place.
		String triggerItems[] = { "always", "data", "dsr", "dcd" };
		tcpConnectTrigger_UIC = connectContent.addJComboBox("TcpConnectTrigger", "TcpConnectTriggerDesc", triggerItems, ccListener);
		
		tcpConnectDestination_UIC = connectContent.addJTextField("TcpConnectDestination", "TcpConnectDestinationDesc", 100, ccListener);
		tcpConnectDestination_UIC.setDocument(createNetworkAddressDocument());
		
		String serviceItems[] = { "raw", "ssl" };
		tcpConnectService_UIC = connectContent.addJComboBox("TcpConnectService", "TcpConnectServiceDesc", serviceItems, ccListener);
		
		tcpConnectPort_UIC = connectContent.addJTextField("TcpConnectPort", "TcpConnectPortDesc", 100, ccListener);
		tcpConnectPort_UIC.setDocument(createIntegerDocument());
		
		content.addSubPanel(connectContent);

		content.addVGlue();
	}
	
	public String getName()
	{
		return "SerialTcpView";
	}
	
	public Component getViewContent()
	{
		return content;
	}

	/**
	 * super.setDevice runs first so the device reference is set before refreshViewKvpGroup reads
	 * its setting cluster. The listener is registered only after the view has been filled once.
	 */
	public void setDevice(Device device)
	{
		super.setDevice(device);
		refreshViewKvpGroup();
		refreshViewControls();
		
		// register listeners so we can hear when the data we are concerned with
		// gets changed
		device.addSettingChangeListener(settingChangeListener);
	}

	/**
	 * Empties the cluster, then merges ten settings from the device by group and key, keeping each
	 * returned field for the controls and the change adapter.
	 */
	private void refreshViewKvpGroup()
	{
		// refresh our list of KvpFields we will be using in this view
		viewSettingCluster.clear();
		
		// setup the fields related to the server and client settings
		tcpServerEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "tcp_server",
				"state");
		tcpServerPortKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "tcp_server",
				"port");
		tcpTelnetPortKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "telnet_server",
				"port");
		tcpSslEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "securesocket",
				"state");
		tcpSslPortKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "securesocket",
				"port");
		
		tcpAutoConnectEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "autoconnect",
				"state");
		tcpConnectTriggerKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "autoconnect",
				"trigger");
		tcpConnectDestinationKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "autoconnect",
				"address");
		tcpConnectServiceKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "autoconnect",
				"service");
		tcpConnectPortKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "autoconnect",
				"port");
	}

	private void refreshViewControls()
	{		
		// refresh the controls which represent the TCP server settings
		
		tcpServerPort_UIC.setEnabled(tcpServerPortKvpField != null);
		if (tcpServerPortKvpField != null)
			tcpServerPort_UIC.setText(tcpServerPortKvpField.getStringValue());
		
		tcpSslPort_UIC.setEnabled(tcpSslPortKvpField != null);
		if (tcpSslPortKvpField != null)
			tcpSslPort_UIC.setText(tcpSslPortKvpField.getStringValue());
		
		// The checkboxes are handled after the text fields, so the sub-panel enabling they drive
		// is applied after the per-control enabling above.
		tcpServerEnabled_UIC.setEnabled(tcpServerEnabledKvpField != null);
		if (tcpServerEnabledKvpField != null)
		{
			tcpServerEnabled_UIC.setSelected(RciProtocol.booleanValue(tcpServerEnabledKvpField.getStringValue()));
			rawServerContent.setContainerEnabled(tcpServerEnabled_UIC.isSelected());
		}
		
		tcpSslEnabled_UIC.setEnabled(tcpSslEnabledKvpField != null);
		if (tcpSslEnabledKvpField != null)
		{
			tcpSslEnabled_UIC.setSelected(RciProtocol.booleanValue(tcpSslEnabledKvpField.getStringValue()));
			sslServerContent.setContainerEnabled(tcpSslEnabled_UIC.isSelected());
		}
		
		// TCP Client		
		tcpConnectTrigger_UIC.setEnabled(tcpConnectTriggerKvpField != null);
		if (tcpConnectTriggerKvpField != null)
		{
			tcpConnectTrigger_UIC.setSelectedItem(tcpConnectTriggerKvpField.getStringValue());
		}
		
		tcpConnectDestination_UIC.setEnabled(tcpConnectDestinationKvpField != null);
		if (tcpConnectDestinationKvpField != null)
			tcpConnectDestination_UIC.setText(tcpConnectDestinationKvpField.getStringValue());
		
		tcpConnectService_UIC.setEnabled(tcpConnectServiceKvpField != null);
		if (tcpConnectServiceKvpField != null)
			tcpConnectService_UIC.setSelectedItem(tcpConnectServiceKvpField.getStringValue());
		
		tcpConnectPort_UIC.setEnabled(tcpConnectPortKvpField != null);
		if (tcpConnectPortKvpField != null)
			tcpConnectPort_UIC.setText(tcpConnectPortKvpField.getStringValue());
		
		tcpAutoConnectEnabled_UIC.setEnabled(tcpAutoConnectEnabledKvpField != null);
		if (tcpAutoConnectEnabledKvpField != null)
		{
			tcpAutoConnectEnabled_UIC.setSelected(RciProtocol.booleanValue(tcpAutoConnectEnabledKvpField.getStringValue()));
			connectContent.setContainerEnabled(tcpAutoConnectEnabled_UIC.isSelected());
		}
		
		// if this view was not setup or given valid content, then disable it
		if (tcpServerEnabledKvpField == null)
			content.setContainerEnabled(false);
	}
		
	/**
	 * activate and deactivate only log. The change listener is registered in setDevice instead and
	 * stays attached while the view is inactive.
	 */
	public void activate()
	{
		SystemLog.debug("Activating " + getName());
	}
	
	public void deactivate()
	{
		SystemLog.debug("Deactivating " + getName());
	}
	
		
	/**
	 * Reports the change tracking kept by viewSettingCluster, whose fields are written by the
	 * change adapter as the user edits controls.
	 */
	public boolean isChanged()
	{
		return viewSettingCluster.hasChanged();
	}

	/**
	 * Checks only sections whose checkbox is selected and adds one ValidationError per bad value.
	 * Because of the short-circuit, parseInt runs only after isValidNetworkPort has accepted the
	 * text. For example, "0" may pass the helper but fails the greater-than-zero test and adds
	 * SerialTcpServerPortError. The destination must pass isValidIPAddress and must not resolve to
	 * the same address as 0.0.0.0.
	 */
	public void validateChanges(Collection validationErrors)
	{
		try
		{
			if (tcpServerEnabled_UIC.isSelected())
			{
				if (!ValidationHelper.isValidNetworkPort(tcpServerPort_UIC.getText()) ||
					(Integer.parseInt(tcpServerPort_UIC.getText()) <= 0))
					validationErrors.add(new ValidationError("SerialTcpServerPortError"));
			}
			
			if (tcpSslEnabled_UIC.isSelected())
			{
				if (!ValidationHelper.isValidNetworkPort(tcpSslPort_UIC.getText()) ||
					(Integer.parseInt(tcpSslPort_UIC.getText()) <= 0))
					validationErrors.add(new ValidationError("SerialTcpSslPortError"));
			}
			
			if (tcpAutoConnectEnabled_UIC.isSelected())
			{
				if (!ValidationHelper.isValidIPAddress(tcpConnectDestination_UIC.getText()) ||
						InetAddress.getByName(tcpConnectDestination_UIC.getText()).equals(InetAddress.getByName("0.0.0.0")))
					validationErrors.add(new ValidationError("SerialTcpConnectDestinationError"));
				if (!ValidationHelper.isValidNetworkPort(tcpConnectPort_UIC.getText()) ||
					(Integer.parseInt(tcpConnectPort_UIC.getText()) <= 0))
					validationErrors.add(new ValidationError("SerialTcpConnectPortError"));
			}
		}
		catch (Exception ex)
		{
			// Any exception, such as a parse or host-lookup failure, stops the remaining checks.
			// Errors already added stay in the collection.
			System.out.println("Caught Exception in SerialTcpView::validationChanges()");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Merges the whole view cluster into destGroup, passing false as merge's second argument.
	 */
	public void getChanges(KvpCluster destGroup, KvpCluster attributeGroup)
	{
		// merge any changes made to this view's settings into the destination group
		destGroup.merge(viewSettingCluster, false);
	}
	
	/**
	 * After this call, isChanged returns false until the next edit writes to a field.
	 */
	public void commitChanges()
	{
		// reset the changed attribute of all our entries
		viewSettingCluster.resetChanged();
	}
	
	/**
	 * Refills the cluster from the device's current settings and repaints the controls, so edits
	 * held only in viewSettingCluster are dropped.
	 */
	public void cancelChanges()
	{
		refreshViewKvpGroup();
		refreshViewControls();
	}
}
