/*
 * Tests how DeviceTypeManager, GroupManager and DeviceManager handle replies from the
 * StandInManagementServer class rule and which listener callbacks they fire, plus a Connectware
 * session start that fails. Each test builds its own manager and a listener that records events in
 * a list for the assertions. The last test checks the order of callbacks for each event type.
 */
package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * DeviceTypeManager, DeviceManager and GroupManager handling the replies of the management
 * server stand-in, and the events they fire.
 */
public class DeviceTypeManagerTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    /** Records the DeviceType events it receives. */
    static class TypeEvents implements DeviceTypeListener
    {
        /**
         * Holds the added events in arrival order; the other two callbacks ignore their events.
         */
        List<DeviceTypeEvent> added = new ArrayList<DeviceTypeEvent>();
        public void deviceTypeAdded(DeviceTypeEvent event) { added.add(event); }
        public void deviceTypeRemoved(DeviceTypeEvent event) { }
        public void deviceTypeChanged(DeviceTypeEvent event) { }
    }

    @Test
    public void refreshReadsTypesAndKeepsExistingObjects() throws Exception
    {
        DeviceTypeManager manager = new DeviceTypeManager();
        TypeEvents events = new TypeEvents();
        manager.addListener(events);

        // One refresh fires one added event whose list has every type read, so its size equals the
        // manager's list size.
        manager.refresh();
        DeviceType type = manager.getDeviceType("serial server 1p");
        assertNotNull(type);
        assertEquals("Serial Server 1P", type.getDeviceType());
        int count = manager.getDeviceTypeList().size();
        assertEquals(1, events.added.size());
        assertEquals(count, events.added.get(0).getDeviceTypeList().size());

        // A second refresh updates the known types in place and adds none.
        manager.refresh();
        assertSame(type, manager.getDeviceType("Serial Server 1P"));
        assertEquals(count, manager.getDeviceTypeList().size());
        // The second refresh still fires one added event, so the count goes from 1 to 2 while the
        // type list keeps its size.
        assertEquals(2, events.added.size());
    }

    /** The login's session start: a connection that cannot be made (a mistyped SoapProtocol) fails it. */
    @Test
    public void sessionWithoutConnectionFailsToStart() throws Exception
    {
        System.setProperty("SoapProtocol", "htp");
        try {
            new Connectware("admin", "admin");
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it.
            fail("session started without a connection");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof MalformedURLException);
        } finally {
            // Whether or not the start threw, the property is set back to http and a session is
            // started again with it.
            System.setProperty("SoapProtocol", "http");
            new Connectware("admin", "admin");
        }
    }

    @Test
    public void groupRefreshFiresGroupAddedWithTheReply() throws Exception
    {
        GroupManager manager = new GroupManager();
        final List<GroupEvent> added = new ArrayList<GroupEvent>();
        manager.addListener(new GroupListener() {
            public void groupAdded(GroupEvent event) { added.add(event); }
            public void groupRemoved(GroupEvent event) { }
            public void groupChanged(GroupEvent event) { }
        });

        manager.refresh();
        assertEquals(1, added.size());
        GroupList groups = added.get(0).getGroupList();
        assertTrue(groups.size() > 0);
        // The first group carried by the event is also found by name in the manager's own list.
        assertNotNull(manager.getGroupList().find(((Group) groups.get(0)).getName()));
    }

    @Test
    public void deviceChangeReachesTheSpecificCallbackAfterDeviceChanged() throws Exception
    {
        DeviceManager manager = new DeviceManager();
        final List<String> calls = new ArrayList<String>();
        manager.addListener(new DeviceListener() {
            public void deviceAdded(DeviceEvent event) { calls.add("added"); }
            public void deviceRemoved(DeviceEvent event) { calls.add("removed"); }
            public void deviceChanged(DeviceEvent event) { calls.add("changed:" + event.getDeviceList().size()); }
            public void deviceSettingsChanged(DeviceSettingsChangeEvent event) { calls.add("settings"); }
            public void deviceStateChanged(DeviceStateChangeEvent event) { calls.add("state"); }
            public void deviceRegistryChanged(DeviceRegistryChangeEvent event) { calls.add("registry"); }
        });
        Device device = new Device("00000000-00000000-000A0BFF-FF000001");

        // Each subclass event reaches deviceChanged first and then its own callback; a plain
        // DeviceEvent reaches only deviceChanged. Traced: state gives changed:1, state; registry
        // gives changed:1, registry; plain gives changed:1. The 1 is the single device each event
        // was built with.
        manager.fireDeviceChanged(new DeviceStateChangeEvent(device));
        manager.fireDeviceChanged(new DeviceRegistryChangeEvent(device));
        manager.fireDeviceChanged(new DeviceEvent(device));

        assertEquals("[changed:1, state, changed:1, registry, changed:1]", calls.toString());
    }
}
