/*
 * Builds ActionCommandEvent objects whose run method performs one deferred operation on an entity,
 * device, group, local map, device file system or ZigBee network. Each static method stores its
 * arguments in a new event instance and returns it without doing any work. The operation happens
 * only when run is called, for example by ActionCommandThread, which runs queued events in order,
 * records the first exception and stops the queue there. Managers reached through
 * Connectware.getConnectware() are looked up inside run, at execution time. Only the state,
 * setting and import events call setTarget. The rest keep their subject in private fields, so
 * getTarget on them returns null.
 */
package com.pelviza.config.core;

import com.pelviza.config.io.DeviceFile;

import java.util.Collection;
import java.util.List;

/**
 * This class acts as a factory for all events to be executed in a thread
 */
public class ActionCommandEventFactory {

    //*******************************************
    // Many of the events simply update the state and setting tree information
    // In order to create events for various parameters, then pass the information properly
    // all of these events require an entity (device or devicetype) to pass onto the specific classes
    //********************************************
    
    // all refresh state events, basically the same thing, just a different source
   public static ActionCommandEvent createRefreshStateEvent(final ManagedEntity entity)
   {
       // Delegates with getLatest set to false, so refreshTree receives false. Callers that need
       // true must use the two-argument overload.
       return createRefreshStateEvent(entity, false);
   }
   
   public static ActionCommandEvent createRefreshStateEvent(final ManagedEntity entity, final boolean getLatest)
   {
       // Anonymous classes cannot declare constructors, so the event gets an initialize method
       // that copies the arguments in and returns this. Calling it directly on the creation
       // expression compiles because that expression has the anonymous type, and the value
       // returned is the same new instance.
       return new ActionCommandEvent()
       {
           // This field hides the method parameter of the same name. Its false default is always
           // overwritten by initialize before the event is returned.
           boolean getLatest = false;
           
           public ActionCommandEvent initialize(ManagedEntity entity, boolean getLatest)
           {
               this.getLatest = getLatest;
               // Stores the entity in the base class so run reaches it through getTarget. A null
               // entity only shows up later, as a NullPointerException when run dereferences
               // getTarget().
               setTarget(entity);
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // Runs only when run is called, not when the event is built. Any exception from
               // refreshTree leaves run, and ActionCommandThread.runEvent records it and ends the
               // queue.
               getTarget().getStateTree().refreshTree(getLatest);
           }
       
       }.initialize(entity, getLatest);
   }
   
   /**
    * sets the state tree of the entity
    * @return
    */
   public static ActionCommandEvent createSetStateEvent(final ManagedEntity entity, final KvpNode node)
   {
       // Keeps the given node and hands it to setTree when run executes. The node is not inspected
       // here, so a null node reaches setTree unchanged.
       return new ActionCommandEvent()
       {
           KvpNode stateTree = null;
           
           public ActionCommandEvent initialize(ManagedEntity entity, KvpNode stateTree)
           {
               this.stateTree = stateTree;
               setTarget(entity);
               return this;
           }
           
           public void run() 
           throws Exception
           {
               getTarget().getStateTree().setTree(stateTree);
           }
       
       }.initialize(entity, node);
   }
    
   public static ActionCommandEvent createRefreshSettingEvent(final ManagedEntity entity)
   {
       // Mirrors the state overload by delegating with getLatest set to false.
       return createRefreshSettingEvent(entity, false);
   }
   
   public static ActionCommandEvent createRefreshSettingEvent(final ManagedEntity entity, final boolean getLatest)
   {
       // Same pattern as the state refresh event, but it acts on the tree returned by
       // getSettingTree instead of getStateTree.
       return new ActionCommandEvent()
       {
           boolean getLatest = false;
           
           public ActionCommandEvent initialize(ManagedEntity entity, boolean getLatest)
           {
               this.getLatest = getLatest;
               setTarget(entity);
               return this;
           }
           
           public void run() 
           throws Exception
           {
               getTarget().getSettingTree().refreshTree(getLatest);
           }
       
       }.initialize(entity, getLatest);
   }

