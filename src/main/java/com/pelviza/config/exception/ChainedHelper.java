package com.pelviza.config.exception;

import com.pelviza.config.util.LocalizableMessage;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as a tool that gets used by many different Throwables.  Any Throwable that
 * wants to be chained will need to create an object of this class, and wrap 
 * the appropriate method calls into this class.
 */
public final class ChainedHelper implements ChainedThrowable, Serializable {

    private final ChainedThrowable throwable;
    private final LocalizableMessage message;
    private final Throwable[] chainedThrowables;
    
    /**
     * Create a ChainedHelper holding a Throwable's message and its non-null root causes.
     * 
     * @param throwable The owning Throwable; must be non-null.
     * @param locMsg The Throwable's messages; must be non-null.
     * @param rootCauses Root causes; null entries are skipped.
     * @param report Specifies if this throwable should be reported or not.
     */
    public ChainedHelper(ChainedThrowable throwable, LocalizableMessage locMsg, Throwable[] rootCauses, boolean report) {

        //make sure we have a valid Throwable
        if ( throwable == null ) {
            throw new IllegalArgumentException("The ChainedThrowable is a Mandatory parameter");
        }
        
        //make sure that the Throwable is initialized with a locMsg object
        if(locMsg == null) {
            throw new IllegalArgumentException("The LocalizableMessage is a Mandatory parameter");
        }

        //set up our Throwable and its messages
        this.throwable = throwable;
        this.message = locMsg;
        
        //add all the root causes to a list
        List list = new ArrayList(rootCauses == null ? 0 : rootCauses.length);
        if ( rootCauses != null ) {
            for ( int i = 0; i < rootCauses.length; i++ ) {
                if ( rootCauses[i] != null ) {
                    list.add(rootCauses[i]);
                }
            }
        }
        
        //and convert the root cause list into an array
        chainedThrowables = (Throwable[])list.toArray(new Throwable[0]);
    }
    
    /**
     * Searches through a Throwable's inners looking for chained root causes.<br>
     * <br>
     * Precedence goes like this...<br>
     * <br>
     * If it's a ChainedThrowable use <code>getChainedThrowables()</code><br>
     * else if it's a RemoteException, then use the <code>detail</code> field.<br>
     * else if it's an InvocationTargetException then use <code>getTargetException()</code><br>
     * else use reflection to look for a <code>getTargetException</code> method.
     * 
     * @return An array containing the root causes found.  The array will have 
     * no elements if no causes are found.  
     */
    public static Throwable[] getChainedThrowables(final Throwable e) {
        
        //are we a chained Throwable?
        if(e instanceof ChainedThrowable) {
            ChainedThrowable chained = (ChainedThrowable)e;
            Throwable[] rootCauses = chained.getChainedThrowables();
            return rootCauses != null ? rootCauses : new Throwable[0];
        }

        //if we're a RemoteException, then we can use the detail
        if(e instanceof RemoteException) {
            RemoteException remoteX = (RemoteException)e;
            return remoteX.detail == null
                ? new Throwable[0]
                : new Throwable[]{remoteX.detail};
        }

        //all InvocationTargetExceptions contain a single underlying cause
        if ( e instanceof InvocationTargetException ) {
            Throwable tX = ((InvocationTargetException)e).getTargetException();
            return ( tX != null ) ? new Throwable[]{tX} : new Throwable[0];
        }
        
        // The order of the checks matters. A ChainedThrowable that is also a RemoteException is
        // read through getChainedThrowables and never through detail.
        Throwable[] rootCauses;
        
        //if none of the above special cases emerge, then we'll look at the Throwable class
        //by reflection, and call the appropriate method
        try {
            
            Class eClass = e.getClass();
            Method m = eClass.getMethod("getTargetException",new Class[0]);
            // If a public getTargetException exists but returns null, the result is a one-element
            // array holding null, unlike the earlier branches, which return an empty array.
            rootCauses = new Throwable[]{(Throwable)m.invoke(e)};
            
        }
        catch( ThreadDeath t ) {
            // ThreadDeath is rethrown so a stopped thread is not swallowed by the catch-all below.
            throw t;
        }
        catch(Throwable t) {
            // Any failure, whether the method is missing, access is denied, the target throws, or
            // the cast fails, yields an empty array instead of an exception.
            rootCauses = new Throwable[0];
        }
        
        return rootCauses;
    }

    /** @see Throwable#getLocalizedMessage() */
    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    /** @see ChainedThrowable#getLocalizedMessage(Locale) */
    public String getLocalizedMessage(Locale locale) {
        return message.getLocalizedText(locale);
    }
    
    /** Returns the message's fallback text. */
    public String getFallbackMessage() {
        return message.getFallbackMessage();
    }

    /** @see ChainedThrowable#getChainedThrowables() */
    public Throwable[] getChainedThrowables() {
        // This is the same array instance on every call, so a caller that writes into it changes
        // this helper's causes.
        return chainedThrowables;
    }

}
