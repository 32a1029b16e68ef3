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

/**
 * Task bar component.
 */
class TaskBar extends JComponent implements ActionListener {
    
    /**
     * Defines the status of the task bar component.
     */    
    public final static int NONE = 0;

    /**
     * Defines the status of the task bar component.
     */    
    public final static int SUCCESS = 1;

    /**
     * Defines the status of the task bar component.
     */    
    public final static int ERROR = 2;

    /**
     * Defines the status of the task bar component.
     */    
    public final static int WARNING = 3;
    
    /**
     * With 15 degrees per 100 ms tick a full turn takes 24 ticks, 2.4 seconds.
     */
    protected final static int ANIMATION_TIMEOUT = 100; // timeout in milliseconds between rotation frames
    protected final static int ANIMATION_ROTATION = 15; // rotation increase in degrees
    
    private int status;
    private int degrees;
    private boolean active;
    private Timer refreshTimer;
    
    private static ImageIcon defaultImage = null;
    private static ImageIcon successImage = null;
    private static ImageIcon errorImage = null;
    private static ImageIcon warningImage = null;

    /**
     * Creates a new task bar component and initializes it.
     */
    public TaskBar() {
        initialize();
        setupLayout();
    }

    /**
     * Returns whether the task bar is active or not.
     * 
     * @return true if the task bar is active, false otherwise.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Enables or disables the task bar.
     * 
     * @param active true if the task bar is active, false otherwise.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (this.active)
            startAnimation();
        else
            stopAnimation();
    }

    /**
     * Returns the task bar status. Available status are {@code NONE},
     * {@code SUCCESS}, {@code ERROR}, {@code WARNING}.
     * 
     * @return The task bar status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the task bar status. Available status are {@code NONE},
     * {@code SUCCESS}, {@code ERROR}, {@code WARNING}.
     * 
     * @param status One of the available status
     */
    public void setStatus(int status) {
        this.status = status;
        repaint();
    }
    
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(25,25);
    }
    
    public void actionPerformed(ActionEvent e) {
        // Increase degrees
        degrees += ANIMATION_ROTATION;
        // Keeps the angle in 0..360; 360 itself is kept since only values above it wrap, e.g.
        // 360+15=375 becomes 15.
        if (degrees > 360)
            degrees -= 360;
        repaint();
    }
    
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        
        // Save transform
        AffineTransform oldTransform = g2d.getTransform();
        
        // Center transform for rotation of all future drawings
        AffineTransform newTransform = new AffineTransform();
        newTransform.setToIdentity();
        
        // Center and rotate
        newTransform.translate(getSize().getWidth() / 2, getSize().getHeight() / 2);
        newTransform.rotate(Math.toRadians(degrees));
        
        // Get proper drawing image
        ImageIcon image = null;
        if (status == ERROR)
            image = getErrorImage();
        else if (status == WARNING)
            image = getWarningImage();
        else if (status == SUCCESS)
            image = getSuccessImage();
        else
            image = getDefaultImage();
        // Nothing is drawn if the resource lookup yields no image.
        if (image == null)
            return;
        
        // Draw image, centering it at center of transform. The centered drawing is done
        // by translating the new transform before the actual drawing, not changing the
        // original center transform. That way, all future drawings will be automatically
        // centered without adding new translations.
        AffineTransform newTransform2 = new AffineTransform();
        newTransform2.concatenate(newTransform);
        // Shifting by half the icon size, e.g. 8 for a 16-pixel icon, puts the icon centre on the
        // rotation centre.
        newTransform2.translate(-image.getIconWidth() / 2, -image.getIconHeight() / 2);
        g2d.transform(newTransform2);     
        g2d.drawImage(image.getImage(), null, null);
               
        // Restore transform
        g2d.setTransform(oldTransform);
    }

    /**
     * Starts task bar animation.
     */
    protected void startAnimation() {
        // Each start begins from an upright icon.
        degrees = 0;
        refreshTimer.start();
    }

    /**
     * Stops task bar animation.
     */
    protected void stopAnimation() {
        refreshTimer.stop();
        degrees = 0;
    }

    /**
     * Returns the task bar default image.
     * 
     * @return The default image icon.
     */
    protected static ImageIcon getDefaultImage() {
        // Images are loaded lazily and cached in static fields shared by all task bars.
        if (defaultImage == null)
            defaultImage = ConfigResource.getImageRbIcon("TaskDefaultImage");
        return defaultImage;
    }

    /**
     * Returns the task bar success image.
     * 
     * @return The success image icon.
     */
    protected static ImageIcon getSuccessImage() {
        if (successImage == null)
            successImage = ConfigResource.getImageRbIcon("TaskSuccessImage");
        return successImage;
    }

    /**
     * Returns the task bar error image.
     * 
     * @return The error image icon.
     */
    protected static ImageIcon getErrorImage() {
        if (errorImage == null)
            errorImage = ConfigResource.getImageRbIcon("TaskErrorImage");
        return errorImage;
    }

    /**
     * Returns the task bar warning image.
     * 
     * @return The warning image icon.
     */
    protected static ImageIcon getWarningImage() {
        if (warningImage == null)
            warningImage = ConfigResource.getImageRbIcon("TaskWarningImage");
        return warningImage;
    }

    /**
     * Setups the task bar layout.
     */
    protected void setupLayout() {
        setToolTipText("<html><b><u>Status:</u></b><br><br>An error has occurred on the system</html>");
    }
    
    /**
     * Initializes the task bar component.
     */
    protected void initialize() {
        active = false;
        status = NONE;
        degrees = 0;
        refreshTimer = new Timer(ANIMATION_TIMEOUT, this);
        // The timer repeats, so frames continue until stopAnimation is called.
        refreshTimer.setRepeats(true);
    }
}
