package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A ConfigView that displays basic network settings.
 */
public class NetworkBasicView extends RciConfigView {
	
	// views data
	private String name = "NetworkBasicView";
	
	
	// View controlls status
	private ControlChangeAdapter fieldListener;
	
	private GridContentPanel content;
	private GridContentPanel manualContent;

	private KvpField ipAssignStaticKvpField;
	private KvpField ipAssignDhcpKvpField;
	private KvpField ipAddressKvpField;
	private KvpField subnetMaskKvpField;
	private KvpField gatewayKvpField;
	private KvpField domainKvpField;
	private KvpField hostNameKvpField;
	private KvpField autoIPField;
	
	private JRadioButton ipAssignDhcp_UIC;
	private JRadioButton ipAssignManual_UIC;
	private JCheckBox autoIP_UIC;
	private JTextField ipAddress_UIC;
	private JTextField subnetMask_UIC;
	private JTextField gateway_UIC;
	private JTextField domain_UIC;
	private JTextField hostName_UIC;


	public NetworkBasicView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Component getViewContent () {
		return content;
	}
	
	
	public void validateChanges(Collection<ValidationError> validationErrors) {
		try {
			// A single target checks every manual field, while multiple targets check only the
			// fields that were edited.
			if(isSingleTarget()){
				validateSingleDeviceChanges(validationErrors);
			} else {
				validateMultipleDeviceChanges(validationErrors);
			}
		} catch(Exception e) {
			System.out.println("Caught Exception in NetworkBasicView::validationChanges()");
			e.printStackTrace();
		}
	}

	public void validateSingleDeviceChanges(Collection<ValidationError> validationErrors) throws Exception {
		
		// Static IP
		if(ipAssignDhcp_UIC.isSelected()) {
			// dhcp selected, don't need to do any validation
			return;
		} else {
			// With manual assignment selected, the address and subnet must both pass the check.
			// The false argument is passed to ValidationHelper.
			if(!(ValidationHelper.isValidIPAddress(ipAddress_UIC.getText(),false))){
				validationErrors.add(new ValidationError("IpAddressValidationError"));
			}
			if(!(ValidationHelper.isValidIPAddress(subnetMask_UIC.getText(),false))){
				validationErrors.add(new ValidationError("SubnetMaskValidationError"));
			}		
			// Gateway address is optional.
			if (gateway_UIC.getText().length() == 0) {
				// if the field is empty, set it to 0.0.0.0, the default.
				gatewayKvpField.setStringValue("0.0.0.0");
			} else {
				if(!(ValidationHelper.isValidIPAddress(gateway_UIC.getText()))){
					validationErrors.add(new ValidationError("GatewayValidationError"));
				}
			}
		}
	}

	public void validateMultipleDeviceChanges(Collection<ValidationError> validationErrors) throws Exception {

		// Static IP
		if(ipAssignDhcp_UIC.isSelected()) {
			// dhcp selected, don't need to do any validation
			return;
		} else {
			// Only settings that were changed need to be validated

			// ip address changed?
			if (ipAddressKvpField.hasChanged()) {
				if(!(ValidationHelper.isValidIPAddress(ipAddress_UIC.getText(),false))){
					validationErrors.add(new ValidationError("IpAddressValidationError"));
				}
			}
			// subnet mask changed?
			if (subnetMaskKvpField.hasChanged()) {
				if(!(ValidationHelper.isValidIPAddress(subnetMask_UIC.getText(),false))){
					validationErrors.add(new ValidationError("SubnetMaskValidationError"));
				}		
			}
			// Gateway address is optional.
			if (gatewayKvpField.hasChanged()) {
				if (gateway_UIC.getText().length() == 0) {
					// if the field is empty, set it to 0.0.0.0, the default.
					gatewayKvpField.setStringValue("0.0.0.0");
				} else {
					if(!(ValidationHelper.isValidIPAddress(gateway_UIC.getText()))){
						validationErrors.add(new ValidationError("GatewayValidationError"));
					}
				}
			}
		}
	}

