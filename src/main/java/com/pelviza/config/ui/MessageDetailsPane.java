/*
 * Shows one log entry as HTML in a read-only text pane inside a scroll pane. setMessageEntry
 * builds the markup: the short message in bold, any detailed text, a bold line with the localized
 * severity label, creation time and service id, and then any exception call stack. A null entry
 * clears the pane. setupLayout creates the text pane, so it runs in the constructor before any
 * entry can be shown.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLogEntry;

import java.awt.BorderLayout;
import java.text.DateFormat;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Displays additional details for a specific log message, including
 * the detailed message and exception call stack (if present).
 *
 */

class MessageDetailsPane extends CustomPanel
{
    /**
     * Created by setupLayout; the only view this pane updates.
     */
    JTextPane textPane;     

    /**
     * Establish a new pane for displaying additional details of a log entry.
     */
    public MessageDetailsPane()
    {
        super( "MessageWindow" );
        setupLayout();
    }
    
    /**
     * Set the selected message to display.
     * @param msgEntry the message entry to be shown.
     */
    public void setMessageEntry( SystemLogEntry msgEntry )
    {
        // Clearing leaves the content type as it was set by the last shown entry.
        if ( msgEntry == null )
            textPane.setText( "" );
        else
        {
            // Four non-breaking spaces; they replace each tab and also separate the fields on the
            // summary line.
            final String INDENT = "&nbsp;&nbsp;&nbsp;&nbsp;";
            String htmlText;
            StringBuilder sb = new StringBuilder();
            sb.append( "<html>" );
            sb.append( "<b>" + escapeHtml( msgEntry.getMsg() ) + "</b>" );
            if ( msgEntry.hasDetailedMsg() )
            {
                // Escaping comes first so the markup added here is not escaped too. Example: "a
                // b" becomes "a &nbsp;b": the plain space still allows wrapping, and the entity
                // stops HTML from collapsing the pair.
                htmlText = escapeHtml( msgEntry.getDetailedMsg() ).replaceAll( "\n", "<br>" ).
                        replaceAll( "\t", INDENT ).
                        replaceAll( "  ", " &nbsp;" );
                sb.append( "<br><br>" + htmlText );
            }
            sb.append( "<br><b>" + getMessageSeverity( msgEntry ) );
            sb.append( INDENT + DateFormat.getInstance().format( 
                    msgEntry.getCreationTime().getTime() ) );
            sb.append( INDENT + msgEntry.getServiceId() + "</b>" );
            
            SystemLogEntry.ExceptionInfo ei = msgEntry.getExceptionInfo();
            if ( ei != null )
            {
                sb.append( "<br><b>" + ConfigResource.getUiRbString( 
                        "MessageExceptionLabel" ) );
                htmlText = escapeHtml( ei.callStack ).replaceAll( "\n", "<br>" ).
                        replaceAll( "\t", INDENT ).
                        replaceAll( "  ", " &nbsp;" );
                sb.append( "</b><br>" + htmlText );
            }
            sb.append( "</html>" );
            // The content type is set before setText so the string is parsed as HTML rather than
            // shown as raw tags.
            textPane.setContentType( "text/html" );
            textPane.setText( sb.toString() );
            // Moves the caret to the start so each new entry is shown from the top.
            textPane.setCaretPosition( 0 );
        } 
    }

    /**
     * Establishes an editor-like pane.
     */
    
    protected void setupLayout()
    {
        textPane = new JTextPane();
        textPane.setEditable( false );
        JScrollPane sp = new JScrollPane( textPane ); 
        sp.setOpaque( false );
        sp.getViewport().setOpaque( false );
        setLayout( new BorderLayout() );
        add( sp, BorderLayout.CENTER );
    }
    
    /**
     * Replaces & before < and > so the entities it creates are not escaped a second time; null is
     * returned as is.
     */
    private static String escapeHtml( String s )
    {
        if ( s == null )
            return s;
        return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
    }

    protected String getMessageSeverity( SystemLogEntry msgEntry )
    {
        // Each of the five known levels maps to a resource key; any other value is looked up with
        // the empty key.
        String rbKey = "";
        switch ( msgEntry.getSeverity() )
        {
            case SystemLogEntry.MSG_LEVEL_FATAL:
                rbKey = "FatalMenu";
                break;
            case SystemLogEntry.MSG_LEVEL_ERROR:
                rbKey = "ErrorMenu";
                break;
            case SystemLogEntry.MSG_LEVEL_WARNING:
                rbKey = "WarningMenu";
                break;
            case SystemLogEntry.MSG_LEVEL_INFORMATION:
                rbKey = "InformationMenu";
                break;
            case SystemLogEntry.MSG_LEVEL_DEBUG:
                rbKey = "DebugMenu";
                break;
            default:
                break;
                
        }
        return ConfigResource.getUiRbString( rbKey );
    }
}
