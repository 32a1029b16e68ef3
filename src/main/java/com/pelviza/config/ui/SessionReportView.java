package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceChangeEvent;
import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceChangeListenerImpl;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceSession;
import com.pelviza.config.core.DeviceSessionList;
import com.pelviza.config.core.ManagedEntity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * SessionReportView
 * <p />
 * View to manage session reporting data.
 * <p />
 *
 */
public class SessionReportView extends ConfigViewImpl implements SessionTableListener
{
  /**
   * Member variables.
   */

  // Actions.
  private ConfigAction               saveToFileAction;

  // Listeners.
  private DeviceChangeListener       deviceChangeListener;

  // Controls.
  private JPanel                     content;
  /**
   * Recreated by refreshViewContent on each target change, so it stays null until a target is set.
   */
  private SessionTable               sessionTable;

  /**
   * Create a new instance of SessionReportView.
   *
   * @throws Exception on errors creating the view.
   */
  public SessionReportView() throws Exception
  {
    // Controls must exist before actions and buttons reference them, hence setupLayout runs first.
    super(false);

    setupLayout();
    initializeActions();

    // Insert Save to File button to view buttons.
    JPanel viewButtons = (JPanel) getViewButtons();
    // Inserts before the last two existing view buttons, so the base view must already hold at
    // least two.
    viewButtons.add(new JButton(saveToFileAction),viewButtons.getComponentCount() - 2);
  }

  /**
   * Gets the name of the view.
   *
   * @return Name of the view.
   */
  public String getName()
  {
    return "SessionReportView";
  }

  /**
   * Gets the content of the view.
   *
   * @return Content of the view.
   */
  public Component getViewContent()
  {
    return content;
  }

  /**
   * Sets the target of the view.
   *
   * @param target Target to be set.
   */
  public void setTarget(ManagedEntity target)
  {
    super.setTarget(target);
    // Content is rebuilt before reading settings so the new table is present when data arrives.
    refreshViewContent();

    // Get configuration if session data has not been read.
    if ((getTarget() instanceof Device) && !((Device) getTarget()).hasSessionList())
      refreshSettings();
  }

  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#activate()
   */
  public void activate() throws DeviceCommandException
  {
    super.activate();

    // Try to add listener.
    addListeners(deviceChangeListener);
    // Listener is added before the refresh so a change during refresh is not missed.
    refreshView();
  }

  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#deactivate()
   */
  public boolean deactivate() throws DeviceCommandException
  {
    // A refused deactivate keeps the listener attached and the view active.
    if (!super.deactivate())
      return false;

    // Remove listener.
    removeListeners(deviceChangeListener);

    return true;
  }

  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#hasChanges()
   */
  public boolean hasChanges()
  {
    // This view is read-only, so there is never anything to save or discard.
    return false;
  }

  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#saveChanges()
   */
  public boolean saveChanges()
  {
    return true;
  }

  /**
   * Reads the session list from the target device.
   */
  public void refreshSettings()
  {
    ActionCommandWindow window = new ActionCommandWindow("RefreshConfig",getWindow());
    // The cast assumes the target is a Device; setTarget only calls this for Device targets.
    window.addEvent("RefreshSessionListMsg",ActionCommandEventFactory.createRefreshSessionListEvent((Device) getTarget()));
    window.run(true);
  }

  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#cancelChanges()
   */
  public void cancelChanges()
  {
    refreshView();
  }

  /**
   * Opens the Session Logs dialog for the selected session.
   */
  public void viewSessionLogs()
  {
    // Get session to view.
    DeviceSession session = sessionTable.getSelectedSession();
    // Nothing happens without a single selected session.
    if (session == null)
      return;

    // Launch Session Logs dialog.
    if (this.getTarget() instanceof Device)
      new SessionLogDialog(this.getWindow(),(Device) this.getTarget(),session).run();
  }

  /**
   * Reports the selected session for System Events viewing.
   */
  public void viewSessionEvents()
  {
    // Get session to view.
    DeviceSession session = sessionTable.getSelectedSession();

    // Report the selected session.
    System.out.println("Viewing System Events..." + (session != null ? session.getId() : "none"));
  }

