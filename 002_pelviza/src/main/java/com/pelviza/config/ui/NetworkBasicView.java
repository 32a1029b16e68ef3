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
 * A view that edits the basic network settings of a device: DHCP or manual
 * IP assignment, IP address, subnet mask, gateway and auto IP. It updates
 * the UI components in the refreshViewContent, refreshViewData, and
 * refreshViewControls methods.
 */
public class NetworkBasicView extends RciConfigView {

	/**
	 * The default display name; setName lets several instances on one tabbed pane show different
	 * names.
	 */
	private String name = "NetworkBasicView";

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

	
	// the UI components
	private JRadioButton ipAssignDhcp_UIC;
	private JRadioButton ipAssignManual_UIC;
	private JCheckBox autoIP_UIC;
	private JTextField ipAddress_UIC;
	private JTextField subnetMask_UIC;
	private JTextField gateway_UIC;
	private JTextField domain_UIC;
	private JTextField hostName_UIC;

	/**
	 * Creates the NetworkBasicView instance.
	 *
	 * @throws Exception
	 */
	public NetworkBasicView() throws Exception {
		// Settings fields are enabled before the layout is built.
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}

	
	/**
	 * Returns the display name of this view.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the display name of this network basic view so that
	 * different instances of this view can appear on a common
	 * tabbed pane with different names.
	 *
	 * @param name Display name for this view.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the content panel of this view.
	 */
	public Component getViewContent() {
		return this.content;
	}

	/** 
	 * Validates the user's edits, for a single target or for several targets.
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		// Exceptions are printed and swallowed, so a failure adds no validation error.
		try {
			if (isSingleTarget())
				validateSingleDeviceChanges(errors);
			else
				validateMultipleDeviceChanges(errors);
		} catch(Exception ex) {
			System.out.println("Caught Exception in NetworkBasicView::validationChanges()");
			ex.printStackTrace();
		}
	}
	
	/**
	 * With DHCP selected, nothing is validated and any typed manual values are not checked.
	 */
	public void validateSingleDeviceChanges(Collection<ValidationError> errors) throws Exception {
		
		// if dhcp is selected, then we have no values to validate.
		if (this.ipAssignDhcp_UIC.isSelected()) {
			return;
		}
		
		// validate ip address
		if (!ValidationHelper.isValidIPAddress(this.ipAddress_UIC.getText(), false)) {
			ValidationError error = new ValidationError("IpAddressValidationError");
			errors.add(error);
		}
		
		// validate subnet mask
		if (!ValidationHelper.isValidIPAddress(this.subnetMask_UIC.getText(), false)) {
			ValidationError error = new ValidationError("SubnetMaskValidationError");
			errors.add(error);
		}
		
		// validate gateway; an empty gateway is replaced with 0.0.0.0.
		if (gateway_UIC.getText().length() == 0) {
			gatewayKvpField.setStringValue("0.0.0.0");
		} else if (!ValidationHelper.isValidIPAddress(this.gateway_UIC.getText())) {
			ValidationError error = new ValidationError("GatewayValidationError");
			errors.add(error);
		}
		
	}

