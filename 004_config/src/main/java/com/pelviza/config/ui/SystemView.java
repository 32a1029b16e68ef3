package com.pelviza.config.ui;

/**
 * Configuration panel for viewing and editing a device's system information.
 */
public class SystemView extends AggregateConfigView {
	
	// Constants
	
	private final int SYSTEM_IDENTITY_VIEW = 0;
	private final int SNMP_VIEW = 1;
	
	// Constructor.
	
	/**
	 * Constructor.
	 */
	public SystemView() throws Exception {
		super(true);
		
		addView(new SystemIdentityView());
		addView(new SystemSNMPView());
	}
	
	public String getName() {
		return "SystemView";
	}
	
	/**
	 * The identity view is always shown; the SNMP view is added only when a target is set and its
	 * registry reports SNMP support.
	 */
	public void refreshView() {
		hideAllViews();
		// The indices follow the order of the addView calls in the constructor.
		showView(getView(SYSTEM_IDENTITY_VIEW));
		
		if (getTarget() != null && getTarget().getDeviceRegistry().isSNMPEnabled())
			showView(getView(SNMP_VIEW));
	}
}
