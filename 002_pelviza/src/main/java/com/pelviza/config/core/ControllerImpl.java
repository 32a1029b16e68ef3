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
 * Provides an implementation of a <i>controller</i> (collection) of other elements.&nbsp;
 * It handles all of the details of inserting, removing, checking for sorted order, and 
 * loading/saving the collection.
 *
 */
@SuppressWarnings ("unchecked")
public class ControllerImpl extends ControlledItemImpl implements Controller {

	private static final long serialVersionUID = -5016223072897873237L;

	// the unique identifier for this item
	UUID	id;
	
	// the last used count of added elements, used for the alternate sort value
	// order.
	private transient long		nextElementCount = 0;
	
	// Handles the default sort order
	private transient ControlledItemComparator 	defaultComparator;
	
	// Handles the collection of elements that this bean contains
	protected transient Collection		itemCollection;
	
	// name of the file this controller is saved under, or null if it isn't saved
	protected transient String			persistanceFileName;
	
	// map of the controlled items, used to speed lookups
	protected transient Map 			itemMap;
		
	// table of membership listeners being notified of changes in the collection
	protected transient ControllerMembershipSupport membershipListener;
	
	// active state given to items as they are added to this controller
	protected transient boolean 		isActive;
		
	/**
	 * Creates a controller with the default sort order specified on time created
	 */
	public ControllerImpl() {
		this(new ControlledItemComparator());
	}
	
	/**
	 * Creates a controller with an alternate sort order
	 * @param comparator the comparator to be used to sort the elements within this item
	 */
	public ControllerImpl(ControlledItemComparator comparator) {
		defaultComparator = comparator;
		itemMap = new HashMap();
		itemCollection = new TreeSet(defaultComparator);
		membershipListener = new ControllerMembershipSupport(this);
	}
	
	/**
	 * Rebuild the into this controller from the passed object stream
	 */
	private void readObject(ObjectInputStream s) 
		throws IOException, ClassNotFoundException {
		SystemLog.debug("Started reading in the contents of controller ");
		// skip the stored version
		s.readInt();
		// The stored version int is read and discarded before defaultReadObject, matching
		// writeObject, which writes it first; the read order here must stay exactly the write
		// order there or every following field is misread.
		s.defaultReadObject ();
		nextElementCount = s.readLong();
		defaultComparator = (ControlledItemComparator)s.readObject();
		itemCollection = (Collection)s.readObject();
		
		// re-link the map of items to ensure they are in sync
		itemMap = new HashMap();
		for (ControlledItem item : (Collection<ControlledItem>)itemCollection)
			itemMap.put(item.getId(), item);
		
		// and tie the listener
		membershipListener = new ControllerMembershipSupport(this);
		SystemLog.debug("Finished reading in the contents of controller " + toString());
	}
	
	/**
	 * Save the data within this controller out to the passed object stream
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		SystemLog.debug("Started writing out the contents of controller " + 
				toString());
		// Write order is version int, default fields, element count, comparator, then the
		// collection; readObject depends on this exact sequence.
		s.writeInt(VersionManager.getTargetVersion());
		s.defaultWriteObject ();
		s.writeLong(nextElementCount);
		s.writeObject(defaultComparator);
				
		s.writeObject(itemCollection);
	}
	
	/**
	 * @return the unique identifier for this item in the system
	 */
	public UUID getId() {
		return super.getId();
	}
		
	/**
	 * Set whether or not this controller and each item it controls are active or not
	 * @param active if true the system will monitor this controller, otherwise it won't
	 */
	public void setActive(boolean active) throws Exception {
		super.setActive(active);
		isActive = active;
		// Each item is set on its own; a failure on one is logged and the rest are still updated.
		for(Iterator iter = itemCollection.iterator(); iter.hasNext();)
			try {((ControlledItem)iter.next()).setActive(active);}catch(Exception e){SystemLog.log(e);}
	}
	
	/**
	 * @return the comparator that is being used to sort the elements in this item
	 */
	public ControlledItemComparator getDefaultComparator() {
		return defaultComparator;
	}
	
	/**
	 * Sets the comparator that is used to sort the elements in this item
	 */
	public void setDefaultComparator(ControlledItemComparator comparator) {
		defaultComparator = comparator;
		resort();
	}
	
