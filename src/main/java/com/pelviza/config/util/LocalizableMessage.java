/*
 * Holds a resource bundle name, a key and an argument list so the message text can be produced
 * later for whichever locale a reader needs. The constructor validates its input, stores each
 * argument as a MarshalledObject, records the locale, and formats a fallback text in that locale
 * right away, or a diagnostic string if formatting fails. getLocalizedText unmarshals fresh copies
 * of the arguments and hands them to localize, which looks up the bundle entry, localizes nested
 * messages and applies MessageFormat; any failure returns the fallback. writeObject and readObject
 * carry the transient fallback ahead of the default fields.
 */
package com.pelviza.config.util;

import com.pelviza.config.exception.LocalizationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Simple class that delays the localizing of a message until the locale is known.
 * This allows us to log one message even to logs that support multiple languages.
 *
 * Text replacement and text localization objects must be Serializable
 *
 */
public final class LocalizableMessage
       implements java.io.Serializable, Cloneable
{
    private String         resourceKey;
    private MarshalledObject[]replacementText;
    private String         rsrcBundleName;
    private java.util.Locale originalLocale;
    private transient String fallbackMessage;


    /**
     * SystemLog (Server Side) constructor
     * resourceBundle key and resource bundle names must be non-null and non-empty
     */
    public LocalizableMessage (String resourceBundle,
                               String resourceKey,
                               Serializable[] replacementText,
                               java.util.Locale locale)
    {
        // The null checks come before the length checks so the empty-string test cannot throw; a
        // null argument array is allowed and means no arguments, but null elements are rejected.
        if (resourceKey == null || resourceBundle == null) {
            throw new NullPointerException ("Message key or rsrcrBundleName is null");
        }
        if (resourceKey.length () == 0 || resourceBundle.length () == 0) {
            throw new IllegalArgumentException ("Message key and rsrcBundleName must be provided");
        }
        if (replacementText != null) {
            // make sure we have no null entries to cause NullPointerException
            for (int i=0; i<replacementText.length; i++) {
                if (replacementText[i] == null) {
                    throw new NullPointerException ("ReplacementText[" + i + "] == null");
                }
            }
        }

        // The index is declared outside the try so the error can name the argument whose
        // serialization failed.
        int i=0;
        try{
        // Each MarshalledObject serializes its argument now, so a non-serializable argument fails
        // here and later changes to the caller's objects do not alter the message.
        this.replacementText = new MarshalledObject[ replacementText != null ? replacementText.length : 0 ];
        for( ; i < this.replacementText.length; i++ )
            this.replacementText[i] = new MarshalledObject (replacementText[i]);
        } catch (java.io.IOException ioe) {
            throw new IllegalArgumentException ("Marshalling ReplacementText failed. index: " + i + " Exception: " + ioe);
        }

        this.originalLocale = locale != null ? locale : java.util.Locale.getDefault();
        this.resourceKey = resourceKey;
        this.rsrcBundleName = resourceBundle;

        /* generate a backup english...fallback for the message. Serialization has
        ** trouble with a MissingResouceException so we have to replicate the error.
        ** If we get null for the fallbackMessage it is better than not constructing
        ** the object.
        */
        try {
            // The fallback is formatted from the caller's own array, not from the marshalled
            // copies, and localize replaces any nested LocalizableMessage element of that array
            // with its text.
            this.fallbackMessage = localize (resourceBundle, resourceKey, replacementText, originalLocale);
        }
        catch(ThreadDeath e)
        {
            // ThreadDeath is rethrown so that stopping the thread is not swallowed by the
            // Throwable catch below.
            throw e;
        }
        catch (Throwable ex) {
            // For key "X", bundle "B" and arguments {"a", 3}, this builds "Error: Message 'X' was
            // issued but it was not found in local resource bundle 'B'. : a: 3".
            StringBuilder message = new StringBuilder ("Error: Message '" + resourceKey + "' was issued but it was not found in local resource bundle '" + resourceBundle + "'. ");

            if (replacementText != null) {
                for (int count=0; count<replacementText.length; count++) {
                    message.append (": ");
                    try {
                        message.append (replacementText[count]);
                    }
                    catch(ThreadDeath e)
                    {
                        throw e;
                    }
                    catch (Throwable t) {
                        // An argument whose toString throws is shown as "??" so the fallback is
                        // still built.
                        message.append ("??");
                    }
                }
            }
            this.fallbackMessage = message.toString() ;
        }
    }



    /**
     * return the localized text for the specified locale.
     * if the text cannot be generated, the fallback text
     * generated in the constructor will be returned
     */
    public String getLocalizedText (java.util.Locale locale)
    {
        locale = locale == null ? java.util.Locale.getDefault() : locale;
        String result = null;

		try {
			// unmarshall the substitution text
			Serializable[] replacements = new Serializable[replacementText.length];
			// get deserializes a new copy on every call, so localize may overwrite elements of
			// this array without touching the stored arguments.
			for (int i = 0; i < replacements.length; i++) {
				replacements[i] = (Serializable) replacementText[i].get();
			}
			result = localize (rsrcBundleName, resourceKey, replacements, locale);
		}
		catch (Throwable e) {}

        // Any failure while unmarshalling or formatting leaves result null, and then the fallback,
        // made in the constructor or read back with the object, is returned.
        return( result != null ? result : fallbackMessage );
    }



    public java.util.Locale getOriginalLocale ()
    {
        return originalLocale;
    }

    public String getResourceKey ()
    {
        return resourceKey;
    }

    public MarshalledObject[] getReplacementText ()
    {
        return replacementText;
    }

    public String getResourceBundleName () {
        return rsrcBundleName;
    }

    public String getFallbackMessage ()
    {
        return fallbackMessage;
    }


    public String toString ()
    {
        String newLine = System.getProperty ("line.separator");
        final StringBuilder buf = new StringBuilder (this.getClass().getName() + "Values: " + newLine);
        buf.append ("\t originalLocale:   " + this.getOriginalLocale () + newLine);
        buf.append ("\t key:              " + this.getResourceKey () + newLine);
        buf.append ("\t resource bundle:  " + this.getResourceBundleName () + newLine);
        buf.append ("\t fallback message: " + this.getFallbackMessage() + newLine);

        MarshalledObject[] replacements = this.getReplacementText();
        buf.append ("\t Replacement Text " + newLine);
        // An object built by the constructor always has an array here, empty when no arguments
        // were given.
        if (replacements.length == 0) {
            buf.append ("\t\t NONE" + newLine);
        } else {
            for (int i=0; i<replacements.length; i++) {
                try {
                    buf.append ("\t\t replacement text[" + i + "]: " + replacements[i].get() + newLine);
                }
				catch(ThreadDeath e)
				{
					throw e;
				}
				catch (Throwable e) {
                    buf.append ("\t\t replacement text[" + i + "]: ERROR RETRIEVING" + newLine);
                }
            }
        }

        // The localized line uses the default locale.
        buf.append ("\t Localized Message: " + this.getLocalizedText (null));

        buf.append (newLine + newLine);
        return buf.toString();
    }


    protected String localize (String resourceBundleName,
                               String resourceKey,
                               Serializable[] args,
                               Locale locale)
                        throws LocalizationException
    {
        Object rsrc = null;

        try {
            // A missing bundle or key makes getBundle or getObject throw, and each such failure is
            // reported as a LocalizationException naming the bundle, key and locale.
            ResourceBundle resourceBundle = ResourceBundle.getBundle (resourceBundleName, locale);
            rsrc = resourceBundle == null ? null : resourceBundle.getObject (resourceKey);
        }
        catch (Throwable t) {
            throw new LocalizationException (
                "Unable to localize text." +
                " ResourceBundle: " + resourceBundleName +
                " key: " + resourceKey +
                " locale: " + locale +
                "original Throwable: " + t,
                resourceBundleName,
                resourceKey, true);
        }

        if (rsrc == null) {
            throw new MissingResourceException ("Resource not found",
                                                resourceBundleName, resourceKey);
        }
        MessageFormat formatter = null;
        // A String entry is compiled as a pattern for the target locale, a stored MessageFormat is
        // used as it is, and any other type is rejected.
        if (rsrc instanceof String) {
            formatter  = new MessageFormat ((String)rsrc, locale);
        }
        else if (rsrc instanceof MessageFormat) {
            formatter = (MessageFormat)rsrc;
        }
        else {
            throw new LocalizationException (
                "Resource retrieved from ResourceBundle is not a String or MessageFormat." +
                "  ResourceBundle: " + resourceBundleName +
                " key: " + resourceKey +
                " locale: " + locale +
                " resourceType: " + rsrc.getClass().getName(),
                resourceBundleName, resourceKey, true);
        }



        StringBuffer   buf = new StringBuffer ();
        formatter.setLocale (locale);
        try {
            if (args != null) {
                for (int i=0; i<args.length; i++) {
                    // Nested messages are localized into the same locale first so their text fills
                    // the placeholder; the element is replaced in the array that was passed in.
                    if (args[i] instanceof LocalizableMessage) {
                        LocalizableMessage cmsg = (LocalizableMessage) args[i];
                        /* help the GC out by nulling our reference */
                        args[i] = null;
                        args[i] = cmsg.getLocalizedText (locale);
                    }
                }
            }

            // With a null argument array, MessageFormat leaves placeholders such as {0} as they
            // are in the output; a pattern error or an argument type mismatch becomes a
            // LocalizationException.
            formatter.format (args, buf, new FieldPosition (0));
        }
        catch(ThreadDeath e)
        {
            throw e;
        }
        catch (Throwable t) {
            throw new
                LocalizationException ("Message Format failed" +
                                       " ResourceBundle: " + resourceBundleName +
                                       " key: " + resourceKey +
                                       " locale: " + locale +
                                       "original Throwable: " + t,
                                       resourceBundleName, resourceKey, true);
        }
        return buf.toString();
    }

    private void writeObject (ObjectOutputStream out)
        throws java.io.IOException
    {
        // fallbackMessage is transient, so it is written by hand, and it must come first to match
        // the order in which readObject reads it.
        out.writeObject (fallbackMessage);
        try {
            out.defaultWriteObject();
        }
		catch (Throwable e) {

		}
    }

    private void readObject (ObjectInputStream in)
        throws java.io.IOException, ClassNotFoundException
    {
       // It is read before the default fields, mirroring writeObject, so the fallback is kept even
       // if restoring the rest fails.
       fallbackMessage  = (String) in.readObject();
        try {
            in.defaultReadObject();
        }
		catch (Throwable e) {
		   /* Do not want to fail if we can't construct the message localizer.
		   ** Really if this thing can't construct it is most likley a
		   ** MissingResourceException, which is an uncommon version problem only
		   ** effecting older clients and new message resources.  Older clients will simply
		   **  not get localized messages in some limited cases.
		   */
		}
    }
}
