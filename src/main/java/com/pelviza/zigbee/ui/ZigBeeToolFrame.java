package com.pelviza.zigbee.ui;

import com.pelviza.fromconnectware.ConfigAction;
import com.pelviza.config.ui.ExampleFileFilter;
import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.configuration.serial.ProgramSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The main application frame.  This is the frame that contains the 
 * main tool bar, menus, and panels to work with the application.
 */
public class ZigBeeToolFrame extends JFrame implements ActionListener{
	private static Logger logger = Logger.getLogger(ZigBeeToolFrame.class.getName());
	
	/** Default heading color, light green  */
	public static Color HEADING_COLOR = new Color(180, 230, 197);
	
	/** Default directory used by program for node files */
	public static final String DEFAULT_DIR = "Digi Network Plans";
	
	/** Main manager used for interfacing with the coordinator */
	private ZigBeeManager manager = new ZigBeeManager();
	
	/** Panel to show the list of nodes as discovered by radio */
	private NodeListPanel nodeListPanel;
	/** Panel that handles list planning of nodes */
	private PlanningViewPanel planningViewPanel;
	/** Frame that handles editing settings to the coordinator */
	private EditSerialFrame editSerialFrame;
	
	/** Filechooser for node files */
	private JFileChooser fileChooser;
	
	/** Main application tool bar */
	private JToolBar toolBar;
	
	// Actions
	private ConfigAction newAction;
	private ConfigAction openAction;
	private ConfigAction exitAction;
	private ConfigAction editSerialAction;
	private ConfigAction gettingStartedAction;
	private ConfigAction aboutAction;
	private ConfigAction editNodeAction;
	
	/** The Getting Started panel */
	private JFrame gettingStartedHelpFrame;
	
	// Menu options
	private JRadioButtonMenuItem listViewOption;
	private JRadioButtonMenuItem tableViewOption;
	
	public ZigBeeToolFrame(){
		super("Digi Commissioning Tool");
		
		initializeUserInterface();
	}
	
	/**
	 * Builds actions before menus and toolbar, since both add the action objects and would receive
	 * null otherwise.
	 */
	private void initializeUserInterface(){
		// Create actions
		createActions();
		// Create menus
		createMenus();
		// Create Toolbar
		createToolBar();
		
		// Create container to hold discover list with heading
		JPanel nodeListPanelWithHeading = new JPanel (new BorderLayout());
		// Create discover panel 
		nodeListPanel = new NodeListPanel(manager, editNodeAction);
		// Create item to add to north slot
		JLabel discoverPanelHeading = new JLabel("Discovered Devices", SwingConstants.CENTER);
		discoverPanelHeading.setBorder(BorderFactory.createEtchedBorder());
		discoverPanelHeading.setOpaque(true);
		discoverPanelHeading.setBackground(HEADING_COLOR);
		discoverPanelHeading.setFont(new Font(discoverPanelHeading.getFont().getFamily(), Font.PLAIN, 14));
		
		nodeListPanelWithHeading.add(discoverPanelHeading, BorderLayout.NORTH);
		nodeListPanelWithHeading.add(nodeListPanel, BorderLayout.CENTER);
		
		// Create container to hold plan panel and it's heading
		JPanel planningViewPanelWithHeading = new JPanel(new BorderLayout());
		// Create plan panel
		planningViewPanel = new PlanningViewPanel(nodeListPanel);

		// Heading for plan panel
		JLabel planPanelHeading = new JLabel("Planned Devices", SwingConstants.CENTER);
		planPanelHeading.setBorder(BorderFactory.createEtchedBorder());
		planPanelHeading.setOpaque(true);
		planPanelHeading.setBackground(HEADING_COLOR);
		planPanelHeading.setFont(new Font(discoverPanelHeading.getFont().getFamily(), Font.PLAIN, 14));
		
		planningViewPanelWithHeading.add(planPanelHeading, BorderLayout.NORTH);
		planningViewPanelWithHeading.add(planningViewPanel, BorderLayout.CENTER);
		
		// Layout frame
		setLayout(new BorderLayout());
		
			JPanel toolBarPanel = new JPanel(new BorderLayout());
			toolBarPanel.add(toolBar, BorderLayout.NORTH);
		add(toolBarPanel, BorderLayout.PAGE_START);
		
			JSplitPane mainTools = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			// Initial divider position in pixels, leaving the planning list 220 wide on the left
			// of the 800-wide frame.
			mainTools.setDividerLocation(220);
			
				mainTools.setLeftComponent(planningViewPanelWithHeading);
				mainTools.setRightComponent(nodeListPanelWithHeading);
			
		add(mainTools, BorderLayout.CENTER);

		// Set frame size/icon
		setIconImage(new ImageIcon("tempGraphics/programicon.png").getImage());
		
		// Position the frame
		setLocation(250, 200);
		
		// Starts at 800x600 but the user can shrink the frame down to 300x200.
		setSize(800, 600);
		setMinimumSize(new Dimension(300, 200));
		
		// Exit app when closed
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		// Create the edit serial frame
		editSerialFrame = new EditSerialFrame(this, manager);
		// Keep it hidden until requested
		editSerialFrame.setVisible(false);
		
		// Open the port
		editSerialFrame.openSerialPort();
		
		// Update settings if they're there, but only if the port works
		if (manager.getSerialInterface().getPortStatus())
			editSerialFrame.setSettings();
		
		// Clear/reset everything
		ManifestHolder.loadNewNetwork();
		
		// Now show current network
		setVisible(true);
		
		// Determine if we should show help on startup or not
		if(ProgramSettings.hasSetting("SHOW_HELP_ON_STARTUP")){
			// Only the value "TRUE", in any case, shows help; any other value or a missing setting
			// skips it.
			String showHelp = ProgramSettings.getSetting("SHOW_HELP_ON_STARTUP");
			// Show help
			if(showHelp.equalsIgnoreCase("TRUE")){
				showGettingStarted();
			}
		}
	}
	
