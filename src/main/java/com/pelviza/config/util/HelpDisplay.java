package com.pelviza.config.util;

import java.applet.Applet;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/* Display the requested helpTopic in an external web browser.
*/
public class HelpDisplay {

	/* The default help topic if none is supplied in showHelp */
	final static String DEFAULT_HELP_TOPIC = "?id=intro";
	/**
	 * When set, help is shown through the applet context beside its page; otherwise a browser is
	 * opened on a located file.
	 */
	static Applet applet = null;
	static String location = null;

	/**
	 * Set the applet so we can get the documentBase and construct the
	 * correct URL to the help.  If this is not currently an applet
	 * environment pass in nulls.
	 */
	public static void setApplet(Applet appletParam) {
		applet = appletParam;
	}


	public static void setLocation(String loc) {
		location = loc;
	}

	/**
	 * Display window with helpTopic.
	 * The help file name is looked up for helpTopic, using the default
	 * help topic if none is found.
	 */
	public static void showHelp(String helpTopic) {
		// Find the full URL in a html file only environment.
		String topicFileName = ConfigResource.getHelpRbString(helpTopic, DEFAULT_HELP_TOPIC);

		if (applet != null) {
			try {
				URL docBase = applet.getDocumentBase();
				// Example: document path "/app/config/index.html" gives "/app/config", and the
				// slash is added back below.
				int pos = docBase.getPath().lastIndexOf("/");
				String path = docBase.getPath().substring(0, pos);

				if (!path.endsWith("/")) {
					path += "/";
				}
				URL url = new URL(docBase.getProtocol(), docBase.getHost(),
							docBase.getPort(), path + topicFileName);
				applet.getAppletContext().showDocument(url, "Configuration Help");
			}
			catch (java.net.MalformedURLException ex) {
				Serializable[] msg = {topicFileName};
				SystemLog.log("InvalidHelpURL", msg, ex);
			}
		}
		else {

			String fullPath = null;
			// An unset or empty location falls back to the class loader and path search. Otherwise
			// location is prefixed as it stands, so it must end with its own separator.
			if (location == null || location.length() == 0) {
				fullPath = PathLocater.locateFile(topicFileName);
			}
			else {
				fullPath = location + topicFileName;
			}

			if (fullPath != null) {
				try {
					Browser.displayUrl(fullPath);
				}
				catch (Exception ex) {
					SystemLog.log(ex);
				}
			}
			else {
				Serializable[] pdaMsgParams = {helpTopic, topicFileName};
				Serializable[] logMsgParams = {topicFileName};
				SystemLog.log ("MissingHelpFile", logMsgParams, pdaMsgParams);
			}
		}
		// Don't worry about checking that anything actually appeared.  If
		// if doesn't then nothing will appear and that is all we can really
		// do.
	}
}
