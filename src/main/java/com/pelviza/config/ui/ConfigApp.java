package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.RciHttpConnection;
import com.pelviza.config.core.RciSoapConnection;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.HttpsSocketFactory;
import com.pelviza.config.util.PathLocater;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;


/**
 * The <code>ConfigApp</code> is the main class of the configuration
 * application.
 *
 */
public class ConfigApp extends JApplet 
{
	/**
	 * Cleared by main() before init() so that parameters are read from system properties instead
	 * of applet parameters.
	 */
	boolean appletMode = true;
	
	public String getParameter(String key, String defaultValue) {
        // In standalone mode values come from system properties such as -DDeviceID=...; as an
        // applet they come from the page parameters, and a missing entry yields defaultValue.
        return (!appletMode ? System.getProperty(key, defaultValue) :
            	((getParameter(key) != null) ? getParameter(key) : defaultValue));
    }
	
    /**
     * Entry point when running as a standalone application. Hosts the applet
     * inside a frame and starts it.
     */
	public static void main(String args[])
	{
		try
		{
	        shellAppFrame = new JFrame();

	        shellAppFrame.addWindowListener(new WindowAdapter()
	        {
	            public void windowClosing(WindowEvent wEvt)
	            {
	                System.exit(0);
	            }
	        });

	      	// App
	    	ConfigApp configApp = new ConfigApp();
	    	// Must be set before init(): init skips initAppletSettings when this is false, and the
	    	// code-base calls there need an applet context.
	    	configApp.appletMode = false;
	    	
	    	shellAppFrame.setContentPane(configApp);
	    	
			configApp.init();
			configApp.start();
			
			shellAppFrame.setTitle(ConfigResource.getUiRbString("AppTitle"));

	    	// Menu icon
			ImageIcon appIcon = ConfigResource.getImageRbIcon("logo");
			if (appIcon != null)
				shellAppFrame.setIconImage(appIcon.getImage());

			shellAppFrame.pack();
			shellAppFrame.setVisible(true);
 		} 
		catch (Exception e) 
		{
 		    System.out.println("Error Initializing Configuration Application: " + e.getMessage());
 		    e.printStackTrace();
 		    System.exit(1);
 		}
	}
	
    /**
     * Init method is called itself by the browser. Here we initialize the configuration
     * of the applet, setup of the look and feel, etc.
     */
	public void init()
	{
		// Stored first because the delayed launch timer reaches this instance through
		// currentApplet().
		m_currentApplet = this;
		
        // set busy cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Runs before any connection is created so the SOAP SSL context already trusts the bundled
        // certificates.
        loadCertificates();
        
        // Init settings from the applet parameters
        if (appletMode)
        	initAppletSettings();
        
		// Load resource bundles (from its correspondant classes)
		ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
		ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
		ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");
		ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
		ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");
        
        // set up the cross-platform look and feel.
        try 
        {
    		// Set default theme
    		MetalLookAndFeel.setCurrentTheme(new ConfigTheme());

    		// Then set look and feel.
    	    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

    	    Color subtitleBgColor = ConfigSettings.getColor("WindowSettings", "TabbedPaneBackgroundColor");
    	    if (subtitleBgColor != null)
    	    	UIManager.put("TabbedPane.selected", subtitleBgColor);

    	    // And start the whole app
            System.out.println("Initializing Applet...");

            // Show the splash screen
			getContentPane().setLayout(new BorderLayout());
            // The splash panel stays until launchConfigAppFrame clears the content pane and puts
            // the workspace in its place.
            getContentPane().add(new SplashScreenPanel(), BorderLayout.CENTER);

            // Invoke the applet to show
            setSize(750, 450);
    		setVisible(true);

    		System.out.println("Initializing Workspace...");
            
            // our device workspace panel, with layout manager.
    		workspace = new WorkspacePanel();
            
            // call the start in a separate thread and lets the config frame continue
            new InitConfigAppPanelThread().start();
        } 
        catch (Exception e)
        {
        	System.out.println("Error Initializing Configuration Applet: " + e.getMessage());
        	e.printStackTrace();
        }
    }
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Lifecycle variables
	//
	///////////////////////////////////////////////////////////////////////////

    static JFrame shellAppFrame;
    JFrame configAppFrame;
    
