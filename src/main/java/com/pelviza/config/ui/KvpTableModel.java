package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.util.ConfigResource;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * This is the Table Model for device configuration in a KVP (Key Value Pair) table view.
 */
class KvpTableModel extends AbstractTableModel
{      
  // Variables ------------------------------------------------------------

  /** Array of kvp nodes in the table. */
  private ArrayList rowData = new ArrayList();

  // Methods ---------------------------------------------------------------

  /**
   * Constructor - empty
   */
  public KvpTableModel()
  {
  }

  /**
   * Set a KvpNode to be represented in the table.
   *
   * @param kvpNode The KvpNode to represent in the table.
   */
  public void setKvpNode(KvpNode kvpNode)
  {
    // empty the list of rows from previous
    for (int i = rowData.size() - 1; i >= 0; i--)
      this.rowData.remove(i);

    // add children of the node to the table rows
    ArrayList children = new ArrayList(kvpNode == null ? 0 : kvpNode.getChildCount());
    // getChildren fills the list passed in. A null node leaves the table without rows.
    if (kvpNode != null) kvpNode.getChildren(children);
    Iterator iterator = children.iterator();
    while (iterator.hasNext())
    {
      KvpNode node = (KvpNode) iterator.next();
      // Rows are the node's descendants in depth-first order, not just its direct children.
      // Parents come before their children, and the root itself is not a row.
      addNode(node);
    }

    // trigger table update event
    if (kvpNode != null)
      this.fireTableDataChanged();
  }

  /**
   * Returns the node at the given index. If the caller has knowledge of what is in a given row, 
   * calling this method instead is faster than calling getValueAt(row, column) multiple times.
   * 
   * @param row Row index into the table.
   * @return KVP Node at the given row; null if out of range.
   */
  public KvpNode getNode(int row)
  {
    // Negative rows are not checked and make get throw.
    if (rowData != null && row < rowData.size()) return (KvpNode) rowData.get(row);
    return null;
  }

  /**
   * Gets the column count.
   */
  public int getColumnCount()
  {
    return 2;
  }

  /**
   * Gets the row count.
   */
  public int getRowCount()
  {
    return rowData.size();
  }

  /**
   * Gets the value at given row and column index.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    KvpNode node = (KvpNode) rowData.get(rowIndex);
    switch (columnIndex)
    {
      case 0:
        // Heading rows take their label from the UI resource bundle, keyed by the node name; leaf
        // rows show the raw name.
        if (node.getChildCount() > 0)
        {
          // expandable node; heading row
          String value = ConfigResource.getUiRbString(node.getName());
          // Example: name "port" with index "2" becomes "port [2]".
          String index = node.getAttribute("index");
          if (index != null)
            value = value + " [" + index + "]";
          return value;               
        }
        else
        {
          // non-expandable node
          String value = node.getName();
          String index = node.getAttribute("index");
          if (index != null)
            value = value + " [" + index + "]";
          return value;               
        }

      case 1:
        return node.getStringValue();
         
      default:
        return "";
    }
  }

  // Private Methods --------------------------------------------------------

  /**
   * Utility method. Add a KVP node to the list of nodes to be represented in the table.
   *
   * @param kvpNode The KvpNode to represent in the table.
   */
  private void addNode(KvpNode kvpNode)
  {
    this.rowData.add(kvpNode);

    // add children of the node to represent by table rows
    ArrayList children = new ArrayList(kvpNode.getChildCount());
    kvpNode.getChildren(children);
    Iterator iterator = children.iterator();
    while (iterator.hasNext())
    {
      KvpNode node = (KvpNode) iterator.next();
      addNode(node);
    }
  } 
}
