/*
 * Lists entries from the shared system log controller through a filtered list model and reports
 * the selected entry to one MessageListener. The filter holds a minimum creation time and a
 * minimum severity. The creation time is the time of the last clear when prior-message filtering
 * is on and 0 when it is off. Each filter change is pushed to the model and written to the window
 * settings. The clear, refresh and five severity actions are shared by the log menu, the messages
 * menu and the right-click popup. A custom renderer draws a severity icon with the time and
 * message, and newly added entries cause a deferred scroll to the last row.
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
 * Displays the system log in a list pane.
 *
 */

public class MessageLogPane extends CustomPanel
    implements ListDataListener
{
    
    /**
     * These icons are shared by every instance and loaded together by initImages; a null fatalIcon
     * means nothing has been loaded yet.
     */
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
     * Holds only one listener; addMessageListener replaces any earlier one.
     */
    MessageListener messageListener;
    SystemLogCtlr systemLogCtlr; 
    JList logList;
    JScrollPane scrollPane;
    ControllerListModel logListModel;
    MessageLogFilter logFilter;
    /**
     * Time in epoch milliseconds of construction or of the last clear; it becomes the filter's
     * minimum creation time while prior-message filtering is on.
     */
    long clearTime;
    /**
     * These two fields mirror the values pushed into logFilter and saved in the settings.
     */
    boolean priorMessageFilter;
    int minimumSeverityFilter;
    
    JPopupMenu popupMenu;
    protected ConfigAction clearLogAction;
    protected ConfigAction refreshLogAction;       
    protected ConfigAction setMinimumSeverityFatalFilterAction;
    protected ConfigAction setMinimumSeverityErrorFilterAction;
    protected ConfigAction setMinimumSeverityWarningFilterAction;
    protected ConfigAction setMinimumSeverityInformationFilterAction;
    protected ConfigAction setMinimumSeverityDebugFilterAction;
    /**
     * Each getSeverityMenu call adds one radio item per level to these lists, and nothing removes
     * them. The do* methods walk them to keep every copy checked.
     */
    protected ArrayList<JRadioButtonMenuItem> fatalMenuArray = new ArrayList<JRadioButtonMenuItem>();
    protected ArrayList<JRadioButtonMenuItem> errorMenuArray = new ArrayList<JRadioButtonMenuItem>();
    protected ArrayList<JRadioButtonMenuItem> warningMenuArray = new ArrayList<JRadioButtonMenuItem>();
    protected ArrayList<JRadioButtonMenuItem> infoMenuArray = new ArrayList<JRadioButtonMenuItem>();
    protected ArrayList<JRadioButtonMenuItem> debugMenuArray = new ArrayList<JRadioButtonMenuItem>();
    
    /**
     * Establish a new pane for the history of system messages.
     */
    public MessageLogPane()
    {
        super( "MessageWindow" );
        setLayout( new BorderLayout() );

        // The model wraps the shared controller, and logFilter narrows what it exposes to the
        // list.
        systemLogCtlr = SystemLog.getSystemLogCtlr();
        logListModel = new ControllerListModel( systemLogCtlr );
        // Starting clearTime at construction means that enabling the prior-message filter before
        // any clear hides entries logged before this pane existed.
        clearTime = Calendar.getInstance().getTime().getTime();

        // Setup the pane and menu to display the log entries
        logFilter = new MessageLogFilter();
        // The two setters below apply the saved settings to this filter through the model, then
        // write the same values back to the settings.
        logListModel.addFilter( logFilter );
        setPriorMessageFilter( ConfigSettings.getBoolean( "WindowSettings", 
                "MessageAreaPriorMessageFilter" ) ); 
        setMinimumSeverityFilter( ConfigSettings.getInteger( "WindowSettings",
                "MessageAreaMinimumSeverityFilter" ) );

        logList = new JList<>( logListModel ); 
        logList.setOpaque( false );
        // The pane listens to the model so that additions scroll to the end and changes resend the
        // selection.
        logListModel.addListDataListener( this );
        // Both a selection change and a left click call updateDetails, so clicking an already
        // selected row sends it to the listener again.
        logList.addListSelectionListener( 
                new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateDetails();
            }
        });
        logList.setCellRenderer( new LogListRenderer() );
        logList.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if ( SwingUtilities.isLeftMouseButton( e ) )
                {
                    updateDetails();
                }
            }
        });
        scrollPane = new JScrollPane( logList );
        scrollPane.setBackground( Color.WHITE );
        scrollPane.getViewport().setBackground( Color.white );
        
        add( scrollPane,BorderLayout.CENTER );
        setSize( ConfigSettings.getInteger("WindowSettings", "MessageAreaWidth" ),
                ConfigSettings.getInteger( "WindowSettings", "MessageAreaHeight" ) );

        // If defineActions throws, the stack trace is printed and construction continues.
        try
        {
            defineActions();
        }
        catch(Exception e)
        {
            e.printStackTrace();  
        }
        // Needs the actions built by defineActions, so it must come after it.
        addPopupMenu();
    }

    protected void updateDetails()
    {
        SystemLogEntry msgEntry = null;
        try
        {
            // The cast is inside the try, so a failure leaves msgEntry null; with no selection it
            // is also null, which tells the listener that nothing is selected.
            msgEntry = (SystemLogEntry)logList.getSelectedValue();
        }
        catch (Exception ignore) 
        {

        }
        if ( messageListener != null )
            messageListener.setMessage( msgEntry );
    }

    /**
     * add the MessageListener we will show
     * us the current selection
     * 
     * @param messageListener
     */
    public void addMessageListener(MessageListener messageListener ) 
    {
        this.messageListener = messageListener;
    }

    /**
     * Update all settings associated with this object for saving the layout 
     * of the user interface
     */
    public void saveLayout()
    {
        ConfigSettings.setInteger( "WindowSettings", "MessageAreaWidth", 
                getWidth() );
        ConfigSettings.setInteger( "WindowSettings", "MessageAreaHeight", 
                getHeight() );
    }
    
    /**
     * define this list to show all records after the "clear log ap" or
     * not.
     * @param priorMessageFilter
     */
    public void setPriorMessageFilter(boolean priorMessageFilter) 
    {
        // true limits the list to entries from clearTime on; false sets the minimum to 0 so every
        // entry passes the time check.
        this.priorMessageFilter = priorMessageFilter;
        if ( priorMessageFilter )
            logFilter.setMinimumCreateTime( clearTime );
        else
            logFilter.setMinimumCreateTime( 0L );
        logListModel.updateFilter( logFilter );

        ConfigSettings.setBoolean( "WindowSettings", 
                            "MessageAreaPriorMessageFilter", 
                            priorMessageFilter );
    }

    /**
     * define the minimum severity for this list.
     * 
     * @param minimumSeverityFilter
     */
    public void setMinimumSeverityFilter(int minimumSeverityFilter) 
    {
        // Only the filter and the settings change here; the radio items are updated by the do*
        // methods, which call this one.
        this.minimumSeverityFilter = minimumSeverityFilter;
        logFilter.setMinimumSeverity( minimumSeverityFilter );
        logListModel.updateFilter( logFilter );        

        ConfigSettings.setInteger( "WindowSettings", 
                                   "MessageAreaMinimumSeverityFilter", 
                                   this.minimumSeverityFilter );
    }
   
    /**
     * This might sound strange, but there are times when the ui has to set a 
     * selection that is consistent with what came from the driver settings
     * 
     * @param severityName
     */
    public void setMinimumSeverity( String severityName ) 
    {
        // The name is matched ignoring case, and an unknown name does nothing. Going through the
        // do* methods also checks the matching radio items. severityName must not be null, since
        // equalsIgnoreCase is called on it.
        if ( severityName.equalsIgnoreCase( "MSG_LEVEL_FATAL" ) == true )
        {
            doSetMinimumSeverityFatalFilterAction();
        }
        else if ( severityName.equalsIgnoreCase( "MSG_LEVEL_ERROR" ) == true )
        {
            doSetMinimumSeverityErrorFilterAction();
        }        
        else if ( severityName.equalsIgnoreCase( "MSG_LEVEL_WARNING" ) == true )
        {
            doSetMinimumSeverityWarningFilterAction();
        }
        else if ( severityName.equalsIgnoreCase( "MSG_LEVEL_INFORMATION" ) == true )
        {
            doSetMinimumSeverityInformationFilterAction();
        }        
        else if ( severityName.equalsIgnoreCase( "MSG_LEVEL_DEBUG" ) == true )
        {
            doSetMinimumSeverityDebugFilterAction();
        }
    }

    private void defineActions() 
            throws Exception
    {
        // Each action gets a label key, this pane and a string equal to the name of one of the
        // public do* methods below; these strings and those method names must stay in step.
        clearLogAction = new ConfigAction( "ClearLog", this, 
                            "doClearLogAction" );
        refreshLogAction = new ConfigAction( "RefreshLog", this,
                            "doRefreshLogAction" );
        setMinimumSeverityFatalFilterAction = new ConfigAction( "Fatal", this,
                            "doSetMinimumSeverityFatalFilterAction" );
        setMinimumSeverityErrorFilterAction = new ConfigAction( "Error", this,
                "doSetMinimumSeverityErrorFilterAction" );
        setMinimumSeverityWarningFilterAction = new ConfigAction( "Warning", this,
                "doSetMinimumSeverityWarningFilterAction" );
        setMinimumSeverityInformationFilterAction = new ConfigAction( "Information", this,
                "doSetMinimumSeverityInformationFilterAction" );
        setMinimumSeverityDebugFilterAction = new ConfigAction( "Debug", this,
                "doSetMinimumSeverityDebugFilterAction" );
    }

    /**
     * Gets the menu for handling the display of messages
     * 
     * @return menu
     */
    public JMenu getLogMenu() 
    {
        String uiRb = ConfigResource.getUiRbString( "LogMenu" );
        JMenu menu = new JMenu( uiRb );
        // The mnemonic is the first character of the resource string, so an empty string there
        // would throw StringIndexOutOfBoundsException.
        menu.setMnemonic( ConfigResource.getUiRbString( "LogMnemonic" ).
                charAt( 0 ) );
        
        JMenuItem menuItem = null;
        menuItem = menu.add( clearLogAction );
        clearLogAction.addDecorations( menuItem );
        menuItem = menu.add( refreshLogAction );
        refreshLogAction.addDecorations( menuItem );

        JMenu severityMenu = new JMenu( ConfigResource.getUiRbString( 
                "MinimumSeverityMenu" ) );
        severityMenu.setToolTipText( ConfigResource.getUiRbString( 
                "MinimumSeverityTip" ) );
        severityMenu.setMnemonic( ConfigResource.getUiRbString( 
                "MinimumSeverityMnemonic" ).charAt( 0 ) );
        // Unlike getSeverityMenu, these are plain items built from the actions. They are not added
        // to the per-level lists and show no checked state.
        severityMenu.add( setMinimumSeverityFatalFilterAction );
        severityMenu.add( setMinimumSeverityErrorFilterAction );
        severityMenu.add( setMinimumSeverityWarningFilterAction );
        severityMenu.add( setMinimumSeverityInformationFilterAction );
        severityMenu.add( setMinimumSeverityDebugFilterAction );
        menu.add( severityMenu );

        return menu;
    }
    
    public JMenu getSeverityMenu()
    {
        // Each call builds new radio items and a new group, so every menu that uses it gets its
        // own copies.
        JRadioButtonMenuItem buttonFatal = 
                new JRadioButtonMenuItem( setMinimumSeverityFatalFilterAction );
        fatalMenuArray.add( buttonFatal );
        JRadioButtonMenuItem buttonError = 
                new JRadioButtonMenuItem( setMinimumSeverityErrorFilterAction );
        errorMenuArray.add( buttonError );
        JRadioButtonMenuItem buttonWarning = 
                new JRadioButtonMenuItem( setMinimumSeverityWarningFilterAction );
        warningMenuArray.add( buttonWarning );
        JRadioButtonMenuItem buttonInfo = 
                new JRadioButtonMenuItem( setMinimumSeverityInformationFilterAction );
        infoMenuArray.add( buttonInfo );
        JRadioButtonMenuItem buttonDebug = 
                new JRadioButtonMenuItem( setMinimumSeverityDebugFilterAction );
        debugMenuArray.add( buttonDebug );
        // Error is checked at first, whatever minimumSeverityFilter holds; the next do* call
        // checks the right level in every copy.
        buttonError.setSelected( true );
        // The group keeps one item checked within this menu only. Copies in other menus are kept
        // in step through the per-level lists.
        ButtonGroup group = new ButtonGroup();
        group.add( buttonFatal );
        group.add( buttonError );
        group.add( buttonWarning );
        group.add( buttonInfo );
        group.add( buttonDebug );

        JMenu severityMenu = new JMenu( ConfigResource.getUiRbString( 
                "MinimumSeverityMenu" ) );
        severityMenu.setToolTipText( ConfigResource.getUiRbString( 
                "MinimumSeverityTip" ) );
        severityMenu.setMnemonic( ConfigResource.getUiRbString( 
                "MinimumSeverityMnemonic" ).charAt( 0 ) );
        severityMenu.add( buttonFatal );
        severityMenu.add( buttonError );
        severityMenu.add( buttonWarning );
        severityMenu.add( buttonInfo );
        severityMenu.add( buttonDebug );

        return severityMenu;
    }

    /**
         * Create a Messages menu to be added the the
         * application menu bar
         * 
         * @return menu
         */
    public JMenu getMessagesMenu() 
    {
        JMenu messagesMenu = new JMenu( ConfigResource.getUiRbString(
                "MessageMenu" ) );
        messagesMenu.setToolTipText( ConfigResource.getUiRbString(
                "MessageTip" ) );
        messagesMenu.setMnemonic( ConfigResource.getUiRbString(
                "MessageMnemonic" ).charAt( 0 ) );
        
        JMenuItem menuItem = null;
        menuItem = messagesMenu.add( clearLogAction );
        clearLogAction.addDecorations( menuItem );
        menuItem = messagesMenu.add( refreshLogAction );
        refreshLogAction.addDecorations( menuItem );
        messagesMenu.addSeparator();
        
        // Builds a second set of severity radio items, separate from the popup's set.
        messagesMenu.add( getSeverityMenu() );
        
        return messagesMenu;
    }

    public void addPopupMenu()
    {
        JMenuItem menuItem = null;
        popupMenu = new JPopupMenu();
        menuItem = popupMenu.add( clearLogAction );
        clearLogAction.addDecorations( menuItem );
        menuItem =  popupMenu.add( refreshLogAction );
        refreshLogAction.addDecorations( menuItem );
        popupMenu.add( getSeverityMenu() );

        // A second mouse listener on the list; it reacts only to right clicks and opens the popup
        // where the click happened.
        logList.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if ( SwingUtilities.isRightMouseButton( e ) )
                {
                    popupMenu.show( logList, e.getX(), e.getY() );
                }
            }
        });
    } 
    
    public void doClearLogAction() 
    {
        // Resetting clearTime and then turning on the prior-message filter hides every entry
        // created before this moment.
        clearTime = Calendar.getInstance().getTime().getTime();
        setPriorMessageFilter( true );
    }

    public void doRefreshLogAction()
    {
        // Removes the time limit so entries hidden by a clear come back. clearTime is kept, so
        // enabling the filter again reuses the last clear time.
        setPriorMessageFilter( false );
    }

    public void doSetMinimumSeverityFatalFilterAction()
    {
        // Updates the filter first and then checks this level's radio item in every severity menu
        // built so far; the other four methods follow the same pattern.
        setMinimumSeverityFilter( SystemLogEntry.MSG_LEVEL_FATAL );
        for ( JRadioButtonMenuItem button : fatalMenuArray )
            button.setSelected( true );
    }
    
    public void doSetMinimumSeverityErrorFilterAction()
    {
        setMinimumSeverityFilter( SystemLogEntry.MSG_LEVEL_ERROR );
        for ( JRadioButtonMenuItem button : errorMenuArray )
            button.setSelected( true );
    }

    public void doSetMinimumSeverityWarningFilterAction()
    {
        setMinimumSeverityFilter( SystemLogEntry.MSG_LEVEL_WARNING );
        for ( JRadioButtonMenuItem button : warningMenuArray )
            button.setSelected( true );
    }

    public void doSetMinimumSeverityInformationFilterAction()
    {
        setMinimumSeverityFilter( SystemLogEntry.MSG_LEVEL_INFORMATION );
        for ( JRadioButtonMenuItem button : infoMenuArray )
            button.setSelected( true );
    }

    public void doSetMinimumSeverityDebugFilterAction()
    {
        setMinimumSeverityFilter( SystemLogEntry.MSG_LEVEL_DEBUG );
        for ( JRadioButtonMenuItem button : debugMenuArray )
            button.setSelected( true );
    }    
       
    public int getMinimumSeverity() 
    {
        return minimumSeverityFilter;
    }
    /**
     * ListDataListener implementation.
     */
    public void contentsChanged( ListDataEvent e )
    {
        // The model's contents changed, so the current selection, or null, is sent to the listener
        // again.
        updateDetails();
    }
    
    public void intervalAdded( ListDataEvent e )
    {
        // The size after the insert gives the last row as index - 1. For example, with 5 entries,
        // row 4 is scrolled into view; an empty model is skipped.
        int index = logListModel.getSize(); 
        if ( index > 0 )
        {
            // Scrolling and resending the selection run later on the event queue, after the
            // current model event has been delivered; the selection itself is not moved.
            Runnable updateSelection =  new Runnable()
            {
                public void run()
                {
                    logList.ensureIndexIsVisible( index - 1 );
                    updateDetails();
                }
            };

            // Scroll to the newest message (posted to the end of the event queue)
            SwingUtilities.invokeLater(updateSelection);
        }
    }
    
    public void intervalRemoved( ListDataEvent e )
    {
        updateDetails();
    }

    /**
     * List cell renderer showing an icon for the log message type
     *
     */
    private class LogListRenderer extends DefaultListCellRenderer 
            implements ListCellRenderer<Object> 
    {
        public static final String NEWLINE = "\n";

        public LogListRenderer()
        {
            // The cell starts transparent so the list's white background shows through; only
            // selected cells become opaque.
            setOpaque( false );
        }
        
        @Override
        public Component getListCellRendererComponent( JList list, 
                    Object value, 
                    int index, 
                    boolean isSelected, 
                    boolean cellHasFocus ) 
        {

            SystemLogEntry msgEntry = (SystemLogEntry)value;
            // The icon depends on the severity and on whether detailed text exists.
            setIcon( getImageIcon( msgEntry ) );
            // Use the selection colors when selected.
            if ( isSelected ) 
            {
                setOpaque( true );
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
                if ( msgEntry.hasDetailedMsg() )
                {
                    String s = msgEntry.getDetailedMsg();
                    // Show only the first line when there are more than two lines
                    StringTokenizer st = new StringTokenizer( s, NEWLINE, false );
                    // The tokenizer skips empty lines. If more than two non-empty lines remain,
                    // only the first is used: "a\nb\nc" gives "a", while "a\nb" is kept whole.
                    if ( st.countTokens() > 2 )
                        s = st.nextToken();
                    // The tooltip is set on the whole list, so it shows the details of the last
                    // selected cell rendered.
                    list.setToolTipText( s ) ;
                }
                else
                    list.setToolTipText( null );
            } else 
            {
                setOpaque( false );
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }

            // Use the parent font.
            setFont( list.getFont() );
            // Each cell's text is the formatted creation time, one space and the short message.
            String s = "";
            if ( msgEntry != null )
            {
                s = DateFormat.getInstance().format( 
                        msgEntry.getCreationTime().getTime() ) +
                        " " + msgEntry.getMsg();
            }
            setText(s);
            return this;
        }
        
    }

    private static final void initImages()
    {
        // fatalIcon serves as the loaded flag, so all ten icons are fetched on the first call
        // only.
        if ( fatalIcon != null )
            return;
        
        fatalIcon = ConfigResource.getImageRbIcon( 
                "FatalImage" );
        errorIcon = ConfigResource.getImageRbIcon( 
                "ErrorImage" );
        warningIcon = ConfigResource.getImageRbIcon( 
                "WarningImage" ) ;
        informationIcon = ConfigResource.getImageRbIcon( 
                "InformationImage" );
        debugIcon = ConfigResource.getImageRbIcon( 
                "DebugImage" );
        detailFatalIcon = ConfigResource.getImageRbIcon( 
                "DetailedFatalImage" );
        detailErrorIcon = ConfigResource.getImageRbIcon( 
                "DetailedErrorImage" );
        detailWarningIcon = ConfigResource.getImageRbIcon( 
                "DetailedWarningImage" );
        detailInformationIcon = ConfigResource.getImageRbIcon( 
                "DetailedInformationImage" );
        detailDebugIcon = ConfigResource.getImageRbIcon( 
                "DetailedDebugImage" );
    }
    
    public static String getImageName( SystemLogEntry msgEntry )
    {
        // Uses the same severity and detailed-text choice as getImageIcon but returns the resource
        // name for the icon; an unknown severity returns null.
        String imageRbKey = null;
        switch ( msgEntry.getSeverity() )
        {
            case SystemLogEntry.MSG_LEVEL_FATAL:
                if ( msgEntry.hasDetailedMsg() )
                    imageRbKey = "DetailedFatalImage";
                else
                    imageRbKey = "FatalImage";
                break;
            case SystemLogEntry.MSG_LEVEL_ERROR:
                if ( msgEntry.hasDetailedMsg() )
                    imageRbKey = "DetailedErrorImage";
                else
                    imageRbKey = "ErrorImage";
                break;
            case SystemLogEntry.MSG_LEVEL_WARNING:
                if ( msgEntry.hasDetailedMsg() )
                    imageRbKey = "DetailedWarningImage";
                else
                    imageRbKey = "WarningImage";
                break;
            case SystemLogEntry.MSG_LEVEL_INFORMATION:
                if ( msgEntry.hasDetailedMsg() )
                    imageRbKey = "DetailedInformationImage";
                else
                    imageRbKey = "InformationImage";
                break;
            case SystemLogEntry.MSG_LEVEL_DEBUG:
                if ( msgEntry.hasDetailedMsg() )
                    imageRbKey = "DetailedDebugImage";
                else
                    imageRbKey = "DebugImage";
                break;
            default:
                    
                break;
        }
        if ( imageRbKey != null )
            imageRbKey = ConfigResource.getImageRbName( imageRbKey );

        return imageRbKey;
    }
    
    public static ImageIcon getImageIcon( SystemLogEntry msgEntry )
    {
        ImageIcon icon = null;
        initImages();
        // The information icon is the default. It is kept for unknown severities and for
        // information entries that have no detailed text, since that case has no else branch.
        icon = informationIcon;
        switch ( msgEntry.getSeverity() )
        {
            case SystemLogEntry.MSG_LEVEL_FATAL:
                if ( msgEntry.hasDetailedMsg() )
                    icon = detailFatalIcon;
                else
                    icon = fatalIcon;
                break;
            case SystemLogEntry.MSG_LEVEL_ERROR:
                if ( msgEntry.hasDetailedMsg() )
                    icon = detailErrorIcon;
                else
                    icon = errorIcon;
                break;
            case SystemLogEntry.MSG_LEVEL_WARNING:
                if ( msgEntry.hasDetailedMsg() )
                    icon = detailWarningIcon;
                else
                    icon = warningIcon;
                break;
            case SystemLogEntry.MSG_LEVEL_INFORMATION:
                if ( msgEntry.hasDetailedMsg() )
                    icon = detailInformationIcon;
                break;
            case SystemLogEntry.MSG_LEVEL_DEBUG:
                if ( msgEntry.hasDetailedMsg() )
                    icon = detailDebugIcon;
                else
                    icon = debugIcon;
                break;
            default:
                    
                break;
        }
        return icon;
    }
}
