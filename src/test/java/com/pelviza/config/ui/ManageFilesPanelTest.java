/*
 * Two checks of ManageFilesPanel. The first points main at a freshly started server through the
 * Soap* and DeviceID system properties, clicks Refresh and reads the file table. The second
 * switches the target from a group to a device and checks that Get File is enabled again. find is
 * a shared depth-first search of the component tree.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StaticGroup;

import server.StandInServer;

/**
 * ManageFilesPanel's main: with -DSoap* and -DDeviceID pointing at the stand-in, Refresh lists the device's
 * /WEB/python files.
 */
public class ManageFilesPanelTest
{
    /**
     * When text is given, the match is cast to AbstractButton to compare texts, so text may be
     * passed only together with a button type.
     */
    static Component find(Container c, Class<?> type, String text)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) return k;
            Component f = k instanceof Container ? find((Container) k, type, text) : null;
            if (f != null) return f;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void mainRefreshListsDeviceFiles() throws Exception
    {
        // The test starts its own server so that the properties below can name its port.
        StandInServer server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", null);
        String[] settings = { "SoapHost", "127.0.0.1", "SoapPort", "" + server.getPort(), "SoapProtocol", "http",
                "SoapUserName", "admin", "SoapPassword", "admin", "DeviceID", "00000000-00000000-000A0BFF-FF000001" };
        // settings holds name/value pairs, so the loop steps by two.
        for (int i = 0; i < settings.length; i += 2) System.setProperty(settings[i], settings[i + 1]);
        ManageFilesPanel.main(new String[0]);
        Frame frame = null;
        // Takes the visible frame with this title that main opened; if there is none, frame stays
        // null and the search below fails.
        for (Frame f : Frame.getFrames()) if ("File Management".equals(f.getTitle()) && f.isVisible()) frame = f;
        final AbstractButton refresh = (AbstractButton) find(frame, AbstractButton.class, "Refresh");
        // The click runs on the event thread and invokeAndWait waits for it, so the table has been
        // filled when it is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { refresh.doClick(); } });
        JTable table = (JTable) find(frame, JTable.class, null);
        assertEquals(2, table.getRowCount());
        // Column 1 holds the file name; the first row is hello.py.
        assertEquals("hello.py", table.getValueAt(0, 1));
        frame.dispose();
        // The properties are removed before the server stops.
        for (int i = 0; i < settings.length; i += 2) System.clearProperty(settings[i]);
        server.stop();
    }

    /** Get File is enabled again when a device is chosen after a group. */
    @Test
    public void getFileEnabledForDeviceAfterGroup() throws Exception
    {
        ManageFilesPanel panel = new ManageFilesPanel("/WEB/python");
        panel.setTarget(new StaticGroup("Lab"));
        // Switching to a device after a group must enable Get File again.
        panel.setTarget(new Device("00000000-00000000-000A0BFF-FF000001"));
        assertTrue(find(panel, AbstractButton.class, "Get File").isEnabled());
    }
}
