package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceValidationException;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.RciCommandError;
import com.pelviza.config.util.Busy;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * The view for restoring factory default configuration settings to a device.  Also has an action
 * button to immediately restore factory default settings to the device.
 */
public class RestoreFactoryDefaultsView extends ConfigViewImpl
{
    /** Panel with our content */
    GridContentPanel content = new GridContentPanel(1);
    
    /**
     * Creates the view UI components.
     */
    public RestoreFactoryDefaultsView ()
        throws Exception
    {
        // create pane content
        content.addTextLine("RestoreFactoryDefaultsHeading");
        content.addAction(null, 
                           new ConfigAction("RestoreNowBtn", this, "doRestoreFactoryDefaultsAction"),
                           "RestoreNowBtnDesc");
        
        // bottom vertical glue
        content.addVGlue();
    }

    /**
     * Performs the device restore factory defaults action.
     */
    public void doRestoreFactoryDefaultsAction()
    {
        // Views are refreshed whether or not the restore succeeded, so they show whatever the
        // device now holds.
        boolean restored = restoreFactoryDefaults();
        
        // refresh all views after restoring the factory defaults to the device
        doRefreshAction();

        // on success, ask the user whether to reboot the device now
        if (restored)
        {
            // prompt user to confirm
            if (JOptionPane.showConfirmDialog
                (content, 
                 ConfigResource.getUiRbString("RestoreFactoryDefaultsRebootPrompt"),
                 ConfigResource.getUiRbString("RestoreFactoryDefaultsViewTitle"),
                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                // The reboot is offered only after a successful restore, and it runs only if the
                // user answers yes.
                reboot();
            }
        }
    }
    
    /**
     * Returns true only if the device accepted the restore. Command failures and validation errors
     * are logged and give false.
     */
    boolean restoreFactoryDefaults()
    {
        boolean restored = false;
        
        Busy.begin(ConfigResource.getUiRbString("RestoreFactoryDefaultsStatus"));
        
        try
        {
            device.restoreFactoryDefaults(); 
            SystemLog.log("Op1Succ", new Serializable[]{ConfigResource.getUiRbString("RestoreFactoryDefaultsMenu")});
            restored = true;
        }
        catch (DeviceCommandException e) 
        {
            SystemLog.log("Op1Fail", new Serializable[]{ConfigResource.getUiRbString("RestoreFactoryDefaultsMenu")}, e);
        }
        catch (DeviceValidationException e)
        {
            SystemLog.debug("Invalid fields detected while restoring factory default settings on device", e);
            
            // get all errors from device
            Collection errs = e.getCluster().getErrors();
            
            // compose user message
            StringBuffer buf = new StringBuffer();
            for (Iterator it = errs.iterator(); it.hasNext();)
            {
                RciCommandError err = (RciCommandError)it.next();
                buf.append(err.toString() + "\n");
            }

            SystemLog.log("RestoreFactoryDefaultsError", new Serializable[]{buf.toString()});
        }
        
        // Busy.end is reached after any of the caught outcomes; an uncaught exception skips it.
        Busy.end();
        
        return restored;
    }
        
    void reboot()
    {
        // This repeats RebootView's reboot without its confirmation, because the caller has
        // already asked.
        Busy.begin(ConfigResource.getUiRbString("RebootStatus"));
        
        try
        {
            device.reboot();
            SystemLog.log("Op1Succ", new Serializable[]{ConfigResource.getUiRbString("RebootMenu")});
        }
        catch (DeviceCommandException e)
        {
            SystemLog.log("Op1Fail", new Serializable[]{ConfigResource.getUiRbString("RebootMenu")}, e);
        }
        
        Busy.end();
    }
    
    /**
     * Returns the unique view name.
     */
    public String getName()
    {
        return "RestoreFactoryDefaultsView";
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
        SystemLog.debug("Activating RestoreFactoryDefaultsView");
    
    }
    
    /**
     * Inactivates the view.
     */
    public void deactivate()
    {
        SystemLog.debug("Deactivating RestoreFactoryDefaultsView");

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
