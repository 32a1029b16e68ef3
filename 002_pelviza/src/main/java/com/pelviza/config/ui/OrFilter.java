package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

import java.util.ArrayList;

/**
 * Class to represent a logical 'or' filter.
 */
class OrFilter implements Filter
{
    ArrayList<Filter> filters;

    /**
     * Constructor
     */
    OrFilter(ArrayList<Filter> filters)
    {
        this.filters = filters;
    }

    /**
     * Implementation of the Filter interface.
     */
    public boolean include(Device dev)
    {
        // Short-circuits on the first match; an empty list includes nothing.
        for (Filter f : filters)
        {
            if (f.include(dev))
                return true;
        }
        return false;
    }
}
