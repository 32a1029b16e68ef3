/*
 * Builds and drives a Swing form for a device's DHCP server settings: an enable switch, an address
 * range, a lease time split into days, hours and minutes, an offer delay, and tables of
 * reservations and exclusions. refreshViewContent rebuilds the controls and the per-row arrays,
 * sized from the device registry counts. refreshViewData merges the target's settings into
 * viewSettingTree and keeps the KvpField handles, writing them into those arrays, so content must
 * be rebuilt before data is read. refreshViewControls copies field values into the controls, and
 * the shared fieldListener writes each edit back to its KvpField, re-running refreshViewStates
 * after checkbox changes. validateChanges checks control text, and with several targets it checks
 * only fields that were changed.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * RCI configuration view that provides access to the 
 * Network &gt; DHCP Server settings
 */
public class NetworkDHCPServerView extends RciConfigView {
	//--------------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------------
	private static final int MAX_RESERVATION_ENTRIES = 16;
	/**
	 * Fallback row counts for the reservation and exclusion tables, used by refreshViewRegistry
	 * when the registry reports zero or fewer entries.
	 */
	private static final int MAX_EXCLUSION_ENTRIES = 4;
	
	//--------------------------------------------------------------------------------
	// Private Data
	//--------------------------------------------------------------------------------
	private ControlChangeAdapter fieldListener;
	/**
	 * Outer panel handed out by getViewContent; it is created once in setupLayout and only emptied
	 * and refilled afterwards.
	 */
	private GridContentPanel    content;
	/**
	 * Holds every control below the server checkbox, so one setContainerEnabled call on it can
	 * switch off all server settings together.
	 */
	private GridContentPanel    serverContent;
	private GridContentPanel    reservationContent;
	private GridContentPanel    exclusionContent;
	/**
	 * Wraps only the offer delay text field, so it can be disabled apart from its checkbox.
	 */
	private GridContentPanel    offerDelayWaitContent;
	/**
	 * Current table sizes. refreshViewRegistry resets them, and every per-row array allocation and
	 * loop uses these values, not the constants.
	 */
	private int maxReservationEntries = MAX_RESERVATION_ENTRIES;
	private int maxExclusionEntries   = MAX_EXCLUSION_ENTRIES;
	
	/**
	 * Field handles set by refreshViewData; a null handle means the setting was not found, and the
	 * matching control is then left unchanged and disabled.
	 */
	private KvpField   serverEnabledKvpField;
	private KvpField   startingIpAddressKvpField;
	private KvpField   endingIpAddressKvpField;
	/**
	 * One field holds the whole lease in seconds; the view shows it across the three day, hour and
	 * minute text fields.
	 */
	private KvpField   leaseDurationKvpField;
	/**
	 * A stored value of zero or less is shown as the offer delay switched off.
	 */
	private KvpField   offerDelayKvpField;
	/**
	 * Per-row handle arrays indexed from zero; row i is read from device instance i+1 in
	 * refreshViewData.
	 */
	private KvpField   reservationEnabledKvpField[];
	private KvpField   reservationMacAddressKvpField[];
	private KvpField   reservationIpAddressKvpField[];
	private KvpField   reservationLeaseDurationKvpField[];
	private KvpField   exclusionEnabledKvpField[];	
	private KvpField   exclusionStartIpAddressKvpField[];	
	private KvpField   exclusionEndIpAddressKvpField[];	
	
	/**
	 * Swing controls, each paired with the KvpField of the same meaning; the listener finds which
	 * field to update by comparing object identity.
	 */
	private JCheckBox  serverEnabled_UIC;
	private JTextField startingAddress_UIC;
	private JTextField endingAddress_UIC;
	private JTextField leaseDurationDays_UIC;
	private JTextField leaseDurationHrs_UIC;
	private JTextField leaseDurationMins_UIC;
	private JCheckBox  offerDelayEnabled_UIC;
	private JTextField offerDelay_UIC;
	/**
	 * Per-row control arrays, reallocated together with the handle arrays each time the content is
	 * rebuilt, so index i always names the same row in both.
	 */
	private JCheckBox  reservationEnabled_UIC[];
	private JTextField reservationMacAddress_UIC[];
	private JTextField reservationIpAddress_UIC[];
	private JTextField reservationLeaseDuration_UIC[];
	private JCheckBox  exclusionEnabled_UIC[];
	private JTextField exclusionStartIpAddress_UIC[];
	private JTextField exclusionEndIpAddress_UIC[];
	
