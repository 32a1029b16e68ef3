/*
 * Base behaviour shared by configuration views: it holds the target entity, the owning dialog, a
 * view index and the active and edit flags, and it builds a button bar whose actions call
 * doApplyChanges, doCancelChanges, doRefreshSettings and doViewHelp. The class calls getName,
 * hasChanges, saveChanges, cancelChanges and refreshSettings without defining them, so subclasses
 * provide them. Apply runs validateChanges into a vector and calls saveChanges only when no error
 * comes back. activate and deactivate flip the active flag and load or save a profile keyed by
 * getName. Listener helpers attach a device listener to every device reachable from the current
 * target.
 */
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
import java.awt.Dialog;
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

public abstract class ConfigViewImpl implements ConfigView {
    private Dialog window;
    private ManagedEntity target;
    /**
     * Starts at 1 from initialize; setViewIndex stores any value without checking it.
     */
    private int viewIndex;

    private boolean active;
    private boolean editView;

    private JPanel buttonPanel;
    private ConfigAction applyAction;
    private ConfigAction undoChangesAction;
    private ConfigAction refreshAction;
    private ConfigAction helpAction;

    public ConfigViewImpl() throws Exception {
        this(false);
    }

    /**
     * initialize resets editView to false first, so the assignment after it is what makes the
     * argument take effect. The actions must exist before getViewButtons wraps them in buttons. An
     * exception from creating a ConfigAction aborts construction.
     */
    public ConfigViewImpl(boolean editView) throws Exception {
        initialize();
        initializeActions();
        this.active = false;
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

    /**
     * The panel is built on the first call and cached, and later calls return the same instance.
     * Edit views get Apply, a 10 px gap, Undo and a 30 px gap. Every view gets Refresh, and
     * horizontal glue then pushes Help to the far edge.
     */
    public Component getViewButtons() {
        if (this.buttonPanel == null) {
            this.buttonPanel = new JPanel();
            this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));

            if (this.editView) {
                this.buttonPanel.add(new JButton(this.applyAction));
                this.buttonPanel.add(Box.createHorizontalStrut(10));
                this.buttonPanel.add(new JButton(this.undoChangesAction));
                this.buttonPanel.add(Box.createHorizontalStrut(30));
            }
            this.buttonPanel.add(new JButton(this.refreshAction));
            this.buttonPanel.add(Box.createHorizontalGlue());
            this.buttonPanel.add(new JButton(this.helpAction));
        }
        return this.buttonPanel;
    }

    public int getViewIndex() {
        return this.viewIndex;
    }

    public void setViewIndex(int index) throws DeviceCommandException {
        this.viewIndex = index;
    }

    /**
     * For example, a view whose getName returns "ConnectionReportView" gets the key
     * "ConnectionReportViewHelp"; this version never returns null.
     */
    public String getHelpResource() {
        return getName() + "Help";
    }

    public void validateChanges(Collection<ValidationError> err) {
        // do nothing
    }

    public void refreshView() throws DeviceCommandException {
        // do nothing
    }

    /**
     * The flag is set before loadProfile runs, so an overriding loadProfile sees the view as
     * active.
     */
    public void activate() throws DeviceCommandException {
        SystemLog.debug("Activating " + getName());
        this.active = true;
        this.loadProfile(getName());
    }

    public boolean deactivate() throws DeviceCommandException {
        SystemLog.debug("Deactivating " + getName());
        this.active = false;
        this.saveProfile(getName());
        return true;
    }

    public Dialog getWindow() {
        return this.window;
    }

    public void setWindow(Dialog window) {
        this.window = window;
    }

    /**
     * True only for a Device target. A null, Group or DeviceList target gives false, which makes
     * isMultipleTarget true even when there is no target.
     */
    public boolean isSingleTarget() {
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
        return this.target;
    }

    public void setTarget(ManagedEntity target) {
        this.target = target;
    }

    /**
     * Call this and removeListeners while the same target is set. If the target changes in
     * between, removal walks the new target's devices instead. A null target, or one of another
     * type, adds nothing.
     */
    public void addListeners(DeviceChangeListener listener) {
        // add listener to each device that may be modified and affect this view
        if (this.target instanceof Device) {
            ((Device) this.target).addListener(listener);
        }
        else if (this.target instanceof DeviceList) {
            DeviceList dl = (DeviceList) this.target;
            for (int i = 0; i < dl.size(); i++) {
                Device device = dl.get(i);
                device.addListener(listener);
            }
        }
        else if (this.target instanceof Group) {
            DeviceList dl = ((Group) this.target).getDeviceList();
            for (int i = 0; i < dl.size(); i++) {
                Device device = dl.get(i);
                device.addListener(listener);
            }
        }
    }

    public void removeListeners(DeviceChangeListener listener) {
        // remove listener from each device we listen to
        if (this.target instanceof Device) {
            ((Device) this.target).removeListener(listener);
        }
        else if (this.target instanceof DeviceList) {
            DeviceList dl = (DeviceList) this.target;
            for (int i = 0; i < dl.size(); i++) {
                dl.get(i).removeListener(listener);
            }
        }
        else if (this.target instanceof Group) {
            DeviceList dl = ((Group) this.target).getDeviceList();
            for (int i = 0; i < dl.size(); i++) {
                dl.get(i).removeListener(listener);
            }
        }
    }

    /**
     * Returns true when there is nothing to save or the save succeeds. Returns false when
     * validation reports errors, in which case saveChanges is never called, or when saveChanges
     * itself fails.
     */
    public boolean validateAndSaveChanges() throws DeviceCommandException {
        // skip if nothing to save
        if (!hasChanges()) {
            return true;
        }

        // validate the changes
        Vector<ValidationError> err = new Vector<>();
        validateChanges(err);
        if (err.size() > 0) {
            Iterator<ValidationError> iter = err.iterator();
            StringBuilder msg = new StringBuilder();
            while (iter.hasNext()) {
                ValidationError ve = iter.next();
                // Each error adds one line, using its detailed message when present and its short
                // message otherwise; two errors give two lines under the heading.
                if (ve.getDetailedMsg() != null) {
                    msg.append(ve.getDetailedMsg() + "\n");
                } else {
                    msg.append(ve.getMsg() + "\n");
                }
            }
            StringBuilder message = new StringBuilder();
            message.append(ConfigResource.getUiRbString("ValidationErrorDesc") + "\n");
            message.append(msg);
            // The dialog is anchored on the button panel, which stays null until getViewButtons
            // has been called.
            JOptionPane.showMessageDialog(this.buttonPanel, message.toString(),
                    ConfigResource.getUiRbString("ValidationErrorTitle"), JOptionPane.ERROR_MESSAGE);
            SystemLog.log("ValidationError", new Serializable[] { msg.toString() });
            return false;
        }

        boolean ok = saveChanges();
        if (ok) {
            SystemLog.log("Op1Succ", new Serializable[] { "save" });
        } else {
            SystemLog.log("Op1Fail", new Serializable[] { "save" });
        }
        return ok;
    }

    /**
     * The boolean result is dropped because validation errors have already been shown and logged.
     */
    public void doApplyChanges() throws DeviceCommandException {
        validateAndSaveChanges();
    }

    public void doCancelChanges() throws DeviceCommandException {
        cancelChanges();
        SystemLog.log("Op1Succ", new Serializable[] { ConfigResource.getUiRbString("UndoChangesMenu") });
    }

    public void doRefreshSettings() {
        Busy.begin(ConfigResource.getUiRbString("RefreshStatus"));
        SystemLog.debug("ConfigViewImpl.doRefreshSettings invoked");
        try {
            refreshSettings();
            // Pending edits are dropped after the reload so the view shows the freshly read
            // settings rather than stale unsaved values.
            cancelChanges(); /* discard changes */
            SystemLog.log("Op1Succ", new Serializable[] { ConfigResource.getUiRbString("RefreshMenu") });
        } catch (DeviceCommandException dce) {
            // Failures are logged rather than rethrown, so Busy.end below still runs for any
            // Exception.
            SystemLog.log("Op1Fail", new Serializable[] { ConfigResource.getUiRbString("RefreshMenu") }, dce);
        } catch (Exception e) {
            SystemLog.log("Op1Fail", new Serializable[] { ConfigResource.getUiRbString("RefreshMenu") }, e);
        }
        Busy.end();
    }

    public void doViewHelp() {
        SystemLog.debug("ConfigViewImpl.doViewHelp invoked");
        String helpKey = getHelpResource();
        if (helpKey != null) {
            SystemLog.debug("Launching view help . Help key = " + helpKey);
            HelpDisplay.showHelp(helpKey);
        } else {
            SystemLog.log("NoHelpAvailable");
        }
    }

    public void loadProfile(String viewName) {
        // do nothing
    }

    public void saveProfile(String viewName) {
        // do nothing
    }

    /**
     * The last argument of each ConfigAction matches the public do* method with that name on this
     * view, so renaming one of those methods affects its button.
     */
    private void initializeActions() throws Exception {
        this.applyAction = new ConfigAction("ApplyChanges", this, "doApplyChanges");
        this.undoChangesAction = new ConfigAction("UndoChanges", this, "doCancelChanges");
        this.refreshAction = new ConfigAction("Refresh", this, "doRefreshSettings");
        this.helpAction = new ConfigAction("ViewHelp", this, "doViewHelp");
    }

    /**
     * Runs before the constructor assigns editView, so the false written here is a default that
     * the constructor replaces.
     */
    private void initialize() {
        this.viewIndex = 1;
        this.active = false;
        this.editView = false;
    }
}
