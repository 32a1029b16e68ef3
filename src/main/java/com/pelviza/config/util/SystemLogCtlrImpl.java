package com.pelviza.config.util;

import com.pelviza.config.core.ControllerImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;

/**
 *	This is the controller for system logging.
 *
 */
public class SystemLogCtlrImpl extends ControllerImpl implements SystemLogCtlr
{
    /**
     * A missing setting makes Boolean false, so file logging is off unless it is set to "true".
     */
    private boolean logToFile = (new Boolean(ConfigSettings.getProperty("LogSettings", LOG_TO_FILE_KEY))).booleanValue();
    private String logFileName;
    private boolean logDebugMsg;

    private PrintWriter printWriter;

    SystemLogCtlrImpl(String logFileNameKey)
    {
        // Do NOT allow an exception be thrown from this constructor. If one is thrown, 
        // then the log will not get initialized and additional errors will occur.
        try
        {
    	    this.logFileName = ConfigSettings.getProperty("LogSettings", logFileNameKey);
        }
        catch (Exception ex)
        {
            // the key was not found, attempt to just use the first part of the log file name
            // The fallback keeps the part of the key before "LogFileName" and adds "log.txt". If
            // the key does not contain "LogFileName", substring throws here.
            String basePath = logFileNameKey.substring(0, logFileNameKey.lastIndexOf( LOG_FILE_NAME_KEY ) );
            this.logFileName = basePath + "log.txt";
        }

        this.logDebugMsg = (new Boolean(ConfigSettings.getProperty("LogSettings", LOG_DEBUG_MSG_KEY))).booleanValue();

        // This overrides the configured value, so debug entries are always kept.
        this.logDebugMsg = true;
    }

    /**
     * Adds a new log entry to the log and, if logging to a file is enabled,
     * writes it to the log file. Debug entries are skipped unless debug
     * logging is enabled.
     *
     * @param msg The entry to add to the log
     */
    public void add( SystemLogEntry msg )  throws Exception
    {
       	// severity 0 is debug
       	if (!this.logDebugMsg && msg.getSeverity() == SystemLogEntry.MSG_LEVEL_DEBUG)
            return;

		// The entry is passed to the parent controller before it is written to the file.
		super.add(msg);

		// Log the message
		PrintWriter out = getPrintWriter();
		if (out != null)
		{
			out.println(new Date() + "::" + msg.getServiceId() + " - " + msg.getMsg());
			out.println();
			if (msg.hasDetailedMsg())
				out.println("          " + msg.getDetailedMsg());
			
			// If there's an exception, list the exception and it's call stack
			SystemLogEntry.ExceptionInfo excp = msg.getExceptionInfo();
			if (excp != null)
			{
				out.println("          " + excp.name);
				out.println("          " + excp.message);
				out.println("          " + excp.callStack);			
			}
		}
    }
    
    public boolean isDebugLoggingEnabled()
    {
        return this.logDebugMsg;
    }

    /**
     * Logs a debug message, with the exception if one is given, as a debug entry.
     */
    public SystemLogEntry debug(String message, Throwable e)
    {
        Serializable[] messageText = new Serializable[] {message};
        SystemLogEntry entry = new SystemLogEntry("DebugMsg", messageText, messageText, SystemLogEntry.MSG_LEVEL_DEBUG, e);
        try
        {
            add(entry);
        }
        catch (Exception ex)
        {
            System.out.println("Error sending a message to the System Log: " + entry.getMsg());
            ex.printStackTrace();
        }
        return entry;
    }

    private PrintWriter getPrintWriter()
    {
    	if (!this.logToFile)
    	    return null;

        if (printWriter == null)
        {
            try
            {
                String logDir = System.getProperty("user.home") + File.separatorChar + "logs";
                System.out.println("Logging to dir: " + logDir );

                // Make sure the log dir exists
                File ld = new File(logDir);
                // mkdir creates only the last directory. A failure shows up as an IOException
                // below, which switches output to the console.
                ld.mkdir();
                File f = new File(ld, this.logFileName);

                // Any log from a previous run is removed on first use, so each process starts a
                // new file.
                if (f.exists())
					f.delete();

                // Create the new file as clean as we can. That is, if it exists, it starts empty.
                f.createNewFile();

                // The writer uses append mode with autoflush, so each println reaches the file at
                // once.
                printWriter = new PrintWriter(new FileWriter(logDir + java.io.File.separator + this.logFileName, true), true);
            }
            catch(IOException ex)
            {
                // This console writer has no autoflush, so its output may be delayed.
                printWriter = new PrintWriter(System.out);
                printWriter.println("Unable to open log file '" + this.logFileName + "'. Sending log data to console instead");
            }
        }
        return printWriter;
    }
}
