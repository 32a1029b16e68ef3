package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

/**
 * NetworkACLView is a class which displays "Access Control" configuration UI.
 *
 */
public class NetworkACLView extends RciConfigView
{
	/**
	 * These constants are fallbacks only; refreshViewRegistry replaces the counts with the device
	 * registry values whenever it reports a count above zero.
	 */
	private static final int MAX_ADDRESS_ENTRIES = 10;
	private static final int MAX_SUBNET_ENTRIES = 10;

	private ControlChangeAdapter fieldListener;

	private GridContentPanel content;
	private GridContentPanel subnetContent;
	private GridContentPanel addressContent;
	private GridContentPanel aclContent;

	private int maxAddressEntries;
	private int maxSubnetEntries;

	/**
	 * Constructor.
	 * 
	 * @throws Exception
	 */
	public NetworkACLView() throws Exception
	{
		super(true);
		
		// Initialize variables.
		maxAddressEntries = MAX_ADDRESS_ENTRIES;
		// The arrays are sized from these counts in refreshViewContent, so every loop over them
		// must use the same counts until the next rebuild.
		maxSubnetEntries = MAX_SUBNET_ENTRIES;

		// Setup the overall layout
		setIncludeSettingsFields(true);
		// setupLayout creates content and fieldListener, which refreshViewContent relies on, so it
		// has to run before any refresh.
		setupLayout();
	}
	
	public String getName()
	{
		return "NetworkACLView";
	}

	public Component getViewContent()
	{
		return content;
	}

