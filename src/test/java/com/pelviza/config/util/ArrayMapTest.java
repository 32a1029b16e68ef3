package com.pelviza.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/**
 * ArrayMap, which keeps the message log's shown items in insertion order: keys whose values are equal keep
 * their own places when one of them is updated or removed.
 */
public class ArrayMapTest
{
    @Test
    public void updateAndRemoveKeepTheOtherKeysPlaceForEqualValues()
    {
        ArrayMap map = new ArrayMap();
        String first = new String("same");
        String later = new String("same");
        map.put("a", first);
        map.put("b", later);
        map.put("c", "other");

        map.put("b", "changed");
        assertEquals(Arrays.asList("same", "changed", "other"), map.valuesList());
        assertSame(first, map.valuesList().get(0));

        map.put("b", later);
        map.remove("b");
        assertEquals(Arrays.asList("same", "other"), map.valuesList());
        assertSame(first, map.valuesList().get(0));
    }
}
