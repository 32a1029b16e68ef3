/*
 * Resolves localized message, UI, help text and image names through four lists of resource bundles
 * held by one shared instance that getInstance creates on first use. Each load method puts its
 * bundle at the front of its list. Each lookup walks that list from the front and stops at the
 * first bundle holding the key, so a bundle loaded later overrides the defaults loaded by the
 * constructor. When no bundle holds the key, text and image lookups fall back to the key itself
 * and the help lookup falls back to a given default. Image names become classpath resource paths,
 * and the icons built from them are cached by name in a static map.
 */
package com.pelviza.config.util;

import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/* ConfigResource gets or loads images and text strings
 * from String resources.
 *
*/
public class ConfigResource { 

    /**
     * The single shared instance; the constructor assigns it, so it is already non-null while the
     * default bundles are being loaded.
     */
    static ConfigResource theInstance = null;
    
    protected ConfigResource() {
        // Set first: logging a missing bundle looks up its message through getInstance.
        theInstance = this;
        // Each kind of bundle has its own list, so the order of these four loads does not matter;
        // a missing bundle is logged and skipped, which leaves that list empty.
        _loadMsgTextRb(DFT_MSG_TEXT_BUNDLE_NAME);
        _loadUiTextRb(DFT_UI_TEXT_BUNDLE_NAME);
        _loadUiImageRb(DFT_UI_IMAGE_BUNDLE_NAME);
        _loadHelpTextRb(DFT_HELP_TEXT_BUNDLE_NAME);
    }
    
    public static ConfigResource getInstance() {
        if (theInstance == null) {
            theInstance = new ConfigResource();
        }
        return theInstance;
    }

        
    /**
     * Affects only names resolved after the call; icons already cached under their image name keep
     * the path they were first loaded from.
     */
    public static void setImagesDirectory(String path) {
        imagesDirectory = path;
    }

    /**
     * Front-first lists: index 0 holds the most recently loaded bundle and is searched first.
     */
    Vector<ResourceBundle> msgTextRbList = new Vector<ResourceBundle>();
    public static final String DFT_MSG_TEXT_BUNDLE_NAME = "com.pelviza.config.resources.CommonResourceBundle"; 

    Vector<ResourceBundle> uiTextRbList = new Vector<ResourceBundle>();
    public static final String DFT_UI_TEXT_BUNDLE_NAME = "com.pelviza.config.resources.CommonUiResourceBundle";

    Vector<ResourceBundle> uiImageRbList = new Vector<ResourceBundle>();
    private static String imagesDirectory = "/com/pelviza/config/images/"; 
    public static final String DFT_UI_IMAGE_BUNDLE_NAME = "com.pelviza.config.resources.CommonImgResourceBundle";

    Vector<ResourceBundle> helpTextRbList = new Vector<ResourceBundle>();
    public static final String DFT_HELP_TEXT_BUNDLE_NAME =  "com.pelviza.config.resources.CommonHelpResourceBundle"; 

    /** Cache of loaded icons, keyed by image name */
    private static Map<String, ImageIcon> imageMap = new HashMap<String, ImageIcon>();

    public void _loadMsgTextRb(String resourceBundleName) {
        try {    
            ResourceBundle rb = ResourceBundle.getBundle(resourceBundleName);
            // Inserting at index 0 makes this bundle win over every bundle loaded before it;
            // loading the same name twice adds it a second time.
            msgTextRbList.add(0, rb);
        } catch (MissingResourceException ex) {
            SystemLog.log("MissingBundle", new Serializable[] {resourceBundleName}, new Serializable[] {ex}); 
        }
    }
    
    public void _loadUiTextRb(String resourceBundleName) {
        try {    
            ResourceBundle rb = ResourceBundle.getBundle(resourceBundleName);
            uiTextRbList.add(0, rb);
        } catch (MissingResourceException ex) {
            SystemLog.log("MissingBundle", new Serializable[] {resourceBundleName}, new Serializable[] {ex}); 
        }
    }    
    
    public void _loadUiImageRb(String resourceBundleName) {
        try {    
            ResourceBundle rb = ResourceBundle.getBundle(resourceBundleName);
            uiImageRbList.add(0, rb);
        } catch (MissingResourceException ex) {
            SystemLog.log("MissingBundle", new Serializable[] {resourceBundleName}, new Serializable[] {ex}); 
        }
    }    
    
    public void _loadHelpTextRb(String resourceBundleName) {
        try {    
            ResourceBundle rb = ResourceBundle.getBundle(resourceBundleName);
            helpTextRbList.add(0, rb);
        } catch (MissingResourceException ex) {
            SystemLog.log("MissingBundle", new Serializable[] {resourceBundleName}, new Serializable[] {ex}); 
        }
    }

    /**
     * These static entry points create the instance if needed, which loads the default bundles
     * first, so the new bundle goes in front of them.
     */
    public static void loadMsgTextRb(String resourceBundleName) {
        getInstance()._loadMsgTextRb(resourceBundleName);
    }
    
    public static void loadUiTextRb(String resourceBundleName) {
        getInstance()._loadUiTextRb(resourceBundleName);
    }
    
    public static void loadUiImageRb(String resourceBundleName) {
        getInstance()._loadUiImageRb(resourceBundleName);
    }    
    
    public static void loadHelpTextRb(String resourceBundleName) {
        getInstance()._loadHelpTextRb(resourceBundleName);
    }
    
    
    
