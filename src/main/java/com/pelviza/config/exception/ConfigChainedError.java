package com.pelviza.config.exception;

import com.pelviza.config.util.LocalizableMessage;

import java.io.Serializable;

/**
 * <p>
 * Amplifies Java's default Error class by adding the ability to chain 
 * root causes.
 * </p>
 *
 * <p>
 * Use this Error class in cases where you would like to 
 * persist any known underlying errors.  Using this class over the
 * standard java.lang.Error class allows you to attach any potentially
 * useful Errors to your own error class, and gives you a way to ask for
 * each one so that you can make sense of the situation.  
 * </p>
 */
public class ConfigChainedError extends ChainedError {

    /** 
     * Create a ChainedError with a localized, detailed String containing how
     * to potentially reproduce the error.<br>
     * <br>
     * The ResourceBundle should replace any {0}, {1}, etc placeholders in the message.
     * Any non-null Throwables in <code>rootCauses</code> are kept as root causes,
     * in the order given.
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
    public ConfigChainedError
    ( String bundleName
    , String messageKey
    , Serializable[] messageParams 
    , Throwable[] rootCauses
    , boolean report ) {
        // The report flag is passed up unchanged. This class adds no state or behaviour of its own
        // beyond the ChainedError type.
        super(bundleName, messageKey, messageParams, rootCauses, report);
    }
    
    /**
     * Create a ChainedError with a localized, detailed String containing how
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
    public ConfigChainedError
    ( LocalizableMessage locMsg
    , Throwable[] rootCauses
    , boolean report ) {
        // locMsg must be non-null, because ChainedHelper throws IllegalArgumentException at
        // construction when it is null.
        super(locMsg, rootCauses, report);
    }
    
}
