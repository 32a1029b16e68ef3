package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * The view for rebooting a device.  Sends the reboot command to the device.
 */
public class RebootView extends ConfigViewImpl
{
    /** Panel with our content */
    GridContentPanel content = new GridContentPanel(1);
    
    /**
     * Creates the view UI components.
     */
    public RebootView ()
        throws Exception
    {
        // create pane content
        content.addTextLine("RebootHeading");
        // The button calls doRebootAction by name, so renaming that method breaks the button.
        content.addAction(null, new ConfigAction("Reboot", this, "doRebootAction"), "RebootDesc");
        
        // bottom vertical glue
        content.addVGlue();
    }

    /**
     * Performs the device reboot action.
     */
    public void doRebootAction()
    {
        // prompt user to confirm
        if (JOptionPane.showConfirmDialog
            (content, 
             ConfigResource.getUiRbString("RebootConfirm"),
             ConfigResource.getUiRbString("RebootViewTitle"),
             JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return; 
        
        // Busy.end is reached on success or on a DeviceCommandException; any other exception from
        // reboot skips it.
        Busy.begin(ConfigResource.getUiRbString("RebootStatus"));
        
        try
        {
            // Success and failure are only logged; the view keeps no state about them.
            device.reboot();
            SystemLog.log("Op1Succ", new Serializable[] {ConfigResource.getUiRbString("RebootMenu")});
        }
        catch (DeviceCommandException e)
        {
            SystemLog.log("Op1Fail", new Serializable[] {ConfigResource.getUiRbString("RebootMenu")}, e);
        }
        
        Busy.end();
    }

    /**
     * Returns the unique view name.
     */
    public String getName()
    {
        return "RebootView";
    }
    
    /**
     * Returns the panel containing the UI for this view.
     */
    public Component getViewContent()
    {
        return content;
    }
    
    /**
     * Returns the panel of buttons for this view; this view has none.
     */
    public Component getViewButtons()
    {
        // Returning null means this view shows no button panel.
        return null;
    }


    // *****************************************************

    /**
     * Sets the device that this view is working with
     */
    public void setDevice (Device device)
    {
        super.setDevice(device);
    }

    // *****************************************************

    /**
     * Activates the view.
     */
    public void activate()
    {
        SystemLog.debug("Activating RebootView");
    
    }
    
    /**
     * Inactivates the view.
     */
    public void deactivate()
    {
        SystemLog.debug("Deactivating RebootView");

    }
    
    // *****************************************************

    /** 
     * Returns true if this view contains changed data since the last data commit.
     * THIS VIEW IS ACTION-ONLY SO NO CHANGES, SO RETURN FALSE
     */
    public boolean isChanged()
    {
        return false;
    }
    
    /**
     * Fill the specified settingCluster with any changed data on this view.
     */
    public void getChanges(KvpCluster settingCluster, KvpCluster stateCluster) 
    {
    }
    
    /**
     * Commits all previously retrieved non-error field changes from the view.
     */
    public void commitChanges()
    {
    }
    
    /**
     * Cancels all changes made by the user since last commit.
     */
    public void cancelChanges()
    {
    }
}
