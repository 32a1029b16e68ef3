/*
 * Shows a help HTML page in a read-only editor pane, follows links clicked inside it in the same
 * pane, and stores in ProgramSettings whether it should appear at startup. The checkbox writes
 * that setting every time it is toggled, not when the window closes. The Exit button only hides
 * the frame, so the same instance can be shown again with its current page and checkbox state.
 */
package com.pelviza.zigbee.ui;

import com.pelviza.zigbee.configuration.serial.ProgramSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays an html help file that comes up when you start the program.  This gives the user information about 
 * configuring their device for use with this program.
 * 
 */
public class GettingStartedFrame extends JFrame implements HyperlinkListener, ActionListener 
{
    private JEditorPane helpPanel;
    private JCheckBox showOnStartup;
    private JButton closeButton;
    
    public GettingStartedFrame(JFrame parent)
    {
        super("Getting Started");
        initializeUserInterface(parent);
    }
    
    private void initializeUserInterface(JFrame parent)
    {
        this.setSize(640,480);
        this.setLocationRelativeTo(parent);
        this.setIconImage(new ImageIcon("tempGraphics/menuhelpimage.png").getImage());
        //This should be the html file for instructions.
        try
        {
            // Loads the help page from a relative path; if loading fails, an empty pane is shown instead.
            this.helpPanel = new JEditorPane("file:resources/commissioninghelp.html");
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            this.helpPanel = new JEditorPane();
        }
        this.setLayout(new BorderLayout());
        // A JEditorPane fires hyperlink events only when it is not editable, so this is needed for
        // link navigation to work.
        this.helpPanel.setEditable(false);
        this.helpPanel.addHyperlinkListener(this);
        this.add(new JScrollPane(this.helpPanel),BorderLayout.CENTER);
        this.showOnStartup = new JCheckBox("Show on Startup");
        this.showOnStartup.addActionListener(this);
        // When the setting is absent, the box stays unchecked. Any stored value other than "true",
        // in any letter case, also leaves it unchecked.
        if(ProgramSettings.hasSetting("SHOW_HELP_ON_STARTUP"))
            this.showOnStartup.setSelected(ProgramSettings.getSetting("SHOW_HELP_ON_STARTUP").equalsIgnoreCase("TRUE"));
        JPanel controlPanel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new BorderLayout());
        controlPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(this.showOnStartup, BorderLayout.WEST);
        this.closeButton = new JButton("Exit");
        this.closeButton.addActionListener(this);
        this.closeButton.setMaximumSize(this.closeButton.getMinimumSize());
        buttonPanel.add(this.closeButton,BorderLayout.EAST);
        this.add(controlPanel,BorderLayout.SOUTH);
    }
    
    public void hyperlinkUpdate(HyperlinkEvent hle)
    {
        // Only clicks navigate. Hover enter and exit events are ignored. If the linked page fails
        // to load, the current page stays as it is.
        if(hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            try
            {
                this.helpPanel.setPage(hle.getURL());
            }
            catch(IOException ioe)
            {
                
            }
        }
    }

    /**
     * Each toggle of the checkbox is saved as "TRUE" or "FALSE" right away. Exit hides the window
     * rather than disposing it.
     */
    public void actionPerformed(ActionEvent arg0)
    {
        if(arg0.getSource() == this.showOnStartup)
        {
            String value = this.showOnStartup.isSelected()? "TRUE" : "FALSE";
            ProgramSettings.setSetting("SHOW_HELP_ON_STARTUP", value);
        }
        else if(arg0.getSource() == this.closeButton)
            this.setVisible(false);
    }
}
