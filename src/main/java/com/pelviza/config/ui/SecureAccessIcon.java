package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label that shows an icon and tool tip indicating
 * whether access is secure or unsecure.
 */
public class SecureAccessIcon extends JLabel
{
    private static final String HTTPS_PROTOCOL = "https";
    
    private boolean secure = false;
    
    private ImageIcon secureIcon = null;    
    private ImageIcon unsecureIcon = null;
    
    String secureToolTip = null;
    String unsecureToolTip = null;

    // Constructors
    /**
     * Constructs secure access icon in a NON-secure state.
     */
    public SecureAccessIcon()
    {
        // initialize() must run before setSecure(), which reads the icons and tool tips it loads.
        super();
        
        // Initialize the icon for display.
        initialize();
        
        // Sets secure state of icon and to display.
        setSecure(secure);
    }
    
    /**
     * Creates a secure access icon and sets the display as per the secure parameter.
     * @param secure Specified whether to set icon as secure or unsecure.
     */
    public SecureAccessIcon(boolean secure)
    {
        super();
        
        // Initialize the icon for display.
        initialize();

        // Set the internal secure flag and also set tool tip and icon to display.
        setSecure(secure);
    }
    
    
    /**
     * Creates a secure access icon and sets the display as per the secure parameter.
     * @param url Specified the complete URL for the resource, such as <i>https://device.example</i>.
     */
    public SecureAccessIcon(String url)
    {        
        super();
        
        // Initialize the icon for display.
        initialize();

        // Set the internal secure flag and also set tool tip and icon to display.
        setSecure(url);
    }    
        
    // Public methods.
    public void setSecure(boolean secure)
    {
        // remember ssl flag
        this.secure = secure;
        
        // Swap icon and tool tip based on secure state.    
        setIcon(this.secure ? secureIcon : unsecureIcon);
        // Icon and tool tip always switch together, so they cannot disagree with the stored flag.
        setToolTipText(this.secure ? secureToolTip : unsecureToolTip);
        
        // Force repaint with new image.
        paintImmediately(getVisibleRect());
    }
    
    public void setSecure(String url)
    {
        URL rawUrl = null;
                
        try
        {
            // A null or malformed URL is logged and falls through with rawUrl still null, which
            // shows the unsecure state.
            rawUrl = new URL(url);
        }
        catch (MalformedURLException e )
        {
            // Show something.  But it's likely to be an unsafe connection.
            SystemLog.debug(url + " is a bad URL. Showing unsecure icon.", e);
        }
        
        // If the connection uses a secure protocol, display secure icon and vice versa.
        if (rawUrl != null && rawUrl.getProtocol().equalsIgnoreCase(HTTPS_PROTOCOL))
            setSecure(true);
        else
            setSecure(false);
    }

    public boolean isSecure()
    {
        return secure;
    }


    // Private methods.
    /**
     * Initializes the custom component to be displayed on the status bar.
     */
    private void initialize()
    {
        // Either secure or unsecure image from configuration.
        secureIcon = ConfigResource.getImageRbIcon("SecureAccessImage");        
        unsecureIcon = ConfigResource.getImageRbIcon("UnsecureAccessImage");
                
        // Tool tips for the image.
        secureToolTip = ConfigResource.getUiRbString("SecureAccessToolTip");
        unsecureToolTip = ConfigResource.getUiRbString("UnsecureAccessToolTip");        
    }    
}
