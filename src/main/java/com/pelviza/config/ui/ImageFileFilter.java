package com.pelviza.config.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the image files used as map and plan backgrounds (the formats ImageIO reads
 * and writes: jpg/jpeg, gif, png, bmp). Folders are always shown.
 */
public class ImageFileFilter extends FileFilter {

	private static final String[] EXTENSIONS = { "jpg", "jpeg", "gif", "png", "bmp" };

	/**
	 * Returns the extension of a file name in lower case without the dot, or "" when it has none.
	 */
	public static String getExtension(String fileName) {
		if (fileName == null)
			return "";
		String name = new File(fileName).getName();
		int i = name.lastIndexOf('.');
		// i > 0 rejects names starting with a dot, such as ".png". The second test rejects a
		// trailing dot. Example: "Photo.JPG" gives "jpg".
		if (i > 0 && i < name.length() - 1)
			return name.substring(i + 1).toLowerCase();
		return "";
	}

	@Override
	public boolean accept(File f) {
		// Folders are accepted so the user can navigate into them.
		if (f.isDirectory())
			return true;
		String ext = getExtension(f.getName());
		for (String e : EXTENSIONS) {
			if (e.equals(ext))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "Images (*.jpg, *.jpeg, *.gif, *.png, *.bmp)";
	}
}
