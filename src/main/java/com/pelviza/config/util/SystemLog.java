/*
 * A static front end that builds SystemLogEntry objects from a message key, parameters, details, a
 * level and an optional Throwable, and hands them to one shared SystemLogCtlr. The overloads fill
 * in the missing pieces and funnel into the six-argument log, which drops debug-level entries
 * unless the controller has debug logging enabled. The controller is created lazily by reflection:
 * the class named by the SystemLogger property in config.properties is built through its
 * single-String constructor. If adding an entry fails, the message and the error are printed to
 * standard output instead.
 */
package com.pelviza.config.util;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
* Use static methods to log messages and exceptions.  The messages are
* passed to a singleton <code>SystemLogCtlr</code>, whose implementing
* class is named by the "SystemLogger" entry of config.properties.
*/
public class SystemLog {
    /**
     * Created at most once; after a failed creation it stays null, and the next call tries again.
     */
    private static SystemLogCtlr systemLogCtlr;
    
    /**
     * The name of the default ResourceBundle for localization.
     */
    static String defaultRBName = "com.pelviza.config.resources.ConfigResourceBundle";

    public static SystemLogEntry log(String keyMsg) {
        return log(keyMsg, (Serializable[])null);
    }
        
    public static SystemLogEntry log(String keyMsg, Throwable t) {
        return log(keyMsg, (Serializable[])null, t);
    }
    
    public static SystemLogEntry log(String keyMsg, Serializable[] keyParms) {
        // The parameters also serve as the details when no separate details are given.
        return log(keyMsg, keyParms, keyParms);
    }
    
    public static SystemLogEntry log(String keyMsg, Serializable[] keyParms, Throwable t) {
        return log(keyMsg, keyParms, keyParms, t);
    }
    
    public static SystemLogEntry log(String keyMsg, Serializable[] keyParms, Serializable[] keyDetails) {
        // Without a Throwable the level defaults to information; the overloads that take a
        // Throwable default to error.
        return log(keyMsg, keyParms, keyDetails, SystemLogEntry.MSG_LEVEL_INFORMATION);
    }
    
    public static SystemLogEntry log(String keyMsg, Serializable[] keyParms, Serializable[] keyDetails, Throwable t) {
        return log(keyMsg, keyParms, keyDetails, SystemLogEntry.MSG_LEVEL_ERROR, t);
    }        
    
    public static SystemLogEntry log(String keyMsg, Serializable[] keyParms, Serializable[] keyDetails, int level) {
        return log(keyMsg, defaultRBName, keyParms, keyDetails, level, null );
    }
    
    public static SystemLogEntry log(String keyMsg, Serializable[] keyParms, Serializable[] keyDetails, int level, Throwable t) {
        return log(keyMsg, defaultRBName, keyParms, keyDetails, level, t); 
    }
    
    /**
     * localeRBName is accepted but not used; entries are built without it.
     */
    public static SystemLogEntry log(String keyMsg, String localeRBName, Serializable[] keyParms, Serializable[] keyDetails, int level, Throwable t) {
    	/// debug messages (level 0) are logged only when debug logging is enabled
    	if (level==SystemLogEntry.MSG_LEVEL_DEBUG) {
    		// A failed controller creation leaves it null; the entry then goes to the console
    		// fallback in log(SystemLogEntry).
    		SystemLogCtlr log = getSystemLogCtlr();
    		if (log == null || log.isDebugLoggingEnabled())
    			return log(new SystemLogEntry(keyMsg, keyParms, keyDetails, level, t));
    		else
    			return null;
    	} else {
    		return log(new SystemLogEntry(keyMsg, keyParms, keyDetails, level, t));
    	}
    }
    
    public static SystemLogEntry log(Throwable t) {
    	// Example: an IOException is logged under "GeneralException" at error level, with its
    	// class name "java.io.IOException" as the single parameter.
    	return log("GeneralException", new Serializable[] {t.getClass().getName()}, t);
    }
    
    public static SystemLogEntry log(SystemLogEntry entry) {
        try {
            // Any exception here, including one caused by a null controller, lands in the catch,
            // so a failed add is reported on standard output rather than thrown.
            getSystemLogCtlr().add(entry);
        } catch (Exception ex) {
            System.out.println("Error sending a message to the System Log. Here is the message we were trying to log:");
            System.out.println(entry.getMsg());
            if (entry.hasDetailedMsg()) {
                    System.out.println(entry.getDetailedMsg());
            }
            System.out.println("Here are the details of the error that prevented us from logging the message:");
            ex.printStackTrace();
        }
        return entry;
    }

    public static SystemLogEntry debug(String keyMsg) {
    	return debug(keyMsg, null);
    }
    
    public static SystemLogEntry debug(String keyMsg, Throwable t) {
    	SystemLogCtlr log = getSystemLogCtlr();
    	// Unlike log, this passes the call straight to the controller, which decides whether the
    	// debug message is kept.
    	return log.debug(keyMsg, t);
    }
    
    
    public static SystemLogCtlr getSystemLogCtlr() {
        if ( systemLogCtlr == null ) {
        	try {
        		// The constructor receives the key name CONFIG_LOG_FILE_NAME_KEY itself, not a
        		// file name read from the settings.
        		Object[ ] args = { SystemLogCtlr.CONFIG_LOG_FILE_NAME_KEY };
				systemLogCtlr = (SystemLogCtlr) getSystemLogCtlrConstructor( ).newInstance( args );
			} catch ( Exception e ) {
				System.out.println("Error creating singleton instance of SystemLogCtlr");
				e.printStackTrace();
			}
        }
        return systemLogCtlr;
    }
    
    public static SystemLogCtlr getSystemLogCtlr(String logFileName) {
        // The file name is used only when this call creates the controller; if one already exists
        // it is returned as is and logFileName is ignored.
        if( systemLogCtlr == null ) {
        	try {
        		Object [] args = {logFileName};
				systemLogCtlr = (SystemLogCtlr) getSystemLogCtlrConstructor( ).newInstance( args );
			} catch ( Exception e ) {
				System.out.println("Error creating singleton instance of SystemLogCtlr");
				e.printStackTrace();
			}
        }
        return systemLogCtlr;
    }
    
    private static Constructor getSystemLogCtlrConstructor( ) 
                                            throws ClassNotFoundException, SecurityException, NoSuchMethodException {
    	Properties props = new Properties();        
        try {
			// The properties are read on every creation attempt; a read error is printed, and the
			// lookup continues with whatever was loaded.
			props.load(SystemLog.class.getResourceAsStream("/com/pelviza/config/util/config.properties"));
		} catch ( IOException e ) {
			System.out.println("Error reading config properties.");
			e.printStackTrace();
		}
        
        // The named class must implement SystemLogCtlr and have a public constructor taking one
        // String; otherwise creation fails inside the caller's catch.
        return Class.forName(props.getProperty("SystemLogger")).getConstructor(new Class[] {String.class});
    }
}
