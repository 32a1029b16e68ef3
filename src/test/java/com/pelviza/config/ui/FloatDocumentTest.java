package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The latitude box of the position page: a decimal value typed one key at a time.
 */
public class FloatDocumentTest
{
    @Test
    public void decimalTypedKeyByKeyIsKept() throws Exception
    {
        // Bounded by 90, as for latitude. After "12." the text is not yet a whole number and must
        // still be kept.
        FloatDocument latitude = new FloatDocument(90);
        for (String key : new String[] { "1", "2", ".", "5" })
            latitude.insertString(latitude.getLength(), key, null);
        assertEquals("12.5", latitude.getText(0, latitude.getLength()));
    }
}
