/*
 * Edits the device's GPIO alarm settings: a master switch, SMTP server and sender, and ten
 * numbered email alarms, each with recipients, subject, priority, GPIO pin trigger, throttle and
 * reminder options. refreshViewKvpGroup pulls the fields of group "gpio_alarm" from the device's
 * internal setting cluster into a private KvpCluster, and refreshViewControls copies their values
 * into the Swing controls. A shared change adapter writes each control edit straight back into its
 * matching field. Change tracking, commit and cancel all work on that private cluster. setDevice
 * must run before the view is used, because both refresh methods read the inherited device.
 */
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

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Each setting is held three ways: a KvpField, a control and, for per-alarm settings, index i of a
 * MAXALARMS-long array. Alarm n shown to the user is index n-1 and uses key suffix n.
 */
public class AlarmGpioView extends ConfigViewImpl
{

    /**
     * Holds only this view's fields. It is cleared and refilled on every refreshViewKvpGroup, so
     * any KvpField reference taken before a refresh no longer belongs to it.
     */
    KvpCluster viewSettingCluster = new KvpCluster();
    /**
     * Registered with the device in setDevice. When the device's setting group changes, it rebinds
     * the fields and repaints the controls, which replaces any values shown in the controls.
     */
    KvpGroupChangeListener settingChangeListener =
        new KvpGroupChangeListener()
    {
        public void kvpGroupChange(KvpGroupChangeEvent cge)
        {
            SystemLog.debug("AlarmGpioView was notified that device kvpGroup changed");
            refreshViewKvpGroup();
            refreshViewControls();
        }
    }; // end anonymous class

    /**
     * Root panel returned by getViewContent. It holds the master checkbox and alarmContent, so
     * disabling content also disables the master checkbox, while disabling alarmContent leaves the
     * master checkbox usable.
     */
    GridContentPanel content = new GridContentPanel(1);
    GridContentPanel alarmContent;
    GridContentPanel smtpContent;
    GridContentPanel listContent;
    GridContentPanel detailContent;

    /**
     * Sizes every per-alarm array below. It must stay declared above them, because field
     * initializers run in source order and an array created earlier would see 0 here.
     */
    int MAXALARMS = 10;

    // -- kvp fields --
    KvpField alarmsEnabledKvpField;
    KvpField alarmSmtpServerKvpField;
    KvpField alarmSmtpFromKvpField;
    KvpField[] alarmEnabledKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmToKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmCcKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmSubjectKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmPriorityKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmMonitorMaskKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmStateMaskKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmTriggerIntervalTimeKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmSendReminderEnabledKvpField = new KvpField[MAXALARMS];
    KvpField[] alarmReminderIntervalTimeKvpField = new KvpField[MAXALARMS];

    // -- ui controls --
    JCheckBox alarmsEnabled_UIC;
    JTextField alarmSmtpServer_UIC;
    JTextField alarmSmtpFrom_UIC;
    JCheckBox[] alarmEnabled_UIC = new JCheckBox[MAXALARMS];
    JTextField[] alarmTo_UIC = new JTextField[MAXALARMS];
    JTextField[] alarmCc_UIC = new JTextField[MAXALARMS];
    JTextField[] alarmSubject_UIC = new JTextField[MAXALARMS];
    JComboBox[] alarmPriority_UIC = new JComboBox[MAXALARMS];
    BitMaskPanel[] alarmTrigger_UIC = new BitMaskPanel[MAXALARMS];
    JTextField[] alarmTriggerIntervalTime_UIC = new JTextField[MAXALARMS];
    JCheckBox[] alarmSendRemindersEnabled_UIC = new JCheckBox[MAXALARMS];
    JTextField[] alarmReminderIntervalTime_UIC = new JTextField[MAXALARMS];
    JTextField[] alarmMonitorMask_UIC = new JTextField[MAXALARMS];
    JTextField[] alarmStateMask_UIC = new JTextField[MAXALARMS];

