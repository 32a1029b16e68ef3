package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * This class is a JPanel that customizes its display based on a number of
 * possible config settings. The panel customization is based on a customizeKey
 * passed into it. This key allows each class that's dispatched a panel to have
 * a different display. If no customizeKey is specified, "Default" is used.
 * 
 * Customization choices include:
 *   * Background image: CustomizeKey+PanelBackgroundImage
 *   * Tile background: CustomizeKey+PanelTileBackground
 *   * Background Color: CustomizeKey+PanelBackgroundColor
 *   * Panel Opaque: CustomizeKey+PanelOpaque
 */
public class CustomPanel extends JPanel {
    String customizeKey;
    ImageIcon backgroundIcon = null;
    Image backgroundImage = null;
    boolean tileImage = true;
    boolean stretchImage = false;
    boolean opaque = true;
    /**
     * Alpha 0 makes the default background fully transparent, which in turn makes isOpaque report
     * false outside paint.
     */
    static Color dftBackgroundColor = new Color(255,255,255,0);
    static Color dftForegroundColor = new Color(0,0,0,255);
    
    Color backgroundColor = dftBackgroundColor;
    Color foregroundColor = dftForegroundColor;
    
    private ResourceBundle bundle = null;

    /**
     * True only while super.paint runs, so Swing treats the panel as non-opaque when deciding what
     * to repaint behind it, but as opaque while painting its own children.
     */
    private boolean inPaint = false;    // Used to support semi-transparent backgrounds

    public CustomPanel() {
        this("Default");
    }
    
    public CustomPanel(String customizeKey) {
        this.customizeKey = customizeKey;
        
        // Retrieve background image.
        try {
            String backgroundResource = ConfigSettings.getProperty("WindowSettings", 
                    customizeKey + "PanelBackgroundImage", "WindowSettings", 
                    "DefaultPanelBackgroundImage");
            // A null resource name means no image at all, and paint then skips every image branch.
            if (backgroundResource != null) {
                backgroundIcon = ConfigResource.getImageRbIcon(backgroundResource);
                backgroundImage = backgroundIcon.getImage();
            }
        } catch (MissingResourceException e) {
        } catch (Exception e) {
            SystemLog.debug("Unable to load background image for panel " + 
                    customizeKey, e);
        }
        
        tileImage = ConfigSettings.getBoolean("WindowSettings", 
                customizeKey + "PanelTileBackground", "WindowSettings", 
                "DefaultPanelTileBackground");
        
        stretchImage = ConfigSettings.getBoolean("WindowSettings", 
                customizeKey + "PanelStretchBackground", "WindowSettings", 
                "DefaultPanelStretchBackground");
        
        opaque = ConfigSettings.getBoolean("WindowSettings", 
                customizeKey + "PanelOpaque", "WindowSettings", 
                "DefaultPanelOpaque");
        setOpaque(opaque);
        
        backgroundColor = ConfigSettings.getColor("WindowSettings", 
                customizeKey + "PanelBackgroundColor", "WindowSettings", 
                "DefaultPanelBackgroundColor");
        setBackground(backgroundColor);
        
        foregroundColor = ConfigSettings.getColor("WindowSettings", 
                customizeKey + "PanelForegroundColor", "WindowSettings", 
                "DefaultPanelForegroundColor");
        setForeground(foregroundColor);
        
        // Width and height are applied only when both settings exist; if either lookup throws, the
        // layout manager's size stands.
        try {
            int width = ConfigSettings.getInteger("WindowSettings", 
                    customizeKey+"PanelWidth");
            int height = ConfigSettings.getInteger("WindowSettings", 
                    customizeKey+"PanelHeight");
            setSize(width,height);
        } catch (Exception e) {
            // don't modify size if no settings.
        }
    }

