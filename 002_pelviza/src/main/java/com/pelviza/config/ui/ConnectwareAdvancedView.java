package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Connectware Advanced View allows the user to define the advanced
 * Connectware parameters of the device.
 */
public class ConnectwareAdvancedView extends RciConfigView
{
	/**
	 * These indexes select the slot in every per-network array, and refreshViewData maps index i
	 * to instance i + 1 of "mgmtnetwork". Reordering them changes which device instance each panel
	 * edits.
	 */
	private static final int NETWORK_TYPE_MOBILE = 0;
	private static final int NETWORK_TYPE_ETHERNET = 1;
	private static final int NETWORK_TYPE_WIRELESS = 2;
	/**
	 * Sets the length of every per-network array. The validation, refresh and listener loops all
	 * run from 0 to this value.
	 */
	private static final int NETWORK_TYPE_MAX = 3;
	
	// Private class members.
	private ControlChangeAdapter fieldListener;
	
	private GridContentPanel content;
	private GridContentPanel dataServiceContent;
	private GridContentPanel dsSettingsContent;
	private GridContentPanel[] networkContent;
	
	private NetworkType[] networkTypes;
	
	private KvpField dataServiceEnabledKvpField;
	private KvpField dataServicePortKvpField;
	private KvpField dataServiceSecurePortKvpField;
	private KvpNode dataServiceTokenKvpField;
	private KvpNode[] networkSettingTree;
	
	private KvpField[] mtRxIntervalKvpField;
	private KvpField[] mtTxIntervalKvpField;
	private KvpField[] mtWaitCountKvpField;
	private KvpField[] mdhRxIntervalKvpField;
	private KvpField[] mdhTxIntervalKvpField;
	private KvpField[] mdhWaitCountKvpField;
	
	// User interface controls
	private JCheckBox dataServiceEnabled_UIC;
	private JTextField dataServicePort_UIC;
	private JTextField dataServiceSecurePort_UIC;
	private JPasswordField dataServiceToken_UIC;
	private JPasswordField dataServiceVerifyToken_UIC;
	
	private JTextField[] mtRxInterval_UIC;
	private JTextField[] mtTxInterval_UIC;
	private JTextField[] mtWaitCount_UIC;
	private JTextField[] mdhRxInterval_UIC;
	private JTextField[] mdhTxInterval_UIC;
	private JTextField[] mdhWaitCount_UIC;
	
	/**
	 * Creates a new Connectware Advanced View.
	 * 
	 * @throws Exception
	 *     If an error occurred constructing the view.
	 */
	public ConnectwareAdvancedView() throws Exception
	{
		super(true);

		// Configure the internally used fields.
		setIncludeSettingsFields(true);
		
		setupLayout();
	}
	
	@Override
	public String getName()
	{
		return "ConnectwareAdvancedView";
	}
	
