package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The View which displays the settings related to the wireless security (V1).
 */
public class NetworkWirelessSecurityViewV1 extends RciConfigView{

	//----------------------------------------------------------------------------
	//Private members
	//----------------------------------------------------------------------------

	private ControlChangeAdapter fieldListener;

	private GridContentPanel content;

	// Settings fields
	private KvpField wlanWEPModeKvpField;
	/**
	 * Holds the device's boot "wepkey_index"; the stored value is the key number 1 to 4, matching
	 * the radio button labels.
	 */
	private KvpField wlanWEPTransmitKeyKvpField;
	/**
	 * Index i holds boot "wepkey" i+1; an entry stays null when the view tree has no such field
	 * after refresh.
	 */
	private KvpField[] wlanWEPKeyKvpField = new KvpField[4];
	private KvpField wlanSecurityKvpField;

	// UI Components
	private JComboBox wlanWEPMode_UIC;
	/**
	 * Index i selects key i+1; the listener and refreshViewControls rely on this order.
	 */
	private JRadioButton[] wlanWEPTransmitKey_UIC = new JRadioButton[4];
	private JTextField[] wlanWEPKey_UIC = new JTextField[4];

	//----------------------------------------------------------------------------
	//Public methods
	//----------------------------------------------------------------------------

	/**
	 * Create the wireless security view for version 1.
	 * 
	 * @throws Exception 
	 * 	if there are problems creating the view
	 */
	public NetworkWirelessSecurityViewV1() throws Exception {
		// The view keeps its own settings tree, so edits go to viewSettingTree rather than
		// straight to the target's tree.
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}
	
	public String getName() {
        return "NetworkWirelessSecurityView";
    }
	
