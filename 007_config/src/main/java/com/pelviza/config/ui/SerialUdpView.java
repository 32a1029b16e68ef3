package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.SystemLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits go to a private KvpCluster of cloned device fields, so nothing reaches the device until
 * getChanges merges the changed fields into the RCI set; cancelChanges simply re-clones from the
 * device.
 */
public class SerialUdpView extends ConfigViewImpl
{
  // the cluster that stores a clone of the current KvpGroup and is used
  // as the model of the view
  KvpCluster viewSettingCluster = new KvpCluster();

  // listener which listens for change notifications to the actual model(Device)
  KvpGroupChangeListener settingChangeListener =
    new KvpGroupChangeListener() {
      public void kvpGroupChange(KvpGroupChangeEvent e) {
        SystemLog.debug("SerialBasicView was notified that device kvpGroup changed");
        refreshViewKvpGroup();
        refreshViewControls();
      }
    };

  // main content 
  GridContentPanel content = new GridContentPanel(1);

  // UdpServer UI controls 
  JCheckBox udpServerEnabled_UIC;
  GridContentPanel serverContent;
  JTextField udpServerPort_UIC;

  // UdpClient UI controls
  JCheckBox udpClientEnabled_UIC;
  GridContentPanel clientContent;
  /**
   * Eight send-to destinations; every per-destination array and the "dest1".."dest8" style setting
   * names are sized and numbered from this, with the numbering 1-based.
   */
  int MAXDESTINATIONS = 8;
  GridContentPanel sendToContent;
  JTextField[] udpSendToAddress_UIC = new JTextField[MAXDESTINATIONS];
  JTextField[] udpSendToPort_UIC = new JTextField[MAXDESTINATIONS];
  JTextField[] udpSendToDesc_UIC = new JTextField[MAXDESTINATIONS];
  JCheckBox[] udpSendToEnabled_UIC = new JCheckBox[MAXDESTINATIONS];
  JCheckBox udpSopEnabled_UIC;
  GridContentPanel sopContent;
  JRadioButton udpSopCR_UIC;
  JRadioButton udpSopCRLF_UIC;
  JRadioButton udpSopCustom_UIC;
  GridContentPanel sopCustomContent;
  JTextField udpSopCustomString_UIC;
  JCheckBox udpSopStripPattern_UIC;
  JCheckBox udpSatEnabled_UIC;
  GridContentPanel satContent;
  JTextField udpSatValue_UIC;
  JCheckBox udpSabEnabled_UIC;
  GridContentPanel sabContent;
  JTextField udpSabValue_UIC;

  // UdpServer KvpField references within the cluster
  KvpField udpServerEnabledKvpField;
  KvpField udpServerPortKvpField;

  // UdpSend KvpField references within the model settingCluster
  KvpField udpClientEnabledKvpField;
  KvpField udpSendToEnabledKvpField[] = new KvpField[MAXDESTINATIONS];
  KvpField udpSendToAddressKvpField[] = new KvpField[MAXDESTINATIONS];
  KvpField udpSendToPortKvpField[] = new KvpField[MAXDESTINATIONS];
  KvpField udpSendToDescKvpField[] = new KvpField[MAXDESTINATIONS];
  KvpField udpSopEnabledKvpField;
  KvpField udpSopPatternKvpField;
  KvpField udpSopStripPatternKvpField;
  KvpField udpSatEnabledKvpField;
  KvpField udpSatValueKvpField;
  KvpField udpSabEnabledKvpField;
  KvpField udpSabValueKvpField;


