package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The configuration window's Apply: the changed fields of a view's copy of the settings go out through
 * the set-setting event (SettingTree.setTree / setData, a set_setting in do_commands) and a refresh reads them back.
 */
public class SettingTreeTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000001";
    static final String[] LOCATION = { "system", "location" };
    static final String[] PARITY = { "serial", "parity" };
    /**
     * One index per path level: the first system (or serial) and its first location (or parity).
     */
    static final int[] FIRST = { 1, 1 };
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    /** Changes made on a copy of the tree, as a view makes them, reach the server and come back on a fresh refresh. */
    @Test
    public void appliedSettingIsReadBack() throws Exception
    {
        Device device = new Device(DEVICE);
        // Edits go to a copy; the device's tree changes only through the set-setting event.
        KvpNode changes = device.getSettingTree().getCopy();
        changes.getChild(LOCATION, FIRST).setStringValue("Building B");
        ActionCommandEventFactory.createSetSettingEvent(device, changes).run();
        // The applied value shows on the device at once, without a refresh.
        assertEquals("Building B", device.getLocation());

        // A fresh Device has no tree yet, so the refresh must fetch the value from the server.
        Device other = new Device(DEVICE);
        ActionCommandEventFactory.createRefreshSettingEvent(other, true).run();
        assertEquals("Building B", other.getSettingTree().getTree().getChild(LOCATION, FIRST).getStringValue());
        // Untouched baud keeps 9600: applying one field leaves the others alone.
        assertEquals("9600", other.getSettingTree().getTree().getChild(new String[] { "serial", "baud" }, FIRST).getStringValue());
    }

    /** A value the device refuses comes back as a DeviceValidationException naming the field; the device keeps its value. */
    @Test
    public void refusedValueRaisesValidationError() throws Exception
    {
        Device device = new Device(DEVICE);
        KvpNode changes = device.getSettingTree().getCopy();
        changes.getChild(PARITY, FIRST).setStringValue("sideways");
        try {
            ActionCommandEventFactory.createSetSettingEvent(device, changes).run();
            fail("refused value accepted");
        }
        catch (DeviceValidationException e) {
            // The exception carries the whole reply, so the field is found under do_commands,
            // device and set_setting.
            KvpNode parity = e.getCluster().getChild("do_commands").getChild("device").getChild("set_setting")
                    .getChild(PARITY, FIRST);
            assertTrue(parity.hasLocalErrors());
        }
        // Re-read from the server so the check sees the device's value, not the edited copy.
        device.getSettingTree().refreshTree(true);
        assertEquals("none", device.getSettingTree().getTree().getChild(PARITY, FIRST).getStringValue());
    }
}
