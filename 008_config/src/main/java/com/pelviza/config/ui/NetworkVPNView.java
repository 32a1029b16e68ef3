/*
 * Builds and runs a Swing panel for editing the VPN settings of one or more targets: a global
 * identity with IKE options, a fixed number of transform rows, and a table of tunnels.
 * refreshViewContent rebuilds the controls and sizes the per-transform arrays from the device
 * registry counts. refreshViewData then merges the matching settings into viewSettingTree and
 * keeps the resulting KvpField references. refreshViewControls copies those values into the
 * controls, and refreshViewStates sets which controls are enabled and visible. User edits flow
 * back through one shared ControlChangeAdapter that writes each control's value into its field,
 * while VPNTunnelTableModel reads the same viewSettingTree and treats a tunnel whose mode is
 * "disabled" as absent.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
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

/**
 * Class to view/edit VPN settings.
 */
public class NetworkVPNView extends RciConfigView
{
  /**
   * Identity value stored when the mobile IP choice is selected; refreshViewData and
   * refreshViewControls treat any other identity string as a custom one.
   */
  private static final String MOBILE_IP_IDENTITY      = "PPP-Address";
  /**
   * Used by refreshViewContent when the device registry reports a negative transform count.
   */
  private static final int    DEFAULT_MAX_VPN_TRANSFORMS = 2;
  /**
   * Used by refreshViewContent when the device registry reports a negative tunnel count.
   */
  private static final int    DEFAULT_MAX_VPN_TUNNELS    = 2;
  /**
   * Lowest SA lifetime validateChanges accepts: "9" is reported as an error, while "10" passes.
   */
  private static final long   MIN_SALIFETIME = 10;
  /**
   * Caps the identity text document and both name validators, so a 129-character identity is
   * refused.
   */
  private static final int    MAX_VPN_FQDN_LENGTH = 128;
  
  /**
   * Mode value that marks a tunnel slot as free: the table hides such slots, doAddTunnelAction
   * reuses the first one and removeTunnel writes it. It is always compared case-insensitively.
   */
  private final String        TUNNEL_DISABLED         = "disabled";
  
  /**
   * One listener is shared by every editable control; setupLayout creates it before
   * refreshViewContent attaches it.
   */
  private ControlChangeAdapter fieldListener;
  /**
   * Root panel returned by getViewContent; it is emptied and refilled on each refreshViewContent.
   */
  private GridContentPanel     content;
  
  /**
   * Slot counts reset from the device registry in refreshViewContent; the nested table model reads
   * maxTunnels through its view reference.
   */
  int                     maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
  int                     maxTunnels    = DEFAULT_MAX_VPN_TUNNELS;
  
  // Data fields
  private KvpField      identityKvpField;
  private KvpField      connectionModeKvpField;
  private KvpField      diffieHellmanKvpField;
  private KvpField      pfsKvpField;
  private KvpField      antireplayKvpField;
  /**
   * Per-transform fields, indexed from 0: entry i holds the setting of transform i+1, matching the
   * same index in the *_UIC arrays.
   */
  private KvpField[]    ikeEnabledKvpField;
  private KvpField[]    ikeEncryptionKvpField;
  private KvpField[]    ikeEncryptionKeyLenKvpField;
  private KvpField[]    ikeAuthenticationKvpField;
  private KvpField[]    ikeSALifetimeKvpField;
  /**
   * Read from the state tree rather than the setting tree; it is used only to build the default
   * custom identity.
   */
  private KvpField      macAddressKvpField;

  // UI Components - we create an array for each transform row
  private JComboBox         identityCombo_UIC;
  private JTextField        identityText_UIC;
  private JCheckBox         connectionMode_UIC;
  private JComboBox         diffieHellman_UIC;
  private JCheckBox         pfs_UIC;
  private JCheckBox         antireplay_UIC;
  /**
   * One control per transform row, at the same index as the matching KvpField array.
   */
  private JCheckBox[]       ikeEnabled_UIC;
  private JComboBox[]       ikeEncryption_UIC;
  private JComboBox[]       ikeAuthentication_UIC;
  private JTextField[]      ikeSALifetime_UIC;
  
  /**
   * Shows only tunnels whose mode is not disabled; its selection drives the edit and remove
   * buttons.
   */
  private JTable      tunnelTable_UIC;
  private JButton     addTunnelBtn_UIC;
  private JButton     removeTunnelBtn_UIC;
  private JButton     editTunnelBtn_UIC;
  private JLabel      maxTunnelsText_UIC;
  
  // Actions
  private ConfigAction addTunnelAction;
  private ConfigAction editTunnelAction;
  private ConfigAction removeTunnelAction;
  
  private ListSelectionListener tunnelSelectListener;

  /**
   * customIdentityChoice's value mirrors the current custom text, so reselecting it restores that
   * text; variesIdentityChoice is not in identityChoices and is inserted only in multi-target
   * mode.
   */
  private UITextValuePair   customIdentityChoice;
  private UITextValuePair   mobileIPIdentityChoice;
  private UITextValuePair   variesIdentityChoice;
  private Object[]          identityChoices;  

  /**
   * Each "varies" choice is inserted at index 0 of a transform combo when a multi-target value is
   * empty; selecting it clears the field instead of writing a real value.
   */
  private UITextValuePair   ikeEncrVariesChoice;
  private Object[]          ikeEncryptionChoices;
  private UITextValuePair   ikeAuthVariesChoice;
  private Object[]          ikeAuthenticationChoices;

