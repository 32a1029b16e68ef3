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
 * <b>A generic, reusable Controller implementation</b> Clients should use this
 * class or subclass it rather than implementing the Controller interface unless
 * there is some <B>really compelling</B> reason to have alternative
 * implementation.
 * 
 * <p>
 * The actual populated elements within a Controller are kept in a
 * {@link Collection} (specifically a TreeSet).
 * 
 */
public class ControllerImpl extends ControlledItemImpl implements Controller {
	private static final long serialVersionUID = -5016223072897873237L;
	
	/**
	 * This field hides ControlledItemImpl.id; getId below returns the inherited id, and the
	 * constructors never assign this one.
	 */
	UUID id; // immutable id

	// automatically set on add and incremented so can keep track of how many
	// have actually been added
	private transient long nextElementCount = 0; 
	/**
	 * Transient, yet still saved: writeObject writes these fields by hand after
	 * defaultWriteObject, and readObject reads them back in the same order.
	 */
	private transient ControlledItemComparator defaultComparator;
	
	/**
	 * Collection of the actual elements. Clients may add elements directly to
	 * this rather than using the add methods. Any client doing this will
	 * have to handle notification on its own, and resort manually so that the
	 * collection is in the correct order.
	 */
	protected transient Collection itemCollection; // do not initialize!!! handle in constructor
	protected transient String persistanceFileName;
	
	protected transient Map itemMap; // identity map keyed to UUID id -- do not initialize!!! handle in constructor
	
	protected transient ControllerMembershipSupport membershipListener; // membership listener support -- do not initialize!!! handle in constructor
	
	protected transient boolean isActive;

	public ControllerImpl() {
		this(new ControlledItemComparator());
	}
	
	public ControllerImpl(ControlledItemComparator comp) {
		defaultComparator = comp;
		itemMap = new HashMap();
		// The TreeSet ordering decides membership: two items the comparator calls equal occupy one
		// slot, so sort values plus id must stay unique.
		itemCollection = new TreeSet(defaultComparator); 
		membershipListener = new ControllerMembershipSupport(this);
	}

	// ====================================================
	// METHODS FOR ENSURING CONTROLLER IS I/O SAFE
	// ====================================================
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		SystemLog.debug("Started reading in the contents of controller ");

		// skip the version written by writeObject
		in.readInt();

		in.defaultReadObject();
		// The read order (count, comparator, collection) must match the write order in writeObject
		// exactly.
		nextElementCount = in.readLong();
		defaultComparator = (ControlledItemComparator)in.readObject();
		
		// populate the collection first
		itemCollection = (Collection)in.readObject();
		
		// now populate the transient itemMap with the existing elements
		itemMap = new HashMap();
		Iterator i = itemCollection.iterator();
		while(i.hasNext()) {
			ControlledItem item = (ControlledItem)i.next();
			itemMap.put(item.getId(), item);
		}
		
		// Listeners are not persisted; a loaded controller starts with none registered.
		membershipListener = new ControllerMembershipSupport(this); // do not read it in; create a new empty one
		SystemLog.debug("Finished reading in the contents of controller " + toString());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		SystemLog.debug("Started writing out the contents of controller " + toString());
		
		out.writeInt(VersionManager.getTargetVersion());
		out.defaultWriteObject();
		
