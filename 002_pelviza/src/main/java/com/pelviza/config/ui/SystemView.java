package com.pelviza.config.ui;

/**
 * View that encapsulates other views presenting system parameters like 
 * identity and SNMP settings.
 *
 */
public class SystemView extends AggregateConfigView 
{
    /* The view numbers stored in the "views" list from Aggregate */
    
    private final int SYSTEM_IDENTITY_VIEW = 0;
    private final int SNMP_VIEW = 1;

    public SystemView() throws Exception
    {
        super(true);

        // The order here must match SYSTEM_IDENTITY_VIEW and SNMP_VIEW indices.
        addView(new SystemIdentityView());
        addView(new SystemSNMPView());
    }

    @Override
    public String getName()
    {
        return "SystemView";
    }

    @Override
    public void refreshView()
    {

        // Make sure every subview is hidden first
        hideAllViews();

        // Show only the relevant tabs 

        showView(this.getView(SYSTEM_IDENTITY_VIEW));
        // The SNMP tab appears only when a target is attached and its registry reports SNMP
        // enabled.
        if (getTarget() != null && getTarget().getDeviceRegistry().isSNMPEnabled())
            showView(this.getView(SNMP_VIEW));
    }
}
