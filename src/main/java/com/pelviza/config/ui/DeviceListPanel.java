package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceList;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class DeviceListPanel
  extends JScrollPane
{
// PRIVATE VARIABLES

  /** The visible device count of the list */
  private int visibleCount = 0;

/**
 * Creates a device list panel with the specified device list.
 *
 * @param deviceList the initial device list
 */
  public DeviceListPanel(DeviceList deviceList)
  {
    super(new DeviceListComponent(deviceList), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    setBorder(BorderFactory.createEmptyBorder());
  }


/**
 * Sets the device list displayed in the panel.
 *
 * @param deviceList Device list
 */
  public void setDeviceList(DeviceList deviceList)
  {
    // The viewport view is always the DeviceListComponent created in the constructor.
    DeviceListComponent list = (DeviceListComponent) getViewport().getView();
    list.setDeviceList(deviceList);
  }


/**
 * Sets the visible row count for list
 *
 * @param visibleCount visible row count
 */
  public void setVisibleDeviceCount(int visibleCount)
  {
    this.visibleCount= visibleCount;
    ((DeviceListComponent) getViewport().getView()).setVisibleRowCount(visibleCount);
  }


/**
 * Returns the preferred size of the device list panel.
 */
  public Dimension getPreferredSize()
  {
    // Start with the plain size of the list
    Dimension size = super.getPreferredSize();

    // If there is a visible device count, use it to determine the preferred size
    if (visibleCount > 0)
    {
      int borderHeight = 5;
      int rowSpacing = 4;
      // The font metrics come from the panel font, so this path also works before the panel is
      // shown. For example, 3 rows at a 15 px font height: 45 + 10 + 8 = 63 px.
      int newHeight = getFontMetrics(getFont()).getHeight() * visibleCount;
      newHeight += (borderHeight * 2) + ((visibleCount - 1) * rowSpacing);
      size.setSize(size.getWidth(), newHeight);

      // Set the increment sizes for scrolling
      JScrollBar vScrollBar = getVerticalScrollBar();
      if (vScrollBar != null)
      {
        vScrollBar.setBlockIncrement(newHeight);
        // One unit of scrolling moves one row plus its spacing.
        vScrollBar.setUnitIncrement(getFontMetrics(getFont()).getHeight() + rowSpacing);
      }
    }
    else
    {
      // Otherwise, just make sure the scroll bars fit
      size.setSize(size.getWidth() + 30, size.getHeight() + 20);
    }

    // Return the size
    return size;
  }


/**
 * Overrides the <code>JScrollPane</code> method to set the background
 * color of the panel and viewport.
 *
 * @param background a <code>Color</code> object
 */
  public void setBackground(Color background)
  {
    super.setBackground(background);
    getViewport().setBackground(background);
    // The list's own background is set too, because the list covers the viewport.
    getViewport().getView().setBackground(background);
  }


/**
 * Overrides the <code>JScrollPane</code> method to set the foreground
 * color of the panel and viewport.
 *
 * @param foreground a <code>Color</code> object
 */
  public void setForeground(Color foreground)
  {
    super.setForeground(foreground);
    getViewport().setForeground(foreground);
    getViewport().getView().setForeground(foreground);
  }

}
