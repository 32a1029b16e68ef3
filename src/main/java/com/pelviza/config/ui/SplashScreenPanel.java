package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/** This class displays the initial, applet-loading
    splash panel for the utility.
   */
public class SplashScreenPanel extends JPanel {
  // Variables and constants
  public static final int INIT_STATE        = 1;
  /**
   * The progress bar's upper bound. Callers of updateProgress should step no more than this many
   * times before finished.
   */
  public static final int FINAL_STATE       = 57;

  protected int      m_currentState;
  protected JProgressBar m_progress;
  /**
   * Holds the most recently constructed panel, so currentScreen can reach it without a reference
   * being passed around.
   */
  protected static SplashScreenPanel m_current = null;

  /**
    * Default Constructor.
    */
  public SplashScreenPanel() throws Exception {
    m_current = this;
    m_currentState = 0;
    
    System.out.println("Initializing Splash Screen...");
      
    setOpaque(true);
    setBackground(Color.WHITE);
    // Create the logo graphic.
    JLabel jimage = new JLabel(ConfigResource.getImageRbIcon("logo"),
      SwingConstants.CENTER);
     jimage.setAlignmentX(0.5f);

    JLabel loadingLabel = new JLabel("Loading Applet...", SwingConstants.CENTER);
    loadingLabel.setAlignmentX(0.5f);

    JLabel waitLabel = new JLabel("Please Wait. This May Take a Few Minutes...",
        SwingConstants.CENTER);
    waitLabel.setAlignmentX(0.5f);

    JLabel warningLabel = new JLabel(
        "WARNING: Do not close this window while the device configuration utility is running.",
        SwingConstants.CENTER);
    warningLabel.setAlignmentX(0.5f);
    
    // Add a progress bar as well
    m_progress = new JProgressBar(0, FINAL_STATE);   
    m_progress.setAlignmentX(0.5f);
    
    // Stack the components vertically
    Box vbox = Box.createVerticalBox();
    vbox.add(jimage);
    vbox.add(loadingLabel);
    vbox.add(waitLabel);
    vbox.add(Box.createVerticalStrut(10));
    vbox.add(m_progress);
    vbox.add(Box.createVerticalStrut(10));
    vbox.add(warningLabel);
    vbox.add(Box.createGlue());
    
    Box hbox = Box.createHorizontalBox();
    hbox.add(Box.createGlue());
    hbox.add(vbox);
    hbox.add(Box.createGlue());

    setLayout(new BorderLayout());
    add(hbox,BorderLayout.CENTER);
  }

  /**
    * Advances the progress bar by one step and yields.
    */
  public void updateProgress() {
    // Post-increment, so the first call shows 0 and the bar trails the call count by one step.
    m_progress.setValue(m_currentState++);
    // yield is static and only hints the scheduler. It does not force a repaint; the bar still
    // needs the event thread to draw it.
    Thread.currentThread().yield();
  }

  /**
    * Sets the progress bar to the final value.
    */
  public void finished() {
    m_progress.setValue(FINAL_STATE);
    Thread.currentThread().yield();
  }

  /**
    * Sets the progress bar to the final value.
    */
  public void showCurrentState() {
    // Unlike finished, this does not yield.
    m_progress.setValue(FINAL_STATE);
  }

  public static SplashScreenPanel currentScreen() {
    return m_current;
  }
}
