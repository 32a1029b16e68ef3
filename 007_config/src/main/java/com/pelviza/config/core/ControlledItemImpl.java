package com.pelviza.config.core;

import com.pelviza.config.util.UUID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

public abstract class ControlledItemImpl implements ControlledItem {
	private static final long serialVersionUID = 5359817077571116226L;
	
	UUID id;
	long baseSortValue;
	long alternateSortValue;
	boolean active;
	UUID owningCtlrId; // this gets set by the owning controller during add
	
	protected ControlledItemImpl() {
		this(null);
	}

	protected ControlledItemImpl(UUID id) {
		// New items sort after every item that has been added, because both sort values start at
		// Long.MAX_VALUE until a controller assigns real ones on add.
		this.baseSortValue = Long.MAX_VALUE;
		this.alternateSortValue = Long.MAX_VALUE;
		this.active = false;
		this.owningCtlrId = null;
		// A null id is replaced with a freshly generated UUID, so getId is never null after
		// construction.
		if (id == null) {
			this.id = new UUID();
		}
		else {
			this.id = id;
		}
	}
	
	/**
	 * This must mirror writeObject exactly: one int is consumed before the default fields,
	 * otherwise every later field is read out of alignment.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// skip the version written by writeObject
		in.readInt();

		in.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The version int comes first; readObject reads and discards it before defaultReadObject.
		out.writeInt(VersionManager.getTargetVersion());
		out.defaultWriteObject();
	}

	public UUID getId() {
		return id;
	}
	
	public long getBaseSortValue() {
		return baseSortValue;
	}
	
	public void setBaseSortValue(long baseSortValue) {
		this.baseSortValue = baseSortValue;
	}
	
	public void setAlternateSortValue(long alternateSortValue) {
		this.alternateSortValue = alternateSortValue;
	}
	
	public long getAlternateSortValue() {
		return alternateSortValue;
	}
	
	public void setActive(boolean isActive) throws Exception {
		this.active = isActive;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public UUID getOwningCtlrId() {
		return owningCtlrId;
	}
	
	public void setOwningCtlrId(UUID ctlrId) {
		owningCtlrId = ctlrId;
	}
	
	/**
	 * Two ControlledItems are equal if they have the same id (UUID). They may be different classes.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ControlledItem) {
			ControlledItem item = (ControlledItem) obj;
			// Equality ignores the concrete class and the sort values, so items of different
			// classes that share an id are equal.
			return getId().equals(item.getId());
		}

		return false;
	}
	
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * This duplicates ControlledItemComparator.compare; any change to one ordering must be made in
	 * both, or TreeSet order and compareTo will disagree.
	 */
	public int compareTo(Object arg0) {
		int comp = 0;
		ControlledItem item2 = (ControlledItem) arg0;
		
		// A null argument compares as smaller, so this item is "bigger".
		if (item2 == null)
			return 1; // this is "bigger" 
		
		if(comp == 0) {
			// check base sort values
			long bv1 = getBaseSortValue();
			long bv2 = item2.getBaseSortValue();
			
			comp = bv1 < bv2 ? -1 : (bv1 > bv2 ? 1 : 0); 
		}
		if(comp == 0) {
			// if base sort values are same, check alternate sort values
			long av1 = getAlternateSortValue();
			long av2 = item2.getAlternateSortValue();
			
			comp = av1 < av2 ? -1 : (av1 > av2 ? 1 : 0); 
		}
		if(comp == 0) {
			// if base and alternate sort values are same, check ids
			comp = ControlledItemImpl.nullSafeCompare(getId(), item2.getId());
		}
		
		return comp;		
	}
	
	/**
	 * Parameter types are {@link Comparable} so we can do a null-safe comparisson -- null comes before
	 * non-null on the theory that null means "unset" -- which is pretty much always less than anything.
	 */
	public static int nullSafeCompare(Comparable s, Comparable t) {
		if(t == null) {
			return s == null ? 0 : 1;
		}
		else if(s == null) {
			return -1;
		}
		else {
			return s.compareTo(t);
		}
	}
	
	public String toString() {
		return getClass().getName()+":"+getId().toString();
	}
	
	/**
	 * Any failure while printing is caught and its stack trace printed, so dumping never throws.
	 */
	public void dump(PrintStream out, String prefix) {
		try {
			out.println();
			out.println(prefix+"********** Controlled Item *************");
			out.println(prefix+"ID = "+id.toString());
			out.println(prefix+"Class = "+getClass().getName());
			out.println(prefix+"Owning Ctlr ID = "+this.owningCtlrId);
			out.println(prefix+"toString() = "+toString());
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
