/*
 * Pairs display text with any value for list and combo boxes, which show an item through toString.
 * The constructor treats its text as a resource key and keeps the looked-up string, while setText
 * stores literal text.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

public class UITextValuePair  {
	/**
	 * Used by equalsValue to match an item against a selected or stored value.
	 */
	private Object value = null;
	private String text = null;
	
	public UITextValuePair(String text, Object value) {
		this.value = value;
		setResourceKey(text);
	}
	
	/** ******************************************
	 *		toString()
	 * 	Allows the object to appear as its text string
	 * 	in items collections for objects such as list/combo boxes
	 ******************************************* */
	public String toString() {
		return text;
	}
	
	/** ******************************************
	 *		setText()
	 ******************************************* */
	public void setText(String text) {
		// Null becomes "", so text set here is never null.
		this.text = (text != null) ? text : "";
	}
	
	/** ******************************************
	 *		getText()
	 ******************************************* */
	public String getText() {
		return toString();
	}
	
	/** ******************************************
	 *		setResourceKey()
	 ******************************************* */
	public void setResourceKey(String key) {
		// A null key gives ""; otherwise the text is whatever the UI resource lookup returns for
		// the key.
		text = (key != null) ? ConfigResource.getUiRbString(key) : "";
	}
	
	/** ******************************************
	 *		setValue()
	 ******************************************* */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/** ******************************************
	 *		getValue()
	 ******************************************* */
	public Object getValue() {
		return value;
	}
	
	/** ******************************************
	 *		equalsValue()
	 ******************************************* */
	public boolean equalsValue(Object object) {
		// Returns false if either side is null, so two nulls do not match.
		if(value != null && object != null)
			return value.equals(object);
		return false;
	}
}
