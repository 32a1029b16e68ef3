package com.pelviza.config.core;

/**
 * This class represents file system options.
 *
 */
public class DeviceFsOptionsImpl implements DeviceFsOptions {
	/**
	 * Options and their arguments are both joined by a single space, e.g. "-o arg -r".
	 */
	private static final String OPT_ARG_SEPARATOR = " ";
	private static final String OPT_SEPARATOR = " ";

	private StringBuilder options;

	/**
	 * Creates an empty class
	 */
	public DeviceFsOptionsImpl() {
		options = new StringBuilder();
	}
	
	/**
	 * Creates a class with an option
	 */
	public DeviceFsOptionsImpl(String option) {
		options = new StringBuilder();
		options.append(option);
	}
	
	/**
	 * Creates a class with an option and a argument
	 */
	public DeviceFsOptionsImpl(String option, String argument) {
		options = new StringBuilder();
		options.append(option);
		options.append(OPT_ARG_SEPARATOR);
		// A null argument still leaves the trailing space after the option.
		if (argument != null) {
			options.append(argument);
		}
	}
	
	/**
     * Creates and adds the specified single character option
     * 
     * @see com.pelviza.config.core.DeviceFsOptions
     */
	public void append(String option) {
		String argument = null;
		append(option, argument);
	}
	
	/**
     * Creates and adds the option and the argument to the end of 
     * the options list 
     * 
     * @see com.pelviza.config.core.DeviceFsOptions
     */
	public void append(String option, String argument) {
		// A space is placed before the new option only when something is already present, so the
		// string never starts with a space.
		if (options.length() != 0) {
			options.append(OPT_ARG_SEPARATOR);
		}
		options.append(option);
		if (argument != null) {
			options.append(OPT_ARG_SEPARATOR);
			options.append(argument);
		} 	
	}
	
	/**
     * Creates and adds the specified single character option to the 
     * beginning of the options list 
     * 
     * @see com.pelviza.config.core.DeviceFsOptions
     */
	public void insert(String option) {
		String argument = null;
		insert(option, argument);
	}
	
	/**
     * Creates and adds the option and the argument to the beginning 
     * of the options list  
     * 
     * @see com.pelviza.config.core.DeviceFsOptions
     */
	public void insert(String option, String argument) {
		String optionArgument = option;
		if (argument != null) {
			optionArgument += OPT_ARG_SEPARATOR + argument;
		}
		
		// The trailing space is added only when existing options follow, e.g. insert("-a") into
		// "-b" gives "-a -b".
		if (options.length() > 0) {
			optionArgument += OPT_ARG_SEPARATOR;
		}
		
		options.insert(0, optionArgument);
	}
	
	/**
     * Reinitialize the options. Clear off all the existing 
     * options and the arguments.
     * 
     * @see com.pelviza.config.core.DeviceFsOptions
     */
	public void clear() {
		options = new StringBuilder();
	}
    
	/**
	 * Wraps the whole options string as the value of one "options" node, which transformCmd skips
	 * when building commands.
	 */
	public KvpNode toKvpNode() {
		KvpNode node = new KvpNode("options");
		node.setStringValue(options.toString());
		return node;
	}
	
	/**
     * Returns an option object in XML format
     * 
     * @see com.pelviza.config.core.KvpNode
     */	
	public String toXml() {
		return toKvpNode().toXml();
	}
	
}
