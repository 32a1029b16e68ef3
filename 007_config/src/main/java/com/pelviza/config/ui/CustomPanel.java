package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/** ---------------------------------------------------------------------------
 *  CustomPanel
 *  ---------------------------------------------------------------------------
 *  This CustomPanel extends a Swing JPanel with additional features that
 *	allow the image and colors to be customized via the properties file.
 *
 *  There are several properties related to each view with a key of the form
 *  <keyword><Property>, where <keyword> is specfied to a view-specific key
 *  (e.g. 'MainFrame), and <Property> is one of:
 *  		PanelBackgroundImage - (string) key name for an icon
 *  		PanelTileBackground- (boolean) true to tile image
 *  		PanelStretchBackground - (boolean) true to stretch image
 *  		PanelOpaque - (boolean) true for opaque
 *  		PanelBackgroundColor - (color) background color
 *  		PanelWidth - (int) panel width
 *  		PanelHeight - (int) panel height 
 *  
 * --------------------------------------------------------------------------*/
public class CustomPanel extends JPanel  
{
	String customizeKey;
	
	ImageIcon backgroundIcon = null;
	Image backgroundImage = null;
	
	boolean tileImage = true;
	boolean stretchImage = false;
	boolean opaque = false;
	Color backgroundColor = Color.WHITE;
	

	private ResourceBundle bundle = null;

	
	/** ----------------------------------------------------------------------
	 * CustomPanel
	 *
	 * @param customizeKey Default customization key
	 * ----------------------------------------------------------------------*/
	public CustomPanel(String customizeKey) {
		
		this.customizeKey = customizeKey;
		
		// With no key, every field keeps its default: no image, tiling on, stretch off,
		// transparent, white.
		if (customizeKey == null)
			return;
		
		
		// Background Image
		
		try {
			// Any failure here, such as a missing property or image, leaves both the icon and the
			// image null, so paint draws no background.
			backgroundIcon = ConfigResource.getImageRb().getImageIcon(
					ConfigSettings.getProperty("WindowSettings", 
							customizeKey + "PanelBackgroundImage"));
			backgroundImage = backgroundIcon.getImage();
			
		} catch (Exception ex) {
			// nothing to do
		}
		
		// Image tiling

		try {
			// Each property is read in its own try so one missing or malformed entry falls back to
			// its default without skipping the rest.
			tileImage = ConfigSettings.getBoolean("WindowSettings", 
					customizeKey + "PanelTileBackground");
		} catch (Exception ex) {
			// nothing to do
		}

		// Stretch image

		try {
			stretchImage = ConfigSettings.getBoolean("WindowSettings", 
					customizeKey + "PanelStretchBackground");
		} catch (Exception ex) {
			// nothing to do
		}

		// Opaqueness

		try {
			opaque = ConfigSettings.getBoolean("WindowSettings", 
					customizeKey + "PanelOpaque");
		} catch (Exception ex) {
			// nothing to do
		}
		
		// Applied after the read so the panel reflects the configured value, or false if none was
		// given.
		setOpaque(opaque);
		
		// Background color

		try {
			backgroundColor = ConfigSettings.getColor("WindowSettings", 
					customizeKey + "PanelBackgroundColor");
		} catch (Exception ex) {
			// nothing to do
		}
		
		setBackground(backgroundColor);


		// Panel size

		try {
			// Size is set only when both width and height parse; if either fails, neither is
			// applied.
			int width = ConfigSettings.getInteger("WindowSettings", 
					customizeKey + "PanelWidth");
			int height = ConfigSettings.getInteger("WindowSettings", 
					customizeKey + "PanelHeight");
			
			setSize(width, height);
			
		} catch (Exception ex) {
			// nothing to do
		}
		
		System.out.println(customizeKey + "Panel: " +
				"Icon=" + backgroundIcon +
				", Image=" + backgroundImage + 
				", tile=" + tileImage + 
				", stretch=" + stretchImage +
				", opaque=" + opaque +
				", backgroundColor=" + backgroundColor.toString()
				);

	}
	
	
	/** ----------------------------------------------------------------------
	 * paint
	 *
	 * @param g Graphics context
	 * ----------------------------------------------------------------------*/
	public void paint(Graphics g) {
		
		// Draw Custom Background
		
		if (backgroundImage != null) {

			// The background is filled under the image here, as paintComponent leaves out the
			// fill that would cover the image.
			if (isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
			}

			// Tiling takes precedence over stretching when both are true.
			if (tileImage) {
				
				// Steps by the icon's own size. An icon width or height of zero would make this
				// loop never advance.
				for (int x=0; x<this.getWidth(); x+=backgroundIcon.getIconWidth()) {
					for (int y=0; y<this.getHeight(); y+=backgroundIcon.getIconHeight()) {
						g.drawImage(backgroundImage, x, y, this);
					}
				}
				
			} else if (stretchImage) {
			
				g.drawImage(backgroundImage,  
					0, 0, this.getWidth(), this.getHeight(), 
					this);
				
			} else {
				
				g.drawImage(backgroundImage,  
					0, 0, this);
			}
		}
		
		
		// Background is drawn first so children and borders are painted over it.
		super.paint(g);

	}
	
	
	/** ----------------------------------------------------------------------
	 * paintComponent
	 *
	 * @param g Graphics context
	 * ----------------------------------------------------------------------*/
	protected void paintComponent(Graphics g) {
		
		// With a background image, paint has already filled the background under it, and the
		// UI's fill of an opaque panel would cover the image.
		if (backgroundImage == null)
			super.paintComponent(g);
	}

}