	//--------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------
	public NetworkDHCPServerView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		// Builds content and fieldListener here, so both exist before any refresh method touches
		// them.
		setupLayout();
	}


	
	//--------------------------------------------------------------------------------
	// ConfigView Implementation
	//--------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getName()
	 */
	public String getName() {
		// Also used as the label of the outer panel in setupLayout.
		return "NetworkDHCPServerView";
	}



	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#getViewContent()
	 */
	public Component getViewContent() {	
		// The same panel object is returned for the life of the view; only its children are
		// replaced by refreshViewContent.
		return content;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.ConfigView#validateChanges(java.util.Collection)
	 */
	public void validateChanges(Collection<ValidationError> errors) {
		// An exception partway through is printed and stops the remaining checks, so errors may
		// hold only the findings made before it.
		try {
			// With the server switched off nothing is checked, so bad text in the disabled server
			// fields does not produce errors.
			if( serverEnabled_UIC.isSelected() == false )
			    return;
			String value;

			// Validate the starting address field
			value = startingAddress_UIC.getText();
			// Each check runs for a single target; for multiple targets it runs only when the
			// field was changed, so untouched fields in a multi-device edit are not judged. If
			// neither case holds, the check is skipped.
			if( isSingleTarget() || ( isMultipleTarget() && startingIpAddressKvpField.hasChanged() )) {
                // The address must be a valid IP address and must not be the all-zero address
                // 0.0.0.0.
                if(( ValidationHelper.isValidIPAddress(value) == false )||
                   ( value.equals("0.0.0.0") ))
                    errors.add(new ValidationError("DHCPServerStartingIpAddressValidationError"));
			}
            
			// Validate the ending address field
			value = endingAddress_UIC.getText();
			if( isSingleTarget() || ( isMultipleTarget() && endingIpAddressKvpField.hasChanged() )) {
                if(( ValidationHelper.isValidIPAddress(value) == false )||
                   ( value.equals("0.0.0.0") ))
                errors.add(new ValidationError("DHCPServerEndingIpAddressValidationError"));
			}
            
			// Validate the lease duration fields
			value = leaseDurationDays_UIC.getText();
			// All three lease parts share leaseDurationKvpField's changed flag and one error key,
			// so each bad part adds its own copy; hours 24 and minutes 60 give two identical
			// errors.
			if( isSingleTarget() || ( isMultipleTarget() && leaseDurationKvpField.hasChanged() )) {
    			if( ValidationHelper.isValidRange(value, 0L, 99999L) == false )
    				errors.add(new ValidationError("DHCPServerLeaseDurationValidationError"));
			}
            
			// Hours must be 0 to 23, since refreshViewControls splits whole days off first.
			value = leaseDurationHrs_UIC.getText();
			if( isSingleTarget() || ( isMultipleTarget() && leaseDurationKvpField.hasChanged() )) {
    			if( ValidationHelper.isValidRange(value, 0L, 23L) == false )
    				errors.add(new ValidationError("DHCPServerLeaseDurationValidationError"));
			}
            
			// Minutes must be 0 to 59 for the same reason.
			value = leaseDurationMins_UIC.getText();
			if( isSingleTarget() || ( isMultipleTarget() && leaseDurationKvpField.hasChanged() )) {
    			if( ValidationHelper.isValidRange(value, 0L, 59L) == false )
    				errors.add(new ValidationError("DHCPServerLeaseDurationValidationError"));
			}
            
			// Validate the offer delay field
			if( offerDelayEnabled_UIC.isSelected() ) {
    			// Checked only while the checkbox is on, because the off state is stored as 0
    			// rather than taken from this text.
    			value = offerDelay_UIC.getText();
			    if( isSingleTarget() || ( isMultipleTarget() && offerDelayKvpField.hasChanged() )) {
        			// The range starts at 1 because a delay of 0 is how the listener records the
        			// delay as switched off.
        			if( ValidationHelper.isValidRange(value, 1L, 5000L) == false )
        				errors.add(new ValidationError("DHCPServerOfferDelayValidationError"));
    			}
			}
            
			// Validate the enabled reservation entries
		    for( int iCtr = 0; iCtr < maxReservationEntries; iCtr++ ) {
		        if( reservationEnabled_UIC[iCtr].isSelected() ) {
        			value = reservationMacAddress_UIC[iCtr].getText();		
        			if( isSingleTarget() || ( isMultipleTarget() && reservationMacAddressKvpField[iCtr].hasChanged() )) {
        			    if( ValidationHelper.isValidMACAddress(value) == false )
        			        errors.add(new ValidationError("DHCPServerRsvMacAddressValidationError"));
			        }
        			value = reservationIpAddress_UIC[iCtr].getText();		
        			if( isSingleTarget() || ( isMultipleTarget() && reservationIpAddressKvpField[iCtr].hasChanged() )) {
        			    if( ValidationHelper.isValidIPAddress(value) == false )
        			        errors.add(new ValidationError("DHCPServerRsvIpAddressValidationError"));
			        }
        			value = reservationLeaseDuration_UIC[iCtr].getText();		
        			if( isSingleTarget() || ( isMultipleTarget() && reservationLeaseDurationKvpField[iCtr].hasChanged() )) {
        			    // The per-reservation lease only has to fit a signed 32-bit integer; no
        			    // upper limit applies beyond that.
        			    if( ValidationHelper.isValidSigned32(value) == false )
        			        errors.add(new ValidationError("DHCPServerRsvLeaseDurValidationError"));
			        }
		        }
            }
		    
            // Validate the enabled exclusion entries
            for( int iCtr = 0; iCtr < maxExclusionEntries; iCtr++ ) {
                // Exclusion rows follow the same rule: only ticked rows have their start and end
                // addresses checked.
                if( exclusionEnabled_UIC[iCtr].isSelected() ) {
                    value = exclusionStartIpAddress_UIC[iCtr].getText();        
                    if( isSingleTarget() || ( isMultipleTarget() && exclusionStartIpAddressKvpField[iCtr].hasChanged() )) {
                        if( ValidationHelper.isValidIPAddress(value) == false )
                            errors.add(new ValidationError("DHCPServerExcStartIpAddressValidationError"));
                    }
                    value = exclusionEndIpAddress_UIC[iCtr].getText();      
                    if( isSingleTarget() || ( isMultipleTarget() && exclusionEndIpAddressKvpField[iCtr].hasChanged() )) {
                        if( ValidationHelper.isValidIPAddress(value) == false )
                            errors.add(new ValidationError("DHCPServerExcEndIpAddressValidationError"));
                    }
                }
            }
			
		} catch(Exception e) {
            System.out.println("Caught Exception in NetworkDHCPServerView::validationChanges()");
			e.printStackTrace();
		}
	}
	

	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
	 */
	protected void refreshViewContent() {
		// The panel is emptied before the target test, so a view with no target shows nothing.
		content.removeAll();
		// Returning here also skips refreshViewRegistry, so the counts and arrays keep their
		// previous values.
		if( getTarget() == null )
			return;
		
		// Update the entry counts from the target's device registry
		refreshViewRegistry();
		
		// Instantiate the KvpField and control holding arrays
        reservationEnabledKvpField        = new KvpField[maxReservationEntries];
        // Arrays are sized from the counts just refreshed; refreshViewData, refreshViewControls
        // and refreshViewStates all index them up to these counts, so they must be rebuilt
        // together whenever a count can change.
        reservationMacAddressKvpField     = new KvpField[maxReservationEntries];
        reservationIpAddressKvpField      = new KvpField[maxReservationEntries];
        reservationLeaseDurationKvpField  = new KvpField[maxReservationEntries];
        exclusionEnabledKvpField          = new KvpField[maxExclusionEntries];
        exclusionStartIpAddressKvpField   = new KvpField[maxExclusionEntries];
        exclusionEndIpAddressKvpField     = new KvpField[maxExclusionEntries];
        reservationEnabled_UIC            = new JCheckBox[maxReservationEntries];
        reservationMacAddress_UIC         = new JTextField[maxReservationEntries];
        reservationIpAddress_UIC          = new JTextField[maxReservationEntries];
        reservationLeaseDuration_UIC      = new JTextField[maxReservationEntries];
        exclusionEnabled_UIC              = new JCheckBox[maxExclusionEntries];
        exclusionStartIpAddress_UIC       = new JTextField[maxExclusionEntries];
        exclusionEndIpAddress_UIC         = new JTextField[maxExclusionEntries];
		
		// Add the "enable server" checkbox and wrap the remaining 
		// components in a content panel that responds to the checkbox.
		serverEnabled_UIC = content.addJCheckBox(
		        "DHCPServerEnabled",
		        fieldListener);
		// Single-column panel that collects every server setting below the checkbox before being
		// nested into content at the end.
		serverContent = new GridContentPanel(1);
		serverContent.addBlankLine(); 
		
		// Add a fieldset holding the starting IP address fields
		GridContentPanel ipAddressPanel;
		boolean          wrapRow;
		// Two columns: wrapRow false on the start field keeps it on the same row, and true on the
		// end field closes the row.
		ipAddressPanel = new GridContentPanel(2);
		
		wrapRow = false;
        startingAddress_UIC = ipAddressPanel.addJTextField(
                "DHCPServerIPAddresses",
                null,
                150,
                fieldListener,
                0/*column*/,
                wrapRow);
        // setDocument swaps the text model; a new document starts empty, so text is only set later
        // in refreshViewControls.
        startingAddress_UIC.setDocument(new NetworkAddressDocument());
        
        wrapRow = true;
        endingAddress_UIC = ipAddressPanel.addJTextField(
                "DHCPServerIPAddressesDesc",
                null,
                150,
                fieldListener,
                1/*column*/,
                wrapRow);
        endingAddress_UIC.setDocument(new NetworkAddressDocument());
        
        serverContent.addPanel(ipAddressPanel);
		
		// Add a fieldset holding the lease duration fields
		GridContentPanel leaseDurationPanel;
		// Three columns place days, hours and minutes on one row, closed by wrapRow true on the
		// minutes field.
		leaseDurationPanel = new GridContentPanel(3);
        
		wrapRow = false;
        leaseDurationDays_UIC = leaseDurationPanel.addJTextField(
                "DHCPServerLeaseDuration",
                null,
                30,
                fieldListener,
                0/*column*/,
                wrapRow);
        leaseDurationDays_UIC.setDocument(new IntegerDocument(999));

        wrapRow = false;
        leaseDurationHrs_UIC = leaseDurationPanel.addJTextField(
                "DHCPServerLeaseDurationDays",
                null,
                30,
                fieldListener,
                1/*column*/,
                wrapRow);
        leaseDurationHrs_UIC.setDocument(new IntegerDocument(23));
        
        wrapRow = true;
        leaseDurationMins_UIC = leaseDurationPanel.addJTextField(
                "DHCPServerLeaseDurationHrs",
                "DHCPServerLeaseDurationMins",
                30,
                fieldListener,
                2/*column*/,
                wrapRow);
        leaseDurationMins_UIC.setDocument(new IntegerDocument(59));
        
        serverContent.addPanel(leaseDurationPanel);
		
		// Add a fieldset for the "offer delay" settings
        serverContent.addBlankLine(); 
		GridContentPanel offerDelayPanel;
		// Holds the offer delay checkbox and, nested under it, the wait panel with the delay text.
		offerDelayPanel = new GridContentPanel(1);
		
		offerDelayEnabled_UIC = offerDelayPanel.addJCheckBox(
		        "DHCPServerOfferDelayEnabled",
		        fieldListener);
		
		// Kept as its own panel so refreshViewStates can disable the delay text alone when the
		// checkbox is clear.
		offerDelayWaitContent = new GridContentPanel(1);
		offerDelay_UIC = offerDelayWaitContent.addJTextField(
                "DHCPServerOfferDelay",
                "DHCPServerOfferDelayDesc",
                100,
                fieldListener);
	    offerDelay_UIC.setDocument(new IntegerDocument(5000));
	    offerDelayPanel.addSubPanel(offerDelayWaitContent);
		
		serverContent.addPanel(offerDelayPanel);

		// Add a fieldset holding the Reservations table
		serverContent.addBlankLine(); 
		GridContentPanel reservPanel;
		reservPanel = new GridContentPanel(1);
		reservPanel.addTextLine("DHCPServerReservations");
		// Four columns: enabled, MAC address, IP address and lease seconds; the heading row ends
		// on the fourth heading with wrapRow true.
		reservationContent = new GridContentPanel(4);
		reservationContent.addColumnHeading(
		        "DHCPServerRsvEnabled",
		        fieldListener,
		        0/*column*/,
		        false/*wrapRow*/);
        reservationContent.addColumnHeading(
                "DHCPServerRsvMACAddress",
                fieldListener,
        		1/*column*/,
        		false/*wrapRow*/);
        reservationContent.addColumnHeading(
                "DHCPServerRsvIPAddress",
                fieldListener,
        		2/*column*/,
        		false/*wrapRow*/);
        reservationContent.addColumnHeading(
                "DHCPServerRsvLeaseDur",
                fieldListener,
        		3/*column*/,
        		true/*wrapRow*/);
        // One row per reservation; each control lands at the same index as its KvpField, which is
        // how the listener and refreshViewStates pair them.
        for( int iCtr = 0; iCtr < maxReservationEntries; iCtr++ ) {
            reservationEnabled_UIC[iCtr] = reservationContent.addJCheckBox(
                    null,
                    fieldListener,
                    0/*column*/,
                    false/*wrapRow*/);

            // No document is set on the MAC field here; refreshViewControls chooses one from the
            // format of the stored value.
            reservationMacAddress_UIC[iCtr] = reservationContent.addJTextField(
                    null,
                    null,
                    150,
                    fieldListener,
                    1/*column*/,
                    false/*wrapRow*/);
            
            reservationIpAddress_UIC[iCtr] = reservationContent.addJTextField(
                    null,
                    null,
                    150,
                    fieldListener,
                    2/*column*/,
                    false/*wrapRow*/);
            
            // The last column closes each row with wrapRow true, so every reservation occupies one
            // grid row.
            reservationLeaseDuration_UIC[iCtr] = reservationContent.addJTextField(
                    null,
                    "DHCPServerLeaseDurationSecs",
                    60,
                    fieldListener,
                    3/*column*/,
                    true/*wrapRow*/);
            reservationIpAddress_UIC[iCtr].setDocument(
                    new NetworkAddressDocument());
            reservationLeaseDuration_UIC[iCtr].setDocument(
                    new IntegerDocument(99999));
        }
        reservPanel.addSubPanel(reservationContent); 
        serverContent.addPanel(reservPanel);

		// Add a fieldset holding the Exclusions table
		serverContent.addBlankLine(); 
		// The reservPanel variable is reused for the exclusions fieldset; the reservations panel
		// was already added above.
		reservPanel = new GridContentPanel(1);
		reservPanel.addTextLine("DHCPServerExclusions");
		// Three columns: enabled, start address and end address.
		exclusionContent = new GridContentPanel(3);
		exclusionContent.addColumnHeading(
		        "DHCPServerExcEnabled",
		        fieldListener,
		        0/*column*/,
		        false/*wrapRow*/);
        exclusionContent.addColumnHeading(
                "DHCPServerExcStartAddr",
                fieldListener,
        		1/*column*/,
        		false/*wrapRow*/);
        exclusionContent.addColumnHeading(
                "DHCPServerExcEndAddr",
                fieldListener,
        		2/*column*/,
        		true/*wrapRow*/);
        // One row per exclusion, with indexes matching the exclusion handle arrays.
        for( int iCtr = 0; iCtr < maxExclusionEntries; iCtr++ ) {
            exclusionEnabled_UIC[iCtr] = exclusionContent.addJCheckBox(
                    null,
                    fieldListener,
                    0/*column*/,
                    false/*wrapRow*/);
            exclusionStartIpAddress_UIC[iCtr] = exclusionContent.addJTextField(
                    null,
                    null,
                    150,
                    fieldListener,
                    1/*column*/,
                    false/*wrapRow*/);
            exclusionEndIpAddress_UIC[iCtr] = exclusionContent.addJTextField(
                    null,
                    null,
                    150,
                    fieldListener,
                    2/*column*/,
                    true/*wrapRow*/);
            
            exclusionStartIpAddress_UIC[iCtr].setDocument(
                    new NetworkAddressDocument());
            exclusionEndIpAddress_UIC[iCtr].setDocument(
                    new NetworkAddressDocument());
        }
        reservPanel.addSubPanel(exclusionContent); 
        serverContent.addPanel(reservPanel);
		
		// Add the content 'soft pad'
		content.addSubPanel(serverContent);
		content.addVGlue();
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewData()
	 */
	protected void refreshViewData() throws DeviceCommandException {
		// Cleared first so handles from a previous target or earlier read do not linger in the
		// tree.
		viewSettingTree.clear();

		// Merge the target's existing settings for this view into the editor's
		// settings tree
		serverEnabledKvpField = viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(),
				"dhcpserver",
				"sEnabled");
		
		// Each mergeFrom looks up a setting by section and key and returns its handle; the null
		// checks elsewhere treat a null handle as a missing setting.
		startingIpAddressKvpField = viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(),
				"dhcpserver",
				"sStartIp");

		endingIpAddressKvpField = viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(),
				"dhcpserver",
				"sEndIp");
		
		// Holds the lease in seconds, as the arithmetic in refreshViewControls and the listener
		// shows.
		leaseDurationKvpField = viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(),
				"dhcpserver",
				"sLeaseTime");
        
		// Holds the offer delay, where zero or less is shown as switched off.
		offerDelayKvpField = viewSettingTree.mergeFrom(
                getTarget().getInternalSettingTree(),
                "dhcpserver",
                "sOfferDelay");

        // For reservations, [rEnabled], [rIpAddr], [rClientId], and [rLeaseTime]
        // are all given the same element/instance indexes.
        for( int iIdx = 0; iIdx < maxReservationEntries; iIdx++ ) {
            // Construct the search index path for this rEnabled value
            int searchIndex[] = new int[3];
            // One index per path level: the section, the row instance and the element; only the
            // middle level changes per row.
            searchIndex[0]    = 1;
            // Example: row 0 uses {1,1,1} and row 15 uses {1,16,1}.
            searchIndex[1]    = iIdx+1;   // array is one based, not zero based
            searchIndex[2]    = 1;
            String searchPath[] = new String[3];
            searchPath[0]       = "dhcpserver";
            searchPath[1]       = "reservation";
            searchPath[2]       = "rEnabled";

            // Merge the current rEnabled editor field and the rest...
            reservationEnabledKvpField[iIdx] =
                viewSettingTree.mergeChildFrom(
                        getTarget().getInternalSettingTree(),
                        searchPath,
                        searchIndex,
                        true);
            // The other three reservation keys reuse the same searchIndex, so all four fields of a
            // row address the same instance.
            String ipAddrPath[] = {"dhcpserver", "reservation", "rIpAddr"};
            reservationIpAddressKvpField[iIdx]     = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), ipAddrPath, searchIndex, true);
            String clientIdPath[] = {"dhcpserver", "reservation", "rClientId"};
            // The MAC address column is read from and written to the rClientId key.
            reservationMacAddressKvpField[iIdx]    = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), clientIdPath, searchIndex, true);
            String leaseTimePath[] = {"dhcpserver", "reservation", "rLeaseTime"};
            reservationLeaseDurationKvpField[iIdx] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), leaseTimePath, searchIndex, true);
        }
        
        // For exclusions, [eEnabled], [eStartIp], [eEndIp] are all given the same 
        // element/instance indexes.
        for( int iIdx = 0; iIdx < maxExclusionEntries; iIdx++ ) {
            // Construct the search index path for this eEnabled value
            int searchIndex[] = new int[3];
            // Same layout as for reservations, with the row number in the middle level.
            searchIndex[0]    = 1;
            searchIndex[1]    = iIdx+1;   // array is one based, not zero based
            searchIndex[2]    = 1;
            String searchPath[] = new String[3];
            searchPath[0]       = "dhcpserver";
            searchPath[1]       = "exclusion";
            searchPath[2]       = "eEnabled";

            // Merge the current eEnabled editor field and the rest...
			exclusionEnabledKvpField[iIdx] =
	           viewSettingTree.mergeChildFrom(
	                   getTarget().getInternalSettingTree(),
	                   searchPath,
	                   searchIndex,
	                   true);
            // Start and end addresses reuse this row's searchIndex, keeping the three exclusion
            // fields of a row on one instance.
            String startIpPath[] = {"dhcpserver", "exclusion", "eStartIp"};
            exclusionStartIpAddressKvpField[iIdx] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), startIpPath, searchIndex, true);
            String endIpPath[] = {"dhcpserver", "exclusion", "eEndIp"};
            exclusionEndIpAddressKvpField[iIdx]   = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), endIpPath, searchIndex, true);
        }
	}
	
	

	/** Updates the reservation and exclusion entry counts from the target's
	 * device registry, falling back to the defaults when none are reported.
	 */
	protected void refreshViewRegistry() {
		// With a target the count comes from its device registry; without one it is 0, which the
		// next check turns into the default.
		maxReservationEntries = 
		        (getTarget() != null) ? 
		                getTarget().getDeviceRegistry().getDHCPServerReservationCount() : 0;
		// Example: a registry count of 8 gives eight rows, while 0 or a negative count gives 16.
		if( maxReservationEntries <= 0 )
		    maxReservationEntries = MAX_RESERVATION_ENTRIES;
		
        // Same rule for exclusions, where the default is 4.
        maxExclusionEntries =
                (getTarget() != null) ?
                        getTarget().getDeviceRegistry().getDHCPServerExclusionCount() : 0;
        if( maxExclusionEntries <= 0 )
            maxExclusionEntries = MAX_EXCLUSION_ENTRIES;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
	 */
	protected void refreshViewControls() {
		// Each control is updated only when its handle exists; controls for missing fields keep
		// their previous content.
		if( serverEnabledKvpField != null )
			serverEnabled_UIC.setSelected(	    
			        RciProtocol.parseOnOff(serverEnabledKvpField.getStringValue()));
		
		if( startingIpAddressKvpField != null ) 
			startingAddress_UIC.setText(startingIpAddressKvpField.getStringValue()); 
		
		if( endingIpAddressKvpField != null )
			endingAddress_UIC.setText(endingIpAddressKvpField.getStringValue()); 
		
		if( leaseDurationKvpField != null ) {
		    // Example: 93784 seconds gives 1 day, leaving 7384; that gives 2 hours, leaving 184;
		    // that gives 3 minutes. The 4 leftover seconds are not shown, so a later write-back
		    // stores 93780. parseLong throws on non-numeric text.
		    long seconds = Long.parseLong(leaseDurationKvpField.getStringValue());
		    leaseDurationDays_UIC.setText(new Long(seconds/86400L).toString());
		    seconds = seconds % 86400L;
		    leaseDurationHrs_UIC.setText(new Long(seconds/3600).toString());
		    seconds = seconds % 3600L;
		    leaseDurationMins_UIC.setText(new Long(seconds/60).toString());
		}
		
		if( offerDelayKvpField != null ) {
		    int delay = Integer.parseInt(offerDelayKvpField.getStringValue());
		    // For a delay of zero or less the checkbox is cleared and 500 is placed in the text as
		    // a starting value; the field itself keeps its stored value.
		    if( delay <= 0 ) {
		        offerDelayEnabled_UIC.setSelected(false);
		        offerDelay_UIC.setText("500");
		    }
		    else {
		        offerDelayEnabled_UIC.setSelected(true);
		        // A positive delay ticks the checkbox and shows the stored number.
		        offerDelay_UIC.setText(new Integer(delay).toString());
		    }
		}
		
		// Every row is handled up to the current count; rows whose handles are null keep their
		// default control state.
		for( int iCtr = 0; iCtr < maxReservationEntries; iCtr++ ) {
		    if( reservationEnabledKvpField[iCtr] != null ) {
				reservationEnabled_UIC[iCtr].setSelected(
					RciProtocol.parseOnOff(reservationEnabledKvpField[iCtr].getStringValue()));
		    }
		    if( reservationMacAddressKvpField[iCtr] != null ) {
		    	String    text = reservationMacAddressKvpField[iCtr].getStringValue();
		    	// The document is chosen from the stored format: 0x followed by 12 hex digits gets
		    	// a 14-character HexDocument (2 prefix plus 12 digits), six colon-separated hex
		    	// pairs get MacAddressDocument, and anything else gets CommonDocument.
		    	if( text.matches("^0[xX][a-fA-F0-9]{12}$") == true )
		    		reservationMacAddress_UIC[iCtr].setDocument(new HexDocument(14/*maxLength*/));
		    	else if( text.matches("^[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}:[a-fA-F0-9]{2}$") == true )
		    		reservationMacAddress_UIC[iCtr].setDocument(new MacAddressDocument());
		    	else
		    		reservationMacAddress_UIC[iCtr].setDocument(new CommonDocument());
				// Text is set after the document is replaced, because the new document starts
				// empty.
				reservationMacAddress_UIC[iCtr].setText(text);
		    }
            if( reservationIpAddressKvpField[iCtr] != null )
                reservationIpAddress_UIC[iCtr].setText(reservationIpAddressKvpField[iCtr].getStringValue());
            if( reservationLeaseDurationKvpField[iCtr] != null )
                reservationLeaseDuration_UIC[iCtr].setText(reservationLeaseDurationKvpField[iCtr].getStringValue());
		}
        
		for( int iCtr = 0; iCtr < maxExclusionEntries; iCtr++ ) {
		    if( exclusionEnabledKvpField[iCtr] != null ) {
				exclusionEnabled_UIC[iCtr].setSelected(
					RciProtocol.parseOnOff(exclusionEnabledKvpField[iCtr].getStringValue()));
		    }
            if( exclusionStartIpAddressKvpField[iCtr] != null )
                exclusionStartIpAddress_UIC[iCtr].setText(exclusionStartIpAddressKvpField[iCtr].getStringValue()); 
            if( exclusionEndIpAddressKvpField[iCtr] != null )
                exclusionEndIpAddress_UIC[iCtr].setText(exclusionEndIpAddressKvpField[iCtr].getStringValue());
        }
		// Run last, so enablement follows the checkbox values just loaded.
		refreshViewStates();
	}	
	
	/** Enable or disable individual components based on the checkbox
	 *  settings and the presence of their settings fields.   
	 */
	protected void refreshViewStates() {
		// Without the server field every control in the view is disabled and no per-control work
		// is done.
		if( serverEnabledKvpField == null ) {
			// All components in the view should be disabled
			content.setContainerEnabled(false);
			return;
		}
		
		// Enable all components in the view by default..
		content.setContainerEnabled(true);
		
		// Enable only the components whose settings fields are present
		serverEnabled_UIC.setEnabled(serverEnabledKvpField != null);
		// After the blanket enable, each control is disabled on its own when its handle is
		// missing.
		startingAddress_UIC.setEnabled(startingIpAddressKvpField != null);
		endingAddress_UIC.setEnabled(endingIpAddressKvpField != null);
		leaseDurationDays_UIC.setEnabled(leaseDurationKvpField != null);
		leaseDurationHrs_UIC.setEnabled(leaseDurationKvpField != null);
		leaseDurationMins_UIC.setEnabled(leaseDurationKvpField != null);
		offerDelayEnabled_UIC.setEnabled(offerDelayKvpField != null);
		offerDelay_UIC.setEnabled(offerDelayKvpField != null);
		
		for(int cbInx = 0; cbInx < maxReservationEntries; cbInx++ ) {
		    reservationEnabled_UIC[cbInx].setEnabled(reservationEnabledKvpField[cbInx] != null);
		    // A row's value fields are editable only when the row checkbox is both enabled (its
		    // field exists) and ticked.
		    boolean itemEnabled = reservationEnabled_UIC[cbInx].isEnabled() && reservationEnabled_UIC[cbInx].isSelected();
            reservationMacAddress_UIC[cbInx].setEnabled(itemEnabled && reservationMacAddressKvpField[cbInx] != null);
            reservationIpAddress_UIC[cbInx].setEnabled(itemEnabled && reservationIpAddressKvpField[cbInx] != null);
            reservationLeaseDuration_UIC[cbInx].setEnabled(itemEnabled && reservationLeaseDurationKvpField[cbInx] != null);
		}
        
        for( int cbInx = 0; cbInx < maxExclusionEntries; cbInx++ ) {
            exclusionEnabled_UIC[cbInx].setEnabled(exclusionEnabledKvpField[cbInx] != null);
            // Same rule for exclusion rows.
            boolean itemEnabled = exclusionEnabled_UIC[cbInx].isEnabled() && exclusionEnabled_UIC[cbInx].isSelected();
            exclusionStartIpAddress_UIC[cbInx].setEnabled(itemEnabled && exclusionStartIpAddressKvpField[cbInx] != null);
            exclusionEndIpAddress_UIC[cbInx].setEnabled(itemEnabled && exclusionEndIpAddressKvpField[cbInx] != null);
        }
        
        // Turn off the offer delay wait field unless its checkbox is enabled and set
		if(!offerDelayEnabled_UIC.isEnabled() || !offerDelayEnabled_UIC.isSelected() ) {
		    // This container disable comes after the individual enables, so it overrides them for
		    // the delay text.
		    offerDelayWaitContent.setContainerEnabled(false);
		}
		
        // Turn off the server settings unless the "enabled" control is enabled and set
        if(!serverEnabled_UIC.isEnabled() || !serverEnabled_UIC.isSelected() ) {
            // Done last, so a cleared or disabled server checkbox overrides every earlier setting,
            // including the table rows and the offer delay.
            serverContent.setContainerEnabled(false);
        }
	}	
	

	
	//--------------------------------------------------------------------------------
	// Private methods
	//--------------------------------------------------------------------------------
	private void setupLayout() {
		// Created once here; refreshViewContent only empties and refills this panel.
		content = new GridContentPanel(getName(), 1);
		
		// Setup a handler to store control changes in the settings fields
		fieldListener = new ControlChangeAdapter() {
			// One listener serves every control and dispatches by comparing source to the stored
			// component references; the arrays are read at event time, so rebuilt rows are matched
			// against the current controls.
			public void changePerformed(Object source, ActionEvent ae, FocusEvent fe) {
			    if( source == serverEnabled_UIC ) {
        			if( serverEnabledKvpField != null )
        				serverEnabledKvpField.setStringValue(RciProtocol.onOffString(serverEnabled_UIC.isSelected()));
        			// Checkbox changes re-run refreshViewStates so dependent controls switch on or
        			// off at once; text edits only update their field.
        			refreshViewStates();
			    }
			    else if( source == startingAddress_UIC ) {
	    			if( startingIpAddressKvpField != null )
	    				startingIpAddressKvpField.setStringValue(startingAddress_UIC.getText());
			    }
			    else if( source == endingAddress_UIC ) {
	    			if( endingIpAddressKvpField != null )
	    				endingIpAddressKvpField.setStringValue(endingAddress_UIC.getText());
			    }
			    else if(    ( source == leaseDurationDays_UIC ) ||
			    		    ( source == leaseDurationHrs_UIC  ) ||
			                ( source == leaseDurationMins_UIC )) {
		            if( leaseDurationKvpField != null ) {
		                // Example: 1 day, 2 hours and 3 minutes give 86400 + 7200 + 180 = 93780
		                // seconds. parseInt throws on empty or non-numeric text, and then
		                // setStringValue is not reached.
		                long leaseDuration = Integer.parseInt(leaseDurationDays_UIC.getText()) * 86400L;
	                    leaseDuration     += Integer.parseInt(leaseDurationHrs_UIC.getText()) * 3600L;
	                    leaseDuration     += Integer.parseInt(leaseDurationMins_UIC.getText()) * 60L;
		                leaseDurationKvpField.setStringValue(new Long(leaseDuration).toString());
		            }
			    }
			    else if( source == offerDelay_UIC ) {
                    // The delay text is stored as typed; validateChanges applies the 1 to 5000
                    // range.
                    if( offerDelayKvpField != null )
                        offerDelayKvpField.setStringValue(offerDelay_UIC.getText());
			    }
	            else if( source == offerDelayEnabled_UIC ) {
	                // A delay of zero turns the offer delay off
	                if( offerDelayKvpField != null )
	                    offerDelayKvpField.setStringValue(offerDelayEnabled_UIC.isSelected() ? offerDelay_UIC.getText() : "0");
	                // Switching off stores "0" while the text is kept, so switching back on writes
	                // the kept number again.
	                refreshViewStates();
	            }
			    else {
		            // Set when a reservation control matches, so the method can return without
		            // scanning the exclusion rows.
		            boolean foundIt = false;
				    for( int cbInx = 0; cbInx < maxReservationEntries; cbInx++ ) {
				        // Rows are compared in turn and the loop breaks at the first match, since
				        // each control belongs to exactly one row and column.
				        if( source == reservationEnabled_UIC[cbInx] ) {
				        	if( reservationEnabledKvpField != null )
                                reservationEnabledKvpField[cbInx].setStringValue(RciProtocol.onOffString(reservationEnabled_UIC[cbInx].isSelected()));                                
				            foundIt = true;
                            refreshViewStates();
                            break;
				        }
                        if( source == reservationMacAddress_UIC[cbInx] ) {
                        	if( reservationMacAddressKvpField[cbInx] != null )
                                reservationMacAddressKvpField[cbInx].setStringValue(reservationMacAddress_UIC[cbInx].getText());               
                            foundIt = true;
                            break;
                        }
                        if( source == reservationIpAddress_UIC[cbInx] ) {
                        	if( reservationIpAddressKvpField[cbInx] != null )
                            	reservationIpAddressKvpField[cbInx].setStringValue(reservationIpAddress_UIC[cbInx].getText());                               
                            foundIt = true;
                            break;
                        }
                        if( source == reservationLeaseDuration_UIC[cbInx] ) {
		                	if( reservationLeaseDurationKvpField[cbInx] != null )
	                        	reservationLeaseDurationKvpField[cbInx].setStringValue(reservationLeaseDuration_UIC[cbInx].getText());                               
                            foundIt = true;
                            break;
                        }
                        
                    }
                    if( foundIt )
                        return;
			        
				    // No flag is needed here because nothing follows this loop; an unmatched
				    // source changes nothing.
				    for( int cbInx = 0; cbInx < maxExclusionEntries; cbInx++ ) {
	                    if( source == exclusionEnabled_UIC[cbInx] ) {
                        	if( exclusionEnabledKvpField != null )
                                exclusionEnabledKvpField[cbInx].setStringValue(RciProtocol.onOffString(exclusionEnabled_UIC[cbInx].isSelected()));
                            refreshViewStates();
                            break;
	                    }
                        if( source == exclusionStartIpAddress_UIC[cbInx] ) {
                        	if( exclusionStartIpAddressKvpField[cbInx] != null )
                                exclusionStartIpAddressKvpField[cbInx].setStringValue(exclusionStartIpAddress_UIC[cbInx].getText());                               
                            break;
                        }
                        if( source == exclusionEndIpAddress_UIC[cbInx] ) {
                        	if( exclusionEndIpAddressKvpField[cbInx] != null )
                                exclusionEndIpAddressKvpField[cbInx].setStringValue(exclusionEndIpAddress_UIC[cbInx].getText());               
                            break;
                        }
				    }
			    }
			}
		};
	}
}
