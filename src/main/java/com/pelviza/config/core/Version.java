package com.pelviza.config.core;

import java.util.Date;

/**
 * The <code>Version</code> class contains version information
 * about the Core Library.
 */
public class Version {

    /**
     * The current version info for this Core Library.
     */
    private static VersionInfo versionInfo = null;


    /**
     * Returns the Core Library major version number.
     * <p>
     * This is the most significant integer in the version tuple,
     * i.e., the "Major" component of the X.Y.Z version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>(.<code>internal</code>)
     *
     * @return The Core Library major version number.
     *
     * @note See version.ini for the current version.
     */
    public static int getMajorVersion() {
        return getVersionInfo().getMajorVersion();
    }

    /**
     * Returns the Core Library minor version number.
     * <p>
     * This is the second integer in the version tuple,
     * i.e., the "Minor" component of the X.Y.Z version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>(.<code>internal</code>)
     *
     * @return The Core Library minor version number.
     *
     * @note See version.ini for the current version.
     */
    public static int getMinorVersion() {
        return getVersionInfo().getMinorVersion();
    }

    /**
     * Returns the Core Library revision number.
     * <p>
     * This is the third integer in the version tuple,
     * i.e., the "Revision" component of the X.Y.Z version string:
     * <p>
     * <code>major</code>.<code>minor</code>.<code>revision</code>(.<code>internal</code>)
     *
     * @return The Core Library revision number.
     *
     * @note See version.ini for the current version.
     */
    public static int getRevision() {
        return getVersionInfo().getRevision();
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
    public static int getInternalRelease() {
        return getVersionInfo().getInternalRelease();
    }

    /**
     * Returns the Core Library version in the X.Y.Z.internal version string format.
     *
     * @return The current Core Library version.
     *
     * @note See version.ini for the current version.
     */
    public static String getVersion() {
        return getVersionInfo().getVersion();
    }

    /**
     * Returns the build number of the current Core Library version.
     *
     * @return The build number of the Core Library version.
     *
     * @note See version.ini for the current build number.
     */
    public static int getBuildNumber() {
        return getVersionInfo().getBuildNumber();
    }

    /**
     * Returns the build date for the current Core Library version.
     *
     * @return The build date of the Core Library version.
     *
     * @note See version.ini for the current build date.
     */
    public static Date getBuildDate() {
        return getVersionInfo().getBuildDate();
    }

    /**
     * Returns the current Core Library version info.
     *
     * @return The current Core Library version info.
     */
    protected static VersionInfo getVersionInfo() {
        // The check and the assignment are not synchronized. Two threads that arrive here together
        // can each build a VersionInfo and read version.ini twice, and whichever assignment lands
        // last wins; both objects hold the same values when the file is unchanged. The first call
        // does file or network I/O, so it can be slow; later calls return the cached object and
        // never reload, so edits to version.ini during the run are not seen.
        if (versionInfo==null) {
            versionInfo = new VersionInfo();
        }
        return versionInfo;
    }

}
