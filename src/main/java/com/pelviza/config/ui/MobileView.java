/*
 * Builds and drives a Swing form that edits a device's cellular settings: carrier, service plan,
 * credentials, authentication, SIM PIN, modem init and dial strings, and the receive-inactivity
 * and reset counters. refreshViewContent builds the carrier list and all widgets, refreshViewData
 * merges the mobile keys and one ppp entry (picked by mobile_config_index) into viewSettingTree,
 * refreshViewControls copies those values into the widgets, and refreshViewStates enables, shows
 * or hides widgets from the selected carrier's field mask. User edits reach fieldListener, which
 * writes back into the merged fields and regenerates init and dial strings from the carrier and
 * the device registry's modem flags. The ignoreChanges counter keeps the view's own widget updates
 * from being treated as edits.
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

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class represents the UI for the Mobile configuration view.
 */
public class MobileView extends RciConfigView
{
  /* The maximum number of characters for the SIM PIN. */
  private static final int MAX_SIM_PIN_LENGTH = 18;

  /* The maximum number of characters for the init script. */
  private static final int MAX_INIT_SCRIPT_LENGTH = 104;

  /* The maximum number of characters for the service plan name. */
  private static final int MAX_SERVICE_PLAN_NAME_LENGTH = 52;

  /* The maximum number of characters for the username. */
  private static final int MAX_USERNAME_LENGTH = 33;

  /* The maximum number of characters for the password. */
  private static final int MAX_PASSWORD_LENGTH = 16;

  /* The maximum number of characters for the dial string. */
  private static final int MAX_DIAL_STRING_LENGTH = 20;
  
  /* We use this PPP configuration index when the entry is not found. */
  private static final int DEFAULT_CELLULAR_PPP_INDEX = 130;
  
  /* The default inactivity timeout. */
  private static final int DEFAULT_INACTIVITY_TIMEOUT = 1440;
  
  /* The default module reset counter. */
  private static final int DEFAULT_RESET_MODULE_COUNT = 3;
  
  /* The default system reset counter. */
  private static final int DEFAULT_RESET_SYSTEM_COUNT = 8;

  /* Phone number constants. */
  private static final String PHONE_NUMBER_NOKIA12 = "*99#";
  /**
   * Dial strings returned by createModemDialNumber; which one applies depends on the carrier and
   * on the first modem flag that is true in the device registry.
   */
  private static final String PHONE_NUMBER_SIEMENS_MC55_MC75 = "*99***1#";
  private static final String PHONE_NUMBER_KYOCERA_M200 = "#777";
  private static final String PHONE_NUMBER_GSM_GENERIC = "*99#";
  private static final String PHONE_NUMBER_SIERRA_MC5720 = "#777";

  /**
   * Passed as the {0} argument of every init template; MessageFormat inserts argument text as is,
   * so these quotes are not treated as MessageFormat quoting.
   */
  private static final String INIT_SCRIPT_PREFIX =
    "'' ";

  /**
   * Init templates for MessageFormat: {0} takes INIT_SCRIPT_PREFIX and, where present, {1} takes
   * the service plan name. Each \042 here is a backslash followed by 042, the sequence that
   * formatInitScript swaps with a double quote and that parseServicePlanName searches for.
   */
  private static final String INIT_SCRIPT_GSM_GENERIC =
    "{0}AT+CGDCONT=1,\\042IP\\042,\\042{1}\\042 OK \\c";
  private static final String INIT_SCRIPT_NOKIA12 =
    "{0}AT&FE1&K3Q0&C1+cgdcont=1,\\042IP\\042,\\042{1}\\042 OK \\c";
  private static final String INIT_SCRIPT_SIEMENS_MC55_MC75_BLUE =
    "{0}AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=0 OK \\c";
  private static final String INIT_SCRIPT_SIEMENS_MC55_MC75_ORANGE =
    "{0}AT&F\\134Q3+cgdcont=1,\\042IP\\042,\\042{1}\\042;\\136sgauth=3 OK \\c";
  /**
   * The templates from here down have no {1}, so createModemInitScript passes only the prefix and
   * the plan name is not part of these scripts.
   */
  private static final String INIT_SCRIPT_SIERRA_MC5720 =
    "{0}ATE1V1&C1 OK \\c";
  private static final String INIT_SCRIPT_KYOCERA_M200_SPRINT =
    "{0}ATE1V1&C1 OK \\c";
  private static final String INIT_SCRIPT_KYOCERA_M200_VERIZON =
    "{0}ATE1V1&C2 OK \\c";
  private static final String INIT_SCRIPT_KYOCERA_M200_CENTENNIAL_PR =
    "{0}ATE1V1&C1 OK \\c";

  /* Mobile field mask constants. */
  private static final int MOBILE_FIELD_NONE            = 0x00000000;
  /**
   * Bit flags combined with OR into a carrier's field mask. refreshCarrierView shows a provider
   * field only when the bit tied to that field is set in the selected carrier's mask, and
   * validateChanges uses MOBILE_FIELD_PLAN_NAME to decide whether a plan name is required.
   */
  private static final int MOBILE_FIELD_SERVICE_PLAN    = 0x00000001;
  private static final int MOBILE_FIELD_PLAN_NAME       = 0x00000002;
  private static final int MOBILE_FIELD_USERNAME        = 0x00000004;
  private static final int MOBILE_FIELD_PASSWORD        = 0x00000008;
  private static final int MOBILE_FIELD_AUTHENTICATION  = 0x00000010;
  private static final int MOBILE_FIELD_INIT_STRING     = 0x00000020;
  private static final int MOBILE_FIELD_DIAL_STRING     = 0x00000040;
  private static final int MOBILE_FIELD_SIM_PIN         = 0x00000080;

  /**
   * Values stored in auth_method_local. They are the values of authenticationChoices and of the
   * carrierAuthMap entries, and refreshViewControls selects the combo entry whose value equals the
   * stored text.
   */
  private static final String AUTH_NONE = "none";
  private static final String AUTH_PAP = "PAP";
  private static final String AUTH_CHAP = "CHAP";
  private static final String AUTH_PAPCHAP = "PAPCHAP";

  /**
   * Plan lists recreated by initializeCarrierInfo on each content refresh. Lists that offer a
   * custom entry all hold the one customPlanChoice instance, so code finds it with ==; its value
   * is the empty string.
   */
  Object[] cingularBluePlanChoices;
  Object[] tmobilePlanChoices;
  Object[] rogersPlanChoices;
  Object[] petrocomPlanChoices;
  UITextValuePair customPlanChoice;

  // Carrier Info.
  private MobileCarrierInfo carrierVaries;
  /**
   * One entry for each carrier the device registry enables, created in initializeCarrierInfo;
   * createModemInitScript and createModemDialNumber compare against these fields by identity.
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
  private MobileCarrierInfo carrierCustom;

  /**
   * A nesting counter, not a flag: each setIgnoreChanges(true) must be paired with a
   * setIgnoreChanges(false), and fieldListener drops events while it is above zero.
   */
  private int ignoreChanges = 0;
  /**
   * Created once in setupLayout and passed to every add call in refreshViewContent, so one
   * listener handles every widget.
   */
  private ControlChangeAdapter fieldListener;
  
  private GridContentPanel content;

