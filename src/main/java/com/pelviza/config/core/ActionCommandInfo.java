package com.pelviza.config.core;

/**
 * This holds a message (String) and an event to be run in a thread
 */
public class ActionCommandInfo
{
    /**
     * May be null; addEvent without a message stores null, and the thread logs it only when the
     * event fails.
     */
    private String message = null;
    private ActionCommandEvent event = null ;
    
    public ActionCommandInfo(String message, ActionCommandEvent event)
    {
        this.message = message;
        this.event = event;
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public ActionCommandEvent getEvent()
    {
        return event;
    }

}
