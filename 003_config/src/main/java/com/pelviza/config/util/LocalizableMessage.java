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
 * The LocalizableMessage class represents a localizeable message.<br>
 * <br>
 * The purpose of this class is to remotely transfer localizable messages while
 * retaining the ability to do instance checking of the returned object.
 * Basically, by generating a localizable message and returning it instead of
 * returning the localized text, the message can be localized on the client
 * side, while still maintaining the correct cause of error in a strongly typed
 * fashion. Also, this class is flexable in that it will produce localized text
 * from text 'bundled' with this message, even when the text is not present in
 * the localizing system.
 * 
 */
public final class LocalizableMessage implements Serializable, Cloneable {

	/**
	 * The key of the resource
	 */
	private String resourceKey;

	/**
	 * Array of parameters to go into localized string
	 */
	private MarshalledObject[] replacementText;

	/**
	 * Name of the resource bundle
	 */
	private String rsrcBundleName;

	/**
	 * The locale the message was originally localized against
	 */
	private Locale originalLocale;

	/**
	 * The default value for this message. This value is localized when the
	 * message is created and is written out explicitly when the message is
	 * serialized.
	 */
	private transient String fallbackMessage;

	/**
	 * The constructor for LocalizableMessage objects.
	 * 
	 * @param rsrcBundleName
	 *            may not be null and not have zero length
	 * @param resourceKey
	 *            may not be null and not have zero length
	 * @param replacementText
	 *            the elements of the array may not be null. may be null.
	 * @param locale
	 *            May be null. If null then default locale used.
	 * 
	 * @throws NullPointerException
	 *             when:<br>
	 *             the resource bundle name is null<br>
	 *             the resource key is null<br>
	 *             an element of the replacement text array is null
	 * @throws IllegalArgumentException
	 *             when the resource bundle name or resource key has zero length
	 *             or the replacement text cannot be marshalled
	 */
	public LocalizableMessage(String rsrcBundleName, String resourceKey,
			Serializable[] replacementText, Locale locale) {

		// Do parameter error checking
		if (resourceKey == null || rsrcBundleName == null) {
			throw new NullPointerException("Message key or "
					+ "rsrcrBundleName is null");
		} else if (resourceKey.length() == 0 || rsrcBundleName.length() == 0) {
			throw new IllegalArgumentException("Message key "
					+ "and rsrcBundleName must be provided");
		}

		if (replacementText != null) {
			for (int i = 0; i < replacementText.length; i++) {
				if (replacementText[i] == null) {
					throw new NullPointerException("ReplacementText[" + i
							+ "] == null");
				}
			}
		}

		int i = 0;
		try {
			// A null replacement array is stored as an empty array, so getLocalizedText and
			// toString never see null.
			this.replacementText = new MarshalledObject[replacementText != null ? replacementText.length
					: 0];
			for (i = 0; i < this.replacementText.length; i++) {
				// Note: even though we pass this immediately into
				// localize(...) right below,
				// we want to store this off into our class to ensure
				// that we properly copy the replacement text.
				// The class could be modified after being sent in.
				this.replacementText[i] = new MarshalledObject<Serializable>(
						replacementText[i]);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(
					"Marshalling ReplacementText failed. index: " + i
							+ " Exception: " + e);
		}

		// The locale is fixed now, so the fallback text matches the creator's locale.
		this.originalLocale = locale != null ? locale : Locale.getDefault();
		this.resourceKey = resourceKey;
		this.rsrcBundleName = rsrcBundleName;

		// Attempt to pre-localize. Used as the default text in case
		// we cannot localize later.
		try {
			// The caller's array is passed in and localize may replace nested LocalizableMessage
			// elements in it with Strings; the marshalled copies above are unaffected.
			fallbackMessage = localize(rsrcBundleName, resourceKey,
					replacementText, originalLocale);
		}

		// If an exception is thrown then replace it with the resource key and
		// toString() of any paramaters.
		catch (ThreadDeath td) {
			// ThreadDeath is rethrown so a stopping thread is not turned into a fallback message.
			throw td;
		} catch (Throwable e) {

			StringBuffer sb = new StringBuffer("Error: Message '"
					+ this.resourceKey + "' was issued but it was not found "
					+ "in local resource bundle '" + this.rsrcBundleName
					+ "'. ");

			if (replacementText != null) {
				for (int a = 0; a < replacementText.length; a++) {
					sb.append(": ");

					try {
						sb.append(replacementText[a]);
					} catch (ThreadDeath td2) {
						throw td2;
					} catch (Throwable e2) {
						// Ignore any exception occuring here
						// Note: we are trying to display every object, but
						// the implementation of toString(same object)
						// is not guaranteed to work.
						// It is better to display some strings and fail
						// on some, then display no strings.
						sb.append("??");
					}
				}
			}
			fallbackMessage = sb.toString();
		}
	}

	/**
	 * Returns the message localized against the given locale. If the message
	 * cannot be localized, the fallback message is returned.
	 * 
	 * @param locale
	 *            May be null. If null then default locale used.
	 * 
	 * @see #getFallbackMessage
	 */
	public String getLocalizedText(Locale locale) {

		// Converted null default to use default locale
		Locale l = locale != null ? locale : Locale.getDefault();

		String result = null;
		try {
			// The arguments are unmarshalled again on every call, so nested messages are localized
			// for the requested locale, not the original one.
			Serializable[] r = new Serializable[replacementText.length];
			for (int i = 0; i < r.length; i++) {
				r[i] = (Serializable) replacementText[i].get();
			}
			result = localize(rsrcBundleName, resourceKey, r, l);
		} catch (Throwable e) {
			// Ignore
		}

		if (result != null) {
			return result;
		} else {
			return fallbackMessage;
		}
	}

	/**
	 * Returns the original locale of this message.
	 * <p>
	 * Note: this is the locale that this message was originally localized
	 * against. It is not refering to the text(ResourceBundle) of this message.
	 */
	public Locale getOriginalLocale() {
		return originalLocale;
	}

	/**
	 * Returns the key used to look up this localizable message in a resource
	 * bundle.
	 */
	public String getResourceKey() {
		return resourceKey;
	}

	/**
	 * Returns the replacement-elements of this message.
	 */
	public MarshalledObject[] getReplacementText() {
		return replacementText;
	}

	/**
	 * Returns the resource bundle name for this message.
	 */
	public String getResourceBundleName() {
		return rsrcBundleName;
	}

	/**
	 * Returns the fallback message associated with this localizable message.
	 * This fallback message is used if the message cannot be localized.
	 */
	public String getFallbackMessage() {
		return fallbackMessage;
	}

	/**
	 * Provides a LocalizableMessage specific implementation of the
	 * java.lang.Object.toString() method.
	 * 
	 * @return A String of the form:<br>
	 *         <code>
	 *      Values: <br>
	 *                \t originalLocale:   ja_JP<br>
	 *                \t key:              my.Key<br>
	 *                \t resource bundle:  MyResourceBundle<br>
	 *                \t fallback message: <br>
	 *                \t Replacement Text<br>
	 *                \t\t replacement text[0]:    something<br>
	 *                \t\t replacement text[1]:    another<br>
	 *                \t Localized Message: 	
	 *          </code> All tabs are indicated by a '\t' character. Each line is
	 *         terminated by the System Property value line.separator.
	 * 
	 * @see com.pelviza.config.util.LocalizableMessage
	 * @see com.pelviza.config.util.LocalizableMessage#getOriginalLocale
	 *      LocalizableMessage.getOriginalLocale
	 * @see com.pelviza.config.util.LocalizableMessage#getResourceKey
	 *      LocalizableMessage.getResourceKey
	 * @see com.pelviza.config.util.LocalizableMessage#getResourceBundleName
	 *      LocalizableMessage.getResourceBundleName
	 * @see com.pelviza.config.util.LocalizableMessage#getFallbackMessage
	 *      LocalizableMessage.getFallbackMessage
	 * 
	 */
	public String toString() {
		String lineSep = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer(getClass().getName() + "Values: "
				+ lineSep);
		sb.append("\t originalLocale:   " + getOriginalLocale() + lineSep);
		sb.append("\t key:              " + getResourceKey() + lineSep);
		sb.append("\t resource bundle:  " + getResourceBundleName() + lineSep);
		sb.append("\t fallback message: " + getFallbackMessage() + lineSep);

		MarshalledObject[] replacementText = getReplacementText();

		sb.append("\t Replacement Text " + lineSep);
		// replacementText is never null after construction, so the length check is enough.
		if (replacementText.length == 0) {
			sb.append("\t\t NONE" + lineSep);
		} else {
			for (int a = 0; a < replacementText.length; a++) {
				try {
					sb.append("\t\t replacement text[" + a + "]: "
							+ replacementText[a].get() + lineSep);
				} catch (ThreadDeath td) {
					throw td;
				} catch (Throwable e) {
					// Ignore any exception occuring here
					// Note: we are trying to display every object, but the
					// implementation of toString(same object) is not
					// guaranteed to work.
					// It is better to display some strings and fail on some,
					// then display no strings.
					sb.append("\t\t replacement text[" + a + "]: "
							+ "ERROR RETRIEVING" + lineSep);
				}
			}
		}

		// This localizes the message for the default locale each time toString runs.
		sb.append("\t Localized Message: " + getLocalizedText(null));
		sb.append(lineSep + lineSep);
		return sb.toString();
	}

	/**
	 * Return the localized text for the given key. The key provided is used to
	 * look up the message in the specified resource bundle, and then is
	 * localized to the locale provided. The passed arguments are inserted into
	 * the resulting localized string; nested LocalizableMessage arguments are
	 * replaced by their localized text.
	 * 
	 * @throws LocalizationException
	 *             if the resource bundle or key cannot be loaded, the resource
	 *             is not a String or MessageFormat, or formatting fails
	 * 
	 * @see #getFallbackMessage
	 */
	protected String localize(String rsrcBundleName, String key,
			Serializable[] replacementText, Locale locale)
			throws LocalizationException {
		ResourceBundle rb;
		MessageFormat tmpMessage;
		Object finalMessage = null;

		try {
			rb = ResourceBundle.getBundle(rsrcBundleName, locale);
			if (rb != null) {
				finalMessage = rb.getObject(key);
			}
		} catch (Throwable e) {
			throw new LocalizationException(
					"Unable to localize text. "
							+ "ResourceBundle: "
							+ rsrcBundleName
							+ " key: "
							+ key
							+ " locale: "
							+ locale
							+ "original Throwable: "
							+ e,
					rsrcBundleName, key, true);
		}

		if (finalMessage == null) {
			// MissingResourceException is unchecked, so it escapes without being wrapped as a
			// LocalizationException.
			throw new MissingResourceException("Resource not found",
					rsrcBundleName, key);
		}

		if (finalMessage instanceof String) {
			// Strings are compiled with MessageFormat, so a literal apostrophe must be doubled in
			// the bundle text.
			tmpMessage = new MessageFormat((String) finalMessage);
		} else if (finalMessage instanceof MessageFormat) {
			tmpMessage = (MessageFormat) finalMessage;
		} else {
			throw new LocalizationException("Resource retrieved from "
					+ "ResourceBundle is not a String or "
					+ "MessageFormat.  ResourceBundle: " + rsrcBundleName
					+ " key: " + key + " locale: " + locale + " resourceType: "
					+ finalMessage.getClass().getName(),
					rsrcBundleName, key, true);
		}

		StringBuffer sb = new StringBuffer();

		tmpMessage.setLocale(locale);

		try {
			if (replacementText != null) {
				for (int i = 0; i < replacementText.length; i++) {
					if (replacementText[i] instanceof LocalizableMessage) {
						LocalizableMessage m = (LocalizableMessage) replacementText[i];
						// Nested messages become their localized text, so "{0}" prints readable
						// text instead of the object's toString.
						replacementText[i] = null;
						replacementText[i] = m.getLocalizedText(locale);
					}
				}
			}

			tmpMessage.format(replacementText, sb, new FieldPosition(0));
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable e) {
			throw new LocalizationException("Message Format failed "
					+ "ResourceBundle: " + rsrcBundleName + " key: " + key
					+ " locale: " + locale + "original Throwable: " + e,
					rsrcBundleName, key, true);
		}
		return sb.toString();
	}

	/**
	 * Serialize this class with the fallbackMessage.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// fallbackMessage is transient, so it is written by hand before the default fields;
		// readObject must read it back in the same order.
		s.writeObject(fallbackMessage);
		try {
			s.defaultWriteObject();
		} catch (Throwable t) {
			// No throw
		}
	}

	/**
	 * Deserialize this class with the fallbackMessage.
	 */
	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		fallbackMessage = (String) s.readObject();
		try {
			// Failures here are swallowed, so a bad stream can give a message with null fields
			// instead of an exception.
			s.defaultReadObject();
		} catch (Throwable t) {
			// No throw
		}
	}

}
