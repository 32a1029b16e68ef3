package com.pelviza.config.ui;

/**
 * <p>Implements the Mobile configuration view UI for the configuration tree.</p><br>
 * Provides a GUI for:
 * <br>&nbsp;&nbsp;Mobile basic settings and "SureLink"
 */
public class MobileView extends AggregateConfigView {

	/**
	 * <p>Constants describing the constituent views being aggregated.</p>
	 */
	private final int MOBILE_BASIC_VIEW   = 0;
	private final int MOBILE_SURELINK_VIEW = 1;

	/**
	 * <p>Constructor for {@link MobileView} class.</p>
	 *
	 * @throws Exception
	 */
	public MobileView() throws Exception
	{
		// Passes true to the aggregate base view; the flag's meaning is defined by
		// AggregateConfigView.
		super(true);

		// Create and add the mobile basic and SureLink views to the parent.
		MobileBasicView mobileView = new MobileBasicView();
		// Add order fixes the indices: the basic view must be added first and SureLink second to
		// match the index constants.
		this.addView(mobileView);
		SureLinkView surelinkView = new SureLinkView();
		this.addView(surelinkView);
	}

	/**
	 * @see com.pelviza.config.ui.RciConfigView#getName()
	 */
	public String getName()
	{
		return "MobileView";
	}

	/**
	 * @see com.pelviza.config.ui.AggregateConfigView#refreshView()
	 */
	@Override
	public void refreshView()
	{
		// Hide all the views first.
		this.hideAllViews();

		// Always show the Mobile view.
		this.showView(this.getView(MOBILE_BASIC_VIEW));

		// Show Sure Link view only if Sure Link feature is enabled in the device registry.
		if (this.getTarget() != null && this.getTarget().getDeviceRegistry().isSurelinkEnabled())
			this.showView(this.getView(MOBILE_SURELINK_VIEW));
	}

}
