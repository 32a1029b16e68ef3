/*
 * Runs the configuration tool as a desktop window. The constructor loads the resource bundles,
 * shows a splash panel and starts InitThread. That thread creates the connection and builds the
 * configuration panel away from the event thread, or builds an error panel if that fails. A
 * one-second Swing timer then calls initInterface on the event thread, which swaps the splash
 * panel for that panel and sizes the window. Closing the window goes through EvtListener to
 * ExitApplication, which ends the process.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;

public class XkConfigApplication extends JFrame {

    /**
     * Written by InitThread and read by initInterface; the one-second timer delay separates the
     * write from the read.
     */
    JPanel configPanel;

    //Main method
    public static void main(String[] args) {
        try {
            try {
                // If the system look and feel cannot be set, the failure is ignored and the
                // default look and feel stays.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {}
            XkConfigApplication app = new XkConfigApplication();
            // pack sizes the frame to the splash panel's preferred size; initInterface later
            // replaces this with the stored size.
            app.pack();
            app.setVisible(true);

        } catch (Exception e) {
            System.out.println("Error Initializing Configuration Application: " + e.getMessage());
            e.printStackTrace();
            // Exit code 1 signals that the window could not be built.
            System.exit(1);
        }
    }

    //Construct the frame
    public XkConfigApplication() throws Exception {
        // The bundles are loaded first because the title and icon below are read from them.
        ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
        ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
        ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");
        ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
        ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");

        // Set the title of the application.
        this.setTitle(ConfigResource.getUiRbString("AppTitle"));

        ImageIcon logo = ConfigResource.getImageRbIcon("logo");
        if (logo != null) {
            this.setIconImage(logo.getImage());
        }

        this.getContentPane().setLayout(new BorderLayout());
        SplashScreenPanel splashScreen = new SplashScreenPanel();
        this.getContentPane().add(splashScreen, BorderLayout.CENTER);
        this.setVisible(true);
        // With DO_NOTHING_ON_CLOSE, closing the window does nothing by itself; exiting is left to
        // EvtListener, which calls ExitApplication.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Initialize the application.
        InitThread initThread = new InitThread(this);
        initThread.start();

        this.addWindowListener(new EvtListener(this));
    }

    protected void initInterface() {

        try {
            // This replaces the splash screen with the configuration panel. If the panel failed to
            // build, the error text InitThread put in its place is shown.
            this.getContentPane().removeAll();
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(configPanel, BorderLayout.CENTER);

            // Load the frame's dimensions.
            int width = ConfigSettings.getInteger("WindowSettings", "FrameWidth");
            int height = ConfigSettings.getInteger("WindowSettings", "FrameHeight");

            // Set the frame's dimensions.
            this.setSize(new Dimension(width, height));
            // Validating the frame and its content pane lays out the newly added panel, so it
            // takes the splash screen's place on screen.
            this.validate();
            this.getContentPane().validate();
        } catch (Exception e) {
            System.out.println("Error Initializing Application...");
            e.printStackTrace();
        }
    }

    /**
     * Exits the application.
     */
    protected void ExitApplication() {
        this.setVisible(false);
        this.dispose();
        // Exit code 0 stops the JVM after the window has been hidden and disposed.
        System.exit(0);
    }

    /**
     * Class to handle the window closing event.
     * 
     * 
     */
    static class EvtListener extends WindowAdapter {
        private final XkConfigApplication application;
        EvtListener(XkConfigApplication application) {
            this.application = application;
        }

        public void windowClosing(WindowEvent e) {
            // Only closing events from this application's own frame lead to an exit.
            if (e.getSource() == this.application) {
                this.application.XkConfigApplication_windowClosing(e);
            }
        }

    }

    void XkConfigApplication_windowClosing(WindowEvent e) {
        try {
            ExitApplication();
        } catch (Exception ex) {}
    }

    /**
     * Thread that creates the configuration panel and then initializes the interface.
     * 
     * 
     */
    static class InitThread extends Thread {
        final XkConfigApplication application;
        InitThread(XkConfigApplication application) {
            this.application = application;
        }

        public void run() {
            try {
                // This program talks RCI straight to the device at RciHost/RciPort.
                System.setProperty("ConnectType", "RCI");
                new Connectware();
                // DeviceID is read from a system property, for example one set with -DDeviceID on
                // the java command line; if the property is missing, Device receives null.
                application.configPanel = new ConfigAppPanel(new Device(System.getProperty("DeviceID")), false);
            } catch (Exception e) {
                System.out.println("Error Initializing Configuration Application: "
                        + e.getMessage());
                e.printStackTrace();
                // The window then shows the error text in place of the configuration panel.
                application.configPanel = new JPanel(new BorderLayout());
                application.configPanel.add(new JTextField("Error initializing configuration application (see the log for more details):\n\n" + e.getMessage()), BorderLayout.NORTH);
            }

            // Initialize the GUI after 1 second.
            Timer initGui = new Timer(1000, new ActionListener() {
                public void actionPerformed(ActionEvent em) {
                    application.initInterface();
                }
            });
            initGui.setRepeats(false);
            initGui.start();
        }
    }

}
