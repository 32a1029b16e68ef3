/*
 * A Swing panel that shows the shared system log as a live, filtered list with an icon for each
 * entry's severity. Entries come from the system log controller through a ControllerListModel,
 * which consults one MessageLogFilter holding a minimum creation time and a minimum severity.
 * Clear and refresh change the time bound, and the severity menu items change the severity bound;
 * both settings are saved to ConfigSettings each time they are set. Double-clicking an entry opens
 * one shared text frame with its full details, and each added row scrolls the list to the end.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.ImageResourceBundle;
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

public class MessageArea 
        extends CustomPanel
        implements ListDataListener
{
    /* image icons */

    private static ImageIcon fatalIcon = null;
    private static ImageIcon errorIcon = null;
    private static ImageIcon warningIcon = null;
    private static ImageIcon informationIcon = null;
    private static ImageIcon debugIcon = null;

    /**
     * These detail variants are chosen by the renderer when an entry has a detailed message; all
     * ten icon fields are static, so each construction reloads them and every instance shares the
     * last set loaded.
     */
    private static ImageIcon detailFatalIcon = null;
    private static ImageIcon detailErrorIcon = null;
    private static ImageIcon detailWarningIcon = null;
    private static ImageIcon detailInformationIcon = null;
    private static ImageIcon detailDebugIcon = null;

    /* basic message frame */

    static BasicMsgFrame detailFrame = null;

    /* module variables */

    SystemLogCtlr systemLogCtlr;
    JList logList;
    JScrollPane scrollPane;
    /**
     * Wraps the system log controller; logFilter is registered with it, and each setter below
     * passes the changed filter back through updateFilter.
     */
    ControllerListModel logListModel;
    MessageLogFilter logFilter;

    /**
     * Epoch milliseconds of construction or of the last clear action; when the prior-message
     * filter is on, it becomes the filter's minimum creation time.
     */
    long clearTime;
    boolean priorMessageFilter;
    /**
     * Severities run 0 (debug) to 4 (fatal); entries below this value are filtered out.
     */
    int minimumSeverityFilter;

    JPopupMenu popupMenu;

    /* actions */

    protected ConfigAction clearLogAction;
    protected ConfigAction refreshLogAction;
    protected ConfigAction setMinimumSeverityFatalFilterAction;
    protected ConfigAction setMinimumSeverityErrorFilterAction;
    protected ConfigAction setMinimumSeverityWarningFilterAction;
    protected ConfigAction setMinimumSeverityInformationFilterAction;
    protected ConfigAction setMinimumSeverityDebugFilterAction;

    /* constructors */

    public MessageArea() throws Exception
    { 
        super("Message");

        setLayout(new BorderLayout());

        ImageResourceBundle imageRb = ConfigResource.getImageRb();

        fatalIcon = imageRb.getImageIcon("FatalImage");
        errorIcon = imageRb.getImageIcon("ErrorImage");
        warningIcon = imageRb.getImageIcon("WarningImage");
        informationIcon = imageRb.getImageIcon("InformationImage");
        debugIcon = imageRb.getImageIcon("DebugImage");

        detailFatalIcon = imageRb.getImageIcon("DetailedFatalImage");
        detailErrorIcon = imageRb.getImageIcon("DetailedErrorImage");
        detailWarningIcon = imageRb.getImageIcon("DetailedWarningImage");
        detailInformationIcon = imageRb.getImageIcon("DetailedInformationImage");
        detailDebugIcon = imageRb.getImageIcon("DetailedDebugImage");

        // The model and the filter must exist before the two setters below run, because both
        // setters use logFilter and logListModel.
        systemLogCtlr = SystemLog.getSystemLogCtlr();
        logListModel = new ControllerListModel(systemLogCtlr);
        // Set before setPriorMessageFilter, so a filter restored as on at startup hides entries
        // older than this panel.
        clearTime = Calendar.getInstance().getTime().getTime();

        logFilter = new MessageLogFilter();
        logListModel.addFilter(logFilter);
        // The setters save their values straight back to ConfigSettings, so on startup this writes
        // back the values just read.
        setPriorMessageFilter(ConfigSettings.getBoolean("WindowSettings", "MessageAreaPriorMessageFilter"));
        setMinimumSeverityFilter(ConfigSettings.getInteger("WindowSettings", "MessageAreaMinimumSeverityFilter"));

        logList = new JList(logListModel);
        // Registered so intervalAdded can scroll the list to new rows.
        logListModel.addListDataListener(this);

        logList.setCellRenderer(new LogListRenderer(this));

        logList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
            // Only double clicks open the detail frame; the selected value is the entry under the
            // click, because the first click of the pair selects it.
            if (e.getClickCount() == 2) {

                SystemLogEntry entry = null;
                // A failed cast or an empty selection ends the handler quietly.
                try {
                    entry = (SystemLogEntry)logList.getSelectedValue();
                }
                catch (Exception ex) {
                    return;
                }

                if (entry == null) {
                    return;
                }

                String newline = System.getProperty("line.separator");
                StringBuffer msg = new StringBuffer();

                msg.append("MsgId: " + entry.getServiceId() + newline);
                msg.append("Time: " + entry.getCreationTime().getTime().toString() + newline);
                msg.append("System: " + entry.getSystemName() + newline);
                msg.append("Severity: " + entry.getSeverity() + newline + newline);

                msg.append("Text: " + entry.getMsg() + newline + newline);

                if (entry.hasDetailedMsg()) {
                    msg.append("Detailed Description: " + entry.getDetailedMsg() + newline + newline);
                }

                SystemLogEntry.ExceptionInfo ei = entry.getExceptionInfo();

                // Exception details are added only when the entry carries them; the call stack is
                // appended as it stands.
                if (ei != null) {
                    msg.append("Exception Information:" + newline + ei.callStack);
                }

                // Created on first use and kept in a static field, so every MessageArea reuses one
                // frame and each double click replaces its text.
                if (detailFrame == null) {
                    String title = ConfigResource.getUiRbString("MsgDetailsFrameTitle");
                    detailFrame = new BasicMsgFrame(MessageArea.this, title);
                }

                detailFrame.showText(msg.toString(), Color.white);
            }
            }
        });

        scrollPane = new JScrollPane(logList);
        add(scrollPane, BorderLayout.CENTER);

        // Restores the size stored by saveLayout.
        setSize(ConfigSettings.getInteger("WindowSettings", "MessageAreaWidth"), 
                ConfigSettings.getInteger("WindowSettings", "MessageAreaHeight"));

        // The actions must exist before addPopupMenu, which adds them to the popup.
        defineActions();

        addPopupMenu();
    }

    /* public functions */

    public void saveLayout()
    {
        // Saves the current size under the same keys the constructor reads, so the next
        // construction reopens at this size.
        int width = getWidth();
        int height = getHeight();

        ConfigSettings.setInteger("WindowSettings", "MessageAreaWidth", width);
        ConfigSettings.setInteger("WindowSettings", "MessageAreaHeight", height);
    }

    public void setPriorMessageFilter(boolean priorMessageFilter)
    {
        this.priorMessageFilter = priorMessageFilter;

        // On: entries created before clearTime are hidden. Off: a minimum of 0 lets every entry
        // through by time.
        if (priorMessageFilter) {
            logFilter.setMinimumCreateTime(clearTime);
        }
        else {
            logFilter.setMinimumCreateTime(0);
        }

        // Tells the model that the filter changed, so the list can be filtered again.
        logListModel.updateFilter(logFilter);

        ConfigSettings.setBoolean("WindowSettings", "MessageAreaPriorMessageFilter", this.priorMessageFilter);
    }

    public void setMinimumSeverityFilter(int minimumSeverityFilter)
    {
        this.minimumSeverityFilter = minimumSeverityFilter;

        // For example, 2 keeps warning, error and fatal entries and hides information and debug
        // entries.
        logFilter.setMinimumSeverity(minimumSeverityFilter);

        logListModel.updateFilter(logFilter);

        ConfigSettings.setInteger("WindowSettings", "MessageAreaMinimumSeverityFilter", this.minimumSeverityFilter);
    }

    /* private methods */

    private void defineActions() throws Exception
    {
        // Each action gets this panel and a string that matches one of the public do methods
        // below, so renaming such a method means changing its string here too.
        clearLogAction = new ConfigAction("ClearLog", this, "doClearLogAction");
        refreshLogAction = new ConfigAction("RefreshLog", this, "doRefreshLogAction");
        setMinimumSeverityFatalFilterAction = new ConfigAction("Fatal", this, "doSetMinimumSeverityFatalFilterAction");
        setMinimumSeverityErrorFilterAction = new ConfigAction("Error", this, "doSetMinimumSeverityErrorFilterAction");
        setMinimumSeverityWarningFilterAction = new ConfigAction("Warning", this, "doSetMinimumSeverityWarningFilterAction");
        setMinimumSeverityInformationFilterAction = new ConfigAction("Information", this, "doSetMinimumSeverityInformationFilterAction");
        setMinimumSeverityDebugFilterAction = new ConfigAction("Debug", this, "doSetMinimumSeverityDebugFilterAction");

    }

    /* menu methods */

    public JMenu getLogMenu()
    {
        // Builds a new menu on each call but adds the same action objects the popup uses, so Swing
        // keeps both menus' items in step with each action's state.
        JMenu logMenu = null;
        JMenuItem menuItem = null;
        String msg = null;

        msg = ConfigResource.getUiRbString("LogMenu");
        logMenu = new JMenu(msg);

        msg = ConfigResource.getUiRbString("LogMnemonic");
        // The mnemonic is the first character of the resource string.
        logMenu.setMnemonic(msg.charAt(0));

        menuItem = logMenu.add(clearLogAction);
        clearLogAction.addDecorations(menuItem);

        menuItem = logMenu.add(refreshLogAction);
        refreshLogAction.addDecorations(menuItem);

        JMenu subMenu = new JMenu(ConfigResource.getUiRbString("MinimumSeverityMenu"));
        subMenu.setToolTipText(ConfigResource.getUiRbString("MinimumSeverityTip"));
        subMenu.setMnemonic(ConfigResource.getUiRbString("MinimumSeverityMnemonic").charAt(0));

        // The five severity items go in the same order as the levels, from 4 (fatal) down to 0
        // (debug).
        subMenu.add(setMinimumSeverityFatalFilterAction);
        subMenu.add(setMinimumSeverityErrorFilterAction);
        subMenu.add(setMinimumSeverityWarningFilterAction);
        subMenu.add(setMinimumSeverityInformationFilterAction);
        subMenu.add(setMinimumSeverityDebugFilterAction);

        logMenu.add(subMenu);

        return logMenu;
    }

    public void addPopupMenu()
    {
        JMenuItem menuItem;

        // Fills the popup with the same items as getLogMenu, using the same shared actions.
        popupMenu = new JPopupMenu();

        menuItem = popupMenu.add(clearLogAction);
        clearLogAction.addDecorations(menuItem);

        menuItem = popupMenu.add(refreshLogAction);
        refreshLogAction.addDecorations(menuItem);

        JMenu subMenu = new JMenu(ConfigResource.getUiRbString("MinimumSeverityMenu"));
        subMenu.setToolTipText(ConfigResource.getUiRbString("MinimumSeverityTip"));
        subMenu.setMnemonic(ConfigResource.getUiRbString("MinimumSeverityMnemonic").charAt(0));

        subMenu.add(setMinimumSeverityFatalFilterAction);
        subMenu.add(setMinimumSeverityErrorFilterAction);
        subMenu.add(setMinimumSeverityWarningFilterAction);
        subMenu.add(setMinimumSeverityInformationFilterAction);
        subMenu.add(setMinimumSeverityDebugFilterAction);

        popupMenu.add(subMenu);

        // Checks both press and release, because platforms differ on which event is the popup
        // trigger.
        logList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /* action methods; severities run from 0 (debug) to 4 (fatal) */

    public void doClearLogAction() throws Exception
    {
        // Clearing deletes nothing: it moves the time bound to now and turns on the time filter,
        // so only later entries stay visible.
        clearTime = Calendar.getInstance().getTime().getTime();

        setPriorMessageFilter(true);
    }

    public void doRefreshLogAction() throws Exception
    {
        // Undoes a clear by removing the time bound, so earlier entries show again.
        setPriorMessageFilter(false);
    }

    public void doSetMinimumSeverityFatalFilterAction() throws Exception
    {
        // 4 = fatal, 3 = error, 2 = warning, 1 = information, 0 = debug; each action keeps its
        // level and everything above it.
        setMinimumSeverityFilter(4);
    }

    public void doSetMinimumSeverityErrorFilterAction() throws Exception
    {
        setMinimumSeverityFilter(3);
    }

    public void doSetMinimumSeverityWarningFilterAction() throws Exception
    {
        setMinimumSeverityFilter(2);
    }

    public void doSetMinimumSeverityInformationFilterAction() throws Exception
    {
        setMinimumSeverityFilter(1);
    }

    public void doSetMinimumSeverityDebugFilterAction() throws Exception
    {
        setMinimumSeverityFilter(0);
    }

    /* ListDataListener overrides */

    public void contentsChanged(ListDataEvent e)
    {
    }

    public void intervalAdded(ListDataEvent e)
    {
        // Uses the size after the addition rather than the event's interval. For example, with 12
        // rows it scrolls to index 11.
        final int index = logListModel.getSize();

        if (index > 0) {
            // Deferred to the event queue, so the scroll runs after the current model notification
            // has finished.
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        logList.ensureIndexIsVisible(index - 1);
                    }
                }
            );
        }
    }

    public void intervalRemoved(ListDataEvent e)
    {
    }

    /* class for simple message display */

    public static class BasicMsgFrame extends JFrame {
        /**
         * A reusable window for long read-only text; the double-click handler passes it its host
         * panel and title.
         */
        JTextArea textArea;
        private final MessageArea messageArea;
    
        public BasicMsgFrame(MessageArea hostMessageArea, String title) {
            super(title);

            messageArea = hostMessageArea;

            // Hiding rather than disposing keeps the frame alive, so showText can show it again.
            setDefaultCloseOperation(HIDE_ON_CLOSE);

            // 20 rows by 100 columns sets the preferred size that pack uses.
            textArea = new JTextArea(20, 100);
            textArea.setEditable(false);
            JScrollPane scroller = new JScrollPane(textArea);
            getContentPane().add(scroller, BorderLayout.CENTER);
        }

        public void showText(String text) {
            textArea.setText(text);
            // Moves the caret to the start, so the view opens at the top of the new text.
            textArea.setCaretPosition(0);
            pack();
            setVisible(true);
        }
    
        public void showText(String text, Color color) {
            textArea.setText(text);
            // The background colour is kept after this call; the one-argument showText leaves it
            // unchanged.
            textArea.setBackground(color);
            textArea.setCaretPosition(0);
            pack();
            setVisible(true);
        }
    }

    /* renderer for displaying system log list entries */

    private static class LogListRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
        /**
         * Entries are split only on this character when choosing the tooltip text.
         */
        public static final String NEWLINE = "\n";
        private final MessageArea messageArea;
    
        public LogListRenderer(MessageArea hostMessageArea) {
            super();
            messageArea = hostMessageArea;
            setOpaque(true);
        }
    
        public ImageIcon getImageIcon(Object value)
        {
            // Severities outside 0 to 4 keep this information icon.
            ImageIcon image = informationIcon;
    
            // Pick the icon by severity, using the detailed variant when the entry has a detailed message
            SystemLogEntry logEntry = (SystemLogEntry)value;
    
            switch (logEntry.getSeverity()) {
            case 4:
                image = logEntry.hasDetailedMsg() ? detailFatalIcon : fatalIcon;
                break;
            case 3:
                image = logEntry.hasDetailedMsg() ? detailErrorIcon : errorIcon;
                break;
            case 2:
                image = logEntry.hasDetailedMsg() ? detailWarningIcon : warningIcon;
                break;
            case 1:
                image = logEntry.hasDetailedMsg() ? detailInformationIcon : informationIcon;
                break;
            case 0:
                image = logEntry.hasDetailedMsg() ? detailDebugIcon : debugIcon;
                break;
            }
    
            return image;
        }
    
        /**
         * Returns this same label for every row, so each call sets the icon, colours, font and
         * text again to avoid carrying values over from the last row drawn.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            SystemLogEntry logEntry = (SystemLogEntry)value;

            setIcon(getImageIcon(value));
    
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());

                // The tooltip belongs to the whole list and changes only when a selected row is
                // drawn; drawing unselected rows leaves it as it was.
                if (logEntry.hasDetailedMsg()) {
                    String message = logEntry.getDetailedMsg();

                    // If the detailed message has more than two lines, only its 
                    // first line is used as the tool tip.
                    StringTokenizer tokenizer = new StringTokenizer(message, NEWLINE, false);
                    // Empty lines are skipped when counting. For example, "a\nb\nc" gives 3 tokens
                    // and shows "a", while "a\nb" gives 2 and shows the whole message.
                    if (tokenizer.countTokens() > 2) {
                        message = tokenizer.nextToken();
                    }
                    list.setToolTipText(message);
                }
                else {
                    list.setToolTipText(null);
                }
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setFont(list.getFont());
    
            // A null entry shows as empty text.
            setText((logEntry == null) ? "" : logEntry.getMsg());
    
            return this;
        }
    }
}
