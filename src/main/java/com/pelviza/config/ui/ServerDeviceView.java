package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JTextField;

/**
 * Settings view for the system description, contact and location fields, plus the device ID field
 * when a single target has Connectware enabled.
 */
public class ServerDeviceView extends RciConfigView 
{

	/**
	 * ControlChangeListener used to react on components updates (user
	 * entered values through keyboard or mouse).
	 */
	private ControlChangeAdapter fieldListener;

	/** 
	 * Content pane for this view.
	 */
	private GridContentPanel content;
	

	/**
	 * KvpNode trees which contain the specific portion of the view settings
	 * tree for their corresponding settings group.
	 */
	private KvpNode systemSettingTree;
	private KvpNode mgmtSettingTree;
	
	
	/**
	 * KvpField references to specific view settings used to populate the
	 * view controls.
	 */
	private KvpField systemNameKvpField;
	private KvpField systemContactKvpField;
	private KvpField systemLocationKvpField;
	
	private KvpField deviceIDKvpField;

	private JTextField systemName_UIC;
	private JTextField systemContact_UIC;
	private JTextField systemLocation_UIC;
	
	private JTextField deviceID_UIC;

	/**
	 * Creates a ServerDeviceView object for RCI-enabled Devices.
	 * 
	 * @throws Exception - Thrown if the view can't be created.
	 */
	public ServerDeviceView() throws Exception 
	{		
		// Controls are created later by refreshViewContent; setupLayout only builds the empty
		// panel and the shared change listener.
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}
	
	/**
	 * @see ConfigView#getName()
	 */
	public String getName()  
	{
		return "ServerDeviceView";
	}
	
	/**
	 * @see ConfigView#getViewContent()
	 */
	public Component getViewContent() 
	{
		return content;
	}
	


	/**
	 * @see com.pelviza.config.ui.AbstractConfigView#validateChanges(java.util.Collection)
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) 
	{
		try
		{
			// The device ID check applies only when the ID control was created, which uses this
			// same condition in refreshViewContent, and the device has the deviceId setting.
			if (isSingleTarget() && getTarget().getDeviceRegistry().isConnectwareEnabled()
					&& deviceIDKvpField != null)
			{
				String deviceIDVal = deviceID_UIC.getText();
				// An empty ID is rejected; otherwise only hex digits and the separators colon,
				// semicolon, dot, underscore, space and dash are accepted.
				if (deviceIDVal.length() == 0 || !deviceIDVal.matches("^[A-Fa-f0-9:;._ -]+$")) 
					errors.add(new ValidationError("ServerDeviceDeviceIDError"));
			}
		} catch (Exception e)
		{
			// Any failure here is printed and swallowed, so it adds no validation error and does
			// not block the apply.
			System.out.println("Caught Exception in ServerDeviceView::validationChanges()");
			e.printStackTrace();
		
		}
	}
	
	
	/**
	 * @see RciConfigView#refreshViewContent()
	 */
	@Override
	protected void refreshViewContent()
	{
		// Controls are rebuilt from scratch on every refresh, so the field references below point
		// at new components each time.
		content.removeAll();
		
		// With no target the panel stays empty, and the control fields keep whatever they held
		// before.
		if (getTarget() == null)
			return;
						
		content.addTextLine("ServerDeviceInformation");
		content.addBlankLine();
				
		//Add server description controls

		systemName_UIC = content.addJTextField("ServerDeviceType", "ServerDeviceTypeDesc", 400, fieldListener, 0, true);
		
		systemContact_UIC = content.addJTextField("ServerDeviceHostName", "ServerDeviceHostNameDesc", 400, fieldListener, 0, true);
		systemLocation_UIC = content.addJTextField("ServerDeviceRestriction", "ServerDeviceRestrictionDesc", 400, fieldListener, 0, true);
		
		//Add ConnectWare ID controls
		
		if (isSingleTarget() && getTarget().getDeviceRegistry().isConnectwareEnabled()) 
		{
			content.addBlankLine();
			// deviceID_UIC is only assigned here; every later use is guarded by the same
			// single-target and Connectware check.
			deviceID_UIC = content.addJTextField("SystemIdentityDeviceID", "SystemIdentityDeviceIDDesc", 400, fieldListener, 0, true);		
		}
		content.addVGlue();
	}
	
	
	/**
	 * @see RciConfigView#refreshViewData()
	 */
	@Override
	protected void refreshViewData() throws DeviceCommandException
	{
	
		// Clearing first means a setting absent from the device leaves its KvpField null rather
		// than holding a stale value.
		viewSettingTree.clear();
				
		systemSettingTree = getTarget().getInternalSettingTree().getChild("system");
		// The merged field is the view's editable copy; the change listener writes user input back
		// into it.
		systemNameKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
				"system", "description");
		
		systemContactKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
				"system", "contact");
		
		systemLocationKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
				"system", "location");
				
		mgmtSettingTree = getTarget().getInternalSettingTree().getChild("mgmtglobal");
		deviceIDKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
				"mgmtglobal", "deviceId");
		
	}
	
	
	/**
	 * @see RciConfigView#refreshViewControls()
	 */
	@Override
	protected void refreshViewControls()
	{
		// If neither settings group exists on the device, the whole panel is disabled and no
		// control is touched.
		if (systemSettingTree == null && mgmtSettingTree == null)
		{
			content.setContainerEnabled(false);
			return;
		}

		// A control whose setting is missing stays visible but disabled, so the listener never
		// writes to a null field through it.
		systemName_UIC.setEnabled(systemNameKvpField != null);
		if (systemNameKvpField != null)
			systemName_UIC.setText(systemNameKvpField.getStringValue());
		
		systemContact_UIC.setEnabled(systemContactKvpField != null);
		if (systemContactKvpField != null)
			systemContact_UIC.setText(systemContactKvpField.getStringValue());
		
		systemLocation_UIC.setEnabled(systemLocationKvpField != null);
		if (systemLocationKvpField != null)
			systemLocation_UIC.setText(systemLocationKvpField.getStringValue());
		
		if (isSingleTarget() && getTarget().getDeviceRegistry().isConnectwareEnabled())
		{
			deviceID_UIC.setEnabled(deviceIDKvpField != null);
			if (deviceIDKvpField != null) 
			{
				// Display a "0x"-prefixed 32 digit ID as four dash-separated groups.
				String displayDevId = deviceIDKvpField.getStringValue().toUpperCase();
				// 34 characters is "0X" plus 32 hex digits; for example
				// "0X0000000000000000000000000000ABCD" is shown as
				// "00000000-00000000-00000000-0000ABCD".
				if (displayDevId.startsWith("0X") && displayDevId.length() == 34)
				{
					displayDevId = displayDevId.substring(2,10) + "-" +
						displayDevId.substring(10,18) + "-" +
						displayDevId.substring(18,26) + "-" +
						displayDevId.substring(26,34);
				}
				// Any other form is shown upper-cased but otherwise unchanged.
				deviceID_UIC.setText(displayDevId);
			}
		}		
	}
	
	
	/**
	 * Must be called in the constructor to setup the UI and install ActionLiseners on
	 * the controls.
	 */
	private void setupLayout() 
	{
		// The 1 passed here is a GridContentPanel argument; its meaning is defined by that class.
		content = new GridContentPanel(getName(), 1);
		

		// Configuration change action listener.
		fieldListener = new ControlChangeAdapter()
		{
			/**
			 * @see ControlChangeAdapter#changePerformed(java.lang.Object, java.awt.event.ActionEvent, java.awt.event.FocusEvent)
			 */
			@Override
			public void changePerformed(Object component, ActionEvent actionEvent, FocusEvent focusEvent)
			{
				// Check if the component that had the change is the device name.
				if (component == systemName_UIC)
				{
					systemNameKvpField.setStringValue(systemName_UIC.getText());
				}
				else if (component == systemContact_UIC)
				{
					systemContactKvpField.setStringValue(systemContact_UIC.getText());
				}
				else if (component == systemLocation_UIC)
				{
					systemLocationKvpField.setStringValue(systemLocation_UIC.getText());
				}
				else if (component == deviceID_UIC)
				{
					// This strips the separators allowed by validateChanges, so a grouped ID shown
					// to the user returns to a plain hex string.
					String devIDStr = deviceID_UIC.getText().replaceAll("[:;._ -]", "");
					// The "0x" prefix is added back so the stored value has the same form
					// refreshViewControls splits into groups.
					deviceIDKvpField.setStringValue("0x" + devIDStr);
				}
					
			}
		};
		

	}
}
