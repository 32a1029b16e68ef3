package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Executor filter that includes devices for which any of the contained filters includes
 * them.
 */
class OrFilter 
    implements Filter {

    /**
     * Filters consulted in list order; an empty list excludes every device.
     */
    ArrayList<Filter> filters;

    /**
     * Creates an new OrFilter instance.
     * 
     * @param filters The list of filters to use for filtering.
     */
    OrFilter(ArrayList<Filter> filters) {
        this.filters = filters;
    }

    /**
     * @see com.pelviza.config.ui.Filter#include(com.pelviza.config.core.Device)
     */
    public boolean include(Device device) {
        for (Iterator<Filter> f = filters.iterator(); f.hasNext();) {
            // Stops at the first including filter, so later filters are not evaluated for that
            // device.
            if (f.next().include(device)) {
                return true;
            }
        }

        return false;
    }
}
