package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The group pane's jobs: Add group (GroupDialog's create event), a device dropped on the group
 * (insert_items), and a refresh that reads both back from the stand-in server.
 */
public class GroupManagerTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000004";

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    /**
     * Fills the device list, so find(DEVICE) below returns a Device and not null.
     */
    @BeforeClass
    public static void refreshDevices() throws Exception
    {
        Connectware.getConnectware().getDeviceManager().refresh();
    }

    /** A new top-level group and a subgroup under it are created; a device inserted into the subgroup is its member after a refresh. */
    @Test
    public void addedGroupHoldsInsertedDeviceAfterRefresh() throws Exception
    {
        GroupManager manager = Connectware.getConnectware().getGroupManager();
        manager.refresh();
        StaticGroup lab = new StaticGroup("Lab", "Test bench");
        StaticGroup bench = new StaticGroup("Bench", "Bench 1");
        // The parent is added before the subgroup that names it as parent; run executes the
        // command before the assertions.
        ActionCommandEventFactory.createAddGroupEvent(lab, new RootGroup()).run();
        ActionCommandEventFactory.createAddGroupEvent(bench, lab).run();
        Device device = Connectware.getConnectware().getDeviceManager().getDeviceList().find(DEVICE);
        ActionCommandEventFactory.createAddGroupDeviceEvent(device, bench).run();
        // The manager's list holds the very object passed in.
        assertSame(lab, manager.getGroupList().find("Lab"));

        // A new manager reads only from the server, so the checks below test what the server
        // stored: description, parent link and membership.
        GroupManager fresh = new GroupManager();
        fresh.refresh();
        Group readLab = fresh.getGroupList().find("Lab");
        assertNotNull(readLab);
        assertEquals("Test bench", readLab.getDescription());
        Group readBench = readLab.getChildren().find("Bench");
        assertSame(readLab, readBench.getParentGroup());
        assertEquals(1, readBench.getDeviceList().size());
        assertTrue(readBench.getDeviceList().contains(device));
    }

    /** Refreshing one group (the group pane's refresh of a group's properties) keeps the other groups in the list. */
    @Test
    public void refreshingOneGroupKeepsTheOthers() throws Exception
    {
        GroupManager manager = Connectware.getConnectware().getGroupManager();
        manager.refresh();
        Group building = manager.getGroupList().find("Building A");
        int count = manager.getGroupList().size();
        // Refreshing one group's properties must leave the other groups, the list size and the
        // existing object in place.
        ActionCommandEventFactory.createRefreshGroupPropEvent(building).run();
        assertNotNull(manager.getGroupList().find("Remote"));
        assertSame(building, manager.getGroupList().find("Building A"));
        assertEquals(count, manager.getGroupList().size());
    }
}
