package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cell background color of KvpTable.
 */
class KvpTableCellRenderer extends DefaultTableCellRenderer
{
  /**
   * The high byte is zero, but the one-argument Color constructor ignores it and makes an opaque
   * colour.
   */
  private final Color WHITESMOKE = new Color(0x00f5f5f5);   // alternate row background color
  private final Color HEADING_BAR = new Color(0x00999999);   // heading row color

  /**
   * Renders cell background color of KvpTable.
   */
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    //Cells are by default rendered as a JLabel.
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    Color fgColor = null;
    Color bgColor = null;

    if (isSelected)
    {
      fgColor = Color.WHITE;
      bgColor = Color.BLUE;
    }
    else
    {
      // getNode returns null past the end of the rows, which would throw on the next line.
      KvpNode node = ((KvpTableModel) table.getModel()).getNode(row);
      if (node.getChildCount() > 0)
      {
        // heading row
        fgColor = Color.BLACK;
        bgColor = HEADING_BAR;
      }
      else
      {
        // Both branches give black, so only the background alternates between rows.
        fgColor = (row%2 == 0) ? Color.BLACK : Color.BLACK;
        bgColor = (row%2 == 0) ? WHITESMOKE : Color.WHITE;
      }
    }
    
    // apply the cell color
    c.setForeground(fgColor);
    c.setBackground(bgColor);
    
    return c;
  }
}
