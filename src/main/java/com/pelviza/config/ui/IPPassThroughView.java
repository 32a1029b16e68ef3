/*
 * Builds a settings view for IP pass-through: an enable check box, then a row for each of HTTP,
 * HTTPS, Telnet, SSH, SNMP and ping with a forwarding combo box, and for every row except ping a
 * read-only port field. The constructor calls setupLayout, which creates the content panel and the
 * combo choices that refreshViewContent fills later. Each control is registered with kvpMgr under
 * a setting path. refreshViewData copies the matching branches of the target's setting tree into
 * viewSettingTree and passes it to kvpMgr, and refreshViewControls delegates to kvpMgr.updateUI.
 * The inner listener converts between the check box state and the string values stored in the
 * tree.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class IPPassThroughView extends RciConfigView 
{
  /**
   * Holds every bound control created in refreshViewContent, so validation, data refresh and UI
   * refresh all go through it.
   */
  protected KvpUiComponentManager kvpMgr;

  private GridContentPanel content;
  
  public IPPassThroughView() throws Exception
  {
    super(true);
    setIncludeSettingsFields(true);
    
    kvpMgr = new KvpUiComponentManager();
    
    setupLayout();
  }
  
  public String getName()
  {
    return "IPPassThroughView";
  }
  
  public Component getViewContent()
  {
    return content;
  }

  public void validateChanges(Collection<ValidationError> c)
  {
    // Validation is delegated to kvpMgr, which knows every control registered in
    // refreshViewContent.
    kvpMgr.validate(c);
  }
  
  protected void updateRegistry() {}
  
  /**
   * <p>Method that tells the view to refresh it's visual content.</p>
   */
  protected void refreshViewContent() 
  {
    // content is created once in setupLayout and refilled here, so getViewContent always returns
    // the same panel; without removeAll, each refresh would add its controls a second time.
    content.removeAll();
    
    // With no target, the panel is left empty after clearing.
    if (getTarget() == null)
      return;
    
    GridContentPanel panel = new GridContentPanel(1);
    
    // Order of additions sets the layout: description first, then the enable check box, and the
    // pinhole panel last (added near the end).
    content.addTextLines("IPPassThroughViewDesc", 400, 60);

    JCheckBox cb;
    
    // Maps the check box to the strings "off" and "on" stored at ip_passthrough/state.
    GenericCheckBoxListener checkBoxListener = new GenericCheckBoxListener(content, "off", "on");
    cb = content.addJCheckBox("EnableIPPassThrough", null);
    kvpMgr.createJCheckBox("passThroughEnabled", cb, new String[] {"ip_passthrough", "state"}, new int[] {1, 1}).setChangeListener(checkBoxListener);

    
    GridContentPanel spanPanel = new GridContentPanel(2);
    spanPanel.addTextLine("IPPassThroughPinholeConf");
    JTextField tf;
    JComboBox comboBox;
    
    
    //Http control
    comboBox = spanPanel.addJComboBox("IPPassThroughHTTP", null, forwardingChoices, null, 0, false);
    // The index array has one entry per path element and uses 1, the same index refreshViewData
    // passes to getChild.
    kvpMgr.createJComboBox("httpEnabled", comboBox, new String[] {"ip_passthrough", "pinhole_service_http"}, new int[] {1, 1});
    
    tf = spanPanel.addJTextField("IPPassThroughPort", null, 100, null, 1, true);
    tf.setDocument(new IntegerDocument(65535));
    // The port is bound to the service's own branch, http/port, not to ip_passthrough, which is
    // why refreshViewData also merges the http child.
    kvpMgr.createJTextField("httpPortVal", tf, new String[] {"http", "port"}, new int[] {1, 1});
    // Read-only and borderless, so the port is shown as plain text and cannot be edited in this
    // view.
    tf.setEditable(false);
    tf.setBorder(BorderFactory.createEmptyBorder());
    
    panel.addPanel(spanPanel);
    panel.addBlankLine();
    
    //HTTPS control
    comboBox = spanPanel.addJComboBox("IPPassThroughHTTPS", null, forwardingChoices, null, 0, false);
    kvpMgr.createJComboBox("httpsEnabled", comboBox, new String[] {"ip_passthrough", "pinhole_service_https"}, new int[] {1, 1});
    
    tf = spanPanel.addJTextField("IPPassThroughPort", null, 100, null, 1, true);
    tf.setDocument(new IntegerDocument(65535));
    kvpMgr.createJTextField("httpsPortVal", tf, new String[] {"https", "port"}, new int[] {1, 1});
    tf.setEditable(false);
    tf.setBorder(BorderFactory.createEmptyBorder());
    
    panel.addPanel(spanPanel);
    panel.addBlankLine();
    
    
    //Telnet control
    comboBox = spanPanel.addJComboBox("IPPassThroughTelnet", null, forwardingChoices, null, 0, false);
    kvpMgr.createJComboBox("telnetEnabled", comboBox, new String[] {"ip_passthrough", "pinhole_service_telnet"}, new int[] {1, 1});
    
    tf = spanPanel.addJTextField("IPPassThroughPort", null, 100, null, 1, true);
    tf.setDocument(new IntegerDocument(65535));
    kvpMgr.createJTextField("telnetPortVal", tf, new String[] {"telnet", "port"}, new int[] {1, 1});
    tf.setEditable(false);
    tf.setBorder(BorderFactory.createEmptyBorder());
    
    panel.addPanel(spanPanel);
    panel.addBlankLine();
    
    //Ssh control
    comboBox = spanPanel.addJComboBox("IPPassThroughSSH", null, forwardingChoices, null, 0, false);
    kvpMgr.createJComboBox("sshEnabled", comboBox, new String[] {"ip_passthrough", "pinhole_service_ssh"}, new int[] {1, 1});
    
    tf = spanPanel.addJTextField("IPPassThroughPort", null, 100, null, 1, true);
    tf.setDocument(new IntegerDocument(65535));
    kvpMgr.createJTextField("sshPortVal", tf, new String[] {"ssh", "port"}, new int[] {1, 1});
    tf.setEditable(false);
    tf.setBorder(BorderFactory.createEmptyBorder());
    
    panel.addPanel(spanPanel);
    panel.addBlankLine();
    
    //Snmp control
    comboBox = spanPanel.addJComboBox("IPPassThroughSNMP", null, forwardingChoices, null, 0, false);
    kvpMgr.createJComboBox("snmpEnabled", comboBox, new String[] {"ip_passthrough", "pinhole_service_snmp"}, new int[] {1, 1});
    
    tf = spanPanel.addJTextField("IPPassThroughPort", null, 100, null, 1, true);
    tf.setDocument(new IntegerDocument(65535));
    // The path uses snmp_service, matching the branch merged in refreshViewData; the two must stay
    // in step.
    kvpMgr.createJTextField("snmpPortVal", tf, new String[] {"snmp_service", "port"}, new int[] {1, 1});
    tf.setEditable(false);
    tf.setBorder(BorderFactory.createEmptyBorder());
    
    panel.addPanel(spanPanel);
    panel.addBlankLine();
    
    
    //Ping control
    comboBox = spanPanel.addJComboBox("IPPassThroughPing", null, forwardingChoices, null, 0, true);
    kvpMgr.createJComboBox("pingEnabled", comboBox, new String[] {"ip_passthrough", "pinhole_ping"}, new int[] {1, 1});
    
    panel.addBlankLine();
    
    content.addSubPanel(panel);
    
    content.addVGlue();
  }
  
  /**
   * Shared by all six combo boxes; it must be set by setupLayout before refreshViewContent runs.
   */
  private UITextValuePair[] forwardingChoices;
  /**
   * <p>Method that tells the view to refresh its model/data.</p>
   */
  protected void refreshViewData() throws DeviceCommandException
  {
    // Clearing first drops branches from a previous target before the current ones are merged.
    viewSettingTree.clear();
    // getTarget() is used without a null check here, so this method requires a target to be set.
    viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("ip_passthrough", 1), true);
    viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("http", 1), true);
    viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("https", 1), true);
    viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("telnet", 1), true);
    viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("ssh", 1), true);
    viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("snmp_service", 1), true);
    
    // Runs after all merges so kvpMgr reads the complete set of branches.
    kvpMgr.refreshData(viewSettingTree, 1);
  }
  
  /**
   * <p>Method that tells the view to refresh it's visual controls.</p>
   */
  protected void refreshViewControls() 
  {
    kvpMgr.updateUI();
  }

  /**
   * Configures visual layout elements.
   */
  private void setupLayout()
  {
    content = new GridContentPanel(getName(), 1);
    forwardingChoices = new UITextValuePair[] {
            new UITextValuePair("IPForwardingEnable", "off"),
            new UITextValuePair("IPForwardingDisable", "on") };
  }

  /**
   * 
   * Custom CheckBox Listener to load and store the given off/on values
   * for the check box state.
   * 
   */
  class GenericCheckBoxListener extends KvpUiGridContentFieldListener
  {
    /**
     * Both defaults are always replaced by the constructor arguments.
     */
    private String offValue = "off";
    private String onValue = "on";
    
    public GenericCheckBoxListener(GridContentPanel mainView, String offValue, String onValue)
    {
      super(mainView, false);
      this.offValue = offValue;
      this.onValue = onValue;
    }

    @Override
    public void dataChanged(KvpUiComponent c)
    {
      String fieldVal = c.getFieldValue();
      JCheckBox uiComp = (JCheckBox) c.getUIComponent();
      // Any value other than offValue checks the box: with offValue "off", a field value of "on"
      // or "1" gives checked, and "off" gives unchecked.
      uiComp.setSelected(!fieldVal.equals(offValue));
      // Called after the box is set so the dependent UI state reflects the new selection.
      updateUIState(c);
    }
    
    @Override
    public void uiChanged(KvpUiComponent c, KvpUiEvent e)
    {
      JCheckBox uiComp = (JCheckBox) c.getUIComponent();
      // Writes back exactly onValue or offValue, so a later dataChanged restores the same check
      // state.
      c.getField().setStringValue(uiComp.isSelected() ? onValue : offValue);
    }
  }
}
