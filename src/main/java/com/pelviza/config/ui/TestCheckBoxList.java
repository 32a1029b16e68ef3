/*
 * Opens a window to try CheckBoxList by hand: a list of six labelled entries, a status label and
 * four buttons. The item listener reports each check change, and each button checks or toggles the
 * second or third entry, either by index or by value, and reads the result back into the label.
 * Closing the window ends the JVM.
 */
package com.pelviza.config.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class TestCheckBoxList extends JFrame
{
    public TestCheckBoxList()
    {
        try
        {
            final JPanel panel = new JPanel(new BorderLayout());
            
            final JLabel message = new JLabel("Click a button");
            panel.add(message, BorderLayout.SOUTH);
            
            // Index 1 and data[1] name the same entry, so the index and value buttons act on the
            // same item and should give the same result.
            final String[] data = { "Check box 1", "Check box 2", "Check box 3", "Check box 4", "Check box 5", "Check box 6" };
            final CheckBoxList cbList = new CheckBoxList(data);
            cbList.setPreferredSize(new Dimension(200,200));
            // Reports every check change, whether caused by a click in the list or by a button.
            cbList.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    message.setText("ItemEvent: " + e.getItem() + " " + (e.getStateChange() == ItemEvent.SELECTED ? "checked" : "unchecked"));
                }
            });
            panel.add(new JScrollPane(cbList), BorderLayout.CENTER);
            
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            JButton button = new JButton("Check 2 (index)");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Sets the entry at index 1, "Check box 2", then reads its state back with
                    // isChecked to show the outcome.
                    cbList.setChecked(1, true);
                    message.setText(cbList.getModel().getElementAt(1) + (cbList.isChecked(1) ? " checked" : " unchecked"));
                }
            });
            buttonPanel.add(button);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            
            button = new JButton("Check 2 (value)");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Same as the index button but finds the entry by its string value.
                    cbList.setChecked(data[1], true);
                    message.setText(cbList.getModel().getElementAt(1) + (cbList.isChecked(data[1]) ? " checked" : " unchecked"));
                }
            });
            buttonPanel.add(button);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            
            button = new JButton("Toggle 3 (index)");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Flips the entry at index 2, so pressing twice brings it back to its starting
                    // state.
                    cbList.toggleChecked(2);
                    message.setText(cbList.getModel().getElementAt(2) + (cbList.isChecked(2) ? " checked" : " unchecked"));
                }
            });
            buttonPanel.add(button);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            
            button = new JButton("Toggle 3 (value)");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    cbList.toggleChecked(data[2]);
                    message.setText(cbList.getModel().getElementAt(2) + (cbList.isChecked(data[2]) ? " checked" : " unchecked"));
                }
            });
            buttonPanel.add(button);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
            
            panel.add(buttonPanel, BorderLayout.EAST);
            
            getContentPane().add(panel);
            
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    // Ends the whole JVM, not just this window.
                    System.exit(0);
                }
            });
            
            pack();
            // The constructor shows the frame itself, so creating an instance is enough to open
            // it.
            setVisible(true);
        }
        catch (Exception e)
        {
            // A failure while building is only printed, which can leave the frame partly built.
            e.printStackTrace();
        }
    }
}
