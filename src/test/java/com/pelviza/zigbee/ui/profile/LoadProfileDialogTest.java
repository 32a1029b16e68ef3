package com.pelviza.zigbee.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelviza.zigbee.ui.NodeListPanelJobsTest;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Profile Manager dialog, with the profiles.xml and device settings of the working directory. */
public class LoadProfileDialogTest {

	@Test
	public void plusAndMinusButtonsAreWhollyVisibleAtTheDialogsSize() throws Exception {
		// The dialog is modal and shows itself from its constructor.
		SwingUtilities.invokeLater(() -> new LoadProfileDialog(null));
		// Found by polling, because the dialog's constructor does not return while the dialog is
		// open.
		LoadProfileDialog dialog = NodeListPanelJobsTest.showing(LoadProfileDialog.class);
		assertNotNull(dialog);
		try {
			for (JButton b : new JButton[] {dialog.plusButton, dialog.minusButton}) {
				// A button cut off by the layout has a visible rectangle smaller than its size;
				// the message names the button.
				assertEquals(b.getText(), b.getSize(), b.getVisibleRect().getSize());
			}
		} finally {
			// Disposing on the event thread also ends the modal loop, so the task started above
			// returns.
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
