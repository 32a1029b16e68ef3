package com.pelviza.config.util;

import java.io.File;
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

public class ConfigResource
{
    /** Singleton instance */
    static ConfigResource theInstance = null;
    
    /** Common Message Text resource bundle name */ 
    public static final String DFT_MSG_TEXT_BUNDLE_NAME =
        "com.pelviza.config.resources.CommonResourceBundle";
    
    /** Common UI Text resource bundle name */ 
    public static final String DFT_UI_TEXT_BUNDLE_NAME =
        "com.pelviza.config.resources.CommonUiResourceBundle";
    
    /** Common UI Images resource bundle name */ 
    public static final String DFT_UI_IMAGE_BUNDLE_NAME =
        "com.pelviza.config.resources.CommonImgResourceBundle";
    
    /** Common Help Texts resource bundle name */ 
    public static final String DFT_HELP_TEXT_BUNDLE_NAME =
        "com.pelviza.config.resources.CommonHelpResourceBundle";

    /** Directory containing the images to be searched for */
    private static String imagesDirectory = "/com/pelviza/config/images/";

    /** List of Message Text resource bundles, searched in order; last loaded first */
    Vector msgTextRbList = new Vector();
    
    /** List of UI Text resource bundles, searched in order; last loaded first */
    Vector uiTextRbList = new Vector();
    
    /** List of UI Icon resource bundles, searched in order; last loaded first */
    Vector uiImageRbList = new Vector();    
    
    /** List of Help Text resource bundles, searched in order; last loaded first */
    Vector helpTextRbList = new Vector();

    /** The image map HashMap*/
    private static Map imageMap = new HashMap();

    /**
     * Returns the single instance of the Config Resource manager.
     * If none available, then creates one.
     * @return Singleton instance
     */
    public static ConfigResource getInstance()
    {
        // Lazy creation without synchronization; two threads calling this at the same time may
        // each build an instance.
        if (theInstance == null)
        {
            theInstance = new ConfigResource();
        }
        return theInstance;
    }
    
    /**
     * Set the directory where the images are located.
     * 
     * @param iDirectoryName The name of the base directory where the images are.
     */
    public static void setImagesDirectory(String iDirectoryName)
    {
        imagesDirectory = iDirectoryName;
    }
    
