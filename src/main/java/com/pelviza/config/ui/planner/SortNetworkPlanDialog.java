package com.pelviza.config.ui.planner;

import com.pelviza.config.ui.CommonDialog;
import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.GridPanel;
import com.pelviza.config.ui.UITextValuePair;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * A dialog for an input of sorting attributes.
 *
 */
public class SortNetworkPlanDialog
	extends CommonDialog
{

	// Variables.

	private int selectionCount;

	private UITextValuePair[] sortByValues;

	private JButton okButton;
	private JButton cancelButton;

	private JComboBox sortByCombo;
	private JRadioButton ascendRadio;
	private JRadioButton descendRadio;
	private JCheckBox caseSensitiveCheckBox;
	private JCheckBox sortSelectedCheckBox;

	// Constructors.

	/**
	 * Create a new SortNetworkPlanDialog using the given frame as its owner.
	 *
	 * @param owner The frame owning this dialog.
	 * @param selectionCount The number of selected rows in the network plan.
	 *
	 * @see #SortNetworkPlanDialog(Component, int)
	 */
	public SortNetworkPlanDialog(Frame owner, int selectionCount) {
		// The name given to the parent is passed as the dialog identifier; the parent may use it
		// for resources or profiles, so it must stay stable.
		super(owner, "SortNetworkPlanDialog");
		this.selectionCount = selectionCount;
		// init must run before setupLayout, because the sort-by combo is built from sortByValues
		// and would be empty if init had not filled it yet.
		init();


		setupLayout();
	}

	/**
	 * Create a new SortNetworkPlanDialog using the owner frame of the specified component.
	 *
	 * @param component The component whose owner frame will own this dialog.
	 * @param selectionCount The number of selected rows in the network plan.
	 *
	 * @see #SortNetworkPlanDialog(Frame, int)
	 */
	public SortNetworkPlanDialog(Component component, int selectionCount) {
		this(getOwnerFrame(component), selectionCount);
	}


	// Public Methods.


	/**
	 * Returns the selected sort by mode.
	 *
	 * @return The selected sort by mode.
	 */
	public NetworkPlan.SortBy getSortBy() {
		// Each combo item is a UITextValuePair built in init, so its value is always a
		// NetworkPlan.SortBy; the cast fails if other item types are added.
		return (NetworkPlan.SortBy)((UITextValuePair)sortByCombo.getSelectedItem()).getValue();
	}

	/**
	 * Returns whether the sorting must be ascendent.
	 *
	 * @return True if sorting must be ascendent, false otherwise.
	 */
	public boolean isAscending() {
		return ascendRadio.isSelected();
	}

	/**
	 * Returns whether the sorting must be case sensitive.
	 *
	 * @return True if sorting must be case sensitive, false otherwise.
	 */
	public boolean isCaseSensitive() {
		return caseSensitiveCheckBox.isSelected();
	}

	/**
	 * Returns whether the sorting applies only to selected nodes or not.
	 *
	 * @return True if the sorting applies only to selected nodes, false otherwise.
	 */
	public boolean isSortSelected() {
		// Sorting only the selection makes sense with two or more selected rows; with zero or one
		// the checkbox state is ignored even if it was left checked.
		return selectionCount > 1 && sortSelectedCheckBox.isSelected();
	}


	// Protected Methods.

	@Override
	protected void loadProfile(String profileName) {
		// Parent.
		super.loadProfile(profileName);
		// My data.
		int sortByIndex = ConfigSettings.getInteger(profileName, SORT_BY_KEY);
		// A stored index outside the current item count, for example from a shorter item list, is
		// ignored and the combo keeps its current selection.
		if (sortByIndex >= 0 && sortByIndex < sortByCombo.getItemCount())
			sortByCombo.setSelectedIndex(sortByIndex);
		boolean ascending = ConfigSettings.getBoolean(profileName, SORT_ASCENDING_KEY);
		ascendRadio.setSelected(ascending);
		// Both radios are set explicitly so the pair stays consistent even though the button group
		// would clear the other one.
		descendRadio.setSelected(!ascending);
		boolean caseSensitive = ConfigSettings.getBoolean(profileName, SORT_CASE_SENSITIVE_KEY);
		caseSensitiveCheckBox.setSelected(caseSensitive);
	}

	@Override
	protected void saveProfile(String profileName) {
		// Parent.
		super.saveProfile(profileName);
		// My data.
		ConfigSettings.setInteger(profileName, SORT_BY_KEY, sortByCombo.getSelectedIndex());
		// Only the ascending state is stored; descending is restored as its inverse.
		ConfigSettings.setBoolean(profileName, SORT_ASCENDING_KEY, ascendRadio.isSelected());
		ConfigSettings.setBoolean(profileName, SORT_CASE_SENSITIVE_KEY, caseSensitiveCheckBox.isSelected());
	}


	/**
	 * Adjusts the dialog to its preferred size.
	 *
	 * @see Dimension
	 * @see #setPreferredSize(Dimension)
	 */
	@Override
	protected void setPreferredSize() {
		// Dialog.
		setPreferredSize(new Dimension(250, 290));
		// The fixed 250x290 size is set before the parent adjusts it.
		super.setPreferredSize();
		validate();
	}

	/**
	 * Initialize GUI layout.
	 */
	protected void setupLayout() {

		// Ascend/descend radio buttons.
		ascendRadio  = new JRadioButton(getResource("SortAscending"), true);
		descendRadio = new JRadioButton(getResource("SortDescending"), false);
		ButtonGroup group = new ButtonGroup();
		group.add(ascendRadio);
		group.add(descendRadio);

		JPanel radioPane = new JPanel();
		radioPane.setLayout(new BoxLayout(radioPane, BoxLayout.Y_AXIS));
		radioPane.add(ascendRadio);
		radioPane.add(descendRadio);
		
		// Node attributes dropdown.
		sortByCombo = new JComboBox(sortByValues);
		// Index 0 is the name sort; this assumes sortByValues is never empty.
		sortByCombo.setSelectedIndex(0);

		// Sort by panel.
		GridPanel inputPane = new GridPanel(0, 5);
		inputPane.setBorder(BorderFactory.createTitledBorder(getResource("SortByHeading")));
		inputPane.add(sortByCombo, 0, 0);
		inputPane.add(radioPane, 0, 1);
		inputPane.setResizePolicy(sortByCombo, GridBagConstraints.HORIZONTAL);
		inputPane.setStretchFactor(sortByCombo, 1, 0);
		inputPane.setAlignment(sortByCombo, GridBagConstraints.NORTHWEST);

		// Case sensitive check box.
		caseSensitiveCheckBox = new JCheckBox(getResource("SortCaseSensitive"), false);

		// Sort selected check box.
		sortSelectedCheckBox = new JCheckBox(getResource("SortSelected"), selectionCount > 1 ? true : false);

		// Main panel.
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.setBorder(BorderFactory.createEmptyBorder());

		// Set up option panel.
		inputPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPane.add(inputPane);

		// Vertical padding.
		contentPane.add(Box.createRigidArea(new Dimension(0, 10)));

		// Add case sensitive check box.
		caseSensitiveCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPane.add(caseSensitiveCheckBox);
		
		// Add sort selected check box.
		sortSelectedCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPane.add(sortSelectedCheckBox);
		// With one or no selected rows the option is disabled, matching the check in
		// isSortSelected.
		sortSelectedCheckBox.setEnabled(selectionCount > 1 ? true : false);

		JScrollPane scrollPane = new JScrollPane(contentPane);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		// Add main panel.
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(scrollPane, BorderLayout.CENTER);

		// Set up button pane.
		try {
			okButton = new JButton(new ConfigAction("OK", this, "accept"));
			getButtonPane().add(okButton);
			// OK is the default button, so Enter accepts the dialog.
			getRootPane().setDefaultButton(okButton);
			cancelButton = new JButton(new ConfigAction("Cancel", this, "cancel"));
			getButtonPane().add(cancelButton);
		} catch (Exception e) {
		}
	}

	/**
	 * Initializes the dialog values.
	 */
	protected void init() {
		// Sort by options.
		sortByValues = new UITextValuePair[] {
				new UITextValuePair("SortByName", NetworkPlan.SortBy.NAME),
				new UITextValuePair("SortByType", NetworkPlan.SortBy.TYPE),
				new UITextValuePair("SortByDescription", NetworkPlan.SortBy.DESCRIPTION)
		};
	}

	// Constants.
	private static final String SORT_BY_KEY             = "SortBy";
	private static final String SORT_ASCENDING_KEY      = "SortAscending";
	private static final String SORT_CASE_SENSITIVE_KEY = "SortCaseSensitive";

}
