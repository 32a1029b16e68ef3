/*
 * Builds and drives a Swing view for the VPN settings of one or several target devices. It covers
 * global IKE options, a grid of transform rows and a table of tunnels. setupLayout runs once from
 * the constructor and prepares the choice lists, actions and listeners. refreshViewContent
 * rebuilds the controls and sizes the per-transform arrays from the device registry.
 * refreshViewData merges matching KvpFields from the target trees, and refreshViewControls copies
 * their values into the controls. fieldListener writes control edits back into those fields and
 * then recomputes enablement. When several targets are edited at once, an empty field value means
 * the devices disagree, and the view shows it as "varies".
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.AbstractTableModel;

public class NetworkVPNView2 extends RciConfigView
{
  // static constants

  private static final int DEFAULT_MAX_VPN_TRANSFORMS = 2;
  /**
   * Fallback counts, used when the device registry reports a negative transform or tunnel count.
   */
  private static final int DEFAULT_MAX_VPN_TUNNELS = 2;
  /**
   * Smallest saLifetime that validateChanges accepts; it is also passed as the argument of the
   * error message.
   */
  private static final long MIN_SALIFETIME = 10;
  /**
   * Upper length bound shared by both domain-name checks.
   */
  private static final int MAX_VPN_FQDN_LENGTH = 128;
  /**
   * Mode value that marks a tunnel slot as free: the table hides such slots, doAddTunnelAction
   * picks the first one, and removeTunnel writes this value.
   */
  private final String TUNNEL_DISABLED = "disabled";

  // UI fields

  private ControlChangeAdapter fieldListener;
  /**
   * Root panel, created once in setupLayout and then emptied and refilled by each
   * refreshViewContent call.
   */
  private GridContentPanel content;

  // Max transforms and tunnels

  int maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
  /**
   * Bounds every tunnel-slot scan in the table model and in the add action; refreshViewContent
   * reloads it from the registry.
   */
  int maxTunnels = DEFAULT_MAX_VPN_TUNNELS;

  // Settings fields

  private KvpField connectionModeKvpField;
  private KvpField diffieHellmanKvpField;
  private KvpField pfsKvpField;
  private KvpField antireplayKvpField;
  /**
   * Transform arrays are indexed by transform number minus one and reallocated with length
   * maxTransforms in refreshViewContent.
   */
  private KvpField[] ikeEnabledKvpField;
  private KvpField[] ikeEncryptionKvpField;
  /**
   * Key length has no control of its own; it is written together with the algorithm from the
   * selected IKEEncryption pair.
   */
  private KvpField[] ikeEncryptionKeyLenKvpField;
  private KvpField[] ikeAuthenticationKvpField;
  private KvpField[] ikeSALifetimeKvpField;
  // State fields
  private KvpField macAddressKvpField; //state

  // Control fields

  private JCheckBox connectionMode_UIC;
  private JComboBox diffieHellman_UIC;
  private JCheckBox pfs_UIC;
  private JCheckBox antireplay_UIC;
  private JCheckBox[] ikeEnabled_UIC;
  private JComboBox[] ikeEncryption_UIC;
  private JComboBox[] ikeAuthentication_UIC;
  private JTextField[] ikeSALifetime_UIC;
  private JTable tunnelTable_UIC;
  private JButton addTunnelBtn_UIC;
  private JButton removeTunnelBtn_UIC;
  private JButton editTunnelBtn_UIC;
  private JLabel maxTunnelsText_UIC;

  // Actions

  private ConfigAction addTunnelAction;
  private ConfigAction editTunnelAction;
  private ConfigAction removeTunnelAction;

  // Listeners

  private ListSelectionListener tunnelSelectListener;
 
  // UI text value pair for encryption field
  private UITextValuePair ikeEncrVariesChoice;
  
  // Encryption algorithm - UI text value pair list
  private Object[] ikeEncryptionChoices;
  
  // UI text value pair for authentication field
  private UITextValuePair ikeAuthVariesChoice;
  
  // Authentication algorithm - UI text value pair list
  private Object[] ikeAuthenticationChoices;


  /**
   * setupLayout must run before any refreshViewContent, because that method reads the choice
   * arrays, actions and listeners created here.
   */
  public NetworkVPNView2()
    throws Exception
  {
    super(true);
    setIncludeSettingsFields(true);
    setupLayout();
  }
  
  //
  // RCI ROUTINES
  //

  public String getName()
  {
    // This string also names the content panel built in setupLayout.
    return "NetworkVPNView";
  }

  public Component getViewContent()
  {
    return content;
  }

  //
  // VALIDATION
  //

  public void validateChanges(Collection<ValidationError> errors)
  {
    // With several targets, only lifetime fields marked as changed are checked; with a single
    // target, every merged lifetime is checked.
    try
    {
      // check if all the ik salifetime fields are valid
      for (int i=0; i < maxTransforms; i++)
        if (ikeSALifetimeKvpField[i] != null
            && (!isMultipleTarget() || ikeSALifetimeKvpField[i].hasChanged()))
        {
          // Validation stops at the first lifetime below MIN_SALIFETIME and moves focus to that
          // field. An empty or unparsable text is reported with the same error.
          boolean lifetimeValid;
          try
          {
            // Example: a text of "5" parses to 5, which is below 10 and so fails; an empty text
            // throws NumberFormatException and is treated as invalid.
            lifetimeValid = Long.parseLong(ikeSALifetime_UIC[i].getText()) >= MIN_SALIFETIME;
          }
          catch (NumberFormatException nfe)
          {
            lifetimeValid = false;
          }
          if (!lifetimeValid)
          {
            errors.add(new ValidationError("VPNTransformSaLifetimeError", new Serializable[]
            { new Long(MIN_SALIFETIME) }));
            ikeSALifetime_UIC[i].requestFocus();
            // Returning here means at most one lifetime error is added per validation pass.
            return;
          }
        }
    }
    catch (Exception e)
    {
      // Any other exception is only printed, and the errors collection keeps whatever was already
      // added.
      System.out.println("Caught Exception in NetworkVPNView::validationChanges()");
      e.printStackTrace();
    }
  }

  //
  // VIEW LAYOUT
  //

  // refresh layout

  protected void refreshViewContent()
  {
    // Clearing first keeps repeated refreshes from stacking duplicate panels.
    content.removeAll();

    // With no target, the panel stays empty and the arrays keep their earlier sizes.
    if (getTarget() == null)
      return;

    // get the max number of transforms and tunnels

    maxTransforms = getTarget().getDeviceRegistry().getVpnTransformCount();
    // Only negative counts fall back to the default; a count of zero is kept and produces no
    // transform rows.
    if (maxTransforms < 0)
      maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
    
    maxTunnels = getTarget().getDeviceRegistry().getVpnTunnelCount();
    if (maxTunnels < 0)
      maxTunnels = DEFAULT_MAX_VPN_TUNNELS;    

    // create storage for transforms

    ikeEnabledKvpField = new KvpField[maxTransforms];
    // All nine transform arrays share length maxTransforms. refreshViewData and
    // refreshViewControls loop up to that bound, so this method must run before them.
    ikeEncryptionKvpField = new KvpField[maxTransforms];
    ikeEncryptionKeyLenKvpField = new KvpField[maxTransforms];
    ikeAuthenticationKvpField = new KvpField[maxTransforms];
    ikeSALifetimeKvpField = new KvpField[maxTransforms];
    ikeEnabled_UIC = new JCheckBox[maxTransforms];
    ikeEncryption_UIC = new JComboBox[maxTransforms];
    ikeAuthentication_UIC = new JComboBox[maxTransforms];
    ikeSALifetime_UIC = new JTextField[maxTransforms];

    // One-column panel holding the global settings followed by the transform grid.
    GridContentPanel tunnelStatePanel = new GridContentPanel(1);
    GridContentPanel tunnelSettingPanel = new GridContentPanel(1);

    // Diffie Hellman group
    diffieHellman_UIC =
	tunnelSettingPanel.addJComboBox("VPNDiffieHellman", null, new String[]
	  { "1" , "2", "5" }, 
	  fieldListener);

    connectionMode_UIC = tunnelSettingPanel.addJCheckBox("VPNConnectionMode", 
      fieldListener);

    pfs_UIC = tunnelSettingPanel.addJCheckBox("VPNPerfectForwardSecrecy", fieldListener);

    antireplay_UIC = tunnelSettingPanel.addJCheckBox("VPNAntireplay", fieldListener);

    // The global settings sub-panel goes first so it appears above the transform text and grid.
    tunnelStatePanel.addPanel(tunnelSettingPanel);

    // Transform

    tunnelStatePanel.addTextLine("VPNTransformText");

    // Four columns: enabled, encryption, authentication and SA lifetime, in the order used by the
    // column index arguments below.
    GridContentPanel tunnelTransformPanel = new GridContentPanel(4);

    tunnelTransformPanel.addColumnHeading("VPNTransformEnabled", null, 0, false);
    tunnelTransformPanel.addColumnHeading("VPNTransformEncryption", null, 1, false);
    tunnelTransformPanel.addColumnHeading("VPNTransformAuthentication", null, 2, false);
    tunnelTransformPanel.addColumnHeading("VPNTransformSALifetime", null, 3, true);

    // Row i shows transform number i + 1, matching the node index merged in refreshViewData.
    for (int i = 0; i < maxTransforms; i++)
    {
      // transform enabled

      ikeEnabled_UIC[i] = tunnelTransformPanel.addJCheckBox(null, fieldListener, 0, false);

      // transform encryption

      ikeEncryption_UIC[i] = tunnelTransformPanel.addJComboBox(null, null, ikeEncryptionChoices,
	  fieldListener, 1, false);

      // transform authentication

      ikeAuthentication_UIC[i] = tunnelTransformPanel.addJComboBox(null, null,
	  ikeAuthenticationChoices, fieldListener, 2, false);

      // transform sa lifetime

      ikeSALifetime_UIC[i] = tunnelTransformPanel.addJTextField(null, "VPNSALifetimeLbl", 75,
	  fieldListener, 3, true);
      // After the document is replaced, validateChanges still parses the text itself and rejects
      // empty or unparsable values.
      ikeSALifetime_UIC[i].setDocument(new LongDocument(0xFFFFFFFFL, false));
    }

    tunnelTransformPanel.addTextLine("VPNTransformDefaultNote");

    tunnelStatePanel.addSubPanel(tunnelTransformPanel);

    // tunnel connections

    GridContentPanel tunnelConnectionPanel = new GridContentPanel(2);

    tunnelConnectionPanel.addTextLine("VPNTunnelText");

    // The model keeps a reference to viewSettingTree, so tunnels merged into or edited in that
    // tree appear after the next refresh.
    tunnelTable_UIC = new JTable(new VPNTunnelTableModel(viewSettingTree));
    tunnelTable_UIC.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // Each selection change reruns refreshViewStates, so the edit and remove buttons follow the
    // selection.
    tunnelTable_UIC.getSelectionModel().addListSelectionListener(tunnelSelectListener);

    tunnelTable_UIC.addMouseListener(new MouseInputAdapter()
    {
      // A double-click opens the edit dialog for the currently selected row.
      public void mouseClicked(MouseEvent e)
      {
	// check for double-click on the tunnel table to initiate edit

	if (e.getClickCount() == 2)
	  doEditTunnelAction();
      }
    });

    // place tunnel table in a scroll panel

    JScrollPane tunnelScroll = new JScrollPane(tunnelTable_UIC);
    // Fixed preferred size, so the table area stays small whatever the number of rows.
    tunnelScroll.setPreferredSize(new Dimension(250, 75));
    tunnelScroll.setBackground(Color.white);
    tunnelScroll.getViewport().setBackground(Color.white);

    tunnelConnectionPanel.addSubPanel(tunnelScroll);

    GridContentPanel tunnelButtonPanel = new GridContentPanel(4);

    // Each button is bound to a ConfigAction built in setupLayout, which invokes the do*Action
    // method named there.
    addTunnelBtn_UIC = tunnelButtonPanel.addAction(null, addTunnelAction, null, 0, false);
    editTunnelBtn_UIC = tunnelButtonPanel.addAction(null, editTunnelAction, null, 1, false);
    removeTunnelBtn_UIC = tunnelButtonPanel.addAction(null, removeTunnelAction, null, 2, false);

    // Hidden or shown by refreshViewStates, depending on whether the tunnel limit has been
    // reached.
    maxTunnelsText_UIC = tunnelButtonPanel.addJLabel("VPNMaxTunnelsText", null, 0, 3, true);

    tunnelConnectionPanel.addSubPanel(tunnelButtonPanel);
    
    // The state panel goes above the tunnel panel; the vertical glue added after them pushes both
    // to the top.
    content.addPanel(tunnelStatePanel);
    content.addPanel(tunnelConnectionPanel);

    // add glue to layout

    content.addVGlue();
  }

  /**
   * Reloads the view's state and setting fields from the target device trees.
   */
  protected void refreshViewData()
    throws DeviceCommandException
  {
    // Only the setting tree is cleared, so settings from an earlier target do not linger; the
    // state tree is merged into as is.
    viewSettingTree.clear();
    // Node name prefixes: global IKE options live under the first, and tunnels under the second
    // with a 1-based index.
    final  String TT_SETTINGS_GLOBAL_NODE = "vpnGlobal2_";
    final  String TT_SETTINGS_NODE = "vpn2_";
    
    // state fields
    
    macAddressKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "device_info", "mac");
    
    // setting fields
    
    connectionModeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
        TT_SETTINGS_GLOBAL_NODE, "useAggressiveMode");
 
    // Each global option yields a null field when the target tree has no such entry, which later
    // disables the matching control.
    diffieHellmanKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
        TT_SETTINGS_GLOBAL_NODE, "diffieHellmanGroup");

    pfsKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
	TT_SETTINGS_GLOBAL_NODE, "usePerfectForwardSecrecy");

    antireplayKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
        TT_SETTINGS_GLOBAL_NODE, "useAntireplay");
    
    // Transform nodes are numbered from 1, so array slot i holds transform i + 1.
    for (int i = 0; i < maxTransforms; i++)
    {

      // ike transforms - can collapse to one KVPField.
      
      ikeEnabledKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
          "vpnTransform", i+1,"enabled", 1);
      
      // The encryption algorithm and its key length are merged as separate fields but always shown
      // and edited as one combo choice.
      ikeEncryptionKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
          "vpnTransform", i+1, "encryptionAlgorithm", 1);
      
      ikeEncryptionKeyLenKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
              "vpnTransform", i+1, "encryptionKeyLength", 1);
         
      ikeAuthenticationKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
          "vpnTransform", i+1, "authAlgorithm", 1);
 
      ikeSALifetimeKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), 
          "vpnTransform", i+1, "saLifetime", 1);
    }
    
    // Whole tunnel subtrees are merged, so the table model and the tunnel dialog can read each
    // tunnel's name, mode and address fields.
    for (int i = 0; i < maxTunnels; i++)
    {
      viewSettingTree.mergeChildFrom(
	  getTarget().getInternalSettingTree(),
	  new String[]
	    { TT_SETTINGS_NODE }, new int[]
	    { i + 1 }, true);
    }
  }

  // refresh the view controls

  protected void refreshViewControls()
  {
    // TODO - add support for managing "varies" values on text fields, 
    // and EDP options.
    if (connectionModeKvpField != null)
      connectionMode_UIC.setSelected(RciProtocol.parseBoolean(connectionModeKvpField.getStringValue()));

    // With several targets, an empty value means the devices differ: "varies" is inserted at the
    // top once and selected.
    if (diffieHellmanKvpField != null)
      if (isMultipleTarget() && diffieHellmanKvpField.getStringValue().length()==0) {
        // The check keeps repeated refreshes from inserting a second "varies" entry.
        if (!(diffieHellman_UIC.getItemAt(0).equals("varies"))) {
          diffieHellman_UIC.insertItemAt("varies", 0);
        }
        diffieHellman_UIC.setSelectedIndex(0);
      }
      else
        diffieHellman_UIC.setSelectedItem(diffieHellmanKvpField.getStringValue());

    // Checkbox fields are read through RciProtocol.parseBoolean, which is the inverse of the
    // booleanString calls in fieldListener.
    if (pfsKvpField != null)
      pfs_UIC.setSelected(RciProtocol.parseBoolean(pfsKvpField.getStringValue()));
    
    if (antireplayKvpField != null)
      antireplay_UIC.setSelected(RciProtocol.parseBoolean(antireplayKvpField.getStringValue()));
    
    // The loop stops at maxTransforms, the same bound used when the arrays were allocated.
    for (int i = 0; i < maxTransforms; i++)
    {
      if (ikeEnabledKvpField[i] != null)
        ikeEnabled_UIC[i].setSelected(RciProtocol.parseBoolean(ikeEnabledKvpField[i].getStringValue()));

      if (ikeEncryptionKvpField[i] != null)
      {
        String encrAlgorithm = ikeEncryptionKvpField[i].getStringValue();
        // Both parts must match a choice. For example, "AES" with "24" selects the pair labelled
        // VPNIkeEncrAes192.
        String encrKeyLen = ikeEncryptionKeyLenKvpField[i].getStringValue();

	// check if the encryption algoritm is unknown (if fields are
	// missmatching)
	if (isMultipleTarget() && (encrAlgorithm.length() == 0 || encrKeyLen.length() == 0))
	{
	  // Compared by identity against the single ikeEncrVariesChoice object, so the entry is
	  // inserted at most once.
	  if (ikeEncryption_UIC[i].getItemAt(0) != ikeEncrVariesChoice)
	    ikeEncryption_UIC[i].insertItemAt(ikeEncrVariesChoice, 0);
  
	  ikeEncryption_UIC[i].setSelectedIndex(0);
	}
	else
        for (int j=0; j<ikeEncryptionChoices.length; j++)
        {
          // If no pair matches both parts, the combo keeps its current selection.
          UITextValuePair uitPair = (UITextValuePair)ikeEncryptionChoices[j];
          IKEEncryption encrValue = (IKEEncryption)uitPair.getValue();
          
  	  if (encrValue.getAlgorithm().equalsIgnoreCase(encrAlgorithm) && 
                encrValue.getKeyLength().equalsIgnoreCase(encrKeyLen))
          {
            ikeEncryption_UIC[i].setSelectedItem(uitPair);
            break;
          }
        }  
      }

      if (ikeAuthenticationKvpField[i] != null)
      {
        // An empty value with several targets means the devices disagree, and is shown as the
        // "varies" entry below.
        String authAlgorithm = ikeAuthenticationKvpField[i].getStringValue();
        // check if the authentication algoritm is unknown (if fields are
        // missmatching)
        if (isMultipleTarget() && authAlgorithm.length() == 0)
        {
          if (ikeAuthentication_UIC[i].getItemAt(0) != ikeAuthVariesChoice)
            ikeAuthentication_UIC[i].insertItemAt(ikeAuthVariesChoice, 0);
  
          ikeAuthentication_UIC[i].setSelectedIndex(0);
        }
        else
        for (int j=0; j<ikeAuthenticationChoices.length; j++)
        {
          UITextValuePair uitPair = (UITextValuePair)ikeAuthenticationChoices[j];
            // The match ignores case, so a stored "sha1" still selects the SHA1 entry.
            if (((String)uitPair.getValue()).equalsIgnoreCase(authAlgorithm))
          {
            ikeAuthentication_UIC[i].setSelectedItem(uitPair);
            break;
          }
        }
      }

      // The lifetime text is copied without checking; validateChanges checks it later.
      if (ikeSALifetimeKvpField[i] != null)
        ikeSALifetime_UIC[i].setText(ikeSALifetimeKvpField[i].getStringValue());
    }

    ((VPNTunnelTableModel) tunnelTable_UIC.getModel()).refresh();

    // Enablement is recomputed after the values are set, because the transform controls depend on
    // their enabled checkboxes.
    refreshViewStates();
  }

  // refresh view control states

  protected void refreshViewStates()
  {
    // A control stays enabled only when its field was found in the target tree.
    content.setFieldEnabled(connectionMode_UIC, connectionModeKvpField != null);
    content.setFieldEnabled(diffieHellman_UIC, diffieHellmanKvpField != null);
    content.setFieldEnabled(pfs_UIC, pfsKvpField != null);
    content.setFieldEnabled(antireplay_UIC, antireplayKvpField != null);

    for (int i = 0; i < maxTransforms; i++)
    {
      content.setFieldEnabled(ikeEnabled_UIC[i], ikeEnabledKvpField[i] != null);

      // A transform's encryption, authentication and lifetime controls are enabled only while its
      // enabled checkbox is selected.
      boolean enabled = ikeEnabled_UIC[i].isSelected();

      content.setFieldEnabled(ikeEncryption_UIC[i], ikeEncryptionKvpField[i] != null && enabled);
      content.setFieldEnabled(ikeAuthentication_UIC[i], ikeAuthenticationKvpField[i] != null &&
	  enabled);
      content.setFieldEnabled(ikeSALifetime_UIC[i], ikeSALifetimeKvpField[i] != null &&
	  enabled);
    }

    // The first row is selected automatically, so edit and remove are usable as soon as the table
    // has rows.
    if (tunnelTable_UIC.getSelectedRowCount() == 0 && tunnelTable_UIC.getRowCount() > 0)
      tunnelTable_UIC.setRowSelectionInterval(0, 0);

    // Example: with maxTunnels 2 and two visible rows, add is disabled and the limit label becomes
    // visible.
    addTunnelBtn_UIC.setEnabled(tunnelTable_UIC.getRowCount() < maxTunnels);
    editTunnelBtn_UIC.setEnabled(tunnelTable_UIC.getSelectedRowCount() == 1);
    // Remove only needs at least one selected row, while edit requires exactly one.
    removeTunnelBtn_UIC.setEnabled(tunnelTable_UIC.getSelectedRow() >= 0);

    content.setFieldVisible(maxTunnelsText_UIC, tunnelTable_UIC.getRowCount() >= maxTunnels);
  }

  //
  // ACTION ROUTINES
  //

  // add Tunne action

  public void doAddTunnelAction()
  {
    // Tunnel numbers are 1-based, so 0 here means no free slot was found.
    int index = 0;
    
    // Find an available tunnel.

    for (int i = 0; i < maxTunnels; i++)
    {
      // A slot counts as free only when its mode field exists and equals the disabled value; a
      // missing mode field is skipped.
      KvpField tunnelMode = viewSettingTree.getField("vpn2_", i + 1, "mode", 1);
      if (tunnelMode != null && tunnelMode.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED))
      { 
        index = i + 1;
        break;
      }
    }

    // if index is greater than 0, display the add tunnel dialog

    if (index > 0)
    {
      // The dialog edits viewSettingTree directly at the chosen tunnel number, and receives the
      // MAC state field and the single-target flag.
      VPNTunnelDialog2 vpnTunnelDlg = VPNTunnelDialog2.create(getWindow(), "VPNAddTunnelDlg",
	  viewSettingTree, macAddressKvpField, index, isSingleTarget());

      // A cancelled dialog leaves the table and the button states untouched.
      if (vpnTunnelDlg.run() != BaseDialog.ACCEPT)
	return;

      ((VPNTunnelTableModel) tunnelTable_UIC.getModel()).refresh();
      refreshViewStates();
    }
  }

  // edit tunnel action

  public void doEditTunnelAction()
  {
    // getTunnelIndex returns a 0-based slot, or -1 when no row is selected, because a row of -1
    // never matches its count. The check below therefore means a tunnel was found.
    int index = ((VPNTunnelTableModel) tunnelTable_UIC.getModel()).getTunnelIndex(tunnelTable_UIC.getSelectedRow());

    if (index + 1 > 0)
    {
      VPNTunnelDialog2 vpnTunnelDlg = VPNTunnelDialog2.create(getWindow(), "VPNEditTunnelDlg",
	  viewSettingTree, macAddressKvpField, index + 1, isSingleTarget());

      if (vpnTunnelDlg.run() != BaseDialog.ACCEPT)
	return;

      ((VPNTunnelTableModel) tunnelTable_UIC.getModel()).refresh();
      refreshViewStates();
    }
  }

  // remove tunnel action

  public void doRemoveTunnelAction()
  {
    // Rows are removed from last to first. Disabling a tunnel shifts the rows after it up, and
    // descending order keeps the remaining selected indexes correct; for rows 0 and 1, row 1 goes
    // first.
    int[] index = tunnelTable_UIC.getSelectedRows();
    VPNTunnelTableModel tunnelModel = (VPNTunnelTableModel) tunnelTable_UIC.getModel();

    for (int i = index.length - 1; i >= 0; i--)
      tunnelModel.removeTunnel(index[i]);

    refreshViewStates();
  }

   /**
    * A name is rejected when it is empty, longer than 128 characters, starts or ends with a dot,
    * or contains an empty label. Each label must begin with a letter and be 1 to 63 characters
    * long, so "vpn.example" passes and "1vpn" fails.
    */
   private boolean isValidDomainName(String domain)
    {
      if (domain.length() == 0 || domain.length() > MAX_VPN_FQDN_LENGTH
  	  || domain.startsWith(".") || domain.endsWith(".") || domain.indexOf("..") >= 0)
        return false;

      // Splitting on a literal dot cannot produce empty labels here, because leading, trailing and
      // doubled dots were rejected above.
      String[] labels = domain.split("[.]");

      for (int i = 0; i < labels.length; i++)
        if (!labels[i].matches("^[a-zA-Z][a-zA-z0-9]{0,62}$"))
  	  return false;

      return true;
    }

    /**
     * '@' must appear at index 1 or later, and no dot may come before it; the part after '@' must
     * pass isValidDomainName. For example, "a@b" passes, while "a.b@c" fails because its dot sits
     * before the '@'.
     */
    private boolean isValidUserDomainName(String userDomain)
    {
      int dotIndex = userDomain.indexOf('.');
      int atIndex = userDomain.indexOf('@');
      
      // check length, '@' is required (minimum 3 chars)

      if (userDomain.length() < 3 || userDomain.length() > MAX_VPN_FQDN_LENGTH
  	  || atIndex < 1 || (dotIndex >= 0 && dotIndex < atIndex))
        return false;

      return isValidDomainName(userDomain.substring(atIndex + 1));
    }

  private void setupLayout()
    throws Exception
  {
    // One-column root panel, named after the view.
    content = new GridContentPanel(getName(), 1);

    // encryption choices
    ikeEncryptionChoices = new Object[] {
        new UITextValuePair("VPNIkeEncrDes", new IKEEncryption("DES", "0")), 
        new UITextValuePair("VPNIkeEncr3Des", new IKEEncryption("3DES", "0")),
        new UITextValuePair("VPNIkeEncrAes128", new IKEEncryption("AES", "16")),
        new UITextValuePair("VPNIkeEncrAes192", new IKEEncryption("AES", "24")),
        new UITextValuePair("VPNIkeEncrAes256", new IKEEncryption("AES", "32"))};

    // A single shared "varies" pair, inserted into encryption combos on demand and recognized by
    // identity in refreshViewControls.
    ikeEncrVariesChoice = new UITextValuePair("varies", new IKEEncryption("", "0"));
    
    // authentication choices
    ikeAuthenticationChoices = new Object[] {
        new UITextValuePair("VPNIkeAuthMd5", "MD5"),
        new UITextValuePair("VPNIkeAuthSha1", "SHA1")};

    ikeAuthVariesChoice = new UITextValuePair("varies", "");
            
    // action initialization

    addTunnelAction = new ConfigAction("VPNAddTunnelBtn", this, "doAddTunnelAction");
    // ConfigAction is given the method name as a string, so renaming doEditTunnelAction would
    // break this binding.
    editTunnelAction = new ConfigAction("VPNEditTunnelBtn", this, "doEditTunnelAction");
    removeTunnelAction = new ConfigAction("VPNRemoveTunnelBtn", this, "doRemoveTunnelAction");

    // listener initialization

    tunnelSelectListener = new ListSelectionListener()
    {
      // Any selection change in the tunnel table only recomputes button and label states.
      public void valueChanged(ListSelectionEvent e)
      {
	refreshViewStates();
      }
    };

    // field change listener

    fieldListener = new ControlChangeAdapter()
    {
      // Finds the field that belongs to the changed control and writes the control's value into
      // it, then recomputes enablement. Choosing "varies" stores an empty value and clears the
      // changed flag, so the field is not reported as changed.
      public void changePerformed(Object field, ActionEvent e, FocusEvent f)
      {
	if (field == connectionMode_UIC)
	  connectionModeKvpField.setStringValue(RciProtocol.booleanString(connectionMode_UIC.isSelected()));
        else if (field == diffieHellman_UIC)
        {
          // The Diffie-Hellman items are plain strings, including the inserted "varies" entry, so
          // the cast holds.
          if (((String) diffieHellman_UIC.getSelectedItem()).equals("varies"))
          {
            diffieHellmanKvpField.setStringValue("");
            diffieHellmanKvpField.resetChanged();
          }
          else
            diffieHellmanKvpField.setStringValue((String) diffieHellman_UIC.getSelectedItem());
        }
	else if (field == pfs_UIC)
	  pfsKvpField.setStringValue(RciProtocol.booleanString(pfs_UIC.isSelected()));
        else if (field == antireplay_UIC)
          antireplayKvpField.setStringValue(RciProtocol.booleanString(antireplay_UIC.isSelected()));
	else if (field == antireplay_UIC)
	  antireplayKvpField.setStringValue(RciProtocol.booleanString(antireplay_UIC.isSelected()));
        else
        {
          // The loop finds the transform row that owns the control and stops at the first match.
          for (int i = 0; i < maxTransforms; i++)
          {
            if (field == ikeEnabled_UIC[i])
            {
              // Only the flag is written here; refreshViewStates at the end then enables or
              // disables the rest of that row.
              ikeEnabledKvpField[i].setStringValue(RciProtocol.booleanString(ikeEnabled_UIC[i].isSelected()));
              break;
            }
	
            if (field == ikeEncryption_UIC[i])
            {
              UITextValuePair ikeEncrPair = (UITextValuePair) ikeEncryption_UIC[i].getSelectedItem();
              
              // The "varies" entry is recognized by its text, and both the algorithm and the
              // key-length fields are cleared together.
              if (ikeEncrPair.getText().equals("varies"))
              {
                ikeEncryptionKvpField[i].setStringValue("");
                ikeEncryptionKvpField[i].resetChanged();
                
                ikeEncryptionKeyLenKvpField[i].setStringValue("");
                ikeEncryptionKeyLenKvpField[i].resetChanged();
              }
              else
              {
                // Every non-varies encryption choice holds an IKEEncryption, whose two parts go to
                // the two fields.
                IKEEncryption encrValue = (IKEEncryption)ikeEncrPair.getValue();

                ikeEncryptionKvpField[i].setStringValue(encrValue.getAlgorithm());
                ikeEncryptionKeyLenKvpField[i].setStringValue(encrValue.getKeyLength());
              }
              break;
            }

            if (field == ikeAuthentication_UIC[i])
            {
              UITextValuePair ikeAuthPair = (UITextValuePair) ikeAuthentication_UIC[i].getSelectedItem();
              
              if (ikeAuthPair.getText().equals("varies"))
              {
                ikeAuthenticationKvpField[i].setStringValue("");
                ikeAuthenticationKvpField[i].resetChanged();
              }
              else
                ikeAuthenticationKvpField[i].setStringValue((String)ikeAuthPair.getValue());

              break;
            }

            if (field == ikeSALifetime_UIC[i])
            {
              // The raw text is stored unchecked; validateChanges enforces the minimum later.
              ikeSALifetimeKvpField[i].setStringValue(ikeSALifetime_UIC[i].getText());
              break;
            }

          }
        }

        // Runs after every change, so a toggled enabled checkbox immediately updates its row.
        refreshViewStates();
      }
    };
  }

  //
  // Tunnel table model
  // 

  class VPNTunnelTableModel extends AbstractTableModel
  {
    // data fields

    private final String[] columns =
      {
	"name", "mode", "remoteVpnAddress", "remoteTunnelledAddresses", "localTunnelledAddresses" };
    /**
     * The same tree the view merges into, so changes made here and in the tunnel dialog are
     * visible to both.
     */
    private KvpNode settings;

    // Constructor

    public VPNTunnelTableModel(KvpNode tree)
    {
      settings = tree;
    }

    // refresh model

    public void refresh()
    {
      // The rows are always recomputed from the tree, so a full data-changed event is the only
      // notification needed.
      fireTableDataChanged();
    }

    // remove tunnel

    public void removeTunnel(int row)
    {
      // Removal only sets the mode to disabled. The tunnel's other fields stay, and the slot
      // becomes free for doAddTunnelAction.
      int index = getTunnelIndex(row);

      if (index >= 0)
      {
        KvpField tunnelMode = settings.getField("vpn2_", index + 1, "mode", 1);
        
        if (tunnelMode != null)
  	  tunnelMode.setStringValue(TUNNEL_DISABLED);
      }

      fireTableDataChanged();
    }

    // get column count

    public int getColumnCount()
    {
      // Columns are fixed by the columns array, whose entries are also the field names read in
      // getValueAt.
      return columns.length;
    }

    // get column name

    public String getColumnName(int column)
    {
      // Headers are looked up in the resource bundle with the key "VPNTunnelColumn-" followed by
      // the field name.
      return ConfigResource.getUiRbString("VPNTunnelColumn-" + columns[column]);
    }

    // Return number of data rows

    public int getRowCount()
    {
      // The row count is the number of slots among the first maxTunnels whose mode field exists
      // and is not disabled.
      int rowCount = 0;

      for (int i = 0; i < maxTunnels; i++)
      {
	// get each tunnel node, and get its mode KVP field. This is used to
	// test for existance of tunnel data

        KvpField tunnelMode = settings.getField("vpn2_", i + 1, "mode", 1);

        // Show tunnels which are not in a 'disabled' state.
        if (tunnelMode != null && !tunnelMode.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED))
	  rowCount++;
      }

      return rowCount;
    }

    // get table value at cell

    public Object getValueAt(int row, int column)
    {
      // An empty string is returned when the row has no tunnel or the tunnel lacks the requested
      // field.
      String value = "";

      KvpField field = null;
      int index = getTunnelIndex(row);

      // if index is >=0, select the requested tunnel field

      if (index >= 0)
        field = settings.getField("vpn2_", index+1, columns[column], 1);

      // handle multi-device 'varies' case

      if (field != null)
      {
        // With several targets an empty value means the devices differ; the name column shows, for
        // example, "tunnel #2 (varies)" for row 1.
        if (isMultipleTarget() && field.getStringValue().length() == 0)
        {
	  if (field.getName().equals("name"))
 	    value = "tunnel #" + (row + 1) + " (varies)";
	  else
	    value = "varies";
        }
        else if (field.getName().equalsIgnoreCase("remoteTunnelledAddresses")
      	  || field.getName().equalsIgnoreCase("localTunnelledAddresses"))
        {
      	  // format value assignment format into ip (cidr)

      	  StringBuilder strBld = new StringBuilder();

      	  // tokenizer is created with whitespace and '-' as delimiters.

          StringTokenizer tokens = new StringTokenizer(field.getStringValue(),
      	      " -");

          int tokenIndex = 0;

      	  // get second and third tokens and format them in the ip (cidr) format

          while (tokens.hasMoreTokens())
      	  {
            String token = tokens.nextToken();

      	    if (tokenIndex == 1)
      	      strBld.append(token);
      	    else if (tokenIndex == 2)
      	    {
      	      strBld.append(" (");
      	      strBld.append(token);
      	      strBld.append(")");
      	    }
      	    tokenIndex++;
      	  }

      	  value = strBld.toString();
        }
        else
          value = field.getStringValue();
      }

      return value;
    }

    // Gets the tunnel node matching this row

    public int getTunnelIndex(int row)
    {
      // Walks the slots in order, counting only visible tunnels until the count equals the row. A
      // negative or too-large row never matches and yields -1.
      int rowCount = 0;

      for (int i = 0; i < maxTunnels; i++)
      {
        KvpField tunnelMode = settings.getField("vpn2_", i + 1,"mode", 1);
        
        // if field exists and tunnel is enabled
        if (tunnelMode != null && !tunnelMode.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED))
        {
	  // if matching row then return tunnel index
          if (rowCount == row)
	    return i;
	  rowCount++;
        }
      }

      // -1 tells callers that no tunnel backs this row.
      return -1;
    }
  }
}
