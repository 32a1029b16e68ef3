package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * <b>Internal use only.</b> Splash screen panel that displays a label, a progress bar and an image.
 */
public class SplashScreenPanel extends JPanel {
    /**
     * The bar runs from 0 to FINAL_STATE, so updateProgress adds one step of 57. INIT_STATE is
     * never read here.
     */
    public static final int INIT_STATE = 1;
    public static final int FINAL_STATE = 57;

    /**
     * Indicates the current state of the progress bar.
     * 
     * @see #updateProgress()
     */
    protected int m_currentState;

    /**
     * The progress bar.
     */
    protected JProgressBar m_progress;

    /**
     * Holds the most recently built panel. The init threads and initInterface reach the splash
     * screen through currentScreen(), so a panel must be built before either of them runs.
     */
    protected static SplashScreenPanel m_current = null;

    /**
     * Creates a <code>SplashScreenPanel</code> instance.
     * 
     * @throws Exception If any error occurs.
     */
    public SplashScreenPanel() throws Exception {
        // This is published before the widgets exist. A currentScreen() caller that runs during
        // construction could see m_progress still null.
        m_current = this;
        m_currentState = 0;

        System.out.println("Initializing Splash Screen...");
        this.setOpaque(true);
        this.setBackground(Color.WHITE);

        // Create the label with the logo.
        JLabel img =
                new JLabel(ConfigResource.getImageRb().getImageIcon("logo"), SwingConstants.CENTER);
        img.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Create the text label.
        JLabel label = new JLabel("Loading Applet...", SwingConstants.CENTER);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Create the text label.
        JLabel label2 =
                new JLabel("Please Wait. This May Take a Few Minutes...", SwingConstants.CENTER);
        label2.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Create the warning label
        JLabel labelWarning =
                new JLabel(
                        "WARNING: Do not close this window while the device configuration utility is running.",
                        SwingConstants.CENTER);
        labelWarning.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Create the progress bar.
        m_progress = new JProgressBar(0, FINAL_STATE);
        m_progress.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Create a top box to store label and progress bar.
        Box vBox = Box.createVerticalBox();
        vBox.add(img);
        vBox.add(label);
        vBox.add(label2);
        vBox.add(Box.createVerticalStrut(10));
        vBox.add(m_progress);
        vBox.add(Box.createVerticalStrut(10));
        vBox.add(labelWarning);
        vBox.add(Box.createGlue());

        // Glue on both sides centres the vertical box horizontally inside the BorderLayout centre.
        Box hBox = Box.createHorizontalBox();
        hBox.add(Box.createGlue());
        hBox.add(vBox);
        hBox.add(Box.createGlue());

        this.setLayout(new BorderLayout());
        this.add(hBox, BorderLayout.CENTER);
    }

    /**
     * Updates the progress bar by incrementing it's state.
     * 
     * @see #m_currentState
     */
    public void updateProgress() {
        // Update the progress bar
        m_progress.setValue(m_currentState++);

        // yield() is static and only hints to the scheduler. It does not force a repaint.
        Thread.currentThread().yield();
    }

    /**
     * Sets the progress to 100% of the bar.
     * 
     */
    public void finished() {
        m_progress.setValue(FINAL_STATE);

        Thread.currentThread().yield();
    }

    /**
     * This does the same thing as finished() without the yield.
     */
    public void showCurrentState() {
        m_progress.setValue(FINAL_STATE);
    }

    /**
     * Returns null if no SplashScreenPanel has been built yet.
     */
    public static SplashScreenPanel currentScreen() {
        return m_current;
    }

}
