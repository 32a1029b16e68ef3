package com.pelviza.config.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The Administer dialogs' device commands: ActionCommandEventFactory events run through ManagedEntityImpl
 * as device_mgr do_commands on the stand-in server.
 */
public class ManagedEntityImplTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000002";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", null);
        System.setProperty("SoapHost", "127.0.0.1");
        System.setProperty("SoapPort", String.valueOf(server.getPort()));
        System.setProperty("SoapProtocol", "http");
        new Connectware("admin", "admin");
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /**
     * Reboot reaches a connected device; after Disconnect the same reboot fails with the server's error, which
     * the ActionCommandWindow shows; Connect makes the device answer again.
     */
    @Test
    public void rebootFailsWhileDisconnected() throws Exception
    {
        Device device = new Device(DEVICE);
        ActionCommandEventFactory.createRebootEvent(device).run();

        ActionCommandEventFactory.createDisconnectEvent(device).run();
        try {
            ActionCommandEventFactory.createRebootEvent(device).run();
            fail("reboot of a disconnected device succeeded");
        }
        catch (DeviceCommandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Device not connected"));
        }

        ActionCommandEventFactory.createConnectEvent(device).run();
        ActionCommandEventFactory.createRebootEvent(device).run();
    }
}
