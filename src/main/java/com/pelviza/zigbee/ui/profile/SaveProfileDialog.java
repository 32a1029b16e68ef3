/*
 * Provides a modal "Save Profile" dialog, owned by another dialog, with a profile-name text field
 * and Apply and Cancel buttons. The constructor lays out and shows the dialog in a single step,
 * and because the dialog is modal it does not return until the window closes. Cancel disposes the
 * dialog.
 */
package com.pelviza.zigbee.ui.profile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SaveProfileDialog extends JDialog implements ActionListener{
        
        JPanel contentPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JLabel nameLabel = new JLabel("Profile Name:"); 
        JTextField nameField = new JTextField();
        JButton applyButton = new JButton("Apply");
        JButton cancelButton = new JButton("Cancel");
        private EmptyBorder border = new EmptyBorder (6, 6, 0, 6);

        public SaveProfileDialog(JDialog owner) {
                super(owner, "Save Profile", true);
                initializeInterface();
        }
        
        public void initializeInterface(){
                // The size and screen position are fixed in pixels and do not depend on the owner.
                this.setSize(200, 95);
                this.setLocation(400, 150);
                this.add(contentPanel,BorderLayout.CENTER);
                this.add(buttonPanel,BorderLayout.SOUTH);
                contentPanel.setBorder(border);
                contentPanel.setLayout(new GridLayout(1,2));
                contentPanel.add(this.nameLabel);
                contentPanel.add(this.nameField);
                buttonPanel.add(this.applyButton);
                buttonPanel.add(this.cancelButton);
                // One listener, this dialog, serves both buttons and tells them apart by event
                // source.
                this.applyButton.addActionListener(this);
                this.cancelButton.addActionListener(this);
                // On a modal dialog this call blocks until the dialog is disposed.
                this.setVisible(true);
        }

        public void actionPerformed(ActionEvent event) {
                if (event.getSource() == this.applyButton) {
                        
                } else if (event.getSource() == this.cancelButton) {
                        this.dispose();
                }
        }

}