	@Override
	public void validateChanges(Collection<ValidationError> errors)
	{
		// Any exception is printed and swallowed, leaving only the errors collected so far.
		try {
			// No need to validate anything if ACL is disabled
			if (! aclEnabled_UIC.isSelected()) {
				return;
			}
			
			boolean haveIPAddresses = false;
			boolean haveSubnets = false;

			// Validate every defined IP address
			for (int index = 0; index < maxAddressEntries; index++) {
				String ipAddress = ipAddress_UIC[index].getText();
				if (ipAddress.length() == 0) {
					// Ignore empty address
					continue;
				}
				// Check for 0.0.0.0 address
				if (ValidationHelper.isValidIPAddress(ipAddress) &&
						InetAddress.getByName(ipAddress).equals(InetAddress.getByName("0.0.0.0")))
					continue;
				
				// We have at least one IP address
				haveIPAddresses = true;
				
				if (! ValidationHelper.isValidIPAddress(ipAddress)) {
					errors.add(new ValidationError("ACLIpAddressValidationError"));
					// Only the first invalid address is reported, so the list holds at most one
					// address error.
					break;
				}
			}
			
			// Validate every defined Subnet
			for (int index = 0; index < maxSubnetEntries; index++) {
				String subnetAddr = subnetAddress_UIC[index].getText();
				String subnetMask = subnetMask_UIC[index].getText();
				
				// A row is skipped only when both parts are empty; a row with just one part filled
				// in still goes through the checks.
				if (subnetAddr.length() == 0 && subnetMask.length() == 0) {
					// Ignore totally empty entry
					continue;
				}
				// Check for 0.0.0.0 subnet
				if (ValidationHelper.isValidIPAddress(subnetAddr) && ValidationHelper.isValidIPAddress(subnetMask) &&
						InetAddress.getByName(subnetAddr).equals(InetAddress.getByName("0.0.0.0")) &&
						InetAddress.getByName(subnetMask).equals(InetAddress.getByName("0.0.0.0")))
					continue;
				
				// We have at least one Subnet
				haveSubnets = true;
				
				// A single row can report both an address error and a mask error before the loop
				// stops.
				boolean entryError = false;
				
				if (! ValidationHelper.isValidIPAddress(subnetAddr)) {
					entryError = true;
					errors.add(new ValidationError("ACLSubnetAddressValidationError"));
				}

				if (! ValidationHelper.isValidNetworkAddress(subnetMask)) {
					entryError = true;
					errors.add(new ValidationError("ACLSubnetMaskValidationError"));
				}
				
				// Don't verify anymore...
				if (entryError)
					break;
			}
			
			// If local subnets are added automatically, no explicit entries are required
			boolean localSubnetChecked = localSubnetsEnabled_UIC.isSelected();
			
			// If there are no IP addresses or subnets defined, display an error (must
			// have at least one IP address or subnet defined if enabling ACL).
			if (errors.isEmpty() && (! haveIPAddresses) && (! haveSubnets) && (! localSubnetChecked)) {
				// Checking errors.isEmpty() first keeps the missing-entries message from appearing
				// alongside format errors.
				errors.add(new ValidationError("ACLMissingSettingsError"));
			}
		}
		catch (Exception e) {
			System.out.println("Caught Exception in NetworkACLView::validationChanges()");
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshViewContent()
	{
		// Clear all existing components
		content.removeAll();
		
		// Nothing to do if no target
		if (getTarget() == null)
			return;
		
		// Update view vars based on registry
		refreshViewRegistry();
		
		// Build a new layout
		
		// Allocate memory for the IP Address and Subnet fields
		ipAddressKvpField = new KvpField[maxAddressEntries];
		// The arrays are reallocated on every rebuild because the counts may change with each
		// target's registry.
		subnetAddressKvpField = new KvpField[maxSubnetEntries];
		subnetMaskKvpField = new KvpField[maxSubnetEntries];
		ipAddress_UIC = new JTextField[maxAddressEntries];
		subnetAddress_UIC = new JTextField[maxSubnetEntries];
		subnetMask_UIC = new JTextField[maxSubnetEntries];

		content.addTextLine("ACLWarningMessage");
		content.addTextLine("ACLWarningMessage2");
		
		content.addBlankLine();

		aclEnabled_UIC = content.addJCheckBox("ACLEnabled", fieldListener);

		// Create the ACL Content GridContentPanel
		aclContent = new GridContentPanel(1);
		
		aclContent.addBlankLine();

		localSubnetsEnabled_UIC = aclContent.addJCheckBox("ACLLocalSubnetsEnabled",
				fieldListener);
		
		aclContent.addBlankLine();

		aclContent.addTextLine("ACLAddressSettings");
		
		addressContent = new GridContentPanel(1);
		addressContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		for (int i = 0; i < maxAddressEntries; i++) {
			// Headings are numbered from 1 to match the instance numbers used in refreshViewData.
			addressContent.addHeadingBar("Entry #" + (i + 1));

			// Show an IP Address entry (widen field to 150)
			ipAddress_UIC[i] = addressContent.addJTextField("ACLAddressIPAddress", "ACLAddressIPAddressDesc",
					150, fieldListener, 0,
					true);
			// Each field gets its own document; sharing one would make every entry show the same
			// text.
			ipAddress_UIC[i].setDocument(new NetworkAddressDocument());
		}
		
		JScrollPane scrollPane = new JScrollPane(addressContent);
		scrollPane.setPreferredSize(new Dimension(400,150));
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		// SIMPLE_SCROLL_MODE repaints the whole viewport on each scroll, which keeps the
		// non-opaque content drawn correctly over the parent background.
		scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		aclContent.addSubPanel(scrollPane);
		
		aclContent.addBlankLine();

		aclContent.addTextLine("ACLSubnetSettings");
		
		// Two columns allow the address and mask of one entry to share a row: column 0 for the
		// address, column 1 for the mask.
		subnetContent = new GridContentPanel(2);
		subnetContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		for (int i = 0; i < maxSubnetEntries; i++) {
			subnetContent.addHeadingBar("Entry #" + (i + 1));

			// Show subnet address and mask entries (width 150)
			subnetAddress_UIC[i] = subnetContent.addJTextField("ACLSubnetIPAddress", "ACLSubnetIPAddressDesc",
					150, fieldListener, 0,
					false);
			subnetAddress_UIC[i].setDocument(new NetworkAddressDocument());
			subnetMask_UIC[i] = subnetContent.addJTextField("ACLSubnetIPMask", "ACLSubnetIPMaskDesc",
					150, fieldListener, 1,
					true);
			subnetMask_UIC[i].setDocument(new NetworkAddressDocument());
		}
		
		scrollPane = new JScrollPane(subnetContent);
		scrollPane.setPreferredSize(new Dimension(400,150));
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		aclContent.addSubPanel(scrollPane);
		
		aclContent.addBlankLine();

		content.addSubPanel(aclContent);
		
		content.addVGlue();
	}
	
	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
		viewSettingTree.clear();
		
		aclEnabledKvpField =
			viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "accesscontrol", "enabled");
		
		localSubnetsEnabledKvpField =
			viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "accesscontrol", "autoAddSubnets");

