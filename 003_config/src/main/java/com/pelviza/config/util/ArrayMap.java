package com.pelviza.config.util;

import com.pelviza.config.core.VersionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ArrayMap class wraps HashMap functionality by keeping an array list with all the elements of 
 * map. This is useful when we want to retrieve the List of elements quickly without having to 
 * enumerate the elements of the map.
 *
 */
public class ArrayMap implements Map, Serializable
{
    
    /** ArrayMap mapped elements, for quick access */
    private transient HashMap mappedElements = new HashMap();
    
    
    /** Ordered ArrayList elements, for sorted access */
    private transient ArrayList orderedElements = new ArrayList();
    
    
    private static final long serialVersionUID = 1769686275538599176L;

    
    /**
     * ArrayMap constructor.
     */
    public ArrayMap()
    {
        super();
    }
    
    /**
     * ArrayMap copy constructor.
     * 
     * @param iMap The ArrayMap to be copied.
     */
    public ArrayMap(ArrayMap iMap)
    {
        this();
        // Copies the key map and the ordered list side by side, so the copy keeps the same value
        // order as the source without rebuilding it through put.
        this.mappedElements.putAll(iMap.mappedElements);
        this.orderedElements.addAll(iMap.orderedElements);
    }

	   
    /**
     * ArrayMap map constructor.
     * 
     * @param iMap The Map to be initialized.
     */
    public ArrayMap(Map iMap)
    {
        this();
        this.putAll(iMap);
    }
    
    /**
     * Reads fields in exactly the order writeObject wrote them: a version int, the default fields,
     * then the key map, then the ordered list. Changing either method alone breaks reading of
     * existing streams.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Version number, kept for compatibility of old files--currently unused.
        in.readInt();
        // Both collections are transient, so they are restored from the explicit objects read
        // below rather than by default serialization.
        in.defaultReadObject();
        this.mappedElements = (HashMap)in.readObject();
        this.orderedElements = (ArrayList)in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Write the target version first, for compatibility of old files.
        out.writeInt(VersionManager.getTargetVersion());
        out.defaultWriteObject();
        out.writeObject(mappedElements);
        out.writeObject(orderedElements);
    }    
    
    /**
     * Returns the size of the ArrayMap.
     * 
     */
    public int size()
    {
        return mappedElements.size();
    }
    
    /**
     * Checks if the ArrayMap is empty.
     * 
     */
    public boolean isEmpty()
    {
        return mappedElements.isEmpty();
    }
    
    /**
     * Checks if the key exists.
     * 
     */
    public boolean containsKey(Object iKey)
    {
        return mappedElements.containsKey(iKey);
    }
    
    /**
     * Check if the value exists.
     * 
     */
    public boolean containsValue(Object iValue)
    {
        return mappedElements.containsValue(iValue);
    }
    
    /**
     * Returns the value associated with the given key.
     * 
     */
    public Object get(Object iKey)
    {
        return mappedElements.get(iKey);
    }
    
    /**
     * Puts a new key/value.
     * 
     */
    public Object put(Object iKey, Object iValue)
    {
        // Either insert new one, or replace the existing one
        Object cValue = this.get(iKey);
        // A null current value also covers a key that maps to null, so the new value is appended
        // and any earlier null stays in the ordered list.
        if(cValue == null)
        {
            this.orderedElements.add(iValue);
        }
        else
        {
            // The slot holding this exact instance is preferred, so an equal value stored for
            // another key keeps its place; indexOf by equals is used only when none is found.
            int index = this.orderedElements.indexOf(cValue);
            for(int i = 0; i < this.orderedElements.size(); i++)
            {
                if(this.orderedElements.get(i) == cValue)
                {
                    index = i;
                    break;
                }
            }
            this.orderedElements.set(index, iValue);
        }
        return mappedElements.put(iKey, iValue);
    }
    
