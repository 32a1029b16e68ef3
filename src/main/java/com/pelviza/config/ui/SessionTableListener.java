package com.pelviza.config.ui;

/**
 * Listener for clicks on the sessions of a SessionTable.
 */
public interface SessionTableListener
{
  /**
   * Called when a session row (or the empty area of the table) is clicked.
   *
   * @param event The click and the session it selected.
   */
  public void sessionSelected(SessionTableEvent event);
}
