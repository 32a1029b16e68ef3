/*
 * Builds and drives a Swing panel that edits a device's cellular settings: the carrier, service
 * plan, credentials, authentication method, SIM PIN, and the dial and init strings of the chosen
 * ppp entry, plus an idle timer and two reset counters. refreshViewContent lays out the controls,
 * refreshViewData pulls the mobile and ppp fields from the target's internal setting tree into
 * viewSettingTree, refreshViewControls copies those values into the controls, and
 * refreshViewStates enables, shows and hides controls from the selected carrier's field mask. User
 * edits come back through one shared listener that writes into the same field objects, and a
 * nesting counter makes it ignore programmatic updates. The nested Carrier, ModemPhoneNumbers and
 * ModemInitScripts enums supply per-carrier masks and plan lists, plus dial strings and
 * init-script templates chosen from device-registry flags.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The constructor asks the base class for both settings and state fields, then builds the root
 * panel and listener; the controls themselves are created later by refreshViewContent.
 */
public class MobileBasicView
	extends RciConfigView
{
    /**
     * Each limit is passed to a CommonDocument installed on the matching text field in
     * refreshViewContent.
     */
    private static final int MAX_SIM_PIN_LENGTH = 18;
    private static final int MAX_INIT_SCRIPT_LENGTH = 104;
    private static final int MAX_SERVICE_PLAN_NAME_LENGTH = 52;
    private static final int MAX_USERNAME_LENGTH = 33;
    private static final int MAX_PASSWORD_LENGTH = 16;
    private static final int MAX_DIAL_STRING_LENGTH = 20;
    /**
     * ppp entry index used when mobile_config_index is missing or does not parse as an integer.
     */
    private static final int DEFAULT_CELLULAR_PPP_INDEX = 130;
    /**
     * Shown in the idle-timer field when the stored value is 0, so checking the box offers a
     * non-zero value instead of 0.
     */
    private static final int DEFAULT_INACTIVITY_TIMEOUT = 1440;  // 24 hrs, in minutes...
    /**
     * Reset counts shown when the stored counter is 0, which is how a disabled counter is stored.
     */
    private static final int DEFAULT_RESET_MODULE_COUNT = 3;
    private static final int DEFAULT_RESET_SYSTEM_COUNT = 8;

	/**
	 * Canned plan lists, filled by the static block below and referenced by Carrier constants; two
	 * carriers share the first list.
	 */
	static Object[] cingularBluePlanChoices;
	static Object[] tmobilePlanChoices;
	static Object[] rogersPlanChoices;
	static Object[] petrocomPlanChoices;
	static Object[] cellularOnePlanChoices;
	static Object[] telstraPlanChoices;
	/**
	 * One shared instance placed at the end of several plan lists; code recognises the custom
	 * choice by identity (==), so an equal but separate pair would not count as custom.
	 */
	static UITextValuePair customPlanChoice =
        new UITextValuePair("Custom APN", "");
	
    /**
     * Single-bit flags OR-ed into each Carrier's field mask and set as tags on provider fields; a
     * tagged field is visible only if its bit is in the selected carrier's mask. Example: a mask
     * of 0x01 | 0x02 = 0x03 shows the plan combo and the plan-name field but hides the username
     * field (0x04).
     */
    private static final int MOBILE_FIELD_NONE = 0x00;
    private static final int MOBILE_FIELD_SERVICE_PLAN = 0x01;
    private static final int MOBILE_FIELD_PLAN_NAME = 0x02;
    private static final int MOBILE_FIELD_USERNAME = 0x04;
    private static final int MOBILE_FIELD_PASSWORD = 0x08;
    private static final int MOBILE_FIELD_AUTHENTICATION = 0x10;
    private static final int MOBILE_FIELD_INIT_STRING = 0x20;
    private static final int MOBILE_FIELD_DIAL_STRING = 0x40;
    private static final int MOBILE_FIELD_SIM_PIN = 0x80;
    
    /**
     * Values stored in auth_method_local; they equal the values in authenticationChoices, which
     * lets refreshViewControls find the stored method in the combo.
     */
    private static final String AUTH_NONE = "none";
    private static final String AUTH_PAP = "PAP";
    private static final String AUTH_CHAP = "CHAP";
    private static final String AUTH_PAPCHAP = "PAPCHAP";
    
    /**
     * Nesting depth of programmatic updates; the listener returns at once while it is above zero.
     * A counter rather than a flag lets nested brackets work without an inner release re-enabling
     * events early.
     */
    private int ignoreChanges = 0;

	/**
	 * One listener shared by every control; it tells them apart by comparing the event source with
	 * each control field.
	 */
	private ControlChangeAdapter fieldListener;

	/**
	 * content is the root panel; the other panels are recreated on each refreshViewContent, and
	 * the three single-field panels let a whole value row be disabled when its checkbox is
	 * cleared.
	 */
	private GridContentPanel content;
	private GridContentPanel providerContent;
	private GridContentPanel connectionContent;
	private GridContentPanel rxInactivityContent;
	private GridContentPanel mobileResetSystemContent;
	private GridContentPanel mobileResetModuleContent;

	/**
	 * Each reference stays null when the device has no such setting, and refreshViewStates
	 * disables the matching control on null.
	 */
	private KvpNode mobileSettingTree;
	private KvpField mobileProviderKvpField;
    private KvpNode mobileSimPinKvpField;
    private KvpNode mobileResetSystemKvpField;
    private KvpNode mobileResetModuleKvpField;
	private KvpNode pppSettingTree;
	private KvpField pppEnabledKvpField;
	private KvpField initStringKvpField;
	private KvpField dialStringKvpField;
	private KvpField defaultGatewayKvpField;
	private KvpField authenticationKvpField;
	private KvpField papIdKvpField;
	private KvpField papPasswordKvpField;
	private KvpField chapIdKvpField;
	private KvpField chapKeyKvpField;
    private KvpField rxInactivityKvpField;
    
    private JComboBox providerCarriers_UIC;
    private JComboBox providerPlan_UIC;
    private JTextField providerPlanName_UIC;
    private JComboBox providerAuthentication_UIC;
    private JTextField providerUsername_UIC;
    private JPasswordField providerPassword_UIC;
    private JPasswordField simPin_UIC;
    private JTextField initString_UIC;
    private JTextField dialString_UIC;
    private JCheckBox rxInactivityEnabled_UIC;
    private JTextField rxInactivity_UIC;
    private JCheckBox mobileResetSystemEnabled_UIC;
    private JTextField mobileResetSystem_UIC;
    private JCheckBox mobileResetModuleEnabled_UIC;
    private JTextField mobileResetModule_UIC;
    
    /**
     * Display text and value pairs for the authentication combo; built in setupLayout because
     * refreshViewContent hands this array to the combo.
     */
    private UITextValuePair[] authenticationChoices;

    static {
        // Runs during class initialisation after customPlanChoice is assigned, so lists can end
        // with that shared instance; the second list has no custom entry, so selectServicePlan
        // falls back to its first entry for names not in it.
        cingularBluePlanChoices = new Object[] {
            new UITextValuePair("Proxy APN", "proxy"),
            new UITextValuePair("Public APN", "public"),
            new UITextValuePair("Internet APN", "internet"),
            customPlanChoice };
        tmobilePlanChoices = new Object[] {
            new UITextValuePair("internet2.voicestream.com", "internet2.voicestream.com"),
            new UITextValuePair("internet3.voicestream.com", "internet3.voicestream.com"),
            new UITextValuePair("wap.voicestream.com", "wap.voicestream.com") };
        rogersPlanChoices = new Object[] {
            new UITextValuePair("internet.com", "internet.com"),
            new UITextValuePair("vpn.com", "vpn.com"),
            customPlanChoice };
        petrocomPlanChoices = new Object[] {
            new UITextValuePair("isp.petrocom", "isp.petrocom"),
            new UITextValuePair("ispstat.petrocom", "ispstat.petrocom"),
            new UITextValuePair("isppriv.petrocom", "isppriv.petrocom"),
            customPlanChoice };
        cellularOnePlanChoices = new Object[] {
            new UITextValuePair("Cellular One APN", "cellular1"),
            new UITextValuePair("Public Static APN", "staticip"),
            customPlanChoice };
        telstraPlanChoices = new Object[] {
            new UITextValuePair("Internet APN", "Internet APN"),
            new UITextValuePair("Corp APN", "Corp APN"),
            customPlanChoice };
    }


	/**
	 * Throws whatever the base constructor or setupLayout throws.
	 */
	public MobileBasicView()
		throws Exception
	{
		super(true);

		setIncludeSettingsFields(true);
        setIncludeStateFields(true);
		
		// setupLayout must run before any refreshViewContent, which uses content, fieldListener
		// and authenticationChoices.
		setupLayout();
	}

	/**
	 * Also the name given to the root panel in setupLayout.
	 */
	public String getName() {
		return "MobileBasicView";
	}

	public Component getViewContent() {
		return content;
	}

	/**
	 * Read by the nested enums so a Custom carrier keeps its stored script and dial string.
	 */
	public KvpField getInitStringKvpField() {
	    return initStringKvpField;
	}
	
    public KvpField getDialStringKvpField() {
        return dialStringKvpField;
    }
	
	/**
	 * Appends one ValidationError per failed rule to errors_OUT and never throws; any exception is
	 * printed and the checks after it are skipped.
	 */
	public void validateChanges(Collection<ValidationError> errors_OUT) {
	    try {
            Carrier carrier = (Carrier)providerCarriers_UIC.getSelectedItem();
            
	        // A plan name is required only when the carrier's mask has the plan-name bit and the
	        // name is typed rather than picked. That means the carrier has no canned list (e.g.
	        // European with an empty field gives MobileServicePlanValidationError) or the custom
	        // entry is selected.
	        if((carrier.getFieldMask() & MOBILE_FIELD_PLAN_NAME) != 0) {
	            // If we have no canned plan choices...
	            if(carrier.getPlanChoices() == null) {
	                // Check the validity of our plan name field
	                String planName = providerPlanName_UIC.getText();
	                if(planName.length() == 0) 
	                    errors_OUT.add(new ValidationError("MobileServicePlanValidationError"));
	            } else {
	                // Check for custom plan selection
	                UITextValuePair uitvp = (UITextValuePair)providerPlan_UIC.getSelectedItem();
	                if(uitvp == customPlanChoice) {
    	                // Check the validity of our plan name field
                        String planName = providerPlanName_UIC.getText();
                        if(planName.length() == 0) 
                            errors_OUT.add(new ValidationError("MobileServicePlanValidationError"));
	                }
	            }
	        }
	        
	        // Range checks apply only while the matching checkbox is selected, because a cleared
	        // box is stored as 0 by the listener; the idle-timer bounds passed here are 1 and
	        // 86400 (24 * 3600).
	        if(!rxInactivityEnabled_UIC.isSelected() || ((ValidationHelper.isValidRange(rxInactivity_UIC.getText(), 1L, 24L * 3600))==true)){
	        	//do nothing
	        	}
	        else{
	        	
	        	errors_OUT.add(new ValidationError("MobileRxInactivityValidationError"));				//set error for rx timer
	        }
	        
	        // Both reset counters use bounds 1 and 255, the same upper limit given to their
	        // IntegerDocument fields.
	        if(!mobileResetModuleEnabled_UIC.isSelected() || ((ValidationHelper.isValidRange(mobileResetModule_UIC.getText(), 1L, 255L))==true))
	        {
	        	//do nothing
	        }
	        else{
	        	errors_OUT.add(new ValidationError("MobileResetModuleValidationError"));	//set error for reset module slot
	        }
	        
	        if(!mobileResetSystemEnabled_UIC.isSelected() || ((ValidationHelper.isValidRange(mobileResetSystem_UIC.getText(), 1L, 255L))==true))	
	        {
	        	//do nothing
	        }
	        else{
	        	errors_OUT.add(new ValidationError("MobileResetSystemValidationError"));	//set error for reset system slot
	        }
	        	
        } catch (Exception e) {
        	
            System.out.println("Caught Exception in MobileView::validationChanges()");
            e.printStackTrace();
        }
	}

	/**
	 * Rebuilds every control from scratch, so the control fields point at new components after
	 * each call and refreshViewControls must run afterwards to fill them; with no target the panel
	 * is left empty.
	 */
	protected void refreshViewContent() {
		content.removeAll();
		
		if (getTarget() == null) {
			return;
		}

		//
		// Info header
		//

		content.addTextLine("MobileInformation");
		content.addBlankLine();

		//
		// Provider settings
		//

		content.addTextLine("MobileProviderSettings");

		// Provider fields carry MobileCarrierField tags; each tag value is set after one field is
		// added and before the next, and refreshCarrierView later reads this key from child
		// components to decide visibility.
		providerContent = new GridContentPanel(1);

		// Choices come from Carrier.getCarrierList, so only carriers enabled in the device
		// registry, plus Varies when several targets are selected, are offered.
		providerCarriers_UIC = providerContent.addJComboBox(
			"MobileProviderName",
			"MobileProviderNameDesc",
			Carrier.getCarrierList(this).toArray(),
			fieldListener,
			0,
			true);
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_SERVICE_PLAN));

		// Starts with the first canned list; updateServicePlanChoices swaps in the chosen
		// carrier's list during refreshViewControls.
		providerPlan_UIC = providerContent.addJComboBox(
            "MobileProviderPlan",
            "MobileProviderPlanDesc",
            cingularBluePlanChoices,
            fieldListener,
            0,
            true);
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_PLAN_NAME));

        providerPlanName_UIC = providerContent.addJTextField(
            "MobileProviderPlanName",
            "MobileProviderPlanDesc",
            150,
            fieldListener,
            0,
            true);
        providerPlanName_UIC.setDocument(new CommonDocument(MAX_SERVICE_PLAN_NAME_LENGTH));
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_USERNAME));
		
        providerUsername_UIC = providerContent.addJTextField(
            "MobileProviderUsername",
            "MobileProviderUsernameDesc", 
            150, 
            fieldListener,
            0,
            true);
        providerUsername_UIC.setDocument(new CommonDocument(MAX_USERNAME_LENGTH));
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_PASSWORD));

        providerPassword_UIC = providerContent.addJPasswordField(
            "MobileProviderPassword",
            "MobileProviderPasswordDesc", 
            150,
            fieldListener,
            0,
            true);
        providerPassword_UIC.setDocument(new CommonDocument(MAX_PASSWORD_LENGTH));
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_AUTHENTICATION));

        providerAuthentication_UIC = providerContent.addJComboBox(
            "MobileProviderAuthentication",
            "MobileProviderAuthenticationDesc",
            authenticationChoices,
            fieldListener,
            0,
            true);
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_SIM_PIN));
        
        // refreshViewStates hides this row entirely when the device registry reports no GSM
        // support, whatever the carrier mask says.
        simPin_UIC = providerContent.addJPasswordField(
            "MobileProviderSimPin",
            "MobileProviderSimPinDesc",
            100, 
            fieldListener,
            0,
            true);
        simPin_UIC.setDocument(new CommonDocument(MAX_SIM_PIN_LENGTH));
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_DIAL_STRING));
		
        // Dial String
        
        dialString_UIC = providerContent.addJTextField(
            "MobileProviderDialString",
            "MobileProviderDialStringDesc", 
            150,
            fieldListener,
            0,
            true);
        dialString_UIC.setDocument(new CommonDocument(MAX_DIAL_STRING_LENGTH));
        providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_INIT_STRING));
        
        initString_UIC = providerContent.addJTextField(
            "MobileProviderInitString",
            "MobileProviderInitStringDesc", 
            400,
            fieldListener,
            0,
            true);
        initString_UIC.setDocument(new CommonDocument(MAX_INIT_SCRIPT_LENGTH));
        // Cleared to null after the last provider field; null is the value refreshCarrierView
        // treats as untagged.
        providerContent.setClientProperty("MobileCarrierField", null);

		// Add provider settings panel to content
		content.addSubPanel(providerContent);
		
		content.addBlankLine();

		//
		// Connection settings
		//
		
		content.addTextLine("MobileConnectionSettings");

		// Connection rows use no carrier tags; their state depends only on field presence and
		// checkbox selection.
		connectionContent = new GridContentPanel(1);

		// Rx inactivity
        rxInactivityEnabled_UIC = 
             connectionContent.addJCheckBox("MobileRxInactivityEnabled", fieldListener);
        
        // Each numeric field sits in its own sub-panel so refreshViewStates can disable the whole
        // row with setContainerEnabled when its checkbox is cleared.
        rxInactivityContent = new GridContentPanel(1);
        rxInactivity_UIC = rxInactivityContent.addJTextField(
            "MobileRxInactivity",
            "MobileRxInactivityDesc",
            75,
            fieldListener,
            0,
            true);
        rxInactivity_UIC.setDocument(new IntegerDocument(65535));
		connectionContent.addSubPanel(rxInactivityContent);
        
        // Reset module
        mobileResetModuleEnabled_UIC = 
            connectionContent.addJCheckBox("MobileResetModuleEnabled", fieldListener);
        
        mobileResetModuleContent = new GridContentPanel(1);
        mobileResetModule_UIC = mobileResetModuleContent.addJTextField(
            "MobileResetModule",
            "MobileResetModuleDesc",
            75,
            fieldListener,
            0,
            true);
        mobileResetModule_UIC.setDocument(new IntegerDocument(255));
        connectionContent.addSubPanel(mobileResetModuleContent);
        
        //Reset system
        mobileResetSystemEnabled_UIC = 
            connectionContent.addJCheckBox("MobileResetSystemEnabled", fieldListener);
        
        mobileResetSystemContent = new GridContentPanel(1);
        mobileResetSystem_UIC = mobileResetSystemContent.addJTextField(
            "MobileResetSystem",
            "MobileResetSystemDesc",
            75,
            fieldListener,
            0,
            true);
        mobileResetSystem_UIC.setDocument(new IntegerDocument(255));
        connectionContent.addSubPanel(mobileResetSystemContent);
        
        content.addSubPanel(connectionContent);
        
        // Fill empty space at the bottom vertically
		content.addVGlue();
	}

	/**
	 * Must run before refreshViewControls and refreshViewStates. It clears viewSettingTree and
	 * repopulates every field reference from the target's internal tree, leaving a reference null
	 * when the device lacks that setting.
	 */
	protected void refreshViewData() throws DeviceCommandException {
		viewSettingTree.clear();

		// Grab mobile settings
		mobileSettingTree = getTarget().getInternalSettingTree().getChild("mobile", 1);
		mobileProviderKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(), "mobile", 1, "mobile_provider", 1);
		mobileResetSystemKvpField = viewSettingTree.mergeFrom(
                getTarget().getInternalSettingTree(), "mobile", 1, "mobile_failed_orig_to_reset_system", 1);
		mobileResetModuleKvpField = viewSettingTree.mergeFrom(
                getTarget().getInternalSettingTree(), "mobile", 1, "mobile_failed_orig_to_reset_module", 1);
        mobileSimPinKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(), "mobile", 1, "mobile_pin", 1);
		// When the device has a mobile section but no mobile_pin, an empty node is added to the
		// internal mobile tree so the SIM PIN control has a field to edit; resetChanged keeps the
		// new node from counting as a user change.
		if ((mobileSettingTree != null) && (mobileSimPinKvpField == null)) {
			mobileSimPinKvpField = new KvpNode("mobile_pin");
			mobileSimPinKvpField.resetChanged();
			mobileSettingTree.addChild(mobileSimPinKvpField);
		}
		
		// Grab the ppp setting on which our connection is based
		int pppIndex = DEFAULT_CELLULAR_PPP_INDEX;
		KvpField kvp = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"mobile", 1,
			"mobile_config_index",
			1);
		if(kvp != null) {
			try {
				pppIndex = Integer.parseInt(kvp.getStringValue());
			} catch(Exception e) {
				System.out.println("Exception parsing mobile.mobile_config_index (" + kvp.getStringValue() + "), defaulting to index "+pppIndex);
			}
		}
		
		// Grab and keep a direct reference to the referenced ppp setting (this is NOT copied to the viewSettingTree)
		// This is so that later, when we check to see if the user has changed anything (hasChanges), we have a reference to the
		// actual settings with which to compare.
		pppSettingTree = getTarget().getInternalSettingTree().getChild("ppp", pppIndex);
		
		// Grab ppp interesting fields and place them in the viewSettingTree to mark them as changed after doing setSettings() later
		initStringKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"init_script",
			1);
		// enabled and default_gateway have no controls; getChanges forces them when the view has
		// changes.
		pppEnabledKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"enabled",
			1);
		// n1 holds the dial string edited through dialString_UIC and rewritten whenever a
		// non-Varies carrier is chosen.
		dialStringKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"n1",
			1);
		defaultGatewayKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"default_gateway",
			1);
		// auth_method_local is set from the authentication combo or, on carrier change, from the
		// carrier's fixed value through mapAuth.
		authenticationKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"auth_method_local",
			1);
		// The listener writes the same username to pap_id and chap_id and the same password to
		// pap_password and chap_key, but only the PAP fields are read back into the controls.
		papIdKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"pap_id",
			1);
		papPasswordKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"pap_password",
			1);
		chapIdKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"chap_id",
			1);
		chapKeyKvpField = viewSettingTree.mergeFrom(
			getTarget().getInternalSettingTree(),
			"ppp", pppIndex,
			"chap_key",
			1);
        // idle_timer_rx holds 0 when the timer is off.
        rxInactivityKvpField = viewSettingTree.mergeFrom(
            getTarget().getInternalSettingTree(),
            "ppp", pppIndex,
            "idle_timer_rx",
            1);
	}

	/**
	 * Copies field values into the controls with listener events suppressed, then recomputes
	 * states. The carrier is selected first because the init-string block reads the selected
	 * carrier to build its plan list.
	 */
	protected void refreshViewControls() {

		setIgnoreChanges(true);
		/// Provider settings
		
		if(mobileProviderKvpField != null) {
		    String mobileProvider = mobileProviderKvpField.getStringValue();
		    // The stored provider is matched against each carrier's name, not its display text; if
		    // nothing matches, the combo keeps its current selection.
		    for(Iterator iter = Carrier.getCarrierList(this).iterator(); iter.hasNext();) {
		        Carrier carrier = (Carrier)iter.next();
		        if(carrier.getName().equals(mobileProvider)) {
		            providerCarriers_UIC.setSelectedItem(carrier);
		            break;
		        }
		    }
		}
		// The plan name is parsed from the stored script, then picks the matching canned plan or
		// the custom entry and is copied into the plan-name field as well.
		if(initStringKvpField != null) {
		    // Set UI components to match the chosen carrier
		    initString_UIC.setText(formatInitScript(initStringKvpField.getStringValue(), true));
		    Carrier carrier = (Carrier)providerCarriers_UIC.getSelectedItem();
		    String servicePlanName = parseServicePlanName(initStringKvpField.getStringValue());
		    updateServicePlanChoices(carrier);
		    selectServicePlan(carrier, servicePlanName);
		    providerPlanName_UIC.setText(servicePlanName);
		}
		if(dialStringKvpField != null) {
		    dialString_UIC.setText(dialStringKvpField.getStringValue());
		}
		if(papIdKvpField != null) {
		    providerUsername_UIC.setText(papIdKvpField.getStringValue());
		}
		if(papPasswordKvpField != null) {
		    providerPassword_UIC.setText(papPasswordKvpField.getStringValue());
		}
		if(authenticationKvpField != null) {
		    String auth = authenticationKvpField.getStringValue();
		    // An unknown stored value leaves the combo's selection unchanged.
		    for(int i = 0; i < authenticationChoices.length; i++) {
		        if(authenticationChoices[i].getValue().equals(auth))
		            providerAuthentication_UIC.setSelectedItem(authenticationChoices[i]);
		    }
		}
		if(mobileSimPinKvpField != null) {
		    simPin_UIC.setText(mobileSimPinKvpField.getStringValue());
		}
		
		//Rx Inactivity timer.
		if(rxInactivityKvpField != null) {
		    // With several targets an empty value leaves the box unchecked and the field blank.
		    // Otherwise the value is parsed as an integer: "0" unchecks the box and shows 1440,
		    // while "30" checks it and shows 30.
		    int rxInactivityValue = 0;
            if(isMultipleTarget() && rxInactivityKvpField.getStringValue().length() == 0) {
                rxInactivityEnabled_UIC.setSelected(false);
                rxInactivity_UIC.setText("");
		    } else {
		        rxInactivityValue = Integer.parseInt(rxInactivityKvpField.getStringValue());
		        rxInactivityEnabled_UIC.setSelected(rxInactivityValue != 0);
		        rxInactivity_UIC.setText(rxInactivityValue == 0 ? 
                    String.valueOf(DEFAULT_INACTIVITY_TIMEOUT) : String.valueOf(rxInactivityValue));
		    }
        }
        
          //Reset module to Failed Origination Settings
        if(mobileResetModuleKvpField != null) {
            // Same rules as the idle timer; a stored 0 shows the default count 3.
            int resetModuleValue = 0;
            if(isMultipleTarget() && mobileResetModuleKvpField.getStringValue().length() == 0) {
                mobileResetModuleEnabled_UIC.setSelected(false);
                mobileResetModule_UIC.setText("");
            } else {
                resetModuleValue = Integer.parseInt(mobileResetModuleKvpField.getStringValue());
                mobileResetModuleEnabled_UIC.setSelected(resetModuleValue != 0);
                mobileResetModule_UIC.setText(resetModuleValue == 0 ? 
                    String.valueOf(DEFAULT_RESET_MODULE_COUNT) : String.valueOf(resetModuleValue));
            }
        }
        
        //Reset system
        if(mobileResetSystemKvpField != null) {
            // Same rules again; a stored 0 shows the default count 8.
            int resetSystemValue = 0;
            if(isMultipleTarget() && mobileResetSystemKvpField.getStringValue().length() == 0) {
                mobileResetSystemEnabled_UIC.setSelected(false);
                mobileResetSystem_UIC.setText("");
            } else {
                resetSystemValue = Integer.parseInt(mobileResetSystemKvpField.getStringValue());
                mobileResetSystemEnabled_UIC.setSelected(resetSystemValue != 0);
                mobileResetSystem_UIC.setText(resetSystemValue == 0 ? 
                    String.valueOf(DEFAULT_RESET_SYSTEM_COUNT) : String.valueOf(resetSystemValue));
            }
        }
        
		// Balances the setIgnoreChanges(true) at the top, returning the counter to its earlier
		// depth before states are recomputed.
		setIgnoreChanges(false);

		// Now refresh the view based on the state we just set
		refreshViewStates();
	}

	/**
	 * Recomputes enablement and visibility from the field references and current selections; the
	 * listener also calls it after carrier, plan and checkbox changes. Later steps override
	 * earlier ones, so their order matters.
	 */
	protected void refreshViewStates() {

		// If we were unable to locate the ppp settings tree for this connection, then don't enable the view.
		if (pppSettingTree == null) {
			// Without the referenced ppp entry every control is disabled and nothing else is
			// updated.
			content.setContainerEnabled(false);
			return;
		}
		// Re-enabling the container first lets the per-field calls below start from an enabled
		// state.
		content.setContainerEnabled(true);

		//
		// Provider information
		//
		
		// Set enabled states of provider controls
		if(getTarget().getDeviceRegistry().isMobileATTWSEnabled()) {
		    // Allow user to change provider AT&T WS supported devices
    		providerContent.setFieldEnabled(providerCarriers_UIC, true);
		} else {
		    // Block user from changing provider on other devices if service plan was ever previously set
		    providerContent.setFieldEnabled(providerCarriers_UIC, (mobileProviderKvpField != null));
		}
		// Visibility from the carrier mask is applied before the enable calls below, which change
		// only enablement, so a hidden field stays hidden.
		refreshCarrierView(providerContent);
        // Each control is enabled only when its backing field exists on the device.
        providerContent.setFieldEnabled(providerPlan_UIC, (initStringKvpField != null));
        providerContent.setFieldEnabled(providerPlanName_UIC, (initStringKvpField != null));
		providerContent.setFieldEnabled(providerUsername_UIC, (papIdKvpField != null));
		providerContent.setFieldEnabled(providerPassword_UIC, (papPasswordKvpField != null));
        providerContent.setFieldEnabled(providerAuthentication_UIC, (authenticationKvpField != null));
		providerContent.setFieldEnabled(simPin_UIC, (mobileSimPinKvpField != null));
        providerContent.setFieldEnabled(initString_UIC, (initStringKvpField != null));
        providerContent.setFieldEnabled(dialString_UIC, (dialStringKvpField != null));

		
		// Show and hide various elements depending on the state of the UI
        Carrier carrier = (Carrier)providerCarriers_UIC.getSelectedItem();
        // Example: for a carrier with canned plans and the plan-name bit, a canned plan disables
        // the plan-name field and the custom entry enables it; carriers without a list keep the
        // plain presence-based state.
        if(carrier.getPlanChoices() != null) {
            UITextValuePair uitvp = (UITextValuePair)providerPlan_UIC.getSelectedItem();
            // The plan name text field is to be enabled only if the user selects the "Custom APN" option and is NOT visible
            // for any other selection. We will disable the view only if the chosen carrier supports plan names
            if((carrier.getFieldMask() & MOBILE_FIELD_PLAN_NAME) != 0) {
                // If the provider we selected had a list of canned plance choices, and we just selected "Custom Plan"
                if(uitvp == customPlanChoice) {
                    // Overrides the presence-based enable set a few lines above.
                    providerContent.setFieldEnabled(providerPlanName_UIC, true);
                } else {
                    // User selected a built-in network; no need to *see* the text field!
                    providerContent.setFieldEnabled(providerPlanName_UIC, false);
                }
            }
        }

		// If we don't support GSM, hide the "SimPin" field.
		if(!getTarget().getDeviceRegistry().isMobileGsmEnabled())
			providerContent.setFieldVisible(simPin_UIC, false);
		
		//
        // Network Connection settings
        //
		
        // Enable the Rx inactivity controls when the setting exists; disable the value when unchecked.
        connectionContent.setFieldEnabled(rxInactivityEnabled_UIC, (rxInactivityKvpField != null));
        // A cleared checkbox then disables the whole value row, overriding this field-level
        // enable.
        rxInactivityContent.setFieldEnabled(rxInactivity_UIC, (rxInactivityKvpField != null));
        if (!rxInactivityEnabled_UIC.isSelected())
            rxInactivityContent.setContainerEnabled(false);
        
        // Same for the reset module and reset system controls.
        connectionContent.setFieldEnabled(mobileResetModuleEnabled_UIC, (mobileResetModuleKvpField != null));
        // Reset counters follow the same pattern: presence enables the controls, a cleared box
        // disables the row.
        mobileResetModuleContent.setFieldEnabled(mobileResetModule_UIC, (mobileResetModuleKvpField != null));
        connectionContent.setFieldEnabled(mobileResetSystemEnabled_UIC, (mobileResetSystemKvpField != null));
        mobileResetSystemContent.setFieldEnabled(mobileResetSystem_UIC, (mobileResetSystemKvpField != null));
         if (!mobileResetModuleEnabled_UIC.isSelected())
            mobileResetModuleContent.setContainerEnabled(false);
        if (!mobileResetSystemEnabled_UIC.isSelected())
        	mobileResetSystemContent.setContainerEnabled(false);
        
	}
	
	/**
	 * Walks the component tree depth first and shows a tagged JComponent only when its tag shares
	 * a bit with the selected carrier's mask. Example: Custom's mask is 0xFC, so the SIM PIN tag
	 * 0x80 stays visible and the plan tag 0x01 is hidden. Untagged JComponents are skipped with
	 * their children; plain AWT containers are descended into.
	 */
	public void refreshCarrierView(Container container) {
        int carrierFieldMask = ((Carrier)providerCarriers_UIC.getSelectedItem()).getFieldMask();
        Component[] children = container.getComponents();
	    
	    for(int i = 0; i < children.length; i++) {
	        // Show and hide various elements depending on the state of the UI
            if ((children[i] instanceof JComponent)) {
                Integer carrierField = (Integer)((JComponent) children[i]).getClientProperty("MobileCarrierField");
                if(carrierField == null)
                    continue;
                boolean ena = (carrierField.intValue() & carrierFieldMask) != 0;
                children[i].setVisible(ena);
            }
            if (children[i] instanceof Container)
                refreshCarrierView((Container)children[i]);
	    }
	}
	
	/**
	 * Only when hasChanges is true are the two hidden ppp fields set, before super.getChanges
	 * writes the view's fields to settings_OUT and state_OUT.
	 */
	public void getChanges(KvpNode settings_OUT, KvpNode state_OUT) {

		// Ensure that the ppp interface is turned on and routes are being set appropriately.
		// Unfortunately, this must be done here since we can't assume the ui will rerender after the user
		// makes changes to the interface!
		if (hasChanges()) {
			pppEnabledKvpField.setStringValue("enabled");
			defaultGatewayKvpField.setStringValue("yes");
		}

		// Finally, write out our changes to the settings and state documents
		super.getChanges(settings_OUT, state_OUT);
	}
	
	/**
	 * Calls must be paired: each true raises the depth and each false lowers it, never below zero.
	 * Example: refreshViewControls goes to 1, updateServicePlanChoices to 2 and back to 1, and
	 * events stay ignored until the outer release reaches 0.
	 */
	public void setIgnoreChanges(boolean ignoreChanges) {
	    if(ignoreChanges) {
	        this.ignoreChanges++;
	    } else {
	        if(this.ignoreChanges > 0) 
	            --this.ignoreChanges;
	    }
	}
	
	/**
	 * Consulted by the listener before any event is handled.
	 */
	public boolean isIgnoreChanges() {
	    return ignoreChanges > 0;
	}
	
	/**
	 * Writes the carrier's fixed authentication value to auth_method_local, e.g. "PAPCHAP" for a
	 * carrier built with AUTH_PAPCHAP; null and Varies leave the current value.
	 */
	private void mapAuth(Carrier carrier) {
        if(carrier == null || carrier == Carrier.Varies)
            return;
        String auth = carrier.getAuthValue();
        authenticationKvpField.setStringValue(auth);
	}
	
    /**
     * Converts between the stored script, where a double quote is written as a backslash followed
     * by 042, and the text shown to the user. decode true turns each such sequence into a quote,
     * and false turns each quote back, so a"b becomes a\042b.
     */
    public String formatInitScript(String script, boolean decode) {
        String matchedValue = script;
        
        if(decode) {
            matchedValue = matchedValue.replaceAll("\\\\042", "\"");
        } else {
            matchedValue = matchedValue.replaceAll("\"", "\\\\042");
        }
        
        return matchedValue;
    }
    
    /**
     * Returns the text between the first marker backslash-042 IP backslash-042, backslash-042 (15
     * characters) and the next backslash-042 in the current init_script value. Example:
     * ...\042IP\042,\042internet\042 OK gives internet; a missing marker gives "".
     */
    public String parseServicePlanName(String initString) {
        String servicePlanName = "";
        
        int nameStart = -1;
        int nameEnd = -1;
        String nameStartPattern = "\\042IP\\042,\\042";
        String nameEndPattern = "\\042";
        String initString1 = initStringKvpField.getStringValue();
        nameStart = initString1.indexOf(nameStartPattern);
        if(nameStart >= 0 ) {
            nameStart += nameStartPattern.length();
            nameEnd = initString1.indexOf(nameEndPattern, nameStart);
            // nameEnd > nameStart excludes both an empty name and a missing terminator (-1).
            if(nameEnd > nameStart) {
                servicePlanName = initString1.substring(nameStart, nameEnd);
            }
        }
        
        return servicePlanName;
    }
    
    /**
     * Replaces the plan combo's items with the carrier's canned list while events are suppressed,
     * so the listener ignores any events raised as items change; carriers without a list leave the
     * old items in place.
     */
    public void updateServicePlanChoices(Carrier carrier) {
        Object[] planChoices = carrier.getPlanChoices();
        if(planChoices != null) {
            setIgnoreChanges(true);
            providerPlan_UIC.removeAllItems();
            for(int i = 0; i < planChoices.length; i++) {
                UITextValuePair planChoice = (UITextValuePair)planChoices[i];
                providerPlan_UIC.addItem(planChoice);
            }
            setIgnoreChanges(false);
        }
    }
    
    /**
     * Selects the plan whose value equals servicePlanName, otherwise the shared custom entry if
     * the list has one, else the first entry. Example: "" selects the custom entry, and in a list
     * without one falls back to index 0.
     */
    public void selectServicePlan(Carrier carrier, String servicePlanName) {
        Object[] planChoices = carrier.getPlanChoices();
        if(planChoices != null) {
            int customPlanIndex = -1;
            for(int i = 0; i < planChoices.length; i++) {
                UITextValuePair planChoice = (UITextValuePair)planChoices[i];
                if(((String)planChoice.getValue()).equals(servicePlanName)) {
                    providerPlan_UIC.setSelectedItem(planChoice);
                    return;
                }
                if(planChoice == customPlanChoice)
                    customPlanIndex = i;
            }
            // We didn't find the specified service plan name; select the custom item
            if(customPlanIndex >= 0)
                providerPlan_UIC.setSelectedIndex(customPlanIndex);
            else
                providerPlan_UIC.setSelectedIndex(0);
        }
    }

	/*
	 * Layout all of the UI components.
	 */
	private void setupLayout() {
		// Creates the root panel, the authentication choices and the shared listener that
		// refreshViewContent later hands to every control.
		content = new GridContentPanel(getName(), 1);

        authenticationChoices = new UITextValuePair[] {
            new UITextValuePair("Cleartext", "none"),
            new UITextValuePair("PAP/CHAP", "PAPCHAP"),
            new UITextValuePair("CHAP", "CHAP"),
            new UITextValuePair("PAP", "PAP") };
        
		// Ignores events while the suppression counter is above zero; otherwise finds which
		// control fired and copies its value into the backing field. Branches that can change
		// visibility or enablement end with refreshViewStates.
		fieldListener = new ControlChangeAdapter() {
			public void changePerformed(Object source, ActionEvent e, FocusEvent f) {
			    if(isIgnoreChanges())
			        return;
			    
			    // Note: PLEASE MAKE SURE THAT IF YOU MODIFY ONE OF THESE FIELDS, YOU MAKE THE NECESSARY ADDITION TO KEEP
			    //       THE FIELD IN THE SETTING TREE OTHERWISE IT WILL NOT GET SAVED OUT TO THE DEVICE!

			    if(source == providerCarriers_UIC) {
			        Carrier carrier = (Carrier)providerCarriers_UIC.getSelectedItem();
			        
			        // Varies blanks the provider name and resets its changed mark and leaves the
			        // dial string alone; other carriers store their name and replace the dial
			        // string with the one chosen from the registry.
			        if(carrier == Carrier.Varies) {
			            mobileProviderKvpField.setStringValue("");
			            mobileProviderKvpField.resetChanged();
			        } else {
			            if(mobileProviderKvpField != null)
			                mobileProviderKvpField.setStringValue(carrier.getName());
			            // Fix up the dial string when the we change carriers
			            dialStringKvpField.setStringValue(
			            		ModemPhoneNumbers.getDialString(MobileBasicView.this, carrier));
			        }
			        // Map correct the auth setting corresponding to the newly chosen carrier
			        mapAuth(carrier);
			        // The plan name comes from the current init script, so switching carriers
			        // keeps the old plan selected when the new list contains it.
			        String initString = "";
			        if(initStringKvpField != null) {
			            initString = parseServicePlanName(initStringKvpField.getStringValue());
		            }
                    updateServicePlanChoices(carrier);
                    selectServicePlan(carrier, initString);
			        
			        refreshViewStates();
			    } else if(source == providerPlan_UIC) {
			        Carrier carrier = (Carrier)providerCarriers_UIC.getSelectedItem();
                    UITextValuePair planChoice = (UITextValuePair)providerPlan_UIC.getSelectedItem();
                    // The custom entry builds the script from the typed plan name, while a canned
                    // entry first copies its value into the name field.
                    if(planChoice == customPlanChoice) {
                        // Map the new service plan name to the init script
                        initStringKvpField.setStringValue(ModemInitScripts.getScriptString(MobileBasicView.this, carrier, providerPlanName_UIC.getText()));
                    } else if(planChoice != null) {
                        String servicePlanName = (String)planChoice.getValue();
                        providerPlanName_UIC.setText(servicePlanName);
                        // Map the new service plan name to the init script
                        initStringKvpField.setStringValue(ModemInitScripts.getScriptString(MobileBasicView.this, carrier, servicePlanName));
                    }
                    refreshViewStates();
			    } else if(source == providerPlanName_UIC) {
                    Carrier carrier = (Carrier)providerCarriers_UIC.getSelectedItem();
                    // Map the new service plan name to the init script
                    initStringKvpField.setStringValue(ModemInitScripts.getScriptString(MobileBasicView.this, carrier, providerPlanName_UIC.getText()));
                } else if(source == providerUsername_UIC) {
					// Writing both ids keeps PAP and CHAP credentials in step whichever method is
					// selected.
					papIdKvpField.setStringValue(providerUsername_UIC.getText());
					chapIdKvpField.setStringValue(providerUsername_UIC.getText());
				} else if(source == providerPassword_UIC) {
				    // The password is read as a char array and turned into a String because
				    // setStringValue takes text.
				    char passwordChars[] = providerPassword_UIC.getPassword();
				    String passwordString = new String(passwordChars);
					papPasswordKvpField.setStringValue(passwordString);
					chapKeyKvpField.setStringValue(passwordString);
				} else if(source == providerAuthentication_UIC) {
				    UITextValuePair planChoice = (UITextValuePair)providerAuthentication_UIC.getSelectedItem();
                    authenticationKvpField.setStringValue((String)planChoice.getValue());
				} else if(source == simPin_UIC) {
					mobileSimPinKvpField.setStringValue(new String(simPin_UIC.getPassword()));
				} else if(source == initString_UIC) {
				    // The user edits decoded text, so quotes are re-encoded before storing.
				    initStringKvpField.setStringValue(formatInitScript(initString_UIC.getText(), false));
				} else if(source == dialString_UIC) {
					dialStringKvpField.setStringValue(dialString_UIC.getText());
				} else if(source == rxInactivityEnabled_UIC) {
                    // Unchecking stores 0, meaning off; checking stores the field's current text.
                    rxInactivityKvpField.setStringValue(
                        rxInactivityEnabled_UIC.isSelected() ? rxInactivity_UIC.getText() : "0");
                    refreshViewStates();
			    } else if (source == rxInactivity_UIC) {
			        // Typed values are stored as text; range checks happen only in
			        // validateChanges.
			        rxInactivityKvpField.setStringValue(rxInactivity_UIC.getText());			        
				} else if (source == mobileResetModuleEnabled_UIC) {
                    mobileResetModuleKvpField.setStringValue(
                        mobileResetModuleEnabled_UIC.isSelected() ? mobileResetModule_UIC.getText() : "0");
                    refreshViewStates();
			    } else if (source == mobileResetModule_UIC) {
			        mobileResetModuleKvpField.setStringValue(mobileResetModule_UIC.getText());
			    } else if (source == mobileResetSystemEnabled_UIC) {
                    mobileResetSystemKvpField.setStringValue(
                    	mobileResetSystemEnabled_UIC.isSelected() ? mobileResetSystem_UIC.getText() : "0");
                    refreshViewStates();
			    } else if (source == mobileResetSystem_UIC) {
                    mobileResetSystemKvpField.setStringValue(mobileResetSystem_UIC.getText());
			    }
			}
		};
	}
	
	/**
	 * Dial strings per modem family; getInstance picks one from device-registry flags, and
	 * getDialString returns it except for the Custom carrier.
	 */
	enum ModemPhoneNumbers {
	    // Models with special dial strings
	    NOKIA12("*99#"),
	    SIEMENS_MC55_MC75("*99***1#"),
	    KYOCERA_M200("#777"),
	    
	    // Default
	    GSM_GENERIC("*99***1#"),
	    
        // Models with common dial strings
	    SIERRA_MC5720("#777");

	    
	    private String number;
	    
	    private ModemPhoneNumbers(String number) {
	        this.number = number;
	    }
	    
	    /**
	     * Custom keeps the dial string already stored, or "" when the device has none; every other
	     * carrier gets the modem family's number, whichever carrier it is.
	     */
	    public static String getDialString(MobileBasicView view, Carrier carrier) {
            String dialString = "";
            if(carrier == Carrier.Custom) {
                if(view.getDialStringKvpField() != null)
                    dialString = view.getDialStringKvpField().getStringValue();
            } else {
                ModemPhoneNumbers modemPhoneNumber = getInstance(view, carrier);
                dialString = modemPhoneNumber.getNumber();
            }
            return dialString;
        }

        /**
         * Tests registry flags in a fixed order and returns the first family that matches;
         * GSM_GENERIC is the fallback, so the result is never null.
         */
        private static ModemPhoneNumbers getInstance(MobileBasicView view, Carrier carrier) {
            ModemPhoneNumbers modemPhoneNumber = null;
            DeviceRegistry r = view.getTarget().getDeviceRegistry();
            if( r.isMobileNokia12Enabled()) {
                modemPhoneNumber = NOKIA12;
            } else if( r.isMobileSiemensMC55Enabled() ||
                     r.isMobileSiemensMC75Enabled() ||
                     r.isMobileSiemensTC63Enabled() ) {
                modemPhoneNumber = SIEMENS_MC55_MC75;
            } else if( r.isMobileSierraMC5720Enabled() || r.isMobileSierraMC5725Enabled() ) {
                modemPhoneNumber = SIERRA_MC5720;
            } else if(r.isMobileKyoceraM200CentennialEnabled() ||
                    r.isMobileKyoceraM200VerizonEnabled() ||
                    r.isMobileKyoceraM200SprintEnabled() ||
                    r.isMobileKyoceraM200AlltelEnabled() ||
                    r.isMobileKyoceraM200BellMobilityEnabled() ||
                    r.isMobileKyoceraM200CellularSouthEnabled() ||
                    r.isMobileKyoceraM200DalacomEnabled() ||
                    r.isMobileKyoceraM200MidwestWirelessEnabled() ||
                    r.isMobileKyoceraM200IUSACellEnabled() ||
                    r.isMobileKyoceraM200MovistarColumbiaEnabled() ||
                    r.isMobileKyoceraM200MovistarPanamaEnabled() ||
                    r.isMobileKyoceraM200MovistarPeruEnabled() ||
                    r.isMobileKyoceraM200OceanicDigitalEnabled() ||
                    r.isMobileKyoceraM200TelusMobilityEnabled() ||
                    r.isMobileKyoceraM200VerizonPREnabled()) {
                modemPhoneNumber = KYOCERA_M200;
            } else {
                modemPhoneNumber = GSM_GENERIC;
            }
            return modemPhoneNumber;
        }
        
        public String getNumber() {
            return number;
        }
	}
	
	/**
	 * Templates for MessageFormat in which {0} receives the prefix and {1} the plan name;
	 * templates with a plan write it as \042IP\042,\042{1}\042, the marker parseServicePlanName
	 * searches for.
	 */
	enum ModemInitScripts {
        
        // Detect which kind of modem we have and render an appropriate scripts
        
	    // Models with special initialization strings
        NOKIA12("{0}AT&FE1&K3Q0&C1+cgdcont=1,\\042IP\\042,\\042{1}\\042 OK \\c"),
        SIEMENS_MC55_AUTH_0("{0}AT\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=0 OK \\c"),
        SIEMENS_MC55_AUTH_3("{0}AT\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=3 OK \\c"),
        SIEMENS_MC75_AUTH_0("{0}AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=0 OK \\c"),
        SIEMENS_MC75_AUTH_3("{0}AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=3 OK \\c"),
        SIEMENS_TC63_AUTH_0("{0}AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=0 OK \\c"),
        SIEMENS_TC63_AUTH_3("{0}AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=3 OK \\c"),
        SIERRA_MC5720("{0}ATE1V1&C1 OK \\c"),
        KYOCERA_M200_SPRINT("{0}ATE1V1&C1 OK \\c"),
        /**
         * Has no {0} or {1}, so both the prefix and the plan name are dropped for this entry.
         */
        KYOCERA_M200_VERIZON("ATE1V1&C1 OK AT$QCMDT OK AT$KWPDO=4 OK \\c"),
        KYOCERA_M200_CENTENNIAL_PR("{0}ATE1V1&C1 OK \\c"),
        KYOCERA_M200_GENERIC("{0}ATE1V1&C1 OK \\c"),

        // Default
        GSM_GENERIC("{0}AT&C1 OK AT+CGDCONT=1,\\042IP\\042,\\042{1}\\042 OK \\c");

	    private String script;
        /**
         * Passed as an argument rather than pattern text, so MessageFormat inserts its two single
         * quotes as written.
         */
        private static String prefix = "'' ";
        
	    private ModemInitScripts(String script) {
            this.script = script;
        }
	    
        /**
         * Example: GSM_GENERIC with plan internet yields '' AT&C1 OK
         * AT+CGDCONT=1,\042IP\042,\042internet\042 OK \c.
         */
        public String getScript(String servicePlanName) {
            return MessageFormat.format(script, prefix, servicePlanName);
        }

        /**
         * Custom returns the stored init_script unchanged, or "", so plan edits do not overwrite a
         * custom script; others render the device's template with the given plan name.
         */
        public static String getScriptString(MobileBasicView view, Carrier carrier, String servicePlanName) {
            String scriptString = "";
            if(carrier == Carrier.Custom) {
                if(view.getInitStringKvpField() != null)
                    scriptString = view.getInitStringKvpField().getStringValue();
            } else {
                ModemInitScripts modemInitScript = getInstance(view, carrier);
                scriptString = modemInitScript.getScript(servicePlanName);
            }
            return scriptString;
        }

        /**
         * The first matching registry flag wins. For the three families with two variants, the
         * _AUTH_3 template is used for the two carriers named in the condition and _AUTH_0
         * otherwise, and GSM_GENERIC is the fallback.
         */
        private static ModemInitScripts getInstance(MobileBasicView view, Carrier carrier) {
            ModemInitScripts modemInitScript = null;
            DeviceRegistry r = view.getTarget().getDeviceRegistry();
            if( r.isMobileNokia12Enabled()) {
                modemInitScript = NOKIA12;
            } else if( r.isMobileSiemensMC55Enabled()) {
                modemInitScript = (carrier == Carrier.CingularOrange || carrier == Carrier.European) ?
                    ModemInitScripts.SIEMENS_MC55_AUTH_3 : ModemInitScripts.SIEMENS_MC55_AUTH_0;
            } else if( r.isMobileSiemensMC75Enabled() ) {
                modemInitScript = (carrier == Carrier.CingularOrange || carrier == Carrier.European) ?
                    ModemInitScripts.SIEMENS_MC75_AUTH_3 : ModemInitScripts.SIEMENS_MC75_AUTH_0;
            } else if( r.isMobileSiemensTC63Enabled()) {
                modemInitScript = (carrier == Carrier.CingularOrange || carrier == Carrier.European) ?
                    ModemInitScripts.SIEMENS_TC63_AUTH_3 : ModemInitScripts.SIEMENS_TC63_AUTH_0;
            } else if( r.isMobileSierraMC5720Enabled() || r.isMobileSierraMC5725Enabled() ) {
                modemInitScript = SIERRA_MC5720;
            } else if(r.isMobileKyoceraM200SprintEnabled()) {
                modemInitScript = KYOCERA_M200_SPRINT;
            } else if(r.isMobileKyoceraM200VerizonEnabled()) {
                modemInitScript = KYOCERA_M200_VERIZON;
            } else if(r.isMobileKyoceraM200CentennialEnabled()) {
                modemInitScript = KYOCERA_M200_CENTENNIAL_PR;
            } else if(r.isMobileKyoceraM200AlltelEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200BellMobilityEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200CellularSouthEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200DalacomEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200MidwestWirelessEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200IUSACellEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200MovistarColumbiaEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200MovistarPanamaEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200MovistarPeruEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200OceanicDigitalEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200TelusMobilityEnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else if(r.isMobileKyoceraM200VerizonPREnabled()) {
                modemInitScript = KYOCERA_M200_GENERIC;
            } else {
                modemInitScript = GSM_GENERIC;
            }
            return modemInitScript;
        }
	}
	
	/**
	 * Each carrier holds its display text, stored name, field mask, canned plan list (null when
	 * the name is typed), fixed auth value and registry key; getCarrierList filters them by the
	 * device registry.
	 */
	enum Carrier {
        CingularBlue("AT&T/Cingular Wireless (Blue Network)", "cingular_blue", 
            (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cingularBluePlanChoices, AUTH_NONE, "mobile_cingular"),
        CingularOrange("AT&T/Cingular Wireless (Orange Network)", "cingular_orange", 
            (MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), null, AUTH_PAPCHAP, "mobile_cingular"),
        SprintPCS("Sprint PCS", "sprint_pcs", 0, null, AUTH_NONE, "mobile_sprint"),
        Verizon("Verizon Wireless", "verizon", 0, null, AUTH_NONE, "mobile_verizon"),
        Rogers("Rogers", "rogers", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), rogersPlanChoices, AUTH_PAPCHAP, "mobile_rogers"),
        Suncom("SunCom", "suncom", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cingularBluePlanChoices, AUTH_NONE, "mobile_suncom"),
        TMobile("T-Mobile (USA)", "t_mobile", MOBILE_FIELD_SERVICE_PLAN, tmobilePlanChoices, AUTH_NONE, "mobile_tmobile"),
        Telstra("Telstra", "telstra", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), telstraPlanChoices, AUTH_NONE, "mobile_telstra"),
        Petrocom("Petrocom", "petrocom", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), petrocomPlanChoices, AUTH_PAPCHAP, "mobile_petrocom"),
        CentennialPR("Centennial PR", "centennial_pr", (MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), null, AUTH_NONE, "mobile_centennial_pr"),
        European("European/EMEA Providers", "european", 
            (MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD | MOBILE_FIELD_SIM_PIN), null, AUTH_PAPCHAP, "mobile_european"),
        CellularOne("Cellular One", "cellular_one", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cellularOnePlanChoices, AUTH_NONE, "mobile_cellular_one"),
            
        AllTel("Alltel", "mobile_alltel", 0, null, AUTH_NONE, "mobile_alltel"),
        IUSACELL("IUSACELL", "mobile_iusacell", 0, null, AUTH_NONE, "mobile_iusacell"),
        MovistarColombia("Movistar Colombia", "mobile_movistar_colombia", 0, null, AUTH_NONE, "mobile_movistar_colombia"),
        MovistarPanama("Movistar Panama", "mobile_movistar_panama", 0, null, AUTH_NONE, "mobile_movistar_panama"),
        MovistarPeru("Movistar Peru", "mobile_movistar_peru", 0, null, AUTH_NONE, "mobile_movistar_peru"),
        CellularSouth("Cellular South", "mobile_cellular_south", 0, null, AUTH_NONE, "mobile_cellular_south"),
        VerizonPR("Verizon PR", "mobile_verizon_pr", 0, null, AUTH_NONE, "mobile_verizon_pr"),
        BellMobility("Bell Mobility", "mobile_bell_mobility", 0, null, AUTH_NONE, "mobile_bell_mobility"),
        Dalacom("Dalacom", "mobile_dalacom", 0, null, AUTH_NONE, "mobile_dalacom"),
        MidwestWireless("Midwest Wireless", "mobile_midwest_wireless", 0, null, AUTH_NONE, "mobile_midwest_wireless"),
        OceanicDigital("Oceanic Digital", "mobile_oceanic_digital", 0, null, AUTH_NONE, "mobile_oceanic_digital"),
        TelusMobility("Telus Mobility", "mobile_telus_mobility", 0, null, AUTH_NONE, "mobile_telus_mobility"),
        
        /**
         * An empty mask hides every tagged provider field; getCarrierList puts it at the front
         * when several targets are selected.
         */
        Varies("Varies", "varies", MOBILE_FIELD_NONE, null, AUTH_NONE, "VariesCarrier"),
        /**
         * Mask 0xFC shows username, password, authentication, init string, dial string and SIM
         * PIN, and hides both plan controls.
         */
        Custom("Custom Provider", "custom", 
            (MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD | 
            MOBILE_FIELD_AUTHENTICATION | MOBILE_FIELD_INIT_STRING | MOBILE_FIELD_DIAL_STRING | 
            MOBILE_FIELD_SIM_PIN), null, AUTH_NONE, "mobile_custom");
	    
	    private String text;
	    private String name;
	    private int fieldMask;
	    private Object[] planChoices;
	    private String authValue;
	    private String registryString; // Checked against Device Registry
	    
	    /**
	     * text passes through ConfigResource.getUiRbString once per constant, and the plan arrays
	     * are read from MobileBasicView's static fields, which its completed class initialisation
	     * has already filled.
	     */
	    private Carrier(String text, String name, int fieldMask, Object[] planChoices, String authValue, String registryString) {
	        this.name = name;
	        this.fieldMask = fieldMask;
	        this.text = ConfigResource.getUiRbString(text);
	        this.planChoices = planChoices;
	        this.authValue = authValue;
	        this.registryString = registryString;
	    }
	    
	    /**
	     * Combo boxes display toString, so the resource text is what the user sees, while getName
	     * is what goes into mobile_provider.
	     */
	    public String toString() {
	    	return text;
	    }
	    public String getText() {
	    	return this.toString();
	    }
	    public String getName() {
	        return name;
	    }
	    /**
	     * ANDed with the MobileCarrierField tags in refreshCarrierView and with
	     * MOBILE_FIELD_PLAN_NAME in validation and state checks.
	     */
	    public int getFieldMask() {
	        return fieldMask;
	    }
        /**
         * null means the plan name is typed rather than picked.
         */
        public Object[] getPlanChoices() {
            return planChoices;
        }
        public String getAuthValue() {
            return authValue;
        }
        public String getRegistryString() {
            return registryString;
        }
        /**
         * Builds a new list on each call: Varies first when several targets are selected, then
         * every constant whose registry key is enabled, in declaration order.
         */
        public static List<Carrier> getCarrierList(ConfigViewImpl view) {
            List<Carrier> c = new ArrayList<Carrier>();
            
            // For multiselect, add our special "Varies" item
            if(view.isMultipleTarget())
                c.add(Varies);
            
            DeviceRegistry r = view.getTarget().getDeviceRegistry();
            for(int i = 0; i < values().length; i++) {
                String registryKey = values()[i].getRegistryString();
                if(r.isEnabled(registryKey))
                    c.add(values()[i]);
            }
                
            return c;
        }
	}

}
