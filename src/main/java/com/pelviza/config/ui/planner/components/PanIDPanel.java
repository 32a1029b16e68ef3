package com.pelviza.config.ui.planner.components;

import com.pelviza.config.ui.ConfigAction;
import com.pelviza.config.ui.DropDownMenuButton;
import com.pelviza.config.ui.GridPanel;
import com.pelviza.config.ui.HexDocument;
import com.pelviza.config.ui.planner.MeshConstants;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.RandomUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel used to either assign or generate a Pan ID.
 */
public class PanIDPanel
		extends GridPanel
		implements ActionListener, DocumentListener
{

	// Constants.

	private static final Long ANY_PAN_ID_VALUE = new Long(MeshConstants.ANY_PAN_ID);

	/**
	 * Old default Pan ID, avoided by generatePanID and offered by setDefaultPanID.
	 */
	private static final long OLD_DEFAULT_PAN_ID = 0x234L;

	// Variables.

	private JRadioButton anyPanIDRadio;
	private JRadioButton panIDRadio;
	private JTextField panIDText;
	private DropDownMenuButton panMenuBtn;

	private Long oldPanID;

	private ConfigAction generatePanIDAction;
	private ConfigAction defaultPanIDAction;

	// Constructors.

	/**
	 * Create a new {@link PanIDPanel} with the specified options.
	 *
	 * @param panID The initial Pan ID to show.
	 */
	public PanIDPanel(Long panID)
	{
		super(0, 0);
		// Initialize components.
		init();
		// Setup the GUI.
		anyPanIDRadio = new JRadioButton(getResource("MeshAnyPanID"));
		// "Any" is preselected; setPanID at the end of the constructor overrides it for any value
		// other than 0xffff.
		anyPanIDRadio.setSelected(true);
		anyPanIDRadio.addActionListener(this);
		add(anyPanIDRadio, 0, 0);

		GridPanel pane = new GridPanel(0, 0);
		panIDRadio = new JRadioButton(getResource("MeshAssignPanID"));
		panIDRadio.addActionListener(this);
		pane.add(panIDRadio, 0, 0);

		panIDText = new JTextField();
		panIDText.setMinimumSize(new Dimension(50, 20));
		panIDText.setMaximumSize(new Dimension(50, 20));
		panIDText.setPreferredSize(new Dimension(50, 20));
		panIDText.setDocument(new HexDocument(MeshConstants.MAX_PAN_ID_LENGTH));
		panIDText.getDocument().addDocumentListener(this);
		pane.add(panIDText, 0, 1);

		// Pan ID drop down menu button.
		panMenuBtn = new DropDownMenuButton(SwingConstants.WEST);
		JMenu panMenu = new JMenu();
		// The actions come from init; if their creation failed they are null here.
		panMenu.add(generatePanIDAction);
		panMenu.add(defaultPanIDAction);
		panMenuBtn.setMenu(panMenu);
		panMenuBtn.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		pane.add(panMenuBtn, 0, 2);
		pane.setResizePolicy(panMenuBtn, GridBagConstraints.VERTICAL);
		pane.setStretchFactor(panMenuBtn, 0, 0.8);
		add(pane, 1, 0);

		// Setup the button group.
		ButtonGroup group = new ButtonGroup();
		group.add(anyPanIDRadio);
		// Grouping makes the two radios mutually exclusive, so exactly one mode is active.
		group.add(panIDRadio);

		// Pan ID.
		setPanID(panID);
	}


	/**
	 * Sets the given value to the Pan ID text field.
	 *
	 * @param panID The Pan ID to show in the Pan ID text field.
	 */
	public void setPanID(Long panID) {
		oldPanID = panID;
		// Pan ID.
		long panIDValue = panID;
		// 0xffff means "any Pan ID" and is shown by the radio, leaving the text field unchanged.
		if (panIDValue == MeshConstants.ANY_PAN_ID) {
			anyPanIDRadio.setSelected(true);
		} else {
			panIDRadio.setSelected(true);
			// Shown as lowercase hex without padding, e.g. 0x234 becomes "234".
			String hex = Long.toString(panIDValue, 16);
			panIDText.setText(hex);
		}
	}

	/**
	 * Returns the Pan ID value from the panel.
	 * <p><b>NOTE:</b> If "any" Pan ID is selected, Pan ID is 0xffff.</p>
	 *
	 * @return The Pan ID shown in the Pan ID panel, or {@code null} if Pan ID field is invalid.
	 */
	public Long getPanID() {
		if (anyPanIDRadio.isSelected())
			return ANY_PAN_ID_VALUE;
		// Empty or non-hex text makes the parse fail and the method return null.
		String text = panIDText.getText().toLowerCase().trim();
		try {
			long panID = Long.valueOf(text, 16);
			return panID;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns whether the value inserted for Pan ID is correct or not.
	 *
	 * @return {@code true} if Pan ID is valid, {@code false} otherwise.
	 */
	public boolean isValidPanID() {
		if (panIDRadio.isSelected()) {
			try
			{
				long panID = Long.valueOf(panIDText.getText().toLowerCase().trim(), 16);
				// Check valid ranges.
				if ((panID >= MeshConstants.MIN_PAN_ID && panID <= MeshConstants.MAX_PAN_ID) || panID == MeshConstants.ANY_PAN_ID)
					return true;
				throw new Exception("Invalid Pan ID");
			} catch (Exception e) {
				return false;
			}
		}
		// With "any" selected the value is always 0xffff, so it is valid.
		return true;
	}

	/* (non-Javadoc)
	 * @see Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		anyPanIDRadio.setEnabled(enabled);
		panIDRadio.setEnabled(enabled);
		// The text field and menu stay disabled unless the "assign" radio is selected.
		panIDText.setEnabled(enabled && panIDRadio.isSelected());
		panMenuBtn.setEnabled(enabled && panIDRadio.isSelected());
	}

	/**
	 * Generates a random Pan ID.
	 */
	public void generatePanID() {
		long panID = OLD_DEFAULT_PAN_ID;
		// Redraws until the value differs from the old default 0x234, so a generated ID never
		// equals it.
		while (panID == OLD_DEFAULT_PAN_ID) {
			panID = RandomUtils.getRange(0, 0x3fff);
		}
		String hex = Long.toString(panID, 16);
		panIDText.setText(hex);
		// Setting the text already fires document events; this call reports the change once more.
		panIDChanged();
	}

	/**
	 * Sets the old default Pan ID value as the panel Pan ID.
	 *
	 * @see #OLD_DEFAULT_PAN_ID
	 */
	public void setDefaultPanID() {
		String hex = Long.toString(OLD_DEFAULT_PAN_ID, 16);
		panIDText.setText(hex);
		panIDChanged();
	}

	/**
	 * Initializes the dialog values.
	 */
	protected void init() {
		// Pan ID menu actions.
		try {
			generatePanIDAction = new ConfigAction("GeneratePanID", this, "generatePanID");
			defaultPanIDAction = new ConfigAction("DefaultPanID", this, "setDefaultPanID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when a change in the Pan ID value is detected.
	 *
	 * @see #getPanID()
	 * @see #firePropertyChange(String, Object, Object)
	 */
	protected void panIDChanged() {
		panIDText.setEnabled(panIDRadio.isSelected());
		panMenuBtn.setEnabled(panIDRadio.isSelected());
		Long panID = getPanID();
		// Reports the previous and new value so listeners can compare; null is sent when the text
		// does not parse.
		firePropertyChange("pan_id", oldPanID, panID);
		oldPanID = panID;
	}

	/* (non-Javadoc)
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Pan ID.
		panIDChanged();
	}

	/* (non-Javadoc)
	 * @see DocumentListener#changedUpdate(DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		panIDChanged();
	}

	/* (non-Javadoc)
	 * @see DocumentListener#insertUpdate(DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		panIDChanged();
	}

	/* (non-Javadoc)
	 * @see DocumentListener#removeUpdate(DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		panIDChanged();
	}

	/**
	 * Gets the value of the resource from the UI bundle corresponding as given by
	 * the {@code resourceKey} parameter.
	 *
	 * @param resourceKey The key to retrieve the corresponding value for.
	 *
	 * @return The value of the resource from the UI bundle corresponding as given by the
	 *         {@code resourceKey} parameter.
	 *
	 * @see ConfigResource#getUiRbString(String)
	 */
	protected String getResource(String resourceKey) {
		return ConfigResource.getUiRbString(resourceKey);
	}
}
