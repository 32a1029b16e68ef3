/*
 * Configuration view with a single action that reboots the current target device. It holds no
 * editable data, so hasChanges, saveChanges, refreshSettings and cancelChanges do no work. The
 * content panel is built once in the constructor. doRebootAction asks for confirmation, then runs
 * one reboot event through an ActionCommandWindow.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RebootView extends ConfigViewImpl {

    private GridContentPanel content;

    /**
     * Constructor
     * 
     * @throws Exception
     *             if an error occurred creating the view.
     */
    public RebootView() throws Exception {
        // Main content
        content = new GridContentPanel(1);
        content.addTextLine("RebootHeading");
        // The Reboot action on this panel invokes doRebootAction.
        content.addAction(null, new ConfigAction("Reboot", this, "doRebootAction"), "RebootDesc");
        content.addVGlue();
    }

    /**
     * @see com.pelviza.config.core.ConfigView#getName()
     */
    public String getName() {
        return "RebootView";
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getViewContent()
     */
    public Component getViewContent() {
        return content;
    }

    public Component getViewButtons() {
        return null;
    }

    /**
     * @see com.pelviza.config.core.ConfigView#hasChanges()
     */
    public boolean hasChanges() {
        // Nothing in this view is editable, so there is never anything pending to save.
        return false;
    }

    /**
     * @see com.pelviza.config.core.ConfigView#saveChanges()
     */
    public boolean saveChanges() {
        // Reports success because there is nothing to write to the device.
        return true;
    }

    /**
     * @see com.pelviza.config.ui.ConfigView#refreshSettings()
     */
    public void refreshSettings() throws Exception {
    }

    /**
     * @see com.pelviza.config.core.ConfigView#cancelChanges()
     */
    public void cancelChanges() {
    }

    /**
     * Reboot action.
     */
    public void doRebootAction() {
        String confirmMessage = ConfigResource.getUiRbString("RebootConfirm");
        String dialogTitle = ConfigResource.getUiRbString("RebootViewTitle");

        // Ask the user to confirm the reboot
        if (JOptionPane.showConfirmDialog(getWindow(), confirmMessage, dialogTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            // Any answer other than Yes, including closing the dialog, cancels the reboot.
            return;
        }
        ActionCommandWindow window = new ActionCommandWindow("RebootDialog", getTarget(), getWindow());
        // The target is cast to Device, so this view must only be given targets that are Device
        // instances, or the cast throws ClassCastException.
        window.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent((Device)getTarget()));

        // The result of run is ignored; the view looks the same whether or not the reboot
        // succeeded.
        window.run(true);
    }

}
