/*
 * Builds and runs the main device window: a frame that switches between an IP network view and a
 * Zigbee network view, with a message log pane under them and a status tray at the bottom. The
 * constructor registers the single instance and then calls setupLayout, which must create actions
 * before menus, menus and the splitter before loadProfile, and the views before the first setView.
 * setView swaps the shown card, deactivates the old view, activates the new one and rebuilds the
 * menu bar from that view's menus. Window size, position, divider height, check box states and
 * current view persist through ConfigSettings under the DeviceManagementWindow section. Task
 * events recompute the task bar state, RCI command events start and stop the activity blip, and a
 * ManagementThread handles repository refreshes.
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
import javax.swing.tree.TreeSelectionModel;

/**
 * The DeviceManagementWindow shows devices on a Connectware Server.
 */
@SuppressWarnings("serial")
public class DeviceManagementWindow extends JFrame implements TaskListener, RciConnectionListener {

   /**
    * Zigbee Switch
    */
   private static final boolean ZIGBEE_ENABLED = true;
   
   /**
    * Singleton instance
    */
   private static DeviceManagementWindow self = null;
   
   /**
    * Task bar
    */
   private TaskBar taskBar = null;
      
   /**
    * View selector toolbar
    */
   private ViewSelector viewSelectorToolBar = null;
   
   /**
    * Status Panel
    */
   private StatusPanel statusPanel = null;
   
   /**
    * Status Info Label
    */
   private JLabel statusInfoLabel = null;   

   /**
    * Remote activity blip indicator
    */
   private Blip blip = null;
   
   /**
    * Main window splitter
    */
   private JSplitPane mainSplitter = null;
   
   /**
    * Panel for displaying views
    */
   private JPanel viewPanel = null;
   
   /**
    * Thread for managing the network
    */
   private ManagementThread managementThread = null;
   
   /**
    * Message area 
    */
   private MessagePane messageArea = null;
   
   /**
    * Check box menu items...
    */
   private JCheckBoxMenuItem groupsCheckBox = null;
   private JCheckBoxMenuItem msgLogCheckBox = null;
   
   /**
    * IP Network View   
    */
   private IPNetworkView ipNetworkView = null;
   
   /**
    * Zigbee Network View 
    */
   private ZigbeeNetworkView zigbeeNetworkView = null;
      
   /**
    * Current selected view 
    */
   private DMPrimaryView currentView = null;

   /**
    * Menu bar
    */
   private JMenuBar menuBar = null;
   
   /**
    * Menus...
    */
   private JMenu fileMenu = null;
   private JMenu viewMenu = null;
   private JMenu helpMenu = null;
   
   /**
    * Actions...
    */
   private ConfigAction showIPNetworkViewAction = null;
   private ConfigAction showZigbeeNetworkViewAction = null;

   /**
    * Profile...
    */
   private AppPropertyChangeMgr propsMgr = null;
         
   /**
    * Creates a new DeviceManagementWindow object.
    */
   public DeviceManagementWindow() {
      // Set first so getInstance and sendCommands, which pass self to the command window, already
      // work while setupLayout runs.
      self = this;      
      // The title uses the host of the current Connectware connection URL, substituted into the
      // ManagementAppTitle text.
      URL url = Connectware.getConnectware().getConnection().getUrl();
      setTitle(ConfigResource.getUiRbString("ManagementAppTitle", new Object[]{url.getHost()}));
      propsMgr = new AppPropertyChangeMgr();
      setupLayout();
   }
   
   /**
    * Exits the application.
    */
   public void exit() {
      // Only disposes the frame; dispose does not fire windowClosing, so the profile-saving close
      // handlers are not run by this path.
      dispose();
   }
      
   /**
    * Returns the singleton instance.
    * 
    * @return the device management window
    */
   public static DeviceManagementWindow getInstance() {
      return self;
   }
     
   /**
    * Sends the specified action command event.
    * 
    * @param title title of the action
    * @param info action command info to be sent
    */
   public void sendCommand(String title, ActionCommandInfo info) {
      // Wraps the single command so one ActionCommandWindow shows it, the same as a batch of one.
      sendCommands(title, new ActionCommandInfo[]{info});
   }
   
