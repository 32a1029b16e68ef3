package com.pelviza.config.ui;

/**
 * A UITextValuePair with a second value carried along, such as the key length that goes with an
 * encryption algorithm.
 */
public class UITextValueTriad extends UITextValuePair {
	private Object value2;

	public UITextValueTriad(String text, Object value, int value2) {
		super(text, value);
		// The int is boxed, so getValue2 returns an Integer typed as Object.
		this.value2 = Integer.valueOf(value2);
	}

	public Object getValue2() {
		return value2;
	}
}
