/*
 * Builds one log record from a message key in a resource bundle: the base message, an optional
 * detail message, a severity and a service ID are looked up under suffixed keys, and the record
 * also keeps an optional exception snapshot, its creation time and the local host name. The second
 * constructor does the lookups and the third does the full build, while the first wraps a message
 * that is already built. The getters only read the stored fields, except getMsg and
 * getDetailedMsg, which render localized text on each call.
 */
package com.pelviza.config.util;

import com.pelviza.config.core.ControlledItem;
import com.pelviza.config.core.ControlledItemImpl;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of an entry for a SystemLog
 */

public class SystemLogEntry extends ControlledItemImpl
    implements ControlledItem
{
    /**
     * Debugging level for the error
     */
    public final static int                         MSG_LEVEL_DEBUG                 = 0;
    /**
     * Information level for the error
     */
    public final static int                         MSG_LEVEL_INFORMATION           = 1;
    /**
     * Warning level for the error
     */
    public final static int                         MSG_LEVEL_WARNING               = 2;
    /**
     * Error level for the error
     */
    public final static int                         MSG_LEVEL_ERROR                 = 3;
    /**
     * Fatal level for the error
     */
    public final static int                         MSG_LEVEL_FATAL                 = 4;

    static private final long                serialVersionUID = 4795284070894478266L;

    /**
     * Copies a Throwable into three strings (class name, message and full printed stack trace), so
     * the entry holds text rather than the Throwable itself.
     */
    public class ExceptionInfo
        implements Serializable
    {
        public String                  name;
        public String                  message;
        public String                  callStack;

        public ExceptionInfo(Throwable e) {
            name = e.getClass().getName();
            message = e.getMessage();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            callStack = sw.getBuffer().toString();
        }
    }
    /**
     * Fields that a constructor does not assign keep their Java defaults: with the first
     * constructor, severity stays 0 (MSG_LEVEL_DEBUG) and serviceID, detailedMsg and exceptionInfo
     * stay null.
     */
    private LocalizableMessage baseMsg;
    private LocalizableMessage detailedMsg;
    private int                     severity;
    private String serviceID;
    private ExceptionInfo exceptionInfo;
    private Calendar creationTime;
    private String systemName;

    public SystemLogEntry(LocalizableMessage msg, int severity)
        throws MissingResourceException
    {
        /*
         * Severity is not used by this constructor.
         */
        int x = severity;
        baseMsg = msg;
        creationTime = Calendar.getInstance();
        try {
            // Get the system name where this message was logged from
            systemName = java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e)
        {
            systemName = "Unknown";
        }
    }

    /**
     * Same as the full constructor, with no exception attached.
     */
    public SystemLogEntry(String msgId, String baseName, Serializable[] baseParams, Serializable[] detailsParams, int defaultSeverity)
    throws MissingResourceException {
        this(msgId, baseName, baseParams, detailsParams, defaultSeverity, null);
    }
    
    public SystemLogEntry(String msgId, String baseName,  Serializable[] baseParams,
                          Serializable[] detailsParams, int defaultSeverity,
                          Throwable throwable)
    throws MissingResourceException {
        // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
        // found, and that exception leaves this constructor.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName);

        baseMsg = new LocalizableMessage(baseName, msgId, baseParams, null);

        // For msgId "DiskFull", the key "DiskFull_SEVERITY" with the value "3" gives
        // MSG_LEVEL_ERROR. If the key is missing, defaultSeverity is kept. A value that is not a
        // number, such as "high", raises NumberFormatException, which is logged as
        // InvalidResource, and the default is kept.
        int mySeverity = defaultSeverity;
        try {
            mySeverity = Integer.parseInt(resourceBundle.getString(msgId + "_SEVERITY"));
        } catch (MissingResourceException e) {
        } catch (Exception e) {
            SystemLog.log("InvalidResource", new Serializable[] {msgId + "_SEVERITY"});
        }
        severity = mySeverity; 

        try {
            // A missing "_ID" key gives an empty string here, unlike the first constructor, which
            // leaves null.
            serviceID = resourceBundle.getString(msgId + "_ID");
        } catch (MissingResourceException e) {
            serviceID = "";
        }        

        try {
            // The result is discarded because this only tests whether the "_DETAILS" key exists.
            // The detail message is created only when the key is there, so hasDetailedMsg reports
            // whether the bundle defines details.
            resourceBundle.getObject(msgId + "_DETAILS");
            detailedMsg = new LocalizableMessage(baseName, msgId + "_DETAILS", detailsParams, null);
        } catch (MissingResourceException e) {
            detailedMsg = null;
        }

        if (throwable != null) {
            exceptionInfo = new ExceptionInfo(throwable);
        }

        // The host name falls back to "Unknown" when the local host cannot be resolved.
        creationTime = Calendar.getInstance();
        try {
            // Get the system name where this message was logged from
            systemName = java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e)
        {
            systemName = "Unknown";
        }        
    }

    public String getMsg() {
        return baseMsg.getLocalizedText(null);
    }

    public String getDetailedMsg() {
        if (detailedMsg != null)
            return detailedMsg.getLocalizedText(null);
        return null;
    }
    
    public int getSeverity() {
        return severity;
    }

    public boolean hasDetailedMsg() {
        return detailedMsg != null;
    }

    public String toString() {
        // When there is no detail message, string concatenation prints the text "null" after the
        // "::".
        return "SystemLogEntry = " + getMsg() + "::" + getDetailedMsg();
    }

    public ExceptionInfo getExceptionInfo() {
        return exceptionInfo;
    }
    
    public Calendar getCreationTime() {
        return creationTime;
    }    

    public String getSystemName() {
        return systemName;
    }    

    public String getServiceId() {
        return serviceID;
    }        
}
