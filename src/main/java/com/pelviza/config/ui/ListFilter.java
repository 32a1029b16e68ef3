package com.pelviza.config.ui;

import java.util.List;

/* A simple filter that checks if the column has a value that matches one of the
 * values in its list
 */
class ListFilter extends ColumnFilter 
{
    /**
     * Matching uses equals through List.contains, so column values must have the same type as the
     * list entries; for example, the string "1" does not match the integer 1.
     */
    List selectedValues;
    
    ListFilter(List selectedValues, int[] columns) 
    {
        super(columns);
        this.selectedValues = selectedValues;
    }

    public boolean includeColumn(Object valueFromCurrentColumn) 
    {
        return selectedValues.contains(valueFromCurrentColumn);
    }
}
