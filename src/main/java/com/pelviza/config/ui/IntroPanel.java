package com.pelviza.config.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A <code>IntroPanel</code> class, used to display introductory text.
 */
public class IntroPanel extends GridPanel {
    /**
     * Creates an IntroPanel with a default size. Text content can be
     * passed in. It is recommended that the text be kept fairly brief.
     *
     * @param text Text to display in the Intro panel.
     */
    public IntroPanel(String text) {
        // Default preferred size of 500 by 170 pixels for the scroll pane.
        this(text,new Dimension(500,170));
    }

    /**
     * Creates an IntroPanel with a custom size. Text content can be
     * passed in. It is recommended that the text be kept fairly brief.
     * The paneSize will set the given preferred size of the configure
     * pane.
     *
     * @param text Text to display in the Intro panel.
     * @param paneSize Preferred size of the panel pane in pixels.
     */
    public IntroPanel(String text, Dimension paneSize) {
        JEditorPane jPane = null;
        JScrollPane sp = null;

        // Intro pane
        setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        // Create a text pane to display the introductory text
        jPane = new JEditorPane("text/html", text);
        // Matching the panel background and removing the border make the text look like part of
        // the panel rather than a field.
        jPane.setBackground(getBackground());
        jPane.setEditable(false);

        sp = new JScrollPane(jPane);
        sp.setPreferredSize(paneSize);

        // Allow the introduction panel to be a border-less viewable
        // text area.
        sp.setBorder(new EmptyBorder(0,0,0,0));
        // Anchored to the west of its cell.
        add(sp,0,0,GridBagConstraints.WEST);
        setResizePolicy(sp,GridBagConstraints.BOTH);
        setStretchFactor(sp,1,0);
    }
}
