package com.pelviza.config.ui;

import com.pelviza.config.core.Version;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.text.DateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Modal dialog for displaying the application's 'About' information.
 * 
 */
public class AboutDialog extends CommonDialog
{
	
	/**
	 * Creates a modal dialog for displaying 
	 * the 'About' information about this application.
	 * 
	 * @param owner The owner frame of this dialog
	 */
	public AboutDialog(Frame owner)
	{
		super(owner, "AboutDialog");
		initialize();
		setupLayout();
	}
	
	protected void initialize()
	{
		;
	}

	/**
	 * Label-only row spanning columns 1 to 2. Resize policy 2 with stretch 1.0/0.0 lets it widen
	 * with the dialog but never grow taller.
	 */
	protected void addField(GridPanel panel, String resource, int row)
	{
		JLabel value;
		
		value = new JLabel(getResource(resource));
		panel.add(value, row, 1, 2, 2);
		panel.setResizePolicy(value, GridBagConstraints.HORIZONTAL);
		panel.setStretchFactor(value, 1.0, 0.0);
	}
	
	/**
	 * Name goes in column 2 and value in column 3. Only the value stretches horizontally.
	 */
	protected void addField(
			GridPanel panel, String resource, String value, int row)
	{
		JLabel name, val;
		
		name = new JLabel(getResource(resource));
		panel.add(name, row, 2);
		
		val = new JLabel(value);
		panel.add(val, row, 3);
		panel.setResizePolicy(val, GridBagConstraints.HORIZONTAL);
		panel.setStretchFactor(val, 1.0, 0.0);
	}
	
	/**
	 * Sets up the dialog's contents
	 */
	protected void setupLayout()
	{
		GridPanel panel;
		JLabel label;
		JSeparator sep;
		int startRow;
		JButton btn;
		
		// Create panel
		panel = new GridPanel(0, 10);
		panel.addColumnSpacing(1, 10);
		
		// Add logo
		label = new JLabel(getImage("AboutDialogLogo"));
		// Spans rows 0 through 8, so the logo sits beside every field row, and row 8 is the one
		// that later gets the vertical expansion.
		panel.add(label, 0, 8, 0, 1);
		panel.setAlignment(label, GridBagConstraints.CENTER);
		
		// Add version
		addField(panel, "AboutVersion", Version.getVersion(), 0);
		
		int internalRelease = Version.getInternalRelease();
		if (internalRelease > 0)
		{
			// Add internal release code (only if needed)
			addField(panel, "AboutRelease", "SA " + internalRelease, 1);
				
		}
		
		// Add a separator
		sep = new JSeparator();
		// Row 2 is always used for the separator, and row 1 stays empty unless an internal release
		// is shown.
		panel.add(sep, 2, 1, 2, 2);
		panel.setResizePolicy(sep, GridBagConstraints.HORIZONTAL);
		panel.setStretchFactor(sep, 1.0, 0.0);
		
		// Build date and time take rows 4 and 5 and are only added when a build date is known.
		// Without one, nothing is shown below the separator.
		if(Version.getBuildDate() != null)
		{
			// Add build date
			startRow = 4;
			addField(panel, "AboutBuildDate", 
					DateFormat.getDateInstance(DateFormat.SHORT).format(
							Version.getBuildDate()), startRow);
			addField(panel, "AboutBuildTime", 
					DateFormat.getTimeInstance(DateFormat.FULL).format(
							Version.getBuildDate()), startRow + 1);
		}
		
		// Add vertical expansion
		panel.addRowExpansion(8);
		
		// Add panel to content pane
		getActionPane().setLayout(new BorderLayout());
		getActionPane().add(panel, BorderLayout.CENTER);
		
		// Add buttons
		try
		{
			// 'Close' button
			btn = new JButton(new ConfigAction("Close", this, "cancel"));
			getButtonPane().add(btn);
			// Close is the default button, so Enter closes the dialog.
			getRootPane().setDefaultButton(btn);
		}
		catch(Exception e)
		{
			// If the action cannot be built, the dialog is shown with no Close button rather than
			// failing.
			;
		}
	}
}
