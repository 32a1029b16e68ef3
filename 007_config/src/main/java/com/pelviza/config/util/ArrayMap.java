/*
 * Keeps a map's values in the order they were added. A HashMap answers every key lookup, while a
 * parallel ArrayList holds the values in order, and each put, putAt and remove updates both. Slots
 * in the list are found by reference equality on the value, not by key, so the two structures stay
 * aligned only through the value instances. keySet and entrySet come straight from the HashMap and
 * carry no order; only values and valuesList are ordered. Serialization writes a version number
 * and then both collections, and reading must consume them in that same order.
 */
package com.pelviza.config.util;

import com.pelviza.config.core.VersionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>Internal use only.</b> A class that implements the <code>Map</code> interface but 
 * also keeps the elements in order.
 */
public class ArrayMap implements Map, Serializable {

    private static final long serialVersionUID = 1769686275538599176L;

    /**
     * Both collections are transient and written by hand in writeObject, so any change here must
     * also be made in readObject and writeObject at the same stream position.
     */
    private transient HashMap mappedElements;
    private transient ArrayList orderedElements;

    public ArrayMap() {
        this.mappedElements = new HashMap();
        this.orderedElements = new ArrayList();
    }

    public ArrayMap(Map map) {
        this();
        this.putAll(map);
    }

    /**
     * Copies both structures directly instead of replaying puts, so the source's order is kept
     * exactly; the keys and values themselves are shared with the source.
     */
    public ArrayMap(ArrayMap src) {
        this();
        this.mappedElements.putAll(src.mappedElements);
        this.orderedElements.addAll(src.orderedElements);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads and drops the version integer that writeObject puts first; without this read,
        // every later object in the stream would be read from the wrong position.
        in.readInt();
        in.defaultReadObject();
        mappedElements = (HashMap) in.readObject();
        orderedElements = (ArrayList) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version is written ahead of the default fields and the two collections, matching the
        // order readObject reads them in.
        out.writeInt(VersionManager.getTargetVersion());
        out.defaultWriteObject();
        out.writeObject(mappedElements);
        out.writeObject(orderedElements);
    }

    public int size() {
        return mappedElements.size();
    }

    public boolean isEmpty() {
        return mappedElements.isEmpty();
    }

    public boolean containsKey(Object key) {
        return mappedElements.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return mappedElements.containsValue(value);
    }

    public Object get(Object key) {
        return mappedElements.get(key);
    }

    /**
     * Order is tracked by value, not key. Slots are matched by identity, so only when two keys
     * share the same value instance may the first one be replaced.
     */
    public Object put(Object key, Object value) {
        Object oldValue = get(key);
        if (!containsKey(key))
            orderedElements.add(value);
        else {
            // For example, put("a", v1) and then put("a", v2) finds v1's slot and overwrites it
            // with v2, so the new value keeps the original position.
            int index = indexOfIdentical(oldValue);
            orderedElements.set(index, value);
        }
        return mappedElements.put(key, value);
    }

    private int indexOfIdentical(Object value) {
        for (int i = 0; i < orderedElements.size(); i++) {
            if (orderedElements.get(i) == value)
                return i;
        }
        return -1;
    }

    public Object putAt(Object key, int idx, Object value) {
        get(key);
        // Removing first drops any old slot, so the value is not listed twice; idx counts
        // positions after that removal and must lie in 0..size, or ArrayList throws
        // IndexOutOfBoundsException.
        remove(key);
        orderedElements.add(idx, value);
        return mappedElements.put(key, value);
    }

    /**
     * Removes the mapping for the key and its value from the ordered elements.
     */
    public Object remove(Object key) {
        Object value;
        // Presence is checked before removing because a key mapped to null also returns null, and
        // only a key that was present should drop a slot.
        boolean present = mappedElements.containsKey(key);
        value = mappedElements.remove(key);

        // Always remove the element from the ordered elements
        if (present) {
            // The first identical value is dropped, which may belong to another key sharing it.
            int index = indexOfIdentical(value);
            if (index >= 0)
                orderedElements.remove(index);
        }
        return value;
    }

    public void putAll(Map map) {
        if (map instanceof ArrayMap) {
            // For another ArrayMap, the outer loop walks its ordered values and the inner loop
            // finds the keys holding that exact instance, so entries are added in the source's
            // order and not in HashMap order.
            for (Object obj : ((ArrayMap) map).orderedElements) {
                for (Map.Entry entry : (Set<Map.Entry>) ((ArrayMap) map).mappedElements.entrySet()) {
                    if (entry.getValue() == obj)
                        this.put(entry.getKey(), entry.getValue());
                }
            }

        } else {
            // Any other Map is added in its own entrySet iteration order.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                this.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void clear() {
        orderedElements.clear();
        mappedElements.clear();
    }

    public Set keySet() {
        return mappedElements.keySet();
    }

    /**
     * Returns the values in insertion order.
     */
    public Collection values() {
        return orderedElements;
    }

    /**
     * Entries iterate in HashMap order, not insertion order.
     */
    public Set entrySet() {
        return mappedElements.entrySet();
    }

    public boolean equals(Object o) {
        return mappedElements.equals(o);
    }

    public int hashCode() {
        return mappedElements.hashCode();
    }

    public List valuesList() {
        return (List) values();
    }

    public ArrayMap copy() {
        return new ArrayMap(this);
    }

}
