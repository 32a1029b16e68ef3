package com.pelviza.zigbee.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Profile Manager dialog, with the profiles.xml and device settings of the working directory. */
public class LoadProfileDialogTest {

	@Test
	public void plusAndMinusButtonsAreWhollyVisibleAtTheDialogsSize() throws Exception {
		// The dialog is modal and shows itself from its constructor.
		SwingUtilities.invokeLater(() -> new LoadProfileDialog(null));
		LoadProfileDialog dialog = null;
		for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof LoadProfileDialog && w.isShowing()) {
					dialog = (LoadProfileDialog) w;
				}
			}
		}
		assertNotNull(dialog);
		try {
			for (JButton b : new JButton[] {dialog.plusButton, dialog.minusButton}) {
				assertEquals(b.getText(), b.getSize(), b.getVisibleRect().getSize());
			}
		} finally {
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
