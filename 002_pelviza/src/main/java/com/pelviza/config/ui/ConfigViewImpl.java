package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceChangeListener;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceList;
import com.pelviza.config.core.Group;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.Window;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implementation class of {@link ConfigView}. This class supports read-only
 * and read-write views. Sub-classes should override any methods needed
 * for filling in implementation specific details.
 */
public abstract class ConfigViewImpl implements ConfigView {

    /** The parent window. */
    private Window window;

    /** The target object of this view. */
    private ManagedEntity target;

    /** The index of the view; used to specify its tab order. */
    private int viewIndex;

    /** Indicates if view is visible; true=visible, false=not visible. */
    private boolean active;

    /** Indicates if this is a read-write (edit) view or a read-only view. */
    private boolean editView;

    /** Panel to hold the view's buttons. */
    private JPanel buttonPanel;

    /** Action objects for the various view buttons. */
    private ConfigAction applyAction;
    private ConfigAction undoChangesAction;
    private ConfigAction refreshAction;
    private ConfigAction helpAction;

    /**
     * Constructs a read-only view instance.
     *
     * @throws Exception if any errors are encountered during construction.
     */
    public ConfigViewImpl() throws Exception {
        this(false);
    }

    /**
     * Constructs a view instance.
     *
     * @param editView {@code true} if this is a read-write view,
     *                 {@code false} if this is a read-only view.
     *
     * @throws Exception if any errors are encountered during construction.
     */
    public ConfigViewImpl(boolean editView) throws Exception {
        // Runs before editView is assigned, so it resets editView to false and the assignment
        // below must come after it; reversing the two lines would make every view read-only.
        initialize();
        // Actions are created in the constructor, before getViewButtons can be called, so the
        // buttons never wrap a null action. Each action names its handler method by string, so
        // renaming doApplyChanges, doCancelChanges, doRefreshSettings or doViewHelp breaks the
        // matching button.
        initializeActions();
        active = false;
        this.editView = editView;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReadOnly() {
        return !editView;
    }

    public Component getViewHeading() {
        return null;
    }

    public Component getViewButtons() {
        // The panel is built once on first request and reused afterwards, so changing editView
        // after that first call does not change which buttons are shown.
        if (buttonPanel == null) {
            // Set up the button panel.
            buttonPanel = new JPanel();
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

            // Only edit views get Apply and Undo Changes; a read-only view shows just Refresh and
            // Help.
            if (editView) {
                // Add the "Apply" button.
                buttonPanel.add(new JButton(applyAction));
                buttonPanel.add(Box.createHorizontalStrut(10));

                // Add the "Undo Changes" button.
                buttonPanel.add(new JButton(undoChangesAction));
                buttonPanel.add(Box.createHorizontalStrut(30));
            }

            // Add the "Refresh" button.
            buttonPanel.add(new JButton(refreshAction));
            // The glue takes all spare width, pushing the Help button to the right edge of the
            // panel.
            buttonPanel.add(Box.createHorizontalGlue()); // Separate help button from others.

            // Add the "Help" button. It is on the right side of the panel.
            buttonPanel.add(new JButton(helpAction));
        }

        return buttonPanel;
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public void setViewIndex(int viewIndex) throws DeviceCommandException {
        this.viewIndex = viewIndex;
    }

    public String getHelpResource() {
        // For a view named "Network" the help key is "NetworkHelp", so the help content must use
        // that key.
        return getName() + "Help";
    }

    public void validateChanges(Collection<ValidationError> errors) {
        // do nothing
    }

    public void refreshView() throws DeviceCommandException {
        // do nothing
    }

    public void activate() throws DeviceCommandException {
        SystemLog.debug("Activating " + getName());
        active = true;
        // The profile is loaded after the view is marked active, and deactivate saves it under the
        // same name, so the view's name must stay stable between the two calls.
        loadProfile(getName());
    }

    public boolean deactivate() throws DeviceCommandException {
        SystemLog.debug("Deactivating " + getName());
        active = false;
        saveProfile(getName());
        // This base version always allows deactivation.
        return true;
    }

    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public boolean isSingleTarget() {
        // A view with no target counts as multiple-target, since isMultipleTarget is simply the
        // negation of this method.
        if (getTarget() == null) {
            return false;
        }
        return isDeviceTarget();
    }

    public boolean isMultipleTarget() {
        return !isSingleTarget();
    }

    public boolean isDeviceTarget() {
        ManagedEntity target = getTarget();
        if (target == null) {
            return false;
        }
        return target instanceof Device;
    }

    public boolean isGroupTarget() {
        ManagedEntity target = getTarget();
        if (target == null) {
            return false;
        }
        return target instanceof Group;
    }

    public boolean isDeviceListTarget() {
        ManagedEntity target = getTarget();
        if (target == null) {
            return false;
        }
        return target instanceof DeviceList;
    }

    public ManagedEntity getTarget() {
        return target;
    }

    public void setTarget(ManagedEntity target) {
        this.target = target;
    }

    /**
     * Device, DeviceList and Group targets are checked in that order. Any other target type,
     * including null, attaches no listener. For a list or group, the listener goes on each device
     * present at this moment, so devices added later are not covered.
     */
    public void addListeners(DeviceChangeListener listener) {
        if (target instanceof Device) {
            ((Device) target).addListener(listener);
        } else if (target instanceof DeviceList) {
            DeviceList deviceList = (DeviceList) target;
            for (int i = 0; i < deviceList.size(); i++) {
                deviceList.get(i).addListener(listener);
            }
        } else if (target instanceof Group) {
            DeviceList deviceList = ((Group) target).getDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                deviceList.get(i).addListener(listener);
            }
        }
    }

    /**
     * This mirrors addListeners and must be called against the same target; if setTarget runs in
     * between, listeners on the old devices stay attached.
     */
    public void removeListeners(DeviceChangeListener listener) {
        if (target instanceof Device) {
            ((Device) target).removeListener(listener);
        } else if (target instanceof DeviceList) {
            DeviceList deviceList = (DeviceList) target;
            for (int i = 0; i < deviceList.size(); i++) {
                deviceList.get(i).removeListener(listener);
            }
        } else if (target instanceof Group) {
            DeviceList deviceList = ((Group) target).getDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                deviceList.get(i).removeListener(listener);
            }
        }
    }

