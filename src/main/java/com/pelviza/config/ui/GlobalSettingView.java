/*
 * Editable tree of every settings field of the target, grouped as nested nodes. refreshViewData
 * copies the target's setting tree, and refreshViewControls hands that copy to the tree model, so
 * edits change the copy rather than the target's tree. Selecting a named leaf loads it into a
 * one-line editor below the tree. Pressing Enter there passes the typed text to the model's
 * valueForPathChanged for the stored path.
 */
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
 * Generic view of all global settings fields (master view) for a
 * device. This view provides an editable nested tree display of all settings
 * fields for a device target, organized by groups and sub-elements.
 */
@SuppressWarnings("serial")
public class GlobalSettingView extends RciConfigView {

  // Variables.
  private CustomPanel content;

  /**
   * The field last loaded into the editor. Together with selectedKvpFieldPath, it ties the editor
   * to one tree row.
   */
  KvpField selectedKvpField;
  private TreePath selectedKvpFieldPath;
  JTree globalKvpFieldTree;
  KvpNodeTreeModel kvpFieldTreeModel;

  JPanel editKvpFieldPanel;
  JLabel editKvpFieldName;
  JTextField editKvpFieldValue;

  public GlobalSettingView() throws Exception {
    super(true);

    setIncludeSettingsFields(true);
    setupLayout();
  }

  @Override
  public String getName() {
    return "GlobalSettingView";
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

    // A new model and tree are built on each content refresh; the copied settings reach the model
    // only in refreshViewControls.
    kvpFieldTreeModel = new KvpNodeTreeModel();
    globalKvpFieldTree = new JTree(kvpFieldTreeModel);
    globalKvpFieldTree.setCellRenderer(new KvpFieldRenderer());
    // Single selection keeps exactly one field tied to the editor.
    globalKvpFieldTree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    globalKvpFieldTree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        Object selected = e.getPath().getLastPathComponent();
        if (selected == null)
          return;
        if (selected instanceof KvpNode) {
          KvpNode node = (KvpNode) selected;
          // Only leaves with a non-empty name are edited; group nodes and unnamed nodes are
          // ignored. The node is passed on as a KvpField.
          if (node.getName().length() > 0 && node.getChildCount() == 0) {
            selectedKvpFieldPath = e.getPath();
            doEditKvpField(node);
          }
        }
      }
    });

    editKvpFieldPanel = new JPanel(new BorderLayout());
    editKvpFieldName = new JLabel();
    editKvpFieldValue = new JTextField();

    editKvpFieldPanel.add(editKvpFieldName, BorderLayout.WEST);
    editKvpFieldPanel.add(editKvpFieldValue, BorderLayout.CENTER);
    // Keeps the editor row at least 400 by 100 pixels.
    editKvpFieldPanel.setMinimumSize(new Dimension(400, 100));

    editKvpFieldValue.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doEditKvpFieldComplete();
      }
    });

    // Finally, assemble all components.
    content.add(globalKvpFieldTree, BorderLayout.CENTER);
    content.add(editKvpFieldPanel, BorderLayout.SOUTH);
  }

  @Override
  protected void refreshViewData() throws DeviceCommandException {
    // Copy all settings fields from the target.
    viewSettingTree = getTarget().getSettingTree().getCopy();
  }

  @Override
  protected void refreshViewControls() {
    kvpFieldTreeModel.setKvpNode(viewSettingTree);
  }

  protected void doEditKvpField(KvpField f) {
    this.selectedKvpField = f;

    // For example, a field named ip with value 10 shows "ip = " beside a text box holding "10".
    editKvpFieldName.setText(f.getName() + " = ");
    editKvpFieldValue.setText(f.getStringValue());

    // Moves the focus to the text box so typing replaces the value straight away.
    editKvpFieldValue.requestFocus();
  }

  protected void doEditKvpFieldComplete() {
    TreePath path = selectedKvpFieldPath;
    // Nothing is applied when the stored path no longer ends at the field shown in the editor.
    if (path == null || path.getLastPathComponent() != selectedKvpField)
      return;

    // Applies the typed text to the field shown in the editor on Enter. Nothing happens when no
    // field path is stored.
    kvpFieldTreeModel.valueForPathChanged(path, editKvpFieldValue.getText());
  }

  private void setupLayout() {
    this.content = new CustomPanel(this.getName());
    // The tree is placed at the centre and the editor row at the bottom, both in
    // refreshViewContent.
    this.content.setLayout(new BorderLayout());
  }

}
