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

@SuppressWarnings("unchecked")
/**
 * An ArrayMap is a java.util.Map which maintains order.  When ArrayMaps are
 * marshalled/demarshalled by RMI everything will still be in insertion order.
 *
 */
public class ArrayMap implements Map, Serializable
{
	private static final long serialVersionUID = 1769686275538599176L;
	private transient HashMap  mappedElements;
	private transient ArrayList orderedElements;


	public ArrayMap()
	{
		mappedElements  = new HashMap();
		orderedElements = new ArrayList();
	}

	public ArrayMap(Map values)
	{
        this();
		putAll( values );
	}

	public ArrayMap(ArrayMap elements) {
		this();
		mappedElements.putAll(elements.mappedElements);
		orderedElements.addAll(elements.orderedElements);
	}

    // Custom Serialization code here
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException{
		// read the version
		in.readInt();
        in.defaultReadObject();
        mappedElements = (HashMap)in.readObject();
        orderedElements = (ArrayList)in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
		int version = VersionManager.getTargetVersion();
		// always write out the version as this is the first thing read in
		out.writeInt(version);
		// the default behavior will be to serialize this object
        out.defaultWriteObject();
        out.writeObject(mappedElements);
        out.writeObject(orderedElements);
	}

	public int size()
	{
		return mappedElements.size();
	}
	public boolean isEmpty()
	{
		return mappedElements.isEmpty();
	}

	public boolean containsKey( Object key )
	{
		return mappedElements.containsKey(key);
	}
	public boolean containsValue( Object value )
	{
		return mappedElements.containsValue(value);
	}
	public Object get( Object key )
	{
		return mappedElements.get(key);
	}

	public Object put( Object key, Object value )
	{
		Object oldValue = get( key );
		if( oldValue == null )
			orderedElements.add( value );
		else {
		    int where = indexOfIdentical(oldValue);
			orderedElements.set(where, value );
		}

		return mappedElements.put( key, value );
	}

	/**
	 * The slot holding this exact instance, so an equal value stored for another key keeps its place.
	 */
	private int indexOfIdentical( Object value )
	{
		for (int i = 0; i < orderedElements.size(); i++) {
			if (orderedElements.get(i) == value)
				return i;
		}
		return -1;
	}

	/**
	 * Removes any existing mapping for key, then inserts value at the given
	 * position in the ordering.
	 */
	public Object putAt( Object key, int position, Object value )
	{
		remove(key);
		orderedElements.add(position, value);
		return mappedElements.put( key, value );
	}

	public Object remove( Object key )
	{
		Object result = mappedElements.remove(key);
		if( result != null )
			orderedElements.remove(indexOfIdentical(result));
		return result;
	}

	/**
	 * If map is an ArrayMap, maintain map's order otherwise use iteration order.
	 *
	 *
	 */
	public void putAll( Map map )
	{
		if( map instanceof ArrayMap ) {
			for (Iterator valuesIt = ((ArrayMap) map).orderedElements.iterator(); valuesIt.hasNext();) {
				Object value = valuesIt.next();
				for (Iterator mappedIt = ((ArrayMap) map).mappedElements.entrySet().iterator(); mappedIt.hasNext();) {
					Map.Entry entry = (Map.Entry) mappedIt.next();
					if (entry.getValue() == value) {
						put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		else {
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				put(entry.getKey(), entry.getValue());
			}
		}
	}

	public void clear()
	{
		orderedElements.clear();
		mappedElements.clear();
	}

	public Set keySet()
	{
		return mappedElements.keySet();
	}

	/**
	 * Returns only the mapped values of this map and not the keys.
	 *
	 * The values returned will be in order.
	 */
	public Collection values()
	{
		return orderedElements;
	}
	public Set entrySet()
	{
		return mappedElements.entrySet();
	}

	public boolean equals( Object object )
	{
		return mappedElements.equals(object);
	}
	public int hashCode()
	{
		return mappedElements.hashCode();
	}

	/**
	 *
	 * @return List object which this class maintains order with
	 */
	public List valuesList() {
		return orderedElements;
	}

	public ArrayMap copy()
	{
		return new ArrayMap( this );
	}
}
