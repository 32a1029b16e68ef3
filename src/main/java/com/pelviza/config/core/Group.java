package com.pelviza.config.core;

/**
 * The base class for a group in the group tree used by the GroupManager.
 *
 * This class contains the common structures and methods needed for 
 * managing a group and it's tree of subgroups.
 *
 * Use the methods provided to create/find/manage groups because the
 * data structures need to be updated appropriately to keep the tree
 * of groups integrous.
 */
public abstract class Group extends ManagedEntityImpl {

  /**
   * The original fields keep the last committed name and parent, set by the constructor and by
   * updateOriginal.
   */
  protected Group parentGroup;
  protected Group originalParentGroup;
  protected GroupList groupList;  

  private String name; 
  private String originalName;
  private String description; 

  
  /**
   * Create a group with the provided information
   *
   * @param name The name of the group this object represents
   * @param description The group's description
   * @see #name
   * @see #description
   */
  public Group(String name, String description){
    super();
    initialize();

    this.name = name;
    this.originalName = name;
    // A null description is stored as "", so getDescription never returns null after construction.
    this.description = description == null ? "" : description;
    this.parentGroup = null;
    this.originalParentGroup = null;
  }

  // Abstract Methods -------------------------------------------------------

  public abstract DeviceList getDeviceList();
  public abstract void setDeviceList(DeviceList deviceList);

  // Public Methods ----------------------------------------------------------

  public void updateOriginal(){
    this.originalName = this.name;
    this.originalParentGroup = this.parentGroup;
  }

  /**
   * Changes only the current name. The original name stays as it was until updateOriginal is
   * called.
   */
  public void setName(String name){
    if(this.name.equals(this.originalName)){
      this.originalName = this.name;
    }
    this.name = name;
  }

  public void setDescription(String description){
    this.description = description == null ? "" : description;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public Group getParentGroup(){
    return parentGroup;
  }

  private String getOriginalName(){
    return originalName; 
  }

  private Group getOriginalParentGroup(){
    return originalParentGroup;
  }

  /**
   * Get the abolute pathname of this group to the root of the tree.
   *
   * The groups in the pathname list are all separated by the 
   * given string
   *
   * @param pathSeparator the string used to separate the names of the
   *        groups in the pathname
   * @return the absolute pathname to this group with subgroup names
   *         separated by the separator string
   */
  public String getGroupPathname(String pathSeparator) {
    return makeGroupPathname(pathSeparator, getName(), getParentGroup());
  }

  /**
   * Get the original abolute pathname of this group to the root of the tree,
   * using the original name and original parent group.
   *
   * The groups in the pathname list are all separated by the 
   * given string
   *
   * @param pathSeparator the string used to separate the names of the
   *        groups in the pathname
   * @return the absolute pathname to this group with subgroup names
   *         separated by the separator string
   */
  public String getOriginalGroupPathname(String pathSeparator) {
    return makeGroupPathname(pathSeparator, getOriginalName(), getOriginalParentGroup());
  }

  /**
   * Make a pathname for the given name and parent group.
   * 
   * The parent group hierarchy will be walked up to the root of the
   * group tree to compose the pathname string.
   *
   * @param pathSeparator The string used to separate each group name in the 
   *        group pathname.
   * @param name The name of the group to start the path on
   * @param parentGroup The parent group to start the pathname from
   * @return the pathname
   */
  private String makeGroupPathname(String pathSeparator, String name, Group parentGroup) {
    // A trailing separator is added only for a non-empty name. With separator "/", group "b" under
    // "a" under a root named "" gives "/a/b/".
    String pathname = name;
    if (0 < pathname.length()) {
      pathname = pathname + pathSeparator;
    }

    Group curParentGroup = parentGroup;
    while (null != curParentGroup) {
      pathname = curParentGroup.getName() + pathSeparator + pathname;
      curParentGroup = curParentGroup.getParentGroup();
    }
    
    return pathname;
  }
  
  /**
   * Update this Group's name, description and subgroups from the given
   * Group.
   * 
   * <p>If any children are found to already exist in this group
   * then only their contents are updated so that existing references
   * to them stay valid.
   * 
   * <p>The parent references for new children are also corrected when
   * they are added to this group.
   *
   * @param group The group to update from
   */
  public void update(Group group) {
    // update name and description
    this.name = group.name;
    this.description = group.description;

    GroupList newGroupList = group.getChildren();
    if (newGroupList != null) {
      GroupList newList = new GroupList();

      for (int i = 0; i < newGroupList.size(); i++) {
        Group newChild = (Group) newGroupList.get(i);
        Group oldChild = this.groupList.find(newChild.getName());

        if (oldChild != null) {
          oldChild.update(newChild);
        } else {
          // A new child is adopted as-is and re-parented onto this group.
          newChild.parentGroup = this;
        }

        newList.add((oldChild != null) ? oldChild : newChild);
      }

      // The list is replaced as a whole rather than edited in place.
      this.groupList = newList;
    }
  }

  /**
   * Fire a device settings changed event to notify clients of changes.
   */
  public void fireSettingsChanged() {
    // Does nothing when no device manager exists yet. One event is fired per device in this
    // group's device list.
    DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    if (deviceManager == null)
      return;

    DeviceList deviceList = getDeviceList();

    for (int i = 0; i < deviceList.size(); i++) {
      Device device = deviceList.get(i);
      deviceManager.fireDeviceChanged(new DeviceSettingsChangeEvent(device));
    }
  }

  /**
   * Fire a device state changed event to notify clients of changes.
   */
  public void fireDeviceStateChanged() {
    DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
    if (deviceManager == null)
      return;

    DeviceList deviceList = getDeviceList();

    for (int i = 0; i < deviceList.size(); i++) {
      Device device = deviceList.get(i);
      deviceManager.fireDeviceChanged(new DeviceStateChangeEvent(device));
    }
  }

  /**
   * Fire a device registry changed to notify clients of changes.
   */
  public void fireDeviceRegistryChanged() {
      DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
      if (deviceManager == null)
        return;
  
      DeviceList deviceList = getDeviceList();
  
      for (int i = 0; i < deviceList.size(); i++) {
        Device device = deviceList.get(i);
        deviceManager.fireDeviceChanged(new DeviceRegistryChangeEvent(device));
      }
    }
 
  
  // Tree Maintenance Methods -------------------------------------------------------

  /**
   * Add a subgroup to a group.
   * The given subgroup will be linked into the group tree of the given
   * parent groups.
   *
   * @param subgroup The subgroup to add
   */
  abstract public void addGroup(Group subgroup);

  /**
   * Remove a subgroup from this group.
   * The group tree data structures will be fixed up to remove the given
   * group.
   *
   * @param subgroup The subgroup to remove
   */
  abstract public void removeGroup(Group subgroup);

  /** 
   * Determines whether this object has any children.
   * @return true if this object has children, false otherwise.
   */
  public boolean hasChildren() {
    // True when at least one direct subgroup exists.
    return (groupList.size() == 0) ? false : true;
  }

  /**
   * Get the list of groups in the directory structure.
   * @return a list of groups.
   */
  public GroupList getChildren() {
    return this.groupList;
  }

  /**
   * Add a listener for device change events to be fired within this group's devices
   */
  public void addListener(DeviceChangeListener listener) {
    // The listener is registered on the current device list, so it is not carried over if
    // setDeviceList later replaces that list.
    getDeviceList().addListener(listener);
  }
    
}
