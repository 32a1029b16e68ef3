/*
 * Builds a Swing panel for a device's UDP server, UDP serial socket ID and UDP client settings,
 * and keeps its controls in step with a local KVP tree. refreshViewData copies the device's
 * udp_server and udp_serial subtrees into viewSettingTree and caches the KvpField for each
 * setting, and refreshViewControls then fills the controls from those cached fields. Edits flow
 * back through one shared ControlChangeAdapter, which writes the changed control's value into its
 * cached field and recomputes which controls are enabled. validateChanges checks the control text,
 * getChanges merges viewSettingTree into the outgoing changes, commitChanges clears its change
 * flags and cancelChanges reloads from the device. A cached field left null means the device has
 * no such setting, and its control is disabled.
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

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Configuration view for the serial UDP settings:
 * - UDP Server
 * - UDP Serial (socket ID)
 * - UDP Client (destinations and send triggers)
 */
public class SerialUdpView extends RciConfigView{

	// internal variables
	KvpNode viewSettingTree = new KvpNode();

	// ui components
	GridContentPanel content;
	/**
	 * Each section's controls sit in their own sub-panel so that one setContainerEnabled call can
	 * grey out the whole section; sopCustomContent is nested in sopContent, which is nested in
	 * clientContent.
	 */
	GridContentPanel serverContent;
	GridContentPanel clientContent;
	GridContentPanel sendToContent;
	GridContentPanel socketIdContent;
	GridContentPanel sopContent;
	GridContentPanel sopCustomContent;
	GridContentPanel satContent;
	GridContentPanel sabContent;

	// destinations
	int MAXDESTINATIONS = 64;

	// View KVP fields
	KvpField udpServerEnabledKvpField;
	/**
	 * Cached by refreshViewData from the subtrees merged into viewSettingTree, and written by the
	 * change adapter; a null value disables the matching control in refreshViewControlStates.
	 */
	KvpField udpServerPortKvpField;
	KvpField udpClientEnabledKvpField;
	/**
	 * Index i in each destination array holds the device's destination numbered i+1, so index 0 is
	 * "dest" 1 and index 63 is "dest" 64.
	 */
	KvpField[] udpSendToEnabledKvpField = new KvpField[MAXDESTINATIONS];
	KvpField[] udpSendToAddressKvpField = new KvpField[MAXDESTINATIONS];
	KvpField[] udpSendToPortKvpField = new KvpField[MAXDESTINATIONS];
	KvpField[] udpSendToDescKvpField = new KvpField[MAXDESTINATIONS];
	KvpField udpSocketIdEnabledKvpField;
	KvpField udpSocketIdKvpField;
	KvpField udpSopEnabledKvpField;
	KvpField udpSopPatternKvpField;
	KvpField udpSopStripPatternKvpField;
	KvpField udpSatEnabledKvpField;
	KvpField udpSatValueKvpField;
	KvpField udpSabEnabledKvpField;
	KvpField udpSabValueKvpField;

	// UI Components
	JCheckBox udpServerEnabled_UIC;
	JTextField udpServerPort_UIC;
	JCheckBox udpClientEnabled_UIC;
	/**
	 * Parallel to the field arrays: the same index is the same table row in every control and
	 * field array.
	 */
	JCheckBox[] udpSendToEnabled_UIC = new JCheckBox[MAXDESTINATIONS];
	JTextField[] udpSendToAddress_UIC = new JTextField[MAXDESTINATIONS];
	JTextField[] udpSendToPort_UIC = new JTextField[MAXDESTINATIONS];
	JTextField[] udpSendToDesc_UIC = new JTextField[MAXDESTINATIONS];
	JCheckBox udpSocketIdEnabled_UIC;
	JTextField udpSocketId_UIC;
	JCheckBox udpSopEnabled_UIC;
	JRadioButton udpSopCR_UIC;
	JRadioButton udpSopCRLF_UIC;
	JRadioButton udpSopCustom_UIC;
	JTextField udpSopCustomString_UIC;
	JCheckBox udpSopStripPattern_UIC;
	JCheckBox udpSatEnabled_UIC;
	JTextField udpSatValue_UIC;
	JCheckBox udpSabEnabled_UIC;
	JTextField udpSabValue_UIC;


