/*
 * Drives the custom editors of a mesh network's pan_id and scan_channels properties. openDialog
 * takes the property's editor from a fresh network item, seeds it with a start value, queues a
 * click on its "..." button and waits for the CommonDialog to show. Each test then edits the
 * dialog, and ok clicks the dialog's first button. The click lambda stores the editor's value in
 * the value field after doClick returns, and the test then checks that value.
 */
package com.pelviza.config.ui.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.l2fprod.common.propertysheet.Property;
import com.pelviza.config.ui.CommonDialog;
import com.pelviza.config.ui.planner.properties.ExtendedProperty;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.zigbee.ui.NodeListPanelJobsTest;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyEditor;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The "..." buttons of a network's PAN ID and Scan Channels in the planner's property sheet. Needs
 * the descriptor and settings layout files in the working directory, as the planner does.
 */
public class PropertyDialogsTest {

	/** The editor's value once its "..." click has returned. */
	private final Object[] value = new Object[1];

	/**
	 * Depth-first search for the first component of the given type. When text is given, the
	 * component is cast to AbstractButton, so a text search only works for button types.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			// A matching subtree is searched twice, once to test for a match and once to return
			// it.
			if (child instanceof Container && find((Container) child, type, text) != null) {
				return find((Container) child, type, text);
			}
		}
		return null;
	}

	/** Clicks the "..." button of the network's property, waits for its dialog and returns it. */
	private CommonDialog openDialog(String name, Long start) throws Exception {
		for (Property p : new MeshPlanItemFactory().createMeshNetwork("0x0002").getProperties()) {
			if (name.equals(p.getName())) {
				final PropertyEditor editor = ((ExtendedProperty) p).getEditor();
				editor.setValue(start);
				// invokeLater rather than invokeAndWait, since doClick opens a modal dialog and a
				// blocked test thread could never press its OK button.
				SwingUtilities.invokeLater(() -> {
					((AbstractButton) ((JPanel) editor.getCustomEditor()).getComponent(1)).doClick();
					value[0] = editor.getValue();
				});
			}
		}
		// The dialog is looked for from the test thread, polling for up to ten seconds.
		return NodeListPanelJobsTest.showing(CommonDialog.class);
	}

	private void ok(CommonDialog dialog) throws Exception {
		// Button 0 of the dialog's button pane is taken to be OK.
		SwingUtilities.invokeAndWait(((AbstractButton) dialog.getButtonPane().getComponent(0))::doClick);
		// An empty task on the event thread gives the click lambda a turn to store value[0] before
		// the assertion reads it.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void panIdDialogOpensAndOkSetsTheEnteredId() throws Exception {
		CommonDialog dialog = openDialog("pan_id", 0x234L);
		assertNotNull(dialog);
		// The field takes hex digits without a prefix: "1abc" becomes 0x1abc.
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class, null).setText("1abc"));
		ok(dialog);
		assertEquals(0x1abcL, value[0]);
	}

	@Test
	public void scanChannelsDialogOpensAndOkSetsAllChannels() throws Exception {
		// 0x1ffe leaves bits 0, 13, 14 and 15 clear; the All button sets all 16 bits, giving
		// 0xffff.
		CommonDialog dialog = openDialog("scan_channels", 0x1ffeL);
		assertNotNull(dialog);
		SwingUtilities.invokeAndWait(find(dialog, AbstractButton.class, ConfigResource.getUiRbString("MeshSelectScanChannelsAll"))::doClick);
		ok(dialog);
		assertEquals(0xffffL, value[0]);
	}
}
