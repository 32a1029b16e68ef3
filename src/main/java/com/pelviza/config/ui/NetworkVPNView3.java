/*
 * Edits a device's global VPN options and its table of VPN tunnels. setupLayout builds the actions
 * and listeners once. refreshViewData copies the global antireplay and flag fields and the
 * numbered tunnel entries from the target's internal setting tree into viewSettingTree.
 * refreshViewContent rebuilds the controls, and refreshViewControls copies field values into them.
 * Check boxes write back to the shared KvpFields through fieldListener, while the table and the
 * add, edit and remove actions work on each tunnel slot's mode field in viewSettingTree through
 * VPNTunnelTableModel, where a mode of disabled marks a free, hidden slot.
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
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.AbstractTableModel;

/**
 * A UI class for editing the network vpn3 configuration on a device.
 * 
 * @see com.pelviza.config.ui.ConfigView
 */
public class NetworkVPNView3 extends RciConfigView {

	/**
	 * Fallbacks used when the device registry reports a negative transform or tunnel count.
	 */
	private static final int	DEFAULT_MAX_VPN_TRANSFORMS	= 2;
	private static final int	DEFAULT_MAX_VPN_TUNNELS		= 2;

	private static final long	MIN_SALIFETIME				= 10L;

	private static final int	MAX_VPN_FQDN_LENGTH			= 128;

	/**
	 * Mode value that marks a tunnel slot as free. Such slots are hidden from the table and are
	 * the ones doAddTunnelAction reuses.
	 */
	private final String		TUNNEL_DISABLED				= "disabled";

	// Global flags
	static final int			VPN_GLOBAL_FLAG_SUPPRESS_LIFETIMES_IN_PROPOSALS	= 0x00000001;
	/**
	 * Together with the mask above, these are bits within the decimal flags value of the global
	 * VPN setting. refreshViewControls tests them, and fieldListener sets or clears one at a time.
	 */
	static final int			VPN_GLOBAL_FLAG_SUPPRESS_DELETE_SA_FOR_PFS		= 0x00000002;

	/**
	 * Setting-tree prefix of the tunnel entries, indexed from 1. The same value is passed to the
	 * table model and to each tunnel dialog.
	 */
	private String				vpnName							= "vpn3_";
	private VPNTunnelTableModel	tModel;

	private ControlChangeAdapter fieldListener;

	private GridContentPanel	content;

	/**
	 * Tunnel slot limit, read from the device in refreshViewContent. It bounds every scan over
	 * slots in this view and in the table model, and the add button is disabled once the table
	 * holds this many rows.
	 */
	int maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
	int maxTunnels = DEFAULT_MAX_VPN_TUNNELS;

	// State Data
	private KvpField					antireplayKvpField;
	private KvpField					flagsKvpField;

	/**
	 * MAC address from the device_info state node, handed to the tunnel dialogs.
	 */
	private KvpField					macAddressKvpField; 

	// User Interface Components
	private JCheckBox					antireplay_UIC;
	private JCheckBox					suppressSAlifetime_UIC;
	private JCheckBox					suppressDeletePhase1_UIC;

	private JTable						tunnelTable_UIC;
	private JButton						addTunnelBtn_UIC;
	private JButton						removeTunnelBtn_UIC;
	private JButton						editTunnelBtn_UIC;
	private JLabel						maxTunnelsText_UIC;

	// Action Objects
	private ConfigAction				addTunnelAction;
	private ConfigAction				editTunnelAction;
	private ConfigAction				removeTunnelAction;

	private ListSelectionListener tunnelSelectListener;

