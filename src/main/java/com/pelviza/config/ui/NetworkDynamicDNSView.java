/*
 * Builds a Swing form for the target device's dynamic DNS updater and keeps it in step with a
 * working copy of its "ddns_updater" settings. refreshViewContent rebuilds the controls,
 * refreshViewData merges seven KvpFields from the target's internal setting tree into
 * viewSettingTree, and refreshViewControls copies those values into the controls. One shared
 * listener writes each edit back into its field. The combo boxes store tokens by position, so the
 * token-to-index mapping in refreshViewControls and the index-to-token mapping in the listener
 * must follow the same item order as the arrays that fill the combos.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Configuration view for the Dynamic DNS updater settings of the target device.
 */
public class NetworkDynamicDNSView extends RciConfigView
{
	// ====================================================================
	// PRIVATE MEMBERS
	// ====================================================================
	
	private ControlChangeAdapter fieldListener;
	
	/**
	 * Created once in setupLayout and returned by getViewContent; its children are discarded and
	 * rebuilt on every refreshViewContent call.
	 */
	private GridContentPanel content;

	/**
	 * Recreated by each refreshViewContent call, so refreshViewControls and refreshViewStates can
	 * only run after the controls have been built at least once.
	 */
	private JRadioButton dynDNSService_UIC;
	private JRadioButton dynDNSNoneService_UIC;
	private JTextField   dDNSHost_UIC;
	private JTextField   dDNSUsername_UIC;
	private JPasswordField dDNSUserPassword_UIC;
	private JComboBox    dDNSSystem_UIC;
	private JComboBox    dDNSWildcards_UIC;
	private JComboBox    dDNSConnect_UIC;
	
	/**
	 * Set by refreshViewData; a null field is treated as absent, and every read or write of these
	 * fields is guarded against null.
	 */
	private KvpField     dDNSSettingField;
	private KvpField     dDNSHostField;
	private KvpField     dDNSUsernameField;
	private KvpField     dDNSPasswordField;
	private KvpField     dDNSSystemField;
	private KvpField     dDNSWildcardField;
	private KvpField     dDNSConnectField;
	
	// ====================================================================
	// PUBLIC METHODS
	// ====================================================================
			
	public NetworkDynamicDNSView() throws Exception {
		super(true);
		this.setIncludeSettingsFields(true);
		// Must run in the constructor so that content and fieldListener exist before
		// refreshViewContent adds controls that use them.
		setupLayout();
	}
	
	/**
	 * Also used by setupLayout as the name of the content panel.
	 */
	public String getName() {
		return "NetworkDynamicDNSView";
	}

	public Component getViewContent() {
		return content;
	}
	
