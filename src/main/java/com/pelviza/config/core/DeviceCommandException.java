package com.pelviza.config.core;

import java.util.Collection;
import java.util.Iterator;

/**
 * An encapsulation of an exception encountered in the
 * processing of a RCI Command related to a Device.
 *
 **/
public class DeviceCommandException extends Exception
{

	/**
	 * Constructs a DeviceCommandException
	 * that is a wrapper for the exception
	 * and command arguments.
	 *
	 */
	public DeviceCommandException(RciCommand cmd, Exception reported)
    {
		// There is no superclass message; getMessage builds the text from the wrapped exception
		// and the command's errors.
		super();
		rciCommand = cmd;
		commandException = reported;
	}

    public RciCommand getCommand()
    {
        return rciCommand;
    }
    
	public Exception getCommandException()
	{
		return commandException;
	}
	
	/**
	 * Returns a summary of the
	 * exception and error list.
	 */
	public String getMessage()
	{
		// Returns an empty string when there is neither a cause nor command errors. When only
		// command errors exist, the text starts with a newline.
		String result = "";
		if (commandException != null)
		{
			result += commandException.getMessage();
		}
		if ((rciCommand != null) && rciCommand.hasErrors())
		{
			Collection errors = rciCommand.getErrors();
			result += "\nRemote Command Processing Errors";
			for (Iterator iter = errors.iterator(); iter.hasNext();)
			{
				result += "\n  " + ((RciCommandError)iter.next()).toString();
			}
		}
		return result;
	}

	RciCommand rciCommand;
	Exception commandException;
}
