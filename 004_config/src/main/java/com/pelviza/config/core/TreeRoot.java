package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * Base for a lazily loaded tree cached behind a soft reference; subclasses supply loading
 * (refreshTree) and sending (setData).
 */
public abstract class TreeRoot {

	// use soft references to free the tree data structure in case of low memory conditions
	private SoftReference<KvpNode> rootRef;

	private Object owningInstance;
	
	public Object getOwningInstance() {
		return owningInstance;
	}

	public void setOwningInstance(Object owningInstance) {
		this.owningInstance = owningInstance;
	}
	
	public TreeRoot() {
		
	}
	
	public TreeRoot(Object owner) {
		setOwningInstance(owner);
	}
	
	public void setTree(KvpNode newTree) throws DeviceValidationException, DeviceCommandException {
		// make sure the local tree is loaded before sending
		getTree();
		
		setData(newTree);
	}
	
	public abstract void setData(KvpNode newTree) throws DeviceValidationException, DeviceCommandException;
	 
	/**
	 * Never returns null: a cleared or missing root is replaced with an empty node, which is not
	 * reloaded from the devices.
	 */
	public KvpNode getRoot() {
		KvpNode root = null;
		
		if( rootRef != null ) root = rootRef.get();
		
		if( root == null ) {
			root = new KvpNode();
			setRoot(root);
		}
		
		return root;
	}

	public void setRoot(KvpNode newRoot) {
		rootRef = new SoftReference<KvpNode>(newRoot);
	}
	
	public boolean hasData() {
		KvpNode root = null;
		
		if( rootRef != null ) root = rootRef.get();
		
		// False after clear() or after the soft reference was collected.
		return root != null;
	}
	
	public KvpNode getCopy() throws DeviceCommandException {
		return (KvpNode) getTree().copy();
	}
	
	public KvpNode getTree() throws DeviceCommandException {
		// if we have no tree data, perform an auto-refresh
		if( !hasData() ) {
			try {
				refreshTree(false);
			} catch( DeviceCommandException dce ) {
				// log the unavailable device and pass the exception on
				SystemLog.log("DeviceNotAvailable", new Serializable[] { getOwningInstance().toString() }, dce);
				throw dce;
			}
		}
		
		return getRoot();
	}
	
	public abstract void refreshTree(boolean force) throws DeviceCommandException;
	
	/**
	 * Drops the cached tree so the next getTree queries the devices again.
	 */
	public void clear() {
		setRoot(null);
	}
	
	/**
	 * Only trees already loaded take the merge; an unloaded one is left to load fresh, and its
	 * changed flags are cleared so no event fires.
	 */
	protected void mergeNode(KvpNode newNode) {
		if( hasData() ) {
			KvpNode localRoot = getRoot();
			localRoot.merge(newNode, false);
			localRoot.resetChanged();
		}
	}
}
