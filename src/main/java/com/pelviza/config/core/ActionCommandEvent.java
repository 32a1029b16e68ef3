package com.pelviza.config.core;

/**
 * This abstract class is the base class for all events to be
 * executed in an ActionCommandThread
 */
public abstract class ActionCommandEvent {

    /**
     * Only the factory's state and setting tree events set this; device and connection events keep
     * their own reference and leave it null.
     */
    private ManagedEntity target = null;
    
    
    public ManagedEntity getTarget() {
        return target;
    }

    public void setTarget(ManagedEntity target) {
        this.target = target;
    }
        
    public abstract void run() throws Exception;
    
}
