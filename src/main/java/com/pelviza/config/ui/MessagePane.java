/*
 * Shows a message log together with the details of a message, in one of three arrangements: log
 * and details split left and right, split top and bottom, or the log alone with details in a
 * separate frame. Each constructor resets state, creates the detail frame, then builds both panes
 * and starts side by side. setLayoutType turns a layout name into a constant and rebuilds the
 * content through setupContent, which also rebuilds the View menu. loadProfile and saveProfile
 * read and write size, location, layout, minimum severity and divider position in ConfigSettings
 * under a profile name.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLogEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;

public class MessagePane extends JPanel implements MessageListener {

	public static final int SIDE_BY_SIDE = 0;
	public static final int TOP_AND_BOTTOM = 1;
	public static final int WINDOW = 2;
	
	/**
	 * Current arrangement constant. It is -1 until setupContent first runs, and saveProfile writes
	 * no layout while it is -1.
	 */
	int layout;

	JSplitPane splitter;
	MessageLogPane messageLogPane;
	MessageDetailsPane detailsPane;
	MessageDetailsFrame detailFrame;
	
	/**
	 * Created only by getViewMenu, which every setupContent call runs, so these always refer to
	 * the most recently built menu.
	 */
	JRadioButtonMenuItem sideBySideMenu;
	JRadioButtonMenuItem topAndBottomMenu;
	JRadioButtonMenuItem windowMenu;

	public MessagePane(JDialog window) {
		initialize();
		// The detail frame must exist before setupLayout, because setupContent hides it and may
		// register it as a log listener.
		detailFrame = new MessageDetailsFrame(window);
		setupLayout();
	}

	public MessagePane(JFrame window) {
		initialize();
		detailFrame = new MessageDetailsFrame(window);
		setupLayout();
	}
	
	public void setMessage(SystemLogEntry msgEntry) {
		detailsPane.setMessageEntry(msgEntry);
	}

	public void setLayoutType(String layoutName) {
		// Names match ignoring case, so "window" selects WINDOW. An unknown name returns here with
		// the layout and menu unchanged.
		int layoutType = -1;
		if (layoutName.equalsIgnoreCase("SIDE_BY_SIDE"))
			layoutType = SIDE_BY_SIDE;
		else if (layoutName.equalsIgnoreCase("TOP_AND_BOTTOM"))
			layoutType = TOP_AND_BOTTOM;
		else if (layoutName.equalsIgnoreCase("WINDOW"))
			layoutType = WINDOW;
		else
			return;

		setupContent(layoutType);
		validate();
		
		// The three items share a ButtonGroup, so selecting one clears the others.
		if (sideBySideMenu != null) {
			if (layoutType == SIDE_BY_SIDE) {
				sideBySideMenu.setSelected(true);
			} else if (layoutType == TOP_AND_BOTTOM) {
				topAndBottomMenu.setSelected(true);
			} else if (layoutType == WINDOW) {
				windowMenu.setSelected(true);
			}
		}
	}

	protected void initialize() {
		messageLogPane = null;
		detailsPane = null;
		layout = -1;
	}

	protected void loadProfile(String profileName) {
		Dimension d = ConfigSettings.getDimension(profileName, "Size");
		if (d != null)
			setSize(d);
		Point p = ConfigSettings.getPoint(profileName, "Location");
		if (p != null)
			this.setLocation(p);
		// The layout is applied before the divider. setLayoutType replaces the splitter with one
		// at the default 250 or 150, and only a saved size above 0 overrides that. In WINDOW
		// layout the splitter is null and the saved size is ignored.
		setLayoutType(ConfigSettings.getProperty(profileName, "WindowLayout", "SIDE_BY_SIDE"));
		messageLogPane.setMinimumSeverity(ConfigSettings.getProperty(profileName, "MinimumSeverity", "MSG_LEVEL_INFORMATION"));
		int dividerLoc = ConfigSettings.getInteger(profileName, "MessagePanelSize");
		if (dividerLoc > 0 && splitter != null)
			splitter.setDividerLocation(dividerLoc);
	}

	protected void saveProfile(String profileName) {
		ConfigSettings.setPoint(profileName, "Location", this.getLocation());
		ConfigSettings.setDimension(profileName, "Size", this.getSize());
		// The divider is stored only for the split layouts, so in WINDOW layout the previously
		// saved value is kept.
		if (splitter != null)
			ConfigSettings.setInteger(profileName, "MessagePanelSize", splitter.getDividerLocation());
		
		// Converts the layout back to the name setLayoutType accepts, so loadProfile can restore
		// it.
		String layoutStr = null;
		if (layout == SIDE_BY_SIDE)
			layoutStr = "SIDE_BY_SIDE";
		else if (layout == TOP_AND_BOTTOM)
			layoutStr = "TOP_AND_BOTTOM";
		else if (layout == WINDOW)
			layoutStr = "WINDOW";
		if (layoutStr != null)
			ConfigSettings.setProperty(profileName, "WindowLayout", layoutStr);
		
		String minSevStr = null;
		// Only the five known severity levels are written. Any other value leaves the stored
		// MinimumSeverity as it was.
		int minSev = messageLogPane.getMinimumSeverity();
		if (minSev == SystemLogEntry.MSG_LEVEL_FATAL)
			minSevStr = "MSG_LEVEL_FATAL";
		else if (minSev == SystemLogEntry.MSG_LEVEL_ERROR)
			minSevStr = "MSG_LEVEL_ERROR";
		else if (minSev == SystemLogEntry.MSG_LEVEL_WARNING)
			minSevStr = "MSG_LEVEL_WARNING";
		else if (minSev == SystemLogEntry.MSG_LEVEL_INFORMATION)
			minSevStr = "MSG_LEVEL_INFORMATION";
		else if (minSev == SystemLogEntry.MSG_LEVEL_DEBUG)
			minSevStr = "MSG_LEVEL_DEBUG";
		if (minSevStr != null)
			ConfigSettings.setProperty(profileName, "MinimumSeverity", minSevStr);
	}

	protected JMenu getViewMenu() {
		try {
			ConfigAction sxsAction = new ConfigAction("SideBySide", this, "setLayoutType", "SIDE_BY_SIDE");
			ConfigAction tbAction = new ConfigAction("TopAndBottom", this, "setLayoutType", "TOP_AND_BOTTOM");
			ConfigAction winAction = new ConfigAction("Window", this, "setLayoutType", "WINDOW");

			sideBySideMenu = new JRadioButtonMenuItem(sxsAction);
			topAndBottomMenu = new JRadioButtonMenuItem(tbAction);
			windowMenu = new JRadioButtonMenuItem(winAction);

			if (layout == SIDE_BY_SIDE) {
				sideBySideMenu.setSelected(true);
			} else if (layout == TOP_AND_BOTTOM) {
				topAndBottomMenu.setSelected(true);
			} else if (layout == WINDOW) {
				windowMenu.setSelected(true);
			}

			ButtonGroup group = new ButtonGroup();
			group.add(sideBySideMenu);
			group.add(topAndBottomMenu);
			group.add(windowMenu);

			JMenu menu = new JMenu(ConfigResource.getUiRbString("ViewMenu"));
			menu.setToolTipText(ConfigResource.getUiRbString("ViewTip"));
			// The mnemonic is the first character of the resource string. An empty string makes
			// charAt throw, and the catch below then returns a null menu.
			menu.setMnemonic(ConfigResource.getUiRbString("VIewMnemonic").charAt(0));
			menu.add(sideBySideMenu);
			menu.add(topAndBottomMenu);
			menu.add(windowMenu);
			
			return menu;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected void setupLayout() {
		this.setLayout(new BorderLayout());

		// Creates both panes once, before the first layout, so every later setupContent reuses
		// them.
		getMessagesPane();
		getDetailsPane();

		setupContent(SIDE_BY_SIDE);
	}

	protected void setupContent(int newLayout) {
		layout = newLayout;
		
		// Clears the previous panel and splitter and hides the detail frame before the chosen
		// arrangement is added.
		this.removeAll();
		detailFrame.setVisible(false);
		splitter = null;
		
		MenuBarPanel panel = null;
		if (newLayout == WINDOW) {
			panel = new MenuBarPanel("MessageLog", getMessagesPane());
			// In WINDOW layout the log reports to the separate detail frame. In the split layouts
			// it reports to this pane, whose setMessage fills detailsPane.
			messageLogPane.addMessageListener(detailFrame);
		} else {
			// SIDE_BY_SIDE gives a horizontal split with the divider at 250. TOP_AND_BOTTOM gives
			// a vertical split with the divider at 150.
			int orientation = (newLayout == SIDE_BY_SIDE) ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT;
			splitter = new JSplitPane(orientation, getMessagesPane(), getDetailsPane());
			int loc = (newLayout == SIDE_BY_SIDE) ? 250 : 150;
			splitter.setDividerLocation(loc);
			panel = new MenuBarPanel("MessageLog", splitter);
			messageLogPane.addMessageListener(this);
		}
		panel.addMenu(getViewMenu());
		panel.addMenu(messageLogPane.getMessagesMenu());
		this.add(panel, BorderLayout.CENTER);
		
		messageLogPane.updateDetails();
	}

	protected JPanel getMessagesPane() {
		if (messageLogPane == null) {
			messageLogPane = new MessageLogPane();
			// The log starts with the error severity filter and is refreshed once. loadProfile
			// later sets the saved minimum severity, or MSG_LEVEL_INFORMATION when none is saved.
			messageLogPane.doSetMinimumSeverityErrorFilterAction();
			messageLogPane.doRefreshLogAction();
		}
		return messageLogPane;
	}

	protected JPanel getDetailsPane() {
		if (detailsPane == null) {
			detailsPane = new MessageDetailsPane();
		}
		return detailsPane;
	}

}
