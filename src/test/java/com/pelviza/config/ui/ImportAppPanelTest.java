/*
 * Writes a set_setting file by hand, holding a boot IP and a system description, and imports it
 * with the "Most" option into two devices through ImportAppPanel. The test treats importBtn
 * becoming enabled again as the end of the import. It then reads each device's settings through a
 * new Device and checks that the description arrived and the boot IP did not.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.StandInManagementServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImportApp's job: Import sends a settings file (as ExportApp writes it) to every listed device through
 * the management server.
 */
public class ImportAppPanelTest
{
    /**
     * Both devices get the same file, so the check below runs once for each of them.
     */
    static final String[] DEVICES = { "00000000-00000000-000A0BFF-FF000002", "00000000-00000000-000A0BFF-FF000003" };

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** "Most" imports the file into each device but leaves out the boot address. */
    @Test(timeout = 60000)
    public void importMostSetsEveryDeviceButKeepsBootAddress() throws Exception
    {
        File file = folder.newFile("settings.xml");
        // The file has the layout ExportApp writes: rci_request version 1.1 wrapping set_setting.
        Files.write(file.toPath(), ("<rci_request version=\"1.1\">\n  <set_setting>\n"
                + "    <boot index=\"1\"><ip>10.9.9.9</ip></boot>\n"
                + "    <system><description>Imported</description></system>\n"
                + "  </set_setting>\n</rci_request>\n").getBytes(StandardCharsets.UTF_8));
        ImportAppPanel panel = new ImportAppPanel(new ArrayList<String>(Arrays.asList(DEVICES)));
        panel.importFileName.setText(file.getPath());
        // "Most" is the option that should leave the boot address out of the import.
        panel.mostRadio.setSelected(true);
        panel.doImportAction();
        // Polls every 50 ms; if the button never comes back, only the test timeout ends the wait.
        while (!panel.importBtn.isEnabled())
            Thread.sleep(50);

        for (String id : DEVICES) {
            KvpNode settings = new Device(id).getSettingTree().getTree();
            assertEquals("Imported", settings.getChild(new String[] { "system", "description" }, new int[] { 1, 1 }).getStringValue());
            // Only checks that the imported IP is absent, so the test does not depend on the
            // device's previous boot address.
            assertNotEquals("10.9.9.9", settings.getChild(new String[] { "boot", "ip" }, new int[] { 1, 1 }).getStringValue());
        }
    }
}
