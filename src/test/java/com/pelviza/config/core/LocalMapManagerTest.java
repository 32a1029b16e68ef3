package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The local map jobs: a map saved to the management server's XML data store is read back by a refresh.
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

        // A new manager holds nothing cached, so the map can only come from the server's data
        // store.
        LocalMapManager fresh = new LocalMapManager();
        fresh.refresh();
        assertEquals(1, fresh.getMaps(all).size());
        assertEquals("Floor 1.2", fresh.getMaps(all).get(0).getName());
    }
}
