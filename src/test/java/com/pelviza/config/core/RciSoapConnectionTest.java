/*
 * Runs RciSoapConnection against one StandInServer that is started for the whole class on a port
 * the system picks, with admin/secret as its login. Each test builds an RCI command, passes it to
 * sendCommand on a connection to the rpcrouter endpoint, and then reads the outcome from that same
 * command object: its result tree, its errors or its device-type list. Refusals are not thrown by
 * sendCommand; they are recorded on the command.
 */
package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * RciSoapConnection against the stand-in management server (stubs/server), started in-process.
 */
public class RciSoapConnectionTest
{
    /**
     * Device ID used for the per-device commands; the device-type query passes null in its place.
     */
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000001";
    static StandInServer server;
    static URL endPoint;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the system choose a free port, so the endpoint below must be built from
        // getPort rather than from a fixed number.
        server = StandInServer.start(0, "admin", "secret", "../stubs/server/standin-data.xml", null);
        endPoint = new URL("http", "127.0.0.1", server.getPort(), "/webadmin/servlet/rpcrouter");
    }

    @AfterClass
    public static void stopServer()
    {
        // Runs once after every test of the class has finished with the shared server.
        server.stop();
    }

    /** An RCI 1.1 query_setting for one device goes through deviceDoRciCommand and is parsed into the result. */
    @Test
    public void querySettingOfOneDevice() throws Exception
    {
        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        // sendCommand fills in the command it is given, so the result and errors are read from
        // query afterwards.
        new RciSoapConnection(endPoint, DEVICE, "admin", "secret").sendCommand(query);
        assertFalse(query.hasErrors());
        assertEquals("Building A", query.getResultData().getChild("system").getChild("location").getStringValue());
    }

    /** A set_setting is read back by the next query; a refused value comes back as an error on its field. */
    @Test
    public void setSettingIsReadBack() throws Exception
    {
        RciSoapConnection connection = new RciSoapConnection(endPoint, DEVICE, "admin", "secret");
        KvpNode serial = new KvpNode("serial");
        // Baud 19200 is accepted and parity "sideways" is refused, and both go in one set_setting,
        // so the test covers a request that is only partly refused.
        serial.addChild(new KvpNode("baud", "19200", 1));
        serial.addChild(new KvpNode("parity", "sideways", 1));
        KvpNode settings = new KvpNode();
        settings.addChild(serial);
        RCIDeviceSetSettingCommand set = new RCIDeviceSetSettingCommand(settings);
        connection.sendCommand(set);
        // The refusal shows as a local error on the parity node of the set command's result, and
        // sendCommand returns normally.
        assertTrue(set.getResultData().getChild("serial").getChild("parity").hasLocalErrors());
        RCIDeviceQuerySettingCommand query = new RCIDeviceQuerySettingCommand();
        connection.sendCommand(query);
        // The accepted baud is stored while parity stays "none", so one refused field does not
        // block the others in the same request.
        assertEquals("19200", query.getResultData().getChild("serial").getChild("baud").getStringValue());
        assertEquals("none", query.getResultData().getChild("serial").getChild("parity").getStringValue());
    }

    /** The login check (get_device_types over deviceDoRciCommandv2): wrong credentials become a DeviceCommandException text. */
    @Test
    public void wrongPasswordBecomesCommandError() throws Exception
    {
        RCIServerDeviceTypeMgrCommand types = new RCIServerDeviceTypeMgrCommand(
                ClientDeviceTypeStrategy.makeDocGetDeviceTypes(), new ClientDeviceTypeStrategy());
        new RciSoapConnection(endPoint, null, "admin", "secret").sendCommand(types);
        // With the right password the list holds the 4 device types in the server's data.
        assertEquals(4, ClientDeviceTypeStrategy.getDeviceTypeList(types).size());

        RCIServerDeviceTypeMgrCommand refused = new RCIServerDeviceTypeMgrCommand(
                ClientDeviceTypeStrategy.makeDocGetDeviceTypes(), new ClientDeviceTypeStrategy());
        // The same command with a wrong password still returns from sendCommand; the failure
        // appears as errors and a null list.
        new RciSoapConnection(endPoint, null, "admin", "wrong").sendCommand(refused);
        assertTrue(refused.hasErrors());
        assertNull(ClientDeviceTypeStrategy.getDeviceTypeList(refused));
        // DeviceCommandException builds its message from the command's errors, which carry the
        // server's code and text.
        assertTrue(new DeviceCommandException(refused, null).getMessage().contains("_6:User not authenticated"));
    }
}
