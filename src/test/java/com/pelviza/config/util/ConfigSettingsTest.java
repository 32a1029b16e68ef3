package com.pelviza.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Point;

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
        assertEquals(new Dimension(750, 600), ConfigSettings.getDimension("DeviceManagementWindow", "Size"));
        assertEquals(new Dimension(750, 600), ConfigSettings.getDimension("TestDialog", "Size", "BaseWindow", "Size"));
        assertEquals(1000, ConfigSettings.getInteger("WindowSettings", "FrameWidth"));
        assertNull(ConfigSettings.getPoint("TestDialog", "Location"));

        ConfigSettings.setDimension("TestDialog", "Size", new Dimension(320, 200));
        ConfigSettings.setPoint("TestDialog", "Location", new Point(-5, 40));
        assertEquals(new Dimension(320, 200), ConfigSettings.getDimension("TestDialog", "Size", "BaseWindow", "Size"));
        assertEquals(new Point(-5, 40), ConfigSettings.getPoint("TestDialog", "Location"));

        ConfigSettings.removeProperty("TestDialog", "Size");
        assertEquals(new Dimension(750, 600), ConfigSettings.getDimension("TestDialog", "Size", "BaseWindow", "Size"));

        ConfigSettings.setProperty("TestDialog", "Location", "left");
        assertNull(ConfigSettings.getPoint("TestDialog", "Location"));
    }
}
