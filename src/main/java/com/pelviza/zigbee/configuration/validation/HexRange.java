/*
 * Holds an integer minimum and maximum, fixed at construction and exposed through getters.
 */
package com.pelviza.zigbee.configuration.validation;

public class HexRange
{
    int min;
    int max;

    public int getMax()
    {
        return max;
    }

    public int getMin()
    {
        return min;
    }

    public HexRange( int min, int max )
    {
        this.min = min;
        this.max = max;
    }
}
