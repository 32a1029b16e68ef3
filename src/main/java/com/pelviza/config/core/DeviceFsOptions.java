package com.pelviza.config.core;

/**
 * Builds the options string sent with a file system command; options belong to the command they
 * will be used with.
 */
public interface DeviceFsOptions {
    /**
     * <p>
     * Creates and adds the specified single character option
     * </p> 
     */
	public void append(String option);
	
	/**
	 * <p>
     * Creates and adds the option and argument to the list of options
     * </p> 
     */
	public void append(String option, String argument);
	
	/**
     * <p>
     * Creates and adds the specified single character option to the 
     * beginning of the options list
     * </p> 
     */
	public void insert(String option);
	
	/**
	 * <p>
     * Creates and adds the option and the argument to the beginning 
     * of the options list  
     * </p> 
     */
	public void insert(String option, String argument);
	
	/**
	 * <p>
     * Reinitialize the options. Clear off all the existing 
     * options and the arguments.
     * </p> 
     */
	public void clear();
    
	/**
     * @return KvpNode representation of options
     */
    public KvpNode toKvpNode();
    
    /**
     * Returns the option object in XML format
     * 
     * @see com.pelviza.config.core.KvpNode
     */
    public String toXml();
    
}
