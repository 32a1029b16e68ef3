/*
 * Records system log entries through the inherited add and, when the LogSettings LogToFile
 * property reads "true", also writes them as text lines to a file in a logs directory under the
 * user's home. The constructor reads its settings once from ConfigSettings. The file writer is
 * created lazily on the first add and kept in printWriter for every later entry. debug wraps a
 * plain message and an optional exception in a SystemLogEntry tagged with the thread name, logs it
 * without letting failures escape, and echoes it to the console when the DebugSettings
 * GeneralDebug flag is set.
 */
package com.pelviza.config.util;

import com.pelviza.config.core.ControllerImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;

/**
* The ClientSystemLogCtlr class records SystemLogEntry objects in the Client-side
* system log. The SystemLogCtlr class is similar to the Java logging API.
*
*/
public class ClientSystemLogCtlr
       extends ControllerImpl
       implements SystemLogCtlr
{
    private boolean     logToFile;
    private boolean     logDebugMsg;
    private String      logFileName;
    private PrintWriter printWriter;

    public ClientSystemLogCtlr(String propertyName) {
		// Boolean(String) yields true only for "true" in any letter case, so a missing property or
		// any other text turns file logging off.
		logToFile = (new Boolean(ConfigSettings.getProperty("LogSettings",
                                                    "LogToFile"))).booleanValue();
        try {
            logFileName = ConfigSettings.getProperty("LogSettings", propertyName);
        } catch (Exception e) {
            // fall back to the part of the property name before
            // "LogFileName" with "log.txt" appended
            String basePath = "";
            // The property name must contain "LogFileName", or lastIndexOf gives -1 and substring
            // throws; for example, "ClientLogFileName" falls back to "Clientlog.txt".
            basePath = propertyName.substring (0,
                                             (propertyName.lastIndexOf ("LogFileName")));

            logFileName = basePath + "log.txt";
        }
        logDebugMsg = (new Boolean(ConfigSettings.getProperty("LogSettings",
                                                      "LogDebugMsg"))).booleanValue();
		logDebugMsg = true;
    }

    public void add (SystemLogEntry entry) throws Exception {

        if ( (!logDebugMsg)
             &&
             (entry.getSeverity () == SystemLogEntry.MSG_LEVEL_DEBUG) ) {
			return;
        }

        // The inherited add runs before any file output, so it receives the entry even when file
        // logging is off.
        super.add (entry);

        PrintWriter out = getPrintWriter();
        if (out == null) return;

        // Each entry starts with the current date, "::", the service id, " - " and the message,
        // followed by a blank line; any detail and exception lines come after, indented by ten
        // spaces.
        out.println(new Date() + "::"
                      + entry.getServiceId() + " - " + entry.getMsg());
        out.println();

        if (entry.hasDetailedMsg()) {
            out.println("          " + entry.getDetailedMsg());
        }

        SystemLogEntry.ExceptionInfo exceptionInfo = entry.getExceptionInfo();

        if (exceptionInfo != null) {
            out.println("          " + exceptionInfo.name);
            out.println("          " + exceptionInfo.message);
            out.println("          " + exceptionInfo.callStack);
        }
    }

    public boolean isDebugLoggingEnabled () {
        return logDebugMsg;
    }

    private PrintWriter getPrintWriter ()
    {
		if (!logToFile)
			return null;

		if (printWriter == null) {
			try {
				String logPath = System.getProperty ("user.home") + File.separatorChar + "logs";
				System.out.println ("Logging to dir: " + logPath);
				File logDir = new File (logPath);
				logDir.mkdir ();
				File logFile = new File (logDir, logFileName);
				// An existing file of the same name is deleted so each new writer starts from an
				// empty log; the writer then appends, and its second argument true makes it flush
				// on every println.
				if (logFile.exists ())
					logFile.delete ();
				logFile.createNewFile ();
				printWriter = new PrintWriter (
					new FileWriter (logPath + File.separator + logFileName, true), true);
			} catch (IOException e) {
				// On any IOException, including a failed mkdir that surfaces in createNewFile,
				// later entries go to standard output instead.
				printWriter = new PrintWriter (System.out);
				printWriter.println ("Unable to open log file '" + logFileName
					+ "'. Sending log data to console instead");
			}
		}

		return printWriter;
    }

    /*
    * Debug methods.
    */
    public SystemLogEntry debug (String message, Throwable exception)
    {
        // transform debug msg so it can be serialized
        Serializable[] messageText  = new Serializable[1];

        String threadName = Thread.currentThread().getName();
       messageText[0] = "DEBUG[" + threadName + "]: " + message;
		SystemLogEntry entry = new SystemLogEntry(
			"DebugMsg", messageText, messageText, SystemLogEntry.MSG_LEVEL_ERROR, exception);
        // A failure in add is reported on the console together with the entry's text and is not
        // propagated, so the entry is still returned.
        try {
            add(entry);
        }
        catch (Exception e) {
            System.out.println ("Error sending a message to the System Log. Here is the "
                                + "message we were trying to log:");
            System.out.println (entry.getMsg());
            if (entry.hasDetailedMsg()) {
                System.out.println (entry.getDetailedMsg());
            }
            System.out.println ("Here are the details of the error that prevented us "
                                + "from logging the message:");
            e.printStackTrace ();
        }

        // The console echo depends only on GeneralDebug, not on LogToFile.
        if( ConfigSettings.getBoolean ("DebugSettings", "GeneralDebug" ) )
		{
			System.out.println(messageText[0]);
			if( exception != null )  {
				System.out.println("Detail Message:" + exception.getMessage());
				exception.printStackTrace();
			}
		}

		return entry;
    }
}
