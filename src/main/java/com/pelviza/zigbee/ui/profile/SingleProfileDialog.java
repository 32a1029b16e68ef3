/*
 * Edits a working ManifestRadio built from the given radio, showing either its network or its
 * device settings, and writes the result back to the original only on Save. updateProfile builds
 * one row for each setting in the chosen categories from the working radio's attribute map, which
 * is keyed by descriptor name. A set attribute becomes an editable SettingsOption wired to this
 * dialog's focus and key listeners and to a disable listener. An unset attribute becomes a label
 * with a "Set This Parameter" button. Edits are checked by validateProfile, which gates the Save
 * button, and are pushed into the working radio by validateAndUpdate. The gateway button fetches
 * four values over RCI and writes them into the matching rows.
 */
package com.pelviza.zigbee.ui.profile;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.EnumerationElement;
import com.pelviza.descriptor.NumericElement;
import com.pelviza.descriptor.StringElement;
import com.pelviza.zigbee.configuration.manifest.ManifestRadio;
import com.pelviza.zigbee.configuration.profiles.Profile;
import com.pelviza.zigbee.configuration.profiles.ProfileManager;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsCategory;
import com.pelviza.zigbee.configuration.settings.SettingsManager;
import com.pelviza.zigbee.ui.ATCommand;
import com.pelviza.zigbee.ui.JHeading;
import com.pelviza.zigbee.ui.SettingsOption;
import com.pelviza.zigbee.utils.RciHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nanoxml.XMLElement;

