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
 * Extension of ResourceBundles to handle Swing ImageIcons.  This implementation will
 * cache each ImageIcon.
 *
 */

public class ImageResourceBundle
	extends ResourceBundle
{
	private String         imageResourceBundleName;
    private ResourceBundle imageResourceBundle;
    private static String  imagesDirectory = "/com/pelviza/config/images/";

    private Map imageMap = new HashMap();   // resource key is the key, value is an
											// imageIcon

	public ImageResourceBundle (String name)
		throws MissingResourceException
	{
		try
		{
			if( imageResourceBundle == null ) {
				imageResourceBundle = ResourceBundle.getBundle (name);
				imageResourceBundleName = name;
			}
		}
		catch(MissingResourceException e)
		{
			Serializable[] errArgs = { name };
			SystemLog.log ("MissingBundle", errArgs, e);
			// A missing bundle is logged and rethrown, so no instance exists without a bundle.
			throw e;
		}
	}

	public Enumeration getKeys ()
	{
		return imageResourceBundle.getKeys();
	}

	/**
	 *
	 * @param key Expects a resource key; if the key is missing it is used as the image file name
	 *
	 */
	public Object handleGetObject (String key)
	{
		// Icons are cached by the requested key, so repeat lookups return the same ImageIcon
		// without reloading.
		ImageIcon image = (ImageIcon) imageMap.get( key );
		if( image != null )
			return image;

        String fileName = null;

        try {
            fileName = imageResourceBundle.getString (key);
        } catch (MissingResourceException e) {
            // Example: key "open.gif" with no bundle entry loads
            // "/com/pelviza/config/images/open.gif".
            fileName = key;
        }

        if (fileName != null) {
            String resourcePath = imagesDirectory + fileName;
            Class theClass = getClass ();
            URL url = theClass.getResource (resourcePath);

            if (url == null) {    // (if images are from jar - url is ok)
                // A missing image is not cached, so each lookup searches again. getImageIcon then
                // returns null, while ResourceBundle.getObject treats the null as missing and
                // throws MissingResourceException.
                return null;
            } else {
                image = new ImageIcon (url);
                imageMap.put( key, image );
            }
        }

        return image;
	}

    public ImageIcon getImageIcon (String key) {
       return (ImageIcon) handleGetObject (key);
    }

}
