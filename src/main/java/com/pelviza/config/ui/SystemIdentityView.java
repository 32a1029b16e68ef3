/*
 * Shows and edits a target's system identity: name, contact and location from the "system" setting
 * group and, for a single connectware-enabled target, a device ID from "mgmtglobal" and the
 * hostname of the first device in the target's device list. refreshViewData merges those settings
 * into viewSettingTree and wraps the hostname in its own KvpField. refreshViewContent builds the
 * text fields, and refreshViewControls copies the field values into them, so it needs both of the
 * other two to have run first. The shared field listener writes each edit back into its KvpField.
 * saveChanges sends setting and hostname changes through one ActionCommandWindow, then commits and
 * refreshes.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JTextField;

public class SystemIdentityView extends RciConfigView {
	
	//-----------------------------------------------
	// Listeners
	//-----------------------------------------------
	private ControlChangeAdapter fieldListener;
	
	//-----------------------------------------------
	// Layout Panels
	//-----------------------------------------------
	private GridContentPanel content;
	
	//-----------------------------------------------
	// Data Model
	//-----------------------------------------------
	private KvpNode systemSettingTree;
	/**
	 * refreshViewControls disables the matching text field whenever one of these is null.
	 */
	private KvpField systemNameKvpField;
	private KvpField systemContactKvpField;
	private KvpField systemLocationKvpField;
	
	private KvpNode mgmtSettingTree;
	private KvpField deviceIDKvpField;
	/**
	 * Built from the device rather than merged into viewSettingTree, so hasChanges and saveChanges
	 * check it on their own.
	 */
	private KvpField deviceHostKvpField;
	
	//-----------------------------------------------
	// UI Components
	//-----------------------------------------------
	private JTextField systemName_UIC;
	private JTextField systemContact_UIC;
	private JTextField systemLocation_UIC;
	
	private JTextField deviceID_UIC;
	/**
	 * Created only when refreshViewContent takes the single-target connectware branch, so it can
	 * still be null; validateChanges checks for that.
	 */
	private JTextField deviceHost;
	
	//-----------------------------------------------
	// Constructors
	//-----------------------------------------------
	public SystemIdentityView() throws Exception
	{
		super(true);
		setIncludeSettingsFields(true);
		// Creates content and fieldListener, which every refresh method below relies on.
		setupLayout();
	}
	
	//-----------------------------------------------
	// Method: getName()
	//-----------------------------------------------
	public String getName()
	{
		return "SystemIdentityView";
	}
	
	public Component getViewContent()
	{
		return content;
	}
	
	@Override
	public void validateChanges(Collection<ValidationError> errors){
		try {
			// Same condition under which refreshViewContent creates the device ID and hostname
			// fields, so they exist here.
			if(isSingleTarget() && getTarget().getDeviceRegistry().isConnectwareEnabled()){
				// Device ID must be hex digits, optionally with separators
				String deviceID = deviceID_UIC.getText();
				// When the device reports an ID, an empty one is rejected; otherwise only hex digits
				// and the separators ':', ';', '.', '_', space and '-' are allowed, the same set the
				// field listener strips before saving.
				if(deviceIDKvpField != null && (deviceID.length() == 0 || !deviceID.matches("^[A-Fa-f0-9:;._ -]+$"))){
					errors.add(new ValidationError("SystemIdentityDeviceIDError"));
				}
				
				if(deviceHost != null){
					String hostname = deviceHost.getText();
					// An empty hostname is accepted; only non-empty text is passed to
					// isValidHostname.
					if(hostname.length() > 0 && !ValidationHelper.isValidHostname(hostname)){
						errors.add(new ValidationError("DeviceHostValidationError"));
					}
				}
			}
		}
		catch(Exception x){
			// Any exception is printed and swallowed, and errors added before it stay in the
			// collection.
			System.out.println("Caught Exception in SystemIdentityView::validationChanges()");
			x.printStackTrace();
		}
	}
	
	@Override
	public boolean hasChanges()
	{
		// A read-only view never reports changes, so saveChanges does nothing for it.
		if(isReadOnly())
			return false;
		
		if(super.hasChanges())
			return true;
		
		// The hostname is tracked outside the merged setting tree, so super.hasChanges() alone
		// would miss an edit to it.
		if(deviceHostKvpField.hasChanged())
			return true;
		
		return false;
	}

    @Override
    public boolean saveChanges() throws DeviceCommandException
    {
		// Save RCI changes to the remote device
		if(getTarget() != null && hasChanges()) {
			// getChanges fills both nodes, but only settingChanges is sent from this view.
			KvpNode settingChanges = new KvpNode();
			KvpNode stateChanges = new KvpNode();
			getChanges(settingChanges, stateChanges);
			
			ActionCommandWindow w = new ActionCommandWindow("SaveConfig", getTarget(), getWindow());
			
			// Settings
			if(settingChanges.getAllGroups().size() > 0) {
				w.addEvent("SetSettingsActionMsg", ActionCommandEventFactory.createSetSettingEvent(getTarget(), settingChanges));
			}

			// The new hostname is written to every Device in the target's list, and the
			// save-device and refresh events are queued after any settings event.
			if(isSingleTarget() && deviceHostKvpField.hasChanged()){
				DeviceList list = getTarget().getDeviceList();
				for(int i = 0; i < list.size(); i++){
					Device device = list.get(i);
					if(deviceHostKvpField.hasChanged()){
						device.setHostname(deviceHostKvpField.getStringValue());
					}
				}
				w.addEvent("SaveDeviceActionMsg", ActionCommandEventFactory.createSaveDeviceEvent(getTarget()));
				w.addEvent("RefreshDevicePropMsg", ActionCommandEventFactory.createRefreshDevicePropEvent(getTarget()));
			}
			
			// On a failed run this returns before commitChanges, so the edits stay pending and
			// hasChanges still reports them.
			if(!w.run(true)) {
				return false;
			}
			
			// Commit (make changes official)
			commitChanges();
			
			// Refresh GUI to account for new data
			refreshView();
		}
		
		// Also true when there is no target or nothing changed.
		return true;
    }
	//-----------------------------------------------
	// refreshViewContent()
	//-----------------------------------------------
    protected void refreshViewContent()
	{
		// Rows are rebuilt from scratch on every call; with no target the panel is left empty.
		content.removeAll();
		
		if(getTarget() == null)
			return;
		

		content.addTextLine("SystemIdentityInformation");
		content.addBlankLine();
		
		// All text fields share fieldListener, which tells them apart by reference.
		systemName_UIC 		= content.addJTextField("SystemIdentityName", "SystemIdentityNameDesc", 400, fieldListener, 0, true);
		systemContact_UIC 	= content.addJTextField("SystemIdentityContact", "SystemIdentityContactDesc", 400, fieldListener, 0, true);
		systemLocation_UIC 	= content.addJTextField("SystemIdentityLocation", "SystemIdentityLocationDesc", 400, fieldListener, 0, true);
		
		if(getTarget().getDeviceRegistry().isConnectwareEnabled() && isSingleTarget()){
			content.addBlankLine();
			deviceID_UIC = content.addJTextField("SystemIdentityDeviceID", "SystemIdentityDeviceIDDesc", 400, fieldListener, 0, true);
			
			content.addBlankLine();
			content.addTextLine("ServerDeviceInformation");
			content.addBlankLine();
			deviceHost = content.addJTextField("ServerDeviceHostName", "ServerDeviceHostNameDesc", 400, fieldListener, 0, true);
		}
		
		content.addVGlue();
	}

	//-----------------------------------------------
	// refreshViewData()
	//-----------------------------------------------
    protected void refreshViewData() throws DeviceCommandException
	{		
		// Cleared first so fields merged for a previous target do not stay in the tree.
		viewSettingTree.clear();
		
		// The group nodes are kept only so refreshViewControls can tell whether either group
		// exists.
		systemSettingTree = getTarget().getInternalSettingTree().getChild("system");
		systemNameKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "system", "description");
		systemContactKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "system", "contact");
		systemLocationKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "system", "location");
		
		mgmtSettingTree = getTarget().getInternalSettingTree().getChild("mgmtglobal");
		deviceIDKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "mgmtglobal", "deviceId");
		
		// A copy of the first device's hostname, so edits do not reach the device until
		// saveChanges sets it.
		deviceHostKvpField = new KvpField("ServerDeviceHostName", getTarget().getDeviceList().get(0).getHostname());
	}
	
	//-----------------------------------------------
	// refreshViewControls()
	//
	// 	Enable/disable and set UI component controls
	// 	based on the current data model
	//-----------------------------------------------
    protected void refreshViewControls()
    {
    	// With neither group present, the whole panel is disabled and no text is loaded.
    	if(systemSettingTree == null && mgmtSettingTree == null) {
    		content.setContainerEnabled(false);
    		return;
    	}
    	
    	systemName_UIC.setEnabled(systemNameKvpField != null);
    	if(systemNameKvpField != null)
    		systemName_UIC.setText(systemNameKvpField.getStringValue());
    	
    	systemContact_UIC.setEnabled(systemContactKvpField != null);
    	if(systemContactKvpField != null)
    		systemContact_UIC.setText(systemContactKvpField.getStringValue());
    	
    	systemLocation_UIC.setEnabled(systemLocationKvpField != null);
    	if(systemLocationKvpField != null)
    		systemLocation_UIC.setText(systemLocationKvpField.getStringValue());
    	
    	if(isSingleTarget() && getTarget().getDeviceRegistry().isConnectwareEnabled()){
	    	deviceID_UIC.setEnabled(deviceIDKvpField != null);
	    	if(deviceIDKvpField != null){
	    		// Example: a stored "0x" plus 32 hex digits (34 chars) such as
	    		// 0x0123456789abcdef0123456789abcdef shows as 01234567-89ABCDEF-01234567-89ABCDEF.
	    		// Any other length is shown uppercased as stored.
	    		String id = deviceIDKvpField.getStringValue().toUpperCase();
	    		if(id.startsWith("0X") && id.length() == 34){
	    			id = id.substring(2, 10) + "-" + id.substring(10,18) + "-" + id.substring(18,26) + "-" + id.substring(26);
	    		}
	    		deviceID_UIC.setText(id);
	    	}
	    	
	    	// Relies on the same condition that created deviceHost in refreshViewContent.
	    	deviceHost.setText(deviceHostKvpField.getStringValue());
    	}
    }
	
	//-----------------------------------------------
	// setupLayout
	//-----------------------------------------------
    private void setupLayout()
	{
		// Content panel
		content = new GridContentPanel(getName(), 1);

		// Field listener for the text fields
		fieldListener = new ControlChangeAdapter()
		{
			// Each edit goes straight into its KvpField, which is what hasChanges and getChanges
			// later see.
			public void changePerformed(Object src, ActionEvent evt, FocusEvent evt2)
			{
				if(src == systemName_UIC) {
					systemNameKvpField.setStringValue(systemName_UIC.getText());
				}
				else if(src == systemContact_UIC) {
					systemContactKvpField.setStringValue(systemContact_UIC.getText() );
				}
				else if(src == systemLocation_UIC) {
					systemLocationKvpField.setStringValue(systemLocation_UIC.getText() );
				}
				else if(src == deviceID_UIC){
					// Reverses the display format: "01234567-89ABCDEF-…" has its separators
					// stripped and gets "0x" prepended. Letter case is kept as typed.
					String id = deviceID_UIC.getText().replaceAll("[:;._ -]", "");
					deviceIDKvpField.setStringValue("0x" + id);
				}
				else if(src == deviceHost){
					deviceHostKvpField.setStringValue(deviceHost.getText());
				}
			}
		};	

		
	}
}
