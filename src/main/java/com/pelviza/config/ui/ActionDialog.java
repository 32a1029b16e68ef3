package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * <i>Dialog for an action on a device, device list or group.</i>
 * <p>
 * The dialog shows the devices the action applies to, with a
 * sub heading describing the device count and group.
 */
public class ActionDialog extends CommonDialog 
{
	private Group group;
	private DeviceList deviceList;
	private DeviceListPanel devicePanel;
	
	/**
	 * Creates new ActionDialog for a device.
	 *
	 * @param owner the parent Dialog
	 * 
	 * @param resource the resource key to use when loading the model's
	 *     properties.
	 *     
	 * @param device the Device used for the action dialog
	 */
	public ActionDialog(Dialog owner, String resource, Device device)
	{
		super(owner, resource);
		initialize();

		DeviceList dl = new DeviceList();
		dl.add(device);
		
		setDeviceList(dl);

		setupLayout();
	}
	
	/**
	 * Creates new ActionDialog for a Device.
	 *
	 * @param owner the parent Frame
	 * 
	 * @param resource the resource key uses when loading the model's
	 *     properties
	 *     
	 * @param device the Device used for the action dialog
	 */
	public ActionDialog(Frame owner, String resource, Device device)
	{
		super(owner, resource);
		initialize();

		DeviceList dl = new DeviceList();
		dl.add(device);
		
		setDeviceList(dl);

		setupLayout();
	}
	
	/**
	 * Creates new ActionDialog for a DeviceList.
	 *
	 * @param owner the parent Dialog
	 * 
	 * @param resource the resource key uses when loading the model's
	 *     properties.
	 *     
	 * @param deviceList the DeviceList used for the action dialog
	 */
	public ActionDialog(Dialog owner, String resource, DeviceList deviceList)
	{
		super(owner, resource);
		initialize();
		
		setDeviceList(deviceList);

		setupLayout();
	}
	
	/**
	 * Creates new ActionDialog for a Device List.
	 *
	 * @param owner the parent Frame
	 * 
	 * @param resource the resource key uses when loading the model's
	 *     properties
	 *     
	 * @param deviceList the DeviceList used for the action dialog
	 */
	public ActionDialog(Frame owner, String resource, DeviceList deviceList)
	{
		super(owner, resource);
		initialize();

		setDeviceList(deviceList);
		
		setupLayout();
	}
	
	/**
	 * Creates new ActionDialog for a Group.
	 *
	 * @param owner the parent Dialog
	 * 
	 * @param resource the resource key to use when loading the model's
	 *     properties
	 *     
	 * @param group the Group used for the action dialog
	 */
	public ActionDialog(Dialog owner, String resource, Group group)
	{
		super(owner, resource);
		initialize();

		// Assign the group and its device list
		setGroup(group);

		setupLayout();
	}
	
	/**
	 * Creates new ActionDialog for a Group.
	 *
	 * @param owner the parent Frame
	 * 
	 * @param resource the resource key uses when loading the model's
	 *     properties.
	 *     
	 * @param group the Group used for the action dialog
	 */
	public ActionDialog(Frame owner, String resource, Group group)
	{
		super(owner, resource);
		initialize();
		
		// Assign the group and its device list
		setGroup(group);
		
		setupLayout();
	}
	
	/**
	 * Return the devices to use for this action.
	 */
	public DeviceList getDeviceList() 
	{
		return deviceList;
	}
	
	/**
	 * Set the list of devices to use for this action.
	 * 
	 * @param deviceList the devices to use for the action
	 */
	public void setDeviceList(DeviceList deviceList) 
	{
		this.deviceList = deviceList;
		
		// During the constructors devicePanel is still null, because setupLayout runs after this,
		// so only the heading is updated then.
		if(devicePanel != null) devicePanel.setDeviceList(deviceList);
		
		String key = getSubHeading();
		// Assumes deviceList is not null, and a null list throws. A count of 0 or 1 uses the
		// singular key.
		int count = deviceList.size();
		
		if(group != null) {
			String groupName = group.getName();
			// Keys are built from the subheading: "G2" for a group with several devices, "G1" for
			// a group with one, "2" for several devices, and the bare key for one.
			if(count > 1) {
				getSubHeadingLabel().setText(
						ConfigResource.getUiRbString(
							key + "G2", new Object[] { groupName, new Integer(count) }));
			} else {
				getSubHeadingLabel().setText(
						ConfigResource.getUiRbString(
							key + "G1", new Object[] { groupName }));
			}
		} else {
			if(count > 1) {
				getSubHeadingLabel().setText(
						ConfigResource.getUiRbString(
							key + "2", new Object[] { new Integer(count) }));
			} else {
				getSubHeadingLabel().setText(ConfigResource.getUiRbString(key));
			}
		}
	}

	/**
	 * Return the group being used for this action
	 */
	public Group getGroup() {
		return group;
	}

	/**
	 * Set the group to use for this action.
	 * <p>
	 * This causes the group's devices to be assigned to this action.
	 * 
	 * @param group the group to use for the action
	 */
	public void setGroup(Group group) {
		this.group = group;
		// The group must be assigned first, because setDeviceList chooses the group heading based
		// on it.
		setDeviceList(group.getDeviceList());
	};
	
	/**
	 * Returns the managed group or device list entity associated
	 * with this action dialog. 
	 */
	public ManagedEntity getManagedEntity()
	{
		// The group takes priority over its own device list.
		if(group != null) return group;
		else if(deviceList != null) return deviceList;
		else return null;
	}
	
	protected void setPreferredSize() {
	
		super.setPreferredSize();
		
		// Widen the dialog to fit the device panel
		setSize((int)devicePanel.getPreferredSize().getWidth()+75,                  
				(int)getSize().getHeight()+30);
	}

	protected void loadProfile(String profile) {
		super.loadProfile(profile);
	
		// Load device panel colors
		Color devicePanelBkgdColor = ConfigSettings.getColor(
				profile,
				"DevicePanelBackground",
				"ActionDialog", "DevicePanelBackground");
		
		Color devicePanelFrgdColor = ConfigSettings.getColor(
				profile,
				"DevicePanelForeground",
				"ActionDialog", "DevicePanelForeground");
	
		// Colors from the profile override the black-on-white defaults set in setupLayout. This
		// requires devicePanel to exist already.
		if (devicePanelFrgdColor != null)
			devicePanel.setForeground(devicePanelFrgdColor);
		
		if (devicePanelBkgdColor != null)
			devicePanel.setBackground(devicePanelBkgdColor);
	}
	
	protected void saveProfile(String profile) {
		super.saveProfile(profile);
		
		// Does not save anything extra
		
	}

	private void setupLayout()
	{
		Container panel = getInformationPane();
	
		// Create the device panel
		devicePanel = new DeviceListPanel(deviceList);
		devicePanel.setForeground(Color.BLACK);
		devicePanel.setBackground(Color.WHITE);
		// At most 3 devices are visible at once. For example, 5 devices shows 3.
		devicePanel.setVisibleDeviceCount(
				Math.min(deviceList.size(),3));
	
		// Add the device list to this dialog
		panel.add(devicePanel);
	}
	
	/**
	 * Initialize class attributes
	 */
	protected void initialize()
	{
		group = null;
		deviceList = null;
		devicePanel = null;
	}
}
