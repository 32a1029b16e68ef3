package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * RciHttpConnection against the stand-in device RCI web server (stubs/server), started in-process. Its 401 is
 * answered by RciAuthenticator with credentials set beforehand, as SecurityView does, so no LoginPrompt opens.
 */
public class RciHttpConnectionTest
{
    static StandInServer server;
    static RciHttpConnection connection;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the server take a free port, read back by getPort; the data path is relative
        // to the working directory.
        server = StandInServer.start(0, "admin", "secret", "../stubs/server/standin-data.xml", null);
        connection = new RciHttpConnection("http", "127.0.0.1", server.getPort());
        // The authenticator is a shared instance, so these credentials stay set for every later
        // test in the JVM.
        RciAuthenticator.getInstance().setNewCredentials("admin", "secret");
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /** query_setting posted to /UE/rci after the authentication challenge. */
    @Test
    public void querySetting() throws Exception
    {
        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        connection.sendCommand(query);
        assertFalse(query.hasErrors());
        assertEquals("on", query.getResultData().getChild("boot").getChild("dhcp").getStringValue());
    }

    /** A set_setting is read back; a refused value and an unknown field answer errors in the reply data. */
    @Test
    public void setSettingIsReadBack() throws Exception
    {
        KvpNode system = new KvpNode("system");
        system.addChild(new KvpNode("contact", "Night shift", 1));
        KvpNode boot = new KvpNode("boot");
        // "maybe" is refused and the teleport group is unknown: two errors, while contact is
        // accepted in the same request.
        boot.addChild(new KvpNode("dhcp", "maybe", 1));
        KvpNode settings = new KvpNode();
        settings.addChild(system);
        settings.addChild(boot);
        settings.addChild(new KvpNode("teleport"));
        RCIDeviceSetSettingCommand set = new RCIDeviceSetSettingCommand(settings);
        connection.sendCommand(set);
        // The errors are gathered across the whole result tree, not just its top level.
        assertEquals(2, set.getResultData().getErrors().size());
        assertTrue(set.getResultData().getChild("boot").getChild("dhcp").hasLocalErrors());

        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        connection.sendCommand(query);
        assertEquals("Night shift", query.getResultData().getChild("system").getChild("contact").getStringValue());
        // The refused dhcp keeps its earlier "on", which querySetting also expects whichever test
        // runs first.
        assertEquals("on", query.getResultData().getChild("boot").getChild("dhcp").getStringValue());
    }
}
