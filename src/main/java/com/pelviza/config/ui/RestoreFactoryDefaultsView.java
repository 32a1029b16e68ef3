package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.Device;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * A panel that displays controls for the device restore factory defaults action.
 */
public class RestoreFactoryDefaultsView extends ConfigViewImpl
{
    GridContentPanel content = new GridContentPanel(1);
    JCheckBox revertOption_UIC;

    //Constructors.

    /**
     * Create a RestoreFactoryDefaultsView.
     * 
     * @throws Exception
     */
    public RestoreFactoryDefaultsView() throws Exception
    {
        super();

        this.content.addTextLine("RestoreFactoryDefaultsHeading");

        this.revertOption_UIC = this.content.addJCheckBox("RestoreFactoryDefaultsRevertOption", null);

        this.content.addAction(null,
                new ConfigAction("RestoreNowBtn", this, "doRestoreFactoryDefaultsAction"),
                "RestoreNowBtnDesc");

        // Add any glue space to the page.
        this.content.addVGlue();
    }

    //Overriden methods from ConfigViewImpl.

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getName()
     */
    public String getName()
    {
        return "RestoreFactoryDefaultsView";
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getViewContent()
     */
    public Component getViewContent()
    {
        return this.content;
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#getViewButtons()
     */
    @Override
    public Component getViewButtons()
    {
        return null;
    }
    
    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#hasChanges()
     */
    public boolean hasChanges()
    {
        // The view never holds unsaved edits; the restore happens immediately through its button,
        // so save and cancel have nothing to do.
        return false;
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#saveChanges()
     */
    public boolean saveChanges()
    {
        return true;
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#refreshSettings()
     */
    public void refreshSettings() throws Exception
    {
    }

    /**
     * @see com.pelviza.config.ui.ConfigViewImpl#cancelChanges()
     */
    public void cancelChanges()
    {
    }

    /**
     * Called when the restore factory defaults button is clicked.
     */
    public void doRestoreFactoryDefaultsAction()
    {
        // create a new action command dialog to perform the commands.
        ActionCommandWindow acw = new ActionCommandWindow("RestoreFactoryDefaults", this.getTarget(), this.getWindow());

        // The restore event is queued before the reboot event so the defaults are written first
        // and then applied by the restart.
        acw.addEvent("RestoreFactoryDefaultsMsg",
                ActionCommandEventFactory.createRestoreFactoryDefaultsEvent( (Device) this.getTarget(),
                        this.revertOption_UIC.isSelected()));
        // The target is cast to Device, so this view only works when its target is a single device
        // rather than a group.
        acw.addEvent("RebootActionMsg", ActionCommandEventFactory.createRebootEvent( (Device) this.getTarget()));

        // The run result is ignored; the view has no state to update whether the action succeeds
        // or not.
        acw.run(true);
    }
}
