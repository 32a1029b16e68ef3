package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceSession;
import com.pelviza.config.core.DeviceSessionLog;
import com.pelviza.config.core.DeviceSessionLogList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Session Log dialog shows the unparsed log file for the user.
 * <br>
 * <br>
 */
public class SessionLogDialog extends ActionDialog implements ListSelectionListener {

	// Attributes.
	private DeviceSession session;
	private DeviceSessionLogList logList;
	private SessionLogTable logTable;
	private LogContentPanel logContent;
	
	/**
	 * Creates and returns a new SessionLogDialog modal dialog.
	 * 
	 * @param window The window from which the dialog is created.
	 * @param device Selected device object to view details.
	 * @param session The session associated with the session log dialog to 
	 * 		  create.
	 * @return The log dialog created.
	 */
	public static SessionLogDialog create(Window window, Device device, DeviceSession session) {

		if (window instanceof Dialog)
			return new SessionLogDialog((Dialog)window, device, session);
		else
			return new SessionLogDialog((Frame)window, device, session);
	}

	/**
	 * Constructor taking a Dialog as its parent.
	 * 
	 * @param dialog The parent dialog of this dialog.
	 * @param device Selected device object to view details.
	 * @param session The session associated with the session log dialog to 
	 * 	      create.
	 */
	public SessionLogDialog(Dialog dialog, Device device, DeviceSession session) {
		super(dialog, "SessionLogDialog", device);
		initialize();
		this.session = session;
		// The log list is loaded before the layout because setupLayout builds the table from
		// logList.
		refreshSettings();
		setupLayout();
	}
	
	/**
	 * Constructor taking a Frame as its parent.
	 * 
	 * @param frame The parent frame of this dialog.
	 * @param device Selected device object to view details.
	 * @param session The session associated with the session log dialog to 
	 * 	      create.
	 */
	public SessionLogDialog(Frame frame, Device device, DeviceSession session) {
		super(frame, "SessionLogDialog", device);
		initialize();
		this.session = session;
		refreshSettings();
		setupLayout();
	}
	
	// ************************ ListSelectionListener Methods
	
	/**
	 * Called when the selection changes.
	 * 
	 * @param e The list selection event.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Keeps the content pane showing the row currently selected in the table.
		logContent.setSessionLog(logTable.getSelectedLog());
	}
	
	/**
	 * Loads the session log list of the current device, fetching it from
	 * the device only if it isn't already held.
	 */
	public void refreshSettings() {
		// With no device or session the list stays null, and setupLayout substitutes an empty
		// list.
		if (getDeviceList() == null || getDeviceList().size() == 0 || session == null)
			return;
		
		Device device = getDeviceList().get(0);
		// A list already held by the device is reused without asking the device again.
		if (device.hasSessionLogList(session)) {
			logList = device.getSessionLogList(session);
			return;
		}
		
		ActionCommandWindow cmdWindow = new ActionCommandWindow("RefreshConfig",
				device, this);
		cmdWindow.addEvent("RefreshSessionLogListMsg", 
		                   ActionCommandEventFactory.createRefreshSessionLogListEvent(device, session));
		// On failure or cancel logList stays null, and an empty table is shown.
		if (!cmdWindow.run(true))
			return;
		
		logList = device.getSessionLogList(session);
	}
	
	/**
	 * Loads a named profile.
	 * 
	 * @param profileName The name of the profile to load.
	 */
	protected void loadProfile(String profileName) {
		super.loadProfile(profileName);
		// The table keeps its own profile under a ".SessionLogTable" suffix, so its settings stay
		// apart from the dialog's.
		logTable.loadProfile(profileName + ".SessionLogTable");
	}

	/**
	 * Saves a named profile.
	 * 
	 * @param profileName The name of the profile to save.
	 */
	protected void saveProfile(String profileName) {
		super.saveProfile(profileName);
		logTable.saveProfile(profileName + ".SessionLogTable");
	}
	
	/**
	 * Populate this dialog with the necessary components and setup the
	 * layout of those components.
	 */
	protected void setupLayout() {
		
		if (logList == null)
			logList = new DeviceSessionLogList();
		
		logTable = new SessionLogTable(logList);
		// The first log is selected and shown on opening; an empty list leaves both panes blank.
		if (logList != null && logList.size() > 0)
			logTable.setSelectedLog((DeviceSessionLog) logList.get(0));
		
		// The listener is added after the first selection is set, so valueChanged does not fire
		// during setup.
		logTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane tableScrollPane = new JScrollPane(logTable);
		tableScrollPane.setPreferredSize(new Dimension(
				(int) tableScrollPane.getPreferredSize().getWidth(), 125));
		tableScrollPane.getViewport().setBackground(Color.white);
		
		logContent = new LogContentPanel(0, 10);
		if (logList != null && logList.size() > 0)
			logContent.setSessionLog((DeviceSessionLog) logList.get(0));
		
		JScrollPane contentScrollPane = new JScrollPane(logContent);
		contentScrollPane.setPreferredSize(logContent.getPreferredSize());
		contentScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, contentScrollPane);
		splitter.setOneTouchExpandable(false);
		// The same 125 pixels as the table's preferred height, so the table starts fully visible.
		splitter.setDividerLocation(125);
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(splitter, BorderLayout.CENTER);

		// Create the close command button.
		try {
			getButtonPane().add(new JButton(new ConfigAction("Close", this, "cancel")));
		} catch (Exception e) { }
	}
	
	/**
	 * Initializes our members.
	 */
	protected void initialize() {
		session = null;
		// Resetting to null is what lets refreshSettings skip the fetch on failure and setupLayout
		// supply an empty list.
		logList = null;
	}
}
