package com.pelviza.config.core;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * A class to encapsulate the RCM Version
 *
 */
public class VersionManager
{
	/**
	 * Both constants are 8; the value is used only as an internal code.
	 */
	public static final int VERSION_1_0   = 8;		// Internal representation of RCM 1.0
	public static final int CURRENT_VERSION = 8;
	
	// Global version setting for RCI interface
	private static Stack targetVersionStack = new Stack();

	/**
	 * Returns the current target version for all RCI interactions
	 * 
	 * @return The current target version.
	 */
	public static synchronized int getTargetVersion()
	{
		if (!targetVersionStack.isEmpty())
		{
			Integer value = (Integer)targetVersionStack.peek();
			return value.intValue();
		}
		
		return CURRENT_VERSION;
	}
	
	/**
	 * Sets a new version for all RCI interactions
	 * 
	 * @param version The new version to use 
	 */
	public static synchronized void pushTargetVersion(int version)
	{
		// Each push must be matched by one pop; shared across all threads, so overlapping use
		// mixes settings.
		targetVersionStack.push(new Integer(version));
	}
	
	/**
	 * Removes the current version setting for all RCI interactions
	 * 
	 * @throws EmptyStackException If no version has been pushed
	 */
	public static synchronized void popTargetVersion() throws EmptyStackException
	{
		targetVersionStack.pop();
	}
}
