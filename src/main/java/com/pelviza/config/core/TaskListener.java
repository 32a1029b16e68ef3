package com.pelviza.config.core;

/**
 * Receives the changes of the task list kept by TaskManager. After taskChanged, the tasks that
 * are started, completed or cancelled come through the matching method.
 */
public interface TaskListener
{
    /**
     * TaskManager calls all of these while holding its own lock, from the calling thread or from
     * its refresh thread.
     */
    public void taskAdded(TaskEvent event);

    public void taskRemoved(TaskEvent event);

    public void taskChanged(TaskEvent event);

    public void taskStarted(TaskEvent event);

    public void taskCompleted(TaskEvent event);

    public void taskCancelled(TaskEvent event);
}
