/*
 * Asks the user to confirm removing one group, showing its name in the information pane above a
 * description text. Confirming runs doRemove, which sends the local-map removal and then the group
 * removal in one command window and closes the dialog only if the run succeeds. The group must be
 * set before setupLayout, which reads its name.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Group;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GroupRemoveDialog extends CommonDialog {

    //  INSTANCE VARIABLES.

    private Group group;

    //  CONSTRUCTORS.

    public GroupRemoveDialog(Frame parentWindow, Group group) {
        super(parentWindow, "GroupRemoveDialog");
        initialize();
        setGroup(group);
        setupLayout();
    }

    //  INSTANCE METHODS.

    public void setGroup(Group group) {
        this.group = group;
    }

    public void doRemove() {
        if (!doValidate())
            return;

        ActionCommandWindow commandWindow = new ActionCommandWindow("RemoveGroup", this);
        // The group's local maps are removed first, then the group itself; a false result from run
        // keeps the dialog open.
        commandWindow.addEvent("RemoveLocalMapGroupActionMsg",
            ActionCommandEventFactory.createRemoveGroupLocalMapEvent(group));
        commandWindow.addEvent("RemoveGroupActionMsg",
            ActionCommandEventFactory.createRemoveGroupEvent(group));
        if (commandWindow.run(true) == false)
            return;

        accept();
    }

    protected boolean doValidate() {
        // Always valid - nothing to validate
        return true;
    }

    /**
     * Fixes the dialog at 400 by 250 pixels instead of sizing it from its contents.
     */
    protected void setPreferredSize() {
        setSize(new Dimension(400, 250));
    }

    protected void setupLayout() {
        //  Setup action pane.
        int row = 0;
        GridPanel panel = new GridPanel(0, 10);
        Container informationPane = getInformationPane();

        JPanel border = new JPanel(new BorderLayout());
        JLabel groupName = new JLabel(group.getName());
        border.add(groupName, BorderLayout.CENTER);
        border.setForeground(Color.BLACK);
        border.setBackground(Color.WHITE);
        border.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 10));
        informationPane.add(border);

        JLabel labelInfo = new JLabel(getResource("GroupRemoveDialogDesc"));
        panel.add(labelInfo, row++, 0);
        panel.setStretchFactor(labelInfo, 1.0, 0.0);
        panel.setResizePolicy(labelInfo, 1);

        // The description label takes row 0, and the expanding row 1 absorbs any extra height.
        panel.addRowExpansion(row++);
        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(panel, BorderLayout.CENTER);

        //  Setup button pane.
        try {
            JButton removeButton = new JButton(new ConfigAction("RemoveGroup",
                        this, "doRemove"));
            getButtonPane().add(removeButton);

            JButton cancelButton = new JButton(new ConfigAction("Cancel", this,
                        "cancel"));
            getButtonPane().add(cancelButton);
            // Cancel, not Remove, is the default button, so pressing Enter dismisses the dialog
            // without removing anything.
            getRootPane().setDefaultButton(cancelButton);
        } catch (Exception e) {
        }
    }

    //  OVERRIDDEN INSTANCE METHODS.

    protected void initialize() {
        group = null;
    }
}
