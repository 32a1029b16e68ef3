package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Zigbee Node Properties dialog.
 * 
 */
public class ZigbeeNodePropertiesDialog extends CommonDialog
{
  /**
   * Config view tabs
   */
  private JTabbedPane tabPane;

  /**
   * Config Views
   */
  private List<ZigbeeConfigView> views;

  /**
   * Current Config View
   */
  private ZigbeeConfigView currentView;

  /**
   * GateWay Device
   */
  private Device gateway;
  
  /**
   * ZigbeeNetwork for the node being configured
   */
  private ZigbeeNetwork zigbeeNetwork;
  
  /**
   * The ZigBee node which this dialog represents
   */
  private ZigbeeNode zigbeeNode;
  
  /**
   * Creates the ZigbeeNode properties dialog.
   * 
   * @param owner
   *          The frame that owns the dialog.
   * @param gateway
   *          The ZigBeeGateway
   * @param zigbeeNetwork
   *          The zigbeeNetwork to use for configuration
   * @param zigbeeNode
   *          The node being configured
   */
  public ZigbeeNodePropertiesDialog(Frame owner,
                                    Device gateway,
                                    ZigbeeNetwork zigbeeNetwork,
                                    ZigbeeNode zigbeeNode)
  {
    super(owner, "ZigbeeNodeProperties");
    this.gateway = gateway;
    this.zigbeeNetwork = zigbeeNetwork;
    this.zigbeeNode = zigbeeNode;

    setupLayout();
  }


  /**
   * Save changes to current tab 
   */
  public void performOK() throws DeviceCommandException
  {
    if (currentView != null)
    {
      // The dialog closes only if the current tab validates and saves; otherwise it stays open.
      if (currentView.validateAndSaveChanges())
      {
        accept();
      }
    }
  }

  /**
   * Closes the dialog.
   */
  public void performCancel()
  {
    cancel();
  }


  /**
   * Sets up the dialog layout.
   */
  protected void setupLayout()
  {
    try
    {
      views = new ArrayList<ZigbeeConfigView>();
      // Tab order follows this list; the change listener maps tab index straight into it.
      views.add(new ZigbeeRadioView(gateway, zigbeeNetwork, zigbeeNode));
      views.add(new ZigbeeSummaryView(gateway, zigbeeNetwork, zigbeeNode));
      
      tabPane = new JTabbedPane();
      tabPane.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent event)
        {
          int index = tabPane.getSelectedIndex();
          ZigbeeConfigView newView = views.get(index);
          // Reselecting the active tab does nothing.
          if (newView != currentView)
          {
            try
            {
              if (!switchToView(newView))
              {
                // Switch refused: keep the tab pane showing the still-active view.
                tabPane.setSelectedIndex(views.indexOf(currentView));
              }
            }
            catch (DeviceCommandException e)
            {
              // ChangeListener cannot throw checked exceptions, so the failure is wrapped as
              // unchecked.
              throw new RuntimeException(e);
            }
          }
        }
      });
      
      String title;
      for (ZigbeeConfigView view : views)
      {
        view.setWindow(this);
        // Tab titles come from the resource key formed by the view name plus "Title".
        title = ConfigResource.getUiRbString(view.getName() + "Title");
        tabPane.addTab(title, view.getViewContent());
      }
      
      getActionPane().setLayout(new BorderLayout());
      getActionPane().add(tabPane, BorderLayout.CENTER);
      
      // Add Save and Cancel buttons
      JButton saveBtn = new JButton(new ConfigAction("Save", this, "performOK"));
      getButtonPane().add(saveBtn);
      getRootPane().setDefaultButton(saveBtn);
      JButton cancelBtn = new JButton(new ConfigAction("Cancel", this, "performCancel"));
      getButtonPane().add(cancelBtn);

      // Selecting tab 0 triggers the change listener, which activates the first view and sets
      // currentView.
      tabPane.setSelectedIndex(0);

      // Store preferred size
      setPreferredSize(new Dimension(500, 550));
    }
    catch (Exception e)
    {
      // Any setup failure is only printed, leaving the dialog partly built.
      e.printStackTrace();
    }

  }
  
  /**
   * Switches to the specified view, deactivating the current one first.
   * 
   * @param newView The ConfigView to switch to.
   * @return <code>true</code> if the switch took place, <code>false</code> if not.
   */  
  protected boolean switchToView(ZigbeeConfigView newView) throws DeviceCommandException
  {
    if(newView == null)
      return false;
    
    if (currentView != null)
    {
      // A view that refuses to deactivate blocks the switch, and the current view stays active.
      if(!currentView.deactivate())
        return false;
    }
    
    newView.activate();
    // Updated only after activate succeeds, so a failure leaves currentView on the old view.
    currentView = newView;

    return true;
  }

}
