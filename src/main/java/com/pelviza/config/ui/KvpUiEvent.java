package com.pelviza.config.ui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.event.DocumentEvent;

/**
 * Wraps the Swing event that caused a UI change, together with a type code, so listeners can tell
 * action, focus and document sources apart.
 */
public class KvpUiEvent
{
    public final static int EVENT_TYPE_UNKNOWN    = 0;
    public final static int EVENT_TYPE_ACTION     = 1;
    public final static int EVENT_TYPE_FOCUS      = 2;
    public final static int EVENT_TYPE_DOCUMENT   = 3;
        
    protected Object sourceEvent = null;
    protected int sourceEventType = EVENT_TYPE_UNKNOWN;
    
    /**
     * Used when there is no source event; the type is UNKNOWN and the source is null.
     */
    public KvpUiEvent()
    {
        sourceEvent = null;
        sourceEventType = EVENT_TYPE_UNKNOWN;
    }
    
    public KvpUiEvent(ActionEvent evt)
    {
        sourceEvent = evt;
        sourceEventType = EVENT_TYPE_ACTION;
    }
    
    public KvpUiEvent(FocusEvent evt)
    {
        sourceEvent = evt;
        sourceEventType = EVENT_TYPE_FOCUS;
    }
    
    public KvpUiEvent(DocumentEvent evt)
    {
        sourceEvent = evt;
        sourceEventType = EVENT_TYPE_DOCUMENT;
    }
    
    /**
     * Returns an instance of the original event object
     * 
     * @return An object instance that is the UI event
     */
    public Object getSourceEvent()
    {
        return sourceEvent;
    }
    
    /**
     * Returns the event type that this object instance represents.
     * 
     * @return  The event type 
     */
    public int getSourceEventType()
    {
        return sourceEventType;
    }
}
