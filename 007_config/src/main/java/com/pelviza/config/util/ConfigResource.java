/*
 * Loads four resource bundles lazily (message text, UI text, images and help text), caches them in
 * static fields and looks up strings in them. Each getter loads its bundle on its first call; if
 * loading fails, the failure is logged, null is returned and the field stays null, so the next
 * call tries again. The string lookups return the key itself when it is absent, and the help
 * lookup also logs that miss. The image bundle is loaded through the class loader of
 * ImageResourceBundle, which is found once by name and then cached.
 */
package com.pelviza.config.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <b>Internal use only.</b> Class that encapsulates the resource bundles and provides easy access to the property
 * values in the resource bundles.
 */
public class ConfigResource {
	/**
	 * Base names given to ResourceBundle.getBundle, which adds locale suffixes to them when it
	 * searches.
	 */
	public static final String MSG_TEXT_BUNDLE_NAME = "com.pelviza.config.resources.ConfigResourceBundle";

	public static final String UI_TEXT_BUNDLE_NAME = "com.pelviza.config.resources.ConfigUiResourceBundle";

	public static final String UI_IMAGE_BUNDLE_NAME = "com.pelviza.config.util.ImageResourceBundle";

	public static final String HELP_TEXT_BUNDLE_NAME = "com.pelviza.config.resources.ConfigHelpResourceBundle";

	private static ResourceBundle msgTextRb = null, uiTextRb = null, helpTextRb = null;

	private static ImageResourceBundle imageRb = null;

	public ConfigResource() {
		// Nothing to do.
	}

	public static ResourceBundle getMsgRb() {
		if (msgTextRb == null) {
			try {
				msgTextRb = ResourceBundle.getBundle(MSG_TEXT_BUNDLE_NAME);
			} catch (MissingResourceException mre) {
				SystemLog.log("MissingBundle", new Serializable[]{MSG_TEXT_BUNDLE_NAME}, new Serializable[]{mre});
			}
		}

		return msgTextRb;
	}

	/**
	 * A missing key yields the key text; for example, getMsgRbString("Foo") returns Foo when the
	 * bundle has no Foo entry, so callers still get a string they can display.
	 */
	public static String getMsgRbString(String key) {
		String retValue;

		try {
			retValue = getMsgRb().getString(key);
		} catch (MissingResourceException mre) {
			retValue = key;
		}
		return retValue;
	}

	public static String getMsgRbString(String key, Object[] args) {
		String retValue;

		try {
			// args fill the {0}, {1} placeholders of the bundle text through MessageFormat; the
			// missing-key fallback returns the raw key without formatting.
			retValue = MessageFormat.format(getMsgRb().getString(key), args);
		} catch (MissingResourceException mre) {
			retValue = key;
		}
		return retValue;
	}

	public static ResourceBundle getUiRb() {
		if (uiTextRb == null) {
			try {
				uiTextRb = ResourceBundle.getBundle(UI_TEXT_BUNDLE_NAME);
			} catch (MissingResourceException mre) {
				SystemLog.log("MissingBundle", new Serializable[]{UI_TEXT_BUNDLE_NAME}, new Serializable[]{mre});
			}
		}

		return uiTextRb;
	}

	public static String getUiRbString(String key) {
		String retValue;

		try {
			retValue = getUiRb().getString(key);
		} catch (MissingResourceException mre) {
			retValue = key;
		}
		return retValue;
	}

	public static String getUiRbString(String key, Object[] args) {
		String retValue;

		try {
			retValue = MessageFormat.format(getUiRb().getString(key), args);
		} catch (MissingResourceException mre) {
			retValue = key;
		}
		return retValue;
	}

	public static ImageResourceBundle getImageRb() {
		if (imageRb == null) {
			try {
				// The explicit class loader makes getBundle search where ImageResourceBundle
				// itself was loaded; the class is resolved on the first call and reused after
				// that.
				imageRb = (ImageResourceBundle) ResourceBundle.getBundle(UI_IMAGE_BUNDLE_NAME, Locale.getDefault(),
						(imageResourceBundleClass == null
								? (imageResourceBundleClass = classForName(
										"com.pelviza.config.util.ImageResourceBundle"))
								: imageResourceBundleClass).getClassLoader());
			} catch (MissingResourceException mre) {
				SystemLog.log("MissingBundle", new Serializable[]{UI_IMAGE_BUNDLE_NAME}, new Serializable[]{mre});
			}
		}

		return imageRb;
	}

	public static ResourceBundle getHelpRb() {
		if (helpTextRb == null) {
			try {
				helpTextRb = ResourceBundle.getBundle(HELP_TEXT_BUNDLE_NAME);
			} catch (MissingResourceException mre) {
				SystemLog.log("MissingBundle", new Serializable[]{HELP_TEXT_BUNDLE_NAME}, new Serializable[]{mre});
			}
		}

		return helpTextRb;
	}

	public static String getHelpRbString(String key) {
		String retValue;

		try {
			retValue = getHelpRb().getString(key);
		} catch (MissingResourceException mre) {
			retValue = key;
			// Unlike the other string lookups, a missing help key is also logged as well as
			// returned.
			SystemLog.log("MissingBundleKey", new Serializable[]{HELP_TEXT_BUNDLE_NAME, key},
					new Serializable[]{mre});
		}
		return retValue;
	}

	// Cached class whose class loader loads the image bundle.
	static Class imageResourceBundleClass;
	
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
	 * lookup can run inside the conditional expression in getImageRb.
	 */
	static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
