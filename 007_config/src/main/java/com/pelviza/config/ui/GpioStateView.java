/*
 * Shows the output level of five GPIO pins as pairs of asserted/unasserted radio buttons and lets
 * the user change them. Each refresh copies the "gpio" pin fields from the device's internal state
 * cluster into a cluster owned by this view. Radio clicks write into those copies, and the
 * cluster's change flag enables the set button. A listener added in activate and removed in
 * deactivate rebuilds the copies and controls on any device state or setting change. setDevice
 * must run before any refresh, since both refresh methods read the device.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class GpioStateView extends ConfigViewImpl {
    /**
     * Holds this view's copies of the pin fields, and its change flag is what isChanged reports.
     */
    KvpCluster viewStateCluster;

    /**
     * Also registered for setting changes because a pin's gpio_mode setting decides whether its
     * radios are enabled.
     */
    KvpGroupChangeListener stateChangeListener;

    GridContentPanel content;

    /**
     * Reassigned on every refresh, and null when the device cluster has no field for that pin.
     */
    KvpField pin1KvpField, pin2KvpField, pin3KvpField, pin4KvpField, pin5KvpField;
    JRadioButton pin1Asserted_UIC, pin1Unasserted_UIC, pin2Asserted_UIC, pin2Unasserted_UIC,
                 pin3Asserted_UIC, pin3Unasserted_UIC, pin4Asserted_UIC, pin4Unasserted_UIC,
                 pin5Asserted_UIC, pin5Unasserted_UIC;
    JButton setGpioPinsBtn;
    ConfigAction setGpioPinsAction;

    public GpioStateView() throws Exception
    {
        super(false);

        setIncludeStateFields(true);
        setIncludeSettingsFields(false);

        viewStateCluster = new KvpCluster();

        stateChangeListener = new KvpGroupChangeListener() {
            public void kvpGroupChange(KvpGroupChangeEvent event) {
                refreshViewKvpGroup();
                refreshViewControls();
            }
        };

        content = new GridContentPanel(1);

        // Either radio of a pair updates the same field, and the value always comes from the
        // Asserted radio, so clicking Unasserted writes assertedString(false).
        ControlChangeAdapter changeAdapter = new ControlChangeAdapter() {
            public void changePerformed(Object control, ActionEvent evt,
                    FocusEvent focusEvt) {
                if (control == pin1Asserted_UIC || control == pin1Unasserted_UIC) {
                    pin1KvpField.setStringValue(
                            RciProtocol.assertedString(pin1Asserted_UIC.isSelected()));
                } else if (control == pin2Asserted_UIC || control == pin2Unasserted_UIC) {
                    pin2KvpField.setStringValue(
                            RciProtocol.assertedString(pin2Asserted_UIC.isSelected()));
                } else if (control == pin3Asserted_UIC || control == pin3Unasserted_UIC) {
                    pin3KvpField.setStringValue(
                            RciProtocol.assertedString(pin3Asserted_UIC.isSelected()));
                } else if (control == pin4Asserted_UIC || control == pin4Unasserted_UIC) {
                    pin4KvpField.setStringValue(
                            RciProtocol.assertedString(pin4Asserted_UIC.isSelected()));
                } else if (control == pin5Asserted_UIC || control == pin5Unasserted_UIC) {
                    pin5KvpField.setStringValue(
                            RciProtocol.assertedString(pin5Asserted_UIC.isSelected()));
                }
                // Re-evaluated after every click, so reselecting the original value disables the
                // button again if the cluster no longer reports a change.
                setGpioPinsBtn.setEnabled(isChanged());
            }
        };

        setGpioPinsAction = new ConfigAction("SetGpioPins", this, "doSaveChangesAction");

        content.addTextLine("GpioStateViewDesc");
        GridContentPanel subPanel = new GridContentPanel(3);
        // Column 2 is the only one added with true, so each row holds a label, an asserted radio
        // and an unasserted radio.
        subPanel.addColumnHeading("", changeAdapter, 0, false);
        subPanel.addColumnHeading("PinAssertedHeading", changeAdapter, 1, false);
        subPanel.addColumnHeading("PinUnassertedHeading", changeAdapter, 2, true);

        // A new group for each pin keeps one pin's two radios mutually exclusive without tying
        // them to other pins.
        ButtonGroup grp = new ButtonGroup();
        subPanel.addColumnHeading("GpioPin1", changeAdapter, 0, false);
        pin1Asserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 1, false);
        pin1Unasserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 2, true);

        grp = new ButtonGroup();
        subPanel.addColumnHeading("GpioPin2", changeAdapter, 0, false);
        pin2Asserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 1, false);
        pin2Unasserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 2, true);

        grp = new ButtonGroup();
        subPanel.addColumnHeading("GpioPin3", changeAdapter, 0, false);
        pin3Asserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 1, false);
        pin3Unasserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 2, true);

        grp = new ButtonGroup();
        subPanel.addColumnHeading("GpioPin4", changeAdapter, 0, false);
        pin4Asserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 1, false);
        pin4Unasserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 2, true);

        grp = new ButtonGroup();
        subPanel.addColumnHeading("GpioPin5", changeAdapter, 0, false);
        pin5Asserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 1, false);
        pin5Unasserted_UIC = subPanel.addJRadioButton(null, changeAdapter, grp, 2, true);

        content.addSubPanel(subPanel);

        setGpioPinsBtn = new JButton(setGpioPinsAction);
        // Stays disabled until an edit makes the view cluster report a change.
        setGpioPinsBtn.setEnabled(false);
        content.addField(null, setGpioPinsBtn, null);

        content.addVGlue();
    }

    public String getName() {
        return "GpioStateView";
    }

    public Component getViewContent() {
        return content;
    }

    public void setDevice(Device device) {
        super.setDevice(device);

        refreshViewKvpGroup();
        refreshViewControls();
    }

    private void refreshViewKvpGroup() {
        // Clearing first drops fields from an earlier device or refresh, and any unsaved edits,
        // before the fresh copies are merged in.
        viewStateCluster.clear();
        pin1KvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "gpio", "pin1");
        pin2KvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "gpio", "pin2");
        pin3KvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "gpio", "pin3");
        pin4KvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "gpio", "pin4");
        pin5KvpField = viewStateCluster.mergeFrom(device.getInternalStateCluster(), "gpio", "pin5");
    }

    private void refreshViewControls() {
        // Each pair is set twice: a field value of "asserted" selects the Asserted radio and
        // deselects the Unasserted one.
        setPinState(pin1KvpField, pin1Asserted_UIC, "asserted");
        setPinState(pin1KvpField, pin1Unasserted_UIC, "unasserted");
        setPinState(pin2KvpField, pin2Asserted_UIC, "asserted");
        setPinState(pin2KvpField, pin2Unasserted_UIC, "unasserted");
        setPinState(pin3KvpField, pin3Asserted_UIC, "asserted");
        setPinState(pin3KvpField, pin3Unasserted_UIC, "unasserted");
        setPinState(pin4KvpField, pin4Asserted_UIC, "asserted");
        setPinState(pin4KvpField, pin4Unasserted_UIC, "unasserted");
        setPinState(pin5KvpField, pin5Asserted_UIC, "asserted");
        setPinState(pin5KvpField, pin5Unasserted_UIC, "unasserted");
        setGpioPinsBtn.setEnabled(isChanged());
    }

    // A pin's state can only be edited while the pin is configured as an output.
    private void setPinState(KvpField kField, JRadioButton uic, String state) {
        // A missing field leaves the radio disabled. Otherwise the radio is selected only on an
        // exact string match. Its enabled state is then replaced by whether the same-named pin's
        // gpio_mode setting equals "out", so mode "in" shows the device's value but blocks
        // editing.
        uic.setEnabled(kField != null);
        if (kField != null) {
            uic.setSelected(kField.getStringValue().equals(state));
            KvpField gpioMode = device.getSettingField("gpio_mode", kField.getName());
            uic.setEnabled(gpioMode.getStringValue().equals("out"));
        }
    }

    public void activate() {
        SystemLog.debug("Activating " + getName());
        // deactivate removes this same listener object from both lists.
        device.addStateChangeListener(stateChangeListener);
        device.addSettingChangeListener(stateChangeListener);
        doRefreshAction();
    }

    public void deactivate() {
        SystemLog.debug("Deactivating " + getName());
        device.removeStateChangeListener(stateChangeListener);
        device.removeSettingChangeListener(stateChangeListener);
    }

    public boolean isChanged() {
        return viewStateCluster.hasChanged();
    }

    public void getChanges(KvpCluster devKvpCluster, KvpCluster changes) {
        // Only the view's pin fields are added to changes, and devKvpCluster is not read.
        changes.merge(viewStateCluster, false);
    }

    public void commitChanges() {
        // Clears the change flag so that isChanged returns false after a save.
        viewStateCluster.resetChanged();
    }

    public void cancelChanges() {
        // Discards edits by recopying the device's current values and resetting every radio and
        // the button.
        refreshViewKvpGroup();
        refreshViewControls();
    }
}
