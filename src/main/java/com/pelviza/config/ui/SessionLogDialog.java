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

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for displaying a list of session logs.
 */
public class SessionLogDialog extends ActionDialog implements ListSelectionListener 
{

	/**
	 * The device session whose log list will be displayed. 
	 */
	private DeviceSession session;

	/**
	 * The log list to display. 
	 */
	private DeviceSessionLogList logList;

	/**
	 * The session log table component. 
	 */
	private SessionLogTable logTable;

	/**
	 * The session log content panel. 
	 */
	private LogContentPanel logContent;
	
	/**
	 * Constructs the Session Log dialog.
	 * 
	 * @param parent The parent for this dialog box.
	 * @param device The device for which the session logs will be applied
	 * @param session The used device session.
	 */
	public SessionLogDialog(Dialog parent, Device device, DeviceSession session) 
	{
		// The constructor order matters: initialize clears the fields, then session is set, then
		// the log list is fetched, then the layout uses it.
		super(parent, "SessionLogDialog", device);
		
		initialize();
		
		this.session = session;
		
		refreshSettings();

		setupLayout();
	}
	
	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// A null selection clears the content panel's log, assuming setSessionLog accepts null.
		logContent.setSessionLog(logTable.getSelectedLog());
	}
	
	/**
	 * Retrieves the session log list from the device unless the device
	 * already has one for the session.
	 */
	public void refreshSettings()
	{
		// Returns with logList still null when there is no device or session; setupLayout then
		// falls back to an empty list.
		if (getDeviceList() == null || getDeviceList().size() == 0 || session == null)
			return;

		Device device = getDeviceList().get(0);
		
		// If the device already holds a list for this session, that list is used without
		// refreshing.
		if(device.hasSessionLogList(session))
		{
			logList = device.getSessionLogList(session);
			return;
		}
		
		// Create and run action command window to refresh the session log list.
		ActionCommandWindow actionWindow = new ActionCommandWindow("RefreshConfig", device, this);
		actionWindow.addEvent("RefreshSessionLogListMsg", ActionCommandEventFactory.createRefreshSessionLogListEvent(device, session));
		// A cancelled or failed refresh leaves logList null, and the dialog opens with an empty
		// table.
		if (!actionWindow.run(true)) 
			return;
		
		logList = device.getSessionLogList(session);
	}
	
	/**
	 * @see com.pelviza.config.ui.ConfigDialog#loadProfile(java.lang.String)
	 */
	@Override
	protected void loadProfile(String profile)
	{
		super.loadProfile(profile);

		// The table keeps its column profile under a sub-key of the dialog's profile.
		logTable.loadProfile(profile + ".SessionLogTable");
	}

	/**
	 * @see com.pelviza.config.ui.ConfigDialog#saveProfile(java.lang.String)
	 */
	@Override
	protected void saveProfile(String profile)
	{
		super.saveProfile(profile);

		logTable.saveProfile(profile + ".SessionLogTable");
	}
	
	/**
	 * @see com.pelviza.config.ui.ActionDialog#setupLayout()
	 */
	protected void setupLayout()
	{

		// After this line logList is never null, so the null checks further down always pass.
		if (logList == null)
			logList = new DeviceSessionLogList();
		
		logTable = new SessionLogTable(logList);
		
		// Preselects the first row so both panes start out showing the same log.
		if (logList != null && logList.size() > 0)
			logTable.setSelectedLog((DeviceSessionLog)logList.get(0));
		
		// The listener is added after the preselection, so that preselection does not trigger
		// valueChanged before logContent exists.
		logTable.getSelectionModel().addListSelectionListener(this);

		JScrollPane logTableScroll = new JScrollPane(logTable);
		logTableScroll.setPreferredSize(new Dimension((int)logTableScroll.getPreferredSize().getWidth(), 125));
		logTableScroll.getViewport().setBackground(Color.white);
		
		logContent = new LogContentPanel(0, 10);
		
		if (logList != null && logList.size() > 0)
			logContent.setSessionLog((DeviceSessionLog)logList.get(0));
		
        JScrollPane logContentScroll = new JScrollPane(logContent);
        logContentScroll.setPreferredSize(logContent.getPreferredSize());
        logContentScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
	    JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, logTableScroll, logContentScroll);
	    splitPanel.setOneTouchExpandable(false);
	    // 125 pixels matches the preferred height given to the table scroll pane above.
	    splitPanel.setDividerLocation(125);
		
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(splitPanel, BorderLayout.CENTER);

		// Add the dialog close button.
		try {
			getButtonPane().add(new JButton(new ConfigAction("Close", this, "cancel")));
		} catch (Exception e) {}
	}
	
	/**
	 * Must be used in the class constructor for initialization steps.
	 */
	@Override
	protected void initialize()
	{
		session = null;
		
		logList = null;
	}
}
