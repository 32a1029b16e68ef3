/*
 * Holds the editable state behind an alarm settings dialog and converts it to and from KVP setting
 * tables. resetContent must run first with a non-null target: it sizes one AlarmBean per alarm
 * slot and clears the global settings. refresh then takes the device alarm, server alarm, server
 * action and snmp tables from the target's internal setting tree, fills the beans through
 * loadAlarm and builds the list of offered alarm types. The dialog edits the state through the
 * index-based accessors. prepareToSave then builds three fresh tables from that state. The use_cwm
 * value decides where email details live: in server action entries when it is on, and in each
 * device alarm entry when it is off.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.RciProtocol;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Device and server alarm data for the device <::config::alarms::> settings dialog.
 * This class reads and writes device <gpio-alarm> and management server <alarm>
 * configuration settings from/to the given KVP trees.
 *
 */
public class AlarmData
{
    // The managed device entity (device and client).
    ManagedEntity   target = null;

    // Device settings.
    private String      alarmsEnabled       = "off";
    /**
     * True only when refresh found a use_cwm child in the device alarm table; it gates both
     * writing use_cwm back and offering the rssi and cell_data alarm types.
     */
    private boolean     cwmAlarmsSupported  = false;
    /**
     * Kept as an on/off string and read through RciProtocol.parseOnOff, like the other switch
     * fields here; it also decides which table email details are read from and written to.
     */
    private String      cwmAlarmsEnabled    = "off";
    private String      smtpServer          = "";
    private String      emailFrom           = "";
    /**
     * Read from the snmp table's trap_dest during refresh, but never written by prepareToSave.
     */
    private String      snmpServer          = "";

    // Alarm settings associated with the device and server.
    private AlarmBean[] alarms;
    /**
     * Stays null until the first refresh, and resetContent does not clear it.
     */
    private String[]    alarmTypes;

    // The KVP trees.
    private KvpNode     kvpDevAlarms        = null;
    /**
     * These references point at children of the target's internal tree; refresh also attaches them
     * to the caller's root node.
     */
    private KvpNode     kvpSrvAlarms        = null;
    private KvpNode     kvpSrvActions       = null;
    private KvpNode     kvpDevSnmp          = null;

    // Debug output switch.
    private boolean     debug               = false;

    // Alarm data.
    private class AlarmBean
    {
        // Common fields.
        public String  enabled              = "off";
        /**
         * These two switches map to server actions when use_cwm is on, and to the device
         * alarm_type value when it is off.
         */
        public String  emailEnabled         = "off";
        public String  snmpEnabled          = "off";
        public String  to                   = "";
        public String  cc                   = "";
        public String  priority             = "normal";
        public String  subject              = "";
        public String  body                 = "";
        public String  bodyDetailsEnabled   = "off";

        // Alarm type.
        public String  type                 = "pattern_match";

        // pattern_match alarm type fields.
        public String  pattern              = "";
        /**
         * Mask, interval and level values are kept as the raw strings from the tables and written
         * back unchanged, with no parsing or range check.
         */
        public String  patternPort          = "1";

        // gpio alarm type fields.
        public String  gpioMonitorMask      = "0x00000000";
        /**
         * Defaults are hex strings and are passed through untouched.
         */
        public String  gpioStateMask        = "0x00000000";
        public String  gpioTriggerInterval  = "10";
        public String  gpioReminderEnabled  = "off";
        public String  gpioReminderInterval = "10";

        // rssi and cell_data alarm type fields.
        public String  rssiLevel            = "0";
        public String  cellDataType         = "receive";
        public String  cellData             = "0";
        public String  cellPeriod           = "0";

        // disconnected alarm type fields.
        public String  disconnectedTimeout  = "0";
        /**
         * Unlike the other switches this is a real boolean, converted with onOffString on save and
         * parseOnOff on load.
         */
        public boolean notifyReconnected    = true;

        public AlarmBean()
        {
        }
    }

    /**
     * Resets the alarm data to its default values.
     *
     * <p>Should be called every time the settings dialog is opened.</p>
     *
     * @param target The device or client being configured.
     */
    public void resetContent(ManagedEntity target)
    {
        // The target is stored even when it is null, so that refresh and prepareToSave then return
        // without doing anything.
        this.target = target;

        if (target == null)
            return;

        // This count sets the length of alarms; loadAlarm and every indexed accessor rely on it
        // matching the target's count at refresh time.
        int alarmCount = target.getAlarmCount();

        // The alarms settings--actions, pattern match, etc.
        alarms = new AlarmBean[alarmCount];
        for (int i=0; i < alarmCount; i++)
            alarms[i] = new AlarmBean();

        // Every global setting goes back to its field default, so values from a previously
        // configured target cannot leak into this one.
        alarmsEnabled      = "off";
        cwmAlarmsSupported = false;
        cwmAlarmsEnabled   = "off";
        smtpServer         = "";
        emailFrom          = "";
        snmpServer         = "";

        // The KVP trees.
        kvpDevAlarms = null;
        kvpSrvAlarms = null;
        kvpSrvActions = null;
        kvpDevSnmp = null;
    }