    // workspace panel where all the other panels will be added
    WorkspacePanel workspace;
    
    static HttpsSocketFactory httpsSocketFactory;
    
	///////////////////////////////////////////////////////////////////

	static protected ConfigApp m_currentApplet = null;

	public static ConfigApp currentApplet()
	{
		return m_currentApplet;
	}

	protected ConfigAppPanel configPanel;

	public void setConfigPanel(ConfigAppPanel panel)
	{
		configPanel = panel;
	}

	protected void launchConfigAppFrame(boolean useFrame) 
	{
        try
        {
			// Both sizes come from the WindowSettings section; this assumes the entries exist in
			// the settings.
			int panelWidth = ConfigSettings.getInteger("WindowSettings", "FrameWidth");
			int panelHeight = ConfigSettings.getInteger("WindowSettings", "FrameHeight");

			System.out.println("Initializing Interface..."); 

			if (useFrame)
			{
		 		// main JFrame
		        configAppFrame = new JFrame();
		
				configAppFrame.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent wEvt)
					{
		                exitApplication();
					}
				});
		
				// Menu title
				configAppFrame.setTitle(ConfigResource.getUiRbString("AppTitle"));
		
				// Menu icon
		    	ImageIcon appIcon = ConfigResource.getImageRbIcon("logo");
		    	if (appIcon != null)
		    		configAppFrame.setIconImage(appIcon.getImage());
		
				// add the device management application to the frame
				configAppFrame.getContentPane().removeAll();
				configAppFrame.getContentPane().setLayout(new BorderLayout());
				configAppFrame.getContentPane().add(workspace, BorderLayout.CENTER);
		        configAppFrame.setSize(new Dimension(panelWidth, panelHeight));
		        configAppFrame.setVisible(true);
		        
