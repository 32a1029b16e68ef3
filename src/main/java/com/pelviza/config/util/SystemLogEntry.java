/*
 * Builds a log entry from a message resource key. The base text is formatted with MessageFormat,
 * and optional companion resources named by the key plus "_SEVERITY", "_ID" and "_DETAILS" are
 * looked up. An optional throwable is captured as its name, message and stack trace text, and the
 * entry is stamped with the creation time and local host name. All state is set in the constructor
 * and is only read afterwards through getters.
 */
package com.pelviza.config.util;

import com.pelviza.config.core.ControlledItem;
import com.pelviza.config.core.ControlledItemImpl;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;

/**
* Class used as the data object for the log entries of the System Log Manager.
* A SystemLogEntry has an error message and, potentially, a detailedMessage.
 */

public class SystemLogEntry extends ControlledItemImpl 
implements ControlledItem
{
    /**
     * Levels rise from 0 for debug to 4 for fatal; the constructor stores whatever int it ends up
     * with and does not check that it is in this range.
     */
    public static final int MSG_LEVEL_DEBUG = 0;
    public static final int MSG_LEVEL_INFORMATION = 1;
    public static final int MSG_LEVEL_WARNING = 2;
    public static final int MSG_LEVEL_ERROR = 3;
    public static final int MSG_LEVEL_FATAL = 4;
    
    private static final long serialVersionUID = 4795284070894478266L;
    private String baseMsg;
    private String detailedMsg;
    private int severity;
    private String serviceID;
    private ExceptionInfo exceptionInfo;
    private Calendar creationTime;
    private String systemName;
    
    public SystemLogEntry(String key, Serializable[] args, Serializable[] detailedArgs, int severity) 
        throws MissingResourceException
    {
        this(key, args, detailedArgs, severity, null);
    }

    /**
     * The severity passed in is overridden by the resource "key_SEVERITY" when present.
     */
    public SystemLogEntry(String key, Serializable[] args, 
                        Serializable[] detailedArgs, int severity, Throwable throwable) 
    throws MissingResourceException
    {
        // The base message is formatted first; the constructor does not catch a
        // MissingResourceException from this lookup.
        this.baseMsg = getLocalizedMessage(key, args, null);
  
        try
        {
            // An optional resource overrides the caller's severity, so "key_SEVERITY" set to "3"
            // makes the entry an error whatever argument was passed. A value that is not an
            // integer is reported through SystemLog and the caller's severity is kept.
            severity = Integer.parseInt(ConfigResource.getMsgRbStringForce(key+"_SEVERITY"));
        } catch (MissingResourceException ex) {
            // Don't do anything since the resource property is an optional.
        } catch(Exception ex) {
            SystemLog.log("InvalidResource", new Serializable[] { key+"_SEVERITY"});
        }
        
        this.severity = severity;
        
        try
        {
            // A key with no "_ID" resource gets an empty string rather than null, so getServiceId
            // returns "" for it.
            this.serviceID = ConfigResource.getMsgRbStringForce(key+"_ID");
        } catch (MissingResourceException ex) {
            this.serviceID = "";
        }

        try
        {
            // The details text is formatted with detailedArgs only when a "_DETAILS" resource
            // exists; otherwise detailedMsg stays null and hasDetailedMsg returns false.
            if (ConfigResource.getMsgRbStringForce(key+"_DETAILS") != null) 
                this.detailedMsg = getLocalizedMessage(key+"_DETAILS", detailedArgs, null);
        }
        catch (MissingResourceException ex) {
            this.detailedMsg = null;
        }
        
        if (throwable != null) {
            this.exceptionInfo = new ExceptionInfo(throwable);
        }
        
        this.creationTime = Calendar.getInstance();
        
        // Get the system name
        try {
        	// A failed host name lookup falls back to "Unknown" instead of failing construction.
        	this.systemName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
        	this.systemName = "Unknown";
        }
    }
    
    /**
     * Formats the pattern stored under key with args, using the default locale when locale is
     * null, as it is for every call in this class; for example, pattern "File {0} missing" with
     * args {"a.txt"} gives "File a.txt missing".
     */
    private static String getLocalizedMessage(String key, Serializable[] args, Locale locale) {
        
        String             pattern;
        MessageFormat      format;
        StringBuffer       result;
        
        pattern = ConfigResource.getMsgRbString(key);
        format = new MessageFormat(pattern);
        result = new StringBuffer();
        if (locale == null)
            locale = Locale.getDefault();
        format.setLocale(locale);
        format.format(args, result, new FieldPosition(0));
        
        return result.toString();
    }
    
    public String getMsg()
    {
        return this.baseMsg;
    }
    
    public String getDetailedMsg()
    {
        if (this.detailedMsg != null)
            return this.detailedMsg;
        else
            return null;
    }
    
    public int getSeverity() {
        return this.severity;
    }
    
    
    public boolean hasDetailedMsg()
    {
        return ((this.detailedMsg != null) ? true : false);
    }

    public String toString() {
        // When there are no details, the text after "::" is "null".
        return "SystemLogEntry = " +this.getMsg()+ "::" +this.getDetailedMsg();
    }
    
    public ExceptionInfo getExceptionInfo() {
        return this.exceptionInfo;
    }
    
    public Calendar getCreationTime() {
        return this.creationTime;
    }
    
    public String getSystemName() {
    	return this.systemName;
    }
    
    public String getServiceId() {
    	return this.serviceID;
    }
    
    /**
     * Inner class, so each instance keeps a reference to its enclosing entry; it flattens the
     * throwable into strings, with the full stack trace printed into a StringWriter.
     */
    public class ExceptionInfo implements Serializable {
        public String name;
        public String message;
        public String callStack;
        
        public ExceptionInfo(Throwable excep) {
            this.name = excep.getClass().getName();
            this.message = excep.getMessage();
            StringWriter sw = new StringWriter();
            excep.printStackTrace(new PrintWriter(sw));
            this.callStack = sw.getBuffer().toString();
        }
        
        
    }
}