    /**
     * Constructor for instances.
     */
    protected ConfigResource()
    {
        // Load the resource bundles
        this._loadMsgTextRb(DFT_MSG_TEXT_BUNDLE_NAME);
        this._loadUiTextRb(DFT_UI_TEXT_BUNDLE_NAME);
        this._loadUiImageRb(DFT_UI_IMAGE_BUNDLE_NAME);
        this._loadHelpTextRb(DFT_HELP_TEXT_BUNDLE_NAME);
    }
    /*
     * Load common resource bundle for one instance.
     *
     * @param aBundleName Name of the bundle to be loaded as the Message bundle.
     * @return None
     */
    public void _loadMsgTextRb(String aBundleName)
    {
        try
        {
            ResourceBundle msgRB = ResourceBundle.getBundle(aBundleName);
            // Inserting at index 0 puts the newest bundle first, so its keys override those of
            // bundles loaded earlier. A missing bundle is logged and skipped.
            this.msgTextRbList.add(0, msgRB);
        }
        catch(MissingResourceException ex)
        {
            SystemLog.log("MissingBundle", new Serializable[]{aBundleName}, new Serializable[]{ex});
        }
    }
    public void _loadUiTextRb(String aBundleName)
    {
        try
        {
            ResourceBundle uiRB = ResourceBundle.getBundle(aBundleName);
            this.uiTextRbList.add(0, uiRB);
        }
        catch(MissingResourceException ex)
        {
            SystemLog.log("MissingBundle", new Serializable[]{aBundleName}, new Serializable[]{ex});
        }
    }
    public void _loadUiImageRb(String aBundleName)
    {
        try
        {
            ResourceBundle imgRB = ResourceBundle.getBundle(aBundleName);
            this.uiImageRbList.add(0, imgRB);
        }
        catch(MissingResourceException ex)
        {
            SystemLog.log("MissingBundle", new Serializable[]{aBundleName}, new Serializable[]{ex});
        }
    }
    public void _loadHelpTextRb(String aBundleName)
    {
        try
        {
            ResourceBundle helpRB = ResourceBundle.getBundle(aBundleName);
            this.helpTextRbList.add(0, helpRB);
        }
        catch(MissingResourceException ex)
        {
            SystemLog.log("MissingBundle", new Serializable[]{aBundleName}, new Serializable[]{ex});
        }
    }
    /*
     * Load common resource bundle for all instances (static)
     *
     * @param aBundleName Name of the bundle to be loaded as the Message bundle.
     * @return None
     */
    public static void loadMsgTextRb(String aBundleName)
    {
        getInstance()._loadMsgTextRb(aBundleName);
    }
    public static void loadUiTextRb(String aBundleName)
    {
        getInstance()._loadUiTextRb(aBundleName);
    }
    public static void loadUiImageRb(String aBundleName)
    {
        getInstance()._loadUiImageRb(aBundleName);
    }
    public static void loadHelpTextRb(String aBundleName)
    {
        getInstance()._loadHelpTextRb(aBundleName);
    }

    
    /*
     * Get a Message text using the resource bundle
     *
     * @param aKey Keyword used to identify the message text in the bundle.
     * @return The corresponding human readable message. 
     */
    public static String getMsgRbString(String aKey)
    {
        try
        {
            return getMsgRbStringForce(aKey);
        }
        catch (MissingResourceException ex)
        {   
            // An unknown key is returned unchanged as its own text, so callers always get a
            // non-null string.
            return aKey;
        }
    }
    
    /**
     * Get a Message text using the resource bundle; throws exception if not found.
     *
     * @param aKey Keyword used to identify the message text in the bundle.
     * @return The corresponding human readable message. 
     * @throws MissingResourceException If the given key was not found in any of the bundles.
     *
     */
    public static String getMsgRbStringForce(String aKey) throws MissingResourceException
    {
        ConfigResource inst = getInstance();
        String result = null;
        Iterator iBundles = inst.msgTextRbList.iterator();
        MissingResourceException crtException = null;
        // Bundles are searched newest first and the search stops at the first hit.
        while ((result == null) && (iBundles.hasNext()))
        {
            ResourceBundle currentBundle = (ResourceBundle)iBundles.next();
            try
            {
                result = currentBundle.getString(aKey);
            }
            catch (MissingResourceException ex)
            {
                // Just save the last exception and keep searching in the other resource bundles
                crtException = ex;
            }
        }
        // When no bundles are loaded, nothing is thrown and null is returned, even though the key
        // was not found.
        if ((result == null) && (crtException != null))
        {
            // Throw the last exception found
            throw crtException;
        }
        else
        {
            return result;
        }
    }
    
    /*
     * Get a Message text using the resource bundle and format it using MessageFormat.
     *
     * @param aKey Keyword used to identify the message text in the bundle.
     * @param args Variable arguments used to format the text.
     * @return The corresponding human readable message formatted with the given parameters. 
     */
    public static String getMsgRbString(String aKey, Object[] args)
    {
        String msg = getMsgRbString(aKey);
        // Formatting only applies to found text; a found text equal to its own key is also left
        // unformatted.
        if (!msg.equals(aKey))
        {    // then it was found, otherwise just use the original text which is the key
            msg = MessageFormat.format(msg, args);
        }
        return msg;
    }
    
