/*
 * Edits the alarm settings of one target device in a Swing form. refreshViewContent builds a block
 * of controls for each alarm, refreshViewData reloads alarmData from viewSettingTree, and
 * refreshViewControls copies alarmData into those controls. The shared fieldListener writes each
 * user edit straight back into alarmData and sets the changed flag that hasChanges reports.
 * validateChanges checks the controls' current text, and saveChanges passes alarmData through
 * prepareToSave before the base class saves. When several targets are selected, the view shows
 * only a notice and skips loading, validating and saving.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This view supports the editing of alarm and GPIO configuration data.
 */
public class AlarmGpioView extends RciConfigView 
{
	/**
	 * One listener shared by every control in the view. It finds the edited control by comparing
	 * object identity and copies that control's value into alarmData.
	 */
	private ControlChangeAdapter fieldListener;	
	
	/**
	 * Root panel returned by getViewContent. refreshViewContent empties it and fills it again each
	 * time it runs.
	 */
	private GridContentPanel content;
	/**
	 * Holds the destination and per-alarm detail panels. The master alarms checkbox enables or
	 * disables this whole panel.
	 */
	private GridContentPanel alarmContent;
	/**
	 * Holds the SMTP and SNMP server fields and the sender address field. setUseConnectware
	 * relabels these fields and turns them on or off.
	 */
	private GridContentPanel destinationContent;	
	/**
	 * Bordered panel that holds one heading and its controls for each alarm, in index order.
	 */
	private GridContentPanel detailContent;

	/**
	 * Sub-panels for each trigger mode, indexed by alarm id. showAlarmOptions makes at most one of
	 * them visible for each alarm, so that only the options for the selected mode are shown.
	 */
	private GridContentPanel[] gpioOptionsContent;
    private GridContentPanel[] patternOptionsContent;
    private GridContentPanel[] rssiOptionsContent;
    private GridContentPanel[] celldataOptionsContent;
    private GridContentPanel[] disconnectedOptionsContent;
		
	// Alarms
	private JCheckBox alarmsEnabled_UIC;
	private JCheckBox alarmsCwmEnabled_UIC;	
	private JTextField alarmSmtpServer_UIC;
	private JTextField alarmSmtpFrom_UIC;
	private JTextField alarmSnmpServer_UIC;	
	/**
	 * Each per-alarm array is sized to getAlarmCount in refreshViewContent. The pattern, GPIO and
	 * cellular arrays keep null slots when the device lacks serial ports, GPIO or cellular
	 * support, so any code that reads them must check the same conditions first.
	 */
	private JCheckBox[] alarmEnabled_UIC;
	private JCheckBox[] alarmEmailEnabled_UIC;
	private JCheckBox[] alarmSnmpEnabled_UIC;
	private JTextField[] alarmTo_UIC;
	private JTextField[] alarmCc_UIC;
	private JTextField[] alarmSubject_UIC;
	private JTextField[] alarmBody_UIC;
	private JCheckBox[] alarmDetailsEnabled_UIC;
	private JComboBox[] alarmPriority_UIC;
	private JComboBox[] alarmTriggerMode_UIC;
	private JTextField[] alarmPattern_UIC;
	private JComboBox[] alarmPatternPort_UIC;
	/**
	 * Per-pin trigger selectors for each alarm. Each pin value is 0, 1 or 2, and it is converted
	 * to and from the device's two hex masks.
	 */
	private BitMaskPanel[] alarmTrigger_UIC;
	private JTextField[] alarmTriggerIntervalTime_UIC;
	private JCheckBox[] alarmSendRemindersEnabled_UIC;		
	private JTextField[] alarmReminderIntervalTime_UIC;		
	private JTextField[] alarmRssiPeriod_UIC;
	private JTextField[] alarmRssiLevel_UIC;
	private JTextField[] alarmCellDataPeriod_UIC;	
	private JTextField[] alarmCellData_UIC;
	private JComboBox[] alarmCellDataType_UIC;	
	private JTextField[] alarmDisconnectedTimeout_UIC;
	private JCheckBox[] alarmDisconnectedNotifyReconnected_UIC;

	/**
	 * Holds the working copy of the device's alarm settings. The controls read from it and write
	 * to it, and it is the only object that saveChanges prepares.
	 */
	AlarmData alarmData; 
        
	// Tracks whether any control was modified since the last refresh.
	boolean changed = false;
	
	/**
	 * Creates a new instance of AlarmGpioView and sets up the layout
	 * of this view.
	 */
	public AlarmGpioView()
		throws Exception
	{
		// alarmData is created before setupLayout so that it already exists whenever the listener
		// created there fires.
		super(true);		
		alarmData = new AlarmData();
		setIncludeSettingsFields(true);
		setupLayout();
	}
	
	/**
	 * This name is also the name of the root content panel that setupLayout creates.
	 */
	public String getName() {
		return "AlarmGpioView";
	}

	public Component getViewContent() {
		return content;
	}
	
	@Override
	public boolean hasChanges()
	{
		// With several targets selected no edits are tracked, so the view never reports changes
		// even if the flag was set.
		if (isMultipleTarget())
			return false;

		if (changed) {
			return true;
		}
		
		return false;
	}	
	
	@Override
	public boolean saveChanges()
		throws DeviceCommandException
	{
		// Returns true so that saving the other views can go on while this view writes nothing.
		if (isMultipleTarget()) {
			// never save these values for multiple targets
			return true;
		}	
		
		// prepareToSave must run before the base class saves, because it works on the same
		// viewSettingTree that super.saveChanges commits.
		alarmData.prepareToSave(viewSettingTree);
		return super.saveChanges();
	}

