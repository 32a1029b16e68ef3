package com.pelviza.config.core;

/**
 * Receives the changes of the group list kept by GroupManager.
 */
public interface GroupListener
{
    /**
     * Also called after every refresh, with the groups from the server reply.
     */
    public void groupAdded(GroupEvent event);

    public void groupRemoved(GroupEvent event);

    public void groupChanged(GroupEvent event);
}
