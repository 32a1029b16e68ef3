package com.pelviza.config.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * PasswordDialog Used to query for a single password.
 *
 */
public class PasswordPanel extends GridPanel
{

    /** The heading for the password dialog. */
    public String heading;

    /** Heading label component. */
    public JLabel headingLabel;

    /** Password prompt label component. */
    public JLabel passwdPrompt;

    /** Password input field. */
    public JPasswordField password;

    /**
     * Constructor
     *
     * @param dlgHeading The dialog heading.
     */
    public PasswordPanel(String dlgHeading)
    {
        super(10, 10);

        heading = dlgHeading;

        create();
    }

    /**
     * Method to create and layout all of the components in the dialog.
     */
    public void create()
    {
        // Set the border of the panel
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));

        // Heading
        headingLabel = new JLabel(heading);
        // The heading spans both columns above the prompt and field.
        add(headingLabel, 0, 1, 0, 2, GridBagConstraints.WEST);
        setResizePolicy(headingLabel, GridBagConstraints.BOTH);
        setStretchFactor(headingLabel, 1.0, 0.0);

        // Password prompt
        passwdPrompt = new JLabel("Password:");
        password = new JPasswordField();
        // Fixed 300 by 20 preferred size keeps the field from collapsing to its empty-text width.
        password.setPreferredSize(new Dimension(300, 20));
        add(passwdPrompt, 1, 1, 0, 1, GridBagConstraints.WEST);
        setResizePolicy(passwdPrompt, GridBagConstraints.BOTH);
        setStretchFactor(passwdPrompt, 0.0, 0.0);
        add(password, 1, 1, 1, 1, GridBagConstraints.WEST);
        setResizePolicy(password, GridBagConstraints.NONE);
        setStretchFactor(password, 0.0, 0.0);
    }

    /**
     * Get the password value stored in the dialog.
     * @return The password value stored in the dialog.
     */
    public char[] getPassword()
    {
        // Returns a fresh char array the caller can clear after use.
        return password.getPassword();
    }

}