    /**
     * Refreshes the alarm data from the device and server.
     *
     * <p>Adds the device and server alarm tables found in the device internal
     * setting tree to the provided node.
     *
     * @throws DeviceCommandException if there are any problems obtaining the data.
     */
    public void refresh(KvpNode root) throws DeviceCommandException
    {
        // The root is cleared before the null check, so a null target leaves the caller with an
        // empty root.
        root.clear();

        if (target == null)
            return;

        // Don't complain if these tables are missing. The dialog shall display blank data.

        kvpDevAlarms = target.getInternalSettingTree().getChild("gpio_alarm");
        if (kvpDevAlarms != null)
            root.addChild(kvpDevAlarms);

        // Each lookup may return null; the loading code below checks every table for null, and
        // missing fields keep their defaults.
        kvpSrvAlarms = target.getInternalSettingTree().getChild("mgmt_server_alarms");
        if (kvpSrvAlarms != null)
            root.addChild(kvpSrvAlarms);

        kvpSrvActions = target.getInternalSettingTree().getChild("mgmt_server_alarm_actions");
        if (kvpSrvActions != null)
            root.addChild(kvpSrvActions);

        kvpDevSnmp = target.getInternalSettingTree().getChild("snmp");
        if (kvpDevSnmp != null)
            root.addChild(kvpDevSnmp);

        // Prints only when the debug field is true.
        debug(System.err, new String[] {
            "Loading Settings:", root.toXml()
        } );

        if (kvpDevAlarms != null)
        {
            // getField returns the current value when the child is missing, so each absent field
            // keeps the value set by resetContent.
            alarmsEnabled       = getField(kvpDevAlarms, "state", alarmsEnabled);
            smtpServer          = getField(kvpDevAlarms, "smtp_server", smtpServer);
            emailFrom           = getField(kvpDevAlarms, "from", emailFrom);
            // The trap destination is read only when the device alarm table also exists.
            if (kvpDevSnmp != null)
                snmpServer      = getField(kvpDevSnmp, "trap_dest", snmpServer);

            // use_cwm is a secondary indicator of CWM support after checking for the existence of the server alarms table.
            cwmAlarmsEnabled = getField(kvpDevAlarms, "use_cwm", null);
            // A null default is passed so that a missing use_cwm can be told apart from one that
            // is present with the value "off".
            if (cwmAlarmsEnabled == null)
            {
                cwmAlarmsEnabled = "off"; // If we can't read use_cwm then assume it's off no matter what it really is.
                cwmAlarmsSupported = false;
            }
            else
            {
                cwmAlarmsSupported = true;
            }
        }

        // The actions table wins over the device table. For example, a device from of "a@x" and an
        // email_from of "b@x" leave emailFrom as "b@x".
        if (kvpSrvActions != null)
        {
            // We typically have an email from setting in the device alarm table and the management server
            // alarm actions table. Since we won't have a field in the dialog for the server, we'll use the
            // device value.
            emailFrom = getField(kvpSrvActions, "email_from", emailFrom);
        }

        // Alarms may consist of data from various tables.
        for (int i=0, count=target.getAlarmCount(); i < count; i++)
            loadAlarm(i);

        // Alarm types.
        ArrayList<String> alarmTypesList = new ArrayList<String>();

        // The types are offered in a fixed order: pattern_match, gpio, rssi, cell_data,
        // disconnected. With one serial port, no GPIO and cellular enabled with use_cwm present,
        // the list is pattern_match, rssi, cell_data, disconnected.
        if (target.getSerialPortCount() > 0)
            alarmTypesList.add("pattern_match");
        if (target.getGpioCount() > 0)
            alarmTypesList.add("gpio");
        if (cwmAlarmsSupported && target.getDeviceRegistry().isCellularEnabled())
        {
            alarmTypesList.add("rssi");
            alarmTypesList.add("cell_data");
        }
        // disconnected is added whatever the device hardware.
        alarmTypesList.add("disconnected");

        alarmTypes = new String[alarmTypesList.size()];
        // toArray fills the presized array and returns it.
        alarmTypes = alarmTypesList.toArray(alarmTypes);
    }

