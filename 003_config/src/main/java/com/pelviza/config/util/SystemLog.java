package com.pelviza.config.util;

import java.io.Serializable;

/**
 * system.log is a convenience class for writing entries
 * into System Log file.
 * 
 */
public class SystemLog {

	/** label for the singleton instance of class SystemLogCtlrImpl	 */
	private static SystemLogCtlrImpl systemLogCtlr;
	/** label for the name of the default resource bundle	 */
	static String defaultRBName = "com.pelviza.config.resources.ConfigResourceBundle";

	/**
	 * Method to create a SystemLogEntry and write it out to the
	 * SystemLog.
	 * 
	 * @param key - 
	 * the message identifier for this log entry, also used to lookup login
	 * in resource bundles.
	 * @return - returns the SystemLogEntry that has been sent to the SystemLog file.
	 */
	public static SystemLogEntry log(String key) {
		return log(key, (Serializable[]) null);
	}
	
	/**
	 * Method to add an exception to the log, as well as determining the detail message
	 * based upon the key.
	 *  
	 * @param key - the key to determine the detail msg (using resource bundle)
	 * @param e - the exception that occurred
	 * @return the SystemLogEntry that was written out to the log file
	 */
	public static SystemLogEntry log(String key, Throwable e) {
		return log(key, (Serializable[]) null, e);
	}

	/**
	 * Writes to the System Log file a message taken from the key and the arguments.
	 * 
	 * @param key - 
	 *            the message identifier for this log entry, also used to lookup login
	 * 			in resource bundles.
	 * @param args
	 *            the default arguments to use for the replacement text
	 * @return
	 * 			returns the SystemLogEntry that has been written out to log file
	 */
	public static SystemLogEntry log(String key, Serializable[] args) {
		// The same arguments are used for both the summary and the detailed message text.
		return log(key, args, args);
	}
	
	/**
	 * Log an exception along with the message.
	 * 
	 * @param key The message key.
	 * @param args the default message arguments.
	 * @param e The exception to add to the log.
	 * @return the SystemLogEntry that was added to the log.
	 */
	public static SystemLogEntry log(String key, Serializable[] args, Throwable e) {
		return log(key, args, args, e);
	}

	/**
	 * Writes to the System Log file a message taken from the key and the arguments.
	 * 
	 * @param key - 
	 *            the message identifier for this log entry, also used to lookup login
	 * 			in resource bundles.
	 * @param args
	 *            the default arguments to use for the replacement text.  These
	 * 			will be used for the message text included in the log.
	 * @param detailedMessageArgs
	 *            An alternative set of arguments to use for the detailed message text.
	 * @return
	 * 			returns the SystemLogEntry that has been written out to log file.
	 */
	public static SystemLogEntry log(String key, Serializable[] args,
			Serializable[] detailedMessageArgs) {
		// Overloads without an exception log at severity 1; overloads with one log at severity 3.
		return log(key, args, detailedMessageArgs, 1);
	}
	
	/**
	 *  Write an exception and log it to the system log.
	 *  
	 * @param key the message key.
	 * @param args arguments used to create the message text.
	 * @param detailedMessageArgs arguemnts used to create the detailed message text.
	 * @param e The exception to log.
	 * @return The system log object that represents the exception to log.
	 */
	public static SystemLogEntry log(String key, Serializable[] args,
			Serializable[] detailedMessageArgs, Throwable e) {
		return log(key, args, detailedMessageArgs, 3, e);
	}
	
	/**
	 * @param key - 
	 *            the message identifier for this log entry, also used to lookup login
	 * 			in resource bundles.
	 * @param args
	 *            the default arguments to use for the replacement text.  These
	 * 			will be used for the message text included in the log.
	 * @param detailedMessageArgs
	 *            An alternative set of arguments to use for the detailed message text.
	 * @param severity
	 * 			the severity rating for the message
	 * @return
	 * 			returns the SystemLogEntry that has been written out to log file.
	 */
	public static SystemLogEntry log(String key, Serializable[] args,
			Serializable[] detailedMessageArgs, int severity) {
		
		return log(key, defaultRBName, args, detailedMessageArgs, severity, null);
	}
	
	/**
	 * 
	 * @param key - 
	 *            the message identifier for this log entry, also used to lookup login
	 * 			in resource bundles.
	 * @param args
	 *            the default arguments to use for the replacement text.  These
	 * 			will be used for the message text included in the log.
	 * @param detailedMessageArgs
	 *            An alternative set of arguments to use for the detailed message text.
	 * @param severity
	 * 			the severity rating for the message
	 * @return
	 * 			returns the SystemLogEntry that has been written out to log file.
	 */
	public static SystemLogEntry log(String key, Serializable[] args,
			Serializable[] detailedMessageArgs, int severity, Throwable exception) {
		
		return log(key, defaultRBName, args, detailedMessageArgs, severity, exception);
	}

