/*
 * A 25x25 status indicator that draws one of four icons, chosen by status, rotated about the
 * component centre. setActive(true) starts a repeating Swing Timer every 100 ms; actionPerformed
 * advances the angle 15 degrees and repaints. setActive(false) stops the timer and resets the
 * angle to 0. The icons are loaded lazily and shared by all instances through static fields.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.Timer;

class TaskBar extends JComponent implements ActionListener {
	/**
	 * Status codes read by paint; any other value draws the default image.
	 */
	public static final int NONE = 0;
	public static final int SUCCESS = 1;
	public static final int ERROR = 2;
	public static final int WARNING = 3;
	
	/**
	 * Milliseconds between ticks and degrees per tick: a full turn takes 24 ticks, about 2.4
	 * seconds.
	 */
	protected static final int ANIMATION_TIMEOUT = 100;
	protected static final int ANIMATION_ROTATION = 15;
	
	private int status;
	/**
	 * 0 when started or stopped, otherwise between 15 and 360 while spinning.
	 */
	private int degrees;
	private boolean active;
	private Timer refreshTimer;
	
	// Images
	private static ImageIcon defaultImage = null;
	private static ImageIcon successImage = null;
	private static ImageIcon errorImage = null;
	private static ImageIcon warningImage = null;
	
	/** ******************************************
	 *		Constructor()
	 ******************************************* */
	public TaskBar() {
		initialize();
		setupLayout();
	}
	
	/** ******************************************
	 *		isActive()
	 ******************************************* */
	public boolean isActive() {
		return active;
	}
	
	/** ******************************************
	 *		setActive()
	 ******************************************* */
	public void setActive(boolean isActive) {
		this.active = isActive;
		if(this.active)
			startAnimation();
		else
			stopAnimation();
	}
	
	public int getStatus() {
		return status;
	}
	
	/** ******************************************
	 *		setStatus()
	 ******************************************* */
	public void setStatus(int status) {
		// Repaints so the new icon shows even when the animation is not running.
		this.status = status;
		repaint();
	}
	
	/** ******************************************
	 *		getPreferredSize()
	 ******************************************* */
	public Dimension getPreferredSize() {
		return new Dimension(25,25);
	}
	
	/** ******************************************
	 *		actionPerformed()
	 ******************************************* */
	public void actionPerformed(ActionEvent e) {
		degrees += ANIMATION_ROTATION;
		// Example: from 360 the next tick gives 375, which wraps to 15; 345 + 15 = 360 is not
		// above 360, so it stays.
		if(degrees > 360) degrees -= 360;
		repaint();
	}
	
	/** ******************************************
	 *		paint()
	 ******************************************* */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		// Restored at the end so other painting on the same Graphics is not rotated.
		AffineTransform prev = g2d.getTransform();
		
		AffineTransform rotate = new AffineTransform();
		rotate.setToIdentity();
		// Moving to the centre before rotating makes the icon turn about the middle, e.g. (12.5,
		// 12.5) at the preferred 25x25 size.
		rotate.translate(getSize().getWidth()/2, getSize().getHeight()/2);
		rotate.rotate(Math.toRadians(degrees));

		ImageIcon img = null;
		if(status == ERROR)
			img = getErrorImage();
		else if(status == WARNING)
			img = getWarningImage();
		else if(status == SUCCESS)
			img = getSuccessImage();
		else img = getDefaultImage();
		
		// With no icon available nothing is drawn.
		if(img == null) return;
		
		AffineTransform translate = new AffineTransform();
		translate.concatenate(rotate);
		
		// Needed to center the image
		translate.translate(-(img.getIconWidth()/2), -(img.getIconHeight()/2));
		
		g2d.transform(translate);
		
		g2d.drawImage(img.getImage(), null, null);
		g2d.setTransform(prev);
	}
	
	/** ******************************************
	 *		startAnimation()
	 ******************************************* */
	protected void startAnimation() {
		// Each start begins again from 0 degrees.
		degrees = 0;
		refreshTimer.start();
	}
	
	/** ******************************************
	 *		stopAnimation()
	 ******************************************* */
	protected void stopAnimation() {
		refreshTimer.stop();
		degrees = 0;
	}
	
	/** ******************************************
	 *		getDefaultImage()
	 ******************************************* */
	protected static ImageIcon getDefaultImage() {
		// The lookup is repeated on a later call while the result is still null.
		if(defaultImage == null) {
			defaultImage = ConfigResource.getImageRbIcon("TaskDefaultImage");
		}
		return defaultImage;
	}
	
	/** ******************************************
	 *		getSuccessImage()
	 ******************************************* */
	protected static ImageIcon getSuccessImage() {
		if(successImage == null) {
			successImage = ConfigResource.getImageRbIcon("TaskSuccessImage");
		}
		return successImage;
	}
	
	/** ******************************************
	 *		getErrorImage()
	 ******************************************* */
	protected static ImageIcon getErrorImage() {
		if(errorImage == null) {
			errorImage = ConfigResource.getImageRbIcon("TaskErrorImage");
		}
		return errorImage;
	}
	
	/** ******************************************
	 *		getWarningImage()
	 ******************************************* */
	protected static ImageIcon getWarningImage() {
		if(warningImage == null) {
			warningImage = ConfigResource.getImageRbIcon("TaskWarningImage");
		}
		return warningImage;
	}
	
	/** ******************************************
	 *		setupLayout()
	 ******************************************* */
	protected void setupLayout() {
		setToolTipText("<html><b><u>Status:</u></b><br><br>An error has occurred on the system</html>");
	}
	
	/** ******************************************
	 *		initialize()
	 ******************************************* */
	protected void initialize() {
		active = false;
		status = NONE;
		degrees = 0; 
		// The timer calls actionPerformed on this instance and keeps repeating until stopAnimation
		// stops it.
		refreshTimer = new Timer(ANIMATION_TIMEOUT, this);
		refreshTimer.setRepeats(true);
	}
}