	/**
	 * Default constructor
	 */
	public SerialUdpView() throws Exception {
		super(true, true, false);

		// The panel is titled by getName, so it carries "SerialUdpView", and has a single column
		// into which headings, checkboxes and sub-panels are stacked.
		content = new GridContentPanel(this.getName(), 1);

		// Create a common change listener for all controls.
		// It copies the changed control's value into its KvpField.
		ControlChangeAdapter changeAdapter = new ControlChangeAdapter() {
			// Finds the source control by reference against each single control, then against
			// every destination row, and stores its value in the matching cached field; checkbox
			// states are stored through RciProtocol.toString(boolean), and text fields store their
			// raw text.
			public void changePerformed(Object component, ActionEvent e, FocusEvent focusEvent) {
				if(component == udpServerEnabled_UIC) {
					udpServerEnabledKvpField.setStringValue(RciProtocol.toString(udpServerEnabled_UIC.isSelected()));
				} else if (component == udpServerPort_UIC) {
					udpServerPortKvpField.setStringValue(udpServerPort_UIC.getText());
				} else if (component == udpClientEnabled_UIC) {
					udpClientEnabledKvpField.setStringValue(RciProtocol.toString(udpClientEnabled_UIC.isSelected()));
				} else if (component == udpSocketIdEnabled_UIC) {
					udpSocketIdEnabledKvpField.setStringValue(RciProtocol.toString(udpSocketIdEnabled_UIC.isSelected()));
				} else if (component == udpSocketId_UIC) {
					udpSocketIdKvpField.setStringValue(udpSocketId_UIC.getText());
				} else if (component == udpSopEnabled_UIC) {
					udpSopEnabledKvpField.setStringValue(RciProtocol.toString(udpSopEnabled_UIC.isSelected()));
				} else if (component == udpSopCR_UIC) {
					// The three radio buttons share one pattern field; the isSelected test lets
					// only the button that is now selected write it, storing "CR", "CR/LF" or the
					// custom text itself.
					if(udpSopCR_UIC.isSelected()){
						udpSopPatternKvpField.setStringValue("CR");
					}
				} else if (component == udpSopCRLF_UIC) {
					if(udpSopCRLF_UIC.isSelected()){
						udpSopPatternKvpField.setStringValue("CR/LF");
					}
				} else if (component == udpSopCustom_UIC) {
					if(udpSopCustom_UIC.isSelected()){
						udpSopPatternKvpField.setStringValue(udpSopCustomString_UIC.getText());
					}
				} else if (component == udpSopCustomString_UIC) {
					// Typed custom text reaches the pattern field only while Custom is the chosen
					// radio, so editing the box while CR is chosen leaves "CR" stored.
					if(udpSopCustom_UIC.isSelected()) {
						udpSopPatternKvpField.setStringValue(udpSopCustomString_UIC.getText());
					}
				} else if (component == udpSopStripPattern_UIC) {
					udpSopStripPatternKvpField.setStringValue(RciProtocol.toString(udpSopStripPattern_UIC.isSelected()));
				} else if (component == udpSatEnabled_UIC) {
					udpSatEnabledKvpField.setStringValue(RciProtocol.toString(udpSatEnabled_UIC.isSelected()));
				} else if (component == udpSatValue_UIC) {
					udpSatValueKvpField.setStringValue(udpSatValue_UIC.getText());
				} else if (component == udpSabValue_UIC) {
					udpSabValueKvpField.setStringValue(udpSabValue_UIC.getText());
				} else {
					// Scans the 64 rows and stops at the first match, since each row control
					// belongs to one row only; a component found nowhere writes nothing but still
					// triggers the state refresh below.
					for(int i = 0; i<MAXDESTINATIONS; i++)
					{
						if(component == udpSendToEnabled_UIC[i]){
							udpSendToEnabledKvpField[i].setStringValue(RciProtocol.toString(udpSendToEnabled_UIC[i].isSelected()));
							break;
						} else if(component == udpSendToAddress_UIC[i]){
							udpSendToAddressKvpField[i].setStringValue(udpSendToAddress_UIC[i].getText());
							break;
						} else if(component == udpSendToPort_UIC[i]){
							udpSendToPortKvpField[i].setStringValue(udpSendToPort_UIC[i].getText());
							break;
						} else if(component == udpSendToDesc_UIC[i]){
							udpSendToDescKvpField[i].setStringValue(udpSendToDesc_UIC[i].getText());
							break;
						}
					}
				}

				// Recomputed after every edit because ticking or unticking a checkbox changes
				// which dependent sections may be edited.
				refreshViewControlStates();
			}
		}; // end ControlChangeAdapter definition

		// add components
		///////////////////////////////////////////////
		// UDP Server
		///////////////////////////////////////////////
		content.addHeadingBar("UdpServerHeading");
		// Each add call returns the created control and registers changeAdapter on it, which is
		// how edits reach changePerformed.
		udpServerEnabled_UIC		= content.addJCheckBox("UdpServerEnabled", changeAdapter);

		serverContent = new GridContentPanel(1);
		serverContent.addTextLine("UdpServerDesc");

		udpServerPort_UIC	= serverContent.addJTextField("UdpServerPort", "UdpServerPortDesc",100, changeAdapter);
		// Replacing the field's document with IntegerDocument(65535) ties the entry to the 65535
		// ceiling of a UDP port number.
		udpServerPort_UIC.setDocument(new IntegerDocument(65535));
		content.addSubPanel(serverContent);

		///////////////////////////////////////////////
		// UDP Serial
		///////////////////////////////////////////////
		content.addHeadingBar("UdpSerialHeading");
		udpSocketIdEnabled_UIC		= content.addJCheckBox("UdpSocketIdEnabled", changeAdapter);

		socketIdContent = new GridContentPanel(1);

		udpSocketId_UIC		= socketIdContent.addJTextField("UdpSocketId", "UdpSocketIdDesc", 100, changeAdapter);
		content.addSubPanel(socketIdContent);

		///////////////////////////////////////////////
		// UDP Client
		///////////////////////////////////////////////
		content.addHeadingBar("UdpClientHeading");
		udpClientEnabled_UIC		= content.addJCheckBox("UdpClientEnabled", changeAdapter);

		clientContent = new GridContentPanel(1);
		clientContent.addTextLine("UdpClientDesc");
		clientContent.addBlankLine();
		clientContent.addTextLine("UdpSendToDesc");

		// Build the Destinations Table
		sendToContent = new GridContentPanel(5);
		sendToContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		// Column 0 holds the row-number labels; it gets a heading only so the other headings line
		// up with their columns.
		sendToContent.addColumnHeading("Dest #", changeAdapter,0, false); // This column will not be used, but need to compensate for headers
		sendToContent.addColumnHeading("UdpSendToAddress", changeAdapter,1, false);
		sendToContent.addColumnHeading("UdpSendToPort", changeAdapter,2, false);
		sendToContent.addColumnHeading("UdpSendToDesc", changeAdapter,3, false);
		sendToContent.addColumnHeading("UdpSendToEnabled", changeAdapter,4, true);

		System.out.println("##### Generating Destinations:" + MAXDESTINATIONS);

		// Adds one row per destination in column order: 1-based number label, address, port,
		// description and enable checkbox; for i = 0 the label shows "1".
		for(int i=0; i<MAXDESTINATIONS; i++)
		{
			JLabel label = sendToContent.addJLabel(null, null, 30, 0, false);
			label.setText(""+(i+1));
			udpSendToAddress_UIC[i] = sendToContent.addJTextField(null, null, 100, changeAdapter, 1, false);
			udpSendToPort_UIC[i] = sendToContent.addJTextField(null, null, 100, changeAdapter, 2, false);
			udpSendToDesc_UIC[i] = sendToContent.addJTextField(null, null, 100, changeAdapter, 3, false);
			udpSendToEnabled_UIC[i] = sendToContent.addJCheckBox(null, changeAdapter, 4, true);
			// Each row gets its own document instances, so rows never share text.
			udpSendToAddress_UIC[i].setDocument(new NetworkAddressDocument());
			udpSendToPort_UIC[i].setDocument(new IntegerDocument(65535));
			udpSendToDesc_UIC[i].setDocument(new GeneralDocument(this));
		}

		// Add the table to a scrollpanel and stick it
		// in the grid content panel.
		JScrollPane scrollpane = new JScrollPane(sendToContent);
		// Both the scroll pane and its viewport are made transparent so the panel background shows
		// through the table.
		scrollpane.setOpaque(false);
		scrollpane.getViewport().setOpaque(false);
		// A fixed preferred size of 300 by 100 keeps the 64-row table from stretching the page;
		// the rows scroll inside it instead.
		scrollpane.setPreferredSize(new Dimension(300,100));
		clientContent.addSubPanel(scrollpane);

		///////////////////////////////////////////////
		// Send On Pattern Subsection
		clientContent.addTextLine("UdpSendTriggerDesc");
		udpSopEnabled_UIC 			= clientContent.addJCheckBox("UdpSendOnPatternEnabled", changeAdapter);
		sopContent = new GridContentPanel(1);
		udpSopCR_UIC				= sopContent.addJRadioButton("UdpSendOnPatternCR", changeAdapter);
		udpSopCRLF_UIC				= sopContent.addJRadioButton("UdpSendOnPatternCRLF", changeAdapter);
		udpSopCustom_UIC			= sopContent.addJRadioButton("UdpSendOnPatternCustom", changeAdapter);
		// Grouping makes the three pattern radios mutually exclusive, so selecting one clears the
		// others.
		ButtonGroup sopButtonGroup = new ButtonGroup();
		sopButtonGroup.add(udpSopCR_UIC);
		sopButtonGroup.add(udpSopCRLF_UIC);
		sopButtonGroup.add(udpSopCustom_UIC);

		// Two columns: the custom pattern text in column 1 and the strip-pattern checkbox in
		// column 2.
		sopCustomContent = new GridContentPanel(2);
		udpSopCustomString_UIC		= sopCustomContent.addJTextField(null, null, 100, changeAdapter, 1, false);
		udpSopCustomString_UIC.setDocument(new GeneralDocument(this));
		// The strip checkbox sits in sopCustomContent, so it is editable only while the Custom
		// pattern is chosen.
		udpSopStripPattern_UIC		= sopCustomContent.addJCheckBox("UdpSendOnPatternStripString", changeAdapter,2, true);
		sopContent.addSubPanel(sopCustomContent);
		clientContent.addSubPanel(sopContent);


		///////////////////////////////////////////////
		// Send After Time Subsection
		udpSatEnabled_UIC		= clientContent.addJCheckBox("UdpSendAfterTimeEnabled", changeAdapter);
		satContent = new GridContentPanel(1);
		udpSatValue_UIC 					= satContent.addJTextField(null, "UdpSendAfterTimeValueDesc", 100, changeAdapter);
		udpSatValue_UIC.setDocument(new IntegerDocument(65535));
		clientContent.addSubPanel(satContent);


		///////////////////////////////////////////////
		// Send After Bytes Subsection
		clientContent.addTextLine("UdpSendAfterBytesEnabled");
		// Send After Bytes has a heading line but no enable checkbox; its value is validated
		// whenever the client is enabled and is disabled only together with the whole client
		// section.
		sabContent = new GridContentPanel(1);
		udpSabValue_UIC 					= sabContent.addJTextField(null, "UdpSendAfterBytesValueDesc", 100, changeAdapter);
		udpSabValue_UIC.setDocument(new IntegerDocument(65535));
		clientContent.addSubPanel(sabContent);

		// finish adding components
		content.addSubPanel(clientContent);
		content.addVGlue();
	}

