/*
 * Shows a read-only preview of a profile's device settings under a row of Save, Copy and Rename
 * buttons. The constructor builds a fixed layout: the buttons sit at the top, and a one-column
 * grid inside a scroll pane fills the rest. setProfile rebuilds that grid, adding a heading for
 * each device category followed by one SettingsOption per setting. The profile's value fills an
 * option only when the profile has an entry for that setting's AT command; otherwise the option
 * gets an empty value. The panel registers no listeners on its buttons, so the owner must attach
 * them through the three getters.
 */
package com.pelviza.zigbee.ui.profile;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.StringElement;
import com.pelviza.zigbee.configuration.profiles.Profile;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsCategory;
import com.pelviza.zigbee.configuration.settings.SettingsManager;
import com.pelviza.zigbee.ui.ATCommand;
import com.pelviza.zigbee.ui.JHeading;
import com.pelviza.zigbee.ui.SettingsOption;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class ProfilePanel extends JPanel implements ActionListener{

        /**
         * Shared by the outer panel and the preview grid: 6 pixels on the top, left and right, and
         * none at the bottom.
         */
        private EmptyBorder border = new EmptyBorder (6, 6, 0, 6);
        /**
         * Set by each setProfile call to the profile being previewed.
         */
        private Profile currentProfile;
        JPanel topButtonPanel = new JPanel();
        JButton saveButton = new JButton("Save");
        JButton copyButton = new JButton("Copy");
        JButton renameButton = new JButton("Rename");
        private JScrollPane previewScrollPane;
        JPanel previewPanel = new JPanel();

        public ProfilePanel() {
                topButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                topButtonPanel.add(this.saveButton);
                topButtonPanel.add(this.copyButton);
                topButtonPanel.add(this.renameButton);
                
                this.setBorder(border);
                this.setLayout(new BorderLayout());
                this.add(this.topButtonPanel,BorderLayout.PAGE_START);
                
                previewPanel.setBorder(border);
                previewPanel.setEnabled(false);
                // Zero rows and one column lets the grid grow one equal-height row per added
                // heading or option.
                previewPanel.setLayout(new GridLayout(0, 1));
                // Scroll bars appear only when the grid outgrows the visible area, so a long
                // category list stays reachable.
                previewScrollPane = new JScrollPane(previewPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                this.add(this.previewScrollPane,BorderLayout.CENTER);

        }
        
        /**
         * Rebuilds the preview from scratch for the given profile, which must be non-null because
         * its settings map is read straight away.
         */
        public void setProfile(Profile profile){
                // Without this, each call would append a second copy of every heading and option
                // below the previous ones.
                this.previewPanel.removeAll();
                this.currentProfile = profile;
                @SuppressWarnings("unchecked")
                HashMap<String, String> settings = profile.getSettings();
                for(SettingsCategory cat : SettingsManager.getDeviceCategories()) {
                        String heading = cat.getName();
                        //Add heading label
                        JHeading labelHeading = new JHeading(heading);
                        this.previewPanel.add(labelHeading);
                        
                        //Add settings
                        for(Setting setting: cat.getSettings()) {
                                // Stays empty for settings the profile leaves unset, so those
                                // options show no value.
                                String defaultValue = "";
                                //If the setting is overridden by the profile
                                if (settings.get(setting.getCommand()) != null) {
                                        DescriptorElement dElem = setting.getDescriptor();
                                        // Both branches take the profile's stored text unchanged
                                        // as the option's value.
                                        if (dElem instanceof StringElement) {
                                                defaultValue = new String(settings.get(setting.getCommand()));
                                        } else {
                                                defaultValue = settings.get(setting.getCommand());
                                        }
                                        ATCommand curCommand = new ATCommand(setting.getName(),
                                                        setting.getCommand(),
                                                        defaultValue,
                                                        setting.getDescription());
                                        // The final argument is true only on this branch, so
                                        // options built from a profile value are marked
                                        // differently from unset ones.
                                        SettingsOption component = 
                                                        new SettingsOption(setting, curCommand, defaultValue, 
                                                                        true);
                                        this.previewPanel.add(component);
                                } else {
                                        ATCommand curCommand = new ATCommand(setting.getName(),
                                                        setting.getCommand(),
                                                        defaultValue,
                                                        setting.getDescription());
                                        SettingsOption component = 
                                                        new SettingsOption(setting, curCommand, defaultValue, 
                                                                        false);
                                        this.previewPanel.add(component);
                                }
                        }
                        
                }
                // updateUI reinstalls the panel's UI delegate, which revalidates and repaints it
                // so the rebuilt rows appear.
                this.previewPanel.updateUI();
        }

        public void actionPerformed(ActionEvent e) {
        }

        /**
         * The caller attaches its own listener here, because this panel adds none to the button.
         */
        public JButton getCopyButton() {
                return copyButton;
        }

        public JButton getRenameButton() {
                return renameButton;
        }

        public JButton getSaveButton() {
                return saveButton;
        }

}
