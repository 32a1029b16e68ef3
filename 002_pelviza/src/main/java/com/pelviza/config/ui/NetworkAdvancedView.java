/*
 * Presents and edits a device's advanced network settings: host name, DNS servers, DNS and gateway
 * priority order, Ethernet speed and duplex, TCP keep-alive timing and the wireless maximum
 * transmission rate. setupLayout builds the outer panel and one shared change listener.
 * refreshViewContent rebuilds the controls according to what the target's DeviceRegistry reports,
 * and refreshViewData copies the matching KVP fields from the target's internal tree into
 * viewSettingTree. refreshViewControls then pushes those field values into the controls, and user
 * edits flow back through the listener, or through UpDownListener for the priority lists, into the
 * same fields. refreshViewContent must run before refreshViewData, because the latter calls
 * setField on the UpDownListener instances that only the former creates.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NetworkAdvancedView extends RciConfigView
{

    /**
     * Paired arrays that line up by index: MAXTRANRATEVALUES holds the strings stored in the
     * setting, and MAXTRANRATECHOICES holds the labels shown in the combo box, so choice "5.5" at
     * index 2 stands for value "5_5MB".
     */
    private static String[] MAXTRANRATEVALUES =  {"1MB", "2MB", "5_5MB", "11MB"};
    private static String[] MAXTRANRATECHOICES = {"1", "2", "5.5", "11"};

    /**
     * Extended twelve-entry pair used when the registry reports USB WiFi, with the same index
     * pairing; for example choice "6" at index 3 stands for value "6 Mbps".
     */
    private static String[] MAXTRANRATEVALUES2 =  {"1MB", "2MB", "5_5MB", "6 Mbps", "9 Mbps", "11MB", "12 Mbps", "18 Mbps", "24 Mbps", "36 Mbps", "48 Mbps", "54 Mbps"};
    private static String[] MAXTRANRATECHOICES2 = {"1",   "2",   "5.5",             "6",         "9",         "11",       "12",         "18",         "24",         "36",         "48",         "54"};

    /**
     * Active pair, starting as the four-rate set; refreshViewContent and refreshViewData both
     * switch it to the extended pair when isUSBWiFiEnabled is true. The combo box contents, the
     * lookup in refreshViewControls and the index used by the listener all read these, so both
     * must point to the same set.
     */
    private String[] maxTranRateChoices = MAXTRANRATECHOICES;
    private String[] maxTranRateValues = MAXTRANRATEVALUES;

    /**
     * One listener shared by every editable control; changePerformed picks the field to update by
     * comparing the event source against each control reference.
     */
    private ControlChangeAdapter fieldListener;
    /**
     * content is created once in setupLayout, returned by getViewContent, and cleared and refilled
     * by refreshViewContent; manualContent is reused to build each sub-panel in turn.
     */
    private GridContentPanel content;
    private GridContentPanel manualContent;

    /* Setting tree KVP fields. */
    private KvpField ethernetSpeedKvpField;
    private KvpField ethernetModeKvpField;
    private KvpField primaryDnsKvpField;
    private KvpField secondaryDnsKvpField;
    private KvpField domainKvpField;
    private KvpField hostNameKvpField;
    /**
     * Both priority fields hold a comma-separated list of keys, which refreshViewControls splits
     * into list rows and UpDownListener joins back after a move.
     */
    private KvpField dnsPriorityField;
    private KvpField gatewayPriorityField;
    /**
     * The idle field holds a total number of seconds as a decimal string, shown split into hours,
     * minutes and seconds; the probe fields hold plain integers.
     */
    private KvpField tcpKeepAliveIdleField;
    private KvpField tcpKeepAliveProbeIntervalField;
    private KvpField tcpKeepAliveProbeCountField;
    /**
     * Read from the "interface" section when the device also has Ethernet, otherwise from "boot";
     * it stays unassigned on a device without wireless.
     */
    private KvpField maxTransmissionRateField;

    /* View controls. */
    private JComboBox ethernetSpeed_UIC;
    private JComboBox ethernetMode_UIC;
    /**
     * The DNS text fields exist only when the registry reports DNS enabled, which is why
     * validateChanges and refreshViewControls check isDNSEnabled before touching them.
     */
    private JTextField primaryDns_UIC;
    private JTextField secondaryDns_UIC;
    private JTextField domain_UIC;
    private JTextField hostName_UIC;
    private JList dnsPriorityList_UIC;
    private DefaultListModel listModel_UIC;
    private JList gatewayPriorityList_UIC;
    private DefaultListModel gatewayListModel_UIC;
    /**
     * The keep-alive text fields are created only when TCP keep-alive is enabled; validateChanges
     * returns early otherwise, so they are never read.
     */
    private JTextField idleTimeoutHrs_UIC;
    private JTextField idleTimeoutMins_UIC;
    private JTextField idleTimeoutSecs_UIC;
    private JTextField probeInterval_UIC;
    private JTextField probeCount_UIC;
    private JComboBox maxTransmissionRate_UIC;

    /* up/down listeners. */
    private ArrayList dnsPriorityDataList;
    /**
     * Each data list holds the raw setting keys in the same order as the rows of its display
     * model, which shows localized labels; UpDownListener swaps both at the same positions so row
     * i always matches key i.
     */
    private ArrayList gatewayPriorityDataList;
    private UpDownListener dnsupDown;
    private UpDownListener gatewayupDown;

    /**
     * Only the static panel and listener are built here; the controls themselves appear once
     * refreshViewContent runs against a target.
     */
    public NetworkAdvancedView() throws Exception
    {
        super(true);

        // Indicate this view should be wrapped with the common settings fields.
        setIncludeSettingsFields(true);

        setupLayout();
    }

    public String getName()
    {
        return "NetworkAdvancedView"; //$NON-NLS-1$
    }

    public Component getViewContent()
    {
        return content;
    }

    public void validateChanges(Collection<ValidationError> validationErrors)
    {
        if (getTarget().getDeviceRegistry().isDNSEnabled())
        {
            if (primaryDns_UIC.getText().length() == 0)
                primaryDnsKvpField.setStringValue("0.0.0.0"); //$NON-NLS-1$
            else if (!ValidationHelper.isValidIPAddress(primaryDns_UIC.getText()))
                validationErrors.add(new ValidationError("PrimaryDnsValidationError")); //$NON-NLS-1$
            
            if (secondaryDns_UIC.getText().length() == 0)
                secondaryDnsKvpField.setStringValue("0.0.0.0"); //$NON-NLS-1$
            else if (!ValidationHelper.isValidIPAddress(secondaryDns_UIC.getText()))
                validationErrors.add(new ValidationError("SecondaryDnsValidationError")); //$NON-NLS-1$
        }

        // The rest checks keep-alive controls, which only exist when this feature is enabled.
        if (!getTarget().getDeviceRegistry().isTCPKeepAliveEnabled())
            return;

        if ((idleTimeoutHrs_UIC.getText() != null) && (!ValidationHelper.isValidRange(idleTimeoutHrs_UIC.getText(), 0, 23)))
            validationErrors.add(new ValidationError("AdvancedTimeoutHrsValidationError")); //$NON-NLS-1$
        if ((idleTimeoutMins_UIC.getText() != null) && (!ValidationHelper.isValidRange(idleTimeoutMins_UIC.getText(), 0, 59)))
            validationErrors.add(new ValidationError("AdvancedTimeoutMinsValidationError")); //$NON-NLS-1$
        if ((idleTimeoutSecs_UIC.getText() != null) && (!ValidationHelper.isValidRange(idleTimeoutSecs_UIC.getText(), 0, 59)))
            validationErrors.add(new ValidationError("AdvancedTimeoutSecsValidationError")); //$NON-NLS-1$
        // Combined minimum: blank boxes count as zero, and the total must reach 10 seconds; for
        // example 0 h, 0 m, 9 s gives 9 and adds an error, while 0 h, 0 m, 10 s passes.
        if ((idleTimeoutHrs_UIC.getText() != null) && (idleTimeoutMins_UIC.getText() != null) && (idleTimeoutSecs_UIC.getText() != null))
        {
            int hours = 0;
            int mins = 0;
            int secs = 0;
            if ((idleTimeoutHrs_UIC.getText() != null) && (idleTimeoutHrs_UIC.getText().length() != 0))
                hours = Integer.parseInt(idleTimeoutHrs_UIC.getText());
            if ((idleTimeoutMins_UIC.getText() != null) && (idleTimeoutMins_UIC.getText().length() != 0))
                mins = Integer.parseInt(idleTimeoutMins_UIC.getText());
            if ((idleTimeoutSecs_UIC.getText() != null) && (idleTimeoutSecs_UIC.getText().length() != 0))
                secs = Integer.parseInt(idleTimeoutSecs_UIC.getText());
            if (((hours * 3600) + (mins * 60) + secs) < 10)
                validationErrors.add(new ValidationError("AdvancedTimeoutMinimumValidationError")); //$NON-NLS-1$
        }

        // The probe interval must lie in 10..75 and the probe count in 5..30, as passed to
        // isValidRange.
        if ((probeInterval_UIC.getText() != null) && (!ValidationHelper.isValidRange(probeInterval_UIC.getText(), 10, 75)))
            validationErrors.add(new ValidationError("AdvancedProbeIntervalValidationError")); //$NON-NLS-1$
        if ((probeCount_UIC.getText() != null) && (!ValidationHelper.isValidRange(probeCount_UIC.getText(), 5, 30)))
            validationErrors.add(new ValidationError("AdvancedProbeCountValidationError")); //$NON-NLS-1$
    }

    /**
     * Builds a new view content panel based on the abilities of the current
     * target device.
     */
    protected void refreshViewContent()
    {
        ImageIcon upArrow;
        ImageIcon downArrow;

        // Everything is cleared first, so with no target the view is left empty.
        content.removeAll();
        if (getTarget() == null)
            return;

        content.addTextLines("AdvancedIPDescription", 400, 60); //$NON-NLS-1$

            // IP Settings Subpanel
        content.addHeadingBar("AdvancedIPSettings"); //$NON-NLS-1$
        // The host name box is added on every rebuild; the DNS boxes follow only for DNS-capable
        // devices.
        manualContent = new GridContentPanel(1);

        hostName_UIC = manualContent.addJTextField("HostName", "HostNameDesc", 100, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DeviceRegistry target = getTarget().getDeviceRegistry();

        if (target.isDNSEnabled())
        {
            primaryDns_UIC = manualContent.addJTextField("PrimaryDns", "PrimaryDnsDesc", 100, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            primaryDns_UIC.setDocument(new NetworkAddressDocument());
            secondaryDns_UIC = manualContent.addJTextField("SecondaryDns", "SecondaryDnsDesc", 100, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            secondaryDns_UIC.setDocument(new NetworkAddressDocument());
            manualContent.addBlankLine();
        }

        // Setup the DNS Prioritization Listener to the list.
        GridContentPanel dnsPanel = new GridContentPanel(3);

        // A new model and data list are made on each rebuild; the UpDownListener created below
        // binds to these exact instances, and refreshViewControls fills the same ones.
        listModel_UIC = new DefaultListModel();
        dnsPriorityDataList = new ArrayList();

        dnsPriorityList_UIC = new JList(listModel_UIC);
        // Single selection keeps the up and down buttons acting on exactly one row.
        dnsPriorityList_UIC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dnsPriorityList_UIC.setVisibleRowCount(4);
        JScrollPane listScrollPane = new JScrollPane(dnsPriorityList_UIC);

        dnsPanel.addJLabel("AdvancedDNSPriority", null, 34, 0, false); //$NON-NLS-1$
        dnsPanel.addField(null, listScrollPane, null, 1, 0, false);

        // The arrow icons are loaded once and reused for the gateway buttons below.
        upArrow = ConfigResource.getImageRbIcon("UpArrowImage");//$NON-NLS-1$
        JButton upButton = new JButton(upArrow);
        // UpDownListener compares against "Up"; any other command is treated as a move down.
        upButton.setActionCommand("Up");//$NON-NLS-1$
        downArrow = ConfigResource.getImageRbIcon("DownArrowImage");//$NON-NLS-1$
        JButton downButton = new JButton(downArrow);
        downButton.setActionCommand("Down");//$NON-NLS-1$

        // The listener registers itself on the list and both buttons in its constructor; its
        // target field is attached later by refreshViewData.
        dnsupDown = new UpDownListener(dnsPriorityList_UIC, dnsPriorityDataList, listModel_UIC, upButton, downButton);

        GridContentPanel dnsButtonPanel = new GridContentPanel(1);
        dnsButtonPanel.addField(null, upButton, null, 1, 0, true);
        dnsButtonPanel.addField(null, downButton, null, 1, 0, true);
        dnsPanel.addField(null, dnsButtonPanel, null, 2, 0, true);

        manualContent.addPanel(dnsPanel);

        manualContent.addBlankLine();

        // Setup the Gateway Prioritization Listener to the list.
        GridContentPanel gatewayPanel = new GridContentPanel(3);

        gatewayListModel_UIC = new DefaultListModel();
        gatewayPriorityDataList = new ArrayList();

        gatewayPriorityList_UIC = new JList(gatewayListModel_UIC);
        gatewayPriorityList_UIC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gatewayPriorityList_UIC.setVisibleRowCount(3);
        JScrollPane gatewayListScrollPane = new JScrollPane(gatewayPriorityList_UIC);

        // The gateway list repeats the DNS arrangement, showing three rows instead of four.
        gatewayPanel.addJLabel("AdvancedGatewayPriority", null, 9, 0, false); //$NON-NLS-1$
        gatewayPanel.addField(null, gatewayListScrollPane, null, 1, 0, false);

        JButton upGatewayButton = new JButton(upArrow);
        upGatewayButton.setActionCommand("Up");//$NON-NLS-1$
        JButton downGatewayButton = new JButton(downArrow);
        downGatewayButton.setActionCommand("Down");//$NON-NLS-1$

        gatewayupDown = new UpDownListener(gatewayPriorityList_UIC, gatewayPriorityDataList, gatewayListModel_UIC, upGatewayButton, downGatewayButton);

        GridContentPanel gatewayButtonPanel = new GridContentPanel(1);
        gatewayButtonPanel.addField(null, upGatewayButton, null, 1, 0, true);
        gatewayButtonPanel.addField(null, downGatewayButton, null, 1, 0, true);
        gatewayPanel.addField(null, gatewayButtonPanel, null, 2, 0, true);

        manualContent.addPanel(gatewayPanel);

        manualContent.addBlankLine();

        content.addSubPanel(manualContent);

            // Ethernet Settings Panel
        content.addHeadingBar("AdvancedEtherNet"); //$NON-NLS-1$
        manualContent = new GridContentPanel(1);

        // The Ethernet section is built for every device; refreshViewControls disables these
        // combos when the matching field was not found.
        String[] ethernetSpeeds = new String[] { "auto", "10", "100" };//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        ethernetSpeed_UIC = manualContent.addJComboBox("EthernetSpeed", "EthernetSpeedDesc", ethernetSpeeds, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // These strings are matched against stored setting values through setSelectedItem, so they
        // must equal the values as the setting holds them.
        String[] ethernetModes = new String[] { "auto", "full", "half" };//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        ethernetMode_UIC = manualContent.addJComboBox("EthernetMode", "EthernetModeDesc", ethernetModes, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        content.addSubPanel(manualContent);

        content.addBlankLine();

            // TCP Keep-Alive Panel
        if (target.isTCPKeepAliveEnabled())
        {
            content.addHeadingBar("TCPKeepAlive"); //$NON-NLS-1$
            // Three columns place hours, minutes and seconds on one row.
            manualContent = new GridContentPanel(3);

            idleTimeoutHrs_UIC = manualContent.addJTextField("AdvancedIdleTimeout", "AdvancedHrs", 20, fieldListener, 0, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            idleTimeoutHrs_UIC.setDocument(new IntegerDocument(23));
            idleTimeoutMins_UIC = manualContent.addJTextField(null, "AdvancedMins", 20, fieldListener, 1, false); //$NON-NLS-1$
            idleTimeoutMins_UIC.setDocument(new IntegerDocument(59));
            idleTimeoutSecs_UIC = manualContent.addJTextField(null, "AdvancedSecs", 20, fieldListener, 2, true); //$NON-NLS-1$
            idleTimeoutSecs_UIC.setDocument(new IntegerDocument(59));
            content.addSubPanel(manualContent);

            manualContent = new GridContentPanel(2);
            probeInterval_UIC = manualContent.addJTextField("ProbeInterval", "ProbeSecs", 20, fieldListener, 0, false); //$NON-NLS-1$ //$NON-NLS-2$
            probeInterval_UIC.setDocument(new IntegerDocument(75));
            probeCount_UIC = manualContent.addJTextField("ProbeCount", null, 20, fieldListener, 1, true); //$NON-NLS-1$
            probeCount_UIC.setDocument(new IntegerDocument(30));

            manualContent.addBlankLine();
            content.addSubPanel(manualContent);
        }

            // Wireless Transmission Panel
        if ((getTarget() != null) && (getTarget().getDeviceRegistry().isWirelessEnabled()))
        {
            content.addHeadingBar("AdvancedWireless"); //$NON-NLS-1$
            manualContent = new GridContentPanel(1);

            // The rate set is switched before the combo is built so the labels shown line up with
            // the values array used later.
            if (target.isUSBWiFiEnabled())
            {
                maxTranRateChoices = MAXTRANRATECHOICES2;
                maxTranRateValues = MAXTRANRATEVALUES2;
            }
            maxTransmissionRate_UIC = manualContent.addJComboBox("MaxTransmissionRate", "MaxTranSpeed", maxTranRateChoices, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$

            content.addSubPanel(manualContent);
        }

        content.addVGlue();
    }

    /**
     * Reads corresponding device setting(s) into current object's setting
     * tree so that current view can display device's current setting values.
     *
     * @throws DeviceCommandException
     *         If a command error occurred while performing command(s) to
     *         retrieve current device values.
     */
    protected void refreshViewData() throws DeviceCommandException
    {
        // The tree is cleared so fields from an earlier target do not linger; each mergeFrom
        // result is kept so the listener can write to the same field object.
        viewSettingTree.clear();
        DeviceRegistry target = getTarget().getDeviceRegistry();

        // The same switch as in refreshViewContent, so the index lookup in refreshViewControls
        // searches the array matching the combo's labels.
        if (target.isUSBWiFiEnabled())
        {
            maxTranRateChoices = MAXTRANRATECHOICES2;
            maxTranRateValues = MAXTRANRATEVALUES2;
        }

        // Copy kvp fields into local view tree.
        ethernetSpeedKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "eth_speed");//$NON-NLS-1$//$NON-NLS-2$
        ethernetModeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "eth_duplex");//$NON-NLS-1$//$NON-NLS-2$
        primaryDnsKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "dns", "dns1");//$NON-NLS-1$//$NON-NLS-2$
        secondaryDnsKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "dns", "dns2");//$NON-NLS-1$//$NON-NLS-2$
        domainKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "network", "domain");//$NON-NLS-1$//$NON-NLS-2$
        hostNameKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "host", "name");//$NON-NLS-1$//$NON-NLS-2$

        dnsPriorityField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "dns", "priority");//$NON-NLS-1$ //$NON-NLS-2$
        // Handing the field to the listener lets saveChange write a reordered list straight into
        // the view tree.
        dnsupDown.setField(dnsPriorityField);
        gatewayPriorityField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "network", "gw_priority");//$NON-NLS-1$ //$NON-NLS-2$
        gatewayupDown.setField(gatewayPriorityField);

        tcpKeepAliveIdleField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "tcpkeepalive", "idle");//$NON-NLS-1$ //$NON-NLS-2$
        tcpKeepAliveProbeIntervalField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "tcpkeepalive", "probe_interval");//$NON-NLS-1$ //$NON-NLS-2$
        tcpKeepAliveProbeCountField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "tcpkeepalive", "probe_count");//$NON-NLS-1$ //$NON-NLS-2$

        // With both wireless and Ethernet, the "wln0" interface node is copied into the view tree
        // before the rate field is merged from the "interface" section; a wireless-only device
        // reads the rate from "boot".
        if (target.isWirelessEnabled())
        {
            if (target.isEthernetEnabled())
            {
                KvpNode node = (KvpNode)getTarget().getInternalSettingTree().getChild("interface", "wln0");//$NON-NLS-1$ //$NON-NLS-2$
                viewSettingTree.addChild((KvpNode)node.copy(false));

                maxTransmissionRateField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "interface", "max_txrate");//$NON-NLS-1$//$NON-NLS-2$
            }
            else
                maxTransmissionRateField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "boot", "max_txrate");//$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Refreshes the view's setting controls based on the view's internal
     * setting tree.
     *
     * <p>This method enables/disables setting controls based on if their
     * settings exist in the current target device and updates the values of
     * each control based on the settings in the current object's
     * {@code #getViewSettingTree()}.</p>
     *
     * @throws NumberFormatException
     *         If any of the view controls or settings tree fields cannot be
     *         parsed/formatted to their appropriate non-String values.
     */
    protected void refreshViewControls()
    {
        DeviceRegistry target = getTarget().getDeviceRegistry();

        // Enable/disable fields and update their text values.
        ethernetSpeed_UIC.setEnabled(ethernetSpeedKvpField != null);
        if (ethernetSpeedKvpField != null)
        {
            // An empty value gets a "varies" entry at the top, inserted only if index 0 is not
            // already "varies" so repeated refreshes add it once, and selects it; otherwise the
            // stored value is selected by matching item text.
            if (ethernetSpeedKvpField.getStringValue().length() == 0) {
                if (!ethernetSpeed_UIC.getItemAt(0).equals("varies"))//$NON-NLS-1$
                    ethernetSpeed_UIC.insertItemAt("varies", 0);//$NON-NLS-1$
                ethernetSpeed_UIC.setSelectedIndex(0);
            } else {
                ethernetSpeed_UIC.setSelectedItem(ethernetSpeedKvpField.getStringValue());
            }
        }

        ethernetMode_UIC.setEnabled(ethernetModeKvpField != null);
        if (ethernetModeKvpField != null)
        {
            if (ethernetModeKvpField.getStringValue().length() == 0) {
                if (!ethernetMode_UIC.getItemAt(0).equals("varies"))//$NON-NLS-1$
                    ethernetMode_UIC.insertItemAt("varies", 0);//$NON-NLS-1$
                ethernetMode_UIC.setSelectedIndex(0);
            } else {
                ethernetMode_UIC.setSelectedItem(ethernetModeKvpField.getStringValue());
            }
        }

        // The rate combo exists only for wireless devices, hence the guard.
        if (target.isWirelessEnabled())
        {
            maxTransmissionRate_UIC.setEnabled(maxTransmissionRateField != null);
            if (maxTransmissionRateField != null)
            {
                if (maxTransmissionRateField.getStringValue().length() == 0)
                    maxTransmissionRate_UIC.setSelectedIndex(0);
                else
                {
                    // Linear search for the stored value; because the arrays are paired, the same
                    // index selects the matching label, so "11MB" in the four-rate set is found at
                    // index 3 and selects "11". An unknown value leaves the selection as it was.
                    String name = maxTransmissionRateField.getStringValue();
                    int index = 0;
                    while ((index < maxTranRateValues.length) && (!name.equals(maxTranRateValues[index])))
                        index++;

                    if (index < maxTranRateValues.length)
                        maxTransmissionRate_UIC.setSelectedIndex(index);
                }
            }
        }

        if (target.isDNSEnabled())
        {
            primaryDns_UIC.setEnabled(primaryDnsKvpField != null);
            if (primaryDnsKvpField != null) {
                primaryDns_UIC.setText(primaryDnsKvpField.getStringValue());
            }
            secondaryDns_UIC.setEnabled(secondaryDnsKvpField != null);
            if (secondaryDnsKvpField != null) {
                secondaryDns_UIC.setText(secondaryDnsKvpField.getStringValue());
            }
        }

        // The list is rebuilt from the comma-separated string: "x,y" gives data ["x","y"] and two
        // rows of localized labels. Selecting row 0 fires the selection listener, which enables
        // the arrow buttons.
        if (dnsPriorityField != null)
        {
            String curName;
            listModel_UIC.clear();
            dnsPriorityDataList.clear();
            curName = dnsPriorityField.getStringValue();
            if (curName != null)
            {
                Scanner s = new Scanner(curName).useDelimiter(","); //$NON-NLS-1$
                while (s.hasNext())
                {
                    String item = s.next();
                    dnsPriorityDataList.add(item);
                    String itemres = ConfigResource.getUiRbString(item);
                    listModel_UIC.addElement(itemres);
                }
            }
            dnsPriorityList_UIC.setSelectedIndex(0);
        }
        if (gatewayPriorityField != null)
        {
            String curName;
            gatewayListModel_UIC.clear();
            gatewayPriorityDataList.clear();
            curName = gatewayPriorityField.getStringValue();
            if (curName != null)
            {
                Scanner s = new Scanner(curName).useDelimiter(","); //$NON-NLS-1$
                while (s.hasNext())
                {
                    String item = s.next();
                    gatewayPriorityDataList.add(item);
                    String itemres = ConfigResource.getUiRbString(item);
                    gatewayListModel_UIC.addElement(itemres);
                }
            }
            gatewayPriorityList_UIC.setSelectedIndex(0);
        }

        // The stored seconds are split back into boxes; for example 3725 gives hrs 1, remainder
        // 125, minutes 2 and sec 5.
        if (tcpKeepAliveIdleField != null)
        {
            int total_seconds = Integer.parseInt(tcpKeepAliveIdleField.getStringValue());
            int hrs = (total_seconds / 3600);
            idleTimeoutHrs_UIC.setText(Integer.toString(hrs));
            int remainder_seconds = total_seconds - (hrs * 3600);
            int minutes = (remainder_seconds / 60);
            int sec = remainder_seconds - (minutes * 60);
            idleTimeoutMins_UIC.setText(Integer.toString(minutes));
            idleTimeoutSecs_UIC.setText(Integer.toString(sec));
        }
        if (tcpKeepAliveProbeIntervalField != null)
        {
            int total_seconds = Integer.parseInt(tcpKeepAliveProbeIntervalField.getStringValue());
            probeInterval_UIC.setText(Integer.toString(total_seconds));
        }
        if (tcpKeepAliveProbeCountField != null)
        {
            int total_seconds = Integer.parseInt(tcpKeepAliveProbeCountField.getStringValue());
            probeCount_UIC.setText(Integer.toString(total_seconds));
        }

        // The host name box is always present, so only its field needs the null check.
        hostName_UIC.setEnabled(hostNameKvpField != null);
        if (hostNameKvpField != null) {
            hostName_UIC.setText(hostNameKvpField.getStringValue());
        }
    }

    /**
     * Sets up the basic view layout.
     *
     * <p>This method sets up any static view content.  Additional content is
     * dynamically added in {@link #refreshViewContent()}.</p>
     *
     * @see #refreshViewContent()
     */
    private void setupLayout()
    {
        // Build header panel.
        content = new GridContentPanel(getName(), 1);

        // Create listener for view field value changes.
        fieldListener = new ControlChangeAdapter()
        {
            public void changePerformed(Object source, ActionEvent e, FocusEvent f)
            {
                // Picking the "varies" entry still stores that text, then calls resetChanged on
                // the field; any real value is stored without that call.
                if (source == ethernetSpeed_UIC) {
                    String value = ethernetSpeed_UIC.getSelectedItem().toString();
                    if (value.equals("varies")) {//$NON-NLS-1$
                        ethernetSpeedKvpField.setStringValue(value);
                        ethernetSpeedKvpField.resetChanged();
                    } else {
                        ethernetSpeedKvpField.setStringValue(value);
                    }
                } else if (source == ethernetMode_UIC) {
                    String value = ethernetMode_UIC.getSelectedItem().toString();
                    if (value.equals("varies")) {//$NON-NLS-1$
                        ethernetModeKvpField.setStringValue(value);
                        ethernetModeKvpField.resetChanged();
                    } else {
                        ethernetModeKvpField.setStringValue(value);
                    }
                } else if (source == maxTransmissionRate_UIC) {
                    // The selected index maps through the values array, so label "5.5" at index 2
                    // stores "5_5MB".
                    int selectedIndex = maxTransmissionRate_UIC.getSelectedIndex();
                    maxTransmissionRateField.setStringValue(maxTranRateValues[selectedIndex]);
                } else if (source == primaryDns_UIC) {
                    primaryDnsKvpField.setStringValue(primaryDns_UIC.getText());
                } else if (source == secondaryDns_UIC) {
                    secondaryDnsKvpField.setStringValue(secondaryDns_UIC.getText());
                } else if (source == domain_UIC) {
                    domainKvpField.setStringValue(domain_UIC.getText());
                } else if (source == hostName_UIC) {
                    hostNameKvpField.setStringValue(hostName_UIC.getText());
                }
                else if ((source == idleTimeoutHrs_UIC) || (source == idleTimeoutMins_UIC) || (source == idleTimeoutSecs_UIC))
                {
                    int hours = 0;
                    int mins = 0;
                    int secs = 0;
                    if ((idleTimeoutHrs_UIC.getText() != null) && (idleTimeoutHrs_UIC.getText().length() != 0))
                        hours = Integer.parseInt(idleTimeoutHrs_UIC.getText());
                    if ((idleTimeoutMins_UIC.getText() != null) && (idleTimeoutMins_UIC.getText().length() != 0))
                        mins = Integer.parseInt(idleTimeoutMins_UIC.getText());
                    if ((idleTimeoutSecs_UIC.getText() != null) && (idleTimeoutSecs_UIC.getText().length() != 0))
                        secs = Integer.parseInt(idleTimeoutSecs_UIC.getText());
                    tcpKeepAliveIdleField.setStringValue(Integer.toString((hours * 3600) + (mins * 60) + secs));
                }
                else if (source == probeInterval_UIC)
                {
                    // A blank interval or count box stores "0" rather than leaving the old value.
                    int interval = 0;
                    if ((probeInterval_UIC.getText() != null) && (probeInterval_UIC.getText().length() != 0))
                        interval = Integer.parseInt(probeInterval_UIC.getText());
                    tcpKeepAliveProbeIntervalField.setStringValue(Integer.toString(interval));
                }
                else if (source == probeCount_UIC)
                {
                    int count = 0;
                    if ((probeCount_UIC.getText() != null) && (probeCount_UIC.getText().length() != 0))
                        count = Integer.parseInt(probeCount_UIC.getText());
                    tcpKeepAliveProbeCountField.setStringValue(Integer.toString(count));
                }
            }
        };

    }

    // The following are used to change the order of the DNS/Gateway server list.
    class UpDownListener implements ActionListener, ListSelectionListener
    {
        /**
         * list, listModel and dataList are the instances built in refreshViewContent; field is the
         * setting that receives the joined order.
         */
        private JList list;
        private DefaultListModel listModel;
        private List dataList;

        private JButton upButton, downButton;
        private KvpField field;

        /**
         * The listener wires itself to the list selection and to both buttons, so constructing it
         * is all the setup needed.
         */
        public UpDownListener(final JList list, final List dataList,
                final DefaultListModel listModel, JButton upButton, JButton downButton)
        {
            this.list = list;
            this.listModel = listModel;
            this.dataList = dataList;
            this.upButton  = upButton;
            this.downButton  = downButton;
            list.addListSelectionListener(this);

            upButton.addActionListener(this);
            downButton.addActionListener(this);
        }

        /**
         * The move uses the current selection: Up at row 0 or Down at the last row does nothing.
         * Otherwise the two rows are swapped, the selection follows the moved row and is scrolled
         * into view, and the new order is saved.
         */
        public void actionPerformed(ActionEvent event)
        {
            int index = list.getSelectedIndex();
            if (event.getActionCommand().equals("Up")) //$NON-NLS-1$
            {
                // if already at the top, nothing to do.
                if (index != 0)
                {
                    swap(index, index - 1);
                    list.setSelectedIndex(index - 1);
                    list.ensureIndexIsVisible(index - 1);
                    saveChange();
                }
            }
            else
            {
                // if already at the bottom, nothing to do.
                if (index != listModel.getSize() - 1)
                {
                    swap(index, index + 1);
                    list.setSelectedIndex(index + 1);
                    list.ensureIndexIsVisible(index + 1);
                    saveChange();
                }
            }
        }

        /**
         * Adjusting events are ignored; the buttons are enabled only when exactly one row is
         * selected.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting())
            {
                if (list.getSelectedIndex() == -1)
                {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
                else
                {
                    if (list.getSelectedIndices().length > 1)
                    {
                        upButton.setEnabled(false);
                        downButton.setEnabled(false);
                    }
                    else
                    {
                        upButton.setEnabled(true);
                        downButton.setEnabled(true);
                    }
                }
            }
        }

        /**
         * Must be called before any move, since saveChange writes through this reference.
         */
        public void setField(KvpField field)
        {
            this.field = field;
        }


        /**
         * The display model and the data list are swapped at the same positions so localized
         * labels and raw keys stay aligned.
         */
        private void swap(int a, int b)
        {
            Object aObject = listModel.getElementAt(a);
            Object bObject = listModel.getElementAt(b);
            listModel.set(a, bObject);
            listModel.set(b, aObject);

            Object aValue = dataList.get(a);
            Object bValue = dataList.get(b);
            dataList.set(a, bValue);
            dataList.set(b, aValue);
        }

        /**
         * The keys are joined with commas and no trailing separator; for example ["b","a","c"] is
         * written as "b,a,c".
         */
        private void saveChange()
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dataList.size(); i++)
            {
                sb.append(dataList.get(i));
                if (i < (dataList.size() - 1))
                    sb.append(',');
            }
            field.setStringValue(sb.toString());
        }
    }
}
