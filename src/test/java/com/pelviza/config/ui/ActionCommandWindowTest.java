package com.pelviza.config.ui;

import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.ActionCommandEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The modal progress window of the device commands: run returns once its events have run.
 */
public class ActionCommandWindowTest
{
    /** The caller reaches the modal setVisible only after the events have finished. */
    @Test(timeout = 60000)
    public void runReturnsWhenTheEventsFinishBeforeTheWindowShows() throws Exception
    {
        final JFrame owner = new JFrame();
        final ActionCommandWindow window = new ActionCommandWindow("RefreshConfig", owner)
        {
            protected void runEvents()
            {
                super.runEvents();
                try { Thread.sleep(2000); } catch (InterruptedException e) { }
            }
        };
        window.addEvent(null, new ActionCommandEvent() { public void run() { } });
        final CountDownLatch returned = new CountDownLatch(1);
        new Thread() { public void run() { window.run(); returned.countDown(); } }.start();
        boolean done = returned.await(10, TimeUnit.SECONDS);
        window.dispose();
        owner.dispose();
        assertTrue(done);
    }
}
