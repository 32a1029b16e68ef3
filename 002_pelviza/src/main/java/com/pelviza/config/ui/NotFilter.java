package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * Class to represent a logical 'not' filter.
 */
class NotFilter implements Filter
{
    private Filter filter;

    /**
     * Constructor
     */
    NotFilter(Filter filter)
    {
        this.filter = filter;
    }

    /**
     * Implementation of the Filter interface.
     */
    public boolean include(Device dev)
    {
        // Inverts the wrapped filter; a null filter throws on first use.
        return !filter.include(dev);
    }

}
