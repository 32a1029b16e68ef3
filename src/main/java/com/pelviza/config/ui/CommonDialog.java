package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.ConfigSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

/**
 * Defines the layout and actions for ConfigMP dialogs. This class implements a standard
 * ConfigMP dialog with a blue title area that has a white heading, subheading, and
 * rectangular information and action areas.
 *
 * @see java.awt.Dialog
 * @see javax.swing.JDialog
 */
public class CommonDialog extends BaseDialog {

    /**
     * List of predefined MsgType and their icons.
     */
    public enum MsgType {
        /**
         * NONE carries no icon, and setMessage treats it as a request to clear the message.
         */
        NONE(null),
        INFO("InformationImage"),
        WARN("WarningImage"),
        ERROR("ErrorImage");

        Icon icon = null;


        /**
         * Icons load once, when the enum class is initialized.
         */
        MsgType(String imageKey) {
            if (imageKey != null)
                icon = ConfigResource.getImageRbIcon(imageKey);
        }


        public Icon getIcon() {
            return icon;
        }
    }


    private String heading;
    private String subheading;

    private JPanel actionPane;
    private JPanel buttonPane;
    private JPanel titlePane;

    private JLabel headingLabel;
    private JLabel subheadingLabel;
    private JLabel messageLabel;

    private JPanel messagePanel;

    private JPanel informationPane;

    private static final String SUBHEADING = "subheading";
    private static final String MESSAGE = "message";


    /**
     * Create a new ConfigMP dialog that is a child of a Dialog.
     *
     * @param owner
     *        the owner of this dialog
     * @param dialogKey
     *        the key for this dialog in ConfigResource
     *
     * @see com.pelviza.config.util.ConfigResource
     */
    public CommonDialog(Dialog owner, String dialogKey) {
        // initialize runs before the heading keys are stored and setupLayout builds the labels
        // from them, so setHeading only records the key here while headingLabel is still null.
        super(owner, dialogKey);

        initialize();
        // The heading and subheading resource keys are the dialog key plus "Heading" and
        // "SubHeading"; for key "Foo" they are "FooHeading" and "FooSubHeading".
        setHeading(dialogKey + "Heading");
        setSubHeading(dialogKey + "SubHeading");
        setupLayout();
    }


    /**
     * Create a new ConfigMP dialog that is a child of a Frame.
     *
     * @param owner
     *        the owner of this dialog
     * @param dialogKey
     *        the key for this dialog in ConfigResource
     *
     * @see com.pelviza.config.util.ConfigResource
     */
    public CommonDialog(Frame owner, String dialogKey) {
        super(owner, dialogKey);

        initialize();
        setHeading(dialogKey + "Heading");
        setSubHeading(dialogKey + "SubHeading");
        setupLayout();
    }


    /**
     * Create a new ConfigMP dialog that is a child of any Component. The owner
     * Component's Frame parent maybe used.
     *
     * @param owner
     *        the owner of this dialog
     * @param dialogKey
     *        the key for this dialog in ConfigResource
     *
     * @see com.pelviza.config.util.ConfigResource
     */
    public CommonDialog(Component owner, String dialogKey) {
        super(owner, dialogKey);

        initialize();
        setHeading(dialogKey + "Heading");
        setSubHeading(dialogKey + "SubHeading");
        setupLayout();
    }


    /**
     * Get the heading from the properties in the ConfigResource.
     * 
     * @return the heading from the properties in the ConfigResource
     *
     * @see com.pelviza.config.util.ConfigResource
     */
    public String getHeading() {
        return heading;
    }


    /**
     * Set the heading from the properties in the ConfigResource.
     *
     * @param key
     *        the key for the heading in the ConfigResource
     *
     * @see com.pelviza.config.util.ConfigResource
     */
    public void setHeading(String key) {
        // Stores the resource key, not the text; the label is updated only after setupLayout has
        // created it.
        heading = key;
        if (headingLabel != null)
            headingLabel.setText(ConfigResource.getUiRbString(heading));
    }


    /**
     * Get the subheading from the properties in the ConfigResource.
     * 
     * @return the sub heading from the properties in the ConfigResource
     *
     * @see com.pelviza.config.util.ConfigResource
     */
    public String getSubHeading() {
        return subheading;
    }


