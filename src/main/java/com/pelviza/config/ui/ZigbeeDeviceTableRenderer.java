/*
 * Paints each cell of the ZigBee device table: it resets colours and font, lets the default
 * renderer fill in the value, then shades odd unselected rows and maps the node type code to an
 * icon in the first column and to a readable label in the type column. The icons and labels are
 * loaded once, as statics, from the resource bundles.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the ZigBee device table.
 */
class ZigbeeDeviceTableRenderer extends DefaultTableCellRenderer 
{
   /**
    * Icon for a node whose type code is "0"; the router and end node icons below cover "1" and
    * every other code.
    */
   private static ImageIcon coordinatorImage = 
     ConfigResource.getImageRbIcon("ZigbeeCoordinatorImage16");
   
   private static ImageIcon routerImage = 
     ConfigResource.getImageRbIcon("ZigbeeRouterImage16"); 
   
   private static ImageIcon endNodeImage = 
     ConfigResource.getImageRbIcon("ZigbeeEndNodeImage16"); 
   
   /**
    * Labels shown in the type column in place of the raw codes "0", "1" and anything else.
    */
   private static String coordinatorText = ConfigResource.getUiRbString("ZigbeeCoordinator");
   private static String routerText = ConfigResource.getUiRbString("ZigbeeRouter");
   private static String endNodeText = ConfigResource.getUiRbString("ZigbeeEndNode");
   
  /**
   * Creates the device table renderer.
   * 
   */
  public ZigbeeDeviceTableRenderer()
  {
    super();
  }
  
  /**
   * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, 
                                                 boolean isSelected, 
                                                 boolean hasFocus,
                                                 int rowIndex, 
                                                 int colIndex)  
  {
    // Setting foreground and background before the super call makes black on white the unselected
    // colours the default renderer applies, so colours from a previously painted cell do not carry
    // over.
    setForeground(java.awt.Color.black);
    setBackground(java.awt.Color.white);
    setFont(new java.awt.Font(getFont().getFamily(), java.awt.Font.PLAIN, 12));
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                        rowIndex, colIndex);
    
    // The type is read from the same row's type column whatever column is being painted, so the
    // icon and text branches share it. An empty model value ("") matches neither "0" nor "1" and
    // is treated as an end node.
    String type = (String)table.getModel().getValueAt(rowIndex, ZigbeeDeviceTableModel.ZIGBEE_TYPE_COLUMN); 
    
    // Set the row background color:
    if (isSelected == false)
      setBackground((rowIndex % 2 != 0) ? new java.awt.Color(255, 255, 235) : java.awt.Color.white);
    
    // Display type icons in the first column: 
    if (colIndex == 0)
    {
      // Only the column 0 renderer calls setIcon. This is safe because the device table gives each
      // column its own renderer instance, so the icon never appears in other columns.
      ImageIcon icon;
      
      if (type.equalsIgnoreCase("0"))
        icon = coordinatorImage;
      else if (type.equalsIgnoreCase("1"))
        icon = routerImage;
      else
        icon = endNodeImage;
    
      setIcon(icon);
    }
    else if (colIndex == ZigbeeDeviceTableModel.ZIGBEE_TYPE_COLUMN)
    {
      String strType;
      
      // Example: a raw value of "1" becomes the router label; "2" becomes the end node label.
      if (type.equalsIgnoreCase("0"))
        strType = coordinatorText;
      else if (type.equalsIgnoreCase("1"))
        strType = routerText;
      else
        strType = endNodeText;      
      
      setText(strType); 
    }

    // The one renderer component is returned and reused for every cell it paints.
    return this;    
  }
}
