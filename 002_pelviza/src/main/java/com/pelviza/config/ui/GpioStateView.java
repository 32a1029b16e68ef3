package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciProtocol;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * One row per GPIO pin, with a pair of radio buttons for asserted and unasserted. Changes are sent
 * by the SetGpioPins action.
 */
public class GpioStateView extends RciConfigView {

	// Constants.
	
	// Variables.
	
	// visual controls
	private ControlChangeAdapter fieldListener;
	private GridContentPanel content;

	// configuration field controls
	private KvpField[] pinKvpField;
	private JButton setGpioPinsBtn;
	private JRadioButton[] pinAsserted_UIC;
	private JRadioButton[] pinUnasserted_UIC;

	// Action references
	private ConfigAction setGpioPinsAction;

	// Constructors.

	public GpioStateView() throws Exception {
		super(true);
		
		// Make the state fields appear on this view
		setIncludeStateFields(true);
		
		setupLayout();
	}
	
	// Methods.
	
	/**
	* Returns a unique identifier for this view.
	*
	* @return A unique string identifier for this view.
	*/
	public String getName() {
		return "GpioStateView";
	}
	
	/**
	* Returns the visual component containing the view content.
	* 
	* @return The content component for this view.
	*/
	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// Clear any prior content
		content.removeAll();

		if (getTarget() == null)
			return;
		
		// The arrays are sized from the target's pin count. The refresh methods below index them
		// by that same count.
		pinKvpField = new KvpNode[getTarget().getGpioCount()];
		pinAsserted_UIC = new JRadioButton[getTarget().getGpioCount()];
		pinUnasserted_UIC = new JRadioButton[getTarget().getGpioCount()];
		
		content.addTextLine("GpioStateViewDesc");
		GridContentPanel pinPanel = new GridContentPanel(3);
		// Empty heading over the pin-name column.
		pinPanel.addColumnHeading("", fieldListener, 0, false);
		pinPanel.addColumnHeading("PinAssertedHeading", fieldListener, 1, false);
		pinPanel.addColumnHeading("PinUnassertedHeading", fieldListener, 2, true);
		for (int c = 0; c < getTarget().getGpioCount(); c++) {
			int col = 0;
			// A separate ButtonGroup per pin, so each pin has exactly one of its two states
			// selected.
			ButtonGroup pinBtnGrp = new ButtonGroup();
			pinPanel.addColumnHeading("GpioPin" + (c+1), fieldListener, col++, false);
			pinAsserted_UIC[c] = pinPanel.addJRadioButton(null, fieldListener, pinBtnGrp, col++, false);
			pinUnasserted_UIC[c] = pinPanel.addJRadioButton(null, fieldListener, pinBtnGrp, col++, true);
		}
		content.addSubPanel(pinPanel);
		
		setGpioPinsBtn = new JButton(setGpioPinsAction);
		// Starts disabled; it is enabled only when hasChanges() reports edits.
		setGpioPinsBtn.setEnabled(false);
		content.addField(null, setGpioPinsBtn, null);

		content.addVGlue();
	}

	protected void refreshViewData() throws DeviceCommandException {
		// Clear any previous view state data
		viewStateTree.clear();

		// Get references to the view state tree KVP data for the
		// display (need references in order to detect changes)
		int ioPinCount = getTarget().getGpioCount();
		for (int c = 0; c < ioPinCount; c++) {
			// Pin field names are 1-based: index 0 maps to "pin1".
			String pinFieldName = "pin" + (c+1);
			pinKvpField[c] = viewStateTree.mergeFrom(getTarget().getStateTree().getTree(), "gpio", pinFieldName);
		}
	}

	protected void refreshViewControls() throws DeviceCommandException {
		int ioPinCount = getTarget().getGpioCount();
		for (int c = 0; c < ioPinCount; c++) {
			// pin
			setPinState(pinKvpField[c], pinAsserted_UIC[c], "asserted");
			setPinState(pinKvpField[c], pinUnasserted_UIC[c], "unasserted");
		}
		setGpioPinsBtn.setEnabled(hasChanges());
	}
	
	protected void setPinState(KvpField fld, JRadioButton btn, String state) throws DeviceCommandException {
		// Setting the button enabled here is overridden below whenever the field exists.
		btn.setEnabled(fld != null);
		if (fld != null) {
			btn.setSelected(fld.getStringValue().equals(state));
			// A pin can only be driven when its mode in the internal state tree is "out". A
			// missing mode field also disables the button.
			KvpField pinModeFld = getTarget().getInternalStateTree().getField("gpio_mode", fld.getName());
			btn.setEnabled((pinModeFld != null) && pinModeFld.getStringValue().equals("out"));
		}
	}
	
	// Setup the visual layout of the controls.
	private void setupLayout() {
		content = new GridContentPanel(getName(), 1);
		
		// Create the listener to handle all changes to controls
		// in this view
		fieldListener = new ControlChangeAdapter() {
				public void changePerformed(Object source, ActionEvent event, FocusEvent focusEvent) {
					// Both buttons of a pin write the value derived from the asserted button, so
					// either click yields the same result.
					for (int c = 0; c < pinAsserted_UIC.length; c++) {
						if ((source == pinAsserted_UIC[c]) ||
								(source == pinUnasserted_UIC[c]))
							pinKvpField[c].setStringValue(RciProtocol.assertedString(pinAsserted_UIC[c].isSelected()));
					}
					setGpioPinsBtn.setEnabled(hasChanges());
				}
		};

		// Initialize actions
		try {
			// If creating the action fails, the exception is swallowed and setGpioPinsAction stays
			// null.
			setGpioPinsAction = new ConfigAction("SetGpioPins", this, "doSaveChanges");
		} catch (Exception e) { }
	}
}
