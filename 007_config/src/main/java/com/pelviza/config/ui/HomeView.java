/*
 * Shows a read-only summary for the connected device: a getting-started heading with a tutorial
 * button, and labels for model, IP address and MAC address on a one-column grid. The panel is
 * built once in the constructor. setDevice then refreshes device state, copies selected setting
 * and state fields into two local clusters and writes their values into the labels. The same
 * refresh pair runs again, through one shared listener, whenever the device reports a setting or
 * state change. The change-tracking methods do nothing, since nothing here is editable.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;

import javax.swing.JLabel;

public class HomeView extends ConfigViewImpl
{
    KvpCluster viewSettingCluster;
    KvpCluster viewStateCluster;

    /**
     * One listener serves both setting and state changes; it rebuilds the local field copies
     * before updating labels, because the labels read those fields.
     */
    KvpGroupChangeListener settingChangeListener;

    GridContentPanel content;

    KvpField modelKvpField;
    KvpField ipKvpField;
    KvpField hostNameKvpField;
    KvpField macAddressKvpField;


    JLabel model_UIC;
    JLabel ip_UIC;
    JLabel hostName_UIC;
    JLabel macAddress_UIC;



    public HomeView() throws Exception
    {
        super();

        // State fields are needed for this view
        setIncludeStateFields(true);

        viewSettingCluster = new KvpCluster();
        viewStateCluster = new KvpCluster();

        settingChangeListener = new KvpGroupChangeListener()
        {
            public void kvpGroupChange(KvpGroupChangeEvent kgce)
            {
                refreshViewKvpGroup();
                refreshViewControls();
            }
        };

        // Initialize the View
        content = new GridContentPanel(1);

        // TUTORIAL FACILITY
        content.addHeadingBar("GettingStarted");
        ConfigAction tutorialAction = new ConfigAction("Tutorial", this, "doTutorialAction");
        // With no caption but a descriptor, the button keeps a single grid column and the
        // descriptor follows it.
        content.addAction(null, tutorialAction, "TutorialDesc");

        // OVERVIEW PANEL
        content.addHeadingBar("SystemSummary");
        model_UIC = content.addJLabel("Model", "ModelDesc", 200);
        // The model label shows the product name from the resource bundle, set once here;
        // refreshViewControls never changes it.
        model_UIC.setText(ConfigResource.getUiRbString("ProductName"));
        ip_UIC = content.addJLabel("Home.IPAddress", "Home.IPAddressDesc", 200);
        macAddress_UIC = content.addJLabel("MACAddress", "MACAddressDesc", 200);
        content.addVGlue();

    }

    public void doTutorialAction()
    {
        SystemLog.debug("Launching Tutorial!");
        HelpDisplay.showHelp("Tutorial");
    }

    public String getName()
    {
        return "HomeView";
    }

    public Component getViewContent()
    {
        return content;
    }

    public Component getViewButtons()
    {
        return null;
    }

    /**
     * super.setDevice must run first because the refresh methods read the inherited device field.
     * An exception from the state refresh is swallowed, so the labels fill from whatever the
     * internal clusters already hold. The listeners are added only after this first refresh.
     */
    public void setDevice(Device dev)
    {
        super.setDevice(dev);

        try
        {
            dev.refreshStateCluster();
        }
        catch (Exception e) { }
        refreshViewKvpGroup();
        refreshViewControls();

        dev.addSettingChangeListener(settingChangeListener);
        dev.addStateChangeListener(settingChangeListener);
    }

    /**
     * Clearing each local cluster before merging stops fields from an earlier device or update
     * from lingering; each merge copies one group and key, and the matching field reference is
     * read right after it.
     */
    private void refreshViewKvpGroup()
    {
        viewSettingCluster.clear();
        viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "boot", "model");
        modelKvpField = viewSettingCluster.getField("boot", "model");

        viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "network", "hostName");
        hostNameKvpField = viewSettingCluster.getField("network", "hostName");

        viewStateCluster.clear();
        viewStateCluster.mergeFrom(device.getInternalStateCluster(), "boot_stats", "ip");
        ipKvpField = viewStateCluster.getField("boot_stats", "ip");

        viewStateCluster.mergeFrom(device.getInternalStateCluster(), "device_info", "mac");
        macAddressKvpField = viewStateCluster.getField("device_info", "mac");

    }

    /**
     * A null field disables its label, which then keeps whatever text it last showed.
     */
    private void refreshViewControls()
    {

        ip_UIC.setEnabled(ipKvpField != null);
        if (ipKvpField != null)
        {
            ip_UIC.setText(ipKvpField.getStringValue());
        }

        macAddress_UIC.setEnabled(macAddressKvpField != null);
        if (macAddressKvpField != null)
        {
            macAddress_UIC.setText(macAddressKvpField.getStringValue());
        }
    }

    public void activate()
    {
        SystemLog.debug("Activating HomeView");
    }

    public void deactivate()
    {
        SystemLog.debug("Deactivating HomeView");
    }

    public boolean isChanged()
    {
        // Home view is informational only, so it never has changes.
        return false;
    }

    public void getChanges(KvpCluster changedSettings, KvpCluster changedCommands)
    {
        // Informational only, nothing to do here.
    }

    public void commitChanges()
    {
        // Informational only, nothing to do here.
    }

    public void cancelChanges()
    {
        // Informational only, nothing to do here.
    }
}
