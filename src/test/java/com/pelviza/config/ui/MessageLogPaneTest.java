/*
 * Checks that list-data events from the Message Log's list model fire only on the Swing event
 * thread when a device refresh logs entries from the test thread. A listener attached on the event
 * thread records, for each event, whether it ran there. The test then starts the refresh, waits
 * for the event queue to drain and checks that at least one event was seen and that none came from
 * another thread.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertFalse;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.StandInManagementServer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The management client's Message Log: entries logged on the command threads after login (the device
 * refresh) reach the log's list on the event thread, where the list lays out its rows.
 */
public class MessageLogPaneTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @Test(timeout = 60000)
    public void entriesLoggedByTheRefreshReachTheListOnEventThread() throws Exception
    {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the pane back to the test thread.
        final MessageLogPane[] pane = new MessageLogPane[1];
        final List<Boolean> onEventThread = new ArrayList<Boolean>();
        // The pane and its listener are in place before the refresh starts, so no logged entry can
        // slip past unrecorded.
        SwingUtilities.invokeAndWait(() -> {
            pane[0] = new MessageLogPane();
            pane[0].logListModel.addListDataListener(new ListDataListener() {
                public void intervalAdded(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                public void intervalRemoved(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
                public void contentsChanged(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
            });
        });
        Connectware.getConnectware().getDeviceManager().refresh();
        // An empty task is queued behind any update the refresh posted, so once it returns those
        // updates have been handled.
        SwingUtilities.invokeAndWait(() -> { });
        // This guards against a vacuous pass: with no events recorded, the next check would
        // succeed trivially.
        assertFalse(onEventThread.isEmpty());
        assertFalse(onEventThread.contains(false));
    }
}
