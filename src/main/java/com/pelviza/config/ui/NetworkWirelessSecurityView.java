/*
 * Edits the WEP settings in the "boot" section of the target's setting tree: the encryption mode,
 * which of four keys is transmitted, and the four key strings. refreshViewContent builds a mode
 * combo box, four radio buttons in one ButtonGroup and four key text fields. refreshViewData
 * gathers the boot fields into the view setting tree, and refreshViewControls copies their values
 * into the controls. The shared fieldListener writes control changes back into the same KvpField
 * objects. Array slot i pairs a control with wepkey(i+1) or transmit index i+1, and
 * validateChanges reports no errors.
 */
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
 * <p>Main Configuration View for editing Network encryption settings.
 */
public class NetworkWirelessSecurityView extends RciConfigView {

	private ControlChangeAdapter fieldListener;
	private GridContentPanel content;

	private KvpField wlanWEPModeKvpField; 
	private KvpField wlanWEPTransmitKeyKvpField; 
	/**
	 * Slot 0 holds wepkey1 through slot 3 holding wepkey4, matching the text fields at the same
	 * index.
	 */
	private KvpField[] wlanWEPKeyKvpField = new KvpField[4];
	private KvpField wlanSecurityKvpField;  

    private JComboBox wlanWEPMode_UIC;
    private JRadioButton[] wlanWEPTransmitKey_UIC = new JRadioButton[4];
    private JTextField[] wlanWEPKey_UIC = new JTextField[4];

