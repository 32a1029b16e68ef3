package com.pelviza.config.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DeviceID
  extends JPanel
{
// PRIVATE VARIABLES

  /** The four device ID segment fields */
  JTextField[] deviceID;

/**
 * Create a DeviceID component to prompt the user to enter a Device ID.
 * Provide validation on input fields.
 */
  public DeviceID()
  {
    // Initialize interface
    initialize();

    // Setup layout
    setupLayout();
  }

/**
 * Create a DeviceID component to prompt the user to enter a Device ID.
 * Provide validation on input fields.
 *
 * @param deviceID Device ID, four groups of eight hexadecimal digits separated by '-'
 */
  public DeviceID(String deviceID)
  {
    // Initialize interface
    initialize();

    // Setup layout
    setupLayout();

    // set current deviceID value
    setDeviceID(deviceID);
  }

/**
 * Get the currently set Device ID in the component.
 * 
 * @return Device ID value or null if the device ID is either invalid or incomplete
 */
  public String getDeviceID()
  {
    // Returns null as soon as any segment is not exactly 8 characters, so partial IDs are never
    // joined.
    String id = "";
    for (int i = 0; i < 4; i++)
    {
      String value = deviceID[i].getText();
      if (value.length() != 8)
        return null;
      if (i > 0)
        id += "-";
      id += value;
    }
    return id;
  }

/**
 * Set the Device ID in the component.
 *
 * @param dID Device ID
 */
  public void setDeviceID(String dID)
  {
    // The limit of 4 puts any further '-' into the last piece, and that piece then fails the
    // length check.
    String[] values = dID.split("-", 4);

    // Check for valid values
    for (int i = 0; i < values.length; i++)
    {
      // If any piece is not 8 characters long, every field is left unchanged.
      if (values[i] == null || values[i].length() != 8)
      {
        return;
      }
    }

    // Set field values
    for (int i = 0; i < values.length; i++)
    {
      deviceID[i].setText(values[i]);
    }
  }

/**
 * Overwrites the <code>JComponent</code> method to focus on first device ID
 * text field.
 */
  public void requestFocus()
  {
    // give the first field focus - best visible start point
    deviceID[0].requestFocus();
  }

/**
 * Sets up the layout for the DeviceID component.
 */
  protected void setupLayout()
  {
    // Layout Manager
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);

    // Edit portion
    deviceID = new JTextField[4];
    JLabel minus;

    for (int i = 0; i < 4; i++)
    {
      // Add some text fields
      deviceID[i] = new JTextField();

      // Eight hex digits per field
      deviceID[i].setColumns(8);

      // Set the document Hex format
      deviceID[i].setDocument(new HexDocument(8));

      constraints.insets = new Insets(0, 0, 0, 0);
      // Even grid columns hold the fields; the odd columns between them hold the " - " separators.
      constraints.gridx = 2*i;
      constraints.gridy = 0;
      // Only the fields take extra width; the separators keep a weight of 0.
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.WEST;
      layout.setConstraints(deviceID[i], constraints);
      add(deviceID[i]);

      if (i < 3)
      {
        minus = new JLabel(" - ");
        constraints.insets = new Insets(0, 2, 0, 2);
        constraints.gridx = 2*i+1;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(minus, constraints);
        add(minus);
      }
    }
  }

/**
 * Initializes member variables.
 */
  protected void initialize()
  {
  }
}