	/**
	 * 
	 * @param key - 
	 *            the message identifier for this log entry, also used to lookup login
	 * 			in resource bundles.
	 * @param rbName
	 * 			the simple name of the resource bundle
	 * @param args
	 *            the default arguments to use for the replacement text.  These
	 * 			will be used for the message text included in the log.
	 * @param detailedMessageArgs
	 *            An alternative set of arguments to use for the detailed message text.
	 * @param severity
	 * 			the severity rating for the message; severity 0 is only logged
	 * 			when debug logging is enabled
	 * @return
	 * 			returns the SystemLogEntry that has been written out to log file.
	 */
	public static SystemLogEntry log(String key, String rbName, Serializable[] args,
			Serializable[] detailedMessageArgs, int severity, Throwable exception) {
		
		// Severity 0 is dropped before an entry is built, and null is returned, so callers must
		// allow a null result.
		if (severity == 0 && !getSystemLogCtlr().isDebugLoggingEnabled()) {
			return null;
		}
		
		SystemLogEntry entry = new SystemLogEntry(
				key, args, detailedMessageArgs, severity, exception);
		return log(entry);
	}
	

	/**
	 * Write the detailed message of an exception to the log.  The log message string is
	 * hard coded to be "GeneralException".
	 * 
	 * @param e The exception with the detailed messages.
	 * @return The SystemLogEntry created.
	 */
	public static SystemLogEntry log(Throwable e) {
		// A null throwable causes a NullPointerException here.
		return log("GeneralException", new Serializable[] { e.getClass()
				.getName() }, e);
	}
	
	/**
	 * 
	 * @param entry
	 * 			the SystemLogEntry to be written out to the log file
	 * @return
	 * 			returns the SystemLogEntry that has been written out to log file.
	 */
	public static SystemLogEntry log(final SystemLogEntry entry) {
		try {
			// Creating the controller can fail and leave it null; the resulting
			// NullPointerException is caught here, and the entry is printed to standard output
			// instead.
			getSystemLogCtlr().add(entry);
		} catch(Exception e) {
			System.out.println("Error sending a message to the System Log. Here is the message" +
			                   " we were trying to log:");
			System.out.println(entry.getMsg());
			if(entry.hasDetailedMsg()) {
				System.out.println(entry.getDetailedMsg());
			}
			System.out.println("Here are the details of the error that prevented us from logging the message:");
			e.printStackTrace();
		}
		return entry;
	}
	
	/**
	 * Log a debug message.
	 * @param message The debug message to log.
	 * @return the logged entry.
	 */
	public static SystemLogEntry debug(String message) {
			
		Serializable[] args = new Serializable[1];
		
		args[0] = "DEBUG[" + Thread.currentThread().getName() + "]: " + message;

		// The entry may be null when debug logging is off, depending on the severity used by
		// SystemLogEntry.
		SystemLogEntry entry = SystemLog.log("DebugMsg", args);
		
		if (ConfigSettings.getBoolean("DebugSettings", "GeneralDebug")) {
			System.out.println(args[0]);
		}		

		return entry;
	}
	
	/**
	 * Writes out a debug message to the log file, as well as any associated exception.
	 * 
	 * @param message The debug message to log.
	 * @param e The exception to log.
	 * @return the logged entry.
	 */
	public static SystemLogEntry debug(String message, Throwable e) {
		Serializable[] replaceText = new Serializable[1];
		replaceText[0] = "DEBUG[" + Thread.currentThread().getName() + "]: " + message;

		SystemLogEntry entry = log("DebugMsg", replaceText, e);	
		if (ConfigSettings.getBoolean("DebugSettings", "GeneralDebug")) {
			System.out.println(replaceText[0]);
			if (e != null) {
				System.out.println("Detail Message:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return entry;
	}

	/**
	 * Return the singleton instance of the system log.
	 * @return the singleton instance of the system log.
	 */
	public static SystemLogCtlrImpl getSystemLogCtlr() {
		// This lazy initialization has no synchronization, so two threads can each create a
		// controller.
		if (systemLogCtlr == null) {
			try {
				// A failed creation leaves the field null, so creation is tried again on the next
				// call.
				systemLogCtlr = new SystemLogCtlrImpl("ConfigLogFileName");
			} catch(Exception e) {
				System.out.println("Error creating singleton instance of SystemLogCtlr");
				e.printStackTrace();
			}
		}
		return systemLogCtlr;
	}
	
	/**
	 * Return the singleton instance of the system log.
	 * @param logFileName The fully qualified name of the log file to write.
	 * @return the singleton instance of the system log.
	 */
	public static SystemLogCtlrImpl getSystemLogCtlr(String logFileName) {
		// Once a controller exists, logFileName is ignored, so this only has an effect on the
		// first call.
		if (systemLogCtlr == null) {
			try {
				systemLogCtlr = new SystemLogCtlrImpl(logFileName);
			} catch(Exception e) {
				System.out.println("Error creating singleton instance of SystemLogCtlr");
				e.printStackTrace();
			}
		}
		return systemLogCtlr;
	}
	
}