	protected void refreshViewContent(){
		// All controls are rebuilt from scratch. The control fields are replaced each time, so
		// refreshViewControls must run after this to fill the new controls.
		content.removeAll();
		
		// If there is no target selected, done.  Otherwise more work needs to be done.
		if (getTarget() == null)
			return;

		
		content.addTextLine("IPAssignMethod");
		ButtonGroup group = new ButtonGroup();
		ipAssignDhcp_UIC = content.addJRadioButton("IPAssignDhcp", fieldListener );
		group.add(ipAssignDhcp_UIC);
		ipAssignManual_UIC = content.addJRadioButton("IPAssignManual", fieldListener);
		group.add(ipAssignManual_UIC);
		manualContent = new GridContentPanel(1);
		ipAddress_UIC = manualContent.addJTextField("IPAddress", "IPAddressDesc", 100, fieldListener);
		subnetMask_UIC = manualContent.addJTextField("SubnetMask", "SubnetMaskDesc", 100, fieldListener);
		gateway_UIC = manualContent.addJTextField("Gateway", "GatewayDesc", 100, fieldListener);
		// Replacing the document discards any earlier text. The text is set later in
		// refreshViewControls.
		ipAddress_UIC.setDocument(new NetworkAddressDocument());
		subnetMask_UIC.setDocument(new NetworkAddressDocument());
		gateway_UIC.setDocument(new NetworkAddressDocument());
		manualContent.addBlankLine();
		content.addSubPanel(manualContent);
		autoIP_UIC = content.addJCheckBox("autoIP", fieldListener);
		content.addTextLine("IPAssignManualCaveat");
		content.addVGlue();
	}
	
	
	protected void refreshViewData() throws DeviceCommandException {
		// fetch new data
		viewSettingTree.clear();

		// A null result means the target lacks that setting. refreshViewControls disables the
		// matching control in that case.
		ipAssignStaticKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"boot", "static");
		ipAssignDhcpKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"boot", "dhcp");
		ipAddressKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"boot", "ip");
		subnetMaskKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"boot", "subnet");
		gatewayKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"boot", "gateway");
		domainKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"network", "domain");
		autoIPField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
														"boot", "autoip");
	}

	
	
	/*
	 * Update the controls in the view with the field data.
	 * This needs to use the in-memory field data structure to update fields.
	 * Override this if you have fields that do not map directly to kvps
	 * or if there are multiple dependencies between field and controls.
	 */
	protected void refreshViewControls(){
		ipAddress_UIC.setEnabled( ipAddressKvpField != null );
		if (ipAddressKvpField != null) {
			ipAddress_UIC.setText(ipAddressKvpField.getStringValue());
		}
		subnetMask_UIC.setEnabled( subnetMaskKvpField != null );
		if (subnetMaskKvpField != null) {
			subnetMask_UIC.setText(subnetMaskKvpField.getStringValue());
		}
		gateway_UIC.setEnabled( gatewayKvpField != null );
		if (gatewayKvpField != null) {
			gateway_UIC.setText(gatewayKvpField.getStringValue());
		}
		// IP Assign
		ipAssignDhcp_UIC.setEnabled(ipAssignDhcpKvpField != null);
		// Both radio buttons depend on the dhcp setting, because the static setting is always
		// written as its complement.
		ipAssignManual_UIC.setEnabled(ipAssignDhcpKvpField != null);
		// An empty dhcp value selects neither button and leaves the manual address panel disabled.
		if(ipAssignDhcpKvpField != null && ipAssignDhcpKvpField.getStringValue().length() > 0) {
			boolean dhcpChecked = RciProtocol.parseOnOff(ipAssignDhcpKvpField.getStringValue());
			ipAssignDhcp_UIC.setSelected( dhcpChecked );
			ipAssignManual_UIC.setSelected( ! dhcpChecked );
			// The manual address fields are editable only when DHCP is off.
			manualContent.setContainerEnabled( ! dhcpChecked );
		} else {
			manualContent.setContainerEnabled( false );
		}

		autoIP_UIC.setEnabled(autoIPField != null);
		if (autoIPField != null) {
			boolean autoIPChecked = RciProtocol.parseOnOff(autoIPField.getStringValue());
			autoIP_UIC.setSelected(autoIPChecked);
		}
		
		// The page runs on top of the per-field enabling above, so a missing IP address setting
		// turns everything off.
		if (ipAddressKvpField == null) {
			// IP Address is required: disable entire page
			content.setContainerEnabled(false);
		}
		
	}
	
	// Utilities
	private void setupLayout() {
		content = new GridContentPanel(this.getName(), 1);

		// Listener that is on all the controls.  When the control fires a change, it calls this listener
		fieldListener = new ControlChangeAdapter() {
			public void changePerformed(Object source, ActionEvent e, FocusEvent f) {
				// update the data field associate with the UI control that changed
				if (source == ipAssignDhcp_UIC || source == ipAssignManual_UIC) {
					// Static and DHCP are always written as opposites of the DHCP button state,
					// and the manual panel follows that state.
					ipAssignStaticKvpField.setStringValue( RciProtocol.onOffString(! ipAssignDhcp_UIC.isSelected()));
					ipAssignDhcpKvpField.setStringValue( RciProtocol.onOffString(ipAssignDhcp_UIC.isSelected()));
					manualContent.setContainerEnabled( ! ipAssignDhcp_UIC.isSelected() );
				} else if (source == ipAddress_UIC) {
					ipAddressKvpField.setStringValue(ipAddress_UIC.getText());
				} else if (source == subnetMask_UIC) {
					subnetMaskKvpField.setStringValue(subnetMask_UIC.getText());
				} else if (source == gateway_UIC) {
					gatewayKvpField.setStringValue(gateway_UIC.getText());
				} else if (source == domain_UIC) {
					domainKvpField.setStringValue(domain_UIC.getText());
				} else if (source == hostName_UIC) {
					hostNameKvpField.setStringValue(hostName_UIC.getText());
				} else if (source == autoIP_UIC) {
					autoIPField.setStringValue(RciProtocol.onOffString(autoIP_UIC.isSelected()));
				}
			}
		};	

	}


	
}
