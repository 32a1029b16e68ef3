package com.pelviza.config.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

/** A panel paints its background image: one that failed to load does not hang paint, one that loaded shows. */
public class CustomPanelTest
{
    @Test(timeout = 10000)
    public void tiledImageThatFailedToLoadDoesNotHangPaint()
    {
        CustomPanel panel = new CustomPanel();
        panel.backgroundIcon = new ImageIcon(new byte[] {1, 2, 3});
        panel.backgroundImage = panel.backgroundIcon.getImage();
        panel.tileImage = true;
        panel.setSize(40, 40);
        panel.paint(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    /** An opaque panel with a white background shows its image in the upper left corner and white around it. */
    @Test
    public void opaqueBackgroundDoesNotCoverImage()
    {
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 10, 10);
        CustomPanel panel = new CustomPanel();
        panel.backgroundIcon = new ImageIcon(red);
        panel.backgroundImage = red;
        panel.tileImage = false;
        panel.stretchImage = false;
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);
        panel.setSize(40, 40);
        BufferedImage shown = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        panel.paint(shown.getGraphics());
        assertEquals(Color.RED.getRGB(), shown.getRGB(5, 5));
        assertEquals(Color.WHITE.getRGB(), shown.getRGB(30, 30));
    }
}
