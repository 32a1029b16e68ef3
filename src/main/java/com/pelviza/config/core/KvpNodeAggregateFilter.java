package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This filter holds a list of {@link KvpNodeFilter} objects and allows for different types of
 * aggregation such as OR and AND.
 */
public class KvpNodeAggregateFilter implements KvpNodeFilter {

    /**
     * A type of aggregation.
     */
    public static final int ANY = 1;

    /**
     * A type of aggregation.
     */
    public static final int ALL = 2;


    /**
     * ANY passes if at least one sub-filter passes; ALL passes only if every sub-filter passes.
     */
    private int aggType = ANY;

    /**
     * The list is returned live from getFilters, so callers can change it.
     */
    private ArrayList filters = new ArrayList();


    /**
     * Default constructor. By default this evaluates if the filter should hide the object by using
     * OR with sub filters. The constructor {@link #KvpNodeAggregateFilter(int)} can change this to
     * use AND (for all).
     */
    public KvpNodeAggregateFilter() {

    }

    /**
     * This allows a developer to set the type of aggregation.
     *
     * @param newAggType The desired aggregation
     */
    public KvpNodeAggregateFilter(int newAggType) {
        // Any value other than ALL becomes ANY.
        this.setAggregationType(newAggType);
    }

    /**
     * {@inheritDoc}
     */
    public boolean evaluate(KvpNode nodeToEval) {
        // Every filter is evaluated; there is no early exit.
        int successes = 0;
        for (Iterator iter = filters.iterator(); iter.hasNext();) {
            KvpNodeFilter filter = (KvpNodeFilter) iter.next();
            if (filter.evaluate(nodeToEval)) {
                ++successes;
            }
        }
        // With no filters, ALL returns true because zero equals zero, while ANY returns false.
        if (aggType == ALL) {
            return successes == filters.size();
        } else {
            return successes > 0;
        }

    }

    /**
     * Allows the addition of a filter to this aggregate filter.
     *
     * @param filterToAdd The filter to evaluate as part of this aggregate.
     */
    public void addFilter(KvpNodeFilter filterToAdd) {
        this.filters.add(filterToAdd);
    }

    /**
     * Gets all of the filters held by this class.
     * 
     * @return All of the contained filters.
     */
    public Collection getFilters() {
        // Returns the internal list itself, not a copy.
        return this.filters;
    }

    /**
     * Set the type of aggregation. The possible values are: ANY and ALL.
     * 
     * @param newAggType The type. <br>
     *            <br>
     * @see #ANY
     * @see #ALL
     */
    public void setAggregationType(int newAggType) {
        if (newAggType == ALL) {
            aggType = ALL;
        } else {
            aggType = ANY;
        }
    }

    /**
     * Get the setting of the aggregation type. <br>
     * <br>
     *
     * @return The type of aggregation set. <br>
     *         <br>
     *
     * @see #ANY
     * @see #ALL
     */
    public int getAggregationType() {
        return aggType;
    }

}