    /**
     * Set the subheading from the properties in the ConfigResource.
     * 
     * @param key
     *        the key for the subheading in the ConfigResource
     * 
     * @see com.pelviza.config.util.ConfigResource
     */
    public void setSubHeading(String key) {
        subheading = key;
        if (subheadingLabel != null)
            subheadingLabel.setText(ConfigResource.getUiRbString(subheading));
    }


    /**
     * Sets the message type and text to display in the dialog.
     *  
     * @param type
     *         the type of message to display.
     * @param message
     *         the message text.
     * 
     * @see com.pelviza.config.util.ConfigResource
     */
    public void setMessage(MsgType type, String message) {
        // A NONE type, null message or empty message shows the subheading again instead of an
        // empty message box.
        if (type == MsgType.NONE || message == null || message.length() == 0) {
             clearMessage();
        } else {
            // The message replaces the subheading in the same card slot, so the title area keeps
            // its height.
            CardLayout cl = (CardLayout)(messagePanel.getLayout());
            messageLabel.setText(message);
            messageLabel.setIcon(type.getIcon());
            cl.show(messagePanel, MESSAGE);
         }
        // Revalidates so the card switch is laid out right away.
        validate();
    }

    
    /**
     * Clear any message which may be displayed in the dialog.
     * 
     * @see com.pelviza.config.util.ConfigResource
     */
    public void clearMessage() {
        // Must not run before setupLayout, because messagePanel and messageLabel are created
        // there.
        CardLayout cl = (CardLayout)(messagePanel.getLayout());
        messageLabel.setText("");
        messageLabel.setIcon(null);
        cl.show(messagePanel, SUBHEADING);
        validate();
    }

    
    /**
     * Gets the container pane into which content can be added.
     *
     * @return the container to which the content can be added
     */
    public Container getActionPane() {
        return actionPane;
    }


    /**
     * Gets the container pane into which action buttons can be added.
     *
     * @return the container to which the buttons can be added
     */
    public Container getButtonPane() {
        return buttonPane;
    }


    /**
     * Gets the top portion to allow adding custom items
     *
     * @return the container to which the items can be added
     */
    protected Container getTitlePane() {
        return titlePane;
    }

    
    /**
     * Gets the heading label to allow customized borders
     *
     * @return the heading label
     */
    protected JLabel getHeadingLabel() {
        return headingLabel;
    }
    
    
    /**
     * Gets the sub-heading label to allow customized borders
     *
     * @return the sub-heading label
     */
    protected JLabel getSubHeadingLabel() {
        return subheadingLabel;
    }

    
    /**
     * Gets the container pane under the heading label which contains all content.
     *
     * @return the container to which the information pane is added
     */
    protected Container getInformationPane() {
        return informationPane;
    }


    /**
     * Saved size and location override the defaults only when present; the heading colors apply to
     * both the title pane and the heading label so they blend.
     */
    protected void loadProfile(String profileKey) {
        super.loadProfile(profileKey);

        // Profile size.
        Dimension size = ConfigSettings.getDimension(profileKey, "Size");
        if (size != null)
            setSize(size);
        Point location = ConfigSettings.getPoint(profileKey, "Location");
        if (location != null)
            setLocation(location);

        // Profile heading fonts.
        Font header = ConfigSettings.getFont(profileKey, "HeadingFont", "CommonDialog", "HeadingFont");
        Color backHeader = ConfigSettings.getColor(profileKey, "HeadingBackground", "CommonDialog", "HeadingBackground");
        Color foreHeader = ConfigSettings.getColor(profileKey, "HeadingForeground", "CommonDialog", "HeadingForeground");

        // Profile subheading fonts.
        Font subhead = ConfigSettings.getFont(profileKey, "SubHeadingFont", "CommonDialog", "SubHeadingFont");
        Color backSubHead = ConfigSettings.getColor(profileKey, "SubHeadingBackground", "CommonDialog", "SubHeadingBackground");
        Color foreSubHead = ConfigSettings.getColor(profileKey, "SubHeadingForeground", "CommonDialog", "SubHeadingForeground");

        if (foreHeader != null)
            titlePane.setForeground(foreHeader);
        if (backHeader != null)
            titlePane.setBackground(backHeader);

        if (header != null)
            headingLabel.setFont(header);
        if (foreHeader != null)
            headingLabel.setForeground(foreHeader);
        if (backHeader != null)
            headingLabel.setBackground(backHeader);

        if (subhead != null)
            subheadingLabel.setFont(subhead);
        if (foreSubHead != null)
            subheadingLabel.setForeground(foreSubHead);
        if (backSubHead != null)
            subheadingLabel.setBackground(backSubHead);
    }


