package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSessionLog;
import com.pelviza.config.util.ConfigResource;

/**
 * The columns a SessionLogTable can show, one per field of a session log entry
 * (the fields LogContentPanel shows).
 */
class SessionLogTableColumns
{
	/**
	 * Indices run 0 to 7 in display order and are the case labels of both switches below. A new
	 * column needs a new index, a case in each switch and a larger COLUMN_MAX.
	 */
	public static final int COLUMN_LOG_ID = 0;
	public static final int COLUMN_SESSION = 1;
	public static final int COLUMN_DATE_TIME = 2;
	public static final int COLUMN_SEVERITY = 3;
	public static final int COLUMN_KEYWORDS = 4;
	public static final int COLUMN_CALLER_NAME = 5;
	public static final int COLUMN_THREAD = 6;
	public static final int COLUMN_MESSAGE = 7;

	/**
	 * One past the last index, so a loop from 0 to COLUMN_MAX - 1 covers every column.
	 */
	public static final int COLUMN_MAX = 8;

	public static int getMaximumColumns()
	{
		return COLUMN_MAX;
	}

	/**
	 * Returns an empty string for an index outside 0 to 7.
	 */
	public static String getColumnName(int column)
	{
		switch (column)
		{
		case COLUMN_LOG_ID:
			return ConfigResource.getUiRbString("SessionLogDialogLogID");
		case COLUMN_SESSION:
			return ConfigResource.getUiRbString("SessionLogDialogSession");
		case COLUMN_DATE_TIME:
			return ConfigResource.getUiRbString("SessionLogDialogDate");
		case COLUMN_SEVERITY:
			return ConfigResource.getUiRbString("SessionLogDialogSeverity");
		case COLUMN_KEYWORDS:
			return ConfigResource.getUiRbString("SessionLogDialogKeywords");
		case COLUMN_CALLER_NAME:
			return ConfigResource.getUiRbString("SessionLogDialogCallerName");
		case COLUMN_THREAD:
			return ConfigResource.getUiRbString("SessionLogDialogThread");
		case COLUMN_MESSAGE:
			return ConfigResource.getUiRbString("SessionLogDialogMessage");
		}
		return "";
	}

	/**
	 * Returns the value of the given column for one log, or an empty string for an index outside
	 * 0 to 7.
	 */
	public static Object getColumnData(int column, DeviceSessionLog log)
	{
		// An index outside 0 to 7 returns before log is read. Every valid index reads log, so log
		// must not be null for those.
		switch (column)
		{
		case COLUMN_LOG_ID:
			return log.getId();
		case COLUMN_SESSION:
			return log.getSessionId();
		case COLUMN_DATE_TIME:
			return log.getField("datetime");
		case COLUMN_SEVERITY:
			return log.getField("severity");
		case COLUMN_KEYWORDS:
			return log.getField("keywords");
		case COLUMN_CALLER_NAME:
			return log.getField("caller_name");
		case COLUMN_THREAD:
			return log.getField("thread");
		case COLUMN_MESSAGE:
			return log.getField("message");
		}
		return "";
	}
}
