/*
 * Shows the shared system log controller's entries in a scrollable black list and hides some of
 * them through one MessageLogFilter, whose creation-time and severity limits are set by the clear,
 * refresh and severity actions and written back to the WindowSettings section of ConfigSettings.
 * Each filter change reaches the ControllerListModel through updateFilter. The renderer picks an
 * icon from each entry's severity and detail flag. Double-clicking an entry opens a shared detail
 * frame, and right-clicking opens a popup holding the same actions as getLogMenu. The constructor
 * must run defineActions before addPopupMenu, and getLogMenu relies on those actions already
 * existing.
 */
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
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *	A panel for displaying log messages.
 */
public class MessageArea extends CustomPanel implements ListDataListener {
	
	/**
	 * Severity icons are static and reloaded by every constructor so that the static renderer
	 * class can read them; the icons loaded by the last constructed MessageArea are the ones used.
	 */
	private static ImageIcon fatalIcon=null;
	private static ImageIcon errorIcon=null;
	private static ImageIcon warningIcon=null;
	private static ImageIcon informationIcon=null;
	private static ImageIcon debugIcon=null;
	
	/**
	 * Variants used instead when an entry has a detailed message.
	 */
	private static ImageIcon detailFatalIcon=null;
	private static ImageIcon detailErrorIcon=null;
	private static ImageIcon detailWarningIcon=null;
	private static ImageIcon detailInformationIcon=null;
	private static ImageIcon detailDebugIcon=null;
	
	/**
	 * One detail window shared by all MessageArea instances; it is created on the first
	 * double-click and reused afterwards.
	 */
	static BasicMsgFrame detailFrame = null;
	
	SystemLogCtlr systemLogCtlr;
	JList logList;
	JScrollPane scrollPane;
	ControllerListModel logListModel;
	MessageLogFilter logFilter;
	/**
	 * Epoch milliseconds of construction or of the last clear; it becomes the filter's minimum
	 * create time while priorMessageFilter is on.
	 */
	long clearTime;
	boolean priorMessageFilter;
	int minimumSeverityFilter;
	JPopupMenu popupMenu;	
	
