package com.pelviza.config.ui.planner;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * This is the table cell editor of a plan. It interacts with
 * the {@link com.pelviza.config.ui.planner.NetworkPlan} class (this is the
 * plan).
 */
class NetworkPlanTableEditor extends DefaultCellEditor
{

	/**
	 * Text field used to edit the cell value.
	 */
	JTextField textField;

	// Variables.
	private boolean DEBUG = false;

	/**
	 * Constructs a new <tt>NetworkPlanTableEditor</tt>.
	 * 
	 * @param document Document that backs the editing text field.
	 */
	public NetworkPlanTableEditor(Document document)
	{
		super(new JTextField());
		// DefaultCellEditor's component is the text field passed to super, so the cast always
		// succeeds.
		textField = (JTextField)getComponent();
		// The supplied document decides what the cell accepts, for example the size that the table
		// passed when building it.
		textField.setDocument(document);
	}

}