   /**
    * sets the setting tree of the entity
    * @return
    */
   public static ActionCommandEvent createSetSettingEvent(final ManagedEntity entity, final KvpNode node)
   {
       // Passes the node to setTree on the setting tree at run time. createImportEvent stores a
       // node the same way but hands it to importSettings instead.
       return new ActionCommandEvent()
       {
           KvpNode settingTree = null;
           
           public ActionCommandEvent initialize(ManagedEntity entity, KvpNode settingTree)
           {
               this.settingTree = settingTree;
               setTarget(entity);
               return this;
           }
           
           public void run() 
           throws Exception
           {
               getTarget().getSettingTree().setTree(settingTree);
           }
       
       }.initialize(entity, node);
   }
   
   /**
    * Device-based events keep the device in their own dev field and never call setTarget, so
    * getTarget on the returned event is null.
    */
   public static ActionCommandEvent createRefreshConnectionInfoEvent(final Device device)
   {
       return new ActionCommandEvent()
       {
           Device dev = null;
           
           public ActionCommandEvent initialize(Device dev)
           {
               this.dev = dev;
               return this;
           }

           public void run() 
           throws Exception
           {
               // Calls refreshConnectionInfo on the device captured at creation. A null device
               // fails only here, when run executes.
               dev.refreshConnectionInfo();
           }
       
       }.initialize(device);
   }
   
   /**
    * Same shape as the connection info event. The only difference is which Device method run
    * calls.
    */
   public static ActionCommandEvent createRefreshConnectionReportEvent(final Device device)
   {
       return new ActionCommandEvent()
       {
           Device dev = null;

           public ActionCommandEvent initialize(Device dev)
           {
               this.dev = dev;
               return this;
           }

           public void run() 
           throws Exception
           {
               dev.refreshConnectionReport();
           }
       
       }.initialize(device);
       
   }
   
   /**
    * Same shape again, with run calling refreshSessionList on the stored device.
    */
   public static ActionCommandEvent createRefreshSessionListEvent(final Device device)
   {
       return new ActionCommandEvent()
       {
           Device dev = null;
           
           public ActionCommandEvent initialize(Device dev)
           {
               this.dev = dev;
               return this;
           }

           public void run() 
           throws Exception
           {
               dev.refreshSessionList();
           }
       
       }.initialize(device);
       
   }
   
