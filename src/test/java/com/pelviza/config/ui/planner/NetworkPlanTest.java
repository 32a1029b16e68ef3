/*
 * Tests the planner's NetworkPlan in two ways. One test builds a network and a node with
 * MeshPlanItemFactory, saves them to a temporary .dnp file and reopens the file through the File
 * constructor, checking that item order, adapter types, names, descriptions and settings come
 * back. The other loads the UI text and image bundles, then builds a NetworkPlanner on the Swing
 * event thread with its save prompt overridden to report a closed prompt. It then checks that
 * asking for a new plan leaves the edited plan in place.
 */
package com.pelviza.config.ui.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.util.ConfigResource;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
        // pan_id is given as a Long while encryption_enable is a string, so both kinds of value
        // have to pass through the file.
        network.setSetting("pan_id", 0x1234L);
        network.setSetting("encryption_enable", "1");
        MeshNodePlanItem node = factory.createMeshNode("0x0008");
        node.setDescription("router in hall");
        node.setSetting("power_level", "2");
        plan.add(network);
        plan.add(node);

        File file = File.createTempFile("plan", ".dnp");
        // The temporary file is removed only when the JVM exits, not at the end of the test.
        file.deleteOnExit();
        // saveToFile takes no file argument and writes to the plan's path, so the path must be set
        // first.
        plan.setPath(file);
        plan.saveToFile();

        NetworkPlan opened = new NetworkPlan(file);
        // A plan that has just been opened from a file counts as unmodified.
        assertFalse(opened.isModified());
        assertEquals(2, opened.getItemCount());
        // Items come back in the order they were added: the network at index 0, the node at index
        // 1.
        MeshNetworkPlanItem net2 = (MeshNetworkPlanItem) opened.getItem(0);
        MeshNodePlanItem node2 = (MeshNodePlanItem) opened.getItem(1);
        assertEquals("Plant", net2.getName());
        assertEquals("0x0002", net2.getAdapterType());
        assertEquals(0x1234L, net2.getSetting("pan_id"));
        assertEquals("1", net2.getSetting("encryption_enable"));
        assertEquals("0x0008", node2.getAdapterType());
        assertEquals("router in hall", node2.getDescription());
        assertEquals("2", node2.getSetting("power_level"));
        // sleep_mode was never set on the node, yet it is among the reopened node's setting names,
        // so the list holds more than the values that were set.
        assertTrue(node2.getSettingNames().contains("sleep_mode"));
    }

    @Test
    public void closingTheSavePromptKeepsTheModifiedPlan() throws Exception {
        ConfigResource.loadUiTextRb("com.pelviza.config.resources.ManagementUiResourceBundle");
        ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementUiResourceBundle");
        ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementImgResourceBundle");
        ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
        ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigUiResourceBundle");
        ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
        // Single-element arrays let lambdas that run on the event thread hand the planner and
        // plans back to the test thread, because lambdas can only capture effectively final
        // locals.
        final NetworkPlanner[] planner = new NetworkPlanner[1];
        final NetworkPlan[] plan = new NetworkPlan[2];
        try {
            // The anonymous subclass replaces promptToSave, so no modal question blocks the test.
            SwingUtilities.invokeAndWait(() -> planner[0] = new NetworkPlanner() {
                // the user closes the save prompt with its window close button
                protected int promptToSave() {
                    return JOptionPane.CLOSED_OPTION;
                }
            });
            SwingUtilities.invokeAndWait(() -> {
                // Component 1 of the content pane is taken to be the plan panel; a change in the
                // planner's layout would make this cast fail.
                NetworkPlanPanel panel = (NetworkPlanPanel) planner[0].getContentPane().getComponent(1);
                plan[0] = panel.getNetworkPlan();
                // Adding a node makes the plan modified, so newPlan has to ask whether to save.
                plan[0].add(new MeshPlanItemFactory().createMeshNode("0x0008"));
                // The prompt returns CLOSED_OPTION, so the current plan is expected to stay, which
                // plan[1] then checks.
                planner[0].newPlan();
                plan[1] = panel.getNetworkPlan();
            });
            assertTrue(plan[0].isModified());
            // assertSame checks identity: the panel still holds the very plan object that was
            // edited.
            assertSame(plan[0], plan[1]);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                // Every frame is disposed, closing the planner window and any other frames the
                // test left open.
                for (Frame f : Frame.getFrames())
                    f.dispose();
            });
        }
    }
}
