/*
 * Combines several ConfigView children as tabs of one tabbed pane, which getViewContent builds on
 * first use, and forwards the config operations to whichever child is current. A change listener
 * on the tabs maps the selected scroll pane back to its child view. It then fires focusLost on the
 * focus owner's ControlChangeAdapter listeners so pending edits are validated, and asks the old
 * view to deactivate, reselecting its tab if it refuses. Only after that is the new view
 * activated. setWindow, setTarget and setViewIndex pass their value down to the children.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AggregateConfigView extends ConfigViewImpl {

	private JPanel		viewPanel;
	private JTabbedPane tabbedPane;
	private ArrayList<ConfigView>	viewList;
	private ConfigView	currentView;
	
	public AggregateConfigView() throws Exception {
		this(false);
		initialize();
	}
	
	public AggregateConfigView(boolean deviceOnly) throws Exception {
		super(deviceOnly);
		initialize();
	}
	
	public void addView(ConfigView view) {		
		// Called for its side effect: it creates tabbedPane if needed, which showView below writes
		// into.
		getViewContent();				
		
		viewList.add(view);
		showView(view);
	}
	
	public ConfigView getView(int index) {
		// A negative or out-of-range index gives null rather than an exception.
		if (index < 0) {
			return null;
		}
		if (viewList != null && viewList.size() > index) {
			return viewList.get(index);
		}
		return null;
	}
	
	public void showView(ConfigView view) {		
		ImageIcon icon = ConfigResource.getImageRbIcon(
				view.getName() + "Icon");
		String title = ConfigResource.getUiRbString(
				view.getName() + "Title");
		String toolTip = ConfigResource.getUiRbString(
				view.getName() + "Tip");
		// When the tooltip lookup returns its own key unchanged, the tab is added with no tooltip.
		toolTip = toolTip.equals(view.getName() + "Tip") ? null : toolTip;
		// Each tab holds a new scroll pane around the view content, so hideView and the change
		// listener look inside the viewport to find the view.
		JScrollPane scrollPane = new JScrollPane(view.getViewContent());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		tabbedPane.addTab(title, icon, scrollPane, toolTip);
	}
	
	public void showAllViews() {
		// showView always adds a tab, so a view that is already shown gets a second one.
		for (ConfigView configView : viewList) {
			showView(configView);
		}
	}
	
	public void hideView(ConfigView view) {
		// Tabs hold a JScrollPane wrapper, so the tab whose scroll pane shows the view content
		// is the one removed.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component tabComponent = tabbedPane.getComponentAt(i);
			if (tabComponent instanceof JScrollPane
					&& ((JScrollPane)tabComponent).getViewport().getView() == view.getViewContent()) {
				tabbedPane.removeTabAt(i);
				return;
			}
		}
		// Reached when no scroll pane wraps the content; it removes the content directly in case
		// it was added as a tab itself.
		tabbedPane.remove(view.getViewContent());
	}
	
	public void hideAllViews() {		
		// Only the tabs are removed; viewList and currentView stay, so showAllViews can add them
		// back.
		tabbedPane.removeAll();
	}
		
	public Component getViewContent() {		
		// Built once; later calls return the same panel and do not add another listener.
		if (viewPanel == null) {
			viewPanel = new CustomPanel();			
			viewPanel.setLayout(new BorderLayout());			
			tabbedPane = new JTabbedPane();
			tabbedPane.setBackground(new Color(0,0,0,0));				
			viewPanel.add(tabbedPane, BorderLayout.CENTER);
			ChangeListener changeListener = new ChangeListener() {

				public void stateChanged(ChangeEvent changeEvent) {		
					try {
						// Tab changes before a target is set are ignored and leave currentView
						// unchanged.
						if (getTarget() == null) {
							return;
						}
						
						ConfigView newSelectedView = null;					
						Component newComponent = tabbedPane.getSelectedComponent();

						
						if (newComponent == null) {	
							return;
						}

						// Get the actual JScrollPane view
						if (newComponent instanceof JScrollPane) {
							JScrollPane scrollPane = (JScrollPane)newComponent;
							newComponent = scrollPane.getViewport().getView();
							if (newComponent == null) {
								return;	// view is null, no-op						
							}
						}

						// Views are matched by identity of their content component; with no match
						// newSelectedView stays null.
						for (ConfigView view : viewList) {
							if (view.getViewContent() == newComponent) {
								// get the new view that is being shown
								newSelectedView = view;
								break;
							}
						}

						if (newSelectedView == currentView) {
							// selected same tab, do nothing
							return;
						}

						// Running the focus-lost handling here checks a field's pending edit
						// before the old view is asked to deactivate.
						Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
						
						if (owner != null) {
							// Need to call focuslost to validate the changes made by the user
							FocusListener []listeners = owner.getFocusListeners();
							for (int i=0; i<listeners.length; i++) {
								if (listeners[i] instanceof ControlChangeAdapter) {
									listeners[i].focusLost(
										new FocusEvent(
												owner, 
												FocusEvent.FOCUS_LOST));
								}
							}
						}

						// Reselecting the old tab fires this listener again, which then returns
						// early because the found view equals currentView.
						if (currentView != null && !currentView.deactivate()) {
							// deactivation was cancelled, select the current view tab
							newComponent = null;
							for (int i=0; i<tabbedPane.getTabCount(); i++) {
								newComponent = tabbedPane.getComponentAt(i);
								Component tabComponent = newComponent;
								// Retrieve the actual view (inside the scroll pane!)								
								if (tabComponent instanceof JScrollPane) {	
									tabComponent = 
										((JScrollPane)tabComponent).getViewport().getView();
									if (tabComponent == null) { 
										continue;			
									}
								}
								if (currentView.getViewContent() == tabComponent) {
									break;
								}
								// Reset so that a loop that finds no match leaves newComponent
								// null and the switch goes ahead.
								newComponent = null;
							}

							if (newComponent != null) {
								tabbedPane.setSelectedComponent(newComponent);								
								return;
							}
						}
						
						if (newSelectedView != null) {
							newSelectedView.activate();
						}					
						currentView = newSelectedView;
						
					} catch (Exception e) {
						// The listener cannot throw checked exceptions, so those thrown by
						// activate or deactivate are wrapped.
						throw new RuntimeException(e);
					}
				}

			};			
			tabbedPane.addChangeListener(changeListener);			
		}
	
		return viewPanel;
	}
	@Override
	public void setViewIndex(int index) throws DeviceCommandException {
		// The index goes to this view first, then to each child in list order.
		super.setViewIndex(index);
		for (ConfigView configView : viewList) {
			configView.setViewIndex(index);
		}
	}

	public String getHelpResource() {
		if (currentView == null) {
			return null;
		}
		
		return currentView.getHelpResource();
	}

	/**
	 * Change, save, cancel, validate and refresh calls reach only the current child; with none
	 * current there are no changes and saving reports success.
	 */
	public boolean hasChanges() {
		if (currentView == null) {
			return false;
		}
		
		return currentView.hasChanges();
	}
	
	public boolean saveChanges() throws DeviceCommandException {
		if (currentView == null) {
			return true;
		}
		
		return currentView.saveChanges();
	}
	
	public void cancelChanges() throws DeviceCommandException {
		if (currentView == null) {
			return;
		}
		
		currentView.cancelChanges();
	}

	public void validateChanges(Collection<ValidationError> validationErrors) {
		if (currentView == null) {
			return;
		}
		
		currentView.validateChanges(validationErrors);
	}

	public void refreshView() {}
	
	public void refreshSettings() throws Exception {
		if (currentView == null) {
			return;
		}
		
		currentView.refreshSettings();
	}

	@Override
	public void activate() throws DeviceCommandException {
		refreshView();
		// With no current view yet, the first child becomes current and is activated before the
		// base class activation.
		if (viewList.size() > 0) {
			if (currentView == null) {
				// set to the first view
				currentView = viewList.get(0);
			}
			currentView.activate();
		}
		super.activate();
	}
	
	@Override
	public boolean deactivate() throws DeviceCommandException { 
		if (viewList.size() > 0 && currentView != null) {
			// A refusal from the current child returns false without running the base class
			// deactivation.
			if (!currentView.deactivate()) {
				return false;
			}
		}
		return super.deactivate();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setWindow(Dialog dialog) {
		super.setWindow(dialog);
		// The double cast relies on each child being a ConfigViewImpl; any other type raises
		// ClassCastException here.
		for (ConfigViewImpl configViewImpl : (ArrayList<ConfigViewImpl>) (ArrayList) viewList) {
			configViewImpl.setWindow(dialog);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setTarget(ManagedEntity target) {
		super.setTarget(target);
		// Once this view or any child ends up with a null target, every later child is given null
		// instead.
		if (getTarget() == null) {
			target = null;
		}
		for (ConfigViewImpl configViewImpl : (ArrayList<ConfigViewImpl>) (ArrayList) viewList) {
			configViewImpl.setTarget(target);
			if (configViewImpl.getTarget() == null) {
				target = null;
			}
		}
	}
	
	private void initialize() {
		currentView = null;
		viewList = new ArrayList<ConfigView>();
	}
}