   /**
    * Captures the session alongside the device so that run asks that device for the log list of
    * that one session.
    */
   public static ActionCommandEvent createRefreshSessionLogListEvent(final Device device, final DeviceSession session)
   {
       return new ActionCommandEvent()
       {
           private Device dev = null;
           private DeviceSession session = null;

           /**
            * Initializes this event
            * 
            * @param dev
            * @param session
            * @return
            */
           public ActionCommandEvent initialize(Device dev, DeviceSession session)
           {
               this.session = session;
               this.dev = dev;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               dev.refreshSessionLogList(session);
           }
       
       }.initialize(device, session);
       
   }
   
   
   /**
    * ManagedEntity-based events from here on store the entity in a private dev field instead of
    * calling setTarget, so the entity is reachable only inside run.
    */
   public static ActionCommandEvent createRebootEvent(final ManagedEntity entity)
   {
       return new ActionCommandEvent()
       {

           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity)
           {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               dev.reboot();
           }
       }.initialize(entity);
   }
   
   public static ActionCommandEvent createBackupEvent(final ManagedEntity entity)
   {
       return new ActionCommandEvent()
       {

           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity)
           {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // Works through the entity's setting tree rather than a method on the entity
               // itself, unlike reboot and disconnect.
               dev.getSettingTree().backupSettings();
           }
       }.initialize(entity);
   }
   
   public static ActionCommandEvent createRestoreEvent(final ManagedEntity entity)
   {
       return new ActionCommandEvent()
       {

           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity)
           {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // Counterpart of the backup event. Both fetch getSettingTree() at run time, not at
               // creation.
               dev.getSettingTree().restoreSettings();
           }
       }.initialize(entity);
   }
   
   public static ActionCommandEvent createDisconnectEvent(final ManagedEntity entity)
   {
       return new ActionCommandEvent()
       {

           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity)
           {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               dev.disconnect();
           }
       }.initialize(entity);
   }
   
   
   /**
    * The URL string is stored as given and passed unchanged to redirect. No check is made here for
    * null or empty values.
    */
   public static ActionCommandEvent createRedirectEvent(final ManagedEntity entity, final String serverURL) 
   {
       return new ActionCommandEvent() {
           
           private String serverURL = null;
           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity, String server)
           {
               this.serverURL = server;
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               dev.redirect(serverURL);
           }
       }.initialize(entity, serverURL);
   }
   
   public static ActionCommandEvent createConnectEvent(final ManagedEntity entity)
   {
       return new ActionCommandEvent()
       {

           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity)
           {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               dev.connect();
           }
       }.initialize(entity);
   }
   
   /**
    * Has the same fields as createSetSettingEvent, but run calls importSettings. The two differ
    * only in which SettingTree method receives the node.
    */
   public static ActionCommandEvent createImportEvent(final ManagedEntity entity, final KvpNode node)
   {
       return new ActionCommandEvent()
       {
           KvpNode settingTree = null;
           
           public ActionCommandEvent initialize(ManagedEntity entity, KvpNode settingTree)
           {
               this.settingTree = settingTree;
               setTarget(entity);
               return this;
           }
           
           public void run() 
           throws Exception
           {
               getTarget().getSettingTree().importSettings(settingTree);
           }
       
       }.initialize(entity, node);
   }
   
   /**
    * Two overloads share this name, and the compiler picks one by argument types. A
    * (ManagedEntity, boolean) call lands here, and a (Device, KvpNode) call lands on the next one.
    */
   public static ActionCommandEvent createRestoreFactoryDefaultsEvent(final ManagedEntity entity, final boolean revertOption) {
       return new ActionCommandEvent() {
           
           private boolean revertOption = false;
           private ManagedEntity dev = null;
           
           public ActionCommandEvent initialize(ManagedEntity entity, boolean revertOption) {
               this.revertOption = revertOption;
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // Forwards the flag captured at creation to the entity.
               dev.restoreFactoryDefaults(revertOption);
           }
       }.initialize(entity, revertOption);
   }
   
   /**
    * Takes a reset tree instead of a flag and calls the Device overload of restoreFactoryDefaults
    * with it.
    */
   public static ActionCommandEvent createRestoreFactoryDefaultsEvent(final Device device, final KvpNode node) {
       return new ActionCommandEvent() {
           
           private KvpNode resetTree = null;
           private Device dev = null;
           
           public ActionCommandEvent initialize(Device dev, KvpNode node) {
               this.resetTree = node;
               this.dev = dev;
               return this;
           }
           
           public void run() 
           throws Exception {
               dev.restoreFactoryDefaults(resetTree);
           }
       }.initialize(device, node);
   }

   
   /**
    * The firmware string is stored and passed to uploadFirmware when run executes, with no check
    * made here.
    */
   public static ActionCommandEvent createUpdateFirmwareEvent(final ManagedEntity entity, final String firmware) {
       return new ActionCommandEvent() {
           
           private String firmware = null;
           private ManagedEntity dev = null;
           
           public ActionCommandEvent initialize(ManagedEntity entity, String firmware) {
               this.firmware = firmware;
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception {
               dev.uploadFirmware(firmware);
           }
       }.initialize(entity, firmware);
   }

   
   
   /**
    * Has no arguments, so initialize only returns this. The device type manager is looked up
    * through Connectware at run time.
    */
   public static ActionCommandEvent createRefreshDeviceTypeEvent() {
       return new ActionCommandEvent()
       {
           public ActionCommandEvent initialize() {
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getDeviceTypeManager().refresh();
           }
       }.initialize();
   }
   
   /**
    * Refreshes the whole device manager. createRefreshDevicePropEvent, by contrast, refreshes only
    * the list taken from one entity.
    */
   public static ActionCommandEvent createRefreshDeviceEvent() {
       return new ActionCommandEvent()
       {
           public ActionCommandEvent initialize() {
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getDeviceManager().refresh();
           }
       }.initialize();
   }
   
   public static ActionCommandEvent createRefreshDevicePropEvent(final ManagedEntity entity) {
       return new ActionCommandEvent()
       {
           private ManagedEntity dev = null;
           
           public ActionCommandEvent initialize(ManagedEntity entity) {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // Passes the result of the entity's getDeviceList(), so the manager receives a
               // DeviceList even when a single entity is targeted.
               Connectware.getConnectware().getDeviceManager().refreshDevice(dev.getDeviceList());
           }
       }.initialize(entity);
 
   }
   
   /**
    * Single-device form. Run converts the device with getDeviceList and calls the same addDevice
    * method used by createAddDeviceListEvent.
    */
   public static ActionCommandEvent createAddDeviceEvent(final Device device) {
       return new ActionCommandEvent()
       {

           private Device dev = null;
           
           
           public ActionCommandEvent initialize(Device device) {
               dev = device;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getDeviceManager().addDevice(dev.getDeviceList());
           }
       }.initialize(device);
   }
   
   public static ActionCommandEvent createAddDeviceListEvent(final DeviceList list) {
       return new ActionCommandEvent()
       {

           private DeviceList devList = null;
           
           
           public ActionCommandEvent initialize(DeviceList list) {
               devList = list;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getDeviceManager().addDevice(devList);
           }
       }.initialize(list);
   }
  
   
   /**
    * Saves through the device manager using the entity's device list, so any ManagedEntity that
    * supplies getDeviceList can be saved this way.
    */
   public static ActionCommandEvent createSaveDeviceEvent(final ManagedEntity entity) {
       return new ActionCommandEvent()
       {

           private ManagedEntity dev = null;
           
           
           public ActionCommandEvent initialize(ManagedEntity entity) {
               dev = entity;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // save it
               Connectware.getConnectware().getDeviceManager().saveDevice(dev.getDeviceList());
           }
       }.initialize(entity);
   }
   
   /**
    * Overloaded on Device and DeviceList, and both reach removeDevice with a DeviceList. The
    * Device form converts by calling getDeviceList inside run.
    */
   public static ActionCommandEvent createRemoveDeviceEvent(final Device device) {
       return new ActionCommandEvent()
       {

           private Device dev = null;
           
           
           public ActionCommandEvent initialize(Device device) {
               dev = device;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getDeviceManager().removeDevice(dev.getDeviceList());
           }
       }.initialize(device);

   }
   
   public static ActionCommandEvent createRemoveDeviceEvent(final DeviceList list) {
       return new ActionCommandEvent()
       {

           private DeviceList devList = null;
           
           
           public ActionCommandEvent initialize(DeviceList list) {
               devList = list;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getDeviceManager().removeDevice(devList);
           }
       }.initialize(list);
   }
      

   /**
    * Like the other manager refreshes, it takes no arguments and resolves the group manager only
    * when run executes.
    */
   public static ActionCommandEvent createRefreshGroupEvent() {
       return new ActionCommandEvent()
       {
           public ActionCommandEvent initialize() {
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getGroupManager().refresh();
           }
       }.initialize();
   }
   
   /**
    * Arguments arrive as (group, parent), but run passes them to addGroup as (parent, group). Keep
    * that order when changing either signature.
    */
   public static ActionCommandEvent createAddGroupEvent(final Group group, final Group parent) {
       return new ActionCommandEvent()
       {
           private Group parent = null;
           private Group group = null;
           
           public ActionCommandEvent initialize(Group group, Group parent) {
               this.parent = parent;
               this.group = group;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getGroupManager().addGroup(parent, group);
           }
       }.initialize(group, parent);
   }
   
   public static ActionCommandEvent createSaveGroupEvent(final Group group) {
       return new ActionCommandEvent()
       {
           private Group group = null;
           
           public ActionCommandEvent initialize(Group group) {
               this.group = group;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getGroupManager().saveGroup(group);
           }
       }.initialize(group);
   }
   
   public static ActionCommandEvent createRemoveGroupEvent(final Group group) {
       return new ActionCommandEvent()
       {
           
           private Group group = null;
           
           public ActionCommandEvent initialize(Group group) {
               this.group = group;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getGroupManager().removeGroup(group);
           }
       }.initialize(group);
   }
   
  
   /**
    * Refreshes one group's own data through refreshGroup. createRefreshGroupDeviceEvent instead
    * refreshes the devices in a group.
    */
   public static ActionCommandEvent createRefreshGroupPropEvent(final Group group) {
       return new ActionCommandEvent()
       {
           
           private Group group = null;
           
           public ActionCommandEvent initialize(Group group) {
               this.group = group;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               Connectware.getConnectware().getGroupManager().refreshGroup(group);
           }
       }.initialize(group);
   }
  
   public static ActionCommandEvent createRefreshGroupDeviceEvent(final Group group) {
       return new ActionCommandEvent()
       {
           
           private Group group = null;
           
           public ActionCommandEvent initialize(Group group) {
               this.group = group;
               return this;
           }
           
           public void run() 
           throws Exception
           {
               // AllDeviceGroup takes its device list from the device manager, so refreshing it
               // means refreshing the device manager. Every other group goes to
               // refreshGroupDevices, and so does a null group, because null fails instanceof.
               if (group instanceof AllDeviceGroup)
               {
                   Connectware.getConnectware().getDeviceManager().refresh();
               }
               else
               {
                   Connectware.getConnectware().getGroupManager().refreshGroupDevices(group);
               }
           }
       }.initialize(group);
   }
   
   
   /**
    * The Device and DeviceList overloads both end in removeDevicesFromGroup with a DeviceList. The
    * Device form converts at run time with getDeviceList.
    */
   public static ActionCommandEvent createRemoveGroupDeviceEvent(final Device device, final Group group) {
       return new ActionCommandEvent() {
           
           private Group group = null;
           private Device dev = null;
           
           public ActionCommandEvent initialize(Device dev, Group group) {
               this.group = group;
               this.dev = dev;
               return this;
           }
           
           public void run() 
           throws Exception {
               Connectware.getConnectware().getGroupManager().removeDevicesFromGroup(dev.getDeviceList(), group);
           }
       }.initialize(device, group);
   }
   
   public static ActionCommandEvent createRemoveGroupDeviceEvent(final DeviceList list, final Group group) {
       return new ActionCommandEvent() {
           
           private Group group = null;
           private DeviceList devList = null;
           
           public ActionCommandEvent initialize(DeviceList list, Group group) {
               this.group = group;
               devList = list;
               return this;
           }
           
           public void run() 
           throws Exception {
               Connectware.getConnectware().getGroupManager().removeDevicesFromGroup(devList, group);
           }
       }.initialize(list, group);
   }
   
   /**
    * Mirror of the remove pair above, calling addDevicesToGroup instead.
    */
   public static ActionCommandEvent createAddGroupDeviceEvent(final Device device, final Group group) {
       return new ActionCommandEvent() {
           
           private Group group = null;
           private Device dev = null;
           
           public ActionCommandEvent initialize(Device dev, Group group) {
               this.group = group;
               this.dev = dev;
               return this;
           }
           
           public void run() 
           throws Exception {
               Connectware.getConnectware().getGroupManager().addDevicesToGroup(dev.getDeviceList(), group);
           }
       }.initialize(device, group);
   }
   
   public static ActionCommandEvent createAddGroupDeviceEvent(final DeviceList list, final Group group) {
       return new ActionCommandEvent() {
           
           private Group group = null;
           private DeviceList devList = null;
           
           public ActionCommandEvent initialize(DeviceList list, Group group) {
               this.group = group;
               devList = list;
               return this;
           }
           
           public void run() 
           throws Exception {
               Connectware.getConnectware().getGroupManager().addDevicesToGroup(devList, group);
           }
       }.initialize(list, group);
   }
   
	/**
	 * Creates an {@link ActionCommandEvent} that will transmit a gateway radio update
	 * image to the entity, run the update and remove the image again.
	 * @param entity the entity targeted
	 * @param file the image file to transmit
	 * @return the configured event
	 */
	public static ActionCommandEvent createUpdateGatewayRadioEvent(ManagedEntity entity, final DeviceFile file) {
		// A local named class replaces the anonymous initialize pattern and takes its values
		// through a constructor. Its private target field hides the base one, and setTarget is not
		// called, so getTarget on this event returns null.
		class UpdateGatewayRadioEvent extends ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			public UpdateGatewayRadioEvent(ManagedEntity entity, DeviceFile files) {
				this.target = entity;
				this.files = files;
			}
			/**
			 * There are five outcomes. If putFile throws, nothing else runs and that error leaves
			 * run. Otherwise remove is always tried. Update ok and remove ok: run returns
			 * normally. Update ok and remove fails: the remove error is thrown. Update fails and
			 * remove ok: the update error is thrown. Both fail: the update command's errors are
			 * added to the remove error, which is thrown.
			 */
			public void run() throws Exception {
			    /*
			     * Transmit the file to the device, run the update with its path,
			     * then remove the file from the device's file system.
			     * Only throw the update error alone if the remove goes ok.
			     */
			    Connectware.getConnectware().getDeviceFileSystemManager().putFile(target, files);
			    // Holds the update failure so that removal can still run before any error leaves
			    // this method.
			    DeviceCommandException updateError = null;
			    
			    // Only DeviceCommandException is caught. Any other exception from getPath or
			    // updateGatewayRadio leaves run at once, and the file is then not removed.
			    try	{
			        String path = files.getPath();
			        // The update receives the location of the file on the device as the path of
			        // the same DeviceFile that putFile just sent.
			        Connectware.getConnectware().getZigbeeManager().updateGatewayRadio(target, path);
			    } catch(DeviceCommandException ex) {
			        updateError = ex;
			    }
			    
			    DeviceCommandException removeError = null;
			    try	{
			        // Passes null where createRemoveFileDeviceFsEvent passes the caller's options.
			        Connectware.getConnectware().getDeviceFileSystemManager().remove(target, files, null);
			    } catch(DeviceCommandException ex) {
			    	// With no earlier update failure, the remove error is the only failure, so it
			    	// is thrown right away.
			    	if(updateError == null) {
			    		throw ex;
			    	}
			        // Reached only when both steps failed. The error is kept so the update errors
			        // can be merged into it below.
			        removeError = ex;
			    }
			    
			    //Only throw the update error if remove has no error
			    if(updateError != null) {
			    	if(removeError != null) {
			    		//Copy errors from update into remove
                        for(RciCommandError error:(Collection<RciCommandError>) updateError.getCommand().getErrors()) {
                            // The unchecked cast assumes getErrors holds RciCommandError items.
                            // Each one from the update command is appended to the remove command,
                            // so one exception carries both sets.
                            removeError.getCommand().addError(error);
                        }
                        
                        // Throws the remove exception, now also holding the update errors, in
                        // place of the update exception.
                        throw removeError;
			    	}
			    	// Removal succeeded on this path, so the update exception is thrown exactly as
			    	// it was caught.
			    	throw updateError;
			    }
			}
			
		}

		return new UpdateGatewayRadioEvent(entity, file);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will list the files in an entity
	 * file system.
	 * @param entity The entity
	 * @param file The list filter
	 * @param options The extended options
	 * @return The event
	 */
	public static ActionCommandEvent createListDeviceFsEvent(final ManagedEntity entity, final DeviceFile file, final DeviceFsOptions options) {
		// Uses the same local-class pattern as the radio update event. The options object is
		// passed through to list unchanged, including null.
		class ListDeviceFsEvent extends ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			private DeviceFsOptions options;
			public ListDeviceFsEvent(ManagedEntity entity, DeviceFile files, DeviceFsOptions options) {
				this.target = entity;
				this.files = files;
				this.options = options;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getDeviceFileSystemManager().list(target, files, options);
			}
		}

		return new ListDeviceFsEvent(entity, file, options);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will upload a single file into
	 * the entity file system.
	 * @param entity The entity
	 * @param file The path
	 * @return The event
	 */
	public static ActionCommandEvent createPutFileDeviceFsEvent(final ManagedEntity entity, final DeviceFile file) {
		// Uploads with putFile alone. Unlike the gateway radio event, it does not remove the file
		// afterwards.
		class PutFileDeviceFsEvent extends ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			public PutFileDeviceFsEvent(ManagedEntity entity, DeviceFile files) {
				this.target = entity;
				this.files = files;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getDeviceFileSystemManager().putFile(target, files);
			}
		}

		return new PutFileDeviceFsEvent(entity, file);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will get a single file from the entity file system.
	 * @param entity The entity
	 * @param file The entity path
	 * @return The event
	 */
	public static ActionCommandEvent createGetFileDeviceFsEvent(final ManagedEntity entity, final DeviceFile file) {
		// Calls getFile with the entity and DeviceFile captured at creation.
		class GetFileDeviceFsEvent extends ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			public GetFileDeviceFsEvent(ManagedEntity entity, DeviceFile files) {
				this.target = entity;
				this.files = files;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getDeviceFileSystemManager().getFile(target, files);
			}
		}

		return new GetFileDeviceFsEvent(entity, file);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove entity file system files.
	 * @param entity The entity
	 * @param file The file
	 * @param options The extended options
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveFileDeviceFsEvent(final ManagedEntity entity, final DeviceFile file, final DeviceFsOptions options) {
		// Passes the caller's options to remove, where the radio update event passes null.
		class RemoveFileDeviceFsEvent extends ActionCommandEvent {
			private ManagedEntity target;
			private DeviceFile files;
			private DeviceFsOptions options;
			public RemoveFileDeviceFsEvent(ManagedEntity entity, DeviceFile files, DeviceFsOptions options) {
				this.target = entity;
				this.files = files;
				this.options = options;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getDeviceFileSystemManager().remove(target, files, options);
			}
		}

		return new RemoveFileDeviceFsEvent(entity, file, options);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh the local map information.
	 * @param map The local map
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshLocalMapEvent(final LocalMap map) {
		// Local-map events store only the map, plus a file name for the image event, and call one
		// LocalMapManager method in run.
		class RefreshLocalMapManagerEvent extends ActionCommandEvent {
			private LocalMap localMap;
			public RefreshLocalMapManagerEvent(LocalMap map) {
				localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().refreshLocalMap(localMap);
			}
		}

		return new RefreshLocalMapManagerEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will add a new local map.
	 * @param map The local map
	 * @return The event
	 * @see LocalMap
	 */
	public static ActionCommandEvent createAddLocalMapEvent(final LocalMap map) {
		class AddLocalMapActionCommandEvent extends ActionCommandEvent {
			private LocalMap localMap;
			public AddLocalMapActionCommandEvent(LocalMap map) {
				this.localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().addLocalMap(localMap);
			}
		}

		return new AddLocalMapActionCommandEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will store the local map image in a local map.
	 * @param map The local map
	 * @param imageFileName The local image file name
	 * @return The event
	 * @see LocalMap
	 */
	public static ActionCommandEvent createAddLocalMapImageEvent(final LocalMap map, final String imageFileName) {
		// Both the map and the image file name are handed to addLocalMapImage unchanged. The name
		// is not checked here.
		class AddLocalMapImageActionCommandEvent extends ActionCommandEvent {
			private LocalMap localMap;
			private String imageFileName;
			public AddLocalMapImageActionCommandEvent(LocalMap map, String imageFileName) {
				this.localMap = map;
				this.imageFileName = imageFileName;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().addLocalMapImage(localMap, imageFileName);
			}
		}

		return new AddLocalMapImageActionCommandEvent(map, imageFileName);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will delete the local map.
	 * @param map The local map
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveLocalMapEvent(LocalMap map) {
		// Deletes the whole map with deleteLocalMap. createRemoveLocalMapImageEvent calls
		// deleteLocalMapImage instead.
		class RemoveLocalMapActionCommandEvent extends ActionCommandEvent {
			private LocalMap localMap;
			public RemoveLocalMapActionCommandEvent(LocalMap map) {
				this.localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().deleteLocalMap(localMap);
			}
		}

		return new RemoveLocalMapActionCommandEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will delete the image from a local map.
	 * @param map The local map
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveLocalMapImageEvent(LocalMap map) {
		class RemoveLocalMapImageEvent extends ActionCommandEvent {
			private LocalMap localMap;
			public RemoveLocalMapImageEvent(LocalMap map) {
				this.localMap = map;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().deleteLocalMapImage(localMap);
			}
		}

		return new RemoveLocalMapImageEvent(map);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will refresh all the Connectware local maps.
	 * @return The event
	 */
	public static ActionCommandEvent createRefreshLocalMapsEvent() {
		// Takes no state at all. Run always passes false to refresh, so callers cannot choose that
		// flag through this factory.
		class RefreshLocalMapsManagerEvent extends ActionCommandEvent {
			public RefreshLocalMapsManagerEvent() {}
			public void run() throws Exception {
				Connectware.getConnectware().getLocalMapManager().refresh(false);
			}
		}

		return new RefreshLocalMapsManagerEvent();
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will discover the nodes in a ZigBee network.
	 * @param network The ZigBee network object
	 * @param getLatest The option passed to the discovery
	 * @param clearOption The clear option passed to the discovery
	 * @return The event
	 */
	public static ActionCommandEvent createDiscoverZigbeeNetworkEvent(ZigbeeNetwork network, final boolean getLatest, final boolean clearOption) {
		// Both booleans are fixed at creation and forwarded to discover in the order network,
		// getLatest, clearOption.
		class DiscoverZigbeeNetworkEvent extends ActionCommandEvent {
			private boolean getLatest;
			private boolean clearOption;
			private ZigbeeNetwork zigbeeNetwork;
			public DiscoverZigbeeNetworkEvent(ZigbeeNetwork network, boolean getLatest, boolean clearOption) {
				this.getLatest = getLatest;
				this.clearOption = clearOption;
				this.zigbeeNetwork = network;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getZigbeeManager().discover(zigbeeNetwork, getLatest, clearOption);
			}
		}

		return new DiscoverZigbeeNetworkEvent(network, getLatest, clearOption);
	}

	/**
	 * Creates an {@link ActionCommandEvent} that will remove the given nodes from a ZigBee network.
	 * @param network The ZigBee network object
	 * @param nodeList The list of nodes to remove
	 * @return The event
	 */
	public static ActionCommandEvent createRemoveZigbeeNodesEvent(ZigbeeNetwork network, final List<ZigbeeNode> nodeList) {
		// Holds the caller's list object itself, so changes made to that list before run executes
		// are seen by removeNodes.
		class RemoveZigbeeNodesEvent extends ActionCommandEvent {
			private List<ZigbeeNode> zigbeeNodes;
			private ZigbeeNetwork zigbeeNetwork;
			public RemoveZigbeeNodesEvent(ZigbeeNetwork network, List<ZigbeeNode> zigbeeNodes) {
				this.zigbeeNodes = zigbeeNodes;
				this.zigbeeNetwork = network;
			}
			public void run() throws Exception {
				Connectware.getConnectware().getZigbeeManager().removeNodes(zigbeeNetwork, zigbeeNodes);
			}
		}

		return new RemoveZigbeeNodesEvent(network, nodeList);
	}
}
