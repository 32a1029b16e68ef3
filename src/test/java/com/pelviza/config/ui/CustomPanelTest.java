package com.pelviza.config.ui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

/** A panel whose tiled background image failed to load still paints. */
public class CustomPanelTest
{
    @Test(timeout = 10000)
    public void tiledImageThatFailedToLoadDoesNotHangPaint()
    {
        CustomPanel panel = new CustomPanel();
        // These bytes are not an image, so loading fails and the image has no known size.
        panel.backgroundIcon = new ImageIcon(new byte[] {1, 2, 3});
        panel.backgroundImage = panel.backgroundIcon.getImage();
        panel.tileImage = true;
        panel.setSize(40, 40);
        // The 10 s timeout fails the test if tiling such an image never returns from paint.
        panel.paint(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
    }
}
