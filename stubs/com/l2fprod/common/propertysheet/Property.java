/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;

/**
 * One row of a property sheet: a named, typed value in a category, which can be read from and
 * written to the object the sheet shows. setValue notifies the property change listeners, with
 * the property as event source.
 */
public interface Property {

	String getName();

	String getDisplayName();

	String getShortDescription();

	String getCategory();

	Class<?> getType();

	Object getValue();

	void setValue(Object value);

	void readFromObject(Object object);

	void writeToObject(Object object);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
