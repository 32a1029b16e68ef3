/*
 * Exercises ConfigSettings' static lookups. getDimension, getPoint and getInteger read a value by
 * category and key, and getDimension can also take a fallback category and key. Set and remove
 * calls change what later gets return in the same JVM, so the steps of the first test depend on
 * their order. The second test writes a profile under a temporary home directory and reloads it
 * with load_profile.
 */
package com.pelviza.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Window sizes and places as the windows save and restore them: a stored "x,y" value wins, else the
 * DefaultConfigSettings value (of the fallback category when one is given), else null.
 */
public class ConfigSettingsTest
{
    @Test
    public void sizesAndPlacesFromProfileOrDefaults()
    {
        // Nothing in the test sets this window's size, so 750 by 600 comes from the defaults.
        assertEquals(new Dimension(750, 600), ConfigSettings.getDimension("DeviceManagementWindow", "Size"));
        // TestDialog has no stored size yet, so the BaseWindow Size fallback supplies 750 by 600.
        assertEquals(new Dimension(750, 600), ConfigSettings.getDimension("TestDialog", "Size", "BaseWindow", "Size"));
        assertEquals(1000, ConfigSettings.getInteger("WindowSettings", "FrameWidth"));
        // No stored value or default exists for this location, so the result is null.
        assertNull(ConfigSettings.getPoint("TestDialog", "Location"));

        ConfigSettings.setDimension("TestDialog", "Size", new Dimension(320, 200));
        // A negative x is kept as it is, so a window partly off the left edge restores there.
        ConfigSettings.setPoint("TestDialog", "Location", new Point(-5, 40));
        assertEquals(new Dimension(320, 200), ConfigSettings.getDimension("TestDialog", "Size", "BaseWindow", "Size"));
        assertEquals(new Point(-5, 40), ConfigSettings.getPoint("TestDialog", "Location"));

        ConfigSettings.removeProperty("TestDialog", "Size");
        // Once the stored size is removed, the fallback value applies again.
        assertEquals(new Dimension(750, 600), ConfigSettings.getDimension("TestDialog", "Size", "BaseWindow", "Size"));

        // A value that does not parse as "x,y" gives null rather than an exception.
        ConfigSettings.setProperty("TestDialog", "Location", "left");
        assertNull(ConfigSettings.getPoint("TestDialog", "Location"));
    }

    /** A profile that repeats a section header keeps the keys of both parts of that section. */
    @Test
    public void repeatedSectionKeepsEarlierKeys() throws Exception
    {
        String home = System.getProperty("user.home");
        File dir = File.createTempFile("home", "");
        // createTempFile makes a file; deleting it frees the name for the directory that mkdirs
        // creates below.
        dir.delete();
        // The profile is looked for in a Data folder under user.home, with the settings' own file
        // name.
        File ini = new File(dir, "Data" + File.separator + ConfigSettings.getInstance().getConfigFileName());
        ini.getParentFile().mkdirs();
        FileWriter out = new FileWriter(ini);
        out.write("[RepeatTest]\nfirst=1\n[RepeatOther]\nx=2\n[RepeatTest]\nsecond=3\n");
        out.close();
        try {
            // user.home is restored in finally, so later tests see the real home even if loading
            // fails.
            System.setProperty("user.home", dir.getPath());
            ConfigSettings.getInstance().load_profile();
        } finally {
            System.setProperty("user.home", home);
            ini.delete();
            ini.getParentFile().delete();
            dir.delete();
        }
        // These keys are read after the files are deleted, so the loaded values are held in
        // memory.
        assertEquals("1", ConfigSettings.getProperty("RepeatTest", "first", null));
        assertEquals("3", ConfigSettings.getProperty("RepeatTest", "second", null));
    }
}
