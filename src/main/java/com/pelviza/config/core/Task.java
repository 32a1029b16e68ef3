package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * A long-running job on the server (for example saving device settings), followed by
 * TaskManager. Its status moves from pending through started and active to completed, or
 * through cancelling to cancelled (the codes TaskManager sets).
 */
public class Task
{
    /**
     * isActive counts STARTED, ACTIVE and CANCELLING and isPending counts PENDING, so COMPLETED
     * and CANCELLED tasks drop out of TaskManager's refresh loop.
     */
    public static final int PENDING    = 0;
    public static final int STARTED    = 1;
    public static final int ACTIVE     = 2;
    public static final int COMPLETED  = 3;
    public static final int CANCELLING = 4;
    public static final int CANCELLED  = 5;

    private String id;
    private String description;
    private int status;

    /** Error and warning messages reported for this task. */
    private ArrayList errors;
    private ArrayList warnings;

    /**
     * A new task is pending.
     *
     * @param id          The task identifier.
     * @param description The text shown for the task.
     */
    public Task(String id, String description)
    {
        this.id = id;
        this.description = description;
        this.status = PENDING;
        this.errors = new ArrayList();
        this.warnings = new ArrayList();
    }

    /**
     * Any int is stored; a value outside the constants matches none of the is methods.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isPending()
    {
        return status == PENDING;
    }

    /**
     * @return true while the task runs: started, active or being cancelled.
     */
    public boolean isActive()
    {
        return status == STARTED || status == ACTIVE || status == CANCELLING;
    }

    public boolean isStarted()
    {
        return status == STARTED;
    }

    public boolean isCompleted()
    {
        return status == COMPLETED;
    }

    public boolean isCancelled()
    {
        return status == CANCELLED;
    }

    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    public boolean hasWarnings()
    {
        return !warnings.isEmpty();
    }

    public String toString()
    {
        // Either part prints as null when it was given as null.
        return id + " " + description;
    }
}
