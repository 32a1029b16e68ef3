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
 * Represents an immutable localizable message.
 * 
 */
public final class LocalizableMessage implements java.io.Serializable, Cloneable 
{
	//***************************************************************************
	//	Private Data
	//***************************************************************************
	
	/** The resource key for the ResourceBundle**/
	private String resourceKey;
	
	/** The object that will be used by the message format**/
	private MarshalledObject[] replacementText;
	
	/** The name of the resource bundle**/
	private String rsrcBundleName;

	/** The original locale used when this object was constructed **/
	private Locale originalLocale;

	/** In case the message is not linked to any resource bundles, this is used **/
	private transient String fallbackMessage;

	/**
	 * Constructs a new LocalizableMessage.
	 * @param rsrcBundleName The name of the resource bundle. Cannot be <code>null</code>.
	 * @param resourceKey The resource key
	 * @param replacementText The object that will replace any substitution 
	 *    vars in the message
	 * @param locale The locale to use when translating the message. 
	 * If the locale is <code>null</code> then default locale will be used during creation.
	 */
	public LocalizableMessage(String rsrcBundleName, String resourceKey, 
													Serializable[] replacementText, Locale locale) 
	{
		// Validate the parameters
		if (resourceKey == null || rsrcBundleName == null)
			throw new NullPointerException("Message key or rsrcrBundleName is null");

		// Empty strings are rejected separately from nulls so that a blank key or bundle name
		// fails here rather than later inside ResourceBundle lookup.
		if (resourceKey.length() == 0 || rsrcBundleName.length() == 0)
			throw new IllegalArgumentException("Message key and rsrcBundleName must be provided");
		
		// A null array is allowed and means no arguments, but a null element is not, because
		// MarshalledObject would marshal it and the format would print it as "null".
		if (replacementText != null)
		{
			for (int index = 0 ; index < replacementText.length; index++)
			{
				if(replacementText[index] == null)
					throw new NullPointerException("ReplacementText[" + index + "] == null");
			}
		}

		// Convert the replaceObjects to Marshalled Objects
		int index=0;
		try
		{
			// A null argument array becomes a zero-length array, so later code can read
			// replacementText.length without a null check.
			this.replacementText = new MarshalledObject[replacementText != null ? replacementText.length : 0];
			for(index=0; index < this.replacementText.length; index++)
			{
				// Each argument is marshalled now, so later changes to the caller's mutable object
				// do not change this message.
				this.replacementText[index] = new MarshalledObject(replacementText[index]);
			}			
		}
		catch(IOException ex)
		{
			// Since we will be replacing the original object with a marshalled one, a marshalling exception
			// acts as the same as if the original non-marshalled one was null. So treat it as the same.
			throw new IllegalArgumentException("Marshalling ReplacementText failed. index: " + index  + " Exception: " + ex);
		}

		// Get the required non-null defaults (when needed)
		this.originalLocale = locale != null ? locale : Locale.getDefault();
		
		this.resourceKey = resourceKey;
		this.rsrcBundleName = rsrcBundleName;
		
		// If we can't localize the message, then use the following template to construct the default message
		try
		{
			// The message is localized once at construction in the original locale. That text is
			// kept as the fallback when a later lookup in another locale fails.
			fallbackMessage = localize(rsrcBundleName, resourceKey, replacementText, this.originalLocale);
		}
		catch(ThreadDeath e)
		{
			// ThreadDeath is rethrown so that stopping a thread is not swallowed by the catch-all
			// below.
			throw e;
		}
		catch (Throwable ex)
		{			
			// Any failure, including a missing bundle or key or a bad format, is turned into a
			// readable English message instead of an exception. The constructor therefore never
			// fails at this step.
			StringBuffer msg = new StringBuffer("Error: Message '" + this.resourceKey + 
					"' was issued but it was not found in local resource bundle '" + this.rsrcBundleName + "'. ");

			if (replacementText != null)
			{
				for(int i=0; i < replacementText.length; i++)
				{
					msg.append(": ");
					try
					{
						// toString of an argument may throw. Each argument is guarded on its own,
						// so one bad value prints "??" and the rest still appear.
						msg.append(replacementText[i]);
					}
					catch(ThreadDeath e)
					{
						throw e;
					}
					catch(Throwable ex1)
					{
						msg.append("??");
					}				
				}				
			}

			fallbackMessage = msg.toString();
		}
	}