    // gp1-5 == pins 0-4 go in this table in appropriate position
    int[] gpioPinMask = new int[]{0x01, 0x02, 0x04, 0x20, 0x40};

    /**
     * Builds the whole control tree once, with all ten alarm blocks, before any device is
     * attached. Controls stay empty until setDevice fills them.
     */
    public AlarmGpioView() throws Exception
    {
        super(true);

        // One listener serves every control. It finds the sender by identity comparison and copies
        // the control's current value into the matching KvpField. The master switch, server and
        // sender are checked first; otherwise the loop scans all alarms and returns at the first
        // match, and a sender that matches nothing is ignored.
        ControlChangeAdapter changeAdapter =
            new ControlChangeAdapter()
        {
            public void changePerformed(Object sourceObject, ActionEvent evt,
                FocusEvent fevt)
            {
                if (sourceObject == alarmsEnabled_UIC)
                {
                    // RciProtocol.toString turns the checkbox state into the string form the field
                    // stores, and refreshViewControls reads it back with RciProtocol.booleanValue.
                    alarmsEnabledKvpField.setStringValue(RciProtocol.toString(
                                alarmsEnabled_UIC.isSelected()));
                    // Turning alarms on calls refreshViewControls rather than simply re-enabling
                    // alarmContent. That way each control ends up enabled only if its field
                    // exists, instead of everything being switched on at once.
                    if (alarmsEnabled_UIC.isSelected())
                    {
                        refreshViewControls();
                    }
                    else
                    {
                        alarmContent.setContainerEnabled(false);
                    }
                }
                else if (sourceObject == alarmSmtpServer_UIC)
                {
                    alarmSmtpServerKvpField.setStringValue(
                        alarmSmtpServer_UIC.getText());
                }
                else if (sourceObject == alarmSmtpFrom_UIC)
                {
                    alarmSmtpFromKvpField.setStringValue(
                        alarmSmtpFrom_UIC.getText());
                }
                else
                {
                    // handle alarm detail array
                    for (int i = 0; i < MAXALARMS; i++)
                    {
                        if (sourceObject == alarmEnabled_UIC[i])
                        {
                            alarmEnabledKvpField[i].setStringValue(
                                RciProtocol.toString(alarmEnabled_UIC[i].
                                    isSelected()));
                            return;
                        }
                        else if (sourceObject == alarmTo_UIC[i])
                        {
                            alarmToKvpField[i].setStringValue(
                                alarmTo_UIC[i].getText());
                            return;
                        }
                        else if (sourceObject == alarmCc_UIC[i])
                        {
                            alarmCcKvpField[i].setStringValue(
                                alarmCc_UIC[i].getText());
                            return;
                        }
                        else if (sourceObject == alarmSubject_UIC[i])
                        {
                            alarmSubjectKvpField[i].setStringValue(
                                alarmSubject_UIC[i].getText());
                            return;
                        }
                        else if (sourceObject == alarmPriority_UIC[i])
                        {
                            // getSelectedItem is one of the strings in priorityVals, so the field
                            // receives "normal" or "high".
                            alarmPriorityKvpField[i].setStringValue(
                                alarmPriority_UIC[i].getSelectedItem().
                                    toString());
                            return;
                        }
                        else if (sourceObject == alarmTrigger_UIC[i])
                        {
                            // compute monitor and state masks from trigger
                            // pins
                            int[] bits = alarmTrigger_UIC[i].getBits();
                            SystemLog.debug("Trigger changed to " +
                                bits);
                            for (int j = 0; j < bits.length; j++)
                            {
                                SystemLog.debug("pin[" + j + "] = " +
                                    bits[j]);
                            }
                            alarmMonitorMaskKvpField[i].setStringValue(
                                computeMonitorMask(bits));
                            alarmStateMaskKvpField[i].setStringValue(
                                computeStateMask(bits));
                            return;
                        }
                        else if (sourceObject == alarmTriggerIntervalTime_UIC[i])
                        {
                            alarmTriggerIntervalTimeKvpField[i].
                                setStringValue(alarmTriggerIntervalTime_UIC[i].
                                    getText());
                            return;
                        }
                        else if (sourceObject == alarmSendRemindersEnabled_UIC[i])
                        {
                            alarmSendReminderEnabledKvpField[i].setStringValue(
                                RciProtocol.toString(
                                    alarmSendRemindersEnabled_UIC[i].
                                        isSelected()));
                            return;
                        }
                        else if (sourceObject == alarmReminderIntervalTime_UIC[i])
                        {
                            alarmReminderIntervalTimeKvpField[i].
                                setStringValue(alarmReminderIntervalTime_UIC[i].
                                    getText());
                            return;
                        }
                    } // end alarm detail for loop
                }
            }
        }; // end anonymous class

        // The master checkbox sits directly on content, outside alarmContent, so it stays
        // clickable when the alarm section is disabled.
        alarmsEnabled_UIC = content.addJCheckBox("AlarmsEnabled", changeAdapter);

        alarmContent = new GridContentPanel(1);
        alarmContent.addTextLine("AlarmDesc");
        alarmContent.addBlankLine();

        alarmContent.addTextLine("SmtpSettings");
        smtpContent = new GridContentPanel(1);
        smtpContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        alarmSmtpServer_UIC = smtpContent.addJTextField("AlarmSmtpServer",
            "AlarmSmtpServerDesc", 150, changeAdapter);
        // setDocument replaces the field's document with one from the inherited create...Document
        // helper, which governs the text the field can hold. The field's text also passes through
        // it when refreshViewControls calls setText.
        alarmSmtpServer_UIC.setDocument(createNetworkAddressDocument());
        alarmSmtpFrom_UIC = smtpContent.addJTextField("AlarmSmtpFrom",
            "AlarmSmtpFromDesc", 150, changeAdapter);
        alarmSmtpFrom_UIC.setDocument(createEmailDocument());
        alarmContent.addSubPanel(smtpContent);
        alarmContent.addBlankLine();

        alarmContent.addTextLine("AlarmListDesc");
        // Two-column grid that holds all ten alarm blocks. It is wrapped in a scroll pane further
        // down so the long list fits in the alarm section.
        detailContent = new GridContentPanel(2);
        detailContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        // -- add all alarm detail entries --
        for (int i = 0; i < MAXALARMS; i++)
        {
            detailContent.addHeadingBar("Alarm #" + (i + 1));
            alarmEnabled_UIC[i] = detailContent.addJCheckBox("AlarmEnabled",
                changeAdapter, 0, true);
            alarmTo_UIC[i] = detailContent.addJTextField("AlarmTo",
                "AlarmToDesc", 150, changeAdapter, 0, false);
            alarmTo_UIC[i].setDocument(createEmailDocument());
            alarmCc_UIC[i] = detailContent.addJTextField("AlarmCc",
                "AlarmCcDesc", 150, changeAdapter, 1, true);
            alarmCc_UIC[i].setDocument(createEmailDocument());
            alarmSubject_UIC[i] = detailContent.addJTextField("AlarmSubject",
                "AlarmSubjectDesc", 150, changeAdapter, 0, false);
            alarmSubject_UIC[i].setDocument(createGeneralDocument());
            // These two strings are the only choices. A stored priority outside them is not
            // selected by setSelectedItem, because a non-editable JComboBox ignores items that are
            // not in its list.
            String[] priorityVals =
                new String[]{"normal", "high"};
            alarmPriority_UIC[i] = detailContent.addJComboBox("AlarmPriority",
                "AlarmPriorityDesc", priorityVals, changeAdapter, 1, true);
            // Created directly rather than through a GridContentPanel helper, so its listener is
            // attached by hand with addActionListener before it is placed by addField.
            alarmTrigger_UIC[i] = new BitMaskPanel();
            alarmTrigger_UIC[i].addActionListener(changeAdapter);
            detailContent.addField("AlarmTrigger", alarmTrigger_UIC[i],
                "AlarmTriggerDesc", 0, false);
            alarmTriggerIntervalTime_UIC[i] = detailContent.addJTextField("AlarmTriggerIntervalTime",
                "AlarmTriggerIntervalTimeDesc", 150,
                changeAdapter, 1, true);
            alarmTriggerIntervalTime_UIC[i].
                setDocument(createIntegerDocument());
            alarmSendRemindersEnabled_UIC[i] =
                detailContent.addJCheckBox("AlarmSendRemindersEnabled",
                    changeAdapter, 0, false);
            alarmReminderIntervalTime_UIC[i] = detailContent.addJTextField("AlarmReminderIntervalTime",
                "AlarmReminderIntervalTimeDesc", 150,
                changeAdapter, 1, true);
            alarmReminderIntervalTime_UIC[i].
                setDocument(createIntegerDocument());
        } // end for each alarm

        JScrollPane listSp = new JScrollPane(detailContent);
        // Fixes the scroll pane's preferred size so that ten alarm blocks do not stretch the page.
        // Content beyond 400x300 scrolls.
        listSp.setPreferredSize(new Dimension(400, 300));
        alarmContent.addSubPanel(listSp);

        content.addSubPanel(alarmContent);
        content.addVGlue();

    } // end of constructor

