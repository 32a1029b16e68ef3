package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The group pane's jobs: Add group (GroupDialog's create event), a device dropped on the group
 * (insert_items), and a refresh that reads both back from the stand-in server.
 */
public class GroupManagerTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000004";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", null);
        System.setProperty("SoapHost", "127.0.0.1");
        System.setProperty("SoapPort", String.valueOf(server.getPort()));
        System.setProperty("SoapProtocol", "http");
        new Connectware("admin", "admin");
        Connectware.getConnectware().getDeviceManager().refresh();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /** A new top-level group and a subgroup under it are created; a device inserted into the subgroup is its member after a refresh. */
    @Test
    public void addedGroupHoldsInsertedDeviceAfterRefresh() throws Exception
    {
        GroupManager manager = Connectware.getConnectware().getGroupManager();
        manager.refresh();
        StaticGroup lab = new StaticGroup("Lab", "Test bench");
        StaticGroup bench = new StaticGroup("Bench", "Bench 1");
        ActionCommandEventFactory.createAddGroupEvent(lab, new RootGroup()).run();
        ActionCommandEventFactory.createAddGroupEvent(bench, lab).run();
        Device device = Connectware.getConnectware().getDeviceManager().getDeviceList().find(DEVICE);
        ActionCommandEventFactory.createAddGroupDeviceEvent(device, bench).run();
        assertSame(lab, manager.getGroupList().find("Lab"));

        GroupManager fresh = new GroupManager();
        fresh.refresh();
        Group readLab = fresh.getGroupList().find("Lab");
        assertNotNull(readLab);
        assertEquals("Test bench", readLab.getDescription());
        Group readBench = (Group) readLab.getChildren().find("Bench");
        assertSame(readLab, readBench.getParentGroup());
        assertEquals(1, readBench.getDeviceList().size());
        assertTrue(readBench.getDeviceList().contains(device));
    }
}
