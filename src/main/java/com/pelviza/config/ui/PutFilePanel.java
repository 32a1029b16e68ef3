package com.pelviza.config.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *  GUI control for the put a file feature. Provides textbox and "Browse..." button for selecting local
 *  file. Also provides "put" button to execute put file operation.
 */
public class PutFilePanel extends GridPanel {

	// Variables.
	public String heading;
	public String prompt;
	public PutFileEvent putHandler;
	public JLabel putHeading;
	public JLabel putPrompt;
	public JFileChooser fileChooser;
	public JButton browseButton;
	public JButton putButton;
	public JTextField putFile;
	
	/**
	 *  Create a new put file panel.
	 *   
	 * @param heading text for panel heading
	 * @param prompt prompt for text box
	 * @param putHandler upload handler
	 * @param fileChooser local file chooser
	 */
	public PutFilePanel(String heading, String prompt, PutFileEvent putHandler, JFileChooser fileChooser) {
		// The two arguments go to the GridPanel constructor; their meaning is set there.
		super(10, 10);
		this.heading = heading;
		this.prompt = prompt;
		this.putHandler = putHandler;
		// A null chooser is allowed: the panel then makes and keeps its own. A passed-in chooser
		// can be shared, so the directory it remembers carries over between panels.
		if (fileChooser == null)
			this.fileChooser = new JFileChooser();
		else
			this.fileChooser = fileChooser;
		// create() reads heading and prompt, so they must be assigned before this call.
		create();
	}
	
	/**
	 *  Create the put file panel.
	 */
	public void create() {
		// Set the panel border (top, left, bottom, right).
		setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5)); 

		// Create the putHeading component.
		putHeading = new JLabel(heading);
		// Position it with 3 columns spanned.
		add(putHeading, 0, 1, 0, 3, GridBagConstraints.WEST); 
		// The heading spans all three columns of row 0 and is the only item in that row that
		// stretches across.
		setResizePolicy(putHeading, GridBagConstraints.BOTH);
		setStretchFactor(putHeading, 1.0, 0.0);

		// Create the putPrompt component.
		putPrompt = new JLabel(prompt + ":"); 

		// Create the putFile param.
		putFile = new JTextField(); 
		// This sets only the preferred width. The stretch factor below still lets the field grow
		// wider than 300.
		putFile.setPreferredSize(new Dimension(300, 20));

		// Create the browseButton component.
		browseButton = new JButton("Browse...");
		
		// Create the putButton component.
		putButton = new JButton(prompt);

		// Position the putPrompt component.
		add(putPrompt, 1, 1, 0, 1, GridBagConstraints.WEST);
		setResizePolicy(putPrompt, GridBagConstraints.BOTH);
		setStretchFactor(putPrompt, 0.0, 0.0);
		// Position the putFile param.
		add(putFile, 1, 1, 1, 1, GridBagConstraints.WEST);
		// The text field is the one column in row 1 with a horizontal stretch factor, so it takes
		// up any extra width.
		setResizePolicy(putFile, GridBagConstraints.BOTH);
		setStretchFactor(putFile, 1.0, 0.0);
		// Position browseButton.
		add(browseButton, 1, 1, 2, 1, GridBagConstraints.WEST);
		setResizePolicy(browseButton, GridBagConstraints.NONE);
		setStretchFactor(browseButton, 0.0, 0.0);
		// Position the putButton component.
		add(putButton, 2, 1, 0, 1, GridBagConstraints.WEST);
		setResizePolicy(putButton, GridBagConstraints.NONE);
		setStretchFactor(putButton, 0.0, 0.0);
		
		// Define browseButton handler routine.
		browseButton.addActionListener(new ActionListener() {
			// The source check is redundant for a listener on a single button. It does no harm if
			// the listener is ever shared.
			public void actionPerformed(ActionEvent e) {

				// If "Browse..." button pressed.
				if (e.getSource() == browseButton) {
					// Set mode to select files only.
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// Enable the "All files" option.
					fileChooser.setAcceptAllFileFilterUsed(true);
					
					// Now open chooser.
					if (fileChooser.showDialog(PutFilePanel.this, "OPEN") == JFileChooser.APPROVE_OPTION) {
						// Get the file.
						File file = fileChooser.getSelectedFile();
						//Save it to the param.
						putFile.setText(file.getAbsolutePath());
					}
				}
			}
		});
		
		// Define putButton handler routine.
		putButton.addActionListener(new ActionListener() {
			// The typed path is passed through exactly as it stands, with no check that it exists
			// and nothing done when it is empty. A null handler makes this button do nothing.
			public void actionPerformed(ActionEvent e) {
				// If "Put File" button pressed...
				if (e.getSource() == putButton) {
					// Call the handler routine.
					if (putHandler != null)
						putHandler.putFileEvent(putFile.getText());
				}
			}
		});
	}
}
