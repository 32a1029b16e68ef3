package com.pelviza.config.core;

import com.pelviza.config.util.UUID;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * Interface for an app controlled item used to distinguish
 * the item from a regular application object.
 * Implementations should extend {@link ControlledItemImpl}.
 *
 */
public interface ControlledItem extends Serializable, Comparable
{
	/**
	 * Key names for the two sort values that order controlled items.
	 */
	public static final String BASE_SORT_VALUE_KEY = "BaseSortValue";
	public static final String ALTERNATE_SORT_VALUE_KEY = "AlternateSortValue";
	public UUID getId();
	public long getBaseSortValue();
	public void setBaseSortValue( long val );
	public long getAlternateSortValue();
	public void setAlternateSortValue( long val );
	public void setActive( boolean isActive ) throws Exception;
	public boolean isActive();
	public UUID getOwningCtlrId();
	public void setOwningCtlrId( UUID id );
    /**
     * Equality, hashing and ordering are redeclared so implementations define them, which
     * ControlledItemImpl does by ID.
     */
    public boolean equals( Object o );
    public int hashCode();
    public int compareTo( Object o );
	/**
	* Dump the contents of the object to printstream
	* @param ps printstream for writing
	* @param prefix indentation prefix
	*/
	public void dump( PrintStream ps, String prefix );
}
