package com.pelviza.config.core;

import com.pelviza.config.util.PathLocater;
import com.pelviza.config.util.SystemLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

/**
 * The Version class is a singleton used to extract version properties.
 * <p>
 * The application's version and build number properties are read from a
 * version file (by default "version.ini"). Missing values default to zero.
 */
public class Version  {

    public static final String DEFAULT_VERSION_FILE  = "version.ini";
            
    private static Version self = null;
    private String versionFile = null;
    

    private int versionMajor;
    private int versionMinor;
    private int versionRevision;
    private int versionInternal;

    private int buildNumber;
    private Date buildDate;

    /**
     * Get the version object for the specified properties file.
     */
    public static Version getVersion( String vFile ) {
        if( vFile == null ) {
            vFile = DEFAULT_VERSION_FILE;
        }
        // Only one Version is cached; asking for a different file replaces it, so alternating
        // files re-read each time.
        if( self == null || !self.versionFile.equals( vFile )) {
            self = new Version( vFile );
        }
        
        return self;
    }

    /**
     * Get the major version number.
     */
    public int getMajorVersion() {
        return versionMajor;
    }

    /**
     * Get the minor version number.
     */
    public int getMinorVersion() {
        return versionMinor;
    }

    /**
     * Get the revision number.
     */
    public int getRevision() {
        return versionRevision;
    }

    /**
     * Get the internal release number.
     */
    public int getInternalRelease() {
        return versionInternal;
    }

    /**
     * Returns a formatted version string. The format of the version string is
     * <code>&lt;major&gt;.&lt;minor&gt;.&lt;revision&gt;[.&lt;internal]</code>
     * . The internal release number is only appended if non-zero.
     */
    public String getVersionString() {
        String verStr = "" + versionMajor + "." + versionMinor+ "." + versionRevision;
        if( versionInternal > 0 ) {
            verStr += "." + versionInternal;
        }
        return verStr;
    }

    /**
     * Get the build number.
     */
    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Get the date of the build.
     */
    public Date getBuildDate() {
        return buildDate;
    }

    private Version( String versionFile ) {
        this.versionFile = versionFile;
        initialize();
        loadVersionInfo();
    }

    /*
     * Initialize the version information with default values.
     */
    private void initialize() {
        versionMajor = 0;
        versionMinor = 0;
        versionRevision = 0;
        versionInternal = 0;
        buildNumber = 0;
        buildDate = null;
    }

    /*
     * Load the version information from the properties file. If missing the
     * class defaults will be used.
     */
    private void loadVersionInfo() {
        Properties prop = null;
        InputStream in = openVersionInfo();
        if( in == null ) {
            // With no file found, every field keeps the zero defaults and buildDate stays null.
            return;
        }
        try {
            prop = new Properties();
            prop.load( in );

        } catch( Exception e ) {
            SystemLog.debug("Unable to load version properties", e);

            return;
        }

        String tmp;
        // Version Info

        versionMajor = Integer.parseInt( prop.getProperty( "app.version.major", "0" ));
        versionMinor = Integer.parseInt( prop.getProperty( "app.version.minor", "0" ));
        versionRevision = Integer.parseInt( prop.getProperty( "app.version.revision", "0" ));
        versionInternal = Integer.parseInt( prop.getProperty( "app.version.internal", "0" ));

        // Build Info

        buildNumber = Integer.parseInt( prop.getProperty( "app.build.number", "0" ));

        // The build date is expected as ddMMyyyy and the time as HHmmss; a shorter or non-numeric
        // value throws from substring or parseInt.
        tmp = prop.getProperty( "app.build.date", "00000000" );
        
        int dd = Integer.parseInt(tmp.substring( 0, 2 ));
        int mm = Integer.parseInt(tmp.substring( 2, 4 ));
        int yyyy = Integer.parseInt(tmp.substring( 4, 8 ));

        tmp = prop.getProperty( "app.build.time", "000000" );
        int hh = Integer.parseInt(tmp.substring( 0, 2 ));
        int mn = Integer.parseInt(tmp.substring( 2, 4 ));
        int ss = Integer.parseInt(tmp.substring( 4, 6 ));

        // The deprecated Date constructor takes year minus 1900 and a zero-based month; for
        // example, "25122020" gives year 120 and month 11. The all-zero defaults roll over to a
        // date in year 0 rather than failing.
        buildDate = new Date( yyyy-1900, mm-1, dd, hh, mn, ss ); 
    }

    /*
     * Attempts to locate the version info and return it as an InputStream.
     */
    protected InputStream openVersionInfo() {
        InputStream in = null;
        String versionPath = null;

        // Lookup order: the default save location, then the document base URL, then the class
        // path.
        try {
            //
            // Look for the version file at the default save location
            //
            
            versionPath = PathLocater.getDefaultSaveFileName( this.versionFile );
            in = new FileInputStream( versionPath );
        } catch( FileNotFoundException e ) {
            //
            // Try to load the file from the document base using a URL.
            //
            try {
                if( PathLocater.getDocumentBase() != null ) {
                    URL url = new URL( PathLocater.getDocumentBase(), this.versionFile );
                    in = url.openStream();
                }
            } catch( IOException ex ) {
            } catch( Exception ex ) {
                SystemLog.debug("Unable to load version file '" + this.versionFile + "' from JAR library", ex);
                return null;
            }

            // Failing that try to load the file from the class path.
            if( in == null ) {
                try {
                	URL url = getClass().getClassLoader().getResource( this.versionFile );
                	if( url == null ) {
                		return null;
                	}
                    in = url.openStream();
                } catch( Exception ex ) {
                    SystemLog.debug("Unable to load version file '" + this.versionFile + "' from local file system", ex);
                    return null;
                }
            }
        } catch( Exception e ) {
            SystemLog.debug("Unable to load version file '" + this.versionFile + "' from web file system", e);
            return null;
        }
        return in;
    }
}
