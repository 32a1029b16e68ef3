package com.pelviza.config.util;

import java.io.IOException;

/**
 * Opens URLs in the platform's external browser.
 *
 */
public class Browser
{
	/**
	 * Launch the platform's default handler to display the given URL.
	 */
	public static void displayUrl( String url ) throws java.io.IOException
	{
		String command = null;
		String osName  = System.getProperty("os.name");

		// Throws NullPointerException if the os.name property is missing.
		if (osName.startsWith("Win"))
			command = "rundll32 url.dll,FileProtocolHandler " + url;
		else
			command = "open " + url;

		try
		{
			// exec(String) splits the command on whitespace, so a URL containing spaces becomes
			// several arguments.
			Runtime.getRuntime().exec(command);
		}
		catch (IOException e)
		{
			// no "open" on this system: the freedesktop default handler
			Runtime.getRuntime().exec("xdg-open " + url);
		}
	}
}