	/**
	 * @see com.pelviza.config.ui.ConfigViewImpl#getName()
	 */
	public String getName() {
		// Used both as the view's name and as the title of the content panel built in the
		// constructor.
		return "SerialUdpView";
	}

	/**
	 * @see com.pelviza.config.ui.ConfigViewImpl#getViewContent()
	 */
	public java.awt.Component getViewContent() {
		// Returns the single panel tree built in the constructor; the same instance is returned on
		// every call.
		return content;
	}

	/**
	 * Refreshes the local view setting tree.
	 */
	protected void refreshViewData() throws DeviceCommandException {
		// The device whose internal setting tree is copied below.
		ManagedEntity device = getTarget();
		// Clear the local view KVP cache, and merge the
		// appropriate values from the current device.
		viewSettingTree.clear();

		// viewSettingTree was cleared just before, so it now holds only these two subtrees; a null
		// result is treated as the device lacking that subtree, which nulls every field read from
		// it.
		KvpNode udpServerTree = viewSettingTree.mergeChild(device.getInternalSettingTree().getChild("udp_server"), true);
		KvpNode udpSerialTree = viewSettingTree.mergeChild(device.getInternalSettingTree().getChild("udp_serial"), true);

		if(udpServerTree != null)
		{
			// The server subtree supplies only an on/off "state" and a "port".
			udpServerEnabledKvpField	= udpServerTree.getChild("state");
			udpServerPortKvpField 		= udpServerTree.getChild("port");
		}
		else
		{
			udpServerEnabledKvpField	= null;
			udpServerPortKvpField 		= null;
		}

		if(udpSerialTree != null)
		{
			udpSocketIdEnabledKvpField	= udpSerialTree.getChild("socketid_state");
			udpSocketIdKvpField				= udpSerialTree.getChild("socketid_string");

			// The UDP Client checkbox reads the "state" key of the udp_serial subtree; there is no
			// separate client subtree.
			udpClientEnabledKvpField 					= udpSerialTree.getChild("state");
			for(int i = 0; i<MAXDESTINATIONS; i++)
			{
				// Destinations are looked up by index 1 to 64, and each result is used without a
				// null check, so every index must exist whenever udp_serial does.
				KvpNode destTree = udpSerialTree.getChild("dest", i + 1);
				udpSendToEnabledKvpField[i] = destTree.getChild("state");
				udpSendToAddressKvpField[i] = destTree.getChild("address");
				udpSendToPortKvpField[i] = destTree.getChild("port");
				udpSendToDescKvpField[i] = destTree.getChild("desc");
			}

			udpSopEnabledKvpField			= udpSerialTree.getChild("trigger_on_pattern");
			udpSopPatternKvpField			= udpSerialTree.getChild("pattern");
			udpSopStripPatternKvpField= udpSerialTree.getChild("strip_pattern");

			udpSatEnabledKvpField			= udpSerialTree.getChild("trigger_on_timeout");
			udpSatValueKvpField				= udpSerialTree.getChild("timeout");

			// Send After Bytes reads only its "count" value.
			udpSabValueKvpField				= udpSerialTree.getChild("count");
		}
		else
		{
			// Clearing every serial field makes refreshViewControlStates disable all socket ID and
			// client controls, and keeps stale fields from an earlier device from being written.
			udpSocketIdEnabledKvpField	= null;
			udpSocketIdKvpField				= null;
			udpClientEnabledKvpField 					= null;
			Arrays.fill(udpSendToEnabledKvpField, null);
			Arrays.fill(udpSendToAddressKvpField, null);
			Arrays.fill(udpSendToPortKvpField, null);
			Arrays.fill(udpSendToDescKvpField, null);
			udpSopEnabledKvpField			= null;
			udpSopPatternKvpField			= null;
			udpSopStripPatternKvpField= null;
			udpSatEnabledKvpField			= null;
			udpSatValueKvpField				= null;
			udpSabValueKvpField				= null;
		}
	}

