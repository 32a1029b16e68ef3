/*
 * Holds child config views as tabs in one panel and fans out calls on the device and on edits to
 * every child. The panel is built lazily in getViewContent, and addView relies on that build.
 * addView appends each view to viewList and adds its tab, so a tab index is also a list index. A
 * tab-change listener maps the selected index back to its view, deactivating the previous
 * currentView and activating the new one. activate and deactivate use the same currentView and
 * fall back to the first view when none is set.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A top-level container for other ConfigViews.  Each sub-view is displayed
 * within a JTabbedPane (based on their name) and could be viewed within 
 * the same top-level container.
 */
public abstract class AggregateConfigView extends ConfigViewImpl
{
    JLabel viewTitle;
    JTabbedPane tabbedPane;
    private JPanel viewPanel;
    /**
     * Tab order and list order always match because addView appends to both together; the tab
     * listener depends on this to turn a selected index into a view.
     */
    ArrayList viewList = new ArrayList();
    /**
     * Set by tab selection or by activate/deactivate, and null until one of them runs with at
     * least one view present.
     */
    ConfigView currentView = null;
    
    ConfigAction saveKvpNodeAction;
    ConfigAction cancelKvpNodeAction;
    ConfigAction refreshAction;
    ConfigAction viewHelpAction;
    
    public AggregateConfigView() throws Exception
    {
        this(false);
    }
    
    public AggregateConfigView(boolean editable) throws Exception
    {
        super(editable);
    }
    
    /**
     * Returns the name of this view
     */    
    public String getName()
    {
        return "AggregateConfigView";
    }
    
    public void addView(ConfigView view)
    {
        // Builds the panel on first use so tabbedPane is not null before a tab is added; a view
        // added before the content was ever requested would otherwise fail here.
        getViewContent();
        viewList.add(view);
        // The tab title comes from the resource key made of the child's name plus "Title"; a child
        // named BackupView is looked up as BackupViewTitle.
        String title = ConfigResource.getUiRbString(view.getName() + "Title");
        tabbedPane.addTab(title, null, view.getViewContent(), null);
    }
    
    /**
     * Method to retrieve the main view panel which might not have any buttons inside.
     */
    public Component getViewContent()
    {
        // Built once and reused, so the change listener is registered only a single time however
        // often this is called.
        if (viewPanel == null)
        {
            viewPanel = new CustomPanel();
            viewPanel.setLayout(new BorderLayout());
    
            tabbedPane = new JTabbedPane();
            // An alpha of 0 makes the tab pane background fully transparent.
            tabbedPane.setBackground(new Color(0,0,0,0));
            viewPanel.add(tabbedPane, BorderLayout.CENTER);
            tabbedPane.addChangeListener(new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        // If device is null, just return
                        if (device == null)
                        {
                            return;
                        }
                        
                        ConfigView view = null;
                        // getSelectedIndex gives -1 when no tab is selected, which leaves view
                        // null so the current view is only deactivated; with views A, B, C and A
                        // current, selecting index 1 deactivates A, activates B and stores B.
                        int ndx = tabbedPane.getSelectedIndex();
                        if (ndx >= 0)
                        {
                            view = (ConfigView)viewList.get(ndx);
                        }
                        if (view != currentView)
                        {
                            if (currentView != null)
                            {
                                currentView.deactivate();
                            }                            
                            if (view != null)
                            {
                                view.activate();
                            }                            
                            currentView = view; 
                        }
                    }
                }
            );
        }
        return viewPanel;
    }    

    public String getHelpResource()
    {
        // Help follows the selected child, and is null when no child has been made current.
        String s = null;
        if (currentView != null)
        {
            s = currentView.getHelpResource();
        }
        return s;
    }

    public void setDevice(Device d)
    {
        // The base class receives the device first, then each child in the order it was added.
        super.setDevice(d);

        for(Iterator i=viewList.iterator(); i.hasNext(); )
        {
            ConfigView view = (ConfigView)i.next();
            view.setDevice(d);
        }
    }
    
    public void activate()
    {
        if (viewList.size() > 0)
        {
            // With no tab chosen yet, the first added view becomes current; with an empty list
            // nothing is activated except the base class.
            if (currentView == null)
            {
                currentView = (ConfigView)viewList.get(0);
            }
            currentView.activate();
        }
        super.activate();
    }
    
    public void deactivate()
    {
        if (viewList.size() > 0)
        {
            if (currentView == null)
            {
                // Picks the first view when none is current, so a non-empty list always has one
                // child deactivated before the base class.
                currentView = (ConfigView)viewList.get(0);
            }
            currentView.deactivate();            
        }
        super.deactivate();
    }
    
    public boolean isChanged()
    {
        // Stops at the first child that reports changes; an empty list yields false.
        boolean changed = false;
        for(Iterator i=viewList.iterator(); i.hasNext(); )
        {
            ConfigView view = (ConfigView)i.next();
            if (view.isChanged())
            {
                changed = true;
                break;
            }
        }
        return changed;
    }
    
    public void validateChanges(Collection clusters)
    {
        for(Iterator i=viewList.iterator(); i.hasNext(); )
        {
            ConfigView view = (ConfigView)i.next();
            // Every child checks its own edits against the same clusters collection.
            view.validateChanges(clusters);
        }
    }

    public void getChanges(KvpNode settingChanges, KvpNode otherChanges)
    {
        for(Iterator i=viewList.iterator(); i.hasNext(); )
        {
            ConfigView view = (ConfigView)i.next();
            // Every child adds its entries into the same two nodes, in tab order, so the caller
            // gets one merged pair.
            view.getChanges(settingChanges, otherChanges);
        }
    }
    
    public void commitChanges()
    {
        for(Iterator i=viewList.iterator(); i.hasNext(); )
        {
            ConfigView view = (ConfigView)i.next();
            // Commit and cancel are forwarded to every child, not just the visible tab.
            view.commitChanges();
        }
    }
    
    public void cancelChanges()
    {
        for(Iterator i=viewList.iterator(); i.hasNext(); )
        {
            ConfigView view = (ConfigView)i.next();
            view.cancelChanges();
        }
    }    
}
