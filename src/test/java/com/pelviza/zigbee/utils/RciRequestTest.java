/*
 * Starts a StandInServer once for the class with a gateway device ID and sets the RCI host, port,
 * user and password system properties to reach it. run calls either RciRequest.main or
 * RciHandler.main and returns what it printed. Each test then checks that text for expected
 * values.
 */
package com.pelviza.zigbee.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The gateway RCI mains, pointed by -DRciHost/-DRciPort/-DRciUserName/-DRciPassword at the stand-in's
 * /UE/rci of a ZigBee gateway: RciRequest reads the gateway's own radio, RciHandler a node's state.
 */
public class RciRequestTest
{
    static StandInServer server;

    @BeforeClass
    public static void startGateway() throws Exception
    {
        // Port 0 lets the server pick a free port, which is passed on through RciPort.
        server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", "00000000-00000000-000A0BFF-FF000003");
        System.setProperty("RciHost", "127.0.0.1");
        System.setProperty("RciPort", String.valueOf(server.getPort()));
        System.setProperty("RciUserName", "admin");
        System.setProperty("RciPassword", "admin");
    }

    @AfterClass
    public static void stopGateway()
    {
        // All four properties are cleared, so later tests in the same JVM are not sent to the
        // stopped server.
        for (String p : new String[] { "RciHost", "RciPort", "RciUserName", "RciPassword" }) System.clearProperty(p);
        server.stop();
    }

    /**
     * true runs RciRequest and false runs RciHandler; System.out is swapped for a buffer and
     * restored in finally, even when main throws.
     */
    static String run(boolean request) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            if (request) RciRequest.main(new String[0]);
            else RciHandler.main(new String[0]);
        }
        finally {
            System.setOut(out);
        }
        return text.toString();
    }

    /**
     * JUnit fails the test after 30 seconds, so a main that never returns cannot hang the run.
     */
    @Test(timeout = 30000)
    public void requestPrintsGatewayRadio() throws Exception
    {
        String text = run(true);
        // All three values of the gateway's radio must appear in the output.
        assertTrue(text, text.contains("NodeID: GATEWAY") && text.contains("JoinTime: 255") && text.contains("SleepPeriod: 32"));
    }

    @Test(timeout = 30000)
    public void handlerPrintsNodeState() throws Exception
    {
        String text = run(false);
        // The node's network address must appear, and the reply must hold no error element.
        assertTrue(text, text.contains("<net_addr>7a10</net_addr>") && !text.contains("<error"));
    }
}
