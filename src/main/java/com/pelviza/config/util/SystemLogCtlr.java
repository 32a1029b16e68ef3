package com.pelviza.config.util;

import com.pelviza.config.core.Controller;

/**
* Logs messages and exceptions given as <code>SystemLogEntry</code> 
* objects.
* 
* @see Controller
*/
public interface SystemLogCtlr extends Controller {
	/**
	 * Property names read from the "LogSettings" default category.
	 */
	public static final String LOG_TO_FILE_KEY = "LogToFile";
	public static final String LOG_FILE_NAME_KEY = "LogFileName";
	public static final String LOG_DEBUG_MSG_KEY = "LogDebugMsg";
	public static final String CONFIG_LOG_FILE_NAME_KEY = "ConfigLogFileName";
	
	/**
	 * Adds a message to the log.
	 * 
	 * @param msg the SystemLogEntry message object to add
	 */
	public void add( SystemLogEntry msg ) throws Exception;
		
	/**
	 * Returns true if debug messages will be logged, false otherwise.
	 * 
	 * @return true if debug messages will be logged, false otherwise.
	 */ 
    public boolean isDebugLoggingEnabled( );
    
	/**
	 * Logs a debug message.
	 * 
	 * @param message - usually the module.methodName, or can be any message-like string
	 * @param e - any message specific detail relevant to this entry.
	 */

	public SystemLogEntry debug(String message, Throwable e);
	
}
