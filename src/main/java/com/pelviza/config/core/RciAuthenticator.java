package com.pelviza.config.core;

import com.pelviza.config.ui.LoginPrompt;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JOptionPane;

/**
 *
 * Prompts for and stores a user name and password for the current session
 * allowing the new credentials to be "cached" and used in subsequent
 * prompts.
 *
 */
public class RciAuthenticator extends Authenticator
{
    // singleton instance of this class
    private static RciAuthenticator self = new RciAuthenticator();

    // indicates that username and or password have been set by
    // the application and have not been used yet
    private boolean credentialsHaveChanged = false;

    // user credentials for the session
    private String user = "";
    /**
     * Credentials are kept for the whole session so a later login prompt can pre-fill the user
     * name.
     */
    private String password = "";

    /**
     * Returns a singleton instance of this class.
     *
     * @return RciAuthenticator
     */
    public static RciAuthenticator getInstance()
    {
        return self;
    }

    /**
     *
     * Sets the user name and password.  Authentication information
     * is automatically supplied for subsequent web server transactions.
     *
     * @param newUser
     * @param newPassword
     */
    public void setNewCredentials(String newUser, String newPassword)
    {
        // A null argument leaves that field as it was; either non-null value arms a one-time
        // automatic reply.
        if( newUser != null )
        {
            user = newUser;
            credentialsHaveChanged = true;
        }
        if( newPassword != null )
        {
            password = newPassword;
            credentialsHaveChanged = true;
        }
    }

    /* (non-Javadoc)
     * @see java.net.Authenticator#getPasswordAuthentication()
     */
    @Override
    protected  PasswordAuthentication getPasswordAuthentication()
    {
        // default to returning null.  In this case the server will terminate
        // this attempt to access it.
        PasswordAuthentication pa = null;

        // if the application has set new credentials that have not been
        // used yet, send them. Otherwise prompt the user.
        if (credentialsHaveChanged)
        {
            // Preset credentials answer exactly one challenge; the flag is reset so the next
            // challenge opens a login prompt.
            pa = new PasswordAuthentication(user, password.toCharArray());
            credentialsHaveChanged = false;
        }
        else
        {
            // display a login prompt
            LoginPrompt lp = new LoginPrompt(null);
            // if the user has entered a user name already, populate this
            // field so the user just needs to enter a password
            if( user.length() > 0 )
            lp.setUserName( user );
            // show the host name and realm information from the
            // http server
            lp.setHost( getRequestingHost() );
            // The server's realm text is shown so the user can see which server is asking for
            // credentials.
            lp.setRealm( getRequestingPrompt() );

            // get user's response
            int result = lp.showLoginPrompt();
            // 0 = OK
            if( result == JOptionPane.OK_OPTION )
            {
                // Credentials entered in the prompt are stored, but the flag stays false, so the
                // next challenge still opens a prompt.
                user = lp.getUserName();
                password = lp.getPassword();
                pa = new PasswordAuthentication(user, password.toCharArray());
            }
        }
        // A null result (dialog cancelled, or any result other than 0) makes the connection's
        // authentication fail.
        return pa;
    }

    // private constructor ensures this class is a singleton
    private RciAuthenticator()
    {
    }
}
