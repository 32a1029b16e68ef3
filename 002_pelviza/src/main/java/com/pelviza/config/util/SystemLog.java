package com.pelviza.config.util;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * Just call methods in this class to log messages to the system log.
 *
 * @see SystemLogCtlr
 */
public class SystemLog {

	/**
	 * Created lazily on first use. The first getSystemLogCtlr call decides the constructor
	 * argument for the rest of the JVM's life.
	 */
	private static SystemLogCtlr systemLogCtlr;
	
	static String defaultRBName = "com.pelviza.config.resources.ConfigResourceBundle";
	
	/**
	 * Log method for resource bundle messages without parameters.
	 * 
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey) {
		// The cast picks the Serializable[] overload, since a bare null would match the Throwable
		// overload too.
		return(SystemLog.log(newResourceKey, (Serializable[])null));
	}
	
	/**
	 * Log method for resource bundle messages for linking Exceptions with the log entry.
	 * Uses level 3 as the default level.
	 * 
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newThrowable The exception or throwable to link with the message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Throwable newThrowable) {
		return(SystemLog.log(newResourceKey, (Serializable[])null, newThrowable));
	}
	
	/**
	 * 
	 * Log method for resource bundle messages with parameters.
	 * Uses level 1 as the default level.
	 * 
	 * @param newResourceKey The resource bundle key of message.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Serializable[] newParams) {
		// The same parameters fill both the short and the detailed message, logged at level 1.
		return(log(newResourceKey, newParams, newParams));
	}
	
	/**
	 * Log method for resource bundle messages with parameters for linking Exceptions 
	 * with the log entry.
	 * Uses level 3 as the default level.
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * @param newThrowable The exception or throwable to link with the message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Serializable[] newParams, Throwable newThrowable) {
		return(SystemLog.log(newResourceKey, newParams, newParams, newThrowable));
	}
	
	/**
	 * Log method for resource bundle messages that have additional detailed messages and 
	 * parameters.
	 * 
	 * Uses level 1 as the default level.
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * @param newLongerParams Any replacement parameters to use while processing the detailed
	 * 						  message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Serializable[] newParams, Serializable[] newLongerParams) {
		return(SystemLog.log(newResourceKey, newParams, newLongerParams, 1));
	}
	
	/**
	 * Log method for resource bundle messages that have additional detailed messages and 
	 * parameters, linked with a Throwable. Uses level 3 as the default level.
	 * 
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * @param newLongerParams Any replacement parameters to use while processing the detailed
	 * 						  message.
	 * @param newThrowable		The Throwable to link with the passed in message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Serializable[] newParams, Serializable[] newLongerParams, Throwable newThrowable) {
		return(SystemLog.log(newResourceKey, newParams, newLongerParams, 3, newThrowable));
	}
	
	/**
	 * Log method for resource bundle messages that have additional detailed messages and 
	 * parameters with specified message severity level.
	 * 
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * @param newLongerParams Any replacement parameters to use while processing the detailed
	 * 						  message.
	 * 
	 * @param newLevelOfMsg 	The severity level for this message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Serializable[] newParams, Serializable[] newLongerParams, int newLevelOfMsg) {
		return(SystemLog.log(newResourceKey, defaultRBName, newParams, newLongerParams, newLevelOfMsg, (Throwable)null));
	}
	
	/**
	 * Log method for resource bundle messages that have additional detailed messages and 
	 * parameters with specified message severity level and Throwable.
	 * 
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * @param newLongerParams Any replacement parameters to use while processing the detailed
	 * 						  message.
	 * @param newLevelOfMsg 	The severity level for this message.
	 * @param newThrowable		The Throwable to link with the passed in message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, Serializable[] newParams, Serializable[] newLongerParams, int newLevelOfMsg, Throwable newThrowable) {
		return(SystemLog.log(newResourceKey, defaultRBName, newParams, newLongerParams, newLevelOfMsg, newThrowable));
	}
	
	/**
	 * Log method for resource bundle messages that have additional detailed messages and 
	 * parameters with specified message severity level and Throwable and a resource bundle name.
	 * 
	 * Level 0 messages are dropped unless debug logging is enabled.
	 * The resource bundle name is accepted but not passed on to the log entry.
	 * 
	 * @param newResourceKey The resource bundle key of the message.
	 * @param newResourceBundleName The resource bundle name of the resource bundle the resource key may be in.
	 * @param newParams Any replacement parameters to use while processing the message.
	 * @param newLongerParams Any replacement parameters to use while processing the detailed
	 * 						  message.
	 * @param newLevelOfMsg 	The severity level for this message.
	 * @param newThrowable		The Throwable to link with the passed in message.
	 * 
	 * @return The SystemLogEntry for this log message.
	 */
	public static SystemLogEntry log(String newResourceKey, String newResourceBundleName, Serializable[] newParams, Serializable[] newLongerParams, int newLevelOfMsg, Throwable newThrowable) {
		// Level 0 entries are dropped (returning null) when debug logging is off. Because of the
		// &&, only level 0 calls consult the controller here. If the controller could not be
		// created, such a call throws NullPointerException.
		if ((newLevelOfMsg == 0) && (!SystemLog.getSystemLogCtlr().isDebugLoggingEnabled())) {
			return(null);
		}
		return(log(new SystemLogEntry(newResourceKey, newParams, newLongerParams, newLevelOfMsg, newThrowable)));
	}
	
