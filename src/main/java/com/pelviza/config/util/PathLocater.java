/*
 * Finds classes and files on disk by walking the entries of the java.class.path system property,
 * and builds save-file paths under the user's home directory. The class path is split on the
 * platform path separator, and the number of entries is computed once and cached in a static
 * field. locateFile asks the class loader first. Only if that fails does it search the home
 * directory, the working directory and the class path entries, using the folder that holds a jar
 * instead of the jar itself. A static document base can be stored and read back.
 */
package com.pelviza.config.util;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

public class PathLocater {
	
	static URL documentBase = null;
	
	public static void setDocumentBase(URL base) {
		documentBase = base;
	} 
	
	
	public static URL getDocumentBase() {
		return documentBase;
	}
	
	public static String locateFullClassFileName(String className) {
		String fullClassFileName = null;  
		
		String path = locateFullPath(className);
    	if (path != null) {
			// Example on Unix: path "/opt/app/classes" and class "a.b.C" give
			// "/opt/app/classes/a/b/C.class"; the result is null when no entry holds the class.
			fullClassFileName = path + File.separatorChar + className.replace('.', File.separatorChar) + ".class";
    	}
    	
    	return fullClassFileName;
	}
	
	
	public static String locateFullPath(String className) {
		String classFileName = className.replace('.', File.separatorChar);
		classFileName = classFileName + ".class";
		
		String pathStr = System.getProperty("java.class.path");
		
		int i = 0;
		int npos = 0;		
		int start = 0;
		// numDirs must match the number of entries in pathStr, since the loop below takes exactly
		// that many substrings.
		int numDirs = getNumDirInClasspath(); 
		
		// Entries are split on the platform path separator.
		if (!pathStr.endsWith(File.pathSeparator)) 
			pathStr = new String(pathStr + File.pathSeparator);
		String [] pathArray = new String[numDirs];
		
		for (i = 0; i < numDirs; i++) {	
			npos = pathStr.indexOf(File.pathSeparator, start);
    		pathArray[i] = pathStr.substring(start, npos);
    		// "." is replaced by the user.dir directory before the existence check below.
    		if (pathArray[i].equals(".")) {
    			pathArray[i] = System.getProperty("user.dir");
    		}
    		start = npos + 1;
		}
		
    	File propFile = null;
    	String fullClassFileName = null;  
     	
		// Entries are tried in class path order and the first directory holding the class file
		// wins; a jar entry never matches, because the class file is looked for beneath it as if
		// it were a directory.
		for (i = 0; i < numDirs; i++) {	
    		String path = pathArray[i];	 
    		fullClassFileName = path + File.separatorChar + classFileName;
    		propFile = new File(fullClassFileName);
    		if (propFile.exists()) {
    			return path;
    		}
		}
    	
    	return null;
			
	}
	
	static int numDirInClasspath = 0;
	
	public static int getNumDirInClasspath() {
		int count=0;
		// Zero means the count has not been computed yet; the count is always at least 1, so it is
		// computed only once.
		if (numDirInClasspath == 0) {
			String pathStr = System.getProperty("java.class.path");
    	
			// Example: with ';' as separator, "a;b" has one ';' and no trailing ';', giving a
			// count of 2. An empty classpath also gives 1.
			for (int i = 0; i < pathStr.length(); i++) {
				if (pathStr.charAt(i) == File.pathSeparatorChar)
    				count++;
			}
	    
			if (!pathStr.endsWith(File.pathSeparator)) 
				count++;
	    
			numDirInClasspath = count;
		}
	
		return numDirInClasspath;
	}
	

   public static String locateFile(String resourcePath) {
	   System.out.println("Locating file " + resourcePath);
   	// Separators are converted for the filesystem search; the class loader is given the name
   	// with '/', which it expects.
   	resourcePath = resourcePath.replace('/', File.separatorChar);
	try {
		// If the class loader finds nothing, calling toString on the null URL throws, and the
		// catch below moves on to the filesystem search.
		return PathLocater.class.getResource(resourcePath.replace(File.separatorChar, '/')).toString();
	} catch (Exception e) {
		// fall thru
		System.out.println("Couldn't load from class loader. exc=" + e.getMessage());
	}
	String classPath = System.getProperty("java.class.path");
	String curDir = System.getProperty("user.dir");
	// Each prepend puts its directory ahead of the rest, so the search order is the home
	// directory, then the working directory, then the class path entries.
	if (curDir != null)
		classPath = curDir + File.pathSeparator + classPath;
	String userDir = System.getProperty("user.home");
	if (userDir != null)
		classPath = userDir + File.pathSeparator + classPath;
	System.out.println("Checking Path:" + classPath);
	StringTokenizer jarFiles = new StringTokenizer(classPath, File.pathSeparator, false);
	String curToken = null;
	while (jarFiles.hasMoreTokens()) {
		curToken = jarFiles.nextToken();
		if (curToken.endsWith(".jar")) {
			int sepIndex = curToken.lastIndexOf(File.separatorChar);
			// A jar entry is replaced by its folder, e.g. "lib/app.jar" becomes "lib" on Unix; a
			// bare jar name becomes ".".
			curToken = sepIndex >= 0 ? curToken.substring(0, sepIndex) : ".";
		}
		// if ends with File.separatorStr, don't add it again
		String curSep;
		if (curToken.endsWith("" + File.separatorChar)) {
			curSep = "";		
		} else {
				curSep = "" + File.separatorChar;
		}
    		
		String propPath = curToken + curSep + resourcePath;
		System.out.println("   Looking at: " + propPath);
		File propFile = new File(propPath);
		if (propFile.exists()) {
			return propPath;
		}
	}
    return null;		
}

	public static String getDefaultSaveFileName(String fileLeaf) {
		fileLeaf = fileLeaf.replace('/', File.separatorChar);  // in case
		String userDir = null;		
		try {			
			userDir = System.getProperty("user.home");
		} catch (Exception eSys) {
		   // fall thru
		}	
		
		if (userDir == null) {
			try {
				userDir = System.getProperty("user.dir");
			} catch (Exception eSys) {
			    // Nothing
			}
		}
		
		if (userDir == null) {
		    userDir = PathLocater.locateFullPath("com.pelviza.config.util.PathLocater");
		}
			
		// Example on Unix: home "/home/u" and leaf "cfg/a.txt" give "/home/u/Data/cfg/a.txt".
		String path = userDir 
			+ File.separatorChar + "Data" + File.separatorChar
			+ fileLeaf;
		return path;
	}

	public static void createPathToFile(String pathName) {
		File aFile = new File(pathName);
		createPathToFile(aFile);
	}
	
	public static void createPathToFile(File inputFile) {
		// Creates only the parent directories; a name with no parent does nothing, and the result
		// of mkdirs is not checked.
		File aPath = inputFile.getParentFile();
		if (aPath != null) {
			aPath.mkdirs();
		}
	}	
		
}
