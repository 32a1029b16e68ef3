package com.pelviza.config.core;

/**
 * Public interface representing both a Device and Group, where API calls can 
 * use sometime.
 * 
 *
 */
public interface ManagedEntity
{
	/**
	 * Adds a Device Change Listener. The Listener will receive 
	 * events from the device when a device change occurs.
	 * 
	 * @param listener the Device Change Listener to add
	 */
	public void addListener(DeviceChangeListener listener);

	/**
	 * Fires that the entity's Settings have changed.
	 */
	public void fireSettingsChanged();

	/**
	 * Fires that the entity's State has changed.
	 */
	public void fireDeviceStateChanged();

	/**
	 * Fires that the entity's registry has changed.
	 */
	public void fireDeviceRegistryChanged();

	/**
	 * Returns a new Setting Tree object with the configuration settings of the entity.
	 * 
	 * @return Setting Tree object with the configuration settings of the entity.
	 */
	public SettingTree getSettingTree();

	/**
	 * Returns the current KvpNode object for the configuration settings of the entity.
	 * 
	 * @return KvpNode object with the configuration settings of the entity.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public KvpNode getInternalSettingTree() throws DeviceCommandException;

	/**
	 * Returns a new State Tree object with the state settings of the entity.
	 * 
	 * @return State Tree object with the state settings of the entity.
	 */
	public StateTree getStateTree();

	/**
	 * Returns the current KvpNode object for the state settings of the entity.
	 * 
	 * @return KvpNode object with the state settings of the entity.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public KvpNode getInternalStateTree() throws DeviceCommandException;

	/**
	 * Retrieves the Device List. The list will only contain enough information
	 * to identify each device and its group association.
	 * 
	 * @return the Device List populated from the last refresh
	 */
	public DeviceList getDeviceList();
	
	/**
	 * Retrieves the entity's current Device Registry.
	 * 
	 * @return the entity's current Device Registry, or <code>null</code> if it has not been set yet.
	 */
	public DeviceRegistry getDeviceRegistry();

	/**
	 * Sets the Device Registry belonging to the entity.
	 * <p>
	 * This method is useful when several devices belong to the same Device Registry in order to
	 * avoid re-fetching the Registry every time. Other methods will use this Registry when necessary.
	 * Note that any other call to {@link #setDeviceRegistry(KvpNode)} or {@link #setDeviceRegistry(DeviceType)}
	 * using a different Device Registry will overwrite this one.
	 * 
	 * @param registryRoot XML document in {@link KvpNode} format containing the Device Registry root element
	 * (the whole registry).
	 * 
	 * @see #setDeviceRegistry(DeviceType)
	 */
	public void setDeviceRegistry(KvpNode registryRoot);

	/**
	 * Sets the Device Registry belonging to the entity.
	 * <p>
	 * This method is useful when several devices belong to the same Device Registry in order to
	 * avoid re-fetching the Registry every time. Other methods will use this Registry when necessary.
	 * Note that any other call to {@link #setDeviceRegistry(KvpNode)} or {@link #setDeviceRegistry(DeviceType)} using
	 * a different Device Registry will overwrite this one.
	 * 
	 * @param deviceType the Device Type from which the Registry belongs.
	 * 
	 * @see #setDeviceRegistry(KvpNode)
	 */
	public void setDeviceRegistry(DeviceType deviceType);

	/**
	 * Sets the Device Registry belonging to the entity.
	 * <p>
	 * This method is useful when several devices belong to the same Device Registry in order to
	 * avoid re-fetching the Registry every time. Other methods will use this Registry when necessary.
	 * Note that any other call to {@link #setDeviceRegistry(KvpNode)} or {@link #setDeviceRegistry(DeviceType)} using
	 * a different Device Registry will overwrite this one.
	 * 
	 * @param deviceRegistry The Device Registry to set.
	 * 
	 * @see #setDeviceRegistry(KvpNode)
	 */
	public void setDeviceRegistry(DeviceRegistry deviceRegistry);
	
	/**
	 * Clears the state of this entity.
	 */
	public void clearState();
	
	/**
	 * Gets the number of serial ports this device has.
	 * 
	 * @return The number of serial ports, or 0 if cannot be determined or currently no device set.
	 * 
	 * @see #getAlarmCount()
	 * @see #hasGpio()
	 * @see #getGpioCount()
	 */
	public int getSerialPortCount();
	
	/**
	 * Gets the number of alarms this device has.
	 * 
	 * @return The number of alarms, or 0 if cannot be determined or currently no device set.
	 * 
	 * @see #getSerialPortCount()
	 * @see #hasGpio()
	 * @see #getGpioCount()
	 */
	public int getAlarmCount();
	
	/**
	 * Returns whether this device has GPIO or not.
	 * 
	 * @return <code>true</code> if this device has GPIO, <code>false</code> otherwise.
	 * 
	 * @see #getSerialPortCount()
	 * @see #getAlarmCount()
	 * @see #getGpioCount()
	 */
	public boolean hasGpio();
	
	/**
	 * Gets the number of GPIO pins the device has.
	 * 
	 * @return The number of GPIO pins, or 0 if cannot be determined or currently no device set.
	 * 
	 * @see #getSerialPortCount()
	 * @see #getAlarmCount()
	 * @see #hasGpio()
	 */
	public int getGpioCount();

	/**
	 * Restores factory default settings.
	 * 
	 * @param restoreNetwork Flag to restore network settings
	 * 
	 * @throws DeviceValidationException if a device error occurs while sending this command
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void restoreFactoryDefaults(boolean restoreNetwork)
			throws DeviceValidationException, DeviceCommandException;

	/**
	 * Restores factory default settings.
	 * 
	 * @param commandData KvpNode containing the restore factory default settings, e.g.<br>
	 * 
	 * <p><code>
	 * &lt;restore_factory_default *presence="helper" *disabled *forced
	 *     &lt;network *presence="helper" *disabled *forced/&gt;
	 * &lt;/restore_factory_default&gt;
	 * </code></p>
	 * 
	 * @throws DeviceValidationException if a device error occurs while sending this command
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void restoreFactoryDefaults(KvpNode commandData)
			throws DeviceValidationException, DeviceCommandException;

	/**
	 * Reboots the device.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void reboot() throws DeviceCommandException;

	/**
	 * Sends a command to the device to redirect to a new host.
	 * 
	 * @param newAddress the address of the new host
	 * 
	 * @throws DeviceValidationException if a device error occurs while sending this command
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void redirect(String newAddress)
			throws DeviceValidationException, DeviceCommandException;

	/**
	 * Disconnects the device from the Device Cloud. 
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void disconnect() throws DeviceCommandException;

	/**
	 * Connects the device to the Device Cloud.
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void connect() throws DeviceCommandException;


	/**
	 * Loads firmware to a device from a firmware image file.
	 * 
	 * @param filename The full path of the firmware image
	 * 
	 * @throws DeviceCommandException if a device error occurs while sending this command
	 */
	public void uploadFirmware(String filename) throws DeviceCommandException;
}
