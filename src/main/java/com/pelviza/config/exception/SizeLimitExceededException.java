package com.pelviza.config.exception;

import com.pelviza.config.util.LocalizableMessage;

import java.io.Serializable;

/**
 * <p>
 * The <code>SizeLimitExceededException</code> is thrown when an operation results in some
 * data collection exceeding a predefined limit
 * </p>
 */
public class SizeLimitExceededException extends ConfigChainedException {

    /**
     * Creates a <code>SizeLimitExceededException</code> object using the
     * <code>LocalizableMessage</code> as the description.
     * 
     * @param locMsg the Localizable description of <code>this</code> 
     * exception
     * @param rootCauses root causes of <code>this</code> exception
     * @param report true if the exception is an unexpected
     * reportable condition.
     */
    public SizeLimitExceededException
    ( LocalizableMessage locMsg
    , Throwable[] rootCauses
    , boolean report ) {
        // locMsg must be non-null, because ChainedHelper throws IllegalArgumentException when it
        // is null.
        super(locMsg, rootCauses, report);
    }
    
    /**
     * Creates a <code>SizeLimitExceededException</code> object using a string
     * as a resource bundle name and a key in the referenced bundle as the 
     * description.
     * 
     * @param bundleName Resource bundle name
     * @param messageKey Message key
     * @param messageParams Parameters to be inserted into the localized message
     * @param rootCauses root causes of <code>this</code> exception
     * @param report true if the exception is an unexpected
     * reportable condition.
     * 
     * @see #getLocalizedMessage(Locale)
     */
    public SizeLimitExceededException
    ( String bundleName
    , String messageKey
    , Serializable[] messageParams 
    , Throwable[] rootCauses
    , boolean report ) {
        // The bundle and key are not checked here, so a missing bundle or key surfaces only when
        // the localized text is read.
        super(bundleName, messageKey, messageParams, rootCauses, report);
    }

}
