package com.pelviza.config.util;

import com.pelviza.config.core.Controller;

/**
 *	This is the controller for system logging.
 *
 */
public interface SystemLogCtlr extends Controller
{
    public static final String LOG_TO_FILE_KEY = "LogToFile";
    public static final String LOG_FILE_NAME_KEY = "LogFileName";
	public static final String LOG_DEBUG_MSG_KEY = "LogDebugMsg";
	/**
	 * The configuration key that SystemLog uses when it creates the default controller.
	 */
	public static final String CONFIG_LOG_FILE_NAME_KEY = "ConfigLogFileName";

    /**
     *	Adds an entry to the log.
     *
     *  @param		msg	The entry to add to the log
     */
    public void add( SystemLogEntry msg )  throws Exception;
}
