/*
 * Lets the user assert or unassert each GPIO pin of the target through a pair of radio buttons per
 * pin, then save. refreshViewContent builds a three-column grid sized by getGpioCount.
 * refreshViewData merges each "gpio" field named "pinN" from the target's state tree into the view
 * tree. refreshViewControls selects the buttons from those values. A pair is enabled only when
 * that pin's "gpio_mode" entry in the internal state tree reads "out". The listener writes each
 * radio choice back into its field, and the save button, bound to "doSaveChanges", is enabled
 * whenever hasChanges reports edits.
 */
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

@SuppressWarnings("serial")
public class GpioStateView extends RciConfigView {

  private ControlChangeAdapter fieldListener;
  private GridContentPanel content;

  /**
   * Parallel arrays: index i is pin i + 1. They are sized in refreshViewContent, and the data and
   * control refreshes index them by the current GPIO count.
   */
  KvpField[] pinKvpField;
  JRadioButton[] pinAsserted_UIC;
  JRadioButton[] pinUnasserted_UIC;

  JButton setGpioPinsBtn;

  private ConfigAction setGpioPinsAction;

  public GpioStateView() throws Exception {
    super(true);

    setIncludeStateFields(true);
    setupLayout();
  }

  @Override
  public String getName() {
    return "GpioStateView";
  }

  @Override
  public Component getViewContent() {
    return content;
  }

  @Override
  protected void refreshViewContent() {
    this.content.removeAll();

    if (getTarget() == null)
      return;

    // The arrays are rebuilt with the current count, so the later refreshes need this to have run
    // for the same target.
    pinKvpField = new KvpNode[getTarget().getGpioCount()];
    pinAsserted_UIC = new JRadioButton[getTarget().getGpioCount()];
    pinUnasserted_UIC = new JRadioButton[getTarget().getGpioCount()];

    content.addTextLine("GpioStateViewDesc");

    // Sub-panel for the actual GPIO settings grid.
    GridContentPanel pinPanel = new GridContentPanel(3);

    // Column headers.
    pinPanel.addColumnHeading("", fieldListener, 0, false);
    pinPanel.addColumnHeading("PinAssertedHeading", fieldListener, 1, false);
    pinPanel.addColumnHeading("PinUnassertedHeading", fieldListener, 2, true);

    for (int i = 0; i < getTarget().getGpioCount(); i++) {
      // One ButtonGroup per pin makes its two buttons mutually exclusive.
      ButtonGroup bg = new ButtonGroup();

      pinPanel.addColumnHeading("GpioPin" + (i + 1), fieldListener, 0, false);
      pinAsserted_UIC[i] = pinPanel.addJRadioButton(null, fieldListener, bg, 1, false);
      pinUnasserted_UIC[i] = pinPanel.addJRadioButton(null, fieldListener, bg, 2,
          true);
    }

    content.addSubPanel(pinPanel);

    // Save changes button.
    setGpioPinsBtn = new JButton(setGpioPinsAction);
    // Starts disabled; refreshViewControls and the listener enable it from hasChanges.
    setGpioPinsBtn.setEnabled(false);
    content.addField(null, setGpioPinsBtn, null);

    content.addVGlue();
  }

  @Override
  protected void refreshViewData() throws DeviceCommandException {
    viewStateTree.clear();

    int gpioCount = getTarget().getGpioCount();

    for (int i = 0; i < gpioCount; i++) {
      // Pins are numbered from 1, so i = 0 reads "pin1".
      String name = "pin" + (i + 1);
      // Null when the target lacks the pin, which later disables both of its buttons.
      pinKvpField[i] = viewStateTree.mergeFrom(getTarget().getStateTree()
          .getTree(), "gpio", name);
    }
  }

  @Override
  protected void refreshViewControls() throws DeviceCommandException {
    int gpioCount = getTarget().getGpioCount();

    for (int i = 0; i < gpioCount; i++) {
      setPinState(pinKvpField[i], pinAsserted_UIC[i], "asserted");
      setPinState(pinKvpField[i], pinUnasserted_UIC[i], "unasserted");
    }

    // The save button depends on the status of the quick-change controls.
    setGpioPinsBtn.setEnabled(hasChanges());
  }

  protected void setPinState(KvpField f, JRadioButton control, String val)
      throws DeviceCommandException {
    control.setEnabled(f != null);

    if (f != null) {
      // Each button is selected when the stored string equals its own value, "asserted" or
      // "unasserted".
      control.setSelected(f.getStringValue().equals(val));

      KvpField direction = getTarget().getInternalStateTree().getField(
          "gpio_mode", f.getName());

      // This replaces the earlier enablement: output pins are editable, and pins with no
      // "gpio_mode" entry are not.
      control.setEnabled((direction != null)
          && direction.getStringValue().equals("out"));
    }
  }

  private void setupLayout() {
    content = new GridContentPanel(this.getName(), 1);

    fieldListener = new ControlChangeAdapter() {
      @Override
      public void changePerformed(Object source, ActionEvent ae, FocusEvent fe) {
        // A pin's field is found by matching the event source against both buttons at the same
        // index.
        for (int i = 0; i < pinAsserted_UIC.length; i++) {
          if (source == pinAsserted_UIC[i] || source == pinUnasserted_UIC[i]) {
            // The asserted button's selection alone decides the stored string.
            pinKvpField[i].setStringValue(RciProtocol
                .assertedString(pinAsserted_UIC[i].isSelected()));
          }
        }
        // Rechecked after every change, so undoing an edit can disable the button again.
        setGpioPinsBtn.setEnabled(hasChanges());
      }
    };

    try {
      setGpioPinsAction = new ConfigAction("SetGpioPins", this, "doSaveChanges");
    } catch (Exception e) {
      // Ignored; the button is then created without an action.
    }
  }

}
