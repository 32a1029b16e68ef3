/*
 * Wraps one remote device reached through an RciServer and keeps local copies of its setting tree
 * and state tree as KvpNode values. Reads fill each tree lazily by sending a query command and
 * merging the reply into it. Writes are skipped unless the tree is flagged as changed. Transport
 * and command errors raise DeviceCommandException, and per-field errors in the reply raise
 * DeviceValidationException. After a successful write, what was sent is merged into the cache.
 * Whenever a merge leaves a tree flagged as changed, the matching DeviceChangeSupport notifies its
 * listeners and the flag is cleared. Model capabilities come from matching the model string in the
 * state tree against a fixed table of DeviceModelInfo entries.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.SplashScreenPanel;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.net.MalformedURLException;

public class Device {
  
  /**
   * Process-wide slot that callers fill through setDefaultInstance. It starts as null, so
   * getDefaultInstance returns null until some code stores a Device.
   */
  static private Device defaultInstance = null;
  
  static public Device getDefaultInstance() {
    return defaultInstance;
  }
  
  static public void setDefaultInstance(Device device) {
    defaultInstance = device;
  }
  
  
  
  /**
   * Carries every command this class sends, and setUrlName retargets it.
   */
  RciServer rciServer;
  /**
   * Cached device settings. A tree with no children counts as not yet loaded and makes
   * getInternalSettingTree query the device.
   */
  KvpNode settingTree;
  /**
   * Cached device state, loaded on demand in the same way as settingTree through
   * getInternalStateTree.
   */
  KvpNode stateTree;

  /**
   * Notified when settingTree changes after a set, a refresh or a version 1.1 backup restore.
   * Being transient, it is left out of Java serialization.
   */
  protected transient DeviceChangeSupport settingKvpNodeListeners;
  /**
   * Notified when stateTree changes after setStateTree or refreshStateTree.
   */
  protected transient DeviceChangeSupport stateKvpNodeListeners;
  
  /**
   * Both trees start empty, so the first getter call on either one queries the device. The
   * constructor advances the current splash screen's progress three times.
   */
  public Device() throws MalformedURLException {

    rciServer = new RciServer();
    
    // take two progress increments to open settings and state
    SplashScreenPanel.currentScreen().updateProgress();
    settingTree = new KvpNode();
    stateTree = new KvpNode();
    SplashScreenPanel.currentScreen().updateProgress();
    
    settingKvpNodeListeners = new DeviceChangeSupport(this);
    stateKvpNodeListeners = new DeviceChangeSupport(this);
    SplashScreenPanel.currentScreen().updateProgress();
  }
  
  /**
   * Clearing both trees after retargeting makes the next getInternal call reload from the new
   * address instead of returning data from the previous device.
   */
  public void setUrlName(String url) throws MalformedURLException {
    rciServer.setName(url);
    settingTree.clear();
    stateTree.clear();
  }
  
  public String getUrlName() {
    return rciServer.getName();
  }
  
  /**
   * Refreshes only when the tree has no children. A failed refresh is only logged, so the caller
   * can get the still-empty tree back, and the next call will query again.
   */
  public KvpNode getInternalSettingTree() {
    if (settingTree.getChildCount() == 0) {
      try {
        refreshSettingTree();
      } catch (DeviceCommandException e) {
        SystemLog.log(e);
      }
    }
    
    return settingTree;
  }  
  
  /**
   * Callers edit this copy and pass it to setSettingTree, so the cached tree changes only after
   * the device accepts the update.
   */
  public KvpNode getSettingTree() {
    // Return a deep copy
    return (KvpNode)(getInternalSettingTree().copy());
  }
  
  public void setSettingTree(KvpNode newSettings) 
    throws DeviceValidationException, DeviceCommandException {
      
      RciSetSettingCommand setSettingCommand;
      KvpNode results;
      
      // An input with no changed flag returns at once with no network traffic, and listeners are
      // not notified.
      if (!newSettings.hasChanged()) {
        SystemLog.debug("Device.setSettingsTree invoked but no changed fields were found - ignoring request.");
        return;
      }
      SystemLog.debug("Device.setSettingsTree invoked. Create RciSetSettingsCommand");
      setSettingCommand = new RciSetSettingCommand(newSettings);
      try {
        SystemLog.debug("send RciSetSettingsCommand");
        rciServer.sendCommand(setSettingCommand);
        SystemLog.debug("get RciSetSettingsCommand results");
        // Results are read before the command error check, so a command-level error takes
        // precedence over per-field errors in the reply.
        results = setSettingCommand.getResults();
        if (setSettingCommand.hasErrors())
          throw new DeviceCommandException(setSettingCommand, null);
        
        // Field errors become DeviceValidationException, which the first catch rethrows unchanged.
        // Any other exception, including the DeviceCommandException thrown just above, is logged
        // and rewrapped with the command by the second catch.
        if (results.hasErrors()) {
          throw new DeviceValidationException(results);
        }
      
        // Merge the sent settings into the internal representation.
        settingTree.merge(newSettings, false);
        
        // Listeners are notified only if the merge left settingTree flagged as changed. The flag
        // is cleared after firing, so the next set or refresh is judged against this state.
        if (settingTree.hasChanged()) {
          DeviceChangeEvent e = 
            new DeviceChangeEvent(this);
          settingKvpNodeListeners.fireDeviceChange(e);
          settingTree.resetChanged();
        }
      } catch (DeviceValidationException e) {
        // A device Validation Exception should be passed on.  The caller may handle
        // it.
        throw e;
      }
      catch (Exception e) {
        SystemLog.debug("Error updating device settings through RCI server", e);
        throw new DeviceCommandException(setSettingCommand, e);
      }
  }

  
  /**
   * Queries the full setting tree by sending an empty root node, then merges the reply into the
   * cache. It reports six progress steps on the splash screen and fires a setting change when
   * needed.
   */
  public void refreshSettingTree() throws DeviceCommandException {
    
    RciQuerySettingCommand querySettingCommand;
    KvpNode rootNode;
    KvpNode results;

    SplashScreenPanel.currentScreen().updateProgress();
    
    SystemLog.debug("Device.refreshSettingTree invoked. Create QuerySettingCommand");
    rootNode = new KvpNode();
    SplashScreenPanel.currentScreen().updateProgress();
    querySettingCommand = new RciQuerySettingCommand(rootNode);
    SplashScreenPanel.currentScreen().updateProgress();
    try {
      SystemLog.debug("send RciQuerySettingCommand");
      rciServer.sendCommand(querySettingCommand);
      SplashScreenPanel.currentScreen().updateProgress();
      SystemLog.debug("get RciQuerySettingCommand results");
      if (querySettingCommand.hasErrors())
        throw new DeviceCommandException(querySettingCommand, null);
      
      results = querySettingCommand.getResults();
      SplashScreenPanel.currentScreen().updateProgress();
      // If either tree has no groups, treat the entire tree as changed
      // and fire a device change. 
      boolean groupsHaveChanged =  (settingTree.getAllGroups().size() == 0) ||
        (results.getAllGroups().size() == 0);
      // Merge the results with the internal representation
      settingTree.merge(results);
      SplashScreenPanel.currentScreen().updateProgress();
      
      // groupsHaveChanged is computed before the merge fills settingTree. For example, on first
      // load the cached tree has 0 groups, so listeners fire even if the merge sets no changed
      // flag; an empty reply also forces a notification.
      if (groupsHaveChanged || settingTree.hasChanged()) {
        DeviceChangeEvent e = 
          new DeviceChangeEvent(this);
        settingKvpNodeListeners.fireDeviceChange(e);
        settingTree.resetChanged();
      }
    }
    catch (Exception e) {
      // Every failure, including the DeviceCommandException for command errors, is rewrapped here
      // with the query command as context.
      SystemLog.debug("Error getting device setting from RCI server", e);
      throw new DeviceCommandException(querySettingCommand, e);
    }
    
  }

  
  /**
   * Loads the state tree on first use in the same way as getInternalSettingTree. Callers get the
   * live tree rather than a copy.
   */
  public KvpNode getInternalStateTree() {
    if (stateTree.getChildCount() == 0) {
      try {
        refreshStateTree();
      } catch (DeviceCommandException e) {
        SystemLog.log(e);
      }
    }
    
    return stateTree;
  }
  
  // NOTE: There is no public getStateTree because there is no snapshot behavior.
  
  
  public void setStateTree(KvpNode newState) 
    throws DeviceValidationException, DeviceCommandException {
    
    // Follows setSettingTree for the state tree: an unchanged input is ignored, command errors
    // become DeviceCommandException and field errors become DeviceValidationException. On success
    // the sent state is merged into the cache and state listeners are notified if it changed.
    RciSetStateCommand setStateCommand;
    KvpNode results;
    
    if (!newState.hasChanged()) {
      SystemLog.debug("Device.setStateTree invoked but no changed fields were found - ignoring request.");
      return;
    }
    SystemLog.debug("Device.setStateTree invoked. Create RciSetStateCommand");
    setStateCommand = new RciSetStateCommand(newState);
    try {
      SystemLog.debug("send RciSetStateCommand");
      rciServer.sendCommand(setStateCommand);
      SystemLog.debug("get RciSetStateCommand results");
      results = setStateCommand.getResults();

      if (setStateCommand.hasErrors())
        throw new DeviceCommandException(setStateCommand, null);
      if (results.hasErrors()) {
        throw new DeviceValidationException(results);
      }
      
      // Merge the sent state into the internal representation.
      stateTree.merge(newState, false);
      
      if (stateTree.hasChanged()) {
        DeviceChangeEvent e = 
          new DeviceChangeEvent(this);
        stateKvpNodeListeners.fireDeviceChange(e);
        stateTree.resetChanged();
      }
    }
    catch (DeviceValidationException e) {
      // A device Validation Exception should be passed on.  The caller may handle
      // it.
      throw e;
    }
    catch (Exception e) {
      SystemLog.debug("Error updating device state data through RCI server", e);
      throw new DeviceCommandException(setStateCommand, e);
    }
  }
  
  
  /**
   * Refreshes the whole state tree by passing an empty query definition to the overload below.
   */
  public void refreshStateTree() throws DeviceCommandException {
    try {
      refreshStateTree(new KvpNode());
    } catch (Exception e) {
      
    }
  }

  /**
   * stateQueryDefinition is sent as the query body, and the reply is merged into stateTree. It
   * reports three progress steps, fewer than refreshSettingTree.
   */
  public void refreshStateTree(KvpNode stateQueryDefinition) throws DeviceCommandException {
    
    RciQueryStateCommand queryStateCommand;
    KvpNode results;

    SystemLog.debug("Device.refreshStateTree invoked. Create RciQueryStateCommand");
    queryStateCommand = new RciQueryStateCommand(stateQueryDefinition);
    SplashScreenPanel.currentScreen().updateProgress();
    try {
      SystemLog.debug("send RciQueryStateCommand");
      rciServer.sendCommand(queryStateCommand);
      SplashScreenPanel.currentScreen().updateProgress();
      SystemLog.debug("get RciQueryStateCommand results");
      if (queryStateCommand.hasErrors())
        throw new DeviceCommandException(queryStateCommand, null);
      results = queryStateCommand.getResults();
      SplashScreenPanel.currentScreen().updateProgress();
      // If either tree has no groups, treat the entire tree as changed
      // and fire a device change. 
      boolean groupsHaveChanged =  (stateTree.getAllGroups().size() == 0) ||
        (results.getAllGroups().size() == 0);
      // Merge the results with the internal representation
      stateTree.merge(results);
      // As in refreshSettingTree, groupsHaveChanged is taken before the merge, so an empty cached
      // tree or an empty reply still fires a state change.
      if (groupsHaveChanged || stateTree.hasChanged()) {
        DeviceChangeEvent e = 
          new DeviceChangeEvent(this);
        stateKvpNodeListeners.fireDeviceChange(e);
        stateTree.resetChanged();
      }
    }
    catch (Exception e) {
      SystemLog.debug("Error getting device state from RCI server", e);
      throw new DeviceCommandException(queryStateCommand, e);
    }
  }

  /**
   * A non-empty ProductName resource string takes precedence over the device-reported model. A
   * null or empty resource falls back to getModelNumber, which can query the device.
   */
  public String getProductName() {
    String retValue = ConfigResource.getUiRbString("ProductName");
    if (retValue == null || retValue.length() == 0) {
      retValue = getModelNumber();
    }
    return retValue;
  }
  
  /**
   * Reads device_info then product from the state tree, taking index 1 at each level and loading
   * the tree first if it is empty. Returns null when either node is missing.
   */
  public String getModelNumber() {
    String retValue = null;
    KvpNode productNode;
    
    KvpNode stateRoot = getInternalStateTree();
    if (stateRoot != null) {
      productNode = stateRoot.getChild(new String[] {"device_info", "product"}, new int[] {1, 1});
      if (productNode != null)
        retValue = productNode.getStringValue();
    }

    SystemLog.debug("Device model number is " + retValue);
    return retValue;
  }
  
  
  /**
   * Same lookup as getModelNumber, but on the device_info then firmware path. Returns null if the
   * node is absent.
   */
  public String getFirmwareVersion() {
    String retValue = null;
    KvpNode firmwareNode;
    
    KvpNode stateRoot = getInternalStateTree();
    if (stateRoot != null) {
      firmwareNode = stateRoot.getChild(new String[] {"device_info", "firmware"}, new int[] {1, 1});
      if (firmwareNode != null)
        retValue = firmwareNode.getStringValue();
    }

    SystemLog.debug("Firmware version is " + retValue);
    return retValue;
  }
  
  
  /**
   * Fixed capabilities for one model. getModelNumber must return exactly the string the device
   * reports under device_info/product, or getDeviceModelInfo will not find the entry.
   */
  public interface DeviceModelInfo {
    public String getModelNumber();
    public int getGpioCount();
    public int getAlarmGpioPinMask(int alarmIndex);
    public int getAlarmCount();
    public int getUdpDestinationCount();
    public int getSerialPortCount();
    public boolean getEthernetInterface();
    public boolean getWirelessInterface();
  }

  /**
   * Searched in order by getDeviceModelInfo, and the first exact match wins. The entries are inner
   * classes, so each Device holds its own instances.
   */
  DeviceModelInfo[] deviceInfoTable = {
    new ConnectME_ModelInfo(),
    new ConnectEM_ModelInfo(),
    new ConnectSP_ModelInfo(),
    new ConnectWiME_ModelInfo(),
    new ConnectWiEM_ModelInfo()
  };
  
  /**
   * Filled on the first successful match and reused after that. It stays null while no entry
   * matches.
   */
  DeviceModelInfo deviceModelInfo;

  /**
   * Linear search with equals, so the model string must match exactly, including case. A null
   * model number matches nothing. When nothing matches, null is returned and the search runs again
   * on the next call, which can re-query the device.
   */
  public DeviceModelInfo getDeviceModelInfo() {
    if (deviceModelInfo == null) {
      String modelNumber = getModelNumber();
      for (int i=0; i < deviceInfoTable.length; i++) {
        if (deviceInfoTable[i].getModelNumber().equals(modelNumber)) {
          deviceModelInfo = deviceInfoTable[i];
          break;
        }
      }
    }
    return deviceModelInfo;
  }
  
  /**
   * An unknown model gives a GPIO count of 0, so this returns false.
   */
  public boolean hasGpio() {
    return getGpioCount() > 0;
  }

  /**
   * Returns 0 when the model is unknown, so callers need no null check; the same holds for the
   * alarm and serial port counts below.
   */
  public int getGpioCount() {
    int retValue = 0;
    
    DeviceModelInfo info = getDeviceModelInfo();
    if (info != null)
      retValue = info.getGpioCount();

    return retValue;
  }

  public int getAlarmCount() {
    int retValue = 0;
    
    DeviceModelInfo info = getDeviceModelInfo();
    if (info != null)
      retValue = info.getAlarmCount();

    return retValue;
  }

  public int getSerialPortCount() {
    int retValue = 0;
    
    DeviceModelInfo info = getDeviceModelInfo();
    if (info != null)
      retValue = info.getSerialPortCount();

    return retValue;
  }

  
  /**
   * No results tree is read here, so only command-level errors and transport failures are
   * reported, both as DeviceCommandException.
   */
  public void reboot() throws DeviceCommandException {
    RciRebootCommand rebootCommand = new RciRebootCommand();
    try {
      SystemLog.debug("send RciRebootCommand");
      rciServer.sendCommand(rebootCommand);
      SystemLog.debug("get RciRebootCommand results");
      if (rebootCommand.hasErrors())
        throw new DeviceCommandException(rebootCommand, null);
    }
    catch(Exception e) {
      SystemLog.debug("Error sending reboot command to RCI server", e);
      throw new DeviceCommandException(rebootCommand, e);
    }
  }

  /**
   * Runs a factory reset without the firmware-preserving revert option.
   */
  public void restoreFactoryDefaults() 
    throws DeviceValidationException, DeviceCommandException {
    
    restoreFactoryDefaults(false);
  }
  
  /**
   * The empty node only fills the request body, and preserveFirmware becomes the command's revert
   * option. This method neither changes the cached trees nor notifies listeners.
   */
  public void restoreFactoryDefaults(boolean preserveFirmware)
    throws DeviceValidationException, DeviceCommandException {
    
    KvpNode dummyNode;
    RciSetFactoryDefaultCommand setFactoryDefaultCommand;
    KvpNode results;

    SystemLog.debug("Device.restoreFactoryDefaults invoked. Create RciSetFactoryDefaultCommand");
    // We are going to send in a dummy node.  This will be ignored/flushed anyway.
    dummyNode = new KvpNode();  // Get a fresh node and use it to stuff the message.
    setFactoryDefaultCommand = new RciSetFactoryDefaultCommand(dummyNode);
    
    // Set the revert option
    if (preserveFirmware) 
      setFactoryDefaultCommand.setRevertOption(true);
    else
      setFactoryDefaultCommand.setRevertOption(false);
    try {
      SystemLog.debug("send RciSetFactoryDefaultCommand");
      rciServer.sendCommand(setFactoryDefaultCommand);
      SystemLog.debug("get RciSetFactoryDefaultCommand results");
      results = setFactoryDefaultCommand.getResults();
      if (setFactoryDefaultCommand.hasErrors())
        throw new DeviceCommandException(setFactoryDefaultCommand, null);
      // Field errors in the reply surface as DeviceValidationException, which the catch below
      // passes through unchanged.
      if (results.hasErrors()) {
        throw new DeviceValidationException(results);
      }
      
    } catch (DeviceValidationException e) {
      // A device Validation Exception should be passed on.  The caller may handle
      // it.
      throw e;
    }
    catch (Exception e) {
      SystemLog.debug("Error restoring factory default device settings through RCI server", e);
      throw new DeviceCommandException(setFactoryDefaultCommand, e);
    }

  }

  /**
   * protocolVersion picks one of two paths, with null treated as "1.0". For example, "1.1" merges
   * the backup's children into a copy of the current settings and goes through setSettingTree.
   * "1.0", or any other string, sends the backup as it is under that version.
   */
  public void restoreBackupSettingTree(KvpNode backupNode, String protocolVersion)
      throws DeviceValidationException, DeviceCommandException {
    if (protocolVersion == null)
      protocolVersion = "1.0";
    
    SystemLog.debug("Device.restoreBackupSettingsTree invoked. Version=" + protocolVersion);
    if (protocolVersion.equals("1.1")) {
      // In this case, we will set the changed flag for the node and merge with the current
      // settings tree.
      backupNode.setChanged();
      KvpNode node = getSettingTree();
      node.mergeChildrenFrom(backupNode, true);
      setSettingTree(node);
    }
    else {
      // In this case, we don't modify the node. We send what we got with a set using the
      // backup's protocol version.
      RciSetSettingCommand setSettingCommand;
      KvpNode results;
      // This path skips the local merge. After a successful send, refreshSettingTree reloads the
      // settings from the device, which also notifies setting listeners if anything changed.
      setSettingCommand = new RciSetSettingCommand(backupNode);
      setSettingCommand.setProtocolVersion(protocolVersion);
      // Every node of the backup is sent, not only modified ones, and under the backup's own
      // protocol version.
      setSettingCommand.setSendOnlyModified(false);
      try {
        SystemLog.debug("send RciSetSettingsCommand");
        rciServer.sendCommand(setSettingCommand);
        SystemLog.debug("get RciSetSettingsCommand results");
        results = setSettingCommand.getResults();
        if (setSettingCommand.hasErrors())
          throw new DeviceCommandException(setSettingCommand, null);
        
        if (results.hasErrors()) {
          throw new DeviceValidationException(results);
        }
      } catch (DeviceValidationException e) {
        // A device Validation Exception should be passed on.  The caller may handle
        // it.
        throw e;
      }
      catch (Exception e) {
        SystemLog.debug("Error updating device settings through RCI server", e);
        throw new DeviceCommandException(setSettingCommand, e);
      }
      
      // Now refresh the settings tree to get the default(s).
      refreshSettingTree();
    }
    
  }
  
  
  
  /**
   * Listeners registered here hear about changes from setSettingTree, refreshSettingTree and the
   * version 1.1 backup restore.
   */
  public void addSettingChangeListener(DeviceChangeListener listener) {
    settingKvpNodeListeners.addListener(listener);
  }
  
  public void removeSettingChangeListener(DeviceChangeListener listener) {
    settingKvpNodeListeners.removeListener(listener);
  }

  /**
   * Listeners registered here hear about changes from setStateTree and from both refreshStateTree
   * overloads.
   */
  public void addStateChangeListener(DeviceChangeListener listener) {
    stateKvpNodeListeners.addListener(listener);
  }

  public void removeStateChangeListener(DeviceChangeListener listener) {
    stateKvpNodeListeners.removeListener(listener);
  }
  

  /**
   * Wireless-only model with 9 GPIO lines, 2 serial ports, 32 alarms and 64 UDP destinations.
   */
  public class ConnectWiEM_ModelInfo implements DeviceModelInfo {

    public String getModelNumber() {
      return "Digi Connect Wi-EM";
    }

    public int getGpioCount() {
      return 9;
    }

    /**
     * Converts the zero-based alarm index to a one-based pin and then to a single-bit mask. For
     * example, alarmIndex 3 gives pin 4 and mask 32, and alarmIndex 8 gives pin 9 and mask 2048.
     * Indices outside 0 to 8 return 0.
     */
    public int getAlarmGpioPinMask(int alarmIndex) {
      int pin = alarmIndex + 1;
      switch(pin){
	case 1:
	  return 1;
	case 2:
	  return 2;
	case 3:
	  return 4;
	case 4:
	  return 32;
	case 5:
	  return 64;
	case 6:
	  return 128;
	case 7:
	  return 8;
	case 8:
	  return 32768;
	case 9:
	  return 2048;
	default:
	  return 0;
      }
    }

    public int getAlarmCount() {
      return 32;
    }

    public int getUdpDestinationCount() {
      return 64;
    }

    public int getSerialPortCount() {
      return 2;
    }
    
    public boolean getEthernetInterface() {
      return false;
    }
    
    public boolean getWirelessInterface() {
      return true;
    }
  }

  /**
   * Wireless-only model with 5 GPIO lines and a single serial port.
   */
  public class ConnectWiME_ModelInfo implements DeviceModelInfo {

    public String getModelNumber() {
      return "Digi Connect Wi-ME";
    }

    public int getGpioCount() {
      return 5;
    }

    /**
     * Switches on the zero-based index directly. Indices 0 to 4 give 1, 2, 4, 32 and 64, the same
     * as the first five entries of the nine-line models, and any other index gives 0.
     */
    public int getAlarmGpioPinMask(int alarmIndex) {
      switch(alarmIndex){
      case 0:
	return 1;
	case 1:
	  return 2;
	case 2:
	  return 4;
	case 3:
	  return 32;
	case 4:
	  return 64;
	default:
	  return 0;
      }
    }

    public int getAlarmCount() {
      return 32;
    }

    public int getUdpDestinationCount() {
      return 64;
    }

    public int getSerialPortCount() {
      return 1;
    }
    
    public boolean getEthernetInterface() {
      return false;
    }
    
    public boolean getWirelessInterface() {
      return true;
    }
  }
  
  /**
   * Has no GPIO, so the mask is 0 for every alarm index and hasGpio returns false.
   */
  public class ConnectSP_ModelInfo implements DeviceModelInfo {

    public String getModelNumber() {
      return "Digi Connect SP";
    }

    public int getGpioCount() {
      return 0;
    }

    public int getAlarmGpioPinMask(int alarmIndex) {
      return 0;
    }

    public int getAlarmCount() {
      return 32;
    }

    public int getUdpDestinationCount() {
      return 64;
    }

    public int getSerialPortCount() {
      return 1;
    }
    
    public boolean getEthernetInterface() {
      return true;
    }
    
    public boolean getWirelessInterface() {
      return false;
    }
  }
  
  /**
   * Same GPIO count, alarm masks and serial port count as ConnectWiEM_ModelInfo, but with a wired
   * interface instead of a wireless one.
   */
  public class ConnectEM_ModelInfo implements DeviceModelInfo {

    public String getModelNumber() {
      return "Digi Connect EM";
    }

    public int getGpioCount() {
      return 9;
    }

    /**
     * Same index-to-pin mapping as ConnectWiEM_ModelInfo: alarmIndex 6 gives pin 7 and mask 8, and
     * alarmIndex 7 gives mask 32768.
     */
    public int getAlarmGpioPinMask(int alarmIndex) {
      int pin = alarmIndex + 1;
      switch(pin){
	case 1:
	  return 1;
	case 2:
	  return 2;
	case 3:
	  return 4;
	case 4:
	  return 32;
	case 5:
	  return 64;
	case 6:
	  return 128;
	case 7:
	  return 8;
	case 8:
	  return 32768;
	case 9:
	  return 2048;
	default:
	  return 0;
      }
    }

    public int getAlarmCount() {
      return 32;
    }

    public int getUdpDestinationCount() {
      return 64;
    }

    public int getSerialPortCount() {
      return 2;
    }
    
    public boolean getEthernetInterface() {
      return true;
    }
    
    public boolean getWirelessInterface() {
      return false;
    }
  }
  
  /**
   * Wired model with 5 GPIO lines and the same alarm masks as ConnectWiME_ModelInfo.
   */
  public class ConnectME_ModelInfo implements DeviceModelInfo {

    public String getModelNumber() {
      return "Digi Connect ME";
    }

    public int getGpioCount() {
      return 5;
    }

    public int getAlarmGpioPinMask(int alarmIndex) {
      switch(alarmIndex){
	case 0:
	  return 1;
	case 1:
	  return 2;
	case 2:
	  return 4;
	case 3:
	  return 32;
	case 4:
	  return 64;
	default:
	  return 0;
      }
    }

    public int getAlarmCount() {
      return 32;
    }

    public int getUdpDestinationCount() {
      return 64;
    }

    public int getSerialPortCount() {
      return 1;
    }
    
    public boolean getEthernetInterface() {
      return true;
    }
    
    public boolean getWirelessInterface() {
      return false;
    }
  }
}
