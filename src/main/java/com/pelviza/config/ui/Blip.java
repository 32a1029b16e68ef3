/*
 * Draws a circle outline with a filled wedge that grows clockwise from the top into a full disc,
 * then shrinks from its leading edge back to nothing, as a busy indicator. A Swing timer calls
 * actionPerformed every DELAY milliseconds to advance the angles, and paintComponent draws from
 * them. stop halts the timer and resets the display to an empty circle.
 */
package com.pelviza.config.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

public class Blip extends JComponent implements ActionListener
{

    public static final int DELAY = 50;
    public static final int ANGLE = 36;
    private final Timer timer = new Timer(DELAY, this);
    private int startAngle;
    private int endAngle;

    public Blip()
    {
    }

    public void start()
    {
        timer.start();
    }

    public void stop()
    {
        timer.stop();
	endAngle = 0;
	startAngle = 0;
	repaint();
    }

    /**
     * Advances the drawn arc by ANGLE on each timer tick.
     */

    public void actionPerformed(ActionEvent e)
    {
        // Trace: ticks 1 to 10 raise endAngle to 360. Tick 11 overshoots to 396, clamps to 360 and
        // moves startAngle to 36. By tick 20 startAngle is 360 and the wedge is empty. Tick 21
        // passes 360 and resets both, so one cycle lasts 21 ticks, about 1050 ms.
        endAngle = endAngle + ANGLE;
        if( endAngle>360 )
        {
          endAngle = 360;
          startAngle = startAngle + ANGLE;
          if( startAngle>360 )
          {
          	endAngle = 0;
          	startAngle = 0;
          }
        }

        repaint();
    }

    /**
     * Draw the blip.
     */

    public void paintComponent(Graphics g)
    {
        int w = getWidth();
        int h = getHeight();
        if(isOpaque())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
            g.setColor(getForeground());
        }
        Insets insets = getInsets();
        w -= insets.left + insets.right;
        h -= insets.top + insets.bottom;
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawArc(insets.left, insets.top, w, h, 0, 360);
        // The arc starts at 90 degrees (twelve o'clock) minus startAngle. Its extent, startAngle
        // minus endAngle, is zero or negative, and Java2D draws a negative extent clockwise.
        g.fillArc(insets.left, insets.top, w, h, 90-startAngle, startAngle-endAngle);
    }
}
