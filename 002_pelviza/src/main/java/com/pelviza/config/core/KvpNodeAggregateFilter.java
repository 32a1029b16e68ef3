/*
 * Combines any number of KvpNodeFilter instances into one filter that accepts a node when at least
 * one, or every, contained filter accepts it.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class KvpNodeAggregateFilter implements KvpNodeFilter
{
    public static final int ANY = 1;
    public static final int ALL = 2;

    private int aggType = ANY;
    private ArrayList filters;

    public KvpNodeAggregateFilter()
    {
        filters = new ArrayList();
    }

    public KvpNodeAggregateFilter(int aggType)
    {
        filters = new ArrayList();
        setAggregationType(aggType);
    }

    /**
     * Runs every filter without stopping early and counts matches. With no filters, ALL accepts
     * every node and ANY rejects every node.
     */
    public boolean evaluate(KvpNode node)
    {
        int num_matches = 0;
        Iterator it = filters.iterator();
        while (it.hasNext()) {
            KvpNodeFilter filter = (KvpNodeFilter)it.next();
            if (filter.evaluate(node))
                num_matches++;
        }

        if (aggType == ALL)
            return num_matches == filters.size();
        else
            return num_matches > 0;
    }

    public void addFilter(KvpNodeFilter filter)
    {
        filters.add(filter);
    }

    public Collection getFilters()
    {
        return filters;
    }

    public void setAggregationType(int aggType)
    {
        // Any value other than ALL, such as 0, is stored as ANY.
        this.aggType = aggType == ALL ? ALL : ANY;
    }

    public int getAggregationType()
    {
        return aggType;
    }
}
