package com.pelviza.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelviza.config.util.PathLocater;

import java.io.File;

import org.junit.Test;

/**
 * ControllerImpl saving itself under its persistance name (in the Data folder of the user's home).
 */
public class ControllerImplTest
{
    /** An item holding a value of its own. */
    static class Item extends ControlledItemImpl
    {
        Object value;

        Item(Object value)
        {
            this.value = value;
        }
    }

    /** A save that cannot be written keeps the copy saved before it. */
    @Test
    public void failedSaveKeepsTheSavedCopy() throws Exception
    {
        String name = "ControllerImplTest-" + System.nanoTime() + ".ser";
        try {
            ControllerImpl controller = new ControllerImpl();
            controller.setPersistanceFileName(name);
            controller.add(new Item("first"));
            // the second item's value cannot be serialized, so this add's save fails
            controller.add(new Item(new Object()));

            Controller saved = ControllerImpl.load(name);
            assertNotNull(saved);
            assertEquals(1, saved.getCount());
        } finally {
            new File(PathLocater.getDefaultSaveFileName(name)).delete();
        }
    }
}
