package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSession;

import java.awt.event.MouseEvent;

/**
 * Event fired by a SessionTable when it is clicked: the session selected
 * (null when the click was outside any row), the mouse button and the
 * position of the click in the table.
 */
public class SessionTableEvent
{
  /**
   * Null when the click landed outside every row; listeners must check before use.
   */
  private DeviceSession session;
  /**
   * A MouseEvent button constant; a middle click (BUTTON2) or NOBUTTON makes both isLeftClick and
   * isRightClick false.
   */
  private int           mouseButton;
  private int           xPos;
  private int           yPos;

  public SessionTableEvent(DeviceSession session, int mouseButton, int xPos, int yPos)
  {
    this.session     = session;
    this.mouseButton = mouseButton;
    this.xPos        = xPos;
    this.yPos        = yPos;
  }

  /**
   * @return The session selected, or null when the click was outside any row.
   */
  public DeviceSession getSession()
  {
    return session;
  }

  /**
   * @return TRUE if the left mouse button made the click.
   */
  public boolean isLeftClick()
  {
    return mouseButton == MouseEvent.BUTTON1;
  }

  /**
   * @return TRUE if the right mouse button made the click.
   */
  public boolean isRightClick()
  {
    return mouseButton == MouseEvent.BUTTON3;
  }

  /**
   * @return X position of the click in the table.
   */
  public int getX()
  {
    return xPos;
  }

  /**
   * @return Y position of the click in the table.
   */
  public int getY()
  {
    return yPos;
  }
}
