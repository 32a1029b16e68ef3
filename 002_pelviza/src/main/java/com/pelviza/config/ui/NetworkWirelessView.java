/*
 * Shows the target device's wireless LAN settings (mode, SSID, country, channel, transmit power)
 * as Swing controls and writes user edits back into KVP fields. refreshViewContent rebuilds the
 * controls. refreshViewData picks the source tree ("interface" or "boot") and merges five fields
 * into viewSettingTree. refreshViewControls copies those field values into the controls and
 * disables any control whose field is null. The single listener from setupLayout maps each control
 * change onto the field that refreshViewData last assigned, so data has to be loaded before edits
 * are written back.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NetworkWirelessView extends RciConfigView
{
    /**
     * Values as stored on the device; entry i pairs with MAXTRANPOWERCHOICES[i], so a combo index
     * converts straight to a stored value and back, e.g. index 2 shows "12" and stores "12dbm".
     */
    private static String[] MAXTRANPOWERVALUES = { "16dbm", "14dbm", "12dbm",
            "10dbm", "8dbm", "6dbm" };

    private static String[] MAXTRANPOWERCHOICES = { "16", "14", "12", "10",
            "8", "6" };

    /**
     * One listener is shared by every control; it is created once and reused each time
     * refreshViewContent builds new controls, and it tells them apart by event source.
     */
    private ControlChangeAdapter fieldListener;

    private GridContentPanel content;
    /**
     * Holds only the SSID text field so the auto/manual choice can enable or disable it as a unit.
     */
    private GridContentPanel wlanSSIDContent;

    /**
     * These fields are reassigned on each refreshViewData; a null one leaves its control disabled
     * in refreshViewControls.
     */
    private KvpField wlanModeKvpField;
    private KvpField wlanSSIDKvpField;
    private KvpField wlanCountryKvpField;
    private KvpField wlanChannelKvpField;
    private KvpField wlanTransmissionPowerKvpField;

    private JRadioButton wlanModeInfrastructure_UIC;
    private JRadioButton wlanModeAdHoc_UIC;
    private JRadioButton wlanAutoSSID_UIC;
    private JRadioButton wlanManualSSID_UIC;
    private JTextField   wlanSSID_UIC;
    private JComboBox    wlanCountry_UIC;
    private JComboBox    wlanChannel_UIC;
    private JComboBox    wlanTransmissionPower_UIC;

    public NetworkWirelessView() throws Exception
    {
        super(true);
        setIncludeSettingsFields(true);

        // Creates content and fieldListener, which refreshViewContent needs before it can add any
        // control.
        setupLayout();
    }

    @Override
    public String getName()
    {
        return "NetworkWirelessView";
    }

    @Override
    public Component getViewContent()
    {
        return content;
    }

    @Override
    public void validateChanges(Collection<ValidationError> err)
    {
        try
        {
            // An empty SSID is how auto-SSID is stored, so empty text is an error only when manual
            // SSID is selected.
            if (wlanManualSSID_UIC.isSelected())
            {
                if (wlanSSID_UIC.getText().length() == 0)
                {
                    err.add(new ValidationError("WLANSSIDValidationError"));
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Caught Exception in NetworkWirelessView::validationChanges()");
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshViewContent()
    {
        // Controls are recreated on every call, and the new components replace the references held
        // in the _UIC fields.
        content.removeAll();

        // No instance selected, can't perform view update
        if (getTarget() == null)
            return;

        // Set up UI

        content.addTextLine("WLANConnectMethod");

        // Infrastructure mode (BSS) vs. Ad Hoc mode (IBSS)
        ButtonGroup modeGroup = new ButtonGroup();
        // The ButtonGroup keeps the two mode buttons exclusive; the listener reads which one is
        // selected rather than which one fired.
        wlanModeInfrastructure_UIC = content.addJRadioButton(
                "WLANModeInfrastructure", fieldListener);
        modeGroup.add(wlanModeInfrastructure_UIC);
        wlanModeAdHoc_UIC = content.addJRadioButton("WLANModeAdHoc",
                fieldListener);
        modeGroup.add(wlanModeAdHoc_UIC);

        content.addBlankLine();

        // Network selection
        content.addTextLine("WLANConnectNetwork");
        ButtonGroup ssidGroup = new ButtonGroup();
        wlanAutoSSID_UIC = content.addJRadioButton("WLANAutoSSID",
                fieldListener);
        ssidGroup.add(wlanAutoSSID_UIC);
        wlanManualSSID_UIC = content.addJRadioButton("WLANManualSSID",
                fieldListener);
        ssidGroup.add(wlanManualSSID_UIC);

        // in 1 column
        wlanSSIDContent = new GridContentPanel(1);
        // Typing here reaches the SSID field only through the listener branch for this text field.
        wlanSSID_UIC = wlanSSIDContent.addJTextField("WLAN_SSID",
                "WLAN_SSIDDesc", 100, fieldListener);
        content.addSubPanel(wlanSSIDContent);

        content.addBlankLine();

        // Country, channel and transmission power selection
        String[] countries = { "United States", "Canada" };
        wlanCountry_UIC = content.addJComboBox("WLANCountry",
                "WLANCountryDesc", countries, fieldListener);

        // Index 0 "Auto-Scan" corresponds to stored channel "0"; every other item's text equals
        // its stored channel number, e.g. index 6 is "6".
        String[] channels = { "Auto-Scan", "1", "2", "3", "4", "5", "6", "7",
                "8", "9", "10", "11", "12", "13", "14" };
        wlanChannel_UIC = content.addJComboBox("WLANChannel",
                "WLANChannelDesc", channels, fieldListener);

        // The selected index of this combo is used as an index into MAXTRANPOWERVALUES when
        // storing.
        wlanTransmissionPower_UIC = content.addJComboBox(
                "MaxTransmissionPower", "MaxTranPower", MAXTRANPOWERCHOICES,
                fieldListener);

        content.addVGlue();
    }

    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
        // Clearing first keeps fields from an earlier target out of the merged view tree.
        viewSettingTree.clear();

        // The source stays "interface" unless wireless is enabled and ethernet is not, in which
        // case it becomes "boot".
        String treeName = "interface";

        DeviceRegistry deviceReg = getTarget().getDeviceRegistry();
        if (deviceReg.isWirelessEnabled())
        {
            // Without ethernet, the wireless settings are read from the boot tree.
            if (!deviceReg.isEthernetEnabled())
            {
                treeName = "boot";
            }
            else
            {
                // Copy wln0 from settings:
                KvpNode network_settings = getTarget().getInternalSettingTree()
                        .getChild("interface", "wln0");
                KvpNode copyOfWlan0 = (KvpNode) network_settings.copy(false);
                viewSettingTree.addChild(copyOfWlan0);
            }
        }

        // Each call merges one key from treeName in the internal tree into viewSettingTree and
        // keeps the returned field for the controls and the listener.
        wlanModeKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(), treeName, "protocol_mode");
        wlanSSIDKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(), treeName, "ssid");
        wlanCountryKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(), treeName, "country_code");
        wlanChannelKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(), treeName, "channel");
        wlanTransmissionPowerKvpField = viewSettingTree.mergeFrom(getTarget()
                .getInternalSettingTree(), treeName, "txpower");
    }

    @Override
    protected void refreshViewControls()
    {
        wlanSSID_UIC.setEnabled((wlanSSIDKvpField != null));
        if (wlanSSIDKvpField != null)
        {
            wlanSSID_UIC.setText(wlanSSIDKvpField.getStringValue());
        }

        wlanModeInfrastructure_UIC.setEnabled(wlanModeKvpField != null);
        wlanModeAdHoc_UIC.setEnabled(wlanModeKvpField != null);
        if (wlanModeKvpField != null)
        {
            // Only the exact value "bss_join" selects infrastructure; any other stored mode
            // selects ad hoc.
            boolean is_bss_join = (wlanModeKvpField.getStringValue()
                    .compareTo(new String("bss_join")) == 0);
            wlanModeInfrastructure_UIC.setSelected(is_bss_join);
            wlanModeAdHoc_UIC.setSelected(!is_bss_join);
        }

        wlanAutoSSID_UIC.setEnabled((wlanSSIDKvpField != null));
        wlanManualSSID_UIC.setEnabled((wlanSSIDKvpField != null));
        if (wlanSSIDKvpField != null)
        {
            // An empty SSID selects auto; any non-empty value selects manual and enables the SSID
            // sub-panel.
            boolean is_auto_ssid = (wlanSSIDKvpField.getStringValue().length() == 0);
            wlanAutoSSID_UIC.setSelected(is_auto_ssid);
            wlanManualSSID_UIC.setSelected(!is_auto_ssid);
            wlanSSIDContent.setContainerEnabled(!is_auto_ssid);
        }

        wlanCountry_UIC.setEnabled((wlanCountryKvpField != null));
        if (wlanCountryKvpField != null)
        {
            wlanCountry_UIC.setSelectedItem(wlanCountryKvpField
                    .getStringValue());
        }

        wlanChannel_UIC.setEnabled((wlanChannelKvpField != null));
        if (wlanChannelKvpField != null)
        {
            // The stored channel is parsed as an int; 0 selects Auto-Scan at index 0, otherwise
            // the item equal to the raw string is selected, so "6" picks item "6".
            int wlanChannelAsInt = (new Integer(wlanChannelKvpField
                    .getStringValue())).intValue();
            if (wlanChannelAsInt == 0)
            {
                wlanChannel_UIC.setSelectedIndex(0);
            }
            else
            {
                wlanChannel_UIC.setSelectedItem(wlanChannelKvpField
                        .getStringValue());
            }
        }

        wlanTransmissionPower_UIC.setEnabled((wlanTransmissionPowerKvpField != null));
        if (wlanTransmissionPowerKvpField != null)
        {
            // An empty value selects index 0 ("16"); a value found in MAXTRANPOWERVALUES selects
            // its index, e.g. "10dbm" gives 3; a value not in the table leaves the selection as it
            // was.
            if (wlanTransmissionPowerKvpField.getStringValue().length() != 0)
            {
                String stringValue = wlanTransmissionPowerKvpField
                        .getStringValue();
                for (int i = 0; i < MAXTRANPOWERVALUES.length; ++i)
                {
                    if (stringValue.equals(MAXTRANPOWERVALUES[i]))
                    {
                        wlanTransmissionPower_UIC.setSelectedIndex(i);
                        break;
                    }
                }
            }
            else
            {
                wlanTransmissionPower_UIC.setSelectedIndex(0);
            }
        }

        // A missing mode field disables the whole panel, overriding the per-control enabling
        // above.
        if (wlanModeKvpField == null)
        {
            content.setContainerEnabled(false);
        }
    }

    /**
     * Create and initialize the UI layout.
     */
    private void setupLayout()
    {
        content = new GridContentPanel(getName(), 1);

        fieldListener = new ControlChangeAdapter()
        {
            // Compares the source by identity with the current control instances; each branch
            // writes exactly one field.
            public void changePerformed(Object source, ActionEvent ae,
                    FocusEvent fe)
            {
                if (source == wlanModeInfrastructure_UIC
                        || source == wlanModeAdHoc_UIC)
                {
                    if (wlanModeInfrastructure_UIC.isSelected())
                    {
                        wlanModeKvpField.setStringValue("bss_join");

                    }
                    else if (wlanModeAdHoc_UIC.isSelected())
                    {
                        wlanModeKvpField.setStringValue("ibss_join_create");

                    }
                }
                else if (source == wlanAutoSSID_UIC
                        || source == wlanManualSSID_UIC)
                {
                    // Choosing auto stores an empty SSID; choosing manual stores whatever is
                    // already in the text box. The box is then enabled only for manual.
                    if (wlanAutoSSID_UIC.isSelected())
                    {
                        wlanSSIDKvpField.setStringValue("");
                    }
                    else if (wlanManualSSID_UIC.isSelected())
                    {
                        wlanSSIDKvpField.setStringValue(wlanSSID_UIC.getText());
                    }
                    wlanSSIDContent
                            .setContainerEnabled(wlanManualSSID_UIC
                                    .isSelected());
                }
                else if (source == wlanSSID_UIC)
                {
                    wlanSSIDKvpField.setStringValue(wlanSSID_UIC.getText());
                }
                else if (source == wlanCountry_UIC)
                {
                    wlanCountryKvpField.setStringValue(wlanCountry_UIC
                            .getSelectedItem().toString());
                }
                else if (source == wlanTransmissionPower_UIC)
                {
                    // The index is mapped through the stored-value table, e.g. index 1 stores
                    // "14dbm".
                    int new_power = wlanTransmissionPower_UIC.getSelectedIndex();
                    wlanTransmissionPowerKvpField
                            .setStringValue(MAXTRANPOWERVALUES[new_power]);
                }
                else if (source == wlanChannel_UIC)
                {
                    // Auto-Scan is stored as "0", which is the value refreshViewControls maps back
                    // to index 0.
                    if (wlanChannel_UIC.getSelectedIndex() == 0)
                    {
                        wlanChannelKvpField.setStringValue(new String("0"));
                    }
                    else
                    {
                        wlanChannelKvpField
                                .setStringValue(wlanChannel_UIC
                                        .getSelectedItem().toString());
                    }
                }
            }
        };
    }

}
