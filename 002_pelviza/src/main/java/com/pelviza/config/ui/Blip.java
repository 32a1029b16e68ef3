/*
 * A spinning progress indicator: a Swing Timer calls actionPerformed every DELAY milliseconds.
 * Each tick first grows a filled arc by ANGLE degrees until it covers the whole circle, then
 * shrinks it from its leading edge, then starts over. paintComponent draws a circle outline and
 * that arc. start resumes the animation, and stop halts it, clears both angles and repaints an
 * empty circle.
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

    /**
     * Degrees added per tick, so the arc fills the circle in ten ticks (10 × 36 = 360).
     */
    public static final int ANGLE = 36;

    private final Timer timer = new Timer(DELAY, this);

    private int startAngle;

    private int endAngle;

    public void start()
    {
        timer.start();
    }

    public void stop()
    {
        timer.stop();
        startAngle = endAngle = 0;
        repaint();
    }

    /**
     * Trace: endAngle goes 36, 72 … 360. The next tick overshoots to 396, so it is clamped to 360
     * and startAngle becomes 36. startAngle then climbs the same way, and once it passes 360 both
     * angles drop to 0.
     */
    public void actionPerformed(ActionEvent e)
    {
        endAngle += ANGLE;
        if (endAngle > 360)
        {
            endAngle = 360;
            startAngle += ANGLE;
            if (startAngle > 360)
            {
                startAngle = endAngle = 0;
            }
        }
        repaint();
    }

    public void paintComponent(Graphics g)
    {
        int w = getWidth();
        int h = getHeight();
        if (isOpaque())
        {
            // fill the background
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
            // set the default color for drawing operations
            g.setColor(getForeground());
        }
        Insets insets = getInsets();
        w -= (insets.left + insets.right);
        h -= (insets.top + insets.bottom);
        // draw the background circle
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Java arcs measure 0 at three o'clock, counter-clockwise. Starting at 90 − startAngle
        // with the negative extent startAngle − endAngle sweeps clockwise from the top.
        g.drawArc(insets.left, insets.top, w, h, 0, 360);
        // finally draw the moving colored arc
        g.fillArc(insets.left, insets.top, w, h, 90 - startAngle, startAngle
                - endAngle);
    }
}