	/**
	 * Refreshes the control states for all the view controls.
	 * Sets the values accordingly depending on the respective
	 * KvpField's value from the viewSettingTree.
	 *
	 * Assumes that viewSettingTree is up-to-date, but does not
	 * modify it.
	 *
	 */
	protected void refreshViewControls() {
		// Initialize/refresh all the view controls.

		// assume that the viewSettingTree is representative of
		// all the possible controls

		if(udpServerEnabledKvpField == null)
		{
			// Without the server state field the whole view is disabled and no control is filled;
			// returning here also skips refreshViewControlStates, which would otherwise re-enable
			// the content.
			content.setContainerEnabled(false);
			return;
		}
		else
		{
			// Each control is written only when its field exists; otherwise it keeps whatever text
			// or selection it already had.
			if(udpServerEnabledKvpField != null) 		udpServerEnabled_UIC.setSelected(RciProtocol.booleanValue(udpServerEnabledKvpField.getStringValue()));
			if(udpServerPortKvpField != null)			udpServerPort_UIC.setText(udpServerPortKvpField.getStringValue());
			if(udpClientEnabledKvpField != null) 		udpClientEnabled_UIC.setSelected(RciProtocol.booleanValue(udpClientEnabledKvpField.getStringValue()));

			for(int i = 0; i<MAXDESTINATIONS; i++)
			{
				if(udpSendToEnabledKvpField[i] != null)	udpSendToEnabled_UIC[i].setSelected(RciProtocol.booleanValue(udpSendToEnabledKvpField[i].getStringValue()));
				if(udpSendToAddressKvpField[i] != null)	udpSendToAddress_UIC[i].setText(udpSendToAddressKvpField[i].getStringValue());
				if(udpSendToPortKvpField[i] != null)	udpSendToPort_UIC[i].setText(udpSendToPortKvpField[i].getStringValue());
				if(udpSendToDescKvpField[i] != null)	udpSendToDesc_UIC[i].setText(udpSendToDescKvpField[i].getStringValue());
			}

			if(udpSocketIdEnabledKvpField != null) 	udpSocketIdEnabled_UIC.setSelected(RciProtocol.booleanValue(udpSocketIdEnabledKvpField.getStringValue()));
			if(udpSocketIdKvpField != null)					udpSocketId_UIC.setText(udpSocketIdKvpField.getStringValue());

			if(udpSopEnabledKvpField != null) 			udpSopEnabled_UIC.setSelected(RciProtocol.booleanValue(udpSopEnabledKvpField.getStringValue()));
			if(udpSopPatternKvpField != null)
			{
				// Maps the stored pattern onto the radios: "CR" and "CR/LF" pick their buttons,
				// and any other text, an empty string included, picks Custom and copies the text
				// into the box, so "ABC" shows Custom with "ABC".
				String pattern = udpSopPatternKvpField.getStringValue();
				if(pattern.equals("CR"))
				{
					udpSopCR_UIC.setSelected(true);
				}
				else if(pattern.equals("CR/LF"))
				{
					udpSopCRLF_UIC.setSelected(true);
				}
				else
				{
					udpSopCustom_UIC.setSelected(true);
					udpSopCustomString_UIC.setText(pattern);
				}
			}

			if(udpSatValueKvpField != null)					udpSatValue_UIC.setText(udpSatValueKvpField.getStringValue());
			if(udpSatEnabledKvpField != null)				udpSatEnabled_UIC.setSelected(RciProtocol.booleanValue(udpSatEnabledKvpField.getStringValue()));

			if(udpSabValueKvpField != null)					udpSabValue_UIC.setText(udpSabValueKvpField.getStringValue());
		}

		// Run after the values are loaded because the enabled states depend on which checkboxes
		// are now ticked.
		refreshViewControlStates();
	}

