package com.pelviza.config.core;

import java.util.ArrayList;

/**
 * Tells TaskListeners which tasks were added, removed or changed.
 */
public class TaskEvent
{
    /** The Task objects concerned. */
    private ArrayList taskList;

    /**
     * The list is kept, not copied, so later changes by the sender show through getTaskList.
     */
    public TaskEvent(ArrayList taskList)
    {
        this.taskList = taskList;
    }

    public ArrayList getTaskList()
    {
        return taskList;
    }
}
