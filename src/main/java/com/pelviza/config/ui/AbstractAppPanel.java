package com.pelviza.config.ui;

import java.util.HashMap;

/**
 * The main panel of an AbstractApp (ExportApp, ImportApp). It is a CustomPanel whose
 * customization key is the application name (e.g. "Export": WindowSettings
 * ExportPanelBackgroundImage, ...). Panels of the applications share
 * attributes by name for as long as the program runs, so for example the file name last used by
 * an export is offered to the next export or import.
 */
public class AbstractAppPanel extends CustomPanel
{
	/** Attributes shared by the panels of all applications. */
	private static final HashMap sharedAttrs = new HashMap();

	public AbstractAppPanel()
	{
		super();
	}

	/**
	 * @param appName Name of the application, the customization key of the panel.
	 */
	public AbstractAppPanel(String appName)
	{
		super(appName);
	}

	/**
	 * @return The shared value stored under key, or defaultValue if there is none.
	 */
	public Object getSharedAttr(String key, Object defaultValue)
	{
		// Every read and write locks the one static map that all panels share.
		synchronized (sharedAttrs)
		{
			Object value = sharedAttrs.get(key);
			// A key stored with a null value reads the same as a missing key and returns
			// defaultValue.
			return (value == null) ? defaultValue : value;
		}
	}

	/**
	 * Stores a shared value under key.
	 */
	public void putSharedAttr(String key, Object value)
	{
		synchronized (sharedAttrs)
		{
			sharedAttrs.put(key, value);
		}
	}

	/**
	 * Called by AbstractApp once the panel is shown; a subclass moves the focus to its first field.
	 */
	public void setInitialFocus()
	{
		// The default moves focus to the panel itself; the call returns false and does nothing if
		// focus cannot be given.
		requestFocusInWindow();
	}
}
