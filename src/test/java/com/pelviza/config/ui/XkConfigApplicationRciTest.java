package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RCIDeviceQuerySettingCommand;
import com.pelviza.config.core.RciAuthenticator;
import com.pelviza.config.core.RciHttpConnection;

import org.junit.Test;

import server.StandInServer;

/**
 * XkConfigApplication talks RCI straight to the device (RciHost/RciPort, /UE/rci): a setting applied in its
 * panel reaches the device with no management server set up (no SOAP settings at all).
 */
public class XkConfigApplicationRciTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000001";

    @Test(timeout = 60000)
    public void appliesSettingThroughTheDevicesOwnRci() throws Exception
    {
        // Its port is read back with getPort() for both the RciPort property and the checking
        // query.
        StandInServer device = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", DEVICE);
        XkConfigApplication app = null;
        try {
            // Clearing any SOAP settings left by other tests leaves the RCI properties as the only
            // connection settings.
            System.clearProperty("SoapHost");
            System.clearProperty("SoapPort");
            System.setProperty("RciHost", "127.0.0.1");
            System.setProperty("RciPort", Integer.toString(device.getPort()));
            System.setProperty("DeviceID", DEVICE);
            // The device's login, as the login prompt would answer it.
            RciAuthenticator.getInstance().setNewCredentials("admin", "admin");

            app = new XkConfigApplication();
            // The loop polls every 100 ms until configPanel becomes a ConfigAppPanel; the test's
            // 60-second timeout bounds the wait.
            while (!(app.configPanel instanceof ConfigAppPanel))
                Thread.sleep(100);
            KvpNode system = new KvpNode("system");
            system.addChild(new KvpNode("contact", "Night shift", 1));
            KvpNode settings = new KvpNode();
            settings.addChild(system);
            settings.setChanged();
            ((ConfigAppPanel) app.configPanel).device.getSettingTree().setTree(settings);

            RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
            // This connection is separate from the application and reads the settings back
            // straight from the server.
            new RciHttpConnection("http", "127.0.0.1", device.getPort()).sendCommand(query);
            assertEquals("Night shift", query.getResultData().getChild("system").getChild("contact").getStringValue());
        } finally {
            System.clearProperty("ConnectType");
            if (app != null)
                app.dispose();
            device.stop();
        }
    }
}