		        // In standalone mode the separate frame takes over, so the shell frame that hosted
		        // the splash is hidden.
		        if (shellAppFrame != null)
		        	shellAppFrame.setVisible(false);
			}
			else
			{
		        // add the device management application to the frame
				this.getContentPane().removeAll();
				this.getContentPane().setLayout(new BorderLayout());
				this.getContentPane().add(workspace, BorderLayout.CENTER);
		        this.setSize(new Dimension(panelWidth, panelHeight));
		        
		        // The applet has just been resized; pack() resizes the standalone shell frame to
		        // match.
		        if (shellAppFrame != null)
		        	shellAppFrame.pack();
			}
				
		} 
    	catch (Exception e) 
    	{
		    System.out.println("Error Launching Configuration Applet: " + e.getMessage());
		    e.printStackTrace();
		}

        // Runs even if launching failed, so the busy cursor is always cleared.
        System.out.println("Running...");
        
        // set the normal cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    
        // Validate main container
        getContentPane().validate();
    }

	protected void exitApplication() 
	{
		// As an applet the browser owns the lifecycle, so closing does not exit the VM.
		if (!appletMode)
		{
			shellAppFrame.setVisible(false);
			shellAppFrame.dispose();
			System.exit(0);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Private Methods
	///////////////////////////////////////////////////////////////////////////

    class InitConfigAppPanelThread extends Thread
    {
    	public void run()
    	{
    		try 
    		{
	            System.out.println("Initializing Device Connections...");
	            // The devices reach the management server through the Connectware session.
	            new Connectware();
	            
	            String deviceID = "";
	            
	            // Create a device and its connection for each DeviceID given to the applet
	            String deviceIDList = System.getProperty("DeviceID", ",");
	            StringTokenizer st = new StringTokenizer(deviceIDList, ",");

	            while (st.hasMoreTokens())
	            {
		            // retrieve the DeviceID from properties
		            deviceID = st.nextToken();

		         	// Stops at the first empty token, and later IDs are skipped.
		         	if (deviceID == null || "".equals(deviceID))
		         		break;
		         	
		            // Any ConnectType other than SOAP, ignoring case, selects the HTTP connection.
		            if (System.getProperty("ConnectType", "SOAP").equalsIgnoreCase("SOAP"))
		            {
			            System.out.println("Creating RciSoapConnection for " + deviceID);
			            
			            new RciSoapConnection(deviceID);
		            }
		            else
		            {
			            System.out.println("Creating RciHttpConnection for " + deviceID);
			            
			            new RciHttpConnection();
		            }
		            
		            // add the device to the workspace
		            Device device = new Device(deviceID);
		            workspace.addDevice(device);
	            }
    		} 
        	catch (Exception e) 
        	{
        		System.out.println("Error Initializing Configuration Applet: " + e.getMessage());
        		e.printStackTrace();
        	}
           
            /*
             * Launch the application frame after a short delay,
             * using a one-shot timer.
             */
            Timer timer = new Timer(1000, new ActionListener() 
            	{
            		public void actionPerformed(ActionEvent e)
            		{
            	            ConfigApp.currentApplet().launchConfigAppFrame(false);
            		} 
            	}
            );
            timer.setRepeats(false);
            timer.start();

    	}
    }

	private void initAppletSettings()
	{
		System.out.println("Initializing applet settings...");

		// Relative resource paths resolve against the applet code base.
		PathLocater.setDocumentBase(getCodeBase());

        // HelpDisplay should allow access to the current applet
		HelpDisplay.setApplet(this);

		// mark the application as running in applet mode
		ConfigSettings.setBoolean("General", "AppletMode", true);

        DeviceManagementApplication.initXmlParser();
        
		String configDeveloper = getParameter("ConfigDeveloper");
		if (configDeveloper != null)
			System.getProperties().setProperty("ConfigDeveloper", configDeveloper);
			
		String connectTimeout = getParameter("ConnectTimeout");
		if (connectTimeout != null)
			System.getProperties().setProperty("sun.net.client.defaultConnectTimeout", connectTimeout);
			
        System.setProperty("ConnectType", getParameter("ConnectType", "SOAP"));
        System.setProperty("DeviceID", getParameter("DeviceID", ""));

        ///////////////////////////////////////////////////////
        // Retrieve connection settings, defaulting to the
        // values of the applet code base.
        ///////////////////////////////////////////////////////
    	URL codeBase = getCodeBase();
    	System.out.println("codeBase = " + codeBase);

        System.setProperty("SoapHost", getParameter("SoapHost", codeBase.getHost()));
    	SystemLog.debug("SoapHost = " + System.getProperty("SoapHost"));
        System.setProperty("SoapProtocol", getParameter("SoapProtocol", codeBase.getProtocol()));
    	SystemLog.debug("SoapProtocol = " + System.getProperty("SoapProtocol"));
        // URL.getPort() returns -1 when the code base has no explicit port, so the default then
        // becomes "-1" rather than the protocol's port.
        System.setProperty("SoapPort", getParameter("SoapPort", Integer.toString(codeBase.getPort())));
    	SystemLog.debug("SoapPort = " + System.getProperty("SoapPort"));
        System.setProperty("RciHost", getParameter("RciHost", codeBase.getHost()));
    	SystemLog.debug("RciHost = " + System.getProperty("RciHost"));
        System.setProperty("RciProtocol", getParameter("RciProtocol", codeBase.getProtocol()));
    	SystemLog.debug("RciProtocol = " + System.getProperty("RciProtocol"));
        System.setProperty("RciPort", getParameter("RciPort", Integer.toString(codeBase.getPort())));
    	SystemLog.debug("RciPort = " + System.getProperty("RciPort"));
	}
    
    /**
     * Loads the trusted certificates bundled in the ".truststore" resource
     * and installs them as the SSL context of the SOAP connections.
     */
    private void loadCertificates() 
    {
        System.out.println("Loading certificates...");
        try
        {
            InputStream in = null;
            in = getClass().getClassLoader().getResourceAsStream(".truststore");
            
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // A null password loads the store without checking its integrity. If the resource is
            // missing, load(null, ...) creates an empty store and no certificate is trusted.
            ks.load(in, null);
            
            // Setup next TrustManagerFactory with certificates loaded
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(ks);
            TrustManager[] tm = tmf.getTrustManagers();

            // Create next SSLContext with certificates loaded
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());

            // Set the SSLContext to SOAP connection
            SSLContext.setDefault(sslContext);
        }
        catch (Exception ex)
        {
            // Failures are only printed; startup continues and SOAP connections keep whatever SSL
            // context they had before.
            ex.printStackTrace();
        }
    }
}
