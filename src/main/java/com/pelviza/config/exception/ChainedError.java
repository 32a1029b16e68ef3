package com.pelviza.config.exception;

import com.pelviza.config.util.LocalizableMessage;

import java.io.Serializable;
import java.util.Locale;

/**
 * <p>
 * Amplifies Java's default Error class by adding the ability to chain 
 * root causes.
 * </p>
 * <p>
 * Use this Error class in cases where you would like to 
 * persist any known underlying errors.  Using this class over the
 * standard java.lang.Error class allows you to attach any potentially
 * useful Errors to your own error class, and gives you a way to ask for
 * each one so that you can make sense of the situation.  
 * </p>
 */
public class ChainedError extends Error implements ChainedThrowable {

    /**
     * Every override below forwards to this helper, so its state is fixed at construction and the
     * super Error is never given a message or cause of its own.
     */
    private final ChainedHelper delegate;
    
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
    public ChainedError
    ( LocalizableMessage locMsg
    , Throwable[] rootCauses
    , boolean report ) {
        // All message text and root causes live in the helper, and it throws
        // IllegalArgumentException on a null locMsg, so a null message fails at construction
        // rather than when the text is read later.
        delegate = new ChainedHelper(this, locMsg, rootCauses, report);
    }

    /**
     * Create a ChainedError with a localized, detailed String containing how to 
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
    public ChainedError
    ( String bundleName
    , String messageKey
    , Serializable[] messageParams 
    , Throwable[] rootCauses
    , boolean report ) {
        // The fourth LocalizableMessage argument is passed as null here. Callers who need to set
        // it must build the LocalizableMessage themselves and use the other constructor.
        delegate = new ChainedHelper(this, new LocalizableMessage(bundleName, messageKey, messageParams, null), rootCauses, report);
    }
    
    /**
     * Returns a localized message in the default locale.  For additional
     * information, see the <code>{@link com.pelviza.config.util.LocalizableMessage#getLocalizedText(Locale)}</code> 
     * method.
     * 
     * @return A localized message in the default locale.
     */
    public String getLocalizedMessage() {
        return delegate.getLocalizedMessage();
    }

    /**
     * Returns a localized message.  For additional information, see the 
     * <code>getLocalizedMessage(Locale)</code> method in <code>ChainedHelper</code>.
     * 
     * @param locale User locale
     * @return A localized message according to the user locale.
     */
    public String getLocalizedMessage( Locale locale ) {
        return delegate.getLocalizedMessage(locale);
    }
    
    /**
     * Returns any Throwables that initially caused this Throwable.  
     * 
     * @return Any Throwables that were the root causes of this Throwable.
     */
    public Throwable[] getChainedThrowables() {
        // This returns the helper's own array, which has null causes already removed. It may be
        // empty, but it is never null.
        return delegate.getChainedThrowables();
    }

    /**
     * The ChainedThrowable's fallback message is returned here.
     * 
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage() {
        // getMessage returns the fallback text, not the localized text, so logs and
        // printStackTrace show the same string whatever the default locale is.
        return delegate.getFallbackMessage();
    }
    
    
    
}
