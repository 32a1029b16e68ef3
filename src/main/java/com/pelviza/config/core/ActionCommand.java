package com.pelviza.config.core;

/**
 * Commands that can be performed on a device: querying and changing its
 * settings and state, session information, backup/restore, reboot,
 * connection handling and firmware upload.
 */
public interface ActionCommand {
	
	/*#State*/
	public KvpNode querySettings(boolean getLatest) throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void setSettings(KvpNode settingTree) throws DeviceValidationException, DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode queryState(boolean getLatest) throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void setState(KvpNode stateTree) throws DeviceValidationException, DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode queryConnection() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode queryConnectionReport() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode querySessions() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode querySessionInfo(DeviceSession session) throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode querySessionLogs(DeviceSession session) throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void importSettings(KvpNode settingTree) throws DeviceValidationException, DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public KvpNode exportSettings() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void backupSettings() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void restoreSettings() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void restoreFactoryDefaults(boolean netConnectivity) throws DeviceValidationException, DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void reboot() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void redirect(String serverURL) throws DeviceValidationException, DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void disconnect() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void connect() throws DeviceCommandException;
	/*#EndState*/
	
	/*#State*/
	public void uploadFirmware(String firmware) throws DeviceCommandException;
	/*#EndState*/
}
