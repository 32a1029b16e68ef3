/*
 * Both tests put a Device built from an id into a WorkspacePanel and poll, under a 60-second
 * timeout, for the result of its background loading. One gathers label texts from the whole
 * component tree until the model name appears. The other records, through a container listener, on
 * which thread each loaded ConfigAppPanel is added to the tab pane. The class rule wraps all tests
 * of the class once.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StandInManagementServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * ConfigApp's device is made from its id alone (-DDeviceID); once its workspace tab has loaded, the Home
 * view shows the device's model, and the loaded panel takes the tab's place on the event thread.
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
        workspace.loadDevice(device);
        List<String> texts = new ArrayList<String>();
        // Ends only once the text appears; the list is cleared on each pass so it holds just the
        // current tree, and a text that never shows is left to the timeout.
        while (!texts.contains("Serial Server 4P")) {
            Thread.sleep(200);
            texts.clear();
            labels(workspace, texts);
        }
        assertTrue(texts.contains("Serial Server 4P"));
    }

    @Test(timeout = 60000)
    public void loadedTabIsSwappedOnTheEventThread() throws Exception
    {
        Device device = new Device("00000000-00000000-000A0BFF-FF000002");
        WorkspacePanel workspace = new WorkspacePanel();
        final List<Boolean> onEventThread = new ArrayList<Boolean>();
        workspace.tabPane.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof ConfigAppPanel)
                    onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        });
        // The first tab is selected as it is added, which starts its loading thread.
        workspace.addDevice(device);
        while (!(workspace.tabPane.getComponentAt(0) instanceof ConfigAppPanel))
            Thread.sleep(200);
        // Waits until the event thread has run everything queued so far, so a listener call made
        // there has finished before the list is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals(Arrays.asList(true), onEventThread);
    }

    /**
     * Depth first in component order; a JLabel is itself a Container, so its children are searched
     * too.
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
