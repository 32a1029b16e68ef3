package com.pelviza.config.ui;

import java.io.File;

/**
 * File helpers for the file choosers.
 */
public class Utils {

	/**
	 * Returns the extension of the file name in lower case, without the dot, or null when the name
	 * has none.
	 */
	public static String getExtension(File f) {
		String name = f.getName();
		// A dot at the start or end gives null, e.g. ".hidden" or "fw."; "image.EBL" gives "ebl".
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1)
			return name.substring(i + 1).toLowerCase();
		return null;
	}
}
