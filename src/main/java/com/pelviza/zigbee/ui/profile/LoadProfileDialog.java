/*
 * Shows a modal editor for stored profiles: a sorted list of profile names on the left and, on the
 * right, one row per device setting of the selected profile. The list holds only names, so every
 * action maps the selection back to a Profile through ProfileManager by name. Selecting a profile
 * rebuilds the preview in updateProfile. Edits are validated and written back to the profile on
 * each key release or focus loss. Save persists the selected profile, Apply hands it to the owning
 * EditNodeFrame, and Cancel wipes the manager's profiles. DisableListener and NewParamListener
 * change the settings map and then call back into updateProfile.
 */
package com.pelviza.zigbee.ui.profile;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.StringElement;
import com.pelviza.zigbee.configuration.profiles.Profile;
import com.pelviza.zigbee.configuration.profiles.ProfileManager;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsCategory;
import com.pelviza.zigbee.configuration.settings.SettingsManager;
import com.pelviza.zigbee.ui.ATCommand;
import com.pelviza.zigbee.ui.EditNodeFrame;
import com.pelviza.zigbee.ui.JHeading;
import com.pelviza.zigbee.ui.SettingsOption;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LoadProfileDialog extends JDialog implements ProfilePage, ActionListener, ListSelectionListener, FocusListener, KeyListener {
	private static Logger logger = Logger.getLogger(LoadProfileDialog.class.getName());
	EditNodeFrame editNode;
	
	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	JLabel statusBar = new JLabel();
	
	JPanel topButtonPanel = new JPanel();
	JPanel contentPanel = new JPanel();
	JPanel profilePanel = new JPanel();
	JPanel plusMinusPanel = new JPanel();
	JPanel rightPanel = new JPanel();
	
	JPanel previewPanel = new JPanel();
	JPanel bottomButtonPanel = new JPanel();
	DisableListener disabler;
	
	JButton saveButton = new JButton("Save");
	JButton copyButton = new JButton("Copy");
	JButton renameButton = new JButton("Rename");
	
	JButton applyButton = new JButton("Apply");
	JButton cancelButton = new JButton("Cancel");
	JButton plusButton = new JButton("+");
	JButton minusButton = new JButton("-");
	
	private JList profileList = new JList();
	private JScrollPane contentScrollPane;
	private JScrollPane previewScrollPane;
	private NewParamListener paramListener;
	private EmptyBorder border = new EmptyBorder(6,6,0,6);
	GridLayout contentLayout = new GridLayout(0, 1);
	BoxLayout boxLayout = new BoxLayout(previewPanel, BoxLayout.PAGE_AXIS);
	
	
	/**
	 * The dialog is modal and initializeInterface ends with setVisible(true), so the constructor
	 * does not return until the dialog is disposed.
	 */
	public LoadProfileDialog(EditNodeFrame owner){
		super(owner, "Profile Manager", true);
		editNode = owner;
		initializeInterface();
	}
	
	public void initializeInterface(){
		// Both listeners must exist before the first selection below. setSelectedIndex fires
		// valueChanged, which runs updateProfile, and that attaches them to the new controls.
		disabler = new DisableListener(this);
		statusBar.setForeground(Color.red);
		paramListener = new NewParamListener(this);
		
		/* Top panel with save, copy, rename buttons */
		topButtonPanel.setLayout( new FlowLayout (FlowLayout.LEFT) );
		saveButton.addActionListener(this);
		copyButton.addActionListener(this);
		renameButton.addActionListener(this);
		topButtonPanel.add(saveButton);
		topButtonPanel.add(copyButton);
		topButtonPanel.add(renameButton);
		
		/* Profile management panel */
		Vector listData = populateListData();
		profileList.setListData(listData);
		profileList.addListSelectionListener(this);
		// Selects the first profile, which builds the first preview. With no profiles the index is
		// out of range, so the list stays unselected and the preview stays empty.
		profileList.setSelectedIndex(0);
		contentLayout.setHgap(6);
		contentLayout.setVgap(6);
		contentScrollPane = new JScrollPane(profileList, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		profilePanel.setBorder(border);
		profilePanel.setLayout(new BorderLayout());
		profilePanel.add(contentScrollPane, BorderLayout.CENTER);
		
		
		/* Profile settings preview panel */
		previewPanel.setBorder(border);
		previewPanel.setEnabled(false);
		previewPanel.setLayout(new GridLayout(0, 1));
		previewScrollPane = new JScrollPane(previewPanel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		plusMinusPanel.setLayout(new GridLayout(1, 2));
		plusMinusPanel.add(plusButton);
		plusMinusPanel.add(minusButton);
		plusButton.addActionListener(this);
		minusButton.addActionListener(this);
		profilePanel.add(plusMinusPanel, BorderLayout.SOUTH);
		
		rightPanel.setBorder(border);
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(topButtonPanel, BorderLayout.PAGE_START);
		rightPanel.add(previewScrollPane, BorderLayout.CENTER);
		rightPanel.add(statusBar, BorderLayout.PAGE_END);
		
		splitPane.setLeftComponent(profilePanel); splitPane.setRightComponent(rightPanel);
		splitPane.setDividerLocation(105);
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(splitPane, BorderLayout.CENTER);
		
		/* Bottom button panel with Apply, Cancel buttons */
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		bottomButtonPanel.add(applyButton);
		bottomButtonPanel.add(cancelButton);
		
		setSize(600, 500);
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
		
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
	
	public Vector<Object> populateListData(){
		Vector<Object> data = new Vector<Object>();
		Profile[] profiles = ProfileManager.getProfiles();
		// Arrays.sort needs Profile to be comparable. The copy, rename, add and delete branches
		// use list indices that refer to this sorted order.
		Arrays.sort(profiles);
		for(Profile p: profiles){
			data.add(p.getName());
		}
		return data;
	}

	public void actionPerformed(ActionEvent event) {
		// The selection is resolved once up front, and set stays null when nothing is selected.
		// Every branch that uses set checks for a selection first.
		String selectedProfile = "";
		Profile set = null;
		if(profileList.getSelectedIndex() != -1) {
			selectedProfile = profileList.getSelectedValue().toString();
			set = ProfileManager.getProfile(selectedProfile);
		}
		if(event.getSource() == cancelButton){
			dispose();
			
			/* Make sure profiles are returned to the way there were when we opened */
			ProfileManager.wipeProfiles();
			
		}else if(event.getSource() == applyButton){
			// If nothing is selected, do nothing
			if(profileList.getSelectedIndex() != -1) {
				// Give the selected profile to the editnode frame
				editNode.applyProfile(set);
				
			}
			// Apply closes the dialog even when nothing is selected; in that case the owner
			// receives no profile.
			dispose();
		} else if(event.getSource() == saveButton){
			// If nothing is selected, do nothing
			if(profileList.getSelectedIndex() == -1) return;
			/* Save changes */
			ProfileManager.saveProfileChanges(set);
		} else if(event.getSource() == copyButton){
			// If nothing is selected, do nothing 
			if(profileList.getSelectedIndex() == -1) return;
			int selected = profileList.getSelectedIndex();
			// duplicate selected profile and add it to the manager
			Profile copy = (Profile)set.clone();
			ProfileManager.addProfile(copy);
			logger.fine("copyName: " + copy.getName());
			profileList.removeAll();
			Vector listData = populateListData();
			profileList.setListData(listData);
			// Reselects the index after the original, so an original at 2 selects 3. This is the
			// copy only when its name sorts directly after the original's.
			profileList.setSelectedIndex(selected + 1);
		} else if(event.getSource() == renameButton){
			// If nothing is selected, do nothing
			if(profileList.getSelectedIndex() == -1) return;
			int selected = profileList.getSelectedIndex();
			// Get new name and reassign, save to disk
			String name = JOptionPane.showInputDialog(null, "Enter New Name", selectedProfile);
			if(name == null || name.equals("")) return;
			name = name.trim();
			if(name.matches("[\\s]*")) return;
			// Strips every '<', '/' and '>' character, so "a/b<c>" becomes "abc".
			name = name.replaceAll("<|/|>", "");
			
			Profile p = getSelectedProfile();
			// The profile is removed under its old name before setName because the manager looks
			// profiles up by name. It is then re-added and saved under the new name.
			ProfileManager.removeProfile(p.getName());
			p.setName(name);
			ProfileManager.addProfile(p);
			ProfileManager.saveProfileChanges(p);
		
			// Update profile list
			profileList.removeAll();
			Vector listData = populateListData();
			profileList.setListData(listData);
			// Reselects the old index. Because the list is re-sorted, the renamed profile may now
			// sit at another position.
			profileList.setSelectedIndex(selected);
		} else if(event.getSource() == plusButton){
			// Create a new blank profile with empty settings
			
			String newProfileName = JOptionPane.showInputDialog(null, "Enter Profile Name: ", "NewProfile");
			// check if cancel clicked
			if(newProfileName!=null){
				newProfileName = newProfileName.trim();
				if(!newProfileName.matches("[\\s]*")){
					Profile newProfile = new Profile(newProfileName);
					
					ProfileManager.addProfile(newProfile);
				}
			}
			// The index is read after the new profile was added but before the list is rebuilt, so
			// it refers to the old ordering.
			int sel = profileList.getSelectedIndex();
			
			profileList.removeAll();
			Vector listData = populateListData();
			profileList.setListData(listData);
			// Clamps so that sel - 1 never drops below 0. No selection (-1) and the first row (0)
			// both select index 0, while row 3 selects row 2.
			sel = sel < 1 ? 1 : sel;
			profileList.setSelectedIndex(sel - 1);
		} else if(event.getSource() == minusButton){
			// Delete a profile
			if(profileList.getSelectedIndex() == -1) return;
			// Only YES proceeds; No, Cancel or closing the prompt leaves the profile in place.
			int del = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this profile?");
			if(del == JOptionPane.YES_OPTION){
				Profile p = getSelectedProfile();
				ProfileManager.removeProfile(p.getName());
				int sel = profileList.getSelectedIndex();
				
				profileList.removeAll();
				Vector listData = populateListData();
				profileList.setListData(listData);
				sel = sel < 1 ? 1 : sel;
				// After a delete this selects the row above the removed one, or the new first row.
				profileList.setSelectedIndex(sel - 1);
				// Rebuilds the preview for whatever is now selected. With an empty list it only
				// clears the preview panel.
				updateProfile();
			}
		}
	}
	
	/**
	 * Precondition: a profile must be selected. Otherwise getSelectedValue returns null and
	 * toString throws a NullPointerException.
	 */
	public Profile getSelectedProfile(){
		String selectedProfile = profileList.getSelectedValue().toString();
		return ProfileManager.getProfile(selectedProfile);
	}
	
	public void valueChanged(ListSelectionEvent e) {
		updateProfile();
	}

	public void updateProfile() {
		/* If there was no selection, just return */
		previewPanel.removeAll();
		if(profileList.getSelectedValue() == null) return;
		HashMap<String, String> settings = getSelectedProfile().getSettings();
 		
		// Only device categories are listed. Each setting becomes an editable control when the
		// profile has a value for its AT command, or a button that adds it when it has none.
		for(SettingsCategory cat: SettingsManager.getDeviceCategories()){
			String heading = cat.getName();
			JHeading labelHeading = new JHeading(heading);
			previewPanel.add(labelHeading);
			for(Setting setting: cat.getSettings()){
				String defaultValue = "";
				/* If the settings doesn't contain a default value for this setting, include a button
				 * to add the setting */
				if(settings.get(setting.getCommand()) != null){
					DescriptorElement dElem = setting.getDescriptor();
					if(dElem instanceof StringElement){
						defaultValue = new String(settings.get(setting.getCommand()));
					} else {
						defaultValue = settings.get(setting.getCommand());
					}
					ATCommand curCommand = new ATCommand(setting.getName(), setting.getCommand(), defaultValue, setting.getDescription());
					SettingsOption component = new SettingsOption(setting, curCommand, defaultValue, true);
					// Focus and key events from each control drive validateProfile and the
					// write-back into the profile.
					component.getOpt().addFocusListener(this);
					component.getOpt().addKeyListener(this);

					component.getDisableButton();
					// The disable button passes the click to DisableListener, which removes the
					// setting named by the event's action command and rebuilds this panel.
					component.getDisableButton().addActionListener(disabler);
					
					previewPanel.add(component);
				} else {
					JPanel attributePanel = new JPanel();
					JButton setParamButton = new JButton("Set This Parameter");
					// The AT command travels as the action command so NewParamListener knows which
					// setting to add.
					setParamButton.setActionCommand(setting.getCommand());
					setParamButton.addActionListener(paramListener);
					attributePanel.setLayout(new GridLayout(1,2));
					attributePanel.add(new JLabel(setting.getName()));
					attributePanel.add(setParamButton);
					
					previewPanel.add(attributePanel);
				}
			}
		}
		validateProfile();
		// updateUI re-installs the panel's delegate, which lays out and repaints the children that
		// replaced the old ones.
		previewPanel.updateUI();		
	}

	public void validateProfile() {
		/* Make sure all setting controls are valid */
		boolean allValid = true;
		String message = "";
		getSelectedProfile();
		for(Component c: previewPanel.getComponents()){
			if (c instanceof SettingsOption) {
				SettingsOption comp = (SettingsOption)c;
				try{
					if(!comp.validates()){
						// Messages are joined with ", " after the first. For example, two bad
						// settings A and B give "Illegal value for A, Illegal value for B".
						message += (allValid ? "" : ", ") + "Illegal value for " + comp.getSetting().getName();
						allValid = false;
					}
				}catch(Exception e){
					message += (allValid ? "" : ", ") + "Illegal value for " + comp.getSetting().getName();
					allValid = false;
				}
			}
		}
		// Save is enabled only when every control validates. The status bar shows the joined
		// message, which is empty when all are valid.
		saveButton.setEnabled(allValid);
		if(!allValid) logger.fine("Profile not valid: " + message);
		statusBar.setText(message);
	}
	
	
	public void focusGained(FocusEvent e) {
		validateProfile();
		profilePanel.updateUI();
	}

	public void focusLost(FocusEvent e) {
		validateProfile();
		
		// Write every setting control back to the selected profile
		for(Component c: previewPanel.getComponents()){
			if (c instanceof SettingsOption) {
				SettingsOption comp = (SettingsOption)c;
				comp.commitToProfile(getSelectedProfile());
			}
		}
		profilePanel.updateUI();
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Runs on every key release, so the profile tracks each keystroke, not only focus changes.
		validateProfile();
		for(Component c: previewPanel.getComponents()){
			if (c instanceof SettingsOption) {
				SettingsOption comp = (SettingsOption)c;
				comp.commitToProfile(getSelectedProfile());
			}
		}
		profilePanel.updateUI();
	}

	public void keyTyped(KeyEvent e) {
	}
}