	/**
	 * Adds no errors, so every edit on this view passes validation.
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
	}
	
	// ====================================================================
	// PROTECTED METHODS
	// ====================================================================
					
	@Override
	protected void refreshViewContent() {
		
		// Clearing first stops repeated refreshes from stacking duplicate controls; with no target
		// the panel is left empty.
		content.removeAll();
		
		if ( this.getTarget() == null ) return;
				
		refreshViewRegistry();
		
		content.addTextLines("DynamicDNSDesc", 400, 60);
		
		content.addBlankLine();		
		
		// For Dynamic DNS Service Selection
		content.addTextLine("DynamicDNSServiceHead");
		
		// Sharing one group keeps the two service buttons mutually exclusive.
		ButtonGroup serviceSelectGroup = new ButtonGroup();
		dynDNSNoneService_UIC = content.addJRadioButton("None",                     fieldListener, serviceSelectGroup);
		dynDNSService_UIC     = content.addJRadioButton("Use DynDNS.org",           fieldListener, serviceSelectGroup);	
		
		// For DDNS Configured
		content.addHeadingBar("DDNSServiceSettingsHeading");
		content.addBlankLine();
		content.addTextLines("DDNSNote", 400, 35);
		content.addTextLines("DDNSPubNote", 400, 35);

		content.addBlankLine();		
		
		dDNSHost_UIC = content.addJTextField("DDNSHost", null, 150, fieldListener);
		dDNSUsername_UIC = content.addJTextField("DDNSUsername", null, 150, fieldListener);
		dDNSUserPassword_UIC = content.addJPasswordField("DDNSUserPassword", null, 150, fieldListener);
 		
		// Item order is the index mapping: for example, position 1 of the system combo pairs with
		// "statdns" both when loading and when saving.
		String[] dDNSSystems = new String[]{"Dynamic DNS", "Static DNS", "Custom DNS"};
		String[] dDNSWildcards = new String[]{"Disable wildcards", "Enable wildcards", "No change to service setting"};
		String[] dDNSConnect = new String[]{"Standard HTTP port 80", "Alternate HTTP port 8245", "Secure HTTPS port 443"};
		
		dDNSSystem_UIC = content.addJComboBox("DDNSSystem", null, dDNSSystems, fieldListener);
		
		dDNSWildcards_UIC = content.addJComboBox("DDNSWildcards", null, dDNSWildcards, fieldListener);
		
		dDNSConnect_UIC = content.addJComboBox("DDNSConnect", null, dDNSConnect, fieldListener);
		
		// MUST BE LAST: glues the items above to the top of the ui
		content.addVGlue();
	}
	
	@Override
	protected void refreshViewData() throws DeviceCommandException {
		
		// Clearing first drops fields merged for an earlier target before the seven keys are
		// merged again.
		viewSettingTree.clear();
		
		// Each call merges one key of the "ddns_updater" group and keeps the returned field for
		// reading and writing.
		dDNSSettingField   = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "service");
		dDNSHostField      = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "dyndnsHostname");
		dDNSUsernameField  = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "dyndnsUsername");
		dDNSPasswordField  = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "dyndnsPassword");
		dDNSSystemField    = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "dyndnsSystem");
		dDNSWildcardField  = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "dyndnsWildcard");
		dDNSConnectField   = viewSettingTree.mergeFrom(this.getTarget().getInternalSettingTree(), "ddns_updater", "dyndnsConntype");
	}
	
	/**
	 * Hook called before the controls are rebuilt; here it does nothing.
	 */
	protected void refreshViewRegistry() {
	}
	
	@Override
	protected void refreshViewControls() {
		// Syncs the service radio buttons before the text and combo controls are filled.
		refreshViewStates();
		
		// A null field leaves the control showing its current contents.
		if ( dDNSHostField != null ) dDNSHost_UIC.setText(dDNSHostField.getStringValue());
		
		if ( dDNSUsernameField != null ) dDNSUsername_UIC.setText(dDNSUsernameField.getStringValue());
		
		if ( dDNSPasswordField != null ) dDNSUserPassword_UIC.setText(dDNSPasswordField.getStringValue());
		
		if ( dDNSSystemField != null ) {
			String systemSelection = dDNSSystemField.getStringValue();
			// A stored value matching none of the three tokens leaves the combo's current
			// selection unchanged.
			if ("dyndns".equals(systemSelection)) dDNSSystem_UIC.setSelectedIndex(0);
			else if ("statdns".equals(systemSelection)) dDNSSystem_UIC.setSelectedIndex(1);
			else if ("custom".equals(systemSelection)) dDNSSystem_UIC.setSelectedIndex(2);
		}
			
		if ( dDNSWildcardField != null ) {
			String wildcardSelection = dDNSWildcardField.getStringValue();
			if ("off".equals(wildcardSelection)) dDNSWildcards_UIC.setSelectedIndex(0);
			else if ("on".equals(wildcardSelection)) dDNSWildcards_UIC.setSelectedIndex(1);
			else if ("nochg".equals(wildcardSelection)) dDNSWildcards_UIC.setSelectedIndex(2);
		}
		
		if ( dDNSConnectField != null ) {
			String connectSelection = dDNSConnectField.getStringValue();
			if ("httpStandard".equals(connectSelection)) dDNSConnect_UIC.setSelectedIndex(0);
			else if ("httpAlternate".equals(connectSelection)) dDNSConnect_UIC.setSelectedIndex(1);
			else if ("httpSecure".equals(connectSelection)) dDNSConnect_UIC.setSelectedIndex(2);
		}
	}
	
