/*
 * Shows a device's IP assignment choice (DHCP or manual), along with the manual address, subnet
 * mask, gateway and optional DNS fields. Each control is bound to a setting field drawn from the
 * target's internal setting tree. refreshViewContent builds the controls, refreshViewData merges
 * the "boot", "dns" and "network" settings into viewSettingTree, and refreshViewControls reads
 * both to fill and enable the controls, so it has to run after the other two. The shared
 * fieldListener writes each control edit back into its setting field. validateChanges checks those
 * edits, and with several targets it checks only fields that have changed.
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * View for network settings.
 */
public class NetworkBasicView extends RciConfigView {
    /**
     * One listener serves every control; it is created in setupLayout before any control exists
     * and is passed to each control that refreshViewContent builds.
     */
    private ControlChangeAdapter fieldListener;

    // layout panel
    private GridContentPanel content;

    // sub-panels
    GridContentPanel manualContent;

    // the Kvp Cache
    KvpField ipAssignStaticKvpField;
    /**
     * Each of these holds whatever mergeFrom returned in refreshViewData; when one is null, the
     * code below disables or skips the matching control.
     */
    KvpField ipAssignDhcpKvpField;
    KvpField ipAssignAutoipKvpField;
    KvpField ipAddressKvpField;
    KvpField subnetMaskKvpField;
    KvpField gatewayKvpField;
    KvpField primaryDnsKvpField;
    KvpField secondaryDnsKvpField;
    KvpField domainKvpField;
    KvpField hostNameKvpField;

    // the UI Components
    JRadioButton ipAssignDhcp_UIC;
    JRadioButton ipAssignManual_UIC;
    JTextField ipAddress_UIC;
    JTextField subnetMask_UIC;
    JTextField gateway_UIC;
    JTextField primaryDns_UIC;
    /**
     * These are assigned only when the device registry reports DNS enabled, and every later use
     * sits behind the same check.
     */
    JTextField secondaryDns_UIC;
    JTextField domain_UIC;
    JTextField hostName_UIC;

    /**
     * Creates the network view.
     *
     * @throws Exception if a problem is encountered.
     */
    public NetworkBasicView() throws Exception {
        super(true);
        setIncludeSettingsFields(true);
        // This creates content and fieldListener, which refreshViewContent relies on being
        // non-null.
        setupLayout();
    }

    public String getName() {
        return "NetworkBasicView";
    }

