package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Displays a dialog asking for a user name and password.
 * <p>
 * Example usage:
 * </p>
 * <pre>
 * JFrame frame = ...
 * LoginPrompt prompter = new LoginPrompt(frame);
 * prompter.setUserName( "user" );
 *    
 * int result = prompter.showLoginPrompt();
 * if (result == JOptionPane.OK_OPTION)
 * {
 *    String user = prompter.getUserName();
 *    String password = prompter.getPassword();
 *    // Manipulate the user name and password values here
 * }
 * else
 * {
 *    // Handle the user pressing "cancel"
 * }
 * </pre>
 * 
 */
public class LoginPrompt
{
    /** (Component) The parent component to this dialog */ 
    Component parent; 
    
    /** 
     * The default user name or previously used value
     */
    String user; 
    
    /** 
     * The default or previously used password
     */
    String password;
    
    /**
     * Realm and host are never null. They start empty and the setters map null to empty, and an
     * empty value means the row is left out of the dialog.
     */
    String realm;
    
    String host;
       
    /**
     * These are rebuilt on every showLoginPrompt call. The focus listener reads them, and on OK
     * they are read back.
     */
    JTextField userEdit;
    
    JTextField pwdEdit;
    
    /* Default constructor, preventing use */
    private LoginPrompt()
    {
    }

    public LoginPrompt(Component parent)
    {
        super();
        this.parent = parent;
        this.user = "";
        this.password = "";
        this.realm = "";
        this.host = "";
    }
    
    /**
     * Constructs the dialog based on the current parameter values
     * and then displays it to the user.  The dialog appears 
     * modal to the rest of the application.  A constant is returned to
     * indicate how the user terminated the dialog.
     *
     * @return One of the JOptionPane option constants, or -1 if the
     *          dialog was closed without choosing an option.
     */
    public int showLoginPrompt()
    {
        JOptionPane msgBuilder = new JOptionPane();
        GridContentPanel loginPanel = new GridContentPanel(1);
        loginPanel.setOpaque(false);
        
        // A requestFocus call made before the dialog is visible may not take effect, so the focus
        // choice is repeated once the window opens.
        WindowAdapter focusListener = new WindowAdapter()
            {
                public void windowOpened(WindowEvent evt)
                {
                    // Place the initial focus in the right place.
                    if (user.length() == 0)
                        userEdit.requestFocus();
                    else
                        pwdEdit.requestFocus();
                    // Removing the listener keeps the focus placement to the first opening only.
                    evt.getWindow().removeWindowListener(this);
                }   
            };
        
        // Build the panel
        loginPanel.addTextLine("LoginHeading");
        if (host.length() > 0)
        {
            JLabel hostLbl = loginPanel.addJLabel("LoginHostLbl", null);
            hostLbl.setText(host);
        }
        if (realm.length() > 0)
        {
            JLabel realmLbl = loginPanel.addJLabel("LoginRealmLbl", null);
            realmLbl.setText(realm);
        }
        // A null descriptor and a null focus listener, so the field takes two cells after its
        // label and is 150 pixels wide.
        userEdit = loginPanel.addJTextField("LoginUserLbl", null, 150, null);
        userEdit.setText(user);
        pwdEdit = loginPanel.addJPasswordField("LoginPasswordLbl", null, 150, null);
        
        // If we have a login name, focus on the password
        if (user.length() == 0)
            userEdit.requestFocus();
        else
            pwdEdit.requestFocus();
        
        msgBuilder.setMessage(loginPanel);
        msgBuilder.setMessageType( JOptionPane.PLAIN_MESSAGE );
        msgBuilder.setOptionType( JOptionPane.OK_CANCEL_OPTION );

        JDialog thisDialog = 
            msgBuilder.createDialog(parent, ConfigResource.getUiRbString("LoginTitle"));

        thisDialog.addWindowListener(focusListener);
        // The dialog is modal, so this call returns only after the user closes it.
        thisDialog.show();
        
        int result = -1;
        // Any value that is not an Integer, including null from closing the window, leaves the
        // result at -1.
        Object resultObj = msgBuilder.getValue();
        
        if (resultObj != null) // Handle the simple cancel case
        {
            if (resultObj instanceof Integer)
            {
                result = ((Integer)resultObj).intValue();
            }
        }
            
        // If they clicked OK, extract the login name
        if (result == JOptionPane.OK_OPTION)
        {
            user = userEdit.getText();
            password = pwdEdit.getText();
        }
        
        return result;
    }
    
    /**
     * Sets the default user name to the given value or resets it to 
     * empty string if param is null.
     * 
     * @param newUserName The default user name
     */
    public void setUserName(String newUserName)
    {
        if (newUserName != null)
            user = newUserName;
        else
            user = "";
    }
    
    public void setRealm(String newRealm)
    {
        if (newRealm != null)
            realm = newRealm;
        else
            realm = "";
    }
    
    public void setHost(String newHost)
    {
        if (newHost != null)
            host = newHost;
        else
            host = "";
    }
    
    /**
     * Returns the value of the user name either set by the user or left
     * as the default value.
     * 
     * @return The user name value
     */
    public String getUserName()
    {
        return user;
    }
    
    /**
     * Returns the value of the password either set by the user or left
     * as the default value.
     * 
     * @return The password value.
     */
    public String getPassword()
    {
        return password;
    }
}