	public void validateMultipleDeviceChanges(Collection<ValidationError> errors) throws Exception {
		
		// if dhcp is selected, then we have no values to validate.
		if (this.ipAssignDhcp_UIC.isSelected()) {
			return;
		}
		
		// validate ip address, but only if the setting has changed. in a multi-device
		// target, the targets may not share an identical ip address, so an unedited
		// field is not validated.
		if (this.ipAddressKvpField.hasChanged()
			&& !ValidationHelper.isValidIPAddress(this.ipAddress_UIC.getText(), false)) {
			ValidationError error = new ValidationError("IpAddressValidationError");
			errors.add(error);
		}
		
		// validate subnet mask, but only if the setting has changed.
		if (this.subnetMaskKvpField.hasChanged()
			&& !ValidationHelper.isValidIPAddress(this.subnetMask_UIC.getText(), false)) {
			ValidationError error = new ValidationError("SubnetMaskValidationError");
			errors.add(error);
		}
		
		// validate gateway, but only if the setting has changed. an empty gateway
		// is replaced with 0.0.0.0.
		if (this.gatewayKvpField.hasChanged()) {
			// The empty-gateway default is applied only after the user has changed the field.
			if (gateway_UIC.getText().length() == 0) {
				gatewayKvpField.setStringValue("0.0.0.0");
			} else if (!ValidationHelper.isValidIPAddress(this.gateway_UIC.getText())) {
				ValidationError error = new ValidationError("GatewayValidationError");
				errors.add(error);
			}
		}
		
	}
	/**
	 * Rebuilds the UI components of this view.
	 */
	@Override
	protected void refreshViewContent() {

		// remove all components from the UI content area
		// during device switch to a new device
		this.content.removeAll();

		// if no device is selected, do nothing more
		if (getTarget() == null){
			// With no target, the controls stay as they were and may refer to components no longer
			// shown.
			return;
		}

		this.content.addTextLine("IPAssignMethod");

		// the button group makes the two radio buttons exclusive.
		ButtonGroup group = new ButtonGroup();
			
		// add the ip assign dhcp radio button
		this.ipAssignDhcp_UIC = this.content.addJRadioButton("IPAssignDhcp", this.fieldListener);
		group.add(this.ipAssignDhcp_UIC);
		
		// add the ip assign manual radio button
		this.ipAssignManual_UIC = this.content.addJRadioButton("IPAssignManual", this.fieldListener);
		group.add(this.ipAssignManual_UIC);

		// this is for children of the ip assign manual button.
		// if the dhcp radio button is selected, the following elements
		// are disabled. if the manual radio button is selected, they
		// are enabled.
		this.manualContent = new GridContentPanel(1);
		
		// The manual fields go in their own sub panel so one call enables or disables all three.
		this.ipAddress_UIC = manualContent.addJTextField("IPAddress", "IPAddressDesc", 100, this.fieldListener);	
		this.subnetMask_UIC = manualContent.addJTextField("SubnetMask", "SubnetMaskDesc", 100, this.fieldListener);
		this.gateway_UIC = manualContent.addJTextField("Gateway", "GatewayDesc", 100, this.fieldListener);
		
		// these document types filter the user's input.
		this.ipAddress_UIC.setDocument(new NetworkAddressDocument());
		this.subnetMask_UIC.setDocument(new NetworkAddressDocument());
		this.gateway_UIC.setDocument(new NetworkAddressDocument());	
		
		manualContent.addBlankLine();
		content.addSubPanel(manualContent);

		// auto ip checkbox
		this.autoIP_UIC = this.content.addJCheckBox("autoIP", this.fieldListener);
		

		this.content.addTextLine("IPAssignManualCaveat");
		content.addVGlue();
		
	}

	/**
	 * Loads the kvp fields of this view from the target's setting tree.
	 */
	@Override
	protected void refreshViewData() throws DeviceCommandException {

		// clear previous user edits for this kvp node
		// in the device's private setting tree
		viewSettingTree.clear();

		
		// get the kvp nodes (settings) shown by this view
		this.ipAssignStaticKvpField =
			viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "static");
		
