package com.pelviza.config.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is used to manage tasks
 */
public class TaskManager
{
  /**
   * This counter is static, so it is shared by every TaskManager and is never reset.
   */
  private static int counter = 0;
  private ArrayList taskList;
  private TaskThread taskThread;
  private transient HashSet taskListeners;
  
  /**
   * Constructs a task manager
   */
  public TaskManager()
  {
    initialize();
  }
  
  /**
   * Refreshes the task list
   */
  public void refresh()
  {
    refreshTaskList();
    refreshTask(getTaskList());
  }
  
  /**
   * Refreshes the task list
   */
  public void refreshTaskList()
  {
    // This does nothing, so the list only changes through the add and remove methods.
    return;
  }
  
  /**
   * Refreshes a pending or active task
   *
   * @param task The task to refresh
   */
  public void refreshTask(Task task)
  {
    ArrayList taskList = new ArrayList();
    taskList.add(task);
    refreshTask(taskList);
  }
  
  /**
   * Refreshes a pending or active list of tasks
   *
   * @param taskList The tasks to refresh
   */
  public void refreshTask(ArrayList taskList)
  {
    // the status of the first task is advanced by a call counter
    
    if (taskList == null || taskList.isEmpty())
    {
      return;
    }
    
    // Only the first task in the list changes status: it gets 1 on the first call overall, 2 on
    // the third and 3 on the fifth, and is left unchanged on all other calls.
    counter += 1;
    
    Task task = (Task)taskList.get(0);
    
    if (counter == 1)
    {
      task.setStatus(Task.STARTED);
    }
    
    if (counter == 3)
    {
      task.setStatus(Task.ACTIVE);
    }
    
    if (counter == 5)
    {
      task.setStatus(Task.COMPLETED);
    }
    
    // The changed event is fired on every call, even when no status was set.
    fireTaskChanged(new TaskEvent(taskList));
  }
  
  /**
   * Returns the task list
   *
   * @return The task list
   */
  public ArrayList getTaskList()
  {
    return taskList;
  }
  
  /**
   * Adds a task to this manager
   *
   * @param task The task to add
   */
  public void addTask(Task task)
  {
    ArrayList taskList = new ArrayList();
    taskList.add(task);
    addTask(taskList);
  }
  
  /**
   * Adds a list of tasks to this manager
   *
   * @param taskList The list of tasks to add
   */
  public void addTask(ArrayList taskList)
  {
    for (int i = 0; i < taskList.size(); i++)
    {
      Task task = null;
      task = (Task)taskList.get(i);
      // The tasks are appended without any duplicate check.
      this.taskList.add(task);
    }
    
    fireTaskAdded(new TaskEvent(taskList));
  }
  
  /**
   * Removes a task from this manager
   *
   * @param task The task to remove
   */
  public void removeTask(Task task)
  {
    ArrayList taskList = new ArrayList();
    taskList.add(task);
    removeTask(taskList);
  }
  
  /**
   * Removes a list of tasks from this manager
   *
   * @param taskList The list of tasks to remove
   */
  public void removeTask(ArrayList taskList)
  {
    for (int i = 0; i < taskList.size(); i++)
    {
      this.taskList.remove(taskList.get(i));
    }
    
    // The removed event carries the requested list, including tasks that were not present.
    fireTaskRemoved(new TaskEvent(taskList));
  }
  
  /**
   * Cancels a task
   *
   * @param task The task to cancel
   */
  public void cancelTask(Task task)
  {
    ArrayList taskList = new ArrayList();
    taskList.add(task);
    cancelTask(taskList);
  }
  
  /**
   * Cancels a list of tasks
   *
   * @param taskList The list of tasks to cancel
   */
  public void cancelTask(ArrayList taskList)
  {
    for (int i = 0; i < taskList.size(); i++)
    {
      ((Task)taskList.get(i)).setStatus(Task.CANCELLING);
    }
    
    fireTaskChanged(new TaskEvent(taskList));
    
    int status = Task.CANCELLED;
    
    for (int i = 0; i < taskList.size(); i++)
    {
      ((Task)taskList.get(i)).setStatus(status);
    }
    
    fireTaskChanged(new TaskEvent(taskList));
  }
  
  /**
   * Adds a listener for tasks
   *
   * @param listener The listener to add
   */
  public synchronized void addListener(TaskListener listener)
  {
    this.taskListeners.add(listener);
  }
  
  /**
   * Removes a listener for tasks
   *
   * @param listener The listener to remove
   */
  public synchronized void removeListener(TaskListener listener)
  {
    this.taskListeners.remove(listener);
  }
  