	// log menu actions
	protected ConfigAction clearLogAction;
	protected ConfigAction refreshLogAction;
	protected ConfigAction setMinimumSeverityFatalFilterAction;
	protected ConfigAction setMinimumSeverityErrorFilterAction;
	protected ConfigAction setMinimumSeverityWarningFilterAction;
	protected ConfigAction setMinimumSeverityInformationFilterAction;
	protected ConfigAction setMinimumSeverityDebugFilterAction;
	
	
	/**
	 *	Constructs MessageArea object.<br>
	 *
	 *
	 */
	public MessageArea() throws Exception {
		super("Message");
		setLayout(new BorderLayout());
		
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
		
		systemLogCtlr=SystemLog.getSystemLogCtlr();
		logListModel = new ControllerListModel(systemLogCtlr);
		clearTime = Calendar.getInstance().getTime().getTime();
		// The filter must exist and be attached to the model before the two setters below, because
		// both of them call updateFilter with it.
		logFilter = new MessageLogFilter();
		logListModel.addFilter(logFilter);
		
		// Both setters apply the saved values and also write them straight back to ConfigSettings.
		setPriorMessageFilter(ConfigSettings.getBoolean("WindowSettings","MessageAreaPriorMessageFilter"));
		setMinimumSeverityFilter(ConfigSettings.getInteger("WindowSettings","MessageAreaMinimumSeverityFilter"));
		
		logList = new JList<Object>(logListModel);
		logList.setOpaque(false);
		logList.setSelectionBackground(Color.BLACK);
		logList.setSelectionForeground(Color.WHITE);
		
		Color bgColor=new Color(0x00,0x00,0x00);
		logList.setBackground(bgColor);
		
		// Lets intervalAdded keep the newest entry in view as entries arrive.
		logListModel.addListDataListener(this);
		logList.setCellRenderer(new LogListRenderer(this));
		logList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// display detail dialog
					SystemLogEntry logEntry=null;
					// If the selected value is not a SystemLogEntry, the cast throws and the click
					// is ignored.
					try {
						logEntry = (SystemLogEntry)logList.getSelectedValue();
					} catch (Exception e1) {
						return;
					}
					// Null when nothing is selected.
					if (logEntry == null) return;
					String lineSep = System.getProperty("line.separator");
					StringBuffer buffer = new StringBuffer();
					buffer.append("MsgId: "+logEntry.getServiceId()+lineSep);
					buffer.append("Time: "+logEntry.getCreationTime().getTime().toString()+lineSep);
					buffer.append("System: "+logEntry.getSystemName()+lineSep);
					buffer.append("Severity: "+logEntry.getSeverity()+lineSep+lineSep);
					buffer.append("Text: "+logEntry.getMsg()+lineSep+lineSep);
					// The detail section appears only for entries that carry a detailed message,
					// and the exception section only when exception info is present.
					if(logEntry.hasDetailedMsg()) {
						buffer.append("Detailed Description: "+logEntry.getDetailedMsg()+lineSep+lineSep);
					}
					SystemLogEntry.ExceptionInfo exceptionInfo=logEntry.getExceptionInfo();
					if(exceptionInfo != null) {
						buffer.append("Exception Information:"+lineSep+exceptionInfo.callStack);
					}
					
					// The frame is built lazily once and reused; later double-clicks only replace
					// its text.
					if(detailFrame == null) {
						String frameTitle = ConfigResource.getUiRbString("MsgDetailsFrameTitle");
						detailFrame = new BasicMsgFrame(MessageArea.this,frameTitle);
					}
					// showText replaces the previous text, so only the most recently opened entry
					// is shown.
					detailFrame.showText(buffer.toString());
				}
			}
		});
		
		// scrollable list fills this panel
		scrollPane = new JScrollPane(logList);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane, BorderLayout.CENTER);
		
		// Size comes from the values that saveLayout stores.
		setSize(ConfigSettings.getInteger("WindowSettings","MessageAreaWidth"),ConfigSettings.getInteger("WindowSettings","MessageAreaHeight"));
		
		// defineActions must run first, because addPopupMenu adds those action fields to the popup
		// and would otherwise receive nulls.
		defineActions();
		addPopupMenu();

	}

	
	/**
	 *	Saves the MessageArea size between sessions.
	 */
	public void saveLayout() {
		// Stores the current size under the same keys that the constructor reads.
		ConfigSettings.setInteger("WindowSettings","MessageAreaWidth",getWidth());
		ConfigSettings.setInteger("WindowSettings","MessageAreaHeight",getHeight());
	}
	
	/**
	 *	Sets the status of the PriorMessage filter for the message log.
	 *	If this is true then only messages created since the last clear
	 *	are displayed.  If false then all stored messages
	 *	are displayed.
	 *	
	 *	@param 	priorMessageFilter	if this value is true stored messages
	 *			are filtered, false means all messages are displayed.
	 *	
	 */
	public void setPriorMessageFilter(boolean priorMessageFilter) {
		this.priorMessageFilter = priorMessageFilter;
		// True hides entries below the last clear time; false uses 0 as the cutoff, so no entry
		// with a non-negative value is hidden.
		if(this.priorMessageFilter) {
			logFilter.setMinimumCreateTime(clearTime);
		} else {
			/// set it to a long time ago
			logFilter.setMinimumCreateTime(0L);
		}
		// Makes the model re-apply the changed filter to its entries.
		logListModel.updateFilter(logFilter);
		ConfigSettings.setBoolean("WindowSettings","MessageAreaPriorMessageFilter",this.priorMessageFilter);
	}
	
	/**
	 * Entries whose severity is numerically below the given level are hidden; the level is applied
	 * to the shared filter, re-applied to the model and saved under
	 * MessageAreaMinimumSeverityFilter.
	 */
	public void setMinimumSeverityFilter(int minimumSeverityFilter) {
		this.minimumSeverityFilter = minimumSeverityFilter;
		logFilter.setMinimumSeverity(this.minimumSeverityFilter);
		logListModel.updateFilter(logFilter);
		ConfigSettings.setInteger("WindowSettings","MessageAreaMinimumSeverityFilter",this.minimumSeverityFilter);
	}
	
	/**
	 *	Creates the actions used by the log menus.
	 */
	private void defineActions() throws Exception {
		// Each action gets a resource name, this panel, and the name of the matching do...Action
		// method of this class.
		clearLogAction= new ConfigAction("ClearLog",this,"doClearLogAction");
		refreshLogAction= new ConfigAction("RefreshLog",this,"doRefreshLogAction");
		setMinimumSeverityFatalFilterAction= new ConfigAction("Fatal",this,"doSetMinimumSeverityFatalFilterAction");
		setMinimumSeverityErrorFilterAction= new ConfigAction("Error",this,"doSetMinimumSeverityErrorFilterAction");
		setMinimumSeverityWarningFilterAction= new ConfigAction("Warning",this,"doSetMinimumSeverityWarningFilterAction");
		setMinimumSeverityInformationFilterAction= new ConfigAction("Information",this,"doSetMinimumSeverityInformationFilterAction");
		setMinimumSeverityDebugFilterAction= new ConfigAction("Debug",this,"doSetMinimumSeverityDebugFilterAction");
	}

	
	/**
	 *	A method to get the menu for customizing the display
	 */
	public JMenu getLogMenu() {
		String tip;
		String lbl=ConfigResource.getUiRbString("LogMenu");
		JMenu menu = new JMenu(lbl);
		// charAt(0) throws StringIndexOutOfBoundsException if the mnemonic resource string is
		// empty.
		char mn = ConfigResource.getUiRbString("LogMnemonic").charAt(0);
		menu.setMnemonic(mn);
		
		JMenuItem item;
		// menu.add returns the created item, which addDecorations then customizes; the severity
		// items below are left undecorated.
		item = menu.add(clearLogAction);
		clearLogAction.addDecorations(item);
		item = menu.add(refreshLogAction);
		refreshLogAction.addDecorations(item);
		
		tip = ConfigResource.getUiRbString("MinimumSeverityTip");
		lbl = ConfigResource.getUiRbString("MinimumSeverityMenu");
		mn = ConfigResource.getUiRbString("MinimumSeverityMnemonic").charAt(0);
		JMenu filterMenu = new JMenu(lbl);
		filterMenu.setToolTipText(tip);
		filterMenu.setMnemonic(mn);
		filterMenu.add(setMinimumSeverityFatalFilterAction);
		filterMenu.add(setMinimumSeverityErrorFilterAction);
		filterMenu.add(setMinimumSeverityWarningFilterAction);
		filterMenu.add(setMinimumSeverityInformationFilterAction);
		filterMenu.add(setMinimumSeverityDebugFilterAction);
		menu.add(filterMenu);
		
		return menu;
	}
	
	/**
	 *	add popup context menu to the message area.
	 */
	
	public void addPopupMenu() {
		String tip,lbl;
		JMenuItem item;
		char mn;
		
		// The popup is built like getLogMenu but from its own menu objects, while sharing the same
		// action objects, so both menus run the same handlers.
		popupMenu = new JPopupMenu();
		JMenu filterMenu;
		item = popupMenu.add(clearLogAction);
		clearLogAction.addDecorations(item);
		item = popupMenu.add(refreshLogAction);
		refreshLogAction.addDecorations(item);
		
		tip = ConfigResource.getUiRbString("MinimumSeverityTip");
		lbl = ConfigResource.getUiRbString("MinimumSeverityMenu");
		mn = ConfigResource.getUiRbString("MinimumSeverityMnemonic").charAt(0);
		filterMenu = new JMenu(lbl);
		filterMenu.setToolTipText(tip);
		filterMenu.setMnemonic(mn);
		filterMenu.add(setMinimumSeverityFatalFilterAction);
		filterMenu.add(setMinimumSeverityErrorFilterAction);
		filterMenu.add(setMinimumSeverityWarningFilterAction);
		filterMenu.add(setMinimumSeverityInformationFilterAction);
		filterMenu.add(setMinimumSeverityDebugFilterAction);
		popupMenu.add(filterMenu);
		
		// This listener is separate from the double-click one; both receive every click.
		logList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					popupMenu.show(logList,e.getX(),e.getY());
				}
			}
		});
	}
	
	/**
	 *	Action method,
	 *	Clears the displayed log messages.
	 *	@throws Exception
	 */
	
	public void  doClearLogAction()  throws Exception {
		// Clearing deletes nothing: it moves the cutoff to now and turns the prior-message filter
		// on, so only entries past the new cutoff remain visible.
		clearTime = Calendar.getInstance().getTime().getTime();
		setPriorMessageFilter(true);
	}
	
	/**
	 *	Action method,
	 *	resets the displayed log messages and 
	 *	filter so that all messages are viewable.
	 *	@throws Exception
	 */
	
	public void  doRefreshLogAction()  throws Exception {
		// Sets the cutoff to 0 so cleared entries reappear; clearTime is kept, so turning the
		// filter back on hides again what the last clear hid.
		setPriorMessageFilter(false);
	}
	/**
	 *	Action method,
	 *	sets the minimum serverity of messages to be displayed
	 *	@throws Exception
	 */
	
	public void  doSetMinimumSeverityFatalFilterAction()  throws Exception {
		// Each of the five severity handlers passes one SystemLogEntry level constant to
		// setMinimumSeverityFilter.
		setMinimumSeverityFilter(SystemLogEntry.MSG_LEVEL_FATAL);
	}

	/**
	 *	Action method,
	 *	sets the minimum serverity of messages to be displayed
	 *	@throws Exception
	 */
	
	public void  doSetMinimumSeverityErrorFilterAction()  throws Exception {
		setMinimumSeverityFilter(SystemLogEntry.MSG_LEVEL_ERROR);		
	}

	/**
	 *	Action method,
	 *	sets the minimum serverity of messages to be displayed
	 *	@throws Exception
	 */
	
	public void  doSetMinimumSeverityWarningFilterAction()  throws Exception {
		setMinimumSeverityFilter(SystemLogEntry.MSG_LEVEL_WARNING);		
	}

	/**
	 *	Action method,
	 *	sets the minimum serverity of messages to be displayed
	 *	@throws Exception
	 */
	
	public void  doSetMinimumSeverityInformationFilterAction()  throws Exception {
		setMinimumSeverityFilter(SystemLogEntry.MSG_LEVEL_INFORMATION);		
	}

	/**
	 *	Action method,
	 *	sets the minimum serverity of messages to be displayed
	 *	@throws Exception
	 */
	
	public void  doSetMinimumSeverityDebugFilterAction()  throws Exception {
		setMinimumSeverityFilter(SystemLogEntry.MSG_LEVEL_DEBUG);
	}

	/**
	 *	This method has an empty implementation,
	 *	it is required to support the ListDataListener interface
	 *
	 */
	public void contentsChanged(ListDataEvent e) {
	}

	/**
	 *	ListDataListener method,
	 *	scroll to the last row of the List.
	 *
	 */
	public void intervalAdded(ListDataEvent e) {
		// Size after the addition; for example, a size of 5 scrolls to row 4, and an empty list
		// skips scrolling.
		final int index = logListModel.getSize();
		if(index > 0) {
			// Deferred to the event queue so the scroll runs after the current change notification
			// has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logList.ensureIndexIsVisible(index-1);
				}
			});
		}
	}

	/**
	 *	This method has an empty implementation,
	 *	it is required to support the ListDataListener interface
	 *
	 */
	public void intervalRemoved(ListDataEvent e) {
	}

	public static class BasicMsgFrame extends JFrame {
		JTextArea textArea;
		private final MessageArea messageArea;
		
		public BasicMsgFrame(MessageArea container, String title) {
			super(title);
			this.messageArea=container;
			setBackground(ConfigSettings.getColor("WindowSettings","BackgroundColor"));
			// Hiding instead of disposing lets the shared detailFrame be shown again on the next
			// double-click.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			
			// Twenty rows by 100 columns sets the preferred size that pack uses.
			textArea = new JTextArea(20,100);
			textArea.setEditable(false);
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			getContentPane().add(scrollPane, BorderLayout.CENTER);
		}
		
		public void showText(String text) {
			textArea.setText(text);
			// Caret 0 scrolls the view to the start of the text.
			textArea.setCaretPosition(0);
			pack();
			setVisible(true);
		}
		
		public void showText(String text,Color color) {
			textArea.setText(text);
			// The background set here persists, because the one-argument showText does not reset
			// it.
			textArea.setBackground(color);
			textArea.setCaretPosition(0);
			pack();
			setVisible(true);
		}
	}

	/**
	 * Value Renderer for the JLists
	 */
	private static class LogListRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
		private final MessageArea messageArea;

		public static final String NEWLINE = "\n";
		
		/**
		 * One renderer instance paints every row, so each call resets icon, opacity, colors and
		 * text.
		 */
		public LogListRenderer(MessageArea container) {
			this.messageArea=container;
			// Transparent by default so the list's black background shows through; only selected
			// rows become opaque.
			setOpaque(false);
		}
		
		public ImageIcon getImageIcon(Object value) {
			// The information icon is the default, covering information entries without detail and
			// any unknown severity.
			ImageIcon imgIcon=informationIcon;
			SystemLogEntry logEntry = (SystemLogEntry) value;
			switch(logEntry.getSeverity()) {
			case SystemLogEntry.MSG_LEVEL_DEBUG: {
				if(logEntry.hasDetailedMsg()) {
					imgIcon=detailDebugIcon;
				} else {
					imgIcon=debugIcon;
				}
				break;
			}
			case SystemLogEntry.MSG_LEVEL_INFORMATION: {
				if(logEntry.hasDetailedMsg()) {
					imgIcon=detailInformationIcon;
				}
				break;
			}
			case SystemLogEntry.MSG_LEVEL_WARNING: {
				if(logEntry.hasDetailedMsg()) {
					imgIcon=detailWarningIcon;
				} else {
					imgIcon=warningIcon;
				}
				break;
			}
			case SystemLogEntry.MSG_LEVEL_ERROR: {
				if(logEntry.hasDetailedMsg()) {
					imgIcon=detailErrorIcon;
				} else {
					imgIcon=errorIcon;
				}
				break;
			}
			case SystemLogEntry.MSG_LEVEL_FATAL: {
				if(logEntry.hasDetailedMsg()) {
					imgIcon=detailFatalIcon;
				} else {
					imgIcon=fatalIcon;
				}
				break;
			}
			default: {
				// unknown severity keeps the information icon
				break;
			}
			}
			return imgIcon;
		}
		  
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			SystemLogEntry logEntry = (SystemLogEntry) value;

			ImageIcon imgIcon=getImageIcon(value);
			setIcon(imgIcon);
			if (isSelected) {
				setOpaque(true);
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				if(logEntry.hasDetailedMsg()) {
					String toolTipText=logEntry.getDetailedMsg();
					// StringTokenizer skips empty lines, so "a\n\nb" counts as 2 tokens and is
					// kept whole, while "a\nb\nc" counts as 3 and is cut to "a".
					StringTokenizer tokenizer = new StringTokenizer(toolTipText,NEWLINE,false);
					if(tokenizer.countTokens() > 2) {
						// we could be displaying a tooltip containing a stacktrace
						// keep only the first line
						toolTipText=tokenizer.nextToken();
					}
					
					// The tooltip belongs to the whole list, so it stays until another selected
					// row is rendered; unselected rows leave it unchanged.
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
			setText((logEntry == null) ? "" : logEntry.getMsg());
			return this;
		}
	}
	
}
