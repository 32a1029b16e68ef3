package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

/**
 * Tree holding the state data of a ZigBee node.
 */
public class ZigbeeStateTree extends TreeRoot
{
    public ZigbeeStateTree(ZigbeeNode owningInstance)
    {
        super(owningInstance);
    }
    
    /**
     * Override in order to handle special processing with device_registry.
     * An existing device_registry that differs from the new one is replaced
     * rather than merged, and its "changed" flag is not reported.
     */
    @Override
    public void setTree(KvpNode node) 
        throws DeviceValidationException, DeviceCommandException
    {
        // The base class stores the incoming tree first; the merge below then works against the
        // root it returns.
        super.setTree(node);
        
        KvpNode existing = getRoot();
        
        KvpNode cur_deviceRegistry = existing.getChild("device_registry"); 
        KvpNode new_deviceRegistry = node.getChild("device_registry");

        // This flag is set but never read; event firing depends only on hasChanged.
        boolean fireEvent = false;
        
        // A registry that is only present in the old tree is kept, since a null new registry never
        // triggers removal.
        if ((cur_deviceRegistry == null && new_deviceRegistry != null) || 
            (cur_deviceRegistry != null && new_deviceRegistry != null &&
             !cur_deviceRegistry.equals(new_deviceRegistry)))
        {
            // internal device registry changed or doesn't exist
            fireEvent = true;
            
            // remove device registry subtree if node 
            // already contains one
            if (cur_deviceRegistry != null)
                existing.removeChild("device_registry");
        }
        
        // The false argument is passed through to merge as given; refreshTree calls the
        // one-argument form instead.
        existing.merge(node, false);

        // now correct device registry "changed" flag
        cur_deviceRegistry = existing.getChild("device_registry");
        // Clearing the registry's flag stops a registry-only difference from raising the node
        // changed event below.
        if (cur_deviceRegistry != null)
            cur_deviceRegistry.resetChanged();
        
        ZigbeeNode theNode = (ZigbeeNode)getOwningInstance();

        if (existing.hasChanged())
        {
            // fire node changed event if necessary
            ZigbeeManager zMgr = Connectware.getConnectware().getZigbeeManager();
            zMgr.fireNodeChanged(new ZigbeeEvent(theNode.getOwningNetwork(),theNode));
            
            // Flags are cleared after firing so the same differences are not reported again on the
            // next call.
            existing.resetChanged();
        }
    }   
    
    /**
     * Get the current state data from the physical ZigBee node.  Cache 
     * the node's state locally in this tree.
     */
    @Override
    public void refreshTree(boolean includeGroups) throws DeviceCommandException
    {
        // An empty KvpNode is passed as the group filter, which this overload does not read.
        refreshTree(new KvpNode(), includeGroups);
    }

    /**
     * Get the current state data from the physical ZigBee node.  Cache
     * the node's state locally in this tree.
     */
    public void refreshTree(KvpNode groupFilter, boolean includeGroups) throws DeviceCommandException
    {
        ZigbeeManager zMgr = Connectware.getConnectware().getZigbeeManager();
        ZigbeeNode theNode = (ZigbeeNode)getOwningInstance();
        KvpNode data = zMgr.queryState(theNode.getOwningNetwork(), theNode,
            includeGroups);
        
        boolean guaranteeEventFire = false;
        KvpNode existing = getRoot();
        
        // If there is no data in the current cache or in the reported data,
        // then no new groups may get added.  In this case we will force
        // firing the 'node changed' event 
        if ((existing.getAllGroups().size() == 0) || (data.getAllGroups().size() == 0))
        {
            guaranteeEventFire = true;
        }
        
        KvpNode cur_deviceRegistry = existing.getChild("device_registry"); 
        KvpNode new_deviceRegistry = data.getChild("device_registry");

        boolean fireEvent = false;
        
        if ((cur_deviceRegistry == null && new_deviceRegistry != null) || 
            (cur_deviceRegistry != null && new_deviceRegistry != null && 
             !cur_deviceRegistry.equals(new_deviceRegistry)))
        {
            // internal device registry changed or doesn't exist
            fireEvent = true;
            
            // remove device registry subtree if node 
            // already contains one
            if (cur_deviceRegistry != null)
                existing.removeChild("device_registry");
        }

        // Unlike setTree, this uses the single-argument merge of the queried data.
        existing.merge(data);
        
        // now correct device registry "changed" flag
        cur_deviceRegistry = existing.getChild("device_registry");
        if (cur_deviceRegistry != null)
            cur_deviceRegistry.resetChanged();
        
        // The event fires at most once per refresh, and the change flags are always cleared when
        // it does.
        if (guaranteeEventFire || existing.hasChanged())
        {
            // fire node changed event
            zMgr.fireNodeChanged(new ZigbeeEvent(theNode.getOwningNetwork(), theNode));
            
            existing.resetChanged();
        }
    }
    
    /**
     * Send the state information represented by this tree to the device
     */
    @Override
    public void setData(KvpNode data) 
        throws DeviceValidationException, DeviceCommandException
    {
        // Data with no changed fields is never sent to the device.
        if (!data.hasChanged())
        {
            SystemLog.debug("ZigbeeStateTree.setState - no changed fields...ignoring request");
            return;
        }

        ZigbeeManager zMgr = Connectware.getConnectware().getZigbeeManager();
        ZigbeeNode theNode = (ZigbeeNode)getOwningInstance();
        // Only the device is written here; the cached tree is not updated by this call.
        zMgr.setState(theNode.getOwningNetwork(), theNode, data);
    }
}