	/**
	 * Re-sorts the elements in the collection.  This needs to be called anytime
	 * the sort order could have changed, such as if the default comparator is reset, 
	 * or if a listener on this collection of items changes one of their properties
	 * in a way which alters the sort order of this collection.
	 */
	public void resort() {
		// TODO: Look for a more generic way to quick re-sort the collection, as this
		// will always resort the list.
		Collection temp = itemCollection;
		// A TreeSet keeps the order fixed at insertion, so a changed comparator or changed item
		// properties only take effect by copying everything into a new set.
		itemCollection = new TreeSet(defaultComparator);
		// Copying through a list first means the new set reads from a snapshot; items the new
		// comparator treats as equal collapse to one entry.
		itemCollection.addAll(new ArrayList(temp));
		save();
		membershipListener.fireItemsResorted();
	}
		
	/**
	 * Adds an item to the collection
	 * @param item the item to add to this container
	 */
	public synchronized void add(ControlledItem item) throws Exception {
		try {
			// remove it if it already exists
			ControlledItem oldItem = get(item.getId());
			if (oldItem != null)
				remove(oldItem);
			
			// set the sort methods
			item.setBaseSortValue(Calendar.getInstance().getTime().getTime());
			item.setAlternateSortValue(nextElementCount++);
			item.setOwningCtlrId(getId());
			
			// add the item to the collection
			itemCollection.add(item);
			itemMap.put(item.getId(), item);
			save();
			
			// notify the listeners and set the item's active state
			int index = getElements().indexOf(item);
			membershipListener.fireItemsAdded(item, index);
			// The item is made active only after it is stored and announced, and it takes this
			// controller's isActive flag, the one set through setActive.
			item.setActive(isActive);
		}catch(Exception e) {
			SystemLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Removes an item from the collection
	 * @param item the item to remove from this container
	 */
	public synchronized void remove(ControlledItem item) throws Exception {
		// The index must be read before removal; afterwards indexOf returns -1.
		int index = getElements().indexOf(item);
		
		// first turn this item off
		item.setActive(false);
		
		// remove it from the collection
		itemCollection.remove(item);
		itemMap.remove(item.getId());
		item.setOwningCtlrId(null);
		save();
		
		// notify the listeners
		membershipListener.fireItemsRemoved(item, index);
	}
	
	/**
	 * Removes all of the items from the collection
	 */
	public synchronized void removeAll() throws Exception {
		// Items are copied out of the map before clearing so each one can still be deactivated and
		// detached, and listeners get the full list.
		Collection items = new ArrayList(itemMap.values());
		itemCollection.clear();
		itemMap.clear();
		
		// turn each off then clear the owning ids
		for (ControlledItem item : (Collection<ControlledItem>)items) {
			item.setActive(false);
			item.setOwningCtlrId(null);
		}
		
		// and save the collection as empty
		save();
		membershipListener.fireItemsRemoved(items);
	}
	
	/**
	 * Returns the specific instance in the container for the passed id or null<br>
	 * if it isn't in this container
	 * @param id the id to lookup
	 * @return the instance that matches id
	 */
	public synchronized ControlledItem get(Object id) {
		return (ControlledItem)itemMap.get(id);
	}
	
	/**
	 * @see com.pelviza.config.core.Controller#contains(com.pelviza.config.core.ControlledItem)
	 */
	public synchronized boolean contains(ControlledItem item) {
		return itemMap.containsKey(item.getId());
	}
	
	/**
	 * @return an ordered iterator for the elements in this container
	 */
	public synchronized Iterator getIterator() {
		return getElements().iterator();
	}
	
	/**
	 * Returns the element item located at the passed index value, or null if there
	 * is none
	 * @return a specific element in position <code>index</code>
	 */
	public synchronized ControlledItem getElement(int index) {
		// Index refers to comparator order; an index outside 0 to count - 1 gives null instead of
		// an exception.
		Object items[] = itemCollection.toArray();
		if (index >= 0 && index < items.length)
			return (ControlledItem)items[index];
		
		// default
		return null;
	}
	
	/**
	 * @return the elements in defaultComparator order
	 */
	public synchronized List getElements() {
		// A new list is returned each call, so callers may change or sort it without touching the
		// stored order.
		return new ArrayList(itemCollection);
	}
	
	/**
	 * @return a list of elements sorted in the passed comparator order
	 */
	public synchronized List getElements(Comparator sort) {
		List items = getElements();
		// Passing the default comparator itself skips the sort, since the copy is already in that
		// order; an equal but different comparator is still sorted.
		if (sort != defaultComparator )
			Collections.sort(items, sort);
		
		return items;
	}
	
	/**
	 * @return how many items are included in this container
	 */
	public synchronized int getCount() {
		return itemCollection.size();
	}
	
	/**
	 * @return how many elements that match the type <code>type</code>
	 */
	@SuppressWarnings ("unchecked")
	public synchronized int getCount(Class type) {
		int subTotal = 0;
		for (Object item : itemCollection)
			if (type.isInstance(item))
				subTotal++;
		
		return subTotal;
	}
	
	public void setPersistanceFileName(String name) {
		persistanceFileName = name;
	}
		
	/**
	 * Saves this controller out under the defined persistance name, but derived
	 * from the home path of the system
	 */
	public void save() {
		// Without a file name nothing is written, so unsaved controllers change only in memory.
		if (persistanceFileName != null) {
			File f = new File(PathLocater.getDefaultSaveFileName(persistanceFileName));
			
			// next, create the file if it doesn't exist
			try {
				// The controller is serialized before the file is opened, so a failure to serialize
				// or to open the file leaves the saved copy as it was.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream oos = new PersistanceObjectOutputStream(bytes);
				oos.writeObject(this);
				oos.close();
				PathLocater.createPathToFile(f);
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				out.write(bytes.toByteArray());
				out.close();
			}catch(Exception e) {
				// Save failures are logged, not thrown, so add and remove still complete when the
				// file cannot be written.
				SystemLog.log("CtlrSaveError", new Serializable[]{persistanceFileName}, e);
			}
		}
	}

	/**
	 * Saves this controller out to the passed stream so it can be loaded later
	 * @param out the stream to write to
	 */
	public void save(OutputStream out) {
		if (out != null)
			try {
				ObjectOutputStream oos = new PersistanceObjectOutputStream(out);
				// Writing this object runs writeObject above, which writes the whole item
				// collection.
				oos.writeObject(this);
				oos.flush();
				oos.close();
			}catch(Exception e) {
				SystemLog.log("CtlrSaveError", new Serializable[]{persistanceFileName}, e);
			}
	}
	

	/**
	 * static loader that loads a defined saved collection
	 * @param persistanceFileName the bean name to try and load from.
	 * @return a loaded Controller object if it exists in the file system
	 */
	public static Controller load(String persistanceFileName) {
		// Load returns null when the name is null, the file is missing, or reading fails; callers
		// must handle all three the same way.
		if (persistanceFileName != null) {
			File f = new File(PathLocater.getDefaultSaveFileName(persistanceFileName));
			if (f.exists()) {
				try {
					FileInputStream fis = new FileInputStream(f);
					ObjectInputStream ois = new PersistanceObjectInputStream(fis);
					// The restored controller's persistance file name and active flag are
					// transient, so they start unset after loading.
					ControllerImpl val = (ControllerImpl)ois.readObject();
					ois.close();
					return val;
				}catch(Exception e) {
					SystemLog.log("CtlrLoadError", new Serializable[]{persistanceFileName}, e);
					return null;
				}
			}
		}
		
		return null;
	}
		
	/**
	 * Handles setting up the membership listener if needed
	 * @see com.pelviza.config.core.Controller#addControllerMembershipListener(com.pelviza.config.core.ControllerMembershipListener)
	 */
	public void addControllerMembershipListener(ControllerMembershipListener l) {
		membershipListener.addControllerMembershipListener(l);
	}

	/**
	 * Handles removing the membership listener if needed
	 * @see com.pelviza.config.core.Controller#removeControllerMembershipListener(com.pelviza.config.core.ControllerMembershipListener)
	 */
	public void removeControllerMembershipListener(ControllerMembershipListener l) {
		membershipListener.removeControllerMembershipListener(l);
	}



	public void dump(PrintStream out, String prefix) {
		super.dump(out, prefix);
		out.println(prefix + "Items controlled by this item are:");
		for (Iterator iter = getIterator(); iter.hasNext();) {
			ControlledItem item = (ControlledItem)iter.next();
			item.dump(out, prefix + "   ");
		}
	}
	
}
