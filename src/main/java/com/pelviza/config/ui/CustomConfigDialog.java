/*
 * Shows a modal OK/Cancel dialog with one checkbox per configuration group and writes the user's
 * choice back into two lists the caller owns. The constructor keeps those lists and fills a map of
 * groups that get no checkbox but copy another group's state. showDialog builds parallel lists of
 * checkboxes and group names, blocks until the dialog closes, and on OK refills both lists from
 * the checkboxes and then from that map. The check-all and uncheck-all buttons reach doCheckAll
 * and doUncheckAll by name.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog that lets the user choose which configuration groups to include.
 */
public class CustomConfigDialog {

	Component parent;

	KvpNode configTree;

	/**
	 * Caller-owned list that presets the checkboxes and, after OK, is emptied and refilled with
	 * the checked group names.
	 */
	ArrayList selectedGroups;

	/**
	 * Caller-owned list, emptied and refilled after OK with the unchecked group names.
	 */
	ArrayList excludedGroups;

	/**
	 * Maps a group that gets no checkbox to the group whose selection it copies, such as
	 * pmodem_pool to pmodem.
	 */
	HashMap implicitGroups = new HashMap();

	/**
	 * checkBoxes and groupNames are parallel, so index i of one belongs to index i of the other.
	 */
	ArrayList checkBoxes = new ArrayList();

	ArrayList groupNames = new ArrayList();
	
	/**
	 * Creates a new instance of CustomConfigDialog 
	 * @param parent window that owns the dialog
	 * @param configTree configuration tree whose groups are listed
	 * @param selectedGroups receives the names of the selected groups
	 * @param excludedGroups receives the names of the excluded groups
	 */
	public CustomConfigDialog(Component parent, KvpNode configTree,
			ArrayList selectedGroups, ArrayList excludedGroups) {
		this.parent = parent;
		this.configTree = configTree;
		this.selectedGroups = selectedGroups;
		this.excludedGroups = excludedGroups;
		implicitGroups.put("profile", "serial");
		implicitGroups.put("pmodem_pool", "pmodem");
		implicitGroups.put("pmodem_service", "pmodem");
		implicitGroups.put("devicesecurity", "mgmtconnection");
		implicitGroups.put("mgmtnetwork", "mgmtconnection");
		implicitGroups.put("mgmt_server_alarms", "gpio_alarm");
		implicitGroups.put("mgmt_server_alarm_actions", "gpio_alarm");
	}
	
	/**
	 * Displays the group selection dialog
	 * @return JOptionPane.OK_OPTION if the "Ok" button was pressed; otherwise,
	 * 			the value chosen in the option pane, or -1 if none
	 */
	public int showDialog() {
		JOptionPane pane = new JOptionPane();
		GridContentPanel cpanel = new GridContentPanel(1);
		cpanel.setOpaque(false);
		cpanel.addTextLine("CustomConfigHeader");
		cpanel.addBlankLine();

		ConfigAction checkAllAction = null;
		ConfigAction uncheckAllAction = null;
		try {
			checkAllAction = new ConfigAction("CheckAll", this, "doCheckAll");
			uncheckAllAction = new ConfigAction("UncheckAll", this, "doUncheckAll");
		} catch (Exception e) {
			e.printStackTrace();
		}
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JButton(checkAllAction));
		buttonPanel.add(new JButton(uncheckAllAction));
		cpanel.addSubPanel(buttonPanel);
		
		GridContentPanel gcpanel = new GridContentPanel(1);
		gcpanel.setBackground(Color.WHITE);
		String ruleStr;
		for (KvpNode group : (Collection<KvpNode>) configTree.getAllGroups()){
			// Implicit groups get no checkbox, and a name already listed is skipped, so a name
			// returned twice yields one checkbox.
			if (!implicitGroups.containsKey(group.getName()) && !groupNames.contains(group.getName())){
				ruleStr = ConfigResource.getUiRbString(group.getName());
				JCheckBox chkbox = gcpanel.addJCheckBox(ruleStr, null);
				chkbox.setSelected(selectedGroups.contains(group.getName()));
				checkBoxes.add(chkbox);
				groupNames.add(group.getName());
			}
		}
		
		JScrollPane jsp = new JScrollPane(gcpanel);
		jsp.setPreferredSize(new Dimension(250,400));
		cpanel.addSubPanel(jsp);
			
		pane.setMessage(cpanel);
		pane.setMessageType(JOptionPane.PLAIN_MESSAGE);
		pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		
		String title = ConfigResource.getUiRbString("CustomConfigDlgTitle");
		JDialog dlg = pane.createDialog(parent, title);
		
		dlg.addWindowListener(new WindowAdapter(){
			public void windowOpened (WindowEvent we){
				// Focuses the first checkbox, and removing the listener stops this from repeating
				// on later openings.
				JCheckBox chkbox = (JCheckBox) checkBoxes.get(0);
				if (chkbox != null)
					chkbox.requestFocus();
				we.getWindow().removeWindowListener(this);
			}
		});
		
		// Blocks until the dialog is closed, because JOptionPane.createDialog returns a modal
		// dialog.
		dlg.setVisible(true);

		// Stays CLOSED_OPTION (-1) when the window is closed without a button, because getValue
		// then holds no Integer.
		int result = JOptionPane.CLOSED_OPTION;

		Object resultValue = pane.getValue();
		if (resultValue != null && resultValue instanceof Integer)
			result = (Integer) resultValue;
		
		if (result == JOptionPane.OK_OPTION){
			// The lists are emptied in place rather than replaced, so the caller's own list
			// objects receive the result.
			for (int i = selectedGroups.size() - 1; i >= 0; i--)
				selectedGroups.remove(i);
			for (int i = excludedGroups.size() - 1; i >= 0; i--)
				excludedGroups.remove(i);
			try {
				for (int i = 0; i < checkBoxes.size(); i++){
					if (((JCheckBox) checkBoxes.get(i)).isSelected())
						selectedGroups.add((String) groupNames.get(i));
					else
						excludedGroups.add((String) groupNames.get(i));
				}
				// implicit groups follow the selection state of the group they depend on
				Set set = implicitGroups.entrySet();
				Iterator entries = set.iterator();		
				// This runs after the checkbox pass because it reads selectedGroups: with pmodem
				// checked, pmodem_pool and pmodem_service go to selected, and otherwise both go to
				// excluded.
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					if (selectedGroups.contains(entry.getValue()))
						selectedGroups.add((String) entry.getKey());
					else
						excludedGroups.add((String) entry.getKey());
				}
			} catch (IndexOutOfBoundsException e){
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * The name must match the string "doCheckAll" passed to ConfigAction in showDialog.
	 */
	public void doCheckAll() {
		for (JCheckBox chkbox: (ArrayList<JCheckBox>)checkBoxes) {
			chkbox.setSelected(true);
		}
	}
	
	public void doUncheckAll() {
		for (JCheckBox chkbox: (ArrayList<JCheckBox>)checkBoxes) {
			chkbox.setSelected(false);
		}
	}

	/**
	 * Prevents this class from being instantiated without
	 * a parent component
	 */
	@SuppressWarnings("unused")
	private CustomConfigDialog() {
	}

}
