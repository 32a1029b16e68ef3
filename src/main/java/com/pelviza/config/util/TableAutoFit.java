package com.pelviza.config.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Sizes a JTable's columns to their widest rendered content.
 */
public class TableAutoFit
{   
  private static final int DEFAULT_COLUMN_PADDING=5;
  
  /**
   * This auto sizes the table's column widths based on the sizes of the widest
   * column cell's content and with the default column padding added and returns 
   * the final 
   * table width. Note that this will apply multi-column widths even if the 
   * parent is some scroll pane that is larger.
   * 
   * @param newTable table to auto fit
   * @param newIncludeHeader set true if the column header width should also be used when 
   * determining a table width, set to false if not.
   * @return int representing the final table width
   */
  public static int autoFit(JTable newTable, boolean newIncludeHeader)
  {
    // Uses the default padding of 5 pixels per column.
    return(autoFit(newTable, newIncludeHeader, DEFAULT_COLUMN_PADDING));
  }
  
  /**
   * This auto sizes the table's column widths based on the sizes of the widest
   * column cell's content and with newColumnPadding column padding added and 
   * returns the final 
   * table width.  Note that this will apply multi-column widths even if the 
   * parent is some scroll pane that is larger.
   * 
   * @param newTable table to auto fit
   * @param newIncludeHeader set true if the column header width should also be used when 
   * determining a table width, set to false if not.
   * @param newColumnPadding amount of pixels of padding to add to column width
   * @return int representing the final table width
   */
  public static int autoFit(JTable newTable, boolean newIncludeHeader, int newColumnPadding)
  {
    int currentCol = 0, totalWidth = 0;
    int[] columnWidths = null;
    TableColumn column = null;
    JTableHeader header = null;
    Dimension headerPrefer = null;
    TableColumnModel columnModel = null;
    Dimension tablePrefer = null;
    Dimension intercellSpacing = null;
    
    // Spacing is added once between each adjacent pair of columns. Three columns of 100 with
    // spacing 1 total 302.
    intercellSpacing = newTable.getIntercellSpacing();
    
    int columnCount = newTable.getColumnCount();
    
    // With no columns nothing is changed and 0 is returned.
    if(columnCount > 0)
    {
      columnWidths = new int[columnCount];
      
      for(currentCol=0; currentCol < columnCount; ++currentCol)
      {
        columnWidths[currentCol] = getMaxColumnWidth(newTable, 
            currentCol, newIncludeHeader, newColumnPadding);
        
        totalWidth += columnWidths[currentCol];
      }
      
      //add the intercell spacing between adjacent columns
      totalWidth += ((columnCount - 1) * intercellSpacing.width);

      //adjust header preferred width
      header = newTable.getTableHeader();
      headerPrefer = header.getPreferredSize();

      // Header and table get the same preferred width, so the header spans exactly the body's
      // columns.
      headerPrefer.width = totalWidth;

      header.setPreferredSize(headerPrefer);

      //adjust table
      tablePrefer = newTable.getPreferredSize();
      tablePrefer.width = totalWidth;
      newTable.setPreferredSize(tablePrefer);
      
      columnModel = newTable.getColumnModel();
      
      //reset each column with the calculated auto-size width
      for(currentCol=0; currentCol < columnCount; ++currentCol)
      {
        column = columnModel.getColumn(currentCol);

        column.setPreferredWidth(columnWidths[currentCol]);
      }
      
      // Lays the table out again so the new preferred widths take effect immediately.
      newTable.doLayout();
    }
    
    return(totalWidth);
  }

  /**
   * Returns a table column cell's width based on the size of the cell 
   * contents (optionally including the header) plus column padding.
   * 
   * @param newTable table to size
   * @param newColumnIndex column index to get size for
   * @param newIncludeHeader choose to include the header width in consideration
   * @param newColumnPadding padding in pixels to add to the column width
   * @returns int representing an appropriate column width
   */
  private static int getMaxColumnWidth(JTable newTable, int newColumnIndex, 
      boolean newIncludeHeader, int newColumnPadding)
  {
    Component comp = null;
    Object value = null;
    TableCellRenderer renderer = null;
    JTextComponent textComp = null;
    JLabel headerComp = null;
    String headerValue = null;
    TableColumnModel model = newTable.getColumnModel();
    TableColumn column = model.getColumn(newColumnIndex);
    int width = 0, maxWidth = 0, currentRow = 0;

    if(newIncludeHeader)
    {
      //first check header
      renderer = column.getHeaderRenderer();

      // A custom header renderer is measured like a cell. Without one, the header value is
      // measured as plain text in a default JLabel font.
      if (renderer != null)
      {
        comp = renderer.getTableCellRendererComponent(newTable, 
            column.getHeaderValue(), false, false, 0, newColumnIndex);

        if(comp instanceof JTextComponent)
        {
          textComp = (JTextComponent)comp;
          headerValue = textComp.getText();
          width = SwingUtilities.computeStringWidth(
              textComp.getFontMetrics(textComp.getFont()), headerValue);
        }
        else
        {
          width = comp.getPreferredSize().width;
        }
      }
      else
      {
        try
        {
          // A header value that is not a String throws ClassCastException and contributes width 0.
          headerValue = (String)column.getHeaderValue();
          headerComp = new JLabel(headerValue);
          width = SwingUtilities.computeStringWidth(
              headerComp.getFontMetrics(headerComp.getFont()), headerValue);
        }
        catch(java.lang.ClassCastException e1)
        {
          width = 0;
        }
      }
      
      maxWidth = width;
    }

    //check table data cells
    for(currentRow=0; currentRow < newTable.getRowCount(); ++currentRow)
    {
      // Every row is rendered, so the cost grows with the row count. Row and column are view
      // indices.
      renderer = newTable.getCellRenderer(currentRow, newColumnIndex);
      comp = renderer.getTableCellRendererComponent(newTable, 
          newTable.getValueAt(currentRow, newColumnIndex), 
          false, false, currentRow, newColumnIndex);

      // Text components are measured by their text alone. Other components use their preferred
      // size, which includes insets.
      if(comp instanceof JTextComponent)
      {
        textComp = (JTextComponent)comp;
        value = textComp.getText();
        width = SwingUtilities.computeStringWidth(
            textComp.getFontMetrics(textComp.getFont()), (String)value);
      }
      else
      {
        width = comp.getPreferredSize().width;
      }

      maxWidth = Math.max(maxWidth, width);
    }
    
    // Padding is added once per column: a widest cell of 80 with padding 5 gives 85.
    maxWidth += newColumnPadding;

    return(maxWidth);
  }
  
}
