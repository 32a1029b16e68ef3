package com.pelviza.config.ui;

import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.RciAuthenticator;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.StandInServer;

/**
 * RciTest (console): sends an RCI request file to the stand-in device web server (stubs/server) and
 * saves the reply. Its 401 is answered with credentials set beforehand, as SecurityView does; run by
 * hand, RciTest asks for them in the LoginPrompt.
 */
public class RciTestTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sendsRequestFileAndSavesReply() throws Exception
    {
        // Port 0 lets the server pick a free port, read back through getPort(). The login here
        // must match the credentials set below.
        StandInServer server = StandInServer.start(0, "admin", "secret", "../stubs/server/standin-data.xml", null);
        try {
            File command = folder.newFile("command.xml");
            FileWriter writer = new FileWriter(command);
            writer.write("<rci_request version=\"1.1\">\n  <query_setting>\n    <system/>\n  </query_setting>\n</rci_request>\n");
            // The file is closed before main reads it, so the request is complete on disk.
            writer.close();
            File result = new File(folder.getRoot(), "result.xml");

            // Set before main so the 401 is answered without the LoginPrompt.
            RciAuthenticator.getInstance().setNewCredentials("admin", "secret");
            RciTest.main(new String[] { "-ip=127.0.0.1:" + server.getPort(), "-command=" + command, "-result=" + result });

            String reply = new String(Files.readAllBytes(result.toPath()));
            assertTrue(reply, reply.startsWith("<rci_reply"));
            assertTrue(reply, reply.contains("<contact>Plant office</contact>"));
        } finally {
            // Stopped even when main or an assertion fails, so the port is released.
            server.stop();
        }
    }
}