		// mergeFrom may return null when the target lacks a setting; refreshViewControls disables
		// the matching control in that case.
		this.ipAssignDhcpKvpField = 
				viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "dhcp");

		this.ipAddressKvpField =
				viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "ip");
		
		this.subnetMaskKvpField = 
				viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "subnet");
		
		this.gatewayKvpField = 
				viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "gateway");
		
		// The domain field is loaded but no domain control is created, and the host-name field is
		// never assigned.
		this.domainKvpField = 
				viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "network", "domain");
		
		// the auto ip setting
		this.autoIPField =
				viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "autoip");
		
	}

	/**
	 * Updates the UI components from the kvp fields.
	 */
	@Override
	protected void refreshViewControls() {

		// each UI element is enabled only if its kvp node is found
		// in the data model.

		// load the ip address
		this.ipAddress_UIC.setEnabled(ipAddressKvpField != null);
		// Each text field is enabled only when its kvp field exists.
		if (this.ipAddressKvpField != null) {
			this.ipAddress_UIC.setText(this.ipAddressKvpField.getStringValue());
		}
		
		// set subnet mask
		this.subnetMask_UIC.setEnabled(subnetMaskKvpField != null);
		if (this.subnetMaskKvpField != null) {
			this.subnetMask_UIC.setText(this.subnetMaskKvpField.getStringValue());
		}
		
		// set gateway
		this.gateway_UIC.setEnabled(gatewayKvpField != null);
		if (this.gatewayKvpField != null) {
			this.gateway_UIC.setText(this.gatewayKvpField.getStringValue());
		}
		
		// the radio buttons are enabled if the dhcp setting exists.
		this.ipAssignDhcp_UIC.setEnabled(this.ipAssignDhcpKvpField != null);
		// Both radio buttons depend on the DHCP field alone; the static field is not checked here.
		this.ipAssignManual_UIC.setEnabled(this.ipAssignDhcpKvpField != null);
		
		// An empty DHCP value leaves both buttons unselected and the manual fields disabled.
		if (this.ipAssignDhcpKvpField != null
				&& this.ipAssignDhcpKvpField.getStringValue().length() > 0) {
			
			boolean dhcpenabled = RciProtocol.parseOnOff(this.ipAssignDhcpKvpField.getStringValue());
			
			// if dhcp is on, then the manual button is off
			this.ipAssignDhcp_UIC.setSelected(dhcpenabled);
			this.ipAssignManual_UIC.setSelected(!dhcpenabled);
			
			// the manual fields are enabled only when dhcp is off.
			this.manualContent.setContainerEnabled(!dhcpenabled);
		} else {
			
			// dhcp setting missing or empty: disable the manual fields.
			this.manualContent.setContainerEnabled(false);
			
		}
		
		// get the autoip setting state.
		this.autoIP_UIC.setEnabled(autoIPField != null);
		if (this.autoIPField != null) {
			boolean autoip = RciProtocol.parseOnOff(this.autoIPField.getStringValue());
			this.autoIP_UIC.setSelected(autoip);
		}
		
		
		// if the ipaddress kvp field is not available, none of the other fields are available.
		if (this.ipAddressKvpField == null) {
			// A missing IP address field disables the whole content panel, including controls
			// enabled above.
			content.setContainerEnabled(false);
		}
		
	}

	/**
	 * Set up the UI components. The UI is dynamically created and modified in
	 * refreshViewContent() when the user selects a new device or new item of
	 * interest.
	 */
	private void setupLayout() {
		// top level layout; the manual settings are added to it as a sub panel
		// so that they can be enabled and disabled together.
		this.content = new GridContentPanel(getName(), 1);

		// copies each changed control's value into its kvp field.
		this.fieldListener = new ControlChangeAdapter() {
			
			
			/**
			 * Updates the kvp field belonging to the changed control.
			 */
			@Override
			public void changePerformed(Object ctrl, ActionEvent evt, FocusEvent f) {
				// Either radio button rewrites the DHCP setting and, when present, the static
				// setting, always as opposites.
				if (ctrl == ipAssignDhcp_UIC || ctrl == ipAssignManual_UIC) {
					
					// the radio buttons set the dhcp setting and, if present, the static setting.
					if (ipAssignStaticKvpField != null)
						ipAssignStaticKvpField.setStringValue(RciProtocol.onOffString(!ipAssignDhcp_UIC.isSelected()));
					ipAssignDhcpKvpField.setStringValue(RciProtocol.onOffString(ipAssignDhcp_UIC.isSelected()));
					
					// the manual fields are enabled only when dhcp is off.
					manualContent.setContainerEnabled(!ipAssignDhcp_UIC.isSelected());
				} else if (ctrl == ipAddress_UIC) {

					// Each text change is copied unchanged; validation happens later in
					// validateChanges.
					ipAddressKvpField.setStringValue(ipAddress_UIC.getText());
					 
				} else if (ctrl == subnetMask_UIC) {

					subnetMaskKvpField.setStringValue(subnetMask_UIC.getText());
					
				} else if (ctrl == gateway_UIC) {

					gatewayKvpField.setStringValue(gateway_UIC.getText());
					 
				} else if (ctrl == domain_UIC) {

					// domain_UIC and hostName_UIC are never assigned in this class, so these
					// branches match only a null control.
					domainKvpField.setStringValue(domain_UIC.getText());
					 
				} else if (ctrl == hostName_UIC) {

					hostNameKvpField.setStringValue(hostName_UIC.getText());
					
				} else if (ctrl == autoIP_UIC) {

					autoIPField.setStringValue(RciProtocol.onOffString(autoIP_UIC.isSelected()));
				
				}
			}
		};
	}

}
