/*
 * Runs the main window of a network planning tool: it wraps a plan panel, built around a freshly
 * numbered plan, with a File menu, the panel's own menus, a Help menu and a toolbar, then restores
 * window and chooser settings from one profile section. New, open and exit pass through a shared
 * check that offers to save a modified plan and goes no further when the user cancels. A failed
 * save stops open and exit and keeps the current plan on New. The frame listens to the current
 * plan's events so Save, Save As and Print stay enabled only when they apply. A recently used
 * files list is used at startup and is also listed in the File menu.
 */
package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.AboutDialog;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.ExampleFileFilter;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.MRUFileManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * The <code>NetworkPlanner</code> is a utility/tool that allows the user to plan a 
 * multi-product network of Digi wireless devices, such as XBee, Mesh, RF, etc.
 * <P>
 */
public class NetworkPlanner extends JFrame implements NetworkPlanListener {

	/***********************************************************************
	 *
	 *                             Constants
	 *
	 ***********************************************************************/

	/**  
	 * User preference file section name.
	 */
	public static final String NETWORK_PLANNER_SECTION = "NetworkPlanner";

	/**
	 * Default directory for network plan files.
	 */
	public static final String DEFAULT_DIR = "Digi Network Plans";

	/**
	 * The extension used for network plan files.
	 */
	public static final String MANIFEST_FILE_EXTENSION = "dnp";	

	/**
	 * Looked up through the class loader in showGettingStarted, so the path is relative to the
	 * classpath root rather than the file system.
	 */
	private static final String GETTING_STARTED_FILE = "com/pelviza/config/resources/network_planner_getting_started.htm";


	/***********************************************************************
	 *
	 *                            Instance Data
	 *
	 ***********************************************************************/

	private static int nextPlanNum = 1;
	/**
	 * Holds the current plan; every handler reads the plan through the panel instead of keeping
	 * its own reference.
	 */
	private NetworkPlanPanel planPanel;
	private JMenuBar menuBar;
	private JToolBar toolBar;
	private JMenu fileMenu;
	private JMenu helpMenu;
	/**
	 * Created lazily by getFileChooser and shared by open and save, so a directory picked in one
	 * dialog carries over to the other and is stored in the profile on exit.
	 */
	private JFileChooser fileChooser;
	/**
	 * Entry 0 is opened automatically at startup; the File menu lists the entries numbered from 1.
	 */
	private MRUFileManager mruFileMgr;
	/**
	 * Created on the first request and reused afterwards.
	 */
	private GettingStartedFrame gettingStartedFrame;

	// Actions
	private ConfigAction newAction;
	private ConfigAction openAction;
	private ConfigAction saveAction;
	private ConfigAction saveAsAction;
	private ConfigAction printAction;
	private ConfigAction exitAction;
	private ConfigAction aboutAction;
	private ConfigAction gettingStartedAction;

	/**
	 * Public constructor.
	 */
	public NetworkPlanner() {
		super();
		
		// Title and icon come from resource bundles, which runPlanner loads before constructing
		// the frame.
		setTitle(ConfigResource.getUiRbString("NetworkPlannerAppTitle"));
        setIconImage(ConfigResource.getImageRbIcon("NetworkPlanImage").getImage());
		// setupLayout builds everything and makes the frame visible, so constructing the object is
		// enough to bring up the window.
		setupLayout();
	}

