package com.pelviza.config.util;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * This class finds files, both at compile time and run time.
 * 
 */
public class PathLocater {

	static URL documentBase = null;
	static int numDirInClasspath = 0;
	static Class pathLocaterClass;

	/**
	 * Utility method to set the documentBase URL
	 * 
	 * @param documentBase
	 */
	public static void setDocumentBase(URL documentBase) {
		PathLocater.documentBase = documentBase;
	}

	/**
	 * Returns the documentBase URL
	 */
	public static URL getDocumentBase() {
		return documentBase;
	}

	/**
	 * Searches the classpath for a particular class, and reurns the path for
	 * the class, at compile time and runtime.
	 */
	public static String locateFullClassFileName(String className) {
		String fileName = null;
		String path = locateFullPath(className);
		if (path != null) {
			fileName = path + File.separatorChar
					+ className.replace('.', File.separatorChar) + ".class";
		}
		return fileName;
	}

	/**
	 * Searches the classpath for a particular class, and reurns the path for
	 * the class, at compile time and runtime.
	 */
	public static String locateFullPath(String className) {
		// get full classpath
		String fileName = className.replace('.', File.separatorChar) + ".class";
		String fullClasspath = System.getProperty("java.class.path");
		// The cached count and this split must use the same separator, or the substring loop below
		// reads past the string.
		int dirInClasspath = getNumDirInClasspath();

		// Classpath entries are split on the platform path separator.
		if (!fullClasspath.endsWith(File.pathSeparator)) {
			fullClasspath = new String(fullClasspath + File.pathSeparator);
		}

		// load each piece of path name in classPath array
		String[] classPath = new String[dirInClasspath];
		int start = 0;
		for (int i = 0; i < dirInClasspath; i++) {
			int end = fullClasspath.indexOf(File.pathSeparator, start);
			classPath[i] = fullClasspath.substring(start, end);
			if (classPath[i].equals(".")) {
				classPath[i] = System.getProperty("user.dir");
			}
			start = end + 1;
		}

		// look through each class path element for a match
		String critterWithPath = null;
		String fullDirName = null;
		for (int i = 0; i < dirInClasspath; i++) {
			fullDirName = classPath[i];
			critterWithPath = fullDirName + File.separatorChar + fileName;
			File file = new File(critterWithPath);
			if (file.exists()) {
				return fullDirName;
			}
		}
		return null;
	}

	/**
	 * Returns the number of directories in the classpath, to load data from.
	 */
	public static int getNumDirInClasspath() {
		// The count is cached after the first call, so later changes to java.class.path are not
		// seen.
		if (numDirInClasspath == 0) {
			String fullClasspath = System.getProperty("java.class.path");
			for (int i = 0; i < fullClasspath.length(); i++) {
				if (fullClasspath.charAt(i) == File.pathSeparatorChar) {
					numDirInClasspath++;
				}
			}
			if (!fullClasspath.endsWith(File.pathSeparator)) {
				// A trailing entry without a separator still counts, so with ';' "a;b" gives 2
				// and "a;b;" also gives 2.
				numDirInClasspath++;
			}

		}
		return numDirInClasspath;
	}

	/*******************************************************************
	 * This routine finds data files that have been installed in the classpath.
	 * It first asks the class loader, then looks in: - user.home - user.dir -
	 * classpath
	 */
	public static String locateFile(String file) {
		System.out.println("Locating file " + file);
		String result = null;
		// The name is converted to the platform separator for the directory search;
		// getResource is given the name with '/', which it expects.
		file = file.replace('/', File.separatorChar);
		try {
			Class c = pathLocaterClass;
			if (c == null) {
				c = classForName("com.pelviza.config.util.PathLocater");
				pathLocaterClass = c;
			}
			URL url = c.getResource(file.replace(File.separatorChar, '/'));
			// A missing resource gives a null URL, and the NullPointerException here starts the
			// directory search.
			result = url.toString();
		} catch (Exception e) {
			System.out
					.println("Couldn't load from class loader. exc="
							+ e.getMessage());
			// load directories relative to user.dir, and user.home
			String path = System.getProperty("java.class.path");
			String dir = System.getProperty("user.dir");
			if (dir != null) {
				// Each prepend puts the directory first, so user.home is searched before user.dir
				// and before the classpath.
				path = dir + ";" + path;
			}
			dir = System.getProperty("user.home");
			if (dir != null) {
				path = dir + ";" + path;
			}
			System.out.println("Checking Path:" + path);
			StringTokenizer st = new StringTokenizer(path, ";", false);
			while (st.hasMoreTokens()) {
				String pathName = st.nextToken();
				// For a jar entry, only the jar's own directory is searched, not the jar's
				// contents.
				if (pathName.endsWith(".jar")) {
					// Just check the directory that the jar file is in
					int sep = pathName.lastIndexOf(File.separatorChar);
					pathName = sep >= 0 ? pathName.substring(0, sep) : System
							.getProperty("user.dir");
				}
				String folder = pathName + "";
				if (!folder.endsWith(File.separatorChar + "")) {
					folder += File.separatorChar;
				}

				String fileName = folder + file;
				System.out.println("   Looking at: " + fileName);
				File f = new File(fileName);
				if (f.exists()) {
					return fileName;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the default save path for the given file name, inside a "Data"
	 * directory under user.home (or user.dir).
	 * 
	 */
	public static String getDefaultSaveFileName(String directory) {
		String fileName = directory.replace('/', File.separatorChar);
		String dir = null;
		try {
			dir = System.getProperty("user.home");
		} catch (Exception e) {
			dir = null;
		}
		if (dir == null) {
			// user.dir should always be set; should not get here
			try {
				dir = System.getProperty("user.dir");
			} catch (Exception e) {
			}
		}
		// locateFullPath can return null, which gives a path starting with "null".
		if (dir == null) {
			// user.dir should always be set; should not get here
			dir = locateFullPath("com.pelviza.config.util.PathLocater");
		}
		fileName = dir + File.separatorChar + "Data" + File.separatorChar
				+ fileName;
		return fileName;
	}

	/**
	 * Makes sure a path to the file specified exists.
	 * 
	 * @param file
	 */
	public static void createPathToFile(String file) {
		createPathToFile(new File(file));
	}

	/**
	 * This routine will create the path to the file specified
	 * 
	 * @param f
	 */
	public static void createPathToFile(File f) {
		File dirPath = f.getParentFile();
		if (dirPath != null) {
			dirPath.mkdirs();
		}
	}

	/**
	 * Calls Class.forName(name) within a try/catch block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			// A missing class is raised as an Error, so callers that catch only Exception do not
			// catch it.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
