/*
 * Supplies credentials for java.net connections through one shared instance: credentials passed to
 * setNewCredentials are handed out once on the next challenge, and after that each challenge opens
 * a login prompt filled in with the last user name and the requesting host and realm.
 */
package com.pelviza.config.core;

import com.pelviza.config.ui.LoginPrompt;
import com.pelviza.config.ui.SplashScreenPanel;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class RciAuthenticator extends Authenticator
{
	private static RciAuthenticator instance = new RciAuthenticator();

	private boolean credentialsHaveChanged = false;
	private String user = "";
	private String password = "";


	private RciAuthenticator()
	{
		super();
		SplashScreenPanel.currentScreen().updateProgress();
	}


	public static RciAuthenticator getInstance()
	{
		return instance;
	}


	public void setNewCredentials(String user, String password)
	{
		if (user != null) 
		{
			this.user = user;
			this.credentialsHaveChanged = true;
		}
		if (password != null) 
		{
			this.password = password;
			this.credentialsHaveChanged = true;
		}
	}


	/**
	 * Returns null when the prompt is not confirmed (showLoginPrompt returns non-zero), which
	 * tells the platform no credentials are available; confirmed entries are kept for the next
	 * prompt.
	 */
	protected PasswordAuthentication getPasswordAuthentication()
	{
		PasswordAuthentication auth = null;

		if (credentialsHaveChanged) 
		{
			auth = new PasswordAuthentication(user, password.toCharArray());
			// Clearing the flag sends any further challenge, for example after these credentials
			// are rejected, to the login prompt.
			credentialsHaveChanged = false;
		} 
		else 
		{
			LoginPrompt loginPrompt = new LoginPrompt(null);

			if (user.length() > 0)
				loginPrompt.setUserName(user);	

			loginPrompt.setHost(getRequestingHost());
			loginPrompt.setRealm(getRequestingPrompt());

			if (loginPrompt.showLoginPrompt() == 0)
			{
				user = loginPrompt.getUserName();
				password = loginPrompt.getPassword();
				auth = new PasswordAuthentication(user, password.toCharArray());
			}
		}

		return auth;
	}
}
