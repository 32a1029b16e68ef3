/*
 * Shows a FilterPanel in a dialog titled from the UI resources. The dialog saves and restores its
 * own size and location, plus the panel's settings, under the profile name "FilterWindow". The
 * profile is loaded once while the layout is built and again in run after centring on the owner.
 * Closing the window saves the profile.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * UI container for a FilterPanel, which displays filter criteria for device
 * attributes.
 */
@SuppressWarnings("serial")
class FilterWindow extends JDialog {

  FilterPanel mainContent;

  public FilterWindow(Frame owner, boolean modal, FilterPanel mainContent) {
    super(owner, ConfigResource.getUiRbString("DeviceFiltersTitle"), modal);

    this.mainContent = mainContent;

    setupLayout();
  }

  public void run() {
    setLocationRelativeTo(getOwner());

    // Loading after centring means a stored location overrides the centred one; with none stored,
    // the dialog stays centred.
    loadProfile("FilterWindow");

    // Saving on windowClosing captures the size and position at close, so the next load restores
    // them.
    this.addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        saveProfile("FilterWindow");
      }

    });

    this.setVisible(true);
  }

  protected void loadProfile(String profileName) {
    // A null result, meaning nothing is stored, keeps the current size and position.
    Dimension size = ConfigSettings.getDimension(profileName, "Size");
    if (size != null)
      setSize(size);
    Point location = ConfigSettings.getPoint(profileName, "Location");
    if (location != null)
      setLocation(location);

    mainContent.loadProfile(profileName);
  }

  protected void saveProfile(String profileName) {
    ConfigSettings.setDimension(profileName, "Size", getSize());
    ConfigSettings.setPoint(profileName, "Location", getLocation());

    mainContent.saveProfile(profileName);
  }

  protected void setupLayout() {
    getContentPane().setLayout(new BorderLayout());

    // The panel fills the whole dialog, so resizing the dialog resizes the panel.
    getContentPane().add(mainContent, BorderLayout.CENTER);

    loadProfile("FilterWindow");
  }

}
