package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Dialog with a title band (bold heading over plain subheading on a coloured background), an
 * information area below it, a central action pane and a left-aligned button row at the bottom.
 * Heading and subheading are stored as resource keys and resolved through ConfigResource when
 * shown.
 */
public class CommonDialog extends BaseDialog
{
	// Variables.
	private String heading;
	private String subheading;

	private JPanel actionPane;
	private JPanel buttonPane;
	private JPanel titlePane;
	private JLabel headingLabel;
	private JLabel subheadingLabel;
	private JPanel informationPane;

	/**
	 * Class constructor. Instantiates a new <code>CommonDialog</code>
	 * associating it to the given owner and with the given main title.
	 * 
	 * @param parent parent Dialog.
	 * @param title The main title of this dialog.
	 * 
	 * @see java.awt.Dialog
	 * @see java.lang.String
	 */
	public CommonDialog(Dialog parent, String title)
	{
		// initialize() must run before setHeading and setupLayout: it nulls the labels so the
		// setters below only record the keys, and setupLayout then builds the labels from those
		// keys.
		super(parent, title);
		initialize();
		
		// Set the default heading and subheading from the resource bundle
		setHeading(title + "Heading");
		// Default keys are derived from the title, e.g. title "Network" gives "NetworkHeading" and
		// "NetworkSubHeading".
		setSubHeading((title + "SubHeading"));
		
		// Layout comes last because the labels are created from getHeading() and getSubHeading();
		// running it earlier would build them from null keys.
		setupLayout();
	}

	/**
	 * Class constructor. Instantiates a new <code>CommonDialog</code>
	 * associating it to the given owner and with the given main title.
	 * 
	 * @param parent parent Frame.
	 * @param title The main title of this dialog.
	 * 
	 * @see java.awt.Frame
	 * @see java.lang.String
	 */
	public CommonDialog(Frame parent, String title)
	{
		// Same order as the Dialog-owner constructor: initialize, then default keys, then layout.
		super(parent, title);
		initialize();
		
		// Set the default heading and subheading from the resource bundle
		setHeading(title + "Heading");
		setSubHeading((title + "SubHeading"));
		
		setupLayout();
	}

	/**
	 * Returns the heading resource key of the dialog.
	 * 
	 * @return The resource key of the dialog heading.
	 */
	public String getHeading()
	{
		return heading;
	}
	
	/**
	 * Sets the given heading as the present heading of
	 * the dialog.
	 * 
	 * @param heading The heading resource key of the dialog.
	 * 
	 * @see java.lang.String
	 */
	public void setHeading(String heading)
	{
		this.heading = heading;
		// Before setupLayout the label does not exist yet, so only the key is kept; afterwards the
		// visible text is refreshed from the resource bundle.
		if (headingLabel != null)
			headingLabel.setText(ConfigResource.getUiRbString(heading));
	}
	
	/**
	 * Returns the subheading resource key of the dialog.
	 * 
	 * @return The resource key of the dialog subheading.
	 */
	public String getSubHeading()
	{
		return subheading;
	}
	
	/**
	 * Sets the given subheading as the present subheading of
	 * the dialog.
	 * 
	 * @param subheading The subheading resource key of the dialog.
	 * 
	 * @see java.lang.String
	 */
	public void setSubHeading(String subheading)
	{
		this.subheading = subheading;
		// Same rule as setHeading: the key is stored always, and the label text is updated only
		// once the label exists.
		if (subheadingLabel != null)
			subheadingLabel.setText(ConfigResource.getUiRbString(subheading));
	}
	
	/**
	 * Returns the pane of the dialog, where all the subcomponents
	 * located in the action (central) part of the dialog should be
	 * added.
	 * <p>
	 * It uses a <code>BorderLayout</code> as layout manager, so 
	 * components should be added using the correspondant constraints.
	 * 
	 * @return the action pane of the dialog.
	 * 
	 * @see java.awt.Container
	 * @see java.awt.BorderLayout 
	 */
	public Container getActionPane()
	{
		return actionPane;
	}
	
    /**
     * Returns the pane of the dialog where the buttons of the dialog
     * are displayed: ok, apply, cancel, etc.
     * <p>
     * It uses a <code>FlowLayout</code> layout manager, so 
     * components should be added sequentially left-to-right.
     * 
     * @return the button pane of the dialog.
     *
	 * @see java.awt.Container
     * @see javax.swing.JPanel
     * @see java.awt.FlowLayout
     */
	public Container getButtonPane()
	{
		return buttonPane;
	}
	
