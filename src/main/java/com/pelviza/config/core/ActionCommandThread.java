package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;

/**
 * This class work with a set of ActionCommandEvents in a running thread
 */
public class ActionCommandThread extends Thread
{

    // our list of events
    private ArrayList<ActionCommandInfo> eventList = null;

    // the list of exceptions in case some errors occur
    private ArrayList<Throwable> exceptionList = null;

    // if an entity is involved in this thread (for now only devices) then
    // this is the entity
    private ManagedEntity target = null;

    /**
     * Creates the thread for the given entity
     * 
     * @param entity
     */
    public ActionCommandThread(ManagedEntity entity)
    {
        initialize();
        // Sets the priority halfway between the minimum and maximum; with the standard 1 and 10
        // that is 1 + 9 / 2 = 5.
        setPriority(MIN_PRIORITY + (MAX_PRIORITY - MIN_PRIORITY) / 2);
        setTarget(entity);
    }

    /**
     * Returns the managed entity related to this thread (connection)
     * 
     * @return
     */
    public ManagedEntity getTarget()
    {
        return target;
    }

    /**
     * Sets the entity related to this thread
     * 
     * @param target
     */
    private void setTarget(ManagedEntity target)
    {
        this.target = target;
    }

    /**
     * Whether or not there were any errors, generally expecting a value of 0
     * exceptions
     * 
     * @return
     */
    public boolean hasErrors()
    {
        // Stays true after any failure; the list is never cleared.
        return (exceptionList.size() > 0);
    }

    /**
     * Returns the list of execeptions just in case an error might possible be
     * of value
     * 
     * @return
     */
    public ArrayList<Throwable> getExceptions()
    {
        // Returns the live list, so changes by the caller show up in this thread's state.
        return exceptionList;
    }

    /**
     * Whether or not events have been scheduled
     * 
     * @return
     */
    public boolean hasEvents()
    {
        return (eventList.size() > 0);
    }

    /**
     * adds an item to our list of events
     * 
     * @param event
     */
    public void addEvent(ActionCommandEvent event)
    {
        addEvent(new ActionCommandInfo(null, event));
    }

    /**
     * adds an item to our list of events
     * 
     * @param event
     */
    public void addEvent(String message, ActionCommandEvent event)
    {
        eventList.add(new ActionCommandInfo(message, event));
    }

    /**
     * adds an item to our list of events, just make it a public function
     * 
     * @param item
     */
    public void addEvent(ActionCommandInfo item)
    {
        eventList.add(item);
    }

    /**
     * Runs the queued events in order, stopping at the first failure
     */
    public void run()
    {
        // Events run in the order added; run stops at the first failure and leaves the rest
        // queued.
        while (eventList.size() > 0)
        {
            // Removes from the front, so an event that fails is not retried.
            ActionCommandInfo info = eventList.remove(0);
            if (runEvent(info.getMessage(), info.getEvent()) != true)
            {
                // blew up in run event
                break;
            }
        }
    }

    /**
     * Run an event
     * 
     * @param event
     */
    public boolean runEvent(String message, ActionCommandEvent event)
    {
        // Catches Throwable, errors included, so no failure escapes and ends the thread
        // unrecorded.
        try
        {
            event.run();
        }
        catch (Throwable t)
        {
            exceptionList.add(t);
            // The message may be null here when the event was added without one.
            SystemLog.debug("Failed Executing Event - " + message + " - " + t.getMessage(), t);

            // blew up
            return false;
        }

        // success
        return true;
    }

    /**
     * Initialize this object
     */
    protected void initialize()
    {
        // Called from the constructor before anything else, so both lists exist before use.
        eventList = new ArrayList<ActionCommandInfo>();
        exceptionList = new ArrayList<Throwable>();
    }

}
