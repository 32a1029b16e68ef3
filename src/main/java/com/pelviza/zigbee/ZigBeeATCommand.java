package com.pelviza.zigbee;

/**
 * A plain holder for an AT command code, its display name and a text of valid values; no
 * validation is done.
 */
public class ZigBeeATCommand {

	private String ATCommand, ATCommandName, validValues;

	/**
	 * Creates a new ZigBeeATCommand object representing an
	 * AT Command in human readable format with the most important
	 * information about the command.
	 */
	public ZigBeeATCommand(String ATCommand, String ATCommandName,
							String validValues) {
		this.ATCommand = ATCommand;
		this.ATCommandName = ATCommandName;
		this.validValues = validValues;
	}

	/**
	 * @return the ATCommand
	 */
	public String getATCommand() {
		return ATCommand;
	}

	/**
	 * @param ATCommand the ATCommand to set
	 */
	public void setATCommand(String ATCommand) {
		this.ATCommand = ATCommand;
	}

	/**
	 * @return the ATCommandName
	 */
	public String getATCommandName() {
		return ATCommandName;
	}

	/**
	 * @param ATCommandName the ATCommandName to set
	 */
	public void setATCommandName(String ATCommandName) {
		this.ATCommandName = ATCommandName;
	}

	/**
	 * @return the validValues
	 */
	public String getValidValues() {
		return validValues;
	}

	/**
	 * @param validValues the validValues to set
	 */
	public void setValidValues(String validValues) {
		this.validValues = validValues;
	}
}
