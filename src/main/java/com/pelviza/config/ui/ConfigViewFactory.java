package com.pelviza.config.ui;

import com.pelviza.config.util.SystemLog;

/**
 * Creates the configuration views named in the navigation menus (BaseWindow, ConfigAppPanel)
 * by their class name, through the view's constructor without arguments.
 */
public class ConfigViewFactory
{
	/**
	 * @param viewClassName Fully qualified name of a ConfigView class.
	 *
	 * @return A new view, or null if the class is missing, is no ConfigView or cannot be created
	 *         (the reason is written to the message log).
	 */
	public static ConfigView createView(String viewClassName)
	{
		try
		{
			Class viewClass = Class.forName(viewClassName);
			// The type is checked before instantiation, so a class of another type is refused
			// without its constructor ever running.
			if (!ConfigView.class.isAssignableFrom(viewClass))
			{
				SystemLog.debug("ConfigViewFactory.createView - not a ConfigView: " + viewClassName);
				return null;
			}
			return (ConfigView) viewClass.newInstance();
		}
		catch (Throwable e)
		{
			// Throwable is caught, so errors during class loading, static initialisation or
			// construction also end in null rather than propagating.
			SystemLog.debug("ConfigViewFactory.createView - cannot create " + viewClassName, e);
			return null;
		}
	}
}
