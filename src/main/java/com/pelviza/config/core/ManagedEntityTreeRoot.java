package com.pelviza.config.core;

/**
 * Setting or state root for a ManageEntity.
 *
 */
public abstract class ManagedEntityTreeRoot extends TreeRoot
{
    /**
     * Create an <code>ManagedEntityTreeRoot</code> for the supplied entity.
     *
     * @param entity
     */
    public ManagedEntityTreeRoot(ManagedEntity entity)
    {
        // This entity becomes the tree's owning instance, which getEntity() later reads back.
        super(entity);
    }

    /**
     * Get the <code>ManagedEntity</code> that this is associated with.
     * @return ManagedEntity
     */
    public ManagedEntity getEntity()
    {
        // The cast fails if setOwningInstance was given something that is not a ManagedEntity.
        return (ManagedEntity)getOwningInstance();
    }

    /**
     * Set the <code>ManagedEntity</code> that this is associated with.
     * @param entity
     */
    public void setEntity(ManagedEntity entity)
    {
        setOwningInstance(entity);
    }
}
