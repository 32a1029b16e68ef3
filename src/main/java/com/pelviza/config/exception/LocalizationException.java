package com.pelviza.config.exception;

/**
 * A generic exception to be thrown to indicate an error in localization, such
 * as a reference to a resource bundle that doesn't exist or a reference to an
 * unknown key in that resource bundle.
 */
public class LocalizationException extends Exception {

    /**
     * The name of the resource bundle that could not be accessed or doesn't 
     * exist.
     */
    public String resourceBundleName;
    
    /**
     * The key that could not be accessed within a resource bundle or a key that
     * is unknown.
     */
    public String key;
    
    /**
     * Creates a new LocalizationException with error message <code>message</code>.
     * 
     * @param message The error message.
     * @param bundleName The name of the resource bundle that could not be 
     * found or cannot be accessed.
     * @param keyName The name of the key that could not be found in the 
     * resource bundle.
     * @param shouldReport Whether the exception should be reported.
     */
    public LocalizationException(String message, String bundleName, String keyName, boolean shouldReport) {
        // shouldReport is accepted but not stored. Unlike the chained classes, this exception
        // keeps a plain String message and no root causes.
        super(message);
        // Both fields are public and not final, so either may be null or be reassigned after the
        // exception is thrown.
        resourceBundleName = bundleName;
        key = keyName;
    }
    
}