	/**
	 * Derives the radio buttons from the stored service value instead of from the controls, so the
	 * buttons always show what the field holds.
	 */
	protected void refreshViewStates() {
		// Refresh service selection states
		boolean none = ((dDNSSettingField == null) || "disabled".equals(dDNSSettingField.getStringValue()));
		
		dynDNSNoneService_UIC.setSelected(none);
		dynDNSService_UIC.setSelected(!none);
	}
	
	// ====================================================================
	// PRIVATE METHODS
	// ====================================================================
	
	private void setupLayout() {
		// The second argument is passed straight to the panel's constructor.
		content = new GridContentPanel(getName(), 1);
		
		// A single listener serves every control and picks the target field by comparing the
		// source's identity with each control.
		fieldListener = new ControlChangeAdapter() {
			@Override
			public void changePerformed(Object source, ActionEvent actionEvent, FocusEvent focusEvent) {
				// Both radio branches read the None button's state, so the stored value is the
				// same whichever button fired: "disabled" when None is selected, otherwise
				// "dyndnsorg".
				if ( source == dynDNSService_UIC ) {
					if ( dDNSSettingField != null ) {
						if (dynDNSNoneService_UIC.isSelected()) {
							dDNSSettingField.setStringValue("disabled");
						} else {
							dDNSSettingField.setStringValue("dyndnsorg");
						}
					}
					// Re-reads the field so the buttons match the value just stored, or show None
					// if the field is missing.
					refreshViewStates();
				} else if ( source == dynDNSNoneService_UIC ) {
					if ( dDNSSettingField != null ) {
						if (dynDNSNoneService_UIC.isSelected()) {
							dDNSSettingField.setStringValue("disabled");
						} else {
							dDNSSettingField.setStringValue("dyndnsorg");
						}
					}
					refreshViewStates();
				} else if ( source == dDNSHost_UIC ) {
					// Text is copied as typed, including an empty string.
					if ( dDNSHostField != null ) dDNSHostField.setStringValue(dDNSHost_UIC.getText());
					refreshViewStates();
				} else if ( source == dDNSUsername_UIC ) {
					if ( dDNSUsernameField != null ) dDNSUsernameField.setStringValue(dDNSUsername_UIC.getText());
					refreshViewStates();
				} else if ( source == dDNSUserPassword_UIC ) {
					// getPassword returns a char array, which is turned into a String before it is
					// stored.
					if ( dDNSPasswordField != null ) dDNSPasswordField.setStringValue(new String(dDNSUserPassword_UIC.getPassword()));
					refreshViewStates();
				} else if ( source == dDNSSystem_UIC ) {
					if ( dDNSSystemField != null ) {
						// An index of -1 (no selection) matches no branch and leaves the stored
						// value unchanged.
						int dDNSSIndex = dDNSSystem_UIC.getSelectedIndex();
						if (dDNSSIndex == 0) dDNSSystemField.setStringValue("dyndns");
						else if (dDNSSIndex == 1) dDNSSystemField.setStringValue("statdns");
						else if (dDNSSIndex == 2) dDNSSystemField.setStringValue("custom");
					}
					refreshViewStates();
				} else if ( source == dDNSWildcards_UIC ) {
					if ( dDNSWildcardField != null ) {
						int dDNSWIndex = dDNSWildcards_UIC.getSelectedIndex();
						// Maps back to the tokens that refreshViewControls reads, so index 2 saves
						// "nochg".
						if (dDNSWIndex == 0) dDNSWildcardField.setStringValue("off");
						else if (dDNSWIndex == 1) dDNSWildcardField.setStringValue("on");
						else if (dDNSWIndex == 2) dDNSWildcardField.setStringValue("nochg");
					}
					refreshViewStates();
				} else if ( source == dDNSConnect_UIC ) {
					if ( dDNSConnectField != null ) {
						int dDNSCIndex = dDNSConnect_UIC.getSelectedIndex();
						// Index 1 saves "httpAlternate", the token that refreshViewControls maps
						// back to index 1.
						if (dDNSCIndex == 0) dDNSConnectField.setStringValue("httpStandard");
						else if (dDNSCIndex == 1) dDNSConnectField.setStringValue("httpAlternate");
						else if (dDNSCIndex == 2) dDNSConnectField.setStringValue("httpSecure");
					}
					refreshViewStates();
				}
			}
		};	
	}
}
