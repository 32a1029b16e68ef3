package com.pelviza.config.ui;

/**
 * View that encapsulates other views presenting the system information of the
 * remote device (general information, GPIO state, serial, network and cellular
 * statistics and diagnostics).
 *
 */
public class SystemInfoView extends AggregateConfigView
{

    /* The view numbers stored in the "views" list from Aggregate */
    
    private final int SYSINFO_GENERAL_VIEW = 0;
    /**
     * Each index must match the order addView is called in the constructor; reordering the
     * additions shifts every index.
     */
    private final int SYSINFO_GPIO_VIEW = 1;
    private final int SYSINFO_SERIAL_VIEW = 2;
    private final int SYSINFO_NETWORK_VIEW = 3;
    private final int SYSINFO_MOBILE_VIEW = 4;
    private final int SYSINFO_DIAG_VIEW = 5;

    public SystemInfoView() throws Exception
    {
        super(false);
        addView(new GeneralInfoView());
        addView(new GpioStateView());
        addView(new SerialStatisticsView());
        addView(new NetworkStatisticsView());
        addView(new MobileStatisticsView());
        addView(new DiagnosticsView());
    }

    @Override
    public String getName()
    {
        return "SystemInfoView";
    }

    @Override
    public void refreshView()
    {
        // Make sure every subview is hidden first
        hideAllViews();

        // Show only the relevant subviews
        showView(getView(SYSINFO_GENERAL_VIEW));
        
        // GPIO state is shown only when a target is attached and its registry reports GPIO
        // enabled; with no target the subview stays hidden.
        if (getTarget() != null && getTarget().getDeviceRegistry().isGPIOEnabled())
            showView(getView(SYSINFO_GPIO_VIEW));
        showView(getView(SYSINFO_SERIAL_VIEW));
        showView(getView(SYSINFO_NETWORK_VIEW));
        // The cellular statistics subview follows the same rule, keyed on the registry's cellular
        // flag.
        if (getTarget() != null && getTarget().getDeviceRegistry().isCellularEnabled())
            showView(getView(SYSINFO_MOBILE_VIEW));
        showView(getView(SYSINFO_DIAG_VIEW));
    }
}
