/*
 * Builds and runs a Swing settings view for router forwarding, NAT, GRE protocol translation and
 * port address translation (PAT) rows, for one target or for several at once. refreshViewContent
 * rebuilds nested grid panels and sizes the per-row arrays from registry counts. refreshViewData
 * then merges the matching settings from the target's internal setting tree into viewSettingTree
 * and keeps the returned KvpField references. refreshViewControls copies those values into the
 * controls and ends with refreshViewStates. The shared fieldListener writes edits back into the
 * same fields, and validateChanges collects ValidationError keys for the GRE address and enabled
 * PAT rows.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.net.InetAddress;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Each control is paired with a KvpField of the same role, and a null field means the target has
 * no such setting, so the control is disabled.
 */
public class NetworkNATView extends RciConfigView
{

    /**
     * Fallback row count, used when there is no target or the registry reports zero or fewer port
     * forwarding entries.
     */
    private static final int MAX_PAT_ENTRIES = 10;
    /**
     * Fallback count of protocol translation elements searched for GRE, used under the same
     * conditions as MAX_PAT_ENTRIES.
     */
    private static final int MAX_PROTOCOL_ENTRIES = 1;

    /**
     * A single listener, created in setupLayout and given to every control, that tells controls
     * apart by object identity.
     */
    ControlChangeAdapter fieldListener;
    /**
     * Root panel returned by getViewContent. The nesting is content, then routerContent, then
     * natContent holding protocolContent and patContent, so disabling an outer panel greys out
     * everything inside it.
     */
    GridContentPanel content;
    GridContentPanel routerContent;
    GridContentPanel natContent;
    GridContentPanel protocolContent;
    GridContentPanel patContent;

    /**
     * Replaced by refreshViewRegistry on each content refresh. Every PAT array and loop uses this
     * count, so the arrays must be rebuilt whenever it changes.
     */
    int maxPatEntries = MAX_PAT_ENTRIES;
    int maxProtocolEntries = MAX_PROTOCOL_ENTRIES;

    //settings
    KvpField  routerEnabledKvpField, natEnabledKvpField, greEnabledKvpField, greDestAddressKvpField,
              patEnabledKvpField[], patSourceProtocolKvpField[], patSourcePortKvpField[],
              patDestAddressKvpField[], patDestPortKvpField[];

    //controls
    JCheckBox  routerEnabled_UIC, natEnabled_UIC, greEnabled_UIC, patEnabled_UIC[];
    JTextField  greDestAddress_UIC, greProtocolNumber_UIC, patSourcePort_UIC[], patDestAddress_UIC[], patDestPort_UIC[];
    JComboBox  greProtocolType_UIC, patSourceProtocol_UIC[];


    public NetworkNATView() throws Exception
    {
        super(true);

        setIncludeSettingsFields(true);
        // Creates content and fieldListener, which refreshViewContent needs before any control can
        // be added.
        setupLayout();
    }


    public String getName()
    {
        return "NetworkNATView";
    }


    public Component getViewContent()
    {
        return content;
    }