	/**
	 * Returns a localized version of the message for the specified locale
	 * @param locale The locale to use when translating the message
	 * @return The localized message. If the message cannot be localized, 
	 * the fallback message is returned.
	 */
	public String getLocalizedText(Locale locale)
	{
		// Get the Replacement Text
		Locale translationLocale = locale != null ? locale: Locale.getDefault();

		String localizedText = null;
		try
		{
			// Arguments are unmarshalled into fresh copies on every call, because localize
			// replaces nested LocalizableMessage entries in the array it is given.
			Serializable[] replaceObjs = new Serializable[this.replacementText.length];
			for(int i=0; i < replaceObjs.length; i++) 
				replaceObjs[i] = (Serializable) this.replacementText[i].get();

			// Any failure leaves localizedText null, and the fallback built in the constructor is
			// returned instead.
			localizedText = localize(this.rsrcBundleName, resourceKey, replaceObjs, translationLocale);
		}
		catch(Throwable ex)
		{	
		}

		// Returns the fallback only when localization failed. After deserialization it is whatever
		// writeObject stored.
		return localizedText != null ? localizedText: fallbackMessage;
	}

	/**
	 * Returns the default locale of this message
	 * @return <code>java.util.Locale</code>
	 */
	public Locale getOriginalLocale() 
	{
		return originalLocale;
	}

	/**
	 * Returns the resource key
	 * @return java.lang.String
	 */
	public String getResourceKey() 
	{
		return (resourceKey);
	}

	/**
	 * Returns the replacement text objects
	 * @return MarshalledObject[]
	 */
	public MarshalledObject[] getReplacementText()
	{
		// Returns the internal array itself, so callers can replace its elements.
		return (replacementText);
	}

	/**
	 * Returns the resource bundle name
	 * @return java.lang.String
	 */
	public String getResourceBundleName() 
	{
		return (rsrcBundleName);
	}

	/**
	 * Returns the default message that would be used when localization
	 * fails. Notice that even if this message fails, the conversion
	 * of the replacement text objects to strings can still fail
	 *
	 * @return <code>java.lang.String</code>
	 */
	public String getFallbackMessage()
	{
		return fallbackMessage;
	}

	/**
	 * This is debug output only. It unmarshals each argument and localizes in the default locale,
	 * so it can be costly.
	 */
	public String toString()
	{
	   	final String NEWLINE = System.getProperty("line.separator");
    	StringBuffer sb = new StringBuffer (this.getClass().getName() + "Values: " + NEWLINE);
    	sb.append("\t originalLocale:   " + getOriginalLocale() + NEWLINE);
	   	sb.append("\t key:              " + getResourceKey() + NEWLINE);
	   	sb.append("\t resource bundle:  " + getResourceBundleName() + NEWLINE);
	   	sb.append("\t fallback message: " + getFallbackMessage() + NEWLINE);

  		MarshalledObject[] replObjs = getReplacementText();

	    sb.append("\t Replacement Text " + NEWLINE);
		if (replObjs.length != 0)
		{
	    	for (int i = 0; i < replObjs.length; i++)
	    	{
	    		try
	    		{
			    	// An argument that cannot be unmarshalled is shown as an error line and does
			    	// not abort the whole dump.
			    	sb.append("\t\t replacement text[" + i + "]: " + replObjs[i].get() + NEWLINE);
	    		}
	    		catch (ThreadDeath e)
	    		{
	    			throw e;
	    		}
	    		catch (Throwable e)
	    		{
			    	sb.append("\t\t replacement text[" + i + "]: ERROR RETRIEVING" + NEWLINE);
	    		}
	    	}
		}
		else
		{
		    sb.append("\t\t NONE" + NEWLINE);
		}

	   	// A null locale makes getLocalizedText use Locale.getDefault().
	   	sb.append("\t Localized Message: " + getLocalizedText(null));
    	sb.append(NEWLINE + NEWLINE);
    	return sb.toString();
	}

	//***************************************************************************
	//	Private/Protected Goodies
	//***************************************************************************
	
