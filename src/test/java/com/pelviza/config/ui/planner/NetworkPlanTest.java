package com.pelviza.config.ui.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Needs the descriptor and settings layout files (ZigRCIDesc.xml, ZigRCIAdaptors.xml,
 * MeshNetworkSettings.xml, MeshDeviceSettings.xml) in the working directory, as the planner does.
 */
public class NetworkPlanTest {

    @Test
    public void planSavedToDnpFileOpensWithSameNetworkNodesAndSettings() throws Exception {
        MeshPlanItemFactory factory = new MeshPlanItemFactory();
        NetworkPlan plan = new NetworkPlan("Plan");
        MeshNetworkPlanItem network = factory.createMeshNetwork("0x0002");
        network.setName("Plant");
        network.setSetting("pan_id", 0x1234L);
        network.setSetting("encryption_enable", "1");
        MeshNodePlanItem node = factory.createMeshNode("0x0008");
        node.setDescription("router in hall");
        node.setSetting("power_level", "2");
        plan.add(network);
        plan.add(node);

        File file = File.createTempFile("plan", ".dnp");
        file.deleteOnExit();
        plan.setPath(file);
        plan.saveToFile();

        NetworkPlan opened = new NetworkPlan(file);
        assertFalse(opened.isModified());
        assertEquals(2, opened.getItemCount());
        MeshNetworkPlanItem net2 = (MeshNetworkPlanItem) opened.getItem(0);
        MeshNodePlanItem node2 = (MeshNodePlanItem) opened.getItem(1);
        assertEquals("Plant", net2.getName());
        assertEquals("0x0002", net2.getAdapterType());
        assertEquals(0x1234L, net2.getSetting("pan_id"));
        assertEquals("1", net2.getSetting("encryption_enable"));
        assertEquals("0x0008", node2.getAdapterType());
        assertEquals("router in hall", node2.getDescription());
        assertEquals("2", node2.getSetting("power_level"));
        assertTrue(node2.getSettingNames().contains("sleep_mode"));
    }
}