    public void validateChanges(Collection<ValidationError> errors)
    {
        // With NAT off nothing is checked, so disabled rows and the GRE address never produce
        // errors.
        try
        {
            // exit if NAT is disabled
            if (natEnabled_UIC.isSelected() == false){return;}

            // validate GRE destination address, where the target has one
            if (greEnabled_UIC.isEnabled() && greEnabled_UIC.isSelected())
            {
                // With a single target every value is checked. With several targets, only fields
                // the user changed are checked, because an untouched field may show an empty or
                // shared value rather than one typed here.
                if (isSingleTarget() ||
                        (isMultipleTarget() && greDestAddressKvpField.hasChanged() == true))
                {
                    if (ValidationHelper.isValidIPAddress(greDestAddress_UIC.getText()) == false ||
                            InetAddress.getByName(greDestAddress_UIC.getText()).equals(InetAddress.getByName("0.0.0.0")))
                    {
                        errors.add(new ValidationError("GREDestAddressValidationError"));
                    }
                }
            }


            // validate PAT entries
            for (int index = 0; index < maxPatEntries; index++)
            {
                // Records whether this row produced any error. All three checks still run for the
                // row, and the loop then stops, so only the first bad row is reported; with rows 0
                // and 3 both bad, only row 0's keys are added.
                boolean isError = false;

                // check enabled flag
                if (patEnabled_UIC[index].isSelected() == false){continue;}

                // check source port
                if (isSingleTarget() ||
                        (isMultipleTarget() && (patSourcePortKvpField[index].hasChanged() == true)))
                {
                    // The source port text is checked by isValidNetworkPort; a failure here does
                    // not skip the address and destination port checks for the same row.
                    if (ValidationHelper.isValidNetworkPort(patSourcePort_UIC[index].getText()) == false)
                    {
                        // stop checking after this entry
                        isError = true;
                        errors.add(new ValidationError("PATSourcePortValidationError"));
                    }
                }

                // check destination address
                if (isSingleTarget() ||
                        (isMultipleTarget() && (patDestAddressKvpField[index].hasChanged() == true)))
                {
                    if (ValidationHelper.isValidIPAddress(patDestAddress_UIC[index].getText()) == false)
                    {
                        // stop checking after this entry
                        isError = true;
                        errors.add(new ValidationError("PATDestAddressValidationError"));
                    }
                }

                // check destination port
                if (isSingleTarget() ||
                        (isMultipleTarget() && (patDestPortKvpField[index].hasChanged() == true)))
                {
                    if (ValidationHelper.isValidNetworkPort(patDestPort_UIC[index].getText()) == false)
                    {
                        // stop checking after this entry
                        isError = true;
                        errors.add(new ValidationError("PATDestPortValidationError"));
                    }
                }

                // Stopping here keeps later rows from adding repeated error keys.
                if (isError){break;}
            }
        }
        catch (Exception e)
        {
            // Any exception is printed to standard output, and the errors already added stay in
            // the collection.
            System.out.println("Caught Exception in NetworkNATView::validationChanges()");
            e.printStackTrace();
        }
    }