	/** 
	 * Converts the given message to a String in the specified locale.
	 * @param bundleName The name of the resource bundle
	 * @param key The resource key
	 * @param serializables The object that will be used by the message format. This can be null.
	 * @param locale The locale to use when translating the message
	 * @return a fully localized version of the message in the specified locale
	 */
	protected String localize(String bundleName, String key, Serializable[] serializables, Locale locale) throws LocalizationException
	{
		Object resourceObj = null;		

		try
		{
			// getBundle throws MissingResourceException rather than returning null, so any lookup
			// failure reaches the catch below and is wrapped.
			ResourceBundle rsrcBundle = ResourceBundle.getBundle(bundleName, locale);
			if(rsrcBundle != null)
				resourceObj = rsrcBundle.getObject(key);
		}
		catch(Throwable ex)
		{
			// Something happen during the retrieval of the ResourceBundle, wrap ex into a LocalizationException.
			throw new LocalizationException("Unable to localize text. " + 
											"ResourceBundle: " + bundleName +
											" key: " + key +
											" locale: " + locale +
											"original Throwable: " + ex,
										    bundleName,	key, true);
							
		}
		
		if(resourceObj != null)
		{
			MessageFormat translationFormatter = null;
			// Bundles may hold either a pattern String or a ready MessageFormat. Any other type is
			// an error, not a call to toString.
			if(resourceObj instanceof String)
				translationFormatter = new MessageFormat((String) resourceObj, locale);
			else if(resourceObj instanceof MessageFormat)
				translationFormatter = (MessageFormat) resourceObj;
			else
				throw new LocalizationException("Resource retrieved from ResourceBundle is not a String or MessageFormat.  " +
												"ResourceBundle: " + bundleName +
												" key: " + key +
												" locale: " + locale + 
												" resourceType: " + resourceObj.getClass().getName(),
												bundleName, key, true);
			
			// Translate the message
			StringBuffer translated = new StringBuffer();
	    	// FieldPosition(0) is required by format(Object[], StringBuffer, FieldPosition). It
	    	// tracks no field this method uses.
	    	FieldPosition pos = new FieldPosition(0);

			// A MessageFormat stored in the bundle is shared, so setting its locale here changes
			// that shared instance.
			translationFormatter.setLocale(locale);
			try
			{
				// Ensure serializables are strings
				if(serializables != null)
				{
					for(int i=0; i < serializables.length; i++) 
					{
						if(serializables[i] instanceof LocalizableMessage) 
						{
							// Get the Localized String
							LocalizableMessage nested = (LocalizableMessage) serializables[i];
							// The slot is cleared first so that, if nested localization throws,
							// the array does not still hold the nested message when the error is
							// wrapped.
							serializables[i] = null;
							// A nested message is localized in the same locale as the outer one
							// and replaced by its text. This changes the caller's array in place.
							serializables[i] = nested.getLocalizedText(locale);
						}
					}
				}

				// A null argument array is accepted by MessageFormat. Placeholders with no
				// matching argument are left as "{n}" in the output.
				translationFormatter.format(serializables, translated, pos);
			}
			catch(ThreadDeath e)
			{
				throw e;
			}
			catch(Throwable ex)
			{
				throw new LocalizationException("Message Format failed " + 
												"ResourceBundle: " + bundleName +
												" key: " + key +
												" locale: " + locale + 
												"original Throwable: " + ex,
												bundleName,	key, true);				
			}
			
			return translated.toString();
		}
		
		// Reached only when the bundle returned a null resource. The caller treats this like any
		// other failure.
		throw new java.util.MissingResourceException("Resource not found", bundleName, key);
	}

	/**
	 * Writes the transient fallback message ahead of the default serialized fields.
	 * @param output The output stream used to serialize this object. This value cannot be null.
	 */
	private void writeObject(java.io.ObjectOutputStream output) throws IOException
	{
		// Save off to the stream the fallback message
		output.writeObject(this.fallbackMessage);

		try
		{
			// The fallback is written before the default fields. readObject must read in exactly
			// this order.
			output.defaultWriteObject();
		}
		catch(Throwable ex)
		{
		}
	}

	/**
	 * Reads the fallback message written by <code>writeObject</code>, then the default serialized fields.
	 * @param input The input stream to read this object from. This value cannot be null.
	 */
	private void readObject(java.io.ObjectInputStream input) throws IOException, ClassNotFoundException
	{
		// Restore the fallback message first
		this.fallbackMessage =  (String) input.readObject();

		try
		{
			// The default fields are read after the fallback, the reverse of the usual order, to
			// match writeObject.
			input.defaultReadObject();
		}
		catch(Throwable ex)
		{
		}
	}
}
