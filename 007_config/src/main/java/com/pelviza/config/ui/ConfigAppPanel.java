package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as the content pane for all views in the application 
 * such as the NetworkView, SystemView, etc
 */
public class ConfigAppPanel extends JPanel
{ 
	/** Reference to the device whose settings are being configured */
	Device device;
	/** Menu bar at the top of the application display*/
	JMenuBar menuBar = null;
	/** Button bar for commonly used actions */
	JToolBar toolBar = null;
	/** Displays the application title */
	JPanel titleBar = null;
	/** Panel containing menuBar, toolBar, etc */	
	JPanel actionPanel = null;
	/** PAnel containing navigation buttons */
	JPanel navigationPanel = null;
	/** Panel holding the content of the current view */
	JPanel contentPanel = null;
	/** Panel containing the status message and url*/
	JPanel statusPanel = null;
	/** Panel containing  url text field*/
	 JPanel urlPanel = null;
	/** Status line of the application */
	JLabel statusLine;
	/**
	 * The message area.
	 */
	private MessageArea messageArea;	

	/*
	 * Settings for containing frame
	 */
	/** Should the menu bar be displayed ? */
	boolean showMenuBar = false;		
	/** Should the tool bar be displayed ? */
	boolean showToolBar = false;		
	/** Should the navigation panel be displayed ? */
	boolean showNavigationPanel = true;
	/** Is the containing frame artificial (JInternalFrame ?) */
	boolean artificialFrame = false;
	
	/** Default width for this panel */
	private static final int PREFERRED_WIDTH = 720;
	/** Default height for this panel */
	private static final int PREFERRED_HEIGHT = 640;

	/*
	 * Action components
	 */
	Action homeAction;
	Action configAllAction;
	Action networkAction;
	Action serialAction;
	Action gpioAction;
	Action securityAction;
	Action systemAction;
	Action alarmAction ;
	Action rebootAction;
	Action backupAction;
	Action updateFirmwareAction;
	Action factoryAction;
	Action configHelpAction;
	Action viewHelpAction;

	/*
	 * Corresponding view components
	 */
	ConfigView homeView;
	ConfigView configAllView;
	ConfigView networkView;
	ConfigView serialView;
	ConfigView gpioView;
	ConfigView securityView;
	ConfigView systemView;
	ConfigView alarmView;
	ConfigView backupView;
	ConfigView rebootView;
	ConfigView factoryView;

	/*
	 * Current content view
	 */
	ConfigView currentView;
	
	/**
	 * Constructor.
	 */
	public ConfigAppPanel()  throws Exception
	{
		this(true);
	}
	
	/**
	 * Constructor.
	 * @param artificialFrame True if the containing frame is artificial and needs a title bar
	 */
	public ConfigAppPanel(boolean artificialFrame)  throws Exception
	{
		// init
		this.artificialFrame = artificialFrame;
				
		setBackground(Color.WHITE);

		// create the device object to model the actual device which 
		// configuration settings are going to be read/modified
		device = new Device();
		SplashScreenPanel.currentScreen().updateProgress();
		
		// read the current settings of the device
		try {			
			// A failed refresh is only logged, so the panel is still built against a device whose
			// settings could not be read; the views must cope with that state.
			device.refreshSettingCluster();			
			SplashScreenPanel.currentScreen().updateProgress();
		} catch (DeviceCommandException e) {	
			SystemLog.log("DeviceNotAvailable", new Serializable[]{device.getUrlName()}, e);
		}
		
		// initialize components
		initializeActions();	

		// lay them out
		setLayout(new BorderLayout());
		add(getActionPanel(), BorderLayout.NORTH);

		// add the navigation panel and content display panel
		JPanel leftRightPanel = new JPanel(new BorderLayout());
		// getNavigationPanel builds the menu bar itself when needed and mirrors its structure, so
		// any menu added in getMenuBar also appears here as a label or link.
		leftRightPanel.add(getNavigationPanel(), BorderLayout.WEST);
		leftRightPanel.add(getContentPanel(), BorderLayout.CENTER);
		
		// add the split pane with bottom component as the message area to display status, errors etc
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, leftRightPanel, getMessageAreaPanel());
		splitPane.setDividerLocation(-1);
		// A resize weight of 1.0 gives all extra height to the upper pane, so the message area
		// keeps its size when the window grows.
		splitPane.setResizeWeight(1.0);
		splitPane.setDividerSize(1);
		add(splitPane, BorderLayout.CENTER);
		
