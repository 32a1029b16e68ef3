/*
 * Builds a Swing panel for the VPN settings of one or more target devices: global IKE options, one
 * row of controls per IKE transform, and a table of tunnel slots. refreshViewContent sizes the
 * per-transform arrays from the device registry and builds the controls. refreshViewData copies
 * the matching fields from the target's setting tree into viewSettingTree, which must run after
 * the arrays exist because it indexes them up to maxTransforms. refreshViewControls pushes values
 * into the controls and refreshViewStates enables them. The shared fieldListener writes each
 * control change back into its KvpField. A tunnel is a "vpn" slot whose mode is not "disabled",
 * and in multiple-target mode an empty value is shown as "varies".
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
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
 * The Class NetworkVPNView.
 */
public class NetworkVPNView extends RciConfigView {

	/**
	 * Identity value meaning "use the PPP address": when the stored identity equals it, the combo
	 * shows the mobile IP choice and the text box is emptied and hidden.
	 */
	private static final String MOBILE_IP_IDENTITY = "PPP-Address";
	private static final int DEFAULT_MAX_VPN_TRANSFORMS = 2;
	private static final int DEFAULT_MAX_VPN_TUNNELS = 2;
	/**
	 * Lifetimes below this, or text that does not parse as a long, fail validation, and this
	 * number is passed as the message argument.
	 */
	private static final long MIN_SALIFETIME = 10;
	/**
	 * Shared limit for the identity text box document and for the domain and user@domain checks.
	 */
	private static final int MAX_VPN_FQDN_LENGTH = 128;

	/**
	 * Mode value marking a free tunnel slot; row counting, row-to-slot lookup and the add search
	 * compare it ignoring case, and removeTunnel writes it.
	 */
	private final String TUNNEL_DISABLED = "disabled";
	
	/**
	 * One listener is attached to every editable control and dispatches on the event source, so
	 * each new control needs its own branch there.
	 */
	private ControlChangeAdapter fieldListener;
	private GridContentPanel content;
	/**
	 * Transform row count, replaced from the device registry in refreshViewContent; it bounds
	 * every loop over the transform arrays.
	 */
	int maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
	/**
	 * Number of tunnel slots scanned by the table model and the add search; it also caps the Add
	 * button.
	 */
	int maxTunnels = DEFAULT_MAX_VPN_TUNNELS;

	private KvpField identityKvpField;
	private KvpField connectionModeKvpField;
	private KvpField diffieHellmanKvpField;
	private KvpField pfsKvpField;
	private KvpField antireplayKvpField;
	/**
	 * Parallel arrays where entry i is setting group vpnTransform i+1; a null entry means the
	 * device has no such setting, and refreshViewStates then disables the matching control.
	 */
	private KvpField[] ikeEnabledKvpField;
	private KvpField[] ikeEncryptionKvpField;
	private KvpField[] ikeEncryptionKeyLenKvpField;
	private KvpField[] ikeAuthenticationKvpField;
	private KvpField[] ikeSALifetimeKvpField;
	/**
	 * MAC address from the state tree, used only to build a default custom identity.
	 */
	private KvpField macAddressKvpField;

	private JComboBox identityCombo_UIC;
	private JTextField identityText_UIC;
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

	private ConfigAction addTunnelAction;
	private ConfigAction editTunnelAction;
	private ConfigAction removeTunnelAction;
	private ListSelectionListener tunnelSelectListener;

	/**
	 * customIdentityChoice's value follows the current custom text, so the listener can tell an
	 * empty custom choice, which triggers a generated default, from one already filled in.
	 */
	private UITextValuePair customIdentityChoice;
	private UITextValuePair mobileIPIdentityChoice;
	private UITextValuePair variesIdentityChoice;
	private Object[] identityChoices;

	/**
	 * The "varies" choices are inserted at index 0 of a combo only when targets disagree; the
	 * listener detects them and writes an empty, unchanged value.
	 */
	private UITextValuePair ikeEncrVariesChoice;
	private Object[] ikeEncryptionChoices;

	private UITextValuePair ikeAuthVariesChoice;
	private Object[] ikeAuthenticationChoices;