   /**
    * Sends the specified list of action command events.
    * 
    * @param title title of the actions
    * @param infos array of action command info to be sent
    */
   public void sendCommands(String title, ActionCommandInfo[] infos) {
      // Null or empty input creates no window at all.
      if (infos == null || infos.length == 0) return;
      // All commands go into one window under the given title, and it is run later on the event
      // dispatch thread, so this method returns before any command is processed.
      final ActionCommandWindow window = new ActionCommandWindow(title, null, self);
      for (ActionCommandInfo info : infos) {
         window.addEvent(info);
      }
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            window.run(true);
         }
      });
   }
   
   /**
    * Sets the status text.
    * 
    * @param text status text 
    */
   public void setStatusText(String text) {
      // Null until setupLayout creates the status panel, so early calls are silently dropped.
      if (statusPanel != null) statusPanel.setStatusText(text);
   }
   
   /**
    * Sets the status info text.
    * 
    * @param text status info text 
    */
   public void setStatusInfoText(String text) {
      if (statusInfoLabel != null) statusInfoLabel.setText(text);
   }
 
   /**
    * Refreshes repository
    */
   public void refresh() {
      // managementThread is assigned near the end of setupLayout; calling either refresh before
      // that, or after setupLayout failed earlier, throws NullPointerException.
      managementThread.refresh();
   }

   /**
    * Refreshes repository
    */
   public void refresh(int millis) {
      managementThread.refresh(millis);
   }
   
   /**
    * Refreshes repository lists
    */
   public void refreshLists() {
      ActionCommandInfo info = new ActionCommandInfo(
            "RefreshDeviceTypeMsg", 
            ActionCommandEventFactory.createRefreshDeviceTypeEvent());
      ActionCommandInfo groupInfo = new ActionCommandInfo(
            "RefreshGroupMsg", 
            ActionCommandEventFactory.createRefreshGroupEvent());
      ActionCommandInfo deviceInfo = new ActionCommandInfo(
            "RefreshDeviceMsg", 
            ActionCommandEventFactory.createRefreshDeviceEvent());
      // Sent as one batch in the order device types, devices, groups, which is not the order the
      // infos are built above.
      sendCommands("RefreshServer", new ActionCommandInfo[] {info, deviceInfo, groupInfo});       
   }

   /**
    * Shows help file contents.
    */
   public void showContents() {
      HelpDisplay.showHelp("DMAIntroHelp");
   }

   /**
    * Shows information dialog about the application.
    */
   public void showAbout() {
      AboutDialog dialog = new AboutDialog(this);
      dialog.run();
   }

   /**
    * Shows options dialog.
    */
   public void viewOptions() {
      OptionsDialog dialog = new OptionsDialog(this);
      // A cancelled dialog leaves the refresh settings of the running thread untouched.
      if (dialog.run() != BaseDialog.ACCEPT) return;
      boolean autoRefreshState = ConfigSettings.getBoolean("GeneralSettings", "AutoRefreshState");
      int autoRefreshTimeout = ConfigSettings.getInteger("GeneralSettings", "AutoRefreshTimeout");
      // A stored timeout of zero or less falls back to 600, so a saved 0 runs as 600.
      if (autoRefreshTimeout <= 0) autoRefreshTimeout = 600;
      // The timeout is pushed to the thread only when auto refresh is on; the on or off state is
      // always applied.
      if (autoRefreshState) managementThread.setTimeout(autoRefreshTimeout);
      managementThread.setState(autoRefreshState);
   }

   /**
    * Shows message log.
    */
   public void viewMessageLog() {      
      MessageWindow window = new MessageWindow(this);
      window.run();
   }

   /**
    * Shows task log.
    */
   public void viewTaskLog() {
   }

   /**
    * View groups action.
    */
   public void doViewGroupsAction() {
      // The menu item has already toggled when its action runs, so the previous value is the
      // negation of newState.
      boolean newState = groupsCheckBox.getState();
      // The new ViewGroups state is stored before the change is announced; the profile listener
      // then sets the check box and saves again.
      saveProfile();
      propsMgr.firePropertyChange(this, "groupsVisible", Boolean.valueOf(!newState), Boolean.valueOf(newState));
   }

   /**
    * View message log action.
    */
   public void doViewMsgLogAction() {
      boolean newState = msgLogCheckBox.getState();
      // Showing the log restores the saved divider height. Hiding it first stores the current
      // divider position, then moves the divider to the splitter's full height, or the window
      // height if the splitter has not been laid out yet. For example, with a 600 pixel splitter
      // and the divider at 400, 400 is saved and the divider goes to 600.
      if (newState) {
         int pos = ConfigSettings.getInteger("DeviceManagementWindow", "HorizontalPaneHeight");
         mainSplitter.setDividerLocation(pos);
      } else {
         ConfigSettings.setInteger("DeviceManagementWindow", "HorizontalPaneHeight", mainSplitter.getDividerLocation());
         int pos = mainSplitter.getHeight();
         if (pos == 0) pos = getSize().height;
         mainSplitter.setDividerLocation(pos);  
      }
      ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", newState);
   }
   
   /**
    * Shows IP Network view.
    */
   public void showIPNetworkView() {
      // The toolbar selection is updated before the card switch so the toolbar and the shown view
      // match.
      viewSelectorToolBar.setSelected(showIPNetworkViewAction);
      setView(ipNetworkView);
   }
   
   /**
    * Shows Zigbee Network view
    */
   public void showZigbeeNetworkView() {
      viewSelectorToolBar.setSelected(showZigbeeNetworkViewAction);
      setView(zigbeeNetworkView);
   }
   
   /**
    * Displays the specified view.
    * 
    * @param view view to be displayed
    */
   protected void setView(DMPrimaryView view) {
      // On the first call there is no previous view to deactivate.
      if (currentView != null) currentView.deactivate();
      currentView = view;
      ((CardLayout)viewPanel.getLayout()).show(viewPanel, getViewName(currentView));     
      // The menu bar is rebuilt after activation because it takes its extra menus from the view
      // that is now current.
      currentView.activate();
      setupMenuBar();
   }
   
   /**
    * Returns the name of the specified view.
    * 
    * @param view view to be named
    * @return class name of the view
    */
   protected String getViewName(DMPrimaryView view) {
      // Cards are keyed by class name, so each view class can back only one card and the stored
      // CurrentView setting is that class name.
      return view.getClass().getName();
   }
   
   /**
    * Sets the menu bar based on the current view.
    */
   protected void setupMenuBar() {
      // The bar is emptied and refilled in the order File, View, the current view's own menus,
      // Help; a view returning null menus adds nothing.
      menuBar.removeAll();
      menuBar.add(fileMenu);
      menuBar.add(viewMenu);
      if (currentView != null) {
         JMenu[] menus = currentView.getMenus();
         if (menus != null) {
            for (JMenu menu : menus) {
               menuBar.add(menu);
            }
         }
      }
      menuBar.add(helpMenu);
      // Needed because menus are swapped after the frame may already be on screen.
      menuBar.revalidate();
      menuBar.repaint(); 
   }
   
   /**
    * Called when a task has been added.
    */
   public void taskAdded(TaskEvent evt) {
      updateTaskBar();
   }
   
   /**
    * Called when a task has been removed.
    */
   public void taskRemoved(TaskEvent evt) {
      updateTaskBar();
   }
   
   /**
    * Called when a task has been changed.
    */
   public void taskChanged(TaskEvent evt) {
      updateTaskBar();
   }
   
   /**
    * Called when a task has started.
    */
   public void taskStarted(TaskEvent evt) {
   }
   
   /**
    * Called when a task has completed.
    */
   public void taskCompleted(TaskEvent evt) {
   }
   
   /**
    * Called when a task has been cancelled.
    */
   public void taskCancelled(TaskEvent evt) {
   }
   
   /**
    * Updates the TaskBar based on the task manager.
    */
   protected void updateTaskBar() {
      // Each task lands in exactly one bucket, with errors taking precedence over warnings;
      // isActive becomes true if any task is pending or active.
      boolean isActive = false;
      int errors = 0;
      int warnings = 0;
      int ok = 0;
      ArrayList<Task> taskList = Connectware.getConnectware().getTaskManager().getTaskList();
      for (int t = 0; t < taskList.size(); t++) {
         Task task = taskList.get(t);
         if (isActive == false && (task.isPending() || task.isActive())) isActive = true;
         if (task.hasErrors()) {
            errors++;
         } else if (task.hasWarnings()) {
            warnings++;
         } else {
            ok++;
         }
      }
      taskBar.setActive(isActive);
      // Worst state wins: any error gives ERROR, otherwise any warning gives WARNING, otherwise
      // SUCCESS if there are tasks and NONE for an empty list. With one warning task and two plain
      // tasks the bar shows WARNING.
      if (errors > 0) {
         taskBar.setStatus(TaskBar.ERROR);
      } else if (warnings > 0) {
         taskBar.setStatus(TaskBar.WARNING);
      } else {
         if (taskList.size() > 0) {
            taskBar.setStatus(TaskBar.SUCCESS);
         } else {
            taskBar.setStatus(TaskBar.NONE);
         }
      }
   }
   
   /**
    * Loads the profile.
    */
   protected void loadProfile() {
      Dimension dim = ConfigSettings.getDimension("DeviceManagementWindow", "Size");
      // A missing stored size or location leaves the frame's current value.
      if (dim != null) setSize(dim);
      Point loc = ConfigSettings.getPoint("DeviceManagementWindow", "Location");
      if (loc != null) setLocation(loc);
      // setSelected only changes the check mark; it does not fire the items' actions.
      groupsCheckBox.setSelected(ConfigSettings.getBoolean("DeviceManagementWindow", "ViewGroups"));
      msgLogCheckBox.setSelected(ConfigSettings.getBoolean("DeviceManagementWindow", "ViewMsgLog"));
      int pos = ConfigSettings.getInteger("DeviceManagementWindow", "HorizontalPaneHeight");
      // The frame is not yet shown here, so the splitter height is 0 and the divider listener
      // returns early instead of rewriting the stored settings.
      mainSplitter.setDividerLocation(pos);
      if (msgLogCheckBox.getState() == false) {
         pos = mainSplitter.getHeight();
         if (pos == 0) pos = getSize().height;
         mainSplitter.setDividerLocation(pos);
      }
      // Defaults to the IP view's class name, and any stored value other than the Zigbee view's
      // class name opens the IP view.
      String currentView = ConfigSettings.getProperty("DeviceManagementWindow", "CurrentView", ipNetworkView.getClass().getName()); 
      if (currentView.equals(getViewName(zigbeeNetworkView))) {
         showZigbeeNetworkView();
      } else {
         showIPNetworkView();
      }
   }

   /**
    * Saves the profile.
    */
   protected void saveProfile() {
      // getViewName dereferences currentView, so this must only run after a view has been set,
      // which loadProfile ensures during setupLayout.
      ConfigSettings.setPoint("DeviceManagementWindow", "Location", getLocation());
      ConfigSettings.setDimension("DeviceManagementWindow", "Size", getSize());
      ConfigSettings.setBoolean("DeviceManagementWindow", "ViewGroups", groupsCheckBox.getState());
      ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", msgLogCheckBox.getState());
      // Creates the message pane if it does not exist yet, then stores its own settings under
      // MessageArea.
      getMessageAreaPanel().saveProfile("MessageArea");
      ConfigSettings.setProperty("DeviceManagementWindow", "CurrentView", getViewName(currentView));
   }   
   
   /**
    * Creates actions.
    */
   protected void createActions() {
      try {
         // Each ConfigAction is bound to a method of this window by name; if construction throws,
         // the trace is printed and the action fields stay as they were.
         showIPNetworkViewAction = new ConfigAction("ShowIPNetwork", this, "showIPNetworkView");
         showZigbeeNetworkViewAction = new ConfigAction("ShowZigbeeNetwork", this, "showZigbeeNetworkView");
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Creates menu bar menus.
    */
   protected void createMenus() {
      try {
         // File menu...
         fileMenu = new JMenu(ConfigResource.getUiRbString("FileMenu"));
         String mnem = ConfigResource.getUiRbString("FileMnemonic");
         // A result equal to the key itself is taken to mean no mnemonic is defined; otherwise the
         // first character of the text is used.
         if (mnem.equals("FileMnemonic") == false) fileMenu.setMnemonic(mnem.charAt(0));
         fileMenu.add(new ConfigAction("ViewOptions", this, "viewOptions"));
         fileMenu.addSeparator();
         fileMenu.add(new ConfigAction("RefreshLists", this, "refreshLists"));
         fileMenu.addSeparator();
         fileMenu.add(new ConfigAction("Exit", this, "exit"));

         // View menu...
         viewMenu = new JMenu(ConfigResource.getUiRbString("ViewMenu"));
         mnem = ConfigResource.getUiRbString("ViewMnemonic");
         if (mnem.equals("ViewMnemonic") == false) viewMenu.setMnemonic(mnem.charAt(0));
         viewMenu.add(showIPNetworkViewAction);
         if (ZIGBEE_ENABLED) viewMenu.add(showZigbeeNetworkViewAction);
         viewMenu.addSeparator();
         // Check box items wrap ConfigActions, so toggling them calls doViewGroupsAction and
         // doViewMsgLogAction.
         groupsCheckBox = new JCheckBoxMenuItem(new ConfigAction("ViewGroups", this, "doViewGroupsAction"));
         viewMenu.add(groupsCheckBox);
         msgLogCheckBox = new JCheckBoxMenuItem(new ConfigAction("ViewMsgLog", this, "doViewMsgLogAction"));
         viewMenu.add(msgLogCheckBox);

         // Help menu...
         helpMenu = new JMenu(ConfigResource.getUiRbString("HelpMenu"));
         mnem = ConfigResource.getUiRbString("HelpMnemonic");
         if (mnem.equals("HelpMnemonic") == false) helpMenu.setMnemonic(mnem.charAt(0));
         helpMenu.add(new ConfigAction("HelpContents", this, "showContents"));
         helpMenu.add(new ConfigAction("HelpAbout", this, "showAbout"));   

         // Menu bar...
         menuBar = new JMenuBar();
         // The bar is left empty here; setupMenuBar fills it when the first view is set.
         setJMenuBar(menuBar);
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }
   
   /**
    * Gets the message area, creating it on first use.
    * 
    * @return message area
    */
   protected MessagePane getMessageAreaPanel() {
      // Built once and reused. It refreshes the log, sets the minimum severity filter to
      // information, clears the log and then loads its saved settings; any failure there is
      // printed and the pane is still returned.
      if (messageArea == null) {
         messageArea = new MessagePane(this);
         // A zero minimum size lets the splitter push the divider all the way down when the log is
         // hidden.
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
    * Setup the page layout.
    */
   protected void setupLayout() {
      try {

         // Layout...
         getContentPane().setLayout(new BorderLayout());

         // Actions...
         createActions();

         // Menus...
         createMenus();

         // Create view panel...
         viewPanel = new JPanel(new CardLayout());
         
         // Create toolbar...
         viewSelectorToolBar = new ViewSelector();

         // Create tree model...
         TreeModel treeModel = GroupTree.createModel();
         // Both views get the same tree model, tree selection model, table model and table
         // selection model, so data and selections are shared between them.
         TreeSelectionModel treeSelectionModel = GroupTree.createSelectionModel();
         // The one TreeExpansionSync is given each tree and also listens to each tree's expansion
         // events.
         TreeExpansionSync treeExpansionSync = new TreeExpansionSync();
         
         // Create table model...
         DeviceTableModel tableModel = DeviceTable.createModel();
         ListSelectionModel tableSelectionModel = DeviceTable.createSelectionModel();
                           
         // Create ip network view... 
         GroupTree ipTree = new GroupTree(treeModel);
         ipTree.setSelectionModel(treeSelectionModel);
         treeExpansionSync.addTree(ipTree);
         ipTree.addTreeExpansionListener(treeExpansionSync);
         DeviceTable ipTable = new DeviceTable(tableModel);
         ipTable.setSelectionModel(tableSelectionModel);
         ipNetworkView = new IPNetworkView(ipTree, ipTable, propsMgr);   
         viewPanel.add(ipNetworkView, getViewName(ipNetworkView));
         
         if (ZIGBEE_ENABLED) {
            // Create zigbee network view...    
            GroupTree zigbeeTree = new GroupTree(treeModel);
            zigbeeTree.setSelectionModel(treeSelectionModel);            
            treeExpansionSync.addTree(zigbeeTree);
            zigbeeTree.addTreeExpansionListener(treeExpansionSync);
            DeviceTable zigbeeTable = new DeviceTable(tableModel);
            zigbeeTable.setSelectionModel(tableSelectionModel);
            zigbeeNetworkView = new ZigbeeNetworkView(zigbeeTree, zigbeeTable, propsMgr);    
            viewPanel.add(zigbeeNetworkView, getViewName(zigbeeNetworkView));
         }
         
         // Setup toolbar...
         viewSelectorToolBar.addViewAction(showIPNetworkViewAction);
         if (ZIGBEE_ENABLED) viewSelectorToolBar.addViewAction(showZigbeeNetworkViewAction);
         
         getContentPane().add(viewSelectorToolBar, BorderLayout.PAGE_START);         
                        
         // Setup main layout...
         mainSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewPanel, getMessageAreaPanel());
         mainSplitter.setOneTouchExpandable(true);
         // Starting position only; loadProfile overrides it from the saved settings.
         mainSplitter.setDividerLocation(400);
         // A resize weight of 1 gives all extra height to the view panel and keeps the message
         // pane height fixed when the window grows.
         mainSplitter.setResizeWeight(1);
         getContentPane().add(mainSplitter, BorderLayout.CENTER);
                                             
         // Create status panel with tray components...
         statusPanel = new StatusPanel();
         String webServer = Connectware.getConnectware().getConnection().getUrl().toExternalForm();
         statusPanel.setToolTipText("Digi Connectware Server: " + webServer);
         
         // Add the status info label...
         statusInfoLabel = new JLabel();
         statusPanel.addTrayComponent(statusInfoLabel);
          
         // Add the secure icon...
         URL url = Connectware.getConnectware().getConnection().getUrl();
         SecureAccessIcon secureAccessIcon = new SecureAccessIcon(url.toExternalForm());
         statusPanel.addTrayComponent(secureAccessIcon);

         // Add the blip...
         blip = new Blip();
         blip.setPreferredSize(new Dimension(16, 16));
         blip.setBorder(new EmptyBorder(new Insets(1,1,1,1)));
         blip.setToolTipText("Remote Activity Indicator");
         blip.setForeground(new Color(153,153,204));
         blip.setOpaque(true);
         statusPanel.addTrayComponent(blip);
         
         // Add status panel to window...
         getContentPane().add(statusPanel, BorderLayout.SOUTH);         
         
         // Add property change listener so we know when the divider location changes
         // on the main split pane...
         PropertyChangeListener splitterListener = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent event) {
               // Skipped before the splitter has a real height, so divider moves during
               // construction do not overwrite the saved state.
               if (mainSplitter.getHeight() <= 0) return;
               int pos = mainSplitter.getDividerLocation();
               // A divider at or past the maximum location counts as the log being hidden. Any
               // other position marks it shown and saves the position as its height; with a
               // maximum of 560, a position of 560 hides the log and 380 is stored as the new
               // height.
               if (pos >= mainSplitter.getMaximumDividerLocation()) {
                  ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", false);
                  msgLogCheckBox.setSelected(false);
               } else {
                  ConfigSettings.setBoolean("DeviceManagementWindow", "ViewMsgLog", true);
                  msgLogCheckBox.setSelected(true);
                  ConfigSettings.setInteger("DeviceManagementWindow", "HorizontalPaneHeight", pos);
               }
           }
         };   
         mainSplitter.addPropertyChangeListener("dividerLocation", splitterListener);

         // Add property change listener so we know when to save the profile...
         PropertyChangeListener profListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
               // Only groupsVisible updates the check box, but every property change fired through
               // propsMgr, including those from the views that share it, saves the whole profile.
               if (e.getPropertyName().equals("groupsVisible")) {
                  Boolean isVisible = (Boolean)e.getNewValue();
                  groupsCheckBox.setSelected(isVisible.booleanValue());
               }
               saveProfile();
            }
         };
         // Registered before loadProfile, so property changes fired while the profile loads also
         // save it.
         propsMgr.addPropertyChangeListener(profListener);
                  
         // Load profile...
         loadProfile();
         
         // Add listener to size and location...
         addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               // The current view is deactivated before the profile records which view was
               // current.
               currentView.deactivate();
               saveProfile();
            }
         });
         
         // Refresh...
         boolean autoRefreshState = ConfigSettings.getBoolean("GeneralSettings", "AutoRefreshState");
         int autoRefreshTimeout = ConfigSettings.getInteger("GeneralSettings", "AutoRefreshTimeout");
         // Same fallback as in viewOptions: a nonpositive stored timeout becomes 600.
         if (autoRefreshTimeout <= 0) autoRefreshTimeout = 600;
         managementThread = new ManagementThread();
         managementThread.setState(autoRefreshState);
         if (autoRefreshState) managementThread.setTimeout(autoRefreshTimeout);
         // The thread is configured before it starts, and here the state is set before the
         // timeout.
         managementThread.start();
         
         // Listen for RCI events...
         Connectware.getConnectware().getConnection().addRciConnectionListener(this);
         
         // Without auto refresh, the device type, device and group lists are requested once at
         // startup.
         if (autoRefreshState == false) refreshLists();
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   // **********************
   // RCI Connection Events
   // **********************
   public void rciCommandStarted(RciConnectionEvent evt) {
      // The blip runs from the start of each RCI command until its end event.
      blip.start();
   }

   public void rciCommandEnded(RciConnectionEvent evt) {
      blip.stop();
   }
   
}
