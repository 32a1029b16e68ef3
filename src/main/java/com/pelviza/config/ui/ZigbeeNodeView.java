package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ZigbeeNetwork;
import com.pelviza.config.core.ZigbeeNode;
import com.pelviza.config.util.ConfigResource;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed view of one ZigBee node, one tab per ZigbeeConfigView. It listens to its own selection
 * model, so each tab change deactivates the old subview and activates the new one.
 */
public class ZigbeeNodeView extends JTabbedPane implements ChangeListener {

	private Dialog parent = null;
	private Device gateway = null;
	private ZigbeeNetwork zigbeeNetwork = null;
	private ZigbeeNode zigbeeNode = null;

	private List<ZigbeeConfigView> views = null;
	private ZigbeeConfigView currentView = null;

	public ZigbeeNodeView(Dialog parent) {
		super();
		this.parent = parent;
		// Listening on the model rather than on the pane means programmatic calls such as
		// setSelectedIndex also drive view switching.
		getModel().addChangeListener(this);
	}

	public void setZigbeeNode(ZigbeeNode zigbeeNode) throws DeviceCommandException {
		// Selecting the same node again is a no-op, so the existing tabs and any unsaved subview
		// state are kept.
		if (this.zigbeeNode == zigbeeNode) {
			return;
		}

		this.zigbeeNode = zigbeeNode;
		// A null node throws NullPointerException here, after the field has already been replaced.
		this.zigbeeNetwork = zigbeeNode.getOwningNetwork();
		gateway = zigbeeNetwork.getGateway();
		// removeAll fires a selection change with index -1, which stateChanged ignores.
		// currentView is not reset, so the old node's view is deactivated on the first switch.
		removeAll(); // clean up the previous node's tabs

		try {
			views = new ArrayList<ZigbeeConfigView>();
			// Tab order follows list order, and stateChanged maps the selected index straight into
			// this list, so the two must stay in step.
			views.add(new ZigbeeRadioView(gateway, zigbeeNetwork, zigbeeNode));
			views.add(new ZigbeeSummaryView(gateway, zigbeeNetwork, zigbeeNode));

			for (ZigbeeConfigView view : views) {
				view.setWindow(parent);
				// The tab title key is the view name plus "Title", for example
				// "ZigbeeSummaryViewTitle".
				addTab(ConfigResource.getUiRbString(view.getName() + "Title"), view.getViewContent());
			}
			this.setSelectedIndex(0);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * If deactivating is true, then the entire ZigbeeConfigView is being
	 * deactived, so the current subview is deactivated.
	 * 
	 * If deactivating is false, then saving is occurring.
	 */
	public boolean save(boolean deactivating) {
		if (currentView != null) {
			try {
				if (deactivating) {
					return currentView.deactivate();
				} else {
					return currentView.validateAndSaveChanges();
				}
			} catch (DeviceCommandException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
	 * )
	 */
	public void stateChanged(ChangeEvent e) {
		int index = getSelectedIndex();
		if (index < 0) {
			return;
		}

		// Switch from the current subview to a new subview
		ZigbeeConfigView view = views.get(index);
		// The check stops a second change event for the same tab from activating that view again.
		if (view != currentView) {
			try {
				if (!switchToView(view)) {
					// Keep the tab of the view that could not be deactivated selected
					int oldIndex = views.indexOf(currentView);
					if (oldIndex >= 0) {
						setSelectedIndex(oldIndex);
					}
				}
			} catch (DeviceCommandException e1) {
				throw new RuntimeException(e1);
			}
		}
	}

	/** Switch to the specified subview */
	protected boolean switchToView(ZigbeeConfigView view) throws DeviceCommandException {
		if (view == null) {
			return false;
		}

		if (currentView != null) {
			// Try and deactivate the current view ... this validates the
			// settings on the view and saves them locally
			if (!currentView.deactivate()) {
				return false;
			}
		}

		// Activate the new view which populates it with the device's settings
		view.activate();
		currentView = view;
		return true;
	}

	/**
	 * Return the name of the node that is being displayed.
	 * 
	 * @return String suitable for display in window titles. Example: "PRIMARY -
	 *         ZBEE_REGATTA - COORDINATOR"
	 */
	public String getStatusText() {
		// Empty, not null, when no node is set.
		String result = "";
		if (zigbeeNode != null) {
			result = zigbeeNode.toString() + " - " + zigbeeNode.getAdapterName() + " - " + zigbeeNode.getRole();
		}
		return result;
	}
}
