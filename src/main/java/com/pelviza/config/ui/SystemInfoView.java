/*
 * Groups six status views and chooses on each refresh which ones to show. General, serial, network
 * and diagnostics are always shown. GPIO and mobile appear only when the target's device registry
 * enables them.
 */
package com.pelviza.config.ui;

public class SystemInfoView extends AggregateConfigView {
	/**
	 * The indices follow the order of the addView calls in the constructor, so reordering those
	 * calls means renumbering these.
	 */
	private final int SYSINFO_GENERAL_VIEW = 0;
	private final int SYSINFO_GPIO_VIEW = 1;
	private final int SYSINFO_SERIAL_VIEW = 2;
	private final int SYSINFO_NETWORK_VIEW = 3;
	private final int SYSINFO_MOBILE_VIEW = 4;
	private final int SYSINFO_DIAG_VIEW = 5;
	
	/** ******************************************
	 *		Constructor()
	 ******************************************* */
	public SystemInfoView() throws Exception {
		super(false);
		
		addView(new GeneralInfoView());
		addView(new GpioStateView());
		addView(new SerialStatisticsView());
		addView(new NetworkStatisticsView());
		addView(new MobileStatisticsView());
		addView(new DiagnosticsView());
	}
	
	/** ******************************************
	 *		getName()
	 ******************************************* */
	public String getName() {
		return "SystemInfoView";
	}
	
	/** ******************************************
	 *		refreshView()
	 ******************************************* */
	public void refreshView() {
		// Hiding everything first keeps the GPIO and mobile views hidden when the current target
		// does not enable them.
		hideAllViews();
		
		// Show System Information
		showView(getView(SYSINFO_GENERAL_VIEW));
		
		// Show GPIO Information
		if(getTarget() != null && getTarget().getDeviceRegistry().isGPIOEnabled()){
			showView(getView(SYSINFO_GPIO_VIEW));
		}
		
		// Show Serial Statistics
		showView(getView(SYSINFO_SERIAL_VIEW));
		
		// Show Network Statistics
		showView(getView(SYSINFO_NETWORK_VIEW));
		
		if(getTarget() != null && getTarget().getDeviceRegistry().isCellularEnabled()){
			showView(getView(SYSINFO_MOBILE_VIEW));
		}
		
		// Show Diagnostics
		showView(getView(SYSINFO_DIAG_VIEW));
	}
}
