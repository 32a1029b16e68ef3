package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ValidationError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Name:
 * GPSView
 * 
 * Description:
 * a read-only view showing the device's GPS status entries in a table.
 */
public class GPSView extends RciConfigView implements MouseListener, ListSelectionListener
{
	boolean newStyle = false;
	/** View content panels */
	GridContentPanel content;
	GridContentPanel gpsContent;
	GPSTable gpsTable;
	
    /** Buttons */
    ConfigAction selectedAction = new ConfigAction("NatIFSelected", this, "doSelectInterface");
    ConfigAction editAction = null;
    ConfigAction defaultAction = null;
    
    /** Listener */
    ControlChangeAdapter fieldListener;


    /******************************************************
     * Public Methods
     ******************************************************/

    /**
     * Constructor
     */
    public GPSView() throws Exception
    {
        super(true);
        setIncludeSettingsFields(true);
        setupLayout();
     }

    /**
     * View name
     */
    @Override
    public String getName()
    {
        return "GPSView";
    }

    /**
     * Return the view's content
     */
    @Override
    public Component getViewContent()
    {
        return content;
    }
    
    /**
     * List of validation rules
     */
    @Override
    public void validateChanges(Collection<ValidationError> changes)
    {
    	// Do nothing - no changes allowed
    }

    /**
     * Refresh view content - called on init and connect
     */
    @Override
    protected void refreshViewContent()
    {
    	// Clear existing layout
    	content.removeAll();
        
        // Nothing to do if no target
        if ( getTarget() == null )
            return;
        
        // A new table is made on every refresh, so listeners and the view must be attached to it
        // again each time.
        gpsTable = new GPSTable();
        
        refreshViewRegistry();
        
		gpsContent = new GridContentPanel(1);
		gpsContent.addBlankLine();

		// The table must exist before this call, because it adds listeners to it and puts it in a
		// scroll pane.
		refreshNewViewContent();

		// Add content to view
		content.addSubPanel(gpsContent);
		content.addVGlue();
    }
    
    private void refreshNewViewContent()
    {
		gpsTable.addMouseListener(this);
		gpsTable.getSelectionModel().addListSelectionListener(this);

		JScrollPane tableScrollPane = new JScrollPane(gpsTable);
		tableScrollPane.setBackground(Color.white);
		tableScrollPane.getViewport().setBackground(Color.white);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setPreferredSize(new Dimension(200,150));
		tablePanel.add(tableScrollPane,BorderLayout.CENTER);
		gpsContent.addPanel(tablePanel);
    }

    public void doSelectInterface(){}
    
    /**
     * Refresh view data
     */
    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
	    viewSettingTree.clear();
	    viewStateTree.clear();

	    // Reload the table and keep the previous selection
	    int idx = gpsTable.getSelectedRow();
	    // Reloading the model clears the selection, so the row saved above is selected again
	    // afterwards.
	    gpsTable.setView(this);
	    // A saved -1 is passed on as the interval.
	    gpsTable.getSelectionModel().addSelectionInterval(idx, idx);
	    
	    doSelectInterface();
    }
    
    /**
     * An array of validation rules for Device and its children nodes
     */
    protected void refreshViewRegistry()
    {
    }
    
    /**
     * Refresh view controls - called on refresh view data complete
     */
    @Override
    protected void refreshViewControls()
    {
        refreshViewStates();
    }
    
    /**
     * Enable content if connected
     */
    protected void refreshViewStates()
    {
        content.setContainerEnabled(true);
    }

    /******************************************************
     * Internal Methods
     ******************************************************/

    /**
     * Setup layout
     */
    private void setupLayout()
    {
    	content = new GridContentPanel(getName(), 1);
    	
        // Setup field change listener
        fieldListener = new ControlChangeAdapter()
        {
            @Override
            public void changePerformed(Object source, ActionEvent evt, FocusEvent fEvent)
            {
            }
        };
    }
    
    /**
     * Reads the "gps_stats" entries from the target's state tree.
     */
    public List<GPSNode> getNodes() 
    {
    	String nodeName = "gps_stats"; 
    	GPSNode node = null;
    	List<GPSNode> nodes = new ArrayList<GPSNode>();
    	List<KvpNode> nodeList = new LinkedList<KvpNode>();

    	try
   		{
			// On a command failure the stack trace is printed and the list stays empty, so the
			// table shows no rows and no error is thrown.
			getTarget().getInternalStateTree().getChildren(nodeName, nodeList);
   		}
   		catch ( DeviceCommandException e )
   		{
   			e.printStackTrace();
   		}

   		
   		for (KvpNode statsNode : nodeList)
   		{
   			try
			{	
   				// A node that fails to build is skipped, and the rest still load.
   				node = new GPSNode(viewStateTree, statsNode);
   				nodes.add(node);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
   		}
     					
   		return(nodes);
    }
    
    protected void updateActions()
    {
    }

	public void valueChanged(ListSelectionEvent e)
	{
    	updateActions();
    }

	public void mouseClicked(MouseEvent e)
	{
		// A left click with a selected row runs the selection action, whose method
		// doSelectInterface does nothing.
		if (e.getButton() == MouseEvent.BUTTON1 && selectedAction != null && e.getComponent().equals(gpsTable))
		{
			try
			{
	    		if ( gpsTable.getSelectedRowCount() > 0)
	    			selectedAction.actionPerformed(null);
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}
    
}
