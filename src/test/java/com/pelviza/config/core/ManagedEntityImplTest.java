package com.pelviza.config.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Administer dialogs' device commands: ActionCommandEventFactory events run through ManagedEntityImpl
 * as device_mgr do_commands on the stand-in server.
 */
public class ManagedEntityImplTest
{
    static final String DEVICE = "00000000-00000000-000A0BFF-FF000002";

    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reboot reaches a connected device; after Disconnect the same reboot fails with the server's error, which
     * the ActionCommandWindow shows; Connect makes the device answer again.
     */
    @Test
    public void rebootFailsWhileDisconnected() throws Exception
    {
        Device device = new Device(DEVICE);
        ActionCommandEventFactory.createRebootEvent(device).run();

        ActionCommandEventFactory.createDisconnectEvent(device).run();
        try {
            ActionCommandEventFactory.createRebootEvent(device).run();
            fail("reboot of a disconnected device succeeded");
        }
        catch (DeviceCommandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Device not connected"));
        }

        ActionCommandEventFactory.createConnectEvent(device).run();
        ActionCommandEventFactory.createRebootEvent(device).run();
    }

    /** A firmware file that cannot be read (here a folder) fails the upload with the read error itself. */
    @Test
    public void unreadableFirmwareFailsWithItsReadError() throws Exception
    {
        Device device = new Device(DEVICE);
        try {
            ActionCommandEventFactory.createUpdateFirmwareEvent(device, folder.getRoot().getPath()).run();
            fail("upload of an unreadable firmware file succeeded");
        }
        catch (DeviceCommandException e) {
            assertTrue(e.getMessage(), e.getCommandException() instanceof IOException);
        }
    }
}
