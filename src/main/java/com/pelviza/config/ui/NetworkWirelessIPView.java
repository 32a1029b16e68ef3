/*
 * Edits how a single network interface gets its address: DHCP or manual IP, subnet mask and
 * gateway, plus an auto-IP flag, all read from the target's "interface" setting group. setupLayout
 * builds the shared listener once. refreshViewContent then rebuilds the controls, refreshViewData
 * merges the six settings into viewSettingTree, and refreshViewControls copies those values into
 * the controls. Content must be built before refreshViewControls runs, or the controls it uses are
 * still null. User edits go through the listener back into the KvpFields, and validateChanges
 * checks them before they are applied.
 */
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

public class NetworkWirelessIPView extends RciConfigView
{
	/* === Member Variable Declarations === */
	
	private ControlChangeAdapter fieldListener;

	private GridContentPanel content;
	private GridContentPanel manualContent;
	
	// Declare components for IP Address fields the user can edit.
	private KvpField ipAssignStaticKvpField;
	private KvpField ipAssignDhcpKvpField;
	private KvpField ipAddressKvpField;
	private KvpField subnetMaskKvpField;
	private KvpField gatewayKvpField;
	private KvpField autoIPField;
	
	/**
	 * Both buttons join one ButtonGroup in refreshViewContent, so selecting one clears the other.
	 */
	private JRadioButton ipAssignDhcp_UIC;
	private JRadioButton ipAssignManual_UIC;
	
	private JTextField ipAddress_UIC;
	private JTextField subnetMask_UIC;
	private JTextField gateway_UIC;
	private JCheckBox autoIP_UIC;

	/* === Constructor === */
	
	public NetworkWirelessIPView() throws Exception
	{
		super(true);

		// Setup the flags to indicate how this class works.
		setIncludeSettingsFields(true);

		// Lay-out the view skeleton (no data shown yet--just set up the containers).
		setupLayout();
	}
	
	public String getName()
	{
		return "NetworkWirelessIPView";
	}
	
	public Component getViewContent()
	{
		return this.content;
	}
	
	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{
		try {
			// With one target every manual field is checked. With several targets only the fields
			// the user changed are checked, since unchanged ones may differ from device to device.
			if(isSingleTarget()) {
				validateSingleDeviceChanges(errors);
			} else {
				validateMultipleDeviceChanges(errors);
			}
		} catch(Exception e) {
			System.out.println("Caught Exception in NetworkWirelessIPView::validationChanges()");
			e.printStackTrace();
		}
	}
	
	public void validateSingleDeviceChanges(Collection<ValidationError> errors) throws Exception {
		// If the Assign Method is Dhcp, return since we don't change any values.
		if(this.ipAssignDhcp_UIC.isSelected())
			return;

		// Validate IP Address.
		if(!ValidationHelper.isValidIPAddress(this.ipAddress_UIC.getText(), false)) {
			errors.add(new ValidationError("IpAddressValidationError"));
		}

		// Validate Subnet Mask.
		if(!ValidationHelper.isValidIPAddress(this.subnetMask_UIC.getText(), false)) {
			errors.add(new ValidationError("SubnetMaskValidationError"));
		}

		// Validate Gateway.
		if(this.gateway_UIC.getText().length() == 0) {
			this.gatewayKvpField.setStringValue("0.0.0.0");
		} else if(!ValidationHelper.isValidIPAddress(this.gateway_UIC.getText())) {
			errors.add(new ValidationError("GatewayValidationError"));
		}
	}
	
	public void validateMultipleDeviceChanges(Collection<ValidationError> errors) throws Exception {
		// If the Assign Method is Dhcp, return since we don't change any values.
		if(this.ipAssignDhcp_UIC.isSelected())
			return;

		// Validate IP Address.
		if(this.ipAddressKvpField.hasChanged() && !ValidationHelper.isValidIPAddress(this.ipAddress_UIC.getText(), false)) {
			errors.add(new ValidationError("IpAddressValidationError"));
		}

		// Validate Subnet Mask.
		if(this.subnetMaskKvpField.hasChanged() && !ValidationHelper.isValidIPAddress(this.subnetMask_UIC.getText(), false)) {
			errors.add(new ValidationError("SubnetMaskValidationError"));
		}

		// Validate Gateway.
		if(this.gatewayKvpField.hasChanged()) {
			if(this.gateway_UIC.getText().length() == 0) {
				this.gatewayKvpField.setStringValue("0.0.0.0");
			} else if(!ValidationHelper.isValidIPAddress(this.gateway_UIC.getText())) {
				errors.add(new ValidationError("GatewayValidationError"));
			}
		}
	}
	
	/* === RciConfigView Implementation === */
	
