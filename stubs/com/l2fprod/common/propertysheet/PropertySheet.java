/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.propertysheet;

/**
 * A view listing properties; in VIEW_AS_CATEGORIES mode they are grouped under their category.
 */
public interface PropertySheet {

	/** Mode listing the properties grouped by category (any other mode: one flat list). */
	int VIEW_AS_CATEGORIES = 1;

	void setMode(int mode);

	void setProperties(Property[] properties);

	void readFromObject(Object data);
}
