package com.pelviza.config.core;

import com.pelviza.config.util.UUID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

/**
 * ControlledItem implementation
 */
public abstract class ControlledItemImpl implements ControlledItem
{
	private static final long serialVersionUID = 5359817077571116226L;
	UUID id;
	/**
	 * Both sort values default to Long.MAX_VALUE, so items never given a value sort after those
	 * that were.
	 */
	long baseSortValue = Long.MAX_VALUE;
	long alternateSortValue = Long.MAX_VALUE;
	boolean active = false;
	UUID owningCtlrId = null;
	protected ControlledItemImpl()
	{
		this( null );
	}
	protected ControlledItemImpl( UUID id )
	{
		if( id == null )
		{
			// A null ID is replaced by a fresh UUID, so getId never returns null for constructed
			// objects.
			this.id = new UUID();
		}
		else
		{
			this.id = id;
		}
	}
	private void readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		// skip the stored version
		in.readInt();
		// A version int comes first in the stream; it must be read before the default fields,
		// matching writeObject's order.
		in.defaultReadObject();
	}
	private void writeObject( ObjectOutputStream out )
	throws IOException
	{
		// The target version int is written ahead of the fields, and readObject reads it and
		// throws it away.
		out.writeInt( VersionManager.getTargetVersion() );
		out.defaultWriteObject();
	}
	public UUID getId(){ return id; }
	public long getBaseSortValue(){ return baseSortValue; }
	public void setBaseSortValue( long val ){ baseSortValue = val; }
	public void setAlternateSortValue( long val ){ alternateSortValue = val; }
	public long getAlternateSortValue(){ return alternateSortValue; }
	public void setActive( boolean isActive ) throws Exception { active = isActive; }
	public boolean isActive(){ return active; } 
	public UUID getOwningCtlrId(){ return owningCtlrId; }
	public void setOwningCtlrId( UUID id ){ owningCtlrId = id; }
    public boolean equals( Object o ) {
        if( o instanceof ControlledItem ) {
            // Equality depends on the ID alone; the sort values and active flag play no part,
            // which keeps it consistent with hashCode.
            return getId().equals( ( (ControlledItem)o ).getId() );
        }
        return false;
    }
    public int hashCode() {
        return getId().hashCode();
    }
    public int compareTo( Object o ) {
        ControlledItem ph = (ControlledItem)o;
        int result = 0;
        // A null argument sorts this object after it, instead of throwing.
        if( ph == null )
        {
            result = 1;
        }
        else
        {
	        {
	            long val1 = getBaseSortValue();
	            long val2 = ph.getBaseSortValue();
	            result = val1 < val2 ? -1 : val1 > val2 ? 1 : 0;
	        }
	        if ( result == 0 ) {
	            long val1 = getAlternateSortValue();
	            long val2 = ph.getAlternateSortValue();
	            result = val1 < val2 ? -1 : val1 > val2 ? 1 : 0;
	        }   
	        if ( result == 0 ) {
	            result = nullSafeCompare( getId(), ph.getId() );
	        }
        }
        return result;
    }
    /**
     * <p> Perform a null safe comparison between two Comparables. </p>
     * <ul>
     * <li> If both are null, 0 is returned. </li>
     * <li> If only <code>rhs</code> is null, 1 is returned. </li>
     * <li> If only <code>lhs</code> is null, -1 is returned. </li>
     * <li> Otherwise, performs a normal
     * <code>Comparable.compareTo()</code> call.</li>
     * </ul>
     *
     * @param lhs           Left Comparable
     * @param rhs           Right Comparable
     * @return the comparison result
     */
    public static int nullSafeCompare( Comparable lhs, Comparable rhs ) {
        int ret = 0;

        if( rhs == null ) {
            ret = (lhs == null) ? 0 : 1;
        }
        else {
            if( lhs == null ) {
                ret = -1;
            }
            else {
                ret = lhs.compareTo( rhs );
            }
        }
        return ret;
    }
	/**
	* @return a string representation of the object.
	*/
	public String toString()
	{
		// The output has the form "class name:uuid".
		return getClass().getName() + ":" + getId().toString();
	}
	/**
	* Dump the contents of the object to printstream
	* @param ps printstream for writing
	* @param prefix indentation prefix
	*/
	public void dump( PrintStream ps, String prefix )
	{
		// Any failure while printing is only reported as a stack trace and is never thrown to the
		// caller.
		try
		{
			ps.println();
			ps.println( prefix + "********** Controlled Item *************" );
			ps.println( prefix + "ID = " + id.toString() );
			ps.println( prefix + "Class = " + this.getClass().getName() );
			ps.println( prefix + "Owning Ctlr ID = " + owningCtlrId );
			ps.println( prefix + "toString() = " + toString() );
		}
		catch ( Throwable t )
		{
			t.printStackTrace();
		}
	}
}
