/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.beans.editor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.JComponent;

/**
 * Base of the property sheet editors: a java.beans.PropertyEditor whose custom editor is the
 * component in {@link #editor}. An editor that finishes an edit by itself (a dialog, a combo
 * choice) calls {@link #firePropertyChange(Object, Object)} so the sheet takes the new value.
 */
public abstract class AbstractPropertyEditor implements PropertyEditor {

	/** The component the sheet shows while a value is edited; set by subclasses. */
	protected JComponent editor;

	private Object value;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Component getCustomEditor() {
		return editor;
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	public String getAsText() {
		Object v = getValue();
		return v == null ? null : String.valueOf(v);
	}

	public void setAsText(String text) {
		setValue(text);
	}

	public String[] getTags() {
		return null;
	}

	public boolean isPaintable() {
		return false;
	}

	/** Not paintable (see isPaintable): the sheet draws values with its renderers. */
	public void paintValue(Graphics g, Rectangle box) {
	}

	public String getJavaInitializationString() {
		return getAsText();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Tells the listeners (the sheet) that the edited value changed from oldValue to newValue.
	 */
	protected void firePropertyChange(Object oldValue, Object newValue) {
		listeners.firePropertyChange("value", oldValue, newValue);
	}
}
