/*
 * A modal dialog that reads a node's current device settings, shows one editable row per setting
 * grouped under category headings, checks the entries as the user types or moves focus, and writes
 * changed values back to the node as remote AT commands. The constructor does everything:
 * loadNodeData starts a background UPDATE_NODE action behind a progress dialog,
 * createFieldsFromFile then builds rows from the node's attributes, and the dialog is shown.
 * Whether the entries are valid is kept only in the Apply button's enabled flag, which
 * actionPerformed checks before anything is sent. applyProfile copies profile values into matching
 * fields, and these are sent only when Apply runs.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.descriptor.DescriptorElement;
import com.pelviza.descriptor.StringElement;
import com.pelviza.zigbee.ZigBeeManager;
import com.pelviza.zigbee.ZigBeeNode;
import com.pelviza.zigbee.configuration.profiles.Profile;
import com.pelviza.zigbee.configuration.settings.Setting;
import com.pelviza.zigbee.configuration.settings.SettingsCategory;
import com.pelviza.zigbee.configuration.settings.SettingsManager;
import com.pelviza.zigbee.serial.ZigBeeTimeoutException;
import com.pelviza.zigbee.ui.profile.LoadProfileDialog;
import com.pelviza.zigbee.utils.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * This class describes the frame that modifies and updates the settings for a 
 * currently selected ZigBee node.
 *
 */
public class EditNodeFrame extends JDialog implements ActionListener, KeyListener, FocusListener 
{ 
    private static Logger logger =
        Logger.getLogger(EditNodeFrame.class.getName());

	private ZigBeeManager manager;                  // ZigBee manager
	private ZigBeeNode selectedNode;				// Node to be updated.
	
	private JPanel contentPanel = new JPanel();     // Main Panel
    private JPanel buttonPanel = new JPanel();      // Panel to hold buttons
    private JPanel applyCancelPanel = new JPanel(); // Panel to hold apply/cancel buttons
    private JPanel profilePanel = new JPanel();     // Panel to hold profile button
    private JScrollPane scrollPane = new JScrollPane(JScrollPane. VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane. HORIZONTAL_SCROLLBAR_AS_NEEDED); // Scroll pane for the edit panel        
    private JPanel editPanel = new JPanel();        // Panel that contains all of the node parameters
    private JButton applyButton = new JButton("Apply");         // Applies the settings to the node.
    private JButton cancelButton = new JButton("Cancel");       // Closes out this menu.
    private JButton profileButton = new JButton("Profile Manager");
    private JTextArea descText = new JTextArea("",3,0);                // Description of the component that is in focus.
    private JLabel statusBar = new JLabel();                    // Status bar
    private EmptyBorder border = new EmptyBorder(3,3,0,3);      // Border for the content panel
    
    /**
     * Creates the {@code EditNodeFrame} containing all of the setting fields and editors 
     * for the ZigBee node.
     * @param owner
	 * @param manager
	 * @param selectedNode
     */
    public EditNodeFrame(Frame owner, ZigBeeManager manager, ZigBeeNode selectedNode)
    {
    	// The final true makes the dialog modal, so showing it at the end of
    	// initializeUserInterface blocks the constructor until the dialog is disposed.
    	super(owner, "Edit Node", true);
        this.manager = manager;
        this.selectedNode = selectedNode;
        this.initializeUserInterface(manager);
   		repaint();
    }