		out.writeLong(nextElementCount);
		out.writeObject(defaultComparator);
		out.writeObject(itemCollection);
	}

	// ====================================================
	// PROPERTIES
	// ====================================================

	/**
	 * {@inheritDoc}
	 */
	public UUID getId() {
		return super.getId();
	}

	/**
	 * Set active status to supplied value and set the active status of all
	 * controlled items accordingly.
	 */
	public void setActive(boolean isActive) throws Exception {
		// The parent's own flag is set first; a child that throws is logged and skipped, so the
		// remaining children are still updated.
		super.setActive(isActive);
		this.isActive = isActive;
		
		// Warning: this can be extremely expensive when there
		// are 1000s of element in this controller.
		Iterator i = itemCollection.iterator();
		while(i.hasNext()) {
			try {
				ControlledItem item = (ControlledItem)i.next();
				item.setActive(isActive);
			}
			catch(Exception ex) {
				SystemLog.log(ex);
			}
		}
	}
	
	// ====================================================
	// SORTING
	// ====================================================

	public ControlledItemComparator getDefaultComparator() {
		return defaultComparator;
	}

	public synchronized void setDefaultComparator(ControlledItemComparator c) {
		defaultComparator = c;
		resort();
	}
	
	public synchronized void resort() {
		// flush and rebuild a tree set using the current default comparator
		Collection oldCollection = itemCollection;
		// Rebuilding is required because a TreeSet never reorders items whose sort values changed
		// after insertion.
		itemCollection = new TreeSet(defaultComparator); // this is a collection sorted in the default order
		// The old items are copied into a list before insertion, so the new set is filled from a
		// snapshot rather than from the live collection.
		itemCollection.addAll(new ArrayList(oldCollection));
		
		save(); // auto-save on change
		
		membershipListener.fireItemsResorted();
	}
	
	// ====================================================
	// MEMBERS
	// ====================================================
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized void add(ControlledItem item) throws Exception {
		try {
			// if it already exists then remove it prior
			// to adding it
			ControlledItem oldItem = get(item.getId());
			if (oldItem != null) {
				remove(oldItem);
			}
			
			// now add it
			item.setBaseSortValue(Calendar.getInstance().getTime().getTime()); 
			// The counter breaks ties between items added within the same millisecond, e.g. two
			// adds at time T get alternate values 7 and 8.
			item.setAlternateSortValue(nextElementCount ++);
			item.setOwningCtlrId(getId());
			itemCollection.add(item);
			
			itemMap.put(item.getId(), item); // add to itemMap -- for faster lookups
			
			save(); // auto-save on change
			
			// The position comes from a full copy of the sorted set, O(n) per add.
			int index = getElements().indexOf(item);
			membershipListener.fireItemsAdded(item, index);
			
			// Activation comes last, after listeners have seen the item.
			item.setActive(isActive); // semantics -- child takes on parent's active becuz in parent
		}
		catch(Exception ex) {
			SystemLog.log(ex);
			throw ex;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void remove(ControlledItem item) throws Exception {
		// The index must be captured before removal, while the item is still in the sorted
		// collection; it is -1 if the item is absent.
		int index = getElements().indexOf(item);
		item.setActive(false);
		itemCollection.remove(item);
		itemMap.remove(item.getId());
		item.setOwningCtlrId(null);
		
		save(); // auto-save on change
		
		membershipListener.fireItemsRemoved(item, index);
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void removeAll() throws Exception {
		// copy the items before the map is cleared
		Collection items = new ArrayList(itemMap.values());
		itemCollection.clear();
		itemMap.clear();
		
		for(Iterator i = items.iterator(); i.hasNext();) {
			ControlledItem item = (ControlledItem)i.next();
			item.setActive(false);
			item.setOwningCtlrId(null);
		}
		
		save(); // auto-save on change
		
		membershipListener.fireItemsRemoved(items);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized ControlledItem get(Object id) {
		return (ControlledItem)itemMap.get(id);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized boolean contains(ControlledItem item) {
		return itemMap.containsKey(item.getId());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized Iterator getIterator() {
		return getElements().iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized ControlledItem getElement(int index) {
		// O(n)
		Object [] items = itemCollection.toArray();
		// Out-of-range indexes return null instead of throwing.
		if(index < 0 || index >= items.length) {
			return null;
		}

		ControlledItem item = (ControlledItem)items[index];

		return item;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized List getElements() {
		// O(n)
		return new ArrayList(itemCollection);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized List getElements(Comparator comp) {
		List list = getElements();
		// Compared by identity: only the very same comparator instance skips sorting, while an
		// equivalent one still sorts.
		if (comp != defaultComparator) {
			Collections.sort(list, comp);
		}
		return list;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public synchronized int getCount() {
		return itemCollection.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized int getCount(Class cls) {
		int count = 0;
		for (Iterator iter = itemCollection.iterator(); iter.hasNext();) {
			Object item = iter.next();
			if (cls.isInstance(item)) {
				count++;
			}
		}
		return count;
	}

	public void setPersistanceFileName(String persistanceFileName) {
		this.persistanceFileName = persistanceFileName;
	}
	
	/**
	 * <p>Saves this instance to the file determined by 
	 * {@link #setPersistanceFileName(String)}. Nothing is saved if no file name is set.
	 */
	public void save() {
		// Without a file name, save() does nothing, so the automatic saves in add, remove and
		// resort are skipped.
		if (persistanceFileName != null) {
			File file = new File(PathLocater.getDefaultSaveFileName(persistanceFileName));
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream ostream = new PersistanceObjectOutputStream(bytes);
				ostream.writeObject(this);
				ostream.close();
				PathLocater.createPathToFile(file);
				file.createNewFile(); // create the file
				FileOutputStream fileOut = new FileOutputStream(file);
				fileOut.write(bytes.toByteArray());
				fileOut.close();
			}
			catch (Exception ex) {
				SystemLog.log("CtlrSaveError", new Serializable[] {persistanceFileName}, ex );
			}
		}
	}

	/**
	 * The stream is closed here, including the caller's stream; a null stream is ignored.
	 */
	public void save(OutputStream out) {
		if(out != null) {
			try {
				ObjectOutputStream ostream = new PersistanceObjectOutputStream(out);
				ostream.writeObject(this);
				ostream.flush(); // may or may not be necessary
				ostream.close();
			}
			catch (Exception ex) {
				SystemLog.log("CtlrSaveError", new Serializable[] {persistanceFileName}, ex );
			}
		}
	}

	/**
	 * Returns null when the name is null, when the file is missing, or when reading fails;
	 * failures are logged, not thrown.
	 */
	public static Controller load(String persistanceFileName) {
		if(persistanceFileName != null) {
			File file = new File(PathLocater.getDefaultSaveFileName(persistanceFileName));
			if(file.exists()) {
				try {
					FileInputStream fileInputStream = new FileInputStream(file);
					ObjectInputStream ostream = new PersistanceObjectInputStream(fileInputStream );
					
					// The file must hold a ControllerImpl or a subclass; any other class fails the
					// cast and load returns null.
					ControllerImpl c = (ControllerImpl)ostream.readObject();
					
					ostream.close();
					
					return c;
				}
				catch (Exception ex) {
					SystemLog.log("CtlrLoadError", new Serializable[] {persistanceFileName}, ex );
				}
			}
		}

		return null;
	}
	
	// ====================================================
	// MEMBERSHIP SUPPORT
	// ====================================================
	
	public void addControllerMembershipListener(ControllerMembershipListener listener) {
		membershipListener.addControllerMembershipListener(listener);
	}
	
	public void removeControllerMembershipListener(ControllerMembershipListener listener) {
		membershipListener.removeControllerMembershipListener(listener);
	}
	
	// ====================================================
	// DEBUGGING
	// ====================================================
	
	public void dump(PrintStream out, String prefix) {
		super.dump(out, prefix);
		out.println(prefix+"Items controlled by this item are:");
		Iterator i = getIterator();
		while(i.hasNext()) {
			((ControlledItem)i.next()).dump(out, prefix+"   ");
		}
	}
}