	/**
	 * Refreshes the control states for all the view controls.
	 * The states involved here are the enabled/disabled states
	 * of all the choice/entry controls. The states are only changed,
	 * if they should have an effect on the item's enabled/disabled
	 * state based on another control in the GUI (e.g. disabling
	 * the client section based on the UDP Client checkbox).
	 *
	 * Assumes that viewSettingTree is up-to-date, but does not
	 * modify it.
	 *
	 */
	private void refreshViewControlStates()
	{
		// Enables the whole view first, then each control according to whether its field exists,
		// then disables sections whose checkbox is off; the disabling steps come last so that they
		// win.
		content.setContainerEnabled(true);
		udpServerEnabled_UIC.setEnabled(udpServerEnabledKvpField != null);
		udpServerPort_UIC.setEnabled(udpServerPortKvpField != null);

		udpClientEnabled_UIC.setEnabled(udpClientEnabledKvpField != null);

		udpSocketIdEnabled_UIC.setEnabled(udpSocketIdEnabledKvpField != null);
		udpSocketId_UIC.setEnabled(udpSocketIdKvpField != null);

		// The three pattern radios depend on the pattern field, while the Send On Pattern checkbox
		// depends on its own trigger field.
		udpSopCR_UIC.setEnabled(udpSopPatternKvpField != null);
		udpSopCRLF_UIC.setEnabled(udpSopPatternKvpField != null);
		udpSopCustom_UIC.setEnabled(udpSopPatternKvpField != null);
		udpSopEnabled_UIC.setEnabled(udpSopEnabledKvpField != null);

		udpSatValue_UIC.setEnabled(udpSatValueKvpField != null);
		udpSatEnabled_UIC.setEnabled(udpSatEnabledKvpField != null);

		udpSabValue_UIC.setEnabled(udpSabValueKvpField != null);

		for(int i = 0; i<MAXDESTINATIONS; i++)
		{
			udpSendToEnabled_UIC[i].setEnabled(udpSendToEnabledKvpField[i] != null);
			udpSendToAddress_UIC[i].setEnabled(udpSendToAddressKvpField[i] != null);
			udpSendToPort_UIC[i].setEnabled(udpSendToPortKvpField[i] != null);
			udpSendToDesc_UIC[i].setEnabled(udpSendToDescKvpField[i] != null);
		}

		// UDP Server
		if((udpServerEnabledKvpField == null) || !udpServerEnabled_UIC.isSelected())
		{
			serverContent.setContainerEnabled(false);
		}

		// UDP Serial
		if((udpSocketIdEnabledKvpField == null) || !udpSocketIdEnabled_UIC.isSelected())
		{
			socketIdContent.setContainerEnabled(false);
		}

		// UDP Client
		if((udpClientEnabledKvpField == null) || !udpClientEnabled_UIC.isSelected())
		{
			// Client off disables the whole client section, including the destination table and
			// the pattern, time and byte sub-panels; the inner checks run only while the client is
			// on.
			clientContent.setContainerEnabled(false);
		}
		else
		{
			if((udpSopEnabledKvpField == null) || !udpSopEnabled_UIC.isSelected())
			{
				sopContent.setContainerEnabled(false);
			}
			else
			{
				// With the pattern trigger on, the custom text and strip checkbox stay editable
				// only while Custom is the chosen radio.
				if(!udpSopCustom_UIC.isSelected())
				{
					sopCustomContent.setContainerEnabled(false);
				}
			}

			// UDP Send After Time
			if((udpSatEnabledKvpField == null) || !udpSatEnabled_UIC.isSelected())
			{
				// Only the time sub-panel follows its checkbox; the time checkbox itself stays in
				// clientContent and so remains usable.
				satContent.setContainerEnabled(false);
			}


		}
	}