	/**
	 * Creates a new instance.
	 * @throws Exception 
	 */
	public NetworkWirelessSecurityView() throws Exception {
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

	public void validateChanges(Collection<ValidationError> pvErrors) {
	}
	
	protected void refreshViewContent() {
		content.removeAll();

		if (getTarget() == null) return;
		
		// WEP Mode
		String[] wepTypes = {"Open (None)","64bit","128bit"};
		// refreshViewControls selects an item by the stored wep_type string, so the selection
		// matches only when that value equals one of these item strings; item 0 stands for open
		// mode.
		wlanWEPMode_UIC = content.addJComboBox("WLANWepMode", "WLANWepModeDesc", wepTypes, fieldListener);

		// WEP Transmit Key
		ButtonGroup bg = new ButtonGroup();
		content.addJLabel("WLANWepTransmitKey",null, 0, 0, false);
		wlanWEPTransmitKey_UIC[0] = content.addJRadioButton("1", fieldListener, bg, 1, false);
		wlanWEPTransmitKey_UIC[1] = content.addJRadioButton("2", fieldListener, bg, 2, false);
		wlanWEPTransmitKey_UIC[2] = content.addJRadioButton("3", fieldListener, bg, 3, false);
		wlanWEPTransmitKey_UIC[3] = content.addJRadioButton("4", fieldListener, bg, 4, true);
		content.addBlankLine();

		// WEP Keys
		content.addTextLine("WLANWepEncryptionKeys");
		wlanWEPKey_UIC[0] = content.addJTextField("1:", "", 100, fieldListener);
		wlanWEPKey_UIC[1] = content.addJTextField("2:", "", 100, fieldListener);
		wlanWEPKey_UIC[2] = content.addJTextField("3:", "", 100, fieldListener);
		wlanWEPKey_UIC[3] = content.addJTextField("4:", "", 100, fieldListener);

		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {

		viewSettingTree.clear();
	    // The key nodes are added to the view tree directly instead of being merged from the
	    // target's setting tree, so getField below finds them in the view tree's own boot node.
	    KvpNode boot = new KvpNode("boot");
	    boot.mergeChild(new KvpNode("wepkey1"));
	    boot.mergeChild(new KvpNode("wepkey2"));
	    boot.mergeChild(new KvpNode("wepkey3"));
	    boot.mergeChild(new KvpNode("wepkey4"));

	    viewSettingTree.mergeChild(boot);

	    // WEP Encryption Mode
		wlanWEPModeKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),"boot", "wep_type");

	    // WEP Key Index (which key to transmit)
		wlanWEPTransmitKeyKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),"boot", "wepkey_index");
		
		// Security Mode (used for manipulating what encryption type is set to)
		wlanSecurityKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),"boot", "security");
		
		// WEP Encryption Keys
		wlanWEPKeyKvpField[0] = viewSettingTree.getField("boot", "wepkey1");
		wlanWEPKeyKvpField[1] = viewSettingTree.getField("boot", "wepkey2");
		wlanWEPKeyKvpField[2] = viewSettingTree.getField("boot", "wepkey3");
		wlanWEPKeyKvpField[3] = viewSettingTree.getField("boot", "wepkey4");

	}
	
	protected void refreshViewControls() {
		int x = 0;

		wlanWEPMode_UIC.setEnabled(wlanWEPModeKvpField != null);
		if (wlanWEPModeKvpField != null) {
			// The stored wep_type is shown only when security is "wep"; in any other case the
			// combo box falls back to item 0, open, whatever wep_type holds.
			if (wlanSecurityKvpField != null && wlanSecurityKvpField.getStringValue().compareTo(new String("wep")) == 0) {
				wlanWEPMode_UIC.setSelectedItem(wlanWEPModeKvpField.getStringValue());				
			} else {
				wlanWEPMode_UIC.setSelectedIndex(0);
			}
		}

		
		wlanWEPTransmitKey_UIC[0].setEnabled(wlanWEPTransmitKeyKvpField != null);
		wlanWEPTransmitKey_UIC[1].setEnabled(wlanWEPTransmitKeyKvpField != null);
		wlanWEPTransmitKey_UIC[2].setEnabled(wlanWEPTransmitKeyKvpField != null);
		wlanWEPTransmitKey_UIC[3].setEnabled(wlanWEPTransmitKeyKvpField != null);
		
		if (wlanWEPTransmitKeyKvpField != null) {
			// An empty or non-numeric stored index matches no key.
			int n;
			try {
				n = Integer.valueOf(wlanWEPTransmitKeyKvpField.getStringValue());
			} catch (NumberFormatException e) {
				n = 0;
			}
			// Button i is selected for stored index i+1; for example, "3" selects the third
			// button.
			wlanWEPTransmitKey_UIC[0].setSelected(n == 1);
			wlanWEPTransmitKey_UIC[1].setSelected(n == 2);
			wlanWEPTransmitKey_UIC[2].setSelected(n == 3);
			wlanWEPTransmitKey_UIC[3].setSelected(n == 4);
		}
		
		// Each key field is enabled only when its KvpField exists; a missing field leaves the
		// earlier text in place.
		for (x = 0; x < wlanWEPKey_UIC.length; x++) {
			wlanWEPKey_UIC[x].setEnabled(wlanWEPKeyKvpField[x] != null);
			if (wlanWEPKeyKvpField[x] != null) {
				wlanWEPKey_UIC[x].setText(wlanWEPKeyKvpField[x].getStringValue());
			}
		}

		// Disable all the controls if the WEP mode field is not present
		if (wlanWEPModeKvpField == null) content.setContainerEnabled(false);
	}

	/**
	 * Called from the constructor before any refresh, because refreshViewContent registers every
	 * control with fieldListener.
	 */
	private void setupLayout() {
		// The top-level container.
		content = new GridContentPanel(getName(), 1);

		// Listens to control changed by the context panel and modifies the controls
		// of the view as a result of those changes.
		fieldListener = new ControlChangeAdapter(){
			public void changePerformed(Object source, ActionEvent e, FocusEvent fe) {
				
			    // WEP Mode
				if (source == wlanWEPMode_UIC) {
	   				// Choosing item 0 only sets security to "open" and leaves wep_type untouched;
	   				// any other item sets security to "wep" and stores the item text as wep_type.
	   				if (wlanWEPMode_UIC.getSelectedIndex() == 0) {
		   				if (wlanSecurityKvpField != null) wlanSecurityKvpField.setStringValue(new String("open"));
	   				} else {
	   					if (wlanSecurityKvpField != null) wlanSecurityKvpField.setStringValue(new String("wep"));
		   				wlanWEPModeKvpField.setStringValue(wlanWEPMode_UIC.getSelectedItem().toString());
	   				}
				}
	   			
			    // WEP Key Index (which key to transmit)
	   			else if (source == wlanWEPTransmitKey_UIC[0]) {
	   				// Stores the index as the string "1" to "4", the same form refreshViewControls
	   				// parses back with Integer.valueOf.
	   				wlanWEPTransmitKeyKvpField.setStringValue("1");
	   			} else if (source == wlanWEPTransmitKey_UIC[1]) {
	   				wlanWEPTransmitKeyKvpField.setStringValue("2");
	   			} else if (source == wlanWEPTransmitKey_UIC[2]) {
	   				wlanWEPTransmitKeyKvpField.setStringValue("3");
	   			} else if (source == wlanWEPTransmitKey_UIC[3]) {
	   				wlanWEPTransmitKeyKvpField.setStringValue("4");

	   			// WEP Keys
	   			} else if (source == wlanWEPKey_UIC[0]) {
	   				// Key text is copied as typed, because validateChanges in this view performs
	   				// no checks.
	   				wlanWEPKeyKvpField[0].setStringValue(wlanWEPKey_UIC[0].getText());
	   			} else if (source == wlanWEPKey_UIC[1]) {
	   				wlanWEPKeyKvpField[1].setStringValue(wlanWEPKey_UIC[1].getText());
	   			} else if (source == wlanWEPKey_UIC[2]) {
	   				wlanWEPKeyKvpField[2].setStringValue(wlanWEPKey_UIC[2].getText());
	   			} else if (source == wlanWEPKey_UIC[3]) {
	   				wlanWEPKeyKvpField[3].setStringValue(wlanWEPKey_UIC[3].getText());
	   			}	   			
			}
		};
	}
}
