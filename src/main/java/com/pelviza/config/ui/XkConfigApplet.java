/*
 * Starts the configuration tool inside a browser applet in three stages. init shows a splash panel
 * with a wait cursor and starts InitThread. That thread loads resource bundles, copies applet
 * parameters into system properties, creates the connection and builds the configuration panel
 * away from the event thread. A one-second Swing timer then runs initInterface on the event
 * thread, which opens a separate frame around that panel and fills the splash bar. The stages
 * reach the applet and the splash panel through the static currentApplet and
 * SplashScreenPanel.currentScreen, so init must have run before the thread uses them.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Connectware;
import com.pelviza.config.core.Device;
import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.HelpDisplay;
import com.pelviza.config.util.SystemLog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class XkConfigApplet extends JApplet {

    protected JPanel configPanel;

    /**
     * Set by init; InitThread and the timer callback read it through currentApplet.
     */
    protected static XkConfigApplet m_currentApplet = null;

    public void init() {
        m_currentApplet = this;

        // Change to the wait status cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            System.out.println("Initializing Applet...");

            // Show the splash screen while initializing.
            getContentPane().setLayout(new BorderLayout());
            // The splash panel registers itself as SplashScreenPanel.currentScreen in its
            // constructor, which is how InitThread and initInterface find it later.
            SplashScreenPanel splashScreen = new SplashScreenPanel();
            getContentPane().add(splashScreen, BorderLayout.CENTER);

            setSize(500, 300);
            setVisible(true);

            // This first update sets the bar to 0 of 57, because updateProgress sets the value
            // before it increments; the two later calls in InitThread set 1 and 2.
            splashScreen.updateProgress();

            // Initialize the applet.
            InitThread initThread = new InitThread(this);
            // Doing the slow work on its own thread lets init return at once, so the browser can
            // paint the splash screen meanwhile.
            initThread.start();

        } catch (Exception e) {
            System.out.println("Error Initializing Configuration Applet: " + e.getMessage());
            e.printStackTrace();
        }
    }

    static class InitThread extends Thread {
        private final XkConfigApplet applet;
        InitThread(XkConfigApplet applet) {
            this.applet = applet;
        }

        /**
         * Any exception leaves configPanel null. The error is printed, the default cursor is
         * restored and the interface is not built.
         */
        public void run() {

            try {
                System.out.println("Initializing Settings...");
                ConfigResource.loadMsgTextRb("com.pelviza.config.resources.ConfigResourceBundle");
                ConfigResource.loadUiTextRb("com.pelviza.config.resources.ConfigUiResourceBundle");
                ConfigResource.loadUiTextRb("com.pelviza.config.resources.DeviceResourceBundle");
                ConfigResource.loadUiImageRb("com.pelviza.config.resources.ConfigImgResourceBundle");
                ConfigResource.loadHelpTextRb("com.pelviza.config.resources.ConfigHelpResourceBundle");

                // Set the Applet Mode configuration flag right away.
                ConfigSettings.setBoolean("General", "AppletMode", true);
                // This is the panel that init created, since it is the most recently constructed
                // one.
                SplashScreenPanel splashScreen = SplashScreenPanel.currentScreen();
                splashScreen.updateProgress();

                // Check if the applet should use menus
                String useMenus = applet.getParameter("UseMenus");
                // An absent parameter leaves any existing system property of the same name
                // unchanged.
                if (useMenus != null) {
                    System.getProperties().setProperty("UseMenus", useMenus);
                }

                // Check if the applet should display developer mode configuration
                String configDeveloper = applet.getParameter("ConfigDeveloper");
                if (configDeveloper != null) {
                    System.getProperties().setProperty("ConfigDeveloper", configDeveloper);
                }

                // Check the applet's connection timeout
                String connectTimeout = applet.getParameter("ConnectTimeout");
                // sun.net.client.defaultConnectTimeout is the JDK networking property for the
                // connect timeout in milliseconds, so the parameter has to be a number of
                // milliseconds.
                if (connectTimeout != null) {
                    System.getProperties()
                            .setProperty("sun.net.client.defaultConnectTimeout", connectTimeout);
                }

                String rciHost = applet.getParameter("RciHost");
                // A missing or blank RciHost falls back to the host part of the applet's code base
                // URL.
                if (rciHost == null || rciHost.trim().length() == 0) {
                    URL codeBase = currentApplet().getCodeBase();
                    rciHost = codeBase.getHost();
                    System.out.println("codeBase = " + codeBase.toString());
                }

                HelpDisplay.setApplet(currentApplet());
                System.getProperties().setProperty("RciHost", rciHost);
                SystemLog.debug("RciHost = " + rciHost);
                // The applet talks RCI straight to the device at RciHost.
                System.setProperty("ConnectType", "RCI");
                new Connectware();
                // DeviceID comes from the applet parameter; here the panel is only stored, and
                // initInterface places it on screen later.
                currentApplet().setConfigPanel(new ConfigAppPanel(new Device(applet.getParameter("DeviceID")), false));
                splashScreen.updateProgress();

            } catch (Exception e) {
                System.out.println("Error Initializing Configuration Applet: " + e.getMessage());
                e.printStackTrace();
                applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // Initialize the GUI after 1 second.
            Timer initGui = new Timer(1000, new ActionListener() {
                public void actionPerformed(ActionEvent em) {
                    currentApplet().initInterface();
                }
            });
            initGui.setRepeats(false);
            initGui.start();
        }
    }

    public void setConfigPanel(JPanel configPanel) {
        this.configPanel = configPanel;
    }

    public static XkConfigApplet currentApplet() {
        return m_currentApplet;
    }

    /**
     * Initializes graphical interface.
     * 
     */
    protected void initInterface() {

        try {
            // The configuration panel gets its own window instead of replacing the splash screen
            // inside the applet.
            JFrame frame = new JFrame();
            System.out.println("Initializing Interface...");
            frame.setTitle(ConfigResource.getUiRbString("AppTitle"));

            ImageIcon logo = ConfigResource.getImageRbIcon("logo");
            if (logo != null) {
                frame.setIconImage(logo.getImage());
            }

            // Add the configuration panel to the frame.
            frame.getContentPane().removeAll();
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(configPanel, BorderLayout.CENTER);

            // Load the frame's dimensions.
            int width = ConfigSettings.getInteger("WindowSettings", "FrameWidth");
            int height = ConfigSettings.getInteger("WindowSettings", "FrameHeight");

            // Set the frame's dimensions.
            frame.setSize(new Dimension(width, height));

            frame.addWindowListener(new WindowAdapter() {
                // Closing only prints a message; the frame keeps JFrame's default close action,
                // which hides it.
                public void windowClosing(WindowEvent we) {

                    System.out.println("Closing browser window");

                }
            });
            
            frame.setVisible(true);

            // Update the progress bar to 100%.
            SplashScreenPanel.currentScreen().finished();
            // After this the bar stays at 57, the same value finished set.
            SplashScreenPanel.currentScreen().showCurrentState();

            // Change the cursor to the normal (default) status.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            getContentPane().validate();
            System.out.println("Running...");

        } catch (Exception e) {
            System.out.println("Error Initializing Configuration Applet: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