  /**
   * Builds every control once; values and enable states are filled in later by setDevice, since no
   * KvpField exists until a device is set.
   */
  public SerialUdpView() throws Exception {
    // change listener for all controls in the main content panel
    // it will receive action events
    ControlChangeAdapter changeAdapter =
      new ControlChangeAdapter() {
        // One adapter serves all controls: it copies the changed control's value into its cloned
        // KvpField, then re-derives enable states so subpanels follow their checkboxes at once.
        public void changePerformed(Object source, ActionEvent ae, FocusEvent fe) {
          if (source == udpServerEnabled_UIC) 
          {
            udpServerEnabledKvpField.setStringValue(RciProtocol.toString(udpServerEnabled_UIC.isSelected()));
          }
          else if (source == udpServerPort_UIC) 
          {
            udpServerPortKvpField.setStringValue(udpServerPort_UIC.getText());
          }
          else if (source == udpClientEnabled_UIC) 
          {
            udpClientEnabledKvpField.setStringValue(RciProtocol.toString(udpClientEnabled_UIC.isSelected()));
          }
          else if (source == udpSopEnabled_UIC) 
          {
            udpSopEnabledKvpField.setStringValue(RciProtocol.toString(udpSopEnabled_UIC.isSelected()));
          }
          else if (source == udpSopCR_UIC) 
          {
            // Radio buttons fire on deselect as well, so only the newly selected one writes the
            // pattern; otherwise the old choice could overwrite the new one.
            if (udpSopCR_UIC.isSelected())
              udpSopPatternKvpField.setStringValue("CR");
          }
          else if (source == udpSopCRLF_UIC) 
          {
            if (udpSopCRLF_UIC.isSelected())
              udpSopPatternKvpField.setStringValue("CR/LF");
          }
          else if (source == udpSopCustom_UIC) 
          {
            if (udpSopCustom_UIC.isSelected())
              udpSopPatternKvpField.setStringValue(udpSopCustomString_UIC.getText());
          }
          else if (source == udpSopCustomString_UIC) 
          {
            if (udpSopCustom_UIC.isSelected())
              udpSopPatternKvpField.setStringValue(udpSopCustomString_UIC.getText());
          }
          else if (source == udpSopStripPattern_UIC) 
          {
            udpSopStripPatternKvpField.setStringValue(RciProtocol.toString(udpSopStripPattern_UIC.isSelected()));
          }
          else if (source == udpSatEnabled_UIC) 
          {
            udpSatEnabledKvpField.setStringValue(RciProtocol.toString(udpSatEnabled_UIC.isSelected()));
          }
          else if (source == udpSatValue_UIC) 
          {
            udpSatValueKvpField.setStringValue(udpSatValue_UIC.getText());
          }
          else if (source == udpSabValue_UIC) 
          {
            udpSabValueKvpField.setStringValue(udpSabValue_UIC.getText());
          }
          else {
            for (int i=0; i<MAXDESTINATIONS; i++) {
              if (source == udpSendToEnabled_UIC[i]) 
              {
                udpSendToEnabledKvpField[i].setStringValue(RciProtocol.toString(udpSendToEnabled_UIC[i].isSelected()));
                break;
              }
              else if (source == udpSendToAddress_UIC[i]) 
              {
                udpSendToAddressKvpField[i].setStringValue(udpSendToAddress_UIC[i].getText());
                break;
              }
              else if (source == udpSendToPort_UIC[i]) 
              {
                udpSendToPortKvpField[i].setStringValue(udpSendToPort_UIC[i].getText());
                break;
              }
              else if (source == udpSendToDesc_UIC[i]) 
              {
                udpSendToDescKvpField[i].setStringValue(udpSendToDesc_UIC[i].getText());
                break;
              }
            }  
          }  

          refreshViewControlStates(); 
        }
      };

    // UdpServer UI
    content.addHeadingBar("UdpServerHeading");
    udpServerEnabled_UIC = content.addJCheckBox("UdpServerEnabled", changeAdapter);
    serverContent = new GridContentPanel(1);
    serverContent.addTextLine("UdpServerDesc");
    udpServerPort_UIC = serverContent.addJTextField("UdpServerPort", "UdpServerPortDesc", 100, changeAdapter);
    // The port fields accept only integers through their document; range and the positive-port
    // rule are checked in validateChanges.
    udpServerPort_UIC.setDocument(createIntegerDocument());
    content.addSubPanel(serverContent);

    // UdpClient UI
    content.addHeadingBar("UdpClientHeading");
    udpClientEnabled_UIC = content.addJCheckBox("UdpClientEnabled", changeAdapter);
    clientContent = new GridContentPanel(1);
    clientContent.addTextLine("UdpClientDesc");
    clientContent.addBlankLine();
    clientContent.addTextLine("UdpSendToDesc");
    sendToContent = new GridContentPanel(5);
    sendToContent.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    sendToContent.addColumnHeading("Dest #", changeAdapter, 0, false);
    sendToContent.addColumnHeading("UdpSendToAddress", changeAdapter, 1, false);
    sendToContent.addColumnHeading("UdpSendToPort", changeAdapter, 2, false);
    sendToContent.addColumnHeading("UdpSendToDesc", changeAdapter, 3, false);
    sendToContent.addColumnHeading("UdpSendToEnabled", changeAdapter, 4, true);
    for (int i=0; i<MAXDESTINATIONS; i++) {
      // Row labels are 1-based ("1".."8") to match the setting names and the number passed into
      // the destination validation errors.
      sendToContent.addJLabel(null, null, 30, 0, false).setText(""+(i+1));
      udpSendToAddress_UIC[i] = sendToContent.addJTextField(null, null, 100, changeAdapter, 1, false);
      udpSendToPort_UIC[i] = sendToContent.addJTextField(null, null, 100, changeAdapter, 2, false);
      udpSendToDesc_UIC[i] = sendToContent.addJTextField(null, null, 100, changeAdapter, 3, false);
      udpSendToEnabled_UIC[i] = sendToContent.addJCheckBox(null, changeAdapter, 4, true);
      udpSendToAddress_UIC[i].setDocument(createNetworkAddressDocument());
      udpSendToPort_UIC[i].setDocument(createIntegerDocument());
      udpSendToDesc_UIC[i].setDocument(createGeneralDocument());
    }
    JScrollPane st = new JScrollPane(sendToContent);
    st.setPreferredSize(new Dimension(300, 100));
    clientContent.addSubPanel(st);

    clientContent.addTextLine("UdpSendTriggerDesc");

    udpSopEnabled_UIC = clientContent.addJCheckBox("UdpSendOnPatternEnabled", changeAdapter);
    sopContent = new GridContentPanel(1);
    udpSopCR_UIC = sopContent.addJRadioButton("UdpSendOnPatternCR", changeAdapter);
    udpSopCRLF_UIC = sopContent.addJRadioButton("UdpSendOnPatternCRLF", changeAdapter);
    udpSopCustom_UIC = sopContent.addJRadioButton("UdpSendOnPatternCustom", changeAdapter);
    // Grouping makes the three pattern choices exclusive, which refreshViewControls relies on when
    // it selects exactly one from the stored pattern.
    ButtonGroup sopButtons = new ButtonGroup();
    sopButtons.add(udpSopCR_UIC);
    sopButtons.add(udpSopCRLF_UIC);
    sopButtons.add(udpSopCustom_UIC);
    sopCustomContent = new GridContentPanel(2);
    udpSopCustomString_UIC = sopCustomContent.addJTextField(null, null, 100, changeAdapter, 1, false);
    udpSopCustomString_UIC.setDocument(createGeneralDocument());
    udpSopStripPattern_UIC = sopCustomContent.addJCheckBox("UdpSendOnPatternStripString", changeAdapter, 2, true);
    sopContent.addSubPanel(sopCustomContent);
    clientContent.addSubPanel(sopContent);

    udpSatEnabled_UIC = clientContent.addJCheckBox("UdpSendAfterTimeEnabled", changeAdapter);
    satContent = new GridContentPanel(1);
    udpSatValue_UIC = satContent.addJTextField(null, "UdpSendAfterTimeValueDesc", 100, changeAdapter);
    udpSatValue_UIC.setDocument(createIntegerDocument());
    clientContent.addSubPanel(satContent);

    // Send-after-bytes has no enable checkbox, so its value is always validated while the client
    // is enabled.
    clientContent.addTextLine("UdpSendAfterBytesEnabled");
    sabContent = new GridContentPanel(1);
    udpSabValue_UIC = sabContent.addJTextField(null, "UdpSendAfterBytesValueDesc", 100, changeAdapter);
    udpSabValue_UIC.setDocument(createIntegerDocument());
    clientContent.addSubPanel(sabContent);

    content.addSubPanel(clientContent);
    
    // all of this will aggregate to top 
    content.addVGlue();
  }