	/**
	 * Takes action on toggle switches from the menu
	 */
	public void actionPerformed(ActionEvent event) {
		// Toggle view type
		if(event.getSource() == listViewOption){
			// Change view to list view
			nodeListPanel.setView(NodeListPanel.LIST_VIEW);
		}else if(event.getSource() == tableViewOption){
			// Change view to table view
			nodeListPanel.setView(NodeListPanel.TABLE_VIEW);
		}
		
	}

	/**
	 * Discards the current plan and starts an empty one, with no prompt to save.
	 */
	public void newPlan(){
		ManifestHolder.loadNewNetwork();		
	}
	
	/**
	 * Builds the chooser only on first use; later calls reuse it and keep the last directory
	 * browsed.
	 */
	public void openPlan(){
		// Check that our filechooser is ready
		if(fileChooser==null){
			// Create new file chooser
			fileChooser = getFileChooser();
			// Get the cwd
			String defaultPath = fileChooser.getCurrentDirectory().getAbsolutePath();
			// The plan directory sits under the chooser's starting directory, for example
			// "<home>/Digi Network Plans".
			File defaultPlanPath = new File(defaultPath+File.separator+DEFAULT_DIR);
			// Make default directory, if it doesn't exist
			// First see if it exists
			boolean defaultExists = defaultPlanPath.exists();

			// mkdirs returns false on failure, so defaultExists stays false and the chooser keeps
			// its starting directory.
			if(!defaultExists){
				// It didn't exist, try to make it
				try{
					defaultExists = defaultPlanPath.mkdirs();
				}catch(Exception e){
					logger.log(Level.INFO, "Unable to create default directory",e);
				}
			}
			
			if(defaultExists){
				fileChooser.setCurrentDirectory(defaultPlanPath);
			}
		}
		// Now show the file dialog
		int result = fileChooser.showOpenDialog(this);
		
		// Cancel or a dialog error leaves the current plan untouched.
		if(result==JFileChooser.APPROVE_OPTION){
			// Get the file the user selected
			File file = fileChooser.getSelectedFile();
			// Try to load from this file
			boolean successfulLoad = ManifestHolder.loadManager(file);
			// If not successful, display error message
			if(!successfulLoad){
				// Shown only when loadManager reports failure; the loaded plan is otherwise
				// applied silently.
				JOptionPane.showMessageDialog(this, "Error Loading Network Plan", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	public void exitApp(){
		// Ends the JVM at once, the same as closing the frame with EXIT_ON_CLOSE.
		System.exit(0);
	}
	
	public void editSerialSettings(){
		editSerialFrame.showInCenter();
	}
	
	/**
	 * Displays the getting started frame
	 */
	public void showGettingStarted(){
		// Builds the help frame once and reuses it, so repeated requests show the same window.
		if(gettingStartedHelpFrame==null){
			gettingStartedHelpFrame = new GettingStartedFrame(this);
		}
		gettingStartedHelpFrame.setVisible(true);
	}
	
	public void showAbout(){
		// A new About dialog is built on every call.
		AboutDialog dialog = new AboutDialog(this);
		dialog.setVisible(true);
	}
	
	public void editNode(){
		nodeListPanel.editSelectedNode();
	}
	
	/**
	 * Adds the "dnp" filter only when creating the chooser, so repeated calls never add it twice.
	 */
	private JFileChooser getFileChooser(){
		// Check to see if user has opened afile before
		if(fileChooser==null){
			// user has not so let's create it
			fileChooser = new JFileChooser();
			// Add filter to file chooser
			ExampleFileFilter filter = new ExampleFileFilter("dnp", "Network Plans");
			fileChooser.addChoosableFileFilter(filter);
		}
		return fileChooser;
	}
	
	/**
	 * The last argument names the method on this frame that each action calls, so renaming one of
	 * those public methods needs the string changed too.
	 */
	private void createActions(){
		try{
			
			newAction = new ConfigAction("New", "Open New Network Plan", 
					new ImageIcon("tempGraphics/newplan.png"), this, "newPlan");
			
			openAction = new ConfigAction("Open...", "Open Network Plan", 
					new ImageIcon("tempGraphics/open16.gif"), this, "openPlan");
			
			exitAction = new ConfigAction("Exit", "Exit Application", 
					null, this, "exitApp");
			
			editSerialAction = new ConfigAction("Serial Settings...", "Edit Serial Settings", 
					new ImageIcon("tempGraphics/editserialsettings.png"), this, "editSerialSettings");
			
			gettingStartedAction = new ConfigAction("Getting Started...", "Getting Started Help", 
					new ImageIcon("tempGraphics/menuhelpimage.png"), this, "showGettingStarted");
			
			aboutAction = new ConfigAction("About", "About this Application", 
					null, this, "showAbout");
			
			editNodeAction = new ConfigAction("Configure Node...", "Configure Discovered Node", 
					new ImageIcon("tempGraphics/editnodeimage.png"), this, "editNode");
		}catch(Exception e){
			// A failure here leaves later actions null, and createMenus will then fail when it
			// adds them.
			e.printStackTrace();
		}
		
	}
	
	private void createMenus(){
		// Create menu bar
		JMenuBar menus = new JMenuBar();
		
		// File menu
		JMenu fileMenu = new JMenu("File");
		menus.add(fileMenu);
		
		// New option
		fileMenu.add(newAction);
		newAction.addDecorations(fileMenu);
		// Open option
		fileMenu.add(openAction);
		openAction.addDecorations(fileMenu);
		
		// Add break
		fileMenu.addSeparator();
		
		// Edit serial settings option
		fileMenu.add(editSerialAction);
		editSerialAction.addDecorations(fileMenu);
		
		// Add break
		fileMenu.addSeparator();
		
		// Exit option
		fileMenu.add(exitAction);
		exitAction.addDecorations(fileMenu);
		
		// Help menu
		JMenu help = new JMenu("Help");
		menus.add(help);
		// Getting started option
		help.add(gettingStartedAction);
		gettingStartedAction.addDecorations(help);
		// About option
		help.add(aboutAction);
		aboutAction.addDecorations(help);
		
		// Set the menu
		setJMenuBar(menus);
	}
	
	/**
	 * Only New, Open and Getting Started go on the toolbar; the other actions are menu-only.
	 */
	private void createToolBar(){
		toolBar = new JToolBar();
		// Keeps the toolbar docked in the panel above the split pane.
		toolBar.setFloatable(false);
		
		// Add new action
		toolBar.add(newAction);
		// Add open action
		toolBar.add(openAction);
		
		toolBar.addSeparator();
		
		toolBar.add(gettingStartedAction);
	}
}
