package com.pelviza.config.exception;

import java.util.Locale;

/**
 * <p>
 * Defines the set of methods that a chained Throwable class must implement.
 * This class is implemented by <code>com.pelviza.config.exception.ChainedException</code> and 
 * <code>com.pelviza.config.exception.ChainedError</code>.  You may implement this by subclassing 
 * these chained classes, or by creating your own class that implements this 
 * interface.  Either way, you'll need to use the appropriate <code>ChainedHelper</code> 
 * methods in your own class by wrapping them in your own class.
 * </p>
 */
public interface ChainedThrowable {

    /**
     * Returns a localized message in the default Locale.
     * 
     * @see java.lang.Throwable#getLocalizedMessage()
     * @return A localized message in the default locale.
     */
    public String getLocalizedMessage();

    /**
     * Returns a localized message.
     * 
     * @param locale User locale
     * @return A localized message according to the user locale.
     */
    public String getLocalizedMessage(Locale locale);

    /**
     * Returns any Throwables that initially caused this ChainedThrowable.
     * 
     * @return Any Throwables that were the root causes of this ChainedThrowable.
     */
    public Throwable[] getChainedThrowables();

}
