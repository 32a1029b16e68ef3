/*
 * A settings view with two combo boxes for the Ethernet speed and the Ethernet duplex mode of a
 * device. setDevice copies the "boot" fields "eth_speed" and "eth_duplex" from the device's
 * internal settings into a private cluster, then shows them in the controls. A change to a control
 * writes the selected string into its field, which marks the cluster as changed. getChanges merges
 * the cluster into the caller's target, commitChanges clears the change flags, and cancelChanges
 * reloads the fields from the device. A listener reloads the fields whenever the device reports a
 * setting change.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;

public class NetworkAdvancedView extends ConfigViewImpl
{
    /* module variables */

    KvpCluster      viewSettingCluster = new KvpCluster();
    /**
     * Added to the device in setDevice; each device setting change rebuilds the view cluster from
     * the device and shows it again.
     */
    KvpGroupChangeListener settingChangeListener = new KvpGroupChangeListener()
    {
        public void kvpGroupChange(KvpGroupChangeEvent e)
        {
            refreshViewKvpGroup();
            refreshViewControls();
        }
    };

    GridContentPanel content = null;

    /**
     * Null when the device has no matching field; refreshViewControls then disables the control.
     */
    KvpField     ethernetSpeedKvpField;
    KvpField     ethernetModeKvpField;
    KvpField     parityKvpField;
    KvpField     stopbitsKvpField;
    KvpField     flowcontrolKvpField;

    /* UI controls */

    JComboBox    ethernetSpeed_UIC;
    JComboBox    ethernetMode_UIC;

    /* constructors */

    /**
     * Constructor.
     */
    public NetworkAdvancedView() throws Exception
    {
        content = new GridContentPanel(1);

        // One adapter serves both combo boxes; it checks which control fired and writes that
        // control's selection, as a string, into the matching field.
        ControlChangeAdapter controlChangeAdapter = new ControlChangeAdapter() {
            public void changePerformed(Object control, ActionEvent e, FocusEvent f)
            {
                if (control == ethernetSpeed_UIC) {
                    ethernetSpeedKvpField.setStringValue(ethernetSpeed_UIC.getSelectedItem().toString());
                }
                else if (control == ethernetMode_UIC) {
                    ethernetModeKvpField.setStringValue(ethernetMode_UIC.getSelectedItem().toString());
                }
            }
        };
        
        // These strings are the values written to the fields and looked up when showing a field's
        // value.
        String[] ethernetSpeedStrings = { "auto", "10", "100" };
        ethernetSpeed_UIC = content.addJComboBox("EthernetSpeed", "EthernetSpeedDesc", ethernetSpeedStrings, controlChangeAdapter);
        String[] ethernetModeStrings = { "auto", "full", "half" };
        ethernetMode_UIC = content.addJComboBox("EthernetMode", "EthernetModeDesc", ethernetModeStrings, controlChangeAdapter);
 
        // Glue below the two rows keeps them at the top of the panel.
        content.addVGlue();
    }

    public String getName()
    {
        return "NetworkAdvancedView";
    }

    public Component getViewContent()
    {
        return content;
    }

    public void setDevice(Device device)
    {
        // The base class must store the device before the refresh calls, because
        // refreshViewKvpGroup reads its internal settings.
        super.setDevice(device);

        refreshViewKvpGroup();
        refreshViewControls();

        // Attach listener so device setting changes refresh the view.
        device.addSettingChangeListener(settingChangeListener);
    }

    private void refreshViewKvpGroup()
    {
        // Pull the values from the device, so we can diff against the new view.
        viewSettingCluster.clear();

        // The fields returned here are the ones the controls edit, so edits made later go into
        // this cluster.
        ethernetSpeedKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "eth_speed");
        ethernetModeKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "eth_duplex");
    }

    private void refreshViewControls()
    {
        // Must run after refreshViewKvpGroup, because a control is enabled only when its field was
        // found.
        ethernetSpeed_UIC.setEnabled(ethernetSpeedKvpField != null);
        if (ethernetSpeedKvpField != null) {
            ethernetSpeed_UIC.setSelectedItem(ethernetSpeedKvpField.getStringValue());
        }
        ethernetMode_UIC.setEnabled(ethernetModeKvpField != null);
        if (ethernetModeKvpField != null) {
            ethernetMode_UIC.setSelectedItem(ethernetModeKvpField.getStringValue());
        }
    }

    public void activate()
    {
        SystemLog.debug("Activating "+getName());
    }

    public void deactivate()
    {
        SystemLog.debug("Deactivating "+getName());
    }

    public boolean isChanged()
    {
        // True once a control has written a field and no commit or reload has happened since.
        return viewSettingCluster.hasChanged();
    }

    public void getChanges(KvpCluster target, KvpCluster device)
    {
        // Place all the settings of this view in the supplied KVP group.
        target.merge(viewSettingCluster, false);
    }

    public void commitChanges()
    {
        // Mark our view KVPs as no longer changed.
        viewSettingCluster.resetChanged();
    }

    public void cancelChanges()
    {
        // Forget the last values and retrieve new ones from the Device. 
        refreshViewKvpGroup();

        // Force the UI to refresh from the KVP group.
        refreshViewControls();
    }
}
