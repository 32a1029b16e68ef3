package com.pelviza.config.util;

import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * This class loads in the image property file and loads into map images
 */
public class ImageResourceBundle extends ResourceBundle {

	private String imageResourceBundleName;

	// ResourceBundle used to get a property list of image names
	private ResourceBundle imageResourceBundle;

	// Path of where the images are located
	private static String imagesDirectory = "/com/pelviza/config/images/";

	// Map where the loaded images are stored
	private Map imageMap = new HashMap();

	/**
	 * ImageReourceBundle constructor.
	 * 
	 * @param imageResourceBundleName -
	 *            property file containing images.
	 */
	public ImageResourceBundle(String imageResourceBundleName)
			throws MissingResourceException {
		super();

		try {
			// The field is always null at this point in the constructor, so the bundle is always
			// loaded.
			if (imageResourceBundle == null) {
				imageResourceBundle = ResourceBundle
						.getBundle(imageResourceBundleName);
				this.imageResourceBundleName = imageResourceBundleName;
			}
		} catch (MissingResourceException e) {
			SystemLog.log("MissingBundle",
					new Serializable[] { imageResourceBundleName }, e);
			throw e;
		}
	}

	// Overriden methods from ResourceBundle
	public Enumeration getKeys() {

		return imageResourceBundle.getKeys();
	}

	/**
	 * Results are cached per key, but a lookup that finds no image is not cached and is repeated
	 * on every call.
	 */
	public Object handleGetObject(String key) {
		// See if the image has already been put into the hash map
		ImageIcon imageIcon = (ImageIcon) imageMap.get(key);

		if (imageIcon != null) {
			return imageIcon;
		}

		String imageName = null;

		try {
			imageName = imageResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// A key with no bundle entry is used directly as the image file name under
			// imagesDirectory.
			imageName = key;
		}

		if (imageName != null) {
			URL iconURL;

			String imageFileName = imagesDirectory + imageName;

			iconURL = getClass().getResource(imageFileName);

			if (iconURL == null) {
				// Returning null here makes ResourceBundle.getObject throw
				// MissingResourceException for this key.
				return null;
			}

			imageIcon = new ImageIcon(iconURL);
			this.imageMap.put(key, imageIcon);
		}

		return imageIcon;
	}

	/**
	 * Returns the ImageIcon object associated with 'key'
	 * 
	 * @param key -
	 *            the key to the ImageIcon
	 * 
	 * @return - The ImageIcon that is associated with 'key'
	 */
	public ImageIcon getImageIcon(String key) {

		return (ImageIcon) handleGetObject(key);
	}

}
