/*
 * A read-only view that shows a device's cached connection report as labelled values in four
 * sections: connection types, usage, connection speed and transfer. setTarget rebuilds the labels
 * and, when the device has no cached report yet, runs a refresh command through an
 * ActionCommandWindow. refreshView copies the device's report into reportTree and then writes
 * every label from it. A device listener is added on activate and removed on deactivate. It
 * repeats that refresh on each change, and for a registry change it rebuilds the label layout
 * first.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceChangeEvent;
import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * ConnectionReportView - displays the cached connection report info 
 * for the selected device.
 */
public class ConnectionReportView extends ConfigViewImpl
{
    /**
     * Created once in setupLayout, so the same instance is passed to addListeners and
     * removeListeners and removal matches what was added.
     */
    private DeviceChangeListener deviceChangeListener;

    private ConnectionReportPanel content;
    /**
     * The report last read from the target. When it is null, refreshViewControls replaces it with
     * an empty node before the labels are filled.
     */
    private KvpNode reportTree;

    private JLabel modemConnections;
    private JLabel ethernetConnections;
    private JLabel wirelessConnections;
    private JLabel otherConnections;
    private JLabel totalConnections;

    private JLabel uploadData;
    private JLabel downloadData;
    private JLabel firstUsage;
    private JLabel lastUsage;
    private JLabel totalUsage;

    private JLabel ethernetSpeedMin;
    private JLabel ethernetSpeedMax;
    private JLabel dialupSpeedMin;
    private JLabel dialupSpeedMax;

    private JLabel ethernetTransferMin;
    private JLabel ethernetTransferMax;
    private JLabel dialupTransferMin;
    private JLabel dialupTransferMax;

    /**
     * Constructs a ConnectionReportView object
     */
    public ConnectionReportView() throws Exception
    {
        // Read-only, so the inherited button bar shows only Refresh and Help.
        super(false /* read-only */);
        setupLayout();
    }

    /* (non-Javadoc)
     * @see ConfigView#getName()
     */
    public String getName()
    {
        return "ConnectionReportView";
    }

    /* (non-Javadoc)
     * @see ConfigView#getViewContent()
     */
    public Component getViewContent()
    {
        return this.content;
    }

    /* (non-Javadoc)
     * @see com.pelviza.config.ui.ConfigViewImpl#setTarget(com.pelviza.config.core.ManagedEntity)
     */
    public void setTarget(ManagedEntity target)
    {
        // The base target is set first because refreshViewContent checks getTarget to decide
        // whether to create any labels.
        super.setTarget(target);
        this.refreshViewContent();

        /* if no connection report was previously read, do so now */
        if (this.getTarget() instanceof Device &&
        		!((Device)this.getTarget()).hasConnectionReport()) {
            // A device without a cached report gets one read immediately instead of every field
            // showing N/A.
            this.refreshSettings();
        }
    }

    /* (non-Javadoc)
     * @see ConfigView#activate()
     */
    public void activate() throws DeviceCommandException
    {
        // The base activation marks the view active and loads its profile before listening starts
        // and the labels are filled.
        super.activate();
        this.addListeners(deviceChangeListener);
        this.refreshView();
    }

    /* (non-Javadoc)
     * @see ConfigView#deactivate()
     */
    public boolean deactivate() throws DeviceCommandException
    {
        // Listeners are detached only if the base deactivation succeeds, and in the base class it
        // always returns true.
        if (!super.deactivate())
            return false;

        this.removeListeners(deviceChangeListener);
        return true;
    }

    /* (non-Javadoc)
     * @see ConfigView#hasChanges()
     */
    public boolean hasChanges()
    {
        // With no editable state, validateAndSaveChanges returns true at once and never calls
        // saveChanges.
        return false;
    }

    /* (non-Javadoc)
     * @see ConfigView#saveChanges()
     */
    public boolean saveChanges()
    {
        /* view is read-only */
        return true;
    }

    /* (non-Javadoc)
     * @see ConfigView#refreshSettings()
     */
    public void refreshSettings()
    {
        /* only a single device has a connection report to refresh */
        if (!(this.getTarget() instanceof Device))
            return;

        /* refresh just this section of config */
        ActionCommandWindow aw = new ActionCommandWindow("RefreshConfig", this.getTarget(), this.getWindow());
        // The cast assumes a Device target, which has been checked above.
        aw.addEvent("RefreshConnectionReportMsg", ActionCommandEventFactory.createRefreshConnectionReportEvent((Device)this.getTarget()));
        // The returned success flag is not checked; the report shown is whatever the device holds
        // afterwards.
        aw.run(true);
    }

    /* (non-Javadoc)
     * @see ConfigView#cancelChanges()
     */
    public void cancelChanges()
    {
        // Nothing is editable, so cancelling only redraws the labels from the cached report.
        this.refreshView();
    }

    /* (non-Javadoc)
     * @see ConfigView#refreshView()
     */
    public void refreshView()
    {
        this.refreshViewData();
        this.refreshViewControls();
    }