	@Override
	/*
	 * Validate the changes 
	 */
	public void validateChanges(Collection<ValidationError> errors)
	{
		// When several targets are selected, or alarms are switched off as a whole, no fields are
		// checked at all.
		if (isMultipleTarget()) 
			return;
		
		if (alarmsEnabled_UIC.isSelected() == false)
			return;

		try {
			boolean alarmsCwmEnabled = alarmsCwmEnabled_UIC.isSelected();			
	
			// Checks only the alarms that are enabled, and only the destinations (email and SNMP)
			// ticked for each one. The server and sender address checks run afterwards, and only
			// if at least one enabled alarm uses email.
			int alarmCount = getTarget().getAlarmCount();
			boolean needEmailSettings = false;
			boolean needSnmpSettings = false;
			for (int id = 0; id < alarmCount; id++) {
				if (alarmEnabled_UIC[id].isSelected() == false)
					continue;
								
				if (alarmEmailEnabled_UIC[id].isSelected()) {
					needEmailSettings = true;
					validateEmailAlarm(errors, id, alarmsCwmEnabled);
				}
				
				if (alarmSnmpEnabled_UIC[id].isSelected()) {
					needSnmpSettings = true;	
					validateSnmpAlarm(errors, id, alarmsCwmEnabled);
				}
				
			}
			
			// Do general email validations
			if (needEmailSettings) {
				// make sure the server name is a valid IP address other than 0.0.0.0,
				// unless using CWM
				if(alarmsCwmEnabled == false 
					&& ((ValidationHelper.isValidIPAddress(alarmSmtpServer_UIC.getText()) == false)
						|| InetAddress.getByName(alarmSmtpServer_UIC.getText()).equals(InetAddress.getByName("0.0.0.0")))) {
					errors.add(new ValidationError("AlarmSmtpServerError"));
				}
				//Check addresses for valid email pattern
				if ((ValidationHelper.isValidEmailAddress(alarmSmtpFrom_UIC.getText())) == false)
					errors.add(new ValidationError("AlarmSmtpFromError"));
				
			}
		} catch (Exception e) {
			// Any exception is only printed, so the errors collection keeps whatever entries were
			// added before the failure, and validation does not fail as a whole.
			System.out.println("Caught Exception in AlarmGpioView::validationChanges()");
			e.printStackTrace();
		}
		
		return;
	}
	/**
	 * Adds errors for one alarm. Each error takes the alarm number counted from 1 as its argument,
	 * so id 0 is reported as "1".
	 */
	private void validateEmailAlarm(Collection<ValidationError> errors, int id, boolean alarmsCwmEnabled) {
	
			// Check addresses for valid format first!
			if (getTarget().getGpioCount() > 0) { // only has alarmTriggerInterval if model has GPIO 
				// The trigger interval field exists only on devices with GPIO. Checking it
				// otherwise would dereference a null array slot.
				if (ValidationHelper.isValidInteger(alarmTriggerIntervalTime_UIC[id].getText()) == false)  
					errors.add(new ValidationError("AlarmTriggerIntervalError", new Serializable[]{String.valueOf(id+1)}));
			}
			// A non-empty address that fails the check gets a more specific error when
			// alarmsCwmEnabled is off and the text holds a comma. For example, "a@x,b@x" without
			// the CWM box ticked gives AlarmToNoListError. An empty field skips this check and is
			// caught by the mandatory check below.
			if (alarmTo_UIC[id].getText().length() > 0 && ValidationHelper.isValidEmailAddress(alarmTo_UIC[id].getText(), alarmsCwmEnabled) == false) {
				// without CWM only a single address is allowed
				if (alarmsCwmEnabled == false && alarmTo_UIC[id].getText().indexOf(",") >= 0)
					errors.add(new ValidationError("AlarmToNoListError", new Serializable[]{String.valueOf(id+1)}));				
				else
					errors.add(new ValidationError("AlarmToError", new Serializable[]{String.valueOf(id+1)}));
			}
			// Same rule as the To field. Cc may be left empty, because it has no mandatory check.
			if (alarmCc_UIC[id].getText().length() > 0 && ValidationHelper.isValidEmailAddress(alarmCc_UIC[id].getText(), alarmsCwmEnabled) == false) {
				if (alarmsCwmEnabled == false && alarmCc_UIC[id].getText().indexOf(",") >= 0)
					errors.add(new ValidationError("AlarmCcNoListError", new Serializable[]{String.valueOf(id+1)}));
				else 
					errors.add(new ValidationError("AlarmCcError", new Serializable[]{String.valueOf(id+1)}));
			}
			
			// Check mandatory fields only when alarm is enabled
			if (alarmEnabled_UIC[id].isSelected()) {
				// Address
				if (alarmTo_UIC[id].getText().length() == 0) {
						// An empty To field is reported with the same key as a badly formed
						// address.
						errors.add(new ValidationError("AlarmToError", new Serializable[]{String.valueOf(id+1)}));
				}
				// Subject
				if (alarmSubject_UIC[id].getText().length() == 0) {
					// An empty subject is an error only when alarmsCwmEnabled is off.
					if (alarmsCwmEnabled == false) // With CWM, blank subject is OK
						errors.add(new ValidationError("AlarmSubjectError", new Serializable[]{String.valueOf(id+1)}));
				}				
			}
		}

