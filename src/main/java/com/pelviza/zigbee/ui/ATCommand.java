package com.pelviza.zigbee.ui;

import com.pelviza.zigbee.configuration.validation.ValidationType;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents an AT command
 */
public class ATCommand {
	
	private String display, command;
	private String initialValue, description;
	
	private ValidationType validationType;
	private List<String> validationConstraints;
	
	public ATCommand(String display, String command, String initialValue, String description){
		this.display = display;
		this.command = command;
		this.initialValue = initialValue;
		this.description = description;
		// The list starts empty and is never null, so getValidationCriteria can be iterated even
		// when no constraint was added.
		validationConstraints = new LinkedList<String>();
	}
	
	
	/**
	 * Sets the type of validation that this AT command will be subjected to
	 * @param type	The enumerated validation type
	 */
	public void setValidationType(ValidationType type){
		validationType = type;
	}
	
	/**
	 * Sets the initial value that will be entered into the UI component. For
	 * example, if this command is loaded into a JTextField, the initial value
	 * is whatever will be set right when the command is put into the text field.
	 * @param initialValue	The new initial value
	 */
	public void setInitialValue(String initialValue){
		this.initialValue = initialValue;
	}
	/**
	 * Adds the given criteria to the list of validation constraints
	 * @param constraint	The sequence of characters to validate against
	 */
	public void addValidationCriteria(String constraint){
		validationConstraints.add(constraint);
	}
	
	
	/**
	 * Returns the user-readable string representation of this command
	 * @return<p>Example: 'Sleep Period'</p>	
	 */
	public String getDisplay(){
		return display;
	}
	/**
	 * Returns this command's abbreviation as a string
	 * @return<p>Example: 'ST'</p>
	 */
	public String getCommand(){
		return command;
	}
	/**
	 * Returns the initial value of this command as a string
	 * @return For example, if the initial value was set to '2000' this will return "2000"
	 */
	public String getInitialValue(){
		return initialValue;
	}
	/**
	 * Returns the initial value as an integer
	 * @return
	 */
	public int getInitialValueAsInt(){
		// Throws NumberFormatException when the initial value is null, empty or not a decimal
		// integer; a hex string such as "7D0" fails here.
		return Integer.parseInt(initialValue);
	}
	/**
	 * Returns the initial value as an integer, with the string being interpreted as a hexadecimal value
	 * @return
	 */
	public int getInitialValueAsHexInt(){
		// Reads the value as base 16, so "7D0" gives 2000; a "0x" prefix or a value above 7FFFFFFF
		// throws NumberFormatException.
		return Integer.parseInt(initialValue, 16);
	}
	/**
	 * Returns the description of the AT command as a string
	 * @return
	 */
	public String getDescription(){
		return description;
	}
	/**
	 * Returns the validation type
	 * @return
	 */
	public ValidationType getValidationType(){
		// Null until setValidationType is called.
		return validationType;
	}
	/**
	 * Returns the validation criteria
	 * @return
	 */
	public List<String> getValidationCriteria(){
		// Returns the live list, so changes made by a caller show up in this command's
		// constraints.
		return validationConstraints;
	}
	
}