    protected void refreshViewContent()
    {
        // Controls from the previous build are dropped before new ones are added, so rows never
        // pile up across refreshes.
        content.removeAll();

        // Without a target the view stays empty and the arrays keep their earlier sizes.
        if (getTarget() == null){return;}

        // Must run before the arrays are allocated, so the arrays and every later loop use the
        // same row count.
        refreshViewRegistry();

        // Fresh arrays hold only nulls until refreshViewData fills them; a row whose field stays
        // null is disabled by refreshViewStates.
        patEnabledKvpField = new KvpField[maxPatEntries];
        patSourceProtocolKvpField = new KvpField[maxPatEntries];
        patSourcePortKvpField = new KvpField[maxPatEntries];
        patDestAddressKvpField = new KvpField[maxPatEntries];
        patDestPortKvpField = new KvpField[maxPatEntries];

        patEnabled_UIC = new JCheckBox[maxPatEntries];
        patSourceProtocol_UIC = new JComboBox[maxPatEntries];
        patSourcePort_UIC = new JTextField[maxPatEntries];
        patDestAddress_UIC = new JTextField[maxPatEntries];
        patDestPort_UIC = new JTextField[maxPatEntries];


        // content
        routerEnabled_UIC = content.addJCheckBox("NATRouterEnabled", fieldListener);

        // router content
        routerContent = new GridContentPanel(1);
        routerContent.addBlankLine();

        // The NAT checkbox sits inside routerContent, so switching the router off also greys it
        // out.
        natEnabled_UIC = routerContent.addJCheckBox("NATEnabled", fieldListener);

        // nat content
        natContent = new GridContentPanel(1);
        natContent.addBlankLine();
        natContent.addTextLine("NATProtocolSettings");

        // protocol content
        protocolContent = new GridContentPanel(3);
        // Three columns: enabled flag, protocol label and address. The final argument is true only
        // for the last column of a row.
        protocolContent.addColumnHeading("NATProtocolEnabled", fieldListener, 0, false);
        protocolContent.addColumnHeading("NATProtocolNumber", fieldListener, 1, false);
        protocolContent.addColumnHeading("NATProtocolAddress", fieldListener, 2, true);

        // The GRE row is fixed: an unlabelled checkbox in column 0, the "NATProtocolGRE" text in
        // column 1 and the destination address in column 2.
        greEnabled_UIC = protocolContent.addJCheckBox(null, fieldListener, 0, false);
        protocolContent.addColumnHeading("NATProtocolGRE", fieldListener, 1, false);
        greDestAddress_UIC = protocolContent.addJTextField(null, null, 100, fieldListener, 2, true);
        // The field's text model is replaced with a NetworkAddressDocument after creation, so that
        // model governs what can be entered.
        greDestAddress_UIC.setDocument(new NetworkAddressDocument());

        natContent.addSubPanel(protocolContent);

        natContent.addBlankLine();
        natContent.addTextLine("PATSettings");
        // Five columns per row: enabled, source protocol, source port, destination address and
        // destination port.
        patContent = new GridContentPanel(5);

        // The first heading row has an empty heading over column 0 and group headings starting at
        // columns 1 and 3. The second row labels each column.
        patContent.addColumnHeading("", fieldListener, 0, false);
        patContent.addColumnHeading("PATSource", fieldListener, 1, 2, false);
        patContent.addColumnHeading("PATDestination", fieldListener, 3, 2, true);

        patContent.addColumnHeading("PATEnabled", fieldListener, 0, false);
        patContent.addColumnHeading("PATSourceProtocol", fieldListener, 1, false);
        patContent.addColumnHeading("PATSourcePort", fieldListener, 2, false);
        patContent.addColumnHeading("PATDestinationAddress", fieldListener, 3, false);
        patContent.addColumnHeading("PATDestinationPort", fieldListener, 4, true);

        for (int index = 0; index < maxPatEntries; index++)
        {
            // Display keys for the protocol combo. The listener and refreshViewControls map them
            // to the setting values "tcp" and "udp".
            String protocolStringKeys[] = {"TCP", "UDP"};

            patEnabled_UIC[index] = patContent.addJCheckBox(null, fieldListener, 0, false);
            patSourceProtocol_UIC[index] = patContent.addJComboBox(null, null,
                    protocolStringKeys, fieldListener, 1, false);
            patSourcePort_UIC[index] = patContent.addJTextField(null, null, 100,
                    fieldListener, 2, false);
            patDestAddress_UIC[index] = patContent.addJTextField(null, null, 100,
                    fieldListener, 3, false);
            patDestPort_UIC[index] = patContent.addJTextField(null, null, 100,
                    fieldListener, 4, true);


            // Port fields get an IntegerDocument built with 65535, the largest TCP or UDP port
            // number, and the address field gets a NetworkAddressDocument.
            patSourcePort_UIC[index].setDocument(new IntegerDocument(65535));
            patDestAddress_UIC[index].setDocument(new NetworkAddressDocument());
            patDestPort_UIC[index].setDocument(new IntegerDocument(65535));
        }

        // Inner panels are attached before outer ones, which gives the nesting that
        // refreshViewStates relies on to disable whole branches.
        natContent.addSubPanel(patContent);
        routerContent.addSubPanel(natContent);
        content.addSubPanel(routerContent);
        content.addVGlue();
    }


    protected void refreshViewData()  throws DeviceCommandException
    {
        // Clearing first keeps fields merged for a previous target from lingering in the view's
        // tree.
        viewSettingTree.clear();

        // The router checkbox is bound to the "ipForwardingEnabled" setting under "router". The
        // merged field is kept so edits go into viewSettingTree.
        routerEnabledKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
                "router", "ipForwardingEnabled");

