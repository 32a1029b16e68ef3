/*
 * Static entry points that build SystemLogEntry objects and hand them to one lazily created
 * SystemLogCtlrImpl. The log overloads fill in defaults step by step (detailed-message text equal
 * to the message text, a severity, the default resource bundle name) until the six-argument form
 * builds the entry, which log(SystemLogEntry) passes to the controller's add. If the controller is
 * missing or add throws, the message is printed to the console instead and the entry is still
 * returned. The debug helpers also echo to the console when the GeneralDebug setting is on.
 */
package com.pelviza.config.util;

import java.io.Serializable;

/**
 * *WARNING* 
 * 		The SystemLog.log interface is *subject* to change. 
 * 		The return value and arguments for the log interface are subject to change
 *      at anytime.
 *
 */
public class SystemLog
{
    /**
     * Shared by every call; set by the first successful getSystemLogCtlr call and left null if
     * construction throws, so later calls try again.
     */
    private static SystemLogCtlrImpl systemLogCtlr;
    /**
     * Bundle name used by every overload that does not take one.
     */
    static String defaultRBName = "com.pelviza.config.resources.ConfigResourceBundle";

    public static SystemLogEntry log ( String logMsgKey )
    {
	return log(logMsgKey, (Serializable[])null);
    }

    public static SystemLogEntry log ( String logMsgKey, Throwable t )
    {
	return log(logMsgKey, (Serializable[])null, t);
    }

    /**
     * Logs a message to the configuration error log.
     */
    public static SystemLogEntry log ( String logMsgKey, Serializable[] replacementTxt )
    {
        // The same array serves as the detailed message's replacement text.
        return log(logMsgKey, replacementTxt, replacementTxt );
    }

    public static SystemLogEntry log ( String logMsgKey, Serializable[] replacementTxt, Throwable t )
    {
        return log(logMsgKey, replacementTxt, replacementTxt, t );
    }

    public static SystemLogEntry log( String logMsgKey, Serializable[] replacementTxt, Serializable[] detailedMsgReplacementTxt )
    {
        // Without a Throwable the severity defaults to 1.
        return log(logMsgKey, replacementTxt, detailedMsgReplacementTxt, 1);
    }

    public static SystemLogEntry log( String logMsgKey, Serializable[] replacementTxt, Serializable[] detailedMsgReplacementTxt, Throwable t )
    {
        // With a Throwable the severity defaults to 3.
        return log(logMsgKey, replacementTxt, detailedMsgReplacementTxt, 3, t );
    }

    public static SystemLogEntry log( String logMsgKey, Serializable[] replacementTxt, Serializable[] detailedMsgReplacementTxt, int sev )
    {
        return log( logMsgKey,
                        defaultRBName,
                        replacementTxt,
                        detailedMsgReplacementTxt,
                        sev,
                        null );
    }

    public static SystemLogEntry log( String logMsgKey, Serializable[] replacementTxt, Serializable[] detailedMsgReplacementTxt, int sev, Throwable t )
    {
        return log( logMsgKey,
                        defaultRBName,
                        replacementTxt,
                        detailedMsgReplacementTxt,
                        sev,
                        t );
    }

    public static SystemLogEntry log( String logMsgKey, String rbName, Serializable[] replacementTxt, Serializable[] detailedMsgReplacementTxt, int sev, Throwable t )
    {
        // severity 0 is debug
        if (sev == 0)
        {
            SystemLogCtlrImpl ctlr = SystemLog.getSystemLogCtlr();
            // Severity 0 entries are dropped only when a controller exists and reports debug
            // logging off; with no controller they go on to log(SystemLogEntry).
            if (ctlr != null && !ctlr.isDebugLoggingEnabled())
                return null;
        }
        SystemLogEntry e = new SystemLogEntry( logMsgKey, rbName, replacementTxt, detailedMsgReplacementTxt, sev, t );
        return log( e );
    }

