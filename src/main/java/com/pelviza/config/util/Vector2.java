/*
 * Keeps an ordered list of key/value pairs in two parallel Vectors, where position i of key
 * belongs with position i of val. Each mutator changes both Vectors inside one synchronized
 * method, so the two stay the same length. Lookups scan with indexOf, which uses equals, and
 * duplicate keys are allowed. Lookups by key act on the first match, while size, capacity and
 * isEmpty read only the key Vector.
 */
package com.pelviza.config.util;

import java.util.Enumeration;
import java.util.Vector;

public class Vector2
{
    private Vector                  key;
    private Vector                  val;
    public Vector2()
    {
        super();
        key = new Vector();
        val = new Vector();
    }
    
    /**
     * Both Vectors are given the same capacity, so they grow in step.
     */
    public Vector2(int initialCapacity)
    {
        key = new Vector(initialCapacity);
        val = new Vector(initialCapacity);
    }
    public Vector2(int initialCapacity, int capacityIncrement)
    {
        key = new Vector(initialCapacity, capacityIncrement);
        val = new Vector(initialCapacity, capacityIncrement);
    }
    /**
     * Package-private, and it does the same append as put.
     */
    final synchronized void addElement(Object keyObj, Object valueObj)
    {
        key.addElement(keyObj);
        val.addElement(valueObj);
    }
    public final int capacity()
    {
        return key.capacity();
    }
    public final synchronized void clear()
    {
        key.removeAllElements();
        val.removeAllElements();
    }
    /**
     * Searches the values, not the keys.
     */
    public final synchronized boolean contains(Object valueObj)
    {
        return val.indexOf(valueObj) != -1;
    }
    public final synchronized boolean containsKey(Object keyObj)
    {
        return key.indexOf(keyObj) != -1;
    }
    public final synchronized Enumeration elements()
    {
        return val.elements();
    }
    public final synchronized void ensureCapacity(int minimumCapacity)
    {
        key.ensureCapacity(minimumCapacity);
        val.ensureCapacity(minimumCapacity);
    }
    /**
     * Returns the value that pairs with the first equal key. With keys [a,b,a] and values [1,2,3],
     * get(a) returns 1. The result is null both when the key is absent and when the stored value
     * is null.
     */
    public final synchronized Object get(Object keyObj)
    {
        int index;
        Object answer = null;
        
        index = key.indexOf(keyObj);
        try {
            answer = index == -1 ? null : val.elementAt(index);
        } catch (Exception e) {
        }
        return answer;
    }
    /**
     * Exception condition: ArrayIndexOutOfBoundsException: index < 0 || index > size()
     */
    public final synchronized void insertElementAt(Object keyObj, Object valueObj, int index)
        throws ArrayIndexOutOfBoundsException
    {
        // The key Vector is changed first, so a bad index fails before either Vector is changed.
        key.insertElementAt(keyObj, index);
        val.insertElementAt(valueObj, index);
    }
    public final boolean isEmpty() {
        return key.isEmpty();
    }
    /**
     * Exception condition: ArrayIndexOutOfBoundsException: index >= size()
     */
    public final synchronized Object keyElementAt(int index)
        throws ArrayIndexOutOfBoundsException
    {
        return key.elementAt(index);
    }
    public final int keyIndexOf(Object keyObj)
    {
        return key.indexOf(keyObj);
    }
    public final int keyLastIndexOf(Object keyObj)
    {
        return key.lastIndexOf(keyObj);
    }
    public final synchronized Enumeration keys()
    {
        return key.elements();
    }
    /**
     * Not a synonym for add, but an indicator that pairs are being added
     */
    public final synchronized void put(Object keyObj, Object valueObj)
    {
        key.addElement(keyObj);
        val.addElement(valueObj);
    }
    public final synchronized boolean removeElement(Object keyObj)
    {
        // Removes only the first pair whose key is equal. It returns true when such a key was
        // found.
        int index = key.indexOf(keyObj);
        
        try {
        if (index != -1) {
            key.removeElementAt(index);
            val.removeElementAt(index);            
        }        
        } catch (Exception e) {
;
        }
        return index == -1 ? false : true;
    }
    /**
     * Exception condition: ArrayIndexOutOfBoundsException: index < 0 || index >= size()
     */    
    public final synchronized void removeElementAt(int index)
        throws ArrayIndexOutOfBoundsException
    {
        key.removeElementAt(index);
        val.removeElementAt(index);
    }

    /**
     * Exception condition: ArrayIndexOutOfBoundsException: index >= size()
     */        
    
    public final synchronized void setElementAt(Object keyObj, Object valueObj, int index)
        throws ArrayIndexOutOfBoundsException
    {
        key.setElementAt(keyObj, index);
        val.setElementAt(valueObj, index);
    }
    /**
     * Growing pads both Vectors with null pairs, and shrinking drops the trailing pairs.
     */
    public final synchronized void setSize(int i)
    {
        key.setSize(i);
        val.setSize(i);
    }
    public final int size()
    {
        return key.size();
    }
    /**
     * Returns fixed text and does not list the contents.
     */
    public String toString()
    {
        return "in Vector2";
    }
    public final synchronized void trimToSize()
    {
        key.trimToSize();
        val.trimToSize();
    }
    /**
     * Exception condition: ArrayIndexOutOfBoundsException: index >= size()
     */        
    
    public final synchronized Object valueElementAt(int index)
        throws ArrayIndexOutOfBoundsException
    {
        return val.elementAt(index);
    }
    /**
     * The index found here can be passed to keyElementAt to get the matching key.
     */
    public final int valueIndexOf(Object valueObj)
    {
        return val.indexOf(valueObj);
    }
    public final int valueLastIndexOf(Object valueObj)
    {
        return val.lastIndexOf(valueObj);
    }
}
