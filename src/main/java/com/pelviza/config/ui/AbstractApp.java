package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.PathLocater;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;


/**
 * AbstractApp is the base class for Configuration applications.
 *  All graphical parts of the application are provided by AbstractApp; 
 *  subclasses of AbstractApp simply provide a content pane for their 
 *  graphical panel components.
 * 
 * 
 */

public class AbstractApp extends JApplet{

	/** Frame to display if running in Shell app mode */
	static JFrame shellAppFrame = null;

	/** true when running As an Applet; false when running as a Shell Application */
	protected boolean appletMode = true;
	
	/**
	 * Returns a parameter value from either applet parameters, or 
	 * if in shell app mode, from the application properties.
	 *
	 * @param name the name of the property to get value
	 * @param defaultValue the default value if property not found
	 */
	public String getParameter(String name, String defaultValue) {
		String param;
		// In shell mode the values come from system properties, since there are no applet
		// parameters.
		if(!appletMode){
			param = System.getProperty(name, defaultValue);
		}
		else param = this.getParameter(name) != null ? getParameter(name) : defaultValue;

		return param;
	}
		

	/** 
	 * Called by the main() method in ShellApp when
	 * Configuration is running as a shell application.
	 */
	public void startApplication(String[] args) {
		try{
			shellAppFrame = new JFrame();
			
			shellAppFrame.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						// Closing the shell frame ends the whole JVM.
						System.exit(0);
					}
				}
			);
			// Must be cleared before init(), because the init thread checks appletMode to decide
			// whether to read applet codebase settings.
			appletMode = false;
			shellAppFrame.setContentPane(this);
			init();
			start();
			
			ImageIcon icon = ConfigResource.getImageRbIcon("logo");
			if(icon != null) shellAppFrame.setIconImage(icon.getImage());
			
			shellAppFrame.pack();
			shellAppFrame.setVisible(true); 

		}catch (Exception e){
			System.out.println("Error starting application: " + e.getMessage());
			e.printStackTrace();
			// In shell mode, a failure here ends the process with status 1.
			System.exit(1);
		}

	}

	/**
	 * This method is called when the Applet is initially loaded into an HTML page.
	 * Your implementation should override <code>doInit()</code>. 
	 */
	public void init() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		System.out.println("Initializing Applet...");
		getContentPane().setLayout(new BorderLayout());
		// The splash panel stays in place until initComplete swaps in the real panel.
		try {
			getContentPane().add(new SplashScreenPanel(), BorderLayout.CENTER);
		} catch (Exception e) {
			System.out.println("Error creating splash screen: " + e.getMessage());
		}
		setVisible(true);
		try {
			// Launch the thread which will init this applet
			new AppInitThread().start();
		} catch (Exception e) {
			System.out.println("Error launching applet initialization thread: " + e.getMessage());
			e.printStackTrace();
		}
	} 

	/**
	 * The following steps should be carried out in the doInit() method:
	 * 
	 * <OL>
	 * <LI>Initialize the applet (loading images, registering listeners, setting flags 
	 *     to initial states, etc).	  
	 * <LI>Create the UI panel (making it visible if appropriate.)
	 * <LI>Call <code>initComplete</code>, passing a reference to the UI panel.
	 * </OL>
	 * 
	 * It is important not to set the applet itself visible until initComplete time 
	 * because the applet checks some resource bundle files before showing the UI.
	 * 
	 */
	public void doInit() {
		AbstractAppPanel appPanel = new AbstractAppPanel();
		appPanel.add(new JLabel("Applet did not override doInit() method!"));
		
		initComplete(appPanel);
	}
	
	/**
	 * Calling <code>initComplete</code> sets the UI panel as the main panel 
	 * on view. A reference to the UI panel should be passed through this method. 
	 * This method should be the final step within <code>doInit</code>. 
	 * 
	 * @param appPanel The main panel displayed by any subclasses of <code>AbstractApp</code>.  
	 */
	public void initComplete(final AbstractAppPanel appPanel) {
		
		// Runs on the event dispatch thread because doInit is called from AppInitThread, and Swing
		// components must be changed on the EDT.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() { 
		    	
				int defaultFrameWidth = ConfigSettings.getInteger(
					"WindowSettings",
					"FrameWidth");
				
				int defaultFrameHeight = ConfigSettings.getInteger(
					"WindowSettings",
					"FrameHeight");
				
				int width;
				int height;
		
				System.out.println("Running...");
				
				width = defaultFrameWidth;
				height = defaultFrameHeight;
				
				appPanel.setSize(new Dimension(width, height));
				
				getContentPane().removeAll();
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(appPanel, BorderLayout.CENTER);
				getContentPane().validate();
				// Only in shell mode does the frame need re-packing to take the panel's new size.
				// As an applet, the page controls the size.
				if (shellAppFrame != null) shellAppFrame.pack();
				
				// Undoes the wait cursor set in init().
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				appPanel.setInitialFocus();
		    }
		});

	}

	class AppInitThread extends Thread {
		//Internal thread for applet initialization
		//This can be called and returned before the applet init/start methods complete
		public void run() {
			// Load certificates required to handle SSL client authentication.
			loadCertificates();
			
			if (appletMode)
			{
				initAppletSettings();
			}

			// Load the message, UI, image and help resource bundles
			ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
			ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
			ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");
			ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
			ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");
			// The shell frame's title reads the UI bundle loaded just above.
			if (shellAppFrame != null) shellAppFrame.setTitle(ConfigResource.getUiRbString("AppTitle"));

			//set up look and feel and selected tab color
			try {
				// The theme must be set before the look and feel is installed, or it does not take
				// effect.
				MetalLookAndFeel.setCurrentTheme(new ConfigTheme());
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

				//for selected tab: use defined bg color, if any
				Color tabColor = ConfigSettings.getColor(
							"WindowSettings",
							"TabbedPaneBackgroundColor");
				if (tabColor != null)
				{
					UIManager.put("TabbedPane.selected", tabColor);
				}
				
			} catch (Exception e) {
				System.out.println("Error initializing applet: " + e.getMessage());
				e.printStackTrace();
			}

			// Called last, after resource bundles and the look and feel are ready. doInit must end
			// with initComplete.
			doInit();
		}	
	}
	
	private void initAppletSettings()
	{
		System.out.println("Initializing applet settings...");
		// PathLocater receives the codebase, not the document base, despite the setter's name.
		PathLocater.setDocumentBase(this.getCodeBase());
		HelpDisplay.setApplet(this);
		
		ConfigSettings.setBoolean("General", "AppletMode", true);
		DeviceManagementApplication.initXmlParser();
		
		String developerFlag = getParameter("ConfigDeveloper");
		if (developerFlag != null)
		{
			System.getProperties().setProperty("ConfigDeveloper", developerFlag);
		}
		
		String connectTimeout = getParameter("ConnectTimeout");
		if (connectTimeout != null)
		{
			// The value is passed through unchecked, in milliseconds, and affects every later
			// URLConnection in the JVM.
			System.getProperties().setProperty(
					"sun.net.client.defaultConnectTimeout", 
					connectTimeout);
		}
				
		/*
		 *  Parse the following applet parameters:
		 *  
		 *  <DL>
		 *  	<DT>ConnectType</DT>
         *  	<DD>ConnectType="<i>soap</i>" | "<i>rci</i>";  Default="soap".</DD>
		 *  	<DT>DeviceID</DT> 
		 *  	<DD>DeviceID="<I>device-id</I>";  Default="".</DD>
		 *  	<DT>SoapHost</DT> 
		 *  	<DD>SoapHost="<i>host</i>";  Default="codeBase host"</DD>
		 *  	<DT>SoapProtocol</DT> 
		 *  	<DD>SoapProtocol="<i>http</i> | <i>https</i>";  Default="codeBase protocol".</DD>
		 *  	<DT>SoapPort</DT> 
		 *  	<DD>SoapPort="<i>port</i>";  Default="codeBase port"</DD>
		 *  	<DT>RciHost</DT> 
		 *  	<DD>RciHost="<i>host</i>";  Default="codeBase host"</DD>
		 *  	<DT>RciProtocol</DT>
		 *  	<DD>RciProtocol="<i>http</i> | <i>https</i>";  Default="codeBase protocol"</DD>
		 *  	<DT>RciPort</DT> 
		 *  	<DD>RciPort="<i>port</i>";  Default="codeBase port"</DD>
		 *  	<DT>ConnectTimeout</DT>
		 *  	<DD>ConnectTimeout="<i>milliseconds</i>".  
	     *  		Maximum time to try to connect to a device.</DD>
		 *  </DL> 
		 */
		
		// SoapHost and RciHost both default to the codeBase host of this applet
		// These can be overridden by their respective applet parameters.
		java.net.URL codeBase = this.getCodeBase();
		System.out.println("codeBase = "+codeBase);
		
		// Connection settings 
		System.setProperty("ConnectType", this.getParameter("ConnectType", "SOAP"));
		System.setProperty("DeviceID", this.getParameter("DeviceID", ""));
		
		//SoapHost defaults to codeBase host unless overridden by applet param
		System.setProperty("SoapHost", this.getParameter("SoapHost", codeBase.getHost()));
		SystemLog.debug("SoapHost = "+System.getProperty("SoapHost"));
	
		//SoapProtocol defaults to codeBase protocol unless overridden by applet param
		System.setProperty("SoapProtocol", this.getParameter("SoapProtocol", codeBase.getProtocol()));
		SystemLog.debug("SoapProtocol = "+System.getProperty("SoapProtocol"));

		//SoapPort defaults to codeBase port unless overridden by applet param
		System.setProperty("SoapPort", this.getParameter("SoapPort", Integer.toString(codeBase.getPort())));
		SystemLog.debug("SoapPort = "+System.getProperty("SoapPort"));
		
		//RciHost defaults to codeBase host unless overridden by applet param
		System.setProperty("RciHost", this.getParameter("RciHost", codeBase.getHost()));
		SystemLog.debug("RciHost = "+System.getProperty("RciHost"));
	
		//RciProtocol defaults to codeBase protocol unless overridden by applet param
		System.setProperty("RciProtocol", this.getParameter("RciProtocol", codeBase.getProtocol()));
		SystemLog.debug("RciProtocol = "+System.getProperty("RciProtocol"));
		
		//RciPort defaults codebase port unless overridden by applet param
		System.setProperty("RciPort", this.getParameter("RciPort", Integer.toString(codeBase.getPort())));
		SystemLog.debug("RciPort = "+System.getProperty("RciPort"));
	}	
	
	/**
	 * Load the bundled trust store and use it for the SOAP SSL context.
	 */
	private void loadCertificates()
	{		
		System.out.println("Loading certificates...");
		try
		{
			InputStream inputStream = 
				this.getClass().getClassLoader().getResourceAsStream(".truststore");
		    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		    // A null password loads the store without an integrity check. If the resource is
		    // missing, inputStream is null, which gives an empty store.
		    ks.load(inputStream, null);
		    KeyManagerFactory kmf = null;
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		    tmf.init(ks);
		    TrustManager[] tm = tmf.getTrustManagers();
		    SSLContext ctx = SSLContext.getInstance("SSL");
		    // No key managers are passed, so no client certificate is offered, and only the
		    // bundled trust store is used.
		    ctx.init(null, tm, new SecureRandom());
		    SSLContext.setDefault(ctx);
		}
		catch (Exception e)
		{
			System.out.println("Error loading certificates: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