  // returns view name
  public String getName() {
    return "SerialUdpView";
  }

  // returns the jpanel the TreeNavigator will add to it's split panel
  public java.awt.Component getViewContent() {
    return content;
  }

  // called when a new device is set, after a nod selection occurs
  public void setDevice(Device device) {
    super.setDevice(device);
    // get a new KvpCluster with new KvpField clones
    refreshViewKvpGroup();
    // Set the view controls from the KvpFields in the KvpCluster
    refreshViewControls();
    // setup listener to observe KvpGroup changes
    device.addSettingChangeListener(settingChangeListener);
  }

  // Called by setDevice, cancelChanges and the setting change listener.
  // We clear the view settingCluster and get new KvpField clones from the device.
  private void refreshViewKvpGroup() {
    // first clear out old settings cluster
    viewSettingCluster.clear();
    udpServerEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_server", "state");
    udpServerPortKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_server", "port");
    udpClientEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "state");
    for (int i=0; i<MAXDESTINATIONS; i++) {
      udpSendToEnabledKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "dest"+(i+1));
      udpSendToAddressKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "address"+(i+1));
      udpSendToPortKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "port"+(i+1));
      udpSendToDescKvpField[i] = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "desc"+(i+1));
    }
    udpSopEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "trigger_on_pattern");
    udpSopPatternKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "pattern");
    udpSopStripPatternKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "strip_pattern");
    udpSatEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "trigger_on_timeout");
    udpSatValueKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "timeout");
    // No field is merged into udpSabEnabledKvpField, so it stays null.
    udpSabValueKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "udp_serial", "count");
  }

  // called to fill in values in the controls,
  // and set enable/disable states
  private void refreshViewControls() {
    // The server state field serves as the marker that this device has UDP settings at all;
    // without it the whole view is disabled and left unfilled.
    if (udpServerEnabledKvpField == null) {
      content.setContainerEnabled(false);
      return;
    }

    // Get all values from current settingCluster
    // and set enables/disables all in one routine
    if (udpServerEnabledKvpField != null)
      udpServerEnabled_UIC.setSelected(RciProtocol.booleanValue(udpServerEnabledKvpField.getStringValue()));
    if (udpServerPortKvpField != null)
      udpServerPort_UIC.setText(udpServerPortKvpField.getStringValue());
    if (udpClientEnabledKvpField != null)
      udpClientEnabled_UIC.setSelected(RciProtocol.booleanValue(udpClientEnabledKvpField.getStringValue()));

    for (int i=0; i<MAXDESTINATIONS; i++) {
      if (udpSendToEnabledKvpField[i] != null)
        udpSendToEnabled_UIC[i].setSelected(RciProtocol.booleanValue(udpSendToEnabledKvpField[i].getStringValue()));
      if (udpSendToAddressKvpField[i] != null)
        udpSendToAddress_UIC[i].setText(udpSendToAddressKvpField[i].getStringValue());
      if (udpSendToPortKvpField[i] != null)
        udpSendToPort_UIC[i].setText(udpSendToPortKvpField[i].getStringValue());
      if (udpSendToDescKvpField[i] != null)
        udpSendToDesc_UIC[i].setText(udpSendToDescKvpField[i].getStringValue());
    }

    if (udpSopEnabledKvpField != null)
      udpSopEnabled_UIC.setSelected(RciProtocol.booleanValue(udpSopEnabledKvpField.getStringValue()));

    // this one takes a string value, must see if it's one of the standard ones or custom
    if (udpSopPatternKvpField != null) {
      // Only the exact strings "CR" and "CR/LF" map to their buttons; any other value, including
      // an empty one, is shown as a custom pattern in the text box.
      String pp = udpSopPatternKvpField.getStringValue();
      if (pp.equals("CR")) {
        udpSopCR_UIC.setSelected(true);
      } else if (pp.equals("CR/LF")) {
        udpSopCRLF_UIC.setSelected(true);
      } else {
        udpSopCustom_UIC.setSelected(true);
        udpSopCustomString_UIC.setText(pp);
      }
    }
    if (udpSatValueKvpField != null)
      udpSatValue_UIC.setText(udpSatValueKvpField.getStringValue());
    if (udpSatEnabledKvpField != null)
      udpSatEnabled_UIC.setSelected(RciProtocol.booleanValue(udpSatEnabledKvpField.getStringValue()));
    if (udpSabValueKvpField != null)
      udpSabValue_UIC.setText(udpSabValueKvpField.getStringValue());

    // Sets enable/disable almost to what it will finally be, just disable those we know will later
    // be selectively disabled by their subpanels 
    refreshViewControlStates();
  }

  // to turn on/off enable states of specific controls
  // provided the basic states are turned on by refreshViewControls
  private void refreshViewControlStates()
  {
    // This is sort of a hack but it's easy to do this way:
    // The outer layer enable state is ANDed with internal layer enable state,
    // so we need to always turn on the outer layers, otherwise by saying something
    // like serverStuff.setContainerEnabled(true) it would mean that those
    // inner controls would be set enabled as well, when what we want is to keep them
    // disabled according to the states of the layer below them
    // Even this may get complicated as we get deeper, and may have to be specific about turning
    // on more parts of the lower layers, based on the state of their upper layers.
    content.setContainerEnabled(true);  // important set before children controls enabled set
    // A control is usable only when its cloned field exists, so settings the device lacks stay
    // greyed out.
    udpServerEnabled_UIC.setEnabled(udpServerEnabledKvpField != null);
    udpServerPort_UIC.setEnabled(udpServerPortKvpField != null);
    udpClientEnabled_UIC.setEnabled(udpClientEnabledKvpField != null);
    udpSopCR_UIC.setEnabled(udpSopPatternKvpField != null);
    udpSopCRLF_UIC.setEnabled(udpSopPatternKvpField != null);
    udpSopCustom_UIC.setEnabled(udpSopPatternKvpField != null);
    udpSopEnabled_UIC.setEnabled(udpSopEnabledKvpField != null);
    udpSatValue_UIC.setEnabled(udpSatValueKvpField != null);
    udpSatEnabled_UIC.setEnabled(udpSatEnabledKvpField != null);
    udpSabValue_UIC.setEnabled(udpSabValueKvpField != null);
    for (int i=0; i<MAXDESTINATIONS; i++) {
      udpSendToEnabled_UIC[i].setEnabled(udpSendToEnabledKvpField[i] != null);
      udpSendToAddress_UIC[i].setEnabled(udpSendToAddressKvpField[i] != null);
      udpSendToPort_UIC[i].setEnabled(udpSendToPortKvpField[i] != null);
      udpSendToDesc_UIC[i].setEnabled(udpSendToDescKvpField[i] != null);
    }

    // first set upper layers, then lower layers
    if (udpServerEnabledKvpField == null || !udpServerEnabled_UIC.isSelected()) {
      serverContent.setContainerEnabled(false);
    }
    if (udpClientEnabledKvpField == null || !udpClientEnabled_UIC.isSelected()) {
      clientContent.setContainerEnabled(false);
    } else {
      if (udpSopEnabledKvpField == null || !udpSopEnabled_UIC.isSelected()) {
        sopContent.setContainerEnabled(false);
      } else {
        // The custom string and strip option are editable only with Send-on-pattern enabled and
        // Custom chosen.
        if (!udpSopCustom_UIC.isSelected()) 
          sopCustomContent.setContainerEnabled(false);
      }
      if (udpSatEnabledKvpField == null || !udpSatEnabled_UIC.isSelected()) {
        satContent.setContainerEnabled(false);
      }
    }
  }

  // called by the TreeNavigator when this view becomes active
  public void activate() {
    SystemLog.debug("Activating " + getName());
  }

  // called by the TreeNavigator when this view becomes inactive
  public void deactivate() {
    SystemLog.debug("Deactivating " + getName());
  }

  //-----------------------------------------------------------------------
  // API for change management
  //-----------------------------------------------------------------------

  // called by the TreeNavigator when the user attempts to apply changes
  // in the whole config document panel. This method tells us if we need to
  // be included in change processing
  public boolean isChanged() {
    return viewSettingCluster.hasChanged();
  }

  // called by the TreeNavigator for the validation pass; adds an error
  // to the passed collection for each invalid field
  public void validateChanges(Collection errors) {
    try {
      // if user didn't select a valid network port for the udp server, alert them
      if (udpServerEnabled_UIC.isSelected()) {
        // A port can pass the network-port check yet still be rejected here when it is zero or
        // below.
        if (!ValidationHelper.isValidNetworkPort(udpServerPort_UIC.getText()) ||
            Integer.parseInt(udpServerPort_UIC.getText()) <= 0) {
          errors.add(new ValidationError("SerialUdpServerPortError"));
        }
      }
      // the controls aren't active if connections aren't enabled
      if (udpClientEnabled_UIC.isSelected()) {
        if (udpSopEnabled_UIC.isSelected()) {
          // A stored pattern always selects one of the three buttons, so the last error can only
          // come from a state where no pattern button is selected.
          if (udpSopCR_UIC.isSelected() || udpSopCRLF_UIC.isSelected()) {
            // this one is always valid
          } else { // otherwise user wants a custom one, must have something in it
            if (udpSopCustom_UIC.isSelected()) {
              if (udpSopCustomString_UIC.getText().length() == 0) {
                errors.add(new ValidationError("SerialUdpCustomStringError"));
              }
            } else {
              errors.add(new ValidationError("SerialUdpSendOnPatternError"));
            }
            
          }
        }

        // check send after bytes
        if (!ValidationHelper.isValidRange(udpSabValue_UIC.getText(), 4L, 4096L)) {
          errors.add(new ValidationError("SerialUdpSendAfterByteError"));
        }
        // check send after timeout
        if (udpSatEnabled_UIC.isSelected() && !ValidationHelper.isValidRange(udpSatValue_UIC.getText(), 1L, 65535L)) {
          errors.add(new ValidationError("SerialUdpSendAfterTimeError"));
        }
        for (int i=0; i<MAXDESTINATIONS; i++) {
          // Address and port syntax is checked for all eight rows, even disabled ones, so a
          // malformed entry in an unused row still fails validation.
          if (!ValidationHelper.isValidIPAddress(udpSendToAddress_UIC[i].getText())) {
            errors.add(new ValidationError("SerialUdpDestinationAddressError", new Serializable[] {""+(i+1)}));
          }
          if (!ValidationHelper.isValidNetworkPort(udpSendToPort_UIC[i].getText())) {
            errors.add(new ValidationError("SerialUdpDestinationPortError", new Serializable[] {""+(i+1)}));
          }
          if (udpSendToEnabled_UIC[i].isSelected()) {
            // An enabled destination must also have a nonzero address and a positive port.
            if ((InetAddress.getByName(udpSendToAddress_UIC[i].getText()))
                .equals(InetAddress.getByName("0.0.0.0"))) { 
              errors.add(new ValidationError("SerialUdpDestinationAddressError", new Serializable[] {""+(i+1)}));
            }
            if (Integer.parseInt(udpSendToPort_UIC[i].getText()) <= 0) {
              errors.add(new ValidationError("SerialUdpDestinationPortError", new Serializable[] {""+(i+1)}));
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println("Caught Exception in SerialUdpView::validationChanges()");
      e.printStackTrace();
    }
    
  }

  // called by the TreeNavigator, asks us to add any changes
  // from this view to the passed RCI requests KvpCluster.
  public void getChanges(KvpCluster rciSet, KvpCluster rciQueryState) {
    // copy our fields which have changes into the rci kvp fields
    rciSet.merge(viewSettingCluster, false);
  }

  // called when changes are committed directly to the device
  public void commitChanges() {
    //Look at all of the settingCluster fields and indicate that they are all committed
    viewSettingCluster.resetChanged();
  }

  public void cancelChanges() {
    // restore display from the model settings
    refreshViewKvpGroup();
    refreshViewControls();
  }


}