	/**
	 * Log method for Throwables.
	 * 
	 * Uses the "GeneralException" key with the throwable's class name as parameter.
	 * 
	 * @param newThrowable		The Throwable to link with the passed in message.
	 * 
	 * @return SystemLogEntry
	 */
	public static SystemLogEntry log(Throwable newThrowable) {
		// newThrowable must be non-null. Its class name becomes the only message parameter, so
		// null throws before anything is logged.
		return(SystemLog.log("GeneralException", new Serializable[] {newThrowable.getClass().getName()}, newThrowable));
	}
	
	public static SystemLogEntry log(SystemLogEntry newEntry) {
		try {
			// Any failure to add, including a missing controller, is caught. The entry is printed
			// to standard output instead, and it is returned either way.
			SystemLog.getSystemLogCtlr().add(newEntry);
		} catch (Exception e) {
			System.out.println("Error sending a message to the System Log. Here is the message we were trying to log:");
			System.out.println(newEntry.getMsg());
			if (newEntry.hasDetailedMsg()) {
				System.out.println(newEntry.getDetailedMsg());
			}
			System.out.println("Here are the details of the error that prevented us from logging the message:");
			e.printStackTrace();
		}
		return(newEntry);
	}
	
	/**
	 * This is a wrapper method that first checks if this log's debug logging is enabled.
	 * 
	 * 
	 * @param newMessage Message to display and log.
	 * 
	 * @return Instance of SystemLogEntry that was logged (or null if it wasn't).
	 * 
	 * @see SystemLogCtlr
	 */
	public static SystemLogEntry debug(String newMessage) {
		return(debug(newMessage, (Throwable)null));
	}

	/**
	 * This is a wrapper method that first checks if this log's debug logging is enabled.
	 * 
	 * 
	 * @param newMessage Message to display and log.
	 * @param newThrowable	The exception or throwable to log.
	 * 
	 * @return Instance of SystemLogEntry that was logged (or null if it wasn't).
	 * 
	 * @see SystemLogCtlr
	 */
	public static SystemLogEntry debug(String newMessage, Throwable newThrowable) {
		// Returns null when debug logging is off. Callers must accept a null result.
		if (!SystemLog.getSystemLogCtlr().isDebugLoggingEnabled()) {
			return(null);
		}
		return(SystemLog.getSystemLogCtlr().debug(newMessage, newThrowable));
	}
	
	/**
	 * Returns the singleton instance of the SystemLogCtlr used by this 
	 * logging utility.
	 * 
	 * This method defaults to the ConfigLogFileName setting to determine the 
	 * log file name.  This is only used the first time an instance is created
	 * in this JVM, all subsequent calls will return that instance.
	 * 
	 * @return SystemLogCtlr instance.
	 * 
	 * @see SystemLogCtlr
	 */
	public static SystemLogCtlr getSystemLogCtlr() {
		if (systemLogCtlr == null) {
			try {
				// On failure this prints the error and returns null. systemLogCtlr stays null, so
				// the next call tries again.
				Constructor systemLogConstructor = SystemLog.getSystemLogCtlrConstructor();
				Object[] args = new Object[1];
				args[0] = "ConfigLogFileName";
				SystemLog.systemLogCtlr = (SystemLogCtlr)systemLogConstructor.newInstance(args);
			} catch (Exception e) {
				System.out.println("Error creating singleton instance of SystemLogCtlr");
				e.printStackTrace();
			}
		}
		return(SystemLog.systemLogCtlr);
	}
	
	/**
	 * Returns the singleton instance of the SystemLogCtlr used by this 
	 * logging utility.
	 * 
	 * This method takes a specific log file name.  This is only used the 
	 * first time an instance is created in this JVM.  All subsequent 
	 * calls will return that instance.  If subsequent calls use a different
	 * log file name, it is ignored.
	 * 
	 * @param logFileName Name of the log file to use.
	 * 
	 * @return SystemLogCtlr instance
	 * 
	 * @see SystemLogCtlr
	 */
	public static SystemLogCtlr getSystemLogCtlr(String logFileName) {
		if (systemLogCtlr == null) {
			try {
				// logFileName is used only if no instance exists yet. Otherwise it is ignored and
				// the existing instance is returned.
				Constructor systemLogConstructor = SystemLog.getSystemLogCtlrConstructor();
				Object[] args = new Object[1];
				args[0] = logFileName;
				SystemLog.systemLogCtlr = (SystemLogCtlr)systemLogConstructor.newInstance(args);
			} catch (Exception e) {
				System.out.println("Error creating singleton instance of SystemLogCtlr");
				e.printStackTrace();
			}
		}
		return(SystemLog.systemLogCtlr);
	}

	// Looks up the logger class named by "SystemLogger" in config.properties
	// and returns its String constructor.
	private static Constructor getSystemLogCtlrConstructor() throws ClassNotFoundException, SecurityException, NoSuchMethodException {
		Properties props = new Properties();
		try {
			// If the resource is absent, the stream is null and load throws NullPointerException
			// rather than IOException. That escapes this catch and is caught by the callers' catch
			// of Exception.
			props.load(SystemLog.class.getResourceAsStream("/com/pelviza/config/util/config.properties"));
		} catch(IOException e) {
			System.out.println("Error reading config properties.");
			e.printStackTrace();
		}
		// A missing SystemLogger entry makes forName throw. The named class needs a public
		// constructor taking one String, and callers cast the result to SystemLogCtlr.
		return (Class.forName(props.getProperty("SystemLogger")).getConstructor(new Class[] { String.class }));
	}
}
