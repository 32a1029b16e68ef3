/*
 * Each test builds a ConfigAppPanel for a device, switches views through doMenuAction with a
 * view's class name, and checks currentView and what the content panel holds. Components are found
 * by type and position with the helpers of ManagementClientJobsTest, and typing ends with a focus
 * loss so the view reads the field. A dialog is answered by a Swing Timer: it fires on the event
 * thread, so it runs inside the modal loop that blocks an invokeAndWait action.
 */
package com.pelviza.config.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.StandInManagementServer;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The configuration panel of ConfigApp and XkConfigApplication: Cancel in "Unsaved Changes" keeps the
 * edited view shown, with its content and edits; the Alarms view is left at once from the applet's frame; Enter in
 * the URL field refreshes the device and shows the Home view.
 */
public class ConfigAppPanelTest
{
    @ClassRule
    public static StandInManagementServer server = new StandInManagementServer();

    @Test(timeout = 60000)
    public void cancelOfUnsavedChangesKeepsTheView() throws Exception
    {
        Device device = new Device(ManagementClientJobsTest.SERIAL_1);
        final ConfigAppPanel panel = new ConfigAppPanel(device, false);
        panel.doMenuAction("com.pelviza.config.ui.NetworkView");
        final ConfigView network = panel.currentView;
        // Clicking the second radio button before typing gives the view an edit it has not saved,
        // so leaving it raises the question.
        ManagementClientJobsTest.nth(network, JRadioButton.class, 1).doClick();
        JTextField ip = ManagementClientJobsTest.nth(network, JTextField.class, 0);
        ManagementClientJobsTest.type(ip, "192.168.1.77");

        // Answers the question with Cancel, noting whether the view still showed while it was asked.
        final boolean[] shownWhileAsked = { false };
        // Every 200 ms, until stopped, checks each showing dialog for a Cancel button and notes,
        // just before clicking it, whether the network view's content is still inside the content
        // panel.
        Timer answer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    for (JButton b : ManagementClientJobsTest.find(w, JButton.class, new ArrayList<JButton>()))
                        if ("Cancel".equals(b.getText())) {
                            shownWhileAsked[0] = SwingUtilities.isDescendingFrom(network.getViewContent(), panel.getContentPanel());
                            b.doClick();
                        }
        });
        answer.start();
        // Runs on the event thread so the question's modal loop can dispatch the Timer; the
        // Runnable cannot throw the checked exception, so it is wrapped and invokeAndWait reports
        // it.
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel.doMenuAction("com.pelviza.config.ui.SystemView");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        answer.stop();

        assertTrue(shownWhileAsked[0]);
        assertSame(network, panel.currentView);
        assertTrue(SwingUtilities.isDescendingFrom(network.getViewContent(), panel.getContentPanel()));
        assertTrue(network.hasChanges());
    }

    @Test(timeout = 60000)
    public void alarmsViewIsLeftAtOnceInTheAppletsFrame() throws Exception
    {
        final ConfigAppPanel panel = new ConfigAppPanel(new Device(ManagementClientJobsTest.SERIAL_1), false);
        SwingUtilities.invokeAndWait(() -> {
            try {
                JFrame frame = new JFrame();
                JApplet applet = new JApplet();
                applet.getContentPane().add(panel);
                frame.getContentPane().add(applet);
                frame.setSize(800, 600);
                frame.setVisible(true);
                // No Timer answers dialogs here, so any modal question on leaving Alarms would
                // block until the timeout.
                panel.doMenuAction("com.pelviza.config.ui.AlarmGpioView");
                frame.validate();
                panel.doMenuAction("com.pelviza.config.ui.NetworkView");
                frame.dispose();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertTrue(panel.currentView instanceof NetworkView);
    }

    @Test(timeout = 60000)
    public void enterInTheUrlFieldReturnsToTheHomeView() throws Exception
    {
        final ConfigAppPanel panel = new ConfigAppPanel(new Device(ManagementClientJobsTest.SERIAL_1), false);
        panel.doMenuAction("com.pelviza.config.ui.NetworkView");
        final JTextField url = ManagementClientJobsTest.find(panel.getUrlPanel(), JTextField.class, new ArrayList<JTextField>()).get(0);
        // postActionEvent fires the field's action listeners as Enter does; once invokeAndWait
        // returns they have run.
        SwingUtilities.invokeAndWait(() -> url.postActionEvent());
        assertTrue(panel.currentView instanceof HomeView);
    }
}
