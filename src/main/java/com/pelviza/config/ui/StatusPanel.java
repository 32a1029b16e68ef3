/*
 * Shows a status bar made of a text label that fills the centre and a tray panel on its east edge
 * for extra components. getInstance creates one shared panel on its first call and returns that
 * same panel afterwards.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel {
    
    // Maintain a single instance of this panel
    private static StatusPanel singletonSelf = null;
    public static StatusPanel getInstance() {
        if (singletonSelf == null) {
            singletonSelf = new StatusPanel();
        }
        return singletonSelf;
    }
    
    // Component values
    private JLabel statusLine;
    private JPanel trayPanel;


    public void setStatusText(String statusText) {       
        // A null text is ignored, so the previous message stays shown.
        if (statusText != null) {
            statusLine.setText(statusText);
            // Paints the label at once, so new text appears even while the caller keeps the event
            // thread busy and a queued repaint could not run yet.
            statusLine.paintImmediately(statusLine.getVisibleRect());
        }
    }

    public String getStatusText() {
        return statusLine.getText();
    }
    
    
    public void addTrayComponent(Component trayComponent) {
        if (trayComponent != null) {
            // The tray's default FlowLayout places added components left to right.
            trayPanel.add(trayComponent);
            statusLine.paintImmediately(statusLine.getVisibleRect());
        }
    }


    public StatusPanel() {
        super();
        
        setLayout(new BorderLayout());

        // Define the status line and the tray beside it
        statusLine = new JLabel(ConfigResource.getUiRbString("ReadyStatus"));
        trayPanel = new JPanel();
        
        add(statusLine, BorderLayout.CENTER);
        add(trayPanel, BorderLayout.EAST);
    }
}