    public boolean validateAndSaveChanges() throws DeviceCommandException {
        // If there are no changes, we are done.
        if (!hasChanges()) {
            return true;
        }

        Vector<ValidationError> errors = new Vector<ValidationError>();

        // Validate changes.
        validateChanges(errors);
        if (errors.size() > 0) {
            Iterator<ValidationError> iter = errors.iterator();
            StringBuilder messages = new StringBuilder();

            while (iter.hasNext()) {
                ValidationError e = iter.next();
                // The detailed text is preferred when present, and each error goes on its own
                // line.
                if (e.getDetailedMsg() != null) {
                    messages.append(e.getDetailedMsg() + "\n");
                } else {
                    messages.append(e.getMsg() + "\n");
                }
            }

            StringBuilder msg = new StringBuilder();
            msg.append(ConfigResource.getUiRbString("ValidationErrorDesc") + "\n");
            msg.append(messages);
            // The dialog is parented on the button panel, which stays null until getViewButtons
            // has run.
            JOptionPane.showMessageDialog(buttonPanel,
                msg.toString(),
                ConfigResource.getUiRbString("ValidationErrorTitle"),
                JOptionPane.ERROR_MESSAGE);

            SystemLog.log("ValidationError", new Serializable[] {messages.toString()});

            // Validation failed .... user has received a dialog notifying him.
            return false;
        }

        // Save changes.
        boolean saveSuccess = saveChanges();
        if (saveSuccess) {
            SystemLog.log("Op1Succ", new Serializable[] {"save"});
        } else {
            SystemLog.log("Op1Fail", new Serializable[] {"save"});
        }

        return saveSuccess;
    }

    public void doApplyChanges() throws DeviceCommandException {
        // The success flag is dropped here; failure feedback comes only from the validation dialog
        // and the log.
        validateAndSaveChanges();
    }

    public void doCancelChanges() throws DeviceCommandException {
        cancelChanges();
        SystemLog.log("Op1Succ", new Serializable[] {ConfigResource.getUiRbString("UndoChangesMenu")});
    }

    /**
     * Invoked when the user requests the "refresh" operation. This method
     * refreshes the settings from the device and discards any pending
     * changes in the view.
     */
    public void doRefreshSettings() {
        // Busy.end at the bottom is reached on every path, because both catch blocks swallow their
        // exceptions; an exception escaping the try block would leave the busy state open.
        Busy.begin(ConfigResource.getUiRbString("RefreshStatus"));

        SystemLog.debug("ConfigViewImpl.doRefreshSettings invoked");

        // Refresh settings
        try {
            // Refreshing runs before cancelChanges, so pending edits are discarded only after a
            // successful refresh. If refreshSettings throws, those edits are kept.
            refreshSettings();
            cancelChanges();
            SystemLog.log("Op1Succ", new Serializable[] {ConfigResource.getUiRbString("RefreshMenu")});
        } catch (DeviceCommandException e) {
            SystemLog.log("Op1Fail", new Serializable[] {ConfigResource.getUiRbString("RefreshMenu")}, e);
        } catch (Exception e) {
            SystemLog.log("Op1Fail", new Serializable[] {ConfigResource.getUiRbString("RefreshMenu")}, e);
        }

        Busy.end();
    }

    /**
     * Invoked when the user wishes to view the help for the view.
     */
    public void doViewHelp() {
        SystemLog.debug("ConfigViewImpl.doViewHelp invoked");

        // Get the help resource, if any.
        String helpKey = getHelpResource();
        // A subclass can return null from getHelpResource to have the request logged instead of
        // showing help.
        if (helpKey != null) {
            SystemLog.debug("Launching view help . Help key = " + helpKey);
            HelpDisplay.showHelp(helpKey);
        } else {
            SystemLog.log("NoHelpAvailable");
        }
    }

    /**
     * Loads the profile info for the view with the specified name.
     *
     * @param name the name of the view
     */
    public void loadProfile(String name) {
        // do nothing ... sub-classes
    }

    /**
     * Saves the profile info for this view.
     *
     * @param name the name of the view
     */
    public void saveProfile(String name) {
        // do nothing  ... sub-classes
    }

    /**
     * Initializes the "actions" used by this view.
     *
     * @throws Exception if an error occurs.
     */
    private void initializeActions() throws Exception {
        // Initialize the actions.
        applyAction = new ConfigAction("ApplyChanges", this, "doApplyChanges");
        undoChangesAction = new ConfigAction("UndoChanges", this, "doCancelChanges");
        refreshAction = new ConfigAction("Refresh", this, "doRefreshSettings");
        helpAction = new ConfigAction("ViewHelp", this, "doViewHelp");
    }

    /**
     * Initializes general instance variables.
     */
    private void initialize() {
        // Initialize member variables.
        viewIndex = 1;
        active = false;
        editView = false;
    }
}
