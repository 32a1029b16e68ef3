/*
 * Combines several ConfigView sub-views into one tabbed panel and passes the view lifecycle on to
 * them. addView builds the panel lazily through getViewContent and adds each sub-view both to
 * viewList and as a tab, so tab index i matches viewList entry i. A tab-change listener keeps
 * currentView pointing at the selected sub-view: it deactivates the old one and activates the new
 * one, but only once a device is set. Device assignment, change detection, validation, change
 * collection, commit and cancel all loop over viewList in insertion order.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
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
 * <p>
 * An aggregate of sub-views, each of which supplies a unique portion
 * of the overall device configuration.
 * </p>
 * <p>
 * Each sub-view is combined in a JTabbedPane and presented to the user
 * as individual tabbed panels.
 * </p>
 */
public abstract class AggregateConfigView extends ConfigViewImpl 
{

  JLabel viewTitle;
  JTabbedPane tabbedPane;
  private JPanel viewPanel;
  private JPanel buttonPanel;
  ArrayList viewList = new ArrayList();
  /**
   * Stays null until a tab change with a device set, or until activate or deactivate picks the
   * first sub-view.
   */
  ConfigView currentView = null;
  
  ConfigAction saveKvpGroupAction;      
  ConfigAction cancelKvpGroupAction;      
  ConfigAction refreshAction;
  ConfigAction viewHelpAction;
  
  public AggregateConfigView() throws Exception {
    super(false);
  }
  
  public AggregateConfigView(boolean buildContainers) throws Exception {
    super(buildContainers);
  }
  
  /**
   * Adds a sub-view to this ConfigView.
   * 
   * @param newView the view to add
   */
  public void addView(final ConfigView newView) {
    // Forces lazy creation of viewPanel and tabbedPane; without this call, the first addView would
    // reach a null tabbedPane.
    this.getViewContent();
    viewList.add(newView);
    // The tab text comes from the UI resource bundle under the view's name plus "Title"; for
    // example, a view named "Network" uses the key "NetworkTitle".
    String tabLabel = ConfigResource.getUiRbString(newView.getName() + "Title");
    tabbedPane.addTab(tabLabel,
                      null,
                      newView.getViewContent(),
                      null);
  }
  
  public String getName() {
    return "AggregateConfigView";
  }
 
  /** 
   * @see com.pelviza.config.ui.ConfigView#getViewContent() 
   */
  public Component getViewContent() {
    if(viewPanel == null) {
      viewPanel = new JPanel(new BorderLayout());
      tabbedPane = new JTabbedPane();
      viewPanel.add(tabbedPane, BorderLayout.CENTER);

      //set up our change listener to activate desired views while
      //deactivating old views
      ChangeListener changeListener = new ChangeListener()
      {
        public void stateChanged(ChangeEvent changeEvent)
        {
          // Tab switches made before a device is set are ignored, so currentView keeps its old
          // value.
          if(device == null)
            return;
          ConfigView viewToShow = null;
          int tabNum = tabbedPane.getSelectedIndex();
          // getSelectedIndex returns -1 when no tab is selected; that case deactivates the current
          // view and leaves currentView null.
          if(tabNum >= 0)
            viewToShow = (ConfigView)viewList.get(tabNum);
    
          System.out.println("selected object is " + viewToShow);
          if(viewToShow != currentView) {
            if(currentView != null)
              currentView.deactivate();
            if(viewToShow != null)
              viewToShow.activate();
            currentView = viewToShow;
          }
        }
      };
      tabbedPane.addChangeListener(changeListener);
    }
    return viewPanel;
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigView#getHelpResource()
   */
  public String getHelpResource() {
    String str = null;
    if(this.currentView != null) {
      str = currentView.getHelpResource();
    }
    // Null when no sub-view has been made current yet.
    return str; 
  }
  
  public void setDevice(Device device) {
    // The aggregate takes the device first, then each sub-view gets the same device.
    super.setDevice(device);
    for(Iterator iterator = viewList.iterator(); iterator.hasNext();) {
      ConfigView v = (ConfigView)iterator.next();
      v.setDevice(device);
    }
  }

  /**
   * @see com.pelviza.config.ui.ConfigView#activate() 
   */
  public void activate() {
    if(viewList.size() > 0) {
      // If no sub-view is current yet, the first one becomes current; with an empty list, only the
      // aggregate itself is activated.
      if(currentView == null)
        currentView = (ConfigView)viewList.get(0);
      currentView.activate();
    }
    super.activate();    
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigViewImpl#deactivate() 
   */
  public void deactivate() {
    if(viewList.size() > 0) {
      // Uses the same default as activate, so an aggregate that was never shown still deactivates
      // its first sub-view.
      if(currentView == null)
        currentView = (ConfigView)viewList.get(0);
      currentView.deactivate();
    }
    super.deactivate();    
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigView#isChanged() 
   */
  public boolean isChanged() {
    // Stops at the first changed sub-view; an empty list reports no change.
    for(Iterator iterator = viewList.iterator(); iterator.hasNext();) {
      ConfigView v = (ConfigView)iterator.next();
      if(v.isChanged())
        return true;
    }
    return false;
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigView#validateChanges(Collection)
   */
  public void validateChanges(Collection messages) {
    for(Iterator iterator = viewList.iterator(); iterator.hasNext();) {
      ConfigView v = (ConfigView)iterator.next();
      // Every sub-view adds to the one shared messages collection, so the caller gets all problems
      // together.
      v.validateChanges(messages);
    }
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigView#getChanges(com.pelviza.config.core.KvpCluster, com.pelviza.config.core.KvpCluster)
   */
  public void getChanges(KvpCluster updateSet, KvpCluster deleteSet) {
    for(Iterator iterator = viewList.iterator(); iterator.hasNext();) {
      ConfigView v = (ConfigView)iterator.next();
      // Each sub-view adds its own entries to the shared update and delete clusters.
      v.getChanges(updateSet, deleteSet);
    }
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigView#commitChanges() 
   */
  public void commitChanges() {
    for(Iterator iterator = viewList.iterator(); iterator.hasNext();) {
      ConfigView v = (ConfigView)iterator.next();
      // Commit reaches every sub-view, not only the visible one.
      v.commitChanges();
    }
  }
  
  /**
   * @see com.pelviza.config.ui.ConfigView#cancelChanges() 
   */
  public void cancelChanges() {
    for(Iterator iterator = viewList.iterator(); iterator.hasNext();) {
      ConfigView v = (ConfigView)iterator.next();
      // Cancel also goes to every sub-view, regardless of which tab is selected.
      v.cancelChanges();
    }
  }

}
