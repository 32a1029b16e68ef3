package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.KvpCluster;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpGroupChangeEvent;
import com.pelviza.config.core.KvpGroupChangeListener;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.core.ValidationHelper;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * RealPort configuration view.
 *
 */
public class SerialRealportView extends ConfigViewImpl
{

	//////////////////////////////////////////////////////////////////////
	// View support
	//////////////////////////////////////////////////////////////////////

	KvpCluster viewSettingCluster = new KvpCluster();

	KvpGroupChangeListener settingChangeListener =
		new KvpGroupChangeListener()
		{
			public void kvpGroupChange(KvpGroupChangeEvent event)
			{
				// Fetch the portion of the device configuration for
				// which we are interested, and apply it to the view's
				// own cluster.
				refreshViewKvpGroup();

				// Now that the view cluster has been updated to
				// reflect the new changes here, update the UI.
				refreshViewControls();
			}
		};

	//////////////////////////////////////////////////////////////////////
	// UI components
	//////////////////////////////////////////////////////////////////////

	GridContentPanel content = new GridContentPanel(1);

	GridContentPanel serverContent;

	KvpField realportServerEnabledKvpField;
	KvpField realportServerPortKvpField;

	JCheckBox realportServerEnabled_UIC;
	JTextField realportServerPort_UIC;

	//////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a new instance.
	 *
	 * @throws Exception
	 */
	public SerialRealportView() throws Exception
	{
		// Create our change adapter
		ControlChangeAdapter anAction = new ControlChangeAdapter()
		{
			public void changePerformed(Object source, ActionEvent e, FocusEvent f)
			{
				if (source == realportServerEnabled_UIC)
				{
					// The check box state is stored in the RciProtocol string form, and the server
					// panel is enabled to match.
					realportServerEnabledKvpField.setStringValue(RciProtocol.toString(realportServerEnabled_UIC.isSelected()));
					serverContent.setContainerEnabled(realportServerEnabled_UIC.isSelected());
				}
				else if (source == realportServerPort_UIC)
				{
					realportServerPortKvpField.setStringValue(realportServerPort_UIC.getText());
				}
			}
		};

		// Server heading
		content.addHeadingBar("RealportServerHeading");
		// Server checkbox
		realportServerEnabled_UIC = content.addJCheckBox("RealportServerEnabled", anAction);

		// Server properties
		serverContent = new GridContentPanel(1);

		// Server description
		serverContent.addTextLine("RealportServerDesc");

		// Server port
		realportServerPort_UIC = serverContent.addJTextField("RealportServerPort", "RealportServerPortDesc", 100, anAction);
		// An integer document limits the port field to whole-number input.
		realportServerPort_UIC.setDocument(createIntegerDocument());

		// Add server properties to content's panel
		content.addSubPanel(serverContent);

		// End content with glue
		content.addVGlue();
	}

	//////////////////////////////////////////////////////////////////////
	// ConfigView interface
	//////////////////////////////////////////////////////////////////////

	/**
	 * @see com.pelviza.config.ui.ConfigView#getName()
	 */
	public String getName()
	{
		return "SerialRealportView";
	}

	/**
	 *
	 * @see com.pelviza.config.ui.ConfigView#getViewContent()
	 */
	public Component getViewContent()
	{
		return content;
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#setDevice(Device)
	 */
	public void setDevice(Device device)
	{
		super.setDevice(device);
		// After setting the Device property, we now have access to
		// the device's KVP instances. Fetch the portion that
		// pertains to us in our own cluster.
		refreshViewKvpGroup();

		// Now that the view cluster has been updated to
		// reflect the new changes here, update the UI.
		refreshViewControls();

		// Register to the current device to detect any
		// setting changes that may occur through other
		// means than the view.
		device.addSettingChangeListener(settingChangeListener);
	}

	/**
	 * Reloads the RealPort settings from the device's cluster.
	 */
	private void refreshViewKvpGroup()
	{
		// First, erase ALL content from the view's cluster (this necessarily
		// includes other settings we don't care about)
		viewSettingCluster.clear();

		// Merge the necessary settings from the device's cluster to the view
		// cluster
		// Server
		realportServerEnabledKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "realport", "state");
		// Either field may be null when the device lacks the "realport" setting.
		realportServerPortKvpField = viewSettingCluster.mergeFrom(device.getInternalSettingCluster(), "realport", "port");
	}

	/**
	 * Updates the controls from the view's settings.
	 */
	private void refreshViewControls()
	{
		// Enable/disable and present the KVP instances that we are
		// interested in. If the field is present, then we can also enable the
		// control associated with it. Otherwise, we disable the control
		// associated with the field.

		// Server
		realportServerPort_UIC.setEnabled(realportServerPortKvpField != null);
		// The port text is set before the check box so the panel enabling below applies to the
		// loaded value.
		if (realportServerPortKvpField != null)
			realportServerPort_UIC.setText(realportServerPortKvpField.getStringValue());
		realportServerEnabled_UIC.setEnabled(realportServerEnabledKvpField != null);
		if (realportServerEnabledKvpField != null)
		{
			realportServerEnabled_UIC.setSelected(RciProtocol.booleanValue(realportServerEnabledKvpField.getStringValue()));
			// The server panel is enabled only when the server state is on.
			serverContent.setContainerEnabled(realportServerEnabled_UIC.isSelected());
		}

		// Without a server state setting the whole view is disabled, even if the port exists.
		if (realportServerEnabledKvpField == null)
			content.setContainerEnabled(false);
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#activate()
	 */
	public void activate()
	{
		SystemLog.debug(
				new StringBuffer("Activating ").append(getName()).toString()
		);
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#deactivate()
	 */
	public void deactivate()
	{
		SystemLog.debug(
				new StringBuffer("Deactivating ").append(getName()).toString()
		);
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#isChanged()
	 */
	public boolean isChanged()
	{
		return viewSettingCluster.hasChanged();
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#validateChanges(java.util.Collection)
	 */
	public void validateChanges(Collection message)
	{
		// If server is disabled, no validation needed
		if (realportServerEnabled_UIC.isSelected() == false)
			return;

		// Validate network port for realport server
		if (ValidationHelper.isValidNetworkPort(realportServerPort_UIC.getText()) == false
		    || Integer.parseInt(realportServerPort_UIC.getText()) <= 0)
		{
			// One error covers both an invalid and a zero port.
			message.add(new ValidationError("RealportServerPortValidationError"));
		}
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#getChanges(KvpCluster, KvpCluster)
	 */
	public void getChanges(KvpCluster active, KvpCluster changes)
	{
		// Simply sends all setting updates to the the active cluster. The source cluster is
		// not updated.
		active.merge(viewSettingCluster, false);
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#commitChanges()
	 */
	public void commitChanges()
	{
		// All changes are committed. Reset the changed state of the entire
		// view's cluster.
		viewSettingCluster.resetChanged();
	}

	/**
	 * @see com.pelviza.config.ui.ConfigView#cancelChanges()
	 */
	public void cancelChanges()
	{
		// Re-obtain the view cluster from the device's cluster (any changes,
		// if any, that were specific to the view cluster are now cleared since
		// it is reset when obtained from the device's cluster.
		refreshViewKvpGroup();

		// Update the controls on the view, resetting them to the device's
		// current values.
		refreshViewControls();
	}

}
