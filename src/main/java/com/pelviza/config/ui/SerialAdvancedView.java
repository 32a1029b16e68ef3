/*
 * Edits a device's TCP and UDP serial settings through a Swing panel of checkboxes and text fields
 * tied to key/value setting fields. The constructor builds the top panel and one shared listener.
 * refreshViewContent rebuilds the controls according to the device registry's socket-ID and
 * UDP-serial flags. refreshViewData copies the tcp_serial and udp_serial groups into
 * viewSettingTree and picks out their fields. refreshViewControls loads field values into the
 * controls and uses the controls refreshViewContent created, so that method must run first. The
 * listener writes user edits back into the fields, and validateChanges checks socket-ID lengths
 * and the idle timeout.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * This view is used to configure the <b>Advanced</b> <i>Serial</i> option
 * (<i>tcp_serial</i> and <i>udp_serial</i> settings group).
 * 
 */
public class SerialAdvancedView extends RciConfigView {

	/**
	 * Shared listener for every control. It is created in setupLayout from the constructor, before
	 * refreshViewContent passes it to each addJ... call.
	 */
	ControlChangeAdapter fieldListener;

	// content panels
	GridContentPanel content;
	/**
	 * Each sub-panel holds only the text field under its checkbox, so setContainerEnabled can grey
	 * out that field on its own.
	 */
	GridContentPanel tcpSocketIdContent;
	GridContentPanel tcpIdleTimeoutContent;
	GridContentPanel tcpConnectContent;
	GridContentPanel udpSocketIdContent;

	// configuration file fields
	KvpField tcpSocketIdEnabledKvpField;
	/**
	 * A field stays null when its group or child is missing; refreshViewControls then disables the
	 * matching control.
	 */
	KvpField tcpSocketIdKvpField;
	KvpField tcpIdleTimeoutKvpField;
	KvpField tcpDropDCDEnabledKvpField;
	KvpField tcpDropDSREnabledKvpField;
	KvpField udpSocketIdEnabledKvpField;
	KvpField udpSocketIdKvpField;

	// UI controls
	JCheckBox tcpSocketIdEnabled_UIC;
	JTextField tcpSocketId_UIC;
	JCheckBox tcpIdleTimeoutEnabled_UIC;
	JTextField tcpIdleTimeout_UIC;
	JCheckBox tcpDropDCDEnabled_UIC;
	JCheckBox tcpDropDSREnabled_UIC;
	JCheckBox udpSocketIdEnabled_UIC;
	JTextField udpSocketId_UIC;


