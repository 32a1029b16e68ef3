/*
 * Carries the local maps affected by a change to LocalMapListener methods. The list is created
 * empty by initialize before any constructor argument is applied, so it is never null after
 * construction.
 */
package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalMapEvent {

	protected ArrayList<LocalMap> localMaps;

	public LocalMapEvent() {
		initialize();
	}
	
	/**
	 * A null argument leaves the empty list. Otherwise the given list itself is kept, so later
	 * changes made through it show up in the event.
	 */
	public LocalMapEvent(ArrayList<LocalMap> localMaps) {
		initialize();
		if (localMaps != null)
			this.localMaps = localMaps;
	}

	public LocalMapEvent(LocalMap localMap) {
		initialize();
		addLocalMap(localMap);
	}

	public void addLocalMap(LocalMap localMap) {
		localMaps.add(localMap);
	}

	public ArrayList<LocalMap> getLocalMaps() {
		return localMaps;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator<LocalMap> ite = localMaps.iterator();
		while(ite.hasNext()) {
			sb.append(ite.next().toString());
			sb.append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Matches the name exactly and compares groups by their "/"-separated path names. Returns null
	 * when no map matches.
	 */
	public LocalMap find(Group group, String name) {
		LocalMap localMap = null;
		Iterator<LocalMap> ite = localMaps.iterator();
		while(ite.hasNext())
		{
			localMap = ite.next();
			if(	localMap.getName().equals(name) &&
				localMap.getGroup().getGroupPathname("/").equals(group.getGroupPathname("/")))
				return localMap;
		}
		return null;
	}
	
	protected void initialize() {
		localMaps = new ArrayList<LocalMap>();
	}

}
