/*
 * Builds the main window content: a BorderLayout panel with four image-backed border panels around
 * a central ConfigAppPanel for the device named by the DeviceID system property. The constructor
 * sets the layout and then fills the regions, reporting progress to
 * SplashScreenPanel.currentScreen() after each one. It also has a lazily loaded resource-bundle
 * string lookup with visible fallback text, and a helper that blocks until an image has loaded.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ConfigBorderPanel extends JPanel {

    /**
     * Each border panel is created once. initializeContent skips any region whose field is already
     * non-null.
     */
    JPanel northPanel = null;
    JPanel southPanel = null;
    JPanel eastPanel = null;
    JPanel westPanel = null;

    ConfigAppPanel configAppPanel = null;

    private static final int PREFERRED_WIDTH = 800;
    private static final int PREFERRED_HEIGHT = 720;

    private ResourceBundle bundle = null;



    /**
     * Progress is reported once here, once per border region, once when the app panel is first
     * built and once after the centre is added.
     */
    public ConfigBorderPanel() throws Exception {
        SplashScreenPanel.currentScreen().updateProgress();

        setLayout(new BorderLayout());
        initializeContent();
    }

    /** Add the Content Panel components. */

    public void initializeContent() throws Exception {

        if (northPanel == null) {
            northPanel = getUserPanel("NorthBorder");
            this.add(northPanel, java.awt.BorderLayout.NORTH);
            SplashScreenPanel.currentScreen().updateProgress();
        }

        if (southPanel == null) {
            southPanel = getUserPanel("SouthBorder");
            this.add(southPanel, java.awt.BorderLayout.SOUTH);
            SplashScreenPanel.currentScreen().updateProgress();
        }

        if (eastPanel == null) {
            eastPanel = getUserPanel("EastBorder");
            this.add(eastPanel, java.awt.BorderLayout.EAST);
            SplashScreenPanel.currentScreen().updateProgress();
        }

        if (westPanel == null) {
            westPanel = getUserPanel("WestBorder");
            this.add(westPanel, java.awt.BorderLayout.WEST);
            SplashScreenPanel.currentScreen().updateProgress();
        }

        // getConfigAppPanel returns the cached instance, so a later call re-adds the same panel
        // rather than building a new one.
        this.add(getConfigAppPanel(), java.awt.BorderLayout.CENTER);
        SplashScreenPanel.currentScreen().updateProgress();

    }


    public JPanel getUserPanel(String areaName) {

        // The panel is non-opaque and draws the shared border background image itself. With no
        // image, only its children are painted.
        JPanel userPanel = new JPanel() {
            ImageIcon backgroundIcon = ConfigResource.getImageRbIcon("BorderBackgroundImage");
            Image backgroundImage;
            // When tileImage is true it wins over stretchImage.
            boolean tileImage = true;
            boolean stretchImage = false;

            {
                setOpaque(false);
                if (backgroundIcon != null) {
                    backgroundImage = backgroundIcon.getImage();
                }
            }

            public void paint(Graphics g) {
                if (backgroundImage != null) {
                    if (tileImage) {
                        // Tiles step by the icon size. For a 64x64 icon on a 200x100 panel, x
                        // takes 0, 64, 128 and 192 and y takes 0 and 64, giving 8 copies with the
                        // edge ones clipped.
                        for (int x = 0; x < getWidth(); x += backgroundIcon.getIconWidth()) {
                            for (int y = 0; y < getHeight(); y += backgroundIcon.getIconHeight()) {
                                g.drawImage(backgroundImage, x, y, this);
                            }
                        }
                    } else if (stretchImage) {
                        g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
                    } else {
                        g.drawImage(backgroundImage, 0, 0, this);
                    }
                }
                // Called after the image so that children and borders paint on top of it.
                super.paint(g);
            }
        };
        userPanel.setBackground(Color.WHITE);

        userPanel.setSize(ConfigSettings.getInteger("WindowSettings", "BorderAreaWidth"), ConfigSettings.getInteger("WindowSettings", "BorderAreaHeight"));

        if (areaName.equals("NorthBorder")) {
            ConfigResource.getImageRbIcon("logo");
            ConfigResource.getImageRbIcon("device");
        }

        return userPanel;
    }


    public ConfigAppPanel getConfigAppPanel() throws Exception {

        if (configAppPanel == null) {
            // Built on the first call only, so DeviceID is read at that moment.
            configAppPanel = new ConfigAppPanel(new Device(System.getProperty("DeviceID")));
            SplashScreenPanel.currentScreen().updateProgress();
        }
        return configAppPanel;

    }


    public String getString(String key) {
        String value = null;

        // getResourceBundle is inside the try, so a missing bundle also lands in this catch.
        try {
            value = getResourceBundle().getString(key);
        } catch (MissingResourceException e) {
            System.out.println("java.util.MissingResourceException: " + "Couldn't find value for: " + key);
        }

        // Reached after a caught lookup failure. The placeholder keeps the key visible in the UI
        // instead of returning null.
        if (value == null) {
            value = "Could not find resource: " + key + "  ";
        }

        return value;
    }


    public ResourceBundle getResourceBundle() {
        if (bundle == null) {
            // Loaded on first use with the default locale and cached for all later lookups.
            bundle = ResourceBundle.getBundle("resources.swingset");
        }
        return bundle;
    }


    public static ImageIcon getImage(String imageName, Component c) {
        // Resolves "images/" plus the name through the class loader of c's class. MediaTracker
        // then blocks until the image loads or fails. Load errors are only printed, and an icon is
        // returned either way.
        URL imgURL = c.getClass().getClassLoader().getResource("images/" + imageName);
        Image image = c.getToolkit().createImage(imgURL);

        MediaTracker mediaTracker = new MediaTracker(c);
        mediaTracker.addImage(image, 0);

        try {
            mediaTracker.waitForID(0);
            if (mediaTracker.isErrorAny()) {
                System.out.println("Error loading image " + imageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ImageIcon(image);
    }

}
