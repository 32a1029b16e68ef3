/*
 * Holds a named, described group that can sit under a parent group and own child groups, with the
 * device list left to subclasses. Name and parent each keep an original copy that updateOriginal
 * refreshes, so current and original paths can be compared after edits. update merges another
 * group into this one by child name. The fire methods post one event per device to the shared
 * device manager.
 */
package com.pelviza.config.core;

import javax.swing.Icon;

/**
 * Named, hierarchically nestable group of a set of devices.
 */
public abstract class Group extends ManagedEntityImpl implements LabelProvider
{
    // named group
    private String name;

    // named group originalName
    private String originalName;

    // description
    private String description;

    // parent group
    protected Group parentGroup;

    // original parent group
    protected Group originalParentGroup;

    // child groups
    protected GroupList groupList;

    /**
     * Name and original name start equal and both parents start null. A null description is stored
     * as an empty string, which getToolTipText relies on.
     */
    public Group(String name, String description)
    {
        initialize();
        this.name = name;
        this.originalName = name;
        this.description = description == null ? "" : description;
        this.parentGroup = null;
        this.originalParentGroup = null;
    }

    public abstract DeviceList getDeviceList();
    public abstract void setDeviceList(DeviceList deviceList);

    /**
     * Marks the current name and parent as committed. Until this is called,
     * getOriginalGroupPathname keeps reporting the earlier values.
     */
    public void updateOriginal()
    {
        originalName = name;
        originalParentGroup = parentGroup;
    }

    public void setName(String name)
    {
        if (this.name.equals(this.originalName))
            this.originalName = this.name;

        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description == null ? "" : description;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public Group getParentGroup()
    {
        return parentGroup;
    }

    private String getOriginalName()
    {
        return originalName;
    }

    private Group getOriginalParentGroup()
    {
        return originalParentGroup;
    }

    public String getGroupPathname(String pathSeparator)
    {
        return makeGroupPathname(pathSeparator, getName(), getParentGroup());
    }

    public String getOriginalGroupPathname(String pathSeparator)
    {
        return makeGroupPathname(pathSeparator, getOriginalName(), getOriginalParentGroup());
    }

    public String toString()
    {
        return name;
    }

    /**
     * Starts from the leaf and prepends each ancestor's name while walking up parent links. With
     * separator / and name b under a parent a that has no parent, the path goes b/ then a/b/. With
     * an empty name it starts empty, giving a/. Ancestors always contribute their current names.
     */
    private String makeGroupPathname(String pathSeparator, String groupName, Group parent)
    {
        String pathname = groupName;

        if (0 < pathname.length())
            pathname += pathSeparator;

        Group group = parent;
        while (null != group) {
            pathname = group.getName() + pathSeparator + pathname;
            group = group.getParentGroup();
        }

        return pathname;
    }

    /**
     * Copies name and description but not the original fields. Children are matched by name: a
     * match is updated in place and kept as the same object, and an unmatched incoming child is
     * adopted by setting its parent to this. Current children missing from the other group are
     * dropped. A null child list on the other group leaves the current list as is.
     */
    public void update(Group group)
    {
        this.name = group.name;
        this.description = group.description;

        GroupList tmpGroupList = group.getChildren();
        if (tmpGroupList != null) {
            final GroupList newGroupList = new GroupList();
            for (int i = 0; i < tmpGroupList.size(); i++) {
                Group tmpGroup = (Group) tmpGroupList.get(i);
                Group oldGroup = groupList.find(tmpGroup.getName());
                if (oldGroup != null)
                    oldGroup.update(tmpGroup);
                else
                    tmpGroup.parentGroup = this;

                newGroupList.add(null != oldGroup ? oldGroup : tmpGroup);
            }
            groupList = newGroupList;
        }
    }

    /**
     * Does nothing when there is no device manager; otherwise sends one event per device, so an
     * empty device list fires nothing.
     */
    public void fireSettingsChanged()
    {
        DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
        if (deviceManager == null)
            return;

        DeviceList list = getDeviceList();
        for (int i = 0; i < list.size(); i++) {
            Device device = (Device)list.get(i);
            deviceManager.fireDeviceChanged(new DeviceSettingsChangeEvent(device));
        }
    }

    public void fireDeviceStateChanged()
    {
        DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
        if (deviceManager == null)
            return;

        DeviceList list = getDeviceList();
        for (int i = 0; i < list.size(); i++) {
            Device device = (Device)list.get(i);
            deviceManager.fireDeviceChanged(new DeviceStateChangeEvent(device));
        }
    }

    public void fireDeviceRegistryChanged()
    {
        DeviceManager deviceManager = Connectware.getConnectware().getDeviceManager();
        if (deviceManager == null)
            return;

        DeviceList list = getDeviceList();
        for (int i = 0; i < list.size(); i++) {
            Device device = (Device)list.get(i);
            deviceManager.fireDeviceChanged(new DeviceRegistryChangeEvent(device));
        }
    }

    public abstract void addGroup(Group tmpGroup);
    public abstract void removeGroup(Group tmpGroup);

    public boolean hasChildren()
    {
        return groupList.size() != 0;
    }

    public GroupList getChildren()
    {
        return groupList;
    }

    public void addListener(DeviceChangeListener listener)
    {
        DeviceList list = getDeviceList();
        list.addListener(listener);
    }

    /**
     * Label such as Lab (3): the name, then the device count in parentheses.
     */
    public String getText()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName());
        buffer.append(" (");
        buffer.append(getDeviceList().size());
        buffer.append(")");

        return buffer.toString();
    }

    public Icon getIcon()
    {
        return null;
    }

    public String getToolTipText()
    {
        // Returns null rather than an empty string when there is no description.
        if (getDescription().length() > 0) {
            return getDescription();
        } else {
            return null;
        }
    }
}