  // Provider
  private GridContentPanel providerContent;
  private GridContentPanel connectionContent;
  private GridContentPanel rxInactivityContent;
  private GridContentPanel mobileResetSystemContent;
  private GridContentPanel mobileResetModuleContent;

  // Setting Tree
  private KvpNode mobileSettingTree;
  /**
   * Set by refreshViewData. refreshViewControls and refreshViewStates treat a null field as an
   * absent setting: the widget is not filled and is disabled.
   */
  private KvpField mobileProviderKvpField;
  /**
   * A node created here and attached under the mobile subtree, not merged from the device's
   * settings like the others.
   */
  private KvpNode mobileSimPinKvpField;
  private KvpNode mobileResetSystemKvpField;
  private KvpNode mobileResetModuleKvpField;
  /**
   * The ppp subtree at the index chosen by mobile_config_index; when it is null, refreshViewStates
   * disables the whole view.
   */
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

  // UI Components.

  private JComboBox providerCarriers_UIC;
  private JComboBox providerPlan_UIC;
  private JTextField providerPlanName_UIC;
  private JComboBox providerAuthentication_UIC;
  private JTextField providerUsername_UIC;
  private JPasswordField providerPassword_UIC;
  private JPasswordField simPin_UIC;
  private JTextField initString_UIC;
  private JTextField dialString_UIC;
  // Connection
  private JCheckBox rxInactivityEnabled_UIC;
  private JTextField rxInactivity_UIC;
  private JCheckBox mobileResetSystemEnabled_UIC;
  private JTextField mobileResetSystem_UIC;
  private JCheckBox mobileResetModuleEnabled_UIC;
  private JTextField mobileResetModule_UIC;

  /**
   * Source for the carrier combo, in the order initializeCarrierInfo adds the entries; it is
   * cleared and refilled on each content refresh.
   */
  private ArrayList<MobileCarrierInfo> mobileCarrierChoices = new ArrayList<MobileCarrierInfo>();
  private UITextValuePair[] authenticationChoices;
  /**
   * Authentication value that mapAuth writes when a carrier is picked. MobileCarrierInfo does not
   * override equals or hashCode, so lookups match by instance.
   */
  private HashMap<MobileCarrierInfo, String> carrierAuthMap;
  

  public MobileView() throws Exception
  {
    super(true);
    setIncludeSettingsFields (true);
    setIncludeStateFields    (true);

    // Must run here, because it creates content, authenticationChoices and fieldListener, all of
    // which refreshViewContent uses.
    setupLayout();
  }

  public String getName()
  {
    return "MobileView";
  }

  public Component getViewContent()
  {
    // The same panel for the view's whole life; refreshViewContent empties and refills it rather
    // than replacing it.
    return content;
  }

  /**
   * Appends one ValidationError for each failed rule. Any exception raised while checking is
   * caught and printed, so the method never throws and the errors added before it are kept.
   */
  @Override
  public void validateChanges(Collection<ValidationError> errors)
  {
    try
    {
      MobileCarrierInfo carrierInfo = (MobileCarrierInfo) providerCarriers_UIC.getSelectedItem();
      
      // A plan name is required only when the carrier's mask includes MOBILE_FIELD_PLAN_NAME.
      // Without a plan list the typed name must be non-empty; with a list it must be non-empty
      // only while the custom entry is selected, since a preset plan supplies its own value.
      if ((carrierInfo.getFieldMask() & MOBILE_FIELD_PLAN_NAME) != 0)
      {
        if (carrierInfo.getPlanChoices() == null)
        {
          if (providerPlanName_UIC.getText().length() == 0)
          {
            errors.add(new ValidationError("MobileServicePlanValidationError"));
          }
        }
        else
        {
          UITextValuePair servicePlanPair = (UITextValuePair) providerPlan_UIC.getSelectedItem();
  
          if (servicePlanPair == customPlanChoice && providerPlanName_UIC.getText().length() == 0)
          {
            errors.add(new ValidationError("MobileServicePlanValidationError"));
          }
        }
      }
      
      if (rxInactivityEnabled_UIC.isSelected())
      {
        // Checked only while the box is ticked, because an unticked box stores 0 instead of the
        // text (see fieldListener).
        if (!ValidationHelper.isValidRange(rxInactivity_UIC.getText(), 1L, 86400L))
        {
          errors.add(new ValidationError("MobileRxInactivityValidationError"));
        }
      }
      
      if (mobileResetModuleEnabled_UIC.isSelected())
      {
        // Same rule as the inactivity timer, with the range 1 to 255 for both reset counters.
        if (!ValidationHelper.isValidRange(mobileResetModule_UIC.getText(), 1L, 255L))
        {
          errors.add(new ValidationError("MobileResetModuleValidationError"));
        }
      }
      
      if (mobileResetSystemEnabled_UIC.isSelected())
      {
        if (!ValidationHelper.isValidRange(mobileResetSystem_UIC.getText(), 1L, 255L))
        {
          errors.add(new ValidationError("MobileResetSystemValidationError"));
        }
      }

    }
    catch (Exception e)
    {
      System.out.println("Caught Exception in MobileView::validationChanges()");
      e.printStackTrace();
    }

  }