	@Override
	protected void refreshViewContent()
	{
		this.content.removeAll();

		if(this.getTarget() == null)
			return;

		this.content.addTextLine("IPAssignMethod");

		ButtonGroup group = new ButtonGroup();

		this.ipAssignDhcp_UIC = this.content.addJRadioButton("IPAssignDhcp", this.fieldListener);
		group.add(this.ipAssignDhcp_UIC);

		this.ipAssignManual_UIC = this.content.addJRadioButton("IPAssignManual", this.fieldListener);
		group.add(this.ipAssignManual_UIC);
		
		// The three address fields sit in their own panel, so a single setContainerEnabled call
		// turns them on or off together when the assign method changes.
		this.manualContent = new GridContentPanel(1);

		this.ipAddress_UIC = this.manualContent.addJTextField("IPAddress", "IPAddressDesc", 100, this.fieldListener);
		this.subnetMask_UIC = this.manualContent.addJTextField("SubnetMask", "SubnetMaskDesc", 100, this.fieldListener);
		this.gateway_UIC = this.manualContent.addJTextField("Gateway", "GatewayDesc", 100, this.fieldListener);
	
		// The documents are replaced before any text is set, so the values refreshViewControls
		// loads go through NetworkAddressDocument.
		ipAddress_UIC.setDocument(new NetworkAddressDocument());
		subnetMask_UIC.setDocument(new NetworkAddressDocument());
		gateway_UIC.setDocument(new NetworkAddressDocument());
		
		this.manualContent.addBlankLine();

		this.content.addSubPanel(manualContent);
		
		this.autoIP_UIC = this.content.addJCheckBox("autoIP", this.fieldListener);
		this.content.addTextLine("IPAssignManualCaveat");
		
		this.content.addVGlue();
	}

	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
		// Clearing first drops fields merged for an earlier target. Each mergeFrom call then reads
		// one key from the "interface" group of the target's internal tree.
		this.viewSettingTree.clear();
		
		this.ipAssignStaticKvpField = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "interface", "static");
		this.ipAssignDhcpKvpField = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "interface", "dhcp");

		this.ipAddressKvpField = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "interface", "ip");
		this.subnetMaskKvpField = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "interface", "subnet");
		this.gatewayKvpField = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "interface", "gateway");
		this.autoIPField = this.viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "interface", "autoip");
	}

	@Override
	protected void refreshViewControls()
	{
		this.ipAddress_UIC.setEnabled(ipAddressKvpField != null);
		if(this.ipAddressKvpField != null)
			this.ipAddress_UIC.setText(this.ipAddressKvpField.getStringValue());
		
		this.subnetMask_UIC.setEnabled(this.subnetMaskKvpField != null);
		if(this.subnetMaskKvpField != null)
			this.subnetMask_UIC.setText(this.subnetMaskKvpField.getStringValue());
	
		this.gateway_UIC.setEnabled(this.gatewayKvpField != null);
		if(this.gatewayKvpField != null)
			this.gateway_UIC.setText(this.gatewayKvpField.getStringValue());
		
		// Both radio buttons depend on the dhcp field alone; the static field does not affect
		// whether they are enabled.
		this.ipAssignDhcp_UIC.setEnabled(this.ipAssignDhcpKvpField != null);
		this.ipAssignManual_UIC.setEnabled(this.ipAssignDhcpKvpField != null);
		
		// If the dhcp value is empty, neither button is set and the manual panel stays disabled.
		// If parseOnOff yields true, DHCP is selected and the manual panel is disabled; if it
		// yields false, Manual is selected and the panel is enabled.
		if(this.ipAssignDhcpKvpField != null && this.ipAssignDhcpKvpField.getStringValue().length() > 0) {
			
			boolean dhcpState = RciProtocol.parseOnOff(this.ipAssignDhcpKvpField.getStringValue());
			
			this.ipAssignDhcp_UIC.setSelected(dhcpState);
			this.ipAssignManual_UIC.setSelected(!dhcpState);
			
			/* NOTE: The ipAssignStaticKvpField is not read here; if DHCP is
			 * not enabled, we assume it is Manual (Static) mode. */
			
			this.manualContent.setContainerEnabled(!dhcpState);
		} else {
			this.manualContent.setContainerEnabled(false);
		}
		
		this.autoIP_UIC.setEnabled(this.autoIPField != null);
		if(this.autoIPField != null) {
			boolean autoIPState = RciProtocol.parseOnOff(this.autoIPField.getStringValue());
			this.autoIP_UIC.setSelected(autoIPState);
		}
		
		// Without an IP address setting the whole view is disabled, including the radio buttons
		// and the auto-IP box that were just enabled above.
		if(this.ipAddressKvpField == null)
			this.content.setContainerEnabled(false);
	}

	/* === Helper Methods === */

	private void setupLayout()
	{
		this.content = new GridContentPanel(this.getName(), 1);
		
		this.fieldListener = new ControlChangeAdapter()
		{
			@Override
			public void changePerformed(Object source, ActionEvent event, FocusEvent focus)
			{
				// Either radio button fires this branch. It writes static and dhcp as opposites of
				// each other, so both settings stay consistent even though refreshViewControls
				// reads only dhcp.
				if(source == ipAssignDhcp_UIC || source == ipAssignManual_UIC) {
					ipAssignStaticKvpField.setStringValue(RciProtocol.onOffString(!ipAssignDhcp_UIC.isSelected()));
					ipAssignDhcpKvpField.setStringValue(RciProtocol.onOffString(ipAssignDhcp_UIC.isSelected()));

					manualContent.setContainerEnabled(!ipAssignDhcp_UIC.isSelected());
				} else if(source == ipAddress_UIC) {
					// Text is copied as typed; it is only checked later, in validateChanges.
					ipAddressKvpField.setStringValue(ipAddress_UIC.getText());
				} else if(source == subnetMask_UIC) {
					subnetMaskKvpField.setStringValue(subnetMask_UIC.getText());
				} else if(source == gateway_UIC) {
					gatewayKvpField.setStringValue(gateway_UIC.getText());
				} else if(source == autoIP_UIC) {
					autoIPField.setStringValue( RciProtocol.onOffString(autoIP_UIC.isSelected()));
				}
			}
		};
	}
}
