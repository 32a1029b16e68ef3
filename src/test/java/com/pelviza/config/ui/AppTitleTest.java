package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The frame of ImportApp (and ExportApp, both AbstractApps) is titled from the UI bundle its init thread
 * loads, as the text reads with the arguments the title gives (none).
 */
public class AppTitleTest
{
    @Test(timeout = 30000)
    public void importAppFrameIsTitledFromTheLoadedBundle() throws Exception
    {
        // ImportApp reads the device id from this property when it starts.
        System.setProperty("DeviceID", "00000000-00000000-000A0BFF-FF000002");
        new ImportApp().startApplication(new String[0]);
        try {
            // The init thread sets the title later, so poll until it is set; the test timeout ends
            // an endless wait.
            while (AbstractApp.shellAppFrame.getTitle().length() == 0)
                Thread.sleep(100);
            assertEquals("Device Configuration", AbstractApp.shellAppFrame.getTitle());
        } finally {
            // Disposed in finally so the frame does not keep AWT running after a failure.
            AbstractApp.shellAppFrame.dispose();
        }
    }
}
