/*
 * Keeps a list of PropertyChangeListener objects and delivers a java.beans.PropertyChangeEvent to
 * them when a change is fired. The object-valued firePropertyChange builds one event and hands it
 * to every listener except one identical to the source. The primitive overloads box their values
 * and delegate to it. Old and new values are never compared, so equal values still notify.
 */
package com.pelviza.config.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class AppPropertyChangeMgr 
{
    /**
     * Starts with room for five listeners and grows as needed.
     */
    protected ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>(5);
    
    /**
     * Default constructor
     */
    public AppPropertyChangeMgr()
    {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) 
    {
      // Duplicates are kept, so a listener added twice is notified twice per fire.
      listeners.add(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) 
    {
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        listeners.remove(listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() 
    {
        // Returns a new array, so callers changing it do not alter the registered list.
        return listeners.toArray(new PropertyChangeListener[listeners.size()]);
    }

    public void firePropertyChange(Object source, String propertyName, 
        Object oldValue, Object newValue)
    {
        PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
        for (PropertyChangeListener listener : listeners)
        {
            // This is an identity check. The object that fired the change is not told about its
            // own update, even when it is also registered as a listener.
            if (listener != source)
            {
                listener.propertyChange(event);
            }
        }
    }
    
    public void firePropertyChange(Object source, String propertyName, 
        int oldValue, int newValue)
    {
        // Primitive values are boxed, so listeners always receive wrapper objects through the
        // object overload.
        firePropertyChange(source, propertyName, new Integer(oldValue), new Integer(newValue));
    }
    
    public void firePropertyChange(Object source, String propertyName, 
        short oldValue, short newValue)
    {
        firePropertyChange(source, propertyName, new Short(oldValue), new Short(newValue));
    }
    
    public void firePropertyChange(Object source, String propertyName, 
        long oldValue, long newValue)
    {
        firePropertyChange(source, propertyName, new Long(oldValue), new Long(newValue));
    }
    
    public void firePropertyChange(Object source, String propertyName, 
        double oldValue, double newValue)
    {
        firePropertyChange(source, propertyName, new Double(oldValue), new Double(newValue));
    }
    
    public void firePropertyChange(Object source, String propertyName, 
        float oldValue, float newValue)
    {
        firePropertyChange(source, propertyName, new Float(oldValue), new Float(newValue));
    }
    
    public void firePropertyChange(Object source, String propertyName, 
        char oldValue, char newValue)
    {
        firePropertyChange(source, propertyName, new Character(oldValue), new Character(newValue));
    }

    public void firePropertyChange(Object source, String propertyName, 
        byte oldValue, byte newValue)
    {
        firePropertyChange(source, propertyName, new Byte(oldValue), new Byte(newValue));
    }


}