    /**
     * Prepares for the save operation by creating respective KVP nodes that
     * represent all device and server alarm settings.
     *
     * <p>The KVP trees should be used in a <set_setting> RCI command.</p>
     *
     * <p>Called in order to obtain data that can be used to store the settings
     * in the alarms settings dialog to the device and/or server.</p>
     *
     * @param root {@link KvpNode} to hold the {@code <gpio_alarm>}, {@code <mgmt_server_alarms>}
     *             and {@code <mgmt_server_alarm_actions>} info.
     */
    public void prepareToSave(KvpNode root)
    {
        // Unlike refresh, a null target returns before the root is cleared, so the caller's root
        // keeps its previous contents.
        if (target == null)
            return;

        root.clear();

        // New nodes are built instead of editing the loaded tables, so only the values listed
        // below are sent; loaded fields that the dialog does not manage are left out.
        KvpNode kvpDevAlarmsToSave = new KvpNode("gpio_alarm");
        KvpNode kvpSrvAlarmsToSave = new KvpNode("mgmt_server_alarms");
        KvpNode kvpSrvActionsToSave = new KvpNode("mgmt_server_alarm_actions");

        // The third argument is the 1-based instance number, the same numbering loadAlarm passes
        // to getChild; singleton fields use 1.
        kvpDevAlarmsToSave.addChild(new KvpNode("state", alarmsEnabled, 1));
        kvpDevAlarmsToSave.addChild(new KvpNode("from", emailFrom, 1));

        // smtp_server is written only when use_cwm is off.
        if (!RciProtocol.parseOnOff(cwmAlarmsEnabled)) { // ConnectWare Manager alarms not in effect.
            kvpDevAlarmsToSave.addChild(new KvpNode("smtp_server", smtpServer, 1));
        }

        // use_cwm is written only if the device reported it, so a device that lacks the field
        // never receives it.
        if (cwmAlarmsSupported) {
            kvpDevAlarmsToSave.addChild(new KvpNode("use_cwm", cwmAlarmsEnabled, 1));
        }

        // The same emailFrom value goes into both the device from field and the server email_from
        // field, which is why refresh keeps only one of them.
        kvpSrvActionsToSave.addChild(new KvpNode("email_from", emailFrom, 1));

        // AlarmBean alarm actions.
        int actionIndex = 1;

        // Populate KVP trees.
        for (int i=0; i < alarms.length; i++)
        {
            // The device alarm index equals the server alarm's instance number, so server alarm N
            // always points to device alarm N, where N = i + 1.
            String deviceAlarmIndex = "" + (i + 1);
            int order = i + 1;

            // A disconnected alarm is handled by the server alone, but a device slot at the same
            // number is still written.
            if (alarms[i].type.equalsIgnoreCase("disconnected"))
            {
                {
                    // Server disconnected alarm.
                    KvpNode kvpSrvDisconnectedAlarmToSave = new KvpNode("alarm", "", order);

                    // loadAlarm treats any type other than "device" as a server-only alarm and
                    // takes this attribute as the alarm type.
                    kvpSrvDisconnectedAlarmToSave.setAttribute("type", "disconnected");

                    // AlarmBean-specific fields.
                    kvpSrvDisconnectedAlarmToSave.addChild(new KvpNode("timeout", alarms[i].disconnectedTimeout, 1));
                    // The alarm's own state lives on the server entry here, not on the device
                    // entry.
                    kvpSrvDisconnectedAlarmToSave.addChild(new KvpNode("notify_reconnected", RciProtocol.onOffString(alarms[i].notifyReconnected), 1));
                    kvpSrvDisconnectedAlarmToSave.addChild(new KvpNode("state", alarms[i].enabled, 1));

                    // Actions associated with this AlarmBean (addtl. child nodes and tables to write).
                    actionIndex = saveActions(kvpSrvDisconnectedAlarmToSave, kvpSrvActionsToSave, alarms[i], actionIndex);

                    kvpSrvAlarmsToSave.addChild(kvpSrvDisconnectedAlarmToSave);
                }
                {
                    // Device (disconnected) alarm.
                    KvpNode kvpDevDisconnectedAlarmToSave = new KvpNode("alarm", "", order);
                    // The device slot is forced off so it cannot fire on its own, and device
                    // numbering stays aligned with the server alarms.
                    kvpDevDisconnectedAlarmToSave.addChild(new KvpNode("state", "off", 1));
                    kvpDevAlarmsToSave.addChild(kvpDevDisconnectedAlarmToSave);
                }
            }
            else
            {
                // Most alarm types (pattern_match, etc.).
                {
                    // Server alarm.
                    KvpNode kvpSrvAlarmToSave = new KvpNode("alarm", "", order);

                    // The "device" type makes loadAlarm follow device_alarm_index back to the
                    // device entry.
                    kvpSrvAlarmToSave.setAttribute("type", "device");

                    // AlarmBean-specific fields.
                    kvpSrvAlarmToSave.addChild(new KvpNode("device_alarm_index", deviceAlarmIndex, 1));

                    // Actions associated with this AlarmBean (addtl. child nodes and tables to write).
                    actionIndex = saveActions(kvpSrvAlarmToSave, kvpSrvActionsToSave, alarms[i], actionIndex);

                    kvpSrvAlarmsToSave.addChild(kvpSrvAlarmToSave);
                }
                {
                    // Device alarm (pattern match, etc.).
                    KvpNode kvpDevAlarmToSave = new KvpNode("alarm", "", order);

                    // AlarmBean-specific fields.
                    kvpDevAlarmToSave.addChild(new KvpNode("state", alarms[i].enabled, 1));
                    // The alarm type is stored as trigger_mode, which loadAlarm reads back into
                    // type.
                    kvpDevAlarmToSave.addChild(new KvpNode("trigger_mode", alarms[i].type, 1));
                    // A type that matches none of these branches gets only state and trigger_mode;
                    // the comparisons ignore case.
                    if (alarms[i].type.equalsIgnoreCase("rssi"))
                    {
                        kvpDevAlarmToSave.addChild(new KvpNode("period", alarms[i].cellPeriod, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("rssi", alarms[i].rssiLevel, 1));
                    }
                    else if (alarms[i].type.equalsIgnoreCase("cell_data"))
                    {
                        // rssi and cell_data both write the shared cellPeriod as period.
                        kvpDevAlarmToSave.addChild(new KvpNode("period", alarms[i].cellPeriod, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("cell_data_type", alarms[i].cellDataType, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("cell_data", alarms[i].cellData, 1));
                    }
                    else if (alarms[i].type.equalsIgnoreCase("pattern_match"))
                    {
                        kvpDevAlarmToSave.addChild(new KvpNode("match_string", alarms[i].pattern, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("port", alarms[i].patternPort, 1));
                    }
                    else if (alarms[i].type.equalsIgnoreCase("gpio"))
                    {
                        kvpDevAlarmToSave.addChild(new KvpNode("monitor_mask", alarms[i].gpioMonitorMask, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("state_mask", alarms[i].gpioStateMask, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("alarm_throttle", alarms[i].gpioTriggerInterval, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("trigger_on_state", alarms[i].gpioReminderEnabled, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("alarm_interval", alarms[i].gpioReminderInterval, 1));
                    }

                    // With use_cwm off, the email details go on the device entry; with it on,
                    // saveActions puts them in the server actions table instead.
                    if (!RciProtocol.parseOnOff(cwmAlarmsEnabled)) { // ConnectWare Manager alarms not in effect.
                        kvpDevAlarmToSave.addChild(new KvpNode("to", alarms[i].to, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("cc", alarms[i].cc, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("subject", alarms[i].subject, 1));
                        kvpDevAlarmToSave.addChild(new KvpNode("priority", alarms[i].priority, 1));
                        // allowNone is false, so an alarm with neither email nor snmp enabled is
                        // saved as "email".
                        kvpDevAlarmToSave.addChild(new KvpNode("alarm_type", toAlarmDest(alarms[i], false), 1));
                    }

                    kvpDevAlarmsToSave.addChild(kvpDevAlarmToSave);
                }
            }
        }

        root.addChild(kvpDevAlarmsToSave);
        root.addChild(kvpSrvAlarmsToSave);
        root.addChild(kvpSrvActionsToSave);

        // The root is marked changed after all three tables are attached.
        root.setChanged();

        // Prints only when the debug field is true.
        debug(System.out, new String[]{
            "Storing Settings:", root.toXml()
        } );
    }

    /**
     * Writes the action references for one server alarm, adds matching entries to the actions
     * table and returns the next free action number. For example, a start of 1 with email and snmp
     * both on writes references "1" and "2", adds email entry 1 and snmptrap entry 2, and returns
     * 3.
     */
    private int saveActions(KvpNode kvpSrvAlarmToSave, KvpNode kvpSrvActionsToSave, AlarmBean alarm, int actionIndexStart) {
        int count = 0;

        // order numbers the action references within this one alarm, while the action number runs
        // across all alarms.
        int order = 1;

        // When use_cwm is off, neither branch runs, so every alarm gets a single none action.
        if (RciProtocol.parseOnOff(cwmAlarmsEnabled)) { // ConnectWare Manager alarms are in effect.

            if (RciProtocol.parseOnOff(alarm.emailEnabled))
            {
                // Email action.
                kvpSrvAlarmToSave.addChild(new KvpNode("action", String.valueOf(actionIndexStart + count), order++));

                // count++ comes after the number is used, so the reference and the table entry
                // share the same action number.
                KvpNode kvpActionsAction = new KvpNode("action", "", actionIndexStart + count++);
                kvpActionsAction.setAttribute("type", "email");
                kvpActionsAction.addChild(new KvpNode("to", alarm.to, 1));
                kvpActionsAction.addChild(new KvpNode("cc", alarm.cc, 1));
                kvpActionsAction.addChild(new KvpNode("subject", alarm.subject, 1));
                kvpActionsAction.addChild(new KvpNode("body", alarm.body, 1));
                kvpActionsAction.addChild(new KvpNode("details", alarm.bodyDetailsEnabled, 1));
                kvpActionsAction.addChild(new KvpNode("priority", alarm.priority, 1));

                kvpSrvActionsToSave.addChild(kvpActionsAction);
            }

            if (RciProtocol.parseOnOff(alarm.snmpEnabled))
            {
                kvpSrvAlarmToSave.addChild(new KvpNode("action", String.valueOf(actionIndexStart + count), order++));

                // SNMP trap action.
                KvpNode kvpActionsAction = new KvpNode("action", "", actionIndexStart + count++);
                kvpActionsAction.setAttribute("type", "snmptrap");
                kvpSrvActionsToSave.addChild(kvpActionsAction);
            }
        }
        // Every server alarm therefore gets at least one action, and the numbering stays
        // contiguous. For example, an alarm starting at 3 with no actions gets none entry 3, and
        // the method returns 4.
        if (count == 0) // With no alarm destinations, we need to add a "none" alarm destination.
        {
            kvpSrvAlarmToSave.addChild(new KvpNode("action", String.valueOf(actionIndexStart + count), order++));
            KvpNode kvpActionsAction = new KvpNode("action", "", actionIndexStart + count++);
            kvpActionsAction.setAttribute("type", "none");
            kvpSrvActionsToSave.addChild(kvpActionsAction);
        }

        return actionIndexStart + count;
    }

    /**
     * Retrieves the alarm types currently supported by the configurable entity.
     *
     * @return an array with the supported alarm types.
     */
    public String[] getSupportedAlarmTypes()
    {
        // Returns the field itself, not a copy, and returns null before the first refresh.
        return alarmTypes;
    }

    /**
     * Device alarms state.
     *
     */
    public boolean isAlarmsEnabled()
    {
        // The string is stored as on/off and converted to a boolean for the dialog.
        return RciProtocol.parseOnOff(alarmsEnabled);
    }
    public void setAlarmsEnabled(boolean enabled)
    {
        this.alarmsEnabled = RciProtocol.onOffString(enabled);
    }

    // Special values.
    public boolean isConnectwareAlarmsEnabled()
    {
        // Changing the enabled state does not change cwmAlarmsSupported; prepareToSave writes
        // use_cwm only when it is supported.
        return RciProtocol.parseOnOff(cwmAlarmsEnabled);
    }
    public void setConnectwareAlarmsEnabled(boolean enabled)
    {
        this.cwmAlarmsEnabled = RciProtocol.onOffString(enabled);
    }
    public boolean isConnectwareAlarmsSupported()
    {
        return cwmAlarmsSupported;
    }

    // Email action settings.
    public String getSmtpServer()
    {
        return smtpServer;
    }
    public void setSmtpServer(String smtpServer)
    {
        // The value is saved only when use_cwm is off.
        this.smtpServer = smtpServer;
    }

    public String getEmailFrom()
    {
        return emailFrom;
    }
    public void setEmailFrom(String from)
    {
        // The value is saved as both the device from field and the server email_from field.
        this.emailFrom = from;
    }

    // SNMP action settings.
    public String getSnmpServer()
    {
        return snmpServer;
    }

    /**
     * snmpServer changes only through refresh or resetContent.
     */
    public void setSnmpServer(String trap_dest)
    {
        // Disabling this method so it can't be set.
    }

    // Alarms settings.
    public boolean isAlarmEnabled(int idx)
    {
        // idx is zero-based and must be below the alarm count from resetContent; otherwise the
        // array access throws.
        return RciProtocol.parseOnOff(alarms[idx].enabled);
    }
    public void setAlarmEnabled(int idx, boolean enabled)
    {
        alarms[idx].enabled = RciProtocol.onOffString(enabled);
    }

    public boolean isAlarmEmailEnabled(int idx)
    {
        return RciProtocol.parseOnOff(alarms[idx].emailEnabled);
    }
    public void setAlarmEmailEnabled(int idx, boolean enabled)
    {
        alarms[idx].emailEnabled = RciProtocol.onOffString(enabled);
    }

    public boolean isAlarmSnmpEnabled(int idx)
    {
        return RciProtocol.parseOnOff(alarms[idx].snmpEnabled);
    }
    public void setAlarmSnmpEnabled(int idx, boolean enabled)
    {
        alarms[idx].snmpEnabled = RciProtocol.onOffString(enabled);
    }

    public String getAlarmType(int idx)
    {
        return alarms[idx].type;
    }
    public void setAlarmType(int idx, String type)
    {
        // Any string is accepted here. prepareToSave compares it without regard to case, and an
        // unrecognised type saves only state and trigger_mode.
        alarms[idx].type = type;
    }

    public String getAlarmTo(int idx)
    {
        return alarms[idx].to;
    }
    public void setAlarmTo(int idx, String to)
    {
        // The address is saved in the email action when use_cwm is on, and in the device alarm
        // entry when it is off.
        alarms[idx].to = to;
    }

    public String getAlarmCc(int idx)
    {
        return alarms[idx].cc;
    }
    public void setAlarmCc(int idx, String cc)
    {
        alarms[idx].cc = cc;
    }

    public String getAlarmSubject(int idx)
    {
        return alarms[idx].subject;
    }
    public void setAlarmSubject(int idx, String subject)
    {
        alarms[idx].subject = subject;
    }

    public String getAlarmPriority(int idx)
    {
        return alarms[idx].priority;
    }
    public void setAlarmPriority(int idx, String priority)
    {
        alarms[idx].priority = priority;
    }

    public String getAlarmBody(int idx)
    {
        return alarms[idx].body;
    }
    /**
     * body and body details exist only in server email actions, so they are saved only when
     * use_cwm is on and email is enabled.
     */
    public void setAlarmBody(int idx, String body)
    {
        alarms[idx].body = body;
    }

    public boolean isAlarmBodyDetailsEnabled(int idx)
    {
        return RciProtocol.parseOnOff(alarms[idx].bodyDetailsEnabled);
    }
    public void setAlarmBodyDetailsEnabled(int idx, boolean enabled)
    {
        alarms[idx].bodyDetailsEnabled = RciProtocol.onOffString(enabled);
    }

    // pattern_match alarm type settings.
    public String getAlarmPattern(int idx)
    {
        return alarms[idx].pattern;
    }
    public void setAlarmPattern(int idx, String pattern)
    {
        alarms[idx].pattern = pattern;
    }

    public String getAlarmPatternPort(int idx)
    {
        return alarms[idx].patternPort;
    }
    public void setAlarmPatternPort(int idx, String port)
    {
        alarms[idx].patternPort = port;
    }

    // gpio alarm type settings.
    public String getAlarmGpioMonitorMask(int idx)
    {
        return alarms[idx].gpioMonitorMask;
    }
    /**
     * The value is saved as monitor_mask only when the type is gpio.
     */
    public void setAlarmGpioMonitorMask(int idx, String gpioMonitorMask)
    {
        alarms[idx].gpioMonitorMask = gpioMonitorMask;
    }

    public String getAlarmGpioStateMask(int idx)
    {
        return alarms[idx].gpioStateMask;
    }
    public void setAlarmGpioStateMask(int idx, String gpioStateMask)
    {
        alarms[idx].gpioStateMask = gpioStateMask;
    }

    public String getAlarmGpioTriggerInterval(int idx)
    {
        return alarms[idx].gpioTriggerInterval;
    }
    public void setAlarmGpioTriggerInterval(int idx, String gpioTriggerInterval)
    {
        alarms[idx].gpioTriggerInterval = gpioTriggerInterval;
    }

    public boolean isAlarmGpioReminderEnabled(int idx)
    {
        return RciProtocol.parseOnOff(alarms[idx].gpioReminderEnabled);
    }
    /**
     * The value is stored as trigger_on_state in the device alarm.
     */
    public void setAlarmGpioReminderEnabled(int idx, boolean enabled)
    {
        alarms[idx].gpioReminderEnabled = RciProtocol.onOffString(enabled);
    }

    public String getAlarmGpioReminderInterval(int idx)
    {
        return alarms[idx].gpioReminderInterval;
    }
    public void setAlarmGpioReminderInterval(int idx, String gpioReminderInterval)
    {
        alarms[idx].gpioReminderInterval = gpioReminderInterval;
    }

    // cell_data alarm type settings.
    public String getAlarmCellData(int idx)
    {
        return alarms[idx].cellData;
    }
    public void setAlarmCellData(int idx, String cellData)
    {
        alarms[idx].cellData = cellData;
    }

    public String getAlarmCellDataType(int idx)
    {
        return alarms[idx].cellDataType;
    }
    public void setAlarmCellDataType(int idx, String cellDataType)
    {
        alarms[idx].cellDataType = cellDataType;
    }

    public String getAlarmCellPeriod(int idx)
    {
        return alarms[idx].cellPeriod;
    }
    /**
     * This period is shared: both rssi and cell_data alarms save it as period.
     */
    public void setAlarmCellPeriod(int idx, String cellPeriod)
    {
        alarms[idx].cellPeriod = cellPeriod;
    }

    // rssi alarm type settings.
    public String getAlarmRssiLevel(int idx)
    {
        return alarms[idx].rssiLevel;
    }
    public void setAlarmRssiLevel(int idx, String rssiLevel)
    {
        alarms[idx].rssiLevel = rssiLevel;
    }

    // disconnected alarm type settings.
    public String getAlarmDisconnectedTimeout(int idx)
    {
        return alarms[idx].disconnectedTimeout;
    }
    public void setAlarmDisconnectedTimeout(int idx, String disconnectedTimeout)
    {
        // The value is saved as timeout on the server entry only when the type is disconnected.
        alarms[idx].disconnectedTimeout = disconnectedTimeout;
    }

    public boolean isAlarmDisconnectedNotifyReconnected(int idx)
    {
        return alarms[idx].notifyReconnected;
    }
    public void setAlarmDisconnectedNotifyReconnected(int idx, boolean notifyReconnected)
    {
        alarms[idx].notifyReconnected = notifyReconnected;
    }

    /**
     * Load data for one alarm entry.
     *
     * Reads settings from up to three different tables - server alarm, server
     * actions, and device alarm tables.
     *
     * @param idx Device alarm table index (zero-based).
     */
    private void loadAlarm(int idx)
    {
        // alarms must already hold this slot, which resetContent with a matching count guarantees.
        AlarmBean alarm = alarms[idx];

        // Both indices start at idx + 1, so without a server table the device entry with the same
        // number is read directly.
        int server_idx = idx + 1;
        int device_idx = idx + 1;

        // Server alarm.
        if (kvpSrvAlarms != null)
        {
            KvpNode kvpAlarm = kvpSrvAlarms.getChild("alarm", server_idx);
            if (kvpAlarm != null)
            {
                // Server actions.
                loadAlarmActions(kvpAlarm, alarm);

                String attr = kvpAlarm.getAttribute("type");
                if (attr != null && attr.equalsIgnoreCase("device"))
                {
                    // A missing or non-numeric index gives -1, which skips the device read below.
                    device_idx = getFieldInt(kvpAlarm, "device_alarm_index", -1);
                }
                else
                {
                    // Any type other than device, including a missing attribute, means there is no
                    // device entry to read.
                    device_idx = -1;

                    // Disconnected alarm.
                    alarm.type = attr;

                    // Each field keeps the bean's current value when the child is missing.
                    alarm.enabled = getField(kvpAlarm, "state", alarm.enabled);

                    alarm.disconnectedTimeout = getField(kvpAlarm, "timeout", alarm.disconnectedTimeout);
                    alarm.notifyReconnected = RciProtocol.parseOnOff(getField(kvpAlarm, "notify_reconnected", RciProtocol.onOffString(alarm.notifyReconnected)));
                }
            }
        }

        // Device alarm.
        if (kvpDevAlarms != null && (device_idx > 0))
        {
            // This may be an entry other than idx + 1 when the server's device_alarm_index says
            // so.
            KvpNode kvpAlarm = kvpDevAlarms.getChild("alarm", device_idx);
            if (kvpAlarm != null)
            {
                // The device state overrides any state already read from the server entry.
                alarm.enabled            = getField(kvpAlarm, "state", alarm.enabled);
                alarm.type               = getField(kvpAlarm, "trigger_mode", alarm.type);
                alarm.pattern            = getField(kvpAlarm, "match_string", alarm.pattern);
                alarm.patternPort        = getField(kvpAlarm, "port", alarm.patternPort);
                alarm.gpioMonitorMask    = getField(kvpAlarm, "monitor_mask", alarm.gpioMonitorMask);
                alarm.gpioStateMask      = getField(kvpAlarm, "state_mask", alarm.gpioStateMask);
                alarm.gpioTriggerInterval  = getField(kvpAlarm, "alarm_throttle", alarm.gpioTriggerInterval);
                alarm.gpioReminderEnabled  = getField(kvpAlarm, "trigger_on_state", alarm.gpioReminderEnabled);
                alarm.gpioReminderInterval = getField(kvpAlarm, "alarm_interval", alarm.gpioReminderInterval);

                // Fields for every type are read whatever trigger_mode says, so a type switch in
                // the dialog keeps the device's stored values.
                alarm.cellData           = getField(kvpAlarm, "cell_data", alarm.cellData);
                alarm.cellDataType       = getField(kvpAlarm, "cell_data_type", alarm.cellDataType);
                alarm.cellPeriod         = getField(kvpAlarm, "period", alarm.cellPeriod);
                alarm.rssiLevel          = getField(kvpAlarm, "rssi", alarm.rssiLevel);

                // Email fields come from the device entry only when use_cwm is off; when it is on,
                // loadAlarmActions has already filled them.
                if (!RciProtocol.parseOnOff(cwmAlarmsEnabled)) { // ConnectWare Manager alarms not in effect.

                    alarm.to              = getField(kvpAlarm, "to", alarm.to);
                    alarm.cc              = getField(kvpAlarm, "cc", alarm.cc);
                    alarm.subject         = getField(kvpAlarm, "subject", alarm.subject);
                    alarm.priority        = getField(kvpAlarm, "priority", alarm.priority);
                    // The default is built from the current switches. With both off, a missing
                    // alarm_type gives "email", which turns email on.
                    fromAlarmDest(alarm, getField(kvpAlarm, "alarm_type", toAlarmDest(alarm, false)));
                }
            }
        }
    }

    /**
     * Follows the alarm's numbered action references into the actions table, but only when use_cwm
     * is on.
     */
    private void loadAlarmActions(KvpNode kvpAlarm, AlarmBean alarm)
    {
        // Server actions.
        if (kvpSrvActions != null && kvpAlarm != null && RciProtocol.parseOnOff(cwmAlarmsEnabled)) { // ConnectWare Manager alarms are in effect.

            // There may be any number of actions.
            int i = 0;
            // References are read at instances 1, 2, and so on until one is missing or not
            // positive. For example, references "4" and "5" read action entries 4 and 5, then
            // instance 3 is missing, gives -1 and ends the loop.
            int action;
            do
            {
                ++i;

                action = getFieldInt(kvpAlarm, "action", i, -1);
                if (action > 0)
                {
                    // A reference to a missing action entry is skipped without ending the loop.
                    KvpNode kvpAction = kvpSrvActions.getChild("action", action);
                    if (kvpAction != null)
                    {
                        String attr = kvpAction.getAttribute("type");

                        if (attr != null && attr.equalsIgnoreCase("email"))
                        {
                            // Email action.
                            alarm.emailEnabled = RciProtocol.onOffString(true);
                            alarm.to           = getField(kvpAction, "to", alarm.to);
                            alarm.cc           = getField(kvpAction, "cc", alarm.cc);
                            alarm.subject      = getField(kvpAction, "subject", alarm.subject);
                            alarm.body         = getField(kvpAction, "body", alarm.body);
                            alarm.bodyDetailsEnabled = getField(kvpAction, "details", alarm.bodyDetailsEnabled);
                            alarm.priority     = getField(kvpAction, "priority", alarm.priority);
                        }
                        // These checks are independent, so one alarm can collect both email and
                        // snmptrap actions.
                        if (attr != null && attr.equalsIgnoreCase("snmptrap"))
                        {
                            // SNMP trap action.
                            alarm.snmpEnabled  = RciProtocol.onOffString(true);
                        }
                        // A none action clears both switches, even ones set by an earlier
                        // reference in this loop.
                        if (attr != null && attr.equalsIgnoreCase("none"))
                        {
                            alarm.emailEnabled = RciProtocol.onOffString(false);
                            alarm.snmpEnabled  = RciProtocol.onOffString(false);
                        }
                    }
                }
            } while (action > 0);
        }
    }

    /**
     * A present child's value is returned even if it is empty; only a missing child yields the
     * default.
     */
    private String getField(KvpNode parentNode, String childName, String defaultValue)
    {
        String result = defaultValue;

        KvpNode childNode = parentNode.getChild(childName);
        if (childNode != null)
            result = childNode.getStringValue();

        return result;
    }

    /**
     * A missing child or a value that fails to parse yields the default; for example, "abc" gives
     * -1.
     */
    private int getFieldInt(KvpNode parentNode, String childName, int defaultValue)
    {
        int result = defaultValue;

        KvpNode childNode = parentNode.getChild(childName);
        if (childNode != null)
        {
            try
            {
                result = Integer.parseInt(childNode.getStringValue());
            }
            catch (Exception e)
            {
                // Ignore.
            }
        }

        return result;
    }

    /**
     * This variant selects a specific instance of a repeated child, such as the Nth action
     * reference.
     */
    private int getFieldInt(KvpNode parentNode, String childName, int index, int defaultValue)
    {
        int result = defaultValue;

        KvpNode childNode = parentNode.getChild(childName, index);
        if (childNode != null)
        {
            try
            {
                result = Integer.parseInt(childNode.getStringValue());
            }
            catch (Exception e)
            {
                // Ignore.
            }
        }

        return result;
    }

    /**
     * Email only gives "email", snmp only gives "snmptrap", and both give "all". With neither, the
     * result is "none" when allowed and "email" otherwise; both calls in this class pass false.
     */
    private String toAlarmDest(AlarmBean alarm, boolean allowNone)
    {
        String dest = null;
        boolean emailEnabled = RciProtocol.parseOnOff(alarm.emailEnabled);
        boolean snmpEnabled  = RciProtocol.parseOnOff(alarm.snmpEnabled);

        if (emailEnabled && !snmpEnabled) { dest = "email"; }
        else if (!emailEnabled & snmpEnabled) { dest = "snmptrap"; }
        else if ( emailEnabled & snmpEnabled) { dest = "all"; }
        else {
            if (allowNone) { dest = "none"; }
            else { dest = "email"; }
        }

        return dest;
    }

    /**
     * Any value not listed, including null or "none", clears both switches.
     */
    private void fromAlarmDest(AlarmBean alarm, String dest)
    {
        if ("email".equals(dest))
        {
            alarm.emailEnabled = RciProtocol.onOffString(true);
            alarm.snmpEnabled  = RciProtocol.onOffString(false);
        }
        else if ("snmptrap".equals(dest))
        {
            alarm.emailEnabled = RciProtocol.onOffString(false);
            alarm.snmpEnabled  = RciProtocol.onOffString(true);
        }
        else if ("all".equals(dest))
        {
            alarm.emailEnabled = RciProtocol.onOffString(true);
            alarm.snmpEnabled  = RciProtocol.onOffString(true);
        }
        else
        {
            // none.
            alarm.emailEnabled = RciProtocol.onOffString(false);
            alarm.snmpEnabled  = RciProtocol.onOffString(false);
        }
    }

    /**
     * Writes each string on its own line only when the debug field is true.
     */
    private void debug(PrintStream ps, String[] arr)
    {
        if (debug)
        {
            for (int i = 0; i < arr.length; i++)
                ps.println(arr[i]);
        }
    }

}
