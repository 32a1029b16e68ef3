/*
 * Wraps SystemIdentityView as its only child view and shows it on every refresh.
 */
package com.pelviza.config.ui;

public class SystemView extends AggregateConfigView {
	/**
	 * Index 0 is the identity view, added by the constructor's only addView call.
	 */
	private final int SYSTEM_IDENTITY_VIEW = 0;
	
	/** ******************************************
	 *		Constructor()
	 ******************************************* */
	public SystemView() throws Exception {
		super(true);
		
		addView(new SystemIdentityView());
	}
	
	/** ******************************************
	 *		getName()
	 ******************************************* */
	public String getName() {
		return "SystemView";
	}
	
	/** ******************************************
	 *		refreshView()
	 ******************************************* */
	public void refreshView() {
		hideAllViews();
		
		// Show System Identity View
		showView(getView(SYSTEM_IDENTITY_VIEW));
	}
}