	/**
	 * Returns the title panel of the <code>CommonDialog</code> in which 
	 * all the subcomponents can be added. Its layout manager is a 
	 * <code>BorderLayout</code>.
	 * 
	 * @return the title pane of the dialog.
	 * 
	 * @see #getActionPane()
	 * 
	 * @see java.awt.Container
	 */
	protected Container getTitlePane()
	{
		return titlePane;
	}
	
	/**
	 * Returns the heading label of the <code>CommonDialog</code>.
	 * 
	 * @return the heading label.
	 * 
	 * @see javax.swing.JLabel
	 */
	protected JLabel getHeadingLabel()
	{
		return headingLabel;
	}
	
	/**
	 * Returns the subheading label of the <code>CommonDialog</code>.
	 * 
	 * @return the subheading label.
	 * 
	 * @see javax.swing.JLabel
	 */
	protected JLabel getSubHeadingLabel()
	{
		return subheadingLabel;
	}
	
	/**
	 * Returns the pane of the dialog containing the information
	 * and title parts, in which all the subcomponents can be added.
	 * Its layout manager is a <code>BorderLayout</code>.
	 * 
	 * @return the information pane of the dialog.
	 * 
	 * @see #getActionPane()
	 * 
	 * @see java.awt.Container
	 */
	protected Container getInformationPane()
	{
		return informationPane;
	}

	/**
	 * Loads the specified profile settings (component size, position, etc.).
	 * 
	 * @param profile The profile name or section.
	 * 
	 * @see #saveProfile(String)
	 * 
	 * @see java.lang.String
	 */
	protected void loadProfile(String profile) 
	{
		// Must run after setupLayout, because the label and title-pane styling below dereferences
		// those components without a null check.
		super.loadProfile(profile);
		
	    // retrieve stored values for each component of the dialog
		Dimension inValue;
		Point inPoint;
		Font inFont;
		Color inColor;

		// restore the stored size of the dialog
		inValue = ConfigSettings.getDimension(profile, "Size");
		// A missing stored size (null) keeps the current size, so a first run with no saved
		// profile does not shrink the dialog.
		if (inValue != null)
			setSize(inValue);
		
		// restore the stored location of the dialog
		inPoint = ConfigSettings.getPoint(profile, "Location");
		if (inPoint != null)
			setLocation(inPoint);

		// Load config information
		inFont = ConfigSettings.getFont(profile, "HeadingFont", "CommonDialog", "HeadingFont");
		// The trailing "CommonDialog" section and key are passed alongside the profile ones,
		// presumably as the fallback lookup, so every dialog can share one default heading style.
		inColor = ConfigSettings.getColor(profile, "HeadingBackground", "CommonDialog", "HeadingBackground");
		Color inColorFg = ConfigSettings.getColor(profile, "HeadingForeground", "CommonDialog", "HeadingForeground");
		
		Font subtitleFont = ConfigSettings.getFont(profile, "SubHeadingFont", "CommonDialog", "SubHeadingFont");
		Color subtitleColor = ConfigSettings.getColor(profile, "SubHeadingBackground", "CommonDialog", "SubHeadingBackground");
		Color subtitleColorFg = ConfigSettings.getColor(profile, "SubHeadingForeground", "CommonDialog", "SubHeadingForeground");
		
		// Each setting is applied only when found, so the defaults set in setupLayout (white on
		// dark blue, bold 18, plain 12) survive any missing entry.
		if (inColorFg != null) titlePane.setForeground(inColorFg);
		if (inColor != null) titlePane.setBackground(inColor);

		if (inFont != null) headingLabel.setFont(inFont);
		if (inColorFg != null) headingLabel.setForeground(inColorFg);
		if (inColor != null) headingLabel.setBackground(inColor);

		if (subtitleFont != null) subheadingLabel.setFont(subtitleFont);
		if (subtitleColorFg != null) subheadingLabel.setForeground(subtitleColorFg);
		if (subtitleColor != null) subheadingLabel.setBackground(subtitleColor);
	}

