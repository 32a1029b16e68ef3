/*
 * Keeps a managed entity's device state in step with the device server. It sends query-state and
 * set-state commands for the entity's device list. refreshTree asks queryState for the returned
 * query_state node and merges it into the cached root. It swaps the entity's device registry when
 * the registry is new or differs, fills in a missing device type from device_info/product, and
 * fires a device-state-changed event. setTree runs the superclass setTree and then does the same
 * local merge. Both pass the returned data on to every other device in the list through mergeNode.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

public class StateTree extends ManagedEntityTreeRoot
{
    /**
     * Creates a state tree element.
     * @param entity
     */
    public StateTree(ManagedEntity entity)
    {
        super(entity);
    }
    
    /**
     * Sets the tree in the device.
     * 
     * @param localState
     * @throws DeviceValidationException
     * @throws DeviceCommandException
     */
    @Override
    public void setTree(KvpNode localState) throws DeviceValidationException, DeviceCommandException
    {
        // Every local change comes after this call, so an exception from it leaves the cached
        // root, the registry and the other devices untouched.
        super.setTree(localState);
        // the local device registry is replaced whenever the new one is added or differs
        KvpNode localRegistry = getRoot().getChild("device_registry");
        KvpNode returnedRegistry = localState.getChild("device_registry");
        boolean registryChanged = false;
        // The registry counts as changed only when the incoming tree carries one and the local one
        // is absent or not equal. If the incoming tree has no device_registry, the local registry
        // is kept as is.
        if((localRegistry == null && returnedRegistry != null) || (localRegistry != null && returnedRegistry != null && !localRegistry.equals(returnedRegistry)))
        {
            registryChanged = true;
            if(localRegistry != null)
            {
              // The old registry is dropped before the merge, so the merge installs the incoming
              // registry whole instead of combining it with the old entries.
              getRoot().removeChild("device_registry");
            }
        }
        
        // This uses the two-argument merge with false, while refreshTree uses the single-argument
        // merge.
        getRoot().merge(localState, false);
        
        KvpNode newRegistry = getRoot().getChild("device_registry");
        
        if(registryChanged)
        {
            // The entity gets the registry node as it sits in the root after the merge, not the
            // node from localState.
            getEntity().setDeviceRegistry(newRegistry);
        }
        
        if(newRegistry != null)
        {
            // Registry change flags are cleared here, ahead of the root's change check below.
            newRegistry.resetChanged();
        }
        
        // Listeners hear only when the merge marked something changed. The flags are then reset so
        // the next call starts from a clean state.
        if(getRoot().hasChanged())
        {
            getEntity().fireDeviceStateChanged();
            getRoot().resetChanged();
        }
        
        // make the same update to the other devices in the current context
        ManagedEntity entity = getEntity();
        DeviceList devices = getEntity().getDeviceList();
        if(devices != null)
        {
            for(int i = 0; i < devices.size(); i++)
            {
                Device dev = devices.get(i);
                // The entity itself is skipped because its own root was already merged above.
                if(!dev.equals(entity))
                {
                    dev.getStateTree().mergeNode(localState);
                }
            }
        }
    }
    
    /**
     * Refreshes the state tree with the most current data from the device.
     *
     * @param getLatest
     * @throws DeviceCommandException
     */
    @Override
    public void refreshTree(boolean getLatest) throws DeviceCommandException
    {
        // This delegates with a fresh empty node as persistedRoot.
        refreshTree(new KvpNode(), getLatest);
    }
    
    /**
     * Refreshes the state tree with the most current data from the device.
     *
     * @param persistedRoot
     * @param getLatest
     * @throws DeviceCommandException
     */
    public void refreshTree(KvpNode persistedRoot, boolean getLatest) throws DeviceCommandException
    {
        // This returns null when the entity has no devices, and there is then nothing to refresh.
        KvpNode localState = queryState(getLatest);
        if (localState == null)
        {
            return;
        }
        
        ManagedEntity entity = getEntity();
        
        // No data
        if (getRoot() == null)
        {
            // With no cached root, an empty one is made so the merge and the child lookups below
            // have a target.
            setRoot(new KvpNode());
        }
        
        // The event is forced when either tree has no groups. For example, the first refresh into
        // an empty root fires even if the merge marks nothing as changed.
        boolean notifyDeviceStateChanged = (getRoot().getAllGroups().size() == 0) || (localState.getAllGroups().size() == 0);
        
        // the local device registry is replaced whenever the returned one is new or differs
        KvpNode localRegistry = getRoot().getChild("device_registry");
        KvpNode returnedRegistry = localState.getChild("device_registry");
        boolean registryChanged = false;
        if((localRegistry == null && returnedRegistry != null) || (localRegistry != null && returnedRegistry != null && !localRegistry.equals(returnedRegistry)))
        {
            registryChanged = true;
            if(localRegistry != null)
            {
              getRoot().removeChild("device_registry");
            }
        }
        
        // Unlike setTree, this uses the single-argument merge.
        getRoot().merge(localState);
        
        KvpNode newRegistry = getRoot().getChild("device_registry");
        
        if(registryChanged)
        {
            getEntity().setDeviceRegistry(newRegistry);
        }
        
        // A device made from its id alone has a type without a name; it takes the product its
        // state reports, the model the views show.
        KvpNode product = getRoot().getChild("device_info") == null ? null : getRoot().getChild("device_info").getChild("product");
        // The length check means the type is filled in only once. Later refreshes keep whatever
        // type the device already has.
        if (entity instanceof Device && product != null && ((Device) entity).getDeviceType().getDeviceType().length() == 0)
        {
            ((Device) entity).setDeviceType(new DeviceType(product.getStringValue()));
        }
        
        if(newRegistry != null)
        {
            newRegistry.resetChanged();
        }
        
        // The root's flags are reset after notifying, so the next refresh compares against this
        // state.
        if(notifyDeviceStateChanged || getRoot().hasChanged())
        {
            getEntity().fireDeviceStateChanged();
            getRoot().resetChanged();
        }
        
        // make the same update to the other devices in the current context
        if(getEntity().getDeviceList() != null)
        {
            DeviceList devices = getEntity().getDeviceList();
            for(int i = 0; i < devices.size(); i++)
            {
                Device dev = devices.get(i);
                // The other devices receive the raw returned state, not this entity's merged root.
                if(!(dev.equals(entity)))
                {
                    dev.getStateTree().mergeNode(localState);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty device list. Otherwise it returns the query_state node
     * found under do_commands/device for one device, or under do_commands/devices for several.
     */
    public KvpNode queryState(boolean getLatest) throws DeviceCommandException
    {
        RCIServerDeviceMgrCommand cmd = null;
        DeviceList devices = getEntity().getDeviceList();
        
        if(devices == null || devices.size() == 0)
        {
            return null;
        }
        
        try
        {
            SystemLog.debug("StateTree.queryState - creating RCIDeviceQueryStateCommand");
            
            RCIDeviceQueryStateCommand query = new RCIDeviceQueryStateCommand();
            query.setGetLatestOption(getLatest);
            if(devices.size() > 1)
            {
              // Aggregation is requested only for more than one device, and that matches the
              // devices element that is read back below.
              query.setAggregationOption(true);
            }
    
            RCIServerDoCommand doCmd = new RCIServerDoCommand(devices, query);
            cmd = new RCIServerDeviceMgrCommand(doCmd, new ClientDeviceStrategy());
            
            // Send command and get results
            SystemLog.debug("StateTree.queryState - sending RCIDeviceQueryStateCommand");
            Connectware.getConnectware().getConnection().sendCommand(cmd);
            SystemLog.debug("StateTree.queryState - getting RCIDeviceQueryStateCommand results");
            KvpNode node = cmd.getResultData();
            // An error flag on either the command or the result data becomes a
            // DeviceCommandException with no cause.
            if (cmd.hasErrors() || node.hasErrors())
            {
                throw new DeviceCommandException(cmd, null);
            }
            
            // A missing element throws a plain Exception. The catch below wraps it together with
            // the sent command.
            KvpNode doCommandsNode = node.getChild("do_commands");
            if (doCommandsNode == null)
                throw new Exception("Invalid or missing RCI: do_commands");
            KvpNode deviceNode = null;
            if(devices.size() == 1)
            {
              deviceNode = doCommandsNode.getChild("device");
              if (deviceNode == null)
                  throw new Exception("Invalid or missing RCI: device");
            }
            else
            {
              deviceNode = doCommandsNode.getChild("devices");
              if (deviceNode == null)
                  throw new Exception("Invalid or missing RCI: devices");
            }
            KvpNode rootNode = deviceNode.getChild("query_state");
            if (rootNode == null)
                throw new Exception("Invalid or missing RCI: query_state");
            
            return rootNode;
        }
        catch (DeviceCommandException e)
        {
            // This is rethrown unchanged so it is not wrapped a second time by the general catch.
            throw e;
        }
        catch (Exception e)
        {
            SystemLog.debug("StateTree.queryState - error refreshing device settings", e);
            // cmd is still null here if the failure came before the command was built.
            throw new DeviceCommandException(cmd, e);
        }
    }

    
    /**
     * Sets the state in the device.
     * 
     * @param state
     * @throws DeviceValidationException
     * @throws DeviceCommandException
     */
    @Override
    public void setData(KvpNode state) throws DeviceValidationException, DeviceCommandException
    {
        RCIServerDeviceMgrCommand cmd = null;
        
        // An unchanged tree sends nothing. Together with setSendOnlyModified, only the modified
        // fields ever go to the device.
        if (!state.hasChanged())
        {
            SystemLog.debug("StateTree.setState - no changed fields...ignoring request");
            return;
        }
        
        DeviceList devices = getEntity().getDeviceList();
        // With no devices there is no command target, so the call returns quietly.
        if(devices == null || devices.size() == 0)
        {
            return;
        }
        
        try
        {
            SystemLog.debug("StateTree.setState - creating RCIDeviceSetStateCommand");
            RCIDeviceSetStateCommand setState = new RCIDeviceSetStateCommand(state);
            setState.setSendOnlyModified(true);
            
            RCIServerDoCommand doCmd = new RCIServerDoCommand(devices, setState);
            cmd = new RCIServerDeviceMgrCommand(doCmd, new ClientDeviceStrategy());
            
            // Send command and get results
            SystemLog.debug("StateTree.setState - sending RCIDeviceSetStateCommand");
            Connectware.getConnectware().getConnection().sendCommand(cmd);
            SystemLog.debug("ActionCommand.setSettings - getting RCIDeviceSetStateCommand results");
            KvpNode node = cmd.getResultData();
            // Errors in the result data are checked first, so a DeviceValidationException takes
            // precedence over a command-level error.
            if (node.hasErrors())
            {
                throw new DeviceValidationException(node);
            }
            else if (cmd.hasErrors())
            {
                throw new DeviceCommandException(cmd, null);
            }
        }
        catch (DeviceValidationException e)
        {
            // Both typed exceptions pass through unchanged, and only other failures are wrapped
            // below.
            throw e;
        }
        catch (DeviceCommandException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            SystemLog.debug("StateTree.setState - error updating device state", e);
            throw new DeviceCommandException(cmd, e);
        }
        
    }

}
