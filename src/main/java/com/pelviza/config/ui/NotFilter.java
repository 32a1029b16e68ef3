package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

/**
 * Executor filter that excludes devices for which the contained filter includes them.
 */
class NotFilter implements Filter {

    /**
     * Wrapped filter whose result is inverted; it is expected to be non-null.
     */
    private Filter filter;

    /**
     * Creates an new NotFilter instance.
     * 
     * @param filter The filter whose result is negated.
     */
    NotFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * @see com.pelviza.config.ui.Filter#include(com.pelviza.config.core.Device)
     */
    public boolean include(Device device) {
        // Every device the wrapped filter includes is excluded, and the other way round.
        return !filter.include(device);
    }
}