	/**
	 * Determines whether the settings in this view have changed
	 */
	public boolean hasChanges() {
		// Reports the change state of viewSettingTree, the tree that holds every field the
		// controls write.
		return viewSettingTree.hasChanged();
	}


	/**
	 * @see com.pelviza.config.ui.ConfigViewImpl#validateChanges(Collection)
	 */
	public void validateChanges(Collection errors) {
		// Validate user input
		try
		{

			//  General Server
			if(udpServerEnabled_UIC.isSelected())
			{
				// The port must pass isValidNetworkPort and also be above zero, so "0" is
				// rejected; when the first test fails, the short-circuit skips the parse.
				if(!ValidationHelper.isValidNetworkPort(udpServerPort_UIC.getText())
						|| (Integer.parseInt(udpServerPort_UIC.getText()) <= 0))
				{
					errors.add(new ValidationError("SerialUdpServerPortError"));
				}
			}

			//  General client
			if(udpClientEnabled_UIC.isSelected())
			{
				// Socket ID entry must be a valid length
				if(udpSocketIdEnabled_UIC.isSelected())
				{
					// Checked only with both the client and socket ID enabled; the ID must be 1 to
					// 40 characters, so an empty box or a 41-character ID adds an error.
					if ((udpSocketId_UIC.getText().length() <= 0) || (udpSocketId_UIC.getText().length() > 40))
					{
						errors.add(new ValidationError("SerialUdpSocketIdError"));
					}
				}

				// Send On Pattern - at least 1 option must be selected
				if (udpSopEnabled_UIC.isSelected())
				{
					// When neither CR nor CR/LF is chosen, Custom with empty text adds the
					// custom-string error, and no radio chosen at all adds the pattern error.
					if(!udpSopCR_UIC.isSelected() && !udpSopCRLF_UIC.isSelected())
					{
						if(udpSopCustom_UIC.isSelected())
						{
							if(udpSopCustomString_UIC.getText().length() == 0) errors.add(new ValidationError("SerialUdpCustomStringError"));
						}
						else
						{
							errors.add(new ValidationError("SerialUdpSendOnPatternError"));
						}
					}
				}

				// Send After Bytes must be within acceptable range
				if(!ValidationHelper.isValidRange(udpSabValue_UIC.getText(), 0x00000004, 0x00001000))
				{
					errors.add(new ValidationError("SerialUdpSendAfterByteError"));
				}

				// Send After Time must be within acceptable range
				if (udpSatEnabled_UIC.isSelected())
				{
					// With the time trigger on, the value is tested against 1 to 65535.
					if(!ValidationHelper.isValidRange(udpSatValue_UIC.getText(), 0x00000001, 0x0000FFFF))
					{
						errors.add(new ValidationError("SerialUdpSendAfterTimeError"));
					}
				}

				// Send To - each destination must be valid
				for(int i = 0; i<MAXDESTINATIONS; i++)
				{
					// Every row's address and port are checked, enabled or not; each error carries
					// the 1-based row number, so index 5 reports "6".
					if(!ValidationHelper.isValidIPAddress(udpSendToAddress_UIC[i].getText()))
					{
						errors.add(new ValidationError("SerialUdpDestinationAddressError", new Serializable[]{String.valueOf(i+1)}));
					}

					if(!ValidationHelper.isValidNetworkPort(udpSendToPort_UIC[i].getText()))
					{
						errors.add(new ValidationError("SerialUdpDestinationPortError", new Serializable[]{String.valueOf(i+1)}));
					}


					// Each enabled destination must be valid
					if(udpSendToEnabled_UIC[i].isSelected())
					{

						// Enabled rows must also not send to the all-zero address; getByName turns
						// both texts into addresses so the comparison is between addresses rather
						// than strings.
						if (InetAddress.getByName(udpSendToAddress_UIC[i].getText()).equals(InetAddress.getByName("0.0.0.0")))
						{
							errors.add(new ValidationError("SerialUdpDestinationAddressError", new Serializable[]{String.valueOf(i+1)}));
						}

						// Enabled rows also need a port above zero; a parse or lookup exception
						// jumps to the catch below, which skips every check after it.
						if(Integer.parseInt(udpSendToPort_UIC[i].getText()) <= 0)
						{
							errors.add(new ValidationError("SerialUdpDestinationPortError", new Serializable[]{String.valueOf(i+1)}));
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// The exception is only logged and adds no ValidationError; errors collected before it
			// stay in the collection.
			System.out.println("Caught Exception in SerialUdpView::validationChanges()");
			e.printStackTrace();
		}
	}


	/**
	 * @see com.pelviza.config.ui.ConfigViewImpl#getChanges(KvpNode, KvpNode)
	 */
	public void getChanges(KvpNode settingChanges, KvpNode stateChanges) {

		// Merge the local view changes into the
		// settingChanges which will be used to update the device.
		settingChanges.merge(viewSettingTree,false);
	}


	/**
	 * @see com.pelviza.config.ui.ConfigViewImpl#commitChanges()
	 */
	public void commitChanges() {
		// Reset the setting tree changed state after a commit.
		viewSettingTree.resetChanged();
	}


	/**
	 * @see com.pelviza.config.ui.ConfigViewImpl#cancelChanges()
	 */
	public void cancelChanges() throws DeviceCommandException {
		// Reload the view setting tree and update the controls from it
		refreshViewData();
		// Must follow refreshViewData, because the controls are refilled from the fields it
		// re-caches from the device.
		refreshViewControls();
	}

}
