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

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel for the device's basic network settings.
 * Uses the boot group (dhcp, ip, subnet, gateway, dns) and the network group (domain, hostname).
 */
public class NetworkBasicView extends ConfigViewImpl
{
        
    /**
     * Holds this view's private copy of the boot and network fields; it is cleared and rebuilt
     * from the device's setting cluster on every refresh, so the field references below go stale
     * after each rebuild.
     */
    KvpCluster viewSettingCluster = new KvpCluster();
    
    /**
     * Any change to the device settings rebuilds the view cluster before updating the controls,
     * because the controls read through the KvpField references that the rebuild replaces.
     */
    KvpGroupChangeListener settingChangeListener =
        new KvpGroupChangeListener()
        {
            public void kvpGroupChange(KvpGroupChangeEvent event)
            {
                refreshViewKvpGroup ();
                refreshViewControls ();
            }
        };

    /** Panel with our content */
    GridContentPanel content = new GridContentPanel(1);
    /** Subpanel with the manual IP assignment controls */
    GridContentPanel manualContent;
 
    /**
     * Each field is null when the device's setting cluster does not provide that key;
     * refreshViewControls disables the matching control in that case.
     */
    KvpField ipAssignDhcpKvpField;
    KvpField ipAddressKvpField;
    KvpField subnetMaskKvpField;
    KvpField gatewayKvpField;
    KvpField nameServerKvpField;
    KvpField domainKvpField;
    KvpField hostNameKvpField;
    
    JRadioButton ipAssignDhcp_UIC;
    JRadioButton ipAssignManual_UIC;
    JTextField   ipAddress_UIC;
    JTextField   subnetMask_UIC;
    JTextField   gateway_UIC;
    JTextField   nameServer_UIC;
    JTextField   domain_UIC;
    JTextField   hostName_UIC;
    
    /**
     * Default constructor.  Creates the view UI components.
     */
    public NetworkBasicView()
        throws Exception
    {
        ControlChangeAdapter changeAdapter = new ControlChangeAdapter()
        {
            // Copies only the control that fired into its field, so the other fields keep their
            // current values.
            public void changePerformed(Object src, ActionEvent aev, FocusEvent fev)
            {
                // parse controls into fields
                if (src == ipAssignDhcp_UIC || src == ipAssignManual_UIC)
                {
                    // The DHCP field is written from the DHCP button even when the manual button
                    // fired; the two buttons share a group, so one value covers both.
                    ipAssignDhcpKvpField.setStringValue(RciProtocol.toString(ipAssignDhcp_UIC.isSelected()));
                    // Manual address entry is enabled only while DHCP is off.
                    manualContent.setContainerEnabled(!ipAssignDhcp_UIC.isSelected());
                    disableMissingManualFields();
                }
                else if (src == ipAddress_UIC)
                    ipAddressKvpField.setStringValue(ipAddress_UIC.getText());
                else if (src == subnetMask_UIC)
                    subnetMaskKvpField.setStringValue(subnetMask_UIC.getText());
                else if (src == gateway_UIC) 
                    gatewayKvpField.setStringValue(gateway_UIC.getText());
                else if (src == nameServer_UIC)
                    nameServerKvpField.setStringValue(nameServer_UIC.getText());
                else if (src == domain_UIC)
                    domainKvpField.setStringValue(domain_UIC.getText());
                else if (src == hostName_UIC)
                    hostNameKvpField.setStringValue(hostName_UIC.getText());
            }
        };
       
        // create pane content
        content.addTextLine("IPAssignMethod");

        // The button group makes the two assignment choices mutually exclusive.
        ButtonGroup assignMethodGroup = new ButtonGroup(); 
        ipAssignDhcp_UIC = content.addJRadioButton("IPAssignDhcp", changeAdapter);
        assignMethodGroup.add(ipAssignDhcp_UIC);
        ipAssignManual_UIC = content.addJRadioButton("IPAssignManual", changeAdapter);
        assignMethodGroup.add(ipAssignManual_UIC);
        
        // The manual address fields sit in their own subpanel so they can be enabled or disabled
        // as a unit.
        manualContent = new GridContentPanel(1);
        ipAddress_UIC = manualContent.addJTextField 
            ("IPAddress", "IPAddressDesc", 100, changeAdapter);
        subnetMask_UIC = manualContent.addJTextField 
            ("SubnetMask", "SubnetMaskDesc", 100, changeAdapter);
        gateway_UIC = manualContent.addJTextField 
            ("Gateway", "GatewayDesc", 100, changeAdapter);
        // The documents are replaced after the fields are created, so any text set earlier would
        // be lost; values are filled in later by refreshViewControls.
        ipAddress_UIC.setDocument(createNetworkAddressDocument());
        subnetMask_UIC.setDocument(createNetworkAddressDocument());
        gateway_UIC.setDocument(createNetworkAddressDocument());
        content.addSubPanel(manualContent);

        content.addTextLine("IPAssignManualCaveat");

        // bottom vertical glue
        content.addVGlue();
    }

    /**
     * Returns the unique view name.
     */
    public String getName()
    {
        return "NetworkBasicView";
    }

    /**
     * Returns the panel containing the UI for this view.
     */
    public Component getViewContent()
    {
        return content;
    }


    // *****************************************************

