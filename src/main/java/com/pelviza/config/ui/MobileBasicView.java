/*
 * Builds and runs a Swing settings page for a device's cellular connection, covering the carrier,
 * service plan, PPP login, SIM PIN, modem init script, dial string, receive-idle timeout and
 * failed-call reset counters. The order of work is: refreshViewContent builds the controls,
 * refreshViewData binds KvpFields from the target's "mobile" node and the "ppp" node chosen by
 * mobile_config_index, refreshViewControls copies those values into the controls, and
 * refreshViewStates enables or hides controls. The anonymous listener writes each edit back into
 * the bound KvpFields. On a carrier or plan change it also derives the init script and dial number
 * from the carrier and the modem flags in the device registry. A nesting counter suppresses that
 * write-back while the code itself is filling the controls.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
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
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A config view whose KvpField references and Swing controls are shared fields, filled by the
 * refresh methods and read or written by the listener built in setupLayout.
 */
public class MobileBasicView
	extends RciConfigView
{

	// Constants
	private static final int MAX_SIM_PIN_LENGTH = 18;
	/**
	 * Character limits, each passed to a CommonDocument on the matching text field in
	 * refreshViewContent; the SIM PIN limit above is applied the same way.
	 */
	private static final int MAX_INIT_SCRIPT_LENGTH = 104;
	private static final int MAX_SERVICE_PLAN_NAME_LENGTH = 52;
	private static final int MAX_USERNAME_LENGTH = 33;
	private static final int MAX_PASSWORD_LENGTH = 16;
	private static final int MAX_DIAL_STRING_LENGTH = 20;
	
	/**
	 * DEFAULT_CELLULAR_PPP_INDEX picks the ppp node when mobile_config_index is absent or
	 * unparseable. The other three values are shown in a text field when its stored value is 0,
	 * meaning disabled.
	 */
	private static final int DEFAULT_CELLULAR_PPP_INDEX   = 130;
	private static final int DEFAULT_INACTIVITY_TIMEOUT   = 1440;
	private static final int DEFAULT_RESET_MODULE_COUNT   = 3;
	private static final int DEFAULT_RESET_SYSTEM_COUNT   = 8;

	/**
	 * Dial numbers returned by createModemDialNumber, chosen by carrier and by which modem flag
	 * the device registry reports.
	 */
	private static final String PHONE_NUMBER_NOKIA12             = "*99#";
	private static final String PHONE_NUMBER_SIEMENS_MC55_MC75   = "*99***1#";
	private static final String PHONE_NUMBER_KYOCERA_M200        = "#777";
	private static final String PHONE_NUMBER_GSM_GENERIC         = "*99#";
	private static final String PHONE_NUMBER_SIERRA_MC5720       = "#777";
	
	// Init script patterns: {0} is replaced by the prefix, {1} by the service plan name
	private static final String INIT_SCRIPT_PREFIX = "\'\' ";
	/**
	 * In every pattern, \042 is the escaped double quote that is stored on the device.
	 * formatInitScript turns it into a plain quote for display, and parseServicePlanName finds the
	 * plan name between these escapes.
	 */
	private static final String INIT_SCRIPT_GSM_GENERIC = "{0}" +
		"AT+CGDCONT=1,\\042IP\\042,\\042{1}\\042 OK \\c";
	// Nokia 12 modems use a different string for the service plan
	private static final String INIT_SCRIPT_NOKIA12 = "{0}" +
		"AT&FE1&K3Q0&C1+cgdcont=1,\\042IP\\042,\\042{1}\\042 OK \\c";

	private static final String INIT_SCRIPT_SIEMENS_MC55_MC75_BLUE = "{0}" + 
		"AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=0 OK \\c";
	private static final String INIT_SCRIPT_SIEMENS_MC55_MC75_ORANGE = "{0}" + 
		"AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=3 OK \\c";

	/**
	 * This pattern and the device-specific ones below use only {0}, so the service plan name
	 * passed to MessageFormat is not included.
	 */
	private static final String INIT_SCRIPT_SIERRA_MC5720 = "{0}" +
		"ATE1V1&C1 OK \\c";

	private static final String INIT_SCRIPT_KYOCERA_M200_SPRINT = "{0}" +
		"ATE1V1&C1 OK \\c";
	private static final String INIT_SCRIPT_KYOCERA_M200_VERIZON = "{0}" +
		"ATE1V1&C2 OK \\c";
	private static final String INIT_SCRIPT_KYOCERA_M200_CENTENNIAL_PR = "{0}" +
		"ATE1V1&C1 OK \\c";


	// Carrier Field Masks
	private static final int MOBILE_FIELD_NONE            = 0x0000;
	/**
	 * One bit per optional provider field. initializeCarrierInfo ORs bits into each carrier's
	 * mask, refreshCarrierView shows a tagged component only when its bit is in the selected
	 * carrier's mask, and validateChanges tests the plan-name bit.
	 */
	private static final int MOBILE_FIELD_SERVICE_PLAN    = 0x0001;
	private static final int MOBILE_FIELD_PLAN_NAME       = 0x0002;
	private static final int MOBILE_FIELD_USERNAME        = 0x0004;
	private static final int MOBILE_FIELD_PASSWORD        = 0x0008;
	private static final int MOBILE_FIELD_AUTHENTICATION  = 0x0010;
	private static final int MOBILE_FIELD_INIT_STRING     = 0x0020;
	private static final int MOBILE_FIELD_DIAL_STRING     = 0x0040;
	private static final int MOBILE_FIELD_SIM_PIN         = 0x0080;


	/**
	 * Values written to ppp auth_method_local; each one is also the value of an entry in
	 * authenticationChoices, which is how refreshViewControls finds the entry to select.
	 */
	private static final String AUTH_NONE = "none";
	private static final String AUTH_PAP = "PAP";
	private static final String AUTH_CHAP = "CHAP";
	private static final String AUTH_PAPCHAP = "PAPCHAP";


	// Service Plans
	Object[] cingularBluePlanChoices;
	Object[] tmobilePlanChoices;
	Object[] rogersPlanChoices;
	Object[] petrocomPlanChoices;
	Object[] cellularOnePlanChoices;
	/**
	 * A single object placed at the end of several plan lists; code detects a custom plan by
	 * reference equality, so it only matches entries built in the same initializeCarrierInfo call.
	 */
	UITextValuePair customPlanChoice;

	// Carrier Choices
	private MobileCarrierInfo carrierVaries;
	/**
	 * Only carriers whose registry flag is set are rebuilt by initializeCarrierInfo;
	 * createModemInitScript and createModemDialNumber compare the selection against these fields
	 * by reference.
	 */
	private MobileCarrierInfo carrierATTWS;
	private MobileCarrierInfo carrierCingularBlue;
	private MobileCarrierInfo carrierCingularOrange;
	private MobileCarrierInfo carrierSprintPCS;
	private MobileCarrierInfo carrierVerizon;
	private MobileCarrierInfo carrierRogers;
	private MobileCarrierInfo carrierSuncom;
	private MobileCarrierInfo carrierTMobile;
	private MobileCarrierInfo carrierTelstra;
	private MobileCarrierInfo carrierPetrocom;
	private MobileCarrierInfo carrierCentennialPR;
	private MobileCarrierInfo carrierEuropean;
	private MobileCarrierInfo carrierCellularOne;
	private MobileCarrierInfo carrierCustom;

	// Listeners
	private int ignoreChanges = 0;
	/**
	 * Registered on every control; its handler returns at once while the ignoreChanges counter
	 * above is positive.
	 */
	private ControlChangeAdapter fieldListener;

	// UI Components
	private GridContentPanel content;
	/**
	 * Nested panels whose setContainerEnabled and setFieldEnabled calls in refreshViewStates act
	 * on separate groups: the provider fields and each checkbox's dependent text field.
	 */
	private GridContentPanel providerContent;
	private GridContentPanel connectionContent;
	private GridContentPanel rxInactivityContent;
	private GridContentPanel mobileResetSystemContent;
	private GridContentPanel mobileResetModuleContent;

	// KvpNode Fields
	// top level
	private KvpNode mobileSettingTree;
	/**
	 * Bound by refreshViewData; a field is null when the target has no such setting, and
	 * refreshViewStates disables the matching control in that case.
	 */
	private KvpField mobileProviderKvpField;
	/**
	 * Unlike the others, this node is created by refreshViewData and added under the mobile node
	 * rather than merged from the device tree.
	 */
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

	// Local Interface Variables
	private JComboBox providerCarriers_UIC;
	/**
	 * Controls are rebuilt on every refreshViewContent, so listener comparisons such as obj ==
	 * providerPlan_UIC always refer to the current instances.
	 */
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

	// Local Data Variables
	private ArrayList<MobileCarrierInfo> mobileCarrierChoices;
	/**
	 * Built once in setupLayout; the display text is shown in the combo and the value is what gets
	 * stored.
	 */
	private UITextValuePair authenticationChoices[];
	/**
	 * Authentication value applied by mapAuth when a carrier is picked; the custom carrier has no
	 * entry, so picking it leaves the stored method unchanged.
	 */
	private HashMap<MobileCarrierInfo,String> carrierAuthMap;


	/**
	 * 
	 * @throws Exception 
	 */
	public MobileBasicView()
		throws Exception
	{
		// The base view also reads the two include flags set next, before anything is refreshed.
		super(true);
		this.mobileCarrierChoices = new ArrayList<MobileCarrierInfo>();
		setIncludeSettingsFields(true);
		setIncludeStateFields(true);
		// Creates content, authenticationChoices and fieldListener; refreshViewContent depends on
		// all three, so this must run in the constructor.
		setupLayout();
	}

	public String getName()
	{
		return "MobileBasicView";
	}

	public Component getViewContent()
	{
		return content;
	}

	/**
	 * Adds one ValidationError per failed rule to the caller's collection and never throws; a
	 * runtime failure is printed and the errors collected up to that point are kept.
	 */
	public void validateChanges(Collection<ValidationError> errorCollection)
	{
		try
		{
			// The plan-name rule applies only to carriers whose mask includes
			// MOBILE_FIELD_PLAN_NAME, because for the others the name field is hidden.
			MobileCarrierInfo carrier = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
			if ((carrier.getFieldMask() & MOBILE_FIELD_PLAN_NAME) != 0)
			{
				if (carrier.getPlanChoices() == null)
				{
					// Carriers without a pre-defined plan list need a plan name
					if (providerPlanName_UIC.getText().length() == 0)
						errorCollection.add(new ValidationError("MobileServicePlanValidationError"));
				} else
				{
					// Others use a choice list, but will utilize the plan name text when custom is selected
					if ((UITextValuePair)providerPlan_UIC.getSelectedItem() == customPlanChoice)
						if (providerPlanName_UIC.getText().length() == 0)
							errorCollection.add(new ValidationError("MobileServicePlanValidationError"));
				}
			}

			// Range checks run only when the checkbox is ticked, because an unticked box is stored
			// as "0" by the listener.
			if (rxInactivityEnabled_UIC.isSelected())
			{
				// Accepts 1 to 86400 inclusive; for example "1440" passes, while "0" or an empty
				// field adds the error.
				if (!ValidationHelper.isValidRange(rxInactivity_UIC.getText(), 1L, 86400L))
					errorCollection.add(new ValidationError("MobileRxInactivityValidationError"));
			}

			// If enabled, reset_module must be between 1 and 255
			if (mobileResetModuleEnabled_UIC.isSelected())
				if (!ValidationHelper.isValidRange(mobileResetModule_UIC.getText(), 1L, 255L))
					errorCollection.add(new ValidationError("MobileResetModuleValidationError"));

			// If enabled, reset_system must be between 1 and 255
			if (mobileResetSystemEnabled_UIC.isSelected())
				if (!ValidationHelper.isValidRange(mobileResetSystem_UIC.getText(), 1L, 255L))
					errorCollection.add(new ValidationError("MobileResetSystemValidationError"));

		} catch (Exception e)
		{
			// Swallowing the exception lets a view with missing controls still return whatever
			// errors were found.
			System.out.println("Caught Exception in MobileView::validationChanges()");
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every control from scratch; the carrier list must be initialized first because the
	 * carrier combo takes its items from mobileCarrierChoices.
	 */
	protected void refreshViewContent()
	{
		content.removeAll();
		// With no target there are no registry flags to read, so the page is left empty.
		if (getTarget() == null)
			return;

		// identify carriers listed in DeviceRegistry
		initializeCarrierInfo();

		// Mobile Settings
		content.addTextLine("MobileInformation");
		content.addBlankLine();

		content.addTextLine("MobileProviderSettings");
		providerContent = new GridContentPanel(1);
		// The carrier items are MobileCarrierInfo objects; the combo shows toString, which is the
		// resource text.
		providerCarriers_UIC = providerContent.addJComboBox("MobileProviderName", "MobileProviderNameDesc",
			mobileCarrierChoices.toArray(),
			fieldListener, 0, true);
		// Each setClientProperty sets the MobileCarrierField mask that is in force when the next
		// field is added. The plan combo thus follows SERVICE_PLAN, the name field PLAN_NAME, and
		// so on down to the init string with INIT_STRING, and refreshCarrierView reads the same
		// key.
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_SERVICE_PLAN));

		// Starts with one fixed plan list; updateServicePlanChoices swaps the items whenever the
		// selected carrier has its own list.
		providerPlan_UIC = providerContent.addJComboBox("MobileProviderPlan", "MobileProviderPlanDesc",
			cingularBluePlanChoices,
			fieldListener, 0, true);
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_PLAN_NAME));

		providerPlanName_UIC = providerContent.addJTextField("MobileProviderPlanName", "MobileProviderPlanDesc",
			150, fieldListener, 0, true);
		providerPlanName_UIC.setDocument(new CommonDocument(MAX_SERVICE_PLAN_NAME_LENGTH));
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_USERNAME));

		providerUsername_UIC = providerContent.addJTextField("MobileProviderUsername", "MobileProviderUsernameDesc",
			150, fieldListener, 0, true);
		providerUsername_UIC.setDocument(new CommonDocument(MAX_USERNAME_LENGTH));
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_PASSWORD));

		providerPassword_UIC = providerContent.addJPasswordField("MobileProviderPassword", "MobileProviderPasswordDesc",
			150, fieldListener, 0, true);
		providerPassword_UIC.setDocument(new CommonDocument(MAX_PASSWORD_LENGTH));
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_AUTHENTICATION));

		providerAuthentication_UIC = providerContent.addJComboBox("MobileProviderAuthentication", "MobileProviderAuthenticationDesc",
			authenticationChoices,
			fieldListener, 0, true);
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_SIM_PIN));

		simPin_UIC = providerContent.addJPasswordField("MobileProviderSimPin", "MobileProviderSimPinDesc",
			100, fieldListener, 0, true);
		simPin_UIC.setDocument(new CommonDocument(MAX_SIM_PIN_LENGTH));
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_DIAL_STRING));

		dialString_UIC = providerContent.addJTextField("MobileProviderDialString", "MobileProviderDialStringDesc",
			150, fieldListener, 0, true);
		dialString_UIC.setDocument(new CommonDocument(MAX_DIAL_STRING_LENGTH));
		providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_INIT_STRING));

		initString_UIC = providerContent.addJTextField("MobileProviderInitString", "MobileProviderInitStringDesc", 
			400, fieldListener, 0, true);
		initString_UIC.setDocument(new CommonDocument(MAX_INIT_SCRIPT_LENGTH));
		// Clearing the property stops later components from being tagged, so refreshCarrierView
		// leaves them alone.
		providerContent.setClientProperty("MobileCarrierField", null);
		content.addSubPanel(providerContent);

		content.addBlankLine();
		content.addTextLine("MobileConnectionSettings");
		connectionContent = new GridContentPanel(1);
		// Each checkbox is in connectionContent, while its value field sits in its own sub-panel
		// so refreshViewStates can disable that panel as a whole when the box is unticked.
		rxInactivityEnabled_UIC = connectionContent.addJCheckBox("MobileRxInactivityEnabled", fieldListener);
		rxInactivityContent = new GridContentPanel(1);
		rxInactivity_UIC = rxInactivityContent.addJTextField("MobileRxInactivity", "MobileRxInactivityDesc",
			75, fieldListener, 0, true);
		// The numeric document has a 65535 bound, while validateChanges separately requires 1 to
		// 86400.
		rxInactivity_UIC.setDocument(new IntegerDocument(65535));
		connectionContent.addSubPanel(rxInactivityContent);

		mobileResetModuleEnabled_UIC = connectionContent.addJCheckBox("MobileResetModuleEnabled", fieldListener);
		mobileResetModuleContent = new GridContentPanel(1);
		mobileResetModule_UIC = mobileResetModuleContent.addJTextField("MobileResetModule", "MobileResetModuleDesc",
			75, fieldListener, 0, true);
		mobileResetModule_UIC.setDocument(new IntegerDocument(255));
		connectionContent.addSubPanel(mobileResetModuleContent);

		mobileResetSystemEnabled_UIC = connectionContent.addJCheckBox("MobileResetSystemEnabled", fieldListener);
		mobileResetSystemContent = new GridContentPanel(1);
		mobileResetSystem_UIC = mobileResetSystemContent.addJTextField("MobileResetSystem", "MobileResetSystemDesc",
			75, fieldListener, 0, true);
		mobileResetSystem_UIC.setDocument(new IntegerDocument(255));
		connectionContent.addSubPanel(mobileResetSystemContent);
		content.addSubPanel(connectionContent);
		
		content.addVGlue();
	}

	/**
	 * Clears the view's own tree and merges only the settings this page edits. Each returned
	 * KvpField is the view's copy, so later setStringValue calls feed getChanges rather than the
	 * device tree directly.
	 */
	protected void refreshViewData()
		throws DeviceCommandException
	{
		// Clearing first drops fields merged for the previous target or ppp index.
		viewSettingTree.clear();

		// Mobile Settings
		mobileSettingTree = getTarget().getInternalSettingTree().getChild("mobile", 1);
		// The three "mobile" fields are merged before the ppp index is known, because that index
		// itself lives under the same node.
		mobileProviderKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_provider", 1);
		mobileResetSystemKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_failed_orig_to_reset_system", 1);
		mobileResetModuleKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_failed_orig_to_reset_module", 1);

		if (mobileSettingTree != null)
		{
			// The SIM PIN node is only created when a mobile node exists; otherwise
			// mobileSimPinKvpField keeps whatever the previous refresh left.
			mobileSimPinKvpField = new KvpNode("mobile_pin");
			mobileSettingTree.addChild(mobileSimPinKvpField);
		}

		// Example: a stored mobile_config_index of "2" binds ppp node 2, while an absent or
		// non-numeric value keeps index 130.
		int mobileConfigIndex = DEFAULT_CELLULAR_PPP_INDEX;
		KvpField mobileConfigIndexKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_config_index", 1);
		if (mobileConfigIndexKvpField != null)
			try
			{
				mobileConfigIndex = Integer.parseInt(mobileConfigIndexKvpField.getStringValue());
			} catch (Exception e)
			{
				// A parse failure is only logged, and the default index from the line above is
				// used.
				System.out.println("Exception parsing mobile.mobile_config_index (" + mobileConfigIndexKvpField.getStringValue() + "), defaulting to index " + mobileConfigIndex);
			}

		// Use the ppp configuration selected by the mobile config index
		pppSettingTree = getTarget().getInternalSettingTree().getChild("ppp", mobileConfigIndex);

		// Every ppp field below comes from the same index, so a device with another config index
		// is edited at that node.
		initStringKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "init_script", 1);
		pppEnabledKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "enabled", 1);
		// The "n1" setting holds the dial string shown in dialString_UIC.
		dialStringKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "n1", 1);
		defaultGatewayKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "default_gateway", 1);
		authenticationKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "auth_method_local", 1);
		papIdKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "pap_id", 1);
		papPasswordKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "pap_password", 1);
		chapIdKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "chap_id", 1);
		chapKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "chap_key", 1);
		rxInactivityKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", mobileConfigIndex, "idle_timer_rx", 1);
	}

	/**
	 * Fills controls from the bound fields inside an ignore block, so the setText and
	 * setSelectedItem calls do not fire the listener's write-back; refreshViewStates runs last,
	 * once the selections it reads are in place.
	 */
	protected void refreshViewControls()
	{
		setIgnoreChanges(true);

		if (mobileProviderKvpField != null)
		{
			// Carriers are matched by their stored name, not by display text; if no name matches,
			// the combo keeps its previous selection.
			String value = mobileProviderKvpField.getStringValue();
			Iterator mobileCarriers = mobileCarrierChoices.iterator();
			while (mobileCarriers.hasNext())
			{
				MobileCarrierInfo carrier = (MobileCarrierInfo)mobileCarriers.next();
				if (carrier.getName().equals(value))
				{
					providerCarriers_UIC.setSelectedItem(carrier);
					break;
				}
			}
		} else if (getTarget().getDeviceRegistry().isMobileATTWSEnabled())
		{
			// With no provider setting on the target, this registry flag makes its carrier the
			// default selection.
			providerCarriers_UIC.setSelectedItem(carrierATTWS);
		}

		if (initStringKvpField != null)
		{
			// Escaped quotes in the raw init script are shown as plain quotes in the text field
			String formattedInitScript;
			// Display form: every \042 becomes a plain quote, and the listener reverses this when
			// the field is edited.
			formattedInitScript = formatInitScript(initStringKvpField.getStringValue(), true);

			initString_UIC.setText(formattedInitScript);

			MobileCarrierInfo carrier = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
			String serviceName = parseServicePlanName(initStringKvpField.getStringValue());
			// The carrier's plan list must be loaded into the combo before selectServicePlan can
			// select an entry in it.
			updateServicePlanChoices(carrier);
			// look for plan in choice list, otherwise use custom
			selectServicePlan(carrier, serviceName);
			// plan name is always updated from init string
			providerPlanName_UIC.setText(serviceName);
		}
		if (dialStringKvpField != null)
			dialString_UIC.setText(dialStringKvpField.getStringValue());

		if (papIdKvpField != null)
			providerUsername_UIC.setText(papIdKvpField.getStringValue());

		if (papPasswordKvpField != null)
			providerPassword_UIC.setText(papPasswordKvpField.getStringValue());

		if (authenticationKvpField != null)
		{
			String authField = authenticationKvpField.getStringValue();

			// There is no break, so the last matching entry wins; the choice values are distinct,
			// so at most one matches.
			for (int i = 0; i < authenticationChoices.length; i++)
				if (((String)authenticationChoices[i].getValue()).equals(authField))
					providerAuthentication_UIC.setSelectedItem(authenticationChoices[i]);
		}

		if (mobileSimPinKvpField != null)
			simPin_UIC.setText(mobileSimPinKvpField.getStringValue());

		// For a single target each value must parse as an integer. Example: "0" clears the
		// checkbox and shows 1440 in the text field, while "600" ticks it and shows 600.
		if (!isMultipleTarget())
		{
			if (rxInactivityKvpField != null)
			{
				int value = Integer.parseInt(rxInactivityKvpField.getStringValue());
				rxInactivityEnabled_UIC.setSelected(value != 0);
				rxInactivity_UIC.setText(value == 0 ? String.valueOf(DEFAULT_INACTIVITY_TIMEOUT) : String.valueOf(value));
			}

			if (mobileResetModuleKvpField != null)
			{
				int value = Integer.parseInt(mobileResetModuleKvpField.getStringValue());
				mobileResetModuleEnabled_UIC.setSelected(value != 0);
				mobileResetModule_UIC.setText(value == 0 ? String.valueOf(DEFAULT_RESET_MODULE_COUNT) : String.valueOf(value));
			}

			if (mobileResetSystemKvpField != null)
			{
				int value = Integer.parseInt(mobileResetSystemKvpField.getStringValue());
				mobileResetSystemEnabled_UIC.setSelected(value != 0);
				mobileResetSystem_UIC.setText(value == 0 ? String.valueOf(DEFAULT_RESET_SYSTEM_COUNT) : String.valueOf(value));
			}
		}
		else 
		{
			if (rxInactivityKvpField != null)
			{
				// For multiple targets an empty value is shown as an unticked box with an empty
				// field rather than being parsed, since Integer.parseInt rejects an empty string.
				if (rxInactivityKvpField.getStringValue().length() == 0)
				{
					rxInactivityEnabled_UIC.setSelected(false);
					rxInactivity_UIC.setText("");
				}
				else 
				{
					int value = Integer.parseInt(rxInactivityKvpField.getStringValue());
					rxInactivityEnabled_UIC.setSelected(value != 0);
					rxInactivity_UIC.setText(value == 0 ? String.valueOf(DEFAULT_INACTIVITY_TIMEOUT) : String.valueOf(value));
				}			
			}

			if (mobileResetModuleKvpField != null)
			{
				if (mobileResetModuleKvpField.getStringValue().length() == 0)
				{
					mobileResetModuleEnabled_UIC.setSelected(false);
					mobileResetModule_UIC.setText("");
				}
				else 
				{
					int value = Integer.parseInt(mobileResetModuleKvpField.getStringValue());
					mobileResetModuleEnabled_UIC.setSelected(value != 0);
					mobileResetModule_UIC.setText(value == 0 ? String.valueOf(DEFAULT_RESET_MODULE_COUNT) : String.valueOf(value));
				}			
			}

			if (mobileResetSystemKvpField != null)
			{
				if (mobileResetSystemKvpField.getStringValue().length() == 0)
				{
					mobileResetSystemEnabled_UIC.setSelected(false);
					mobileResetSystem_UIC.setText("");
				}
				else 
				{
					int value = Integer.parseInt(mobileResetSystemKvpField.getStringValue());
					mobileResetSystemEnabled_UIC.setSelected(value != 0);
					mobileResetSystem_UIC.setText(value == 0 ? String.valueOf(DEFAULT_RESET_SYSTEM_COUNT) : String.valueOf(value));

				}			
			}
		}

		// Pairs with the setIgnoreChanges(true) at the top; a return between them would leave the
		// counter raised and the listener muted.
		setIgnoreChanges(false);
		refreshViewStates();
	}

	/**
	 * Applies enabled and visible state after the data and selections are set. Later calls
	 * override earlier ones, which is why the per-field and sub-panel steps come after the whole
	 * container is enabled.
	 */
	protected void refreshViewStates()
	{
		// Without the selected ppp node nothing on the page can be saved, so the whole container
		// is disabled.
		if (pppSettingTree == null)
		{
			// No PPP
			content.setContainerEnabled(false);
			return;
		}

		// PPP node exists, enable the UI
		content.setContainerEnabled(true);

		// When this registry flag is set, the carrier combo stays usable even if the target has no
		// mobile_provider field.
		if (getTarget().getDeviceRegistry().isMobileATTWSEnabled())
			providerContent.setFieldEnabled(providerCarriers_UIC, true);
		else
			providerContent.setFieldEnabled(providerCarriers_UIC, mobileProviderKvpField != null);

		// refresh the provider plan field visibility
		refreshCarrierView(providerContent);

		// enable fields that exist on the target
		providerContent.setFieldEnabled(providerPlan_UIC, initStringKvpField != null);
		// The plan name field starts enabled whenever an init script exists; the custom-plan rule
		// below can then disable it again.
		providerContent.setFieldEnabled(providerPlanName_UIC, initStringKvpField != null);
		providerContent.setFieldEnabled(providerUsername_UIC, papIdKvpField != null);
		providerContent.setFieldEnabled(providerPassword_UIC, papPasswordKvpField != null);
		providerContent.setFieldEnabled(providerAuthentication_UIC, authenticationKvpField != null);
		providerContent.setFieldEnabled(simPin_UIC, mobileSimPinKvpField != null);
		providerContent.setFieldEnabled(initString_UIC, initStringKvpField != null);
		providerContent.setFieldEnabled(dialString_UIC, dialStringKvpField != null);

		// special handling in case custom is selected
		MobileCarrierInfo carrier = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
		// For carriers with a plan list and a plan-name bit, the name is editable only while the
		// custom entry is selected; carriers with no list always edit the name directly.
		if (carrier.getPlanChoices() != null)
		{
			UITextValuePair selectedPlan = (UITextValuePair)providerPlan_UIC.getSelectedItem();
			if ((carrier.getFieldMask() & MOBILE_FIELD_PLAN_NAME) != 0)
				providerContent.setFieldEnabled(providerPlanName_UIC, selectedPlan == customPlanChoice);
		}

		// SIM PIN is needed only for Gsm enabled
		if (!getTarget().getDeviceRegistry().isMobileGsmEnabled())
			providerContent.setFieldVisible(simPin_UIC, false);

		// The field enable is applied before the container disable below, so an unticked box still
		// ends with its value panel disabled.
		connectionContent.setFieldEnabled(rxInactivityEnabled_UIC, rxInactivityKvpField != null);
		rxInactivityContent.setFieldEnabled(rxInactivity_UIC, rxInactivityKvpField != null);
		if (!rxInactivityEnabled_UIC.isSelected())
			rxInactivityContent.setContainerEnabled(false);
		connectionContent.setFieldEnabled(mobileResetModuleEnabled_UIC, mobileResetModuleKvpField != null);
		mobileResetModuleContent.setFieldEnabled(mobileResetModule_UIC, mobileResetModuleKvpField != null);
		connectionContent.setFieldEnabled(mobileResetSystemEnabled_UIC, mobileResetSystemKvpField != null);
		mobileResetSystemContent.setFieldEnabled(mobileResetSystem_UIC, mobileResetSystemKvpField != null);
		if (!mobileResetModuleEnabled_UIC.isSelected())
			mobileResetModuleContent.setContainerEnabled(false);
		if (!mobileResetSystemEnabled_UIC.isSelected())
			mobileResetSystemContent.setContainerEnabled(false);
	}

	/**
	 * Walks the component tree and shows a tagged component only when its mask shares a bit with
	 * the selected carrier's mask. Example: a carrier mask of 0x0003 hides a field tagged 0x0004,
	 * since 0x0004 & 0x0003 is 0. An untagged JComponent hits continue, so its children are not
	 * visited.
	 */
	public void refreshCarrierView(Container container)
	{
		int curMask = ((MobileCarrierInfo)providerCarriers_UIC.getSelectedItem()).getFieldMask();
		Component[] comps = container.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JComponent)
			{
				JComponent jcomp = (JComponent)comps[i];
				Integer compMask = (Integer)jcomp.getClientProperty("MobileCarrierField");
				if (compMask == null)
					continue;
				boolean visible = ((compMask.intValue() & curMask) != 0);
				comps[i].setVisible(visible);
			}

			// Recursion reaches fields nested inside sub-panels; each level reads the carrier mask
			// again from the combo.
			if (comps[i] instanceof Container)
				refreshCarrierView((Container)comps[i]);
		}
	}

	/**
	 * Before the base class builds the delta, this marks the ppp interface enabled and sets it as
	 * default gateway whenever anything on the page changed, so those two settings are sent with
	 * the edits.
	 */
	public void getChanges(KvpNode settingChanges, KvpNode stateChanges)
	{
		// -- Make sure these fields are registered in the delta KvpNode if necessary
		if (hasChanges())
		{
			pppEnabledKvpField.setStringValue("enabled");
			defaultGatewayKvpField.setStringValue("yes");
		}

		// The base class collects the changes only after those two values are set; calling it
		// first would leave them out.
		super.getChanges(settingChanges, stateChanges);
	}

	//----------------------------------------------------------
	// UI SPECIFIC METHODS

	public void setIgnoreChanges(boolean stateIn)
	{
		// A nesting counter: each true adds one and each false removes one but never goes below
		// zero. Example: true, true, false leaves 1, so changes are still ignored until a second
		// false.
		if (stateIn == true)
		{
			// increment recursive count
			ignoreChanges++;
		} else if (ignoreChanges > 0)
		{
			// Ignore false settings only if already ignoring true, utilize recursive logic
			ignoreChanges--;
		}
	}

	/**
	 * Checked at the top of the listener's handler.
	 */
	public boolean isIgnoreChanges()
	{
		return (ignoreChanges > 0);
	}

	/**
	 * Converts between the stored form and the display form. Example: for display, \042proxy\042
	 * becomes "proxy"; for storage, "proxy" becomes \042proxy\042 again. The doubled backslashes
	 * are needed because both the regex and the replacement treat a backslash as an escape.
	 */
	public String formatInitScript(String fromDevice, boolean forDisplay)
	{
		String modifiedScript = fromDevice;
		// Display mode unescapes; storage mode escapes every plain quote typed by the user.
		if (forDisplay)
			modifiedScript = fromDevice.replaceAll("\\\\042", "\"");
		else
			modifiedScript = fromDevice.replaceAll("\"", "\\\\042");
		return modifiedScript;
	}

	/**
	 * Returns the text between the escaped sequence IP",", written as \042IP\042,\042, and the
	 * next \042, or "" if the prefix is missing or the name is empty.
	 */
	public String parseServicePlanName(String initScript)
	{
		// attempt to retrieve a service plan field
		String serviceName = "";
		int startPlan = -1;
		int stopPlan = -1;
		// the plan name follows this string and ends with an escaped quote
		String planPrefix = "\\042IP\\042,\\042";
		String doubleQuote = "\\042";
		// The text searched is the current value of initStringKvpField, which callers must have
		// bound before calling.
		String formattedInitScript = initStringKvpField.getStringValue();

		int startPlanName = formattedInitScript.indexOf(planPrefix);
		if (startPlanName >= 0)
		{
			startPlanName = startPlanName + planPrefix.length();
			int stopPlanName = formattedInitScript.indexOf(doubleQuote, startPlanName);
			// Example: in ...\042IP\042,\042internet\042 OK \c the search starts after the prefix
			// and stops at the next \042, giving "internet".
			if (stopPlanName > startPlanName)
				serviceName = formattedInitScript.substring(startPlanName, stopPlanName);
		}
		return serviceName;
	}

	/**
	 * Replaces the plan combo's items with the carrier's list; a carrier with no list leaves the
	 * combo's previous items in place.
	 */
	public void updateServicePlanChoices(MobileCarrierInfo carrier)
	{
		// update the possible service plans (ignore this operation for carriers without a plan)
		Object[] planList = (carrier.getPlanChoices());
		if (planList != null)
		{
			// removeAllItems and addItem change the selection and fire the combo's listener, so
			// they run inside an ignore block to avoid rewriting the init script.
			setIgnoreChanges(true);
			providerPlan_UIC.removeAllItems();
			for (int idx = 0; idx < planList.length; idx++)
			{
				UITextValuePair planChoice = (UITextValuePair)(planList[idx]);
				providerPlan_UIC.addItem(planChoice);
			}
			setIgnoreChanges(false);
		}
	}

	/**
	 * Selects the plan whose value equals serviceName. If there is no match it selects the custom
	 * entry when the list has one, otherwise the first entry.
	 */
	public void selectServicePlan(MobileCarrierInfo carrier, String serviceName)
	{
		// update the service plan
		Object[] planList = (carrier.getPlanChoices());
		if (planList != null)
		{
			int customPlanChoiceIdx = -1;
			int idx;
			for (idx = 0; idx < planList.length; idx++)
			{
				UITextValuePair planChoice = (UITextValuePair)(planList[idx]);
				// determine if plan is available in choice list
				if (((String)planChoice.getValue()).equals(serviceName))
				{
					providerPlan_UIC.setSelectedItem(planChoice);
					break;
				}
				if (planChoice == customPlanChoice)
					customPlanChoiceIdx = idx;
			}
			// Reaching the end of the loop means no value matched. For a list without the custom
			// entry, any unknown name falls back to index 0.
			if (idx >= planList.length)
			{
				// no choices matched, default to custom if available
				if (customPlanChoiceIdx >= 0)
					providerPlan_UIC.setSelectedIndex(customPlanChoiceIdx);
				else
					providerPlan_UIC.setSelectedIndex(0);
			}
			//NOTE:  the plan name field is already updated from the script
			//   Custom selection indicates that the currently selected name is not valid for any fixed items
		}
	}

	/**
	 * Rebuilds the plan lists and carrier choices on each refreshViewContent. Which carriers
	 * appear, and in what order, follows the device registry flags checked below.
	 */
	public void initializeCarrierInfo()
	{
		// Its value is "", so an empty parsed plan name matches the custom entry directly in
		// selectServicePlan.
		customPlanChoice       = new UITextValuePair("Custom APN", "");
		cingularBluePlanChoices = new Object[]{
				new UITextValuePair("Proxy APN", "proxy"),
				new UITextValuePair("Public APN", "public"),
				new UITextValuePair("Internet APN", "internet"),
				customPlanChoice
		};
		tmobilePlanChoices       = new Object[]{
				new UITextValuePair("internet2.voicestream.com","internet2.voicestream.com"),
				new UITextValuePair("internet3.voicestream.com","internet3.voicestream.com"),
				new UITextValuePair("wap.voicestream.com","wap.voicestream.com")
		};
		rogersPlanChoices   = new Object[]{
				new UITextValuePair("internet.com", "internet.com"),
				new UITextValuePair("vpn.com", "vpn.com"),
				customPlanChoice
		};
		petrocomPlanChoices   = new Object[]{
				new UITextValuePair("isp.petrocom", "isp.petrocom"),
				new UITextValuePair("ispstat.petrocom", "ispstat.petrocom"),
				new UITextValuePair("isppriv.petrocom", "isppriv.petrocom"),
				customPlanChoice
		};
		cellularOnePlanChoices      = new Object[]{
				new UITextValuePair("Cellular One APN", "cellular1"),
				new UITextValuePair("Public Static APN", "staticip"),
				customPlanChoice
		};

		// Map Carriers to Authentication Type
		carrierAuthMap = new HashMap<MobileCarrierInfo,String>();
		// The list is cleared rather than replaced because it is created once in the constructor.
		mobileCarrierChoices.clear();

		// Add Items to Service Provider dropdown
		if (isMultipleTarget())
		{
			// Multiple targets get a leading "Varies" entry, with no fields and no authentication,
			// for when the targets disagree.
			carrierVaries  = new MobileCarrierInfo("Varies", "varies", MOBILE_FIELD_NONE, null);
			mobileCarrierChoices.add(carrierVaries);
			carrierAuthMap.put(carrierVaries, AUTH_NONE);
		}

		// Each carrier is added only when its flag is set; the mask decides which provider fields
		// refreshCarrierView shows, and the plan list decides between a combo and a free-text
		// name.
		if (getTarget().getDeviceRegistry().isMobileATTWSEnabled())
		{
			carrierATTWS  = new MobileCarrierInfo("AT&T Wireless", "attws", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cingularBluePlanChoices);
			mobileCarrierChoices.add(carrierATTWS);
			carrierAuthMap.put(carrierATTWS, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobileCingularEnabled())
		{
			carrierCingularBlue  = new MobileCarrierInfo("Cingular Wireless (Blue Network)", "cingular_blue", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cingularBluePlanChoices);
			mobileCarrierChoices.add(carrierCingularBlue);
			carrierAuthMap.put(carrierCingularBlue, AUTH_NONE);
			carrierCingularOrange  = new MobileCarrierInfo("Cingular Wireless (Orange Network)", "cingular_orange", (MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), null);
			mobileCarrierChoices.add(carrierCingularOrange);
			carrierAuthMap.put(carrierCingularOrange, AUTH_PAPCHAP);
		}
		if (getTarget().getDeviceRegistry().isMobileTMobileEnabled())
		{
			carrierTMobile = new MobileCarrierInfo("T-Mobile", "t_mobile", (MOBILE_FIELD_SERVICE_PLAN), tmobilePlanChoices);
			mobileCarrierChoices.add(carrierTMobile);
			carrierAuthMap.put(carrierTMobile, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobileSprintEnabled())
		{
			carrierSprintPCS = new MobileCarrierInfo("Sprint PCS", "sprint_pcs", MOBILE_FIELD_NONE, null);
			mobileCarrierChoices.add(carrierSprintPCS);
			carrierAuthMap.put(carrierSprintPCS, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobileVerizonEnabled())
		{
			carrierVerizon   = new MobileCarrierInfo("Verizon Wireless", "verizon", MOBILE_FIELD_NONE, null);
			mobileCarrierChoices.add(carrierVerizon);
			carrierAuthMap.put(carrierVerizon, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobileRogersEnabled())
		{
			carrierRogers    = new MobileCarrierInfo("Rogers", "rogers", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), rogersPlanChoices);
			mobileCarrierChoices.add(carrierRogers);
			carrierAuthMap.put(carrierRogers, AUTH_PAPCHAP);
		}
		if (getTarget().getDeviceRegistry().isMobileSunComEnabled())
		{
			carrierSuncom    = new MobileCarrierInfo("SunCom", "suncom", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cingularBluePlanChoices);
			mobileCarrierChoices.add(carrierSuncom);
			carrierAuthMap.put(carrierSuncom, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobileTelstraEnabled())
		{
			carrierTelstra   = new MobileCarrierInfo("Telstra", "telstra", (MOBILE_FIELD_NONE), null);
			mobileCarrierChoices.add(carrierTelstra);
			carrierAuthMap.put(carrierTelstra, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobilePetrocomEnabled())
		{
			carrierPetrocom  = new MobileCarrierInfo("Petrocom", "petrocom", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), petrocomPlanChoices);
			mobileCarrierChoices.add(carrierPetrocom);
			carrierAuthMap.put(carrierPetrocom, AUTH_PAPCHAP);
		}
		if (getTarget().getDeviceRegistry().isMobileCentennialPREnabled())
		{
			carrierCentennialPR = new MobileCarrierInfo("Centennial PR", "centennial_pr", (MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD), null);
			mobileCarrierChoices.add(carrierCentennialPR);
			carrierAuthMap.put(carrierCentennialPR, AUTH_PAPCHAP);
		}
		if (getTarget().getDeviceRegistry().isMobileEuropeanEnabled())
		{
			carrierEuropean = new MobileCarrierInfo("European Providers", "european", (MOBILE_FIELD_PLAN_NAME | MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD | MOBILE_FIELD_SIM_PIN), null);
			mobileCarrierChoices.add(carrierEuropean);
			carrierAuthMap.put(carrierEuropean, AUTH_PAPCHAP);
		}
		if (getTarget().getDeviceRegistry().isMobileCellularOneEnabled())
		{
			carrierCellularOne = new MobileCarrierInfo("Cellular One", "cellular_one", (MOBILE_FIELD_SERVICE_PLAN | MOBILE_FIELD_PLAN_NAME), cellularOnePlanChoices);
			mobileCarrierChoices.add(carrierCellularOne);
			carrierAuthMap.put(carrierCellularOne, AUTH_NONE);
		}
		if (getTarget().getDeviceRegistry().isMobileCustomEnabled())
		{
			// The custom carrier shows the raw init and dial strings and the authentication combo,
			// and has no plan list.
			carrierCustom = new MobileCarrierInfo("Custom Provider", "custom", MOBILE_FIELD_USERNAME | MOBILE_FIELD_PASSWORD | MOBILE_FIELD_AUTHENTICATION | MOBILE_FIELD_INIT_STRING | MOBILE_FIELD_DIAL_STRING | MOBILE_FIELD_SIM_PIN, null);
			mobileCarrierChoices.add(carrierCustom);
		}
	}

	/**
	 * The custom carrier returns the currently stored script unchanged. For the others the first
	 * modem flag found set in the chain below picks a pattern, and a carrier that pattern does not
	 * cover gets "". Example: a carrier in the second modem group's first list with plan "public"
	 * gets that pattern with the prefix and "public" filled in.
	 */
	public String createModemInitScript(MobileCarrierInfo carrier, String servicePlanName)
	{
		String modemText = "";
		// Returns "" when the custom carrier is chosen but the target has no init_script field.
		if (carrier == carrierCustom)
		{
			if (initStringKvpField != null)
				modemText = initStringKvpField.getStringValue();
		} else if (getTarget().getDeviceRegistry().isMobileNokia12Enabled())
		{
			// AT&FE1&K3Q0&C1+CGDCONT=1\042IP\042,\042{NAME}\042^OK\c"
			if  (carrier == carrierATTWS ||
					carrier == carrierCingularBlue ||
					carrier == carrierCingularOrange ||
					carrier == carrierRogers ||
					carrier == carrierSuncom ||
					carrier == carrierTMobile ||
					carrier == carrierPetrocom ||
					carrier == carrierEuropean ||
					carrier == carrierCellularOne
			) modemText = MessageFormat.format(INIT_SCRIPT_NOKIA12, INIT_SCRIPT_PREFIX, servicePlanName);
		} else if (getTarget().getDeviceRegistry().isMobileSiemensMC55Enabled() ||
				getTarget().getDeviceRegistry().isMobileSiemensMC75Enabled())
		{
			// These modems choose between two patterns that differ only in the final auth setting;
			// the carrier decides which one applies.
			if (carrier == carrierCingularBlue ||
					carrier == carrierRogers ||
					carrier == carrierSuncom ||
					carrier == carrierTMobile ||
					carrier == carrierPetrocom ||
					carrier == carrierCellularOne
					)
						modemText = MessageFormat.format(INIT_SCRIPT_SIEMENS_MC55_MC75_BLUE,  INIT_SCRIPT_PREFIX, servicePlanName);
			else if (carrier == carrierCingularOrange||
					carrier == carrierEuropean
					)
						modemText = MessageFormat.format(INIT_SCRIPT_SIEMENS_MC55_MC75_ORANGE, INIT_SCRIPT_PREFIX, servicePlanName);
			// else can't determine the carrier, enter empty for init script and user should choose custom
		} else if (getTarget().getDeviceRegistry().isMobileGsmGenericEnabled())
		{
			if (carrier == carrierCingularBlue ||
					carrier == carrierCingularOrange ||
					carrier == carrierRogers ||
					carrier == carrierSuncom ||
					carrier == carrierTMobile ||
					carrier == carrierPetrocom ||
					carrier == carrierCellularOne
					)
				modemText = MessageFormat.format(INIT_SCRIPT_GSM_GENERIC,  INIT_SCRIPT_PREFIX, servicePlanName);
			// else can't determine the carrier, enter empty for init script and user should choose custom
		}else if (getTarget().getDeviceRegistry().isMobileSierraMC5720Enabled())
		{
			// Only the prefix is substituted here, so servicePlanName has no effect on these
			// modems.
			if (carrier == carrierSprintPCS ||
					carrier == carrierVerizon)
				modemText = MessageFormat.format(INIT_SCRIPT_SIERRA_MC5720, INIT_SCRIPT_PREFIX);
				// else can't determine the carrier, enter empty for init script and user should choose custom
		} else if (getTarget().getDeviceRegistry().isMobileKyoceraM200SprintEnabled())
		{
			if (carrier == carrierSprintPCS)
				modemText = MessageFormat.format(INIT_SCRIPT_KYOCERA_M200_SPRINT, INIT_SCRIPT_PREFIX);
				// else can't determine the carrier, enter empty for init script and user should choose custom
		} else if (getTarget().getDeviceRegistry().isMobileKyoceraM200VerizonEnabled())
		{
			if (carrier == carrierVerizon)
				modemText = MessageFormat.format(INIT_SCRIPT_KYOCERA_M200_VERIZON, INIT_SCRIPT_PREFIX);
				// else can't determine the carrier, enter empty for init script and user should choose custom
		} else if (getTarget().getDeviceRegistry().isMobileKyoceraM200CentennialEnabled())
		{
			if (carrier == carrierCentennialPR)
				modemText = MessageFormat.format(INIT_SCRIPT_KYOCERA_M200_CENTENNIAL_PR, INIT_SCRIPT_PREFIX);
				// else can't determine the carrier, enter empty for init script and user should choose custom
		}
		return modemText;
	}

	/**
	 * Chooses a dial number by carrier first and modem flag second; the custom carrier keeps the
	 * stored value, and any case without a match returns "".
	 */
	public String createModemDialNumber(MobileCarrierInfo carrier)
	{
		String modemText = "";

		// Returns "" when the custom carrier is chosen but the target has no n1 field.
		if (carrier == carrierCustom)
		{
			if (dialStringKvpField != null)
				modemText = dialStringKvpField.getStringValue();
		} else if (carrier == carrierATTWS ||
				carrier == carrierCingularBlue ||
				carrier == carrierCingularOrange ||
				carrier == carrierRogers ||
				carrier == carrierSuncom ||
				carrier == carrierTMobile ||
				carrier == carrierPetrocom ||
				carrier == carrierCellularOne)
		{
			// For this carrier group the last two branches give the same number, so a device with
			// none of these modem flags still gets that dial string.
			if (getTarget().getDeviceRegistry().isMobileNokia12Enabled())
				modemText = PHONE_NUMBER_NOKIA12;
			else if (getTarget().getDeviceRegistry().isMobileSiemensMC55Enabled() ||
					getTarget().getDeviceRegistry().isMobileSiemensMC75Enabled())
				modemText = PHONE_NUMBER_SIEMENS_MC55_MC75;
			else if (getTarget().getDeviceRegistry().isMobileGsmGenericEnabled())
				modemText = PHONE_NUMBER_GSM_GENERIC;
			else
				modemText = PHONE_NUMBER_GSM_GENERIC;
		} else if (carrier == carrierSprintPCS)
		{
			// Sprint-type carriers get a number only if one of the two matching modem flags is
			// set.
			if (getTarget().getDeviceRegistry().isMobileKyoceraM200SprintEnabled())
				modemText = PHONE_NUMBER_KYOCERA_M200;
			else if (getTarget().getDeviceRegistry().isMobileSierraMC5720Enabled())
				modemText = PHONE_NUMBER_SIERRA_MC5720;
		} else if (carrier == carrierCentennialPR)
		{
			if (getTarget().getDeviceRegistry().isMobileKyoceraM200CentennialEnabled())
				modemText = PHONE_NUMBER_KYOCERA_M200;
		} else if (carrier == carrierVerizon)
		{
			if (getTarget().getDeviceRegistry().isMobileKyoceraM200VerizonEnabled())
				modemText = PHONE_NUMBER_KYOCERA_M200;
			else if (getTarget().getDeviceRegistry().isMobileSierraMC5720Enabled())
				modemText = PHONE_NUMBER_SIERRA_MC5720;
		} else if (carrier == carrierTelstra)
		{
			// no dial number for this carrier
			modemText = "";
		} else if (carrier == carrierEuropean)
		{
			if (getTarget().getDeviceRegistry().isMobileNokia12Enabled())
				modemText = PHONE_NUMBER_NOKIA12;
			else if (getTarget().getDeviceRegistry().isMobileSiemensMC55Enabled() ||
					getTarget().getDeviceRegistry().isMobileSiemensMC75Enabled())
				modemText = PHONE_NUMBER_SIEMENS_MC55_MC75;
		}

		return modemText;
	}


	//----------------------------------------------------------
	// UI LAYOUT

	private void setupLayout()
	{
		// content must exist before any refresh, because refreshViewContent clears and refills it.
		content = new GridContentPanel(getName(), 1);

		// The order here is the order shown in the authentication combo.
		authenticationChoices = new UITextValuePair[]{
				new UITextValuePair("Cleartext", AUTH_NONE),
				new UITextValuePair("PAP/CHAP", AUTH_PAPCHAP),
				new UITextValuePair("CHAP", AUTH_CHAP),
				new UITextValuePair("PAP", AUTH_PAP)
		};

		// setup field listener (individually setup everything which can be changed, as certain combinations trigger enabling actions)
		fieldListener = new ControlChangeAdapter()
		{
			// Routes each control event by identity to the KvpField it maps to. Handlers that
			// change which fields should be enabled end by calling refreshViewStates.
			public void changePerformed(Object obj,
			                            ActionEvent aev,
			                            FocusEvent fev)
			{
				// Lets programmatic updates, made inside setIgnoreChanges blocks, skip the
				// write-back below.
				if (isIgnoreChanges())
					return;

				// A carrier change stores the provider name, dial number and mapped
				// authentication, then reloads the plan list and keeps the current plan name
				// selected if that list has it.
				if (obj == providerCarriers_UIC)
				{
					MobileCarrierInfo carrier = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
					// "Varies" stores an empty value and resets the change flag, so picking it
					// leaves the provider setting out of the delta.
					if (carrier == carrierVaries)
					{
						// treat 'Varied' similar to empty target
						mobileProviderKvpField.setStringValue("");
						mobileProviderKvpField.resetChanged();
					} else
					{
						// if 'Varies' not an option, this field doesn't exist
						if (mobileProviderKvpField != null)
							mobileProviderKvpField.setStringValue(carrier.getName());
						// For the custom carrier this writes back the stored dial string, so the
						// value does not change.
						dialStringKvpField.setStringValue(createModemDialNumber(carrier)); //set the corresponding phone number
					}
					// mapAuth writes only the stored authentication; the authentication combo is
					// not reselected here.
					mapAuth(carrier);
					// Without an init script field the name stays "", which selectServicePlan then
					// treats as a custom or first-entry case.
					String serviceName = "";
					if (initStringKvpField != null)
						serviceName = parseServicePlanName(initStringKvpField.getStringValue());
					updateServicePlanChoices(carrier);
					// Changing the combo selection here fires the providerPlan_UIC branch, which
					// rebuilds the init script for the new carrier.
					selectServicePlan(carrier, serviceName);
					refreshViewStates();
				} else if (obj == providerPlan_UIC)
				{
					MobileCarrierInfo carrier = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
					// Only update the init script is there is a known plan to modify
					UITextValuePair selectedPlan = (UITextValuePair)providerPlan_UIC.getSelectedItem();
					// With the custom entry the script is built from whatever is in the name
					// field; with a fixed plan, the name field is first set to that plan's value.
					if (selectedPlan == customPlanChoice)
					{
						// Create the init script using the current name field
						initStringKvpField.setStringValue(createModemInitScript(carrier, providerPlanName_UIC.getText()));
					} else if (selectedPlan != null)
					{
						// New plan selected, first get the planName, then reuse the plan name modifier logic
						String newPlan = (String)selectedPlan.getValue();
						// The name field is updated before the script is built, so the field and
						// the stored script show the same name.
						providerPlanName_UIC.setText(newPlan);
						initStringKvpField.setStringValue(createModemInitScript(carrier, newPlan));
					}
					refreshViewStates();
				} else if (obj == providerPlanName_UIC)
				{
					// Each edit of the name rebuilds the whole init script from the carrier's
					// pattern, replacing any hand edits in the raw init string.
					MobileCarrierInfo carrier = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
					// Always update init string, no matter if custom is selected
					initStringKvpField.setStringValue(createModemInitScript(carrier, providerPlanName_UIC.getText()));
				} else if (obj == providerUsername_UIC)
				{
					// both CHAP and PAP use the same user name
					papIdKvpField.setStringValue(providerUsername_UIC.getText());
					chapIdKvpField.setStringValue(providerUsername_UIC.getText());
				} else if (obj == providerPassword_UIC)
				{
					// both CHAP and PAP use the same password
					char[] passwordText = providerPassword_UIC.getPassword();
					// getPassword returns a char array, which is turned into the String that the
					// KvpFields store.
					String strPassword = new String(passwordText);
					papPasswordKvpField.setStringValue(strPassword);
					chapKeyKvpField.setStringValue(strPassword);
				} else if (obj == providerAuthentication_UIC)
				{
					UITextValuePair selectedAuth = (UITextValuePair)providerAuthentication_UIC.getSelectedItem();
					authenticationKvpField.setStringValue((String)selectedAuth.getValue());
				} else if (obj == simPin_UIC)
				{
					mobileSimPinKvpField.setStringValue(new String(simPin_UIC.getPassword()));
				} else if (obj == initString_UIC)
				{
					// Stored in escaped form, so quotes typed in the field are kept as \042 on the
					// device.
					initStringKvpField.setStringValue(formatInitScript(initString_UIC.getText(), false));
				} else if (obj == dialString_UIC)
				{
					dialStringKvpField.setStringValue(dialString_UIC.getText());
				} else if (obj == rxInactivityEnabled_UIC)
				{
					// non-zero equals enabled
					rxInactivityKvpField.setStringValue(rxInactivityEnabled_UIC.isSelected() ? rxInactivity_UIC.getText() : "0");
					// A ticked box copies the current text and an unticked one stores "0"; the
					// state refresh then enables or disables the value panel.
					refreshViewStates();
				} else if (obj == rxInactivity_UIC)
				{
					rxInactivityKvpField.setStringValue(rxInactivity_UIC.getText());
				} else if (obj == mobileResetModuleEnabled_UIC)
				{
					// non-zero equals enabled
					mobileResetModuleKvpField.setStringValue(mobileResetModuleEnabled_UIC.isSelected() ? mobileResetModule_UIC.getText() : "0");
					refreshViewStates();
				} else if (obj == mobileResetModule_UIC)
				{
					mobileResetModuleKvpField.setStringValue(mobileResetModule_UIC.getText());
				} else if (obj == mobileResetSystemEnabled_UIC)
				{
					// non-zero equals enabled
					mobileResetSystemKvpField.setStringValue(mobileResetSystemEnabled_UIC.isSelected() ? mobileResetSystem_UIC.getText() : "0");
					refreshViewStates();
				} else if (obj == mobileResetSystem_UIC)
				{
					mobileResetSystemKvpField.setStringValue(mobileResetSystem_UIC.getText());
				}

			}
		};
	}

	/**
	 * Writes the carrier's mapped authentication into authenticationKvpField; a null carrier, a
	 * missing map or an unmapped carrier leaves it as is.
	 */
	private void mapAuth(MobileCarrierInfo carrier)
	{
		if (carrier != null && carrierAuthMap != null)
		{
			if (carrierAuthMap.containsKey(carrier))
			{
				String authType = carrierAuthMap.get(carrier);
				authenticationKvpField.setStringValue(authType);
			}
			// KvpNode remains unchanged if the carrier has no mapped type
		}
	}

	/**
	 * Describes one carrier choice: its display text, the name stored in mobile_provider, the mask
	 * of visible provider fields, and an optional plan list, where null means the plan name is
	 * typed freely.
	 */
	class MobileCarrierInfo
	{
		private String text;
		private String name;
		private int fieldMask;
		private Object[] planChoices;

		public MobileCarrierInfo(String textKey,
		                         String name,
		                         int fieldMask,
		                         Object[] planChoices)
		{
			this.name = name;
			this.fieldMask = fieldMask;
			// The constructor's first argument is a resource key; the resolved text is what the
			// combo shows.
			this.text = ConfigResource.getUiRbString(textKey);
			this.planChoices = planChoices;
		}

		/**
		 * JComboBox renders items through toString, so this is the label in the carrier dropdown.
		 */
		public String toString()
		{
			return text;
		}

		public String getText()
		{
			return toString();
		}

		public String getName()
		{
			return name;
		}

		public int getFieldMask()
		{
			// Tested with & against the MOBILE_FIELD_ bits by refreshCarrierView and
			// validateChanges.
			return fieldMask;
		}

		public Object[] getPlanChoices()
		{
			return planChoices;
		}
	}

}