	protected void setupLayout() {
		getContentPane().setLayout(new BorderLayout());

		// Built first because the menu bar and toolbar pull the panel's own menus and toolbar, and
		// updateActions reads the panel's plan.
		planPanel = new NetworkPlanPanel(createNetworkPlan(), this);

		// Keeps its list under the same section name that the window settings use.
		mruFileMgr = new MRUFileManager(NETWORK_PLANNER_SECTION, 10);

		// closing the window goes through exitApp, which may ask to save first
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// With the default close disabled, the window only goes away when exitApp reaches
		// System.exit; cancelling the save prompt leaves it open.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitApp();
			}
		});

		// Order matters: the actions must exist before the menu and toolbar add them, and
		// updateActions needs the save and print actions to be created.
		createActions();
		createMenuBar();
		createToolBar();
		updateActions();

		// Applied before setVisible so the stored size and location take effect before the frame
		// first appears; this also creates the file chooser and sets its directory.
		loadProfile(NETWORK_PLANNER_SECTION);

		getContentPane().add(toolBar, BorderLayout.PAGE_START);
		getContentPane().add(planPanel, BorderLayout.CENTER);

		setJMenuBar(menuBar);

		setVisible(true);

		// open the most recently opened file
		EventQueue.invokeLater(new Runnable()
		{
			// Runs as a later event on the event thread, after setupLayout has made the frame
			// visible, so any dialog raised here has a visible parent.
			public void run() {
				// open most recent file ..
				if (mruFileMgr.size() > 0) {
					File file = mruFileMgr.getFile(0);
					// A non-null file skips the chooser; if the file has since disappeared,
					// doOpenPlan shows an error dialog and keeps the current plan.
					doOpenPlan(file);
				}

				// if the profile dictates the Getting Started window to
				// be open, open it
				if (GettingStartedFrame.isShowOnStartup("NetworkPlannerGetStarted")) {
					// The key matches the name given to GettingStartedFrame in showGettingStarted.
					showGettingStarted();
				}
			}
		});
	}

	protected void createActions() {
		try {
			// Each action gets this frame and the name of one of the public handler methods below
			// as a string; any exception is only printed.
			newAction = new ConfigAction("NewNetworkPlan", this, "newPlan");
			saveAction = new ConfigAction("SaveNetworkPlan", this, "savePlan");
			saveAsAction = new ConfigAction("SaveAsNetworkPlan", this, "saveAsPlan");
			openAction = new ConfigAction("OpenNetworkPlan", this, "openPlan");
			exitAction = new ConfigAction("Exit", this, "exitApp");

			printAction = new ConfigAction("PrintNetworkPlan", this, "printPlan");

			aboutAction = new ConfigAction("HelpAbout", this, "showAbout");
			gettingStartedAction = 
					new ConfigAction("GettingStarted", this, "showGettingStarted");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void createMenuBar() {
		menuBar = new JMenuBar();

		fileMenu = new JMenu(ConfigResource.getUiRbString("FileMenu"));
		String mnemonic = ConfigResource.getUiRbString("FileMnemonic");
		// A result equal to the key is treated as "no entry", so a mnemonic is set only when the
		// bundle defines one, using its first character.
		if (mnemonic.equals("FileMnemonic") == false) {
			fileMenu.setMnemonic(mnemonic.charAt(0));
		}
		addConfigActionMenuItem(fileMenu, newAction);
		addConfigActionMenuItem(fileMenu, openAction);
		fileMenu.addSeparator();
		addConfigActionMenuItem(fileMenu, saveAction);
		addConfigActionMenuItem(fileMenu, saveAsAction);
		fileMenu.addSeparator();
		addConfigActionMenuItem(fileMenu, printAction);
		fileMenu.addSeparator();
		addConfigActionMenuItem(fileMenu, exitAction);
		// Must run after Exit is added, because updateMRUFileMenus locates its slot by counting
		// back from the end of the menu.
		updateMRUFileMenus();
		menuBar.add(fileMenu);

		// create menus
		JMenu[] menus = planPanel.getMenus();
		for (int index = 0; index < menus.length; index++) {
			menuBar.add(menus[index]);
		}

		helpMenu = new JMenu(ConfigResource.getUiRbString("HelpMenu"));
		mnemonic = ConfigResource.getUiRbString("HelpMnemonic");
		if (mnemonic.equals("HelpMnemonic") == false) {
			helpMenu.setMnemonic(mnemonic.charAt(0));
		}
		addConfigActionMenuItem(helpMenu, gettingStartedAction);
		addConfigActionMenuItem(helpMenu, aboutAction);
		menuBar.add(helpMenu);
	}

	protected static void addConfigActionMenuItem(JMenu menu, ConfigAction action) {
		JMenuItem menuItem = menu.add(action);
		action.addDecorations(menuItem);
	}

	protected void createToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		toolBar.add(newAction);
		toolBar.add(openAction);
		toolBar.add(saveAction);
		toolBar.add(printAction);

		toolBar.add(planPanel.getToolbar());
	}

	/**
	 * Rebuilds the recently used file entries above the separator and
	 * Exit item at the end of the file menu.
	 */
	protected void updateMRUFileMenus() {
		// With no recent files the menu is New, Open, separator, Save, Save As, separator, Print,
		// separator, Exit, so 9 - 3 = 6 points at Print; in general count - 3 is the last entry
		// before the closing separator and Exit.
		int pos = fileMenu.getMenuComponentCount() - 3;

		// first remove existing MRU file items ...
		for (; pos >= 0; pos--) {
			Component comp = fileMenu.getMenuComponent(pos);
			// Walking backwards removes the recent-file items and the separator this method
			// inserted earlier; the first other item, Print, stops the loop and leaves pos on it.
			if (comp instanceof JSeparator) {
				fileMenu.remove(pos);
			}
			else if (((comp instanceof JMenuItem) == false) ||
					!(((JMenuItem)comp).getAction() instanceof MRUFileOpenAction)) {
				break;
			}
			else { // must be a MRUFileOpenAction
				fileMenu.remove(pos);
			}
		}

		if (mruFileMgr.size() > 0) {
			// Moves to the slot just after Print: with two recent files the menu becomes Print,
			// new separator, "1. …", "2. …", separator, Exit.
			pos++;
			fileMenu.insertSeparator(pos);
			for (int fileNum = 0; fileNum < mruFileMgr.size(); fileNum++) {
				File file = mruFileMgr.getFile(fileNum);
				// Null entries are skipped, but numbering still follows the list position, so the
				// labels can skip a number.
				if (file != null) {
					MRUFileOpenAction action = new MRUFileOpenAction(file, fileNum + 1);
					fileMenu.insert(action, ++pos);
				}
			}
		}
	}

	/**
	 * Save needs unsaved changes, while Save As and Print need at least one item. For example, a
	 * fresh empty plan disables all three, and an empty plan that is marked modified enables only
	 * Save.
	 */
	protected void updateActions() {
		NetworkPlan plan = planPanel.getNetworkPlan();
		int count = plan.getItemCount();
		boolean modified = plan.isModified();

		saveAction.setEnabled(modified);
		saveAsAction.setEnabled(count > 0);
		printAction.setEnabled(count > 0);
	}

	protected NetworkPlan createNetworkPlan() {
		// The counter is static and post-incremented, so the first plan gets 1, the plan made by
		// the next New gets 2, and so on for the life of the process.
		Integer num = new Integer(nextPlanNum++);
		NetworkPlan plan = 
			new NetworkPlan(ConfigResource.getUiRbString("NetworkPlanNameFormat", new Integer[] {num}));
		// Registering the frame makes every plan event call updateActions.
		plan.addListener(this);
		return plan;
	}

	protected int promptToSave() {
		NetworkPlan plan = planPanel.getNetworkPlan();
		// Returns YES, NO, CANCEL or CLOSED_OPTION when the dialog is dismissed; every caller
		// treats CLOSED like CANCEL, and NO discards the changes.
		return JOptionPane.showConfirmDialog(
			planPanel,
			ConfigResource.getUiRbString("SaveNetworkPlanPrompt", 
					new String[] {plan.getName()}),
			ConfigResource.getUiRbString("SaveNetworkPlanPromptTitle"),
			JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Action handler: NEW
	 */
	public void newPlan() {
		// If the save fails or the Save As dialog is cancelled, ok turns false and the old plan
		// stays in the panel.
		boolean ok = true;
		NetworkPlan plan = planPanel.getNetworkPlan();
		if (plan.isModified()) {
			int response = promptToSave();
			if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
				return;
			}
			else if (response == JOptionPane.YES_OPTION) {
				// doSavePlan itself tells whether the file was saved
				ok = doSavePlan();
			}
		}
		if (ok) {
			planPanel.setNetworkPlan(createNetworkPlan());
		}
		updateActions();
	}
	
	/**
	 * Action handler: SAVE
	 */
	public void savePlan() {
		doSavePlan();
	}

	/**
	 * Action handler: SAVE AS
	 */
	public void saveAsPlan() {
		doSaveAsPlan();
	}

	/**
	 * A plan that has never been saved has no path and goes through Save As; the result is false
	 * when the dialog is cancelled or writing fails.
	 */
	public boolean doSavePlan() {
		boolean ok = true;

		File file = planPanel.getNetworkPlan().getPath();
		if (file == null) {
			ok = doSaveAsPlan();
		}
		else {
			ok = persistPlan(planPanel.getNetworkPlan());

			// Refreshed because persistPlan adds the path to the recent-file list.
			updateMRUFileMenus();
			updateActions();
		}

		return ok;
	}

	public boolean doSaveAsPlan() {
		boolean ok = false;

		File file = promptSaveAs();
		if (file != null) {
			// The path is set before writing, so the plan keeps the new path even when persistPlan
			// fails.
			planPanel.getNetworkPlan().setPath(file);
			ok = persistPlan(planPanel.getNetworkPlan());
		}

		updateMRUFileMenus();
		updateActions();
		return ok;
	}

	/**
	 * Prompt the user with a file dialog so that he can enter/choose a 
	 * destination file for the manifest file.
	 * 
	 * @return the chosen file, or <code>null</code> if none was chosen or
	 *         the user declined to overwrite an existing file.
	 */
	public File promptSaveAs() {
		File file = null;
		JFileChooser fc = getFileChooser();
		File sel = planPanel.getNetworkPlan().getPath();
		String ext = "."+MANIFEST_FILE_EXTENSION;
		
		if (sel == null) {
			File dir = fc.getCurrentDirectory();
			// For a plan never saved, the dialog proposes the plan name plus ".dnp" in the
			// chooser's current directory.
			sel = new File(dir, planPanel.getNetworkPlan().getName()+ext);
		}

		fc.setSelectedFile(sel);
		File sf;
		int ret = fc.showSaveDialog(planPanel);
		if (ret == JFileChooser.APPROVE_OPTION) {
			sf = fc.getSelectedFile();
			file = sf;
			// The extension is appended when missing, so a chosen name "site" is written as
			// "site.dnp".
			if (!sf.getName().endsWith(ext))
				file = new File(sf.getPath()+ext);

			// if file exists? ask the user if overwrite?
			if (file.exists()) {
				// The check runs on the name with the extension added, so it looks at the file
				// that would actually be written.
				int option = JOptionPane.showConfirmDialog(
						this, 
						ConfigResource.getUiRbString("SaveAsManifestExistsMsg", 
								new String[] { file.getAbsolutePath() }),
								ConfigResource.getUiRbString("SaveAsManifestExistsMsgTitle"), 
								JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					// Declining is reported as null, which the callers treat the same as
					// cancelling the dialog.
					return null;
				}
			}
		}

		return file;
	}

	/**
	 * On success the modified flag is cleared and the path goes to the recent-file list; on any
	 * exception an error dialog is shown, the flag is left set and false is returned. The cursor
	 * is reset on both paths.
	 */
	private boolean persistPlan(NetworkPlan plan) {
		boolean ok = true;

		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			plan.saveToFile();
			plan.setModified(false);
			mruFileMgr.addFile(plan.getPath());

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		catch (Exception e) {
			e.printStackTrace();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			JOptionPane.showMessageDialog(this,
				ConfigResource.getUiRbString("SaveManifestErrorMsg", 
				new String[] { plan.getName(), e.getMessage() }),
				ConfigResource.getUiRbString("SaveManifestErrorMsgTitle"),
				JOptionPane.ERROR_MESSAGE);
			ok = false;
		}

		return ok;
	}

	/**
	 * Action handler: OPEN
	 */
	public void openPlan() {
		doOpenPlan(null);
	}

	/**
	 * Opens the given plan file, or asks for one when <code>file</code>
	 * is <code>null</code>.
	 */
	private void doOpenPlan(File file) {
		// Unlike newPlan, a failed save returns at once, so unsaved edits are never replaced by
		// the opened file.
		boolean ok = true;

		NetworkPlan plan = planPanel.getNetworkPlan();
		if (plan.isModified()) {
			int response = promptToSave();
			if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
				return;
			}
			else if (response == JOptionPane.YES_OPTION) {
				// doSavePlan itself tells whether the file was saved
				ok = doSavePlan();
				if (ok == false) {
					return;
				}
			}
		}

		// With no file given the chooser is shown; if it is cancelled nothing is opened, but the
		// menus and actions are still refreshed.
		if (file == null) {
			JFileChooser fc = getFileChooser();
			int ret = fc.showOpenDialog(planPanel);
			if (ret == JFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile();
			}
		}

		if (file != null) {
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// A missing file, such as a deleted recent-file entry, is raised as an exception
				// so it reaches the same error dialog as a failed load.
				if (!file.exists())
					throw new Exception(ConfigResource.getUiRbString("LoadManifestNotFoundMsg"));

				// The panel's plan is replaced only after the constructor succeeds; the frame
				// registers as listener on each new plan so its events keep the actions updated.
				plan = new NetworkPlan(file);
				plan.addListener(this);
				planPanel.setNetworkPlan(plan);
				mruFileMgr.addFile(file);

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			catch (Exception e) {
				e.printStackTrace();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this,
					ConfigResource.getUiRbString("LoadManifestErrorMsg", 
							new String[] { file.getName(), e.getMessage() }),
					ConfigResource.getUiRbString("LoadManifestErrorMsgTitle"),
					JOptionPane.ERROR_MESSAGE);
			}
		}

		updateMRUFileMenus();
		updateActions();
	}
	
	/**
	 * The filter is added only once, when the chooser is first created; during startup this
	 * happens in loadProfile.
	 */
	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			ExampleFileFilter filter = 
				new ExampleFileFilter(MANIFEST_FILE_EXTENSION, 
					ConfigResource.getUiRbString("NetworkPlanFileFilter"));
			fileChooser.addChoosableFileFilter(filter);
		}
		return fileChooser;
	}

	/**
	 * Action handler: PRINT
	 */
	public void printPlan() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Errors are only printed; the finally block always restores the cursor and returns
			// focus to the panel.
			planPanel.printPlan();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			planPanel.requestFocus();
		}
	}

	/**
	 * Action handler: EXIT
	 */
	public void exitApp() {
		boolean ok = true;

		NetworkPlan plan = planPanel.getNetworkPlan();
		if (plan.isModified()) {
			int response = promptToSave();
			if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
				return;
			}
			else if (response == JOptionPane.YES_OPTION) {
				// doSavePlan itself tells whether the file was saved
				ok = doSavePlan();
				if (ok == false) {
					return;
				}
			}
		}

		// Runs only after the save check passes; the profile values are set before
		// ConfigSettings.save writes them, and a failure there is printed while exit still
		// proceeds.
		mruFileMgr.save();

		saveProfile(NETWORK_PLANNER_SECTION);
		try {
			ConfigSettings.save();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
	
	/**
	 * Action handler: ABOUT
	 */
	public void showAbout() {
		new AboutDialog(this).run();
	}
	
	/**
	 * Action handler: SHOW QUICK START TUTORIAL
	 */
	public void showGettingStarted() {
		if (gettingStartedFrame == null) {
			URL url = getClass().getClassLoader().getResource(GETTING_STARTED_FILE);
			gettingStartedFrame = 
				new GettingStartedFrame(this, 
						"NetworkPlannerGetStarted", 
						url);
		}
		// Showing and calling toFront also brings forward a frame that is already open behind the
		// planner.
		gettingStartedFrame.setVisible(true);
		gettingStartedFrame.toFront();
	}

	/**
	 * All four plan events re-run updateActions, since any of them can change the item count or
	 * the modified flag.
	 */
	public void itemChanged(NetworkPlanEvent event) {
		updateActions();
	}

	public void itemInserted(NetworkPlanEvent event) {
		updateActions();
	}

	public void itemRemoved(NetworkPlanEvent event) {
		updateActions();
	}

	public void planChanged(NetworkPlanEvent event) {
		updateActions();
	}

	/**
	 * Restores the file chooser directory, window size and location and
	 * the panel settings from the given profile section.
	 */
	public void loadProfile(String profile) {
		String path;

		// current directory ...
		JFileChooser fc = getFileChooser();
		// A stored directory is used as is. Otherwise the default directory is placed under the
		// chooser's starting directory and created if missing; if creation fails, the chooser
		// keeps its starting directory.
		path = ConfigSettings.getProperty(profile, "CurrentDirectory", null);
		if (path != null) {
			fc.setCurrentDirectory(new File(path));
		}
		else {
			path = fc.getCurrentDirectory().getAbsolutePath();
			path += File.separator + DEFAULT_DIR;
			File dir = new File(path);
			boolean ok = dir.exists();

			if (!ok) {
				try {
					ok = dir.mkdirs();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (ok) {
				fc.setCurrentDirectory(dir);
			}
		}

		Dimension dim = ConfigSettings.getDimension(profile, "Size");
		if (dim == null) {
			// 1000 by 750 is used when the profile holds no size; with no stored location, the
			// frame keeps its current position.
			dim = new Dimension(1000, 750);
		}
		setSize(dim);

		Point point = ConfigSettings.getPoint(profile, "Location");
		if (point != null) {
			setLocation(point);
		}

		// The panel restores its own settings from the same section.
		planPanel.loadProfile(profile);
	}

	/**
	 * Stores the panel settings, window location and size and the file
	 * chooser directory in the given profile section.
	 */
	public void saveProfile(String profile) {
		// Writes the same "Size", "Location" and "CurrentDirectory" keys that loadProfile reads,
		// so the two methods must stay in step.
		planPanel.saveProfile(profile);
		ConfigSettings.setPoint(profile, "Location", getLocation());
		ConfigSettings.setDimension(profile, "Size", getSize());

		JFileChooser fc = getFileChooser();
		String path = fc.getCurrentDirectory().getAbsolutePath();

		ConfigSettings.setProperty(profile, "CurrentDirectory", path);
	}

	/**
	 * MRU file menu action.
	 */
	class MRUFileOpenAction extends AbstractAction
	{
		private File file;

		public MRUFileOpenAction(File file, int index) 
		{
			try
			{
				// If canonicalizing throws, the file passed in is kept unchanged.
				file = file.getCanonicalFile();
				file = file.getAbsoluteFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			this.file = file;
			// The label pairs the 1-based position with the shortened path, such as "1.
			// /home/user/site.dnp", and the tooltip shows the full absolute path.
			putValue(Action.NAME, ""+index+". "+getDisplayFileName(file));
			putValue(Action.SHORT_DESCRIPTION, file.getAbsolutePath());
		}

		public void actionPerformed(ActionEvent e)
		{
			// Goes through doOpenPlan, so a modified current plan still triggers the save prompt.
			NetworkPlanner.this.doOpenPlan(file);
		}

		/**
		 * Shortens long paths to the root, "..." and the trailing
		 * directories that fit.
		 */
		private String getDisplayFileName(File file) 
		{
			// Paths shorter than 30 characters are shown whole. For
			// "/home/user/projects/network/plans/site.dnp" (42 characters), parents are prepended
			// while the name is still under 30: "plans", "network", then "projects" bring it to 31
			// characters, so "user" and "home" are skipped. The result is
			// "/.../projects/network/plans/site.dnp".
			if (file.getAbsolutePath().length() < 30)
				return (file.getAbsolutePath());

			StringBuffer name = new StringBuffer(file.getName());
			String rootPath = null;
			File ancestor;

			ancestor = file.getParentFile();
			while (ancestor != null) {
				String s = ancestor.getName();

				if (name.length() < 30) {
					// A root directory has an empty name and is skipped here; it is added through
					// rootPath instead.
					if (s != null && s.length() > 0) {
						name.insert(0, File.separatorChar);
						name.insert(0, s);
					}
				}

				// After the loop, rootPath holds the path of the topmost ancestor, which is the
				// root.
				rootPath = ancestor.getPath();
				ancestor = ancestor.getParentFile();
			}

			// rootPath stays null only when the file has no parent, and then the name is returned
			// without a prefix.
			if (rootPath != null) {
				name.insert(0, File.separator);
				name.insert(0, "...");
				name.insert(0, rootPath);
			}

			return name.toString();
		}
	}

	/**
	 * PROGRAM ENTRY POINT
	 */
	public static void main(String[] args) {
		// Scheduled on the event dispatch thread so all Swing construction happens there.
		EventQueue.invokeLater(new Runnable()
		{
			public void run() { NetworkPlanner.runPlanner(); }
		});
	}

	/**
	 * Run this UI.
	 */
	public static void runPlanner()
	{
		// All bundles are loaded before the frame is built, because its constructor and setup read
		// titles, icons and menu text from them.
		ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ManagementResourceBundle");
		ConfigResource.loadUiTextRb("com.pelviza.config.resources.ManagementUiResourceBundle");
		ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementUiResourceBundle");
		ConfigResource.loadUiImageRb("com.pelviza.config.resources.ManagementImgResourceBundle");
		ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ManagementHelpResourceBundle");
		
		ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
		ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
		ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigUiResourceBundle");
		ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
		ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");

		try {
			// Failure is only reported on the console, and the current look and feel stays in
			// place.
			String lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
			UIManager.setLookAndFeel(lookAndFeel);
		}
		catch (Exception e) {
			System.out.println("Unable to initialize look'n'feel: "+e.getMessage());
		}

		// The constructor lays out and shows the frame itself.
		new NetworkPlanner();
	}

}
