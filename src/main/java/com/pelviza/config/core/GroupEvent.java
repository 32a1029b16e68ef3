package com.pelviza.config.core;

/**
 * Tells GroupListeners which groups were added, removed or changed.
 */
public class GroupEvent
{
    /** The groups concerned. */
    private GroupList groupList;

    /**
     * @param groupList The groups concerned.
     */
    public GroupEvent(GroupList groupList)
    {
        // Kept by reference, so later changes to the given list show in the event.
        this.groupList = groupList;
    }

    /**
     * @param group The one group concerned.
     */
    public GroupEvent(Group group)
    {
        // A new one-entry list, so the caller's own lists are not shared.
        this.groupList = new GroupList();
        this.groupList.add(group);
    }

    /**
     * @return The groups concerned.
     */
    public GroupList getGroupList()
    {
        return groupList;
    }
}
