/*
 * Tests the device file system jobs against a device served by the StandInManagementServer class
 * rule, and the folder merge printed by DeviceFsXformGetFile.main. The class rules start one
 * server and one temporary folder that every test here shares. The first test runs put, list, get,
 * list again after remove, checking each step's result. The second captures the request XML sent
 * while a remove runs. The third redirects standard output to parse what main prints.
 */
package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.io.DeviceFile;
import com.pelviza.config.util.XmlHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The device file system jobs: DeviceFileSystemManager's put, list, get and remove against a device of the
 * stand-in server, and the get_file merge of DeviceFsXformGetFile (its main's sample).
 */
public class DeviceFileSystemManagerTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000001";

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** A put file is listed beside the device's own files, comes back by get into a local file, and is gone after remove. */
    @Test(timeout = 60000)
    public void putListGetRemove() throws Exception
    {
        DeviceFileSystemManager fsm = Connectware.getConnectware().getDeviceFileSystemManager();
        Device device = new Device(DEVICE);
        // Only local is created on disk; back is just a path, which the get fills.
        File local = folder.newFile("notes.txt"), back = new File(folder.getRoot(), "back.txt");
        Files.write(local.toPath(), "put by the test\n".getBytes(StandardCharsets.UTF_8));

        DeviceFile put = fsm.createDeviceFile("/WEB/python");
        put.addFile("/WEB/python", "notes.txt");
        // The data source is keyed by the file's full device path, folder plus name.
        put.setDataSource("/WEB/python/notes.txt", local.getPath());
        fsm.putFile(device, put);

        DeviceFile list = fsm.createDeviceFile("/WEB/python");
        fsm.list(device, list, fsm.createDeviceFsOptions());
        // 16 is the byte length of the written text: "put by the test" is 15 characters plus the
        // newline.
        assertEquals(16, list.getFile("/WEB/python/notes.txt").length());
        // hello.py was not put by this test, so it shows the device's own files are listed beside
        // the new one.
        assertEquals(30, list.getFile("/WEB/python/hello.py").length());

        DeviceFile get = fsm.createDeviceFile("/WEB/python");
        get.addFile("/WEB/python", "notes.txt");
        get.setDataDestination("/WEB/python/notes.txt", back.getPath());
        fsm.getFile(device, get);
        assertEquals("put by the test\n", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

        DeviceFile rm = fsm.createDeviceFile("/WEB/python");
        rm.addFile("/WEB/python", "notes.txt");
        fsm.remove(device, rm, fsm.createDeviceFsOptions());
        // A new DeviceFile is built for the second listing, so nothing from the first listing's
        // result is carried into this check.
        list = fsm.createDeviceFile("/WEB/python");
        fsm.list(device, list, fsm.createDeviceFsOptions());
        assertNull(list.getFile("/WEB/python/notes.txt"));
    }

    /** The option a remove is given, e.g. force, goes out with its rm. */
    @Test(timeout = 60000)
    public void removeSendsItsOption() throws Exception
    {
        DeviceFileSystemManager fsm = Connectware.getConnectware().getDeviceFileSystemManager();
        Device device = new Device(DEVICE);
        File local = folder.newFile("old.txt");
        DeviceFile put = fsm.createDeviceFile("/WEB/python");
        put.addFile("/WEB/python", "old.txt");
        put.setDataSource("/WEB/python/old.txt", local.getPath());
        fsm.putFile(device, put);

        final StringBuilder sent = new StringBuilder();
        // Appends the XML of every command that starts while the listener is registered.
        RciConnectionListener listener = new RciConnectionListener() {
            public void rciCommandStarted(RciConnectionEvent event) { event.getCommand().toXml(sent, ""); }
            public void rciCommandEnded(RciConnectionEvent event) { }
        };
        DeviceFile rm = fsm.createDeviceFile("/WEB/python");
        rm.addFile("/WEB/python", "old.txt");
        // Registering only around the remove keeps the put's request out of the captured text.
        Connectware.getConnectware().getConnection().addRciConnectionListener(listener);
        try {
            fsm.remove(device, rm, fsm.createDeviceFsOption("-f"));
        }
        finally {
            Connectware.getConnectware().getConnection().removeRciConnectionListener(listener);
        }
        // The captured XML is the failure message, so a failure shows exactly what was sent.
        assertTrue(sent.toString(), sent.toString().contains("<options>-f</options>"));
    }

    /** The sample of DeviceFsXformGetFile's main parses, and the merge keeps sibling folders beside each other. */
    @Test
    public void getFileMergeKeepsSiblingFolders() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(text, true));
        try {
            DeviceFsXformGetFile.main(new String[0]);
        }
        finally {
            System.setOut(out);
        }
        String xml = text.toString().replace("{}{}{}", "");
        // Wrapping the text in an r element lets several top-level elements parse as one document;
        // the chain then steps to the first dir and its first dir.
        KvpNode python = new KvpNode(XmlHelper.parseDocument("<r>" + xml + "</r>").getFirstChild())
                .getChild("dir").getChild("dir");
        ArrayList<String> dirs = new ArrayList<String>();
        ArrayList<KvpNode> children = new ArrayList<KvpNode>();
        python.getChildren("dir", children);
        for (KvpNode d : children) dirs.add(d.getAttribute("name"));
        // Names are collected in child order, so this checks both the three folders and their
        // order.
        assertEquals("[log, report, error]", dirs.toString());
        assertEquals(3, python.getChildCount("file"));
    }
}