    public Component getViewContent() {
        return content;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelviza.config.ui.RciConfigView#validateChanges(java.util.Collection)
     */
    @Override
    public void validateChanges(Collection<ValidationError> errors) {
        // A single target gets every manual field checked, while several targets get only the
        // changed ones. Any exception is printed and swallowed: errors added before it stay in the
        // collection and the remaining checks are skipped.
        try {
            if(isSingleTarget())
                validateSingleDeviceChanges(errors);
            else
                validateMultipleDeviceChanges(errors);
        } catch (Exception e) {
            System.out.println("Caught Exception in NetworkBasicView::validationChanges()");
            e.printStackTrace();
        }
    }

    public void validateSingleDeviceChanges(Collection<ValidationError> errors)
        throws Exception
    {
        // When DHCP is selected the manual fields are never checked, so bad text left in them is
        // not reported.
        if (ipAssignDhcp_UIC.isSelected())
            return;

        // IpAddress
        if (!ValidationHelper.isValidIPAddress(ipAddress_UIC.getText(),
                                                   false)) {
            errors.add(new ValidationError("IpAddressValidationError"));
        }

        // SubnetMask
        if (!ValidationHelper.isValidIPAddress(subnetMask_UIC.getText(),
                                                   false)) {
            errors.add(new ValidationError("SubnetMaskValidationError"));
        }

        // Gateway
        if(gateway_UIC.getText().length() == 0) {
            if(gatewayKvpField != null)
                gatewayKvpField.setStringValue("0.0.0.0");
        } else {
            if (!ValidationHelper.isValidIPAddress(gateway_UIC.getText())) {
                errors.add(new ValidationError("GatewayValidationError"));
            }
        }

        // Primary/secondary DNS
        if (getTarget().getDeviceRegistry().isDNSEnabled()) {
            if(primaryDns_UIC.getText().length() == 0) {
                if(primaryDnsKvpField != null)
                    primaryDnsKvpField.setStringValue("0.0.0.0");
            } else {
                if (!ValidationHelper.isValidIPAddress(primaryDns_UIC
                        .getText()))
                    errors.add(new ValidationError("PrimaryDnsValidationError"));
            }

            if(secondaryDns_UIC.getText().length() == 0) {
                if(secondaryDnsKvpField != null)
                    secondaryDnsKvpField.setStringValue("0.0.0.0");
            } else {
                if (!ValidationHelper.isValidIPAddress(secondaryDns_UIC
                        .getText()))
                    errors
                        .add(new ValidationError("SecondaryDnsValidationError"));
            }
        }
    }

    /**
     * Each check first requires hasChanged, so with several targets a field nobody edited is left
     * alone even if its text is blank. For example, if only the gateway was edited, the IP address
     * and subnet mask are not validated at all.
     */
    public void validateMultipleDeviceChanges(Collection<ValidationError> errors)
        throws Exception
    {
        // skip ip address fields if we're changing
        // ip assignment to dhcp.
        if (ipAssignDhcp_UIC.isSelected())
            return;

        // IpAddress
        if (ipAddressKvpField.hasChanged() &&
            !ValidationHelper.isValidIPAddress(ipAddress_UIC.getText(), false)) {
            errors.add(new ValidationError("IpAddressValidationError"));
        }

        // SubnetMask
        if (subnetMaskKvpField.hasChanged() &&
                !ValidationHelper.isValidIPAddress(subnetMask_UIC.getText(),
                                                   false)) {
            errors.add(new ValidationError("SubnetMaskValidationError"));
        }

        // Gateway
        if (gatewayKvpField != null && gatewayKvpField.hasChanged()) {
            if(gateway_UIC.getText().length() == 0)
                gatewayKvpField.setStringValue("0.0.0.0");
            else {
                if (!ValidationHelper.isValidIPAddress(gateway_UIC.getText())) {
                    errors.add(new ValidationError("GatewayValidationError"));
                }
            }
        }

        // Primary/secondary DNS
        if (getTarget().getDeviceRegistry().isDNSEnabled()) {
            if(primaryDnsKvpField != null && primaryDnsKvpField.hasChanged()) {
                if(primaryDns_UIC.getText().length() == 0)
                    primaryDnsKvpField.setStringValue("0.0.0.0");
                else {
                    if (!ValidationHelper.isValidIPAddress(primaryDns_UIC
                            .getText()))
                        errors.add(new ValidationError("PrimaryDnsValidationError"));
                }
            }

            if(secondaryDnsKvpField != null && secondaryDnsKvpField.hasChanged()) {
                if(secondaryDns_UIC.getText().length() == 0)
                    secondaryDnsKvpField.setStringValue("0.0.0.0");
                else {
                    if (!ValidationHelper.isValidIPAddress(secondaryDns_UIC
                            .getText()))
                        errors
                            .add(new ValidationError("SecondaryDnsValidationError"));
                }
            }
        }
    }

    @Override
    protected void refreshViewContent()
    {
        // The panel is emptied and rebuilt each time, so every *_UIC field is replaced by a new
        // control; with no target the panel is left empty.
        content.removeAll();

        if (getTarget() == null)
          return;

        // IP Assignment
        content.addTextLine("IPAssignMethod");
        // The ButtonGroup makes the DHCP and Manual buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        ipAssignDhcp_UIC =
        content.addJRadioButton("IPAssignDhcp", fieldListener);
        group.add(ipAssignDhcp_UIC);
        ipAssignManual_UIC =
            content.addJRadioButton("IPAssignManual", fieldListener);
        group.add(ipAssignManual_UIC);

        // manual content
        manualContent =
          new GridContentPanel(1);

        // IP_Address
        ipAddress_UIC =
            manualContent.addJTextField("IPAddress", "IPAddressDesc",
                                         100,
                                         fieldListener);
        subnetMask_UIC =
            manualContent.addJTextField("SubnetMask", "SubnetMaskDesc",
                                         100,
                                         fieldListener);
        gateway_UIC =
            manualContent.addJTextField("Gateway", "GatewayDesc",
                                         100,
                                         fieldListener);
        // Each field gets its own NetworkAddressDocument, since a Swing Document holds the text
        // and sharing one would make the fields show the same contents.
        ipAddress_UIC.setDocument(new NetworkAddressDocument());
        subnetMask_UIC.setDocument(new NetworkAddressDocument());
        gateway_UIC.setDocument(new NetworkAddressDocument());

        // A blank line and the two DNS fields are added only when DNS is enabled, and
        // refreshViewControls and both validate methods check the same flag before touching them.
        if (getTarget().getDeviceRegistry().isDNSEnabled()) {
          manualContent.addBlankLine();
          primaryDns_UIC =
              manualContent.addJTextField("PrimaryDns", "PrimaryDnsDesc",
                                          100,
                                          fieldListener);
          primaryDns_UIC.setDocument(new NetworkAddressDocument());
          secondaryDns_UIC =
              manualContent.addJTextField("SecondaryDns",
                                          "SecondaryDnsDesc",
                                          100,
                                          fieldListener);
          secondaryDns_UIC.setDocument(new NetworkAddressDocument());
        }

        // add manual content to ip assignment sub panel
        content.addSubPanel(manualContent);
        content.addTextLine("IPAssignManualCaveat");

        content.addVGlue();
    }

    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
        /*
         * Clear the view setting tree.
         */
        viewSettingTree.clear();

        // Clearing first means settings from an earlier load are gone; each mergeFrom brings one
        // (group, name) setting from the target's internal tree into viewSettingTree and returns
        // the field the view edits, e.g. ("boot", "ip") for the IP address.
        ipAssignStaticKvpField = viewSettingTree.mergeFrom(getTarget()
            .getInternalSettingTree(),"boot","static");
        ipAssignDhcpKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"boot","dhcp");
        ipAssignAutoipKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"boot","autoip");
        ipAddressKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"boot","ip");
        subnetMaskKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"boot","subnet");
        gatewayKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"boot","gateway");

        primaryDnsKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"dns","dns1");
        secondaryDnsKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"dns","dns2");

        domainKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"network","domain");
        hostNameKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(),"network","hostname");
    }

    @Override
    protected void refreshViewControls()
    {
        // IP_Address
        ipAddress_UIC.setEnabled(ipAddressKvpField != null);
        // Each text field is enabled only when its setting exists, and only then is its text
        // overwritten from the setting.
        if(ipAddressKvpField != null)
            ipAddress_UIC.setText(ipAddressKvpField.getStringValue());

        // SubnetMask
        subnetMask_UIC.setEnabled(subnetMaskKvpField != null);
        if(subnetMaskKvpField != null)
            subnetMask_UIC.setText(subnetMaskKvpField.getStringValue());

        // Gateway
        gateway_UIC.setEnabled(gatewayKvpField != null);
        if(gatewayKvpField != null)
            gateway_UIC.setText(gatewayKvpField.getStringValue());

        // The DNS controls are null when DNS is disabled, so this check is needed to avoid
        // dereferencing them.
        if (getTarget().getDeviceRegistry().isDNSEnabled()) {
            // PrimaryDns
            primaryDns_UIC.setEnabled(primaryDnsKvpField != null);
            if(primaryDnsKvpField != null)
                primaryDns_UIC.setText(primaryDnsKvpField.getStringValue());
            // SecondaryDns
            secondaryDns_UIC.setEnabled(secondaryDnsKvpField != null);
            if(secondaryDnsKvpField != null)
                secondaryDns_UIC.setText(secondaryDnsKvpField.getStringValue());
        }

        // IpAssignDhcp, IpAssignManual
        ipAssignDhcp_UIC.setEnabled(ipAssignDhcpKvpField != null);
        // The Manual button also depends on the DHCP field, because choosing either button writes
        // that field in fieldListener.
        ipAssignManual_UIC.setEnabled(ipAssignDhcpKvpField != null);
        // An empty or missing DHCP value leaves the radio buttons unselected and keeps the manual
        // section disabled. Otherwise, a true result from parseOnOff selects DHCP and disables the
        // manual section, and false selects Manual and enables it.
        if(ipAssignDhcpKvpField != null &&
           ipAssignDhcpKvpField.getStringValue().length() > 0) {
            boolean useDhcp = RciProtocol.parseOnOff(
                                ipAssignDhcpKvpField.getStringValue());
            ipAssignDhcp_UIC.setSelected(useDhcp);
            ipAssignManual_UIC.setSelected(!useDhcp);
            manualContent.setContainerEnabled(!useDhcp);
        }
        else {
            // disable the manual section if the dhcp settings aren't available
            manualContent.setContainerEnabled(false);
        }

        // without an IP address setting, disable all of the
        // descendants/children
        if(ipAddressKvpField == null)
            content.setContainerEnabled(false);
    }


    /**
     * Sets up the GUI layout.
     */
    private void setupLayout() {
        // The panel is created once with the view's name; refreshViewContent later empties and
        // refills it.
        content = new GridContentPanel(getName(), 1);

        // Branches compare the event source by identity against the current control references,
        // which refreshViewContent replaces on every rebuild. Text is stored exactly as typed, and
        // checking is left to validateChanges.
        fieldListener = new ControlChangeAdapter() {
            public void changePerformed(Object source, ActionEvent e, FocusEvent f) {
                if (source == ipAssignDhcp_UIC || source == ipAssignManual_UIC) {
                    // Choosing DHCP turns dhcp and autoip on and static off; Manual sets the
                    // reverse, so exactly one of static and dhcp is on. Static and autoip are set
                    // only where the device has them.
                    if (ipAssignStaticKvpField != null)
                        ipAssignStaticKvpField.setStringValue(RciProtocol.onOffString(!ipAssignDhcp_UIC.isSelected()));
                    // The DHCP field is not null-checked here because refreshViewControls disables
                    // both radio buttons when it is null.
                    ipAssignDhcpKvpField.setStringValue(RciProtocol.onOffString(ipAssignDhcp_UIC.isSelected()));
                    if (ipAssignAutoipKvpField != null)
                        ipAssignAutoipKvpField.setStringValue(RciProtocol.onOffString(ipAssignDhcp_UIC.isSelected()));
                    // This keeps the manual section's enabled state in step with the selection
                    // straight away, matching what refreshViewControls does on load.
                    manualContent.setContainerEnabled(!ipAssignDhcp_UIC.isSelected());
                }
                else if (source == ipAddress_UIC)
                    ipAddressKvpField.setStringValue(ipAddress_UIC.getText());
                else if (source == subnetMask_UIC)
                    subnetMaskKvpField.setStringValue(subnetMask_UIC.getText());
                else if (source == gateway_UIC)
                    gatewayKvpField.setStringValue(gateway_UIC.getText());
                else if (source == primaryDns_UIC)
                    primaryDnsKvpField.setStringValue(primaryDns_UIC.getText());
                else if (source == secondaryDns_UIC)
                    secondaryDnsKvpField.setStringValue(secondaryDns_UIC.getText());
                else if (source == domain_UIC)
                    domainKvpField.setStringValue(domain_UIC.getText());
                else if (source == hostName_UIC)
                    hostNameKvpField.setStringValue(hostName_UIC.getText());
            }
        };
    }
}