    /**
     * The panel is cleared and laid out again on each call, so repeated calls replace the rows
     * rather than adding to them. A null target stops after the empty layout. The trailing 0 or 1
     * groups the sections: connection type and speed use 0, and usage and transfer use 1.
     */
    protected void refreshViewContent()
    {
        this.content.removeAll();
        this.content.setupLayout();
        if (this.getTarget() == null)
            return;

        /* create labels for status */
        this.content.addHeading("ConnectionReportConnectionType", 0);
        this.modemConnections = this.content.addLabel("ConnectionReportModem", 0);
        this.ethernetConnections = this.content.addLabel("ConnectionReportEthernet", 0);
        this.wirelessConnections = this.content.addLabel("ConnectionReportWireless", 0);
        this.otherConnections = this.content.addLabel("ConnectionReportOther", 0);
        this.totalConnections = this.content.addLabel("ConnectionReportTotal", 0);

        this.content.addSpacing(10, 0);
        this.content.addHeading("ConnectionReportUsageSummary", 1);
        this.uploadData = this.content.addLabel("ConnectionReportUpload", 1);
        this.downloadData = this.content.addLabel("ConnectionReportDownload", 1);
        this.firstUsage = this.content.addLabel("ConnectionReportFirstUsed", 1);
        this.lastUsage = this.content.addLabel("ConnectionReportLastUsed", 1);
        this.totalUsage = this.content.addLabel("ConnectionReportTotalUsed", 1);

        this.content.addSpacing(10, 1);
        this.content.addHeading("ConnectionReportConnectionSpeed", 0);
        this.content.addColumnHeading("ConnectionReportMethod", "ConnectionReportMin", "ConnectionReportMax", 0);
        this.content.addColumnLabel("ConnectionReportEthernet", 0);
        this.ethernetSpeedMin = this.content.addLabel(0, 0, false);
        this.ethernetSpeedMax = this.content.addLabel(1, 0, true);
        this.content.addColumnLabel("ConnectionReportDialup", 0);
        this.dialupSpeedMin = this.content.addLabel(0, 0, false);
        this.dialupSpeedMax = this.content.addLabel(1, 0, true);

        this.content.addHeading("ConnectionReportTransferSummary", 1);
        this.content.addColumnHeading("ConnectionReportMethod", "ConnectionReportMin", "ConnectionReportMax", 1);
        this.content.addColumnLabel("ConnectionReportEthernet", 1);
        this.ethernetTransferMin = this.content.addLabel(0, 1, false);
        this.ethernetTransferMax = this.content.addLabel(1, 1, true);
        this.content.addColumnLabel("ConnectionReportDialup", 1);
        this.dialupTransferMin = this.content.addLabel(0, 1, false);
        this.dialupTransferMax = this.content.addLabel(1, 1, true);

        this.content.addExpansion();
    }

    /**
     * The report is replaced only when the device has one; otherwise reportTree keeps the value it
     * already had.
     */
    protected void refreshViewData()
    {
    	/* get the connection report to display */
        if (this.getTarget() instanceof Device) {
        	Device device = (Device)this.getTarget();
        	if (device.hasConnectionReport()) {
        		this.reportTree = device.getConnectionReport();
        	}
        }
    }

    /**
     * Each call names a report section, a field and an optional unit that is appended to the
     * displayed value.
     */
    protected void refreshViewControls()
    {
        if (this.reportTree == null) {
        	this.reportTree = new KvpNode();
        }

        this.refreshViewField(this.modemConnections, "connection_type_summary", "modem_or_pbx", "connections");
        this.refreshViewField(this.ethernetConnections, "connection_type_summary", "ethernet", "connections");
        this.refreshViewField(this.wirelessConnections, "connection_type_summary", "wireless", "connections");
        this.refreshViewField(this.otherConnections, "connection_type_summary", "other", "connections");
        this.refreshViewField(this.totalConnections, "connection_type_summary", "total", "connections");

        this.refreshViewField(this.uploadData, "usage_summary", "upload", "MB");
        this.refreshViewField(this.downloadData, "usage_summary", "download", "MB");
        this.refreshViewField(this.firstUsage, "usage_summary", "first_used", null);
        this.refreshViewField(this.lastUsage, "usage_summary", "last_used", null);
        this.refreshViewField(this.totalUsage, "usage_summary", "total_time", null);

        this.refreshViewField(this.ethernetSpeedMin, "connection_speed", "ethernet_min", "bps");
        this.refreshViewField(this.ethernetSpeedMax, "connection_speed", "ethernet_max", "bps");
        this.refreshViewField(this.dialupSpeedMin, "connection_speed", "dialup_min", "bps");
        this.refreshViewField(this.dialupSpeedMax, "connection_speed", "dialup_max", "bps");

        this.refreshViewField(this.ethernetTransferMin, "transfer_summary", "ethernet_min", "bps");
        this.refreshViewField(this.ethernetTransferMax, "transfer_summary", "ethernet_max", "bps");
        this.refreshViewField(this.dialupTransferMin, "transfer_summary", "dialup_min", "bps");
        this.refreshViewField(this.dialupTransferMax, "transfer_summary", "dialup_max", "bps");
    }

    /**
     * How values are formatted: a value "12" with unit "MB" shows "12 MB". An empty value or one
     * equal to "N/A" in any case shows without the unit, a null unit shows the raw text as the
     * dates and times do, and a field that is absent from the report shows "N/A".
     */
    protected void refreshViewField(JLabel label, String sectionName, String fieldName, String unit)
    {
        KvpField field = null;
        if (this.reportTree != null)
            field = this.reportTree.getField(sectionName, fieldName);
        if (field != null) {
            String value = field.getStringValue();
            if (unit != null && value.length() > 0 && !value.equalsIgnoreCase("N/A"))
                value = value + " " + unit;
            label.setText(value);
        } else {
            label.setText("N/A");
        }
    }

    private void setupLayout()
    {
        this.content = new ConnectionReportPanel();
        // A registry change can alter what the report holds, so the labels are rebuilt before they
        // are refilled; any other change only refills the existing labels.
        this.deviceChangeListener = new DeviceChangeListenerImpl()
        {
            public void deviceChanged(DeviceChangeEvent e)
            {
                if (e.isRegistryChange()) {
                    ConnectionReportView.this.refreshViewContent();
                    ConnectionReportView.this.refreshView();
                } else {
                    ConnectionReportView.this.refreshView();
                }
            }
        };
    }
}