	private void validateSnmpAlarm(Collection<ValidationError> errors, int id, boolean alarmsCwmEnabled) {
		
	}
	/*
	 * Builds GUI
	 */
	@Override
	protected void refreshViewContent()
	{
		try
		{
			// Rebuilds every control from scratch. Values loaded before are lost until
			// refreshViewControls runs, and refreshViewControls depends on the arrays created
			// here.
			content.removeAll();

			// With no target, the view stays empty and the control arrays are not created.
			if (getTarget() == null) return;
			
			if (isMultipleTarget()) {
				content.addBlankLine();
				content.addBlankLine();
				content.addTextLine("AlarmCantEditMultipleDevices");
				content.addVGlue();
				return;
			}
			
			// Each array below is recreated at the target's current alarm count, so controls from
			// an earlier target with a different count are dropped.
			alarmData.resetContent(getTarget());	
			int alarmCount = getTarget().getAlarmCount();
			alarmEnabled_UIC = new JCheckBox[alarmCount];
			alarmSnmpEnabled_UIC = new JCheckBox[alarmCount];
			alarmEmailEnabled_UIC = new JCheckBox[alarmCount];
			alarmTo_UIC = new JTextField[alarmCount];
			alarmCc_UIC = new JTextField[alarmCount];
			alarmSubject_UIC = new JTextField[alarmCount];
			alarmBody_UIC = new JTextField[alarmCount];
			alarmDetailsEnabled_UIC = new JCheckBox[alarmCount];	
			alarmPriority_UIC = new JComboBox[alarmCount];	
			alarmTriggerMode_UIC = new JComboBox[alarmCount];	
			alarmPattern_UIC = new JTextField[alarmCount];	
			alarmPatternPort_UIC = new JComboBox[alarmCount];	
			alarmTrigger_UIC = new BitMaskPanel[alarmCount];								
			alarmTriggerIntervalTime_UIC = new JTextField[alarmCount];
			alarmSendRemindersEnabled_UIC = new JCheckBox[alarmCount];
			alarmReminderIntervalTime_UIC = new JTextField[alarmCount];
			alarmRssiPeriod_UIC = new JTextField[alarmCount];
			alarmRssiLevel_UIC = new JTextField[alarmCount];
			alarmCellDataPeriod_UIC = new JTextField[alarmCount];
			alarmCellData_UIC = new JTextField[alarmCount];
			alarmCellDataType_UIC = new JComboBox[alarmCount];
			alarmDisconnectedTimeout_UIC = new JTextField[alarmCount];
			alarmDisconnectedNotifyReconnected_UIC = new JCheckBox[alarmCount];
			patternOptionsContent = new GridContentPanel[alarmCount];
			gpioOptionsContent = new GridContentPanel[alarmCount];
	        rssiOptionsContent = new GridContentPanel[alarmCount];
	        celldataOptionsContent = new GridContentPanel[alarmCount];
	        disconnectedOptionsContent = new GridContentPanel[alarmCount];


		   // [All Alarms go here]
		   alarmsEnabled_UIC = content.addJCheckBox("AlarmsEnabled", fieldListener);

		    // From here on the master checkbox sits directly in content, and everything it governs
		    // goes into alarmContent.
		    alarmContent = new GridContentPanel(1);
		    alarmContent.addBlankLine();

		    // [Destination Settings go here]
				destinationContent = new  GridContentPanel(1);		
				alarmsCwmEnabled_UIC = destinationContent.addJCheckBox("UseConnectwareEnabled", fieldListener);
				alarmSmtpFrom_UIC = destinationContent.addJTextField("AlarmSmtpFrom","AlarmSmtpFromDesc",150,fieldListener);
				alarmSmtpFrom_UIC.setDocument(new EmailDocument());
				alarmSmtpServer_UIC = destinationContent.addJTextField("AlarmSmtpServer","AlarmSmtpServerDesc", 150, fieldListener);
				alarmSmtpServer_UIC.setDocument(new NetworkAddressDocument());
				alarmSnmpServer_UIC = destinationContent.addJTextField("AlarmSnmpServer","AlarmSnmpServerDesc", 150, fieldListener);
				alarmSnmpServer_UIC.setDocument(new NetworkAddressDocument());
				// The SNMP server field only displays a value, so the user cannot type into it.
				alarmSnmpServer_UIC.setEditable(false);

				alarmContent.addSubPanel(destinationContent);
				alarmContent.addBlankLine();
				
			// [Alarm detail settings]
				detailContent = new  GridContentPanel(2);
				detailContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		    // The border titles are read once and reused for every alarm's sub-panels.
		    String patternOptionsTitle = ConfigResource.getUiRbString("AlarmPatternOptionsTitle");
		    String gpioOptionsTitle = ConfigResource.getUiRbString("AlarmGpioOptionsTitle");
		    String rssiOptionsTitle = ConfigResource.getUiRbString("AlarmRssiOptionsTitle");
		    String celldataOptionsTitle = ConfigResource.getUiRbString("AlarmCellDataOptionsTitle");
		    String disconnectedOptionsTitle = ConfigResource.getUiRbString("AlarmDisconnectedOptionsTitle");
		    for (int id = 0; id < alarmCount; id++) {
		    	// The heading shows the alarm number counted from 1, so the alarm with id 0 is
		    	// titled "Alarm #1".
		    	detailContent.addHeadingBar("Alarm #"+(id+1));
		    	
		    	alarmEnabled_UIC[id] = detailContent.addJCheckBox("AlarmEnabled", fieldListener, 0, true);
		    	alarmEmailEnabled_UIC[id] = detailContent.addJCheckBox("AlarmEmailEnabled", fieldListener, 0, true);
		    	alarmTo_UIC[id] = detailContent.addJTextField("AlarmTo","AlarmToDesc",150,fieldListener,0,false);
		    	alarmTo_UIC[id].setDocument(new EmailDocument(true));

				alarmSubject_UIC[id] = detailContent.addJTextField("AlarmSubject","AlarmSubjectDesc",150,fieldListener,1,true);
				alarmCc_UIC[id] = detailContent.addJTextField("AlarmCc","AlarmCcDesc",150,fieldListener,0,false);
				alarmCc_UIC[id].setDocument(new EmailDocument(true));
				alarmBody_UIC[id] = detailContent.addJTextField("AlarmBody","AlarmBodyDesc",150,fieldListener,1,true);
				String[] priorityValues = new String[] {"normal","high"}; 
				alarmPriority_UIC[id] = detailContent.addJComboBox("AlarmPriority","AlarmPriorityDesc",priorityValues, fieldListener,0,false);
				alarmDetailsEnabled_UIC[id] = detailContent.addJCheckBox("AlarmBodyDetailsEnabled", fieldListener,1,true);
		    	alarmSnmpEnabled_UIC[id] = detailContent.addJCheckBox("AlarmSnmpEnabled", fieldListener, 0, true);
		    	
		    	// The three device capabilities below decide which option panels get controls. The
		    	// panels themselves are always added, so showAlarmOptions can toggle all five
		    	// without null checks.
		    	boolean hasGpio = (getTarget().getGpioCount() > 0);
		    	boolean hasSerialport = (getTarget().getSerialPortCount() > 0);
		    	boolean hasCell = (getTarget().getDeviceRegistry().isCellularEnabled());
          // The single empty entry is a placeholder. refreshViewControls sees that the first item
          // is empty, adds the supported alarm types, and removes the placeholder, so the combo
          // box is filled once per rebuild.
          String[] alarmTriggerModeValues = new String[] {""};
		    	alarmTriggerMode_UIC[id] = detailContent.addJComboBox("AlarmTriggerMode","AlarmTriggerModeDesc",alarmTriggerModeValues, fieldListener,0,true);

		    	// [Pattern Match Options]
		    	patternOptionsContent[id] = new GridContentPanel(2);	        	
		    	patternOptionsContent[id].setBorder(BorderFactory.createTitledBorder(patternOptionsTitle));			    	
		    	detailContent.addSubPanel(patternOptionsContent[id]);
		    	if (hasSerialport) {
			    	alarmPattern_UIC[id] = patternOptionsContent[id].addJTextField("AlarmPattern","AlarmPatternDesc",150,fieldListener,0,false);
			    	// Port choices are the strings "1" up to the serial port count. For example, 2
			    	// ports give {"1","2"}.
			    	String[] serialPortValues = new String[getTarget().getSerialPortCount()];
			    	for (int port = 0; port < getTarget().getSerialPortCount(); port++)
			    		serialPortValues[port] = Integer.toString(port+1);
			    	alarmPatternPort_UIC[id] = patternOptionsContent[id].addJComboBox("AlarmPatternPort", "AlarmPatternPortDesc", serialPortValues, fieldListener,1,true);	      		
		    	}
		    	

		    	// [Gpio Options]
		    	gpioOptionsContent[id] = new GridContentPanel(2);
		    	gpioOptionsContent[id].setBorder(BorderFactory.createTitledBorder(gpioOptionsTitle));		    	
	        detailContent.addSubPanel(gpioOptionsContent[id]);
		      if (hasGpio) {
		      	// Creates the per-pin trigger selector and connects it to the shared listener, so
		      	// that pin changes reach computeMonitorMask and computeStateMask.
		      	alarmTrigger_UIC[id] = new BitMaskPanel("Gpio");
		      	alarmTrigger_UIC[id].addActionListener(fieldListener);
		      	alarmTriggerIntervalTime_UIC[id] = gpioOptionsContent[id].addJTextField("AlarmTriggerIntervalTime","AlarmTriggerIntervalTimeDesc", 150, fieldListener,1,true);
		      	// The values passed to IntegerDocument here and below are what each
		      	// IntegerDocument receives for its field.
		      	alarmTriggerIntervalTime_UIC[id].setDocument(new IntegerDocument(999999));
		        alarmSendRemindersEnabled_UIC[id] = gpioOptionsContent[id].addJCheckBox("AlarmSendRemindersEnabled", fieldListener,0,false);
		        alarmReminderIntervalTime_UIC[id] = gpioOptionsContent[id].addJTextField("AlarmReminderIntervalTime","AlarmReminderIntervalTimeDesc", 150, fieldListener,1,true);
		      	alarmReminderIntervalTime_UIC[id].setDocument(new IntegerDocument(99999));		      	
		      }

		      // [Rssi Options]
		      rssiOptionsContent[id] = new GridContentPanel(2);
		      rssiOptionsContent[id].setBorder(BorderFactory.createTitledBorder(rssiOptionsTitle));						      
		      detailContent.addSubPanel(rssiOptionsContent[id]);
		      if (hasCell) {
		    		alarmRssiLevel_UIC[id] = rssiOptionsContent[id].addJTextField("AlarmRssiLevel","AlarmRssiLevelDesc", 150, fieldListener,0,false);
		    		// Only the RSSI level document is built with the extra true argument. The
		    		// other numeric fields use the single-argument form.
		    		alarmRssiLevel_UIC[id].setDocument(new IntegerDocument(99999, true));
		      	alarmRssiPeriod_UIC[id] = rssiOptionsContent[id].addJTextField("AlarmRssiPeriod","AlarmRssiPeriodDesc", 150, fieldListener,1,true);
		      	alarmRssiPeriod_UIC[id].setDocument(new IntegerDocument(99999));
		      }
		      
		      // [Cell Data Options]
		      celldataOptionsContent[id] = new GridContentPanel(2);
		      celldataOptionsContent[id].setBorder(BorderFactory.createTitledBorder(celldataOptionsTitle));						      
		      detailContent.addSubPanel(celldataOptionsContent[id]);
		      if (hasCell) {
		    		alarmCellData_UIC[id] = celldataOptionsContent[id].addJTextField("AlarmCellData","AlarmCellDataDesc", 150, fieldListener,0,false);
		    		alarmCellData_UIC[id].setDocument(new IntegerDocument(99999));		    		
		    		String[] cellDataTypeValues = new String[] {"transmit","receive","total"}; 
		    		alarmCellDataType_UIC[id] = celldataOptionsContent[id].addJComboBox("AlarmCellDataType","AlarmCellDataTypeDesc",cellDataTypeValues,fieldListener,1,true);
		    		alarmCellDataPeriod_UIC[id] = celldataOptionsContent[id].addJTextField("AlarmCellDataPeriod","AlarmCellDataPeriodDesc", 150, fieldListener,0,true);
		    		alarmCellDataPeriod_UIC[id].setDocument(new IntegerDocument(99999));		      		
		      }
		      
		      // [Disconnected Options]
		      disconnectedOptionsContent[id] = new GridContentPanel(2);
		      disconnectedOptionsContent[id].setBorder(BorderFactory.createTitledBorder(disconnectedOptionsTitle));
		      detailContent.addSubPanel(disconnectedOptionsContent[id]);
		      // Disconnected options are built for every device, with no capability check, so
		      // these slots are never null.
		      alarmDisconnectedTimeout_UIC[id] = disconnectedOptionsContent[id].addJTextField("AlarmDisconnectedTimeout","AlarmDisconnectedTimeoutDesc", 150, fieldListener, 0, false);
		      alarmDisconnectedTimeout_UIC[id].setDocument(new IntegerDocument(99999));
		      alarmDisconnectedNotifyReconnected_UIC[id] = disconnectedOptionsContent[id].addJCheckBox("AlarmDisconnectedNotifyReconnected", fieldListener, 1, true);		      
		   }
		   
		   alarmContent.addSubPanel(detailContent);
		   content.addSubPanel(alarmContent);
		   content.addVGlue();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshViewData()
	throws DeviceCommandException {		
		// Nothing is loaded for several targets, so alarmData keeps its earlier contents.
		if (isMultipleTarget()) return;
					
		// Reloading the data throws away unsaved edits, so the changed flag is cleared to match.
		alarmData.refresh(viewSettingTree);
		
		changed = false;
	}

	@Override
	protected void refreshViewControls()
	{
		try {
			// Enables everything first. The alarms-disabled check at the end of this method can
			// then switch alarmContent off again.
			content.setContainerEnabled(true);
			
			if (isMultipleTarget()) return;
			
			// The CWM checkbox can be ticked only when alarmData reports support.
			// setUseConnectware then adjusts the destination fields and each alarm's body fields
			// to match.
			alarmsCwmEnabled_UIC.setEnabled(alarmData.isConnectwareAlarmsSupported());
			alarmsCwmEnabled_UIC.setSelected(alarmData.isConnectwareAlarmsEnabled());
			// Use CWM property affects other UI controls
			setUseConnectware(alarmData.isConnectwareAlarmsEnabled());			
			alarmSmtpServer_UIC.setText(alarmData.getSmtpServer());
			alarmSmtpFrom_UIC.setText(alarmData.getEmailFrom());
			alarmSnmpServer_UIC.setText(alarmData.getSnmpServer());		
			
			int alarmCount = getTarget().getAlarmCount();
			// The supported types are fetched once and used to fill any trigger mode combo box
			// that still holds only its empty placeholder.
			String[] alarmTypeValues = alarmData.getSupportedAlarmTypes();
			for (int id = 0; id < alarmCount; id++) {
				alarmEnabled_UIC[id].setSelected(alarmData.isAlarmEnabled(id));
				alarmEmailEnabled_UIC[id].setSelected(alarmData.isAlarmEmailEnabled(id));
				alarmSnmpEnabled_UIC[id].setSelected(alarmData.isAlarmSnmpEnabled(id));
				alarmTo_UIC[id].setText(alarmData.getAlarmTo(id));
				alarmCc_UIC[id].setText(alarmData.getAlarmCc(id));
				alarmSubject_UIC[id].setText(alarmData.getAlarmSubject(id));
				alarmBody_UIC[id].setText(alarmData.getAlarmBody(id));
				alarmDetailsEnabled_UIC[id].setSelected(alarmData.isAlarmBodyDetailsEnabled(id));
				alarmPriority_UIC[id].setSelectedItem(alarmData.getAlarmPriority(id));
				
				String value = alarmData.getAlarmType(id);
				// Check alarm type combobox to see if it needs to be initialized
				if (alarmTriggerMode_UIC[id].getItemAt(0).toString().length() == 0) {
					for(int i = 0; i < alarmTypeValues.length; i++)
						alarmTriggerMode_UIC[id].addItem(alarmTypeValues[i]);
					alarmTriggerMode_UIC[id].removeItemAt(0);
				}
				alarmTriggerMode_UIC[id].setSelectedItem(value);				
				
				// The guards below repeat the capability checks from refreshViewContent, so that
				// null control slots are never touched.
				if (getTarget().getSerialPortCount() > 0) {
					alarmPattern_UIC[id].setText(alarmData.getAlarmPattern(id));
					alarmPatternPort_UIC[id].setSelectedItem(alarmData.getAlarmPatternPort(id));
				}
				
				if (getTarget().getGpioCount() > 0) {
	        // Turns the stored monitor and state masks into one value per pin for the
	        // BitMaskPanel.
	        int[] triggerBits = computeTriggerBits(alarmData.getAlarmGpioMonitorMask(id),alarmData.getAlarmGpioStateMask(id));
	      	alarmTrigger_UIC[id].setBits(triggerBits); 
		    	alarmTriggerIntervalTime_UIC[id].setText(alarmData.getAlarmGpioTriggerInterval(id));
		      alarmSendRemindersEnabled_UIC[id].setSelected(alarmData.isAlarmGpioReminderEnabled(id));
		      alarmReminderIntervalTime_UIC[id].setText(alarmData.getAlarmGpioReminderInterval(id));
				}

				if (getTarget().getDeviceRegistry().isCellularEnabled()) {
					alarmRssiLevel_UIC[id].setText(alarmData.getAlarmRssiLevel(id));
					// The RSSI period and the cell data period fields both show the value from
					// getAlarmCellPeriod.
					alarmRssiPeriod_UIC[id].setText(alarmData.getAlarmCellPeriod(id));
					alarmCellData_UIC[id].setText(alarmData.getAlarmCellData(id));
					alarmCellDataPeriod_UIC[id].setText(alarmData.getAlarmCellPeriod(id));
					alarmCellDataType_UIC[id].setSelectedItem(alarmData.getAlarmCellDataType(id));
				}
				
				alarmDisconnectedTimeout_UIC[id].setText(alarmData.getAlarmDisconnectedTimeout(id));
        alarmDisconnectedNotifyReconnected_UIC[id].setSelected(alarmData.isAlarmDisconnectedNotifyReconnected(id));			

        // Shows the option panel for whichever trigger mode the combo box ended up with after the
        // stored value was applied.
        showAlarmOptions(id, alarmTriggerMode_UIC[id].getSelectedItem().toString());
			}
			// The master checkbox is set last. When alarms are off, the whole alarm panel is
			// disabled after its fields were filled.
			alarmsEnabled_UIC.setSelected(alarmData.isAlarmsEnabled());
			if (alarmData.isAlarmsEnabled() == false) {
				alarmContent.setContainerEnabled(false);
			}			
			
			// Cleared again at the end, so that any change notices raised while the controls were
			// being filled do not leave the view marked as modified.
			changed = false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
   }      	

	/**
	 * Matches the mode name without regard to case. A name that fits none of the five modes hides
	 * every option panel for that alarm.
	 */
	private void showAlarmOptions(int id, String whichOptions) {
		patternOptionsContent[id].setVisible(whichOptions.equalsIgnoreCase("pattern_match"));
	    gpioOptionsContent[id].setVisible(whichOptions.equalsIgnoreCase("gpio"));
	    rssiOptionsContent[id].setVisible(whichOptions.equalsIgnoreCase("rssi"));
	    celldataOptionsContent[id].setVisible(whichOptions.equalsIgnoreCase("cell_data"));
	    disconnectedOptionsContent[id].setVisible(whichOptions.equalsIgnoreCase("disconnected"));
	}
	/**
	 * Ticking the CWM box disables the SMTP and SNMP server fields and switches their description
	 * text. For each alarm it shows the subject's postfix label and enables the body and details
	 * controls, and unticking it reverses all of this.
	 */
	private void setUseConnectware(boolean isEnabled) {
		// Destination Settings
		destinationContent.getFieldPostfixTag(alarmSmtpServer_UIC).setText((isEnabled 
				? ConfigResource.getUiRbString("AlarmSmtpServerUseCwmDesc")
						: ConfigResource.getUiRbString("AlarmSmtpServerDesc")));
		destinationContent.setFieldEnabled(alarmSmtpServer_UIC, (isEnabled ? false : true));
		
		destinationContent.getFieldPostfixTag(alarmSnmpServer_UIC).setText((isEnabled 
				? ConfigResource.getUiRbString("AlarmSnmpServerUseCwmDesc")
						: ConfigResource.getUiRbString("AlarmSnmpServerDesc")));
		destinationContent.setFieldEnabled(alarmSnmpServer_UIC, (isEnabled ? false : true));
		
		// The subject label is looked up on alarmContent and may be null, so it is checked before
		// use.
		int alarmCount = getTarget().getAlarmCount();
		for (int id = 0; id < alarmCount; id++) {
			// Alarm Detail Settings
			JLabel postfix = alarmContent.getFieldPostfixTag(alarmSubject_UIC[id]);
			if (postfix != null)
				postfix.setVisible(isEnabled);

			alarmContent.setFieldEnabled(alarmBody_UIC[id], isEnabled);
			alarmContent.setFieldEnabled(alarmDetailsEnabled_UIC[id], isEnabled);

		}
		

	}

	// Returns per pin: 0 = not monitored, 1 = trigger on high state, 2 = trigger on low state
	private int[] computeTriggerBits(String alarmMonitorMask, String alarmStateMask) {		

		// Returns null when there is no target. Otherwise the array has one entry for each GPIO
		// pin of the target.
		if (getTarget() == null)
			return null;

		int monitorBits = 0;
		int stateBits = 0;
		int[] triggerBits = new int[getTarget().getGpioCount()];
		
		int status = 0;
		// Each mask string has its first two characters dropped and the rest parsed as hex. A
		// value that does not parse is logged and treated as 0, so no pin is monitored.
		if (alarmMonitorMask != null && alarmMonitorMask.length() > 0) {
			try {
				monitorBits = Integer.parseInt(alarmMonitorMask.substring(2), 16);
			} catch (NumberFormatException nfe) {
				SystemLog.log("GeneralException", nfe);
			}
		}
		if (alarmStateMask != null && alarmStateMask.length() > 0) {
			try {
				stateBits = Integer.parseInt(alarmStateMask.substring(2), 16);
			} catch (NumberFormatException nfe) {
				SystemLog.log("GeneralException", nfe);
			}
		}
	
		int mask = 0;
		// Example: a monitor mask of "0x3" and a state mask of "0x1" give pin 1 (mask 1) the value
		// 1, pin 2 (mask 2) the value 2, and pin 0 (mask 0) the value 0.
		for (int pin = 0; pin < triggerBits.length; pin++) {
			status = 0;
			mask = getAlarmGpioPinMask(pin);		
			if ((monitorBits&mask) != 0) {
				status = ((stateBits&mask) != 0) ?  1 : 2;
			}			
			triggerBits[pin] = status;
		}
		
		return triggerBits;
	}
	
	/**
	 * Sets the pin's bit for every value above 0, whether it is 1 or 2. For example, {0,1,2} gives
	 * 1|2, returned as "0x3".
	 */
	private String computeMonitorMask(int[] triggerBits) {
		
		int mask = 0;
		for (int pin = 0; pin < triggerBits.length; pin++) {
			if (triggerBits[pin] <= 0)
				continue;
			
			mask |= getAlarmGpioPinMask(pin);

		}
		
		return "0x"+Integer.toHexString(mask);
		
	}

	/**
	 * Sets only the bits of pins whose value is 1, so pins set to 2 stay clear. For example,
	 * {0,1,2} gives "0x1".
	 */
	private String computeStateMask(int[] triggerBits) {
		
		int mask = 0;
		for (int pin = 0; pin < triggerBits.length; pin++) {
			if (triggerBits[pin] != 1)
				continue;
			
			mask |= getAlarmGpioPinMask(pin);

		}

		return "0x"+Integer.toHexString(mask);
		
	}
	/**
	 * Pin 0 and any pin above 9 map to mask 0, so they are never marked as monitored and never add
	 * bits to either mask.
	 */
	private int getAlarmGpioPinMask(int pin) {
		switch (pin) {
		case 1: return 1;
		case 2: return 2;
		case 3: return 4;
		case 4: return 32;
		case 5: return 64;
		case 6: return 128;
		case 7: return 8;
		case 8: return 32768;
		case 9: return 2048;
		default: return 0;
		}		
	}  

	private void setupLayout()
	{
		// The root panel is named after getName, and the listener is created here once.
		// refreshViewContent later passes the listener to every control it builds.
		content = new GridContentPanel(getName(), 1);
		fieldListener = new ControlChangeAdapter() {
			@Override
			public void changePerformed(Object source,
					ActionEvent actionEvent,
					FocusEvent focusEvent) {
				// Edits made with no target are ignored. Otherwise, any event marks the view as
				// changed, even one that matches no known control.
				if (getTarget() == null) return;
				changed = true;
				// Turning the master checkbox on enables all of alarmContent. The CWM enabling
				// rules are then applied again, so that fields that should stay disabled are
				// switched back off.
				if (source == alarmsEnabled_UIC) {
					alarmData.setAlarmsEnabled(alarmsEnabled_UIC.isSelected());
					alarmContent.setContainerEnabled(alarmsEnabled_UIC.isSelected());
					if (alarmsEnabled_UIC.isSelected())  { // Only enable/disable if alarm is enabled
						alarmsCwmEnabled_UIC.setEnabled(alarmData.isConnectwareAlarmsSupported());
						setUseConnectware(alarmsCwmEnabled_UIC.isSelected()); 
													
					}
				} else if (source == alarmsCwmEnabled_UIC) { // Use Connectware
					alarmData.setConnectwareAlarmsEnabled(alarmsCwmEnabled_UIC.isSelected());
					setUseConnectware(alarmsCwmEnabled_UIC.isSelected());
				} else if (source == alarmSmtpServer_UIC) { // SMTP server (if not CWM)
					alarmData.setSmtpServer(alarmSmtpServer_UIC.getText());
				} else if (source == alarmSmtpFrom_UIC) { // SMTP email (if not CWM)
					alarmData.setEmailFrom(alarmSmtpFrom_UIC.getText());
				} else { 			
					// [Alarm Specific Settings]
					int alarmCount = getTarget().getAlarmCount();
					for (int id = 0; id < alarmCount; id++) {
						if (source == alarmEnabled_UIC[id]) {
							alarmData.setAlarmEnabled(id, alarmEnabled_UIC[id].isSelected());						
							break;
						} else if (source == alarmTo_UIC[id]) {
							alarmData.setAlarmTo(id, alarmTo_UIC[id].getText());						
							break;
						} else if (source == alarmCc_UIC[id]) {
							alarmData.setAlarmCc(id, alarmCc_UIC[id].getText());						
							break;
						} else if (source == alarmSubject_UIC[id]) {
							alarmData.setAlarmSubject(id, alarmSubject_UIC[id].getText());						
							break;
						} else if (source == alarmBody_UIC[id]) {
							alarmData.setAlarmBody(id, alarmBody_UIC[id].getText());						
							break;
						} else if (source == alarmDetailsEnabled_UIC[id]) {
							alarmData.setAlarmBodyDetailsEnabled(id, alarmDetailsEnabled_UIC[id].isSelected());						
							break;
						} else if (source == alarmPriority_UIC[id]) {
							alarmData.setAlarmPriority(id, alarmPriority_UIC[id].getSelectedItem().toString());						
							break;
						} else if (source == alarmTriggerMode_UIC[id]) {
							// Changing the trigger mode stores the new mode and at once swaps
							// which option panel is visible for that alarm.
							String value = alarmTriggerMode_UIC[id].getSelectedItem().toString();
							alarmData.setAlarmType(id, value);
							showAlarmOptions(id, value);
							break;
						} else if (source == alarmPattern_UIC[id]) {
							alarmData.setAlarmPattern(id, alarmPattern_UIC[id].getText());						
							break;
						} else if (source == alarmPatternPort_UIC[id]) {
							alarmData.setAlarmPatternPort(id, alarmPatternPort_UIC[id].getSelectedItem().toString());						
							break;
						} else if (source == alarmTrigger_UIC[id]) {
							// The pin values are split into the two hex masks that alarmData
							// stores.
							int[] triggerBits = alarmTrigger_UIC[id].getBits();
							alarmData.setAlarmGpioMonitorMask(id, computeMonitorMask(triggerBits));	
							alarmData.setAlarmGpioStateMask(id, computeStateMask(triggerBits)); 
							break;
						} else if (source == alarmTriggerIntervalTime_UIC[id]) {
							alarmData.setAlarmGpioTriggerInterval(id, alarmTriggerIntervalTime_UIC[id].getText());						
							break;
						} else if (source == alarmSendRemindersEnabled_UIC[id]) {
							alarmData.setAlarmGpioReminderEnabled(id, alarmSendRemindersEnabled_UIC[id].isSelected());						
							break;
						} else if (source == alarmReminderIntervalTime_UIC[id]) {
							alarmData.setAlarmGpioReminderInterval(id, alarmReminderIntervalTime_UIC[id].getText());						
							break;
						} else if (source == alarmRssiLevel_UIC[id]) {
							alarmData.setAlarmRssiLevel(id, alarmRssiLevel_UIC[id].getText());						
							break;
						} else if (source == alarmRssiPeriod_UIC[id]) {
							// The RSSI period and the cell data period both write through
							// setAlarmCellPeriod, so whichever is edited last sets the stored
							// value.
							alarmData.setAlarmCellPeriod(id, alarmRssiPeriod_UIC[id].getText());						
							break;
						} else if (source == alarmCellData_UIC[id]) {
							alarmData.setAlarmCellData(id, alarmCellData_UIC[id].getText());						
							break;
						} else if (source == alarmCellDataPeriod_UIC[id]) {
							alarmData.setAlarmCellPeriod(id, alarmCellDataPeriod_UIC[id].getText());						
							break;
						} else if (source == alarmCellDataType_UIC[id]) {
							alarmData.setAlarmCellDataType(id, alarmCellDataType_UIC[id].getSelectedItem().toString());						
							break;
						} else if (source == alarmDisconnectedTimeout_UIC[id]) {
							alarmData.setAlarmDisconnectedTimeout(id, alarmDisconnectedTimeout_UIC[id].getText());						
							break;
						} else if (source == alarmDisconnectedNotifyReconnected_UIC[id]) {
							alarmData.setAlarmDisconnectedNotifyReconnected(id, alarmDisconnectedNotifyReconnected_UIC[id].isSelected());						
							break;
						} else if (source == alarmEmailEnabled_UIC[id]) {
							alarmData.setAlarmEmailEnabled(id, alarmEmailEnabled_UIC[id].isSelected());
							// After a destination checkbox is toggled, destinationStrategy makes
							// sure the alarm still has at least one destination ticked.
							destinationStrategy(true,id);
							break;
						} else if (source == alarmSnmpEnabled_UIC[id]) {
							alarmData.setAlarmSnmpEnabled(id, alarmSnmpEnabled_UIC[id].isSelected());
							destinationStrategy(false,id);
							break;
						}
					}
				}		
			}
		};			
	}
	
	// Keep at least one of the email and SNMP destinations selected for an alarm
	private void destinationStrategy (boolean isEmail, int id) {
		// isEmail tells which box was just toggled. If both boxes are now clear, the other box is
		// ticked and stored. For example, clearing email while SNMP is clear ticks SNMP.
		boolean isEmailEnabled = alarmEmailEnabled_UIC[id].isSelected(); 
		boolean isSnmpEnabled = alarmSnmpEnabled_UIC[id].isSelected();
		// If neither email nor SNMP is checked,
		// then automatically check the other one
		if (isEmailEnabled || isSnmpEnabled)
			return;
		
		if (isEmail) {
			alarmSnmpEnabled_UIC[id].setSelected(true);
			alarmData.setAlarmSnmpEnabled(id, true);			
		} else {
			alarmEmailEnabled_UIC[id].setSelected(true);
			alarmData.setAlarmEmailEnabled(id, true);
		}

	}


}
