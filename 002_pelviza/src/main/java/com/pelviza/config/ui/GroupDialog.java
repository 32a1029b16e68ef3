/*
 * Creates a new static group or edits an existing group's description, choosing the mode by
 * whether a group is supplied. In create mode the user types a name and picks a parent in a group
 * tree, and doCreate validates and sends an add-group command. In edit mode the name is read-only,
 * and doSave sends a save command and then a refresh command for the edited group. The constructor
 * must set group and parent before setupLayout runs, because the layout, the OK button's target
 * and the validation path all depend on them.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.GroupList;
import com.pelviza.config.core.RootGroup;
import com.pelviza.config.core.StaticGroup;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class GroupDialog extends CommonDialog {

    //  INSTANCE VARIABLES.

    private static final String[] RESERVED_GROUP_NAMES = new String[] {
        ".cwm",
        "system",
        "All_Devices"
    };

    /**
     * The group being edited, or null for create mode. That choice decides the title key, the
     * layout, the OK button's target and whether doValidate checks anything.
     */
    private Group group;
    private Group parent;
    /**
     * Editable name field, created by setupLayout only in create mode, so it is null while a group
     * is being edited.
     */
    private JTextField groupName;
    private JTextField groupDescription;
    /**
     * Parent picker, built only in create mode; doValidate and doCreate read it only in that mode.
     */
    private GroupTree groupParent;

    //  CONSTRUCTORS.

    public GroupDialog(Frame parentWindow) {
        this(parentWindow, null, null);
    }

    /**
     * The given group is passed as the parent, not as the group to edit, so this opens create mode
     * with that group preselected as the parent.
     */
    public GroupDialog(Frame parentWindow, Group group) {
        this(parentWindow, null, group);
    }

    public GroupDialog(Frame parentWindow, Group group, Group parent) {
        super(parentWindow, (group == null) ? "GroupCreateDialog" : "GroupUpdateDialog");
        // initialize clears the fields before the setters fill them, and setupLayout comes last
        // because it reads both.
        initialize();
        setGroup(group);
        setParentGroup(parent);
        setupLayout();
    }

    //  INSTANCE METHODS.

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setParentGroup(Group parent) {
        this.parent = parent;
    }

    public void doSave() {
        if (!doValidate())
            return;

        group.setDescription(groupDescription.getText());

        //  Setup the command window for editing the group properties
        ActionCommandWindow commandWindow = new ActionCommandWindow("SaveGroup", this);
        // The events run in the order added: the save first, then a refresh of the group's
        // properties.
        commandWindow.addEvent("SaveGroupActionMsg",
            ActionCommandEventFactory.createSaveGroupEvent(group));
        commandWindow.addEvent("RefreshGroupPropMsg",
            ActionCommandEventFactory.createRefreshGroupPropEvent(group));
        // A false result leaves the dialog open so the user can retry or cancel; accept is reached
        // only after the commands ran.
        if (commandWindow.run(true) == false)
            return;

        accept();
    }

    public void doCreate() {
        if (!doValidate())
            return;

        // These locals shadow the fields: the parent comes from the tree selection, and the new
        // group is built from the typed name and description.
        Group parent = groupParent.getSelectedGroup();
        StaticGroup group = new StaticGroup(groupName.getText(), groupDescription.getText());

        ActionCommandWindow commandWindow = new ActionCommandWindow("CreateGroup", this);
        commandWindow.addEvent("CreateGroupActionMsg",
            ActionCommandEventFactory.createAddGroupEvent(group, parent));

        if (commandWindow.run(true) == false)
            return;

        accept();
    }

    /**
     * Collects every error instead of stopping at the first, then shows them together. Only create
     * mode checks anything; in edit mode the list stays empty and the method returns true. For
     * example, a name of "system" adds a reserved-name error, and the uniqueness scan is then
     * skipped because the list is no longer empty.
     */
    protected boolean doValidate() {
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();

        if (group == null) {
            //  Validate group name.
            String name = groupName.getText();
            if (name.length() == 0)
                errors.add(new ValidationError("GroupNameValidationError"));

            // Validate group parent.
            Group parent = groupParent.getSelectedGroup();

            // Only a static group or the root can hold a new group, so a null selection or any
            // other group type is an error.
            if (parent == null || !(parent instanceof StaticGroup || parent instanceof RootGroup))
                errors.add(new ValidationError("GroupParentValidationError"));

            if (name.length() > 0 && Arrays.asList(RESERVED_GROUP_NAMES).contains(name))
                errors.add(new ValidationError("GroupNameReservedError", new String[] { name }));

            // Uniqueness is checked only when the earlier checks found nothing, which means the
            // name is non-empty and the parent is valid.
            if (errors.isEmpty() && (group == null || parent != this.parent || !name.equalsIgnoreCase(group.getName()))) {
                GroupList groups = null;

                // A group under the root is compared with the top-level list from the group
                // manager; otherwise it is compared with the chosen static group's children.
                if (parent == null || parent instanceof RootGroup) {
                    groups = Connectware.getConnectware().getGroupManager().getGroupList();
                } else groups = ((StaticGroup) parent).getChildren();

                for (int i = 0; i < groups.size(); i++) {
                    // The match is case-sensitive: with a sibling named "Lab", the name "Lab" is
                    // rejected but "lab" is accepted.
                    if (name.equals(((Group) groups.get(i)).getName())) {
                        errors.add(new ValidationError("GroupNameUniquenessError"));
                        break;
                    }
                }
            }
        }

        if (!errors.isEmpty()) {
          String heading = getResource((group == null) ? "GroupCreateDialogErrorHeading" : "GroupUpdateDialogErrorHeading");
            showErrors(heading, errors);
            // Focus returns to the field the user can fix: the name in create mode, the
            // description in edit mode.
            if (group == null) groupName.requestFocus(); else groupDescription.requestFocus();
            return false;
        }

        return true;
    }

    protected void setupLayout() {
        //  Setup action pane.
        GridPanel panel = new GridPanel(0, 10);

        // Create mode gets an editable name field limited by GroupNameDocument; edit mode shows
        // the existing name as a plain label.
        if (group == null) {
            panel.add(new JLabel(getResource("GroupName")), 0, 0);
            groupName = new JTextField();
            groupName.setDocument(new GroupNameDocument());
            panel.add(groupName, 0, 1);
            panel.setStretchFactor(groupName, 1.0, 0.0);
            panel.setResizePolicy(groupName, 2);
        } else {
            panel.add(new JLabel(getResource("GroupName")), 0, 0);
            JLabel name = new JLabel(group.getName());
            panel.add(name, 0, 1);
            panel.setStretchFactor(name, 1.0, 0.0);
            panel.setResizePolicy(name, 2);
        }

        //  Group description.
        panel.add(new JLabel(getResource("GroupDescription")), 1, 0);
        groupDescription = new JTextField();
        groupDescription.setDocument(new CommonDocument(64));
        if (group != null) groupDescription.setText(group.getDescription());
        panel.add(groupDescription, 1, 1);
        panel.setStretchFactor(groupDescription, 1.0, 0.0);
        panel.setResizePolicy(groupDescription, 2);

        // Only create mode offers a parent picker; in edit mode, row 2 takes the spare height
        // instead.
        if (group == null) {
            //  New group parent
            panel.add(new JLabel(getResource((group == null) ? "GroupParentCreate" : "GroupParentMove")), 2, 0, 18);
            groupParent = new GroupTree(Connectware.getConnectware().getGroupManager().getGroupList());
            groupParent.setVisibleRowCount(5);
            groupParent.setRootVisible(true);
            groupParent.setAllDevicesVisible(false);
            groupParent.setDynamicGroupsVisible(false);
            groupParent.setShowOnlyGroups(true);
            if (group != null) groupParent.setIgnoreGroup(group);
            // Row 0 is selected before the given parent is applied, so the tree starts with a
            // selection even when parent is null.
            groupParent.setSelectionRow(0);
            groupParent.setSelectedGroup(parent);
            JScrollPane scrollPane = new JScrollPane(groupParent);
            panel.add(scrollPane, 2, 1);
            panel.setStretchFactor(scrollPane, 1.0, 1.0);
            panel.setResizePolicy(scrollPane, 1);
        } else panel.addRowExpansion(2);

        getActionPane().setLayout(new BorderLayout());
        getActionPane().add(panel, BorderLayout.CENTER);
        if (group == null) groupName.requestFocus(); else groupDescription.requestFocus();

        //  Setup button pane.
        try {
            // The OK button runs doCreate in create mode and doSave in edit mode, and it is made
            // the default button, so Enter triggers it.
            JButton okButton = null;
            if (group == null) okButton = new JButton(new ConfigAction("CreateGroup",
                        this, "doCreate"));
            else okButton = new JButton(new ConfigAction("SaveGroup", this, "doSave"));

            getButtonPane().add(okButton);

            JButton cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
            getButtonPane().add(cancelButton);
            getRootPane().setDefaultButton(okButton);
        } catch (Exception e) {
        }
    }

    //  OVERRIDDEN INSTANCE METHODS.

    protected void initialize() {
        // The constructor calls this before setGroup and setParentGroup, so both fields start as
        // null.
        group = null;
        parent = null;
    }
}
