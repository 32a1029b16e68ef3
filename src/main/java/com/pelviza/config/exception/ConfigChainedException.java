package com.pelviza.config.exception;

import com.pelviza.config.util.LocalizableMessage;

import java.io.Serializable;

/**
 * <p>
 * Amplifies Java's default Exception class by adding the ability to chain 
 * root causes.
 * </p>
 * <p>
 * Use this Exception class in cases where you would like to 
 * persist any known underlying Exceptions.  Using this class over the
 * standard java.lang.Exception class allows you to attach any potentially
 * useful Exception to your own exception class, and gives you a way to ask for
 * each one so that you can make sense of the situation.
 * </p>
 */
public class ConfigChainedException extends ChainedException {

    /**
     * Create a ConfigChainedException with a localized, detailed String containing how
     * to potentially reproduce the error.<br>
     * <br>
     * The ResourceBundle should replace any {0}, {1}, etc placeholders in the message.
     * Any non-null Throwables in <code>rootCauses</code> are kept as root causes,
     * in the order given.
     *
     * @param locMsg This object must be non-null and contain the Throwable's messages.
     * The Throwable's text will be obtained from this object.
     * @param rootCauses Any Throwables passed in will be added as root causes.
     * @param report Specifies if this throwable should be reported or not.
     */
    public ConfigChainedException(LocalizableMessage locMsg, Throwable[] rootCauses, boolean report) {
        // locMsg must be non-null, because ChainedHelper throws IllegalArgumentException at
        // construction when it is null. Null root causes are silently dropped.
        super(locMsg, rootCauses, report);
    }

    /**
     * Create a ConfigChainedException with a localized, detailed String containing how to
     * potentially reproduce the error.<br>
     * <br>
     * The String message should replace any {0}, {1}, etc placeholders in the
     * Error's message. Any non-null Throwables in <code>rootCauses</code> are kept
     * as root causes, in the order given. A subclass wrapping a caught Throwable
     * can call its super constructor in the form...
     * </p>
     * <p><code>
     * try {...}<br>
     * catch(Throwable x)<br>
     * <span class="spaces">{<br>
     * <span class="spaces">super(bundleName, messageKey, messageParams, ChainedHelper.getChainedThrowables(x), report);</span><br>
     * }
     * </code>
     * </p>
     *
     * @param bundleName must have a matching .properties file in the classpath.
     * The name is the base name.
     * @param messageKey is the key to the properties file unique to the error message.
     * @param messageParams The ResourceBundle should replace any {0}, {1}, etc placeholders
     * in the message.
     * @param rootCauses Any Throwables passed in will be added as root causes.
     * @param report Specifies if this throwable should be reported or not.
     *
     * @see #getLocalizedMessage(Locale)
     */
    public ConfigChainedException
    (String bundleName,
     String messageKey,
     Serializable[] messageParams,
     Throwable[] rootCauses,
     boolean report) {
        // The LocalizableMessage is built in ChainedException with a null fourth argument, so the
        // bundle and key are resolved only when the text is requested.
        super(bundleName, messageKey, messageParams, rootCauses, report);
    }
    
}
