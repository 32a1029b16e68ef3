package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The old direct-to-device set_setting command (RciSetSettingCommand on RciAbstractCommand), which writes its
 * request and reads its reply with the RciProtocol tags, sent by RciServer to the stand-in device RCI web server.
 */
public class RciDirectCommandTest
{
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StandInServer.start(0, "admin", "secret", "../stubs/server/standin-data.xml", null);
        RciAuthenticator.getInstance().setNewCredentials("admin", "secret");
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /** The set_setting request reaches the device, its reply is read back, and the device holds the new value. */
    @Test
    public void setSettingIsSentAndReplyRead() throws Exception
    {
        KvpNode system = new KvpNode("system");
        system.addChild(new KvpNode("contact", "Day shift", 1));
        KvpNode settings = new KvpNode();
        settings.addChild(system);
        RciSetSettingCommand set = new RciSetSettingCommand(settings);
        set.setSendOnlyModified(false);
        new RciServer("http://127.0.0.1:" + server.getPort() + "/UE/rci").sendCommand(set);
        assertEquals("set_setting", set.getResults().getName());

        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        new RciHttpConnection("http", "127.0.0.1", server.getPort()).sendCommand(query);
        assertEquals("Day shift", query.getResultData().getChild("system").getChild("contact").getStringValue());
    }
}