	/**
	 * Constructs a new configuration view.
	 * 
	 * @throws Exception If a problem occurs initializing the view.
	 */
	public NetworkVPNView3() throws Exception {
		// setupLayout must run here because refreshViewContent wires the actions and listeners it
		// creates into freshly built controls.
		super(true);

		this.setIncludeSettingsFields(true);

		this.setupLayout();
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getName()
	 */
	@Override
	public String getName() {
		return "NetworkVPNView";
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getViewContent()
	 */
	@Override
	public Component getViewContent() { return this.content; }

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#validateChanges(java.util.Collection)
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) { 
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#refreshViewContent()
	 */
	@Override
	protected void refreshViewContent() { 
		// Controls are rebuilt on every call, so the check boxes, table and buttons held in fields
		// are replaced each time.
		this.content.removeAll(); 

		if ( this.getTarget() == null ) { return; }

		// Get some useful values from the ACEPIC
		maxTransforms = getTarget().getDeviceRegistry().getVpnTransformCount();
		// A negative count from the registry falls back to the default of two. Zero is kept, which
		// leaves no tunnel slots.
		if (maxTransforms < 0) {
			maxTransforms = DEFAULT_MAX_VPN_TRANSFORMS;
		}

		maxTunnels = getTarget().getDeviceRegistry().getVpnTunnelCount();
		if (maxTunnels < 0) {
			maxTunnels = DEFAULT_MAX_VPN_TUNNELS;
		}

		// Show Security Options
		GridContentPanel settingsPanel = new GridContentPanel(1);
		GridContentPanel securityPanel = new GridContentPanel(1);
		securityPanel.addTextLine("VPNGenSecText");
		this.antireplay_UIC = securityPanel.addJCheckBox("VPNAntireplay", this.fieldListener);

		// Suppress SA lifetime 
		securityPanel.addTextLine("VPNMiscText");
		this.suppressSAlifetime_UIC = securityPanel.addJCheckBox("VPNSuppressSA", this.fieldListener);
		this.suppressDeletePhase1_UIC = securityPanel.addJCheckBox("VPNSuppressDelete", this.fieldListener);

		settingsPanel.addPanel(securityPanel);

		GridContentPanel tunnelsPanel = new GridContentPanel(2);
		tunnelsPanel.addTextLine("VPNTunnelText");

		// The model keeps a reference to viewSettingTree rather than copies of its values, so
		// refresh only needs to fire a change event.
		this.tModel = new VPNTunnelTableModel(this.viewSettingTree, vpnName);

		this.tunnelTable_UIC = new JTable(this.tModel);
		this.tunnelTable_UIC.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.tunnelTable_UIC.getSelectionModel().addListSelectionListener(tunnelSelectListener);
		// Double-clicking a row takes the same path as the edit button, on the selected tunnel.
		this.tunnelTable_UIC.addMouseListener(new MouseInputAdapter() { 
			public void mouseClicked(MouseEvent e) { 
				if( e.getClickCount() == 2 ) {
					doEditTunnelAction(); 
				} 
			} 
		});
		JScrollPane scrollPane = new JScrollPane(this.tunnelTable_UIC);
		scrollPane.setPreferredSize(new Dimension(250, 75));
		scrollPane.setBackground(Color.white);
		scrollPane.getViewport().setBackground(Color.white);
		tunnelsPanel.addSubPanel(scrollPane);
		
		GridContentPanel tunnelButtonPanel = new GridContentPanel(4);
		this.addTunnelBtn_UIC = tunnelButtonPanel.addAction(null, this.addTunnelAction, null, 0, false);
		this.editTunnelBtn_UIC = tunnelButtonPanel.addAction(null, this.editTunnelAction, null, 1, false);
		this.removeTunnelBtn_UIC = tunnelButtonPanel.addAction(null, this.removeTunnelAction, null, 2, false);
		this.maxTunnelsText_UIC = tunnelButtonPanel.addJLabel("VPNMaxTunnelsText", null, 0, 3, true);
		tunnelsPanel.addSubPanel(tunnelButtonPanel);
		
		this.content.addPanel(settingsPanel);
		this.content.addPanel(tunnelsPanel);

		this.content.addVGlue();

	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#refreshViewData()
	 */
	@Override
	protected void refreshViewData() throws DeviceCommandException { 
		// Clearing first keeps fields from a previous target from lingering. Each mergeFrom result
		// is kept for the controls, and the controls code treats a null field as a setting that is
		// not present.
		this.viewSettingTree.clear();

		String globalSettingName = "vpnGlobal2_";

		// Load Security setting data

		// MAC address
		this.macAddressKvpField = this.viewStateTree.mergeFrom(getTarget().getInternalStateTree(), "device_info", "mac");

		// If we have the Antireplay setting, set those this up
		this.antireplayKvpField = this.viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), globalSettingName, "useAntireplay");

		// Load global flags
		this.flagsKvpField = this.viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), globalSettingName, "flags");

		if (maxTunnels > 0 && this.getTarget().getInternalSettingTree().getChild(new String[]{vpnName}, new int[]{1}) == null) {
			vpnName = "vpn3_";
			this.getTarget().getInternalSettingTree().getChild(new String[]{vpnName}, new int[]{1});
			this.tModel.setSettingName(vpnName);
		}

