/*
 * Wraps a SystemLogEntry built from a message id looked up in the fixed resource bundle, always at
 * ERROR severity, and exposes its message, detailed message, severity and service id.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.SystemLogEntry;

import java.io.Serializable;
import java.util.MissingResourceException;

// ValidationError -- simple wrapper class for validation errors
public class ValidationError
{
	public static final int WARNING = 2;
	public static final int ERROR = 3;
	private static String msgRbName = "com.pelviza.config.resources.ConfigResourceBundle";

	private SystemLogEntry entry;
	
	public ValidationError(String msgId)  throws MissingResourceException
	{
		this(msgId, null);
	}

	public ValidationError(String msgId, Serializable [] msgParms)  throws MissingResourceException
	{
		// Passing msgParms twice lets the short and detailed messages share the same substitution
		// values.
		this(msgId, msgParms, msgParms);
	}
	
	public ValidationError(String msgId, Serializable [] msgParms, Serializable [] detailedParms)  throws MissingResourceException
	{
		// A missing resource is logged and passed on to the caller.
		try {
			entry = new SystemLogEntry(msgId, msgRbName, msgParms, detailedParms, ERROR, null);
		} catch (MissingResourceException e) {
			SystemLog.log(e);
			// Rethrowing after logging stops construction, so no instance exists with a null entry
			// that would make every getter fail.
			throw e;
		}
	}
	
	public String getMsg()
	{
		return entry.getMsg();
	}
	
	public String getDetailedMsg()
	{
		return entry.getDetailedMsg();
	}
	
	public int getSeverity()
	{
		return entry.getSeverity();
	}

	public String getServiceId()
	{
		return entry.getServiceId();		
	}
	
	public String toString()
	{
		return ("ValidationError: "+getMsg()+" :: "+getDetailedMsg());
	}
}
