/*
 * Loads the message and UI bundles, opens a device in a WorkspacePanel, clicks through seven
 * navigation views and collects the text of every label, button and tab title that is shown. Any
 * collected text that contains no space and has a lower-case letter directly followed by an
 * upper-case one is counted as a raw resource key, and the test fails if there is any. texts and
 * button are recursive depth-first walks of the Swing component tree.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StandInManagementServer;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * With the bundles ConfigApp loads, every view of the configuration window shows words: no label, button or
 * tab shows a resource key (ConfigResource hands back the key itself when a bundle lacks it).
 */
public class ConfigWindowTextsTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @Test(timeout = 120000)
    public void everyViewShowsTextsNotKeys() throws Exception
    {
        // The bundles must be loaded before the workspace builds its views; otherwise
        // ConfigResource returns keys and the test fails on them.
        ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
        ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
        ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");
        Device device = new Device("00000000-00000000-000A0BFF-FF000001");
        WorkspacePanel workspace = new WorkspacePanel();
        workspace.addDevice(device);
        workspace.loadDevice(device);
        List<String> texts = new ArrayList<String>();
        // The device is shown some time after loadDevice, so the loop polls until the device type
        // text appears. The list is cleared on each pass so that only what is on screen now
        // counts.
        while (!texts.contains("Serial Server 1P")) {
            Thread.sleep(200);
            texts.clear();
            texts(workspace, texts);
        }
        List<AbstractButton> views = new ArrayList<AbstractButton>();
        // Every button is looked up by its shown text before any is clicked; if a name is not
        // found, button returns null and that view's click fails.
        for (String name : new String[] {"Network", "Serial Ports", "Security", "System Information", "System",
                "Factory Defaults", "Reboot"})
            views.add(button(workspace, name));
        for (final AbstractButton view : views) {
            // Each click runs on the event thread, and the fixed sleep gives the view time to fill
            // in. texts is not cleared here, so the texts of all views are added up.
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { view.doClick(); } });
            Thread.sleep(2000);
            texts(workspace, texts);
        }
        List<String> keys = new ArrayList<String>();
        // For example, "serialPortLabel" matches because of the "lP" pair, while "Serial Ports"
        // fails on its space and "Reboot" has no lower-then-upper pair. Null texts, which a label
        // may hold, are skipped.
        for (String t : texts)
            if (t != null && t.matches("[A-Za-z0-9._-]*[a-z][A-Z][A-Za-z0-9._-]*"))
                keys.add(t);
        assertTrue("raw keys shown: " + keys, keys.isEmpty());
    }

    /**
     * A component can add more than one entry: a JTabbedPane gives its titles and is also walked
     * as a Container.
     */
    static void texts(Container c, List<String> texts)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel)
                texts.add(((JLabel) k).getText());
            if (k instanceof AbstractButton)
                texts.add(((AbstractButton) k).getText());
            if (k instanceof JTabbedPane)
                for (int i = 0; i < ((JTabbedPane) k).getTabCount(); i++)
                    texts.add(((JTabbedPane) k).getTitleAt(i));
            if (k instanceof Container)
                texts((Container) k, texts);
        }
    }

    /**
     * Returns the first button in depth-first order whose text equals text exactly, or null if
     * there is none.
     */
    static AbstractButton button(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
