package com.pelviza.config.ui;

import java.util.ArrayList;

/**
 * Keeps the listeners of a SessionTable and hands them its events.
 */
class SessionTableSupport
{
  private SessionTable                     table;
  private ArrayList<SessionTableListener>  listeners = new ArrayList<SessionTableListener>();

  /**
   * @param table The session table whose events are fired.
   */
  public SessionTableSupport(SessionTable table)
  {
    this.table = table;
  }

  public void addListener(SessionTableListener listener)
  {
    // Null and already registered listeners are ignored, so each listener gets an event at most
    // once.
    if (listener != null && !listeners.contains(listener))
      listeners.add(listener);
  }

  public void removeListener(SessionTableListener listener)
  {
    // Removing an unregistered listener does nothing.
    listeners.remove(listener);
  }

  /**
   * Hands the event to every listener, in the order they were added. The list
   * is copied first, so a listener may remove itself while being called.
   */
  public void fireSessionSelected(SessionTableEvent event)
  {
    // A listener added during firing first hears the next event.
    ArrayList<SessionTableListener> copy = new ArrayList<SessionTableListener>(listeners);
    for (SessionTableListener listener : copy)
      listener.sessionSelected(event);
  }
}
