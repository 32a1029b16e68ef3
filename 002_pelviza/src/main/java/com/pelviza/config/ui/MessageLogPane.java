package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.SystemLogCtlr;
import com.pelviza.config.util.SystemLogEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel is used to display the ConfigManager system log.
 * 
 */

public class MessageLogPane extends CustomPanel implements ListDataListener {

	// static setting variables
	private static ImageIcon fatalIcon = null;
	private static ImageIcon errorIcon = null;
	private static ImageIcon warningIcon = null;
	private static ImageIcon informationIcon = null;
	private static ImageIcon debugIcon = null;
	private static ImageIcon detailFatalIcon = null;
	private static ImageIcon detailErrorIcon = null;
	private static ImageIcon detailWarningIcon = null;
	private static ImageIcon detailInformationIcon = null;
	private static ImageIcon detailDebugIcon = null;

	/**
	 * Displays the detailed messaged for log entries if present.
	 */
	MessageListener messageListener;

	/**
	 * The default system log.
	 */
	SystemLogCtlr systemLogCtlr;

	/**
	 * Displays the current log entries
	 */
	JList logList;

	/**
	 * Scroll pane for the log list.
	 */
	JScrollPane scrollPane;

	/**
	 * Provides system log entries to the list for display.
	 */
	ControllerListModel logListModel;

	/**
	 * A display filter for the model so the display updates appropriately.
	 */
	MessageLogFilter logFilter;

	/**
	 * The current time that the log is cleared at.
	 */
	long clearTime;

	/**
	 * Filter out messages from before the log was cleared.  If this is turned
	 * off, then the entire system log displays.
	 */
	boolean priorMessageFilter;

	/**
	 * Filter out messages less severe than this.
	 */
	int minimumSeverityFilter;

	/**
	 * The popup menu for the log list.
	 */
	JPopupMenu popupMenu;

	/**
	 * Config actions to implement log actions.
	 */
	protected ConfigAction clearLogAction;
	protected ConfigAction refreshLogAction;
	protected ConfigAction setMinimumSeverityFatalFilterAction;
	protected ConfigAction setMinimumSeverityErrorFilterAction;
	protected ConfigAction setMinimumSeverityWarningFilterAction;
	protected ConfigAction setMinimumSeverityInformationFilterAction;
	protected ConfigAction setMinimumSeverityDebugFilterAction;

	/**
	 * For keeping track of actions in 2 menus that must remain in synch.
	 */
	protected ArrayList<JRadioButtonMenuItem> fatalMenuArray 
				= new ArrayList<JRadioButtonMenuItem>();
	protected ArrayList<JRadioButtonMenuItem> errorMenuArray
				= new ArrayList<JRadioButtonMenuItem>();
	protected ArrayList<JRadioButtonMenuItem> warningMenuArray
				= new ArrayList<JRadioButtonMenuItem>();
	protected ArrayList<JRadioButtonMenuItem> infoMenuArray
				= new ArrayList<JRadioButtonMenuItem>();
	protected ArrayList<JRadioButtonMenuItem> debugMenuArray
				= new ArrayList<JRadioButtonMenuItem>();
	
