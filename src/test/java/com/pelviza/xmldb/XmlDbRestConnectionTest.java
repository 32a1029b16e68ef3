/*
 * Starts a StandInServer on a free local port once for the class and points XmlDbRestConnection at
 * it through the XMLDBRestHost and XMLDBRestPort system properties. The test runs main with the
 * credentials and judges the result only by the text main prints to System.out.
 */
package com.pelviza.xmldb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * XmlDbRestConnection's main against the stand-in's XML data store, pointed there by -DXMLDBRestHost/-DXMLDBRestPort.
 */
public class XmlDbRestConnectionTest
{
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the server pick a free port, which getPort reads back. The last argument is
        // null here, while the RCI tests pass a device ID.
        server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", null);
        System.setProperty("XMLDBRestHost", "127.0.0.1");
        System.setProperty("XMLDBRestPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer()
    {
        // The properties are cleared as well, so no later test in the same JVM is sent to the
        // stopped server.
        System.clearProperty("XMLDBRestHost");
        System.clearProperty("XMLDBRestPort");
        server.stop();
    }

    /** Put, get, exists, delete and the collection listings all succeed; a deleted file is no longer listed. */
    @Test(timeout = 30000)
    public void mainPutsGetsListsAndDeletes() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Output is captured in memory; autoflush pushes each println into the buffer.
        System.setOut(new PrintStream(text, true));
        try {
            XmlDbRestConnection.main(new String[] { "admin", "admin" });
        }
        finally {
            // System.out is restored in finally, even when main throws.
            System.setOut(out);
        }
        String s = text.toString();
        assertTrue(s, s.contains("<test><xyz>20</xyz></test>") && s.contains("Deleted XML file: testput/test 3.xml"));
        // Only test 1.xml and test 2.html stay listed, so test 3.xml, reported as deleted, is gone
        // from the listing.
        assertTrue(s, s.contains("<exist:collection name=\"/db/testput\"><exist:resource name=\"test 1.xml\"/><exist:resource name=\"test 2.html\"/></exist:collection>"));
        assertFalse(s, s.contains("ERROR"));
    }
}
