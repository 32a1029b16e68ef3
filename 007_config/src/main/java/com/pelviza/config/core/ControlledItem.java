/*
 * Declares what a controller needs from each item it holds: a UUID id, two long sort keys, an
 * active flag and its owner's id.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.UUID;

import java.io.PrintStream;
import java.io.Serializable;

public interface ControlledItem extends Serializable, Comparable {
	public static final String BASE_SORT_VALUE_KEY = "BaseSortValue";
	public static final String ALTERNATE_SORT_VALUE_KEY = "AlternateSortValue";
	
	
	public UUID getId();
	
	/**
	 * ControllerImpl.add sets both keys: base to the current time in milliseconds, alternate to a
	 * running per-controller counter.
	 */
	public long getBaseSortValue();
	public void setBaseSortValue(long sortValueBase);
	public long getAlternateSortValue();
	public void setAlternateSortValue(long sortValueAlternate);
	
	public void setActive(boolean isActive) throws Exception;
	public boolean isActive();
	
	public UUID getOwningCtlrId();
	public void setOwningCtlrId(UUID controllerId);
	
	public boolean equals(Object obj);
	
	public int hashCode();
	
	public int compareTo(Object obj);
	
	public void dump(PrintStream out, String prefix);
}