  /**
   * Opens the Session Info dialog for the selected session.
   */
  public void viewSessionDetails()
  {
    // Get session to view.
    DeviceSession session = sessionTable.getSelectedSession();
    if (session == null)
      return;

    // Launch Session Info dialog.
    if (this.getTarget() instanceof Device)
      new SessionInfoDialog(this.getWindow(),(Device) this.getTarget(),session).run();
  }

  /**
   * @see com.pelviza.config.ui.SessionTableListener#sessionSelected(com.pelviza.config.ui.SessionTableEvent)
   */
  public void sessionSelected(SessionTableEvent event)
  {
    // Handles session popup menu.
    if (!event.isLeftClick() && event.isRightClick())
    {
      // Create popup menu and add menu items.
      JPopupMenu sessionPopup = new JPopupMenu();
      // A failed menu action is printed and the popup is still shown with whatever items were
      // added.
      try
      {
        sessionPopup.add(new ConfigAction("ViewSessionLogs",this,"viewSessionLogs"));
        sessionPopup.add(new ConfigAction("ViewSessionDetails",this,"viewSessionDetails"));
      }
      catch(Exception ex)
      {
        System.out.println("Exception: " + ex.getMessage());
      }

      // Show popup menu.
      sessionPopup.show(sessionTable,event.getX(),event.getY() + 2);
    }
  }

  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#refreshView()
   */
  public void refreshView()
  {
    refreshViewData();
    refreshViewControls();
  }

  /**
   * Loads the specified profile.
   *
   * @param profile Profile to be loaded.
   */
  public void loadProfile(String profile)
  {
    super.loadProfile(profile);

    // Load session table properties.
    sessionTable.loadProfile(profile + ".SessionTable");
  }
  
  /**
   * Saves the specified profile.
   *
   * @param profile Profile to be saved.
   */
  public void saveProfile(String profile)
  {
    super.saveProfile(profile);

    // Save session table properties.
    sessionTable.saveProfile(profile + ".SessionTable");
  }

  /**
   * Opens the Save to File dialog.
   */
  public void doSaveToFile()
  {
    if (this.getTarget() instanceof Device)
      SaveHistoryToFileDialog.create(this.getWindow(),(Device) this.getTarget(),sessionTable).run();
  }

  /**
   * Refresh the view content.
   */
  protected void refreshViewContent()
  {
    // Old content is dropped even when no target is set, leaving the view empty.
    content.removeAll();
    if (getTarget() == null)
      return;

    // Create table.
    this.sessionTable = new SessionTable();
    this.sessionTable.addListener(this);

    // Create table scroll pane.
    JScrollPane tableScrollPane = new JScrollPane(this.sessionTable);
    tableScrollPane.getViewport().setBackground(Color.white);

    // Layout view.
    content.setLayout(new BorderLayout());
    content.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    content.add(tableScrollPane,BorderLayout.CENTER);
  }

  /**
   * Refresh the view's data.
   */
  protected void refreshViewData()
  {
    // Non-Device targets and devices not yet read leave the table data unchanged.
    if (!(getTarget() instanceof Device))
      return;
    if (!((Device) getTarget()).hasSessionList())
      return;

    // Update the table data.
    DeviceSessionList sessionList = ((Device) this.getTarget()).getSessionList();
    this.sessionTable.setSessionList(sessionList);
  }

  /**
   * Refresh the view's controls.
   */
  protected void refreshViewControls()
  {
  }

  /**
   * setupLayout
   * <p>
   * Creates the view content panel and the device change listener.
   * <p>
   *
   */
  private void setupLayout()
  {
    // Create controls.
    content = new JPanel();

    // Create device change listener.
    deviceChangeListener = new DeviceChangeListenerImpl()
    {
      public void deviceChanged(DeviceChangeEvent event)
      {
        // A registry change rebuilds the table itself; other changes only reload data.
        if (event.isRegistryChange())
        {
          refreshViewContent();
          refreshView();
        }
        else
        {
          refreshView();
        }
      }
    };
  }

  /**
   * initializeActions
   * <p>
   * Initialize actions used in the view.
   * <p>
   *
   * @throws Exception on errors.
   */
  private void initializeActions() throws Exception
  {
    // Create custom buttons actions.
    saveToFileAction = new ConfigAction("SaveToFile",this,"doSaveToFile");
  }
}
