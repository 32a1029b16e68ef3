package com.pelviza.config.ui;

/**
 *  Config view for the Python configurations.
 *
 */
public class PythonConfigView extends AggregateConfigView {

	// constants

	private final int PYTHON_FILES_VIEW		= 0;
	/**
	 * These indexes follow the order of the addView calls in the constructor. Reordering those
	 * calls without changing these constants would put the wrong tab in each position.
	 */
	private final int PYTHON_START_VIEW		= 1;

	/**
	 *  Creates a new PythonConfigView
	 * 
	 * @throws Exception
	 */
	public PythonConfigView() throws Exception {

		// true makes this an aggregate view holding child views.
		super(true);

		// Add our Python config child views
		addView(new PythonFilesView());
		addView(new PythonStartView());
	}

	/**
	 *  Returns the name of this view.
	 */
	@Override
	public String getName() {
		return "PythonConfigView";
	}

	/**
	 *  Overrides the aggregate refreshView to control the order in which the child views are shown.
	 */
	@Override
	public void refreshView() {

		// Hide the tabs, then show them again one at a time.

		hideAllViews();

		// Views are shown again in this order after hideAllViews, which sets the tab order.
		showView(getView(PYTHON_FILES_VIEW));		// files
        showView(getView(PYTHON_START_VIEW));

	}
	    
}
