package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.RciAuthenticator;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

import server.StandInServer;

/**
 * XkConfigApplication (the older single-device program) starts and opens the built configuration
 * panel for the device its DeviceID setting names, reached through the device's own RCI web server (stand-in); when
 * the connection cannot be made, it shows the error instead.
 */
public class XkConfigApplicationTest
{
    @Test
    public void opensConfigurationPanelOfTheNamedDevice() throws Exception
    {
        StandInServer server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", "00000000-00000000-000A0BFF-FF000002");
        XkConfigApplication app = null;
        try {
            System.setProperty("RciHost", "127.0.0.1");
            System.setProperty("RciPort", Integer.toString(server.getPort()));
            RciAuthenticator.getInstance().setNewCredentials("admin", "admin");
            System.setProperty("DeviceID", "00000000-00000000-000A0BFF-FF000002");

            app = new XkConfigApplication();
            // The splash screen shows first; about a second after the panel is built it replaces it.
            for (int i = 0; i < 200 && !Arrays.asList(app.getContentPane().getComponents()).contains(app.configPanel); i++) {
                Thread.sleep(100);
            }
            Component[] shown = app.getContentPane().getComponents();
            assertEquals(1, shown.length);
            assertTrue(shown[0] instanceof ConfigAppPanel);
            assertEquals("00000000-00000000-000A0BFF-FF000002", ((ConfigAppPanel) shown[0]).device.getDeviceID());
            assertTrue(app.isShowing());
        } finally {
            System.clearProperty("ConnectType");
            if (app != null) {
                app.dispose();
            }
            server.stop();
        }
    }

    /** A connection that cannot be made (an unknown protocol) is reported in the window in place of the splash screen. */
    @Test
    public void failedStartShowsTheError() throws Exception
    {
        XkConfigApplication app = null;
        try {
            System.setProperty("RciProtocol", "bogus");
            System.setProperty("DeviceID", "00000000-00000000-000A0BFF-FF000002");

            app = new XkConfigApplication();
            for (int i = 0; i < 200 && !Arrays.asList(app.getContentPane().getComponents()).contains(app.configPanel); i++) {
                Thread.sleep(100);
            }
            assertTrue(((JTextField) app.configPanel.getComponent(0)).getText().contains("unknown protocol: bogus"));
        } finally {
            System.clearProperty("RciProtocol");
            System.clearProperty("ConnectType");
            if (app != null) {
                app.dispose();
            }
        }
    }
}
