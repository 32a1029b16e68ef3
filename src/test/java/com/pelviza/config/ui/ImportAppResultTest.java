/*
 * Imports a file with one setting into one device and waits until the panel's message list shows
 * the line that names that device. The message bundle is loaded first so that the line is built
 * from its text. The loop reads the message of each SystemLogEntry in the list model every 100 ms,
 * and it ends only when the line appears or the test times out.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.StandInManagementServer;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLogEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ListModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ImportApp's result lines name the device each import went to.
 */
public class ImportAppResultTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000002";

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 60000)
    public void resultLineNamesTheDevice() throws Exception
    {
        // Without this bundle the result line would not have the expected wording and the loop
        // would run until the timeout.
        ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
        File file = folder.newFile("settings.xml");
        Files.write(file.toPath(), ("<rci_request version=\"1.1\"><set_setting>"
                + "<system><description>Imported</description></system></set_setting></rci_request>").getBytes(StandardCharsets.UTF_8));
        ImportAppPanel panel = new ImportAppPanel(new ArrayList<String>(Arrays.asList(DEVICE)));
        panel.importFileName.setText(file.getPath());
        panel.doImportAction();
        ArrayList<String> lines = new ArrayList<String>();
        // The list is cleared and read again on each pass, so lines always shows the model's
        // current contents.
        while (!lines.contains("The settings were imported into " + DEVICE + ".")) {
            Thread.sleep(100);
            lines.clear();
            ListModel<?> model = panel.messageArea.logList.getModel();
            for (int i = 0; i < model.getSize(); i++)
                lines.add(((SystemLogEntry) model.getElementAt(i)).getMsg());
        }
        // Reached only after the loop has seen the line, so this states the outcome of the test.
        assertTrue(lines.contains("The settings were imported into " + DEVICE + "."));
    }
}
