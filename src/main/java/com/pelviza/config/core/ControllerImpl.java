package com.pelviza.config.core;

import com.pelviza.config.io.PersistanceObjectInputStream;
import com.pelviza.config.io.PersistanceObjectOutputStream;
import com.pelviza.config.util.PathLocater;
import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.UUID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The main <code>Collection</code> class.
 * <p>
 * These hold the various branches of the application. This is a generic container class,
 * that can contain any {@link ControlledItem} object. if needed, the contained items can be
 * sorted.
 * 
 * @see ControlledItem
 */
public class ControllerImpl extends ControlledItemImpl implements Controller {

    /**
     * serial version id
     */
    private static final long serialVersionUID = -5016223072897873237L;

    // ----------------------------------------------------------------------------
    // Private Members
    /**
     * Id number
     */
    UUID id;

    /**
     * Counter for the number of elements. unique id for the elements
     */
    private transient long nextElementCount = 0;

    /**
     * Default comparator that will be used by when returning a set of elements from the
     * controller
     */
    private transient ControlledItemComparator defaultComparator;

    /**
     * The collection that holds the organized mapping of the items.
     */
    protected transient Collection itemCollection;

    /**
     * This is the friendly name for the persistance file
     */
    protected transient String persistanceFileName;

    /**
     * The map for holding the items for this controller object.
     */
    protected transient Map itemMap;

    /**
     * The object that handles event firing to all listeners.
     */
    protected transient ControllerMembershipSupport membershipListener;

    /**
     * Whether this is actively in use.
     */
    protected transient boolean isActive;

    // ----------------------------------------------------------------------------
    // Constructors

    /**
     * Default Constructor
     */
    public ControllerImpl() {
        // Items are kept sorted with the default ControlledItemComparator unless a different
        // comparator is given.
        this(new ControlledItemComparator());
    }

    /**
     * Constructor with parameters
     * 
     * @param comparator
     *            The Comparator that will be used for sorting the items
     */
    public ControllerImpl(ControlledItemComparator comparator) {
        // Set the members based on the parameters
        defaultComparator = comparator;
        // Create the map and initial item collection
        itemMap = new HashMap();
        // Two views of the same items: the TreeSet keeps the sort order, and the map looks items
        // up by id. Every add and remove must update both.
        itemCollection = new TreeSet(defaultComparator);
        membershipListener = new ControllerMembershipSupport(this);
    }

    /**
     * Handle the deserialization
     * 
     * @param ois
     *            ObjectInputStream
     * @throws IOException
     *             IOException
     * @throws ClassNotFoundException
     *             ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

        // The stream order here must match writeObject exactly: version int, default fields,
        // element counter, comparator, then the item collection.
        SystemLog.debug("Started reading in the contents of controller ");

        // First read in the version of the installation file (not used)
        ois.readInt();
        // Read in the rest
        ois.defaultReadObject();

        // Now handle the rest of the data
        nextElementCount = ois.readLong();
        // The comparator is read before the collection, because the TreeSet it orders is rebuilt
        // from the stream.
        defaultComparator = (ControlledItemComparator) ois.readObject();
        // First handle the item collection
        itemCollection = (Collection) ois.readObject();
        // Construct the map (re-create the map)
        itemMap = new HashMap();
        // The id map is not written to the stream; it is rebuilt from the collection so the two
        // stay in step.
        for (Iterator iterator = itemCollection.iterator(); iterator.hasNext();) {
            ControlledItem item = (ControlledItem) iterator.next();
            itemMap.put(item.getId(), item);
        }

        // Create the members that were skipped
        membershipListener = new ControllerMembershipSupport(this);

        SystemLog.debug("Finished reading in the contents of controller " + this.toString());
    }

    /**
     * Handle the serialization
     * 
     * @param out
     *            ObjectOutputStream
     * @throws IOException
     *             IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // Transient members are written by hand after the default fields, in the order readObject
        // reads them.
        SystemLog.debug("Started writing out the contents of controller " + this.toString());

        // write the current version
        out.writeInt(VersionManager.getTargetVersion());
        // Write the data
        out.defaultWriteObject();

        // Now we must handle the members that are skipped
        out.writeLong(nextElementCount);
        out.writeObject(defaultComparator);
        out.writeObject(itemCollection);
    }


    /**
     * Returns the id held by the superclass.
     */
    public UUID getId() {
        return super.getId();
    }

    /**
     * Set the active property of the controller. This causes all of the elements contained within
     * the controller to be set to the same active status. It also sets the state of the controller
     * itself.
     * 
     * @param newActive
     *            The new active state of the controller and contained items
     * @throws Exception
     *             There is a problem and we could not set all of the items to the same status. <br>
     *             <br>
     */
    public void setActive(boolean newActive) throws Exception {

        // Call the super's method
        super.setActive(newActive);
        isActive = newActive;

        // Now, go through all of the items in the controller and set their active status also.
        for (final Iterator itemIter = itemCollection.iterator(); itemIter.hasNext();) {

            // A child that fails to change state is logged and skipped, so the remaining children
            // still get the new state.
            final ControlledItem item = (ControlledItem) itemIter.next();

            // Attempt to set the status. This will cause the setting to carry
            // down through all levels
            try {
                item.setActive(newActive);
            } catch (Exception exception) {
                SystemLog.log(exception);
            }
        }
    }

