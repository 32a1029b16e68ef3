package com.pelviza.config.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The configuration views named in the navigation menus are created by class name; the file
 * choosers of export, import and backup show only the files of their filter.
 */
public class ConfigViewFactoryTest
{
    @Test
    public void createsTheNamedViewAndRefusesOtherClasses()
    {
        assertTrue(ConfigViewFactory.createView("com.pelviza.config.ui.RebootView") instanceof RebootView);
        // A class that exists but is not a view gives null, as an unknown name does, rather than
        // an exception.
        assertNull(ConfigViewFactory.createView("java.lang.String"));
        assertNull(ConfigViewFactory.createView("com.pelviza.config.ui.NoSuchView"));
    }

    @Test
    public void fileFilterMatchesExtensionsWithoutCase() throws Exception
    {
        ExampleFileFilter filter = new ExampleFileFilter("xml", "Settings Files");
        filter.addExtension("dcd");
        // A unique temporary name, turned into a directory; directories are accepted so the
        // chooser can move through them.
        File dir = File.createTempFile("filter", "");
        dir.delete();
        dir.mkdir();
        try {
            assertTrue(filter.accept(dir));
            // The extension is matched without regard to case.
            assertTrue(filter.accept(new File(dir, "device.XML")));
            assertTrue(filter.accept(new File(dir, "backup.dcd")));
            // Only the last extension counts.
            assertFalse(filter.accept(new File(dir, "device.xml.txt")));
            // A name without a dot is not matched, even when it equals an extension.
            assertFalse(filter.accept(new File(dir, "xml")));
        } finally {
            // Only the empty directory is removed; the files checked above are never created.
            dir.delete();
        }
    }
}