public class SingleProfileDialog extends JDialog implements ActionListener,
                ListSelectionListener, FocusListener, KeyListener{

        /**
         * Receives the full exception for unexpected gateway failures and, at FINER level, the
         * validation message.
         */
        private static Logger logger = Logger.getLogger(LoadProfileDialog.class.getName());
        
        JLabel statusBar = new JLabel();
        JPanel topNetworkButtonPanel = new JPanel();
        JPanel contentPanel = new JPanel();
        JPanel profilePanel = new JPanel();
        JPanel settingsPanel = new JPanel();
        JPanel bottomButtonPanel = new JPanel();
        /**
         * Attached to the disable button of every SettingsOption row; it removes that attribute
         * and rebuilds the list.
         */
        ManifestDisableListener disabler;
        JButton rciQueryButton = new JButton("Request From Gateway");
        JButton saveButton = new JButton("Save");
        JButton cancelButton = new JButton("Cancel");
        
        JTextField gatewayAddress = new JTextField("10.20.1.144", 15);
        private JScrollPane settingsScrollPane;
        /**
         * Attached to every "Set This Parameter" button; it adds the attribute with its descriptor
         * default and rebuilds the list.
         */
        private ManifestNewParamListener paramListener;

        private EmptyBorder border = new EmptyBorder(6, 6, 0, 6);
        GridLayout contentLayout = new GridLayout(0, 1);
        BoxLayout boxLayout = new BoxLayout(settingsPanel, BoxLayout.PAGE_AXIS);
        /**
         * Receives the edited attributes only through saveToManager.
         */
        private ManifestRadio originalRadio;
        /**
         * Every commit and every add or remove of an attribute goes to this radio, not to the
         * original.
         */
        private ManifestRadio currentRadio;
        /**
         * Selects network or device categories in updateProfile and picks the dialog height.
         */
        boolean network;
        
        /**
         * currentRadio and network must be assigned before initializeInterface, because
         * updateProfile reads both of them while the rows are built.
         */
        public SingleProfileDialog(Frame owner, ManifestRadio radio, boolean network) {
                super(owner, "Temporary Plan Modification", true);
                ManifestRadio copy = new ManifestRadio(radio);
                this.currentRadio = copy;
                this.originalRadio = radio;
                this.network = network;
                initializeInterface();
        }

        public void initializeInterface() {
                // Both listeners are created before updateProfile runs, so every row it builds is
                // wired to them.
                disabler = new ManifestDisableListener(this);
                statusBar.setForeground(Color.red);
                paramListener = new ManifestNewParamListener(this);
                
                topNetworkButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                rciQueryButton.addActionListener(this);
                topNetworkButtonPanel.add(this.rciQueryButton);
                topNetworkButtonPanel.add(new JLabel("Gateway IP Address: "));
                topNetworkButtonPanel.add(gatewayAddress);
                gatewayAddress.addKeyListener(this);
                
                
                // Builds the rows and runs validation, which already sets the Save button's
                // enabled state before the button is laid out.
                updateProfile();

                contentLayout.setHgap(6);
                contentLayout.setVgap(6);
                settingsPanel.setBorder(border);
                settingsPanel.setEnabled(false);
                // One column with equal-height rows, which gives headings, option rows and "Set"
                // rows the same height.
                settingsPanel.setLayout(new GridLayout(0,1));
                settingsScrollPane = new JScrollPane(settingsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                contentPanel.setBorder(border);
                contentPanel.setLayout(new BorderLayout());
                contentPanel.add(this.settingsScrollPane,BorderLayout.CENTER);
                contentPanel.add(this.statusBar,BorderLayout.PAGE_END);
                
                saveButton.addActionListener(this);
                cancelButton.addActionListener(this);
                
                bottomButtonPanel.add(this.saveButton);
                bottomButtonPanel.add(this.cancelButton);

                // The network view gets a height of 300 pixels, and the device view gets 500.
                if (network) {
                        this.setSize(450,300);
                } else {
                        this.setSize(450,500);
                }
                
                this.setLayout(new BorderLayout());
                
                JLabel warning = new JLabel("Changes are temporary and only last until the Commissioning Tool is closed.",
                                SwingConstants.CENTER);
                warning.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createEmptyBorder(6, 6, 6, 6),
                                BorderFactory.createEtchedBorder()));
                warning.setIcon(new ImageIcon("tempGraphics/warning.png"));
                this.add(warning,BorderLayout.NORTH);
                this.add(contentPanel,BorderLayout.CENTER);
                this.add(bottomButtonPanel,BorderLayout.SOUTH);
                
                this.setLocationRelativeTo(this.getOwner());
                // Modal, so this call and therefore the constructor return only after the dialog
                // is disposed.
                this.setVisible(true);
        }
        
        /**
         * Returns the names of all profiles from ProfileManager, in the order set by Profile's
         * natural ordering, which Arrays.sort needs in order to run.
         */
        public Vector<Object> populateListData() {
                Vector<Object> data = new Vector<Object>();
                Profile[] profiles = ProfileManager.getProfiles();
                Arrays.sort(profiles);
                for (Profile p: profiles) {
                        data.add(p.getName());
                }
                return data;
        }

        public void actionPerformed(ActionEvent event) {
                //Cancel Button
                if (event.getSource() == this.cancelButton) {
                        this.dispose();
                } else if (event.getSource() == this.saveButton) {
                        // The save happens before dispose, so the original radio is updated while
                        // the dialog still exists; Cancel skips this step and leaves the original
                        // untouched.
                        this.saveToManager();
                        this.dispose();
                } else if (event.getSource() == this.rciQueryButton) {
                        try {
                                String request = "<rci_request version=\"1.0\">" + 
                                                "\t<do_command target=\"zigbee\">" +
                                                "\t\t<query_setting/>" +
                                                "\t</do_command>" +
                                                "</rci_request>";
                                // A timeout surfaces as SocketTimeoutException and goes to the
                                // first handler below.
                                String reply = RciHandler.rciRequest(this.gatewayAddress.getText(), "", "", request);
                                XMLElement rciReply = new XMLElement();
                                rciReply.parseString(reply);
                                
                                // Walks the nesting reply → do_command → query_setting → radio,
                                // taking the first child each time; an empty level makes
                                // firstElement throw NoSuchElementException, which is reported as
                                // an unreachable gateway.
                                XMLElement doCommand = (XMLElement) rciReply.getChildren().firstElement();
                                XMLElement querySetting = (XMLElement) doCommand.getChildren().firstElement();
                                XMLElement radio = (XMLElement) querySetting.getChildren().firstElement();
                                
                                String panID = null;
                                String scanChannels = null;
                                String nodeJoinTime = null;
                                String sleepPeriod = null;
                                for (Object child: radio.getChildren()) {
                                        XMLElement parameter = (XMLElement) child;
                                        if (parameter.getName().equalsIgnoreCase("pan_id")) {
                                                // Content shorter than two characters throws, and
                                                // the general handler below catches and logs it.
                                                panID = parameter.getContent().substring(2); //Drop the two-character prefix
                                        } else if (parameter.getName().equalsIgnoreCase("scan_channels")) {
                                                scanChannels = parameter.getContent().substring(2); //Drop the two-character prefix
                                        } else if (parameter.getName().equalsIgnoreCase("join_time")) {
                                                // join_time and sleep_period arrive in decimal and
                                                // are turned into lowercase hex for the form, so
                                                // "60" becomes "3c" and "300" becomes "12c";
                                                // non-numeric text throws NumberFormatException,
                                                // which the general handler catches.
                                                nodeJoinTime = Integer.toHexString(
                                                                Integer.parseInt(parameter.getContent()));
                                        } else if (parameter.getName().equalsIgnoreCase("sleep_period")) {
                                                sleepPeriod = Integer.toHexString(
                                                                Integer.parseInt(parameter.getContent()));
                                        }
                                }

                                // Any of the four values missing from the reply is shown as "Not
                                // Received" and is left out of the updates below.
                                JOptionPane.showMessageDialog(this, "Data Received from Gateway\n\t" +
                                                "Pan ID: " + (panID == null ? "Not Received" : panID) + "\n\t" +
                                                "Scan Channels: " + (scanChannels == null ? "Not Received" : scanChannels) + "\n\t" +
                                                "Node Join Time: " + (nodeJoinTime == null ? "Not Received" : nodeJoinTime) + "\n\t" +
                                                "Sleep Period: " + (sleepPeriod == null ? "Not Received" : sleepPeriod)
                                                );
                                
                                // Only rows that are already set are SettingsOption instances, so
                                // a received value for a parameter still showing its "Set This
                                // Parameter" button is not applied.
                                for (Component c: this.settingsPanel.getComponents()) {
                                        if (c instanceof SettingsOption) {
                                                SettingsOption comp = (SettingsOption) c;
                                                String atCommand = comp.getAtCommand().getCommand();
                                                if (panID != null && atCommand.equalsIgnoreCase("ID")) {
                                                        comp.setValue(panID);
                                                        // Each matched row is written into the working radio
                                                        // straight away; the original radio changes only if
                                                        // Save is pressed later.
                                                        comp.commitToRadio(this.getManifestRadio());
                                                } else if (scanChannels != null && atCommand.equalsIgnoreCase("SC")) {
                                                        comp.setValue(scanChannels);
                                                        comp.commitToRadio(this.getManifestRadio());
                                                } else if (nodeJoinTime != null && atCommand.equalsIgnoreCase("NJ")) {
                                                        comp.setValue(nodeJoinTime);
                                                        comp.commitToRadio(this.getManifestRadio());
                                                } else if (sleepPeriod != null && atCommand.equalsIgnoreCase("SP")) {
                                                        comp.setValue(sleepPeriod);
                                                        comp.commitToRadio(this.getManifestRadio());
                                                }
                                        }
                                }
                                
                                // Refreshes the Save button and status bar for the values just
                                // applied.
                                this.validateProfile();
                        } catch (SocketTimeoutException e) {
                                JOptionPane.showMessageDialog(this, "Unable to Contact Gateway");
                        } catch(NoSuchElementException e) {
                                JOptionPane.showMessageDialog(this, "Unable to Contact Gateway");
                        } catch (Exception e) {
                                JOptionPane.showMessageDialog(this, "Unable to Contact Gateway");
                                logger.log(Level.WARNING, "Problem communicating with gateway.", e);
                        }

                }
        }

        /**
         * The working radio, which every edit goes to; the original is reached only by
         * saveToManager.
         */
        public ManifestRadio getManifestRadio() {
                return currentRadio;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
                this.updateProfile();
        }

        /**
         * Replaces the original radio's attributes with the working radio's: clearing first means
         * attributes removed in the dialog are removed from the original too, and the original
         * keeps its own map object.
         */
        @SuppressWarnings("unchecked")
        public void saveToManager(){
                this.originalRadio.getAttributes().clear();
                this.originalRadio.getAttributes().putAll(currentRadio.getAttributes());
        }
        
        /**
         * Discards all rows and rebuilds them from the working radio's current attributes, so it
         * runs after every add or remove of an attribute.
         */
        public void updateProfile() {
                this.settingsPanel.removeAll();
                Map<String, String> settings = this.getManifestRadio().getAttributes();
                List<SettingsCategory> categories;
                if (this.network)
                        {categories = SettingsManager.getNetworkCategories();}
                else
                        {categories = SettingsManager.getDeviceCategories();}
                for (SettingsCategory cat : categories) {
                        String heading = cat.getName();

                        // Add heading label
                        JHeading labelHeading = new JHeading(heading);
                        this.settingsPanel.add(labelHeading);

                        // Add settings
                        for (Setting setting : cat.getSettings()) {
                                String defaultValue = "";
                                // If the setting is overridden by the profile
                                if (settings.get(setting.getDescriptor().getName()) != null) {
                                        DescriptorElement dElem = setting.getDescriptor();
                                        if (dElem instanceof StringElement) {
                                                defaultValue = new String(settings.get(setting.getDescriptor().getName()));
                                        } else if (setting.getDescriptor().getName().equalsIgnoreCase("serial_rate")) {
                                                defaultValue = settings.get(setting.getDescriptor().getName());
                                        } else if (!settings.get(setting.getDescriptor().getName()).equals("")){
                                                defaultValue = settings.get(setting.getDescriptor().getName()).replace("0x","");
                                        } else {
                                                defaultValue = settings.get(setting.getDescriptor().getName());
                                        }
                                        ATCommand curCommand = new ATCommand(setting.getName(),
                                                        setting.getCommand(),defaultValue,
                                                        setting.getDescription());
                                        SettingsOption component = 
                                                        new SettingsOption(setting, curCommand,defaultValue, true);
                                        // Focus and key events on the input trigger validation,
                                        // and focus loss or key release also commits the value to
                                        // the working radio.
                                        component.getOpt().addFocusListener(this);
                                        component.getOpt().addKeyListener(this);
                                        // The disable button's action command is what
                                        // ManifestDisableListener uses to find the setting to
                                        // remove.
                                        component.getDisableButton().addActionListener(disabler);
                                        this.settingsPanel.add(component);
                                } else {
                                        JPanel attributePanel = new JPanel();
                                        JButton setParamButton = new JButton("Set This Parameter");
                                        // Carries the AT command so ManifestNewParamListener can
                                        // look the setting up.
                                        setParamButton.setActionCommand(setting.getCommand());
                                        setParamButton.addActionListener(paramListener);
                                        attributePanel.setLayout(new GridLayout(1, 2));
                                        attributePanel.add(new JLabel(setting.getName()));
                                        attributePanel.add(setParamButton);
                                        this.settingsPanel.add(attributePanel);
                                }
                        }

                }
                // Runs after the rebuild so the Save button and status bar match the new set of
                // rows.
                this.validateProfile();
                this.settingsPanel.updateUI();
        }
        
        /**
         * Checks every SettingsOption row and enables Save only if all of them pass; a row whose
         * check throws counts as invalid. Failures are joined with commas, so two bad settings A
         * and B give "Illegal value for A, Illegal value for B", and an all-valid pass writes an
         * empty message that clears the status bar.
         */
        public void validateProfile() {
                boolean allValid = true;
                String message = "";
                for (Component c : this.settingsPanel.getComponents()) {
                        if (c instanceof SettingsOption) {
                                SettingsOption comp = (SettingsOption) c;
                                try {
                                        if (!comp.validates()) {
                                                message += (allValid ? "" : ", " )
                                                                + "Illegal value for "
                                                        + comp.getSetting().getName();
                                                allValid = false;
                                        }
                                } catch (Exception e) {
                                        message += (allValid ? "" : ", " ) + "Illegal value for "
                                                + comp.getSetting().getName();
                                        allValid = false;
                                }
                        }
                }
                saveButton.setEnabled(allValid);
                if (!allValid) {
                        logger.finer(message);
                }
                this.statusBar.setText(message);
        }

        @Override
        public void focusGained(FocusEvent e) {
                // Validates on focus gain but commits nothing; committing happens on focus loss.
                this.validateProfile();
                this.profilePanel.updateUI();
        }

        @Override
        public void focusLost(FocusEvent e) {
                this.validateAndUpdate();
        }
        
        private class ManifestDisableListener implements ActionListener {
                
                SingleProfileDialog dialog;
                
                public ManifestDisableListener(SingleProfileDialog dialog){
                        this.dialog = dialog;
                }

                /**
                 * Looks the AT command up among device settings first and then network settings;
                 * an unknown command leaves the radio and rows unchanged. Removing the key makes
                 * the rebuilt list show that parameter with a "Set This Parameter" button again.
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                        String AT = e.getActionCommand();
                        Setting setting = SettingsManager.getDeviceSettingByAtCommand(AT);
                        if (setting == null) {setting = SettingsManager.getNetworkSettingByAtCommand(AT);}
                        if (setting != null) {
                                dialog.getManifestRadio().getAttributes().remove(setting.getDescriptor().getName());
                                dialog.updateProfile();
                        }
                }
                
        }
        
        private class ManifestNewParamListener implements ActionListener {

                private SingleProfileDialog dialog;

                public ManifestNewParamListener (SingleProfileDialog newDialog) {
                        this.dialog = newDialog;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                        String command = e.getActionCommand();
                        Setting set = SettingsManager.getDeviceSettingByAtCommand(command);
                        if (set == null) {set = SettingsManager.getNetworkSettingByAtCommand(command);}
                        DescriptorElement dElem = set.getDescriptor();
                        if (dElem instanceof EnumerationElement) {
                                String defaultVal = ((EnumerationElement)dElem).getDefaultValue();
                                dialog.getManifestRadio().getAttributes()
                                        .put(dElem.getName(), defaultVal);
                        } else if (dElem instanceof NumericElement) {
                                String defaultVal = Long.toHexString(((NumericElement)dElem).getDefaultValue());
                                dialog.getManifestRadio().getAttributes()
                                .put(dElem.getName(), defaultVal);
                        } else if (dElem instanceof StringElement) {
                                String defaultVal = ((StringElement)dElem).getDefaultValue();
                                dialog.getManifestRadio().getAttributes()
                                .put(dElem.getName(), defaultVal);
                        } else {
                                dialog.getManifestRadio().getAttributes().put(dElem.getName(), "");
                        }
                        // The rebuild turns the new attribute into an editable row;
                        // validateAndUpdate then runs on the enclosing dialog and commits every
                        // row back to the working radio.
                        dialog.updateProfile();
                        validateAndUpdate();
                }
                
        }

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
                if (e.getSource() == this.gatewayAddress) {
                        rciQueryButton.setEnabled(this.gatewayAddress.getText()
                                        .matches(
                                        "([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){1,3}"));
                } else {
                        validateAndUpdate();
                }
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }
        
        /**
         * Validates and then commits every SettingsOption row to the working radio, including
         * invalid ones; the disabled Save button is what keeps invalid values out of the original
         * radio.
         */
        private void validateAndUpdate() {
                this.validateProfile();
                for (Component c: this.settingsPanel.getComponents()) {
                        if (c instanceof SettingsOption) {
                                SettingsOption comp = (SettingsOption) c;
                                comp.commitToRadio(this.getManifestRadio());
                        }
                }
                this.profilePanel.updateUI();
        }

}
