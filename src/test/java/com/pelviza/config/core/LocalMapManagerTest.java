package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The local map jobs: a map saved to the management server's XML data store is read back by a refresh, and a
 * map whose stored image cannot be decoded still loads.
 */
public class LocalMapManagerTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    /** A map whose name holds a dot keeps its whole name after a refresh. */
    @Test(timeout = 60000)
    public void mapWithDotInNameIsReadBack() throws Exception
    {
        Group all = Connectware.getConnectware().getGroupManager().getAllDeviceGroup();
        Connectware.getConnectware().getLocalMapManager().addLocalMap(new LocalMap("Floor 1.2", "", all, ""));

        LocalMapManager fresh = new LocalMapManager();
        fresh.refresh();
        assertEquals(1, fresh.getMaps(all).size());
        assertEquals("Floor 1.2", fresh.getMaps(all).get(0).getName());
    }

    /** A map whose stored image is in a format the image reader cannot decode loads without an image. */
    @Test(timeout = 60000)
    public void mapWithUndecodableImageLoads() throws Exception
    {
        Group all = Connectware.getConnectware().getGroupManager().getAllDeviceGroup();
        LocalMapManager manager = Connectware.getConnectware().getLocalMapManager();
        LocalMap map = new LocalMap("Floor 2", "", all, "floor.png");
        File notAnImage = File.createTempFile("floor", ".png");
        notAnImage.deleteOnExit();
        Files.write(notAnImage.toPath(), "not an image".getBytes("UTF-8"));
        manager.addLocalMap(map);
        manager.addLocalMapImage(map, notAnImage.getPath());
        try {
            manager.refreshLocalMap(map);
            assertNull(map.getImageIcon());
        } finally {
            manager.deleteLocalMap(map);
        }
    }
}
