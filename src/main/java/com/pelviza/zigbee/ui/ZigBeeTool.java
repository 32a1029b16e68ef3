package com.pelviza.zigbee.ui;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.swing.UIManager;

/**
 * Entry point into the ZigBee Tool application.
 * 
 * It sets the logger parameters and calls frame's constructor to display the
 * application.
 */
public class ZigBeeTool
{
	// CONSTANTS ----------------------------------------------------------
	/**
	 * The ZigBee Tool extension for 'Device Network Profile' files.
	 */
	public static final String MANIFEST_FILE_EXTENSION = "dnp";

	/**
	 * Default logger level
	 */
	private static final Level DEFAULT_LOG_LEVEL = Level.WARNING;

	// VARIABLES ----------------------------------------------------------
	/**
	 * Logger for the class.
	 */
	private static Logger logger = Logger
			.getLogger(ZigBeeTool.class.getName());

	public ZigBeeTool()
	{
		new ZigBeeToolFrame();
	}

	/**
	 * Application main method where execution starts.
	 * 
	 * @param args
	 *            The console arguments
	 */
	public static void main(String[] args)
	{
		// Get the root logger
		Logger rootLogger = java.util.logging.Logger.getLogger("");

		// Remove all the handlers associated with the root logger
		for (Handler h : rootLogger.getHandlers())
		{
			rootLogger.removeHandler(h);
		}

		// Create a handler to publish logs to standard out.
		class StdOutHandler extends StreamHandler
		{
			public StdOutHandler()
			{
				super();
				// Output goes to standard out, not the standard error stream that the default
				// console handler uses.
				setOutputStream(System.out);
			}

			public void close()
			{
				// Only flushes, so closing never closes System.out.
				flush();
			}

			public void publish(LogRecord aRecord)
			{
				super.publish(aRecord);
				// StreamHandler buffers output, so each record is flushed so it shows at once.
				flush();
			}

		}

		StdOutHandler h = new StdOutHandler();
		h.setLevel(DEFAULT_LOG_LEVEL);
		rootLogger.addHandler(h);
		// The handler level alone would still let com.pelviza loggers create records below WARNING;
		// setting the logger level stops them early.
		Logger.getLogger("com.pelviza").setLevel(DEFAULT_LOG_LEVEL);

		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception error)
		{
			// On failure the default look and feel stays in place and startup goes on.
			logger.warning("Error setting UI manager configurations");
		}
		new ZigBeeTool();
	}
}
