package com.pelviza.zigbee.ui;

import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.configuration.serial.ProgramSettings;
import com.pelviza.zigbee.serial.SerialIO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class describes the frame that allows users to adjust the serial port
 * settings for the adapter.
 *
 */
public class EditSerialFrame extends JDialog implements ActionListener 
{
	private static Logger logger =
        Logger.getLogger(EditSerialFrame.class.getName());

    //Fields
	private ZigBeeManager manager;      // ZigBeeManager

    //Storage for constants
	private String[] validBaudRates = {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200","230400"} ;
	private String[] validDataBits = {"5", "6","7","8"};
	private String[] validParityBits = {"None","Odd","Even","Mark","Space"};
	private String[] validStopBits = {"1","1.5","2"};

    //Panels
    private JPanel contentPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JPanel applyCancelPanel = new JPanel();
	
	
	//Com port options
	private JLabel comPortLabel = new JLabel("Serial Port:");
	private JLabel baudRateLabel = new JLabel("Baud Rate:");
	private JLabel dataBitsLabel = new JLabel("Data Bits:");
	private JLabel parityBitLabel = new JLabel("Parity Bit:");
	private JLabel stopBitsLabel = new JLabel("Stop Bits:");
	
	private JComboBox comPortComboBox;
	private JComboBox baudRateComboBox = new JComboBox(this.validBaudRates);
	private JComboBox dataBitsComboBox = new JComboBox(this.validDataBits);
	private JComboBox parityBitComboBox = new JComboBox(this.validParityBits);
	private JComboBox stopBitsComboBox = new JComboBox(this.validStopBits);
	
	//Buttons
	private JButton applyButton = new JButton("Apply");
	private JButton cancelButton = new JButton("Cancel");
	
    //Formatting stuff
	private EmptyBorder border = new EmptyBorder(6,6,0,6);

    /**
     * Creates the {@code EditSerialFrame} and initializes its elements.
     * @param frame
     * @param manager
     */
	public EditSerialFrame(Frame frame, ZigBeeManager manager)
	{
	    // Modal dialog owned by the given frame.
	    super(frame, "Edit Serial", true);
        
        //Initialize fields
		this.manager = manager;
        
        //Initialize user interface
        this.initializeUserInterface(this.manager);
	}

    /**
     * Initialize the main interface.
     * @param manager
     */
    public void initializeUserInterface(ZigBeeManager manager)
    {
        //Initialize then fill the combobox
        this.comPortComboBox = new JComboBox(SerialIO.getPortNames().toArray());
        
        this.setSize(new Dimension(225,200));
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
        //Set panels
        GridLayout contentLayout = new GridLayout(5,2);
        contentLayout.setHgap(6);
        contentLayout.setVgap(6);
        this.contentPanel.setBorder(this.border);
        this.contentPanel.setLayout(contentLayout);
        this.add(this.contentPanel, BorderLayout.CENTER);
        this.add(this.buttonPanel, BorderLayout.SOUTH);
        //Add labels and comboboxes
        this.contentPanel.add(this.comPortLabel);
        this.contentPanel.add(this.comPortComboBox);
        this.contentPanel.add(this.baudRateLabel);
        this.contentPanel.add(this.baudRateComboBox);
        this.contentPanel.add(this.dataBitsLabel);
        this.contentPanel.add(this.dataBitsComboBox);
        this.contentPanel.add(this.parityBitLabel);
        this.contentPanel.add(this.parityBitComboBox);
        this.contentPanel.add(this.stopBitsLabel);
        this.contentPanel.add(this.stopBitsComboBox);
        //Set up button panel
        this.buttonPanel.setLayout(new BorderLayout());
        this.buttonPanel.add(this.applyCancelPanel, BorderLayout.EAST);
        //Buttons
        this.applyButton.addActionListener(this);
        this.applyCancelPanel.add(this.applyButton);
        this.cancelButton.addActionListener(this);
        this.applyCancelPanel.add(this.cancelButton);
        
        // Fills the boxes from the open port or saved settings; setVisible repeats this on each
        // showing.
        this.getDefaultSettings();
    }

    /**
     * The default settings are reloaded every time we are made visible, since
     * there may have been changes made to the ProgramSettings.
     */
    public void setVisible(boolean visible)
    {
        // Reloads before showing so the boxes reflect the current port or the latest saved
        // settings.
        this.getDefaultSettings();
        super.setVisible(visible);
    }
    
    /**
     * Obtain the saved settings, or use the defaults if no change was made.
     */
	private void getDefaultSettings()
	{
		String port = "";
		String baudRate = "";
		String dataBits = "";
		String parity = "";
		String stopBits = "";
        //Start with the first available port and the common defaults
        this.comPortComboBox.setSelectedItem(SerialIO.getPortNames().first());
        this.baudRateComboBox.setSelectedItem("9600");
        this.dataBitsComboBox.setSelectedItem("8");
        this.parityBitComboBox.setSelectedItem("None");
        this.stopBitsComboBox.setSelectedItem("1");
		// An open port supplies the live values; otherwise the values saved in ProgramSettings are
		// used.
		if(this.manager.getSerialInterface().getPortStatus())
		{
			port = this.manager.getSerialInterface().getPort();
			baudRate = this.manager.getSerialInterface().getBaudRate()+"";
			dataBits = this.manager.getSerialInterface().getDataBits()+"";
			// Parity and stop-bit constants are mapped back to the same labels the combo boxes
			// hold; any other constant leaves the string empty.
			switch(this.manager.getSerialInterface().getParity())
			{
			case SerialPort.PARITY_NONE:
				parity = "None";
				break;
			case SerialPort.PARITY_ODD:
				parity = "Odd";
				break;
			case SerialPort.PARITY_EVEN:
				parity = "Even";
				break;
			case SerialPort.PARITY_MARK:
				parity = "Mark";
				break;
			case SerialPort.PARITY_SPACE:
				parity = "Space";
				break;
			}
			switch(this.manager.getSerialInterface().getStopBits())
			{
			case SerialPort.STOPBITS_1:
				stopBits = "1";
				break;
			case SerialPort.STOPBITS_1_5:
				stopBits = "1.5";
				break;
			case SerialPort.STOPBITS_2:
				stopBits = "2";
				break;
			}
		}
		else
		{
            // Each saved setting is read independently, so missing keys stay empty.
            if(ProgramSettings.hasSetting("SERIAL_PORT"))
            	port = ProgramSettings.getSetting("SERIAL_PORT");
            if(ProgramSettings.hasSetting("BAUD_RATE"))
            	baudRate = ProgramSettings.getSetting("BAUD_RATE");
            if(ProgramSettings.hasSetting("DATA_BITS"))
            	dataBits = ProgramSettings.getSetting("DATA_BITS");
            if(ProgramSettings.hasSetting("PARITY_BITS"))
            	parity = ProgramSettings.getSetting("PARITY_BITS");
            if(ProgramSettings.hasSetting("STOP_BITS"))
            	stopBits= ProgramSettings.getSetting("STOP_BITS");
        }
        this.comPortComboBox.setSelectedItem(port);
        this.baudRateComboBox.setSelectedItem(baudRate);
        this.dataBitsComboBox.setSelectedItem(dataBits);
        this.parityBitComboBox.setSelectedItem(parity);
        this.stopBitsComboBox.setSelectedItem(stopBits);
	}
    
    public void setSettings()
    {
        try
        {
            this.applySettings();
        }
        catch(UnsupportedCommOperationException uex)
        {
        	JOptionPane.showMessageDialog(this, "Unable to set default serial port configuration.  Please check settings. ", 
        			"Serial Port Error", JOptionPane.OK_OPTION);
        }
    }
    /**
     * Show in the center of the owner.
     */
	public void showInCenter()
	{
		this.setLocationRelativeTo(this.getOwner());
		this.setVisible(true);
	}
    
    public void openSerialPort()
    {
        try
        {
        	// Any failure to open is ignored; the listener below reports the resulting port status
        	// either way.
        	this.manager.getSerialInterface().open(this.comPortComboBox.getSelectedItem().toString(),"ZigBee Commissioning Tool");
        }
        catch(Exception ex){}
        this.manager.notifySerialListener(this.manager.getSerialInterface().getPortStatus());
    }
    
	/**
	 * Applies the settings chosen by the end user.
	 * @throws UnsupportedCommOperationException
	 */
	private void applySettings() throws UnsupportedCommOperationException
	{
        //Obtain the values from the comboboxes
		int newBaudRate = Integer.parseInt(this.baudRateComboBox.getSelectedItem().toString());
		int dataBits = Integer.parseInt(this.dataBitsComboBox.getSelectedItem().toString());
		String stopBits = this.stopBitsComboBox.getSelectedItem().toString();
		String parity = this.parityBitComboBox.getSelectedItem().toString();
		int newDataBits = 0;
		int newStopBits = 0;
		int newParity = 0;
        //Parse the values available
		switch(dataBits)
		{
		case 5:
			newDataBits = SerialPort.DATABITS_5;
			break;
		case 6:
			newDataBits = SerialPort.DATABITS_6;
			break;
		case 7:
			newDataBits = SerialPort.DATABITS_7;
			break;
		case 8:
			newDataBits = SerialPort.DATABITS_8;
			break;
		}
        
        //Parse the stop bits string.
		if(stopBits.equals("1"))
			newStopBits = SerialPort.STOPBITS_1;
		else if(stopBits.equals("1.5"))
			newStopBits = SerialPort.STOPBITS_1_5;
		else 
			newStopBits = SerialPort.STOPBITS_2;
        
        //Parse the parity bits string.
		if(parity.equals("None"))
			newParity = SerialPort.PARITY_NONE;
		else if(parity.equals("Odd"))
			newParity = SerialPort.PARITY_ODD;
		else if(parity.equals("Even"))
			newParity = SerialPort.PARITY_EVEN;
		else if(parity.equals("Mark"))
			newParity = SerialPort.PARITY_MARK;
		else 
			newParity = SerialPort.PARITY_SPACE;
        
        
        //Set the settings after casting and conversion from string to int
    	this.manager.getSerialInterface().setSettings(newBaudRate,newDataBits,newStopBits,newParity);
	}

    /**
     * Writes the provided settings out to the ProgramSettings
     */
    private void saveSettings()
    {
        String comPort = this.comPortComboBox.getSelectedItem().toString();
        String baudRate = this.baudRateComboBox.getSelectedItem().toString();
        String dataBits = this.dataBitsComboBox.getSelectedItem().toString();
        String stopBits = this.stopBitsComboBox.getSelectedItem().toString();
        String parity = this.parityBitComboBox.getSelectedItem().toString();
        
        ProgramSettings.setSetting("SERIAL_PORT",comPort);
        ProgramSettings.setSetting("BAUD_RATE",baudRate);
        ProgramSettings.setSetting("DATA_BITS",dataBits);
        ProgramSettings.setSetting("STOP_BITS",stopBits);
        ProgramSettings.setSetting("PARITY_BITS",parity);
    }

    /**
     * Attempts to apply the settings and responds accordingly.
     * @param arg0 ActionEvent
     */
	public void actionPerformed(ActionEvent arg0)
	{
        //If the source of the event was the apply button, apply any changes made to the settings for the adapter
		if( arg0.getSource() == this.applyButton)
		{
			// Close and reopen the port with new settings
			this.manager.getSerialInterface().close();
			this.openSerialPort();
			if(this.manager.getSerialInterface().getPortStatus())
			{
				// If the port opened successfully
				try 
				{
                    //Try to apply the settings
					this.applySettings();
                    //Save Settings into the Program Settings file
                    this.saveSettings();
                    //Close the panel
                    this.setVisible(false);
				}
				catch(UnsupportedCommOperationException ex)
				{
					// Indicate that we were invalid
                	JOptionPane.showMessageDialog(this, "Invalid Serial Port Settings.", 
                			"Serial Port Error", JOptionPane.OK_OPTION);
				}
			}
			else
			{
				// The port couldn't be opened; just close the panel
                this.setVisible(false);
			}
		}
        else if(arg0.getSource() == this.cancelButton)//If it was from the cancel button, close the frame and don't do anything else.
        {
            this.dispose();
        }
	}
}