    /**
     * Initialize the user Interface. Performs most of the functionality in this interface
     * including loading the node parameters, organizing them in panels and listening for
     * changes.
     * @param manager
     */
    public void initializeUserInterface(ZigBeeManager manager)
    {
    	this.setResizable(false);
        JPanel statusPanel = new JPanel();
        statusPanel.add(this.statusBar);
        this.statusBar.setForeground(Color.RED);
        this.add(statusPanel, BorderLayout.NORTH);
        this.add(this.contentPanel, BorderLayout.CENTER);
        this.add(this.buttonPanel, BorderLayout.SOUTH);
        // The node's data is requested first because createFieldsFromFile reads the node's
        // attributes to decide which settings get an editor and what their starting values are.
        this.loadNodeData();
        this.createFieldsFromFile();
        this.setSize(400,455);
        // Zero rows with one column lets the grid grow to however many headings and setting rows
        // were added, stacking them vertically.
        this.editPanel.setLayout(new GridLayout(0,1));
        this.editPanel.setSize(this.editPanel.getPreferredSize());
        this.contentPanel.setSize(this.contentPanel.getPreferredSize());
        this.scrollPane.getViewport().add(this.editPanel);
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.add(this.scrollPane, BorderLayout.CENTER);
        JScrollPane descriptionPane = new JScrollPane(this.descText);
        // The outer empty border leaves 6 pixels above and below the description box, outside its
        // black outline.
        descriptionPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6,0,6,0),BorderFactory.createLineBorder(Color.BLACK)));
        this.descText.setLineWrap(true);
        this.descText.setWrapStyleWord(true);
        this.descText.setEditable(false);
        this.descText.setFont(new Font("Arial",Font.PLAIN,12));
        this.contentPanel.add(descriptionPane, BorderLayout.SOUTH);
        this.contentPanel.setBorder(this.border);
        this.applyButton.addActionListener(this);
        this.applyCancelPanel.add(this.applyButton);
        this.cancelButton.addActionListener(this);
        this.applyCancelPanel.add(this.cancelButton);
        this.profileButton.addActionListener(this);
        this.profilePanel.add(this.profileButton);
        this.buttonPanel.setLayout(new BorderLayout());
        this.buttonPanel.add(this.profilePanel,BorderLayout.WEST);
        this.buttonPanel.add(this.applyCancelPanel, BorderLayout.EAST);
        
        this.setLocationRelativeTo(this.getOwner());
        // Because the dialog is modal, this call does not return until the dialog closes, so all
        // setup has to come before it.
        this.setVisible(true);
    }

    /**
     * Updates or dismisses the node depending on what button was pressed.
     * @param arg0
     */
    public void actionPerformed(ActionEvent arg0)
    {
        if( arg0.getSource() == this.applyButton)
        {
            // validateEntries ignores the event, so null is enough; this catches edits whose focus
            // or key events have not yet fired.
            this.focusLost(null); // Make sure we validate
            // If any entry failed validation, the button was just disabled, so Apply stops here
            // and the dialog stays open with the status bar listing the bad fields.
            if(!((JButton)arg0.getSource()).isEnabled())
                return;
            Iterator <SettingsOption> i = getOptions().iterator();
            while(i.hasNext())
            {
            	SettingsOption comp = i.next();
                // Only options whose value differs from their starting value are sent, so
                // unchanged settings cause no radio traffic.
                if(comp.hasChanged())
                {
                    logger.fine("Setting "+comp.getAtCommand()+" to "+comp.value());
                    try{ 
                        // The command name's bytes and the option's raw value go to the node's
                        // serial number, and then the same command is sent with no value. A
                        // failure is logged for that setting only, and the loop moves on to the
                        // rest.
                        this.manager.sendRemoteATCommand(this.selectedNode.getSerialNumber(), comp.getAtCommand().getCommand().getBytes(), comp.rawData());
                        this.manager.sendRemoteATCommand(this.selectedNode.getSerialNumber(), comp.getAtCommand().getCommand().getBytes());
	        		}
	        		catch(IOException ex)
	        		{
	        			logger.log(Level.WARNING,"Problem sending "+comp.getAtCommand().getCommand()+" command",ex);
	        		}
                    catch(ZigBeeTimeoutException ex)
                    {
                        logger.warning("Failed sending "+comp.getAtCommand().getCommand()+" command");
                    }
                }
            }
            try
    		{
                // AC is sent once after the loop, even when nothing changed or some sends failed,
                // and its failure is only logged.
                this.manager.sendRemoteATCommand(this.selectedNode.getSerialNumber(), "AC".getBytes());
    		}
            catch(IOException ex)
            {
                logger.warning(ex.getMessage());
            }
            catch(ZigBeeTimeoutException ex)
            {
                logger.warning(ex.getMessage());
            }
            // The dialog closes whether or not the sends succeeded.
            this.dispose();
            this.dispose();
        }
        else if(arg0.getSource() == this.cancelButton)
        {
        	// Dont do anything with the settings
        	this.dispose();
        }
        else if(arg0.getSource() == this.profileButton)
        {
        	// The profile dialog is given this frame so it can reach its options.
        	new LoadProfileDialog(this);
        }
    }
    /**
     * Gathers the command name of every device setting and hands the list to a background
     * ActionPerformer, which refreshes the selected node's attributes while the progress dialog is
     * shown.
     */
    private void loadNodeData() 
	{
		LinkedList<String> commands = new LinkedList<String>();
		Iterator <Setting> i = SettingsManager.getDeviceSettings().iterator();
		while(i.hasNext())
		{
			commands.add(i.next().getCommand());
		}
		ProgressDialog progressDialog = new ProgressDialog(this, "Loading Edit Node Dialog...");
		ActionPerformer performer = new ActionPerformer(this.manager, progressDialog, ActionPerformer.Action.UPDATE_NODE);
        performer.setDataForUpdateNode(this.selectedNode, commands);
        performer.start();
        progressDialog.setVisible(true);
    
	}
    
    /**
     * For each option, the profile's map is looked up by the option's AT command. Only options
     * with a non-null entry are overwritten, and profile keys with no matching option are ignored.
     * Nothing is sent to the node here.
     */
    public void applyProfile(Profile profile)
    {
        HashMap<String, String> settings = profile.getSettings();
        
        Iterator<SettingsOption> i = this.getOptions().iterator();
        while(i.hasNext())
        {
            SettingsOption comp = i.next();
            String atCommand = comp.getAtCommand().getCommand();
            if(settings.get(atCommand) != null)
                comp.setValue(settings.get(atCommand));
        }
    }
	/**
	 * This method creates the various fields and editors from a parameter configuration file.
	 */
	public void createFieldsFromFile()
	{
		int rows = 0;
		Iterator <SettingsCategory> iterator = SettingsManager.getDeviceCategories().iterator(); 
		while (iterator.hasNext())
		{
			SettingsCategory category = iterator.next();
			String heading = category.getName();
			// Each category contributes one heading row, followed by one row per setting in the
			// category's order.
			JHeading labelHeading = new JHeading(heading);
			this.editPanel.add(labelHeading);
			rows++;
			Iterator <Setting> i = category.getSettings().iterator();
			while(i.hasNext())
			{
				String defaultValue = "";
				Setting setting = i.next();
				// Only settings the node reported an attribute for get an editable option. The
				// others get a label row.
				if (this.selectedNode.hasAttribute(setting.getCommand()))
                {
                    
                    DescriptorElement dElem = setting.getDescriptor();
                    // Attributes described as strings are shown as text decoded from the raw bytes
                    // with the platform charset. All other attributes are shown as hex with no
                    // separator between bytes.
                    if((dElem instanceof StringElement))
                        defaultValue = new String(this.selectedNode.getAttribute(setting.getCommand()));
                    else
                        defaultValue = Utilities.getHexString(this.selectedNode.getAttribute(setting.getCommand()),"");
                                        
                    // The same starting value is given to both the command and the option, so the
                    // option can later tell whether the user changed it.
                    ATCommand curCommand = new ATCommand(setting.getName(), setting.getCommand(), defaultValue, setting.getDescription());
					SettingsOption component = new SettingsOption(setting, curCommand, defaultValue);
                    // The listeners go on the option's inner editor, because that component is the
                    // one that receives focus and keystrokes.
                    component.getOpt().addFocusListener(this);
                    component.getOpt().addKeyListener(this);
                    this.editPanel.add(component);
                }
                else
                {
                    // A plain JPanel rather than a SettingsOption, so getOptions skips it and it
                    // is never validated or sent.
                    JPanel attributePanel = new JPanel();
                    attributePanel.add(new JLabel(setting.getName()));
                    attributePanel.add(new JLabel("Parameter not available."));
                    attributePanel.setLayout(new GridLayout(1, 2));
                    this.editPanel.add(attributePanel);
                }
				rows++;
			}
		}
	}
	
	/**
	 * Builds a new list each call from the edit panel's direct children, keeping only
	 * SettingsOption rows in display order, so headings and "not available" rows are left out.
	 */
	public List<SettingsOption> getOptions()
	{
		LinkedList <SettingsOption> ret = new LinkedList <SettingsOption> ();
		Iterator <Component> i = Arrays.asList(this.editPanel.getComponents()).iterator();
		Component c;
		while(i.hasNext())
		{	
			c = i.next();
			if(c instanceof SettingsOption)
				ret.add((SettingsOption)c);
		}
		return ret;
	}

    public void focusGained(FocusEvent e)
    {
        // Assumes the focused editor sits two containers below its SettingsOption. Focus on any
        // other component leaves the description unchanged.
        if( e.getComponent().getParent().getParent() instanceof SettingsOption)
        {
            this.descText.setText(((SettingsOption)e.getComponent().getParent().getParent()).getSetting().getDescription());
            // Moves the caret to the start so a long description is shown from its first line.
            this.descText.setCaretPosition(0);
        }
    }


    /**
     * Joins one message per bad field with commas. For example, two invalid fields A and B give
     * "Illegal value for A, Illegal value for B". An exception during validation counts as
     * invalid. When every field passes, the message is empty, which clears the status bar and
     * enables Apply.
     */
    public void validateEntries()
    {
        boolean allValid = true;
        String message = "";
        Iterator <SettingsOption> i = this.getOptions().iterator();
        while(i.hasNext())
        {
        	SettingsOption comp = i.next();
        	try
        	{
	            if(!comp.validates())
	            {
	                message = message + (allValid? "": ", ") + "Illegal value for "+comp.getSetting().getName();
	                allValid = false;
	            }
        	}
        	catch(Exception e) // If the component fails validation for any reason we just display the field 
        	{
        		message = message + (allValid? "": ", ") + "Illegal value for "+comp.getSetting().getName();
                allValid = false;
        	}
        }
        this.applyButton.setEnabled(allValid);
        this.statusBar.setText(message);
    }
    
    public void focusLost(FocusEvent e)
    {
        this.validateEntries();
    }

    /**
     * Left empty because validation waits for keyReleased, by which time the field's text already
     * includes the keystroke.
     */
    public void keyPressed(KeyEvent arg0)
    {
    }

    public void keyReleased(KeyEvent arg0)
    {
        this.validateEntries();
    }

    public void keyTyped(KeyEvent arg0)
    {
    }
}
