package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the target's whole setting tree as a tree. The selected leaf is edited in a text field
 * below it.
 */
public class GlobalSettingView extends RciConfigView {

	// Constants.
	
	// Variables.
	
	// visual controls
	private CustomPanel content;
	
	// configuration field controls
	KvpField selectedKvpField;
	JTree globalKvpFieldTree;
	KvpNodeTreeModel kvpFieldTreeModel;
	JPanel editKvpFieldPanel;
	JLabel editKvpFieldName;
	JTextField editKvpFieldValue;
	
	// Constructors.

	public GlobalSettingView() throws Exception {
		super(true);
		
		// Make the settings fields appear on this view
		setIncludeSettingsFields(true);
		
		setupLayout();
	}
	
	// Methods.
	
	/**
	* Returns a unique identifier for this view.
	*
	* @return A unique string identifier for this view.
	*/
	public String getName() {
		return "GlobalSettingView";
	}
	
	/**
	* Returns the visual component containing the view content.
	* 
	* @return The content component for this view.
	*/
	public Component getViewContent() {
		return content;
	}

	protected void refreshViewContent() {
		// Clear any prior content
		content.removeAll();

		if (getTarget() == null)
			return;
		
		// A new model and tree are built on every content refresh, so the listeners below attach
		// to the new instances only.
		kvpFieldTreeModel = new KvpNodeTreeModel();
		globalKvpFieldTree = new JTree(kvpFieldTreeModel);
		globalKvpFieldTree.setCellRenderer(new KvpFieldRenderer());
		globalKvpFieldTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		globalKvpFieldTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					Object node = e.getPath().getLastPathComponent();
					if (node == null)
						return;
					else if (node instanceof KvpNode) {
						KvpNode knode = (KvpNode)node;
						// Only leaves with a non-empty name are editable. Branch nodes and unnamed
						// nodes are ignored.
						if ((knode.getName().length() > 0) &&
							(knode.getChildCount() == 0))
							doEditKvpField(knode);
					}
				}
		});

		editKvpFieldPanel = new JPanel(new BorderLayout());
		editKvpFieldName = new JLabel();
		editKvpFieldValue = new JTextField();
		editKvpFieldPanel.add(editKvpFieldName, BorderLayout.WEST);
		editKvpFieldPanel.add(editKvpFieldValue, BorderLayout.CENTER);
		editKvpFieldPanel.setMinimumSize(new Dimension(400, 100));
		editKvpFieldValue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doEditKvpFieldComplete();
				}
		});
		
		content.add(globalKvpFieldTree, BorderLayout.CENTER);
		content.add(editKvpFieldPanel, BorderLayout.SOUTH);
	}

	/**
	 * Works on a copy of the setting tree, so edits stay local until they are saved.
	 */
	protected void refreshViewData() throws DeviceCommandException {
		// Make a local copy of the target device or group's setting
		// tree KVP data
		viewSettingTree = getTarget().getSettingTree().getCopy();
	}

	protected void refreshViewControls() {
		kvpFieldTreeModel.setKvpNode(viewSettingTree);
	}
	
	protected void doEditKvpField(KvpField field) {
		selectedKvpField = field;
		// show value for editing
		editKvpFieldName.setText(field.getName() + " = ");
		editKvpFieldValue.setText(field.getStringValue());
		editKvpFieldValue.requestFocus();
	}
	
	/**
	 * Runs when Enter is pressed in the value field. The new text is applied to the tree's current
	 * selection path, not to selectedKvpField.
	 */
	protected void doEditKvpFieldComplete() {
		// get the selection path
		TreePath selectedPath = globalKvpFieldTree.getSelectionPath();
		// With nothing selected, the typed text is discarded.
		if (selectedPath == null)
			return;
		
		// fire the edit complete event
		kvpFieldTreeModel.valueForPathChanged(selectedPath, editKvpFieldValue.getText());
	}
	
	// Setup the visual layout of the controls.
	private void setupLayout() {
		content = new CustomPanel(getName());
		content.setLayout(new BorderLayout());
	}
}
