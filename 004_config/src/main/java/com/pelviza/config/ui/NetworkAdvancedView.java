/*
 * Builds and runs a Swing settings page for advanced IP options: DNS servers, DNS and gateway
 * priority order, ethernet speed and duplex, TCP keep-alive timing and the wireless maximum
 * transmit rate. The constructor calls setupLayout, which creates the top panel and one shared
 * change listener. refreshViewContent then rebuilds the controls according to the device registry
 * flags, and refreshViewData merges the matching KvpFields from the target's internal tree into
 * viewSettingTree. refreshViewData needs refreshViewContent to have run first, because it binds
 * fields to the UpDownListeners made there. refreshViewControls copies field values into the
 * controls, the listener writes edits back, and validateChanges checks the text boxes.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceRegistry;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Advanced IP Settings view.
 * After the view contents have been refreshed and controls set up,
 * the setting values will be assigned to the controls
 * if the corresponding field is not null.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class NetworkAdvancedView extends RciConfigView
{
   // keep in sync with MAXTRANRATECHOICES
   // An array of index-to-value
   private static String [] MAXTRANRATEVALUES = {"1MB", "2MB", "5_5MB", "11MB" };
   // keep in sync with MAXTRANRATEVALUES
   // An array of user choices
   private static String [] MAXTRANRATECHOICES = {"1", "2", "5.5", "11" };

   // The one listener passed to every input control; it finds the source by comparing references
   // with the _UIC fields, so it must exist before refreshViewContent hands it out.
   private ControlChangeAdapter fieldListener;   // handles changes to UI fields

   // Top-level panel returned by getViewContent; it is created once and emptied and refilled on
   // each content refresh.
   private GridContentPanel content;
   // Working reference reused per section: each section gets a new panel that is added to content,
   // so after a refresh this points only at the last section built.
   private GridContentPanel manualContent;

   // The KvpFields are assigned by refreshViewData and can be null when the tree has no such key;
   // refreshViewControls checks each one for null before using it.
   private KvpField ethernetSpeedKvpField;
   private KvpField ethernetModeKvpField;
   private KvpField primaryDnsKvpField;
   private KvpField secondaryDnsKvpField;
   private KvpField domainKvpField;
   private KvpField hostNameKvpField;
   // Holds a comma-separated list of raw tokens that sets the DNS order; the gateway field below
   // uses the same format.
   private KvpField dnsPriorityField;
   private KvpField gatewayPriorityField;

   // The idle value is stored as a total number of seconds, which the UI splits into hours,
   // minutes and seconds.
   private KvpField tcpKeepAliveIdleField;
   private KvpField tcpKeepAliveProbeIntervalField;
   private KvpField tcpKeepAliveProbeCountField;

   // Holds one of the MAXTRANRATEVALUES strings, read from the interface group or the boot group
   // depending on whether ethernet is enabled.
   private KvpField maxTransmissionRateField;

   // Items are the raw setting strings, plus a "varies" entry inserted at index 0 when the stored
   // value is empty.
   private JComboBox ethernetSpeed_UIC;          // combo for ethernet speed
   private JComboBox ethernetMode_UIC;           // combo for ethernet mode
   private JTextField primaryDns_UIC;             // text box for primary DNS
   private JTextField secondaryDns_UIC;           // text box for secondary DNS
   private JTextField domain_UIC;                 // text box for domain
   private JTextField hostName_UIC;               // text box for host name
   // Shows the localized text for each token; dnsPriorityDataList keeps the raw tokens at the same
   // indexes.
   private JList dnsPriorityList_UIC;
   private DefaultListModel listModel_UIC;

   private JList gatewayPriorityList_UIC;
   private DefaultListModel gatewayListModel_UIC;

   // The three boxes together edit tcpKeepAliveIdleField as hrs*3600 + mins*60 + secs.
   private JTextField idleTimeoutHrs_UIC;           // text box for hours
   private JTextField idleTimeoutMins_UIC;          // text box for minutes
   private JTextField idleTimeoutSecs_UIC;          // text box for seconds
   private JTextField probeInterval_UIC;            // text box for interval
   private JTextField probeCount_UIC;               // text box for probe counts

   private JComboBox maxTransmissionRate_UIC;

   // Raw priority tokens kept at the same indexes as the display models; they are shared by
   // reference with the UpDownListeners, which swap entries in place.
   private ArrayList dnsPriorityDataList;
   private ArrayList gatewayPriorityDataList;

   // Created in refreshViewContent; their KvpField is bound later in refreshViewData.
   private UpDownListener dnsupDown;
   private UpDownListener gatewayupDown;

   /**
    * Constructor.
    *
    * @throws Exception the exception of the error
    */
   public NetworkAdvancedView() throws Exception
   {
      super(true);
      setIncludeSettingsFields(true);   // include settings fields in the tree
      // Must run before any refresh, since refreshViewContent calls content.removeAll and passes
      // fieldListener to every control it creates.
      setupLayout(); // called in constructor
   }

   /**
    * see interface.
    */
   @Override
   public String getName()
   {
      // Also used as the name of the content panel built in setupLayout.
      return "NetworkAdvancedView"; //$NON-NLS-1$
   }

   /**
    * see interface.
    */
   @Override
   public Component getViewContent()
   {
      return content;
   }

   /**
    * see interface.
    */
   @Override
   public void validateChanges(Collection<ValidationError> errors)
   {
      // The DNS text boxes are created only when DNS is enabled, so the checks are gated by the
      // same flag.
      if( getTarget().getDeviceRegistry().isDNSEnabled( ))
      {
         if (primaryDns_UIC.getText().length() == 0)
            primaryDnsKvpField.setStringValue("0.0.0.0"); //$NON-NLS-1$
         else if (!ValidationHelper.isValidIPAddress(primaryDns_UIC.getText()))
            errors.add(new ValidationError("PrimaryDnsValidationError")); //$NON-NLS-1$

         if (secondaryDns_UIC.getText().length() == 0)
            secondaryDnsKvpField.setStringValue("0.0.0.0"); //$NON-NLS-1$
         else if (!ValidationHelper.isValidIPAddress(secondaryDns_UIC.getText()))
            errors.add(new ValidationError("SecondaryDnsValidationError")); //$NON-NLS-1$
      }

      // The keep-alive boxes exist only under this flag, so returning early avoids reading
      // controls that were never built.
      if( !getTarget().getDeviceRegistry().isTCPKeepAliveEnabled())
         return;

      // Each part is range-checked on its own: hours 0–23, minutes and seconds 0–59, the same
      // limits given to their IntegerDocuments.
      if(idleTimeoutHrs_UIC.getText() != null
            && !ValidationHelper.isValidRange(idleTimeoutHrs_UIC.getText(), 0L, 23L))
         errors.add(new ValidationError("AdvancedTimeoutHrsValidationError")); //$NON-NLS-1$
      if(idleTimeoutMins_UIC.getText() != null
            && !ValidationHelper.isValidRange(idleTimeoutMins_UIC.getText(), 0L, 59L))
         errors.add(new ValidationError("AdvancedTimeoutMinsValidationError")); //$NON-NLS-1$
      if(idleTimeoutSecs_UIC.getText() != null
            && !ValidationHelper.isValidRange(idleTimeoutSecs_UIC.getText(), 0L, 59L))
         errors.add(new ValidationError("AdvancedTimeoutSecsValidationError")); //$NON-NLS-1$

      // The minimum timeout allowed is 10 seconds.
      if( idleTimeoutHrs_UIC.getText() != null && idleTimeoutMins_UIC.getText() != null
                  && idleTimeoutSecs_UIC.getText() != null)
      {
         // Empty parts count as zero. For example, 0 h, 0 m, 9 s gives 9, which is below 10 and is
         // reported, while 0 h, 1 m, 0 s gives 60 and passes.
         int hrs = 0;
         int mins = 0;
         int secs = 0;
         if( idleTimeoutHrs_UIC.getText() != null && idleTimeoutHrs_UIC.getText().length() != 0 )
            hrs = Integer.parseInt( idleTimeoutHrs_UIC.getText() );
         if( idleTimeoutMins_UIC.getText() != null && idleTimeoutMins_UIC.getText().length() != 0 )
            mins = Integer.parseInt( idleTimeoutMins_UIC.getText() );
         if( idleTimeoutSecs_UIC.getText() != null && idleTimeoutSecs_UIC.getText().length() != 0 )
            secs = Integer.parseInt( idleTimeoutSecs_UIC.getText() );
         int total = hrs * 3600 + mins * 60 + secs;
         if( total < 10)
            errors.add(new ValidationError("AdvancedTimeoutMinimumValidationError")); //$NON-NLS-1$
      }


      // The interval must lie in 10–75 and the count in 5–30; the upper bounds equal the
      // IntegerDocument limits set when the boxes are built.
      if(probeInterval_UIC.getText() != null
                  && !ValidationHelper.isValidRange(probeInterval_UIC.getText(), 10L, 75L))
          errors.add(new ValidationError("AdvancedProbeIntervalValidationError")); //$NON-NLS-1$
      if(probeCount_UIC.getText() != null
            && !ValidationHelper.isValidRange(probeCount_UIC.getText(), 5L, 30L))
         errors.add(new ValidationError("AdvancedProbeCountValidationError")); //$NON-NLS-1$
   }

   /**
    * see interface.
    */
   @Override
   protected void refreshViewContent()
   {  // setup the device dependent content
      // Emptying first keeps repeated refreshes from stacking duplicate sections; with no target
      // the panel is left empty.
      content.removeAll();
      if (getTarget() == null) return;

      // column one: add a description of the page at the top of the panel
      content.addTextLines("AdvancedIPDescription", 400, 60); //$NON-NLS-1$

      // Add the DNS and gateway settings
      content.addHeadingBar("AdvancedIPSettings"); //$NON-NLS-1$
      // A new panel per section, so sections already added to content are not changed.
      manualContent = new GridContentPanel(1);
      DeviceRegistry reg = getTarget().getDeviceRegistry();
      if( reg.isDNSEnabled( ))
      {
         // Add the primary and secondary DNS
         primaryDns_UIC = manualContent.addJTextField("PrimaryDns", "PrimaryDnsDesc", 100, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         primaryDns_UIC.setDocument(new NetworkAddressDocument());
         secondaryDns_UIC = manualContent.addJTextField("SecondaryDns", "SecondaryDnsDesc", 100, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         secondaryDns_UIC.setDocument(new NetworkAddressDocument());
         manualContent.addBlankLine();
      }
      GridContentPanel dnsPanel = new GridContentPanel(3);
      // A new model and data list are made on every refresh; the UpDownListener below captures
      // these exact instances, so refreshViewControls fills them in place rather than replacing
      // them.
      listModel_UIC = new DefaultListModel();
      dnsPriorityDataList = new ArrayList();
      dnsPriorityList_UIC = new JList(listModel_UIC);
      // Single selection matches UpDownListener, which enables the arrow buttons only when exactly
      // one row is selected.
      dnsPriorityList_UIC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      dnsPriorityList_UIC.setVisibleRowCount(4);
      JScrollPane listScrollPane = new JScrollPane(dnsPriorityList_UIC);
      dnsPanel.addJLabel("AdvancedDNSPriority", null, 34, 0, false); //$NON-NLS-1$
      dnsPanel.addField(null, listScrollPane, null, 1, 0, false);
      // Both icons are shared by the DNS and gateway button pairs.
      ImageIcon upIcon = ConfigResource.getImageRbIcon("UpArrowImage"); //$NON-NLS-1$
      JButton upButton = new JButton(upIcon);
      // UpDownListener branches on this command; any command other than "Up" is treated as a move
      // down.
      upButton.setActionCommand("Up"); //$NON-NLS-1$
      ImageIcon downIcon = ConfigResource.getImageRbIcon("DownArrowImage"); //$NON-NLS-1$
      JButton downButton = new JButton(downIcon);
      downButton.setActionCommand("Down"); //$NON-NLS-1$
      // The listener registers itself on the list and on both buttons in its constructor, so
      // nothing else wires them.
      dnsupDown = new UpDownListener(dnsPriorityList_UIC, dnsPriorityDataList, listModel_UIC, upButton, downButton);

      // The up-down arrows are stacked vertically
      GridContentPanel upDowndnsPanel = new GridContentPanel(1);
      upDowndnsPanel.addField(null, upButton, null, 1, 0, true);
      upDowndnsPanel.addField(null, downButton, null, 1, 0, true);
      dnsPanel.addField(null, upDowndnsPanel, null, 2, 0, true);
      manualContent.addPanel(dnsPanel);
      manualContent.addBlankLine();

      GridContentPanel gatewayPanel = new GridContentPanel(3);
      gatewayListModel_UIC = new DefaultListModel();
      gatewayPriorityDataList = new ArrayList();
      gatewayPriorityList_UIC = new JList(gatewayListModel_UIC);
      gatewayPriorityList_UIC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      gatewayPriorityList_UIC.setVisibleRowCount(3);
      JScrollPane gatewayScrollPane = new JScrollPane(gatewayPriorityList_UIC);
      gatewayPanel.addJLabel("AdvancedGatewayPriority", null, 9, 0, false); //$NON-NLS-1$
      gatewayPanel.addField(null, gatewayScrollPane, null, 1, 0, false);

      // New button instances are needed because a Swing component can have only one parent; only
      // the icons are reused.
      JButton upButton1 = new JButton(upIcon);
      upButton1.setActionCommand("Up"); //$NON-NLS-1$
      JButton downButton1 = new JButton(downIcon);
      downButton1.setActionCommand("Down"); //$NON-NLS-1$
      gatewayupDown = new UpDownListener(gatewayPriorityList_UIC, gatewayPriorityDataList, gatewayListModel_UIC, upButton1, downButton1);

      // The up-down arrows are stacked vertically
      GridContentPanel upDowngatewayPanel = new GridContentPanel(1);
      upDowngatewayPanel.addField(null, upButton1, null, 1, 0, true);
      upDowngatewayPanel.addField(null, downButton1, null, 1, 0, true);
      gatewayPanel.addField(null, upDowngatewayPanel, null, 2, 0, true);
      manualContent.addPanel(gatewayPanel);
      manualContent.addBlankLine();
      content.addSubPanel(manualContent);

      content.addHeadingBar("AdvancedEtherNet"); //$NON-NLS-1$
      manualContent = new GridContentPanel(1);
      // The selected text is written unchanged into the ethernet speed field by fieldListener;
      // "auto", "10" and "100" are the stored values.
      String [] choices = new String [] { "auto", "10", "100" }; //$NON-NLS-1$
      ethernetSpeed_UIC = manualContent.addJComboBox("EthernetSpeed", "EthernetSpeedDesc", choices, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      choices = new String [] { "auto", "full", "half" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      ethernetMode_UIC = manualContent.addJComboBox("EthernetMode", "EthernetModeDesc", choices, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      content.addSubPanel(manualContent);
      content.addBlankLine();

      // The TCP keep-alive text boxes exist only when this is enabled. validateChanges checks the
      // same setting before reading them.
      if( reg.isTCPKeepAliveEnabled())
      {
         content.addHeadingBar("TCPKeepAlive"); //$NON-NLS-1$

         manualContent = new GridContentPanel(3);
         idleTimeoutHrs_UIC = manualContent.addJTextField("AdvancedIdleTimeout", "AdvancedHrs",
                     20, fieldListener, 0, false);
         // The limit passed here equals the upper bound that validateChanges checks for hours; the
         // minutes and seconds boxes follow the same pattern with 59.
         idleTimeoutHrs_UIC.setDocument(new IntegerDocument(23));

         idleTimeoutMins_UIC = manualContent.addJTextField(null, "AdvancedMins",
               20, fieldListener, 1, false);
         idleTimeoutMins_UIC.setDocument(new IntegerDocument(59));

         idleTimeoutSecs_UIC = manualContent.addJTextField(null, "AdvancedSecs",
               20, fieldListener, 2, true);
         idleTimeoutSecs_UIC.setDocument(new IntegerDocument(59));
         content.addSubPanel(manualContent);

         manualContent = new GridContentPanel(2);
         probeInterval_UIC = manualContent.addJTextField("ProbeInterval", "ProbeSecs",
               20, fieldListener, 0, false);
         probeInterval_UIC.setDocument(new IntegerDocument(75));

         probeCount_UIC = manualContent.addJTextField("ProbeCount", null,
               20, fieldListener, 1, true);
         probeCount_UIC.setDocument(new IntegerDocument(30));

         manualContent.addBlankLine();
         content.addSubPanel(manualContent);
      }

      // Add Wireless tags if applicable
      if( getTarget() != null
            && getTarget().getDeviceRegistry().isWirelessEnabled())
      {
         content.addHeadingBar("AdvancedWireless"); //$NON-NLS-1$
         manualContent = new GridContentPanel(1);
         maxTransmissionRate_UIC = manualContent.addJComboBox("MaxTransmissionRate", "MaxTranSpeed", MAXTRANRATECHOICES, fieldListener); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         content.addSubPanel(manualContent);
      }

      content.addVGlue();
   }

   /**
    * see interface.
    */
   @Override
   protected void refreshViewData() throws DeviceCommandException
   {  // Fill the view setting tree from the internal tree
      // Clearing first means each mergeFrom below rebuilds the view tree from the internal tree;
      // each returned field is kept for the control and listener code.
      viewSettingTree.clear();    // clear the tree
      ethernetSpeedKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "boot", "eth_speed");  //$NON-NLS-1$//$NON-NLS-2$
      ethernetModeKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "boot", "eth_duplex"); //$NON-NLS-1$ //$NON-NLS-2$
      primaryDnsKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "dns", "dns1"); //$NON-NLS-1$ //$NON-NLS-2$
      secondaryDnsKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "dns", "dns2"); //$NON-NLS-1$ //$NON-NLS-2$
      domainKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "network", "domain"); //$NON-NLS-1$ //$NON-NLS-2$
      hostNameKvpField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "network", "hostname"); //$NON-NLS-1$ //$NON-NLS-2$

      dnsPriorityField  = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "dns", "priority"); //$NON-NLS-1$ //$NON-NLS-2$
      // Binds the field the listener's saveChange writes to; dnsupDown must already have been
      // created by refreshViewContent.
      dnsupDown.setField(dnsPriorityField);

      gatewayPriorityField  = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "network", "gw_priority"); //$NON-NLS-1$ //$NON-NLS-2$
      gatewayupDown.setField(gatewayPriorityField);

      //When TCP KeepAlive is not enabled, this is null
      tcpKeepAliveIdleField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "tcpkeepalive", "idle"); //$NON-NLS-1$ //$NON-NLS-2$
      tcpKeepAliveProbeIntervalField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "tcpkeepalive", "probe_interval"); //$NON-NLS-1$ //$NON-NLS-2$
      tcpKeepAliveProbeCountField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "tcpkeepalive", "probe_count"); //$NON-NLS-1$ //$NON-NLS-2$

      DeviceRegistry reg = getTarget().getDeviceRegistry();
      // The rate field is merged only for wireless devices, matching the combo that exists only in
      // that case.
      if(reg.isWirelessEnabled())
      {
         // if ethernet is not available, use /boot[max_txrate] field.
         // Otherwise, use /interface[max_txrate] field.
         if( reg.isEthernetEnabled())
            maxTransmissionRateField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "interface", "max_txrate"); //$NON-NLS-1$ //$NON-NLS-2$
         else
            maxTransmissionRateField = viewSettingTree.mergeFrom( getTarget().getInternalSettingTree(), "boot", "max_txrate"); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   /**
    * see interface.
    */
   @Override
   protected void refreshViewControls()
   {
      // set up the ethernet speed
      ethernetSpeed_UIC.setEnabled( ethernetSpeedKvpField != null);
      // An empty stored value is shown as "varies". The check at index 0 keeps the placeholder
      // from being inserted twice if controls are refreshed again on the same combo.
      if( ethernetSpeedKvpField != null)
      {  // if the contents of this is empty, we need to add a varies choice
         if (ethernetSpeedKvpField.getStringValue().length() == 0) {
            // if there is not a varies choice, add it now
            if (!ethernetSpeed_UIC.getItemAt(0).equals("varies")) //$NON-NLS-1$
               ethernetSpeed_UIC.insertItemAt("varies", 0); //$NON-NLS-1$
            ethernetSpeed_UIC.setSelectedIndex(0);
         } else {
            // A non-empty value is selected by matching it against the raw items "auto", "10" and
            // "100".
            ethernetSpeed_UIC.setSelectedItem(ethernetSpeedKvpField.getStringValue());
         }
      }

      // set up the ethernet duplex mode
      ethernetMode_UIC.setEnabled( ethernetModeKvpField != null);
      if( ethernetModeKvpField != null)
      {  // if the contents of this is empty, we need to add a varies choice
         // Same "varies" handling as ethernet speed, applied to the duplex combo.
         if (ethernetModeKvpField.getStringValue().length() == 0) {
            // if there is not a varies choice, add it now
            if (!ethernetMode_UIC.getItemAt(0).equals("varies")) //$NON-NLS-1$
               ethernetMode_UIC.insertItemAt("varies", 0); //$NON-NLS-1$
            ethernetMode_UIC.setSelectedIndex(0);
         } else {
            ethernetMode_UIC.setSelectedItem(ethernetModeKvpField.getStringValue());
         }
      }

      // The maxTransmissionRate combo is created only when the device is wireless, so it is
      // used only for wireless devices.
      boolean wireless = getTarget().getDeviceRegistry().isWirelessEnabled();
      // maxTransmissionRate_UIC is non-null only when the device is wireless, so every use of it
      // is gated by this flag.
      if(wireless)
         maxTransmissionRate_UIC.setEnabled(maxTransmissionRateField != null);
      if(wireless && maxTransmissionRateField != null)
      {
         // An empty value selects index 0, the "1" choice.
         if(maxTransmissionRateField.getStringValue().length() == 0) {
            maxTransmissionRate_UIC.setSelectedIndex(0);
         } else  {
            String txrate = maxTransmissionRateField.getStringValue();
            // Index 0 is the default, so both "1MB" and any unmatched string select "1". For
            // example, "5_5MB" matches index 2 and shows "5.5".
            int index = 0;
            if( txrate.equals(MAXTRANRATEVALUES[1]))  { index = 1; }
            else if( txrate.equals(MAXTRANRATEVALUES[2]))  { index = 2; }
            else if( txrate.equals(MAXTRANRATEVALUES[3]))  { index = 3; }
            maxTransmissionRate_UIC.setSelectedIndex(index);
         }
      }

      // Gated the same way as the creation of the DNS boxes in refreshViewContent.
      if( getTarget().getDeviceRegistry().isDNSEnabled())
      {
         primaryDns_UIC.setEnabled(primaryDnsKvpField != null );
         if (primaryDnsKvpField != null)
            primaryDns_UIC.setText(primaryDnsKvpField.getStringValue( ));

         secondaryDns_UIC.setEnabled(secondaryDnsKvpField != null );
         if (secondaryDnsKvpField != null)
            secondaryDns_UIC.setText(secondaryDnsKvpField.getStringValue( ));
      }

      // Rebuilds both lists from the comma-separated value, with the raw token and its localized
      // label added at the same index. UpDownListener.swap relies on this alignment to write back
      // raw tokens, not display text.
      if(dnsPriorityField != null)
      {
         listModel_UIC.clear();
         dnsPriorityDataList.clear();
         String value = dnsPriorityField.getStringValue();
         if(value != null)
         {
            Scanner scan = new Scanner( value ).useDelimiter(",");
            while( scan.hasNext())
            {
               String item = scan.next();
               dnsPriorityDataList.add(item);
               String uiItem = ConfigResource.getUiRbString(item);
               listModel_UIC.addElement( uiItem );
            }
         }
         // Selecting the first row fires valueChanged, which enables the arrow buttons.
         dnsPriorityList_UIC.setSelectedIndex(0);
      }

      // Gateway priority list
      if(gatewayPriorityField != null)
      {
         // Same rebuild as the DNS list, for the gateway order, keeping gatewayPriorityDataList
         // aligned with gatewayListModel_UIC.
         gatewayListModel_UIC.clear();
         gatewayPriorityDataList.clear();
         String value = gatewayPriorityField.getStringValue();
         if(value != null)
         {
            Scanner scan = new Scanner( value ).useDelimiter(",");
            while( scan.hasNext())
            {
               String item = scan.next();
               gatewayPriorityDataList.add(item);
               String uiItem = ConfigResource.getUiRbString(item);
               gatewayListModel_UIC.addElement( uiItem );
            }
         }
         gatewayPriorityList_UIC.setSelectedIndex(0);
      }


      // Splits total seconds into hours, minutes and seconds; for example 3725 gives hrs 1, rem
      // 125, mins 2, secs 5. An empty value leaves the boxes as they are.
      if(tcpKeepAliveIdleField != null && tcpKeepAliveIdleField.getStringValue().length() != 0)
      {
         int intvalue = Integer.parseInt(tcpKeepAliveIdleField.getStringValue());
         int hrs = intvalue/3600;
         idleTimeoutHrs_UIC.setText(Integer.toString(hrs));

         // The remainder is taken by subtraction rather than %, which gives the same result for
         // non-negative values.
         int rem = intvalue - hrs*3600;
         int mins = rem/60;
         int secs = rem - mins*60;
         idleTimeoutMins_UIC.setText(Integer.toString(mins));
         idleTimeoutSecs_UIC.setText(Integer.toString(secs));
      }

      // Parsing and reformatting puts the value in plain decimal form, so "075" is shown as "75".
      if(tcpKeepAliveProbeIntervalField != null)
      {
         int intvalue = Integer.parseInt(tcpKeepAliveProbeIntervalField.getStringValue());
         probeInterval_UIC.setText(Integer.toString(intvalue));
      }

      if(tcpKeepAliveProbeCountField != null)
      {
         int intvalue = Integer.parseInt(tcpKeepAliveProbeCountField.getStringValue());
         probeCount_UIC.setText(Integer.toString(intvalue));
      }

   }

   /**
    * Sets up the layout for visual elements in this view.
    */
   private void setupLayout()
   {
      // Created once; refreshViewContent only empties and refills it.
      content = new GridContentPanel(getName(), 1);

      // References are compared at event time against the current control fields, which
      // refreshViewContent replaces on every refresh.
      fieldListener = new ControlChangeAdapter()
      {
         @Override
         public void changePerformed(Object control, ActionEvent ae, FocusEvent fe)
         {
             if (control == ethernetSpeed_UIC)
             {
                // "varies" is written like any value, but the field's changed state is then reset,
                // unlike a real choice, which stays marked by setStringValue.
                String value = ethernetSpeed_UIC.getSelectedItem().toString();
                if (value.equals("varies")) { //$NON-NLS-1$
                   ethernetSpeedKvpField.setStringValue(value);
                   ethernetSpeedKvpField.resetChanged();
                } else {
                   // otherwise, transfer the value normally
                   ethernetSpeedKvpField.setStringValue(value);
                }
             }
             else if (control == ethernetMode_UIC)
             {
                String value = ethernetMode_UIC.getSelectedItem().toString();
                if (value.equals("varies")) { //$NON-NLS-1$
                   ethernetModeKvpField.setStringValue(value);
                   ethernetModeKvpField.resetChanged();
                } else {
                   // otherwise, transfer the value normally
                   ethernetModeKvpField.setStringValue(value);
                }
            }
            else if (control == maxTransmissionRate_UIC)
            {
               // The combo index maps straight into MAXTRANRATEVALUES; picking "5.5" (index 2)
               // stores "5_5MB".
               int index = maxTransmissionRate_UIC.getSelectedIndex();
               maxTransmissionRateField.setStringValue(MAXTRANRATEVALUES[index]);
            }
            else if (control == primaryDns_UIC)
            {
               String value = primaryDns_UIC.getText();
               primaryDnsKvpField.setStringValue(value);
            }
            else if (control == secondaryDns_UIC)
            {
               String value = secondaryDns_UIC.getText();
               secondaryDnsKvpField.setStringValue(value);
            }
            else if (control == domain_UIC)
            {
               String value = domain_UIC.getText();
               domainKvpField.setStringValue(value);
            }
            else if (control == hostName_UIC)
            {
               String value = hostName_UIC.getText();
               hostNameKvpField.setStringValue(value);
            }
             else if( control == idleTimeoutHrs_UIC
                      || control == idleTimeoutMins_UIC
                      || control == idleTimeoutSecs_UIC) {
                // A change in any one of the three boxes recomputes the total from all three, with
                // empty boxes counted as 0; for example 1 h, 2 m, 5 s stores "3725", the same
                // value refreshViewControls would split back.
                int hrs = 0;
                int mins = 0;
                int secs = 0;
                if( idleTimeoutHrs_UIC.getText() != null && idleTimeoutHrs_UIC.getText().length() != 0 )
                   hrs = Integer.parseInt( idleTimeoutHrs_UIC.getText() );
                if( idleTimeoutMins_UIC.getText() != null && idleTimeoutMins_UIC.getText().length() != 0 )
                   mins = Integer.parseInt( idleTimeoutMins_UIC.getText() );
                if( idleTimeoutSecs_UIC.getText() != null && idleTimeoutSecs_UIC.getText().length() != 0 )
                   secs = Integer.parseInt( idleTimeoutSecs_UIC.getText() );
                int total = hrs * 3600 + mins * 60 + secs;
                tcpKeepAliveIdleField.setStringValue(Integer.toString(total));
             }
             else if( control == probeInterval_UIC )  {
                // An empty box is stored as "0" rather than left blank.
                int total = 0;
                if( probeInterval_UIC.getText() != null && probeInterval_UIC.getText().length() != 0 )
                  total = Integer.parseInt( probeInterval_UIC.getText() );
                tcpKeepAliveProbeIntervalField.setStringValue(Integer.toString(total));
             }
             else if( control == probeCount_UIC ) {
                int total = 0;
                if( probeCount_UIC.getText() != null && probeCount_UIC.getText().length() != 0 )
                   total = Integer.parseInt( probeCount_UIC.getText() );
                tcpKeepAliveProbeCountField.setStringValue(Integer.toString(total));
             }
         }
      };
   }

   // Moves the selected row of a priority list up or down. It swaps the display model and the raw
   // data list together and writes the new raw order to its field as a comma-joined string; it
   // enables the buttons only when exactly one row is selected.
   class UpDownListener implements ActionListener, ListSelectionListener
   {
      private JList   list;
      private DefaultListModel listModel;
      private JButton upButton;
      private JButton downButton;
      /**
       * The same list object the view fills, so swaps made here are seen by the view and the
       * view's refills are seen here.
       */
      private List dataList;
      /**
       * Stays null until setField is called from refreshViewData; saveChange writes through it.
       */
      private KvpField field;

      public UpDownListener(JList list, List dataList, DefaultListModel listModel, JButton upButton, JButton downButton)
      {
         this.list = list;
         this.listModel = listModel;
         this.dataList = dataList;
         this.upButton = upButton;
         this.downButton = downButton;

         list.addListSelectionListener(this);
         upButton.addActionListener(this);
         downButton.addActionListener(this);
      }

      public void actionPerformed(ActionEvent e)
      {
         int index = list.getSelectedIndex();
         if (e.getActionCommand().equals("Up")) //$NON-NLS-1$
         {
            // The top row cannot move up and the bottom row cannot move down; in those cases
            // nothing changes and nothing is saved.
            if (index != 0)
            {
               swap(index, index - 1);
               list.setSelectedIndex(index - 1);
               list.ensureIndexIsVisible(index - 1);
               // Saved after the swap so the field holds the new order right away, without waiting
               // for another event.
               saveChange();
            }
         }
         else
         {
            if (index != listModel.getSize() - 1)
            {
               swap(index, index + 1);
               list.setSelectedIndex(index + 1);
               list.ensureIndexIsVisible(index + 1);
               saveChange();
            }
         }
      }

      public void valueChanged(ListSelectionEvent e)
      {
         // Intermediate events fired while the selection is still changing are ignored; only the
         // final state sets the buttons.
         if (!e.getValueIsAdjusting())
         {
            if (list.getSelectedIndex() == -1)
            {
               upButton.setEnabled(false);
               downButton.setEnabled(false);
            }
            else if (list.getSelectedIndices().length > 1)
            {
               upButton.setEnabled(false);
               downButton.setEnabled(false);
            }
            else
            {
               upButton.setEnabled(true);
               downButton.setEnabled(true);
            }
         }
      }

      public void setField(KvpField field)
      {
         this.field = field;
      }

      /**
       * Swapping the same two indexes in both lists keeps each localized label beside its raw
       * token.
       */
      private void swap(int a, int b)
      {
         Object aObject = listModel.getElementAt(a);
         Object bObject = listModel.getElementAt(b);
         listModel.set(a, bObject);
         listModel.set(b, aObject);

         Object aData = dataList.get(a);
         Object bData = dataList.get(b);
         dataList.set(a, bData);
         dataList.set(b, aData);
      }

      private void saveChange()
      {
         // Joins the raw tokens with commas and no trailing comma; for example, moving "c" up in
         // [a,b,c] gives [a,c,b] and stores "a,c,b".
         StringBuilder sb = new StringBuilder();
         for(int i=0; i<dataList.size(); i++)
         {
            sb.append(dataList.get(i));
            if(i < dataList.size() - 1)
               sb.append(',');
         }
         field.setStringValue(sb.toString());
      }

   }

}
