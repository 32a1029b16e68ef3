package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * Holds a lazily loaded tree through a soft reference, so the garbage collector may clear the tree
 * when memory is low, and the next getTree then reloads it from the device.
 */
public abstract class TreeRoot
{

    private Object owningInstance;
    /** Reference to the root node. */
    private SoftReference<KvpNode> rootRef;

    /**
     * Gets the owning instance for this tree root.
     * @return
     */
    public Object getOwningInstance()
    {
        return owningInstance;
    }

    /**
     * Sets the owning instance for this tree root.
     * @param instance
     */
    public void setOwningInstance(Object instance)
    {
        this.owningInstance = instance;
    }
    
    /** Empty Constructor */
    public TreeRoot()
    {
        super();
    }

    
    /**
     * Constructor.
     * @param instance
     */
    public TreeRoot(Object instance)
    {
        setOwningInstance(instance);
    }

    
    /**
     * Sets the root tree encapsulated in this item.  Internally, it will call {@link #setData(KvpNode)}.
     * On getTree, the new item will be returned.
     * @param value
     * @throws DeviceValidationException
     * @throws DeviceCommandException
     */
    public void setTree(KvpNode value) throws DeviceValidationException, DeviceCommandException
    {
        // getTree ensures the tree is loaded before setData sends the changes, so subclasses can
        // merge into an existing root.
        getTree();
        setData(value);
    }

    /**
     * Sets the root tree encapsulated in this item.
     * @param value
     * @throws DeviceValidationException
     * @throws DeviceCommandException
     */
    public abstract void setData(KvpNode value) throws DeviceValidationException, DeviceCommandException;

    /**
     * Returns the root tree encapsulated in this item.
     * @return
     */
    public KvpNode getRoot()
    {
        KvpNode root = null;
        
        if (rootRef != null)
        {
            root = rootRef.get();
        }
        return root;
    }

    /**
     * Sets the root tree encapsulated in this item.
     * @param root
     */
    public void setRoot(KvpNode root)
    {
        // Passing null still creates a reference; hasData then reports false because get returns
        // null.
        rootRef = new SoftReference<KvpNode>(root);
    }

    /**
     * Tells whether this does have data or not.
     * @return
     */
    public boolean hasData()
    {
      return (getRoot()!=null);
    }
    
    /**
     * Returns a copy from getTree()
     * @return
     * @throws DeviceCommandException 
     */
    public KvpNode getCopy() throws DeviceCommandException
    {
        // This may trigger a device refresh first, if the tree is not loaded.
        return (KvpNode)getTree().copy();
    }

    /**
     * Returns the tree in this root.  If the tree has not been initialized yet,
     * it will send a refreshTree() command to initialize the tree.
     * @return
     * @throws DeviceCommandException
     */
    public KvpNode getTree() throws DeviceCommandException
    {
        if (!hasData())
        {
            try
            {
                refreshTree(false);
            }
            catch (DeviceCommandException dce)
            {
                // getOwningInstance may be null here, so it is logged through String.valueOf
                // before the command exception is rethrown.
                SystemLog.log("DeviceNotAvailable", new Serializable[] { String.valueOf(getOwningInstance()) }, dce);
                throw dce;
            }
        }
        // The root is read again here, and it can still be null if the reference was cleared in
        // the meantime.
        return getRoot();
    }

    /**
     * Clears the tree root. Upon next call to {@link #getTree()}, a refreshTree() call will be
     * made to the device to initialize the data. 
     */
    public void clear()
    {
        setRoot(null);
    }
    
    /**
     * Refreshes the tree for this item.
     * @param getLatest
     * @throws DeviceCommandException 
     */
    public abstract void refreshTree(boolean getLatest) throws DeviceCommandException;

    /**
     * Data is merged only into a tree that is already loaded, and the change flags are then
     * cleared so that the merge does not fire later change notifications.
     */
    protected void mergeNode(KvpNode node)
    {
      if(hasData())
      {
        getRoot().merge(node, false);
        getRoot().resetChanged();
      }
    }
}