	public Component getViewContent() {
		return content;
	}
	
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
	}
		
	//----------------------------------------------------------------------------
	//Protected methods
	//----------------------------------------------------------------------------
	@Override
	protected void refreshViewContent() {
		content.removeAll();
		//Make sure we have a target
		if (getTarget() == null) {
			return;
		}

		//Populate the combo box for the Wep Mode.
		String[] secModes = {"Open (None)", "64bit", "128bit"};
		
		// Item order matters: index 0 is read as open, and the other item texts are written to
		// "wep_type" as they stand.
		this.wlanWEPMode_UIC = content.addJComboBox("WLANWepMode", "WLANWepModeDesc", secModes, fieldListener);
		
		//Add the 4 radio buttons for the Wep Key Used. 
		ButtonGroup wepKeyGroup = new ButtonGroup();
		
		content.addJLabel("WLANWepTransmitKey", null, 0, 0, false);
		wlanWEPTransmitKey_UIC[0] = content.addJRadioButton("1", fieldListener, wepKeyGroup, 1, false);
		wlanWEPTransmitKey_UIC[1] = content.addJRadioButton("2", fieldListener, wepKeyGroup, 2, false);
		wlanWEPTransmitKey_UIC[2] = content.addJRadioButton("3", fieldListener, wepKeyGroup, 3, false);
		// The fourth key starts selected until refreshViewControls applies the stored index.
		wlanWEPTransmitKey_UIC[3] = content.addJRadioButton("4", fieldListener, wepKeyGroup, 4, true);
		
		//Add the 4 wep key text field.
		content.addBlankLine();
		content.addTextLine("WLANWepEncryptionKeys");		
		
		wlanWEPKey_UIC[0] = content.addJTextField("1:", "", 100, fieldListener);
		wlanWEPKey_UIC[1] = content.addJTextField("2:", "", 100, fieldListener);
		wlanWEPKey_UIC[2] = content.addJTextField("3:", "", 100, fieldListener);
		wlanWEPKey_UIC[3] = content.addJTextField("4:", "", 100, fieldListener);

		content.addVGlue();

	}

	@Override
	protected void refreshViewData() throws DeviceCommandException {

		//Remove all settings fields
		viewSettingTree.clear();

		//Create the boot tree
		KvpNode bootSettings = new KvpNode("boot");
		// The four key nodes are added empty before the merges, so the key fields exist in the
		// view tree even though mergeFrom is never called for them.
		bootSettings.mergeChild(new KvpNode("wepkey1"));
		bootSettings.mergeChild(new KvpNode("wepkey2"));
		bootSettings.mergeChild(new KvpNode("wepkey3"));
		bootSettings.mergeChild(new KvpNode("wepkey4"));
		viewSettingTree.mergeChild(bootSettings);

		//Populate the settings fields with the appropriate values from the real
		// tree
		this.wlanWEPModeKvpField = this.viewSettingTree.mergeFrom(getTarget()
				.getInternalSettingTree(), "boot", "wep_type");
		this.wlanWEPTransmitKeyKvpField = this.viewSettingTree.mergeFrom(
				getTarget().getInternalSettingTree(), "boot", "wepkey_index");
		this.wlanSecurityKvpField = this.viewSettingTree.mergeFrom(getTarget()
				.getInternalSettingTree(), "boot", "authentication");
		this.wlanWEPKeyKvpField[0] = this.viewSettingTree.getField("boot", "wepkey1");
		this.wlanWEPKeyKvpField[1] = this.viewSettingTree.getField("boot", "wepkey2");
		this.wlanWEPKeyKvpField[2] = this.viewSettingTree.getField("boot", "wepkey3");
		this.wlanWEPKeyKvpField[3] = this.viewSettingTree.getField("boot", "wepkey4");

	}

	@Override
	protected void refreshViewControls() {
		this.wlanWEPMode_UIC.setEnabled(wlanWEPModeKvpField != null);
		if (this.wlanWEPModeKvpField != null) {
			// The stored WEP type is shown only while authentication is "wep"; any other value
			// shows the open item.
			if ((this.wlanSecurityKvpField != null) && (this.wlanSecurityKvpField.getStringValue().compareTo(new String("wep")) == 0)) {
				this.wlanWEPMode_UIC.setSelectedItem(this.wlanWEPModeKvpField.getStringValue());
			}
			else {
				// 0 is Open (None) in the list
				// as well no wep.
				this.wlanWEPMode_UIC.setSelectedIndex(0);
			}
		}
		
		this.wlanWEPTransmitKey_UIC[0].setEnabled(wlanWEPTransmitKeyKvpField != null);
		this.wlanWEPTransmitKey_UIC[1].setEnabled(wlanWEPTransmitKeyKvpField != null);
		this.wlanWEPTransmitKey_UIC[2].setEnabled(wlanWEPTransmitKeyKvpField != null);
		this.wlanWEPTransmitKey_UIC[3].setEnabled(wlanWEPTransmitKeyKvpField != null);
		if (wlanWEPTransmitKeyKvpField != null) {
			// An empty or non-numeric stored index matches no key.
			int key;
			try {
				key = new Integer(wlanWEPTransmitKeyKvpField.getStringValue()).intValue();
			} catch (NumberFormatException e) {
				key = 0;
			}
			wlanWEPTransmitKey_UIC[0].setSelected(key ==1);
			wlanWEPTransmitKey_UIC[1].setSelected(key ==2);
			wlanWEPTransmitKey_UIC[2].setSelected(key ==3);
			wlanWEPTransmitKey_UIC[3].setSelected(key ==4);
		}
		
		// Keys with no field stay disabled and keep their previous text.
		for (int i=0; i<4; i++){
			wlanWEPKey_UIC[i].setEnabled(wlanWEPKeyKvpField[i] != null);
			if (wlanWEPKeyKvpField[i] != null)
				wlanWEPKey_UIC[i].setText(wlanWEPKeyKvpField[i].getStringValue());
		}

		// Without a WEP type field, the whole panel is disabled, including controls enabled above.
		if (wlanWEPModeKvpField == null) {
			content.setContainerEnabled(false);
		}
	}
	
	//----------------------------------------------------------------------------
	//Private methods
	//----------------------------------------------------------------------------

	private void setupLayout() {
		// Construct the content panel with a single column.
		content = new GridContentPanel(this.getName(), 1);

		// Construct a default field listener, which can be used for the controls
		fieldListener = new ControlChangeAdapter() {
			public void changePerformed(Object control, ActionEvent actionEvent,
					FocusEvent focusEvent) {

				// Choosing open changes only authentication and leaves "wep_type" as it was, so
				// the last 64 or 128 bit setting is kept.
				if (control == wlanWEPMode_UIC) {
					if (NetworkWirelessSecurityViewV1.this.wlanWEPMode_UIC
							.getSelectedIndex() == 0) { 
						// if open mode then no security is needed.
						if (wlanSecurityKvpField != null) {
							wlanSecurityKvpField.setStringValue(
									new String("open"));
						}

					} else {
						// if security is not none then set security well and set
						// wep mode
						if ((wlanSecurityKvpField != null)
								&& (wlanWEPModeKvpField != null)) {
							wlanSecurityKvpField.setStringValue(
									new String("wep"));

							// this will set to 64/128 bit depending on selection.
							wlanWEPModeKvpField.setStringValue(NetworkWirelessSecurityViewV1.this.wlanWEPMode_UIC
									.getSelectedItem().toString());
						}
					}

				} else if (control == wlanWEPTransmitKey_UIC[0]) {
					// These branches run only from enabled controls, and a control is enabled only
					// when its field is non-null.
					wlanWEPTransmitKeyKvpField.setStringValue("1");
				} else if (control == wlanWEPTransmitKey_UIC[1]) {
					wlanWEPTransmitKeyKvpField.setStringValue("2");
				} else if (control == wlanWEPTransmitKey_UIC[2]) {
					wlanWEPTransmitKeyKvpField.setStringValue("3");
				} else if (control == wlanWEPTransmitKey_UIC[3]) {
					wlanWEPTransmitKeyKvpField.setStringValue("4");

				} else if (control == wlanWEPKey_UIC[0]) {
					// Each key is copied as typed; no length or character check is made here.
					wlanWEPKeyKvpField[0].setStringValue(wlanWEPKey_UIC[0].getText());
				} else if (control == wlanWEPKey_UIC[1]) {
					wlanWEPKeyKvpField[1].setStringValue(wlanWEPKey_UIC[1].getText());
				} else if (control == wlanWEPKey_UIC[2]) {
					wlanWEPKeyKvpField[2].setStringValue(wlanWEPKey_UIC[2].getText());
				} else if (control == wlanWEPKey_UIC[3]) {
					wlanWEPKeyKvpField[3].setStringValue(wlanWEPKey_UIC[3].getText());

				}
			}
		};
	}

}