    public String getName()
    {
        return "AlarmGpioView";
    }

    public Component getViewContent()
    {
        return content;
    }

    /**
     * The order matters. super.setDevice stores the device that refreshViewKvpGroup reads; the
     * controls can only be filled once the fields exist; and the listener is added last, after the
     * first refresh.
     */
    public void setDevice(Device device)
    {
        super.setDevice(device);
        refreshViewKvpGroup();
        refreshViewControls();
        device.addSettingChangeListener(settingChangeListener);
    }

    /**
     * Rebinds every field reference from the device's internal setting cluster, under group
     * "gpio_alarm". A null returned by mergeFrom is kept, and refreshViewControls shows it as a
     * disabled control. Because the cluster is cleared first, any edits not yet merged out are
     * lost.
     */
    private void refreshViewKvpGroup()
    {
        viewSettingCluster.clear();
        alarmsEnabledKvpField =
            viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
            "gpio_alarm", "state");
        alarmSmtpServerKvpField =
            viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
            "gpio_alarm", "smtp_server");
        alarmSmtpFromKvpField =
            viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
            "gpio_alarm", "from");

        for (int i = 0; i < MAXALARMS; i++)
        {
            // Per-alarm keys carry a 1-based suffix, so index 0 reads "alarm1", "to1" and so on.
            // Several keys differ from the control names: the trigger interval is
            // "alarm_throttle", the send-reminders checkbox is "trigger_on_state" and the reminder
            // interval is "alarm_interval".
            alarmEnabledKvpField[i] =
                viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "alarm" + (i + 1));
            alarmToKvpField[i] =
                viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "to" + (i + 1));
            alarmCcKvpField[i] =
                viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "cc" + (i + 1));
            alarmSubjectKvpField[i] =
                viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "subject" + (i + 1));
            alarmPriorityKvpField[i] =
                viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                    "gpio_alarm", "priority" + (i + 1));
            alarmMonitorMaskKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "monitor_mask" + (i + 1));
            alarmStateMaskKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "state_mask" + (i + 1));
            alarmTriggerIntervalTimeKvpField[i] = viewSettingCluster.mergeFrom(device.
                getInternalSettingCluster(), "gpio_alarm",
                "alarm_throttle" + (i + 1));
            alarmSendReminderEnabledKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "trigger_on_state" + (i + 1));
            alarmReminderIntervalTimeKvpField[i] =
                viewSettingCluster.mergeFrom(device.getInternalSettingCluster(),
                "gpio_alarm", "alarm_interval" + (i + 1));
        }
    }

    /**
     * Copies field values into the controls and enables each control only when its field is bound.
     * The order matters: content is first enabled as a whole, then each control is set one by one,
     * and only then are alarmContent or content disabled. Disabling any earlier would be undone by
     * the enables that follow.
     */
    private void refreshViewControls()
    {
        content.setContainerEnabled(true);

        alarmSmtpServer_UIC.setEnabled(alarmSmtpServerKvpField != null);
        if (alarmSmtpServerKvpField != null)
        {
            alarmSmtpServer_UIC.setText(alarmSmtpServerKvpField.getStringValue());
        }
        alarmSmtpFrom_UIC.setEnabled(alarmSmtpFromKvpField != null);
        if (alarmSmtpFromKvpField != null)
        {
            alarmSmtpFrom_UIC.setText(alarmSmtpFromKvpField.getStringValue());
        }

        for (int i = 0; i < MAXALARMS; i++)
        {
            alarmEnabled_UIC[i].setEnabled(alarmEnabledKvpField[i] != null);
            if (alarmEnabledKvpField[i] != null)
            {
                alarmEnabled_UIC[i].setSelected(RciProtocol.booleanValue(
                        alarmEnabledKvpField[i].getStringValue()));
            }

            alarmTo_UIC[i].setEnabled(alarmToKvpField[i] != null);
            if (alarmToKvpField[i] != null)
            {
                alarmTo_UIC[i].setText(alarmToKvpField[i].getStringValue());
            }
            alarmCc_UIC[i].setEnabled(alarmCcKvpField[i] != null);
            if (alarmCcKvpField[i] != null)
            {
                alarmCc_UIC[i].setText(alarmCcKvpField[i].getStringValue());
            }
            alarmSubject_UIC[i].setEnabled(alarmSubjectKvpField[i] != null);
            if (alarmSubjectKvpField[i] != null)
            {
                alarmSubject_UIC[i].setText(alarmSubjectKvpField[i].getStringValue());
            }
            alarmPriority_UIC[i].setEnabled(alarmPriorityKvpField[i] != null);
            if (alarmPriorityKvpField[i] != null)
            {
                alarmPriority_UIC[i].setSelectedItem(alarmPriorityKvpField[i].
                    getStringValue());
            }

            // The trigger panel needs both masks to decode pin states, so it is disabled if either
            // field is missing.
            alarmTrigger_UIC[i].setEnabled(alarmMonitorMaskKvpField[i] != null &&
                alarmStateMaskKvpField[i] != null);
            if (alarmMonitorMaskKvpField[i] != null &&
                alarmStateMaskKvpField[i] != null)
            {
                // For example, monitor "0x23" and state "0x21" become bits {1, 2, 0, 1, 0}, as
                // traced in computeTriggerBits.
                int[] bits =
                    computeTriggerBits(alarmMonitorMaskKvpField[i].getStringValue(),
                        alarmStateMaskKvpField[i].getStringValue());
                alarmTrigger_UIC[i].setBits(bits);
            }
            alarmTriggerIntervalTime_UIC[i].setEnabled(alarmTriggerIntervalTimeKvpField[i] != null);
            if (alarmTriggerIntervalTimeKvpField[i] != null)
            {
                alarmTriggerIntervalTime_UIC[i].
                    setText(alarmTriggerIntervalTimeKvpField[i].getStringValue());
            }
            alarmSendRemindersEnabled_UIC[i].setEnabled(alarmSendReminderEnabledKvpField[i] != null);
            if (alarmSendReminderEnabledKvpField[i] != null)
            {
                alarmSendRemindersEnabled_UIC[i].setSelected(
                    RciProtocol.booleanValue(
                        alarmSendReminderEnabledKvpField[i].getStringValue()));
            }
            alarmReminderIntervalTime_UIC[i].setEnabled(alarmReminderIntervalTimeKvpField[i] != null);
            if (alarmReminderIntervalTimeKvpField[i] != null)
            {
                alarmReminderIntervalTime_UIC[i].
                    setText(alarmReminderIntervalTimeKvpField[i].getStringValue());
            }
        } // end for each alarm

        alarmsEnabled_UIC.setEnabled(alarmsEnabledKvpField != null);
        if (alarmsEnabledKvpField != null)
        {
            alarmsEnabled_UIC.setSelected(RciProtocol.booleanValue(
                    alarmsEnabledKvpField.getStringValue()));
            // The master switch being off disables the whole alarm section after the per-control
            // enables above, while the switch itself stays usable.
            if (!RciProtocol.booleanValue(alarmsEnabledKvpField.getStringValue()))
            {
                alarmContent.setContainerEnabled(false);
            }
        }
        // Without a master field, the whole root panel is disabled, including the master checkbox.
        if (alarmsEnabledKvpField == null)
        {
            content.setContainerEnabled(false);
        }
    }


    /**
     * Given the monitor and state mask strings from the device for an
     * alarm, convert the hex strings into an array giving the trigger states
     * for each GPIO pin from the string.
     *
     * @return int[] with 5 elements giving the trigger states for each GPIO
     * pin based on the monitor and state masks.  0=DISABLED,
     * 1=ENABLED_HIGH, 2=ENABLED_LOW.
     */
    protected int[] computeTriggerBits(String monMask, String stateMask)
    {
        // The array size 5 matches gpioPinMask. The method expects both strings to begin with a
        // two-character prefix such as "0x", which substring(2) removes before parsing as hex.
        int[] bits = new int[5];
        int monMaskInt = 0x0;
        int stateMaskInt = 0x0;
        // A null or empty mask, or one that fails to parse, is logged and leaves the value 0, so
        // every pin reads as disabled.
        if (monMask != null && monMask.length() > 0)
        {
            try
            {
                monMaskInt = Integer.parseInt(monMask.substring(2), 16);
            }
            catch (NumberFormatException nfe)
            {
                SystemLog.log("GeneralException", nfe);
            }
        }
        if (stateMask != null && stateMask.length() > 0)
        {
            try
            {
                stateMaskInt = Integer.parseInt(stateMask.substring(2), 16);
            }
            catch (NumberFormatException nfe)
            {
                SystemLog.log("GeneralException", nfe);
            }
        }
        // Worked example: monitor 0x23 with state 0x21. Pin 0 (0x01) is in both masks, so 1. Pin 1
        // (0x02) is monitored but low, so 2. Pin 2 (0x04) is not monitored, so 0. Pin 3 (0x20) is
        // in both, so 1. Pin 4 (0x40) is not monitored, so 0. The result is {1, 2, 0, 1, 0}.
        for (int i = 0; i < bits.length; i++)
        {
            int pinMask = gpioPinMask[i];
            int bit = 0;
            if ((monMaskInt & pinMask) != 0)
            {
                if ((stateMaskInt & pinMask) != 0)
                {
                    bit = 1;
                }
                else
                {
                    bit = 2;
                }
            }
            bits[i] = bit;
        }
        return bits;
    } // end computeTriggerBits

    /**
     * Given the array of pin trigger states build the monitor mask string
     * for RCI to use.
     *
     * @return 0x<hex string>
     */
    protected String computeMonitorMask(int[] bits)
    {
        int mask = 0;
        for (int i = 0; i < bits.length; i++)
        {
            if (bits[i] > 0)
            {
                mask |= gpioPinMask[i];
            }
        }
        String maskStr = "0x" + Integer.toHexString(mask);
        SystemLog.debug("computed monitor mask as: " + maskStr);
        return maskStr;
    }

    /**
     * Only state 1 (trigger high) sets a bit; states 0 and 2 leave it clear. For example, {1, 2,
     * 0, 1, 0} gives 0x01|0x20 and returns "0x21". Feeding "0x23" and "0x21" back into
     * computeTriggerBits restores the same array.
     */
    protected String computeStateMask(int[] bits)
    {
        int mask = 0;
        for (int i = 0; i < bits.length; i++)
        {
            if (bits[i] > 0 && bits[i] == 1)
            {
                mask |= gpioPinMask[i];
            }
        }
        String maskStr = "0x" + Integer.toHexString(mask);
        SystemLog.debug("computed state mask as: " + maskStr);
        return maskStr;
    }

    // ConfigViewImpl method implementations

    public void activate()
    {
        SystemLog.debug("Activating " + getName());
    }

    public void deactivate()
    {
        SystemLog.debug("Deactivating " + getName());
    }

    /**
     * Reports whether any field in the view's cluster changed since the last refresh or
     * commitChanges.
     */
    public boolean isChanged()
    {
        return viewSettingCluster.hasChanged();
    }

    /**
     * Reads the controls rather than the fields, and adds one ValidationError per problem to
     * errors. Per-alarm errors carry the 1-based alarm number. When the master checkbox is
     * unchecked, nothing is checked at all.
     */
    public void validateChanges(Collection errors)
    {
        if (!alarmsEnabled_UIC.isSelected())
        {
            return;
        }
        try
        {
            // validate smtp server and from
            if (!ValidationHelper.isValidIPAddress(alarmSmtpServer_UIC.getText()) ||
                InetAddress.getByName(alarmSmtpServer_UIC.getText()).equals(
                    InetAddress.
                        getByName("0.0.0.0")))
            {
                errors.add(new ValidationError("AlarmSmtpServerError"));
            }
            if (!ValidationHelper.isValidEmailAddress(alarmSmtpFrom_UIC.
                getText()))
            {
                errors.add(new ValidationError("AlarmSmtpFromError"));
            }
            // validate the alarm details
            for (int i = 0; i < MAXALARMS; i++)
            {
                // validate content
                if (!ValidationHelper.isValidInteger(alarmTriggerIntervalTime_UIC[i].
                    getText()))
                {
                    errors.add(new ValidationError(
                        "AlarmTriggerIntervalError",
                        new Serializable[]
                        {String.valueOf(i + 1)}));
                }
                // For an enabled alarm with an empty To, this test is skipped because the length
                // is zero. The enabled-alarm check below then adds a single AlarmToError for it.
                if (alarmTo_UIC[i].getText().length() > 0 && !ValidationHelper.isValidEmailAddress(alarmTo_UIC[i].getText()))
                {
                    errors.add(
                        new ValidationError("AlarmToError",
                        new Serializable[]
                        {
                        String.valueOf(i + 1)
                        }));
                }
                if (alarmCc_UIC[i].getText().length() > 0 &&
                    !ValidationHelper.isValidEmailAddress(alarmCc_UIC[i].getText()))
                {
                    errors.add(
                        new ValidationError("AlarmCcError",
                        new Serializable[]
                        {
                        String.valueOf(i + 1)
                        }));
                }
                // validate out of content errors
                if (alarmEnabled_UIC[i].isSelected())
                {
                    // verify incomplete entries
                    if (alarmTo_UIC[i].getText().length() == 0)
                    {
                        errors.add(
                            new ValidationError("AlarmToError",
                            new Serializable[]
                            {
                            String.valueOf(i + 1)
                            }));
                    }
                    if (alarmSubject_UIC[i].getText().length() == 0)
                    {
                        errors.add(
                            new ValidationError("AlarmSubjectError",
                            new Serializable[]
                            {
                            String.valueOf(i + 1)
                            }));
                    }
                } // end enabled alarms

            }
        }
        catch (Exception e)
        {
            System.out.println(
                "Caught Exception in AlarmGpioView::validationChanges()");
            e.printStackTrace();
        }

    }

    /**
     * Copies the view's fields into previousCluster through KvpCluster.merge with false as its
     * flag. No other work is done here.
     */
    public void getChanges(KvpCluster previousCluster, KvpCluster newCluster)
    {
        previousCluster.merge(viewSettingCluster, false);
    }

    /**
     * Clears the changed markers in the view's cluster, so isChanged reports false until the next
     * control edit sets a field.
     */
    public void commitChanges()
    {
        viewSettingCluster.resetChanged();
    }

    /**
     * Discards edits by rebinding from the device's internal setting cluster, then repaints every
     * control from the fresh fields.
     */
    public void cancelChanges()
    {
        refreshViewKvpGroup();
        refreshViewControls();
    }
}
