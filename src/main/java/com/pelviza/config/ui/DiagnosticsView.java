/*
 * Shows the target's state tree in a key/value table inside a padded panel. refreshViewContent
 * empties the panel and adds a fresh table, or leaves the panel empty when there is no target.
 * refreshViewData takes the root of the state tree, and refreshViewControls hands it to the table,
 * so it needs a table made by an earlier content refresh.
 */
package com.pelviza.config.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;

/**
 * View displaying the state tree of the target in a key/value table.
 * 
 */
public class DiagnosticsView extends RciConfigView {
    
    private KvpTable table;
    private CustomPanel content;
    
    /**
     * Constructs a new <code>DiagnosticsView</code> instance.
     * 
     * @throws Exception
     */
    public DiagnosticsView() throws Exception
    {
        super(false);
        setIncludeStateFields(true);
        setupLayout();
    }
    
    public String getName()
    {
        return "DiagnosticsView";
    }
    
    public Component getViewContent()
    {
        return content;
    }
    
    protected void refreshViewContent()
    {
    	// Emptying the panel on every refresh keeps at most one table in it.
    	content.removeAll();
    	if (getTarget() == null)
    		return;
    	
    	table = new KvpTable();
    	content.add(table, BorderLayout.CENTER);
    }
    
    protected void refreshViewData()
    {
        viewStateTree = getTarget().getStateTree().getRoot();
    }

    protected void refreshViewControls()
    {
    	table.setKvpNode(viewStateTree);
    }
    
    private void setupLayout()
    {
        content = new CustomPanel(getName());
        content.setLayout(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }
}
