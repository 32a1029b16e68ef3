/*
 * Read-only view of identity details and runtime statistics for one device, a device list or a
 * group. refreshViewContent builds the labels in a grid. refreshViewData clears the view's state
 * tree. refreshViewControls fills each label by merging one field from the target's state tree
 * into that view tree, then formatting it by field name. The labels exist only after
 * refreshViewContent has run with a non-null target, and refreshViewControls relies on them.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.DeviceType;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class GeneralInfoView extends RciConfigView {

  // Constants.
  private final static int SECONDS_PER_MINUTE = 60;
  /**
   * 60 * 60 = 3600 seconds.
   */
  private final static int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
  /**
   * 24 * 3600 = 86400 seconds.
   */
  private final static int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

  private GridContentPanel content;

  private JLabel productName_UIC;
  private JLabel macAddr_UIC;
  private JLabel firmwareVersion_UIC;
  private JLabel bootVersion_UIC;
  private JLabel postVersion_UIC;

  private JLabel cpuUtil_UIC;
  private JLabel upTime_UIC;
  private JLabel totalMem_UIC;
  private JLabel usedMem_UIC;
  private JLabel freeMem_UIC;

  /**
   * Passes false to the base constructor and opts into state fields, which refreshViewField reads.
   */
  public GeneralInfoView() throws Exception {
    super(false);

    setIncludeStateFields(true);
    setupLayout();
  }

  @Override
  public String getName() {
    return "GeneralInfoView";
  }

  @Override
  public Component getViewContent() {
    return content;
  }

  @Override
  protected void refreshViewContent() {
    // With a null target the panel stays empty, and the label fields still refer to the previously
    // built labels.
    content.removeAll();

    if (getTarget() == null)
      return;

    // Isolated device information.
    productName_UIC = content.addJLabel("ProductNameLbl", null);
    macAddr_UIC = content.addJLabel("MacAddressLbl", null);
    firmwareVersion_UIC = content.addJLabel("FirmwareVersionLbl", null);
    bootVersion_UIC = content.addJLabel("BootVersionLbl", null);
    postVersion_UIC = content.addJLabel("PostVersionLbl", null);

    content.addBlankLine();

    // Isolated device statistics.
    cpuUtil_UIC = content.addJLabel("CpuUtilLbl", null);
    upTime_UIC = content.addJLabel("UpTimeLbl", null);
    totalMem_UIC = content.addJLabel("TotalMemoryLbl", null);
    usedMem_UIC = content.addJLabel("UsedMemoryLbl", null);
    freeMem_UIC = content.addJLabel("FreeMemoryLbl", null);

    content.addVGlue();
  }

  @Override
  protected void refreshViewData() {
    // Emptied so the tree holds only the fields merged during the following controls refresh.
    viewStateTree.clear();
  }

  @Override
  protected void refreshViewControls() throws DeviceCommandException {
    // If we have an actual Device, use its name.
    ManagedEntity target = getTarget();
    // A target that is none of the three types leaves the product name label unchanged.
    if (target instanceof Device) {
      Device d = (Device) target;

      productName_UIC.setText(d.getDeviceType().getDeviceType());
    }
    // Otherwise, try to extract common name from all devices in the set.
    else if (target instanceof DeviceList || target instanceof Group) {
      // Distinct types are collected through contains, which relies on DeviceType equality.
      ArrayList<DeviceType> deviceTypes = new ArrayList<DeviceType>();

      DeviceList dl = (target instanceof DeviceList) ? (DeviceList) target
          : ((Group) target).getDeviceList();

      for (int i = 0; i < dl.size(); i++) {
        Device d = dl.get(i);

        DeviceType deviceType = d.getDeviceType();
        if (!deviceTypes.contains(deviceType))
          deviceTypes.add(deviceType);
      }

      // No devices gives "Not Available". Example: three devices of two types give "Varies (2
      // different models)".
      if (deviceTypes.size() == 0) {
        productName_UIC.setText("Not Available");
      } else if (deviceTypes.size() == 1) {
        productName_UIC.setText(deviceTypes.get(0).getDeviceType());
      } else {
        productName_UIC.setText("Varies (" + deviceTypes.size() + " different models)");
      }
    }

    // Info fields are shown as raw strings; the stats fields below pass true and go through the
    // formatters.
    refreshViewField(macAddr_UIC, "device_info", "mac", false);
    refreshViewField(firmwareVersion_UIC, "device_info", "firmware", false);
    refreshViewField(bootVersion_UIC, "device_info", "boot", false);
    refreshViewField(postVersion_UIC, "device_info", "post", false);

    refreshViewField(cpuUtil_UIC, "device_stats", "cpu", true);
    refreshViewField(upTime_UIC, "device_stats", "uptime", true);
    refreshViewField(totalMem_UIC, "device_stats", "totalmem", true);
    refreshViewField(usedMem_UIC, "device_stats", "usedmem", true);
    refreshViewField(freeMem_UIC, "device_stats", "freemem", true);
  }

  protected void refreshViewField(JLabel control, String group, String name,
      boolean formatValue) throws DeviceCommandException {
    // A null result means the field is absent; the label is then disabled and keeps its previous
    // text.
    KvpField f = viewStateTree.mergeFrom(getTarget().getStateTree().getTree(),
        group, name);

    control.setEnabled(f != null);

    if (f != null) {
      String val = f.getStringValue();

      // For several targets, an empty merged value is shown as "Varies" and is not formatted.
      if (isMultipleTarget() && val.length() == 0) {
        control.setText("Varies");
        return;
      }

      if (formatValue) {
        // The formatter is chosen by field name; any other name is shown unchanged.
        if (f.getName().equals("cpu")) {
          val = formatCpuUtilizationValue(val);
        } else if (f.getName().equals("uptime")) {
          val = formatUpTimeValue(val);
        } else if (f.getName().equals("totalmem")) {
          val = formatByteSizeValue(val);
        } else if (f.getName().equals("usedmem")) {
          val = formatByteSizeValue(val);
        } else if (f.getName().equals("freemem")) {
          val = formatByteSizeValue(val);
        }
      }

      control.setText(val);
    }
  }

  protected String formatCpuUtilizationValue(String value) {
    // An empty value shows as 0 percent through the resource format.
    if (value.length() == 0)
      value = "0";
    return ConfigResource.getUiRbString("CpuUtilFormat", new Object[] { value });
  }

  protected String formatUpTimeValue(String value) {
    // Text that does not parse leaves s at 0, which ends in the seconds-only format.
    int s = 0;
    int d = 0;
    int h = 0;
    int m = 0;

    // Total seconds.
    try {
      s = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      // Ignore exception.
    }

    // Number of days.
    d = s / SECONDS_PER_DAY;
    s = s % SECONDS_PER_DAY;

    // Number of hours.
    h = s / SECONDS_PER_HOUR;
    s = s % SECONDS_PER_HOUR;

    // Number of minutes.
    m = s / SECONDS_PER_MINUTE;
    s = s % SECONDS_PER_MINUTE;

    // The format is chosen by the largest non-zero unit, and all smaller units are passed even
    // when zero. For example, 3600 gives the hours format with 1, 0, 0.
    if (d > 0) {
      return ConfigResource.getUiRbString("UpTimeFormatDays", new Object[] {
          new Integer(d), new Integer(h), new Integer(m), new Integer(s) });
    } else if (h > 0) {
      return ConfigResource.getUiRbString("UpTimeFormatHours", new Object[] {
          new Integer(h), new Integer(m), new Integer(s) });
    } else if (m > 0) {
      return ConfigResource.getUiRbString("UpTimeFormatMinutes", new Object[] {
          new Integer(m), new Integer(s) });
    } else {
      return ConfigResource.getUiRbString("UpTimeFormatSeconds",
          new Object[] { new Integer(s) });
    }
  }

  protected String formatByteSizeValue(String value) {
    // Text that fails to parse, including values above Integer.MAX_VALUE, leaves size at 0 and
    // shows 0 bytes.
    int size = 0;

    try {
      size = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      // Ignore exception.
    }

    // Convert to KB (1024 bytes = 1 KB).
    int sizeKb = size / 1024;

    if (sizeKb > 0)
      return ConfigResource.getUiRbString("MemorySizeFormatKB", new Object[] {
          new Integer(sizeKb) });
    else
      return ConfigResource.getUiRbString("MemorySizeFormatBytes",
          new Object[] { new Integer(size) });
  }

  private void setupLayout() {
    // Created once; refreshViewContent refills this panel rather than replacing it.
    content = new GridContentPanel(this.getName(), 1);
  }

}