	/**
	 * Instantiates a new network vPN view.
	 * @throws Exception if the view could not be created.
	 */
	public NetworkVPNView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		// Creates the choice arrays, actions and fieldListener, which refreshViewContent later
		// hands to the controls, so this must come before any refresh.
		setupLayout();
	}

	public String getName() {
		return "NetworkVPNView";
	}

	public Component getViewContent() {
		return content;
	}

	/**
	 * Collects identity and SA lifetime errors. A lifetime box that does not parse as a long is
	 * reported as a lifetime error. Any other exception in here is caught and printed.
	 */
	public void validateChanges(Collection<ValidationError> validationErrors) {

		try {
			// validate identity
			
			if ((UITextValuePair)identityCombo_UIC.getSelectedItem() == customIdentityChoice) {
				String value = identityText_UIC.getText().trim();

				if (value.length() == 0 ||
						(!ValidationHelper.isValidIPAddress(value, false) &&
							!isValidDomainName(value) &&
								!isValidUserDomainName(value))) {

					validationErrors.add(new ValidationError("VPNIdentityError"));
					identityText_UIC.requestFocus();
				}
			}

			for (int j = 0; j < maxTransforms; j++) {
				// With multiple targets only lifetimes the user changed are checked; an unchanged
				// empty box would otherwise fail to parse and be reported.
				if (ikeSALifetimeKvpField[j] != null && (!isMultipleTarget() || ikeSALifetimeKvpField[j].hasChanged())) {
					if (isSaLifetimeTooShort(ikeSALifetime_UIC[j].getText())) {
						validationErrors.add(new ValidationError("VPNTransformSaLifetimeError",
								new Serializable[] { new Long(MIN_SALIFETIME) }));
						ikeSALifetime_UIC[j].requestFocus();
						// Only the first failing transform is reported, and focus goes to it.
						break;
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Caught Exception in NetworkVPNView::validationChanges()");
			e.printStackTrace();
		}

	}

	/**
	 * Returns true for short or non-numeric text: "9" gives true, "10" gives false and "" gives
	 * true through the parse failure.
	 */
	private boolean isSaLifetimeTooShort(String text) {
		try {
			return Long.parseLong(text) < MIN_SALIFETIME;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	protected void refreshViewContent() {
		//create fields
		content.removeAll();
		// Content is cleared first so repeated refreshes rebuild from scratch; with no target the
		// panel stays empty.
		if(this.getTarget() == null)
			return;
		
		// A negative count from the registry falls back to the default of 2, both here and for
		// tunnels.
		maxTransforms = getTarget().getDeviceRegistry().getVpnTransformCount();
		if(maxTransforms < 0)
			maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
		
		maxTunnels = getTarget().getDeviceRegistry().getVpnTunnelCount();		
		if(maxTunnels < 0)
			maxTunnels = DEFAULT_MAX_VPN_TUNNELS;

		// Arrays are recreated on every rebuild so their length always matches the new
		// maxTransforms.
		ikeEnabledKvpField = new KvpField[maxTransforms];
		ikeEncryptionKvpField = new KvpField[maxTransforms];
		ikeEncryptionKeyLenKvpField = new KvpField[maxTransforms];
		ikeAuthenticationKvpField = new KvpField[maxTransforms];
		ikeSALifetimeKvpField = new KvpField[maxTransforms];

		ikeEnabled_UIC = new JCheckBox[maxTransforms];
		ikeEncryption_UIC = new JComboBox[maxTransforms];
		ikeAuthentication_UIC = new JComboBox[maxTransforms];
		ikeSALifetime_UIC = new JTextField[maxTransforms];

		GridContentPanel mainPanel = new GridContentPanel(1);
		GridContentPanel sub = new GridContentPanel( 2 );
		// The combo and the text box share one row, in columns 0 and 1.
		identityCombo_UIC = sub.addJComboBox(null, null, identityChoices, fieldListener, 0, false);
		identityText_UIC = sub.addJTextField( "VPNIdentity", null, 250, fieldListener, 1, true );
		identityText_UIC.setDocument(new CommonDocument(MAX_VPN_FQDN_LENGTH));
		mainPanel.addPanel(sub);

		sub = new GridContentPanel(1);
		diffieHellman_UIC = sub.addJComboBox( "VPNDiffieHellman", null, new String[] { "1", "2", "5" }, fieldListener );
		connectionMode_UIC = sub.addJCheckBox( "VPNConnectionMode", fieldListener);
		pfs_UIC = sub.addJCheckBox( "VPNPerfectForwardSecrecy", fieldListener);
		antireplay_UIC = sub.addJCheckBox( "VPNAntireplay", fieldListener);
		mainPanel.addPanel(sub);

		GridContentPanel sub2 = new GridContentPanel(4);
		mainPanel.addTextLine( "VPNTransformText" );
		sub2.addColumnHeading("VPNTransformEnabled", null, 0, false);
		sub2.addColumnHeading("VPNTransformEncryption", null, 1, false);
		sub2.addColumnHeading("VPNTransformAuthentication", null, 2, false);
		sub2.addColumnHeading("VPNTransformSALifetime", null, 3, true);
		// One row per transform, with the four controls placed in the columns of the headings
		// above.
		for (int i = 0; i < maxTransforms; i++) {
			ikeEnabled_UIC[i] = sub2.addJCheckBox( null, fieldListener, 0 ,false);

			ikeEncryption_UIC[i] = sub2.addJComboBox( null, null, ikeEncryptionChoices, fieldListener, 1, false);

			ikeAuthentication_UIC[i] = sub2.addJComboBox( null, null, ikeAuthenticationChoices, fieldListener, 2, false);

			ikeSALifetime_UIC[i] = sub2.addJTextField( null, "VPNSALifetimeLbl", 75, fieldListener, 3, true );
			ikeSALifetime_UIC[i].setDocument(new LongDocument( 4294967295L, false));
		}
		sub2.addTextLine( "VPNTransformDefaultNote" );
		mainPanel.addSubPanel(sub2);

		GridContentPanel tunnelPanel = new GridContentPanel( 2 );

		tunnelPanel.addTextLine( "VPNTunnelText" );
		// The model reads viewSettingTree directly, so rows follow whatever refreshViewData and
		// the tunnel dialog put there once refresh() fires.
		tunnelTable_UIC = new JTable( new VPNTunnelTableModel( viewSettingTree ));
		tunnelTable_UIC.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		// Selection changes re-run refreshViewStates so Edit and Remove follow the selection.
		tunnelTable_UIC.getSelectionModel().addListSelectionListener( tunnelSelectListener );
		tunnelTable_UIC.addMouseListener( new MouseInputAdapter() {
			public void mouseClicked( MouseEvent e ) {
				// A double click opens the edit dialog for the selected row.
				if ( e.getClickCount() == 2 )
					doEditTunnelAction();
			}
		} );
		JScrollPane sp = new JScrollPane( tunnelTable_UIC );
		sp.setPreferredSize( new Dimension( 250, 75 ));
		sp.setBackground(Color.white);
		sp.getViewport().setBackground(Color.white);
		tunnelPanel.addSubPanel( sp );
		sub = new GridContentPanel(4);
		
		addTunnelBtn_UIC = sub.addAction( null, addTunnelAction, null, 0, false);
		editTunnelBtn_UIC = sub.addAction( null, editTunnelAction, null, 1, false);
		removeTunnelBtn_UIC = sub.addAction( null, removeTunnelAction, null, 2, false);
		maxTunnelsText_UIC = sub.addJLabel("VPNMaxTunnelsText", null, JLabel.CENTER,  3, true );
		tunnelPanel.addSubPanel(sub);
		content.addPanel(mainPanel);
		content.addPanel(tunnelPanel);
		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {
		// Cleared so fields from an earlier target do not linger; each mergeFrom copies one field
		// into this view tree and returns it, or null when the target lacks it.
		viewSettingTree.clear();
		String prefix = "vpnGlobal";
		String prefixTunnel = "vpn";
		
		// The MAC goes into the state tree, not the setting tree, so it is read but never edited.
		macAddressKvpField = viewStateTree.mergeFrom(getTarget().getInternalStateTree(), 
				"device_info", "mac");
		connectionModeKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(),
				prefix, "useAggressiveMode" );

		// fall back to the alternate setting group names when the default ones are absent
		if(connectionModeKvpField == null) {
			// When the default group lacks useAggressiveMode, the global and tunnel group names
			// switch together; the transform group name never changes.
			prefix = "vpnGlobal2_";
			prefixTunnel = "vpn2_";
			connectionModeKvpField = viewSettingTree.mergeFrom( 
					getTarget().getInternalSettingTree(), prefix,
					"useAggressiveMode" );
		}
		identityKvpField = viewSettingTree.mergeFrom( 
				getTarget().getInternalSettingTree(), prefix, "identifier" );
		// A missing, null or mobile IP identity leaves the remembered custom value empty, so
		// picking custom later generates a default.
		if (identityKvpField == null ||
				identityKvpField.getStringValue() == null ||
					MOBILE_IP_IDENTITY.equals(identityKvpField.getStringValue())) {
			customIdentityChoice.setValue("");
		} else {
			customIdentityChoice.setValue(identityKvpField.getStringValue());
		}
		diffieHellmanKvpField = viewSettingTree.mergeFrom( 
				getTarget().getInternalSettingTree(), prefix,
				"diffieHellmanGroup" );
		pfsKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(),
				prefix, "usePerfectForwardSecrecy" );
		antireplayKvpField = viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(), prefix,
				"useAntireplay" );

		// Transform i reads group instance i+1 for each of its five settings.
		for (int i = 0; i < maxTransforms; i++) {
			ikeEnabledKvpField[i] = viewSettingTree.mergeFrom( 
					getTarget().getInternalSettingTree(), "vpnTransform", i + 1,
					"enabled", 1);
			ikeEncryptionKvpField[i] = viewSettingTree.mergeFrom(
					getTarget().getInternalSettingTree(), "vpnTransform", i + 1,
					"encryptionAlgorithm", 1);
			ikeEncryptionKeyLenKvpField[i] = viewSettingTree.mergeFrom(
					getTarget().getInternalSettingTree(), "vpnTransform", i + 1,
					"encryptionKeyLength", 1);
			ikeAuthenticationKvpField[i] = viewSettingTree.mergeFrom(
					getTarget().getInternalSettingTree(), "vpnTransform", i + 1,
					"authAlgorithm", 1);
			ikeSALifetimeKvpField[i] = viewSettingTree.mergeFrom(
					getTarget().getInternalSettingTree(), "vpnTransform", i + 1,
					"saLifetime", 1);
		}

		// Each tunnel slot is copied whole under the chosen tunnel prefix, so the table and the
		// dialog can read every column of it.
		for( int i = 0; i< maxTunnels; i++) {
			viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), 
					new String[]{prefixTunnel}, new int[]{i + 1}, true);
		}
	}

	protected void refreshViewControls() {		
		if ( identityKvpField != null ) {
			// With multiple targets an empty value means the devices differ: "varies" is inserted
			// once at index 0, with the guard preventing duplicates on repeated refreshes, and the
			// text box is hidden.
			if (isMultipleTarget() && identityKvpField.getStringValue().length() == 0) {
				if (identityCombo_UIC.getItemAt(0) != variesIdentityChoice) {
					identityCombo_UIC.insertItemAt(variesIdentityChoice, 0);
				}
				identityCombo_UIC.setSelectedIndex(0);
				content.setFieldVisible(identityText_UIC, false);
			} else {
				// Any value other than PPP-Address counts as custom and is shown in the text box.
				boolean isCustom = !identityKvpField.getStringValue().equals(MOBILE_IP_IDENTITY);
				identityText_UIC.setText(
						isCustom ? identityKvpField.getStringValue() : "");
				identityCombo_UIC.setSelectedItem(isCustom ? customIdentityChoice : mobileIPIdentityChoice);
				content.setFieldVisible(identityText_UIC, isCustom);
			}
		}
		
		if ( connectionModeKvpField != null )
			connectionMode_UIC.setSelected( RciProtocol.parseBoolean( connectionModeKvpField.getStringValue() ));
		
		if ( diffieHellmanKvpField != null ) {
			if (isMultipleTarget() && diffieHellmanKvpField.getStringValue().length() == 0) {							
				// Same varies pattern as identity, but with the plain string "varies" because this
				// combo holds strings.
				if (!diffieHellman_UIC.getItemAt(0).equals("varies"))
					diffieHellman_UIC.insertItemAt("varies", 0);
				diffieHellman_UIC.setSelectedIndex(0);				
			} else {
				diffieHellman_UIC.setSelectedItem( diffieHellmanKvpField.getStringValue() );
			}
		}
		
		if ( pfsKvpField != null )
			pfs_UIC.setSelected( RciProtocol.parseBoolean( pfsKvpField.getStringValue() ));
		
		if ( antireplayKvpField != null )
			antireplay_UIC.setSelected( RciProtocol.parseBoolean( antireplayKvpField.getStringValue() ));

		for (int i = 0; i < maxTransforms; i++) {
			if ( ikeEnabledKvpField[i] != null )
				ikeEnabled_UIC[i].setSelected( RciProtocol.parseBoolean( ikeEnabledKvpField[i].getStringValue() ));

			if ( ikeEncryptionKvpField[i] != null ) {
				// Encryption is matched on the algorithm and key-length pair, ignoring case; for
				// example "aes" with "24" selects the VPNIkeEncrAes192 entry, and no match leaves
				// the selection as it was.
				String enc = ikeEncryptionKvpField[i].getStringValue();
				String len = ikeEncryptionKeyLenKvpField[i].getStringValue();				

				// A single target always tries to match; with multiple targets both values must be
				// non-empty, otherwise the row shows "varies".
				if (!isMultipleTarget() || (len.length() != 0 && enc.length() != 0)) {

					for (int j = 0; j < ikeEncryptionChoices.length; j++) {
						UITextValuePair p = (UITextValuePair)ikeEncryptionChoices[j];
						IKEEncryption vpnEnc = (IKEEncryption) p.getValue();

						if (vpnEnc.getAlgorithm().equalsIgnoreCase(enc) && vpnEnc.getKeyLength().equalsIgnoreCase(len)) {
							ikeEncryption_UIC[i].setSelectedItem(p);
							break;
						}
					}
				} else {
					if (ikeEncryption_UIC[i].getItemAt(0) != ikeEncrVariesChoice)
						ikeEncryption_UIC[i].insertItemAt(ikeEncrVariesChoice, 0);
					ikeEncryption_UIC[i].setSelectedIndex(0);
				}
			}
			
			if ( ikeAuthenticationKvpField[i] != null ) {
				String auth = ikeAuthenticationKvpField[i].getStringValue();
					
				// Authentication follows the same rule with one value, matched against the MD5 or
				// SHA1 choice values ignoring case.
				if (!isMultipleTarget() || auth.length() != 0) {
					for (int j = 0; j < ikeAuthenticationChoices.length; j++ ) {
						UITextValuePair p = (UITextValuePair)ikeAuthenticationChoices[j];
						if (((String) p.getValue()).equalsIgnoreCase(auth)) {
							ikeAuthentication_UIC[i].setSelectedItem(p);
							break;
						}
					}
				} else {
					if (ikeAuthentication_UIC[i].getItemAt(0) != ikeAuthVariesChoice)
						ikeAuthentication_UIC[i].insertItemAt(ikeAuthVariesChoice, 0);
					ikeAuthentication_UIC[i].setSelectedIndex(0);
				}
			}

			// The lifetime text is copied verbatim; validateChanges checks it later.
			if ( ikeSALifetimeKvpField[i] != null )
				ikeSALifetime_UIC[i].setText( ikeSALifetimeKvpField[i].getStringValue() );
		}				
		
		((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();

		// Enabling depends on the checkbox states just set, so it runs last.
		refreshViewStates();
	}

	protected void refreshViewStates() {
		// A control is enabled only when its setting exists on the target.
		content.setFieldEnabled( identityCombo_UIC, identityKvpField != null );
		content.setFieldEnabled( identityText_UIC, identityKvpField != null );
		content.setFieldEnabled( connectionMode_UIC, connectionModeKvpField != null );
		content.setFieldEnabled( diffieHellman_UIC, diffieHellmanKvpField != null );
		content.setFieldEnabled( pfs_UIC, pfsKvpField != null );
		content.setFieldEnabled( antireplay_UIC, antireplayKvpField != null );

		for (int i = 0; i < maxTransforms; i++) {
			content.setFieldEnabled( ikeEnabled_UIC[i], ikeEnabledKvpField[i] != null );

			// A transform's detail controls also need its Enabled box ticked, and ticking it
			// re-runs this method through fieldListener.
			boolean enabled = ikeEnabled_UIC[i].isSelected();

			content.setFieldEnabled( ikeEncryption_UIC[i], ikeEncryptionKvpField[i] != null && enabled);
			content.setFieldEnabled( ikeAuthentication_UIC[i], ikeAuthenticationKvpField[i] != null && enabled);
			content.setFieldEnabled( ikeSALifetime_UIC[i], ikeSALifetimeKvpField[i] != null && enabled);
		}

		// The first row is selected automatically when none is, so Edit and Remove are usable
		// straight away.
		if ( tunnelTable_UIC.getSelectedRowCount() == 0 && tunnelTable_UIC.getRowCount() > 0 )
			tunnelTable_UIC.setRowSelectionInterval( 0, 0 );

		// With maxTunnels 2 and two active rows, Add is disabled and the maximum-tunnels label is
		// shown.
		addTunnelBtn_UIC.setEnabled( tunnelTable_UIC.getRowCount() < maxTunnels );
		// Edit needs exactly one selected row, while Remove accepts any selection.
		editTunnelBtn_UIC.setEnabled( tunnelTable_UIC.getSelectedRowCount() == 1 );
		removeTunnelBtn_UIC.setEnabled( tunnelTable_UIC.getSelectedRow() >= 0 );
		content.setFieldVisible(maxTunnelsText_UIC, tunnelTable_UIC.getRowCount() >= maxTunnels);
	}

	public void doAddTunnelAction() {
		// tunnelIndex becomes the 1-based number of the first slot whose mode is disabled, and
		// stays 0 when none is free; slots without a mode field are skipped. For example, slot 1
		// active and slot 2 disabled gives 2.
		int tunnelIndex = 0;
		for( int i = 0; i < maxTunnels; i++ ) {
			KvpField field = viewSettingTree.getField( "vpn", i+1, "mode", 1);
			if( field == null ) {
				continue;
			}
			if ( field.getStringValue().equalsIgnoreCase( TUNNEL_DISABLED)) {
				tunnelIndex = i+1;				
				break;
			}
		}

		if ( tunnelIndex > 0 ) {
			// The dialog gets viewSettingTree and the slot number; cancelling returns without
			// refreshing, and accepting refreshes the table to pick up the slot's new mode.
			VPNTunnelDialog dlg = new VPNTunnelDialog( getWindow(), "VPNAddTunnelDlg", viewSettingTree, tunnelIndex, isSingleTarget() );
			if ( dlg.run() != BaseDialog.ACCEPT )
				return;
			((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
			refreshViewStates();
		}
	}

	public void doEditTunnelAction() {
		// getTunnelIndex returns a 0-based slot or -1, so with no selection (row -1) tunn is 0 and
		// no dialog opens.
		int tunn = ((VPNTunnelTableModel)tunnelTable_UIC.getModel()).getTunnelIndex( tunnelTable_UIC.getSelectedRow() ) + 1;
		if ( tunn > 0 ) {			
			VPNTunnelDialog dlg = new VPNTunnelDialog( getWindow(), "VPNEditTunnelDlg", viewSettingTree, tunn, isSingleTarget() );
			if ( dlg.run() != BaseDialog.ACCEPT )
				return;

			((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
			refreshViewStates();
		}
	}

	public void doRemoveTunnelAction() {
		int[] rows = tunnelTable_UIC.getSelectedRows();
		VPNTunnelTableModel tableModel = (VPNTunnelTableModel)tunnelTable_UIC.getModel();
		// Rows are removed from last to first because disabling a slot shifts the row-to-slot
		// mapping of later rows; with rows 0 and 1 on slots 1 and 2, removing row 1 first leaves
		// row 0 still on slot 1.
		for ( int n = rows.length - 1; n >= 0; n-- )
			tableModel.removeTunnel( rows[n] );
		refreshViewStates();
	}

	/**
	 * Rejects empty, overlong, dot-edged or double-dot names, and requires each label to start
	 * with a letter, use only letters and digits, and be at most 63 characters; "vpn.site1" passes
	 * while "my-host.site" and "1abc.site" fail.
	 */
	private boolean isValidDomainName( String domain ) {
		if (domain.length() == 0 || domain.length() > MAX_VPN_FQDN_LENGTH ||
				domain.startsWith(".") || domain.endsWith(".") || domain.indexOf("..") >= 0)
			return false;

		String[] labels = domain.split("[.]");
		for (int i = 0; i < labels.length; i++) {
			if (!labels[i].matches("^[a-zA-Z][a-zA-Z0-9]{0,62}$"))
				return false;
		}
		
		return true;
	}

	private boolean isValidUserDomainName( String userDomainName ) {
		int dot = userDomainName.indexOf('.');
		int at = userDomainName.indexOf('@');
		if (userDomainName.length() < 3 || userDomainName.length() > MAX_VPN_FQDN_LENGTH ||
				at < 1 || (dot >= 0 && dot < at))
			return false;
		else
			return isValidDomainName(userDomainName.substring(at + 1));
	}

	private void setupLayout() throws Exception {

		// The content panel is created once here; refreshViewContent only empties and refills it.
		content = new GridContentPanel(getName(), 1);

		customIdentityChoice = new UITextValuePair( "VPNCustomIdentity", "" );
		mobileIPIdentityChoice = new UITextValuePair( "VPNMobileIPIdentity", MOBILE_IP_IDENTITY );
		// All varies choices use the text "varies": the transform branches of the listener detect
		// them by text, and the identity branch by identity.
		variesIdentityChoice = new UITextValuePair( "varies", "" );
		identityChoices = new Object[] { customIdentityChoice, mobileIPIdentityChoice };

		// Each value pairs an algorithm with a key length, and these pairs are what
		// refreshViewControls matches and what the listener writes back.
		ikeEncryptionChoices = new Object[] {
				new UITextValuePair( "VPNIkeEncrDes", new IKEEncryption("DES", "0" ) ),
				new UITextValuePair( "VPNIkeEncr3Des", new IKEEncryption( "3DES", "0")),
				new UITextValuePair( "VPNIkeEncrAes128", new IKEEncryption("AES", "16")),
				new UITextValuePair( "VPNIkeEncrAes192", new IKEEncryption("AES", "24")),
				new UITextValuePair( "VPNIkeEncrAes256", new IKEEncryption("AES", "32"))
		};
		ikeEncrVariesChoice = new UITextValuePair( "varies", new IKEEncryption("", "0" ));

		ikeAuthenticationChoices = new Object[] {
				new UITextValuePair( "VPNIkeAuthMd5", "MD5" ),
				new UITextValuePair( "VPNIkeAuthSha1", "SHA1" )
		};
		ikeAuthVariesChoice = new UITextValuePair( "varies", "" );

		// Each action is given a method name, which must match one of the public do...Action
		// methods.
		addTunnelAction = new ConfigAction( "VPNAddTunnelBtn", this, "doAddTunnelAction" );
		editTunnelAction = new ConfigAction( "VPNEditTunnelBtn", this, "doEditTunnelAction" );
		removeTunnelAction = new ConfigAction( "VPNRemoveTunnelBtn", this, "doRemoveTunnelAction" );
		tunnelSelectListener = new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e ) { refreshViewStates(); }
		};

		fieldListener = new ControlChangeAdapter()
		{
			public void changePerformed( Object source, ActionEvent e, FocusEvent fe ) {

				// Typing updates both the setting and the remembered custom value.
				if ( source == identityText_UIC ) {
					identityKvpField.setStringValue( identityText_UIC.getText() );
					customIdentityChoice.setValue(identityText_UIC.getText());
				} else if ( source == identityCombo_UIC ) {
					String v;
					UITextValuePair p = (UITextValuePair)identityCombo_UIC.getSelectedItem();
					v = (String)p.getValue();
					// Choosing custom with nothing remembered builds a default identity from the
					// MAC plus a fixed domain, or a fixed fallback when no MAC is known, and
					// writes it to the box, the field and the choice.
					if ( p == customIdentityChoice && v.length() == 0) {
						v = (macAddressKvpField != null && macAddressKvpField.getStringValue().length() > 0 ?
								 macAddressKvpField.getStringValue() + "@device.example" :
									"user@device.example");
						identityText_UIC.setText(v);
						identityKvpField.setStringValue(v);
						customIdentityChoice.setValue(v);
					} else if (p == variesIdentityChoice) {
						// Varies writes an empty value and clears the changed flag, so the field
						// counts as unchanged.
						identityKvpField.setStringValue("");
						identityKvpField.resetChanged();
					} else {
						identityKvpField.setStringValue(v);
					}
					// The text box is visible only while the custom choice is selected.
					content.setFieldVisible(identityText_UIC, p == customIdentityChoice);
					
				} else if ( source == connectionMode_UIC ) {
					connectionModeKvpField.setStringValue( RciProtocol.booleanString( connectionMode_UIC.isSelected() ));
				} else if ( source == diffieHellman_UIC ) {
					if (((String)diffieHellman_UIC.getSelectedItem()).equals("varies")) {
						diffieHellmanKvpField.setStringValue("");
						diffieHellmanKvpField.resetChanged();
					} else {
						diffieHellmanKvpField.setStringValue( (String)diffieHellman_UIC.getSelectedItem() );
					}
				} else if ( source == pfs_UIC ) {
					pfsKvpField.setStringValue( RciProtocol.booleanString( pfs_UIC.isSelected() ));
				} else if ( source == antireplay_UIC ) {
					antireplayKvpField.setStringValue( RciProtocol.booleanString( antireplay_UIC.isSelected() ));
				} else if ( source == antireplay_UIC ) {
					antireplayKvpField.setStringValue( RciProtocol.booleanString( antireplay_UIC.isSelected() ));
				}  else {
					// Transform controls are found by scanning the arrays, and the first match
					// ends the scan.
					for (int i = 0; i < maxTransforms; i++) {
						if ( source == ikeEnabled_UIC[i] ) {
							ikeEnabledKvpField[i].setStringValue( RciProtocol.booleanString( ikeEnabled_UIC[i].isSelected()));
							break;
						} else if ( source == ikeEncryption_UIC[i] ) {
							UITextValuePair p = (UITextValuePair)ikeEncryption_UIC[i].getSelectedItem();
							// For transforms, varies is recognised by its text and clears both the
							// algorithm and the key length.
							if (p.getText().equals("varies")) {
								ikeEncryptionKvpField[i].setStringValue("");
								ikeEncryptionKvpField[i].resetChanged();
								ikeEncryptionKeyLenKvpField[i].setStringValue("");
								ikeEncryptionKeyLenKvpField[i].resetChanged();
							} else {
								IKEEncryption vpnEnc = (IKEEncryption) p.getValue();
								ikeEncryptionKvpField[i].setStringValue(vpnEnc.getAlgorithm());
								ikeEncryptionKeyLenKvpField[i].setStringValue(vpnEnc.getKeyLength());							
							}
							break;
						} else if ( source == ikeAuthentication_UIC[i] ) {
							UITextValuePair p = (UITextValuePair)ikeAuthentication_UIC[i].getSelectedItem();
									
							if (p.getText().equals("varies")) {
								ikeAuthenticationKvpField[i].setStringValue("");
								ikeAuthenticationKvpField[i].resetChanged();
							} else {
								ikeAuthenticationKvpField[i].setStringValue((String)p.getValue());
							} 
							break;
						} else if ( source == ikeSALifetime_UIC[i] ) {
							ikeSALifetimeKvpField[i].setStringValue( ikeSALifetime_UIC[i].getText());
							break;
						}
					}
				}
				// Every change re-runs refreshViewStates, so ticking a transform's Enabled box at
				// once enables that row's other controls.
				refreshViewStates();
			}
		};
	}

	/**
	 * Shows active tunnel slots as rows: row n is the nth slot whose mode is present and not
	 * disabled.
	 */
	class VPNTunnelTableModel extends AbstractTableModel {
		private KvpNode settings;
		/**
		 * Column keys are setting names inside each slot; header text is looked up with the
		 * "VPNTunnelColumn-" prefix.
		 */
		private final String[] columns =
			{ "name", "mode", "remoteVpnAddress", "remoteTunnelledAddresses", "localTunnelledAddresses" };

		public VPNTunnelTableModel( KvpNode settings ) {
			this.settings = settings;
		}

		public void refresh() {
			fireTableDataChanged();
		}

		/**
		 * Removing only sets the slot's mode to disabled; its other settings are left in place.
		 */
		public void removeTunnel( int row ) {
			int idx = getTunnelIndex( row );
			if ( idx >= 0 ) {
				KvpField field = settings.getField( "vpn", idx+1, "mode", 1 );
				if ( field != null ) {
					field.setStringValue( TUNNEL_DISABLED );
				}
			}
			fireTableDataChanged();
		}

		public int getColumnCount() { return columns.length; }
		public String getColumnName( int column ) { return ConfigResource.getUiRbString( "VPNTunnelColumn-" + columns[column] ); }
		/**
		 * Counts the same active slots that getTunnelIndex walks, so the row count and the row
		 * lookup agree.
		 */
		public int getRowCount() {
			int cnt = 0;

			for( int i = 0; i< maxTunnels; i++) {
				KvpField field = settings.getField( "vpn", i + 1, "mode", 1 );
				if( field == null ) {
					continue;
				}
				if ( !field.getStringValue().equalsIgnoreCase( TUNNEL_DISABLED))
					cnt ++;
			}

			return cnt;
		}

		public Object getValueAt( int row, int column ) {
			String val = "";
			KvpField field = null;
			int idx = getTunnelIndex( row );
			if ( idx >= 0 )
				field = settings.getField( "vpn", idx+1, columns[ column ], 1 );
			if ( field != null ) {
				// With multiple targets an empty value shows as "varies", and the name column as
				// "tunnel #n (varies)" using the 1-based row.
				if ( NetworkVPNView.this.isMultipleTarget() && field.getStringValue().length() == 0) {
					if (field.getName().equals("name"))
						val = "tunnel #" + (row + 1) + " (varies)";
					else
						val = "varies";
				} else {
					if ( field.getName().equalsIgnoreCase( "remoteTunnelledAddresses" )
							|| field.getName().equalsIgnoreCase("localTunnelledAddresses")) {
						StringBuilder sb = new StringBuilder();
						StringTokenizer st = new StringTokenizer( field.getStringValue(), " -" );
						int fIndex = 0;
						while ( st.hasMoreTokens() ) {
							String token = st.nextToken();
							if ( fIndex == 1 )
								sb.append( token );
							else if ( fIndex == 2 ) {
	
								sb.append( " (" );
								sb.append( token );
								sb.append( ")" );
							}
							++fIndex;
						}
	
						val = sb.toString();
					} else
						val = field.getStringValue();
				}
			}

			return val;
		}

		/**
		 * Returns the 0-based slot of a row, or -1 when the row is out of range; with slot 1
		 * disabled and slot 2 active, row 0 maps to 1.
		 */
		public int getTunnelIndex( int row ) {
			int cnt = 0;

			for( int i = 0; i< maxTunnels; i++) {
				KvpField field = settings.getField( "vpn", i + 1, "mode", 1 );
				if( field == null ) {
					continue;
				}
				if ( !field.getStringValue().equalsIgnoreCase( TUNNEL_DISABLED)) {
					if( cnt == row) {
						return i;
					}
					cnt ++;					
				}
			}
			
			return -1;
		}
	}

}
