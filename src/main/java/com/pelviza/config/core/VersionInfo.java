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
 * This class represents the version descriptor, giving the current version number of the API. 
 * It also contains the build date, build number and other information about the library release.
 */
class VersionInfo {

    /**
     * The Core Library major version.
     */
    private int versionMajor;

    /**
     * The Core Library minor version.
     */
    private int versionMinor;

    /**
     * The Core Library revision version.
     */
    private int versionRevision;

    /**
     * The Core Library internal version.
     */
    private int versionInternal;


    /**
     * The Core Library build number.
     */
    private int buildNumber;

    /**
     * The Core Library build date.
     */
    private Date buildDate;


    /**
     * The Core Library version properties filename.
     */
    private static String versionFilename = "version.ini";


    /**
     * Constructor for the VersionInfo class.
     */
    public VersionInfo() {
        // Defaults are set first so that any early return from loading leaves all numbers at 0 and
        // the build date null. This happens when no version file is found or when Properties.load
        // throws.
        initialize();
        loadVersionInfo();
    }


    /**
     * Returns the Core Library major version number.
     * <p>
     * This is the most significant integer in the version tuple,
     * i.e. the "Major" component of the X.Y.Z version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>(.<code>internal</code>)
     *
     * @return The Core Library major version number.
     *
     * @note See version.ini for the current version.
     */
    public int getMajorVersion() {
        return versionMajor;
    }

    /**
     * Returns the Core Library minor version number.
     * <p>
     * This is the second integer in the version tuple,
     * i.e. the "Minor" component of the X.Y.Z version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>(.<code>internal</code>)
     *
     * @return The Core Library minor version number.
     *
     * @note See version.ini for the current version.
     */
    public int getMinorVersion() {
        return versionMinor;
    }

    /**
     * Returns the Core Library revision number.
     * <p>
     * This is the third integer in the version tuple,
     * i.e. the "Revision" component of the X.Y.Z version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>(.<code>internal</code>)
     *
     * @return The Core Library revision number.
     *
     * @note See version.ini for the current version.
     */
    public int getRevision() {
        return versionRevision;
    }

    /**
     * Returns the Core Library internal release number.
     * <p>
     * This is the fourth and final integer in the version tuple,
     * i.e., the "Internal Release" component of the X.Y.Z.internal version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>.<code>internal</code>
     *
     * @return The Core Library internal release number if greater than 0,
     * otherwise, 0.
     *
     * @note See version.ini for the current version.
     */
    public int getInternalRelease() {
        return versionInternal;
    }

    /**
     * Returns the Core Library version in the X.Y.Z.internal version string format.
     *
     * @return The current Core Library version.
     *
     * @note See version.ini for the current version.
     */
    public String getVersion() {
        String version = ""+versionMajor+"."
                + versionMinor+"."
                + versionRevision;
        if (versionInternal>0)
            version += "."+versionInternal;
        return version;
    }

    /**
     * Returns the build number of the current Core Library version.
     *
     * @return The build number of the Core Library version.
     *
     * @note See version.ini for the current build number.
     */
    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Returns the build date for the current Core Library version.
     *
     * @return The build date of the Core Library version.
     *
     * @note See version.ini for the current build date.
     */
    public Date getBuildDate() {
        return buildDate;
    }

    /**
     * Loads version properties from the Core Library's
     * version.ini file.
     */
    protected void loadVersionInfo() {
        Properties props;
        // The stream is never closed after loading, on either the success path or the failure
        // path.
        InputStream in = openVersionInfo();
        if (in==null)
            return;
        try {
            props = new Properties();
            props.load(in);
        } catch (Exception e) {
            SystemLog.debug("Unable to load version properties", e);
            return;
        }

        // These parses sit outside the try block. A non-numeric value in the file throws
        // NumberFormatException out of the constructor, so Version.getVersionInfo fails and
        // versionInfo stays null. Fields assigned before the bad line keep their values in the
        // object being built, but that object is never returned.
        versionMajor = Integer.parseInt(props.getProperty("app.version.major", "0"));
        versionMinor = Integer.parseInt(props.getProperty("app.version.minor", "0"));
        versionRevision = Integer.parseInt(props.getProperty("app.version.revision", "0"));
        versionInternal = Integer.parseInt(props.getProperty("app.version.internal", "0"));
        buildNumber = Integer.parseInt(props.getProperty("app.build.number", "0"));
        // Build date is MMDDYYYY, build time is HHMMSS
        String buildDateString = props.getProperty("app.build.date", "00000000");
        // The date must have at least 8 characters and the time at least 6, or substring throws
        // StringIndexOutOfBoundsException. With the defaults "00000000" and "000000", month 0
        // becomes -1 and day 0 and year 0 are passed on, and the deprecated Date constructor
        // normalizes these leniently, giving a date in year -1 or earlier rather than failing.
        // Example: "03152010" with "143005" gives 15 March 2010, 14:30:05, in the local time zone.
        int month = Integer.parseInt(buildDateString.substring(0,2));
        int day = Integer.parseInt(buildDateString.substring(2,4));
        int year = Integer.parseInt(buildDateString.substring(4,8));
        String buildTimeString = props.getProperty("app.build.time", "000000");
        int hour = Integer.parseInt(buildTimeString.substring(0,2));
        int minute = Integer.parseInt(buildTimeString.substring(2,4));
        int second = Integer.parseInt(buildTimeString.substring(4,6));
        buildDate = new Date(year-1900,month-1,day,hour,minute,second);
    }

    /**
     * Opens the Core Library version properties file
     * either from the local filesystem (local saves) or
     * through the document base or class loader (jar libraries).
     * 
     * @return InputStream of version.ini or null if
     * the file cannot be opened.
     */
    protected InputStream openVersionInfo() {
        InputStream in = null;

        try {
            // Attempt to load version file from local filesystem:
            String filename = PathLocater.getDefaultSaveFileName(versionFilename);
            // Lookup order: the local save file first, then the document base URL, then the class
            // loader resource; the first source that opens wins. Only FileNotFoundException moves
            // on to the next source; any other error returns null and no further source is tried.
            return new FileInputStream(filename);
        } catch (FileNotFoundException e) {
            // ignore, will try to open through the document base or class loader
        } catch (Exception e) {
            SystemLog.debug("Unable to load version file '"+versionFilename
                    +"' from web file system", e);
            return null;
        }

        // An IOException from the URL falls through to the class loader. When the document base is
        // null, this step is skipped without error.
        try {
            // Attempt to load version file from server:
            if (PathLocater.getDocumentBase()!=null)
                return new URL(PathLocater.getDocumentBase(), versionFilename).openStream();
        } catch (IOException e) {
            // ignore, will try the class loader next
        } catch (Exception e) {
            SystemLog.debug("Unable to load version file '"+versionFilename
                    +"' from JAR library", e);
            return null;
        }

        try {
            // Attempt to open version file relative to Core Library JAR
            URL url = this.getClass().getClassLoader().getResource(versionFilename);
            // A missing resource returns null, and loadVersionInfo then keeps the defaults set by
            // initialize.
            if (url==null)
                return null;
            in = url.openStream();
        } catch (Exception e) {
            SystemLog.debug("Unable to load version file '"+versionFilename
                    +"' from local file system", e);
            return null;
        }

        return in;
    }

    /**
     * Initializes all private member variables.
     */
    protected void initialize() {
        versionMajor = 0;
        versionMinor = 0;
        versionRevision = 0;
        versionInternal = 0;
        buildNumber = 0;
        buildDate = null;
    }

}
