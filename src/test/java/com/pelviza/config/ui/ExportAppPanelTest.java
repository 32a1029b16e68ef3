package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StandInManagementServer;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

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

    /**
     * One folder for all tests, removed after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** "Most" writes <rci_request><set_setting> with the settings but without the boot address and the device ID. */
    @Test(timeout = 60000)
    public void exportMostWritesSetSettingFile() throws Exception
    {
        ExportAppPanel panel = new ExportAppPanel(new Device(DEVICE));
        // The name has no extension; Export adds ".xml", which is why the file is read with ".xml"
        // appended.
        File file = new File(folder.getRoot(), "serial-01");
        panel.exportFileName.setText(file.getPath());
        panel.mostRadio.setSelected(true);
        panel.doExportAction();

        String xml = new String(Files.readAllBytes(new File(file.getPath() + ".xml").toPath()), StandardCharsets.UTF_8)
                .replaceAll(">\\s+<", "><");
        assertTrue(xml, xml.matches("(?s)\\s*<rci_request version=\"1.1\"><set_setting>.*</set_setting></rci_request>\\s*"));
        assertTrue(xml, xml.contains("<location>Building A</location>"));
        assertTrue(xml, xml.contains("<baud>9600</baud>"));
        // With "Most", the boot address and the device ID are left out.
        assertFalse(xml, xml.contains("<ip>"));
        assertFalse(xml, xml.contains("<deviceId>"));
    }

    /** A setting with characters outside ASCII is written as UTF-8 and reads back unchanged. */
    @Test(timeout = 60000)
    public void exportKeepsCharactersOutsideAscii() throws Exception
    {
        Device device = new Device(DEVICE);
        ExportAppPanel panel = new ExportAppPanel(device);
        // Changed in the same Device object the panel was built with, so the export writes the new
        // value.
        device.getSettingTree().getTree().getChild("system").getChild("location").setStringValue("B\u00fcro \u6771");
        // The name already ends in ".xml", so it is read back as it stands.
        File file = new File(folder.getRoot(), "serial-01-utf8.xml");
        panel.exportFileName.setText(file.getPath());
        panel.doExportAction();

        // Decoded as UTF-8; a file written in another charset would not hold the expected text.
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<location>B\u00fcro \u6771</location>"));
    }

    /** Closing the overwrite question without an answer leaves the existing file as it was. */
    @Test(timeout = 60000)
    public void closedOverwriteQuestionKeepsTheFile() throws Exception
    {
        final ExportAppPanel panel = new ExportAppPanel(new Device(DEVICE));
        // The file already exists, so Export asks whether to overwrite it.
        File file = folder.newFile("kept.xml");
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        panel.exportFileName.setText(file.getPath());

        // Hides every showing dialog every 200 ms without pressing a button, as closing its window
        // does.
        Timer close = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.setVisible(false);
        });
        close.start();
        // Runs on the event thread; the question's modal loop lets the timer fire.
        SwingUtilities.invokeAndWait(() -> panel.doExportAction());
        close.stop();

        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
