package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;
import com.pelviza.config.util.SystemLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Replacement for JPanel that takes customization information from its
 * customizeKey and sets the defaults accordingly from the 
 * WindowSettings section of the settings
 */
public class CustomPanel extends JPanel {

	/**
	 * Alpha 0 makes the default background fully transparent, so isOpaque reports false unless a
	 * color is configured.
	 */
	static Color dftBackgroundColor = new Color(255, 255, 255, 0);

	static Color dftForegroundColor = new Color(0, 0, 0, 255);

	String customizeKey;

	public ImageIcon backgroundIcon = null;

	public Image backgroundImage = null;

	public boolean tileImage = true;

	public boolean stretchImage = false;

	public boolean opaque = true;

	public Color backgroundColor = dftBackgroundColor;

	public Color foregroundColor = dftForegroundColor;
	
	private boolean inPaint = false;


	/**
	 * Creates a new CustomPanel using the default customizeKey
	 * (DefaultPanel)
	 */
	public CustomPanel() {
		this("Default");
	}

	
	/**
	 * Creates a new CustomPanel using the specified customizeKey
	 * @param customizeKey which section to custom panel should read
	 * 			its customization information from
	 */
	public CustomPanel(String customizeKey) {
		super();
		this.customizeKey = customizeKey;

		// Try to load a background image
		try {
			// The customizeKey entry is tried first, then the Default entry, in the WindowSettings
			// section.
			String panelBackImg = ConfigSettings.getProperty("WindowSettings",
					customizeKey + "PanelBackgroundImage", "WindowSettings",
					"DefaultPanelBackgroundImage");
			if (panelBackImg != null) {
				backgroundIcon = ConfigResource.getImageRbIcon(panelBackImg);
				// This throws if panelBackImg names no loadable icon; the general catch below logs
				// it and leaves the panel without an image.
				backgroundImage = backgroundIcon.getImage();
			}
		} catch (MissingResourceException mre) {
			// ignore missing resource -- if the key doesn't exist, assume
			// that no image file should be loaded
		} catch (Exception e) {
			SystemLog.debug("Unable to load background image for panel "
					+ customizeKey, e);
		}

		// Get the tile property. If no customizeKey property exists, the
		// default tile property will be read
		tileImage = ConfigSettings.getBoolean("WindowSettings", customizeKey
				+ "PanelTileBackground", "WindowSettings",
				"DefaultPanelTileBackground");

		// Get the stretch property. If no customizeKey property exists, the
		// default stretch property will be read
		stretchImage = ConfigSettings.getBoolean("WindowSettings",
				customizeKey + "PanelStretchBackground", "WindowSettings",
				"DefaultPanelStretchBackground");

		// Get the opaque property. If no customizeKey
		// property exists, the default opaque property will be read
		opaque = ConfigSettings
				.getBoolean("WindowSettings", customizeKey + "PanelOpaque",
						"WindowSettings", "DefaultPanelOpaque");
		setOpaque(opaque);

		// Get the background color. If not customizeKey property exists,
		// the default background color will be read
		backgroundColor = ConfigSettings.getColor("WindowSettings",
				customizeKey + "PanelBackgroundColor", "WindowSettings",
				"DefaultPanelBackgroundColor");
		setBackground(backgroundColor);

		// Get the foreground color. If no customizeKey property exists,
		// the default foreground color will be read
		foregroundColor = ConfigSettings.getColor("WindowSettings",
				customizeKey + "PanelForegroundColor", "WindowSettings",
				"DefaultPanelForegroundColor");
		setForeground(foregroundColor);

		// If custom width and height properties exist, use them to set the
		// panel's size
		try {
			// Both keys must be present; if either is missing the panel keeps its layout-given
			// size.
			int width = ConfigSettings.getInteger("WindowSettings",
					customizeKey + "PanelWidth");
			int height = ConfigSettings.getInteger("WindowSettings",
					customizeKey + "PanelHeight");
			setSize(width, height);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Returns true if this is opaque. This can be arbitrarily set. By 
	 * default, this is true if the alpha channel of the background color
	 * is 255 and false if it is less than 255. 
	 */
	public boolean isOpaque() {
		Color bgColor = getBackground();
		// The check on inPaint makes super.paint see the flag set by setOpaque while painting
		// runs. At all other times a background alpha below 255 reports the panel as not opaque.
		if (inPaint || bgColor.getAlpha() == 255) {
				return super.isOpaque();
		}
		return false;
	}
	
	/**
	 * Paints this panel and its background image 
	 * @param g graphics used to paint the panel
	 */
	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		if (isOpaque()) {
			// Only an opaque panel clears its area first; a see-through one lets its parent's
			// painting show through.
			g.clearRect(0, 0, width, height);
		}
		if (backgroundImage != null) {
			// The background is filled under the image here, as paintComponent leaves out the
			// fill that would cover the image.
			if (super.isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, width, height);
			}
			int imgWidth = backgroundIcon.getIconWidth();
			int imgHeight = backgroundIcon.getIconHeight();
			if (tileImage) {
				// An icon that has not loaded can report a width or height of 0 or -1, and these
				// loops then draw nothing.
				for (int x = 0; imgWidth > 0 && x < width; x += imgWidth) {
					for (int y = 0; imgHeight > 0 && y < height; y += imgHeight) {
						// copy the image to the graphics context
						g.drawImage(backgroundImage, x, y, this);
					}
				}
			} else if (stretchImage) {
				g.drawImage(backgroundImage, 0, 0, width, height, this);
			} else {
				// By default place the background image in the upper left
				// corner
				int imgPos = 1;
				int drawPosX = 0;
				int drawPosY = 0;

				// determine the position for the background image
				try {
					// The setting is read on every paint when the image is neither tiled nor
					// stretched.
					imgPos = ConfigSettings.getInteger("WindowSettings",
							customizeKey + "PanelBackgroundImagePos");
				} catch (Exception e) {
					// ignore -- try to obtain the default position
					try {
						imgPos = ConfigSettings.getInteger("WindowSettings",
								"DefaultPanelBackgroundImagePos");
					} catch (Exception e2) {
						// ignore -- use default
					}
				}
				switch (imgPos) {
				case 2: // top center
					// Example: a panel 300 wide with an icon 100 wide gives 150 - 50 = 100.
					drawPosX = (width / 2) - (imgWidth / 2);
					drawPosY = 0;
					break;
				case 3: // top right
					drawPosX = width - imgWidth;
					drawPosY = 0;
					break;
				case 4: // center left
					drawPosX = 0;
					drawPosY = (height / 2) - (imgHeight / 2);
					break;
				case 5: // center
					drawPosX = (width / 2) - (imgWidth / 2);
					drawPosY = (height / 2) - (imgHeight / 2);
					break;
				case 6: // center right
					drawPosX = width - imgWidth;
					drawPosY = (height / 2) - (imgHeight / 2);
					break;
				case 7: // bottom left
					drawPosX = 0;
					drawPosY = height - imgHeight;
					break;
				case 8: // bottom center
					drawPosX = (width / 2) - (imgWidth / 2);
					drawPosY = height - imgHeight;
					break;
				case 9: // bottom right
					drawPosX = width - imgWidth;
					drawPosY = height - imgHeight;
					break;
				case 1:
				default: // upper left
					drawPosX = 0;
					drawPosY = 0;
					break;
				}

				// make sure the draw position is valid and within the
				// panel bounds
				if (drawPosX < 0)
					drawPosX = 0;
				// An image larger than the panel is pinned to the top or left edge rather than
				// drawn at a negative offset, so its far side is clipped.
				if (drawPosY < 0)
					drawPosY = 0;

				// copy the image to the graphics context
				g.drawImage(backgroundImage, drawPosX, drawPosY, imgWidth,
						imgHeight, this);
			}
		}
		// This is set only around super.paint so that isOpaque answers from the stored flag during
		// child and border painting.
		inPaint = true;
		super.paint(g);
		inPaint = false;
	}

	/**
	 * Paints the panel through its UI, unless paint has drawn a background image, which the UI's
	 * fill of an opaque panel would cover.
	 * @param g graphics used to paint the panel
	 */
	protected void paintComponent(Graphics g) {
		if (backgroundImage == null) {
			super.paintComponent(g);
		}
	}

}