	@Override
	public Component getViewContent()
	{
		return content;
	}
	
	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{
		try
		{
			// Loop all network types searching for invalid user inputs
			for (int i = 0; i < NETWORK_TYPE_MAX; i++)
			{
				// Are there any invalid fields for the current network type?
				if (networkTypes[i].isEnabled())
				{
					// A single target checks every keep-alive field. Multiple targets check only
					// fields the user has changed. The UI caps typed values at 65535, but
					// validation raises the lower bound to 5.
					if (mtRxIntervalKvpField[i] != null && (isSingleTarget() || (isMultipleTarget() && mtRxIntervalKvpField[i].hasChanged()))) {
						if (!ValidationHelper.isValidRange(mtRxInterval_UIC[i].getText(), 5, 65535)) errors.add(new ValidationError("CWMtRxKeepAliveValidationError"));
					}
					if (mtTxIntervalKvpField[i] != null && (isSingleTarget() || (isMultipleTarget() && mtTxIntervalKvpField[i].hasChanged()))) {
						if (!ValidationHelper.isValidRange(mtTxInterval_UIC[i].getText(), 5, 65535)) errors.add(new ValidationError("CWMtTxKeepAliveValidationError"));
					}
					if (mtWaitCountKvpField[i] != null && (isSingleTarget() || (isMultipleTarget() && mtWaitCountKvpField[i].hasChanged()))) {
						// The wait count must be from 2 to 64. The upper bound matches the
						// IntegerDocument cap on the same field.
						if (!ValidationHelper.isValidRange(mtWaitCount_UIC[i].getText(), 2, 64)) errors.add(new ValidationError("CWMtWaitCountValidationError"));
					}
					if (mdhRxIntervalKvpField[i] != null && (isSingleTarget() || (isMultipleTarget() && mdhRxIntervalKvpField[i].hasChanged()))) {
						// MDH intervals have a higher minimum of 30, unlike the MT intervals'
						// minimum of 5.
						if (!ValidationHelper.isValidRange(mdhRxInterval_UIC[i].getText(), 30, 65535)) errors.add(new ValidationError("CWMdhRxKeepAliveValidationError"));
					}
					if (mdhTxIntervalKvpField[i] != null && (isSingleTarget() || (isMultipleTarget() && mdhTxIntervalKvpField[i].hasChanged()))) {
						if (!ValidationHelper.isValidRange(mdhTxInterval_UIC[i].getText(), 30, 65535)) errors.add(new ValidationError("CWMdhTxKeepAliveValidationError"));
					}
					if (mdhWaitCountKvpField[i] != null && (isSingleTarget() || (isMultipleTarget() && mdhWaitCountKvpField[i].hasChanged()))) {
						if (!ValidationHelper.isValidRange(mdhWaitCount_UIC[i].getText(), 2, 64)) errors.add(new ValidationError("CWMdhWaitCountValidationError"));
					}
					// Checking stops after the first enabled network type once the collection is
					// non-empty. Later network types are then not checked in this pass.
					if (!errors.isEmpty()) break;
				}
			}
			if (dataServiceEnabledKvpField != null)
			{
				if (dataServicePortKvpField != null && dataServicePortKvpField.hasChanged()) {
					// A port must pass the network port check and also be above zero, so "0" is
					// reported as an error.
					if (!ValidationHelper.isValidNetworkPort(dataServicePortKvpField.getStringValue()) || Integer.parseInt(dataServicePortKvpField.getStringValue()) <= 0) {
						errors.add(new ValidationError("CWDataServicePortValidationError"));
					}
				}
				if (dataServiceSecurePortKvpField != null && dataServiceSecurePortKvpField.hasChanged()) {
					if (!ValidationHelper.isValidNetworkPort(dataServiceSecurePortKvpField.getStringValue()) || Integer.parseInt(dataServiceSecurePortKvpField.getStringValue()) <= 0) {
						errors.add(new ValidationError("CWDataServiceSecurePortValidationError"));
					}
				}
				if (dataServiceTokenKvpField != null)
				{
					String token = String.valueOf(dataServiceToken_UIC.getPassword());
					String verifyToken = String.valueOf(dataServiceVerifyToken_UIC.getPassword());
					// Validate the data service's auth. token length and match.
					if (dataServiceTokenKvpField.hasChanged() || verifyToken.length() > 0)
					{
						// The length must be from 1 to 20 characters. The mismatch check runs only
						// when the length is acceptable, so at most one token error is reported.
						if (token.length() == 0 || token.length() > 20) {
							errors.add(new ValidationError("CWDataServiceTokenLengthError"));
						} else {
							if (!token.equals(verifyToken)) {
								errors.add(new ValidationError("CWDataServiceTokenMismatchError"));
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Caught Exception in ConnectwareAdvancedView::validationChanges()");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void refreshViewContent()
	{
		// Clear/empty the panel content.
		content.removeAll();

		// Check if there is no target present.
		if (getTarget() == null) {
			return;
		}

		// Update the view registry.
		refreshViewRegistry();
		
		// Create enough elements for view content and controls.
		networkSettingTree = new KvpNode[NETWORK_TYPE_MAX];
		mtRxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
		mtTxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
		mtWaitCountKvpField = new KvpField[NETWORK_TYPE_MAX];
		mdhRxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
		mdhTxIntervalKvpField = new KvpField[NETWORK_TYPE_MAX];
		mdhWaitCountKvpField = new KvpField[NETWORK_TYPE_MAX];
		networkContent = new GridContentPanel[NETWORK_TYPE_MAX];
				
		// Device keep-alive settings.
		mtRxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
		mtTxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
		mtWaitCount_UIC = new JTextField[NETWORK_TYPE_MAX];
		mdhRxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
		mdhTxInterval_UIC = new JTextField[NETWORK_TYPE_MAX];
		mdhWaitCount_UIC = new JTextField[NETWORK_TYPE_MAX];
		
		// Create the device keep-alive settings for each of the available network types.
		for (int i = 0; i < NETWORK_TYPE_MAX; i++)
		{
			// A disabled network type gets no panel and no controls, so its slots stay null.
			if (!networkTypes[i].isEnabled()) continue;
			
			// Add spacing line before the next content block of controls.
			content.addBlankLine();
			
			networkContent[i] = new GridContentPanel(1);
			networkContent[i].addHeadingBar(networkTypes[i].getName());
			
			// Keep-alive settings.
			GridContentPanel keepAlivePanel = new GridContentPanel(2);
			
			// MT keep-alive settings.
			keepAlivePanel.addTextLine("CWMtKeepAliveSettings");
			
			GridContentPanel mtPanel = new GridContentPanel(2);
			mtRxInterval_UIC[i] = mtPanel.addJTextField("CWRxInterval", "CWRxIntervalDesc", 75, fieldListener, 0, false);
			// IntegerDocument only limits what can be typed. The actual allowed range is enforced
			// in validateChanges.
			mtRxInterval_UIC[i].setDocument(new IntegerDocument(65535));
			mtTxInterval_UIC[i] = mtPanel.addJTextField("CWTxInterval", "CWTxIntervalDesc", 75, fieldListener, 1, true);
			mtTxInterval_UIC[i].setDocument(new IntegerDocument(65535));
			GridContentPanel mtWaitPanel = new GridContentPanel(1);
			mtWaitCount_UIC[i] = mtWaitPanel.addJTextField("CWWaitCount", "CWWaitCountDesc", 75, fieldListener, 0, true);
			// Typing is limited to 64, the same upper bound that validateChanges uses for the wait
			// count.
			mtWaitCount_UIC[i].setDocument(new IntegerDocument(64));
			mtPanel.addPanel(mtWaitPanel);
			
			keepAlivePanel.addSubPanel(mtPanel);
			
			// MDH keep-alive settings.
			keepAlivePanel.addBlankLine();
			keepAlivePanel.addTextLine("CWMdhKeepAliveSettings");
			
			GridContentPanel mdhPanel = new GridContentPanel(2);
			mdhRxInterval_UIC[i] = mdhPanel.addJTextField("CWRxInterval", "CWRxIntervalDesc", 75, fieldListener, 0, false);
			mdhRxInterval_UIC[i].setDocument(new IntegerDocument(65535));
			mdhTxInterval_UIC[i] = mdhPanel.addJTextField("CWTxInterval", "CWTxIntervalDesc", 75, fieldListener, 1, true);
			mdhTxInterval_UIC[i].setDocument(new IntegerDocument(65535));
			GridContentPanel mdhWaitPanel = new GridContentPanel(1);
			mdhWaitCount_UIC[i] = mdhWaitPanel.addJTextField("CWWaitCount", "CWWaitCountDesc", 75, fieldListener, 0, true);
			mdhWaitCount_UIC[i].setDocument(new IntegerDocument(64));
			mdhPanel.addPanel(mdhWaitPanel);
			
			keepAlivePanel.addSubPanel(mdhPanel);
			
			networkContent[i].addSubPanel(keepAlivePanel);

			// Add sub-panel to main content.
			content.addPanel(networkContent[i]);
		}
		
		content.addBlankLine();
		content.addHeadingBar("CWDataServiceSettings");
		
		dataServiceContent = new GridContentPanel(1);
		dataServiceEnabled_UIC = dataServiceContent.addJCheckBox("CWDataServiceEnabled", fieldListener);
		
		dsSettingsContent = new GridContentPanel(1);
		// The port fields have no description key. Their range comes from validateChanges, not
		// from IntegerDocument alone.
		dataServicePort_UIC = dsSettingsContent.addJTextField("CWDataServicePort", null, 50, fieldListener);
		dataServicePort_UIC.setDocument(new IntegerDocument(65535));
		dataServiceSecurePort_UIC = dsSettingsContent.addJTextField("CWDataServiceSecurePort", null, 50, fieldListener);
		dataServiceSecurePort_UIC.setDocument(new IntegerDocument(65535));
		
		dataServiceToken_UIC = dsSettingsContent.addJPasswordField("CWDataServiceToken", null, 150, fieldListener);
		dataServiceVerifyToken_UIC = dsSettingsContent.addJPasswordField("CWDataServiceVerifyToken", null, 150, fieldListener);
		dataServiceContent.addSubPanel(dsSettingsContent);
		
		content.addSubPanel(dataServiceContent);
		
		// Force resizing the panel elements at the top and let the blank area fill at the bottom
		content.addVGlue();
	}
	
	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
		// Clear the previous view internal setting tree.
		viewSettingTree.clear();
			
		// Each of these fields is null when the device's "mgmtglobal" group lacks that key. A null
		// enabled field disables the whole data service block in refreshViewStates.
		dataServiceEnabledKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mgmtglobal", "dataServiceEnabled");
		dataServicePortKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mgmtglobal", "dataServicePort");
		dataServiceSecurePortKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mgmtglobal", "dataServiceSecurePort");
		// Add the Data Service token KVP Node.
		KvpNode group = viewSettingTree.getGroup("mgmtglobal");
		// The token node is built fresh and empty on every refresh instead of being read from the
		// device. It is only built when the group and the enabled field exist.
		if (group != null && dataServiceEnabledKvpField != null) {
			dataServiceTokenKvpField = new KvpNode("dataServiceToken");
			group.addChild(dataServiceTokenKvpField);
		}
		
		for (int i = 0; i < NETWORK_TYPE_MAX; i++)
		{
			if (networkTypes[i].isEnabled())
			{
				// Set the child index and leaf paths.
				int[] childIndex = new int[] {i + 1, 1};
				String[] mtRxKeepAlive = new String[] {"mgmtnetwork", "mtRxKeepAlive"};
				String[] mtTxKeepAlive = new String[] {"mgmtnetwork", "mtTxKeepAlive"};
				String[] mtWaitCount = new String[] {"mgmtnetwork", "mtWaitCount"};
				String[] mdhRxKeepAlive = new String[] {"mgmtnetwork", "mdhRxKeepAlive"};
				String[] mdhTxKeepAlive = new String[] {"mgmtnetwork", "mdhTxKeepAlive"};
				String[] mdhWaitCount = new String[] {"mgmtnetwork", "mdhWaitCount"};
				
				// Get the network type's specific setting tree.
				networkSettingTree[i] = getTarget().getInternalSettingTree().getChild("mgmtnetwork", (i + 1));
				
				// Merge the common view setting tree with the target's setting tree.
				mtRxIntervalKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), mtRxKeepAlive, childIndex, true);
				mtTxIntervalKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), mtTxKeepAlive, childIndex, true);
				mtWaitCountKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), mtWaitCount, childIndex, true);
				
				mdhRxIntervalKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), mdhRxKeepAlive, childIndex, true);
				mdhTxIntervalKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), mdhTxKeepAlive, childIndex, true);
				mdhWaitCountKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(), mdhWaitCount, childIndex, true);
			}
		}
	}
	
	/** 
	 * Reads which network types are enabled in the target's device registry.
	 */
	protected void refreshViewRegistry()
	{
		// Prepare the network type controls
		networkTypes = new NetworkType[NETWORK_TYPE_MAX];
		// Enabled flags come from the device registry on every refresh, so the set of shown
		// network panels can change between targets.
		networkTypes[NETWORK_TYPE_MOBILE] = new NetworkType("CWMobileSettings", getTarget().getDeviceRegistry().isCellularEnabled());
		networkTypes[NETWORK_TYPE_ETHERNET] = new NetworkType("CWEthernetSettings", getTarget().getDeviceRegistry().isEthernetEnabled());
		networkTypes[NETWORK_TYPE_WIRELESS] = new NetworkType("CWWirelessSettings", getTarget().getDeviceRegistry().isWirelessEnabled());
	}
	
	@Override
	protected void refreshViewControls()
	{
		if (dataServiceEnabledKvpField != null)
		{
			setCheckBox(dataServiceEnabled_UIC, dataServiceEnabledKvpField);
			setTextField(dataServicePort_UIC, dataServicePortKvpField);
			setTextField(dataServiceSecurePort_UIC, dataServiceSecurePortKvpField);
			if (dataServiceToken_UIC != null)
			{
				// Always empty the token password fields.
				dataServiceToken_UIC.setText("");
				dataServiceVerifyToken_UIC.setText("");
			}
		}
		// Loop all network types looking for valid view contents.
		for (int i = 0; i < NETWORK_TYPE_MAX; i++)
		{
			// A null network tree means there is nothing to load for that type.
			if (networkTypes[i].isEnabled() && networkSettingTree[i] != null)
			{
				setTextField(mtRxInterval_UIC[i], mtRxIntervalKvpField[i]);
				setTextField(mtTxInterval_UIC[i], mtTxIntervalKvpField[i]);
				setTextField(mtWaitCount_UIC[i], mtWaitCountKvpField[i]);
				
				setTextField(mdhRxInterval_UIC[i], mdhRxIntervalKvpField[i]);
				setTextField(mdhTxInterval_UIC[i], mdhTxIntervalKvpField[i]);
				setTextField(mdhWaitCount_UIC[i], mdhWaitCountKvpField[i]);
			}
		}
		
		// Refresh the content states
		refreshViewStates();
	}
	
	/** 
	 * Refreshes the enabled states of the view controls.
	 */
	protected void refreshViewStates()
	{
		// Everything is enabled first, then selectively disabled. The later disable calls must
		// come after this line, or it would undo them.
		content.setContainerEnabled(true);
		if (dataServiceEnabledKvpField != null)
		{
			// Each control is enabled only if the device supplied its field.
			dataServicePort_UIC.setEnabled(dataServicePortKvpField != null);
			dataServiceSecurePort_UIC.setEnabled(dataServiceSecurePortKvpField != null);
			dataServiceToken_UIC.setEnabled(dataServiceTokenKvpField != null);
			dataServiceVerifyToken_UIC.setEnabled(dataServiceTokenKvpField != null);
			
			// When data service is off, disable all its settings.
			if (!dataServiceEnabled_UIC.isSelected()) {
				// This runs after the individual setEnabled calls, so an unchecked box disables
				// the port and token fields even when their values exist.
				dsSettingsContent.setContainerEnabled(false);
			}
		}
		else
		{
			// A device without the data service enabled field has the whole block disabled,
			// including the check box.
			dataServiceContent.setContainerEnabled(false);
		}
		// Disable all remote management settings if such service does not exist.
		// Loop all network types looking for valid view contents.
		for (int i = 0; i < NETWORK_TYPE_MAX; i++)
		{
			if (networkTypes[i].isEnabled())
			{
				if (networkSettingTree[i] == null)
				{
					// A network type that the registry enables but the device tree lacks is shown
					// but disabled as a whole.
					networkContent[i].setContainerEnabled(false);
				}
				else
				{
					// MT keep-alive text fields.
					mtRxInterval_UIC[i].setEnabled(mtRxIntervalKvpField[i] != null);
					mtTxInterval_UIC[i].setEnabled(mtTxIntervalKvpField[i] != null);
					mtWaitCount_UIC[i].setEnabled(mtWaitCountKvpField[i] != null);
					
					// MDH keep-alive text fields.
					mdhRxInterval_UIC[i].setEnabled(mdhRxIntervalKvpField[i] != null);
					mdhTxInterval_UIC[i].setEnabled(mdhTxIntervalKvpField[i] != null);
					mdhWaitCount_UIC[i].setEnabled(mdhWaitCountKvpField[i] != null);
				}
			}
		}
	}
	
	/**
	 * Sets the check box KVP field node value.
	 * 
	 * @param checkBox The check box to set its contents.
	 * @param kvpField The KVP node to read its contents.
	 */
	private void setCheckBox(JCheckBox checkBox, KvpField kvpField)
	{
		// Check if there is no value or the control does not exist.
		if (checkBox == null || kvpField == null) return;

		// With multiple targets an empty value means there is no common value, and the box is
		// shown checked.
		if (isMultipleTarget() && kvpField.getStringValue().length() == 0) {
			checkBox.setSelected(true);
		} else {
			checkBox.setSelected(RciProtocol.parseOnOff(kvpField.getStringValue()));
		}
	}
	
	/**
	 * Sets the text field KVP field node value.
	 * 
	 * @param textField The text field to set its contents.
	 * @param kvpField The KVP node to read its contents.
	 */
	private void setTextField(JTextField textField, KvpField kvpField)
	{
		// Check if there is no value or the control does not exist.
		if (textField == null || kvpField == null) return;

		textField.setText(kvpField.getStringValue());
	}
	
	/**
	 * Sets up the local view layout.
	 */
	private void setupLayout()
	{
		content = new GridContentPanel(this.getName(), 1);

		// Create a default field change listener for the user controls.
		fieldListener = new ControlChangeAdapter()
		{
			@Override
			public void changePerformed(Object source, ActionEvent e, FocusEvent f)
			{
				// Every branch returns once its control is matched, so only one field is updated
				// per event. Only the check box also refreshes the enabled states.
				if (source == dataServiceEnabled_UIC)
				{
					if (dataServiceEnabledKvpField != null) {
						// The device expects "on" or "off", the same strings
						// RciProtocol.parseOnOff reads back.
						dataServiceEnabledKvpField.setStringValue(dataServiceEnabled_UIC.isSelected() ? "on" : "off");
					}
					refreshViewStates();
					return;
				}
				else if (source == dataServicePort_UIC)
				{
					if (dataServicePortKvpField != null) {
						dataServicePortKvpField.setStringValue(dataServicePort_UIC.getText());
					}
					return;
				}
				else if (source == dataServiceSecurePort_UIC)
				{
					if (dataServiceSecurePortKvpField != null) {
						dataServiceSecurePortKvpField.setStringValue(dataServiceSecurePort_UIC.getText());
					}
					return;
				}
				else if (source == dataServiceToken_UIC)
				{
					if (dataServiceTokenKvpField != null)
					{
						String token = String.valueOf(dataServiceToken_UIC.getPassword());
						dataServiceTokenKvpField.setStringValue(token);
						// Clearing both token fields clears the changed flag, so an empty token is
						// neither validated nor treated as an edit.
						if (token.length() == 0 && String.valueOf(dataServiceVerifyToken_UIC.getPassword()).length() == 0)
							dataServiceTokenKvpField.resetChanged();
					}
					return;
				}
				else if (source == dataServiceVerifyToken_UIC)
				{
					if (dataServiceTokenKvpField != null)
					{
						if (String.valueOf(dataServiceVerifyToken_UIC.getPassword()).length() > 0) {
							// Typing in the verify field marks the token as changed even if the
							// token field was not touched. This makes validateChanges compare the
							// two fields.
							dataServiceTokenKvpField.setChanged();
						} else {
							// The changed flag is cleared only when both fields are empty. An
							// edited token stays marked while it is non-empty.
							if (String.valueOf(dataServiceToken_UIC.getPassword()).length() == 0) dataServiceTokenKvpField.resetChanged();
						}
					}
					return;
				}
				else
				{
					// Loop all device network settings
					for (int i = 0; i < NETWORK_TYPE_MAX; i++)
					{
						// Disabled types have null controls, so they are skipped before comparing
						// against the source.
						if (networkTypes[i].isEnabled())
						{
							if (source == mtRxInterval_UIC[i])
							{
								if (mtRxIntervalKvpField[i] != null) {
									mtRxIntervalKvpField[i].setStringValue(mtRxInterval_UIC[i].getText());
								}
								return;
							}
							else if (source == mtTxInterval_UIC[i])
							{
								if (mtTxIntervalKvpField[i] != null) {
									mtTxIntervalKvpField[i].setStringValue(mtTxInterval_UIC[i].getText());
								}
								return;
							}
							else if (source == mtWaitCount_UIC[i])
							{
								if (mtWaitCountKvpField[i] != null) {
									mtWaitCountKvpField[i].setStringValue(mtWaitCount_UIC[i].getText());
								}
								return;
							}
							else if (source == mdhRxInterval_UIC[i])
							{
								if (mdhRxIntervalKvpField[i] != null) {
									mdhRxIntervalKvpField[i].setStringValue(mdhRxInterval_UIC[i].getText());
								}
								return;
							}
							else if (source == mdhTxInterval_UIC[i])
							{
								if (mdhTxIntervalKvpField[i] != null) {
									mdhTxIntervalKvpField[i].setStringValue(mdhTxInterval_UIC[i].getText());
								}
								return;
							}
							else if (source == mdhWaitCount_UIC[i])
							{
								if (mdhWaitCountKvpField[i] != null) {
									mdhWaitCountKvpField[i].setStringValue(mdhWaitCount_UIC[i].getText());
								}
								return;
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Class defining the network type.
	 */
	class NetworkType
	{
		/**
		 * The name is a language key, such as "CWMobileSettings", used as the panel heading.
		 */
		private String name;
		private boolean enabled;
		
		/**
		 * Network type constructor.
		 * 
		 * @param name The network type name, in the loaded language array.
		 */
		public NetworkType(String name)
		{
			this(name, false);
		}

		/**
		 * Network type constructor.
		 * 
		 * @param name The network type name, in the loaded language array.
		 * @param enabled <code>true</code> for enabled network type, <code>false</code> otherwise.
		 */
		public NetworkType(String name, boolean enabled)
		{
			this.name = name;
			this.enabled = enabled;
		}
		
		/**
		 * Returns the name of this object.
		 * 
		 * @return The name of this object.
		 */
		public String getName()
		{
			return name;
		}
		
		/**
		 * Returns the enabled state of this object.
		 * 
		 * @return <code>true</code> if this object is enabled, <code>false</code> otherwise.
		 */
		public boolean isEnabled()
		{
			return enabled;
		}
		
		/**
		 * Sets the enabled state of this object.
		 * 
		 * @param enabled <code>true</code> to enable this object, <code>false</code> to disable it. 
		 */
		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}
	}
}
