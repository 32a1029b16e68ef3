package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JComboBox;

/**
 * This view is used to configure the <b>Basic</b> <i>Serial</i> option
 * (<i>serial</i> settings group).
 * 
 */
public class SerialBasicView extends RciConfigView {

	private ControlChangeAdapter fieldListener;
	private GridContentPanel content;

	private KvpField baudKvpField;
	private KvpField databitsKvpField;
	private KvpField parityKvpField;
	private KvpField stopbitsKvpField;
	private KvpField flowcontrolKvpField;

	/**
	 * Each combo box may get a "varies" entry at index 0 when the targets differ, which shifts the
	 * other items by one.
	 */
	private JComboBox baud_UIC;
	private JComboBox databits_UIC;
	private JComboBox parity_UIC;
	private JComboBox stopbits_UIC;
	private JComboBox flowcontrol_UIC;


	/**
	 * Basic constructor required by framework.
	 * 
	 * @throws Exception
	 */
	public SerialBasicView() throws Exception {
		super(true);
		setIncludeSettingsFields(true);
		setupLayout();
	}

	public String getName() {
		return "SerialBasicView";
	}

	public Component getViewContent() {
		return content;
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#validateChanges(java.util.Collection)
	 */
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		// no validation for this view
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewContent()
	 */
	@Override
	protected void refreshViewContent() {
		content.removeAll();

		// Without a target the panel stays empty and no controls are created.
		if (getTarget() == null)
			return;

		// add the field components

		// Baud combo box

		String[] baudChoices = {"50", "75", "110", "134", "150", "200", "300", "600", "1200", "1800", "2400", "4800", "9600", "14400", "19200", "28800", "38400", "57600", "115200", "230400"};
		baud_UIC = content.addJComboBox("Baud", "BaudDesc", baudChoices, fieldListener);

		// Data bits combo box
		String[] databitsChoices = {"5", "6", "7", "8"};
		databits_UIC = content.addJComboBox("Databits", "DatabitsDesc", databitsChoices, fieldListener);

		// parity combo box
		String[] parityChoices = {"none", "odd", "even", "mark", "space"};
		parity_UIC = content.addJComboBox("Parity", "ParityDesc", parityChoices, fieldListener);

		// Stop bits combo box
		String[] stopbitsChoices = {"1", "2"};
		stopbits_UIC = content.addJComboBox("Stopbits", "StopbitsDesc", stopbitsChoices, fieldListener);

		// flow control combo box
		String[] flowcontrolChoices = {"none", "software", "hardware"};
		flowcontrol_UIC = content.addJComboBox("Flowcontrol", "FlowcontrolDesc", flowcontrolChoices, fieldListener);

		// add field expansion glue
		content.addVGlue();

	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewData()
	 */
	@Override
	protected void refreshViewData() throws DeviceCommandException {
		viewSettingTree.clear();
		int viewIndex = getViewIndex();
		KvpNode serialGroupNode = viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("serial", viewIndex), true);

		// see if we got a valid serial settings group
		if (serialGroupNode == null) {
			// Clear the fields from the previous load so the controls are disabled.
			baudKvpField = null;
			databitsKvpField = null;
			parityKvpField = null;
			stopbitsKvpField = null;
			flowcontrolKvpField = null;
			return;
		}
		baudKvpField = serialGroupNode.getChild("baud");
		databitsKvpField = serialGroupNode.getChild("databits");
		parityKvpField = serialGroupNode.getChild("parity");
		stopbitsKvpField = serialGroupNode.getChild("stopbits");
		flowcontrolKvpField = serialGroupNode.getChild("flowcontrol");
	}

	/* (non-Javadoc)
	 * @see com.pelviza.config.ui.RciConfigView#refreshViewControls()
	 */
	@Override
	protected void refreshViewControls() {
		baud_UIC.setEnabled(baudKvpField != null);
		if (baudKvpField != null) {
			// an empty value means the value varies between targets
			if (baudKvpField.getStringValue().length() == 0) {
				// insert the "varies" entry only once
				if (!baud_UIC.getItemAt(0).equals("varies")) {
					baud_UIC.insertItemAt("varies", 0);
				}
				baud_UIC.setSelectedIndex(0);
			} else {
				// A device value not in the list leaves the current selection unchanged, since
				// setSelectedItem ignores items it doesn't hold.
				baud_UIC.setSelectedItem(baudKvpField.getStringValue());
			}
		}
		databits_UIC.setEnabled(databitsKvpField != null);
		if (databitsKvpField != null) {
			// an empty value means the value varies between targets
			if (databitsKvpField.getStringValue().length() == 0) {
				// insert the "varies" entry only once
				if (!databits_UIC.getItemAt(0).equals("varies")) {
					databits_UIC.insertItemAt("varies", 0);
				}
				databits_UIC.setSelectedIndex(0);
			} else {
				databits_UIC.setSelectedItem(databitsKvpField.getStringValue());
			}
		}

		parity_UIC.setEnabled(parityKvpField != null);
		if (parityKvpField != null) {
			// an empty value means the value varies between targets
			if (parityKvpField.getStringValue().length() == 0) {
				// insert the "varies" entry only once
				if (!parity_UIC.getItemAt(0).equals("varies")) {
					parity_UIC.insertItemAt("varies", 0);
				}
				parity_UIC.setSelectedIndex(0);
			} else {
				parity_UIC.setSelectedItem(parityKvpField.getStringValue());
			}
		}

		stopbits_UIC.setEnabled(stopbitsKvpField != null);
		if (stopbitsKvpField != null) {
			// an empty value means the value varies between targets
			if (stopbitsKvpField.getStringValue().length() == 0) {
				// insert the "varies" entry only once
				if (!stopbits_UIC.getItemAt(0).equals("varies")) {
					stopbits_UIC.insertItemAt("varies", 0);
				}
				stopbits_UIC.setSelectedIndex(0);
			} else {
				stopbits_UIC.setSelectedItem(stopbitsKvpField.getStringValue());
			}
		}

		flowcontrol_UIC.setEnabled(flowcontrolKvpField != null);
		if (flowcontrolKvpField != null) {
			// an empty value means the value varies between targets
			if (flowcontrolKvpField.getStringValue().length() == 0) {
				// insert the "varies" entry only once
				if (!flowcontrol_UIC.getItemAt(0).equals("varies")) {
					flowcontrol_UIC.insertItemAt("varies", 0);
				}
				flowcontrol_UIC.setSelectedIndex(0);
			} else {
				flowcontrol_UIC.setSelectedItem(flowcontrolKvpField.getStringValue());
			}
		}
	}

	/**
	 * Setups the layout for the view component.
	 */
	private void setupLayout() {
		// Create the top-level content panel
		content = new GridContentPanel(getName(), 1);

		// define event listener used for setting controls by the user
		fieldListener = new ControlChangeAdapter() {
			@Override
			public void changePerformed(Object source, ActionEvent a, FocusEvent f) {
				// selecting "varies" leaves the field empty and unchanged
				if (source == baud_UIC) {
					// Choosing "varies" clears the value and resets the changed flag, so that
					// field is left as it is on each target when the change is applied.
					if (baud_UIC.getSelectedItem().equals("varies")) {
						baudKvpField.setStringValue("");
						baudKvpField.resetChanged();
					} else {
						baudKvpField.setStringValue(baud_UIC.getSelectedItem().toString());  
					}
				}
				else if (source == databits_UIC) {
					if (databits_UIC.getSelectedItem().equals("varies")) {
						databitsKvpField.setStringValue("");
						databitsKvpField.resetChanged();
					} else {
						databitsKvpField.setStringValue(databits_UIC.getSelectedItem().toString());  
					}
				}
				else if (source == parity_UIC) {
					if (parity_UIC.getSelectedItem().equals("varies")) {
						parityKvpField.setStringValue("");
						parityKvpField.resetChanged();
					} else {
						parityKvpField.setStringValue(parity_UIC.getSelectedItem().toString());  
					}
				}
				else if (source == stopbits_UIC) {
					if (stopbits_UIC.getSelectedItem().equals("varies")) {
						stopbitsKvpField.setStringValue("");
						stopbitsKvpField.resetChanged();
					} else {
						stopbitsKvpField.setStringValue(stopbits_UIC.getSelectedItem().toString());  
					}
				}
				else if (source == flowcontrol_UIC) {
					if (flowcontrol_UIC.getSelectedItem().equals("varies")) {
						flowcontrolKvpField.setStringValue("");
						flowcontrolKvpField.resetChanged();
					} else {
						flowcontrolKvpField.setStringValue(flowcontrol_UIC.getSelectedItem().toString());  
					}
				}
			}
		};
	}

}
