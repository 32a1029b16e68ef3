package com.pelviza.config.ui.planner.components;

import com.pelviza.config.ui.CheckBoxList;
import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel used to display a list of the available scan channels
 * to choose from.
 */
public class ScanChannelsPanel
		extends JPanel
		implements ItemListener
{

	// Variables.

	private static final String[] channelsData = new String[] {
			"0x0B (2405 MHz)    ",
			"0x0C (2410 MHz)    ",
			"0x0D (2415 MHz)    ",
			"0x0E (2420 MHz)    ",
			"0x0F (2425 MHz)    ",
			"0x10 (2430 MHz)    ",
			"0x11 (2435 MHz)    ",
			"0x12 (2440 MHz)    ",
			"0x13 (2445 MHz)    ",
			"0x14 (2450 MHz)    ",
			"0x15 (2455 MHz)    ",
			"0x16 (2460 MHz)    ",
			"0x17 (2465 MHz)    ",
			"0x18 (2470 MHz)    ",
			"0x19 (2475 MHz)    ",
			"0x1A (2480 MHz)    ",
	};

	private CheckBoxList channelsList;

	private JButton allButton;
	private JButton noneButton;

	private Long oldValue;


	// Constructors.

	/**
	 * Create a new {@link ScanChannelsPanel} with the specified options.
	 *
	 * @param value The initial scan channels bit mask.
	 */
	public ScanChannelsPanel(Long value)
	{
		super(new BorderLayout());
		channelsList = new CheckBoxList(channelsData);
		channelsList.setVisibleRowCount(6);
		// Called before the item listener is added, so the initial value fires no change event.
		setScanChannels(value);

		add(new JScrollPane(channelsList), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.Y_AXIS));
		// All button.
		allButton = new JButton(getResource("MeshSelectScanChannelsAll"));
		allButton.setMaximumSize(new Dimension(100, 25));
		allButton.setMargin(new Insets(2, 2, 2, 2));
		allButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The listener also fires for each checked row, then one final event reports the
				// resulting mask.
				for (int i = 0; i < channelsList.getModel().getSize(); i++)
					channelsList.setChecked(i, true);
				scanChannelsChanged();
			}
		});
		// None button.
		noneButton = new JButton(getResource("MeshSelectScanChannelsNone"));
		noneButton.setMaximumSize(new Dimension(100, 25));
		noneButton.setMargin(new Insets(2, 2, 2, 2));
		noneButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				for (int i = 0; i < channelsList.getModel().getSize(); i++)
					channelsList.setChecked(i, false);
				scanChannelsChanged();
			}
		});
		buttonPane.add(allButton);
		buttonPane.add(noneButton);

		add(buttonPane, BorderLayout.EAST);

		channelsList.addItemListener(this);
	}


	/**
	 * Sets the given scan channels value.
	 *
	 * @param value The scan channels value to show.
	 */
	public void setScanChannels(Long value) {
		oldValue = value;
		if (value == null)
			value = new Long(0);
		// value cannot be null after the line above, so this always takes the value itself.
		long scanChannels = value != null ? value.longValue() : 0x00;
		// Bit i of the mask maps to list row i: bit 0 is channel 0x0B, bit 15 is 0x1A; e.g. mask
		// 0x0003 checks the first two rows.
		long flag = 0x0001;
		// Bits above the number of rows are ignored, so they are lost on the next getScanChannels.
		for (int i = 0; i < channelsList.getModel().getSize(); i++) {
			channelsList.setChecked(i, (scanChannels & flag) != 0);
			flag <<= 1;
		}
	}

	/**
	 * Returns the scan channels value from the panel.
	 *
	 * @return The scan channels value shown in the panel.
	 */
	public Long getScanChannels() {
		long scanChannels = 0x00;
		long flag = 0x0001;
		for (int i = 0; i < channelsList.getModel().getSize(); i++) {
			if (channelsList.isChecked(i))
				scanChannels |= flag;
			flag <<= 1;
		}
		// Uses the same bit mapping as setScanChannels; all 16 rows checked gives 0xffff.
		return scanChannels;
	}

	/**
	 * Returns whether the selected scan channels are correct or not.
	 *
	 * @return {@code true} if scan channels are valid, {@code false} otherwise.
	 */
	public boolean isValidScanChannels() {
		// At least one scan channel must be selected.
		return getScanChannels() != 0x00;
	}


	/**
	 * Sets the number of rows in the check box list.
	 *
	 * @param count Number of rows in the check box list.
	 */
	public void setVisibleRowCount(int count) {
		channelsList.setVisibleRowCount(count);
	}


	/* (non-Javadoc)
	 * @see Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		channelsList.setEnabled(enabled);
		allButton.setEnabled(enabled);
		noneButton.setEnabled(enabled);
	}

	/**
	 * Called when a change in the scan channels value is detected.
	 *
	 * @see #getScanChannels()
	 * @see #firePropertyChange(String, Object, Object)
	 */
	protected void scanChannelsChanged() {
		Long scanChannels = getScanChannels();
		firePropertyChange("scan_channels", oldValue, scanChannels);
		// Stored so the next event carries this value as its old value.
		oldValue = scanChannels;
	}

	/* (non-Javadoc)
	 * @see ItemListener#itemStateChanged(ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		scanChannelsChanged();
	}

	/**
	 * Gets the value of the resource from the UI bundle corresponding as given by
	 * the {@code resourceKey} parameter.
	 *
	 * @param resourceKey The key to retrieve the corresponding value for.
	 *
	 * @return The value of the resource from the UI bundle corresponding as given by the
	 *         {@code resourceKey} parameter.
	 *
	 * @see ConfigResource#getUiRbString(String)
	 */
	protected String getResource(String resourceKey) {
		return ConfigResource.getUiRbString(resourceKey);
	}
}