    /**
     * Sets the device that this view is working with
     */
    public void setDevice (Device device)
    {
        // The view cluster is built before the controls are filled, and the controls are filled
        // before the listener is registered. This order keeps a change event from reaching the
        // refresh before the fields exist.
        super.setDevice(device);
        
        refreshViewKvpGroup();
        refreshViewControls();
        device.addSettingChangeListener(settingChangeListener);
    }

    
    /**
     * Updates the view kvpgroup from the device settings root.  Updates
     * any component references.
     */
    private void refreshViewKvpGroup ()
    {
        // remove all references to any children in the view group, if any
        viewSettingCluster.clear();
        
        // merge from the device root
        ipAssignDhcpKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "dhcp");
        // The name server field is read into the view but has no control of its own, and neither
        // do the domain and hostname fields.
        ipAddressKvpField    = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "ip");
        subnetMaskKvpField   = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "subnet");
        gatewayKvpField      = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "gateway");

        nameServerKvpField   = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "dns");
        domainKvpField       = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "network", "domain");
        hostNameKvpField     = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "network", "hostname");
    }
    
    /**
     * Updates the view control data from the view database.
     */
    private void refreshViewControls ()
    {
        // A missing field leaves its control disabled and keeps whatever text it last showed.
        ipAddress_UIC.setEnabled(ipAddressKvpField != null);
        if (ipAddressKvpField != null) 
            ipAddress_UIC.setText(ipAddressKvpField.getStringValue());
        subnetMask_UIC.setEnabled(subnetMaskKvpField != null);
        if (subnetMaskKvpField != null) 
            subnetMask_UIC.setText(subnetMaskKvpField.getStringValue());
        gateway_UIC.setEnabled(gatewayKvpField != null);
        if (gatewayKvpField != null) 
            gateway_UIC.setText(gatewayKvpField.getStringValue());
        
        ipAssignDhcp_UIC.setEnabled(ipAssignDhcpKvpField != null);
        ipAssignManual_UIC.setEnabled(ipAssignDhcpKvpField != null);
        if (ipAssignDhcpKvpField!=null)
        {
            // Selecting one button and clearing the other mirrors the stored value; the manual
            // subpanel follows that value.
            boolean val = RciProtocol.booleanValue(ipAssignDhcpKvpField.getStringValue());
            ipAssignDhcp_UIC.setSelected(val);
            ipAssignManual_UIC.setSelected(!val);
            manualContent.setContainerEnabled(!val);
            disableMissingManualFields();
        }

        // If the device has no ip field, the whole panel is disabled, not just the address field.
        if (ipAddressKvpField == null)
            content.setContainerEnabled(false);
    }

    /**
     * Keeps the manual address controls disabled when the device lacks their fields.
     */
    private void disableMissingManualFields ()
    {
        if (ipAddressKvpField == null)
            ipAddress_UIC.setEnabled(false);
        if (subnetMaskKvpField == null)
            subnetMask_UIC.setEnabled(false);
        if (gatewayKvpField == null)
            gateway_UIC.setEnabled(false);
    }
 
    // *****************************************************

    /**
     * Activates the view.
     */
    public void activate()
    {
        SystemLog.debug("Activating " + getName());
    }
    
    /**
     * Inactivates the view.
     */
    public void deactivate()
    {
        SystemLog.debug("Deactivating " + getName());
    }
    
    // *****************************************************

    /** 
     * Returns true if this view contains changed data since the last data commit.
     */
    public boolean isChanged()
    {
        // Reports only edits that have not yet been committed through resetChanged.
        return viewSettingCluster.hasChanged();
    }

    /**
     * Return a ValidationError for each control field whose current value is not valid.
     */
    public void validateChanges(Collection verrors)
    {
        // Any exception, including a failed name lookup, is printed and swallowed, so any errors
        // gathered before it stay in verrors and the rest are skipped.
        try {
        
        // nothing to validate when DHCP assigns the address
        if (ipAssignDhcp_UIC.isSelected())
            return;
        
        // If neither button is selected, the else branch reports that no assignment method was
        // chosen.
        if (ipAssignManual_UIC.isSelected())
        {
            // Do a bunch of ad hoc validation checks here.
            if (!ValidationHelper.isValidIPAddress(ipAddress_UIC.getText())
                || InetAddress.getByName(ipAddress_UIC.getText()).equals(InetAddress.getByName("0.0.0.0")))
            {
                verrors.add(new ValidationError ("IpAddressValidationError"));
            }
            if (!ValidationHelper.isValidNetworkAddress (subnetMask_UIC.getText()) 
                || InetAddress.getByName(subnetMask_UIC.getText()).equals(InetAddress.getByName("0.0.0.0"))
                || InetAddress.getByName(subnetMask_UIC.getText()).equals(InetAddress.getByName("255.255.255.255")))
            {
                verrors.add(new ValidationError ("SubnetMaskValidationError"));
            }
            if (!ValidationHelper.isValidIPAddress (gateway_UIC.getText())) 
            {
                verrors.add(new ValidationError ("GatewayValidationError"));
            }
        }
        else
        {
            verrors.add(new ValidationError ("NetworkAssignValidationError"));
        }
        
        } catch (Exception e) {
            System.out.println("Caught Exception in NetworkBasicView::validationChanges()");
            e.printStackTrace();
        }
    }
    
    /**
     * Fill the specified settingCluster with any changed data on this view.
     */
    public void getChanges(KvpCluster settingCluster, KvpCluster stateCluster)
    {
        // Passes the view cluster with a false flag; the meaning of that flag is defined by
        // KvpCluster.merge.
        settingCluster.merge(viewSettingCluster, false);
    }
    
    /**
     * Commits all previously retrieved non-error field changes from the view.
     */
    public void commitChanges() 
    {
        viewSettingCluster.resetChanged();
    }
    
    /**
     * Cancels all changes made by the user since last commit.
     */
    public void cancelChanges() 
    {
        // Discarding edits means rebuilding from the device settings, which wipes the changed
        // state of the view cluster.
        refreshViewKvpGroup();
        refreshViewControls();
    }                

}