        natEnabledKvpField = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(),
                "router", "natEnabled");

        // Reset so that GRE fields from an earlier target do not survive when no GRE element is
        // found this time.
        greEnabledKvpField = null;
        greDestAddressKvpField = null;

        // look for gre destination address
        for (int index = 0; index < maxProtocolEntries; index++)
        {
            // One-based element path. The middle value selects the array element, so loop index 0
            // reads element 1 of protoXlateArray.
            int elementIndexes[] = {1, index + 1, 1};
            KvpField currKvpField = viewSettingTree.mergeChildFrom(
                    getTarget().getInternalSettingTree(),
                    new String[] {"router", "protoXlateArray","protoXlateNumber"}, elementIndexes, true);

            // A missing element is skipped rather than ending the search.
            if(currKvpField == null )
            {
                continue;
            }

            // The first element whose protocol value is exactly "gre" supplies the enabled flag
            // and address, and the search stops there. If no element matches, both fields stay
            // null and both GRE controls are disabled.
            if (currKvpField.getStringValue().equals("gre"))
            {
                greEnabledKvpField = viewSettingTree.mergeChildFrom(
                        getTarget().getInternalSettingTree(),
                        new String[] {"router", "protoXlateArray","protoXlateEnabled"}, elementIndexes, true);

                greDestAddressKvpField = viewSettingTree.mergeChildFrom(
                        getTarget().getInternalSettingTree(),
                        new String[] {"router", "protoXlateArray","protoXlateIpAddress"}, elementIndexes, true);
                break;
            }
        }

        // go through each pat entry
        for (int index = 0; index < maxPatEntries; index++)
        {
            // Same one-based addressing as the GRE search, so row index 2 maps to portXlateArray
            // element 3.
            int elementIndexes[] = {1, index + 1, 1};

            patEnabledKvpField[index] = viewSettingTree.mergeChildFrom(
                    getTarget().getInternalSettingTree(),
                    new String[] {"router", "portXlateArray","portXlateEnabled"}, elementIndexes, true);

            patSourceProtocolKvpField[index] = viewSettingTree.mergeChildFrom(
                    getTarget().getInternalSettingTree(),
                    new String[] {"router", "portXlateArray","portXlateProto"}, elementIndexes, true);

            // The "source" port column is stored as the external port, while the destination
            // columns are the internal port and internal IP address.
            patSourcePortKvpField[index] = viewSettingTree.mergeChildFrom(
                    getTarget().getInternalSettingTree(),
                    new String[] {"router", "portXlateArray","portXlateExternalPort"}, elementIndexes, true);

            patDestPortKvpField[index] = viewSettingTree.mergeChildFrom(
                    getTarget().getInternalSettingTree(),
                    new String[] {"router", "portXlateArray","portXlateInternalPort"}, elementIndexes, true);

            patDestAddressKvpField[index] = viewSettingTree.mergeChildFrom(
                    getTarget().getInternalSettingTree(),
                    new String[] {"router", "portXlateArray","portXlateInternalIpAddress"}, elementIndexes, true);
        }
    }


    protected void refreshViewRegistry()
    {
        // get pat count from the device registry
        maxPatEntries = getTarget() != null ? getTarget().getDeviceRegistry().getNATPortForwardingCount() : 0;
        // if value is not good, load default.
        if (maxPatEntries <= 0)
        {
            // A zero or negative registry count, or no target, falls back to 10 rows.
            maxPatEntries = MAX_PAT_ENTRIES;
        }

        // get protocol count from the device registry
        maxProtocolEntries = getTarget() != null ? getTarget().getDeviceRegistry().getNATProtocolForwardingCount() : 0;
        if (maxProtocolEntries <= 0)
        {
            // Same fallback for the protocol count, giving a single element to search.
            maxProtocolEntries = MAX_PROTOCOL_ENTRIES;
        }
    }


    protected void refreshViewControls()
    {
        // A null field leaves its control unchanged from its previous state.
        if (routerEnabledKvpField != null)
        {
            // With several targets an empty value is shown as a checked box. Any other value goes
            // through RciProtocol.parseOnOff.
            if (isMultipleTarget() &&
                    routerEnabledKvpField.getStringValue().length() == 0)
            {
                routerEnabled_UIC.setSelected(true);
            }
            else
            {
                routerEnabled_UIC.setSelected(RciProtocol.parseOnOff(routerEnabledKvpField.getStringValue()));
            }
        }

        if (natEnabledKvpField != null)
        {
            if (isMultipleTarget() &&
                    natEnabledKvpField.getStringValue().length() == 0)
            {
                natEnabled_UIC.setSelected(true);
            }
            else
            {
                natEnabled_UIC.setSelected(RciProtocol.parseOnOff(natEnabledKvpField.getStringValue()));
            }
        }

        if (greEnabledKvpField != null)
        {
            if (isMultipleTarget() &&
                    greEnabledKvpField.getStringValue().length() == 0)
            {
                greEnabled_UIC.setSelected(true);
            }
            else
            {
                greEnabled_UIC.setSelected(RciProtocol.parseOnOff(greEnabledKvpField.getStringValue()));
            }
        }

        if (greDestAddressKvpField != null)
        {
            greDestAddress_UIC.setText(greDestAddressKvpField.getStringValue());
        }

        for (int index = 0; index < maxPatEntries; index++)
        {
            if (patEnabledKvpField[index] != null)
            {
                if (isMultipleTarget() &&
                        patEnabledKvpField[index].getStringValue().length() == 0)
                {
                    patEnabled_UIC[index].setSelected(true);
                }
                else
                {
                    patEnabled_UIC[index].setSelected(RciProtocol.parseOnOff(patEnabledKvpField[index].getStringValue()));
                }
            }

            if (patSourceProtocolKvpField[index] != null)
            {
                if (isMultipleTarget() &&
                        patSourceProtocolKvpField[index].getStringValue().length() == 0)
                {
                    // With several targets and an empty value, a "varies" entry is put at index 0
                    // once; the check avoids adding a second copy on later refreshes. Values other
                    // than empty, "tcp" or "udp" leave the selection as it was.
                    if (!patSourceProtocol_UIC[index].getItemAt(0).equals("varies"))
                    {
                        patSourceProtocol_UIC[index].insertItemAt("varies", 0);
                    }
                    patSourceProtocol_UIC[index].setSelectedIndex(0);
                }
                else if (patSourceProtocolKvpField[index].getStringValue().equals("tcp"))
                {
                    patSourceProtocol_UIC[index].setSelectedItem("TCP");
                }
                else if (patSourceProtocolKvpField[index].getStringValue().equals("udp"))
                {
                    patSourceProtocol_UIC[index].setSelectedItem("UDP");
                }
            }

            if (patSourcePortKvpField[index] != null)
            {
                patSourcePort_UIC[index].setText(patSourcePortKvpField[index].getStringValue());
            }

            if (patDestAddressKvpField[index] != null)
            {
                patDestAddress_UIC[index].setText(patDestAddressKvpField[index].getStringValue());
            }

            if (patDestPortKvpField[index] != null)
            {
                patDestPort_UIC[index].setText(patDestPortKvpField[index].getStringValue());
            }
        }

        // States are recomputed after the values are loaded, because enabling depends on the
        // checkbox selections just set.
        refreshViewStates();
    }


    protected void refreshViewStates()
    {
        // The whole tree is enabled first, and every later step only disables. Outer panels are
        // handled last, so a cleared router checkbox greys out every NAT, GRE and PAT control
        // whatever was set before.
        content.setContainerEnabled(true);

        // The GRE checkbox and address are usable only when refreshViewData found a GRE element.
        greEnabled_UIC.setEnabled(greEnabledKvpField != null);
        greDestAddress_UIC.setEnabled(greDestAddressKvpField != null);

        if (greEnabled_UIC.isEnabled() == false
                || greEnabled_UIC.isSelected() == false)
        {
            // The address is also disabled when the GRE checkbox is unusable or unchecked.
            greDestAddress_UIC.setEnabled(false);
        }

        for (int index = 0; index < maxPatEntries; index++)
        {
            patEnabled_UIC[index].setEnabled(patEnabledKvpField[index] != null);
            patSourceProtocol_UIC[index].setEnabled(patSourceProtocolKvpField[index] != null);
            patSourcePort_UIC[index].setEnabled(patSourcePortKvpField[index] != null);
            patDestAddress_UIC[index].setEnabled(patDestAddressKvpField[index] != null);
            patDestPort_UIC[index].setEnabled(patDestPortKvpField[index] != null);

            // A row's other four controls are disabled when its enabled flag is missing or
            // unchecked.
            if (patEnabled_UIC[index].isEnabled() == false
                    || patEnabled_UIC[index].isSelected() == false)
            {
                patSourceProtocol_UIC[index].setEnabled(false);
                patSourcePort_UIC[index].setEnabled(false);
                patDestAddress_UIC[index].setEnabled(false);
                patDestPort_UIC[index].setEnabled(false);
            }
        }

        natEnabled_UIC.setEnabled(natEnabledKvpField != null);

        if (natEnabled_UIC.isEnabled() == false
                || natEnabled_UIC.isSelected() == false)
        {
            // An unusable or unchecked NAT box disables the GRE and PAT panels inside natContent.
            natContent.setContainerEnabled(false);
        }

        routerEnabled_UIC.setEnabled(routerEnabledKvpField != null);

        if (routerEnabled_UIC.isEnabled() == false
                || routerEnabled_UIC.isSelected() == false)
        {
            // The router check is applied last, so it also overrides the NAT box itself.
            routerContent.setContainerEnabled(false);
        }
    }


    private void setupLayout()
    {
        // The root panel is created here once; later refreshes only empty and refill it.
        content = new GridContentPanel(getName(), 1);

        // copies control changes into the matching setting fields
        fieldListener = new ControlChangeAdapter()
          {
             // Each checkbox writes its on/off string and then calls refreshViewStates so
             // dependent controls follow at once. Text fields and combos only copy their value,
             // because nothing else depends on them.
             public void changePerformed(Object source, ActionEvent evt, FocusEvent fevt)
             {
                 if (source == routerEnabled_UIC)
                 {
                     if (routerEnabledKvpField != null)
                     {
                         routerEnabledKvpField.setStringValue(RciProtocol.onOffString(routerEnabled_UIC.isSelected()));
                     }

                     refreshViewStates();
                 }
                 else if (source == natEnabled_UIC)
                 {
                     if (natEnabledKvpField != null)
                     {
                         natEnabledKvpField.setStringValue(RciProtocol.onOffString(natEnabled_UIC.isSelected()));
                     }

                     refreshViewStates();
                 }
                 else if (source == greEnabled_UIC)
                 {
                     if (greEnabledKvpField != null)
                     {
                         greEnabledKvpField.setStringValue(RciProtocol.onOffString(greEnabled_UIC.isSelected()));
                     }

                     refreshViewStates();
                 }
                 else if (source == greDestAddress_UIC)
                 {
                     if (greDestAddressKvpField != null)
                     {
                         greDestAddressKvpField.setStringValue(greDestAddress_UIC.getText());
                     }
                 }
                 else
                 {
                     // Any other source is looked up row by row, and the loop stops at the first
                     // matching control.
                     for (int index = 0; index < maxPatEntries; index++)
                     {
                         if (source == patEnabled_UIC[index])
                         {
                             if (patEnabledKvpField[index] != null)
                             {
                                 patEnabledKvpField[index].setStringValue(RciProtocol.onOffString(patEnabled_UIC[index].isSelected()));
                             }

                             refreshViewStates();
                             break;
                         }
                         else if (source == patSourceProtocol_UIC[index])
                         {
                             if (patSourceProtocolKvpField[index] != null)
                             {
                                 if (patSourceProtocol_UIC[index].getSelectedItem().equals("TCP"))
                                 {
                                     patSourceProtocolKvpField[index].setStringValue("tcp");
                                 }
                                 else if (patSourceProtocol_UIC[index].getSelectedItem().equals("UDP"))
                                 {
                                     patSourceProtocolKvpField[index].setStringValue("udp");
                                 }
                                 else if (patSourceProtocol_UIC[index].getSelectedItem().equals("varies"))
                                 {
                                     // Choosing "varies" empties the field and clears its changed
                                     // flag, so the field is treated as untouched, as hasChanged
                                     // checks in validateChanges expect.
                                     patSourceProtocolKvpField[index].setStringValue("");
                                     patSourceProtocolKvpField[index].resetChanged();
                                 }
                             }
                             break;
                         }
                         else if (source == patSourcePort_UIC[index])
                         {
                             if (patSourcePortKvpField[index] != null)
                             {
                                 patSourcePortKvpField[index].setStringValue(patSourcePort_UIC[index].getText());
                             }
                             break;
                         }
                         else if (source == patDestAddress_UIC[index])
                         {
                             if (patDestAddressKvpField[index] != null)
                             {
                                 patDestAddressKvpField[index].setStringValue(patDestAddress_UIC[index].getText());
                             }
                             break;
                         }
                         else if (source == patDestPort_UIC[index])
                         {
                             if (patDestPortKvpField[index] != null)
                             {
                                 patDestPortKvpField[index].setStringValue(patDestPort_UIC[index].getText());
                             }
                             break;
                         }
                     }
                 }
             }
          };
    }
}