		for (int i = 0; i < maxAddressEntries; i++) {
			String[] keyPath = {"accesscontrol", "addressArray", "ipAddress"};
			// Instances are numbered from 1, so array slot i maps to device entry i+1; for
			// example, slot 0 is addressArray instance 1.
			int[] instancePath = {1, i+1, 1};
			ipAddressKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
					keyPath, instancePath, true);
		}
		
		for (int i = 0; i < maxSubnetEntries; i++) {
			String[] keyPath1 = {"accesscontrol", "subnetArray", "subnetIpAddress"};
			String[] keyPath2 = {"accesscontrol", "subnetArray", "subnetMask"};
			int[] instancePath = {1, i+1, 1};
			subnetAddressKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
					keyPath1, instancePath, true);
			subnetMaskKvpField[i] = viewSettingTree.mergeChildFrom(getTarget().getInternalSettingTree(),
					keyPath2, instancePath, true);
		}
	}
	
	/**
	 * Updates the device registry data needed by this view.
	 */
	protected void refreshViewRegistry()
	{
		// Any count that is zero or negative, including one from a missing target, falls back to
		// the constants.
		maxAddressEntries =
			(getTarget() != null ? getTarget().getDeviceRegistry().getACLAddressCount() : 0);
		// Provide a default in case we couldn't get it
		if (maxAddressEntries <= 0)
			maxAddressEntries = MAX_ADDRESS_ENTRIES;
		
		maxSubnetEntries =
			(getTarget() != null ? getTarget().getDeviceRegistry().getACLSubnetCount() : 0);
		// Provide a default in case we couldn't get it
		if (maxSubnetEntries <= 0)
			maxSubnetEntries = MAX_SUBNET_ENTRIES;
	}
	
	@Override
	protected void refreshViewControls()
	{
		// UI: aclEnabled_UIC
		if (aclEnabledKvpField != null) {
			// Special check for multiple selections: if the setting values are blank, then enable
			// the checkbox (because all presumably do not exist)
			if (isMultipleTarget() && (aclEnabledKvpField.getStringValue().length() == 0))
				aclEnabled_UIC.setSelected(true);
			else
				aclEnabled_UIC.setSelected(RciProtocol.parseOnOff(aclEnabledKvpField.getStringValue()));
		}
		
		// UI: localSubnetsEnabled_UIC
		if (localSubnetsEnabledKvpField != null) {
			// Special check for multiple selections: if the setting values are blank, then enable
			// the checkbox (because all presumably do not exist)
			if (isMultipleTarget() && (localSubnetsEnabledKvpField.getStringValue().length() == 0))
				localSubnetsEnabled_UIC.setSelected(true);
			else
				localSubnetsEnabled_UIC.setSelected(RciProtocol.parseOnOff(localSubnetsEnabledKvpField.getStringValue()));
		}
		
		// UI: ipAddress_UIC
		for (int i = 0; i < maxAddressEntries; i++) {
			if (ipAddressKvpField[i] != null)
				ipAddress_UIC[i].setText(ipAddressKvpField[i].getStringValue());
		}
		
		// UI: Subnet address and mask
		for (int i = 0; i < maxSubnetEntries; i++) {
			// A subnet row is loaded only when both its address and mask settings exist, so the
			// two fields always change together.
			if ((subnetAddressKvpField[i] == null) || (subnetMaskKvpField[i] == null))
				continue;
			subnetAddress_UIC[i].setText(subnetAddressKvpField[i].getStringValue());
			subnetMask_UIC[i].setText(subnetMaskKvpField[i].getStringValue());
		}
		
		refreshViewStates();
	}
	
	/**
	 * Updates the enabled/disabled state of the UI controls.
	 */
	protected void refreshViewStates()
	{
		// If rciProtocol fields are not found, just disable everything and exit.
		if (aclEnabledKvpField == null) {
			// Disable everything
			content.setContainerEnabled(false);
			// Returning early leaves the checkbox and ACL panel states unchanged, because the
			// whole container is already disabled.
			return;
		}
		
		// ACL is available so make sure the control container is enabled
		content.setContainerEnabled(true);

		// Each control is enabled only when its backing setting exists, so every edit has a field
		// to write to.
		localSubnetsEnabled_UIC.setEnabled(localSubnetsEnabledKvpField != null);

		for (int i = 0; i < maxAddressEntries; i++) {
			ipAddress_UIC[i].setEnabled(ipAddressKvpField[i] != null);
		}
		
		for (int i = 0; i < maxSubnetEntries; i++) {
			subnetAddress_UIC[i].setEnabled((subnetAddressKvpField[i] != null) && (subnetMaskKvpField[i] != null));
			subnetMask_UIC[i].setEnabled((subnetAddressKvpField[i] != null) && (subnetMaskKvpField[i] != null));
		}
		
		// Enable/Disable the aclEnabled_UIC control based on existence of the field
		aclEnabled_UIC.setEnabled(aclEnabledKvpField != null);
		
		// If the UI checkbox is disabled, do not enable rest of ACL specific stuff
		if (! aclEnabled_UIC.isEnabled()) {
			return;
		}
		// Continue to disable selected stuff if necessary
		if (! aclEnabled_UIC.isSelected()) {
			// Disabling ACL: disable everything except the "enabled" checkbox
			aclContent.setContainerEnabled(false);
			// Disabling aclContent overrides the per-field enabling above, while the ACL checkbox
			// sits outside aclContent and stays usable.
			return;
		}
	}
	
	// Variables - Controls
	private JCheckBox aclEnabled_UIC;
	private JCheckBox localSubnetsEnabled_UIC;
	private JTextField ipAddress_UIC[];
	private JTextField subnetAddress_UIC[];
	private JTextField subnetMask_UIC[];

	// Variables - Rci Settings
	private KvpField aclEnabledKvpField;
	private KvpField localSubnetsEnabledKvpField;
	private KvpField ipAddressKvpField[];
	private KvpField subnetAddressKvpField[];
	private KvpField subnetMaskKvpField[];
	
	private void setupLayout()
	{
		// Create the top-most view container
		content = new GridContentPanel(getName(), 1);

		// Setup the control value change listener
		fieldListener = new ControlChangeAdapter() {
			@Override
			public void changePerformed(Object control, ActionEvent actionEvent, FocusEvent focusEvent) {
				if (control == aclEnabled_UIC) {
					if (aclEnabledKvpField != null) {
						// The setting is written before refreshViewStates runs, but the panel
						// states are driven by the checkbox itself.
						aclEnabledKvpField.setStringValue(RciProtocol.onOffString(aclEnabled_UIC.isSelected()));
					}
					
					// Enable/Disable more UI as needed
					refreshViewStates();
				}
				else if (control == localSubnetsEnabled_UIC) {
					if (localSubnetsEnabledKvpField != null) {
						localSubnetsEnabledKvpField.setStringValue(RciProtocol.onOffString(localSubnetsEnabled_UIC.isSelected()));
					}
				}
				else {
					boolean found = false;
					
					for (int i = 0; i < maxAddressEntries; i++) {
						if (control == ipAddress_UIC[i]) {
							found = true;
							if (ipAddress_UIC[i].getText().length() == 0) {
								// Be nice and set to 0.0.0.0
								ipAddress_UIC[i].setText("0.0.0.0");
							}
							if (ipAddressKvpField[i] != null) {
								ipAddressKvpField[i].setStringValue(ipAddress_UIC[i].getText());
							}
							break;
						}
					}
					
					// A match on an address field ends the handler, so the subnet arrays are not
					// searched.
					if (found)
						return;
					
					for (int i = 0; i < maxSubnetEntries; i++) {
						if (control == subnetAddress_UIC[i]) {
							if (subnetAddress_UIC[i].getText().length() == 0) {
								// Be nice and set to 0.0.0.0
								subnetAddress_UIC[i].setText("0.0.0.0");
							}
							if (subnetAddressKvpField[i] != null) {
								subnetAddressKvpField[i].setStringValue(subnetAddress_UIC[i].getText());
							}
							break;
						}
						else if (control == subnetMask_UIC[i]) {
							if (subnetMask_UIC[i].getText().length() == 0) {
								// Be nice and set to 0.0.0.0
								subnetMask_UIC[i].setText("0.0.0.0");
							}
							if (subnetMaskKvpField[i] != null) {
								subnetMaskKvpField[i].setStringValue(subnetMask_UIC[i].getText());
							}
							break;
						}
					}
				}
			}
		};
	}
}
// end of NetworkACLView class