	/**
	 * Saves the specified profile settings (component size, position, etc.).
	 * 
	 * @param profile The profile name or section.
	 * 
	 * @see #loadProfile(String)
	 * 
	 * @see java.lang.String
	 */
	protected void saveProfile(String profile)
	{
		// Only location and size are written back; fonts and colours are read by loadProfile but
		// never saved here.
		super.saveProfile(profile);
		
	    // store the current values of each component of the dialog
		ConfigSettings.setPoint(profile, "Location", getLocation());
		ConfigSettings.setDimension(profile, "Size", getSize());
	}

	/**
	 * Setups the default layout of the <code>CommonDialog</code>.
	 */
	private void setupLayout()
	{
		// Get the content pane and set the layout manager
		Container cpane = getContentPane();
		cpane.setLayout(new BorderLayout());

		// Create the information (northern) part panel.
		JPanel informationPanel = new JPanel();
		informationPanel.setLayout(new BorderLayout());
		
		// Create the title pane
		titlePane = new JPanel();
		titlePane.setLayout(new BorderLayout());
		// The labels are opaque and carry the same background as the pane, so any colour a profile
		// loads must be applied to both to avoid a two-tone band.
		titlePane.setOpaque(true);
		titlePane.setForeground(Color.WHITE);
		titlePane.setBackground(new Color(0, 0, 128));
		titlePane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		// Create the heading label
		headingLabel = new JLabel(getResource(getHeading()));
		headingLabel.setOpaque(true);
		headingLabel.setForeground(Color.WHITE);
		headingLabel.setBackground(new Color(0, 0, 128));
		java.awt.Font font = headingLabel.getFont();
		// Keeps the look-and-feel font family and only changes style and size.
		headingLabel.setFont(new java.awt.Font(font.getFamily(), java.awt.Font.BOLD, 18));
		titlePane.add(headingLabel, BorderLayout.NORTH);
		
		// Create the subheading label
		subheadingLabel = new JLabel(getResource(getSubHeading()));
		subheadingLabel.setOpaque(true);
		subheadingLabel.setForeground(Color.WHITE);
		subheadingLabel.setBackground(new Color(0, 0, 128));
		java.awt.Font headFont = subheadingLabel.getFont();
		subheadingLabel.setFont(new java.awt.Font(headFont.getFamily(), java.awt.Font.PLAIN, 12));
		titlePane.add(subheadingLabel, BorderLayout.SOUTH);
		
		// Add the title pane to the information pane
		informationPanel.add(titlePane, BorderLayout.NORTH);
		
		///////////////////////////////////////////////////////////////////////
		// Information pane: informational subcomponents of the dialog can be
		// added here.
		///////////////////////////////////////////////////////////////////////
		informationPane = new JPanel();
		informationPane.setLayout(new BorderLayout());
		informationPanel.add(informationPane, BorderLayout.CENTER);
		
		// The separator sits in SOUTH so it always stays below any information content, whatever
		// is added to the CENTER pane.
		informationPanel.add(new JSeparator(), BorderLayout.SOUTH);
		
		// add the information panel to the dialog content pane
		cpane.add(informationPanel, BorderLayout.NORTH);
		
		// create the actions pane where all the main components 
		// of the dialog should be added.
		actionPane = new JPanel();
		actionPane.setLayout(new BorderLayout());
		actionPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		cpane.add(actionPane, BorderLayout.CENTER);
		
		// Separate the dialog buttons a little from the
		// action pane by means of a separator and set the
		// correspondant placements and paddings. The buttons
		// are aligned to the left.
		Box buttonSeparator = Box.createVerticalBox();
		buttonSeparator.add(new JSeparator());
		// Horizontal gap 10 and vertical gap 0; the 10-pixel top and bottom padding comes from the
		// empty border instead.
		buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
		buttonSeparator.add(buttonPane);
		cpane.add(buttonSeparator, BorderLayout.SOUTH);
	}

	/**
	 * Initializes the components and variables of this Dialog.
	 * Should always be called by the Dialog constructor.
	 */
	protected void initialize()
	{
		// Subclasses that override this must call it from the constructor chain; setHeading and
		// setSubHeading depend on the labels being null until setupLayout runs.
		heading = null;
		subheading = null;
		
		// UI components
		actionPane = null;
		buttonPane = null;
		titlePane = null;
		headingLabel = null;
		subheadingLabel = null;
		informationPane = null;
	}
}
