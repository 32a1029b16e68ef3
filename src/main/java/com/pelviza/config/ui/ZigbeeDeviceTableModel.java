package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model representing a ZigBee topology  
 */
class ZigbeeDeviceTableModel extends AbstractTableModel
{
  /**
   * Column indexes into getValueAt; the renderer reads the type through this constant, so it must
   * stay aligned with the case order there.
   */
  protected static final int ZIGBEE_TYPE_COLUMN = 3;
  /**
   * No case in getValueAt produces this column, and it lies beyond the five column names.
   */
  protected static final int ZIGBEE_STATUS_COLUMN = 5;
  protected static final String STATUS_OK = ConfigResource.getUiRbString("ZigbeeNodeStatusOK");
  protected static final String STATUS_NOT_FOUND = ConfigResource.getUiRbString("ZigbeeNodeStatusNotFound");
  
  /** The table model column names. */
  protected static String colNames[] = 
    {ConfigResource.getUiRbString("ZigbeeTblNodeIdColumn"), 
     ConfigResource.getUiRbString("ZigbeeTblNetAddrColumn"), 
     ConfigResource.getUiRbString("ZigbeeTblExtAddrColumn"),
     ConfigResource.getUiRbString("ZigbeeTblTypeColumn"),
     ConfigResource.getUiRbString("ZigbeeTblParentColumn")
     };
  
  /** The default preferred column widths. */
  protected static int colWidths[] = { 300, 175, 300, 125, 100 };
  
  /** The ZigbeeNetwork */
  protected ZigbeeNetwork network;
  
  /** The list of nodes to display */
  protected List<ZigbeeNode> nodes;
 
  /**
   * Sets the ZigbeeNetwork with the nodes to display in the table.
   * 
   * @param network The Zigbee network.
   */
  public void setZigbeeNetwork(ZigbeeNetwork network)
  {
    this.network = network;
    // The model keeps the network's own list rather than a copy, so removeNodes below changes that
    // list too.
    nodes = network != null ? network.getNodes() : null;
    fireTableDataChanged();
  }

  /**
   * Returns the ZigBee network associated with the model.
   * 
   * @return The ZigbeeNetwork.
   */
  public ZigbeeNetwork getZigbeeNetwork()
  {
    return this.network;
  }
  
  /**
   * Returns the node associated with the index.
   * 
   * @return The node at index.
   */
  public ZigbeeNode getNode(int index)
  {
    // Out-of-range indexes and a missing network give null rather than an exception.
    if( nodes != null && index >= 0 && index < nodes.size())
      return nodes.get(index);
    else
      return null;
  }
  
  /**
   * Gets the index of the node.
   * 
   * @param node The node for which to get the index.
   * @return The index of the node.
   */
  public int getNodeIndex(ZigbeeNode node)
  {
    int index = -1; 
    
    if (nodes != null)
      index = nodes.indexOf(node);
    
    return index; 
  }
  
  /**
   * Removes the specified nodes from the model.
   * 
   * @param nodes The nodes to remove.
   */
  public void removeNodes(List<ZigbeeNode> nodes)
  {
    // Assumes a network is set; with none, nodes is null here.
    this.nodes.removeAll(nodes);
    fireTableDataChanged();
  }

  /**
   *  Updates the list of nodes in the model.
   *  
   *  @param nodes The nodes to update.
   */
  public void nodeChanged(List<ZigbeeNode> nodes)
  {
    // The nodes argument is unused; every row is redrawn.
    fireTableDataChanged();
  }
  
  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount()
  {
    return colNames.length;
  }

  /**
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  public String getColumnName(int column)
  {
    return colNames[column];
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount()
  {
    return (nodes != null) ? nodes.size() : 0;
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int column)
  {
    // With no network every cell is an empty string, and unknown columns also fall through to it.
    Object objectValue = ""; 
    
    if (nodes != null)
    {
      ZigbeeNode node = nodes.get(row);
   
      switch (column)
      {
        case 0:
          objectValue = node.getNodeID();
          break;
        case 1:
          objectValue = node.getNetworkAddress();
          break;
        case 2:
          objectValue = node.getExtendedAddress();
          break;
        case 3:
          objectValue = node.getNodeType();
          break;
        case 4:
          objectValue = node.getParentNetworkAddress();
          break;
      }
    }
    
    return objectValue;
  }

  /**
   * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }
  
  /**
   * Returns the default column width for the specified column index.
   * 
   * @param column The column index.
   * 
   * @return The default column width.
   */
  public int getDefaultColWidth(int column)
  {
    // Columns with no listed width fall back to 100.
    return (column >= 0 && column < colWidths.length) ? 
            colWidths[column] : 100;
  } 
  
}
