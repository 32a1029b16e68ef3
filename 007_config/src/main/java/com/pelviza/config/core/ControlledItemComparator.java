package com.pelviza.config.core;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Serializable because ControllerImpl writes its default comparator into the saved stream
 * alongside the items.
 */
public class ControlledItemComparator implements Comparator, Serializable {

	/**
	 * Compares two ControlledItems by base sort value, alternate sort value (if same base sort value) 
	 * and id (if same base and alternate sort values)
	 */
	public int compare(Object e1, Object e2) {
		ControlledItem i1 = (ControlledItem)e1;
		ControlledItem i2 = (ControlledItem)e2;
		int comp = 0;
		
		if(comp == 0) {
			// check base sort values
			long bv1 = i1.getBaseSortValue();
			long bv2 = i2.getBaseSortValue();
			
			// Explicit three-way comparison instead of subtraction, since the difference of two
			// longs such as Long.MAX_VALUE and -1 overflows and flips the sign.
			comp = bv1 < bv2 ? -1 : (bv1 > bv2 ? 1 : 0); 
		}
		if(comp == 0) {
			// if base sort values are same, check alternate sort values
			long av1 = i1.getAlternateSortValue();
			long av2 = i2.getAlternateSortValue();
			
			comp = av1 < av2 ? -1 : (av1 > av2 ? 1 : 0); 
		}
		if(comp == 0) {
			// if base and alternate sort values are same, check ids
			comp = nullSafeCompare(i1.getId(), i2.getId());
		}
		
		return comp;
	}

	/**
	 * Parameter types are {@link Comparable} so we can do a null-safe comparisson -- null comes before
	 * non-null on the theory that null means "unset" -- which is pretty much always less than anything.
	 */
	public static int nullSafeCompare(Comparable s, Comparable t) {
		// A null sorts before any non-null value and two nulls compare equal, so the result is a
		// total order.
		if(t == null) {
			return s == null ? 0 : 1;
		}
		else if(s == null) {
			return -1;
		}
		else {
			return s.compareTo(t);
		}
	}

}
