package com.pelviza.config.ui;

import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Displays the list of ZigBee nodes within a ZigBee network.  
 */
public class ZigbeeDeviceTable extends JTable 
{
  /**
   * Creates a ZigbeeDeviceTable with the default table model.
   */
  public ZigbeeDeviceTable()
  {
    ZigbeeDeviceTableModel model = new ZigbeeDeviceTableModel();
    // The sorter wraps the real model, so every row index from the table is a view index that must
    // go through modelIndex or viewIndex before reaching ZigbeeDeviceTableModel.
    TableSorter sorter = new TableSorter(model); 
    setModel(sorter);    
    // Attaching the header lets header clicks drive the sorter's ordering.
    sorter.setTableHeader(getTableHeader());
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    for (int i = 0; i < model.getColumnCount(); i++)
    {
      TableColumn column = getColumnModel().getColumn(i);
      int colWidth = model.getDefaultColWidth(i);
      column.setPreferredWidth(colWidth);
      // Each column gets its own renderer instance, since the renderer mutates its own state per
      // cell.
      column.setCellRenderer(new ZigbeeDeviceTableRenderer());
    }
  }
  
  /**
   * Sets the ZigBee network to be displayed.
   * 
   * @param network The ZigBee network.
   */
  public void setZigbeeNetwork(ZigbeeNetwork network)
  {
    List selectedNodes = null;
    
    // Selection is only carried over when the same network is set again, as on a refresh; a
    // different network starts with nothing selected.
    if (network == getZigbeeNetwork())
      selectedNodes = getSelectedNodeList();
    
    // The model fires a data-changed event, which clears the table selection, so the nodes were
    // captured before this call.
    getZigbeeDeviceTableModel().setZigbeeNetwork(network);
    if ((selectedNodes != null) && (selectedNodes.size() > 0))
      setSelectedNodeList(selectedNodes);
  }
  
  /**
   * Returns the ZigBee network displayed.
   * 
   * @return The ZigBee network.
   */
  public ZigbeeNetwork getZigbeeNetwork()
  {
    return getZigbeeDeviceTableModel().getZigbeeNetwork();
  }
  
  /** 
   * Returns the selected nodes.
   * 
   * @return The selected nodes.
   */  
  public List<ZigbeeNode> getSelectedNodeList()
  {
    TableSorter sorter = (TableSorter)getModel(); 
    ZigbeeDeviceTableModel zigbeeDeviceTableModel = getZigbeeDeviceTableModel();
    
    ListSelectionModel selectionModel = getSelectionModel();
    ArrayList list = new ArrayList<ZigbeeNode>(getSelectedRowCount());     
    
    if (selectionModel.isSelectionEmpty())
      return list;
    
    int min = selectionModel.getMinSelectionIndex();
    int max = selectionModel.getMaxSelectionIndex(); 
    
    // Walking from min to max and testing each index picks up every interval of a
    // multiple-interval selection.
    for (int i = min; i <= max; i++) 
    {
      if (selectionModel.isSelectedIndex(i)) 
      {
         // The view row is mapped back to the model row, so the node matches the visible row
         // whatever the current sort order.
         list.add(zigbeeDeviceTableModel.getNode(sorter.modelIndex(i)));
      }
    }
    return list;
  }

  /** 
   * Selects the specified nodes in the ZigbeeDeviceTable.
   * 
   * @param list The nodes to select.
   */    
  public void setSelectedNodeList(List<ZigbeeNode> list)
  {
    if ((list == null) || (list.size() == 0))
      return;
    
    TableSorter sorter = (TableSorter)getModel(); 
    ZigbeeDeviceTableModel zigbeeDeviceTableModel = getZigbeeDeviceTableModel();
    
    ListSelectionModel selectionModel = getSelectionModel();
    
    // The prior selection is cleared, so only the given nodes end up selected.
    selectionModel.clearSelection();

    for (int i = 0; i < list.size(); i++) 
    {
      int index = zigbeeDeviceTableModel.getNodeIndex(list.get(i));
      // A node no longer in the model yields a negative index here, and the check below skips it.
      index = sorter.viewIndex(index); 
      if (index >= 0) 
      {
        selectionModel.addSelectionInterval(index, index);
      }
    }
  }
  /**
   * Removes the specified nodes from the table.
   * 
   * @param nodes The nodes to remove.
   */
  public void removeNodes(List<ZigbeeNode> nodes)
  {
    getZigbeeDeviceTableModel().removeNodes(nodes);
  }
  
  /**
   * Updates the specified changed nodes in the table.
   * 
   * @param nodes The nodes to update.
   */
  public void nodeChanged(List<ZigbeeNode> nodes)
  {
    getZigbeeDeviceTableModel().nodeChanged(nodes);
  }
  
  /**
   * Returns the ZigbeeDeviceTableModel
   * 
   * @return The ZigbeeDeviceTableModel
   */
  protected ZigbeeDeviceTableModel getZigbeeDeviceTableModel()
  {
    TableSorter sorter = (TableSorter)getModel();
    return (ZigbeeDeviceTableModel)sorter.getTableModel();  
  }
  
}
