package com.pelviza.config.core;

import static org.junit.Assert.assertFalse;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * RciSoapConnection's main: it prints the device's state and then ends, its command thread keeping no JVM alive.
 */
public class RciSoapConnectionMainTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @Test(timeout = 60000)
    public void mainLeavesNoLiveCommandThread() throws Exception
    {
        // Arguments are device id, host, protocol and port; SoapPort was set by the class rule.
        RciSoapConnection.main(new String[] { "00000000-00000000-000A0BFF-FF000001", "127.0.0.1", "http",
                System.getProperty("SoapPort") });
        // Only a live, non-daemon CommandThread would keep the JVM alive; daemon threads of that
        // name are allowed.
        for (Thread t : Thread.getAllStackTraces().keySet())
            assertFalse(t.getName(), t.isAlive() && t.getName().equals("CommandThread") && !t.isDaemon());
    }
}