    /**
     * Puts a new key. The index indicates the index in the ordered list for this key. Returns the
     * element identified by this key.
     * 
     * @param iKey The key to be inserted.
     * @param iIndex The index of the key to be inserted in the ordered list.
     * @param iValue The value associated to the key.
     * 
     * @return The value identified by the key.
     */
    public Object putAt(Object iKey, int iIndex, Object iValue)
    {
        // Remove the previous one if it exists
        this.get(iKey);
        // Removing first keeps the ordered list from holding the old value twice; iIndex then
        // counts positions after that removal, and must be between 0 and the list size or add
        // throws IndexOutOfBoundsException.
        this.remove(iKey);
        // Insert the elements in the right position
        this.orderedElements.add(iIndex, iValue);
        return mappedElements.put(iKey, iValue);
    }    
    
    /**
     * Removes one element.
     * 
     */
    public Object remove(Object iKey)
    {
        Object placeholder = mappedElements.remove(iKey);
        if(placeholder != null)
        {
            // The slot holding this exact instance is dropped, so an equal value stored for
            // another key keeps its place.
            for(int i = 0; i < this.orderedElements.size(); i++)
            {
                if(this.orderedElements.get(i) == placeholder)
                {
                    this.orderedElements.remove(i);
                    break;
                }
            }
        }
        return placeholder;
    }
    
    /**
     * Puts all the key/pair values of the given map in this table.
     * 
     */
    public void putAll(Map iMap)
    {
        if(iMap instanceof ArrayMap)
        {
            // Use the ordered elements
            ArrayMap iArrayMap = (ArrayMap)iMap;
            // Walks the source in its list order and, for each value, scans all entries for one
            // holding that same instance, so the copy keeps the source order at a cost of list
            // size times map size. A value shared by several keys is put once for each matching
            // entry every time it is reached.
            for(Object placeholder : iArrayMap.orderedElements)
            {
                // The inner scan uses identity (==), not equals, so only the exact stored objects
                // are matched.
                Iterator iEntries = ((ArrayMap)iMap).mappedElements.entrySet().iterator();
                while(iEntries.hasNext())
                {
                    Map.Entry entry = (Map.Entry)iEntries.next();
                    if(entry.getValue() == placeholder)
                    {
                        this.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        else
        {
            // Is a map, but we can't guarantee its order
            Iterator iEntries = iMap.entrySet().iterator();
            // Entries are appended in the iteration order of the given map, which a plain HashMap
            // does not fix.
            while(iEntries.hasNext())
            {
                Map.Entry entry = (Map.Entry)iEntries.next();
                this.put(entry.getKey(), entry.getValue());
            }
        }
    }
    /**
     * Clears the map.
     * 
     */
    public void clear()
    {
        // Both collections are cleared together so that size() and values() stay in step.
        orderedElements.clear();
        mappedElements.clear();
    }
    
    /**
     * Returns the set of keys.
     * 
     */
    public Set keySet()
    {
        return mappedElements.keySet();
    }
    
    /**
     * Returns the collection of ordered values.
     * 
     */
    public Collection values()
    {
        // Returns the live backing list in insertion order, not a copy; changing it directly puts
        // it out of step with the key map.
        return orderedElements;
    }
    
    /**
     * Returns the set of entries.
     * 
     */
    public Set entrySet()
    {
        return mappedElements.entrySet();
    }

    /**
     * Method inherited from the Map interface.
     * 
     */
    public boolean equals(Object iObject)
    {
        // Equality and hash code come from the key map alone, so list order has no effect, and an
        // ArrayMap compares equal to any Map with the same entries.
        return mappedElements.equals(iObject);
    }

    /**
     * Method inherited from the Map interface.
     * 
     */
    public int hashCode()
    {
        return mappedElements.hashCode();
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC HELPER METHODS
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Returns the ordered values of the ArrayMap as a List. 
     * 
     */
    public List valuesList()
    {
        return this.orderedElements;
    }   
    
    /**
     * Copies the ArrayMap. 
     * 
     */
    public ArrayMap copy()
    {
        // Use the copy constructor
        return new ArrayMap(this);
    }
}