  /**
   * Rebuilds the whole widget tree, so every widget field is replaced and must be filled again by
   * refreshViewControls. With no target the panel is left empty and no widgets are created.
   */
  @Override
  protected void refreshViewContent()
  {
    content.removeAll();

    if (getTarget() == null)
      return;

    // Must run before the combos are built: the carrier combo takes mobileCarrierChoices and the
    // plan combo takes the newly created plan list.
    initializeCarrierInfo();

    content.addTextLine("MobileInformation");
    content.addBlankLine();
    
    // Provider Settings
    content.addTextLine("MobileProviderSettings");
    providerContent = new GridContentPanel(1);

    // Carriers list
    providerCarriers_UIC = providerContent.addJComboBox("MobileProviderName", "MobileProviderNameDesc", mobileCarrierChoices.toArray(), fieldListener, 0, true);
    // Each mask value is set just before adding the field it names, and cleared to null after the
    // last one; refreshCarrierView later reads this same key from the components to decide
    // visibility.
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_SERVICE_PLAN));
    // Service plan
    providerPlan_UIC = providerContent.addJComboBox("MobileProviderPlan", "MobileProviderPlanDesc", cingularBluePlanChoices, fieldListener, 0, true);
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_PLAN_NAME));
    // Service plan name
    providerPlanName_UIC = providerContent.addJTextField("MobileProviderPlanName", "MobileProviderPlanDesc", 150, fieldListener, 0, true);
    providerPlanName_UIC.setDocument(new CommonDocument(MAX_SERVICE_PLAN_NAME_LENGTH));
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_USERNAME));
    // Username
    providerUsername_UIC = providerContent.addJTextField("MobileProviderUsername", "MobileProviderUsernameDesc", 150, fieldListener, 0, true);
    providerUsername_UIC.setDocument(new CommonDocument(MAX_USERNAME_LENGTH));
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_PASSWORD));
    // Password
    providerPassword_UIC = providerContent.addJPasswordField("MobileProviderPassword", "MobileProviderPasswordDesc", 150, fieldListener, 0, true);
    providerPassword_UIC.setDocument(new CommonDocument(MAX_PASSWORD_LENGTH));
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_AUTHENTICATION));
    // Authentication
    providerAuthentication_UIC = providerContent.addJComboBox("MobileProviderAuthentication", "MobileProviderAuthenticationDesc", authenticationChoices, fieldListener, 0, true);
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_SIM_PIN));
    // SIM PIN
    simPin_UIC = providerContent.addJPasswordField("MobileProviderSimPin", "MobileProviderSimPinDesc", 100, fieldListener, 0, true);
    simPin_UIC.setDocument(new CommonDocument(MAX_SIM_PIN_LENGTH));
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_DIAL_STRING));
    // Dial string
    dialString_UIC = providerContent.addJTextField("MobileProviderDialString", "MobileProviderDialStringDesc", 150, fieldListener, 0, true);
    dialString_UIC.setDocument(new CommonDocument(MAX_DIAL_STRING_LENGTH));
    providerContent.setClientProperty("MobileCarrierField", new Integer(MOBILE_FIELD_INIT_STRING));
    // Init string
    initString_UIC = providerContent.addJTextField("MobileProviderInitString", "MobileProviderInitStringDesc", 400, fieldListener, 0, true);
    initString_UIC.setDocument(new CommonDocument(MAX_INIT_SCRIPT_LENGTH));
    providerContent.setClientProperty("MobileCarrierField", null);

    content.addSubPanel(providerContent);

    content.addBlankLine();
    
    // Connection settings
    content.addTextLine("MobileConnectionSettings");
    // Each counter is a checkbox plus its own sub-panel holding the value field, so
    // refreshViewStates can disable that sub-panel as a whole while the box is clear.
    connectionContent = new GridContentPanel(1);
    rxInactivityEnabled_UIC = connectionContent.addJCheckBox("MobileRxInactivityEnabled", fieldListener);
    rxInactivityContent = new GridContentPanel(1);
    rxInactivity_UIC = rxInactivityContent.addJTextField("MobileRxInactivity", "MobileRxInactivityDesc", 75, fieldListener, 0, true);
    rxInactivity_UIC.setDocument(new IntegerDocument(65535));
    connectionContent.addSubPanel(rxInactivityContent);
    
    mobileResetModuleEnabled_UIC = connectionContent.addJCheckBox("MobileResetModuleEnabled", fieldListener);
    mobileResetModuleContent = new GridContentPanel(1);
    mobileResetModule_UIC = mobileResetModuleContent.addJTextField("MobileResetModule", "MobileResetModuleDesc", 75, fieldListener, 0, true);
    mobileResetModule_UIC.setDocument(new IntegerDocument(255));
    connectionContent.addSubPanel(mobileResetModuleContent);
    
    mobileResetSystemEnabled_UIC = connectionContent.addJCheckBox("MobileResetSystemEnabled", fieldListener);
    mobileResetSystemContent = new GridContentPanel(1);
    mobileResetSystem_UIC = mobileResetSystemContent.addJTextField("MobileResetSystem", "MobileResetSystemDesc", 75, fieldListener, 0, true);
    mobileResetSystem_UIC.setDocument(new IntegerDocument(255));
    connectionContent.addSubPanel(mobileResetSystemContent);
    
    content.addSubPanel(connectionContent);

    content.addVGlue();
  }

  
  /**
   * Clears viewSettingTree and merges the keys this view edits from the target's internal tree,
   * keeping each merged field for the widgets to read and write. Mobile keys come from mobile
   * index 1, and every ppp key comes from the single ppp entry chosen below.
   */
  @Override
  protected void refreshViewData() throws DeviceCommandException
  {
    // The setting tree
    viewSettingTree.clear();
    mobileSettingTree = getTarget().getInternalSettingTree().getChild("mobile", 1);
    
    mobileProviderKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_provider", 1);
    mobileResetSystemKvpField =   viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_failed_orig_to_reset_system", 1);
    mobileResetModuleKvpField =   viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_failed_orig_to_reset_module", 1);

    // The SIM PIN node is created and attached only when the mobile subtree exists.
    if (mobileSettingTree != null) {
      // Add the mobile.mobile_pin node to the mobile setting tree
      mobileSimPinKvpField = new KvpNode("mobile_pin");
      mobileSettingTree.addChild(mobileSimPinKvpField);
    }

    // Falls back to DEFAULT_CELLULAR_PPP_INDEX when mobile_config_index is absent or not an
    // integer; for example a stored value of "abc" prints a message and the ppp keys are read from
    // entry 130.
    int cellularPPPIndex = DEFAULT_CELLULAR_PPP_INDEX;
    KvpField mobileConfigIndexKvpField =  viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mobile", 1, "mobile_config_index", 1);

    if (mobileConfigIndexKvpField != null)
    {
      try
      {
        cellularPPPIndex = Integer.parseInt(mobileConfigIndexKvpField.getStringValue());
      }
      catch (Exception e) {
        System.out.println("Exception parsing mobile.mobile_config_index (" + mobileConfigIndexKvpField.getStringValue() + "), defaulting to index " + cellularPPPIndex);
      }
    }

    // If this ppp entry is missing, pppSettingTree is null and refreshViewStates disables the
    // whole view.
    pppSettingTree = getTarget().getInternalSettingTree().getChild("ppp", cellularPPPIndex);
    initStringKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "init_script", 1);
    pppEnabledKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "enabled", 1);
    // The dial string is stored under the ppp key n1.
    dialStringKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "n1", 1);
    defaultGatewayKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "default_gateway", 1);
    authenticationKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "auth_method_local", 1);
    papIdKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "pap_id", 1);
    papPasswordKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "pap_password", 1);
    chapIdKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "chap_id", 1);
    chapKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "chap_key", 1);
    rxInactivityKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "ppp", cellularPPPIndex, "idle_timer_rx", 1);
  }
  
  /**
   * Copies the merged values into the widgets while changes are ignored, so the listener does not
   * write them straight back, then runs refreshViewStates once the counter is lowered. Each block
   * is skipped when its field is null, leaving that widget as refreshViewContent built it.
   */
  @Override
  protected void refreshViewControls()
  {
    setIgnoreChanges(true);

    if (mobileProviderKvpField != null)
    {
      String carrierName = mobileProviderKvpField.getStringValue();
      
      // Matches on the stored internal name, such as "custom", not on the display text; with no
      // match the combo selection is left as it was.
      for (MobileCarrierInfo carrierInfo : mobileCarrierChoices) {
        if (carrierInfo.getName().equals(carrierName))
        {
          providerCarriers_UIC.setSelectedItem(carrierInfo);
          break;
        }
      }
    }
    else
    {
      // Select AT&T Wireless as the default carrier
      if (getTarget().getDeviceRegistry().isMobileATTWSEnabled()) {
        // When the device stores no provider, this default entry is selected only if the registry
        // enabled it, since initializeCarrierInfo creates it only in that case.
        providerCarriers_UIC.setSelectedItem(carrierATTWS);
      }
    }
    
    // Service Plan
    if (initStringKvpField != null)
    {
      // The device value holds quotes as backslash-042 sequences; formatInitScript turns them into
      // real double quotes for the text field.
      this.initString_UIC.setText(formatInitScript(initStringKvpField.getStringValue(), true));
      
      MobileCarrierInfo carrierInfo = (MobileCarrierInfo) providerCarriers_UIC.getSelectedItem();
      // The plan name is parsed from the raw device text, which still holds the sequences
      // parseServicePlanName looks for. The plan list is refilled before selecting, because the
      // combo may still hold another carrier's entries.
      String servicePlan = parseServicePlanName(initStringKvpField.getStringValue());
      updateServicePlanChoices(carrierInfo);
      selectServicePlan(carrierInfo, servicePlan);
      // The field gets the parsed name even when a preset plan is selected, so it mirrors the plan
      // value in the script.
      providerPlanName_UIC.setText(servicePlan);
    }

    if (dialStringKvpField != null)
    {
      // Dial String
      dialString_UIC.setText(dialStringKvpField.getStringValue());
    }
    if (papIdKvpField != null)
    {
      // Username
      providerUsername_UIC.setText(papIdKvpField.getStringValue());
    }
    if (papPasswordKvpField != null)
    {
      // Password
      providerPassword_UIC.setText(papPasswordKvpField.getStringValue());
    }
    if (authenticationKvpField != null)
    {
      // Authentication
      String auth = authenticationKvpField.getStringValue();

      // No break is needed: the values in authenticationChoices are distinct, so at most one entry
      // matches, and an unknown value leaves the selection unchanged.
      for (int i = 0; i < authenticationChoices.length; i++)
      {
        if (((String)authenticationChoices[i].getValue()).equals(auth))
        {
          providerAuthentication_UIC.setSelectedItem(authenticationChoices[i]);
        }
      }
    }
    if (mobileSimPinKvpField != null)
    {
      // SIM Pin
      simPin_UIC.setText(mobileSimPinKvpField.getStringValue());
    }
    if (rxInactivityKvpField != null)
    {
      // With several targets an empty value is not parsed; the box is cleared and the field
      // blanked. Otherwise 0 means disabled: a stored 0 unticks the box but shows
      // DEFAULT_INACTIVITY_TIMEOUT (1440) as the value offered if it is ticked again, while a
      // stored 600 ticks it and shows 600.
      if (isMultipleTarget() && (rxInactivityKvpField.getStringValue().length() == 0))
      {
        rxInactivityEnabled_UIC.setSelected(false);
        rxInactivity_UIC.setText("");
      }
      else
      {
        int rxValue = Integer.parseInt(rxInactivityKvpField.getStringValue());
        
        rxInactivityEnabled_UIC.setSelected(rxValue != 0);
        rxInactivity_UIC.setText(rxValue == 0 ? String.valueOf(DEFAULT_INACTIVITY_TIMEOUT) : String.valueOf(rxValue));
      }
    }
    if (mobileResetModuleKvpField != null)
    {
      // Same scheme as the inactivity timer: 0 means disabled and shows DEFAULT_RESET_MODULE_COUNT
      // (3) as the starting value.
      if (isMultipleTarget() && (mobileResetModuleKvpField.getStringValue().length() == 0))
      {
        mobileResetModuleEnabled_UIC.setSelected(false);
        mobileResetModule_UIC.setText("");
      }
      else
      {
        int resetModuleValue = Integer.parseInt(mobileResetModuleKvpField.getStringValue());
        
        mobileResetModuleEnabled_UIC.setSelected(resetModuleValue != 0);
        mobileResetModule_UIC.setText(resetModuleValue == 0 ? String.valueOf(DEFAULT_RESET_MODULE_COUNT) : String.valueOf(resetModuleValue));
      }
    }
    if (mobileResetSystemKvpField != null)
    {
      // Same scheme again, with DEFAULT_RESET_SYSTEM_COUNT (8) shown when the stored value is 0.
      if (isMultipleTarget() && (mobileResetSystemKvpField.getStringValue().length() == 0))
      {
        mobileResetSystemEnabled_UIC.setSelected(false);
        mobileResetSystem_UIC.setText("");
      }
      else
      {
        int resetSystemValue = Integer.parseInt(mobileResetSystemKvpField.getStringValue());
        
        mobileResetSystemEnabled_UIC.setSelected(resetSystemValue != 0);
        mobileResetSystem_UIC.setText(resetSystemValue == 0 ? String.valueOf(DEFAULT_RESET_SYSTEM_COUNT) : String.valueOf(resetSystemValue));
      }
    }
    
    // The counter is lowered before refreshViewStates, which reads the selections just made.
    setIgnoreChanges(false);
    refreshViewStates();
  }
  
  /**
   * Derives enabled and visible state from which fields exist and from the current selections;
   * fieldListener calls it after each change that can alter what is editable. Order matters,
   * because a later call overrides an earlier one for the same widget.
   */
  protected void refreshViewStates()
  {
    if (pppSettingTree == null)
    {
      content.setContainerEnabled(false);

      return;
    }

    content.setContainerEnabled(true);
    
    // The carrier combo stays editable when the registry enables the default carrier even without
    // a stored provider, matching refreshViewControls, which selects that carrier in that case.
    if (getTarget().getDeviceRegistry().isMobileATTWSEnabled())
      providerContent.setFieldEnabled(providerCarriers_UIC, true);
    else
      providerContent.setFieldEnabled(providerCarriers_UIC, mobileProviderKvpField != null);
    
    // Visibility by mask is applied before the SIM PIN check below, so hiding the PIN on devices
    // that are not GSM based wins over the mask.
    refreshCarrierView(providerContent);

    providerContent.setFieldEnabled(providerPlan_UIC,  initStringKvpField != null);
    providerContent.setFieldEnabled(providerPlanName_UIC, initStringKvpField != null);
    providerContent.setFieldEnabled(providerUsername_UIC, papIdKvpField != null);
    providerContent.setFieldEnabled(providerPassword_UIC, papPasswordKvpField != null);
    providerContent.setFieldEnabled(providerAuthentication_UIC, authenticationKvpField != null);
    providerContent.setFieldEnabled(simPin_UIC,mobileSimPinKvpField != null);
    providerContent.setFieldEnabled(initString_UIC, initStringKvpField != null);
    providerContent.setFieldEnabled(dialString_UIC, dialStringKvpField != null);

    // For carriers with a plan list, the plan name field is editable only while the custom entry
    // is chosen, overriding the enable set above; a preset plan fills the field itself.
    MobileCarrierInfo carrierInfo = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
    
    if (carrierInfo.getPlanChoices() != null)
    {
      UITextValuePair servicePlanPair = (UITextValuePair) providerPlan_UIC.getSelectedItem();
      
      if ((carrierInfo.getFieldMask() & MOBILE_FIELD_PLAN_NAME) != 0)
        providerContent.setFieldEnabled(providerPlanName_UIC, servicePlanPair == customPlanChoice);
    }
    
    // Hide the SIM PIN if the device is not GSM based
    if (!getTarget().getDeviceRegistry().isMobileGsmEnabled()) {
      providerContent.setFieldVisible(simPin_UIC, false);
    }
    
    connectionContent.setFieldEnabled(rxInactivityEnabled_UIC, rxInactivityKvpField != null);
    rxInactivityContent.setFieldEnabled(rxInactivity_UIC, rxInactivityKvpField != null);
    // Disabling the sub-panel after the per-field enable greys out the value field whenever its
    // box is clear, even though the key exists.
    if (!rxInactivityEnabled_UIC.isSelected()) {
      rxInactivityContent.setContainerEnabled(false);
    }
    connectionContent.setFieldEnabled(mobileResetModuleEnabled_UIC, mobileResetModuleKvpField != null);
    mobileResetModuleContent.setFieldEnabled(mobileResetModule_UIC, mobileResetModuleKvpField != null);
    connectionContent.setFieldEnabled(mobileResetSystemEnabled_UIC, mobileResetSystemKvpField != null);
    mobileResetSystemContent.setFieldEnabled(mobileResetSystem_UIC, mobileResetSystemKvpField != null);
    if (!mobileResetModuleEnabled_UIC.isSelected()) {
      mobileResetModuleContent.setContainerEnabled(false);
    }
    if (!mobileResetSystemEnabled_UIC.isSelected()) {
      mobileResetSystemContent.setContainerEnabled(false);
    }
  }
  
  /**
   * Walks the component tree depth first; each component carrying a MobileCarrierField value is
   * made visible exactly when that bit is in the selected carrier's mask, and components without
   * the property keep their visibility. Example: a mask of
   * MOBILE_FIELD_SERVICE_PLAN|MOBILE_FIELD_PLAN_NAME (0x03) shows the plan list and plan name and
   * hides username, password, authentication, SIM PIN, dial and init strings.
   */
  public void refreshCarrierView(Container grid)
  {    
    MobileCarrierInfo carrier = (MobileCarrierInfo) providerCarriers_UIC.getSelectedItem();
    int fieldMask = carrier.getFieldMask();
    Component[] components = grid.getComponents();
    
    for (int i = 0; i < components.length; i++)
    {
      if (components[i] instanceof JComponent)
      {
        Integer fieldValue = (Integer)((JComponent) components[i]).getClientProperty("MobileCarrierField");
        
        if (fieldValue == null)
          continue;
        
        boolean visible = (fieldMask & fieldValue.intValue()) != 0;
        
        components[i].setVisible(visible);
      }
      
      // JComponent extends Container, so every Swing child is descended into as well.
      if (components[i] instanceof Container)
        refreshCarrierView((Container)components[i]);
    }
  }

  /**
   * When anything changed, the cellular ppp entry is set to enabled and to be the default gateway
   * before the base class gathers the changes, so these two values go out with any edit.
   */
  @Override
  public void getChanges(KvpNode settings, KvpNode state)
  {
    if (hasChanges())
    {
      this.pppEnabledKvpField.setStringValue("enabled");
      this.defaultGatewayKvpField.setStringValue("yes");
    }

    super.getChanges(settings, state);
  }

  /**
   * Counts nested requests, and the decrement stops at zero so an extra false cannot push it
   * negative. Example: refreshViewControls raises it to 1, updateServicePlanChoices inside it goes
   * to 2 and back to 1, and only the final false in refreshViewControls returns it to 0.
   */
  public void setIgnoreChanges(boolean ignoreChanges)
  {
    if (ignoreChanges)
      this.ignoreChanges++;
    else if (this.ignoreChanges > 0)
      this.ignoreChanges--;
  }

  public boolean isIgnoreChanges()
  {
    return (ignoreChanges > 0);
  }

  /**
   * Formats the init script so that it can be displayed properly in the UI and
   * then sent back to the device.
   * 
   * @param initScript  The init script.
   * @param fromDevice  True if called from a device, false if called from the UI.
   * 
   * @return The correctly formatted init script.
   */
  public String formatInitScript(String initScript, boolean fromDevice)
  {
    // Both directions use regular expressions: the pattern matches a backslash followed by 042,
    // and the replacement text writes a backslash followed by 042. Example: \042IP\042 from the
    // device is shown as "IP", and "IP" typed in the UI is stored as \042IP\042.
    if (fromDevice)
      return initScript.replaceAll("\\\\042", "\"");
    else
      return initScript.replaceAll("\"", "\\\\042");
  }

  /**
   * Takes the text between the \042IP\042,\042 marker that the plan templates write and the next
   * \042, reading the current value of initStringKvpField. Example: a script containing
   * ,\042IP\042,\042proxy\042 OK yields "proxy"; a script without the marker, such as one built
   * from a template without {1}, yields "".
   */
  public String parseServicePlanName(String initScript)
  {
    String retval = "";
    int offset = -1;
    int end = -1;
    String delimiter1 = "\\042IP\\042,\\042";
    String delimiter2 = "\\042";
    String initString = this.initStringKvpField.getStringValue();

    offset = initString.indexOf(delimiter1);

    if (offset >= 0)
    {
      // Moves offset past the marker, so it points at the first character of the plan name.
      offset += delimiter1.length();
      end = initString.indexOf(delimiter2, offset);

      // A missing closing delimiter gives -1, and an empty name gives end == offset. Both leave
      // the result as the empty string.
      if (end > offset)
        retval = initString.substring(offset, end);
    }

    return retval;
  }

  /**
   * Fills the service plan list with the plan choices of the given carrier.
   *
   * @param carrierInfo The carrier.
   */
  public void updateServicePlanChoices(MobileCarrierInfo carrierInfo)
  {
    // Carriers without a plan list leave the combo's items as they were; none of their masks has
    // MOBILE_FIELD_SERVICE_PLAN, so the combo is hidden for them anyway.
    Object[] planChoices = carrierInfo.getPlanChoices();
    
    if (planChoices != null)
    {
      // Clearing and refilling a JComboBox can change its selection and fire events, which must
      // not reach fieldListener as user edits.
      setIgnoreChanges(true);
      providerPlan_UIC.removeAllItems();

      for (int i = 0; i < planChoices.length; i++)
      {
        UITextValuePair nextPair = (UITextValuePair)planChoices[i];

        providerPlan_UIC.addItem(nextPair);
      }

      setIgnoreChanges(false);
    }
  }

  /**
   * Selects the plan whose value equals servicePlan; failing that, the custom entry if the list
   * has one, else the first entry. Because customPlanChoice's value is "", an empty servicePlan
   * selects the custom entry directly. Example: "proxy" selects the matching preset, "my.apn"
   * falls back to the custom entry, and in the list without a custom entry it falls back to index
   * 0.
   */
  public void selectServicePlan(MobileCarrierInfo carrierInfo, String servicePlan)
  {
    Object[] planChoices = carrierInfo.getPlanChoices();
    
    if (planChoices != null)
    {
      int customIdx = -1;

      for (int i = 0; i < planChoices.length; i++)
      {
        UITextValuePair nextPair = (UITextValuePair)planChoices[i];
        
        if (((String)nextPair.getValue()).equals(servicePlan))
        {
          providerPlan_UIC.setSelectedItem(nextPair);
          return;
        }

        if (nextPair == customPlanChoice)
          customIdx = i;
      }

      if (customIdx >= 0)
        providerPlan_UIC.setSelectedIndex(customIdx);
      else
        providerPlan_UIC.setSelectedIndex(0);
    }
  }

  /**
   * Recreates every plan list and carrier entry and refills mobileCarrierChoices in a fixed order,
   * one entry for each registry flag that is set; a view of several targets gets the varies entry
   * first. The carrier combo shows the entries in this order, and each entry bundles a display
   * text key, stored name, field mask and plan list.
   */
  public void initializeCarrierInfo()
  {
    // customPlanChoice is made before the lists so that every list holding a custom entry holds
    // this same instance; the == checks elsewhere depend on that.
    customPlanChoice                = new UITextValuePair("Custom APN", "");
    cingularBluePlanChoices         = new Object[]
    {
       new UITextValuePair("Proxy APN", "proxy"),
       new UITextValuePair("Public APN", "public"),
       new UITextValuePair("Internet APN", "internet"),
       customPlanChoice
    };
    tmobilePlanChoices = new Object[]
    {
      new UITextValuePair("internet2.voicestream.com", "internet2.voicestream.com"),
      new UITextValuePair("internet3.voicestream.com", "internet3.voicestream.com"),
      new UITextValuePair("wap.voicestream.com",       "wap.voicestream.com")
    };

    rogersPlanChoices = new Object[]
    {
      new UITextValuePair("internet.com", "internet.com"),
      new UITextValuePair("vpn.com", "vpn.com"),
      customPlanChoice
    };

    petrocomPlanChoices  = new Object[]
    {
      new UITextValuePair("isp.petrocom", "isp.petrocom"),
      new UITextValuePair("ispstat.petrocom", "ispstat.petrocom"),
      new UITextValuePair("isppriv.petrocom", "isppriv.petrocom"),
      customPlanChoice
    };
    
    // Every carrier except the custom one gets an authentication entry, so picking the custom
    // carrier leaves the stored method as it was.
    carrierAuthMap = new HashMap<MobileCarrierInfo, String>();
    mobileCarrierChoices.clear();
    
    // See what carriers are available and create carrier objects
    if (isMultipleTarget())
    {
      carrierVaries = new MobileCarrierInfo("Varies", "varies", MOBILE_FIELD_NONE, null);
      mobileCarrierChoices.add(carrierVaries);
      carrierAuthMap.put(carrierVaries, AUTH_NONE);
    }
    if (getTarget().getDeviceRegistry().isMobileATTWSEnabled())
    {
      carrierATTWS = new MobileCarrierInfo("AT&T Wireless", "attws", MOBILE_FIELD_SERVICE_PLAN|MOBILE_FIELD_PLAN_NAME, cingularBluePlanChoices);
      mobileCarrierChoices.add(carrierATTWS);
      carrierAuthMap.put(carrierATTWS, AUTH_NONE);
    }
    if (getTarget().getDeviceRegistry().isMobileCingularEnabled())
    {
      carrierCingularBlue = new MobileCarrierInfo("Cingular Wireless (Blue Network)", "cingular_blue", MOBILE_FIELD_SERVICE_PLAN|MOBILE_FIELD_PLAN_NAME, cingularBluePlanChoices);
      mobileCarrierChoices.add(carrierCingularBlue);
      carrierAuthMap.put(carrierCingularBlue, AUTH_NONE);
      // A carrier with MOBILE_FIELD_PLAN_NAME but no plan list, like this one, needs the plan name
      // typed in; validateChanges requires it to be non-empty.
      carrierCingularOrange = new MobileCarrierInfo("Cingular Wireless (Orange Network)", "cingular_orange", MOBILE_FIELD_PLAN_NAME|MOBILE_FIELD_USERNAME|MOBILE_FIELD_PASSWORD, null);
      mobileCarrierChoices.add(carrierCingularOrange);
      carrierAuthMap.put(carrierCingularOrange, AUTH_PAPCHAP);
    }
    if (getTarget().getDeviceRegistry().isMobileTMobileEnabled())
    {
      carrierTMobile = new MobileCarrierInfo("T-Mobile", "t_mobile", MOBILE_FIELD_SERVICE_PLAN, tmobilePlanChoices);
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
      carrierVerizon = new MobileCarrierInfo("Verizon Wireless", "verizon", MOBILE_FIELD_NONE, null);
      mobileCarrierChoices.add(carrierVerizon);
      carrierAuthMap.put(carrierVerizon, AUTH_NONE);
    }
    if (getTarget().getDeviceRegistry().isMobileRogersEnabled())
    {
      carrierRogers = new MobileCarrierInfo("Rogers", "rogers", MOBILE_FIELD_SERVICE_PLAN|MOBILE_FIELD_PLAN_NAME|MOBILE_FIELD_USERNAME|MOBILE_FIELD_PASSWORD, rogersPlanChoices);
      mobileCarrierChoices.add(carrierRogers);
      carrierAuthMap.put(carrierRogers, AUTH_PAPCHAP);
    }
    if (getTarget().getDeviceRegistry().isMobileSunComEnabled())
    {
      carrierSuncom = new MobileCarrierInfo("SunCom", "suncom", MOBILE_FIELD_SERVICE_PLAN|MOBILE_FIELD_PLAN_NAME, cingularBluePlanChoices);
      mobileCarrierChoices.add(carrierSuncom);
      carrierAuthMap.put(carrierSuncom, AUTH_NONE);
    }
    if (getTarget().getDeviceRegistry().isMobileTelstraEnabled())
    {
      carrierTelstra = new MobileCarrierInfo("Telstra", "telstra", MOBILE_FIELD_NONE, null);
      mobileCarrierChoices.add(carrierTelstra);
      carrierAuthMap.put(carrierTelstra, AUTH_NONE);
    }
    if (getTarget().getDeviceRegistry().isMobilePetrocomEnabled())
    {
      carrierPetrocom = new MobileCarrierInfo("Petrocom", "petrocom", MOBILE_FIELD_SERVICE_PLAN|MOBILE_FIELD_PLAN_NAME|MOBILE_FIELD_USERNAME|MOBILE_FIELD_PASSWORD, petrocomPlanChoices);
      mobileCarrierChoices.add(carrierPetrocom);
      carrierAuthMap.put(carrierPetrocom, AUTH_PAPCHAP);
    }
    if (getTarget().getDeviceRegistry().isMobileCentennialPREnabled())
    {
      carrierCentennialPR = new MobileCarrierInfo("Centennial PR", "centennial_pr", MOBILE_FIELD_USERNAME|MOBILE_FIELD_PASSWORD, null);
      mobileCarrierChoices.add(carrierCentennialPR);
      carrierAuthMap.put(carrierCentennialPR, AUTH_PAPCHAP);
    }
    if (getTarget().getDeviceRegistry().isMobileEuropeanEnabled())
    {
      carrierEuropean = new MobileCarrierInfo("European Providers", "european", MOBILE_FIELD_PLAN_NAME|MOBILE_FIELD_USERNAME|MOBILE_FIELD_PASSWORD|MOBILE_FIELD_SIM_PIN, null);
      mobileCarrierChoices.add(carrierEuropean);
      carrierAuthMap.put(carrierEuropean, AUTH_PAPCHAP);
    }
    if (getTarget().getDeviceRegistry().isMobileCustomEnabled())
    {
      // 0xfc is 0x80|0x40|0x20|0x10|0x08|0x04, so the custom carrier shows SIM PIN, dial string,
      // init string, authentication, password and username, but neither the plan list nor the plan
      // name.
      carrierCustom = new MobileCarrierInfo("Custom Provider", "custom", 0xfc, null);
      mobileCarrierChoices.add(carrierCustom);
    }
  }

  /**
   * Returns the init script for a carrier on the device's modem, and the custom carrier keeps the
   * stored script. Otherwise the modem flags are tested in the order below and only the first true
   * one decides; within it the carrier picks a template, and a carrier not listed there gets "".
   * Example: in the GSM generic branch with plan "proxy", the result is the prefix followed by
   * AT+CGDCONT=1,\042IP\042,\042proxy\042 OK \c.
   */
  public String createModemInitScript(MobileCarrierInfo carrierInfo, String servicePlan)
  {
    String retval = "";

    if (carrierInfo == carrierCustom)
    {
      if (initStringKvpField != null) {
        retval = initStringKvpField.getStringValue();
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileNokia12Enabled())
    {
      if (carrierInfo == carrierATTWS || carrierInfo == carrierCingularBlue ||
          carrierInfo == carrierCingularOrange ||
          carrierInfo == carrierRogers || carrierInfo == carrierSuncom ||
          carrierInfo == carrierTMobile || carrierInfo == carrierPetrocom ||
          carrierInfo == carrierEuropean)
      {
        retval = MessageFormat.format(INIT_SCRIPT_NOKIA12, INIT_SCRIPT_PREFIX, servicePlan);
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileSiemensMC55Enabled() || getTarget().getDeviceRegistry().isMobileSiemensMC75Enabled())
    {
      if (carrierInfo == carrierCingularBlue || carrierInfo == carrierRogers ||
          carrierInfo == carrierSuncom || carrierInfo == carrierTMobile ||
          carrierInfo == carrierPetrocom)
      {
        retval = MessageFormat.format(INIT_SCRIPT_SIEMENS_MC55_MC75_BLUE, INIT_SCRIPT_PREFIX, servicePlan);
      }
      else if (carrierInfo == carrierCingularOrange || carrierInfo == carrierEuropean)
      {
        retval = MessageFormat.format(INIT_SCRIPT_SIEMENS_MC55_MC75_ORANGE, INIT_SCRIPT_PREFIX, servicePlan);
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileGsmGenericEnabled())
    {
      if (carrierInfo == carrierCingularBlue || carrierInfo == carrierCingularOrange ||
          carrierInfo == carrierRogers || carrierInfo == carrierSuncom
          || carrierInfo == carrierTMobile || carrierInfo == carrierPetrocom)
      {
        retval = MessageFormat.format(INIT_SCRIPT_GSM_GENERIC, INIT_SCRIPT_PREFIX, servicePlan);
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileSierraMC5720Enabled())
    {
      if (carrierInfo == carrierSprintPCS || carrierInfo == carrierVerizon)
      {
        retval = MessageFormat.format(INIT_SCRIPT_SIERRA_MC5720, INIT_SCRIPT_PREFIX);
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileKyoceraM200SprintEnabled())
    {
      if (carrierInfo == carrierSprintPCS)
      {
        retval = MessageFormat.format(INIT_SCRIPT_KYOCERA_M200_SPRINT, INIT_SCRIPT_PREFIX);
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileKyoceraM200VerizonEnabled())
    {
      if (carrierInfo == carrierVerizon)
      {
        retval = MessageFormat.format(INIT_SCRIPT_KYOCERA_M200_VERIZON, INIT_SCRIPT_PREFIX);
      }
    }
    else if (getTarget().getDeviceRegistry().isMobileKyoceraM200CentennialEnabled())
    {
      if (carrierInfo == carrierCentennialPR)
      {
        retval = MessageFormat.format(INIT_SCRIPT_KYOCERA_M200_CENTENNIAL_PR, INIT_SCRIPT_PREFIX);
      }
    }
    
    return retval;
  }

  /**
   * Returns the dial string for a carrier. The custom carrier keeps the stored one, the carriers
   * in the first group always get one, chosen by the first true modem flag and falling back to
   * PHONE_NUMBER_GSM_GENERIC, and the rest get one only when a modem flag listed for them is set.
   * Any other case, including the varies entry, yields "".
   */
  public String createModemDialNumber(MobileCarrierInfo carrierInfo)
  {
    String retval = "";

    if (carrierInfo == carrierCustom)
    {
      if (dialStringKvpField != null) {
        retval = dialStringKvpField.getStringValue();
      }
    }
    else if (carrierInfo == carrierATTWS || carrierInfo == carrierCingularBlue ||
             carrierInfo == carrierCingularOrange ||
             carrierInfo == carrierRogers || carrierInfo ==   carrierSuncom ||
             carrierInfo == carrierTMobile
             || carrierInfo == carrierPetrocom)
    {

      if (getTarget().getDeviceRegistry().isMobileNokia12Enabled()) {
        retval = PHONE_NUMBER_NOKIA12;
      }
      else if (getTarget().getDeviceRegistry().isMobileSiemensMC55Enabled() || getTarget().getDeviceRegistry().isMobileSiemensMC75Enabled()) {
        retval = PHONE_NUMBER_SIEMENS_MC55_MC75;
      }
      else if (getTarget().getDeviceRegistry().isMobileGsmGenericEnabled()) {
        retval = PHONE_NUMBER_GSM_GENERIC;
      }
      else
      {
        retval = PHONE_NUMBER_GSM_GENERIC;
      }
    }
    else if (carrierInfo == carrierSprintPCS)
    {
      if (getTarget().getDeviceRegistry().isMobileKyoceraM200SprintEnabled())
        retval = PHONE_NUMBER_KYOCERA_M200;
      else if (getTarget().getDeviceRegistry().isMobileSierraMC5720Enabled())
        retval = PHONE_NUMBER_SIERRA_MC5720;
    }
    else if (carrierInfo == carrierCentennialPR)
    {
      if (getTarget().getDeviceRegistry().isMobileKyoceraM200CentennialEnabled())
        retval = PHONE_NUMBER_KYOCERA_M200;
    }
    else if (carrierInfo == carrierVerizon)
    {
      if (getTarget().getDeviceRegistry().isMobileKyoceraM200VerizonEnabled())
        retval = PHONE_NUMBER_KYOCERA_M200;
      else if (getTarget().getDeviceRegistry().isMobileSierraMC5720Enabled())
        retval = PHONE_NUMBER_SIERRA_MC5720;
    }
    else if (carrierInfo == carrierTelstra)
    {
      retval = ""; // Always empty string
    }
    else if (carrierInfo == carrierEuropean)
    {
      if (getTarget().getDeviceRegistry().isMobileNokia12Enabled()) {
        retval = PHONE_NUMBER_NOKIA12;
      }
      else if (getTarget().getDeviceRegistry().isMobileSiemensMC55Enabled() || getTarget().getDeviceRegistry().isMobileSiemensMC75Enabled()) {
        retval = PHONE_NUMBER_SIEMENS_MC55_MC75;
      }
    }

    return retval;
  }

  /**
   * Creates what lasts for the whole view: the content panel, the authentication choices (their
   * order is the combo's order) and the single listener shared by all widgets.
   */
  private void setupLayout()
  {
    content = new GridContentPanel(getName(), 1);

    authenticationChoices = new UITextValuePair[]
    {
      new UITextValuePair("Cleartext", AUTH_NONE),
      new UITextValuePair("PAP/CHAP", AUTH_PAPCHAP),
      new UITextValuePair("CHAP", AUTH_CHAP),
      new UITextValuePair("PAP", AUTH_PAP)
    };

    fieldListener = new ControlChangeAdapter()
    {
      @Override
      public void changePerformed(Object source, ActionEvent ae, FocusEvent fe)
      {
        // Changes made by the view itself, inside setIgnoreChanges, stop here.
        if (isIgnoreChanges())
          return;

        // A carrier change rewrites the provider, dial string and authentication, then rebuilds
        // the plan list and re-selects the plan named in the current init script, so the plan is
        // kept when the new list offers it. This branch does not rewrite the init script itself.
        if (source == providerCarriers_UIC)
        {
          MobileCarrierInfo carrierInfo = (MobileCarrierInfo) providerCarriers_UIC.getSelectedItem();

          // The varies entry has no stored name or dial string of its own, so only the provider
          // field is touched.
          if (carrierInfo == carrierVaries)
          {
            mobileProviderKvpField.setStringValue("");
            mobileProviderKvpField.resetChanged();
          }
          else
          {
            if (mobileProviderKvpField != null)
              mobileProviderKvpField.setStringValue(carrierInfo.getName());

            dialStringKvpField.setStringValue(createModemDialNumber(carrierInfo));
          }
          
          mapAuth(carrierInfo);
          String servicePlan = "";

          if (initStringKvpField != null)
            servicePlan = parseServicePlanName(initStringKvpField.getStringValue());

          updateServicePlanChoices(carrierInfo);
          selectServicePlan(carrierInfo, servicePlan);
          
          refreshViewStates();
        }
        else if (source == providerPlan_UIC)
        {
          MobileCarrierInfo carrierInfo = (MobileCarrierInfo)providerCarriers_UIC.getSelectedItem();
          UITextValuePair servicePlanPair = (UITextValuePair)providerPlan_UIC.getSelectedItem();

          // The custom entry builds the script from whatever is typed in the plan name field; a
          // preset copies its value into that field first, so field and script agree. Example:
          // choosing the preset with value "internet" sets the field to "internet" and puts
          // "internet" in the script.
          if (servicePlanPair == customPlanChoice)
          {
            initStringKvpField.setStringValue(createModemInitScript(carrierInfo, providerPlanName_UIC.getText()));
          }
          else if (servicePlanPair != null)
          {
            String servicePlan = (String)servicePlanPair.getValue();
            providerPlanName_UIC.setText(servicePlan);
            initStringKvpField.setStringValue(createModemInitScript(carrierInfo, servicePlan));
          }
          
          refreshViewStates();
        }
        else if (source == providerPlanName_UIC)
        {
          MobileCarrierInfo carrierInfo = (MobileCarrierInfo) providerCarriers_UIC.getSelectedItem();
          
          // Each change to the plan name regenerates the whole init script for the current
          // carrier, replacing any text entered in the init string field.
          initStringKvpField.setStringValue(createModemInitScript(carrierInfo, providerPlanName_UIC.getText()));
        }
        else if (source == providerUsername_UIC)
        {
          // The same username and password go to both the PAP and CHAP keys, so both
          // authentication methods read the same credentials.
          papIdKvpField.setStringValue(providerUsername_UIC.getText());
          chapIdKvpField.setStringValue(providerUsername_UIC.getText());
        }
        else if (source == providerPassword_UIC)
        {
          char[] pwd = providerPassword_UIC.getPassword();
          String password = new String(pwd);
          
          papPasswordKvpField.setStringValue(password);
          chapKeyKvpField.setStringValue(password);
        }
        else if (source == providerAuthentication_UIC)
        {
          UITextValuePair authPair = (UITextValuePair) providerAuthentication_UIC.getSelectedItem();
          
            authenticationKvpField.setStringValue((String)authPair.getValue());
        }
        else if (source == simPin_UIC)
        {
          mobileSimPinKvpField.setStringValue(new String(simPin_UIC.getPassword()));
        }
        else if (source == initString_UIC)
        {
          // Double quotes typed here are stored back as backslash-042 sequences.
          initStringKvpField.setStringValue(formatInitScript(initString_UIC.getText(), false));
        }
        else if (source == dialString_UIC)
        {
          dialStringKvpField.setStringValue(dialString_UIC.getText());
        }
        else if (source == rxInactivityEnabled_UIC)
        {
          // Clearing the box stores 0, which refreshViewControls reads back as disabled; ticking
          // it stores the current text, for example 1440 if the field still shows the default.
          rxInactivityKvpField.setStringValue(rxInactivityEnabled_UIC.isSelected() ? 
                                                     rxInactivity_UIC.getText() :
                                                     "0");
          refreshViewStates();
        }
        else if (source == rxInactivity_UIC)
        {
          rxInactivityKvpField.setStringValue(rxInactivity_UIC.getText());
        }
        else if (source == mobileResetModuleEnabled_UIC)
        {
          mobileResetModuleKvpField.setStringValue(mobileResetModuleEnabled_UIC.isSelected() ? mobileResetModule_UIC.getText() : "0");
          refreshViewStates();
        }
        else if (source == mobileResetModule_UIC)
        {
          mobileResetModuleKvpField.setStringValue(mobileResetModule_UIC.getText());
        }
        else if (source == mobileResetSystemEnabled_UIC)
        {
          mobileResetSystemKvpField.setStringValue(mobileResetSystemEnabled_UIC.isSelected() ? mobileResetSystem_UIC.getText() : "0");
          refreshViewStates();
        }
        else if (source == mobileResetSystem_UIC)
        {
          mobileResetSystemKvpField.setStringValue(mobileResetSystem_UIC.getText());
        }

      }
    };
  }

  /**
   * Overwrites the stored authentication method with the carrier's value from carrierAuthMap; a
   * null carrier, no map yet, or a carrier without an entry leaves it unchanged. The
   * authentication combo is not updated here.
   */
  private void mapAuth(MobileCarrierInfo carrierInfo)
  {
    if ((carrierInfo == null) || (carrierAuthMap == null)) {
      return;
    }
    if (carrierAuthMap.containsKey(carrierInfo))
    {
      String auth = carrierAuthMap.get(carrierInfo);
      authenticationKvpField.setStringValue(auth);
    }
  }

  /**
   * One carrier choice: display text looked up from the UI resource bundle by key, the name stored
   * in mobile_provider, the field mask, and the plan list, which is null when the carrier offers
   * none. No field changes after construction.
   */
  class MobileCarrierInfo
  {
    private String text;
    private String name;
    private int fieldMask;
    private Object[] planChoices;

    public MobileCarrierInfo(String textKey, String name, int fieldMask, Object[] planChoices)
    {
      this.name = name;
      this.fieldMask = fieldMask;
      this.text = ConfigResource.getUiRbString(textKey);
      this.planChoices = planChoices;
    }

    /**
     * JComboBox draws items with toString, so the combo shows the looked-up text rather than the
     * stored name.
     */
    @Override
    public String toString()
    {
      return text;
    }

    /**
     * Returns the text for display.
     * @return The text for display.
     */
    public String getText()
    {
      return toString();
    }

    /**
     * @return The name of the carrier.
     */
    public String getName()
    {
      return name;
    }

    public int getFieldMask()
    {
      return fieldMask;
    }
    
    public Object[] getPlanChoices()
    {
      return planChoices;
    }
  }
}
