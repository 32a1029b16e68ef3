/*
 * Shows a row of clickable bit buttons, one per entry of an int array, each cycling among
 * don't-care, asserted and unasserted, and reads their states back. setBits builds the buttons
 * from the array and keeps that same array; getBits copies each button's state into it and returns
 * it. A click advances one BitButton, which hands the event to its owning panel, and the panel
 * relays it to every registered listener.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class BitMaskPanel extends JPanel
{
    // Action listener support.
    Vector listeners = new Vector();
    /**
     * Parallel to labels: index 0 don't care, 1 asserted, 2 unasserted.
     */
    ImageIcon[] states;
    String[] labels;
    BitButton[] buttons;
    int[] bits;

    public BitMaskPanel()
    {
        super();
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        this.setOpaque(true);
        this.setBackground(Color.WHITE);
    }

    /**
     * A null array leaves the panel empty, and getBits then fails until setBits is called.
     */
    public BitMaskPanel(int[] maskBits)
    {
        this();
        if (maskBits != null) {
            setBits(maskBits);
        }
    }

    public void setBits(int[] maskBits)
    {
        // Drops the buttons of any earlier call, so repeated calls replace the row rather than
        // extend it.
        this.removeAll();
        // The caller's array is kept by reference, so getBits later overwrites its entries.
        bits = maskBits;

        // states[0] = don't care
        // states[1] = asserted
        // states[2] = unasserted
        states = new ImageIcon[3];
        labels = new String[3];
        states[0] = ConfigResource.getImageRb().getImageIcon("DontCare");
        states[1] = ConfigResource.getImageRb().getImageIcon("Asserted");
        states[2] = ConfigResource.getImageRb().getImageIcon("UnAsserted");
        labels[0] = "X";
        labels[1] = "1";
        labels[2] = "0";

        // Each value must be 0, 1 or 2; an out-of-range value is logged by setState and leaves
        // that button at 0 (X).
        buttons = new BitButton[maskBits.length];
        for (int i = 0 ; i < maskBits.length ; i++) {
            buttons[i] = new BitButton(this, labels);
            buttons[i].setState(maskBits[i]);
            this.add(buttons[i]);
        }
    }

    /**
     * Requires a prior setBits; returns the same array object it was given, refreshed from the
     * buttons.
     */
    public int[] getBits()
    {
        for (int i = 0 ; i < bits.length ; i++) {
            bits[i] = buttons[i].getState();
        }
        return bits;
    }
    
    //========================================================================
    // Event handling methods.
    //========================================================================

    /**
     * Add an ActionListener to the BitMask field.  Action events are triggered
     * when a user clicks on one of the bit buttons.
     */
    public void addActionListener(ActionListener l)
    {
        listeners.add(l);
    }

    public void removeActionListener(ActionListener l)
    {
        listeners.remove(l);
    }

    /**
     * Listeners see this panel, not the inner JButton, as the event source; null entries are
     * skipped, and a listener added twice is called twice.
     */
    protected void forwardActionEvent(ActionEvent e)
    {
        // Tell the ActionListeners
        e.setSource(this);
        Iterator iter = listeners.iterator();
        
        while(iter.hasNext()) 
        {
            ActionListener l = (ActionListener)iter.next();

            if (l != null) l.actionPerformed(e);
        }
    }

    /**
     * Clickable button that represents one bit in a bit mask field.
     * Used for edit of Kvp field.
     * 
     *  Each click moves the button to its next state, wrapping around
     *  after the last one.
     */
    public static class BitButton extends JPanel
    {
        JButton button;

        ImageIcon[] images;
        String[] text;
        int state;
        int bitDepth;
        /**
         * Owning panel, used only to relay click events.
         */
        final BitMaskPanel panel;


        /**
         * Leaves bitDepth at 0; the public constructors set it from their array length before any
         * click can run the modulo.
         */
        private BitButton(BitMaskPanel panel)
        {
            this.panel = panel;
            state = 0;
            bitDepth = 0;

            // this panel only holds the button, giving visual padding
            // in the bitmask.
            button = new JButton();
            button.setFocusPainted(false);
            button.setOpaque(true);
            button.setBackground(Color.white);
            button.setMinimumSize(new Dimension(15,15));
            button.setPreferredSize(new Dimension(15,15));
            button.setBorder(BorderFactory.createRaisedBevelBorder());

            this.add(button);
        }

        public BitButton(BitMaskPanel panel, String[] text)
        {
            this(panel);
            this.text = text;
            bitDepth = this.text.length;
            ActionListener listener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Advances and wraps: with three labels, state 2 becomes 3 % 3 = 0, showing
                    // "X" again.
                    state = ++state % bitDepth;
                    button.setText(text[state]);
                    panel.forwardActionEvent(e);
                }
            };
            button.addActionListener(listener);
            button.setText(text[state]);
        }

        public BitButton(BitMaskPanel panel, ImageIcon[] images)
        {
            this(panel);
            this.images = images;
            bitDepth = this.images.length;
            ActionListener listener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    state = ++state % bitDepth;
                    button.setIcon(images[state]);
                    panel.forwardActionEvent(e);
                }
            };
            button.addActionListener(listener);
            // Starts on the first image, matching state 0.
            button.setIcon(images[0]);
        }

        public int getState()
        {
            return state;
        }

        public void setState(int value)

        {
           // Valid range is 0 to bitDepth - 1; anything else is logged and the current state and
           // display are kept.
           if ((value >= 0) && (value < bitDepth)) {
                state = value;
                if (images != null ) button.setIcon(images[state]);
                if (text != null) button.setText(text[state]);
           }
           else {
               SystemLog.log("GeneralException", new Serializable[] {"BitButton.setState"}, new Exception("state out of range:" + value) );
           }
        }
    }
}
