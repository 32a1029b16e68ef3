/*
 * Edits the gpio_mode setting of five pins through combo boxes offering "in", "out" and "serial".
 * Each refresh copies the pin fields from the device's internal setting cluster into a cluster
 * owned by this view, and a combo change writes the chosen string into the matching copy.
 * isChanged reports that cluster's change flag. The listener registered in setDevice rebuilds the
 * copies and combos on every device setting change. GpioStateView enables a pin's state radios
 * only while this setting is "out".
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
import java.util.Collection;

import javax.swing.JComboBox;

public class GpioView extends ConfigViewImpl {
    /**
     * Holds this view's copies of the pin-mode fields, and its change flag is what isChanged
     * reports.
     */
    KvpCluster viewSettingCluster = new KvpCluster();

    /**
     * Rebuilding clears the view cluster, so a device setting change replaces any uncommitted
     * combo edits.
     */
    KvpGroupChangeListener settingChangeListener = new KvpGroupChangeListener() {
        public void kvpGroupChange(KvpGroupChangeEvent event) {
            refreshViewKvpGroup();
            refreshViewControls();
        }
    };

    GridContentPanel content = new GridContentPanel(1);

    KvpField pin1KvpField, pin2KvpField, pin3KvpField, pin4KvpField, pin5KvpField;
    JComboBox pin1_UIC, pin2_UIC, pin3_UIC, pin4_UIC, pin5_UIC;

    public GpioView() throws Exception
    {
        super(true);

        // Writes the selected item's toString, which for these string options is "in", "out" or
        // "serial".
        ControlChangeAdapter changeAdapter = new ControlChangeAdapter() {
            public void changePerformed(Object control, ActionEvent evt,
                    FocusEvent focusEvt) {
                if (control == pin1_UIC) {
                    pin1KvpField.setStringValue(pin1_UIC.getSelectedItem().toString());
                } else if (control == pin2_UIC) {
                    pin2KvpField.setStringValue(pin2_UIC.getSelectedItem().toString());
                } else if (control == pin3_UIC) {
                    pin3KvpField.setStringValue(pin3_UIC.getSelectedItem().toString());
                } else if (control == pin4_UIC) {
                    pin4KvpField.setStringValue(pin4_UIC.getSelectedItem().toString());
                } else if (control == pin5_UIC) {
                    pin5KvpField.setStringValue(pin5_UIC.getSelectedItem().toString());
                }
            }
        };

        content.addTextLine("GpioViewDesc");
        // One options array is shared by all five combos, and "out" is the value that enables
        // state editing in GpioStateView.
        String[] options = new String[] {
                "in",
                "out",
                "serial"
                };
        pin1_UIC = content.addJComboBox("GpioPin1", "GpioPin1Desc", options, changeAdapter);
        pin2_UIC = content.addJComboBox("GpioPin2", "GpioPin1Desc", options, changeAdapter);
        pin3_UIC = content.addJComboBox("GpioPin3", "GpioPin1Desc", options, changeAdapter);
        pin4_UIC = content.addJComboBox("GpioPin4", "GpioPin1Desc", options, changeAdapter);
        pin5_UIC = content.addJComboBox("GpioPin5", "GpioPin1Desc", options, changeAdapter);
        content.addVGlue();
    }

    public String getName() {
        return "GpioView";
    }

    public Component getViewContent() {
        return content;
    }

    public void setDevice(Device device) {
        super.setDevice(device);
        refreshViewKvpGroup();
        refreshViewControls();
        // Registered only after the first refresh, and neither activate nor deactivate adds or
        // removes it.
        device.addSettingChangeListener(settingChangeListener);
    }

    private void refreshViewKvpGroup() {
        // Clearing first drops fields left from an earlier device or refresh before the new copies
        // are made.
        viewSettingCluster.clear();
        pin1KvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "gpio_mode", "pin1");
        pin2KvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "gpio_mode", "pin2");
        pin3KvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "gpio_mode", "pin3");
        pin4KvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "gpio_mode", "pin4");
        pin5KvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "gpio_mode", "pin5");
    }

    private void refreshViewControls() {
        // When the field is missing the combo is disabled and keeps whatever it showed before.
        pin1_UIC.setEnabled(pin1KvpField != null);
        if (pin1KvpField != null)
            pin1_UIC.setSelectedItem(pin1KvpField.getStringValue());
        pin2_UIC.setEnabled(pin2KvpField != null);
        if (pin2KvpField != null)
            pin2_UIC.setSelectedItem(pin2KvpField.getStringValue());
        pin3_UIC.setEnabled(pin3KvpField != null);
        if (pin3KvpField != null)
            pin3_UIC.setSelectedItem(pin3KvpField.getStringValue());
        pin4_UIC.setEnabled(pin4KvpField != null);
        if (pin4KvpField != null)
            pin4_UIC.setSelectedItem(pin4KvpField.getStringValue());
        pin5_UIC.setEnabled(pin5KvpField != null);
        if (pin5KvpField != null)
            pin5_UIC.setSelectedItem(pin5KvpField.getStringValue());
    }

    /**
     * Only logs, because listening is set up in setDevice instead.
     */
    public void activate() {
        SystemLog.debug("Activating " + getName());
    }

    public void deactivate() {
        SystemLog.debug("Deactivating " + getName());
    }

    public boolean isChanged() {
        return viewSettingCluster.hasChanged();
    }

    public void validateChanges(Collection changes) {
    }

    public void getChanges(KvpCluster devKvpCluster, KvpCluster changes) {
        // Merges the view's pin-mode fields into devKvpCluster, and the changes argument is left
        // as it was.
        devKvpCluster.merge(viewSettingCluster, false);
    }

    public void commitChanges() {
        // Clears the change flag so that isChanged returns false after the save.
        viewSettingCluster.resetChanged();
    }

    public void cancelChanges() {
        // Discards edits by recopying the device's current modes and reselecting each combo.
        refreshViewKvpGroup();
        refreshViewControls();
    }
}
