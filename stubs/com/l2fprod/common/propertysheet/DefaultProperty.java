/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.propertysheet;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * A property holding its own value. By default it reads and writes the bean property of the same
 * name on the object; subclasses override readFromObject/writeToObject for other storage.
 */
public class DefaultProperty implements Property {

	private String name;
	private String displayName;
	private String shortDescription;
	private String category;
	private Class<?> type;
	private Object value;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Sets the value and tells the listeners (no event when old and new are equal).
	 */
	public void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		listeners.firePropertyChange(name, old, value);
	}

	/**
	 * Sets the value without telling the listeners, as when it is read from the object.
	 */
	protected void initializeValue(Object value) {
		this.value = value;
	}

	public void readFromObject(Object object) {
		try {
			Method getter = descriptor(object).getReadMethod();
			if (getter != null) {
				initializeValue(getter.invoke(object));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void writeToObject(Object object) {
		try {
			Method setter = descriptor(object).getWriteMethod();
			if (setter != null) {
				setter.invoke(object, getValue());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private PropertyDescriptor descriptor(Object object) throws IntrospectionException {
		for (PropertyDescriptor d : Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors()) {
			if (d.getName().equals(name)) {
				return d;
			}
		}
		throw new IntrospectionException("no property " + name + " in " + object.getClass().getName());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public String toString() {
		return getDisplayName() + "=" + value;
	}
}