	/**
	 * Basic constructor required by framework.
	 * 
	 * @throws Exception
	 */
	public SerialAdvancedView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		// The controls are built later, in refreshViewContent, because which controls appear
		// depends on the target's registry.
		setupLayout();
	}

	public String getName() {
		return "SerialAdvancedView";
	}

	public Component getViewContent() {
		return content;
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#validateChanges(java.util.Collection)
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		// An exception stops the remaining checks, but errors added before it stay in the
		// collection and the method still returns normally.
		try {
			// verify TCP socket ID is valid (only need to check if enabled)
			if (getTarget().getDeviceRegistry().isSocketIDEnabled() && tcpSocketIdEnabled_UIC.isSelected() &&
					(isSingleTarget() ||
							(isMultipleTarget() && tcpSocketIdKvpField.hasChanged())))
			{
				// check string length
				if ((tcpSocketId_UIC.getText().length() <= 0) ||
						(tcpSocketId_UIC.getText().length() > 40))
				{
					// Only lengths 1 to 40 pass: an empty ID fails, and so does a 41-character ID.
					// With several targets, only a field the user changed is checked, so an
					// untouched empty value raises no error.
					errors.add(new ValidationError("SerialTcpSocketIdError"));
				}
			}

			// verify TCP idle timeout is valid (only need to check if enabled)
			if (tcpIdleTimeoutEnabled_UIC.isSelected() &&
					(isSingleTarget() ||
							(isMultipleTarget() && tcpIdleTimeoutKvpField.hasChanged())))
			{
				// check number range
				if (!ValidationHelper.isValidUnsigned16(tcpIdleTimeout_UIC.getText()) ||
						(Integer.parseInt(tcpIdleTimeout_UIC.getText()) <= 0))
				{
					// The || short-circuits, so parseInt runs only on text that isValidUnsigned16
					// accepted. "0" is then rejected by the <= 0 test, while "300" passes.
					errors.add(new ValidationError("SerialTcpIdleTimeoutError"));
				}
			}
			
			// verify UDP socket ID is valid (only need to check if enabled)
			if (getTarget().getDeviceRegistry().isUDPSerialEnabled() && getTarget().getDeviceRegistry().isSocketIDEnabled() && udpSocketIdEnabled_UIC.isSelected() &&
					(isSingleTarget() ||
							(isMultipleTarget() && udpSocketIdKvpField.hasChanged())))
			{
				// check string length
				if ((udpSocketId_UIC.getText().length() <= 0) ||
						(udpSocketId_UIC.getText().length() > 40))
				{
					errors.add(new ValidationError("SerialUdpSocketIdError"));
				}
			}
		} catch (Exception e) { 
			System.out.println("Caught Exception in SerialAdvancedView::validationChanges()");
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
	 */
	@Override
	protected void refreshViewContent() {
		// Clearing first keeps repeated refreshes from stacking duplicate controls. With no
		// target, the panel stays empty.
		content.removeAll();

		if (getTarget() == null)
			return;

		// add the heading bar
		content.addHeadingBar("SerialAdvancedTcpHeading");

		// add the field components
		if (getTarget().getDeviceRegistry().isSocketIDEnabled()) {
			// Socket-ID controls exist only when the registry supports them. validateChanges and
			// refreshViewControls test the same flag before touching them.
			tcpSocketIdEnabled_UIC = content.addJCheckBox("TcpSocketIdEnabled", fieldListener);
			tcpSocketIdContent = new GridContentPanel(1);
			tcpSocketId_UIC = tcpSocketIdContent.addJTextField("TcpSocketId", "TcpSocketIdDesc", 100, fieldListener);
			content.addSubPanel(tcpSocketIdContent);
		}
		tcpIdleTimeoutEnabled_UIC = content.addJCheckBox("TcpIdleTimeoutEnabled", fieldListener);
		tcpIdleTimeoutContent = new GridContentPanel(1);
		tcpIdleTimeout_UIC = tcpIdleTimeoutContent.addJTextField("TcpIdleTimeout", "TcpIdleTimeoutDesc", 100, fieldListener);
		// limit number entered
		tcpIdleTimeout_UIC.setDocument(new IntegerDocument(0xFFFF));
		content.addSubPanel(tcpIdleTimeoutContent);
		tcpDropDCDEnabled_UIC = content.addJCheckBox("TcpDropOnDCDEnabled", fieldListener);
		tcpDropDSREnabled_UIC = content.addJCheckBox("TcpDropOnDSREnabled", fieldListener);
		
		// UDP configuration
		if (getTarget().getDeviceRegistry().isUDPSerialEnabled() && getTarget().getDeviceRegistry().isSocketIDEnabled()) {
			// The UDP section needs both the UDP-serial and socket-ID flags. The same pair guards
			// its use in validateChanges and refreshViewControls.
			content.addHeadingBar("SerialAdvancedUdpHeading");
			udpSocketIdEnabled_UIC = content.addJCheckBox("UdpSocketIdEnabled", fieldListener);
			udpSocketIdContent = new GridContentPanel(1);
			udpSocketId_UIC = udpSocketIdContent.addJTextField("UdpSocketId", "UdpSocketIdDesc", 100, fieldListener);
			content.addSubPanel(udpSocketIdContent);
		}

		// add field expansion glue
		content.addVGlue();
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewData()
	 */
	@Override
	protected void refreshViewData() throws DeviceCommandException {
		// Clearing stops groups from an earlier load from lingering. viewIndex selects which
		// indexed instance of each group is merged.
		viewSettingTree.clear();
		int viewIndex = getViewIndex();
		KvpNode serialGroupNode;

		// ************
		// * TCP Serial
		// ************
		serialGroupNode = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("tcp_serial", viewIndex), true);
		tcpIdleTimeoutKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("idle_timeout");
		
		tcpDropDCDEnabledKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("hangup_dcd");
		tcpDropDSREnabledKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("hangup_dsr");

		// Without socket-ID support, these two fields are left as they were and are never read,
		// because every use is behind the same flag.
		if (getTarget().getDeviceRegistry().isSocketIDEnabled()) {
			tcpSocketIdEnabledKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("socketid_state");
			tcpSocketIdKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("socketid_string");
		}

		// serialGroupNode is reused here for the udp_serial group.
		if (getTarget().getDeviceRegistry().isUDPSerialEnabled()) {
			// ************
			// * UDP Serial
			// ************
			serialGroupNode = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("udp_serial", viewIndex), true);
			// socket ID fields only for devices with socket ID support
			if (getTarget().getDeviceRegistry().isSocketIDEnabled()) {
				udpSocketIdEnabledKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("socketid_state");
				udpSocketIdKvpField = (serialGroupNode == null) ? null : serialGroupNode.getChild("socketid_string");
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
	 */
	@Override
	protected void refreshViewControls() {

		// activate/deactivate the containers regarding the TCP socket id enabled selection
		if (getTarget().getDeviceRegistry().isSocketIDEnabled()) {
			// The text field is enabled only when the setting exists, and its text is set only
			// then.
			tcpSocketId_UIC.setEnabled(tcpSocketIdKvpField != null);
			if (tcpSocketIdKvpField != null) {
				tcpSocketId_UIC.setText(tcpSocketIdKvpField.getStringValue());
			}

			tcpSocketIdEnabled_UIC.setEnabled(tcpSocketIdEnabledKvpField != null);
			if (tcpSocketIdEnabledKvpField != null) {
				// With several targets, an empty value shows the checkbox as selected. Otherwise
				// parseOnOff decides.
				if (isMultipleTarget() && tcpSocketIdEnabledKvpField.getStringValue().length() == 0) {
					tcpSocketIdEnabled_UIC.setSelected(true);
				} else {
					tcpSocketIdEnabled_UIC.setSelected(RciProtocol.parseOnOff(tcpSocketIdEnabledKvpField.getStringValue()));
				}
				// The sub-panel follows the checkbox, so a cleared box greys out the ID field.
				tcpSocketIdContent.setContainerEnabled(tcpSocketIdEnabled_UIC.isSelected());
			}
		}

		// No separate on/off field exists for the idle timeout. The checkbox is derived from the
		// number itself.
		tcpIdleTimeout_UIC.setEnabled(tcpIdleTimeoutKvpField != null);
		tcpIdleTimeoutEnabled_UIC.setEnabled(tcpIdleTimeoutKvpField != null);
		if (tcpIdleTimeoutKvpField != null) {
			// disabled if value represents 0
			if (isMultipleTarget() && tcpIdleTimeoutKvpField.getStringValue().length() == 0) {
				tcpIdleTimeoutEnabled_UIC.setSelected(true);
				tcpIdleTimeout_UIC.setText("");
			} else if (Integer.parseInt(tcpIdleTimeoutKvpField.getStringValue()) <= 0) {
				tcpIdleTimeoutEnabled_UIC.setSelected(false);
				tcpIdleTimeout_UIC.setText("");
			} else {
				tcpIdleTimeoutEnabled_UIC.setSelected(true);
				tcpIdleTimeout_UIC.setText(tcpIdleTimeoutKvpField.getStringValue());	
			}
			// The timeout text field is usable only while its checkbox is selected.
			tcpIdleTimeoutContent.setContainerEnabled(tcpIdleTimeoutEnabled_UIC.isSelected());
		}

		// The DCD and DSR checkboxes follow the same pattern: disabled when the field is missing,
		// selected for an empty multi-target value, otherwise parsed with parseOnOff.
		tcpDropDCDEnabled_UIC.setEnabled(tcpDropDCDEnabledKvpField != null);
		if (tcpDropDCDEnabledKvpField != null) {
			if (isMultipleTarget() && tcpDropDCDEnabledKvpField.getStringValue().length() == 0) {
				tcpDropDCDEnabled_UIC.setSelected(true);
			} else {
				tcpDropDCDEnabled_UIC.setSelected(RciProtocol.parseOnOff(tcpDropDCDEnabledKvpField.getStringValue()));
			}
		}

		tcpDropDSREnabled_UIC.setEnabled(tcpDropDSREnabledKvpField != null);
		if (tcpDropDSREnabledKvpField != null) {
			if (isMultipleTarget() && tcpDropDSREnabledKvpField.getStringValue().length() == 0) {
				tcpDropDSREnabled_UIC.setSelected(true);
			} else {
				tcpDropDSREnabled_UIC.setSelected(RciProtocol.parseOnOff(tcpDropDSREnabledKvpField.getStringValue()));
			}
		}

		// UDP controls
		if (getTarget().getDeviceRegistry().isUDPSerialEnabled() && getTarget().getDeviceRegistry().isSocketIDEnabled()) {
			// These UDP controls exist because this block uses the same condition that
			// refreshViewContent used to create them.
			udpSocketId_UIC.setEnabled(udpSocketIdKvpField != null);
			if (udpSocketIdKvpField != null) {
				udpSocketId_UIC.setText(udpSocketIdKvpField.getStringValue());
			}

			udpSocketIdEnabled_UIC.setEnabled(udpSocketIdEnabledKvpField != null);
			if (udpSocketIdEnabledKvpField != null) {
				if (isMultipleTarget() && udpSocketIdEnabledKvpField.getStringValue().length() == 0) {
					udpSocketIdEnabled_UIC.setSelected(true);
				} else {
					udpSocketIdEnabled_UIC.setSelected(RciProtocol.parseOnOff(udpSocketIdEnabledKvpField.getStringValue()));
				}
				udpSocketIdContent.setContainerEnabled(udpSocketIdEnabled_UIC.isSelected());
			}
		}
		
		// disable the whole view when no TCP socket id field is available
		if (getTarget().getDeviceRegistry().isSocketIDEnabled() && tcpSocketIdKvpField == null)
			content.setContainerEnabled(false);
	}

	/**
	 * Setups the layout for the view component.
	 */
	private void setupLayout() {
		// Create the top-level content panel
		content = new GridContentPanel(getName(), 1);

		// define event listener used for setting controls by the user
		fieldListener = new ControlChangeAdapter() {
			// The handler matches the source by identity, and each control updates only its own
			// field.
			@Override
			public void changePerformed(Object source, ActionEvent e, FocusEvent f) {

				if (source == tcpSocketIdEnabled_UIC) {
					// The checkbox stores an on/off string made by onOffString and toggles its
					// sub-panel in the same step.
					tcpSocketIdEnabledKvpField.setStringValue(RciProtocol.onOffString(tcpSocketIdEnabled_UIC.isSelected()));
					tcpSocketIdContent.setContainerEnabled(tcpSocketIdEnabled_UIC.isSelected());
				} 
				
				else if (source == tcpSocketId_UIC) {
					tcpSocketIdKvpField.setStringValue(tcpSocketId_UIC.getText());
				} 
				
				else if (source == tcpIdleTimeoutEnabled_UIC) {
					// Unchecking stores "0", which refreshViewControls reads back as disabled.
					// Checking copies the current text, which is blank right after a refresh of a
					// zero value, so "" is stored until the user types a number.
					tcpIdleTimeoutKvpField.setStringValue(tcpIdleTimeoutEnabled_UIC.isSelected() ? tcpIdleTimeout_UIC.getText() : "0");
					tcpIdleTimeoutContent.setContainerEnabled(tcpIdleTimeoutEnabled_UIC.isSelected());
				} 
				
				else if (source == tcpIdleTimeout_UIC) {
					tcpIdleTimeoutKvpField.setStringValue(tcpIdleTimeout_UIC.getText());
				} 
				
				else if (source == tcpDropDCDEnabled_UIC) {
					tcpDropDCDEnabledKvpField.setStringValue(RciProtocol.onOffString(tcpDropDCDEnabled_UIC.isSelected()));
				} 
				
				else if (source == tcpDropDSREnabled_UIC) {
					tcpDropDSREnabledKvpField.setStringValue(RciProtocol.onOffString(tcpDropDSREnabled_UIC.isSelected()));
				} 
				
				// UDP controls
				else if (source == udpSocketIdEnabled_UIC) {
					udpSocketIdEnabledKvpField.setStringValue(RciProtocol.onOffString(udpSocketIdEnabled_UIC.isSelected()));
					udpSocketIdContent.setContainerEnabled(udpSocketIdEnabled_UIC.isSelected());
				} 
				
				else if (source == udpSocketId_UIC) {
					// This is the only branch that guards against a null field. The others assume
					// their field was found.
					if (udpSocketIdKvpField != null) udpSocketIdKvpField.setStringValue(udpSocketId_UIC.getText());
				} 
			}
		};
	}
}
