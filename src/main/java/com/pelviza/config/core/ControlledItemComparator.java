package com.pelviza.config.core;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for ControlledItem objects
 */
public class ControlledItemComparator implements Comparator, Serializable{
    /** 
     * Compare two ControlledItem objects.
     */
    public int compare( Object o1, Object o2 ) {
        // Orders by base sort value, then alternate sort value, then ID.
        ControlledItem item1 = null;
        ControlledItem item2 = null;
        int result = 0;
        
        item1 = (ControlledItem)o1;
        item2 = (ControlledItem)o2;
        // This test is always true on entry; the first comparison always runs.
        if ( result == 0 ) {
            long val1 = item1.getBaseSortValue();
            long val2 = item2.getBaseSortValue();
            // The values are compared explicitly instead of subtracted, because subtracting longs
            // near Long.MAX_VALUE would overflow.
            result = val1 < val2 ? -1 : val1 > val2 ? 1 : 0;
        }
        if ( result == 0 ) {
            long val1 = item1.getAlternateSortValue();
            long val2 = item2.getAlternateSortValue();
            result = val1 < val2 ? -1 : val1 > val2 ? 1 : 0;
        }   
        if ( result == 0 ) {
            // ID is the last tiebreak, so two distinct items compare equal only when their IDs
            // compare equal.
            result = nullSafeCompare( item1.getId(), item2.getId() );
        }
        return result;
    }
    /**
     * <p> Perform a null safe comparison between two Comparables. </p>
     * <ul>
     * <li> If both are null, 0 is returned. </li>
     * <li> If only <code>rhs</code> is null, 1 is returned. </li>
     * <li> If only <code>lhs</code> is null, -1 is returned. </li>
     * <li> Otherwise, performs a normal
     * <code>Comparable.compareTo()</code> call.</li>
     * </ul>
     *
     * @param lhs           Left Comparable
     * @param rhs           Right Comparable
     * @return the comparison result
     */
    public static int nullSafeCompare( Comparable lhs, Comparable rhs ) {
        int ret = 0;

        if( rhs == null ) {
            // Null sorts before any non-null value.
            ret = (lhs == null) ? 0 : 1;
        }
        else {
            if( lhs == null ) {
                ret = -1;
            }
            else {
                ret = lhs.compareTo( rhs );
            }
        }
        return ret;
    }
}
