package com.pelviza.config.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StandInManagementServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ExportApp's job: the panel reads a device's settings from the management server and Export writes
 * them to a file as an RCI set_setting request.
 */
public class ExportAppPanelTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000001";

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** "Most" writes <rci_request><set_setting> with the settings but without the boot address and the device ID. */
    @Test(timeout = 60000)
    public void exportMostWritesSetSettingFile() throws Exception
    {
        ExportAppPanel panel = new ExportAppPanel(new Device(DEVICE));
        File file = new File(folder.getRoot(), "serial-01");
        panel.exportFileName.setText(file.getPath());
        panel.mostRadio.setSelected(true);
        panel.doExportAction();

        String xml = new String(Files.readAllBytes(new File(file.getPath() + ".xml").toPath()), StandardCharsets.UTF_8)
                .replaceAll(">\\s+<", "><");
        assertTrue(xml, xml.matches("(?s)\\s*<rci_request version=\"1.1\"><set_setting>.*</set_setting></rci_request>\\s*"));
        assertTrue(xml, xml.contains("<location>Building A</location>"));
        assertTrue(xml, xml.contains("<baud>9600</baud>"));
        assertFalse(xml, xml.contains("<ip>"));
        assertFalse(xml, xml.contains("<deviceId>"));
    }
}