  /**
   * setupLayout must run here because it creates the listener, choices and actions that
   * refreshViewContent later wires into new controls.
   */
  public NetworkVPNView()
     throws Exception
  {
    super( true );
    this.setIncludeSettingsFields( true );
    setupLayout();
  }

  public String getName()
  {
    return( "NetworkVPNView" );
  }

  public Component getViewContent()
  {
    return content;
  }

  /**
   * Adds at most one identity error and at most one SA lifetime error to errorList, moving focus
   * to the offending control.
   */
  public void validateChanges(Collection errorList)
  {
    try
    {
      // Only a custom identity is checked; the mobile IP and "varies" choices carry fixed or empty
      // values.
      if ((UITextValuePair)identityCombo_UIC.getSelectedItem() == customIdentityChoice)
      {
        String identity = identityText_UIC.getText().trim();
        if (identity.length() == 0 || 
            (!ValidationHelper.isValidIPAddress(identity, false) &&
             !isValidDomainName(identity) &&
             !isValidUserDomainName(identity)))
        {
          errorList.add( new ValidationError( "VPNIdentityError" ) );
          identityText_UIC.requestFocus();
        }
      }

      // Returns at the first failing row, so only one lifetime error is reported and focus lands
      // on the lowest failing transform.
      for (int i = 0; i < maxTransforms; i++)
      {
        // In multi-target mode only lifetimes the user changed are checked; in single-target mode
        // every row is checked.
        if ((!isMultipleTarget() || ikeSALifetimeKvpField[i].hasChanged()) &&
             Long.parseLong(ikeSALifetime_UIC[i].getText()) < MIN_SALIFETIME)
        {
          errorList.add( new ValidationError( 
              "VPNTransformSaLifetimeError", 
              new Serializable[] {new Long(MIN_SALIFETIME)}));
          ikeSALifetime_UIC[i].requestFocus();          
          return;
        }
      }
    }
    catch (Exception ex)
    {
      System.out.println("Caught Exception in NetworkVPNView::validationChanges()");
      ex.printStackTrace();
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // RciConfigView Methods
  // ///////////////////////////////////////////////////////////////////////////

  protected void refreshViewContent()
  {
    // Every control is rebuilt from scratch, so references kept from an earlier call are replaced
    // here.
    content.removeAll();
    
    if( getTarget() == null ) 
      return;

    /* Read the number of VPN transforms and tunnels from the device; fall back to
     * default values if they are not provided.
     */
    maxTransforms = getTarget().getDeviceRegistry().getVpnTransformCount();
    // A negative count from the registry falls back to the default, so a registry returning -1
    // gives two transform rows.
    if (maxTransforms < 0)
      maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;

    maxTunnels = getTarget().getDeviceRegistry().getVpnTunnelCount();
    if (maxTunnels < 0)
      maxTunnels = DEFAULT_MAX_VPN_TUNNELS;
    
    // The arrays are sized to the current count; refreshViewData, refreshViewControls and
    // refreshViewStates index them up to maxTransforms and therefore rely on this having run for
    // the same count.
    ikeEnabledKvpField              = new KvpField[maxTransforms];
    ikeEncryptionKvpField           = new KvpField[maxTransforms];
    ikeEncryptionKeyLenKvpField     = new KvpField[maxTransforms];
    ikeAuthenticationKvpField       = new KvpField[maxTransforms];
    ikeSALifetimeKvpField           = new KvpField[maxTransforms];
    
    ikeEnabled_UIC           = new JCheckBox[maxTransforms];
    ikeEncryption_UIC        = new JComboBox[maxTransforms];
    ikeAuthentication_UIC    = new JComboBox[maxTransforms];
    ikeSALifetime_UIC        = new JTextField[maxTransforms];
    
    GridContentPanel gPanel;
    GridContentPanel vpnControlsPanel;
    GridContentPanel vpnTransformsPanel;
    GridContentPanel vpnTunnelsPanel;

    // NetworkVPN settings
    gPanel = new GridContentPanel( 1 );
    // Two-column row that puts the identity combo and the custom text side by side.
    GridContentPanel identPanel = new GridContentPanel( 2 );
    identityCombo_UIC = identPanel.addJComboBox( null, null, 
        identityChoices, 
        fieldListener, /*colspan=*/0, /*hfill=*/false);
    identityText_UIC = identPanel.addJTextField( 
        "VPNIdentity", 
        null, 
        /*columns=*/250, 
        fieldListener, /*colspan=*/1, /*hfill=*/true);
    // The replacement document limits typed identities to MAX_VPN_FQDN_LENGTH characters.
    identityText_UIC.setDocument( new CommonDocument( MAX_VPN_FQDN_LENGTH ) );    
    gPanel.addPanel( identPanel );
    
    vpnControlsPanel = new GridContentPanel( 1 );
    diffieHellman_UIC = vpnControlsPanel.addJComboBox( 
        "VPNDiffieHellman", 
        null, 
        new String[] {"1", "2", "5"},
        fieldListener);
    connectionMode_UIC = vpnControlsPanel.addJCheckBox( 
        "VPNConnectionMode", 
        fieldListener);
    pfs_UIC = vpnControlsPanel.addJCheckBox(
        "VPNPerfectForwardSecrecy", 
        fieldListener);
    antireplay_UIC = vpnControlsPanel.addJCheckBox( 
        "VPNAntireplay",
         fieldListener);
    gPanel.addPanel( vpnControlsPanel );
    
    // VPN transforms UI components
    gPanel.addTextLine( "VPNTransformText" );
    // Four columns that match the four headings and the four controls added for each row.
    vpnTransformsPanel = new GridContentPanel( 4 );
    vpnTransformsPanel.addColumnHeading( "VPNTransformEnabled", 
        null, /*colspan=*/0, /*hfill=*/false );
    vpnTransformsPanel.addColumnHeading( "VPNTransformEncryption", 
        null, /*colspan=*/1, /*hfill=*/false  );
    vpnTransformsPanel.addColumnHeading( "VPNTransformAuthentication", 
        null, /*colspan=*/2, /*hfill=*/false  );
    vpnTransformsPanel.addColumnHeading( "VPNTransformSALifetime", 
        null, /*colspan=*/3, /*hfill=*/true );
    for (int i = 0; i < maxTransforms; i++)
    {
      ikeEnabled_UIC[i] = vpnTransformsPanel.addJCheckBox( 
          null, fieldListener,
          /*colspan=*/0, /*hfill=*/false );
      ikeEncryption_UIC[i] = vpnTransformsPanel.addJComboBox( 
          null, null, 
          ikeEncryptionChoices,
          fieldListener, /*colspan=*/1, /*hfill=*/false );
      ikeAuthentication_UIC[i] = vpnTransformsPanel.addJComboBox( 
          null, null, 
          ikeAuthenticationChoices,
          fieldListener, /*colspan=*/2, /*hfill=*/false );
      ikeSALifetime_UIC[i] = vpnTransformsPanel.addJTextField( 
          null, /*jlKey=*/"VPNSALifetimeLbl",
          /*columns=*/75,
          fieldListener,
          /*colspan=*/3, /*hfill=*/true );
      // The lifetime text uses a LongDocument with the upper bound passed here; validateChanges
      // adds the lower bound MIN_SALIFETIME.
      ikeSALifetime_UIC[i].setDocument( new LongDocument( 
          4294967295L, /*allowNull=*/false ) );
    }
    vpnTransformsPanel.addTextLine( "VPNTransformDefaultNote" );
    gPanel.addSubPanel( vpnTransformsPanel );
    
    // VPN tunnels UI components
    vpnTunnelsPanel = new GridContentPanel( 2 );
    vpnTunnelsPanel.addTextLine( "VPNTunnelText" );
    
    int vpnTunnelTableScrollWidth  = 250;
    int vpnTunnelTableScrollHeight = 75;
    // The model receives the viewSettingTree object itself; refreshViewData clears and refills
    // that same object, so the model keeps reading current data.
    tunnelTable_UIC = new JTable(new VPNTunnelTableModel(this, viewSettingTree));
    tunnelTable_UIC.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
    tunnelTable_UIC.getSelectionModel().addListSelectionListener( tunnelSelectListener );
    // A double-click opens the edit dialog for the selected row, the same as the edit button.
    tunnelTable_UIC.addMouseListener( new MouseInputAdapter()
    {
      public void mouseClicked( MouseEvent evt )
      {
        if (evt.getClickCount() == 2)
          doEditTunnelAction();
      }
    });
    JScrollPane scrollPane = new JScrollPane( tunnelTable_UIC );
    scrollPane.setPreferredSize( new Dimension( vpnTunnelTableScrollWidth, vpnTunnelTableScrollHeight ) );
    scrollPane.setBackground( Color.white );
    scrollPane.getViewport().setBackground( Color.white );
    vpnTunnelsPanel.addSubPanel( scrollPane );
    
    GridContentPanel buttonPanel = new GridContentPanel( 4 );
    addTunnelBtn_UIC = buttonPanel.addAction( 
        null, addTunnelAction,
        null, 0, /*hfill=*/false );
    editTunnelBtn_UIC = buttonPanel.addAction(
        null, editTunnelAction,
        null, 1, /*hfill=*/false );
    removeTunnelBtn_UIC = buttonPanel.addAction(
        null, removeTunnelAction, 
        null, 2, /*hfill=*/false );
    // refreshViewStates shows this label only when the table already holds maxTunnels rows.
    maxTunnelsText_UIC = buttonPanel.addJLabel(
        "VPNMaxTunnelsText",
        null, 0, 3, /*hfill=*/true); // span 3
    vpnTunnelsPanel.addSubPanel( buttonPanel );
    
    content.addPanel( gPanel );
    content.addPanel(vpnTunnelsPanel);
    
    
    // Vertical glue keeps the panels packed at the top when the view is taller than its content.
    content.addVGlue();
  }

  /**
   * Merges the VPN global, transform and tunnel settings of the target
   * into the view's setting tree.
   */
  protected void refreshViewData()
  {
    // The tree is cleared rather than replaced, because the tunnel table model holds a reference
    // to this same object.
    viewSettingTree.clear();
    
    macAddressKvpField = viewStateTree.mergeFrom( 
        getTarget().getInternalStateTree(), "device_info", "mac" );
    identityKvpField = viewSettingTree.mergeFrom( 
        getTarget().getInternalSettingTree(), "vpnGlobal", "identifier" );
    // Seeds the custom choice's value: a mobile IP or missing identity gives "", so a later switch
    // to custom fills in the default built from the MAC address.
    if (identityKvpField == null || identityKvpField.getStringValue().equals(MOBILE_IP_IDENTITY))
      customIdentityChoice.setValue("");
    else
      customIdentityChoice.setValue(identityKvpField.getStringValue());
    
    connectionModeKvpField = viewSettingTree.mergeFrom( 
        getTarget().getInternalSettingTree(), "vpnGlobal", "useAggressiveMode" );
    diffieHellmanKvpField = viewSettingTree.mergeFrom( 
        getTarget().getInternalSettingTree(), "vpnGlobal", "diffieHellmanGroup" );
    pfsKvpField = viewSettingTree.mergeFrom( 
        getTarget().getInternalSettingTree(), "vpnGlobal", "usePerfectForwardSecrecy" );
    antireplayKvpField = viewSettingTree.mergeFrom( 
        getTarget().getInternalSettingTree(), "vpnGlobal", "useAntireplay" );
    
    // RCI transform indexes are 1-based, so array slot i merges transform i+1.
    for (int i = 0; i < maxTransforms; i++)
    {
      ikeEnabledKvpField[i] = viewSettingTree.mergeFrom( 
          getTarget().getInternalSettingTree(), "vpnTransform", i+1, "enabled", /*index=*/1 );
      ikeEncryptionKvpField[i] = viewSettingTree.mergeFrom( 
          getTarget().getInternalSettingTree(), "vpnTransform", i+1, "encryptionAlgorithm", /*index=*/1 );
      ikeEncryptionKeyLenKvpField[i] = viewSettingTree.mergeFrom( 
          getTarget().getInternalSettingTree(), "vpnTransform", i+1, "encryptionKeyLength", /*index=*/1 );
      ikeAuthenticationKvpField[i] = viewSettingTree.mergeFrom( 
          getTarget().getInternalSettingTree(), "vpnTransform", i+1, "authAlgorithm", /*index=*/1 );
      ikeSALifetimeKvpField[i] = viewSettingTree.mergeFrom( 
          getTarget().getInternalSettingTree(), "vpnTransform", i+1, "saLifetime", /*index=*/1 );
    }

    // Each tunnel slot 1..maxTunnels is merged as a whole "vpn" child node with useDefaultIfNull
    // set; the table model and doAddTunnelAction later look up vpn/n/mode in this tree.
    for (int i = 0; i < maxTunnels; i++)
    {
      viewSettingTree.mergeChildFrom( 
          getTarget().getInternalSettingTree(), new String[]{"vpn"}, new int[]{i+1}, 
          /*useDefaultIfNull=*/true );
    }
  }

  /**
   * Copies the merged field values into the controls; a null field leaves its control untouched,
   * and refreshViewStates then disables it.
   */
  protected void refreshViewControls()
  {
    if (identityKvpField != null)
    {
      // An empty identity in multi-target mode is shown as "varies"; the identity check keeps
      // repeated refreshes from inserting it twice, and the custom text is hidden.
      if (isMultipleTarget() && identityKvpField.getStringValue().length() == 0)
      {
        if (identityCombo_UIC.getItemAt(0) != variesIdentityChoice)
          identityCombo_UIC.insertItemAt(variesIdentityChoice, 0);
        identityCombo_UIC.setSelectedIndex(0);
        content.setFieldVisible(identityText_UIC, false);
      }
      else
      {
        // Any identity other than the mobile IP value counts as custom and is shown in the text
        // field.
        boolean custom = (!identityKvpField.getStringValue().equals(MOBILE_IP_IDENTITY));
        identityText_UIC.setText(custom ? identityKvpField.getStringValue() : "");
        identityCombo_UIC.setSelectedItem(custom ? customIdentityChoice : mobileIPIdentityChoice);
        content.setFieldVisible(identityText_UIC, custom);
      }       
    }

    if (connectionModeKvpField != null)
    {
      connectionMode_UIC.setSelected( RciProtocol.parseBoolean( 
          connectionModeKvpField.getStringValue() ) );
    }
    
    if (diffieHellmanKvpField != null)
    {
      if (isMultipleTarget() && diffieHellmanKvpField.getStringValue().length() == 0)
      {
        // The Diffie-Hellman combo holds plain strings, so "varies" is found with equals rather
        // than by reference.
        if (!diffieHellman_UIC.getItemAt(0).equals("varies"))
          diffieHellman_UIC.insertItemAt("varies", 0);           
        diffieHellman_UIC.setSelectedIndex(0);
      }
      else
      {
        diffieHellman_UIC.setSelectedItem( diffieHellmanKvpField.getStringValue() );
      }
    }
    
    if (pfsKvpField != null)
    {
      pfs_UIC.setSelected( RciProtocol.parseBoolean( pfsKvpField.getStringValue() ) );
    }
    
    if (antireplayKvpField != null)
    {
      antireplay_UIC.setSelected( RciProtocol.parseBoolean( antireplayKvpField.getStringValue() ) );
    }
    
    for (int i = 0; i < maxTransforms; i++)
    {
      if (ikeEnabledKvpField[i] != null)
      {
        ikeEnabled_UIC[i].setSelected( RciProtocol.parseBoolean( 
            ikeEnabledKvpField[i].getStringValue() ) );
      }
      
      if (ikeEncryptionKvpField[i] != null)
      {
        String algorithm = ikeEncryptionKvpField[i].getStringValue();
        String keyLength = ikeEncryptionKeyLenKvpField[i].getStringValue();
        
        // A single target always looks for a match; in multi-target mode both the algorithm and
        // key length must be non-empty. For example, "aes" with "24" selects the AES-192 entry
        // because both compare case-insensitively, and no match leaves the selection as it was.
        if (!isMultipleTarget() || 
           (algorithm.length() != 0 && keyLength.length() != 0))
        {
          // set to defined state
          for (int j = 0; j < ikeEncryptionChoices.length; j++)
          {
            UITextValuePair tvp = (UITextValuePair)ikeEncryptionChoices[j];
            IKEEncryption encrValue = (IKEEncryption)tvp.getValue();
            if (encrValue.getAlgoritm().equalsIgnoreCase(algorithm) &&
                encrValue.getKeyLength().equalsIgnoreCase(keyLength))
            {
              ikeEncryption_UIC[i].setSelectedItem( tvp );
              break;
            }
          }        
        }
        else
        {
          if (ikeEncryption_UIC[i].getItemAt(0) != ikeEncrVariesChoice)
            ikeEncryption_UIC[i].insertItemAt( ikeEncrVariesChoice, 0);
          ikeEncryption_UIC[i].setSelectedIndex(0);
        }
      }

      if (ikeAuthenticationKvpField[i] != null)
      {
        String algorithm = ikeAuthenticationKvpField[i].getStringValue();
        
        // Same rule as for encryption, but with only the algorithm string; for example, "sha1"
        // selects the SHA1 entry.
        if (!isMultipleTarget() || 
            (algorithm.length() != 0))
        {
          // define state
          for (int j = 0; j < ikeAuthenticationChoices.length; j++)
          {
            UITextValuePair tvp = (UITextValuePair)ikeAuthenticationChoices[j];
            String authValue = (String)tvp.getValue();
            if (authValue.equalsIgnoreCase(algorithm))
            {
              ikeAuthentication_UIC[i].setSelectedItem( tvp );
              break;
            }
          }        
        }
        else
        {
          if (ikeAuthentication_UIC[i].getItemAt(0) != ikeAuthVariesChoice)
            ikeAuthentication_UIC[i].insertItemAt( ikeAuthVariesChoice, 0);
           ikeAuthentication_UIC[i].setSelectedIndex(0);
        }
      }

      if (ikeSALifetimeKvpField[i] != null)
      {
        ikeSALifetime_UIC[i].setText( ikeSALifetimeKvpField[i].getStringValue() );
      }
    }

    ((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
    
    // States are set after the values because each transform's controls follow its enabled
    // checkbox.
    refreshViewStates();
  }

  /**
   * Derives enabled and visible states from field presence, transform checkboxes and the table's
   * row and selection counts; it runs after each edit and each selection change.
   */
  protected void refreshViewStates()
  {
    content.setFieldEnabled( identityCombo_UIC,         identityKvpField != null );
    content.setFieldEnabled( identityText_UIC,          identityKvpField != null );
    content.setFieldEnabled( connectionMode_UIC,        connectionModeKvpField != null );
    content.setFieldEnabled( diffieHellman_UIC,         diffieHellmanKvpField != null );
    content.setFieldEnabled( pfs_UIC,                   pfsKvpField != null );
    content.setFieldEnabled( antireplay_UIC,            antireplayKvpField != null );
    
    for (int i = 0; i < maxTransforms; i++)
    {
      content.setFieldEnabled( ikeEnabled_UIC[i],         ikeEnabledKvpField[i] != null );      
      // Unchecking a transform disables its encryption, authentication and lifetime controls but
      // leaves their values unchanged.
      boolean enabled = ikeEnabled_UIC[i].isSelected();
      content.setFieldEnabled( ikeEncryption_UIC[i],      ikeEncryptionKvpField[i] != null && enabled );
      content.setFieldEnabled( ikeAuthentication_UIC[i],  ikeAuthenticationKvpField[i] != null && enabled );
      content.setFieldEnabled( ikeSALifetime_UIC[i],      ikeSALifetimeKvpField[i] != null && enabled );
    }

    // Selecting row 0 fires tunnelSelectListener, which calls this method again; that nested call
    // already sees a selection and does not select again.
    if ( tunnelTable_UIC.getSelectedRowCount() == 0 &&
         tunnelTable_UIC.getRowCount() > 0)
    {
      tunnelTable_UIC.setRowSelectionInterval( 0, 0 );
    }

    // With maxTunnels 2 and two visible rows, add is disabled and the max-tunnels label is shown.
    addTunnelBtn_UIC.setEnabled( tunnelTable_UIC.getRowCount() < maxTunnels );
    editTunnelBtn_UIC.setEnabled( tunnelTable_UIC.getSelectedRowCount() == 1 );
    removeTunnelBtn_UIC.setEnabled(tunnelTable_UIC.getSelectedRow() >= 0);
    
    content.setFieldVisible( maxTunnelsText_UIC, tunnelTable_UIC.getRowCount() >= maxTunnels );
  }

/**
 * Event handler for the Add Tunnel button.  Launches a dialog to prompt for values for the
 * first disabled tunnel and merges these values into the viewSettingTree.
 */
  public void doAddTunnelAction()
  {
    // 0 means no free slot was found; otherwise this holds the 1-based index of the first disabled
    // slot.
    int newTunnelIndex = 0;
    for (int i = 0; i < maxTunnels; i++)
    {
      // A slot with no mode field is skipped, as it is by the table model.
      KvpField modeField = viewSettingTree.getField("vpn", i+1, "mode", 1);
      if (modeField != null && modeField.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED))
      {
        newTunnelIndex = i + 1;
        break;
      }
    }
    
    // When every slot is in use nothing happens; refreshViewStates normally has add disabled in
    // that case.
    if (newTunnelIndex > 0)
    {
      VPNTunnelDialog dlg = new VPNTunnelDialog( 
          getWindow(), 
          "VPNAddTunnelDlg", 
          viewSettingTree, 
          newTunnelIndex, 
          isSingleTarget() );  
      
      // The dialog edits viewSettingTree directly, and only a result of 1 refreshes the table and
      // button states.
      if (dlg.run() == 1)
      {                      
        // Refresh tunnel table and other settable controls
        ((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
        this.refreshViewStates();
      }
    }
  }
  
/**
 * Event handler for the Edit Tunnel button.  Launches a dialog to prompt for values for the
 * selected tunnel and sets these values into the viewSettingTree.
 */
  public void doEditTunnelAction()
  {
    // With no selection getSelectedRow gives -1, getTunnelIndex returns -1, and idx becomes 0, so
    // no dialog opens.
    int idx = ((VPNTunnelTableModel)tunnelTable_UIC.getModel()).getTunnelIndex( 
        tunnelTable_UIC.getSelectedRow() );
    idx += 1;          // convert zero-based array index to 1-based RCI indexing
    if (idx > 0)
    {
      VPNTunnelDialog dlg = new VPNTunnelDialog( 
          getWindow(), 
          "VPNEditTunnelDlg", 
          viewSettingTree, 
          idx,
          isSingleTarget() );
      
      if (dlg.run() == 1)
      {                      
        // Refresh tunnel table and other settable controls
        ((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
        this.refreshViewStates();
      }
    }
  }
  
  /**
   * Event handler for the Remove Tunnel button.
   * The selected rows are removed in descending order, because removing a row
   * shifts the row indexes of the rows after it.
   */
  public void doRemoveTunnelAction()
  {
    int[] rows = tunnelTable_UIC.getSelectedRows();

    /* Iterate over the selected tunnel table rows (in reverse order) and remove the corresponding tunnel.
     */
    VPNTunnelTableModel model = ((VPNTunnelTableModel)tunnelTable_UIC.getModel());
    for (int i = rows.length - 1; i >= 0; i--)
    {
      // For example, with rows {0, 2} selected, row 2 is removed first, so row 0 still names the
      // same tunnel when it is removed next.
      model.removeTunnel( rows[i]);
    }

    this.refreshViewStates();
  }
  
  /**
   * Each dot-separated label must start with a letter and hold at most 63 letters or digits:
   * "vpn1.example" passes, while "1vpn.example", "my-host.net" and "a..b" fail.
   */
  private boolean isValidDomainName(String name)
  {
    boolean valid = true;
    
    if (name.length() == 0 || name.length() > MAX_VPN_FQDN_LENGTH)
      valid = false;
    else if (name.startsWith(".") || name.endsWith(".") || name.indexOf("..") >= 0)
      valid = false;
    else
    {
      // The character class makes the dot literal for the split regex; empty labels were already
      // rejected above.
      String[] labels = name.split("[.]");
      for (int i = 0; i < labels.length; i++)
      {
        if (!labels[i].matches("^[a-zA-Z][a-zA-Z0-9]{0,62}$"))        
        {
          valid = false;
          break;
        }
      }
    }
    
    return valid;
  }
  
  private boolean isValidUserDomainName(String identity)
  {
    boolean valid = true;
    int dotIndex = identity.indexOf('.');
    int atIndex = identity.indexOf('@');
    if (identity.length() < 3 || identity.length() > MAX_VPN_FQDN_LENGTH || 
        atIndex < 1 || (dotIndex >= 0 && dotIndex < atIndex))
    {
      valid = false;
    }
    else
    {
      String dname = identity.substring(atIndex + 1);
      valid = isValidDomainName(dname);
    }

    return( valid );
  }

  private void setupLayout()
     throws Exception
  {
    // Called only from the constructor; it creates the objects refreshViewContent needs, before
    // any target exists.
    content = new GridContentPanel(this.getName(), 1);

    customIdentityChoice = new UITextValuePair("VPNCustomIdentity", "");    
    mobileIPIdentityChoice = new UITextValuePair("VPNMobileIPIdentity", MOBILE_IP_IDENTITY);
    variesIdentityChoice = new UITextValuePair("varies", "");
    
    // The "varies" choice is left out here and inserted at run time only in multi-target mode.
    identityChoices = new Object[] {
        customIdentityChoice,
        mobileIPIdentityChoice,
    };
    
    // Each entry pairs a display key with an algorithm and key length; refreshViewControls matches
    // both strings, and the listener writes them into two separate fields.
    ikeEncryptionChoices = new Object[] {
        new UITextValuePair( "VPNIkeEncrDes",    new IKEEncryption("DES", "0") ),  
        new UITextValuePair( "VPNIkeEncr3Des",   new IKEEncryption("3DES", "0") ),
        new UITextValuePair( "VPNIkeEncrAes128", new IKEEncryption("AES", "16") ),
        new UITextValuePair( "VPNIkeEncrAes192", new IKEEncryption("AES", "24") ),
        new UITextValuePair( "VPNIkeEncrAes256", new IKEEncryption("AES", "32") ),
    };
    // Its empty algorithm matches no real value; the listener recognises it by its "varies" text.
    ikeEncrVariesChoice = new UITextValuePair("varies", new IKEEncryption("", "0"));
    
    ikeAuthenticationChoices = new Object[] {
        new UITextValuePair( "VPNIkeAuthMd5",   "MD5" ),
        new UITextValuePair( "VPNIkeAuthSha1",  "SHA1" ),
    };
    ikeAuthVariesChoice = new UITextValuePair("varies", "");
    
    // Each action names one of this view's public do...Action methods for its button.
    addTunnelAction             = new ConfigAction( "VPNAddTunnelBtn", this, "doAddTunnelAction" );
    editTunnelAction            = new ConfigAction( "VPNEditTunnelBtn", this, "doEditTunnelAction" );
    removeTunnelAction          = new ConfigAction( "VPNRemoveTunnelBtn", this, "doRemoveTunnelAction" );

    // Any change in tunnel selection re-evaluates the edit and remove button states.
    tunnelSelectListener   = new ListSelectionListener()
    {
      public void valueChanged( ListSelectionEvent evt )
      {
        refreshViewStates();
      }
    };
    
    // Finds the changed control by reference and writes its value into the matching KvpField;
    // every path ends in refreshViewStates, so enabled states follow each edit.
    fieldListener = new ControlChangeAdapter()
    {
      public void changePerformed( Object component, ActionEvent evt, FocusEvent focEvt )
      {
        if (component == identityText_UIC)
        {
          // The custom choice's value tracks the text, so switching to mobile IP and back restores
          // what was typed.
          identityKvpField.setStringValue( identityText_UIC.getText() );
          customIdentityChoice.setValue(identityText_UIC.getText());
        }
        else if (component == identityCombo_UIC)
        {
          UITextValuePair identity = (UITextValuePair)identityCombo_UIC.getSelectedItem();
          String value = (String)identity.getValue();
          if (identity == customIdentityChoice && value.length() == 0)
          {
            // Custom identity has just been selected and value is currently blank.
            // We initialize to <mac address>@vendor.example if we have a mac else user@vendor.example.
            String idStr = "user@vendor.example";
            if (macAddressKvpField != null && macAddressKvpField.getStringValue().length() > 0)
            {
              idStr = 
                macAddressKvpField.getStringValue() + "@vendor.example";
            }            
            
            identityText_UIC.setText(idStr);
            identityKvpField.setStringValue(idStr);
            customIdentityChoice.setValue(idStr);
          }
          else if (identity == variesIdentityChoice)
          {
            // "varies" writes an empty value and clears the change flag, so hasChanged-based
            // checks treat the identity as unedited.
            identityKvpField.setStringValue("");
            identityKvpField.resetChanged();
          }
          else
          {
            identityKvpField.setStringValue(value);
          }
          // The text field is visible only while the custom choice is selected.
          content.setFieldVisible(identityText_UIC, (identity == customIdentityChoice));
        }
        else if (component == connectionMode_UIC)
        {
          connectionModeKvpField.setStringValue( 
              RciProtocol.booleanString( connectionMode_UIC.isSelected() ) );
        }
        else if (component == diffieHellman_UIC)
        {
          // The "varies" entry exists only in multi-target mode, and selecting it clears the field
          // and its change flag.
          if (((String)diffieHellman_UIC.getSelectedItem()).equals("varies"))
          {
            diffieHellmanKvpField.setStringValue("");
            diffieHellmanKvpField.resetChanged();
          }
          else
          {
            diffieHellmanKvpField.setStringValue( (String)diffieHellman_UIC.getSelectedItem() );
          }
        }
        else if (component == pfs_UIC)
        {
          pfsKvpField.setStringValue( RciProtocol.booleanString( pfs_UIC.isSelected() ) );
        }
        else if (component == antireplay_UIC)
        {
          antireplayKvpField.setStringValue( 
                RciProtocol.booleanString( antireplay_UIC.isSelected() ) );
        }
        else if (component == antireplay_UIC)
        {
          antireplayKvpField.setStringValue( 
                RciProtocol.booleanString( antireplay_UIC.isSelected() ) );
        }
        else
        {
          // The transform controls are searched by reference across all rows, stopping at the
          // first match.
          for (int i = 0; i < maxTransforms; i++)
          {
            if (component == ikeEnabled_UIC[i])
            {
              ikeEnabledKvpField[i].setStringValue( 
                  RciProtocol.booleanString( ikeEnabled_UIC[i].isSelected() ) );
              break;
            }
            else if (component == ikeEncryption_UIC[i])
            {
              UITextValuePair tvp = (UITextValuePair)ikeEncryption_UIC[i].getSelectedItem();
              // The "varies" entry is recognised by its text, and both the algorithm and key
              // length fields are cleared together.
              if (tvp.getText().equals("varies"))
              {
                ikeEncryptionKvpField[i].setStringValue("");
                ikeEncryptionKvpField[i].resetChanged();
                ikeEncryptionKeyLenKvpField[i].setStringValue("");
                ikeEncryptionKeyLenKvpField[i].resetChanged();
              }
              else
              {
                // One combo choice sets two fields: for example, the AES-256 entry writes "AES"
                // and "32".
                IKEEncryption algValue = (IKEEncryption)tvp.getValue();
                ikeEncryptionKvpField[i].setStringValue( algValue.getAlgoritm() );
                ikeEncryptionKeyLenKvpField[i].setStringValue( algValue.getKeyLength() );
              }
              break;
            }
            else if (component == ikeAuthentication_UIC[i])
            {
              UITextValuePair tvp = (UITextValuePair)ikeAuthentication_UIC[i].getSelectedItem();
              if (tvp.getText().equals("varies"))
              {             
                ikeAuthenticationKvpField[i].setStringValue("");
                ikeAuthenticationKvpField[i].resetChanged();
              }
              else
              {
                ikeAuthenticationKvpField[i].setStringValue( (String)tvp.getValue() );
              }
              break;
            }
            else if (component == ikeSALifetime_UIC[i])
            {
              // The raw text is stored; its range is checked later by validateChanges.
              ikeSALifetimeKvpField[i].setStringValue( ikeSALifetime_UIC[i].getText() );
              break;
            }
          }
        }

        refreshViewStates();
      }
    };
  }
  
  /**
   * Presents the enabled tunnel slots of a KvpNode as table rows, mapping each visible row to its
   * slot through getTunnelIndex.
   */
  static class VPNTunnelTableModel extends AbstractTableModel {

    private KvpNode          settings;
    private final String[]   columns;
    private final NetworkVPNView view;
    
    public VPNTunnelTableModel(NetworkVPNView view, KvpNode settings) {
      this.view     = view;
      // The column keys double as field names under vpn/n and as suffixes of the header resource
      // keys.
      this.columns  = new String[] { 
        "name", "mode", "remoteVpnAddress", "remoteTunnelledAddresses", "localTunnelledAddresses" 
      };
      this.settings = settings;
    }

    /**
     * Only notifies listeners, since every value is read from the settings tree on demand.
     */
    public void refresh() {
      this.fireTableDataChanged();
    }
    
    /**
     * Does not delete the tunnel: it sets its mode to disabled, which hides the row and shifts
     * later rows up by one.
     */
    public void removeTunnel(int row) {
      int modelRow = getTunnelIndex(row);
      if (modelRow >= 0)
      {
        KvpField kvpField = settings.getField("vpn", modelRow+1, "mode", 1);
        if (kvpField != null)
          kvpField.setStringValue(view.TUNNEL_DISABLED);
      }
      this.fireTableDataChanged();
    }

    public int getColumnCount() {
      return columns.length;
    }

    public String getColumnName(int columnIndex) {
      // For example, column 0 takes its header from the resource "VPNTunnelColumn-name".
      return ConfigResource.getUiRbString("VPNTunnelColumn-" + columns[columnIndex]);
    }

    /**
     * Counts slots 1..maxTunnels that have a mode field not equal to disabled.
     */
    public int getRowCount() {
      int rows=0;
      for (int i = 0; i < view.maxTunnels; i++)
      {
        KvpField kvpField = settings.getField("vpn", i+1, "mode", 1);
        if (kvpField != null && !kvpField.getStringValue().equalsIgnoreCase(view.TUNNEL_DISABLED))
          rows++;
      }
      return rows;
    }

    /**
     * Reads the field for the row's slot and column, returning "" when the row maps to no slot or
     * the field is missing.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      String value = "";
      KvpField kvpField = null;
      
      int modelRow = getTunnelIndex(rowIndex);
      if (modelRow >= 0)
        kvpField = settings.getField("vpn", modelRow+1, this.columns[columnIndex], 1);
      
      if (kvpField != null)
      {
        // In multi-target mode an empty value means the targets differ: the name column shows
        // "tunnel #2 (varies)" for row 1, and other columns show "varies".
        if (view.isMultipleTarget() && kvpField.getStringValue().length() == 0)
        {
          if (kvpField.getName().equals("name"))
            value = "tunnel #" + (rowIndex+1) + " (varies)";
          else
            value = "varies";
        }
        else if (kvpField.getName().equalsIgnoreCase("remoteTunnelledAddresses") ||
                 kvpField.getName().equalsIgnoreCase("localTunnelledAddresses"))
        {
          StringBuffer subTable = new StringBuffer();                
          
          // Splits on spaces and hyphens, keeps only the second token and puts the third in
          // parentheses: "a b c d" becomes "b (c)".
          StringTokenizer st = new StringTokenizer( kvpField.getStringValue(), " -" );
          int substr = 0;
          while (st.hasMoreTokens())
          {
            String sub = st.nextToken();
            if (substr == 1)
            {
              subTable.append( sub );
            }
            else if (substr == 2)
            {
              subTable.append( " (" );
              subTable.append( sub );
              subTable.append( ")" );
            }
            
            substr++;
          }
          
          value = subTable.toString();
        }
        else
        {
          value = kvpField.getStringValue();
        }
      }
      
      return value;
    }
    
    /**
     * Returns the 0-based slot of the rowIndex-th enabled tunnel, or -1. For example, with slot 0
     * disabled and slots 1 and 2 enabled, row 0 maps to 1 and row 1 maps to 2.
     */
    public int getTunnelIndex(int rowIndex)
    {
      int programIndex, modelRow = 0;
      
      for (programIndex = 0; programIndex < view.maxTunnels; programIndex++)        
      {
        KvpField kvpField = settings.getField("vpn", programIndex+1, "mode", 1);
        if (kvpField != null)
        {          
          // Disabled slots and slots with no mode field are not counted, matching getRowCount.
          if (!kvpField.getStringValue().equalsIgnoreCase(view.TUNNEL_DISABLED))
          {
            if (modelRow == rowIndex)
              return programIndex;
            
            modelRow++;
          }
        }
      }
      
      // Returned for a negative row or one at or past the visible row count; callers treat it as
      // no tunnel.
      return -1;
    }
  }
}
