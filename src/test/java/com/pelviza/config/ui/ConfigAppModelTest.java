package com.pelviza.config.ui;

import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StandInManagementServer;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * ConfigApp's device is made from its id alone (-DDeviceID); once its workspace tab has loaded, the Home
 * view shows the device's model.
 */
public class ConfigAppModelTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @Test(timeout = 60000)
    public void homeViewShowsTheModel() throws Exception
    {
        Device device = new Device("00000000-00000000-000A0BFF-FF000002");
        WorkspacePanel workspace = new WorkspacePanel();
        workspace.addDevice(device);
        // The workspace loads the device in the background, so the Home view's labels show up
        // later.
        workspace.loadDevice(device);
        List<String> texts = new ArrayList<String>();
        // Poll every 200 ms; the test timeout ends the loop if the model never appears.
        while (!texts.contains("Serial Server 4P")) {
            Thread.sleep(200);
            texts.clear();
            labels(workspace, texts);
        }
        assertTrue(texts.contains("Serial Server 4P"));
    }

    /**
     * Walks the tree depth first; a JLabel is itself a Container, so its children are walked too.
     */
    static void labels(Container c, List<String> texts)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel)
                texts.add(((JLabel) k).getText());
            if (k instanceof Container)
                labels((Container) k, texts);
        }
    }
}
