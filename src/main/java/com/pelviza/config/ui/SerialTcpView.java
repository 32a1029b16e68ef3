/*
 * Builds a Swing form for a serial port's TCP server options and its automatic outbound
 * connection, and keeps those values in a private KvpNode copied from the device. The constructor
 * lays out the controls and wires them all to one change adapter. refreshViewData pulls the
 * "tcp_serial" and "autoconnect" fields from the device's internal setting tree into
 * viewSettingTree. refreshViewControls then loads those same field objects into the controls, so
 * it must run after refreshViewData. Edits flow back through the adapter into those fields;
 * validateChanges checks the control text, getChanges merges the local tree into the caller's
 * tree, and commitChanges clears the change marks.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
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
 * Tcp Serial Settings View
 */
public class SerialTcpView
	extends RciConfigView
{

	/**
	 * The internal setting tree that contains our kvp node(s).
	 */
	KvpNode viewSettingTree = new KvpNode();

	/**
	 * The content panel.
	 */
	GridContentPanel content = new GridContentPanel(getName(), 1);

	/**
	 * The socket id content sub-panel.
	 */
	GridContentPanel socketIdContent;

	/**
	 * The idle timeout content sub-panel.
	 */
	GridContentPanel idleTimeoutContent;

	/**
	 * The tcp client content sub-panel
	 */
	GridContentPanel tcpClientContent;

	/*** Device Connectivity Settings ***/
	KvpField tcpSocketIdEnabledKvpField;
	/**
	 * These fields are null until refreshViewData runs, and may stay null when the device tree
	 * lacks the setting; refreshViewControls reads null as a setting the device does not offer and
	 * disables its control.
	 */
	KvpField tcpSocketIdKvpField;
	KvpField tcpIdleTimeoutKvpField;
	KvpField tcpDropDCDEnabledKvpField;
	KvpField tcpDropDSREnabledKvpField;

	/*** Connect Settings ***/
	KvpField tcpAutoConnectEnabledKvpField;
	KvpField tcpConnectTriggerKvpField;
	KvpField tcpConnectDestinationKvpField;
	KvpField tcpConnectServiceKvpField;
	KvpField tcpConnectPortKvpField;

	/**
	 * Check boxes, combo boxes, etc.
	 */

	/*** Device Connectivity Settings ***/
	JCheckBox tcpSocketIdEnabled_UIC;
	/**
	 * Created once in the constructor and reused across every refresh; the change adapter
	 * identifies a control by comparing references to these fields.
	 */
	JTextField tcpSocketId_UIC;
	JCheckBox tcpIdleTimeoutEnabled_UIC;
	JTextField tcpIdleTimeout_UIC;
	JCheckBox tcpDropDCDEnabled_UIC;
	JCheckBox tcpDropDSREnabled_UIC;

	/*** Connect Settings ***/
	JCheckBox tcpAutoConnectEnabled_UIC;
	JComboBox tcpConnectTrigger_UIC;
	JTextField tcpConnectDestination_UIC;
	JComboBox tcpConnectService_UIC;
	JTextField tcpConnectPort_UIC;

	
	/*** CONTRUCTOR ***/
	public SerialTcpView()
		throws Exception
	{
		super(true, true, false);

		// create the adapter that copies control changes into our kvp fields
		//
		ControlChangeAdapter changeAdapter =
			new ControlChangeAdapter()
			{
				// Matches the event source by identity against each control, so exactly one branch
				// runs per event and a control not listed here changes nothing.
				public void changePerformed(Object source, ActionEvent actionEvent, FocusEvent focusEvent)
				{
					if (source == tcpSocketIdEnabled_UIC)
					{
						// The checkbox state is stored as a protocol boolean string, and the
						// socket-id sub-panel is enabled or greyed to match the checkbox.
						tcpSocketIdEnabledKvpField.setStringValue(RciProtocol.toString(tcpSocketIdEnabled_UIC.isSelected()));
						socketIdContent.setContainerEnabled(tcpSocketIdEnabled_UIC.isSelected());
					}
					else if (source == tcpSocketId_UIC)
					{
						if (tcpSocketIdKvpField != null) tcpSocketIdKvpField.setStringValue(tcpSocketId_UIC.getText());
					}
					else if (source == tcpIdleTimeoutEnabled_UIC)
					{
						// Idle timeout has no separate on/off setting: unchecking stores "0", and
						// checking stores whatever the text field holds, for example "300".
						tcpIdleTimeoutKvpField.setStringValue(tcpIdleTimeoutEnabled_UIC.isSelected()?tcpIdleTimeout_UIC.getText():"0");
						idleTimeoutContent.setContainerEnabled(tcpIdleTimeoutEnabled_UIC.isSelected());
					}
					else if (source == tcpIdleTimeout_UIC)
					{
						tcpIdleTimeoutKvpField.setStringValue(tcpIdleTimeout_UIC.getText());
					}
					else if (source == tcpDropDCDEnabled_UIC)
					{
						tcpDropDCDEnabledKvpField.setStringValue(RciProtocol.toString(tcpDropDCDEnabled_UIC.isSelected()));
					}
					else if (source == tcpDropDSREnabled_UIC)
					{
						tcpDropDSREnabledKvpField.setStringValue(RciProtocol.toString(tcpDropDSREnabled_UIC.isSelected()));
					}
					else if (source == tcpAutoConnectEnabled_UIC)
					{
						tcpAutoConnectEnabledKvpField.setStringValue(RciProtocol.toString(tcpAutoConnectEnabled_UIC.isSelected()));
						tcpClientContent.setContainerEnabled(tcpAutoConnectEnabled_UIC.isSelected());
					}
					else if (source == tcpConnectTrigger_UIC)
					{
						// The selected item's string goes into the field unchanged, so the combo
						// entries must be the exact values the device uses.
						if (tcpConnectTriggerKvpField != null) tcpConnectTriggerKvpField.setStringValue(tcpConnectTrigger_UIC.getSelectedItem().toString());
					}
					else if (source == tcpConnectDestination_UIC)
					{
						if (tcpConnectDestinationKvpField != null) tcpConnectDestinationKvpField.setStringValue(tcpConnectDestination_UIC.getText());
					}
					else if (source == tcpConnectService_UIC)
					{
						if (tcpConnectServiceKvpField != null) tcpConnectServiceKvpField.setStringValue(tcpConnectService_UIC.getSelectedItem().toString());
					}
					else if (source == tcpConnectPort_UIC)
					{
						if (tcpConnectPortKvpField != null) tcpConnectPortKvpField.setStringValue(tcpConnectPort_UIC.getText());
					}
				}
			};

		// ////////////////////////
		// Tcp Server Settings
		// ////////////////////////

		// add our heading
		content.addHeadingBar("TcpSerialHeading");
		content.addTextLine("TcpSerialDesc");

		// The socket-id text field sits in its own sub-panel so the checkbox can enable or grey it
		// as a group through setContainerEnabled.
		tcpSocketIdEnabled_UIC = content.addJCheckBox("TcpSocketIdEnabled", changeAdapter);
		// SubPanel for SocketId
		socketIdContent = new GridContentPanel(1);
		tcpSocketId_UIC = socketIdContent.addJTextField("TcpSocketId", "TcpSocketIdDesc", 100, changeAdapter);
		content.addSubPanel(socketIdContent);

		tcpIdleTimeoutEnabled_UIC = content.addJCheckBox("TcpIdleTimeoutEnabled", changeAdapter);
		// SubPanel for TcpIdleTimeout
		idleTimeoutContent = new GridContentPanel(1);
		tcpIdleTimeout_UIC = idleTimeoutContent.addJTextField("TcpIdleTimeout", "TcpIdleTimeoutDesc", 100, changeAdapter);
		// The 65535 bound matches the 1 to 65535 range that validateChanges checks for the idle
		// timeout.
		tcpIdleTimeout_UIC.setDocument(new IntegerDocument(65535));
		content.addSubPanel(idleTimeoutContent);

		tcpDropDCDEnabled_UIC = content.addJCheckBox("TcpDropOnDCDEnabled", changeAdapter);
		tcpDropDSREnabled_UIC = content.addJCheckBox("TcpDropOnDSREnabled", changeAdapter);

		// ////////////////////////
		// Tcp Client Settings
		// ////////////////////////
		// add a heading panel
		content.addHeadingBar("TcpClientHeading");
		content.addTextLine("TcpClientDesc");

		tcpAutoConnectEnabled_UIC = content.addJCheckBox("TcpAutoConnectEnabled", changeAdapter);
		// SubPanel for TcpClient
		tcpClientContent = new GridContentPanel(1);
		// TcpConnect Trigger
		String[] triggerItems = { "always", "data", "dsr", "dcd" };
		// On refresh the device value is chosen with setSelectedItem; for a non-editable combo, a
		// value missing from this list leaves the current selection unchanged.
		tcpConnectTrigger_UIC = tcpClientContent.addJComboBox("TcpConnectTrigger", "TcpConnectTriggerDesc", triggerItems, changeAdapter);
		// Tcp Connect Destination
		tcpConnectDestination_UIC = tcpClientContent.addJTextField("TcpConnectDestination", "TcpConnectDestinationDesc", 100, changeAdapter);
		tcpConnectDestination_UIC.setDocument(new NetworkAddressDocument());
		// Tcp Connect Service
		String[] serviceItems = { "raw", "telnet", "ssl" };
		tcpConnectService_UIC = tcpClientContent.addJComboBox("TcpConnectService", "TcpConnectServiceDesc", serviceItems, changeAdapter);
		// Tcp Connect Port
		tcpConnectPort_UIC = tcpClientContent.addJTextField("TcpConnectPort", "TcpConnectPortDesc", 100, changeAdapter);
		// Same 65535 bound as the idle timeout, matching the port check in validateChanges.
		tcpConnectPort_UIC.setDocument(new IntegerDocument(65535));
		// Add the Tcp Client GridContentPanel to main panel
		content.addSubPanel(tcpClientContent);

		// add glue so everything appears neatly
		content.addVGlue();

	}

	/*** Config View Implemented Methods ***/
	@Override
	public String getName()
	{
		// Returns a constant because the content field initializer calls this during construction,
		// before the constructor body has run.
		return("SerialTcpView");
	}

	@Override
	public Component getViewContent()
	{
		return(content);
	}

	protected void refreshViewData() throws DeviceCommandException
	{
		// Clearing first means the local tree holds only fields merged by this call, so change
		// marks from an earlier load cannot leak into hasChanges.
		ManagedEntity device = getTarget();
		// clear the kvpTree so it does not have an old fields
		viewSettingTree.clear();
		
		// grab the kvp field objects for our node(s) in the kvp tree
		// from the device.  put them in our local kvp tree so we can
		// easily update the view.

		//*** Device Connectivity Space ***//
		tcpSocketIdEnabledKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "tcp_serial","socketid_state");
		tcpSocketIdKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "tcp_serial", "socketid_string");
		tcpIdleTimeoutKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "tcp_serial", "idle_timeout");
		tcpDropDCDEnabledKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "tcp_serial", "hangup_dcd");
		tcpDropDSREnabledKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "tcp_serial", "hangup_dsr");

		//*** Connect Space ***//
		tcpAutoConnectEnabledKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "autoconnect", "state");
		tcpConnectTriggerKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "autoconnect", "trigger");
		tcpConnectDestinationKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "autoconnect", "address");
		tcpConnectServiceKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "autoconnect", "service");
		tcpConnectPortKvpField = viewSettingTree.mergeFrom(device.getInternalSettingTree(), "autoconnect", "port");
	}

	/**
	 * Every control is enabled only if its field exists, then loaded from the field's string
	 * value; sub-panels follow their checkbox.
	 */
	protected void refreshViewControls()
	{
		// *** Device Connectivity Settings *** //
		tcpSocketId_UIC.setEnabled(tcpSocketIdKvpField != null);
		if (tcpSocketIdKvpField != null)
		{
			tcpSocketId_UIC.setText(tcpSocketIdKvpField.getStringValue());
		}
		tcpSocketIdEnabled_UIC.setEnabled(tcpSocketIdEnabledKvpField != null);
		if (tcpSocketIdEnabledKvpField != null)
		{
			tcpSocketIdEnabled_UIC.setSelected(RciProtocol.booleanValue(tcpSocketIdEnabledKvpField.getStringValue()));
			socketIdContent.setContainerEnabled(tcpSocketIdEnabled_UIC.isSelected());
		}
		tcpIdleTimeout_UIC.setEnabled(tcpIdleTimeoutKvpField != null);
		tcpIdleTimeoutEnabled_UIC.setEnabled(tcpIdleTimeoutKvpField != null);
		if (tcpIdleTimeoutKvpField != null)
		{
			// The stored value is parsed without a guard, so a non-numeric or empty value throws
			// NumberFormatException out of this method. A value of 0 or less shows as unchecked
			// with empty text.
			if (Integer.parseInt(tcpIdleTimeoutKvpField.getStringValue()) <= 0)
			{
				tcpIdleTimeoutEnabled_UIC.setSelected(false);
				// Because the text is emptied here, checking the box again stores an empty string
				// until a number is typed, and that typing goes through the idle timeout text
				// branch of the adapter.
				tcpIdleTimeout_UIC.setText("");
			}
			else
			{
				tcpIdleTimeoutEnabled_UIC.setSelected(true);
				tcpIdleTimeout_UIC.setText(tcpIdleTimeoutKvpField.getStringValue());
			}
			idleTimeoutContent.setContainerEnabled(tcpIdleTimeoutEnabled_UIC.isSelected());
		}

		tcpDropDCDEnabled_UIC.setEnabled(tcpDropDCDEnabledKvpField != null);
		if (tcpDropDCDEnabledKvpField != null)
		{
			tcpDropDCDEnabled_UIC.setSelected(RciProtocol.booleanValue(tcpDropDCDEnabledKvpField.getStringValue()));
		}

		tcpDropDSREnabled_UIC.setEnabled(tcpDropDSREnabledKvpField != null);
		if (tcpDropDSREnabledKvpField != null)
		{
			tcpDropDSREnabled_UIC.setSelected(RciProtocol.booleanValue(tcpDropDSREnabledKvpField.getStringValue()));
		}

		// *** TCP Client Settings *** //
		tcpConnectTrigger_UIC.setEnabled(tcpConnectTriggerKvpField != null);
		if (tcpConnectTriggerKvpField != null)
		{
			tcpConnectTrigger_UIC.setSelectedItem(tcpConnectTriggerKvpField.getStringValue());
		}

		tcpConnectDestination_UIC.setEnabled(tcpConnectDestinationKvpField != null);
		if (tcpConnectDestinationKvpField != null)
		{
			tcpConnectDestination_UIC.setText(tcpConnectDestinationKvpField.getStringValue());
		}

		tcpConnectService_UIC.setEnabled(tcpConnectServiceKvpField != null);
		if (tcpConnectServiceKvpField != null)
		{
			tcpConnectService_UIC.setSelectedItem(tcpConnectServiceKvpField.getStringValue());
		}

		tcpConnectPort_UIC.setEnabled(tcpConnectPortKvpField != null);
		if (tcpConnectPortKvpField != null)
		{
			tcpConnectPort_UIC.setText(tcpConnectPortKvpField.getStringValue());
		}

		// Handled after the client controls so the sub-panel state set here is applied after their
		// individual setEnabled calls.
		tcpAutoConnectEnabled_UIC.setEnabled(tcpAutoConnectEnabledKvpField != null);
		if (tcpAutoConnectEnabledKvpField != null)
		{
			tcpAutoConnectEnabled_UIC.setSelected(RciProtocol.booleanValue(tcpAutoConnectEnabledKvpField.getStringValue()));
			tcpClientContent.setContainerEnabled(tcpAutoConnectEnabled_UIC.isSelected());
		}

		// gray out the content panel if the device has no autoconnect field
		if (tcpAutoConnectEnabledKvpField == null)
		{
			// A device without the autoconnect state field gets the whole view greyed, including
			// the server settings above.
			content.setContainerEnabled(false);
		}
	}

	@Override
	public boolean hasChanges()
	{
		// Reflects only fields in the local tree, so edits to a control whose field is null are
		// never reported.
		return (viewSettingTree.hasChanged());
	}

	@Override
	public void validateChanges(Collection validationErrors)
	{
		try
		{
			// Validation reads the controls' text rather than the stored fields, and each check
			// runs only when its checkbox is selected. Socket id must be 1 to 40 characters.
			if (tcpSocketIdEnabled_UIC.isSelected())
			{
				// check if valid. not blank and < 41 characters.
				if (tcpSocketId_UIC.getText().length() <= 0 || tcpSocketId_UIC.getText().length() > 40)
				{
					validationErrors.add(new ValidationError("SerialTcpSocketIdError"));
				}
			}

			// tcp idleTimeout should be between 1 and 65535
			if (tcpIdleTimeoutEnabled_UIC.isSelected())
			{
				// The unsigned 16-bit check runs first, so parseInt is only reached for text that
				// passed it; "0" passes that check but is rejected by the second test.
				if (!ValidationHelper.isValidUnsigned16(tcpIdleTimeout_UIC.getText())
						|| Integer.parseInt(tcpIdleTimeout_UIC.getText()) <= 0)
				{
					validationErrors.add(new ValidationError("SerialTcpIdleTimeoutError"));
				}
			}

			if (tcpAutoConnectEnabled_UIC.isSelected())
			{
				// must be a valid IP address and not 0.0.0.0
				if (!ValidationHelper.isValidIPAddress(tcpConnectDestination_UIC.getText())
						|| InetAddress.getByName(tcpConnectDestination_UIC.getText()).equals(InetAddress.getByName("0.0.0.0")))
				{
					validationErrors.add(new ValidationError("SerialTcpConnectDestinationError"));
				}

				// Same shape as the idle timeout check: a syntactically valid port of 0 is still
				// rejected.
				if (!ValidationHelper.isValidNetworkPort(tcpConnectPort_UIC.getText())
						|| Integer.parseInt(tcpConnectPort_UIC.getText()) <= 0)
				{
					validationErrors.add(new ValidationError("SerialTcpConnectPortError"));
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is printed and swallowed, so errors already added stay in the
			// collection and the check that threw adds none.
			System.out.println("Caught Exception in SerialTcpView::validationChanges()");
			e.printStackTrace();
		}
	}

	@Override
	public void getChanges(KvpNode settingTree, KvpNode stateTree)
	{
		// Merges the whole local tree into the caller's setting tree; the flag passed to merge is
		// part of KvpNode's contract.
		settingTree.merge(viewSettingTree, false);
	}

	@Override
	public void commitChanges()
	{
		// Resetting the change marks makes hasChanges return false until the next edit.
		viewSettingTree.resetChanged();
	}

	@Override
	public void cancelChanges() throws DeviceCommandException
	{
		// Discards edits by re-reading the device tree and then reloading the controls, in that
		// order, since the controls read the fields that refreshViewData replaces.
		refreshViewData();
		refreshViewControls();
	}
}
