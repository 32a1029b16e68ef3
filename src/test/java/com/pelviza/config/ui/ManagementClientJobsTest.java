package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceManager;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupManager;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.LocalMap;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.StandInManagementServer;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ZigbeeManager;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.util.ResourceExpression;
import com.pelviza.config.util.XmlHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of DeviceManagementApplication run against the stand-in server: the Alarms view of devices with and
 * without alarms, a group's Serial Ports view, a manual IP address, the Identity view of a device without a device
 * ID, Serial Statistics opened again, the device table's refresh, the configuration window's menu bar, a device
 * added from the Device dialog, import between serial servers, a gateway's node id applied and discovered again, a
 * refused tab switch in Node Properties, a group's VPN tunnel edited while its manual keys differ, a group's VPN
 * tunnel whose flags differ, a tunnel's local identity given in the tunnel dialogs, a python autostart entry with an
 * unknown on-exit action, the Dynamic DNS password, the configuration window's navigation built again, an existing
 * map's image path that names no file, and a node whose DIO7 holds another mode than CTS flow control.
 */
public class ManagementClientJobsTest
{
    static final String SERIAL_1 = "00000000-00000000-000A0BFF-FF000001";
    static final String SERIAL_2 = "00000000-00000000-000A0BFF-FF000002";
    static final String GATEWAY = "00000000-00000000-000A0BFF-FF000003";
    static final int[] FIRST = { 1, 1 };

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** Components of one type in a view's content, in layout order. */
    static <T> List<T> find(Component c, Class<T> type, List<T> into)
    {
        if (type.isInstance(c)) into.add(type.cast(c));
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) find(k, type, into);
        return into;
    }

    /** The nth component of a type in a view's content, in layout order. */
    static <T> T nth(ConfigView view, Class<T> type, int n)
    {
        return find(view.getViewContent(), type, new ArrayList<T>()).get(n);
    }

    /** A view opened for a target, as a configuration window opens it. */
    static <V extends ConfigViewImpl> V open(V view, ManagedEntity target) throws Exception
    {
        view.setTarget(target);
        view.activate();
        return view;
    }

    /** Types text into a field as a user does: the view reads it when the field loses the focus. */
    static void type(JTextField field, String text)
    {
        field.setText(text);
        for (FocusListener l : field.getFocusListeners())
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    }

    /** Apply Changes: the view's edits pass validation and are saved. */
    static void apply(ConfigView view) throws Exception
    {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        view.validateChanges(errors);
        assertTrue(errors.toString(), errors.isEmpty());
        assertTrue(view.saveChanges());
    }

    /**
     * The Alarms view shows the alarms of a device that reports an alarm count, and opens for a device whose registry
     * (read with its state, as the Home view does) names none; an alarm setting applied in it reads back.
     */
    @Test(timeout = 60000)
    public void alarmsViewOpens() throws Exception
    {
        for (String id : new String[] { SERIAL_1, GATEWAY }) {
            Device device = new Device(id);
            ActionCommandEventFactory.createRefreshStateEvent(device).run();
            ConfigViewImpl view = open((ConfigViewImpl) ConfigViewFactory.createView("com.pelviza.config.ui.AlarmGpioView"), device);
            List<String> texts = new ArrayList<String>();
            ConfigWindowTextsTest.texts((Container) view.getViewContent(), texts);
            assertEquals(id, id.equals(SERIAL_1), texts.contains("Alarm #1"));
            assertTrue(((Container) view.getViewContent()).getComponentCount() > 0);
        }
        AlarmGpioView view = open(new AlarmGpioView(), new Device(SERIAL_2));
        nth(view, JCheckBox.class, 0).doClick();
        JTextField pattern = nth(view, JTextField.class, 7);
        type(pattern, "ALERT");
        apply(view);
        view = open(new AlarmGpioView(), new Device(SERIAL_2));
        assertTrue(nth(view, JCheckBox.class, 0).isSelected());
        assertEquals("ALERT", nth(view, JTextField.class, 7).getText());
    }

    /** The group window's Serial Ports view opens for a group, whose registry names no port count, with its ports' values. */
    @Test(timeout = 60000)
    public void groupSerialViewOpens() throws Exception
    {
        Connectware.getConnectware().getDeviceManager().refresh();
        GroupManager groups = Connectware.getConnectware().getGroupManager();
        groups.refresh();
        Group group = groups.getGroupList().find("Building A");
        ActionCommandEventFactory.createRefreshStateEvent(group).run();
        ConfigViewImpl view = open((ConfigViewImpl) ConfigViewFactory.createView("com.pelviza.config.ui.SerialView"), group);
        // both devices of the group run their first port at 9600 baud
        assertEquals("9600", nth(view, JComboBox.class, 0).getSelectedItem());
    }

    /**
     * A manual address passes validation on a device without DNS; the device holds it after Apply and after a reset
     * of all but the network settings, which brings a changed description back to its data value.
     */
    @Test(timeout = 60000)
    public void manualAddressIsApplied() throws Exception
    {
        NetworkBasicView view = open(new NetworkBasicView(), new Device(SERIAL_1));
        nth(view, JRadioButton.class, 1).doClick();
        JTextField ip = nth(view, JTextField.class, 0);
        type(ip, "192.168.1.77");
        apply(view);
        SystemIdentityView system = open(new SystemIdentityView(), new Device(SERIAL_1));
        type(nth(system, JTextField.class, 0), "Moved");
        apply(system);
        Device other = new Device(SERIAL_1);
        ActionCommandEventFactory.createRestoreFactoryDefaultsEvent(other, true).run();
        ActionCommandEventFactory.createRefreshSettingEvent(other, true).run();
        KvpNode settings = other.getSettingTree().getTree();
        assertEquals("192.168.1.77", settings.getChild(new String[] { "boot", "ip" }, FIRST).getStringValue());
        assertEquals("Line 1 serial server", settings.getChild(new String[] { "system", "description" }, FIRST).getStringValue());
    }

    /**
     * Configuration > Management Server is offered for a serial server once its state is read; the view shows the
     * device's server address, and a changed one is held after Apply.
     */
    @Test(timeout = 60000)
    public void managementServerAddressIsApplied() throws Exception
    {
        Device device = new Device(SERIAL_2);
        ActionCommandEventFactory.createRefreshStateEvent(device).run();
        assertTrue(ResourceExpression.evaluate(device, "connectware"));
        ConnectwareView view = open(new ConnectwareView(), device);
        JTextField address = nth(view, JTextField.class, 0);
        assertEquals("192.168.1.5", address.getText());
        type(address, "192.168.1.6");
        apply(view);
        view = open(new ConnectwareView(), new Device(SERIAL_2));
        assertEquals("192.168.1.6", nth(view, JTextField.class, 0).getText());
    }

    /** Identity edits pass validation on a device with Connectware that reports no device ID. */
    @Test(timeout = 60000)
    public void identityWithoutDeviceIdValidates() throws Exception
    {
        Device device = new Device(SERIAL_1);
        device.getInternalSettingTree().getChild("mgmtglobal").removeChild("deviceId");
        SystemIdentityView view = open(new SystemIdentityView(), device);
        type(nth(view, JTextField.class, 2), "Lab");
        List<ValidationError> errors = new ArrayList<ValidationError>();
        view.validateChanges(errors);
        assertTrue(errors.toString(), errors.isEmpty());
    }

    /** Serial Statistics, opened again for a two-port server, still offers both ports. */
    @Test(timeout = 60000)
    public void statisticsOfferEveryPortWhenOpenedAgain() throws Exception
    {
        SerialStatisticsView view = new SerialStatisticsView();
        open(view, new Device(SERIAL_2));
        open(view, new Device(SERIAL_2));
        assertEquals(2, nth(view, JComboBox.class, 0).getItemCount());
    }

    /** A refresh on the command thread changes the device table only on the event thread. */
    @Test(timeout = 60000)
    public void deviceTableRefreshesOnEventThread() throws Exception
    {
        DeviceTablePanel panel = new DeviceTablePanel();
        final List<Boolean> onEventThread = new ArrayList<Boolean>();
        panel.deviceTable.getModel().addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        DeviceManager manager = Connectware.getConnectware().getDeviceManager();
        manager.refresh();
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false));
        assertEquals(manager.getDeviceList().size(), panel.getDeviceCount());
    }

    /** The configuration window of a device shows its menu bar, which holds Home, Refresh and View. */
    @Test(timeout = 60000)
    public void configWindowShowsMenuBar() throws Exception
    {
        DeviceList list = new DeviceList();
        list.add(new Device(SERIAL_1));
        BaseWindow window = new BaseWindow(null, "ConfigDevice", list);
        assertNotNull(window.getJMenuBar());
        assertEquals(3, window.getJMenuBar().getMenuCount());
        window.dispose();
    }

    /** A menu item ahead of any heading keeps its link when the navigation is built again, as a change of target does. */
    @Test(timeout = 60000)
    public void rebuiltNavigationKeepsLeadingLink() throws Exception
    {
        DeviceList list = new DeviceList();
        list.add(new Device(SERIAL_1));
        BaseWindow window = new BaseWindow(null, "ConfigDevice", list);
        window.navigationPanel.updateNavigation("com/pelviza/config/ui/LeadingItemMenu.xml");
        window.navigationPanel.updateNavigation("com/pelviza/config/ui/LeadingItemMenu.xml");
        assertTrue(SwingUtilities.isDescendingFrom(window.navigationPanel.buttonMap.get("com.pelviza.config.ui.HomeView"),
                window.navigationPanel.gridPanel));
        window.dispose();
    }

    /** An existing map's image path that names no file is refused, not saved as the map's image. */
    @Test(timeout = 60000)
    public void mapImagePathThatIsNoFileIsRefused() throws Exception
    {
        Group all = Connectware.getConnectware().getGroupManager().getAllDeviceGroup();
        LocalMap map = new LocalMap("Floor 3", "", all, "");
        Connectware.getConnectware().getLocalMapManager().addLocalMap(map);
        LocalMapDialog dialog = new LocalMapDialog(null, map, all);
        find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(1)
                .setText(new File(folder.getRoot(), "missing.png").getPath());
        boolean[] valid = { true };
        closingDialogs(() -> valid[0] = dialog.doValidate());
        assertFalse(valid[0]);
        dialog.dispose();
    }

    /** A device added as the Device dialog adds it reads back with its type and host name as sent. */
    @Test(timeout = 60000)
    public void addedDeviceKeepsItsProperties() throws Exception
    {
        Connectware.getConnectware().getDeviceTypeManager().refresh();
        Device device = new Device("00000000-00000000-000A0BFF-FF000011",
                Connectware.getConnectware().getDeviceTypeManager().getDeviceType("Serial Server 4P"));
        device.setHostname("serial-11");
        DeviceList list = new DeviceList();
        list.add(device);
        ActionCommandEventFactory.createAddDeviceListEvent(list).run();

        DeviceManager fresh = new DeviceManager();
        fresh.refresh();
        Device read = fresh.getDeviceList().find(device.getDeviceID());
        assertEquals("Serial Server 4P", read.getDeviceType().getDeviceType());
        assertEquals("serial-11", read.getHostname());
    }

    /** Settings exported from one serial server import whole into the other. */
    @Test(timeout = 60000)
    public void exportImportsIntoOtherSerialServer() throws Exception
    {
        ExportAppPanel export = new ExportAppPanel(new Device(SERIAL_1));
        File file = new File(folder.getRoot(), "serial-01");
        export.exportFileName.setText(file.getPath());
        export.mostRadio.setSelected(true);
        export.doExportAction();

        ImportAppPanel panel = new ImportAppPanel(new ArrayList<String>(Arrays.asList(SERIAL_2)));
        panel.importFileName.setText(file.getPath() + ".xml");
        panel.mostRadio.setSelected(true);
        panel.doImportAction();
        while (!panel.importBtn.isEnabled())
            Thread.sleep(50);
        KvpNode settings = new Device(SERIAL_2).getSettingTree().getTree();
        assertEquals("basic", settings.getChild(new String[] { "simple_password", "password_mode" }, FIRST).getStringValue());
    }

    /** A node id applied from the gateway's Node Properties, other fields as loaded, is the one the next discover lists. */
    @Test(timeout = 60000)
    public void appliedNodeIdIsDiscovered() throws Exception
    {
        ZigbeeManager manager = Connectware.getConnectware().getZigbeeManager();
        Device gateway = new Device(GATEWAY);
        ZigbeeNetwork network = discovered(gateway);
        ZigbeeRadioView view = new ZigbeeRadioView(gateway, network, network.find("00:11:22:00:00:00:00:01"));
        view.activate();
        JTextField nodeId = nth(view, JTextField.class, 1);
        type(nodeId, "GATEWAY-9");
        apply(view);
        manager.discover(network, true, false);
        assertEquals("GATEWAY-9", network.find("00:11:22:00:00:00:00:01").getNodeID());
    }

    /** A node whose DIO7 is set to another mode than CTS flow control shows that box unchecked. */
    @Test(timeout = 60000)
    public void dio7InOtherModeShowsCtsUnchecked() throws Exception
    {
        Device gateway = new Device(GATEWAY);
        ZigbeeNetwork network = discovered(gateway);
        ZigbeeRadioView view = new ZigbeeRadioView(gateway, network, network.find("00:13:a2:00:40:0a:08:b3"));
        view.activate();
        assertFalse(nth(view, JCheckBox.class, 1).isSelected());
    }

    /** The gateway's ZigBee network, discovered. */
    static ZigbeeNetwork discovered(Device gateway) throws Exception
    {
        ZigbeeManager manager = Connectware.getConnectware().getZigbeeManager();
        ZigbeeNetwork network = manager.createZigbeeNetwork(gateway);
        manager.discover(network, true, false);
        return network;
    }

    /** Runs an action on the event thread, closing the message or question dialogs it opens as a user closes them. */
    static void closingDialogs(Runnable action) throws Exception
    {
        Timer close = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.setVisible(false);
        });
        close.start();
        SwingUtilities.invokeAndWait(action);
        close.stop();
    }

    /** Node Properties keeps the edited tab shown when leaving it is refused (the unsaved-changes question closed). */
    @Test(timeout = 60000)
    public void refusedTabSwitchKeepsTab() throws Exception
    {
        Device gateway = new Device(GATEWAY);
        ZigbeeNetwork network = discovered(gateway);
        ZigbeeNodePropertiesDialog dialog = new ZigbeeNodePropertiesDialog(null, gateway, network, network.find("00:11:22:00:00:00:00:01"));
        JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class, new ArrayList<JTabbedPane>()).get(0);
        type(find(tabs.getComponentAt(0), JTextField.class, new ArrayList<JTextField>()).get(1), "GATEWAY-8");
        closingDialogs(() -> tabs.setSelectedIndex(1));
        assertEquals(0, tabs.getSelectedIndex());
    }

    /** A group's manual tunnel whose keys differ (so read empty) takes a new endpoint; the keys left alone pass OK. */
    @Test(timeout = 60000)
    public void groupTunnelWithDifferingKeysIsEdited() throws Exception
    {
        KvpNode settings = new KvpNode(XmlHelper.parseDocument("<settings><vpn index=\"1\"><mode>manual</mode>"
                + "<remoteVpnAddress/><manual.inboundEncryptionAlgorithm>DES</manual.inboundEncryptionAlgorithm>"
                + "<manual.inboundEncryptionKey/></vpn></settings>").getFirstChild());
        VPNTunnelDialog dialog = new VPNTunnelDialog((Frame) null, "VPNEditTunnelDlg", settings, 1, false);
        type(find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(1), "10.0.0.9");
        closingDialogs(() -> dialog.doOK());
        assertEquals("10.0.0.9", settings.getField("vpn", 1, "remoteVpnAddress", 1).getStringValue());
    }

    /** A tunnel of the given group, read from the device or (with empty values) from a group's differing devices. */
    static KvpNode tunnel(String group, String flags) throws Exception
    {
        return new KvpNode(XmlHelper.parseDocument("<settings><" + group + " index=\"1\"><name/><remoteVpnAddress/>"
                + "<flags>" + flags + "</flags><mode/></" + group + "></settings>").getFirstChild());
    }

    /** A group's VPN tunnel whose flags differ (so read empty) opens in both tunnel dialogs; OK keeps the flags as read. */
    @Test(timeout = 60000)
    public void groupTunnelWithDifferingFlagsOpens() throws Exception
    {
        KvpNode settings2 = tunnel("vpn2_", "");
        VPNTunnelDialog2 dialog2 = VPNTunnelDialog2.create(null, "VPNEditTunnelDlg", settings2, null, 1, false);
        closingDialogs(() -> dialog2.doOK());
        assertEquals("", settings2.getField("vpn2_", 1, "flags", 1).getStringValue());

        KvpNode settings3 = tunnel("vpn3_", "");
        VPNTunnelDialog3 dialog3 = VPNTunnelDialog3.create(null, "VPNEditTunnelDlg", settings3, null, 1, false, "vpn3_");
        closingDialogs(() -> dialog3.doOK());
        assertEquals("", settings3.getField("vpn3_", 1, "flags", 1).getStringValue());
    }

    /** A tunnel without a local identity holds the identity the tunnel dialogs fill in once OK is pressed. */
    @Test(timeout = 60000)
    public void tunnelIdentityIsKept() throws Exception
    {
        KvpNode settings2 = tunnel("vpn2_", "0");
        VPNTunnelDialog2 dialog2 = VPNTunnelDialog2.create(null, "VPNEditTunnelDlg", settings2, null, 1, false);
        closingDialogs(() -> dialog2.doOK());
        assertEquals("user@device.example", settings2.getField("vpn2_", 1, "localPeerId", 1).getStringValue());

        KvpNode settings3 = tunnel("vpn3_", "0");
        VPNTunnelDialog3 dialog3 = VPNTunnelDialog3.create(null, "VPNEditTunnelDlg", settings3, null, 1, false, "vpn3_");
        closingDialogs(() -> dialog3.doOK());
        assertEquals("user@device.example", settings3.getField("vpn3_", 1, "localPeerId", 1).getStringValue());
    }

    /** A python autostart entry whose on-exit action the view does not list shows as "none". */
    @Test(timeout = 60000)
    public void pythonStartWithUnknownOnExitOpens() throws Exception
    {
        Device device = new Device(SERIAL_1);
        KvpNode python = new KvpNode("python");
        python.addChild(new KvpNode("state", "on", 1));
        python.addChild(new KvpNode("command", "hello.py", 1));
        python.addChild(new KvpNode("onexit", "shutdown", 1));
        device.getInternalSettingTree().addChild(python);
        PythonStartView view = open(new PythonStartView(), device);
        assertEquals("hello.py", nth(view, JTextField.class, 0).getText());
        assertEquals("none", nth(view, JComboBox.class, 0).getSelectedItem());
    }

    /** The Dynamic DNS view shows the device's password, and a password typed in is among the changes to save. */
    @Test(timeout = 60000)
    public void dynamicDNSPasswordIsShownAndChanged() throws Exception
    {
        Device device = new Device(SERIAL_1);
        KvpNode ddns = new KvpNode("ddns_updater");
        ddns.addChild(new KvpNode("service", "dyndnsorg", 1));
        ddns.addChild(new KvpNode("dyndnsUsername", "lab", 1));
        ddns.addChild(new KvpNode("dyndnsPassword", "secret", 1));
        device.getInternalSettingTree().addChild(ddns);
        NetworkDynamicDNSView view = open(new NetworkDynamicDNSView(), device);
        JPasswordField password = nth(view, JPasswordField.class, 0);
        assertEquals("secret", new String(password.getPassword()));
        type(password, "changed");
        KvpNode changes = new KvpNode();
        view.getChanges(changes, new KvpNode());
        assertEquals("changed", changes.getField("ddns_updater", "dyndnsPassword").getStringValue());
    }
}
