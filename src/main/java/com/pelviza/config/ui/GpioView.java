/*
 * Edits the direction of each GPIO pin ("in", "out" or "serial") through one combo box per pin.
 * refreshViewData clears the view settings tree, merges the target's internal-state "gpio_mode"
 * node into it and keeps its "pinN" children. refreshViewControls shows those values, and the
 * listener writes combo choices back into them. For several targets, an empty value appears as an
 * extra "varies" entry at the top of the combo.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class GpioView extends RciConfigView {

  ControlChangeAdapter fieldListener;
  GridContentPanel content;

  /**
   * Parallel arrays: index i is pin i + 1. Both are sized in refreshViewContent.
   */
  KvpField[] pinKvpField;
  JComboBox[] pin_UIC;

  public GpioView() throws Exception {
    super(true);

    setIncludeSettingsFields(true);
    setupLayout();
  }

  @Override
  public String getName() {
    return "GpioView";
  }

  @Override
  public Component getViewContent() {
    return content;
  }

  @Override
  protected void refreshViewContent() {
    content.removeAll();

    if (getTarget() == null)
      return;

    pinKvpField = new KvpNode[getTarget().getGpioCount()];
    pin_UIC = new JComboBox[getTarget().getGpioCount()];

    content.addTextLine("GpioViewDesc");

    // Add individual GPIO pin fields.
    String[] gpio_values = { "in", "out", "serial" };
    for (int i = 0; i < getTarget().getGpioCount(); i++) {
      pin_UIC[i] = content.addJComboBox("GpioPin" + (i + 1), "GpioPin"
          + (i + 1) + "Desc", gpio_values, fieldListener);
    }

    content.addVGlue();
  }

  @Override
  protected void refreshViewData() throws DeviceCommandException {
    viewSettingTree.clear();

    // When no node is merged, no entries are filled, so pins left null have their combos disabled.
    KvpNode gpio_mode = viewSettingTree.mergeChild(getTarget()
        .getInternalStateTree().getChild("gpio_mode"), true);
    if (gpio_mode != null) {
      int gpioCount = getTarget().getGpioCount();

      for (int i = 0; i < gpioCount; i++) {
        String name = "pin" + (i + 1);
        // Pins are numbered from 1, so i = 0 reads "pin1".
        pinKvpField[i] = gpio_mode.getChild(name);
      }
    }
  }

  @Override
  protected void refreshViewControls() {
    if (getTarget() == null)
      return;

    for (int i = 0; i < getTarget().getGpioCount(); i++) {
      pin_UIC[i].setEnabled(pinKvpField[i] != null);

      if (pinKvpField[i] != null) {
        if (isMultipleTarget()
            && pinKvpField[i].getStringValue().length() == 0) {
          // Add the value "varies" to the quick combo box and set it as
          // selected (if not added already)
          if (!pin_UIC[i].getItemAt(0).equals("varies")) {
            pin_UIC[i].insertItemAt("varies", 0);
          }
          // Index 0 is "varies" here, either just inserted or already present.
          pin_UIC[i].setSelectedIndex(0);
        } else {
          pin_UIC[i].setSelectedItem(pinKvpField[i].getStringValue());
        }
      }
    }
  }

  private void setupLayout() {
    content = new GridContentPanel(this.getName(), 1);

    fieldListener = new ControlChangeAdapter() {

      @Override
      public void changePerformed(Object source, ActionEvent ae, FocusEvent fe) {

        for (int i = 0; i < pin_UIC.length; i++) {
          if (source == pin_UIC[i]) {
            // Choosing "varies" restores the empty value and resets the changed flag, so it does
            // not count as an edit.
            if (pin_UIC[i].getSelectedItem().equals("varies")) {
              pinKvpField[i].setStringValue("");
              pinKvpField[i].resetChanged();
            } else {
              // Writes the chosen direction, such as "out", into the pin's field.
              pinKvpField[i].setStringValue(pin_UIC[i].getSelectedItem()
                  .toString());
            }
          }
        }
      }
    };
  }

}