	/**
	 * Constructor initializes configurable parameters.
	 */
	public MessageLogPane() {

		super("MessageWindow");
		setLayout(new BorderLayout());

		// Get the System Log subsystem and register a listener.
		systemLogCtlr = SystemLog.getSystemLogCtlr();
		logListModel = new ControllerListModel(systemLogCtlr);
		
		// The clear time starts at construction, so turning on the prior-message filter hides
		// everything logged before this pane was created.
		clearTime = Calendar.getInstance().getTime().getTime();
		logFilter = new MessageLogFilter();
		logListModel.addFilter(logFilter);
		
		// The filter must exist and be registered with the model before these setters run, because
		// both of them update logFilter and push it to the model.
		setPriorMessageFilter(ConfigSettings.getBoolean("WindowSettings",
				"MessageAreaPriorMessageFilter"));
		setMinimumSeverityFilter(ConfigSettings.getInteger("WindowSettings",
				"MessageAreaMinimumSeverityFilter"));

		logList = new JList(logListModel);
		logList.setOpaque(false);

		logListModel.addListDataListener(this);

		logList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e){
				updateDetails();
			}
		});

		logList.setCellRenderer(new LogListRenderer());

		// A click on an entry that is already selected fires no selection event, so the details
		// are refreshed here as well.
		logList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				if (SwingUtilities.isLeftMouseButton(e)){
					// Show the details of the clicked entry
					updateDetails();
				}
			}
		});

		scrollPane = new JScrollPane(logList);
		scrollPane.setBackground(Color.WHITE);
		scrollPane.getViewport().setBackground(Color.white);
		add(scrollPane, BorderLayout.CENTER);

		this.setSize(ConfigSettings.getInteger("WindowSettings", "MessageAreaWidth"),
					 ConfigSettings.getInteger("WindowSettings", "MessageAreaHeight"));

		// A failure here leaves the actions null. The menus built later then hold null actions.
		try {
			defineActions();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// The popup menu is built after defineActions because it adds the actions created there.
		addPopupMenu();
	}
	
	/**
	 * Passes the selected log entry to the message listener.
	 */
	protected void updateDetails() {
		
		// If the cast fails or nothing is selected, null is passed on, and the details pane is
		// cleared.
		SystemLogEntry ente = null;
		try {
			ente = (SystemLogEntry) logList.getSelectedValue();
		} catch (Exception ex2) {}
		
		if (messageListener != null) {
			messageListener.setMessage(ente);
		}
	}
	
	/**
	 * Add a listener.  For now, there can be only one.
	 * 
	 * @param ml
	 */
	public void addMessageListener(MessageListener ml) {
		// A second call replaces the earlier listener, so only one is kept.
		this.messageListener = ml;
	}

	/**
	 * Saves the current panel layout to ConfigSettings
	 */
	public void saveLayout() {
		
		ConfigSettings.setInteger("WindowSettings", "MessageAreaWidth", this.getWidth());
		ConfigSettings.setInteger("WindowSettings", "MessageAreaHeight", this.getHeight());
	}

	/**
	 * Sets a filter to hide prior messages.
	 * 
	 * @param show The state for the filter.
	 */
	public void setPriorMessageFilter(boolean show) {
		this.priorMessageFilter = show;
		// When on, entries created before clearTime are hidden. When off, a minimum of 0 shows the
		// whole log.
		if (priorMessageFilter) {
			logFilter.setMinimumCreateTime(clearTime);
		} else {
			logFilter.setMinimumCreateTime(0);
		}
		logListModel.updateFilter(logFilter);
		// Every change is written back to the settings, so the choice persists, including the
		// calls made from the constructor.
		ConfigSettings.setBoolean("WindowSettings", "MessageAreaPriorMessageFilter",
				this.priorMessageFilter);
	}
	
	/**
	 * Sets a filter to hide less severe messages.
	 * 
	 * @param severity The minimum severity to display
	 */
	public void setMinimumSeverityFilter(int severity) {
		this.minimumSeverityFilter = severity;
		logFilter.setMinimumSeverity(minimumSeverityFilter);
		logListModel.updateFilter(logFilter);
		ConfigSettings.setInteger("WindowSettings", "MessageAreaMinimumSeverityFilter",
				this.minimumSeverityFilter);
	}
	
	/**
	 * Sets a filter to hide less severe messages.
	 * 
	 * @param severity String representation of the minimum severity
	 */
	public void setMinimumSeverity(String severity) {
		// The match ignores case. A string that matches none of the five levels leaves the filter
		// unchanged.
		if (severity.equalsIgnoreCase("MSG_LEVEL_FATAL")) {
			doSetMinimumSeverityFatalFilterAction();
		} else if (severity.equalsIgnoreCase("MSG_LEVEL_ERROR")) {
			doSetMinimumSeverityErrorFilterAction();
		} else if (severity.equalsIgnoreCase("MSG_LEVEL_WARNING")) {
			doSetMinimumSeverityWarningFilterAction();
		} else if (severity.equalsIgnoreCase("MSG_LEVEL_INFORMATION")) {
			doSetMinimumSeverityInformationFilterAction();
		} else if (severity.equalsIgnoreCase("MSG_LEVEL_DEBUG")) {
			doSetMinimumSeverityDebugFilterAction();
		}
	}
	
	/**
	 * Defines the config actions for the menu (and popup menu).
	 * 
	 * @throws Exception If the actions could not be created.
	 */
	private void defineActions() throws Exception {
				
		clearLogAction =
			new ConfigAction("ClearLog", this, "doClearLogAction");
		refreshLogAction =
			new ConfigAction("RefreshLog", this, "doRefreshLogAction");
		setMinimumSeverityFatalFilterAction =
			new ConfigAction("Fatal", this, "doSetMinimumSeverityFatalFilterAction");
		setMinimumSeverityErrorFilterAction =
			new ConfigAction("Error", this, "doSetMinimumSeverityErrorFilterAction");
		setMinimumSeverityWarningFilterAction =
			new ConfigAction("Warning", this, "doSetMinimumSeverityWarningFilterAction");
		setMinimumSeverityInformationFilterAction =
			new ConfigAction("Information", this, "doSetMinimumSeverityInformationFilterAction");
		setMinimumSeverityDebugFilterAction =
			new ConfigAction("Debug", this, "doSetMinimumSeverityDebugFilterAction");
	}

	/**
	 * Returns the log menu.
	 * 
	 * @return The log menu.
	 */
	public JMenu getLogMenu() {
		String menuStr = ConfigResource.getUiRbString("LogMenu");
		JMenu logMenu = new JMenu(menuStr);
		
		// charAt(0) throws if the mnemonic string is empty.
		char m = ConfigResource.getUiRbString("LogMnemonic").charAt(0);
		logMenu.setMnemonic(m);

		JMenuItem item = logMenu.add(clearLogAction);
		clearLogAction.addDecorations(item);
		item = logMenu.add(refreshLogAction);
		refreshLogAction.addDecorations(item);
		
		JMenu subMenu = new JMenu(ConfigResource.getUiRbString("MinimumSeverityMenu"));
		subMenu.setToolTipText(ConfigResource.getUiRbString("MinimumSeverityTip"));
		char mnemonic =
			ConfigResource.getUiRbString("MinimumSeverityMnemonic").charAt(0);
		subMenu.setMnemonic(mnemonic);
		// These are plain menu items without radio state, so they are not kept in the level lists.
		subMenu.add(setMinimumSeverityFatalFilterAction);
		subMenu.add(setMinimumSeverityErrorFilterAction);
		subMenu.add(setMinimumSeverityWarningFilterAction);
		subMenu.add(setMinimumSeverityInformationFilterAction);
		subMenu.add(setMinimumSeverityDebugFilterAction);
		logMenu.add(subMenu);

		return logMenu;
	}
			
	/**
	 * Creates and returns the severity menu.  
	 * 
	 * @return The severity menu.
	 */
	public JMenu getSeverityMenu() {
	
		// Each call creates new radio items and appends them to the per-level lists. This lets the
		// do-actions check the matching item in every menu built so far, the popup menu and the
		// messages menu alike.
		JRadioButtonMenuItem fatalItem
			= new JRadioButtonMenuItem(setMinimumSeverityFatalFilterAction);
		fatalMenuArray.add(fatalItem);
		JRadioButtonMenuItem errorItem
			= new JRadioButtonMenuItem(setMinimumSeverityErrorFilterAction);
		errorMenuArray.add(errorItem);
		JRadioButtonMenuItem warningItem
			= new JRadioButtonMenuItem(setMinimumSeverityWarningFilterAction);
		warningMenuArray.add(warningItem);
		JRadioButtonMenuItem infoItem
			= new JRadioButtonMenuItem(setMinimumSeverityInformationFilterAction);
		infoMenuArray.add(infoItem);
		JRadioButtonMenuItem debugItem
			= new JRadioButtonMenuItem(setMinimumSeverityDebugFilterAction);
		debugMenuArray.add(debugItem);
		// Error is checked by default whatever the stored filter level is, until one of the
		// do-actions changes the selection.
		errorItem.setSelected(true);
	
		// The group is local to this menu. Its items stay exclusive among themselves, and the
		// lists keep them in step with the items in other menus.
		ButtonGroup group = new ButtonGroup();
		group.add(fatalItem);
		group.add(errorItem);
		group.add(warningItem);
		group.add(infoItem);
		group.add(debugItem);

		JMenu severityMenu
			= new JMenu(ConfigResource.getUiRbString("MinimumSeverityMenu"));
		severityMenu.setToolTipText(ConfigResource.getUiRbString("MinimumSeverityTip"));
		char mnemonic = ConfigResource.getUiRbString("MinimumSeverityMnemonic").charAt(0);
		severityMenu.setMnemonic(mnemonic);
		severityMenu.add(fatalItem);
		severityMenu.add(errorItem);
		severityMenu.add(warningItem);
		severityMenu.add(infoItem);
		severityMenu.add(debugItem);
		
		return severityMenu;		
	}
	
	/**
	 * Creates and returns the messages menu.
	 * 
	 * @return The messages menu.
	 */
	public JMenu getMessagesMenu() {
	
		JMenu messagesMenu = new JMenu(ConfigResource.getUiRbString("MessageMenu"));
		messagesMenu.setToolTipText(ConfigResource.getUiRbString("MessageTip"));
		char mnemonic = ConfigResource.getUiRbString("MessageMnemonic").charAt(0);
		messagesMenu.setMnemonic(mnemonic);

		JMenuItem item = null;
		item = messagesMenu.add(clearLogAction);
		clearLogAction.addDecorations(item);
		item = messagesMenu.add(refreshLogAction);
		refreshLogAction.addDecorations(item);
		messagesMenu.addSeparator();
		messagesMenu.add(getSeverityMenu());
		
		return messagesMenu;
	}
				
	/**
	 * Adds a simple popup menu to the panel.  The menu is linked to
	 * this panel.
	 */
	public void addPopupMenu() {
		JMenuItem item = null;
		
		popupMenu = new JPopupMenu();
		
		item = popupMenu.add(clearLogAction);
		clearLogAction.addDecorations(item);
		item = popupMenu.add(refreshLogAction);
		refreshLogAction.addDecorations(item);
		
		popupMenu.add(getSeverityMenu());
					
		logList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				if(SwingUtilities.isRightMouseButton(e)) {
					popupMenu.show(logList, e.getX(), e.getY());
				}
			}
		});
	}
		
	/**
	 * Clear the log.  In fact, sets a display filter.
	 */
	public void doClearLogAction() {
		// Clearing only moves the cutoff to now and hides older entries. Nothing is removed from
		// the system log.
		clearTime = Calendar.getInstance().getTime().getTime();
		setPriorMessageFilter(true);
	}
	
	/**
	 * Refresh the log.  In fact, undoes a display filter.
	 */
	public void doRefreshLogAction() {
		setPriorMessageFilter(false);
	}
	
	/**
	 * Sets the filter fatal level.  This action is checked by two menus.
	 */
	public void doSetMinimumSeverityFatalFilterAction() {
		// The severity scale runs from 0 for debug to 4 for fatal. A minimum of 4 therefore shows
		// only fatal entries, and a minimum of 0 shows everything.
		setMinimumSeverityFilter(4);
		java.util.Iterator <JRadioButtonMenuItem> itr = fatalMenuArray.iterator();
		while (itr.hasNext()) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) itr.next();
			item.setSelected(true);
		}
	}
	
	/**
	 * Sets the filter error level.  This action is checked by two menus.
	 */
	public void doSetMinimumSeverityErrorFilterAction() {
		setMinimumSeverityFilter(3);
		java.util.Iterator <JRadioButtonMenuItem> itr = errorMenuArray.iterator();
		while (itr.hasNext()) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) itr.next();
			item.setSelected(true);
		}
	}
	
	/**
	 * Sets the filter warning level.  This action is checked by two menus.
	 */
	public void doSetMinimumSeverityWarningFilterAction() {
		setMinimumSeverityFilter(2);
		java.util.Iterator <JRadioButtonMenuItem> itr = warningMenuArray.iterator();
		while (itr.hasNext()) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) itr.next();
			item.setSelected(true);
		}
	}
	
	/**
	 * Sets the filter information level.  This action is checked by two menus.
	 */
	public void doSetMinimumSeverityInformationFilterAction() {
		setMinimumSeverityFilter(1);
		java.util.Iterator <JRadioButtonMenuItem> itr = infoMenuArray.iterator();
		while (itr.hasNext()) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) itr.next();
			item.setSelected(true);
		}
	}
	
	/**
	 * Sets the filter debug level.  This action is checked by two menus.
	 */
	public void doSetMinimumSeverityDebugFilterAction() {
		setMinimumSeverityFilter(0);
		java.util.Iterator <JRadioButtonMenuItem> itr = debugMenuArray.iterator();
		while (itr.hasNext()) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) itr.next();
			item.setSelected(true);
		}
	}
	
	/**
	 * Gets the minimum severity displayed.
	 * 
	 * @return The current displayed severity level
	 */
	public int getMinimumSeverity() {
		return this.minimumSeverityFilter;
	}
	
	/* The following routines implement ListDataListener and JList events.
	 * Used to change/update the details pane for a selected system log entry. 
	 */

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
	 */
	public void contentsChanged(ListDataEvent e) {
		updateDetails();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
	 */
	public void intervalAdded(ListDataEvent e) {
		// Scroll to the newest entry once the list has been updated.
		final int index = logListModel.getSize();

		if (index > 0) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					logList.ensureIndexIsVisible(index - 1);
					updateDetails();
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
	 */
	public void intervalRemoved(ListDataEvent e) {
		updateDetails();
	}

	/*
	 * These routines and ImageIcon statics get the icons by severity from
	 * the image resources.
	 */
	private final static void initImages() {
		// The icons load once. A null fatal icon makes every later call try the load again.
		if (fatalIcon != null) {
			return;
		}
		
		fatalIcon = ConfigResource.getImageRbIcon("FatalImage");
		errorIcon = ConfigResource.getImageRbIcon("ErrorImage");
		warningIcon = ConfigResource.getImageRbIcon("WarningImage");
		informationIcon = ConfigResource.getImageRbIcon("InformationImage");
		debugIcon = ConfigResource.getImageRbIcon("DebugImage");
		detailFatalIcon = ConfigResource.getImageRbIcon("DetailedFatalImage");
		detailErrorIcon = ConfigResource.getImageRbIcon("DetailedErrorImage");
		detailWarningIcon = ConfigResource.getImageRbIcon("DetailedWarningImage");
		detailInformationIcon = ConfigResource.getImageRbIcon("DetailedInformationImage");
		detailDebugIcon = ConfigResource.getImageRbIcon("DetailedDebugImage");
	}
	
	/**
	 * Gets the image string for a message severity.  
	 * @param ente The entry for which the desired image is to be displayed.
	 * @return The image string for a message severity.
	 */
	public static String getImageName(SystemLogEntry ente) {

		String imagename = null;

		// Severities outside 0 to 4 return null and skip the name lookup.
		switch (ente.getSeverity()) {

		case 4: {
			if (ente.hasDetailedMsg())
				imagename = "DetailedFatalImage";
			else
				imagename = "FatalImage";
			break;
		}
		case 3: {
			if (ente.hasDetailedMsg())
				imagename = "DetailedErrorImage";
			else
				imagename = "ErrorImage";
			break;
		}
		case 2: {
			if (ente.hasDetailedMsg())
				imagename = "DetailedWarningImage";
			else
				imagename = "WarningImage";
			break;
		}
		case 1: {
			if (ente.hasDetailedMsg())
				imagename = "DetailedInformationImage";
			else
				imagename = "InformationImage";
			break;
		}
		case 0: {
			if (ente.hasDetailedMsg())
				imagename = "DetailedDebugImage";
			else
				imagename = "DebugImage";
			break;
		}
		}

		if (imagename != null)
			imagename = ConfigResource.getImageRbName(imagename);

		return imagename;
	}

	/**
	 * Gets the image icon for a log entry.  
	 * @param ente The entry for which the desired image is to be displayed.
	 * @return The image icon for a message severity.
	 */
	public static ImageIcon getImageIcon(SystemLogEntry ente) {
		initImages();
		
		// Information is the default. It covers the plain information case, which has no else
		// branch, and any severity outside 0 to 4.
		ImageIcon imageicon = informationIcon;

		switch (ente.getSeverity()) {

		case 4: {
			if (ente.hasDetailedMsg())
				imageicon = detailFatalIcon;
			else
				imageicon = fatalIcon;
			break;
		}
		case 3: {
			if (ente.hasDetailedMsg())
				imageicon = detailErrorIcon;
			else
				imageicon = errorIcon;
			break;
		}
		case 2: {
			if (ente.hasDetailedMsg())
				imageicon = detailWarningIcon;
			else
				imageicon = warningIcon;
			break;
		}
		case 1: {
			if (ente.hasDetailedMsg())
				imageicon = detailInformationIcon;
			break;
		}
		case 0: {
			if (ente.hasDetailedMsg())
				imageicon = detailDebugIcon;
			else
				imageicon = debugIcon;
			break;
		}
		}

		return imageicon;
	}
	
	/**
	 * Renders the system log entries in the list.
	 */
	private class LogListRenderer extends DefaultListCellRenderer implements
			ListCellRenderer {
		
		/**
		 * Constructor sets the opacity of the list renderer.
		 */
		public LogListRenderer() {
			super();
			setOpaque(false);
		}

		/* (non-Javadoc)
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(
		 * 					javax.swing.JList, java.lang.Object, 
		 * 					int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			String rendererString = "";
			SystemLogEntry ente = (SystemLogEntry) value;
			
			setIcon(MessageLogPane.getImageIcon(ente));

			if (isSelected) {
				// The renderer is shared across all cells, so opacity and colours are reset on
				// every call, for selected and unselected cells alike.
				setOpaque(true);
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				if (ente.hasDetailedMsg()) {

					// Longer detailed messages show only their first line
					String toolTipText = ente.getDetailedMsg();
					StringTokenizer tokenizer = new StringTokenizer(toolTipText,
							NEWLINE, false);
					// Only messages with more than two non-empty lines are cut down to their first
					// line. A message of one or two lines is shown whole.
					if (tokenizer.countTokens() > 2) {
						toolTipText = tokenizer.nextToken();
					}
					// The tooltip is set on the whole list, so it reflects the selected entry that
					// was painted last.
					list.setToolTipText(toolTipText);
				} else {
					list.setToolTipText(null);
				}
			} else {
				setOpaque(false);
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setFont(list.getFont());

			// This null check comes after ente has already been dereferenced above, whenever an
			// icon is set.
			if (ente != null) {
				rendererString = DateFormat.getInstance().format(
						ente.getCreationTime().getTime())
						+ " " + ente.getMsg();
			}

			setText(rendererString);
			return this;
		}

		public static final String NEWLINE = "\n";
	}
}
