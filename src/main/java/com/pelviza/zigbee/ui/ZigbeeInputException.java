package com.pelviza.zigbee.ui;

/**
 * Exception that describes invalid user input
 */
public class ZigbeeInputException extends Exception {
	/**
	 * Carries the message describing the invalid user input.
	 */
	public ZigbeeInputException(String message){
		super(message);
	}
}
