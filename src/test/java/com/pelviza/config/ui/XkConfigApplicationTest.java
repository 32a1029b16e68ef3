package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;

import org.junit.Test;

import server.StandInServer;

/**
 * XkConfigApplication (the older single-device program) starts and opens the built configuration
 * panel for the device its DeviceID setting names, reached through the stand-in management server.
 */
public class XkConfigApplicationTest
{
    @Test
    public void opensConfigurationPanelOfTheNamedDevice() throws Exception
    {
        StandInServer server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", null);
        XkConfigApplication app = null;
        try {
            System.setProperty("SoapHost", "127.0.0.1");
            System.setProperty("SoapPort", Integer.toString(server.getPort()));
            System.setProperty("SoapUserName", "admin");
            System.setProperty("SoapPassword", "admin");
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
            if (app != null) {
                app.dispose();
            }
            server.stop();
        }
    }
}