    /**
     * Never throws for a missing key: the key itself comes back, e.g. an unknown "NoSuchMsg"
     * returns "NoSuchMsg".
     */
    public static String getMsgRbString (String msgID) {
        try {
            return getMsgRbStringForce(msgID);
        }
        catch (MissingResourceException e) {
            return msgID;
        }
    }
    
    /** Generally, don't use this, but if you really want to know to get a
     * MissingResourceException,...Lets have at it!
     */
    public static String getMsgRbStringForce (String msgID) throws MissingResourceException {
        String ret = null;
        MissingResourceException mrException=null;
        // Keeps the last MissingResourceException seen so it can be rethrown when no bundle has
        // the key; with an empty list nothing is caught and null is returned instead.
        Iterator<ResourceBundle> it = getInstance().msgTextRbList.iterator();
        
        while ((ret == null) && it.hasNext()) {
            ResourceBundle rb = it.next();
            try {
                ret =  rb.getString(msgID);
            } catch (MissingResourceException mre) {
                mrException = mre;
            }
        }
          
        if (ret==null && (mrException!=null))
            throw mrException;
        
        return ret;
    }
    
    public static String getMsgRbString (String msgID, Object[] parms) {
        String ret = getMsgRbString(msgID);
        
        /** check if this is a parameterized msg
         */
        if (!ret.equals(msgID)) {
            // Only text found in a bundle is formatted, e.g. "Saved {0} files" with parms {3}
            // gives "Saved 3 files"; a key returned unchanged stays unformatted.
            ret = MessageFormat.format(ret, parms);
        }
        return ret;
    }
    
    public static String getUiRbString (String uiPhrase) {
        String ret = null;
        
        // Uses the same front-first search as the message lookup, but each miss is swallowed and
        // never rethrown.
        Iterator<ResourceBundle> it = getInstance().uiTextRbList.iterator();
        
        while ((ret == null) && it.hasNext())  {
            ResourceBundle rb = it.next();
            try {
                ret =  rb.getString(uiPhrase);
                
            } catch (MissingResourceException mre) {
            }
        }
        
        if (ret == null)  // return key (i.e., uiPhrase)!
            ret = uiPhrase;
        
        return ret;
    }
    
    public static String getUiRbString (String uiPhrase, Object[] parms) {
        String ret = getUiRbString(uiPhrase);
        
        /** check if this is a parameterized uiPhrase
         */
        if (!ret.equals(uiPhrase)) {
            ret = MessageFormat.format(ret, parms);
        }
        return ret;
    }
    
    public static String getImageRbName (String imageName ) {
        String ret = null;
        
        Iterator<ResourceBundle> it = getInstance().uiImageRbList.iterator();
        
        // Bundles map a logical image name to a file name; the first bundle that has the name
        // decides.
        while ((ret == null) && it.hasNext())  {
            ResourceBundle rb = it.next();
            try {
                ret =  rb.getString(imageName);
                
            } catch (MissingResourceException mre) {
            }
        }
        if (ret == null)  // return key (i.e., image name)!
            ret = imageName;
        
        // verify this is a full path name, so you put it into
        // the images Directory; class resources use '/' on every platform
        if (ret.indexOf('/') == -1)
            ret = imagesDirectory + ret;
        
        // Example with the default directory: a key mapped to "open.gif" returns
        // "/com/pelviza/config/images/open.gif", while a value already holding a '/', such as
        // "/icons/open.gif", is returned unchanged.
        return ret;
    }
    
    
    /** Gets the ImageIcon from the resource bundle.
     * If the image is not there (either by the bundle or
     * by the resource not existing) then return null.
     */
    public static ImageIcon getImageRbIcon(String imageName) {

		ImageIcon returnIcon = null;
		
		// The cache is keyed by the caller's image name, not by the resolved path.
		returnIcon = imageMap.get(imageName);
	
		if (returnIcon == null) {
	    	String imageFileName = getImageRbName(imageName);
	    	try {
    			// Class.getResource treats a path starting with '/' as rooted at the classpath and
    			// resolves other paths relative to this class's package; a null URL leaves the
    			// icon null.
    			URL imageURL = ConfigResource.class.getResource(imageFileName);        
    			if (imageURL != null) {
    				returnIcon = new ImageIcon(imageURL);
            	}
			} catch (MissingResourceException mre) {
    		} /** Make sure to put it in the map!
			 */        
            if (returnIcon != null) {
        		// Only icons that were found are cached, so a missing image is looked up again on
        		// every call.
        		imageMap.put(imageName, returnIcon);
            }
		}
        return returnIcon;
    }
    
    public static String getHelpRbString (String helpKey) {
    	// The key doubles as the default text, so a key with no help entry returns itself.
    	return getHelpRbString(helpKey, helpKey);
    }
 
    public static String getHelpRbString (String helpKey, String dfltText) {
        String ret = null;
        // A null key skips the search and returns dfltText directly.
        if (helpKey != null) {
        	Iterator<ResourceBundle> it = getInstance().helpTextRbList.iterator();
	        while ((ret == null) && it.hasNext())  {
	            ResourceBundle rb = it.next();
	            try {
	                ret =  rb.getString(helpKey);
	            } catch (MissingResourceException mre) {
	            }
	        }
      	}
        
        if (ret == null)  // return the default text
            ret = dfltText;
        
        return ret;
    }

}