    public ControlledItemComparator getDefaultComparator() {
        return defaultComparator;
    }

    /**
     * {@inheritDoc}
     */
    public void setDefaultComparator(ControlledItemComparator newDefaultComparator) {
        // Changing the comparator forces a rebuild, because a TreeSet cannot re-order itself under
        // a new comparator.
        defaultComparator = newDefaultComparator;
        resort();
    }


    /**
     * Rebuilds the set under the current comparator, saves it, then notifies listeners. The set is
     * copied first so the new set is filled from a snapshot.
     */
    public void resort() {
        // create a new TreeSet with the new Comparator
        final Collection coll = itemCollection;
        itemCollection = new TreeSet(defaultComparator);
        itemCollection.addAll(new ArrayList(coll));

        this.save();

        // fire an event to inform the listeners that the items were resorted

        membershipListener.fireItemsResorted();
    }

    /**
     * Re-adding an item with a known id replaces the old entry, so the item is moved to the end
     * instead of being stored twice.
     */
    public synchronized void add(final ControlledItem item) throws Exception {

        try {
            // First check if an item with this id is already in the collection
            // In this case, we remove the found item first
            ControlledItem foundItem = get(item.getId());
            // Removing first is required: the TreeSet finds entries by sort value, and those
            // values are about to change.
            if (foundItem != null) {
                remove(foundItem);
            }

            // Calculate the sort value for this new item
            // It should go to the end of the collection. To do this we will use
            // the current time in milliseconds
            final long thisTimeMillis = Calendar.getInstance().getTime().getTime();
            // Stamping the current time puts the new item after earlier items under the default
            // comparator.
            item.setBaseSortValue(thisTimeMillis);
            // The counter breaks ties between items added in the same millisecond. It starts at
            // zero and is restored on load, so the order stays stable.
            item.setAlternateSortValue(nextElementCount++);

            // Uses this controller's getId(), which returns the superclass id.
            item.setOwningCtlrId(this.getId());

            // add to the treeset
            itemCollection.add(item);

            // Add the item to the map for this item.
            itemMap.put(item.getId(), item);

            // Saved before the index lookup and the event, so listeners only see state that has
            // already been written to disk.
            this.save();

            // Calculate the index of this item in element collection
            final int index = this.getElements().indexOf(item);

            // Fire the event to the listeners to inform them of the items
            membershipListener.fireItemsAdded(item, index);

            // Now set the active status for the item based on the active status of this
            // controller.
            item.setActive(isActive);

        } catch (Exception e) {
            // The failure is logged and then rethrown, so callers still see it.
            SystemLog.log(e);
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void remove(ControlledItem item) throws Exception {
        // Get a list of the items before we do a removal to get the index of the given object on
        // this list.
        final int index = this.getElements().indexOf(item);

        // Remove the item from this guy
        item.setActive(false);
        // The TreeSet locates the item through its comparator, so its sort values must not change
        // while it is stored.
        itemCollection.remove(item);
        // Remove the item from the item map
        itemMap.remove(item.getId());

        // And then unset this item's owner
        item.setOwningCtlrId(null);

        // Persists the change and then notifies listeners. The index was taken before removal, so
        // it is the position the item had.
        this.save();

        // Fire the event to the listeners to inform them of the items removed
        membershipListener.fireItemsRemoved(item, index);
    }

    /**
     * Works on a copy of the values because both collections are cleared before the former items
     * are deactivated.
     */
    public synchronized void removeAll() throws Exception {

        // Make a copy of the item map's values.
        Collection items = new ArrayList(itemMap.values());

        // Clear the collections first
        itemCollection.clear();
        // A single event carries all removed items instead of one event per item.
        itemMap.clear();

        // Run through the original collection and perform actions on the items that used
        // to be here.
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            ControlledItem item = (ControlledItem) iter.next();
            item.setActive(false);
            item.setOwningCtlrId(null);
        }

        // Save this data.
        this.save();

        // Fire the event to the listeners to inform them of the items removed
        membershipListener.fireItemsRemoved(items);
    }

    /**
     * Looks up by whatever object is passed; only ids stored as keys by add will match.
     */
    public synchronized ControlledItem get(final Object objectId) {
        return (ControlledItem) itemMap.get(objectId);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized boolean contains(final ControlledItem ci) {
        // Checked by id only, so a different instance with the same id counts as present.
        return itemMap.containsKey(ci.getId());
    }

    /**
     * Iterates over a copy, so changes made during iteration do not reach the live set.
     */
    public synchronized Iterator getIterator() {
        return getElements().iterator();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized ControlledItem getElement(int index) {

        // Copies the whole set on every call, so indexed access costs linear time. An out-of-range
        // index returns null instead of throwing.
        Object[] array = itemCollection.toArray();

        if (index >= 0 && index < array.length) {
            return (ControlledItem) array[index];
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized List getElements() {
        // Returns a new list in comparator order; changing it does not change the controller.
        return new ArrayList(itemCollection);
    }

    /**
     * Get the elements of this object. The result will be a list of the elements, that
     * are sorted using the passed in {@link Comparator}. <br>
     * <br>
     * 
     * @param comparator
     *            The Comparator that will be used to sort the final elements.
     * @see java.util.Collections
     */
    public synchronized List getElements(Comparator comparator) {

        // Get the elements, and sort them using the passed in comparator
        List list = this.getElements();

        // The list is already in default-comparator order, so sorting is skipped when the same
        // comparator instance is passed.
        if (comparator != defaultComparator) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    /**
     * Counts every item, whatever its type.
     */
    public synchronized int getCount() {
        return itemCollection.size();
    }

    /**
     * Get the number of contained objects. This returns the number of the requested type.
     *
     * @param pType
     *            The object type in question.
     *
     * @return The number of elements of the given type.
     */
    public synchronized int getCount(Class pType) {

        int count = 0;

        // Get the iterator of the items for this object.
        for (final Iterator itemIter = itemCollection.iterator(); itemIter.hasNext();) {
            final Object item = itemIter.next();
            // Subclasses of pType are counted too.
            if (pType.isInstance(item)) {
                ++count;
            }
        }

        // return the count
        return count;
    }

    /**
     * {@inheritDoc}
     */
    public void setPersistanceFileName(final String newPersistanceFileName) {
        this.persistanceFileName = newPersistanceFileName;
    }

    /**
     * {@inheritDoc}
     */
    public void save() {
        // With no file name set, saving does nothing, so controllers used only in memory never
        // touch the disk.
        if (persistanceFileName != null) {
            // Get the full path filename
            File saveFile = new File(PathLocater.getDefaultSaveFileName(persistanceFileName));
            try {
                // The controller is serialized before the file is opened, so a failure to serialize
                // or to open the file leaves the saved copy as it was.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream oos = new PersistanceObjectOutputStream(bytes);
                oos.writeObject(this);
                oos.close();
                PathLocater.createPathToFile(saveFile);
                saveFile.createNewFile();
                OutputStream stream = new FileOutputStream(saveFile);
                stream.write(bytes.toByteArray());
                stream.close();
            } catch (Exception e) {
                SystemLog.log("CtlrSaveError", new Serializable[] { persistanceFileName }, e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void save(OutputStream stream) {
        // Serializes the whole controller, items included. Errors are logged and never thrown to
        // the caller.
        if (stream != null) {
            try {
                ObjectOutputStream oos = new PersistanceObjectOutputStream(stream);
                oos.writeObject(this);
                oos.flush();
                oos.close();
            } catch (Exception e) {
                SystemLog.log("CtlrSaveError", new Serializable[] { persistanceFileName }, e);
            }
        }
    }

    /**
     * Given a persistance file name load a controller object.
     * @param persistanceFileName Persistence file name
     * @return A controller object
     */
    public static Controller load(String persistanceFileName) {

        // if we have a friendly name, check to see if it exists
        if (persistanceFileName != null) {
            // Get the full path filename
            File persistanceFile = new File(PathLocater.getDefaultSaveFileName(persistanceFileName));
            // Returns null when the name is null, the file is missing or the read fails; the
            // failure is only logged.
            if (persistanceFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(persistanceFile);
                    ObjectInputStream ois = new PersistanceObjectInputStream(fis);
                    // A file holding some other class throws ClassCastException, which is caught
                    // and logged.
                    ControllerImpl rval = (ControllerImpl) ois.readObject();
                    ois.close();
                    return rval;
                } catch (Exception e) {
                    SystemLog.log("CtlrLoadError", new Serializable[] { persistanceFileName }, e);
                }
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void addControllerMembershipListener(ControllerMembershipListener listener) {
        membershipListener.addControllerMembershipListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeControllerMembershipListener(ControllerMembershipListener listener) {
        membershipListener.removeControllerMembershipListener(listener);
    }

    /**
     * Overwrite the default controlled item dump method
     */
    public void dump(PrintStream out, String indent) {

        // Children are dumped one indent level deeper than this controller.
        super.dump(out, indent);

        out.println(indent + "Items controlled by this item are:");
        // get the iterator of contents and show them as well
        for (final Iterator sectionIter = this.getIterator(); sectionIter.hasNext();) {
            ((ControlledItem) sectionIter.next()).dump(out, indent + "   ");
        }

    }
}
