package com.pelviza.config.core;

import com.pelviza.config.util.UUID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

/**
 * Superclass for easily creating controlled item Subclasses. This has implementations for
 * things like get/set of Ids and such.
 *
 * @see ControlledItem
 */
public abstract class ControlledItemImpl implements ControlledItem {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5359817077571116226L;

    /**
     * Unique identity of the item; equals, hashCode and the last tie-break in compareTo all rest
     * on it.
     */
    UUID id;

    /**
     * Primary value used for sorting.
     */
    long baseSortValue = Long.MAX_VALUE;

    /**
     * Secondary value used for sorting when the base sort values are equal.
     */
    long alternateSortValue = Long.MAX_VALUE;

    /**
     * Whether this item is active.
     */
    boolean active = false;

    /**
     * The ID of the controller that owns this item.
     */
    UUID owningCtlrId = null;


    /**
     * Constructor with empty parameters
     */
    protected ControlledItemImpl() {
        // Passing null makes the other constructor generate a fresh id, so every item built this
        // way gets its own identity.
        this(null);
    }

    /**
     * Constructor with parameters
     *
     * @param id Id to assign to this object. Pass null to have one generated.
     */
    protected ControlledItemImpl(UUID id) {
        if (id == null) {
            this.id = new UUID();
        } else {
            this.id = id;
        }
    }


    /**
     * Handle the deserialization
     * @param ois ObjectInputStream
     * @throws IOException IOException
     * @throws ClassNotFoundException ClassNotFoundException 
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

        // Read the version (not used)
        ois.readInt();
        // Read the data
        ois.defaultReadObject();

    }


    /**
     * Handle the serialization
     * @param out ObjectOutputStream
     * @throws IOException IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // write the version
        out.writeInt(VersionManager.getTargetVersion());
        // Write the data
        out.defaultWriteObject();
    }


    /**
     * Get the globally unique ID for this item.
     */
    public UUID getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    public long getBaseSortValue() {
        return baseSortValue;
    }

    /**
     * {@inheritDoc}
     */
    public void setBaseSortValue(long value) {
        baseSortValue = value;
    }

    /**
     * {@inheritDoc}
     */
    public void setAlternateSortValue(long value) {
        alternateSortValue = value;
    }

    /**
     * {@inheritDoc}
     */
    public long getAlternateSortValue() {
        return alternateSortValue;
    }

    /**
     * {@inheritDoc}
     */
    public void setActive(boolean newActive) throws Exception {
        active = newActive;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isActive() {
        return active;
    }

    /**
     * {@inheritDoc}
     */
    public UUID getOwningCtlrId() {
        return owningCtlrId;
    }

    /**
     * {@inheritDoc}
     */
    public void setOwningCtlrId(UUID newOwningCtlrId) {
        this.owningCtlrId = newOwningCtlrId;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {

        // Two items are equal whenever their ids match, whatever their sort values or active
        // state; anything that is not a ControlledItem is never equal.
        boolean rval = false;

        if (obj instanceof ControlledItem) {
            rval = getId().equals(((ControlledItem) obj).getId());
        }
        return rval;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Hashes by id only, which matches equals; changing the id while the item sits in a hash
        // map would lose it.
        return getId().hashCode();
    }


    /**
     * {@inheritDoc}
     */
    public int compareTo(Object o) {

        // A non-ControlledItem argument throws ClassCastException here. A null argument sorts this
        // item after it.
        ControlledItem testItem = (ControlledItem) o;

        // Compare to each of the two types to determine the proper sort order.
        final int rval;
        if (testItem == null) {
            rval = 1;
        } else {
            int base_tmp;
            // Compared with less-than and greater-than instead of subtraction, because subtracting
            // two longs near Long.MAX_VALUE could overflow and flip the sign.
            long baseSort = getBaseSortValue();
            long testBaseSort = testItem.getBaseSortValue();
            if (baseSort < testBaseSort) {
                base_tmp = -1;
            } else if (baseSort > testBaseSort) {
                base_tmp = 1;
            } else {
                base_tmp = 0;
            }

            // Items added by a controller in the same millisecond share a base value, so the
            // alternate value (an add counter) decides between them.
            if (0 == base_tmp) {
                //we need to sort via the alt sort value instead.
                baseSort = getAlternateSortValue();
                testBaseSort = testItem.getAlternateSortValue();
                if (baseSort < testBaseSort) {
                    base_tmp = -1;
                } else if (baseSort > testBaseSort) {
                    base_tmp = 1;
                } else {
                    base_tmp = 0;
                }
            }

            // The id tie-break keeps two distinct items from comparing equal, so a TreeSet never
            // drops one as a duplicate.
            if (base_tmp == 0) {
                // The sort values did not result in an ordering
                // so try ensuring ordering by the UUID
                base_tmp = nullSafeCompare(getId(), testItem.getId());
            }
            rval = base_tmp;
        }
        return rval;
    }


    /**
     * This makes null-safe {@link Comparable#compareTo(Object)} comparisons
     * Both NULL means equality, null for either for not null mean the not null one is greater.
     *
     * @param id1
     *            first item to compare
     * @param id2
     *            second item to compare
     *
     * @return 1 if id1 is larger. -1 if id2 is larger, and 0 for equality.
     */
    public static int nullSafeCompare(final Comparable id1, final Comparable id2) {

        int rval = 0;
        // A null sorts before any non-null value; two nulls compare equal.
        if (id2 == null) {
            // if both are null then the result is equal otherwise 1
            if (id1 != null) {
                rval = 1;
            }
        } else if (id1 == null) {
            rval = -1;
        } else {
            rval = id1.compareTo(id2);
        }
        return rval;
    }



    /**
     * Override to simply return the name of the class with the id info
     */
    public String toString() {
        // Uses getId(), so subclasses that override it show their own id here.
        return getClass().getName() + ":" + getId().toString();
    }


    /**
     * {@inheritDoc}
     */
    public void dump(PrintStream out, String indent) {

        // Any failure while printing is only reported, so one bad item cannot stop a dump of a
        // whole tree.
        try {
            out.println();
            out.println(indent + "********** Controlled Item *************");
            out.println(indent + "ID = " + id.toString());
            out.println(indent + "Class = " + this.getClass().getName());
            out.println(indent + "Owning Ctlr ID = " + owningCtlrId);
            out.println(indent + "toString() = " + this.toString());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
