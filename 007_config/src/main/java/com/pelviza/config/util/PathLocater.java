package com.pelviza.config.util;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

public class PathLocater {

	/**
	 * This count is cached once it is nonzero. Changes to java.class.path after the first call are
	 * not seen.
	 */
	static int numDirInClasspath=0;

	/**
	 * returns the full locatin of the class file, 
	 * 
	 * @param fullyQualifiedPathGivenToJVM = you should send in the same parameter you had passed into the JVM
	 * @return null is it isn't a loose file (e.g. it is in a jar) the full path otherwise
	 */
	public static String locateFullClassFileName( String fullyQualifiedPathGivenToJVM )
	{
		String retval=null, tmpstr;
		
		tmpstr= locateFullPath( fullyQualifiedPathGivenToJVM ); 
		
		if ( tmpstr != null )
		{
			// Example: "a.B" with base "/x" gives "/x/a/B.class".
			retval = tmpstr+File.separatorChar +
				fullyQualifiedPathGivenToJVM.replace('.',File.separatorChar) + ".class"; 
		}
		
		return retval;
	}


	/**
	 * returns the full path to the class if it isn't in jar
	 * otherwise it returns null
	 * 
	 * @param fullyQualifiedPathGivenToJVM = you should send in the same parameter you had passed into the JVM
	 * @return null is it isn't a loose file (e.g. it is in a jar) the full path otherwise
	 */
	public static String locateFullPath( String fullyQualifiedPathGivenToJVM )
	{
		String filename, pathToCheck, basePath, retval=null; 
		
		filename =  fullyQualifiedPathGivenToJVM.replace('.', File.separatorChar)
						+ ".class"; 
		pathToCheck = System.getProperty( "java.class.path" );
		
		// The directory count comes from the cache, so it must match the current class path.
		// Otherwise the split below can run out of separators.
		int numDir = getNumDirInClasspath();

		//split up the dirs
		if ( pathToCheck.endsWith( File.pathSeparator ) == false )
			pathToCheck = new String( pathToCheck + File.pathSeparator);
		
		// The class path is split on the platform path separator.
		String dirs[] = new String[numDir];
		int index=0;
		for ( int i=0; i<numDir; i++)
		{
			int index2 = pathToCheck.indexOf( File.pathSeparator, index );
			dirs[i] = pathToCheck.substring( index, index2);

			//if it is the local directory "." then use the current working directory instead
			if ( dirs[i].equals(".") )
				dirs[i]= System.getProperty("user.dir");
			index = index2+1;
		}

		for ( int i=0; i<numDir; i++)
		{

			basePath = dirs[i];
			pathToCheck = basePath + File.separatorChar + filename;
			
			File f = new File( pathToCheck );
			if ( f.exists() == true )
			{
				// The first class path directory that holds the class file wins. Directories are
				// searched in class path order.
				retval = basePath;
				break;
			}
		}
		
		return retval;		
	}

	/**
	 * get the number of directories in the paths
	 */
	public static int getNumDirInClasspath()
	{
		if ( numDirInClasspath == 0 )
		{
			String pathToCheck = System.getProperty( "java.class.path" );
			// for each path separator that you find increase the count
			int tmp = pathToCheck.length();

			// Example with ';' as separator: "a;b" counts one ';' and adds one for no trailing ';',
			// giving 2. "a;b;" also gives 2.
			for ( int i=0; i<tmp; i++)
			{
				if ( pathToCheck.charAt(i) == File.pathSeparatorChar )
					numDirInClasspath++;
			}

			//if it doesn't end with a path separator increase it by one
			if ( pathToCheck.endsWith( File.pathSeparator ) == false )
				numDirInClasspath++;
		}
		
		return numDirInClasspath;
	}


	/**
	 *	returns the full path to the file
	 *
	 *  @param		file		the file to locate
	 */
    public static String locateFile( String file )
	{
		System.out.println("Locating file "+ file);
		String returnPath = null;
		// change the base to make it what the user wants
		file = file.replace('/', File.separatorChar );
		
		try
		{
			// getResource returns null when not found. The resulting NullPointerException is what
			// sends control to the file-system search below.
			URL url = PathLocater.class.getResource(file.replace(File.separatorChar, '/'));
			returnPath = url.toString();
		}
		catch ( Exception e )
		{
			System.out.println("Couldn't load from class loader. exc=" + e.getMessage() );
			String classpath = System.getProperty("java.class.path");
			// first check the user current directory, which may have the jar
			String workingDir = System.getProperty("user.dir");
			if (workingDir != null)
				classpath = workingDir + ";" + classpath;
			// now check the user home directory
			String userHome = System.getProperty("user.home");
			if (userHome != null)
				classpath = userHome + ";" + classpath;
			System.out.println("Checking Path:" + classpath);
			StringTokenizer tok = new StringTokenizer(classpath, ";", false);
			while (tok.hasMoreTokens() == true)
			{
				// to get the full directory, in case, the jar name is part of the value
				// please note, the System.getProperty("java.class.path") will include
				// the name of the jar in the places it is located so I need to remove that
				String path = tok.nextToken();
				if (path.endsWith(".jar") == true)
					path = (path.lastIndexOf(File.separatorChar) < 0) ? "." : path.substring(0, path.lastIndexOf(File.separatorChar));
				if (path.endsWith(File.separatorChar + "") == false)
					path += File.separatorChar;
				path += file;
				System.out.println("   Looking at: " + path );
				if (new File(path).exists() == true)
				{
					returnPath = path;
					break;
				}
			}
		}
		
		return returnPath;
	}


    public static String getDefaultSaveFileName( String relativePathName )
    {
        String fqFilename, basePath;
        
        // make it the correct type
        relativePathName = relativePathName.replace( '/', File.separatorChar );

        // decide on the location of the file      
        basePath = null;
        // Each fallback is tried only when the previous base is null. The last one can also be
        // null, which gives a path starting with "null".
        try
        {
            basePath = System.getProperty("user.home");
        }
        catch (Exception e)
        {
        }
           
        if ( basePath == null )
        {
            try
            {
                basePath = System.getProperty("user.dir");
            }
            catch ( Exception e1 )
            {
            }
        }
        
        if ( basePath == null )
        {
			basePath = PathLocater.locateFullPath("com.pelviza.config.util.PathLocater");
        }
        
        // Example: home "/h" and "cfg/a.ini" give "/h/Data/cfg/a.ini" on a '/' platform.
        fqFilename = basePath + File.separatorChar + "Data" + File.separatorChar +
            relativePathName;
        
        return fqFilename;
    }
    

    /**
     * creates the path to the shell file name if the dirs don't 
     * already exists.  It is best practice to put this path inside a try/catch since
     * this path may not be where you actually want the file to get saved...it is a best
     * guess approach.
     * @param fqfilename is the fully qualified file name
     */
    public static void createPathToFile( String fqfilename )
    {
        createPathToFile( new File(fqfilename) );
    }

    /**
     * creates the path to the shell file name if the dirs don't 
     * already exists.  It is best practice to put this path inside a try/catch since
     * this path may not be where you actually want the file to get saved...it is a best
     * guess approach.
     * @param fqfilename is the file
     */
    public static void createPathToFile( File fqfilename )
    {
        File parent = fqfilename.getParentFile();
        if ( parent != null ) 
        {
            // mkdirs returns false on failure without throwing. Callers see any problem only when
            // they write the file.
            parent.mkdirs();
        }
        return;
    }


}