    /*
     * Get an UI Text using the resource bundle
     *
     * @param aKey Keyword used to identify the message text in the bundle.
     * @return The corresponding GUI text. 
     */
    public static String getUiRbString(String aKey)
    {
        ConfigResource inst = getInstance();
        String result = null;
        Iterator iBundles = inst.uiTextRbList.iterator();
        while ((result == null) && (iBundles.hasNext()))
        {
            ResourceBundle currentBundle = (ResourceBundle)iBundles.next();
            try
            {
                result = currentBundle.getString(aKey);
            }
            catch (MissingResourceException ex)
            {
                // Just keep searching in the other resource bundles
            }
        }
        if (result == null)
        {
            result = aKey;
        }
        return result;
    }
    
    /*
     * Get an UI Text using the resource bundle and format it using MessageFormat.
     *
     * @param aKey Keyword used to identify the message text in the bundle.
     * @param args Variable arguments used to format the text.
     * @return The formatted corresponding GUI text. 
     */
    public static String getUiRbString(String aKey, Object[] args)
    {
        String msg = getUiRbString(aKey);
        if (!msg.equals(aKey))
        {    // then it was found, otherwise just use the original text which is the key
            msg = MessageFormat.format(msg, args);
        }
        return msg;
    }
    
    /**
     * Loads an image as ImageIcon from the resource bundle.
     * 
     * Image is searched as a class path resource; loaded images are cached.
     *
     * @param aKey Keyword used to identify the appropriate icon in the bundle.
     * @return The corresponding image icon, or null if not found.
     */
    public static ImageIcon getImageRbIcon(String aKey)
    {
        String rbName = null;
        ImageIcon icon = null;

        // First look in the image cache
        icon = (ImageIcon)imageMap.get(aKey);
        if(icon == null)
        {
            // Then look in the resources
            ConfigResource inst = getInstance();
            Iterator iBundles = inst.uiImageRbList.iterator();
            while ((rbName == null) && (iBundles.hasNext()))
            {
                ResourceBundle currentBundle = (ResourceBundle)iBundles.next();
                try
                {
                    rbName = currentBundle.getString(aKey);
                }
                catch (MissingResourceException ex)
                {
                    // Just keep searching in the other resource bundles
                }
            }
            // A key with no bundle entry is used directly as the image file name.
            if(rbName == null)
            {
                // We did not find, just use it as a prefixed image
                rbName = aKey;
            }

            String imageFileName = rbName;
            // Only a name without the resource separator '/' gets the images directory prefix. For
            // example "open.gif" becomes "/com/pelviza/config/images/open.gif". Class resources use
            // '/' on every platform, so a name like "a/b.gif" is used as given.
            if (imageFileName.indexOf('/') == -1)
            {
                // Put in a path
                imageFileName = imagesDirectory + imageFileName;
            }
            URL imgURL = null;
            
            try
            {   
                // Try with the name as found in the resource bundle
                imgURL = ConfigResource.class.getResource(imageFileName);
                if (imgURL != null)
                {
                    icon = new ImageIcon(imgURL);
                }
            }
            catch(MissingResourceException ex)
            {
                // Image not available
            }
            // Images that were not found are not cached, so they are looked up again on every
            // call.
            if (icon != null)
            {
                // Cache it.
                imageMap.put(aKey, icon);
            }
        }
        return icon;
    }

    
    /*
     * Get an Help Text using the resource bundle
     *
     * @param aKey Keyword used to identify the message text in the bundle.
     * @return The corresponding GUI Help text. 
     */
    public static String getHelpRbString(String aKey)
    {
        ConfigResource inst = getInstance();
        String result = null;
        Iterator iBundles = inst.helpTextRbList.iterator();
        while ((result == null) && (iBundles.hasNext()))
        {
            ResourceBundle currentBundle = (ResourceBundle)iBundles.next();
            try
            {
                result = currentBundle.getString(aKey);
            }
            catch (MissingResourceException ex)
            {
                // Just keep searching in the other resource bundles
            }
        }
        // As with UI text, a missing help key falls back to the key itself.
        if (result == null)
        {
            result = aKey;
        }
        return result;
    }
    
    
}
