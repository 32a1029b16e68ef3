/*
 * Keeps a list of DeviceType objects and a set of listeners that are told about additions and
 * removals. refreshDeviceTypeList fetches types over the shared connection and merges them in by
 * case-insensitive name, updating matching entries in place and appending new ones. The add and
 * remove methods change the list directly and then notify listeners with an event holding the
 * affected types.
 */
package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class DeviceTypeManager
{
    // instances
    private ArrayList deviceTypeList;

    // listeners
    private transient HashSet deviceTypeListeners;
  
    /**
     * initialize must run first, because every method uses the list and listener set it creates.
     */
    public DeviceTypeManager(){
      initialize();
    }
  
    public void refresh() throws DeviceCommandException
    {
        refreshDeviceTypeList ();
    }

    public void refreshDeviceTypeList() throws DeviceCommandException
    {
      ArrayList  devTypeList = null;
      // Same object as deviceTypeList, so types appended during the merge go straight into the
      // manager's list.
      ArrayList  existingDevTypeList = deviceTypeList;
      RCIServerDeviceTypeMgrCommand cmd = null;
    
        try {
          KvpNode curNode = ClientDeviceTypeStrategy.makeDocGetDeviceTypes();
          cmd = new RCIServerDeviceTypeMgrCommand (curNode, new ClientDeviceTypeStrategy());
    
          SystemLog.debug("DeviceTypeManager.refreshDeviceTypeList - sending refresh command");
          Connectware.getConnectware().getConnection().sendCommand(cmd);
    
          // Command errors leave unwrapped through the first catch; any other failure, including a
          // null reply, is wrapped with cmd, which is still null if building the request failed.
          if (cmd.hasErrors()) {
            throw new DeviceCommandException(cmd, null);
          }
    
          devTypeList = ClientDeviceTypeStrategy.getDeviceTypeList(cmd);

          if (devTypeList == null) {
            throw new Exception("Invalid or missing RCI reply");
          }
        }
        catch (DeviceCommandException e) {
          throw e;
        }
        catch (Exception e) {
          SystemLog.debug("DeviceTypeManager.refreshDeviceTypeList - error refreshing device type settings",e);
          throw new DeviceCommandException(cmd,e);
        }

        // update any existing device type instances from the refresh results
        for (int i=0; i < devTypeList.size();i++){
          DeviceType newDevType = (DeviceType) devTypeList.get(i);
          DeviceType oldDevType = null;
      
          // Reset to null after each non-match, so after the loop oldDevType is null only when no
          // existing type has the same name.
          for (int j=0; j<existingDevTypeList.size();j++){
            oldDevType = (DeviceType) existingDevTypeList.get(j);
            if(oldDevType.getDeviceType().equalsIgnoreCase(newDevType.getDeviceType())){
              break;
            }
            oldDevType = null;
          }
      
          if(oldDevType ==null){
            // not found in existing device types list
            existingDevTypeList.add(newDevType);
          }
          else{
            // Updating in place keeps references held elsewhere valid; types absent from the reply
            // stay in the list.
            oldDevType.update(newDevType);
          }
      
        }
    
        // The event carries the whole refreshed list, including types that were updated rather
        // than added.
        fireDeviceTypeAdded(new DeviceTypeEvent(devTypeList));
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getDeviceTypeList(){
        return deviceTypeList;
    }

    public void addDeviceType(DeviceType devType){
        // Wraps a single type in a list so listeners receive one event.
        ArrayList addDevType = new ArrayList();
        addDevType.add(devType);
        addDeviceType(addDevType);
    }

    /**
     * Appends without checking names, so a name can appear twice, and getDeviceType then returns
     * the first.
     */
    public void addDeviceType(ArrayList devTypes){
        for (int i=0; i<devTypes.size();i++){
            DeviceType newDevType = (DeviceType) devTypes.get(i);
            deviceTypeList.add(newDevType);
        }

        fireDeviceTypeAdded(new DeviceTypeEvent(devTypes));
    }

    /**
     * Case-insensitive linear search that returns the first match, or null for a null or unknown
     * name.
     */
    public DeviceType getDeviceType(String deviceTypeName){
        if (deviceTypeName == null){
            return null;
        }

        for (int i=0; i<deviceTypeList.size();i++){
            DeviceType devType = (DeviceType) deviceTypeList.get(i);
            if(devType.getDeviceType().equalsIgnoreCase(deviceTypeName)){
                return devType;
            }
        }
        return null;
    }

    public void removeDeviceType(DeviceType devType){
        ArrayList removeDevType = new ArrayList();
        removeDevType.add(devType);
        removeDeviceType(removeDevType);
    }

    public void removeDeviceType(ArrayList devTypes){
        for (int i=0; i<devTypes.size();i++){
            // ArrayList.remove matches by equals; the event still lists every given type, even
            // ones that were not present.
            deviceTypeList.remove(devTypes.get(i));
        }

        fireDeviceTypeRemoved(new DeviceTypeEvent(devTypes));
    }

  
    /**
     * Add a Device Type Listener to the Device Type Manager so that future changes are know.
     * @param listener The Device Type Listener to add.
     */
    public synchronized void addListener(DeviceTypeListener listener){
      deviceTypeListeners.add(listener);
    }

    /**
     * Remove a Device Type Listener from the Device Type Manager.
     * @param listener The Device Type Listener to remove.
     */
    public synchronized void removeListener(DeviceTypeListener listener){
      deviceTypeListeners.remove(listener);
    }

    /**
     * Listeners run on the calling thread while the manager's lock is held; a listener that adds
     * or removes listeners during the callback makes the iterator throw
     * ConcurrentModificationException.
     */
    public synchronized void fireDeviceTypeAdded(DeviceTypeEvent deviceTypeEvent){
      DeviceTypeListener listener;
  
      for(Iterator e = deviceTypeListeners.iterator();e.hasNext();){
        listener = (DeviceTypeListener) e.next();
        listener.deviceTypeAdded(deviceTypeEvent);
      }
    }

    public synchronized void fireDeviceTypeRemoved(DeviceTypeEvent deviceTypeEvent){
      DeviceTypeListener listener;

      for(Iterator e = deviceTypeListeners.iterator();e.hasNext();){
        listener = (DeviceTypeListener) e.next();
        listener.deviceTypeRemoved(deviceTypeEvent);
      }
    }

    public synchronized void fireDeviceTypeChanged(DeviceTypeEvent deviceTypeEvent){
      DeviceTypeListener listener;

      for(Iterator e = deviceTypeListeners.iterator();e.hasNext();){
        listener = (DeviceTypeListener) e.next();
        listener.deviceTypeChanged(deviceTypeEvent);
      }
    }
  
  
    /**
     * Subclasses that override this must still create both collections.
     */
    protected void initialize(){
      deviceTypeList = new ArrayList();
      deviceTypeListeners = new HashSet();
    }

}
