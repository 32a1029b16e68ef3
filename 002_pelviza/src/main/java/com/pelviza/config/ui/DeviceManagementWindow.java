/*
 * Main device management frame. The constructor records a static instance, titles the window with
 * the server host and calls setupLayout. setupLayout builds the actions and menus, a card panel
 * holding the network management view, a vertical splitter with the message area below it, and a
 * status bar. It then restores the saved profile, starts the ManagementThread and registers the
 * preference and RCI listeners. Switching views goes through setView, which rebuilds the whole
 * menu bar so the active view can add its own items. Layout state is saved through ConfigSettings
 * under the "DeviceManagementWindow" section and restored by loadProfile.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.ActionCommandInfo;
import com.pelviza.config.core.AppPropertyChangeMgr;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.RciConnectionEvent;
import com.pelviza.config.core.RciConnectionListener;
import com.pelviza.config.core.Task;
import com.pelviza.config.core.TaskEvent;
import com.pelviza.config.core.TaskListener;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeModel;

public class DeviceManagementWindow extends JFrame implements TaskListener, RciConnectionListener, PreferenceChangeListener {
	
	/*
	 * Static members.
	 */
	
	private final static boolean NETWORKMGMT_ENABLED = true;
	private final static boolean MAP_ENABLED = false;
	
	/**
	 * Set by the constructor, so getInstance returns null until a window is built, and the most
	 * recently built window after that.
	 */
	private static DeviceManagementWindow self;
	
	
	/*
	 * Local members.
	 */
	
	private boolean autoRefreshState;
			
	/**
	 * Read from the "AutoRefreshTimeout" preference with a default of 600. Any non-positive value
	 * is replaced by 600, and it is passed to the management thread only while auto refresh is on.
	 */
	private int autoRefreshTimeout;
	
	private TaskBar taskBar;
	
	private ViewSelector viewSelectorToolBar;
	
	private StatusPanel statusPanel;
	
	private JLabel statusInfoLabel;
	
	/**
	 * Started when an RCI command begins and stopped when it ends, so it shows remote activity in
	 * the status tray.
	 */
	private Blip blip;
	
	/**
	 * Card panel on top and message area below. A divider at or beyond its maximum location means
	 * the message log is hidden.
	 */
	private JSplitPane mainSplitter;
	
	private JPanel viewPanel;
	
	private ManagementThread managementThread;

	private MessagePane messageArea;
	
	private JCheckBoxMenuItem groupsCheckBox;
	
	private JCheckBoxMenuItem msgLogCheckBox;
	
	private DMPrimaryView ipNetworkView;
	private DMPrimaryView zigbeeNetworkView;
	private DMPrimaryView mapNetworkView;
	private DMPrimaryView networkMgmtView;
	/**
	 * The view on display. setView deactivates it before replacing it, and setupMenuBar merges its
	 * menu extensions.
	 */
	private DMPrimaryView currentView;
	
	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenu viewMenu;
	private JMenu helpMenu;
	
	private ConfigAction showIPNetworkViewAction;
	private ConfigAction showZigbeeNetworkViewAction;
	private ConfigAction showMapNetworkViewAction;
	private ConfigAction showNetworkMgmtViewAction;
	
	/**
	 * Shared with NetworkManagementView. Every event it delivers to this window triggers
	 * saveProfile, and "groupsVisible" events also update the Groups check box.
	 */
	private AppPropertyChangeMgr propsMgr;


	/**
	 * The connection URL is read before any layout is built, so the Connectware connection must
	 * already exist.
	 */
	public DeviceManagementWindow() {
		self = this;
		URL url = Connectware.getConnectware().getConnection().getUrl();
		setTitle(ConfigResource.getUiRbString("AppTitle", new Object[]{url.getHost()}));
		propsMgr = new AppPropertyChangeMgr();
		setupLayout();
	}
	
	public void exit() {
		dispose();
	}
	
	public static DeviceManagementWindow getInstance() {
		return self;
	}

	public void sendCommand(String title, ActionCommandInfo info) {
		sendCommands(title, new ActionCommandInfo[] { info });
	}
	
	/**
	 * A null or empty list returns at once. The command window is filled now, but run is posted
	 * with invokeLater, so the caller returns before the commands execute.
	 */
	public void sendCommands(String title, ActionCommandInfo[] list) {
		if(list == null || list.length == 0) return;
		final ActionCommandWindow window = new ActionCommandWindow(title, self);
		for(ActionCommandInfo info : list) {
			window.addEvent(info);
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				window.run(true);
			}
		});
	}
	
	/**
	 * These setters ignore calls made before setupLayout has created the status components.
	 */
	public void setStatusText(String text) {
		if(statusPanel != null) statusPanel.setStatusText(text);
	}
	
	public void setStatusInfoText(String text) {
		if(statusInfoLabel != null) statusInfoLabel.setText(text);
	}

	public void setStatusInfoIcon(Icon icon) {
		if(statusInfoLabel != null) statusInfoLabel.setIcon(icon);
	}
	
	/**
	 * Delegates to the management thread, which setupLayout creates near its end.
	 */
	public void refresh() {
		managementThread.refresh();
	}
	
	public void refresh(int options) {
		managementThread.refresh(options);
	}

	/**
	 * The commands are queued in the order device types, devices, groups, local maps, which is not
	 * the order the infos are declared.
	 */
	public void refreshLists() {
		ActionCommandInfo info1 = new ActionCommandInfo("RefreshDeviceTypeMsg", ActionCommandEventFactory.createRefreshDeviceTypeEvent());
		ActionCommandInfo info2 = new ActionCommandInfo("RefreshGroupMsg", ActionCommandEventFactory.createRefreshGroupEvent());
		ActionCommandInfo info3 = new ActionCommandInfo("RefreshDeviceMsg", ActionCommandEventFactory.createRefreshDeviceEvent());
		ActionCommandInfo info4 = new ActionCommandInfo("RefreshLocalMapsMsg", ActionCommandEventFactory.createRefreshLocalMapsEvent());
		sendCommands("RefreshServer", new ActionCommandInfo[] { info1, info3, info2, info4 });
	}
	
	public void showContents() {
		HelpDisplay.showHelp("DMAIntroHelp");
	}
	
	public void showAbout() {
		new AboutDialog(this, "AboutDialog", null).run();
	}
	
	public void viewOptions() {
		new OptionsDialog(this).run();
	}
	
	public void viewMessageLog() {
		new MessageWindow(this).run();
	}
	
	public void viewTaskLog() {
	}
	
	/**
	 * By the time this runs the check box already holds its new state, so the old value is taken
	 * as !flag. The profile is saved first, and listeners on propsMgr then receive the change.
	 */
	public void doViewGroupsAction() {
		boolean flag = groupsCheckBox.getState();
		saveProfile();
		propsMgr.firePropertyChange(this, "groupsVisible", !flag, flag);
	}
	
	/**
	 * Hiding stores the current divider position, then pushes the divider to the splitter's full
	 * height. If the splitter has not been laid out and reports 0, the frame height is used
	 * instead. For example, a 600-pixel splitter gets its divider at 600, collapsing the log pane.
	 */
	public void doViewMsgLogAction() {
		boolean flag = msgLogCheckBox.getState();
		if(flag) {
			// show
			int pos = ConfigSettings.getInteger("DeviceManagementWindow", "HorizontalPaneHeight");
			mainSplitter.setDividerLocation(pos);
		} else {
			// hide
			ConfigSettings.setInteger("DeviceManagementWindow", "HorizontalPaneHeight", mainSplitter.getDividerLocation());
			int n = mainSplitter.getHeight();
			if(n == 0) n = getSize().height;
			mainSplitter.setDividerLocation(n);
		}
		ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", flag);
	}
	
	/**
	 * Each show method selects the matching toolbar action first, then switches the card.
	 */
	public void showIPNetworkView() {
		viewSelectorToolBar.setSelected(showIPNetworkViewAction);
		setView(ipNetworkView);
	}
	
	public void showZigbeeNetworkView() {
		viewSelectorToolBar.setSelected(showZigbeeNetworkViewAction);
		setView(zigbeeNetworkView);
	}
	
	public void showMapNetworkView() {
		viewSelectorToolBar.setSelected(showMapNetworkViewAction);
		setView(mapNetworkView);
	}
	
	public void showNetworkMgmtView() {
		viewSelectorToolBar.setSelected(showNetworkMgmtViewAction);
		setView(networkMgmtView);
	}
	
	/**
	 * The old view is deactivated before the new one is activated. The card name must equal the
	 * one used when the view was added to viewPanel. The menu bar is rebuilt afterwards so the new
	 * view's extensions appear.
	 */
	protected void setView(DMPrimaryView view) {
		if(currentView != null)
			currentView.deactivate();
		currentView = view;
		((CardLayout)viewPanel.getLayout()).show(viewPanel, getViewName(currentView));
		currentView.activate();
		setupMenuBar();
	}
	
	/**
	 * Uses the fully qualified class name as the card key, so two views of the same class would
	 * share one card name.
	 */
	protected String getViewName(DMPrimaryView view) {
	    return view.getClass().getName();
	}
	
	/**
	 * Clears and refills every menu. Each menu's fixed items come after any view extensions in
	 * File and View, and they surround the view's extensions in Help. Exceptions are printed and
	 * the bar is still revalidated.
	 */
	protected void setupMenuBar() {
		// remove all items
		menuBar.removeAll();
		fileMenu.removeAll();
		viewMenu.removeAll();
		helpMenu.removeAll();
		// construct menus
		try {
			// Counts the items a view contributed, so a separator is added only when there are
			// any. It is reset to 0 so the next menu starts a fresh count.
			int n = 0;
			// file
			if(currentView != null) {
				n += currentView.addFileMenuExtensions(fileMenu);
				if(n > 0) {
					fileMenu.addSeparator();
					n = 0;
				}
			}
			fileMenu.add(new ConfigAction("ViewOptions", this, "viewOptions"));
			fileMenu.addSeparator();
			fileMenu.add(new ConfigAction("RefreshLists", this, "refreshLists"));
			fileMenu.addSeparator();
			fileMenu.add(new ConfigAction("Exit", this, "exit"));
			menuBar.add(fileMenu);
			// view
			if(currentView != null) {
				n += currentView.addViewMenuExtensions(viewMenu);
				if(n > 0) {
					viewMenu.addSeparator();
					n = 0;
				}
			}
			viewMenu.add(groupsCheckBox);
			viewMenu.add(msgLogCheckBox);
			menuBar.add(viewMenu);
			// insert mainMenu extensions
			if(currentView != null) {
				// View-supplied top-level menus go between View and Help.
				currentView.addMainMenus(menuBar);
			}
			// help
			helpMenu.add(new ConfigAction("HelpContents", this, "showContents"));
			if(currentView != null) {
				n += currentView.addHelpMenuExtensions(helpMenu);
				if(n > 0) {
					helpMenu.addSeparator();
					n = 0;
				}
			}
			helpMenu.add(new ConfigAction("HelpAbout", this, "showAbout"));
			menuBar.add(helpMenu);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The bar is already displayed, so it must be revalidated and repainted to show the new
		// items.
		menuBar.revalidate();
		menuBar.repaint();
	}
	
	
	/*
	 * TaskListener interface
	 */
	
	public void taskAdded(TaskEvent e) {
		// Adding, removing or changing a task recomputes the task bar from the full task list.
		updateTaskBar();
	}
	public void taskRemoved(TaskEvent e) {
		updateTaskBar();
	}
	public void taskStarted(TaskEvent e) {
		// not used
	}
	public void taskCompleted(TaskEvent e) {
		// not used
	}
	public void taskCancelled(TaskEvent e) {
		// not used
	}
	public void taskChanged(TaskEvent e) {
		updateTaskBar();
	}
	/**
	 * Each task is counted once: an error outranks a warning, and a task with neither counts as
	 * OK. For example, three finished tasks, one of which has warnings, give active false and
	 * status 3.
	 */
	protected void updateTaskBar() {
		boolean active = false;
		int errCount = 0, warnCount = 0, okCount = 0;
		ArrayList list = Connectware.getConnectware().getTaskManager().getTaskList();
		for(int n=0; n < list.size(); ++n) {
			Task task = (Task)list.get(n);
			if(!active && (task.isPending() || task.isActive())) {
				active = true;
			}
			if(task.hasErrors()) ++errCount;
			else if(task.hasWarnings()) ++warnCount;
			else ++okCount;
		}
		taskBar.setActive(active);
		// status codes: 0 idle, 1 complete, 2 error, 3 warning
		if(errCount > 0) {
			taskBar.setStatus(2);
		} else {
			if(warnCount > 0) {
				taskBar.setStatus(3);
			} else {
				if(list.size() > 0)
					taskBar.setStatus(1);
				else
					taskBar.setStatus(0);
			}
		}
	}

	
	/*
	 * Initialization
	 */
	
	protected void loadProfile() {
		// A missing size or location leaves the frame's current value in place.
		Dimension dim = ConfigSettings.getDimension("DeviceManagementWindow", "Size");
		if(dim != null) setSize(dim);
		Point loc = ConfigSettings.getPoint("DeviceManagementWindow", "Location");
		if(loc != null) setLocation(loc);
		groupsCheckBox.setSelected(ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups"));
		msgLogCheckBox.setSelected(ConfigSettings.getBoolean("DeviceManagementWindow", "ViewMsgLog"));
		// The saved divider is applied first. If the log is hidden, the divider is then pushed to
		// full height, with the frame height as a fallback when the splitter height is still 0.
		int n = ConfigSettings.getInteger("DeviceManagementWindow", "HorizontalPaneHeight");
		mainSplitter.setDividerLocation(n);
		if(!msgLogCheckBox.getState()) {
			n = mainSplitter.getHeight();
			if(n == 0) n = getSize().height;
			mainSplitter.setDividerLocation(n);
		}
		// Startup always shows the network management view, whatever view was saved as
		// "CurrentView".
		showNetworkMgmtView();
	}
	
	/**
	 * Writes location, size, both check boxes, the message area and the current view's class name.
	 * getViewName dereferences currentView, so a view must already be set.
	 */
	protected void saveProfile() {
		ConfigSettings.setPoint("DeviceManagementWindow", "Location", getLocation());
		ConfigSettings.setDimension("DeviceManagementWindow", "Size", getSize());
		ConfigSettings.setBoolean("DeviceManagementWindow", "ViewGroups", groupsCheckBox.getState());
		ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", msgLogCheckBox.getState());
		getMessageAreaPanel().saveProfile("MessageArea");
		ConfigSettings.setProperty("DeviceManagementWindow", "CurrentView", getViewName(currentView));
	}
	
	/**
	 * Each action ties a resource key to a method name on this window. The toolbar selection in
	 * the show methods uses these fields.
	 */
	protected void createActions() {
		try {
			showIPNetworkViewAction = new ConfigAction("ShowIPNetwork", this, "showIPNetworkView");
			showZigbeeNetworkViewAction = new ConfigAction("ShowZigbeeNetwork", this, "showZigbeeNetworkView");
			showMapNetworkViewAction = new ConfigAction("ShowMapNetwork", this, "showMapNetworkView");
			showNetworkMgmtViewAction = new ConfigAction("ShowNetworkMgmt", this, "showNetworkMgmtView");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A mnemonic is set only when the lookup returns something other than the key itself, which
	 * the code treats as no mnemonic defined.
	 */
	protected void createMenus() {
		try {
			fileMenu = new JMenu(ConfigResource.getUiRbString("FileMenu"));
			String s = ConfigResource.getUiRbString("FileMnemonic");
			if(!s.equals("FileMnemonic")) fileMenu.setMnemonic(s.charAt(0));
			viewMenu = new JMenu(ConfigResource.getUiRbString("ViewMenu"));
			s = ConfigResource.getUiRbString("ViewMnemonic");
			if(!s.equals("ViewMnemonic")) viewMenu.setMnemonic(s.charAt(0));
			groupsCheckBox = new JCheckBoxMenuItem(new ConfigAction("ViewGroups", this, "doViewGroupsAction"));
			msgLogCheckBox = new JCheckBoxMenuItem(new ConfigAction("ViewMsgLog", this, "doViewMsgLogAction"));
			helpMenu = new JMenu(ConfigResource.getUiRbString("HelpMenu"));
			s = ConfigResource.getUiRbString("HelpMnemonic");
			if(!s.equals("HelpMnemonic")) helpMenu.setMnemonic(s.charAt(0));
			menuBar = new JMenuBar();
			setJMenuBar(menuBar);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created once, on first call. Creation refreshes the log, sets the information severity
	 * filter, clears the log and loads the "MessageArea" profile. Later calls return the same
	 * pane.
	 */
	protected MessagePane getMessageAreaPanel() {
		if(messageArea == null) {
            messageArea = new MessagePane(this);
			messageArea.setMinimumSize(new Dimension(0, 0));
			try {
				messageArea.messageLogPane.doRefreshLogAction();
				messageArea.messageLogPane.doSetMinimumSeverityInformationFilterAction();
				messageArea.messageLogPane.doClearLogAction();
				messageArea.loadProfile("MessageArea");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return messageArea;
	}
	
	/**
	 * Order matters. Actions and menus must exist before loadProfile touches the check boxes and
	 * shows a view. The management thread must exist before updateAutoRestartOptions configures
	 * it. Any exception stops the remaining setup and is only printed.
	 */
	protected void setupLayout() {
		try {
			getContentPane().setLayout(new BorderLayout());
			createActions();
			createMenus();
			// view panel
	        viewPanel = new JPanel(new CardLayout());
	        // primary views
	        if(NETWORKMGMT_ENABLED) {
				viewSelectorToolBar = new ViewSelector();
		        // network mgmt view
				TreeModel treeModel = GroupTree.createModel();
				GroupTreeSelectionModel groupSelModel = GroupTree.createSelectionModel();
				TreeExpansionSync expansionSync = new TreeExpansionSync();
				DeviceTableModel deviceTableModel = DeviceTable.createModel();
				ListSelectionModel deviceSelModel = DeviceTable.createSelectionModel();
				GroupTree tree = new GroupTree(treeModel);
					tree.setSelectionModel(groupSelModel);
					expansionSync.addTree(tree);
					tree.addTreeExpansionListener(expansionSync);
				DeviceTable table = new DeviceTable(deviceTableModel);
					table.setSelectionModel(deviceSelModel);
				networkMgmtView = new NetworkManagementView(tree, table, propsMgr);
		        viewPanel.add(networkMgmtView.getComponent(), getViewName(networkMgmtView));
	        }
	        // Resize weight 1.0 gives all extra height to the view panel. The initial 400 is
	        // replaced by loadProfile.
	        mainSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewPanel, getMessageAreaPanel());
	        mainSplitter.setOneTouchExpandable(true);
	        mainSplitter.setDividerLocation(400);
	        mainSplitter.setResizeWeight(1.0);
	        getContentPane().add(mainSplitter, BorderLayout.CENTER);
	        // status panel
	        statusPanel = new StatusPanel();
			String url0 = Connectware.getConnectware().getConnection().getUrl().toExternalForm();
			statusPanel.setToolTipText("Digi Connectware Server: " + url0);
	        statusInfoLabel = new JLabel();
	        statusPanel.addTrayComponent(statusInfoLabel);
			URL url = Connectware.getConnectware().getConnection().getUrl();
			SecureAccessIcon secureAccess = new SecureAccessIcon(url.toExternalForm());
			statusPanel.addTrayComponent(secureAccess);
	        blip = new Blip();
	        blip.setPreferredSize(new Dimension(16, 16));
	        blip.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
	        blip.setToolTipText("Remote Activity Indicator");
			blip.setForeground(new Color(0x99, 0x99, 0xcc));
			blip.setOpaque(true);
	        statusPanel.addTrayComponent(blip);
	        getContentPane().add(statusPanel, BorderLayout.SOUTH);
	        
	        // automatically set the msg area checkbox when the divider location changes
	        PropertyChangeListener mainSplitterPropertyListener = new PropertyChangeListener() {
	        	// A height of 0 or less means the splitter is not yet on screen, so early divider
	        	// events are ignored.
	        	public void propertyChange(PropertyChangeEvent e) {
	        		// ignore this event if the splitter has not been rendered to the window
	        		if(mainSplitter.getHeight() <= 0) return;
	        		int n = mainSplitter.getDividerLocation();
	        		// A divider at or past its maximum is recorded as a hidden log. Otherwise the
	        		// log is marked visible and the position becomes the height restored by
	        		// doViewMsgLogAction.
	        		if(n >= mainSplitter.getMaximumDividerLocation()) {
	    				// hide
	    				ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", false);
	    				msgLogCheckBox.setSelected(false);
	        		} else {
	    				// show
	        			ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", true);
	        			msgLogCheckBox.setSelected(true);
	        			ConfigSettings.setInteger("DeviceManagementWindow", "HorizontalPaneHeight", n);
	        		}
	        	}
	        };
	        mainSplitter.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, mainSplitterPropertyListener);
	        
	        // listen to property change events
	        PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
	        	// A "groupsVisible" event must carry a Boolean new value. Every property name
	        	// leads to saveProfile.
	        	public void propertyChange(PropertyChangeEvent e) {
		            String prop = e.getPropertyName();
		            if(prop.equals("groupsVisible")) {
		            	Boolean newValue = (Boolean)(e.getNewValue());
		            	groupsCheckBox.setSelected(newValue);
		            }
		            saveProfile();
	        	}
	        };
	        propsMgr.addPropertyChangeListener(propertyChangeListener);
	        
	        // restore previous profile
	        loadProfile();
	        
			// attach window listeners
			addWindowListener(new WindowAdapter() {
				// Deactivates the current view, then saves the profile while the frame still has
				// its final size and location.
				public void windowClosing(WindowEvent e) {
					currentView.deactivate();
					saveProfile();
				}
			});
			
			// start management thread
			managementThread = new ManagementThread();
			updateAutoRestartOptions();
			managementThread.start();
			
	        // attach preference change and RCI listeners
	        OptionsConstants.getUserPreferences().addPreferenceChangeListener(this);
	        Connectware.getConnectware().getConnection().addRciConnectionListener(this);
	        
	        // do initial list refresh
	        if(!autoRefreshState) refreshLists();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads both auto refresh preferences and pushes them to the management thread. A stored
	 * timeout of 0 becomes 600, and the timeout is only set when auto refresh is enabled.
	 */
	private void updateAutoRestartOptions() {
		Preferences prefs = OptionsConstants.getUserPreferences();
		autoRefreshState = prefs.getBoolean("AutoRefreshState", false);
		autoRefreshTimeout = prefs.getInt("AutoRefreshTimeout", 600);
		if(autoRefreshTimeout <= 0) autoRefreshTimeout = 600;
		managementThread.setState(autoRefreshState);
		if(autoRefreshState) managementThread.setTimeout(autoRefreshTimeout);
	}


	/**
	 * RciConnectionListener interface.
	 */
	
	public void rciCommandStarted(RciConnectionEvent e) {
		blip.start();
	}

	public void rciCommandEnded(RciConnectionEvent e) {
		blip.stop();
	}


	/**
	 * PreferenceChangeListener interface.
	 */
	
	public void preferenceChange(PreferenceChangeEvent event) {
		// Only the two auto refresh keys trigger a re-read, and both values are reloaded together.
		String key = event.getKey();
		if(key.equals("AutoRefreshState") || key.equals("AutoRefreshTimeout")) {
			updateAutoRestartOptions();
		}
	}
}
