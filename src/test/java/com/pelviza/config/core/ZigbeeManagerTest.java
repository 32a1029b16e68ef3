package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The ZigBee view's jobs: ZigbeeManager discover and remove_node on a gateway of the stand-in server.
 */
public class ZigbeeManagerTest
{
    static final String GATEWAY = "00000000-00000000-000A0BFF-FF000003";
    /**
     * The sensor's address as the server lists it on this gateway.
     */
    static final String SENSOR = "00:11:22:00:00:00:00:02";
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    /** Discover lists the gateway's nodes and tells the listeners; a removed node is gone from the next discover. */
    @Test
    public void discoverListsNodesAndRemoveNodeDropsOne() throws Exception
    {
        ZigbeeManager manager = Connectware.getConnectware().getZigbeeManager();
        final List<ZigbeeEvent> added = new ArrayList<ZigbeeEvent>();
        // The manager is shared through Connectware, so this listener stays registered for the
        // rest of the class.
        manager.addListener(new ZigbeeListener() {
            public void nodeAdded(ZigbeeEvent event) { added.add(event); }
            public void nodeRemoved(ZigbeeEvent event) { }
            public void nodeChanged(ZigbeeEvent event) { }
        });
        ZigbeeNetwork network = manager.createZigbeeNetwork(new Device(GATEWAY));
        // The network is registered under the gateway's id.
        assertSame(network, manager.getZigbeeNetwork(GATEWAY));

        manager.discover(network, true, false);
        // The server lists three nodes on this gateway, with one nodeAdded event for them.
        assertEquals(3, network.getNodes().size());
        ZigbeeNode sensor = network.find(SENSOR);
        assertEquals("SENSOR-1", sensor.getNodeID());
        assertEquals("4f21", sensor.getNetworkAddress());
        assertEquals(1, added.size());

        // removeNode drops the node locally at once; the next discover shows the server dropped it
        // too.
        manager.removeNode(network, sensor);
        assertNull(network.find(SENSOR));
        manager.discover(network, true, false);
        assertEquals(2, network.getNodes().size());
        assertNull(network.find(SENSOR));
    }

    /** A device without a ZigBee network answers discover with an error, which reaches the view as a DeviceCommandException. */
    @Test
    public void discoverOnDeviceWithoutZigbeeRaises() throws Exception
    {
        ZigbeeManager manager = Connectware.getConnectware().getZigbeeManager();
        // This device has no ZigBee network, so discover must fail.
        ZigbeeNetwork network = manager.createZigbeeNetwork(new Device("00000000-00000000-000A0BFF-FF000001"));
        try {
            manager.discover(network, true, false);
            fail("discover on a serial server succeeded");
        }
        catch (DeviceCommandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unknown do_command target"));
        }
        // A failed discover leaves the network without nodes.
        assertEquals(0, network.getNodes().size());
    }
}