		// getStatusPanel creates statusLine, so it must run before Busy.registerGUIComponent
		// below, or null would be registered as the status component.
		add(getStatusPanel(), BorderLayout.SOUTH);		
			
		// switch between menu-mode and home-mode display
		String useMenus = System.getProperties().getProperty("UseMenus");
		// new Boolean(String) yields true only for "true" in any case; a missing or other UseMenus
		// property gives false, so the navigation pane is the default and the menu bar and tool
		// bar stay hidden.
		boolean showMenus = (new Boolean(useMenus)).booleanValue();
		getMenuBar().setVisible(showMenus);
		getToolBar().setVisible(showMenus);
		// but show the navigatiion pane only if not in menu mode
		getNavigationPanel().setVisible(!showMenus);

	    setBorder( new EtchedBorder() );
		
		// register the status line as the busy status component for the app panel
		Busy.registerGUIComponent(this, statusLine);
			
		// start with the home page
		doHomeAction();
		SplashScreenPanel.currentScreen().updateProgress();
	}
			
	/**
	 * Creates and initializes the action components of the ui
	 * @throws Exception
	 */
	public void initializeActions( ) throws Exception
	{	
		SplashScreenPanel.currentScreen().updateProgress();
		homeAction = new ConfigAction("Home", this, "doHomeAction");		
		configAllAction = new ConfigAction("ConfigAll", this, "doConfigAllAction");
		networkAction = new ConfigAction("Network", this, "doNetworkAction");
		serialAction = new ConfigAction("Serial", this, "doSerialAction");
		gpioAction = new ConfigAction("Gpio", this, "doGpioAction");
		securityAction = new ConfigAction("Security", this, "doSecurityAction");
		systemAction = new ConfigAction("System", this, "doSystemAction");
		alarmAction = new ConfigAction("Alarm", this, "doAlarmAction");
		backupAction = new ConfigAction("Backup", this, "doBackupAction");
		rebootAction = new ConfigAction("Reboot", this, "doRebootAction");
		updateFirmwareAction = new ConfigAction("UpdateFirmware", this, "doUpdateFirmwareAction");
		factoryAction = new ConfigAction("RestoreFactoryDefaults", this, "doFactoryAction");		
		configHelpAction = new ConfigAction("ConfigHelp", this, "doConfigHelpAction");
		viewHelpAction = new ConfigAction("ViewHelp", this, "doViewHelpAction");			
		SplashScreenPanel.currentScreen().updateProgress();
	}

	/**
	 * Initializes the content panels
	 * @throws Exception
	 */
	public void initializeViews( ) throws Exception
	{
		SplashScreenPanel.currentScreen().updateProgress();
		homeView = new HomeView();
		homeView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		configAllView = new GlobalSettingView();
		configAllView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		networkView = new NetworkView();
		networkView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		serialView = new SerialView();
		serialView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		gpioView = new GpioView();
		gpioView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		securityView = new SecurityView();
		securityView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		systemView = new SystemView();
		systemView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		alarmView = new AlarmGpioView();
		alarmView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		backupView = new BackupView();
		backupView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		rebootView = new RebootView();
		rebootView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
		factoryView = new RestoreFactoryDefaultsView();
		factoryView.setDevice(device);
		SplashScreenPanel.currentScreen().updateProgress();
	}
			
	/**
	 * Returns the menu and tool bar
	 * @return
	 */
	public JPanel getActionPanel( ) 
	{
		if (actionPanel==null)
		{
			actionPanel = new JPanel();
			actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));
			if (artificialFrame)
			{
				actionPanel.add(getTitleBar());			
			}
			actionPanel.add(getMenuBar());
			actionPanel.add(getToolBar());
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return actionPanel;
	}

	/**
	 * Returns the navigation panel
	 * @return 
	 */
	public JPanel getNavigationPanel( ) 
	{
		if (navigationPanel==null)
		{
			SplashScreenPanel.currentScreen().updateProgress();
			navigationPanel = new CustomPanel("Navigation");		
			navigationPanel.setLayout(new BoxLayout(navigationPanel, BoxLayout.Y_AXIS));			
			navigationPanel.setBorder(new EtchedBorder());

			// add menu items as labels
			JMenuBar menuBar = getMenuBar();
			// Only the top level and one nested level are mirrored; a sub-menu item is added as a
			// single entry and its own children are not.
			for (int i=0; i<menuBar.getMenuCount(); i++)
			{
				JMenu menu = menuBar.getMenu(i);
				if (menu!=null)
				{
					JComponent navigationComponent = null;
					// A menu without an Action, such as "Configuration", only groups items, so it
					// becomes a plain label; a menu bound to an Action becomes a link-styled
					// button that fires that action.
					if (menu.getAction()==null)
					{
						 navigationComponent= new JLabel(menu.getText());
						 ((JLabel)navigationComponent).setBorder(                       
								 BorderFactory.createEmptyBorder( 2,10,2,10 ));
					}
					else
					{
						navigationComponent = new JButton(menu.getAction());
						((JButton)navigationComponent).setContentAreaFilled(false);
						((JButton)navigationComponent).setBorderPainted(false);
						((JButton)navigationComponent).setForeground(Color.BLUE); 
						((JButton)navigationComponent).setIcon(null);
						((JButton)navigationComponent).setBorder(                       
								BorderFactory.createEmptyBorder( 2,10,2,10 ));    
						((JButton)navigationComponent).setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
					}

					navigationPanel.add(navigationComponent);
					for (int mci=0; mci<menu.getMenuComponentCount(); mci++)
					{
						Component component = menu.getMenuComponent(mci);
						// The Box glue added to the menu bar is not a JMenu, and getMenu returns
						// null for it, which the null check above skips.
						if ((component!=null) && (component instanceof JMenuItem))
						{
							JMenuItem menuItem = (JMenuItem)component;					
							JComponent navigationSubComponent = null;					
							if (menuItem.getAction()==null)
							{
								navigationSubComponent= new JLabel(menuItem.getText());
								((JLabel)navigationSubComponent).setBorder(                       
										BorderFactory.createEmptyBorder( 2,20,2,10 ));
							}
							else
							{
								navigationSubComponent = new JButton(menuItem.getAction());
								((JButton)navigationSubComponent).setContentAreaFilled(false);
								((JButton)navigationSubComponent).setBorderPainted(false);
								((JButton)navigationSubComponent).setForeground(Color.BLUE);   
								((JButton)navigationSubComponent).setIcon(null);
								((JButton)navigationSubComponent).setBorder(                       
										BorderFactory.createEmptyBorder( 2,20,2,10 ));    
								((JButton)navigationSubComponent).setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
							}								 
							navigationPanel.add(navigationSubComponent );

							if (menuItem instanceof JMenu) 
							{
								// add as many levels as required
							}
						}
					}
				}
			}

			// set dimensions before returning
			int width = ConfigSettings.getInteger("WindowSettings", "NavigationAreaWidth");
			int height = ConfigSettings.getInteger("WindowSettings", "NavigationAreaHeight");
			// setSize has no lasting effect under a layout manager; the BorderLayout of the parent
			// sets the real bounds.
			navigationPanel.setSize(width,height);
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return navigationPanel;
	}

	/**
	 * Returns the title bar at the top of the application
	 * @return titleBar
	 */
	public JPanel getTitleBar( ) 
	{
		if (titleBar==null)
		{
			titleBar = new JPanel();
			titleBar.setBackground(new Color(0,0,139));
			JLabel titleLabel = new JLabel(ConfigResource.getUiRbString("AppTitle"));
			titleLabel.setForeground(Color.WHITE);
			titleBar.add(titleLabel);
			titleBar.setAlignmentX(0.0f);
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return titleBar;
	}

	/**
	 * @return menuBar
	 */
	public JMenuBar getMenuBar( ) 
	{		
		if (menuBar==null)
		{
			menuBar = new JMenuBar();			
			// The order here sets the order of the navigation pane, since getNavigationPanel walks
			// these menus by index.
			menuBar.add(new JMenu(homeAction));			
			JMenu configMenu = menuBar.add(new JMenu("Configuration"));
			configMenu.add(new JMenuItem(networkAction));			
			configMenu.add(new JMenuItem(serialAction));
			configMenu.add(new JMenuItem(gpioAction));
			configMenu.add(new JMenuItem(securityAction));
			// The global settings item is listed only in debug mode, but configAllAction is still
			// on the tool bar.
			if (ConfigSettings.getBoolean("DebugSettings", "GeneralDebug"))
			{
				configMenu.add(new JMenuItem(configAllAction));	 
			}
					
			JMenu manageMenu = menuBar.add(new JMenu("Management"));				
			manageMenu.add(new JMenuItem(alarmAction));
			
			JMenu admMenu = menuBar.add(new JMenu("Administration"));
			admMenu.add(new JMenuItem(backupAction));
			admMenu.add(new JMenuItem(factoryAction));
			admMenu.add(new JMenuItem(systemAction));
			admMenu.add(new JMenuItem(rebootAction));
			
			// Glue at the end keeps the menus packed to the left.
			menuBar.add(Box.createHorizontalGlue());	
			// Left alignment keeps the bar lined up with the title bar and tool bar in the
			// vertical BoxLayout of the action panel.
			menuBar.setAlignmentX(0.0f);
			SplashScreenPanel.currentScreen().updateProgress();
		}	
		return menuBar;
	}
	
	/**
	 * @return toolBar
	 */
	public JToolBar getToolBar( ) 
	{
		if (toolBar==null)
		{
			toolBar = new JToolBar();
			toolBar.add(configAllAction);
		 	toolBar.add(viewHelpAction);		 	
			toolBar.add(Box.createHorizontalGlue());
			toolBar.setAlignmentX(0.0f);
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return toolBar;
	}
		
	/**
	 * @return thecontentPanel
	 */
	public JPanel getContentPanel( ) 
	{
		if (contentPanel==null)
		{
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder( BorderFactory.createEtchedBorder() ); 
			contentPanel.setBackground(getBackground());
			// set dimensions
			int width = ConfigSettings.getInteger("WindowSettings", "ContentAreaWidth");
			int height = ConfigSettings.getInteger("WindowSettings", "ContentAreaHeight");			
			contentPanel.setSize(width,height);
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return contentPanel;
	}


	public JPanel getStatusPanel( )  throws Exception
	{
		if (statusPanel==null)
		{
			statusPanel = new JPanel(new BorderLayout());
			statusLine = new JLabel(ConfigResource.getUiRbString("ReadyStatus"));
			statusPanel.add(statusLine, BorderLayout.SOUTH);
			// show the url panel only if not in  applet mode or if in debug mode
			if ((!ConfigSettings.getBoolean("General", "AppletMode")) || (ConfigSettings.getBoolean("DebugSettings", "GeneralDebug")))
			{
				statusPanel.add(getUrlPanel(), BorderLayout.NORTH);
			}
			SplashScreenPanel.currentScreen().updateProgress();
		}

		
		return statusPanel;
	}

	public JPanel getUrlPanel() {
        
		if (urlPanel==null)
        {
			urlPanel = new JPanel(new BorderLayout());
        	JLabel urlLabel = new JLabel("RCI Server URL: ");
            urlPanel.add(urlLabel, BorderLayout.WEST);
        
            JTextField urlField = new JTextField();
            urlField.setText(device.getUrlName());
            urlField.addActionListener(
            		new ActionListener() {
            			public void actionPerformed(ActionEvent actionevent)
            			{
            				try {
            					// Pressing Enter points the device at the typed URL, reloads both
            					// the settings and the state clusters, and then rebuilds the home
            					// view on the new data.
            					device.setUrlName(((JTextField)actionevent.getSource()).getText());
            					device.refreshSettingCluster();
            					device.refreshStateCluster();
            					doHomeAction();
            				} catch (DeviceCommandException e) {
            					SystemLog.log("DeviceNotAvailable", new Serializable[]{device.getUrlName()}, e);
            				} catch (Exception e) {
            					SystemLog.log("Op1Fail", new Serializable[]{"SetDeviceIP"}, e);
            				}
            			}
            		}
            );
            
            urlPanel.add(urlField, BorderLayout.CENTER);
            SplashScreenPanel.currentScreen().updateProgress();
        }
		
		return urlPanel;
    }
	
	/**
	 * Returns the message area.
	 * @return
	 * @throws Exception
	 */
	private MessageArea getMessageAreaPanel() throws Exception
	{
		if (messageArea == null)
		{
			messageArea = new MessageArea();
			// The log is loaded and the filter set to information level before the area is first
			// shown.
			messageArea.doRefreshLogAction();
			messageArea.doSetMinimumSeverityInformationFilterAction();
			SplashScreenPanel.currentScreen().updateProgress();
		}
		return messageArea;
	}

	/**
	 * Displays the specified ConfigView
	 * 
	 * @param newView
	 */
	public void switchToView( ConfigView newView)
	{
		// A null view is ignored, so the current view stays on screen.
		if (newView ==null) return;
		
		// Make sure nobody is expecting to get events from
		// the current view
		if (currentView != null)
		{
			// Removes the view's component
			contentPanel.removeAll();
			currentView.deactivate();
		}

		newView.activate();
		
		// Add view's component
        if (newView.getViewHeading() != null)
            contentPanel.add( newView.getViewHeading(), BorderLayout.NORTH);
        
        // The content is wrapped in a scroll pane since a view can be taller than the fixed
        // content area; heading and buttons stay outside it and do not scroll.
        if (newView.getViewContent()!= null)
        {
        	JScrollPane scrollPane = new JScrollPane(newView.getViewContent());
            contentPanel.add( scrollPane,  BorderLayout.CENTER);
        }
        
        if (newView.getViewButtons() != null)
            contentPanel.add( newView.getViewButtons(), BorderLayout.SOUTH );
            
		// Revalidate is needed after adding and removing children, or the new components would not
		// be laid out.
		revalidate();
		repaint();		
		// currentView is set only at the end, so help lookups see the old view until the switch is
		// done.
		this.currentView = newView;
	}

	/**
	 * Displays the Home panel.
	 * @throws Exception
	 */
	public void doHomeAction( ) throws Exception
	{
		// Each view is built on first use and kept, so it keeps its state when the user navigates
		// away and back.
		if (homeView==null)
		{
			SplashScreenPanel.currentScreen().updateProgress();
			homeView = new HomeView();
			homeView.setDevice(device);
		}
		switchToView(homeView);
	}

	/**
	 * Displays the Global Settings panel.
	 * @throws Exception
	 */
	public void doConfigAllAction( ) throws Exception
	{
		if (configAllView==null)
		{
			configAllView = new GlobalSettingView();
			configAllView.setDevice(device);
		}
		switchToView(configAllView);
	}

	/**
	 * Displays the Network panel.
	 * @throws Exception
	 */
	public void doNetworkAction( ) throws Exception
	{
		if (networkView==null)
		{
			networkView = new NetworkView();
			networkView.setDevice(device);
		}
		switchToView(networkView);
	}

	/**
	 * Displays the Serial panel.
	 * @throws Exception
	 */
	public void doSerialAction( ) throws Exception
	{
		if (serialView==null)
		{
			serialView = new SerialView();
			serialView.setDevice(device);
		}
		switchToView(serialView);
	}

	/**
	 * Displays the GPIO panel.
	 * @throws Exception
	 */
	public void doGpioAction( ) throws Exception
	{
		if (gpioView==null)
		{
			gpioView = new GpioView();
			gpioView.setDevice(device);
		}		
		switchToView(gpioView);
	}

	/**
	 * Displays the Security panel.
	 * @throws Exception
	 */
	public void doSecurityAction( ) throws Exception
	{
		if (securityView==null)
		{
			securityView = new SecurityView();
			securityView.setDevice(device);
		}
		switchToView(securityView);
	}

	/**
	 * Displays the System panel.
	 * @throws Exception
	 */
	public void doSystemAction( ) throws Exception
	{
		if (systemView==null)
		{
			systemView = new SystemView();
			systemView.setDevice(device);
		}	
		switchToView(systemView);
	}

	/**
	 * Displays the Alarm GPIO panel.
	 * @throws Exception
	 */
	public void doAlarmAction( ) throws Exception
	{
		if (alarmView==null)
		{
			alarmView = new AlarmGpioView();
			alarmView.setDevice(device);
		}
		switchToView(alarmView);
	}

	/**
	 * Displays the Backup panel.
	 * @throws Exception
	 */
	public void doBackupAction( ) throws Exception
	{
		if (backupView==null)
		{
			backupView = new BackupView();
			backupView.setDevice(device);
		}
		switchToView(backupView);
	}

	/**
	 * Displays the Reboot panel.
	 * @throws Exception
	 */
	public void doRebootAction( ) throws Exception
	{
		if (rebootView==null)
		{
			rebootView = new RebootView();
			rebootView.setDevice(device);
		}
		switchToView(rebootView);
	}

	/**
	 * Opens the firmware upgrade page of the device.
	 * @throws Exception
	 */
	public void doUpdateFirmwareAction( ) throws Exception
	{		
		// try to construct the upgrade firmware page url from the device url
		String deviceUrl = device.getUrlName();
		// The empty value is what gets logged when the device URL does not parse.
		String upgradeFirmwareUrl = "";
		try {
			URL deviceHost = new URL( deviceUrl);
			StringBuffer urlBuffer= new StringBuffer();
			urlBuffer.append(deviceHost.getProtocol()).append("://").append(deviceHost.getHost()).append("/admin/upgrade_firmware.htm");
			upgradeFirmwareUrl = urlBuffer.toString();
			
			HelpDisplay.showHelp(upgradeFirmwareUrl);
		} catch (Exception e) {
			SystemLog.log("DeviceNotAvailable", new Serializable[]{upgradeFirmwareUrl}, e);
		}		
	}

	/**
	 * Displays the Factory Defaults panel.
	 * @throws Exception
	 */
	public void doFactoryAction( ) throws Exception
	{
		if (factoryView==null)
		{
			factoryView = new RestoreFactoryDefaultsView();
			factoryView.setDevice(device);
		}
		switchToView(factoryView);
	}
	
	/**
	 * Displays help for config application as a whole
	 * @throws Exception
	 */
	public void doConfigHelpAction( ) throws Exception
	{
		HelpDisplay.showHelp("UserGuide");
	}

    /**
	 * Displays help related to the specific view
     * @throws Exception
     */
    public void doViewHelpAction( ) throws Exception
    {
    	// the help key is supplied by the current view
    	String helpKey = currentView.getHelpResource();

    	if (helpKey == null)
    	{
			SystemLog.log("NoHelpAvailable");
    	}
    	else
    	{
    		SystemLog.debug( "Launching view help . Help key = " +  helpKey);
    		HelpDisplay.showHelp(helpKey);
    	}
    }

    /**
	 * Dumps a node in the devicetree into a formatted buffer for use in a 
	 * JTextArea
	 * 
	 * @param nextNode - the node to be dumped
	 * @param displayBuffer - the display buffer to be written with the formatted data
	 * @param indentString - indentatiion to be used to maintain the tree structure for readability
	 */
	private void 
	dumpNode(Node nextNode, StringBuffer displayBuffer, 
			String indentString)
	{
		String nodeInfo = indentString + "Node Name = " + nextNode.getNodeName() 
								         + ", Type = " + nextNode.getNodeType()
								         + ", Value = '" + nextNode.getNodeValue() + "'\n";
		
		displayBuffer.append(nodeInfo);
	}
	
	/**
	 * Traverses the devicetree recursively and dumps the nodes into the text field in a 
	 * formatted buffer for use in a  JTextArea
	 * 
	 * @param nextRoot - current root node to dump
	 * @param displayBuffer - the display buffer to be written with the formatted data
	 * @param indentString - indentatiion to be used to maintain the tree structure for readability
	 */
	private void 
	dumpTree( Node nextRoot, StringBuffer displayBuffer, String indentString)
	{
		dumpNode(nextRoot, displayBuffer,  indentString);
		NodeList children = nextRoot.getChildNodes();
		// Each level adds two spaces, so a grandchild of the root is indented four spaces.
		String newIdentString = indentString + "  ";
		for (int childindex = 0; childindex < children.getLength();  childindex++)
		{
			Node nextNode = children.item(childindex);
			// Recursion goes as deep as the tree, and text and attribute-free nodes are visited
			// too.
			dumpTree(nextNode, displayBuffer, newIdentString);
		}
	}
	
	/**
	 * Record inbformation about the provided exception in the suppplied string
	 * buffer
	 * @param t
	 * @param displayBuffer
	 */
	private void 
	dump( Throwable t, StringBuffer displayBuffer)
	{
		displayBuffer.append(t.getMessage());
		
		StringWriter bufferStream = new StringWriter();
		PrintWriter  printWriter  = new PrintWriter(bufferStream);
		// The stack trace is written after the message with no separator between them.
		t.printStackTrace(printWriter);
		displayBuffer.append(bufferStream.getBuffer().toString());
	}
}