    public static SystemLogEntry log(LocalizableMessage msg, int sev)
    {
        // severity 0 is debug
        if (sev == 0)
        {
            if (!SystemLog.getSystemLogCtlr().isDebugLoggingEnabled())
                return null;
        }
        SystemLogEntry e = new SystemLogEntry(msg, sev);
        return log(e);
    }

    /**
     * Logs an exception.
     * @param t The exception to log. 
     */
    public static SystemLogEntry log(Throwable t)
    {
        // t must not be null, since its class name becomes the only replacement value; the chain
        // through the Throwable overloads gives severity 3.
        String msgKey = "GeneralException";
        Serializable[] replMsg = new Serializable[] {t.getClass().getName()};
        return log(msgKey, replMsg, t);
    }

    public static SystemLogEntry log(SystemLogEntry e)
    {
        try
        {
            // A null controller makes this call throw, which lands in the catch below just like a
            // failure inside add.
            SystemLog.getSystemLogCtlr().add(e);
        }
        catch(Exception ex)
        {
            System.out.println("Error sending a message to the System Log. Here is the message we were trying to log:");
            System.out.println(e.getMsg());
            if(e.hasDetailedMsg())
                System.out.println(e.getDetailedMsg());

            System.out.println("Here are the details of the error that prevented us from logging the message:");
            ex.printStackTrace();
        }
        return e;
    }

    /** Please note...this is *NOT* synchronized */
    public static SystemLogEntry debug(String msg)
    {
        // For thread main and msg x this yields DEBUG[main]: x.
        Serializable[] replMessage = new Serializable[] {"DEBUG[" + Thread.currentThread().getName() + "]: " + msg};
        // This overload reaches severity 1, not 0, so the debug-enabled check in the six-argument
        // log does not filter it.
        SystemLogEntry entry = SystemLog.log("DebugMsg", replMessage);
        // The console echo depends only on this setting, not on whether the log accepted the
        // entry.
        if(ConfigSettings.getBoolean("DebugSettings", "GeneralDebug"))
        {
            System.out.println(replMessage[0]);
        }
        return entry;
    }

    /** Please note...this is *NOT* synchronized */
    public static SystemLogEntry debug(String msg, Throwable requestException)
    {
        Serializable[] replMessage = new Serializable[] {"DEBUG[" + Thread.currentThread().getName() + "]: " + msg};
        // Goes out at severity 3 because the Throwable overload is chosen, even when
        // requestException is null.
        SystemLogEntry entry = SystemLog.log("DebugMsg", replMessage, requestException );
        if(ConfigSettings.getBoolean("DebugSettings", "GeneralDebug"))
        {
            System.out.println(replMessage[0]);
            if (requestException != null)
            {
                System.out.println("Detail Message:" + requestException.getMessage());
                requestException.printStackTrace();
            }
        }
        return entry;
    }

    public static SystemLogCtlrImpl getSystemLogCtlr()
    {
        if (SystemLog.systemLogCtlr == null)
        {
            try
            {
                SystemLog.systemLogCtlr = new SystemLogCtlrImpl( SystemLogCtlr.CONFIG_LOG_FILE_NAME_KEY );
            }
            catch (Exception e)
            {
                System.out.println("Error creating singleton instance of SystemLogCtlr");
                e.printStackTrace();
            }
        }
        return SystemLog.systemLogCtlr;
    }

    /**
     * The key is used only if no controller exists yet; otherwise the existing one is returned
     * whatever key is passed.
     */
    public static SystemLogCtlrImpl getSystemLogCtlr( String logFileNameKey )
    {
        if (SystemLog.systemLogCtlr == null)
        {
            try
            {
                SystemLog.systemLogCtlr = new SystemLogCtlrImpl( logFileNameKey );
            }
            catch (Exception e)
            {
                System.out.println("Error creating singleton instance of SystemLogCtlr");
                e.printStackTrace();
            }
        }
        return SystemLog.systemLogCtlr;
    }
}