    /**
     * Only location and size are saved; the fonts and colors are read but never written back.
     */
    protected void saveProfile(String profileKey) {
        super.saveProfile(profileKey);

        ConfigSettings.setPoint(profileKey, "Location", getLocation());
        ConfigSettings.setDimension(profileKey, "Size", getSize());
    }


    /**
     * Builds title, action and button areas; the subheading and message labels share one
     * CardLayout slot under the heading.
     */
    private void setupLayout() {
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        // ================================================
        // Title pane.
        // ================================================
        JPanel titleBorderPane = new JPanel();
        titleBorderPane.setLayout(new BorderLayout());

        titlePane = new JPanel();
        titlePane.setLayout(new BorderLayout());
        titlePane.setOpaque(true);
        titlePane.setForeground(Color.WHITE);
        // Dark blue default matching the label backgrounds below; the opaque labels need the same
        // color to avoid visible seams.
        titlePane.setBackground(new Color (0, 0, 128));
        titlePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 2, 10));

        headingLabel = new JLabel(getResource(getHeading()));
        headingLabel.setOpaque(true);
        headingLabel.setForeground(Color.WHITE);
        headingLabel.setBackground(new Color (0, 0, 128));
        Font fh = headingLabel.getFont();
        headingLabel.setFont(new Font(fh.getFamily(), Font.BOLD, 14));

        titlePane.add(headingLabel, BorderLayout.NORTH);

        subheadingLabel = new JLabel(getResource(getSubHeading()));
        subheadingLabel.setOpaque(true);
        subheadingLabel.setForeground(Color.WHITE);
        subheadingLabel.setBackground(new Color (0, 0, 128));
        Font fs = subheadingLabel.getFont();
        subheadingLabel.setFont(new Font(fs.getFamily(), Font.PLAIN, 12));

        messageLabel = new JLabel();
        messageLabel.setOpaque(true);
        messageLabel.setBackground(Color.WHITE);
        messageLabel.setForeground(Color.BLACK);
        messageLabel.setVerticalTextPosition(JLabel.TOP);
        messageLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        Font fm = messageLabel.getFont();
        messageLabel.setFont(new Font(fm.getFamily(), Font.PLAIN, 12));


        // The subheading card is shown first; setMessage and clearMessage switch between the two
        // cards by name.
        CardLayout cl = new CardLayout();
        messagePanel = new JPanel(cl);
        messagePanel.add(subheadingLabel, SUBHEADING);
        messagePanel.add(messageLabel, MESSAGE);
        cl.show(messagePanel, SUBHEADING);

        titlePane.add(messagePanel, BorderLayout.SOUTH);
        titleBorderPane.add(titlePane, BorderLayout.NORTH);

        informationPane = new JPanel();
        informationPane.setLayout(new BorderLayout());
        titleBorderPane.add(informationPane, BorderLayout.CENTER);
        titleBorderPane.add(new JSeparator(), BorderLayout.SOUTH);
        
        pane.add(titleBorderPane, BorderLayout.NORTH);
        //=================================================


        actionPane = new JPanel();
        actionPane.setLayout(new BorderLayout());
        Border inset = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        actionPane.setBorder(inset);
        pane.add(actionPane, BorderLayout.CENTER);


        // Buttons.
        Box bottomPane = Box.createVerticalBox();
        bottomPane.add(new JSeparator());
        // Buttons are left-aligned with a 10-pixel gap between them.
        buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        bottomPane.add(buttonPane);

        pane.add(bottomPane, BorderLayout.SOUTH);
    }


    /**
     * @see com.pelviza.config.ui.BaseDialog#initialize()
     */
    protected void initialize() {
        // Resets the fields so the constructors' setHeading calls see null labels; messageLabel
        // and messagePanel are not reset here.
        heading = null;
        subheading = null;

        actionPane = null;
        buttonPane = null;
        titlePane = null;

        headingLabel = null;
        subheadingLabel = null;

        informationPane = null;
    }
}
