/*
 * Includes a device only when every wrapped filter includes it, stopping at the first rejection;
 * an empty list includes all devices.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;

import java.util.ArrayList;

class AndFilter implements Filter
{
    ArrayList<Filter> filters;

    AndFilter(ArrayList<Filter> filters)
    {
        this.filters = filters;
    }

    public boolean include(Device d)
    {
        for (Filter f : filters)
        {
            if (f.include(d) == false)
            {
                return false;
            }
        }
        return true;
    }
}