		// Load tunnel settings
		for( int count=0; count<maxTunnels; count++ ) {
			// Copies tunnel slots 1 through maxTunnels. The tree uses 1-based indexes, which is
			// why callers of the table model add 1 to its 0-based slot numbers.
			this.viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), new String[]{vpnName}, new int[]{(count+1)}, true);
		}
	}

	@Override
	protected void refreshViewControls() {
		String strVal;

		if (this.antireplayKvpField != null) {
			strVal = this.antireplayKvpField.getStringValue();
			this.antireplay_UIC.setSelected(RciProtocol.parseBoolean(strVal));
		}

		// flags holds a decimal integer: for example, "3" checks both suppress boxes and "2"
		// checks only the delete box. An empty value leaves both boxes as built, and
		// refreshViewStates disables them.
		if( flagsKvpField != null && flagsKvpField.getStringValue().length() > 0) {
			int flags = Integer.parseInt(flagsKvpField.getStringValue());

			boolean suppressSAlifetime = (flags&VPN_GLOBAL_FLAG_SUPPRESS_LIFETIMES_IN_PROPOSALS)!=0 ? true : false;
			boolean suppressDeletePhase1 = (flags&VPN_GLOBAL_FLAG_SUPPRESS_DELETE_SA_FOR_PFS)!=0 ? true : false;

			this.suppressSAlifetime_UIC.setSelected(suppressSAlifetime);
			this.suppressDeletePhase1_UIC.setSelected(suppressDeletePhase1);
		}

		((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();

		this.refreshViewStates();

	}

	/**
	 * Updates the enabled and visible states of the controls.
	 */
	protected void refreshViewStates() { 
		this.content.setFieldEnabled(this.antireplay_UIC, this.antireplayKvpField!=null);

		this.content.setFieldEnabled(this.suppressSAlifetime_UIC, this.flagsKvpField!=null && this.flagsKvpField.getStringValue().length()>0);

		this.content.setFieldEnabled(this.suppressDeletePhase1_UIC, this.flagsKvpField!=null && this.flagsKvpField.getStringValue().length()>0);

		// When the table has rows but none is selected, the first row is selected so that edit and
		// remove have a target. The selection change fires tunnelSelectListener, which calls this
		// method again, but the selection is then non-empty, so it goes no further.
		if( this.tunnelTable_UIC.getSelectedRowCount()==0 && this.tunnelTable_UIC.getRowCount()>0 ) {
			this.tunnelTable_UIC.setRowSelectionInterval(0, 0); 
		}

		// For example, with maxTunnels 2 and two active tunnels, add is disabled and the
		// max-tunnels label is shown. Edit needs exactly one selected row, while remove accepts
		// several.
		this.addTunnelBtn_UIC.setEnabled(this.tunnelTable_UIC.getRowCount()<maxTunnels);
		this.editTunnelBtn_UIC.setEnabled(this.tunnelTable_UIC.getSelectedRowCount()==1);
		this.removeTunnelBtn_UIC.setEnabled(this.tunnelTable_UIC.getSelectedRow()>=0);
		this.content.setFieldVisible(this.maxTunnelsText_UIC, this.tunnelTable_UIC.getRowCount()>=maxTunnels);

	}

	/**
	 * Finds the lowest tunnel slot whose mode is disabled and opens the add dialog on that 1-based
	 * slot. A slot with no mode field is not treated as free; if no slot is free, nextIndex stays
	 * 0 and nothing happens.
	 */
	public void doAddTunnelAction() {
		KvpField modeField;
		int nextIndex = 0;

		for( int count=0; count<maxTunnels; count++ ) {
			modeField = this.viewSettingTree.getField(vpnName, count+1, "mode", 1);
			if (modeField != null && modeField.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED)) {
				nextIndex = count+1;
				break;
			}
		}

		if( nextIndex>0 ) {
			VPNTunnelDialog3 dlg = VPNTunnelDialog3.create(this.getWindow(), "VPNAddTunnelDlg", this.viewSettingTree, macAddressKvpField, nextIndex, this.isSingleTarget(), vpnName);
			if( dlg.run()==BaseDialog.ACCEPT ) {
				((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
				this.refreshViewStates();
			}
		}

	}

	/**
	 * Maps the selected view row to its 1-based tunnel slot. With no selection, getSelectedRow
	 * returns -1, getTunnelIndex finds no match and returns -1, so index is 0 and no dialog opens.
	 */
	public void doEditTunnelAction() {
		int viewRow = this.tunnelTable_UIC.getSelectedRow();
		int index = ((VPNTunnelTableModel)tunnelTable_UIC.getModel()).getTunnelIndex(viewRow)+1;
		if( index>0 ) {
			VPNTunnelDialog3 dlg = VPNTunnelDialog3.create(this.getWindow(), "VPNEditTunnelDlg", this.viewSettingTree, macAddressKvpField, index, this.isSingleTarget(), vpnName);
			if( dlg.run()==BaseDialog.ACCEPT ) {
				((VPNTunnelTableModel)tunnelTable_UIC.getModel()).refresh();
				this.refreshViewStates();
			}
		}
	}

	public void doRemoveTunnelAction() {
		int[] rows = this.tunnelTable_UIC.getSelectedRows();
		VPNTunnelTableModel tableModel = ((VPNTunnelTableModel)tunnelTable_UIC.getModel());

		// Rows are removed from the highest down because removing a tunnel hides it and shifts
		// later rows up. With rows 0 and 1 selected for slots 1 and 2, removing row 0 first would
		// make slot 2 row 0, and row 1 would then match nothing.
		for( int count=rows.length-1; count>=0; count-- ) {
			tableModel.removeTunnel(rows[count]);
		}

		this.refreshViewStates();
	}

	private boolean isValidDomainName(String fqdn){
		if (fqdn.length() == 0 || fqdn.length() > MAX_VPN_FQDN_LENGTH ||
				fqdn.startsWith(".") ||
				fqdn.endsWith(".") ||
				fqdn.indexOf("..") >=0){

			return false;
		}

		String[] labels = fqdn.split("[.]");
		for (int i = 0; i < labels.length; i++){
			if (!labels[i].matches("^[a-zA-Z][a-zA-Z0-9]{0,62}$")){
				return false;
			}
		}

		return true;
	}

	private boolean isValidUserDomainName(String userdomain){
		int dotpos = userdomain.indexOf('.');
		int atpos = userdomain.indexOf('@');
		if (userdomain.length() < 3 || userdomain.length() > MAX_VPN_FQDN_LENGTH || atpos < 1 || (dotpos >=0 && dotpos < atpos)){
			return false;
		}
		return isValidDomainName(userdomain.substring(atpos + 1));
	}

	// ********************************************************************
	//  Private Helper Methods
	// ********************************************************************

	private void setupLayout() throws Exception {
		// Created once here, while refreshViewContent only empties and refills it, so
		// getViewContent returns the same panel across refreshes.
		this.content = new GridContentPanel(this.getName(), 1);

		// Each action is given the name of the matching do...Action method as a string, so the
		// strings and method names must stay in step.
		this.addTunnelAction = new ConfigAction("VPNAddTunnelBtn", this, "doAddTunnelAction");
		this.editTunnelAction = new ConfigAction("VPNEditTunnelBtn", this, "doEditTunnelAction");
		this.removeTunnelAction = new ConfigAction("VPNRemoveTunnelBtn", this, "doRemoveTunnelAction");

		this.tunnelSelectListener = new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent evt) {
				refreshViewStates();
			}

		};

		this.fieldListener = new ControlChangeAdapter() {

			/* (non-Javadoc)
			 * @see com.pelviza.config.ui.ControlChangeAdapter#changePerformed(java.lang.Object, java.awt.event.ActionEvent, java.awt.event.FocusEvent)
			 */
			public void changePerformed(Object control, ActionEvent actionEvt, FocusEvent focusEvt) {
				// Writes each change straight into the shared KvpField, so the view's setting tree
				// holds the edit as soon as the box is toggled.
				if( control==antireplay_UIC ) {	
					antireplayKvpField.setStringValue(RciProtocol.booleanString(antireplay_UIC.isSelected()));
				} else if ( control==suppressSAlifetime_UIC ) {
					// The flags string is reparsed on each toggle and only one bit is changed.
					// With flags 1, checking the delete box gives 1|2 = 3, and then unchecking the
					// lifetimes box gives 3&~1 = 2.
					int flags = Integer.parseInt(flagsKvpField.getStringValue());
					if ( suppressSAlifetime_UIC.isSelected() ) {
						flags |= VPN_GLOBAL_FLAG_SUPPRESS_LIFETIMES_IN_PROPOSALS;
					} else {
						flags &= ~VPN_GLOBAL_FLAG_SUPPRESS_LIFETIMES_IN_PROPOSALS;
					}
					flagsKvpField.setStringValue(String.valueOf(flags));

				} else if ( control==suppressDeletePhase1_UIC ) {
					int flags = Integer.parseInt(flagsKvpField.getStringValue());
					if ( suppressDeletePhase1_UIC.isSelected() ) {
						flags |= VPN_GLOBAL_FLAG_SUPPRESS_DELETE_SA_FOR_PFS;
					} else {
						flags &= ~VPN_GLOBAL_FLAG_SUPPRESS_DELETE_SA_FOR_PFS;
					}
					flagsKvpField.setStringValue(String.valueOf(flags));
				}

				refreshViewStates();
			}

		};

	}

	/**
	 * Presents only the tunnel slots whose mode field exists and is not disabled, so row n is the
	 * n-th such slot in slot order. getTunnelIndex translates a row back to a 0-based slot number.
	 */
	class VPNTunnelTableModel extends AbstractTableModel {

		private KvpNode		settings;

		private final String[]	columns	= {"name", "mode", "remoteVpnAddress", "remoteTunnelledAddresses", "localTunnelledAddresses"};

		private String settingName;

		public VPNTunnelTableModel( KvpNode data, String setting ) {
			this.settings = data;
			this.settingName = setting;
		}

		public String getSettingName() {
			return this.settingName;
		}

		public void setSettingName(String name) {
			this.settingName = name;
		}

		public void refresh() { this.fireTableDataChanged(); }

		/**
		 * Removal only sets mode to disabled and leaves the tunnel's other settings in the tree.
		 * The slot then drops out of the table, and doAddTunnelAction can reuse it if it is the
		 * lowest free slot.
		 */
		public void removeTunnel(int row) {
			int tunnelIndex = getTunnelIndex(row);
			if( tunnelIndex>=0 ) {
				KvpField field = this.settings.getField(this.settingName, tunnelIndex+1, "mode", 1);
				if( field!=null ) {
					field.setStringValue(TUNNEL_DISABLED);
				}
			}

			this.fireTableDataChanged();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnCount()
		 */
		public int getColumnCount() { return this.columns.length; }

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int index) { return ConfigResource.getUiRbString( "VPNTunnelColumn-" + this.columns[index] ); }

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() { 
			KvpField field;
			int count = 0;

			// Scans every slot on each call, so the row count, cell values and index lookups
			// reflect the current mode fields with no cached state.
			for( int ii=0; ii<maxTunnels; ii++ ) {
				field = this.settings.getField(this.settingName, ii+1, "mode", 1);
				if( field!=null && !field.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED) ) {
					count++;
				}
			}

			return count;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) { 
			String data = "";
			KvpField field = null;

			int index = this.getTunnelIndex(row);
			if( index>=0 ) {
				field = this.settings.getField(this.settingName, index+1, this.columns[col], 1);
			}

			if( field!=null ) {
				// When editing several targets, an empty value means the targets differ, and the
				// cell shows a varies placeholder, numbered by view row for the name column.
				if( isMultipleTarget() && field.getStringValue().length()==0 ) {
					if( field.getName().equals("name") ) {
						data = "tunnel #"+(row+1)+" (varies)";
					}
					else { 
						data = "varies";
					}
				} 
				else if( field.getName().equalsIgnoreCase("remoteTunnelledAddresses") || field.getName().equalsIgnoreCase("localTunnelledAddresses") ) {
					StringBuilder sb = new StringBuilder();
					// Splits on spaces and hyphens, skips the first token, shows the second and
					// puts the third in parentheses, ignoring any beyond that. For example, "a b
					// c" displays as "b (c)".
					StringTokenizer st = new StringTokenizer(field.getStringValue()," -");
					String token;
					int cnt = 0;
					while( st.hasMoreTokens() ) {
						token = st.nextToken();
						switch( cnt ) {
						case 1:
							sb.append(token);
							break;
						case 2:
							sb.append(" (");
							sb.append(token);
							sb.append(")");
							break;
						}
						cnt++;
					}
					data = sb.toString();
				} 
				else {
					data = field.getStringValue();
				}
			}

			return data;
		}

		/**
		 * Walks the slots, counting active ones until the count reaches row. For example, with
		 * slot 1 disabled and slots 2 and 3 active, row 0 gives 1 and row 1 gives 2. A row past
		 * the last active slot, or a negative row, returns -1.
		 */
		public int getTunnelIndex(int row) {
			KvpField field;
			int count = 0;

			for( int ii=0; ii<maxTunnels; ii++ ) {
				field = this.settings.getField(this.settingName, ii+1, "mode", 1);
				if( field!=null && !field.getStringValue().equalsIgnoreCase(TUNNEL_DISABLED) ) {
					if( count==row ) {
						return ii;
					}
					count++;
				}
			}

			return -1;
		}

	}
}