  /**
   * Fire an event stating that tasks have been added
   *
   * @param event The event to fire
   */
  public synchronized void fireTaskAdded(TaskEvent event)
  {
    // Firing is synchronized, as adding and removing listeners are, so the set is not changed
    // while it is being iterated. Listeners run while the lock is held.
    Iterator iterator = this.taskListeners.iterator();
    
    while (iterator.hasNext())
    {
      TaskListener listener = null;
      listener = (TaskListener)iterator.next();
      listener.taskAdded(event);
    }
  }
  
  /**
   * Fire an event stating that tasks have been removed
   *
   * @param event The event to fire
   */
  public synchronized void fireTaskRemoved(TaskEvent event)
  {
    Iterator iterator = this.taskListeners.iterator();
    
    while (iterator.hasNext())
    {
      TaskListener listener = null;
      listener = (TaskListener)iterator.next();
      listener.taskRemoved(event);
    }
  }
  
  /**
   * Fire an event stating that tasks have been changed
   *
   * @param event The event to fire
   */
  public synchronized void fireTaskChanged(TaskEvent event)
  {
    Iterator iterator = this.taskListeners.iterator();
    
    while (iterator.hasNext())
    {
      TaskListener listener = null;
      listener = (TaskListener)iterator.next();
      listener.taskChanged(event);
    }
    
    // After the general changed event, tasks are sorted by state, and a task may go into more than
    // one list. A started, completed or cancelled event is sent only for a list that is not empty.
    ArrayList startedList = new ArrayList();
    ArrayList completedList = new ArrayList();
    ArrayList cancelledList = new ArrayList();
    ArrayList taskList = event.getTaskList();
    
    for (int i = 0; i < taskList.size(); i++)
    {
      Task task = null;
      
      task = (Task)taskList.get(i);
      
      if (task.isStarted())
      {
        startedList.add(task);
      }
      
      if (task.isCompleted())
      {
        completedList.add(task);
      }
      
      if (task.isCancelled())
      {
        cancelledList.add(task);
      }
    }
    
    if (startedList.size() > 0)
    {
      fireTaskStarted(new TaskEvent(startedList));
    }
    
    if (completedList.size() > 0)
    {
      fireTaskCompleted(new TaskEvent(completedList));
    }
    
    if (cancelledList.size() > 0)
    {
      fireTaskCancelled(new TaskEvent(cancelledList));
    }
  }
  
  /**
   * Fire an event stating that tasks have started
   *
   * @param event The event to fire
   */
  public synchronized void fireTaskStarted(TaskEvent event)
  {
    Iterator iterator = this.taskListeners.iterator();
    
    while (iterator.hasNext())
    {
      TaskListener listener = null;
      listener = (TaskListener)iterator.next();
      listener.taskStarted(event);
    }
  }
  
  /**
   * Fire an event stating that tasks have been cancelled
   *
   * @param event The event to fire
   */
  public synchronized void fireTaskCancelled(TaskEvent event)
  {
    Iterator iterator = this.taskListeners.iterator();
    
    while (iterator.hasNext())
    {
      TaskListener listener = null;
      listener = (TaskListener)iterator.next();
      listener.taskCancelled(event);
    }
  }
  
  /**
   * Fire an event stating that tasks have been completed
   *
   * @param event The event to fire
   */
  public synchronized void fireTaskCompleted(TaskEvent event)
  {
    Iterator iterator = this.taskListeners.iterator();
    
    while (iterator.hasNext())
    {
      TaskListener listener = null;
      listener = (TaskListener)iterator.next();
      listener.taskCompleted(event);
    }
  }
  
  /**
   * Initializes this manager
   */
  protected void initialize()
  {
    this.taskList = new ArrayList();
    
    //demo data
    this.taskList.add(new Task("0001", "Saving Device Settings..."));
    
    this.taskListeners = new HashSet();
    
    this.taskThread = new TaskThread();
    // The refresh thread starts from the constructor and loops forever; it is not a daemon thread.
    this.taskThread.start();
  }
  
  /**
   * This class refreshes tasks at a specified interval
   */
  class TaskThread extends Thread
  {
    public static final int TASK_REFRESH_TIMEOUT = 5000;
    
    public void run()
    {
      while (true)
      {
        // Only active or pending tasks are refreshed, every 5000 ms. The task list is read without
        // locking, while other threads may change it.
        ArrayList taskList = new ArrayList();
        ArrayList list = getTaskList();
        
        for (int i = 0; i < list.size(); i++)
        {
          Task task = null;
          task = (Task)list.get(i);
          
          if (task.isActive() || task.isPending())
          {
            taskList.add(task);
          }
        }
        
        if (!taskList.isEmpty())
        {
          refreshTask(taskList);
        }
        
        try
        {
          Thread.currentThread().sleep(TASK_REFRESH_TIMEOUT);
        } catch (Exception e)
        {}
      }
    }
  }
}
