package com.pelviza.descriptor;

/**
 * One inclusive range of allowed numeric values of a NumericElement.
 */
public class Range {
    private long min;
    private long max;

    /**
     * Both bounds are inclusive and their order is not checked; when min exceeds max, no value
     * falls inside.
     */
    public Range(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    @Override
    public String toString() {
        return "[" + min + ".." + max + "]";
    }
}