    public boolean isOpaque() {
        // This is to support semi-transparent background images. The assumption
        // here is that if the background Color has any transparency, we may as
        // well not be opaque since anything drawn behind us will show through
        // and will be a better rendering than just drawing black for the non-
        // transparent portions of the image.
        Color bgColor = getBackground();
        // Any background alpha below 255 reports non-opaque, so the parent paints first and shows
        // through transparent pixels of the image.
        if ((!inPaint) && (bgColor.getAlpha() < 255)) {
            return false;
        }
        return super.isOpaque();
    }
    
    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        
        // Opaque panels clear to the background color first so stale pixels do not show where the
        // image leaves gaps.
        if (isOpaque())
            g.clearRect(0,0,width,height);
        if (backgroundImage != null) {
            // The background is filled under the image here, as paintComponent leaves out the fill
            // that would cover the image.
            if (super.isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0,0,width,height);
            }
            int imageWidth = backgroundIcon.getIconWidth();
            int imageHeight = backgroundIcon.getIconHeight();
            
            // Tiling takes priority over stretching when both settings are true.
            if (tileImage) {
                // An icon that has not loaded can report a width or height of 0 or -1, and these
                // loops then draw nothing.
                for (int x = 0; imageWidth > 0 && x < width; x+= imageWidth) {
                    for (int y = 0; imageHeight > 0 && y < height; y+= imageHeight) {
                        g.drawImage(backgroundImage, x, y, this);
                    }
                }
            } else if (stretchImage) {
                g.drawImage(backgroundImage, 0, 0, width, height, this);
            } else {
                // Positions 1 to 9 form a 3x3 grid read left to right, top to bottom; 1 is
                // top-left. Any other value falls through to top-left.
                int bgImagePos = 1;
                try {
                    bgImagePos = ConfigSettings.getInteger("WindowSettings", 
                            customizeKey + "PanelBackgroundImagePos");
                } catch (Exception e) {
                    try {
                        bgImagePos = ConfigSettings.getInteger("WindowSettings", 
                                "DefaultPanelBackgroundImagePos");
                    } catch (Exception ee) {
                        // Ignore, default to 1.
                    }
                }
                int drawX = 0;
                int drawY = 0;
                switch(bgImagePos) {
                case 1:
                    break;
                case 2:
                    // Centering example: a 400 wide panel with a 100 wide image gives 200 - 50 =
                    // 150.
                    drawX = (width/2) - (imageWidth/2);
                    drawY = 0;
                    break;
                case 3:
                    drawX = width - imageWidth;
                    drawY = 0;
                    break;
                case 4:
                    drawX = 0;
                    drawY = (height/2) - (imageHeight/2);
                    break;
                case 5:
                    drawX = (width/2) - (imageWidth/2);
                    drawY = (height/2) - (imageHeight/2);
                    break;
                case 6:
                    drawX = width - imageWidth;
                    drawY = (height/2) - (imageHeight/2);
                    break;
                case 7:
                    drawX = 0;
                    drawY = height - imageHeight;
                    break;
                case 8:
                    drawX = (width/2) - (imageWidth/2);
                    drawY = height - imageHeight;
                    break;
                case 9:
                    drawX = width - imageWidth;
                    drawY = height - imageHeight;
                    break;
                default:
                }
                // When the image is larger than the panel, centered or far-edge offsets turn
                // negative. Clamping to 0 pins the image's top-left corner and lets it clip at the
                // right and bottom.
                if (drawX < 0) {
                    drawX = 0;
                }
                if (drawY < 0) {
                    drawY = 0;
                }
                g.drawImage(backgroundImage, drawX, drawY,
                        imageWidth, imageHeight, this);
            }
        }
        // The flag is set only around super.paint, so children and borders see the panel as opaque
        // while isOpaque is checked.
        inPaint = true; // support for semi-transparent background images.
        super.paint(g);
        inPaint = false;
    }

    protected void paintComponent(Graphics g) {
        // With a background image, paint has already filled the background under it, and the
        // UI's fill of an opaque panel would cover the image.
        if (backgroundImage == null)
            super.paintComponent(g);
    }
}
