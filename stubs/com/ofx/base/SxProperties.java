// Stand-in for the ObjectFX map components (a map renderer, not rebuilt): map settings, read from the system properties.
package com.ofx.base;

public class SxProperties
{
	private static final SxProperties SINGLETON = new SxProperties();

	public static SxProperties singleton()
	{
		return SINGLETON;
	}

	public String getString(String key, String defaultValue)
	{
		return System.getProperty(key, defaultValue);
	}
}
